/*
 * Collects feedback text and picked images, uploads the images to OSS, then posts the text with
 * their object keys as JSON. The grid shows imageList, whose trailing "" entry acts as the add
 * cell. Picking images replaces originList and rebuilds imageList in the same order, so both lists
 * share indices. Tapping submit copies originList into pendingList and uploads one image at a
 * time, adding each key to imagesParams; submit() sends the request only once that queue is empty.
 * A successful response closes the screen, while failures hide the loading dialog and leave the
 * input in place.
 */
package com.lanbevel.bjser.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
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
import com.lanbevel.bjser.widget.CustomGridView
import com.lanbevel.bjser.widget.CustomImageView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import kotlinx.android.synthetic.main.activity_feedback.*
import com.luck.picture.lib.config.PictureConfig

class FeedbackActivity : BaseActivity() {

    /**
     * Object keys of the images uploaded during the current submit, each prefixed with "/"; they
     * are sent as imageList only when at least one exists.
     */
    private var imagesParams: MutableList<String?>? = null
    /**
     * Queue of media still to upload, copied from originList on each submit so that removing its
     * head leaves the grid selection intact.
     */
    private var pendingList: MutableList<LocalMedia>? = null
    /**
     * Grid source: one path per picked image in originList order, plus a trailing "" placeholder
     * that renders as the add cell while fewer than 9 images are picked.
     */
    var imageList: ArrayList<String>? = null  //本地图片路径集合
    var mAdapter: UploadImageAdapter? = null
    /**
     * Media from the last picker result; index i here matches index i in imageList, and both
     * preview and removal rely on that.
     */
    var originList: MutableList<LocalMedia>? = null   //已选择的图片

    override fun getLayoutId() = R.layout.activity_feedback

    override fun setViews(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tvTitle)?.text = "意见反馈"

        // The lists are created before setAdapter runs, because setAdapter hands imageList to the
        // adapter.
        originList = ArrayList()
        imageList = ArrayList()
        imagesParams = ArrayList()

        // Starting with a single "" gives a grid that shows only the add cell.
        imageList?.add("")

        setAdapter()
    }

    override fun setListeners() {

        findViewById<CustomImageView>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubmit)?.setOnClickListener(this)

        ////////////////文本框变化监听///////////////////
        etContent.addTextChangedListener(object : TextWatcher {
            // Shows the current length over 200; for example, 15 typed characters display
            // "15/200". The counter only reports the length and does not trim the text.
            override fun afterTextChanged(edt: Editable?) {
                val temp = edt.toString()
                val tem_selection = temp.length.toString() + ""
                findViewById<TextView>(R.id.tv_count)?.text = tem_selection
                findViewById<TextView>(R.id.tv_count)?.append("/200")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {

            }
        })
    }

    override fun onClick(v: View?) {

        // Read before the branch, although only the submit case uses it.
        val content = etContent.text()

        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvSubmit -> {

                // When isOftenClick is true, the tap ends here, before any upload or request
                // starts.
                if (isOftenClick())
                    return

                if (!TextUtils.isEmpty(content)) {

                    // Cleared so that keys from an earlier failed attempt are not sent a second
                    // time.
                    imagesParams?.clear()
                    if ((originList?.size
                                    ?: 0) > 0) {
                        showLoading(false, "上传图片...")
                        // Images are uploaded first so that the request can include their keys;
                        // with no images picked, the request is sent at once.
                        pendingList = originList?.toMutableList()
                        uploadImage()
                    } else {
                        showLoading()
                        submit()
                    }
                } else {
                    // Empty text only shows a prompt, and nothing is sent.
                    showShort("请输入详细的描述内容")
                }


            }
        }
    }

    /**
     * 上传图片到OSS
     */
    private fun uploadImage() {
        // Each success removes the head of pendingList (a copy of originList, so the picks stay
        // shown) and calls this again, so 3 images give 3 sequential uploads and then one submit.
        // An empty list ends the chain.
        if ((pendingList?.size ?: 0) == 0) {
            submit()
            return
        }

        val media = pendingList?.get(0)

        // Prefers the compressed file when the picker produced one, following the same rule as
        // onActivityResult.
        val path = if (media != null && media.isCompressed) {
            media.compressPath
        } else {
            media?.path
        }

        // A media item without a usable path is dropped from the queue and the chain moves on, so
        // the feedback is sent without that image.
        if (path.isNullOrEmpty()) {
            pendingList?.removeAt(0)
            uploadImage()

            return
        }

        // The key is "User/Feedback/" plus a timestamp, 10 random characters and the dotExtension
        // of the local path; the random part separates uploads made with the same timestamp.
        val objKey = "User/Feedback/" + DateUtils.getTimestamp() + StrUtils.getRandomString(10) +
                path.dotExtension

        OssUploadUtils.uploadFile(objKey, path, object : UploadCallback {

            override fun progress(currentSize: Long, totalSize: Long) {
                // Progress is only printed to standard output, and the loading dialog text does
                // not change.
                print("当前大小 =$currentSize ,总大小 =$totalSize")
            }

            override fun success() {
                // The key is recorded before the head is removed, so imagesParams keeps the keys
                // in upload order.
                imagesParams?.add("/$objKey")
                pendingList?.removeAt(0)

                uploadImage()
            }

            override fun error(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                // A failure stops the chain and submit() is not called. The picks stay in
                // originList, so a retry uploads them all again with a cleared imagesParams.
                dismissLoading()
                showLong("上传失败")
            }
        })
    }

    /**
     * 提交内容
     */
    private fun submit() {

        val content = etContent.text()

        val params = mutableMapOf<String?, Any?>()
        // imageList is added only when at least one upload succeeded, so text-only feedback sends
        // just the content.
        if ((imagesParams?.size ?: 0) > 0) {
            params["imageList"] = imagesParams
        }
        params["content"] = content


        GoRequest.postJson(this, "https://api.appserver.example/api/services/app/Feedback/InsertAsync", params, object : AsyncCallback {

            override fun onSuccess(json: String) {

                dismissLoading()

                // Picker cache files are deleted as soon as the server replies, before the result
                // is parsed and whether or not it reports success.
                PictureFileUtils.deleteCacheDirFile(ctx)

                var baseData: BaseDataBean
                // A parse failure shows a toast and falls back to a freshly constructed
                // BaseDataBean, so the isSuccess check below still runs.
                try {
                    baseData = JSON.parseObject(json, BaseDataBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    baseData = BaseDataBean::class.java.newInstance()
                }

                // Only a successful result closes the screen; otherwise the server's error message
                // is shown and the text and images stay for another try.
                if (baseData.isSuccess) {
                    finish()
                } else {
                    showShort(baseData.error.message)
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                // A network or server failure only hides the loading dialog; no message is shown
                // here.
                dismissLoading()
            }
        })
    }

    /**
     * 适配器
     */
    private fun setAdapter() {
        mAdapter = UploadImageAdapter(ctx, imageList)
        findViewById<CustomGridView>(R.id.gvImages)?.adapter = mAdapter
        findViewById<CustomGridView>(R.id.gvImages)
                .onItemClickListener = object : AdapterView.OnItemClickListener {

            override fun onItemClick(parent: AdapterView<*>, view: View, i: Int, id: Long) {

                // 条目确认选择事件
                if (TextUtils.isEmpty(imageList?.get(i))) {
                    requestPermission(this@FeedbackActivity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        selectImage()
                    }
                } else {
                    previewImage(this@FeedbackActivity, originList, i)
                }
            }
        }

        findViewById<CustomGridView>(R.id.gvImages)
                .onItemLongClickListener = object : AdapterView.OnItemLongClickListener {

            override fun onItemLongClick(parent: AdapterView<*>, view: View, i: Int, id: Long): Boolean {

                // A long press on the add cell returns false, so the press is not consumed and no
                // menu opens.
                if (TextUtils.isEmpty(imageList?.get(i))) {
                    return false
                }

                PopMenuUtils.showImagePopupMenu(ctx, object : OnPopupMenuClickListener {
                    override fun onItemClick(position: Int) {
                        // Removes the entry at the position the menu reports from both lists
                        // together, keeping their indices aligned. If the grid was full, the
                        // placeholder is added back; for example, 9 images become 8 images plus
                        // the add cell.
                        originList?.removeAt(position)
                        imageList?.removeAt(position)
                        if (imageList?.contains("") == false) imageList?.add("")


                        //刷新适配器
                        mAdapter?.notifyDataSetChanged()
                    }

                }, i, view)
                // Returning true marks the long press as consumed.
                return true
            }

        }
    }

    /**
     * 选择图片
     */
    fun selectImage() {

        // The picker gets the current selection. The result in onActivityResult replaces it wholesale.
        openGalleryOfImage(this@FeedbackActivity, originList)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 图片、视频、音频选择结果回调
        when (requestCode) {
            // Only CHOOSE_REQUEST with RESULT_OK changes state, so a cancelled picker leaves both
            // lists as they were.
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {

                    imageList?.clear()

                    // The picker result replaces the whole selection rather than adding to it, and
                    // imageList is rebuilt from it in the same order.
                    originList = PictureSelector.obtainMultipleResult(data)
                    originList?.forEach {

                        val path = if (it.isCompressed) {
                            it.compressPath
                        } else {
                            it.path
                        }

                        imageList?.add(path)

                    }

                    // For example, 3 picks give 4 cells (3 paths and the add cell), while 9 picks
                    // give 9 cells and no add cell.
                    if ((imageList?.size ?: 0) < 9) {
                        imageList?.add("")
                    }

                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
