/*
 * Lets the user attach images, uploads them to OSS one after another, then posts an
 * acceptance-check request for the task order. originList holds the picked LocalMedia and images
 * holds their display paths plus a trailing empty string that serves as the grid's add slot, and
 * the two lists are kept aligned by index. A tap on the menu clears imagesParams and copies
 * originList into pendingList. uploadImage then consumes pendingList from the front through its
 * success callback, and once the queue is empty submit() sends the typed text with the keys
 * collected in imagesParams.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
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
import com.lanbevel.bjser.entity.taskplaza.TaskCheckBean
import com.lanbevel.bjser.ext.openGalleryOfImage
import com.lanbevel.bjser.ext.previewImage
import com.lanbevel.bjser.ext.requestPermission
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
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
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia

/**
 * @desc ：提交验收
 */
class SubmitCheckActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_submit_check
    }


    /**
     * Defaults to 0 when the launching intent carries no taskOrderId extra, and is sent unchanged
     * in the submit body.
     */
    private var taskOrderId: Int = 0

    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).setText("提交验收")
        findViewById<TextView>(R.id.tvMenu).visible()
        findViewById<TextView>(R.id.tvMenu).text = "提交验收"

        taskOrderId = intent.getIntExtra("taskOrderId", 0)


        // These lists must exist before imageAdapter() runs, because it adds the placeholder to
        // images and hands that same list to the adapter.
        imagesParams = ArrayList<String>()
        originList = ArrayList<LocalMedia>()
        images = ArrayList<String>()

        imageAdapter()
    }


    override fun setListeners() {

        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvMenu).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvMenu -> {
                // Loading stays up through every upload and the submit request; submit() dismisses
                // it on success or error, and a failed upload does too.
                showLoading(msg = "加载中...")
                // Resetting both lists here makes a retry after a failed upload start again from
                // the first image rather than resuming, so imagesParams never holds keys from an
                // earlier attempt.
                imagesParams?.clear()
                // A copy is consumed, so removing uploaded items leaves originList, and the grid
                // built from it, intact.
                pendingList = originList?.toMutableList()
                uploadImage()
            }

        }
    }

    /**
     * Builds TaskCheckBean from the typed text, the order id and every key in imagesParams, then
     * posts it as JSON; it is called only from uploadImage once pendingList is empty.
     */
    private fun submit() {

        val submitBean = TaskCheckBean()

        var contentStr = findViewById<EditText>(R.id.etContent).text()

        // An empty field is replaced with a fixed default message, so the content sent is not
        // empty.
        contentStr = if (contentStr.isEmpty()) "任务已完成，请验收。" else contentStr

        submitBean.run {
            taskOrderId = this@SubmitCheckActivity.taskOrderId
            content = contentStr
            // Adds one AcceptImageListBean per uploaded key, in upload order; with no images the
            // list is sent empty.
            acceptImageList = ArrayList<TaskCheckBean.AcceptImageListBean>().also { item ->
                imagesParams?.map { imgUrl ->
                    item.add(TaskCheckBean.AcceptImageListBean().also { it.imageUrl = imgUrl })
                }
            }
        }


        GoRequest.postJson(
            this,
            "https://api.service.example/api/services/app/TaskOrder/SubmitAcceptAsync",
            submitBean,
            object : AsyncCallback {
                override fun onSuccess(json: String) {
                    dismissLoading()

                    // A parse failure shows a toast and falls back to a freshly constructed bean,
                    // so the isSuccess check below decides the outcome and nothing is thrown.
                    val bean: BaseDataBean = try {
                        JSON.parseObject(json, BaseDataBean::class.java)
                    } catch (e: Exception) {
                        ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                        e.printStackTrace()
                        BaseDataBean::class.java.newInstance()
                    }

                    // Only a successful response closes the screen with RESULT_OK; otherwise the
                    // user stays here, and the loading dialog has already been dismissed.
                    if (bean.isSuccess) {
                        showShort("提交成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }

                override fun onError(json: Array<String>, code: Int) {
                    dismissLoading()
                }
            }
        )

    }


    /**
     * imagesParams collects the OSS keys of finished uploads; pendingList is the queue still
     * waiting to upload.
     */
    private var imagesParams: MutableList<String>? = null
    private var pendingList: MutableList<LocalMedia>? = null

    /**
     * 上传图片到OSS
     */
    private fun uploadImage() {

        //上传图片全部完成
        if ((pendingList?.size ?: 0) == 0) {
            // This is reached once every item has been uploaded or skipped, and also when nothing
            // was picked, in which case submit runs with zero images.
            submit()
            return
        }

        // The head of the queue is removed only after its upload succeeds, so keys land in
        // imagesParams in selection order.
        val item = pendingList?.get(0)

        // The compressed file is preferred when the picker produced one.
        val originalPath: String? = if (item?.isCompressed ?: false) {
            item?.compressPath
        } else {
            item?.path
        }

        // An item with no usable path is dropped without being uploaded, and the chain moves on to
        // the next one.
        if (originalPath.isNullOrEmpty()) {
            pendingList?.removeAt(0)
            uploadImage()
            return
        }

        // The object key is the User/Track/ folder, then a timestamp, then ten random characters,
        // then whatever dotExtension returns for the path.
        val fileName = StringBuilder()
            .append("User/Track/")
            .append(DateUtils.getTimestamp())
            .append(StrUtils.getRandomString(10))
            .append(originalPath.dotExtension)   //获取当前文件后缀
            .toString()

        OssUploadUtils.uploadFile(fileName, originalPath, object : UploadCallback {
            override fun progress(currentSize: Long, totalSize: Long) {
                print("当前大小 =" + currentSize + " ,总大小 =" + totalSize)
            }

            override fun success() {
                // The key is stored with a leading slash. Recursing from this callback means
                // uploads run strictly one at a time.
                imagesParams?.add("/${fileName}")
                pendingList?.removeAt(0)
                uploadImage()
            }

            override fun error(
                request: PutObjectRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                // The chain stops here and submit is not called; the remaining items stay in
                // pendingList until the next tap rebuilds it.
                showLong("上传失败")
                dismissLoading()
            }
        })
    }


    /**
     * images mirrors originList by index, plus an empty-string entry for the add slot.
     */
    private var images: ArrayList<String>? = null
    private var originList: MutableList<LocalMedia>? = null
    private var mImageAdapter: UploadImageAdapter? = null
    private fun imageAdapter() {
        // This first empty entry gives the grid its add slot before anything is picked.
        images?.add("")
        mImageAdapter = UploadImageAdapter(ctx, images)

        findViewById<CustomGridView>(R.id.gvImages).apply {
            adapter = mImageAdapter
            setOnItemClickListener { _, _, position, _ ->
                if (images?.get(position).isNullOrEmpty()) {
                    requestPermission(
                        this@SubmitCheckActivity,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                    ) {
                        this@SubmitCheckActivity.openGalleryOfImage(originList, maxSelectNum = 8)
                    }

                } else {
                    previewImage(
                        this@SubmitCheckActivity,
                        originList,
                        position
                    )
                }
            }

            setOnItemLongClickListener { _, view, position, _ ->
                if (TextUtils.isEmpty(images?.get(position))) {
                    return@setOnItemLongClickListener true
                }

                PopMenuUtils.showImagePopupMenu(
                    ctx,
                    object : OnPopupMenuClickListener {
                        override fun onItemClick(position: Int) {
                            // Both lists are trimmed at the same index so they stay aligned before
                            // the grid redraws.
                            originList?.removeAt(position)
                            images?.removeAt(position)
                            mImageAdapter?.notifyDataSetChanged()
                        }
                    },
                    position, view
                )
                return@setOnItemLongClickListener true
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The new selection replaces the previous one entirely, and images is rebuilt
                    // from it.
                    originList = PictureSelector.obtainMultipleResult(data)
                    images?.clear()

                    originList?.forEach { item ->
                        val originalPath = if (item.isCompressed) {
                            item.compressPath
                        } else {
                            item.path
                        }
                        images?.add(originalPath)
                    }
                    // The add slot is appended only while fewer than nine entries exist; for
                    // example, three picks give three paths plus one empty slot, four cells in
                    // all.
                    if ((images?.size ?: 0) < 9) {
                        images?.add("")
                    }
                    mImageAdapter?.notifyDataSetChanged()
                }

            }
        }

    }


}
