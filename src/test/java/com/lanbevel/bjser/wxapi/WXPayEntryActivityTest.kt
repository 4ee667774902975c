/*
 * Sets the application's payment flags, delivers a WeChat PayResp to WXPayEntryActivity, and
 * checks which payment event it posts, the error code it carries, and that the flags are cleared
 * afterwards.
 */
package com.lanbevel.bjser.wxapi

import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.event.EventIntegrityPay
import com.lanbevel.bjser.entity.event.EventTaskPay
import com.lanbevel.bjser.receiver.Events
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** WeChat's payment answer: the event of the payment screen that asked. */
@RunWith(RobolectricTestRunner::class)
class WXPayEntryActivityTest {
    private val app get() = MyApplication.app

    /**
     * The prepay id is fixed and only errCode varies; the activity is only created, so whatever it
     * posts comes from its create step.
     */
    private fun pay(errCode: Int): Pair<List<Any>, Boolean> = Events().use { events ->
        val resp = PayResp().also { it.errCode = errCode; it.prepayId = "wx-prepay-1" }
        val a = Robolectric.buildActivity(WXPayEntryActivity::class.java, weChatAnswer(WXPayEntryActivity::class.java, resp)).create().get()
        events.got.toList() to a.isFinishing
    }

    @Test
    fun taskPaymentAnswerReachesTheTaskPayScreen() {
        app.taskPay = true
        val (events, finishing) = pay(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, (events.single() as EventTaskPay).errCode)
        assertFalse(app.isTaskPay)
        assertTrue(finishing)
    }

    @Test
    fun onlyTheFirstFlagGetsTheAnswerAndAllAreCleared() {
        app.skillPayment = true
        app.integrityPay = true
        app.isRechargePay = true
        // With the skill, integrity and recharge flags all set, exactly one event is posted and it
        // is EventIntegrityPay, so integrity wins over the other two, yet all three flags end up
        // false.
        val (events, _) = pay(BaseResp.ErrCode.ERR_OK)
        assertEquals(BaseResp.ErrCode.ERR_OK, (events.single() as EventIntegrityPay).errCode)
        assertFalse(app.isIntegrityPay || app.isRechargePay || app.isSkillPayment)
    }
}
