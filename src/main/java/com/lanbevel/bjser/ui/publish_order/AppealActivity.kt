/*
 * Collects an appeal for a task order: the user picks a reason from a picker, writes a description
 * and attaches images, then submits. Picking a reason sets type to a value from 1 to 6, and
 * submitting is refused while type is still 0. On submit, the picked images are first uploaded one
 * by one to OSS, with their object keys collected in imagesParams, and the JSON request is posted
 * only after the last upload. images mirrors originList as display paths for the grid, plus an
 * empty-string entry that serves as the add-image cell.
 */
package com.lanbevel.bjser.ui.publish_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.UploadImageAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.ext.openGalleryOfImage
import com.lanbevel.bjser.ext.previewImage
import com.lanbevel.bjser.ext.requestPermission
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.dotExtension
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.interfaces.OnPopupMenuClickListener
import com.lanbevel.bjser.utils.DateUtils
import com.lanbevel.bjser.utils.PopMenuUtils
import com.lanbevel.bjser.utils.StrUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.utils.oss.OssUploadUtils
import com.lanbevel.bjser.utils.oss.UploadCallback
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import kotlinx.android.synthetic.main.activity_appeal.*
import com.luck.picture.lib.config.PictureConfig

class AppealActivity : BaseActivity() {

    /**
     * Appeal reason code, sent as appealType; 0 means no reason has been picked yet, which blocks
     * submitting.
     */
    private var type: Int = 0
    private var taskOrderId: Int = 0
    /**
     * Object keys of uploaded images, each with a leading slash; cleared at the start of every
     * submit so that a retry does not keep keys from an earlier attempt.
     */
    private var imagesParams: MutableList<String>? = null

    /**
     * Grid data: one path per entry of originList, in the same order, plus an empty string for the
     * add cell; a grid position is used directly to index originList for preview.
     */
    var images: ArrayList<String>? = null

    var originList: MutableList<LocalMedia>? = null

    private var pendingList: MutableList<LocalMedia>? = null

    var mImageAdapter: UploadImageAdapter? = null


    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text("申诉")
        // Falls back to 0 when the starting intent carries no such extra.
        taskOrderId = intent.getIntExtra("taskOrderId", 0)
        imagesParams = ArrayList()

        originList = ArrayList()
        images = ArrayList()
        imageAdapter()
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        rlAppealInfo.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.rlAppealInfo -> {
                val optionsItems = listOf<String>(
                        "没有办理完成", "材料缺失", "超出规定时间范围 耽误事情",
                        "被忽悠了 这个这个职业者不专业", "事情没有做完 办事效率低下", "其他")
                showPop(optionsItems)
            }
            R.id.tvSubmit -> {
                if (isOftenClick()) return
                if (type == 0) {
                    showShort("请选择申诉原因")
                    return
                }

                // Loading stays up across the whole upload chain and is dismissed in submit's
                // request callbacks, or when an upload fails.
                showLoading()

                imagesParams?.clear()
                // Starting from a fresh copy means every picked image is uploaded again on each
                // tap, including after a failed attempt.
                pendingList = originList?.toMutableList()
                uploadImage()
            }
        }

    }

    private fun showPop(optionsItems: List<String>) {
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { option1, _, _, _ ->
            tvInfo.text(optionsItems[option1])
            // The reason code is the picker index plus one, so index 2 gives type 3; an index
            // outside 0..5 would leave type unchanged.
            when {
                option1 == 0 -> type = 1
                option1 == 1 -> type = 2
                option1 == 2 -> type = 3
                option1 == 3 -> type = 4
                option1 == 4 -> type = 5
                option1 == 5 -> type = 6
            }
        }).build<String>()
        pvOptions.setPicker(optionsItems)
        pvOptions.show()
    }


    // Uploads images one at a time, always taking the head of pendingList. Each success removes it
    // and recurses, and an empty list goes to submit. pendingList is a copy of originList, so the
    // picked media stay in place.
    private fun uploadImage() {
        // A null pendingList counts as empty, so submit still runs with no images.
        if (this.pendingList?.size ?: 0 == 0) {
            submit()
            return
        }

        val media = this.pendingList?.get(0)
        // The compressed file is preferred when the media was compressed.
        val path = when {
            media?.isCompressed == true -> media.compressPath
            media != null -> media.path
            else -> null
        }
        // Media without a usable path is dropped from the queue and skipped, so it does not stop
        // the rest of the chain.
        if (path.isNullOrEmpty()) {
            this.pendingList?.removeAt(0)
            uploadImage()
            return
        }

        // The key joins a fixed folder prefix, a timestamp, the result of getRandomString(10) and
        // the source file's extension.
        val objKey = "User/Appeal/" + DateUtils.getTimestamp() + StrUtils.getRandomString(10) + path.dotExtension
        OssUploadUtils.uploadFile(objKey, path, object : UploadCallback {
            override fun progress(currentSize: Long, totalSize: Long) {
                print("当前大小 =$currentSize ,总大小 =$totalSize")
            }

            override fun success() {
                // The head is removed only after its upload succeeds, so removeAt(0) always drops
                // the item that was just uploaded.
                this@AppealActivity.imagesParams?.add("/$objKey")
                this@AppealActivity.pendingList?.removeAt(0)
                uploadImage()
            }

            // The chain stops here and submit is not reached. Images not yet uploaded remain in
            // pendingList.
            override fun error(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                this@AppealActivity.dismissLoading()
                this@AppealActivity.showLong("上传失败")
            }
        })

    }

    private fun submit() {
        // LinkedHashMap keeps the keys in insertion order when iterated.
        val map = LinkedHashMap<String, Any?>().apply {
            put("taskOrderId", taskOrderId)
            put("appealType", type)
            put("description", etContent.text())
            // imageList is left out entirely when no image was uploaded, rather than sent as an
            // empty list.
            if (imagesParams?.size ?: 0 > 0) {
                put("imageList", imagesParams)
            }
        }

        GoRequest.postJson(this, "https://api.service-host.example/api/services/app/TaskAppeal/TaskAppealAsync", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                this@AppealActivity.dismissLoading()
                // Clears the picture library's cache directory once the request has answered,
                // whether or not the server accepted the appeal.
                PictureFileUtils.deleteCacheDirFile(this@AppealActivity.ctx)

                // A body that fails to parse shows a toast and falls back to a fresh BaseDataBean,
                // whose isSuccess is then checked like any other result.
                val bean = try {
                    JSON.parseObject(json, BaseDataBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.getApp().applicationContext, "数据解析异常")
                    e.printStackTrace()
                    BaseDataBean::class.java.newInstance()
                }

                if (bean.isSuccess) {
                    // RESULT_OK tells the caller that the appeal was accepted.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else
                    this@AppealActivity.showShort(bean.error.message)
            }

            override fun onError(json: Array<String>, code: Int) {
                this@AppealActivity.dismissLoading()
            }
        })

    }

    //region 图片选择
    private fun imageAdapter() {
        // The grid starts with only the add cell.
        images?.add("")
        mImageAdapter = UploadImageAdapter(ctx, images)
        gvImages.adapter = mImageAdapter
        gvImages.setOnItemClickListener { parent, view, position, id ->
            if (TextUtils.isEmpty(images?.get(position))) {
                requestPermission(arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")) {
                    selectImage()
                }
            } else {
                previewImage(this, originList, position)
            }
        }

        gvImages.setOnItemLongClickListener { _, view, position, _ ->
            if (TextUtils.isEmpty(images?.get(position))) return@setOnItemLongClickListener true
            PopMenuUtils.showImagePopupMenu(ctx, object : OnPopupMenuClickListener {
                override fun onItemClick(position: Int) {
                    originList?.removeAt(position)
                    images?.removeAt(position)
                    // Re-adds the add cell if it was absent, as happens when nine images filled
                    // the grid.
                    if (images?.contains("") == false) images?.add("")
                    mImageAdapter?.notifyDataSetChanged()
                }
            }, position, view)

            return@setOnItemLongClickListener true
        }
    }

    fun selectImage() {
        // The user's pick is handled in onActivityResult under CHOOSE_REQUEST.
        openGalleryOfImage(originList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == RESULT_OK) {

                    // The returned list replaces originList outright, and images is rebuilt from
                    // it so that both lists stay index-aligned.
                    originList = PictureSelector.obtainMultipleResult(data)
                    images?.clear()
                    originList?.forEach {
                        images?.add(if (it.isCompressed) it.compressPath else it.path)
                    }
                    // The add cell is appended only below nine images: eight picks give nine cells
                    // including the add cell, and nine picks give nine cells with no add cell.
                    if (images?.size ?: 0 < 9) images?.add("")
                    mImageAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    //endregion

    override fun getLayoutId(): Int {
        return R.layout.activity_appeal
    }

    companion object {
        private const val REQUEST_IMAGE = 1

    }


}
