/*
 * Tests the account security screen. It checks the phone and bind states after loading, and that
 * modify-phone is started for a result. It covers the WeChat and Alipay bind paths when neither
 * client nor provider is available, and unbinding a WeChat login made through the server. WeChat
 * binding reaches the screen as an EventWechatLogIn on the default EventBus; the test posts it
 * directly, and the stub refuses the exchange, so the state stays "未绑定".
 */
package com.lanbevel.bjser.ui.user

import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.activity.ModifyPhoneActivity
import com.lanbevel.bjser.entity.event.EventWechatLogIn
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SafetyCenterActivityTest {
    @Test
    fun showsThePhoneAndWhatIsBound() {
        val phone = TestSupport.signIn()
        val a = Robolectric.buildActivity(SafetyCenterActivity::class.java).setup().get()
        // This screen shows the phone in full; the wait on it marks the load as done.
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvPhone).text.toString() == phone }
        assertEquals("未绑定", a.findViewById<TextView>(R.id.tvWeChatBindState).text.toString())
        assertEquals("未绑定", a.findViewById<TextView>(R.id.tvAliPayBindState).text.toString())
        a.findViewById<View>(R.id.rlModifyPhone).performClick()
        assertEquals(ModifyPhoneActivity::class.java.name, shadowOf(a).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun bindingNeedsTheProvidersWhichAreNotThere() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(SafetyCenterActivity::class.java).setup().get()
        val weChat = a.findViewById<TextView>(R.id.tvWeChatBindState)
        TestSupport.waitFor { weChat.text.toString() == "未绑定" }
        a.findViewById<View>(R.id.rlBindWeChat).performClick()
        // With no WeChat client present, the tap toasts at once.
        assertEquals("请安装微信客户端", toast())
        // Posting the login event directly hands the screen a code without the client; the
        // server's refusal is then awaited.
        EventBus.getDefault().post(EventWechatLogIn("wx-code"))
        TestSupport.waitFor { toast() == "微信授权服务未接入" }
        assertEquals("未绑定", weChat.text.toString())
        a.findViewById<View>(R.id.rlBindAliPay).performClick()
        TestSupport.waitFor { toast() == "支付宝授权服务未接入" }
        assertEquals("未绑定", a.findViewById<TextView>(R.id.tvAliPayBindState).text.toString())
    }

    @Test
    fun aBoundWeChatIsUnboundAfterConfirming() {
        val phone = TestSupport.signIn()
        // An SMS code is requested and exchanged at the WeChat token endpoint, after which the
        // screen must read "已绑定".
        TestSupport.post("/api/services/app/MsgCode/GetMsgCode", mapOf("phoneNumber" to phone, "msgType" to 3))
        TestSupport.post("/api/TokenAuth/GenWxMpTokenAsync", mapOf("phoneNumber" to phone, "captcha" to TestSupport.server.smsCode(phone)))
        val a = Robolectric.buildActivity(SafetyCenterActivity::class.java).setup().get()
        val weChat = a.findViewById<TextView>(R.id.tvWeChatBindState)
        TestSupport.waitFor { weChat.text.toString() == "已绑定" }
        a.findViewById<View>(R.id.rlBindWeChat).performClick()
        // Unbinding asks for confirmation first; tv_sure in the latest dialog confirms it.
        clickInDialog(R.id.tv_sure)
        TestSupport.waitFor { weChat.text.toString() == "未绑定" }
        // The server record is read back, so the unbind must reach the server and not only the
        // text.
        assertEquals(false, serverUser(phone).getBooleanValue("wechatIsBind"))
    }
}
