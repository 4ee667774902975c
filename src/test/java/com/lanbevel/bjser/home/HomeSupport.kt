package com.lanbevel.bjser.home

import android.content.Intent
import android.os.Bundle
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.robolectric.Shadows.shadowOf

/**
 * The Intent WeChat sends back to the app's entry screen [entry] with its answer [resp]: the SDK's
 * own message channel, plus the token key the WeChat client adds.
 */
fun weChatAnswer(entry: Class<*>, resp: BaseResp): Intent {
    val app = MyApplication.app
    MMessageActV2.send(app, MMessageActV2.Args().apply {
        targetPkgName = app.packageName
        targetClassName = entry.name
        token = "com.tencent.mm.openapi.token"
        content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        bundle = Bundle().also { resp.toBundle(it) }
    })
    return shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
}

/** Another user's "Bearer" token, signed in as a second phone would be. */
fun otherUser(): String {
    val phone = TestSupport.newPhone()
    TestSupport.post("/api/services/app/MsgCode/GetMsgCode", mapOf("phoneNumber" to phone, "msgType" to 3))
    val r = TestSupport.post("/api/TokenAuth/PhoneNumberWithCaptchaLogin",
        mapOf("phoneNumber" to phone, "captcha" to TestSupport.server.smsCode(phone))).getJSONObject("result")
    return "Bearer " + r.getString("accessToken")
}
