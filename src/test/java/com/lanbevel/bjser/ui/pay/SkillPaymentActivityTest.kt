/*
 * Robolectric tests for the skill-fee payment screen, opened with a monthly fee of 30.0 for
 * ability 4. open waits until the plan grid's adapter is set. The first test checks that plan
 * prices are derived from the fee, that the first plan starts checked, that a click moves the
 * selection, and that paying leaves the order unpaid. The second test fakes a WeChat error answer.
 */
package com.lanbevel.bjser.ui.pay

import android.widget.GridView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.pay.SkillPaymentBean
import com.lanbevel.bjser.ui.publish_order.PublisherSteps
import com.lanbevel.bjser.ui.publish_order.PublisherSteps.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SkillPaymentActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /** As ReceivingAbilityActivity opens it for 家教辅导 (4), fee 30 a month. */
    private fun open(): SkillPaymentActivity {
        TestSupport.signIn()
        val a = PublisherSteps.open(SkillPaymentActivity::class.java, "serviceFee" to 30.0, "abilityId" to 4)
        TestSupport.waitFor { a.findViewById<GridView>(R.id.gvPay).adapter != null }
        return a
    }

    @Test
    fun thePlansArePricedFromTheFeeAndAPickedPlanIsLeftUnpaid() {
        val a = open()
        val grid = a.findViewById<GridView>(R.id.gvPay)
        fun checked() = (0 until grid.adapter.count).filter { (grid.adapter.getItem(it) as SkillPaymentBean.ResultBean).isChecked }
        // The monthly price drops with plan length: 1 month shows 30.0 a month, and 12 months
        // shows 24.0 a month.
        assertTrue(a.texts().containsAll(listOf("1个月", "30.0元/月", "12个月", "24.0元/月")))
        // Plan 2 costs 288.0, which is 12 × 24.0, so position 2 is the 12-month plan.
        assertEquals(288.0, (grid.adapter.getItem(2) as SkillPaymentBean.ResultBean).money, 0.001)
        assertEquals(listOf(0), checked())
        grid.performItemClick(null, 2, 2)
        assertEquals(listOf(2), checked())
        a.findViewById<TextView>(R.id.tvPay).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == PublisherSteps.UNPAID }
        assertFalse(a.isFinishing)
    }

    @Test
    fun weChatsAnswerReachesTheScreen() {
        val a = open()
        // Set by the test because no payment was handed to WeChat here.
        MyApplication.app.skillPayment = true // as the screen marks a WeChat payment it handed on
        // -1 must show the error toast and leave the screen open.
        PublisherSteps.weChatAnswers(-1)
        assertEquals("支付异常", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }
}
