/*
 * Activity that receives WeChat payment results and routes each one to whichever payment flow in
 * the app is waiting for it. The flow is chosen by flags on the application object, set elsewhere
 * before payment starts; onResp posts the matching event with the raw error code, clears every
 * flag and closes. Responses of any other type are ignored and leave the activity open.
 */
package com.lanbevel.bjser.wxapi

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.event.EventCardPacketPay
import com.lanbevel.bjser.entity.event.EventIntegrityPay
import com.lanbevel.bjser.entity.event.EventRechargePay
import com.lanbevel.bjser.entity.event.EventRewardPay
import com.lanbevel.bjser.entity.event.EventSkillPayment
import com.lanbevel.bjser.entity.event.EventTaskPay
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付回调
 */
class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler{


    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api?.handleIntent(intent, this);
    }

    // 微信发送的请求将回调到onReq方法
    override fun onReq(req: BaseReq?) {}

    //发送到微信请求的响应结果
    override fun onResp(resp: BaseResp?) {
        val result = resp?.errCode ?: 0
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The first flag that is true wins, so if several are set only the earliest in this
            // list is notified; with none set nothing is posted.
            when {
                MyApplication.app.isIntegrityPay -> EventBus.getDefault().post(EventIntegrityPay(result))
                MyApplication.app.isTaskPay -> EventBus.getDefault().post(EventTaskPay(result))
                MyApplication.app.isRechargePay -> EventBus.getDefault().post(EventRechargePay(result))
                MyApplication.app.isRewardPay -> EventBus.getDefault().post(EventRewardPay(result))
                MyApplication.app.isCardPacket -> EventBus.getDefault().post(EventCardPacketPay(result))
				MyApplication.app.isSkillPayment -> EventBus.getDefault().post(EventSkillPayment(result))
            }

            // Flags are cleared after every payment response, even when no branch matched, so a
            // later payment is not routed by a stale flag.
            MyApplication.app.isIntegrityPay = false
            MyApplication.app.isTaskPay = false
            MyApplication.app.isRechargePay = false
            MyApplication.app.isRewardPay = false
            MyApplication.app.isCardPacket = false
			MyApplication.app.isSkillPayment = false
            finish()
        }
    }
}
