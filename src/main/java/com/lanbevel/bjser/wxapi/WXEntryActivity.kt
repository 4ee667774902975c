/*
 * Activity that WeChat opens to return the result of a request made from this app; it hands the
 * incoming intent to the WeChat API, which calls back onResp. onResp turns the result into an
 * EventWechatLogIn posted on the default EventBus, carrying either an error name or the login
 * code, and then closes the activity.
 */
package com.lanbevel.bjser.wxapi

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.lanbevel.bjser.entity.event.EventWechatLogIn
import com.lanbevel.bjser.utils.L
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信登录跳转本应用
 */
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    //微信事件接收
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //接收微信的信息
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api?.handleIntent(intent, this)
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    override fun onReq(baseReq: BaseReq?) {}

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     */
    override fun onResp(baseResp: BaseResp?) {
        L.e("微信",baseResp?.errCode.toString())
        // A null response or any other error code matches no branch, so no event is posted, though
        // the activity still finishes.
        when(baseResp?.errCode){
            BaseResp.ErrCode.ERR_AUTH_DENIED -> EventBus.getDefault().post(EventWechatLogIn("ERR_AUTH_DENIED"))
            BaseResp.ErrCode.ERR_USER_CANCEL -> EventBus.getDefault().post(EventWechatLogIn("ERR_USER_CANCEL"))
            BaseResp.ErrCode.ERR_COMM -> EventBus.getDefault().post(EventWechatLogIn("ERR_COMM"))
            BaseResp.ErrCode.ERR_OK -> {
                when(baseResp.type){
                    RETURN_MSG_TYPE_LOGIN -> {
                        // Type 1 responses are cast to SendAuth.Resp, so a login reply is assumed
                        // to carry that class.
                        val code = (baseResp as SendAuth.Resp).code
                        //返回code，再次请求AC，即可拿到用户信息
                        EventBus.getDefault().post(EventWechatLogIn(code))
                    }
                    RETURN_MSG_TYPE_SHARE -> {
                        L.e("微信","分享")

                    }
                    else -> L.e("微信",baseResp.type.toString())
                }
            }
        }
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // A reused instance receives later results here, so the new intent is stored and handled
        // just as in onCreate.
        api?.handleIntent(intent, this);
    }
    companion object {
        private const val RETURN_MSG_TYPE_LOGIN = 1 //登录
        private const val RETURN_MSG_TYPE_SHARE = 2 //分享
    }


}
