package com.lanbevel.bjser.wxapi

import android.content.Intent
import android.os.Bundle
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
