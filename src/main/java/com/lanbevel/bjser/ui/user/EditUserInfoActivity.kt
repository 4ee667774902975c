/*
 * Shows and edits the profile. getUserInfo fills the rows and keeps the nickname and sex for the
 * nickname and sex screens. A picked image goes from onActivityResult to uploadAvatar, which
 * stores it in OSS, saves its key with the update request and then reloads the profile. A
 * successful load also copies the name and avatar into MyApplication and saves them.
 */
package com.lanbevel.bjser.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.entity.user.UserInfoBean
import com.lanbevel.bjser.ext.getCurrentVersion
import com.lanbevel.bjser.ext.loadCircle
import com.lanbevel.bjser.ext.openGalleryOfAvatar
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
import kotlinx.android.synthetic.main.activity_edit_user_info.*
import org.jetbrains.anko.startActivity

/**
 * 个人信息: avatar (picked, uploaded to OSS, then saved), nickname (SignOrNameActivity) and sex
 * (SexActivity). Reloaded on every resume, so the edits made there show on return.
 */
class EditUserInfoActivity : BaseActivity() {
    /**
     * Nickname handed to SignOrNameActivity; it is null until a load succeeds.
     */
    private var nickName: String? = null
    /**
     * Sex code handed to SexActivity: 1 is male, 2 is female and any other value is not set; it is
     * 0 until loaded.
     */
    private var gender = 0

    override fun getLayoutId() = R.layout.activity_edit_user_info

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "个人信息"
    }

    override fun onResume() {
        super.onResume()
        getUserInfo()
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        rlAvatar.setOnClickListener(this)
        rlNickName.setOnClickListener(this)
        rlSex.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.rlAvatar -> openGalleryOfAvatar()
            R.id.rlNickName -> startActivity<SignOrNameActivity>("type" to "修改昵称", "text" to nickName)
            R.id.rlSex -> startActivity<SexActivity>("gender" to gender)
        }
    }

    private fun getUserInfo() {
        val app = MyApplication.app
        val params = mutableMapOf(
            "longitude" to app.longitude.toString(),
            "latitude" to app.latitude.toString(),
            "version" to getCurrentVersion(),
            "areaCode" to app.cityCode)
        GoRequest.get(this, "https://api.example/api/services/app/User/GetUserInfo", params, { json ->
            val bean = try {
                JSON.parseObject(json, UserInfoBean::class.java)
            } catch (e: Exception) {
                ToastUtils.showMessageShort(app.applicationContext, "数据解析异常")
                UserInfoBean()
            }
            val result = bean.result
            if (bean.isSuccess && result != null) {
                nickName = result.nickName
                gender = result.gender
                ivAvatar.loadCircle(result.avatarUrl, R.mipmap.ic_task_default_avatr)
                tvNickName.text = nickName
                tvSex.text = when (gender) {
                    1 -> "男"
                    2 -> "女"
                    else -> "未设置"
                }
                val phone = result.phoneNumber ?: ""
                // Masks characters 4 to 7, so "13812345678" shows as "138****5678"; a number
                // shorter than 7 characters shows unmasked.
                tvPhone.text = if (phone.length >= 7) phone.replaceRange(3, 7, "****") else phone
                app.userName = nickName
                app.avatarUrl = result.avatarUrl
                app.saveUserData()
            }
        }, { _, _ -> })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer to PictureConfig.CHOOSE_REQUEST goes on, and only its first
        // picked item is used.
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != Activity.RESULT_OK) return
        val media = PictureSelector.obtainMultipleResult(data)?.firstOrNull() ?: return
        // The compressed file is uploaded when the selector made one. With no path, nothing is
        // uploaded and no loader shows.
        val path = if (media.isCompressed) media.compressPath else media.path
        if (path.isNullOrEmpty()) return
        uploadAvatar(path)
    }

    private fun uploadAvatar(path: String) {
        showLoading()
        // The key is the folder, the current millisecond time, 10 random letters or digits and the
        // file's extension, so repeated uploads of one file get separate keys.
        val objKey = "User/Avatar/" + DateUtils.getTimestamp() + StrUtils.getRandomString(10) +
                path.dotExtension
        OssUploadUtils.uploadFile(objKey, path, object : UploadCallback {
            // Progress is ignored; the loader stays up until success or error.
            override fun progress(currentSize: Long, totalSize: Long) {}

            override fun success() {
                // The server receives keys with a leading "/", as the other upload screens send them.
                GoRequest.put(this@EditUserInfoActivity, "https://api.example/api/services/app/User/UpdateUserInfo",
                    mapOf("avatarUrl" to "/$objKey"), object : AsyncCallback {
                        override fun onSuccess(json: String) {
                            dismissLoading()
                            val bean = try {
                                JSON.parseObject(json, BaseDataBean::class.java)
                            } catch (e: Exception) {
                                BaseDataBean()
                            }
                            // Success reloads the profile, which shows the new avatar and stores
                            // it in MyApplication. Otherwise the server's message or a fallback
                            // text shows.
                            if (bean.isSuccess) getUserInfo() else showShort(bean.error?.message ?: "修改失败")
                        }

                        override fun onError(json: Array<String>, code: Int) {
                            // A failed save only hides the loader; the old avatar stays on screen.
                            dismissLoading()
                        }
                    })
            }

            override fun error(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                // Posted to the UI thread before touching the loader and the toast.
                runOnUiThread {
                    dismissLoading()
                    showLong("上传失败")
                }
            }
        })
    }
}
