/*
 * Changes the account's bound phone number in two server calls: a GET that sends an SMS code to
 * the entered number, then a JSON POST with the new number and that code. A TimeCount tied to
 * tvGetCode is started only after the code request succeeds, and its finish listener restores the
 * button label. A successful submit closes the screen; failures leave it open with the entered
 * values.
 */
package com.lanbevel.bjser.activity

import android.os.Bundle
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.moveFocus
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.StrUtils
import com.lanbevel.bjser.utils.TimeCount
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_bind_phone.*

class ModifyPhoneActivity : BaseActivity() {

    private var time: TimeCount? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "更换手机号"
        // When the countdown ends, its listener sets the label back to the prompt text.
        time = TimeCount(60000, 1000, tvGetCode)
        time?.setOnFinishListener(object : TimeCount.OnFinishListener{
            override fun onFinish() {
                tvGetCode.text = "获取验证码"
            }

        })
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so the countdown does not keep running after the screen
        // is gone.
        time?.cancel()
        super.onDestroy()
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        tvGetCode.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Both fields and the phone format check are read on every click, including back.
        val phone = etPhone.text()
        val code = etCode.text()
        val result = StrUtils.checkPhoneResult(phone)
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvGetCode -> {
                // isOftenClick guards against repeated taps, and a code is requested only for a
                // number that passes StrUtils.checkPhoneResult.
                if (isOftenClick()) {
                    return
                }
                if (result) {
                    getSMSCode(phone)
                } else {
                    showShort("请输入正确的手机号码")
                }
            }
            R.id.tvSubmit -> {
                if (isOftenClick()) {
                    return
                }
                // Submit checks only that neither field is empty; the phone format check is not
                // applied here.
                if (code.isEmpty() || phone.isEmpty()) {
                    showShort("输入不能为空")
                    return
                }
                showLoading()
                submit(code,phone)
            }
        }
    }

    private fun submit(code:String,phone:String) {
        val postMap = linkedMapOf<String, String>()
        // The number and the code go out under newPhoneNumber and bindCaption.
        postMap["newPhoneNumber"] = "${phone}"
        postMap["bindCaption"] = "${code}"
        GoRequest.postJson(
                this, "https://api.service.example/api/services/app/User/ChangeBindPhoneNumber", postMap,
                object : AsyncCallback {
                    override fun onSuccess(json: String) {
                        dismissLoading()
                        showShort("修改成功")
                        finish()
                    }

                    // Errors only hide the loading indicator, leaving the inputs and the screen in
                    // place.
                    override fun onError(json: Array<String>, code: Int) {
                        dismissLoading()
                    }
                }
        )
    }

    private fun getSMSCode(phone: String) {
        val postMap = linkedMapOf<String, String>()
        postMap["phoneNumber"] = "${phone}"
        GoRequest.get(
                this, "https://api.service.example/api/services/app/MsgCode/GetBindPhoneMsgCode", postMap,
                object : AsyncCallback {
                    override fun onSuccess(json: String) {
                        // Focus moves to the code field and the countdown starts only on success.
                        // A failed request does nothing, which leaves the countdown idle.
                        etCode.moveFocus()
                        time?.start()
                        showShort("验证码已发送")
                    }

                    override fun onError(json: Array<String>, code: Int) {
                    }
                }
        )
    }

}
