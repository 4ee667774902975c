/*
 * Shows and uploads honor certificate images for the ability id passed in as "skillId". On start
 * it fetches existing certificates. If any exist, their URLs fill the grid with no add slot and
 * the submit button is hidden. Otherwise the grid shows one empty slot that opens the gallery.
 * Picked media replace originList and rebuild imageList, which backs the grid adapter. Submit
 * copies originList into pendingList, uploadImage sends each file to OSS in turn, and submit then
 * posts the collected keys.
 */
package com.lanbevel.bjser.ui.certificate

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.UploadImageAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.HonorCertificateBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.openGalleryOfImage
import com.lanbevel.bjser.ext.previewImage
import com.lanbevel.bjser.ext.requestPermission
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ext.dotExtension
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.DateUtils
import com.lanbevel.bjser.utils.StrUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.utils.oss.OssUploadUtils
import com.lanbevel.bjser.utils.oss.UploadCallback
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import kotlinx.android.synthetic.main.activity_upload_honor.*

class UploadHonorActivity : BaseActivity(), View.OnClickListener{

  // Built once in setAdapter over imageList; later changes only call notifyDataSetChanged, so
  // imageList must stay the same list instance.
  private var mAdapter: UploadImageAdapter? = null
  // Picked media, empty until the picker returns; its size decides whether submit uploads and
  // which list preview uses.
  var originList:MutableList<LocalMedia>? = null
  // Grid data; an empty string marks the slot that opens the gallery.
  var imageList:ArrayList<String>? = null
  private var skillId = 0
  private var isUpload = false
  // OSS keys prefixed with "/", added in upload order and read by submit.
  private var imagesParams:MutableList<String>? = null
  // Working copy consumed by uploadImage, so originList survives a failed upload.
  private var pendingList:MutableList<LocalMedia>? = null

  override fun setViews(savedInstanceState: Bundle?) {

    tvTitle.text = "荣誉证书"
    skillId = intent.getIntExtra("skillId",0)

    // Created before getHonorInfo so its callback can append to them.
    originList = ArrayList()
    imageList = ArrayList()
    imagesParams = ArrayList()

    getHonorInfo()
  }

  private fun getHonorInfo() {

    showLoading()
    val url = "https://api.service.example/api/services/app/Certified/GetUserHonorCertificate?abilityId=$skillId"

    GoRequest.get(this,url,null,object : AsyncCallback{
      override fun onSuccess(json: String) {

        dismissLoading()

        var t:HonorCertificateBean

        try {
          t = JSON.parseObject(json,HonorCertificateBean::class.java)
        }catch (e: Exception){
          ToastUtils.showMessageShort(MyApplication.getApp().applicationContext, "数据解析异常")
          e.printStackTrace()
          // The fallback instance lets the isSuccess check below run instead of leaving t
          // unassigned.
          t = HonorCertificateBean::class.java.newInstance()
        }

        // When the result is not successful, setAdapter is never reached and the grid gets no
        // adapter.
        if (t.isSuccess){
          val honorList = t.result

          if (honorList.size > 0){

            tvSubmit.gone()
            isUpload = true

            honorList.forEach {
              imageList?.add(it.imageUrl)
            }

          }else{

            tvSubmit.visible()
            isUpload = false
            imageList?.add("")
          }

          setAdapter()
        }
      }

      override fun onError(json: Array<String>, code: Int) {
        dismissLoading()
      }

    })

  }


  private fun setAdapter() {
    mAdapter = UploadImageAdapter(ctx,imageList)
    gvList.adapter = mAdapter

    // After picking two images, imageList is [p1, p2, ""]; tapping position 2 opens the gallery
    // with the picks preselected, and position 0 previews originList[0].
    gvList.setOnItemClickListener { _, _, position, _ ->

      if (imageList?.get(position).isNullOrEmpty()){
        requestPermission(this,
          arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
          )){
          openGalleryOfImage(this,originList)
        }
      }else{

        // Picked media previews by media; server URLs are previewed as strings when nothing has
        // been picked.
        if (originList?.size ?: 0 > 0){
          previewImage(this,originList,position)
        }else{
          previewImage(this,imageList,position)
        }
      }
    }
  }

  override fun setListeners() {
    ivBack.setOnClickListener(this)
    tvSubmit.setOnClickListener(this)
  }

  override fun onClick(v: View?) {

    when (v?.id) {
      R.id.ivBack -> {
        finish()
      }

      R.id.tvSubmit -> {

        if (isOftenClick()) return

        if (originList?.size ?: 0 > 0){
          showLoading(false,"上传图片...")
          imagesParams?.clear()
          // A copy, so removeAt in uploadImage leaves originList intact.
          pendingList = originList?.toMutableList()
          uploadImage()
        }else{
          showShort("请至少选择一张荣誉证书照片")
        }

      }
    }
  }

  // Each stored key is sent as both imageUrl and certificateName, one map per uploaded image.
  private fun submit() {
    showLoading()

    val listLicense:MutableList<Map<String,Any?>> = ArrayList()

    imagesParams?.forEach {
      val licenseMap = mutableMapOf<String,Any?>()
      licenseMap["imageUrl"] = it
      licenseMap["certificateName"] = it

      listLicense.add(licenseMap)

    }

    val map = mutableMapOf<String, Any>()
    map["abilityId"] = skillId
    map["honorCertificateList"] = listLicense

    GoRequest.postJson(this,"https://api.service.example/api/services/app/Certified/UploadUserHonorCertificate",map,object : AsyncCallback{
      override fun onSuccess(json: String) {
        dismissLoading()

        // Clears the picker's cache only after the server accepts the list.
        PictureFileUtils.deleteCacheDirFile(ctx)
        finish()
      }

      override fun onError(json: Array<String>, code: Int) {
        dismissLoading()
      }

    })
  }

  // Uploads the picked images one at a time, consuming pendingList (a copy of originList) from the
  // head. Each success records "/<key>" in imagesParams, drops the head and recurses, and an empty
  // list triggers submit. On error the chain stops and the picks stay in originList for a retry.
  private fun uploadImage() {

    val size = pendingList?.size ?: 0

    if (size == 0){
      submit()
      return
    }

    val media = pendingList?.get(0)

    val uploadPath:String? = if (media?.isCompressed == true) {
      media.compressPath
    }else{
      media?.path
    }

    // A media item with no path is dropped without adding a key, so imagesParams can be shorter
    // than originList.
    if (uploadPath.isNullOrEmpty()){
      pendingList?.removeAt(0)
      uploadImage()
      return
    }

    // The suffix keeps the dot, so "/sd/a.jpg" gives ".jpg" and the key becomes "User/Image/" +
    // timestamp + 10 random chars + ".jpg".
    //获取后缀名
    val khz = uploadPath.dotExtension
    val path =
      "User/Image/" + DateUtils.getTimestamp() + StrUtils.getRandomString(10) + khz

    OssUploadUtils.uploadFile(path, uploadPath, object : UploadCallback {
      override fun success() {
        imagesParams?.add("/$path")
        pendingList?.removeAt(0)
        uploadImage()
      }

      override fun progress(currentSize: Long, totalSize: Long) {
        print("当前大小 =$currentSize ,总大小 =$totalSize")
      }

      override fun error(
        request: PutObjectRequest?,
        clientException: ClientException?,
        serviceException: ServiceException?
      ) {
        // pendingList keeps the failed head, but the next tap clears imagesParams and re-copies
        // originList, so every image is uploaded again.
        dismissLoading()
        showLong("上传失败")
      }

    })
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
      // A new pick replaces the whole previous selection rather than adding to it.
      originList = PictureSelector.obtainMultipleResult(data)

      // The grid is rebuilt from the chosen paths, with a trailing "" slot so the user can pick
      // again.
      imageList?.clear()

      originList?.forEach {
        val uploadPath = if (it.isCompressed) {
          it.compressPath
        }else{
          it.path
        }
        imageList?.add(uploadPath)
      }

      imageList?.add("")
      mAdapter?.notifyDataSetChanged()
    }
  }


  override fun getLayoutId(): Int {
    return R.layout.activity_upload_honor
  }
}
