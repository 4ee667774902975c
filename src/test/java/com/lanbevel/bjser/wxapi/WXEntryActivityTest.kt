/*
 * Builds WeChat's sign-in response as the intent the SDK would deliver, creates WXEntryActivity
 * with it, and checks the EventWechatLogIn events it posts and that the activity finishes itself.
 */
package com.lanbevel.bjser.wxapi

import com.lanbevel.bjser.entity.event.EventWechatLogIn
import com.lanbevel.bjser.receiver.Events
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** WeChat's sign-in answer. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    /**
     * The copy of events.got is taken inside use, before the collector is closed, so the returned
     * list keeps only what creating this one activity produced.
     */
    private fun answer(errCode: Int, code: String? = null): Pair<List<Any>, Boolean> = Events().use { events ->
        val resp = SendAuth.Resp().also { it.errCode = errCode; it.code = code; it.state = "1" }
        val a = Robolectric.buildActivity(WXEntryActivity::class.java, weChatAnswer(WXEntryActivity::class.java, resp)).create().get()
        events.got.toList() to a.isFinishing
    }

    @Test
    fun grantedSignInPostsTheCode() {
        val (events, finishing) = answer(BaseResp.ErrCode.ERR_OK, "auth-code-1")
        assertEquals(listOf("auth-code-1"), events.map { (it as EventWechatLogIn).code })
        assertTrue(finishing)
    }

    @Test
    fun refusedSignInPostsWhy() {
        // For each refusal the posted event carries the error constant's name in its code field
        // instead of an auth code.
        for ((errCode, why) in listOf(BaseResp.ErrCode.ERR_USER_CANCEL to "ERR_USER_CANCEL",
                BaseResp.ErrCode.ERR_AUTH_DENIED to "ERR_AUTH_DENIED", BaseResp.ErrCode.ERR_COMM to "ERR_COMM")) {
            val (events, finishing) = answer(errCode)
            assertEquals(listOf(why), events.map { (it as EventWechatLogIn).code })
            assertTrue(finishing)
        }
    }
}
