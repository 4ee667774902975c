/*
 * Binds a phone number to the account: the user requests an SMS code, types it in, and submits
 * both to one of two token endpoints chosen by the launching intent's type extra. A successful
 * submit stores the returned bearer token, user id and expiry, then opens RoleActivity and closes
 * this screen. When the code request fails with 420, an image-code dialog appears, and its confirm
 * button asks for the SMS again with that image code, so getSMSCode and showImageDialog can call
 * each other. The timer on the code button starts only after a code is sent and is cancelled in
 * onDestroy.
 */
package com.lanbevel.bjser.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.LoginBean
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.moveFocus
import com.lanbevel.bjser.ext.loadNoCache
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.DateUtils
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.JpushEvenntUtils
import com.lanbevel.bjser.utils.SPUtils
import com.lanbevel.bjser.utils.StrUtils
import com.lanbevel.bjser.utils.TimeCount
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.DialogAuthCode

import kotlinx.android.synthetic.main.activity_bind_phone.*

import java.util.LinkedHashMap

class BindPhoneActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_bind_phone
    /**
     * Read from the "type" extra in setViews, defaulting to 1; values 1 and 2 pick different token
     * endpoints in submit and different event labels, and any other value leaves the URL empty.
     */
    private var type = 1
    private var ivAuthCode: ImageView? = null
    private var editText: EditText? = null
    private var dialog: DialogAuthCode? = null
    private var time: TimeCount? = null
    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "绑定手机"
        // The timer is bound to the code button and started by getSMSCode on success; its finish
        // listener puts the button's prompt text back.
        time = TimeCount(60000, 1000, tvGetCode)
        time?.setOnFinishListener(object : TimeCount.OnFinishListener {
            override fun onFinish() {
                tvGetCode.text = "获取验证码"
            }

        })
        type = intent.getIntExtra("type", 1)
    }

    override fun onDestroy() {
        // Cancelled here so the timer stops writing to tvGetCode once the activity is gone.
        time?.cancel()
        super.onDestroy()
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        tvGetCode.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val phone = etPhone.text()
        val code = etCode.text()
        // The phone format check gates only the get-code branch.
        val ismobile = StrUtils.checkPhoneResult(phone)
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvGetCode -> {
                //获取验证码
                if (isOftenClick()) return
                if (ismobile) {
                    getSMSCode(phone = phone)
                } else showShort("请输入正确的手机号码")
            }
            R.id.tvSubmit -> {
                //绑定手机
                if (isOftenClick()) return
                // Submit checks only that both fields are non-empty and does not re-check the
                // phone format.
                if (code.isNotEmpty() && phone.isNotEmpty()) {
                    showLoading()
                    submit(code, phone)
                } else {
                    showShort("输入不能为空")
                }

            }
        }
    }

    private fun submit(code: String, phone: String) {
        val url = when (type) {
            1 -> {
                "https://api.app.example/api/TokenAuth/GenAliMpTokenAsync"
            }
            2 -> {
                "https://api.app.example/api/TokenAuth/GenWxMpTokenAsync"
            }
            else -> ""
        }
        // Body fields are the push registration id, the device id (an empty string when null), the
        // phone and the SMS code.
        val map = LinkedHashMap<String, Any?>()
        map["registrationId"] = MyApplication.app.unId
        map["deviceId"] = MyApplication.app.deviceId_2 ?: ""
        map["phoneNumber"] = phone
        map["captcha"] = code
        GoRequest.postJson(this, url, map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                var loginBean: LoginBean
                try {
                    loginBean = JSON.parseObject(json, LoginBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    // On a parse failure a blank LoginBean is created so the steps below run on an
                    // empty instance.
                    loginBean = LoginBean::class.java.newInstance()
                }
                // The type on the right side refers to the activity field, because the local val
                // is not yet in scope; the local then shadows it as the event label.
                val type = if (type == 1) "支付宝" else "微信"
                // 注册事件
                val eventMap = LinkedHashMap<String, String>()
                eventMap["注册时间"] = DateUtils.getCurrentDate()
                JpushEvenntUtils.onRegisterEvent(ctx, type, true, eventMap)
                val accessToken = loginBean.result.accessToken
                val userId = loginBean.result.userId
                // Stored with the Bearer prefix, so a token abc becomes "Bearer abc"; saveUserData
                // runs after the token and id are set so it saves the new values.
                MyApplication.app.token = "Bearer $accessToken"
                MyApplication.app.myUserId = userId
                val expirationTimestamp = loginBean.result.expirationTimestamp
                MyApplication.app.saveUserData()
                SPUtils.put("timestamp", expirationTimestamp, "timestamp")
                openActivity(RoleActivity::class.java)
                finish()
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                val type = if (type == 1) "支付宝" else "微信"
                // 注册事件
                val eventMap = LinkedHashMap<String, String>()
                eventMap["注册时间"] = DateUtils.getCurrentDate()
                eventMap["错误码"] = code.toString()
                JpushEvenntUtils.onRegisterEvent(ctx, type, false, eventMap)
            }
        })
    }


    private fun getSMSCode(imageCode: String = "", phone: String) {
        val hashMap: LinkedHashMap<String, Any?> = LinkedHashMap()
        // imageCode is sent only when non-empty, which happens on the retry from the image-code
        // dialog; the first request sends just the phone and message type 4.
        if (imageCode.isNotEmpty()) {
            hashMap["imageCode"] = imageCode
        }
        hashMap["phoneNumber"] = phone
        // 短信类型
        hashMap["msgType"] = 4
        GoRequest.postJson(this, "https://api.app.example/api/services/app/MsgCode/GetMsgCode", hashMap, object : AsyncCallback {
            override fun onSuccess(json: String) {
                etCode.moveFocus()
                time?.start()
                showShort("验证码已发送")
            }

            override fun onError(json: Array<String>, code: Int) {
                // A 420 is handled as a demand for an image code; every other error only shows a
                // failure toast.
                if (code == 420) {
                    showImageDialog(phone)
                } else {
                    showShort("验证码发送失败")
                }
            }
        })
    }

    private fun showImageDialog(phone: String) {
        dialog = DialogAuthCode(ctx)
        dialog?.window?.attributes
            ?.apply {
                // The dialog is sized to 80% of screen height and 70% of width, so a 2000×1000
                // screen gives 1600×700.
                height = (DensityUtil.getScreenHeight() * 0.8).toInt()
                width = (DensityUtil.getScreenWidth() * 0.7).toInt()
            }.let { dialog?.window?.attributes = it }
        ivAuthCode = dialog?.ivAuthCode
        editText = dialog?.editText
        ivAuthCode?.loadNoCache("https://api.app.example/api/ImageCode/GetImageCodeAsync?phoneNumber=" + phone)
        ivAuthCode?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Tapping the image reloads it without cache for the same phone, giving the user a
                // fresh code.
                ivAuthCode?.loadNoCache("https://api.app.example/api/ImageCode/GetImageCodeAsync?phoneNumber=" + phone)
            }
        })
        dialog?.tvSure?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val checkCode = editText?.text()
                if (checkCode?.isNotEmpty() == true) {
                    // Calls getSMSCode again with the typed image code and closes the dialog;
                    // another 420 opens a new dialog.
                    getSMSCode(checkCode, phone)
                    dialog?.dismiss()
                } else showShort("输入不能为空")
            }
        })
        dialog?.tvCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog?.dismiss()
            }
        })
        dialog?.show()
    }


}
