/*
 * Lets the user write a log entry for a task order, attach picked images, upload those images to
 * OSS one at a time and then post the text and the uploaded keys to the task-tracking endpoint.
 * The grid shows the images list, which matches originList index for index, plus a trailing empty
 * string that acts as the add tile. The submit button copies originList into pendingList.
 * uploadImage drains that queue, collecting object keys into imagesParams, and only when the queue
 * is empty does submit send the request. A successful post returns RESULT_OK and closes the
 * screen.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.UploadImageAdapter
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.openGalleryOfImage
import com.lanbevel.bjser.ext.previewImage
import com.lanbevel.bjser.ext.requestPermission
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ext.dotExtension
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.interfaces.OnPopupMenuClickListener
import com.lanbevel.bjser.utils.DateUtils
import com.lanbevel.bjser.utils.PopMenuUtils
import com.lanbevel.bjser.utils.StrUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.utils.oss.OssUploadUtils
import com.lanbevel.bjser.utils.oss.UploadCallback
import com.lanbevel.bjser.widget.CustomGridView
import com.lanbevel.bjser.widget.CustomImageView
import com.ldf.calendar.model.CalendarDate
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.config.PictureConfig

class AddTaskLogActivity : BaseActivity() {
    /**
     * Read from the launching intent in setViews; it stays 0 when the extra is missing and is sent
     * as it is.
     */
    private var taskOrderId = 0
    private var mImageAdapter: UploadImageAdapter? = null
    /**
     * Paths shown by the grid, one per picked image in originList order, plus an empty string as
     * the add tile while fewer than nine images are picked.
     */
    private var images: MutableList<String>? = null
    private var originList: MutableList<LocalMedia>? = null
    /**
     * Object keys of the images uploaded in the current submit run, each with a leading slash;
     * cleared before every run.
     */
    private var imagesParams: MutableList<String>? = null
    /**
     * Working queue for one submit run, consumed from the head by uploadImage.
     */
    private var pendingList: MutableList<LocalMedia>? = null

    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "任务日志"

        taskOrderId = intent.getIntExtra("taskOrderId", 0)

        val date = CalendarDate()
        findViewById<TextView>(R.id.tvTime).text("今天是")
        findViewById<TextView>(R.id.tvTime).append(date.toString())
        findViewById<TextView>(R.id.tvTime).append(",记录一下都做了什么吧")

        imagesParams = mutableListOf()
        originList = mutableListOf()
        images = mutableListOf()
        findViewById<TextView>(R.id.tvMenu).apply {
            visible()
            text = "确认提交"
            textSize = 12f
            setColor("#222222")
        }
        // Must run after images is created; otherwise the null-safe add in imageAdapter does
        // nothing and the grid starts without an add tile.
        imageAdapter()
    }

    private fun imageAdapter() {
        // Seeds the add tile, so a log with no images shows a single tappable empty cell.
        images?.add("")
        mImageAdapter = UploadImageAdapter(ctx, images)
        findViewById<CustomGridView>(R.id.gvImages).adapter = mImageAdapter

        findViewById<CustomGridView>(R.id.gvImages)
                .onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                // An empty path marks the add tile, which asks for storage read permission and
                // opens the gallery with the current picks. Any other cell is previewed at the
                // same index in originList, which works because both lists share positions.
                if (TextUtils.isEmpty(images?.get(position))) {
                    requestPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        openGalleryOfImage(originList)
                    }
                } else {
                    previewImage(originList, position)
                }
            }
        }

        findViewById<CustomGridView>(R.id.gvImages)
                .onItemLongClickListener = object : AdapterView.OnItemLongClickListener {

            override fun onItemLongClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ): Boolean {
                if (TextUtils.isEmpty(images?.get(position))) {
                    //如果是添加图标
                    return true
                }

                // The menu callback's position shadows the grid position. The entry at that index
                // is removed from both lists so they stay aligned.
                PopMenuUtils.showImagePopupMenu(ctx, object : OnPopupMenuClickListener {
                    override fun onItemClick(position: Int) {
                        originList?.removeAt(position)
                        images?.removeAt(position)
                        // With nine picks there is no add tile, so one is appended again after a
                        // deletion; for example, 9 images become 8 plus the tile.
                        if (images?.contains("") == false) images?.add("")
                        mImageAdapter?.notifyDataSetChanged()
                    }
                }, position, view)
                return true
            }
        }
    }

    private fun submit() {

        val key = findViewById<EditText>(R.id.etKey).text.toString()

        var map = mutableMapOf<String, Any>()
        map["taskOrderId"] = taskOrderId
        map["schedule"] = key
        // imageList is sent only when at least one key was collected; with no images the body
        // holds just taskOrderId and schedule.
        if (imagesParams?.size ?: 0 > 0) {
            map["imageList"] = imagesParams!!
        }
        GoRequest.postJson(this, "https://api.tasklog.example/api/services/app/TaskOrder/TrackingTaskAsync", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                // Closing with RESULT_OK tells the caller that a log was added.
                dismissLoading()
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onError(json: Array<String>, code: Int) {
                // On failure the screen stays open and the picks are kept, so the user can tap
                // submit again.
                dismissLoading()
            }

        })
    }

    /**
     * 上传当前日志图片
     * */
    private fun uploadImage() {
        //当没有图片了,就将内容上传
        if (pendingList?.size ?: 0 == 0) {
            submit()
            return
        }
        val get = pendingList?.get(0)
        // Prefers the compressed file when the picker produced one, the same rule used for the
        // grid paths.
        val path = if (get?.isCompressed == true) {
            get?.compressPath
        } else {
            get?.path
        }
        // An entry with no usable path is dropped and the next one is tried, so it never blocks
        // the submit.
        if (path.isNullOrEmpty()) {
            pendingList?.removeAt(0)
            uploadImage()
            return
        }

        // The key is User/Track/, a timestamp, ten random characters and the file's extension; the
        // same key with a leading slash is what goes into imageList.
        val objKey = "User/Track/${DateUtils.getTimestamp()}${StrUtils.getRandomString(10)}${
        path.dotExtension
        }"

        // Uploads run one at a time. Each success removes the head of pendingList (a copy of
        // originList, so the picks stay shown) and recurses, so the order is kept.
        OssUploadUtils.uploadFile(objKey, path, object : UploadCallback {
            override fun progress(currentSize: Long, totalSize: Long) {
                print("当前大小 =" + currentSize + " ,总大小 =" + totalSize)
            }

            override fun success() {
                imagesParams?.add("/$objKey")
                pendingList?.removeAt(0)
                uploadImage()
            }

            override fun error(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
            ) {
                // An error ends the chain without calling submit. imagesParams keeps the keys
                // already uploaded until the next tap clears it and uploads every image again.
                showLong("上传失败")
                dismissLoading()
            }

        })

    }

    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvMenu).setOnClickListener(this)
    }

    override fun getLayoutId() = R.layout.activity_add_task_log

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvMenu -> {
                // isOftenClick stops rapid repeated taps from starting two upload runs.
                if (isOftenClick()) {
                    return
                }
                if (findViewById<EditText>(R.id.etKey).text().length > 0) {
                    showLoading()
                    imagesParams?.clear()
                    // A copy rather than the same list, so consuming the queue leaves originList
                    // and the grid untouched.
                    pendingList = originList?.toMutableList()
                    uploadImage()
                } else {
                    showShort("请输入任务日志")
                }

            }
        }
    }

    /**
     * 选择图片
     * */
    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                    // The picker result replaces the whole selection, and images is rebuilt from
                    // it rather than appended to.
                    originList = PictureSelector.obtainMultipleResult(data)
                    images?.clear()

                    originList?.forEach {
                        val path = if (it.isCompressed) {
                            it.compressPath
                        } else {
                            it.path
                        }
                        images?.add(path)
                    }
                    // Nine is the cap for showing the add tile: 3 picks give 4 grid entries, while
                    // 9 picks give 9.
                    if (images?.size ?: 0 < 9) {
                        images?.add("")
                    }

                    mImageAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

}
