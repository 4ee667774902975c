/*
 * Runs the login screen, which offers three ways to sign in: phone number plus SMS code, WeChat
 * authorization and Alipay authorization, each blocked until the agreement on tvRule is checked.
 * Phone login first asks the server for an SMS code and falls back to an image-captcha dialog when
 * the server answers 420; it then posts the number and code. WeChat results arrive as EventBus
 * events, while Alipay first fetches an auth string from the server, runs the Alipay SDK off the
 * caller's thread and posts the returned auth code. A parsed LoginBean on success leads to storing
 * the bearer token, user id and expiry, reporting a login event and opening RoleActivity. The
 * application-wide isLogInActivity flag is raised in setViews and cleared in onPause and
 * onDestroy.
 */
package com.lanbevel.bjser.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.AuthTask
import com.lanbevel.bjser.R
import com.lanbevel.bjser.alipay.AuthResult
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.event.EventWechatLogIn
import com.lanbevel.bjser.entity.user.LoginBean
import com.lanbevel.bjser.ext.color
import com.lanbevel.bjser.ext.isEquals
import com.lanbevel.bjser.ext.launchOnUI
import com.lanbevel.bjser.ext.loadNoCache
import com.lanbevel.bjser.ext.moveFocus
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.ProtocolActivity
import com.lanbevel.bjser.utils.AppManager
import com.lanbevel.bjser.utils.DateUtils
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.JpushEvenntUtils
import com.lanbevel.bjser.utils.SPUtils
import com.lanbevel.bjser.utils.SoftKeyboardUtils
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.StrUtils
import com.lanbevel.bjser.utils.TimeCount
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.DialogAuthCode
import com.tencent.mm.opensdk.modelmsg.SendAuth

import kotlinx.android.synthetic.main.activity_log_in.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class LogInActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId() = R.layout.activity_log_in

    override fun setViews(savedInstanceState: Bundle?) {
        translucent()
        // The countdown is bound to tvGetCode and started only after the server confirms an SMS
        // was sent. When it finishes, the listener puts the original label back so another code
        // can be requested.
        time = TimeCount(60000, 1000, tvGetCode)
        time?.setOnFinishListener { tvGetCode.text = "获取验证码" }
        val app_name = getString(R.string.app_name)
        // Cleared again in both onPause and onDestroy.
        MyApplication.app.isLogInActivity = true
        // Builds the agreement text from a plain prefix followed by the protocol title in the
        // theme colour. Clickable is attached to the title, so tapping it opens ProtocolActivity.
        val builder = SpannableStringUtils
                .getBuilder("登录即表示已同意")
                .append("《${app_name}用户服务协议》")
                .setFlag(Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                .setForegroundColor(color(this@LogInActivity, R.color.bg_theme))
                .setClickSpan(Clickable())
                .create()
        tvRule.text = builder
        // Without LinkMovementMethod the ClickableSpan would be drawn but would never receive
        // taps.
        tvRule.movementMethod = LinkMovementMethod.getInstance()
        needEventBus = true

    }

    override fun setListeners() {
        tvGetCode.setOnClickListener(this)

        tvLogin.setOnClickListener(this)
        ivWechat.setOnClickListener(this)
        ivAliPay.setOnClickListener(this)

        // Pressing Done on the code field runs the same login as tvLogin but checks in a different
        // order: both fields non-empty, then the phone format, then the agreement.
        etCode.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val etPhone = etPhone.text()
                    val etCode = etCode.text()
                    if (etPhone.isNotEmpty() && etCode.isNotEmpty()) {
                        if (StrUtils.checkPhoneResult(etPhone)) {
                            if (tvRule.isChecked) {
                                smsLogin(etPhone, etCode)
                            } else {
                                showShort("请勾选用户服务协议")
                            }
                        } else {
                            showShort("请输入正确的手机号码!")
                        }
                    } else {
                        showShort("输入不能为空!")
                    }
                }
                // Returning false does not consume the action, so the framework continues its own
                // handling of Done.
                return false
            }

        })


        // Any touch on the background hides the soft keyboard. Returning false leaves the touch
        // unconsumed for other handlers.
        frameLayout.setOnTouchListener { _, event ->
            SoftKeyboardUtils.hideKeyboard(frameLayout)
            false
        }
    }


    /**
     * Both fields are read and the phone is validated once, before dispatching on which view was
     * tapped.
     */
    override fun onClick(view: View?) {
        val etPhone = etPhone.text()
        val etCode = etCode.text()
        val phoneRes = StrUtils.checkPhoneResult(etPhone)
        when (view?.id) {
            R.id.tvGetCode -> {
                // Each branch returns at once while isOftenClick is true.
                if (isOftenClick) return
                if (phoneRes) {
                    getSMSCode(phone = etPhone)
                } else {
                    showShort("请输入正确的手机号码")
                    // An invalid number shows a toast and plays the input-error animation on
                    // etCode.
                    val shake = AnimationUtils.loadAnimation(ctx, R.anim.anim_input_error)
                    this@LogInActivity.etCode.startAnimation(shake)
                }
            }
            R.id.tvLogin -> {
                if (isOftenClick) return
                // Button login checks the agreement first and then emptiness. Unlike the Done-key
                // path, it does not check the phone format here.
                if (!tvRule.isChecked) {
                    showShort("请勾选用户服务协议")
                } else {
                    if (etPhone.isEmpty()) {
                        showShort("手机号码不能为空")
                    } else if (etCode.isEmpty()) {
                        showShort("验证码不能为空")
                    } else {
                        smsLogin(etPhone, etCode)
                    }
                }
            }
            R.id.ivWechat -> {
                if (isOftenClick) return
                if (!tvRule.isChecked) {
                    showShort("请勾选用户服务协议")
                    return
                }
                // Only the auth request is sent here. weChatLogin later receives EventWechatLogIn
                // events that carry a code.
                if (MyApplication.app.api.isWXAppInstalled) {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    // The current timestamp is sent as the state value of the request.
                    req.state = DateUtils.getTimestamp()
                    MyApplication.app.api.sendReq(req)
                } else {
                    showShort("请安装微信客户端")
                }
            }

            R.id.ivAliPay -> {
                if (isOftenClick) return
                if (!tvRule.isChecked) {
                    showShort("请勾选用户服务协议")
                    return
                }
                getAliPayAuth()
            }
        }
    }

    /**
     * This is step one of Alipay login. The loading indicator stays up through aliPayRequest and
     * is dismissed on an error or when aliPayLogin's request completes. The auth string is read
     * from the result field of the JSON reply.
     */
    private fun getAliPayAuth() {
        showLoading()
        GoRequest.get(this, "https://api.service.example/api/TokenAuth/GetAliUserAuth", null, object : AsyncCallback {
            override fun onSuccess(s: String) {
                val json = JSONObject(s)
                val auth = json.getString("result")
                aliPayRequest(auth)
            }

            override fun onError(s: Array<String>, i: Int) {
                dismissLoading()
            }

        })
    }

    /**
     * authV2 is called inside withContext(Dispatchers.IO), so the SDK call does not run on the
     * caller's thread. The status checks after it run back in the launchOnUI coroutine.
     */
    private fun aliPayRequest(aliPay: String) {
        launchOnUI {
            val authResult = withContext(Dispatchers.IO) {
                val alipay = AuthTask(mActivity)
                val result: MutableMap<String, String> = alipay.authV2(aliPay, true)
                AuthResult(result, true)
            }
            val resultCode: String? = authResult.resultCode
            val resultStatus: String? = authResult.resultStatus
            // 判断resultStatus 为“9000”且result_code
            // 为“200”则代表授权成功
            if (isEquals(resultStatus, "9000") && isEquals(resultCode, "200")) {
                val authCode: String? = authResult.authCode
                aliPayLogin(authCode)
            } else {
                // For example, status 6001 with any code shows the cancel toast, while status 9000
                // with code 202 falls through to the generic failure message.
                dismissLoading()
                // 其他状态值则为授权失败
                when (resultStatus) {
                    "6001" -> showShort("取消授权")
                    "6002" -> showShort("网络异常")
                    "4000" -> showShort("系统异常")
                    else -> showShort("授权失败")
                }
            }
        }
    }

    /**
     * 支付宝登录接口
     */
    internal fun aliPayLogin(code: String?) {
        // Only the auth code and the device identifiers are sent. A 410 error opens
        // BindPhoneActivity with type 1.
        val am = LinkedHashMap<String, String?>()
        val rId = MyApplication.app.unId
        am["code"] = code
        am["deviceId"] = MyApplication.app.deviceId_2
        am["registrationId"] = rId
        GoRequest.postJson(this, "https://api.service.example/api/TokenAuth/GenAliMpTokenAsync", am, object : AsyncCallback {
            override fun onSuccess(s: String) {
                dismissLoading()
                // If parsing throws, a toast is shown and the callback returns before any login
                // state is stored or the screen changes.
                val entity = try {
                    JSON.parseObject(s, LoginBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    return
                }
                val am = LinkedHashMap<String, String>()
                am["登录时间"] = DateUtils.getCurrentDate()
                JpushEvenntUtils.onLoginEvent(ctx, "支付宝登录", true, am)

                val resultBean = entity.result
                val accessToken = resultBean.accessToken
                val userId = resultBean.userId
                val resultTime = resultBean.expirationTimestamp
                // The token is stored with its scheme prefix, so an accessToken of abc becomes
                // Bearer abc.
                MyApplication.app.token = "Bearer " + accessToken
                MyApplication.app.myUserId = userId
                // saveUserData runs only after both the token and the user id are set.
                MyApplication.app.saveUserData()

                // The expiry timestamp is saved separately under the key timestamp.
                SPUtils.put("timestamp", resultTime, "timestamp")

                startActivity<RoleActivity>()
                // Finishing after starting RoleActivity removes the login screen from the back
                // stack.
                finish()

            }

            override fun onError(s: Array<String>, i: Int) {
                dismissLoading()
                // Code 410 routes to BindPhoneActivity with type 1, while weChatLogin passes 2.
                // Any other code is only reported as a failed login event.
                if (i == 410) {
                    startActivity<BindPhoneActivity>("type" to 1)
                    finish()
                } else {
                    val am = LinkedHashMap<String, String>()
                    am["登录时间"] = DateUtils.getCurrentDate()
                    am["错误码"] = i.toString()
                    JpushEvenntUtils.onLoginEvent(ctx, "支付宝登录", false, am)
                }
            }

        })
    }

    /**
     * Runs on the main thread for each EventWechatLogIn posted. data.code holds either one of
     * three error markers, which end with a toast, or a value that is sent to the server as the
     * code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun weChatLogin(data: EventWechatLogIn) {
        when (data.code) {
            "ERR_USER_CANCEL" -> {
                dismissLoading()
                showShort("登录已取消")
                return
            }
            "ERR_AUTH_DENIED" -> {
                dismissLoading()
                showShort("授权被拒绝")
                return
            }
            "ERR_COMM" -> {
                dismissLoading()
                showShort("登录失败，请检查网络")
                return
            }
        }
        // The loading dialog is shown only once the three error markers are ruled out.
        showLoading(false, "正在登录...")

        val rId = MyApplication.app.unId
        val am = LinkedHashMap<String, String?>()
        am["code"] = data.code
        am["registrationId"] = rId
        // A null deviceId_2 is sent as an empty string here, whereas aliPayLogin passes it
        // unchanged.
        am["deviceId"] = MyApplication.app.deviceId_2 ?: ""
        GoRequest.postJson(this@LogInActivity, "https://api.service.example/api/TokenAuth/GenWxMpTokenAsync", am, object : AsyncCallback {
            override fun onSuccess(s: String) {
                dismissLoading()

                val entity = try {
                    JSON.parseObject(s, LoginBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    return
                }
                val am = LinkedHashMap<String, String>()
                am["登录时间"] = DateUtils.getCurrentDate()
                JpushEvenntUtils.onLoginEvent(ctx, "微信登录", true, am)

                val resultBean = entity.result
                val accessToken = resultBean.accessToken
                val userId = resultBean.userId
                val resultTime = resultBean.expirationTimestamp
                MyApplication.app.token = "Bearer " + accessToken
                MyApplication.app.myUserId = userId
                MyApplication.app.saveUserData()

                SPUtils.put("timestamp", resultTime, "timestamp")

                startActivity<RoleActivity>()
                finish()
            }

            override fun onError(s: Array<String>, i: Int) {
                dismissLoading()
                if (i == 410) {
                    // Type 2 here and type 1 in aliPayLogin tell BindPhoneActivity which flow it
                    // came from.
                    startActivity<BindPhoneActivity>("type" to 2)
                    finish()
                } else {
                    val am = LinkedHashMap<String, String>()
                    am["登录时间"] = DateUtils.getCurrentDate()
                    am["错误码"] = i.toString()
                    JpushEvenntUtils.onLoginEvent(ctx, "微信登录", false, am)
                }
            }
        })

    }

    private fun initVideos() {}

    override fun onResume() {
        super.onResume()
    }

    /**
     * Unlike the other two flows, this one saves the expiry timestamp before saveUserData and has
     * no 410 branch. Every error is only reported as a failed login event.
     */
    private fun smsLogin(phone: String, code: String) {
        showLoading()
        val rId = MyApplication.app.unId
        var am = LinkedHashMap<String, String?>()
        am["registrationId"] = rId
        am["deviceId"] = MyApplication.app.deviceId_2 ?: ""
        am["phoneNumber"] = phone
        am["captcha"] = code
        GoRequest.postJson(this, "https://api.service.example/api/TokenAuth/PhoneNumberWithCaptchaLogin", am, object : AsyncCallback {
            override fun onSuccess(s: String) {
                dismissLoading()
                val entity = try {
                    JSON.parseObject(s, LoginBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    return
                }
                val am = LinkedHashMap<String, String>()
                am["登录时间"] = DateUtils.getCurrentDate()
                JpushEvenntUtils.onLoginEvent(ctx, "验证码登录", true, am)

                val resultBean = entity.result
                val accessToken = resultBean.accessToken
                val userId = resultBean.userId
                val resultTime = resultBean.expirationTimestamp

                MyApplication.app.token = "Bearer " + accessToken
                MyApplication.app.myUserId = userId

                SPUtils.put("timestamp", resultTime, "timestamp")
                MyApplication.app.saveUserData()
                startActivity<RoleActivity>()
                finish()
            }

            override fun onError(s: Array<String>, i: Int) {
                dismissLoading()
                val am = LinkedHashMap<String, String>()
                am["登录时间"] = DateUtils.getCurrentDate()
                am["错误码"] = i.toString()
                JpushEvenntUtils.onLoginEvent(ctx, "验证码登录", false, am)

            }
        })

    }



    private var time: TimeCount? = null
    private var dialog: DialogAuthCode? = null
    private var ivAuthCode: ImageView? = null
    private var editText: EditText? = null
    /**
     * Requests an SMS code with msgType 3. imageCode is left out of the body when empty, so the
     * first call sends only the phone and the type. A 420 reply opens the captcha dialog, whose
     * confirm button calls back here with the typed code.
     */
    private fun getSMSCode(imageCode: String = "", phone: String) {
        var am = LinkedHashMap<String, Any>()
        if (imageCode.isNotEmpty()) am["imageCode"] = imageCode
        am["phoneNumber"] = phone
        am["msgType"] = 3
        GoRequest.postJson(this, "https://api.service.example/api/services/app/MsgCode/GetMsgCode", am, object : AsyncCallback {
            override fun onSuccess(s: String) {
                etCode.moveFocus()
                // The countdown on tvGetCode begins only after the server confirms the send.
                time?.start()
                showShort("验证码已发送")
            }

            override fun onError(s: Array<String>, i: Int) {
                if (i == 420) {
                    showImageDialog(phone)
                } else {
                    showShort("验证码发送失败")
                }
            }
        })

    }

    /**
     * The dialog size is a fraction of the screen: on a 1080 by 1920 screen the height becomes
     * 1536 and the width 756.
     */
    private fun showImageDialog(phone: String) {
        dialog = DialogAuthCode(ctx)
        val window = dialog?.window
        val lp = window?.attributes
        lp?.height = (DensityUtil.getScreenHeight() * 0.8).toInt()
        lp?.width = (DensityUtil.getScreenWidth() * 0.7).toInt()
        window?.attributes = lp

        ivAuthCode = dialog?.ivAuthCode
        editText = dialog?.editText
        // Loads the captcha image for this phone number, and tapping the image loads it again so
        // the user can get a different one.
        ivAuthCode?.loadNoCache("https://api.service.example/api/ImageCode/GetImageCodeAsync?phoneNumber=$phone")
        ivAuthCode?.setOnClickListener { ivAuthCode?.loadNoCache("https://api.service.example/api/ImageCode/GetImageCodeAsync?phoneNumber=$phone") }

        dialog?.tvSure?.setOnClickListener {
            // The typed text is trimmed, so input made only of spaces counts as empty.
            var authCode = editText?.text.toString()
            authCode = authCode.trim()
            if (!TextUtils.isEmpty(authCode)) {
                // Retries the request with the captcha. A further 420 reply creates a new dialog,
                // which replaces the one held in the dialog field.
                getSMSCode(authCode, phone)
                dialog?.dismiss()
            } else {
                showShort("输入不能为空")
            }
        }

        dialog?.tvCancel?.setOnClickListener { dialog?.dismiss() }

        dialog?.show()
    }

    /**
     * updateDrawState sets only the theme colour and does not call super, so ClickableSpan's
     * default link colour and underline are not applied.
     */
    inner class Clickable : ClickableSpan() {
        override fun onClick(widget: View) {
            startActivity<ProtocolActivity>("name" to "用户服务协议")
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color(this@LogInActivity, R.color.bg_theme)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is cancelled together with the screen.
        time?.cancel()
        MyApplication.app.isLogInActivity = false
    }
    override fun onPause() {
        super.onPause()
        MyApplication.app.isLogInActivity = false

    }

    companion object {
        /**
         * Finishes every activity tracked by AppManager, then starts a new login screen from the
         * given context.
         */
        fun startLogIn(c: Context) {
            AppManager.getInstance().finishAll()
            Intent().setClass(c, LogInActivity::class.java).apply {
                c.startActivity(this)
            }
        }
    }

}
