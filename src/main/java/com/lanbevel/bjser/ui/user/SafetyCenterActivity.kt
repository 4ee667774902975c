/*
 * Shows the account security screen: every resume fetches the phone number and the WeChat and
 * Alipay bind states, and the user can change the phone or bind and unbind either account. The
 * bind-state labels are the only record of state, and onClick reads them back to choose between
 * binding and unbinding. Alipay binding runs getAliPayAuth, then aliPayRequest, then bindAliPay.
 * WeChat binding sends an auth request through the app's WeChat API; the result arrives later as
 * an EventWechatLogIn event in getData, which posts the code to the server.
 */
package com.lanbevel.bjser.ui.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.AuthTask
import com.lanbevel.bjser.R
import com.lanbevel.bjser.activity.ModifyPhoneActivity
import com.lanbevel.bjser.alipay.AuthResult
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.event.EventWechatLogIn
import com.lanbevel.bjser.ext.isEquals
import com.lanbevel.bjser.ext.launchOnUI
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.DateUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomImageView
import com.lanbevel.bjser.widget.SureOrCancelDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class SafetyCenterActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_safety_center
    }

    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "账号与安全"
        // getData below is an EventBus subscriber, so the activity's event-bus flag is switched on
        // here.
        needEventBus = true
    }

    override fun onResume() {
        super.onResume()
        // Refetching on each resume makes the screen show changes made in ModifyPhoneActivity or
        // the WeChat app once the user comes back.
        getSafetyInfo()
    }

    private fun getSafetyInfo() {
        GoRequest.get(
            this,
            "https://api.service.example/api/services/app/User/GetAccountSecurityInfo",
            null,
            object : AsyncCallback {
                override fun onSuccess(json: String) {
                    // org.json's getJSONObject, getString and getBoolean throw if "result" or any
                    // of the three fields is missing or has the wrong type.
                    val resultObject = JSONObject(json).getJSONObject("result")
                    val mobile = resultObject.getString("phoneNumber")
                    val aliPayIsLinked = resultObject.getBoolean("alipayIsBind")
                    val wxIsLinked = resultObject.getBoolean("wechatIsBind")

                    findViewById<TextView>(R.id.tvPhone).text = mobile
                    // These exact texts, "已绑定" and "未绑定", are what onClick compares against, so
                    // changing them here means changing them there too.
                    findViewById<TextView>(R.id.tvWeChatBindState).text =
                        if (wxIsLinked) "已绑定" else "未绑定"
                    findViewById<TextView>(R.id.tvAliPayBindState).text =
                        if (aliPayIsLinked) "已绑定" else "未绑定"
                }

                override fun onError(errors: Array<String>, code: Int) {
                    dismissLoading()
                }
            }
        )
    }

    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlModifyPhone).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlBindWeChat).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlBindAliPay).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {

            R.id.ivBack -> finish()
            R.id.rlModifyPhone -> {
                startActivityForResult(
                    Intent(this, ModifyPhoneActivity::class.java),
                    REQUEST_CODE_MODIFY_PHONE
                )
            }
            R.id.rlBindWeChat -> {
                val wxBindState = findViewById<TextView>(R.id.tvWeChatBindState).text
                // Any label text other than "未绑定" is treated as bound; for example, a label
                // reading "已绑定" leads to unBind(1).
                if (wxBindState.isEquals("未绑定")) {
                    bindWeChat()
                } else {
                    unBind(1)
                }
            }
            R.id.rlBindAliPay -> {
                val aliBindState = findViewById<TextView>(R.id.tvAliPayBindState).text
                if (aliBindState.isEquals("未绑定"))
                    getAliPayAuth()
                else {
                    unBind(2)
                }
            }
        }
    }

    /**
     * 1 微信
     * 2 支付宝
     */
    private fun unBind(type: Int) {
        // The type picks both the endpoint and the prompt: 1 is WeChat and 2 is Alipay, so
        // unBind(2) shows "您要解绑支付宝吗？".
        val url = when (type) {
            1 -> "https://api.service.example/api/services/app/User/UnBindWechat"
            2 -> "https://api.service.example/api/services/app/User/UnBindAlipay"
            else -> ""
        }
        val name = when (type) {
            1 -> "微信吗？"
            2 -> "支付宝吗？"
            else -> ""
        }
        val dialog = SureOrCancelDialog(ctx)
        dialog.setContent("您要解绑$name")
        dialog.tvCancel.setOnClickListener { dialog.dismiss() }
        // The unbind request is sent only after confirmation, and the dialog closes right after
        // posting, without waiting for the reply.
        dialog.tvSure.setOnClickListener {
            GoRequest.post(this, url, null, object : AsyncCallback {
                override fun onSuccess(json: String) {
                    dismissLoading()
                    // On success the label is flipped locally instead of refetched, so the next
                    // tap on the row starts the bind flow.
                    when (type) {
                        1 -> {
                            findViewById<TextView>(R.id.tvWeChatBindState).text = "未绑定"
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tvAliPayBindState).text =
                                "未绑定"
                        }
                    }
                }

                override fun onError(errors: Array<String>, code: Int) {
                    dismissLoading()
                }
            })
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun getAliPayAuth() {
        // This loading indicator stays up through the SDK authorization, until bindAliPay finishes
        // or the failure branch in aliPayRequest dismisses it.
        showLoading()
        GoRequest.get(
            this,
            "https://api.service.example/api/TokenAuth/GetAliUserAuth",
            null,
            object : AsyncCallback {
                override fun onSuccess(json: String) {
                    // The "result" string is passed unchanged to the Alipay SDK as the auth info.
                    val authInfo = JSONObject(json).getString("result")
                    aliPayRequest(authInfo)
                }

                override fun onError(errors: Array<String>, code: Int) {
                    dismissLoading()
                }
            }
        )
    }

    private fun aliPayRequest(authInfo: String) {
        launchOnUI {
            // 阿里支付接口，在IO线程中同步调用授权
            val authResult = async(Dispatchers.IO) {
                val result = AuthTask(mActivity).authV2(authInfo, true)
                AuthResult(result, true)
            }.await()
            val resultCode = authResult.resultCode
            val resultStatus = authResult.resultStatus
            // Binding goes ahead only when both the status and the code match; otherwise the toast
            // follows the status, so "6001" shows "取消授权" and an unlisted status shows "授权失败".
            if (resultStatus.isEquals("9000") && resultCode.isEquals("200")) {
                val authCode = authResult.authCode
                bindAliPay(authCode)
            } else {
                dismissLoading()
                // 状态码
                when (resultStatus) {
                    "4000" -> showShort("系统异常")
                    "6001" -> showShort("取消授权")
                    "6002" -> showShort("网络异常")
                    else -> showShort("授权失败")
                }
            }
        }
    }

    internal fun bindAliPay(authCode: String?) {
        // The auth code from the SDK result is sent to the server as the "code" query parameter.
        val request = "https://api.service.example/api/services/app/User/BindAlipay?code=" + authCode
        GoRequest.post(this, request, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                findViewById<TextView>(R.id.tvAliPayBindState).text = "已绑定"
            }

            override fun onError(errors: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    private fun bindWeChat() {
        // Without the WeChat client, only a toast is shown and no loading is started, so nothing
        // is left to dismiss.
        val isWXAppInstalled = MyApplication.app.api.isWXAppInstalled
        if (isWXAppInstalled) {
            showLoading()
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The request asks for the "snsapi_userinfo" scope and uses a timestamp from DateUtils
            // as its state value.
            req.state = DateUtils.getTimestamp()
            // The reply comes back asynchronously outside this activity and reaches getData as an
            // EventWechatLogIn event carrying the code.
            MyApplication.app.api.sendReq(req)
        } else {
            showShort("请安装微信客户端")
        }
    }

    /**
     * MAIN thread mode lets the callback update the label directly; it also dismisses the loading
     * started in bindWeChat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getData(data: EventWechatLogIn) {
        val request = "https://api.service.example/api/services/app/User/BindWechat?code=" + data.code
        GoRequest.post(this, request, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                findViewById<TextView>(R.id.tvWeChatBindState).text = "已绑定"
            }

            override fun onError(errors: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    companion object {
        /**
         * Request code for the phone-change screen; the new number is picked up by the onResume
         * refetch.
         */
        const val REQUEST_CODE_MODIFY_PHONE = 1//修改手机号
    }

}
