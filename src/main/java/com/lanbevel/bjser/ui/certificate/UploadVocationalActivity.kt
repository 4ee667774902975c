/*
 * Lets the user submit a professional certificate for one skill. On start it fetches that skill's
 * certificate types into a picker list. Tapping any of four image slots opens the gallery,
 * previews the chosen picture, and uploads it to OSS at once; the stored object path is kept for
 * that slot. Submitting posts the type, certificate number and stored paths as JSON and closes the
 * screen on success. isImageType is shared across the click, the activity result and the upload
 * callback to route each image to its slot.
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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.CertificateTypeBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.openGalleryOfImage
import com.lanbevel.bjser.ext.requestPermission
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.dotExtension
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.DateUtils
import com.lanbevel.bjser.utils.SoftKeyboardUtils
import com.lanbevel.bjser.utils.StrUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.utils.oss.OssUploadUtils
import com.lanbevel.bjser.utils.oss.UploadCallback
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.PictureFileUtils
import kotlinx.android.synthetic.main.activity_upload_vocational.*
import java.io.File

class UploadVocationalActivity : BaseActivity() {

    /**
     * Read from the intent extra "id" (default 0) and sent in both the type query and the submit
     * body.
     */
    private var skillId = 0
    /**
     * The four slot paths stay null until an upload succeeds, then hold "/" plus the OSS object
     * key.
     */
    private var coverImagePath: String? = null
    private var contentImagePath: String? = null
    private var other1ImagePath: String? = null
    private var other2ImagePath: String? = null
    /**
     * Slot selector: 0 cover, 1 content, 2 other1, any other value other2. It is read again when
     * the upload finishes, so tapping another slot before then changes where the result is stored.
     */
    private var isImageType = 0
    /**
     * Picker labels, kept index-aligned with result so a picker position maps directly to a type
     * id.
     */
    private var mOptionsItems: MutableList<String>? = null
    /**
     * -1 means no type has been picked yet; submit refuses while it stays below 0.
     */
    private var certificateType: Int = -1
    private var result: MutableList<CertificateTypeBean.ResultBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_vocational
    }

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "执业证书"
        skillId = intent.getIntExtra("id", 0)

        val skillName = intent.getStringExtra("skillName")
        tvSkillName.text = "当前认证的职业："
        tvSkillName.append(skillName)

        // Created before the request so the success callback can append names to it.
        mOptionsItems = ArrayList()
        getCertificateType()
    }

    private fun getCertificateType() {
        showLoading()
        val url = "https://api.service.example/api/services/app/Certified/GetAbilityCertificateType?abilityId=" + skillId
        GoRequest.get(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // A parse failure shows a toast and falls back to a default-constructed bean, so
                // the isSuccess check below decides on that bean's defaults.
                val bean: CertificateTypeBean = try {
                    JSON.parseObject(json, CertificateTypeBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    CertificateTypeBean::class.java.newInstance()
                }
                if (bean.isSuccess) {
                    result = bean.result

                    // Appends an "Other" entry with id 0 after the server types. For example, two
                    // server types give three picker items, and index 2 maps to id 0.
                    val bean = CertificateTypeBean.ResultBean()
                    bean.certificateName = "其他"
                    bean.id = 0
                    result?.add(bean)

                    // Names are added in result order, keeping picker index and result index
                    // equal.
                    result?.forEach {bean->
                        mOptionsItems?.add(bean.certificateName)
                    }

                }
            }

            // On error only the spinner is dismissed, and the picker keeps whatever list it has,
            // possibly empty.
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvType.setOnClickListener(this)
        tvCertificateType.setOnClickListener(this)
        ivContent.setOnClickListener(this)
        ivCover.setOnClickListener(this)
        ivOther1.setOnClickListener(this)
        ivOther2.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvCertificateType, R.id.tvType -> {
                // Hides the keyboard opened by the number field so it does not cover the picker.
                SoftKeyboardUtils.hideKeyboard(tvCertificateType)
                showPop()
            }
            R.id.ivCover -> {
                isImageType = 0
                // The lambda opens the gallery once storage and camera permissions are requested;
                // the slot index is set first so the result lands in the cover slot.
                requestPermission(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)) {
                    selectImage()
                }
            }
            R.id.ivContent -> {
                isImageType = 1
                requestPermission(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)) {
                    selectImage()
                }
            }
            R.id.ivOther1 -> {
                isImageType = 2
                requestPermission(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)) {
                    selectImage()
                }
            }
            R.id.ivOther2 -> {
                isImageType = 3
                requestPermission(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)) {
                    selectImage()
                }
            }
            R.id.tvSubmit -> {
                // Ignores rapid repeated taps so the certificate is not posted twice.
                if (isOftenClick()) return
                val certificateNumber = etCertificateNumber.text()

                // Checks run in order: type chosen, number entered, then at least one of cover or
                // content uploaded. The two other pages are optional.
                if (certificateType >= 0) {
                    if (certificateNumber.isNotEmpty()) {
                        if (coverImagePath.isNullOrEmpty() && contentImagePath.isNullOrEmpty()) {
                            showShort("请选择任意一张证书照片")
                            return
                        }

                        // This spinner is dismissed by submit's success or error callback.
                        showLoading()
                        submit(certificateNumber)
                    } else {
                        showShort("请输入证书编号")
                    }
                } else {
                    showShort("请选择证书类型")
                }
            }
        }
    }

    private fun submit(certificateNumber: String) {
        val params = LinkedHashMap<String, Any?>()
        params["abilityId"] = skillId
        params["certificateTypeId"] = certificateType
        // Sends the label currently shown, which the picker set alongside certificateType.
        params["certificateTypeName"] = tvCertificateType.text
        params["certificateNumber"] = certificateNumber
        // Cover and content are always sent, possibly as null; the other pages are added only when
        // they hold a path.
        params["coverPageImage"] = coverImagePath
        params["contentPageImage"] = contentImagePath

        if (other1ImagePath.isNullOrEmpty().not()) {
            params["otherPageImage1"] = other1ImagePath
        }
        if (other2ImagePath.isNullOrEmpty().not()) {
            params["otherPageImage2"] = other2ImagePath
        }

        val url = "https://api.service.example/api/services/app/Certified/UploadUserAbilityCertificateAsync"
        GoRequest.postJson(this, url, params, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // Clears the picture selector's cache files once the certificate is accepted.
                PictureFileUtils.deleteCacheDirFile(ctx)
                finish()
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    private fun selectImage() {
        // Limits the gallery to one image, which onActivityResult relies on when it reads item 0.
        openGalleryOfImage(maxSelectNum = 1)
    }

    //选择弹框
    private fun showPop() {
        if (mOptionsItems == null) mOptionsItems = ArrayList()
        val pvOptions = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, option2, options3, v ->

                val tx = mOptionsItems?.get(options1)
                tvCertificateType.text = tx

                // Takes the id at the same index as the label; if result is null it falls back to
                // 0.
                certificateType = result?.get(options1)?.id ?: 0

            }).build<String>()
        pvOptions.setPicker(mOptionsItems)
        pvOptions.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the gallery request is handled; a cancelled pick leaves
        // the slot unchanged.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // Dismissed later by uploadImage on a missing file, a successful upload or a failed
            // upload.
            showLoading()
            val mSelectList = PictureSelector.obtainMultipleResult(data)
            val media = mSelectList[0]
            // Prefers the compressed copy when the picker produced one.
            val path = if (media.isCompressed)
                media.compressPath
            else
                media.path

            // The preview is shown and the slot's hint text hidden before the upload, so the
            // picture appears even if the upload later fails.
            when (isImageType) {
                0 -> {
                    tv1.gone()
                    ivCover.load(path)
                }
                1 -> {
                    tv2.gone()
                    ivContent.load(path)
                }
                2 -> {
                    tvOther1.gone()
                    ivOther1.load(path)
                }
                else -> {
                    tvOther2.gone()
                    ivOther2.load(path)
                }
            }

            uploadImage(path)
        }
    }

    /**
     * 上传图片
     * 先上传图片
     */
    private fun uploadImage(image: String) {
        // If the file is gone, the spinner is dismissed and the slot keeps its previous path.
        val file = File(image)
        if (!file.exists()) {
            dismissLoading()
            return
        }

        val fileType = image.dotExtension // 文件后缀.png
        // For "a.png" the key becomes "User/Image/" + timestamp + ten random characters + ".png",
        // which keeps names unique per upload.
        val path = "User/Image/" + DateUtils.getTimestamp() + StrUtils.getRandomString(10) + fileType //阿里云保存路径

        OssUploadUtils.uploadFile(path, image, object : UploadCallback {
            override fun progress(currentSize: Long, totalSize: Long) {
                // Progress is only printed to standard output; no UI is updated.
                print("当前大小 =" + currentSize + " ,总大小 =" + totalSize)
            }

            override fun success() {
                dismissLoading()
                // Uses isImageType as it is when the upload completes, not as it was when the
                // image was picked.
                when (isImageType) {
                    0 -> {
                        coverImagePath = "/$path"
                    }
                    1 -> {
                        contentImagePath = "/$path"
                    }
                    2 -> {
                        other1ImagePath = "/$path"
                    }
                    else -> {
                        other2ImagePath = "/$path"
                    }
                }

            }

            // On failure the slot's stored path is not touched, so any earlier successful upload
            // for that slot is still what submit sends.
            override fun error(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                dismissLoading()
                showLong("上传失败")
            }
        })

    }


}
