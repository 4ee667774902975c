/*
 * Robolectric tests for the task-order payment screen, opened as the task detail screen does with
 * the order detail, its id and its task order id. PublisherSteps.task creates an order in a given
 * state and at a given price. open waits until both the coupon text and the card list are filled.
 * The tests cover a WeChat payment that fails, a coupon picked in the selection screen that is
 * then used and recorded, a discounted member card with no balance, and an order too cheap for any
 * coupon.
 */
package com.lanbevel.bjser.ui.pay

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.taskpublish.TaskOrderCouponBean
import com.lanbevel.bjser.fragment.UsageRecordFragment
import com.lanbevel.bjser.server.ProviderNotices
import com.lanbevel.bjser.ui.coupon.CouponListActivity
import com.lanbevel.bjser.ui.coupon.CouponSelectActivity
import com.lanbevel.bjser.ui.publish_order.PublisherSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaskOrderPayActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /** As TaskDetailActivity opens it: "result", "id", "taskOrderId". */
    private fun open(id: Int): TaskOrderPayActivity {
        // All three extras are passed; id and taskOrderId carry the same value here.
        val a = PublisherSteps.open(TaskOrderPayActivity::class.java, "result" to PublisherSteps.detail(id), "id" to id, "taskOrderId" to id)
        // Waits on both views because the checks below read the coupon text and the card list.
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvCoupon).text.isNotEmpty() && a.findViewById<RecyclerView>(R.id.rcvCardPacket).adapter != null }
        return a
    }

    private fun TaskOrderPayActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun payingByWeChatIsLeftUnpaidAndWeChatsAnswerReachesTheScreen() {
        // Creates an order in state 3 priced 100.0; state 3 must survive the failed answer below.
        val (id, _) = PublisherSteps.task(3, 100.0)
        val a = open(id)
        assertEquals(PublisherSteps.detail(id).orderNumber, a.text(R.id.tvOrderId))
        assertEquals("¥100.0", a.text(R.id.tvShouldPay))
        // At 100.0 the new user's one coupon is usable.
        assertEquals("1张可用", a.text(R.id.tvAvailableCoupon)) // the new user's 满20减5
        a.findViewById<View>(R.id.tvPay).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == PublisherSteps.UNPAID }
        assertTrue(MyApplication.app.isTaskPay)
        // WeChat answers failed: the screen says so and stays, the order stays unpaid
        PublisherSteps.weChatAnswers(-1)
        assertEquals("支付异常", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        // The state is still 3, so nothing was paid.
        assertEquals(3, PublisherSteps.state(id))
    }

    @Test
    fun aCouponChosenInThePickerIsWhatThePaymentUses() {
        val (id, _) = PublisherSteps.task(3, 100.0)
        val a = open(id)
        a.findViewById<View>(R.id.tvCoupon).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(CouponSelectActivity::class.java.name, pick.intent.component!!.className)
        // Reads back the coupon list handed to the picker, so the faked result carries a real
        // coupon id.
        val bean = pick.intent.getSerializableExtra("bean") as TaskOrderCouponBean
        val coupon = bean.result.canUseCoupons[0]
        // Stands in for the picker's answer: RESULT_OK with couponId and kindName extras.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putExtra("couponId", coupon.id).putExtra("kindName", coupon.kindName))
        assertEquals("满20减5", a.text(R.id.tvCoupon))
        // Only the leading ¥0 and the space after it are checked.
        assertTrue(a.text(R.id.tvShouldPay).startsWith("¥0 "))
        a.findViewById<View>(R.id.tvPay).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == PublisherSteps.UNPAID }
        // The flag stays false because the coupon payment did not go through WeChat.
        assertFalse(MyApplication.app.isTaskPay) // the coupon path, not WeChat
        assertFalse(a.isFinishing)
        // Sends the provider's paid notice for this order with the coupon as pay type.
        ProviderNotices.taskPaid(TestSupport.server, id, "优惠券") // the provider's paid notice: the coupon is used
        val coupons = PublisherSteps.open(CouponListActivity::class.java)
        // The usage record is read from the single UsageRecordFragment in the coupon list screen.
        // The wait ends once its texts include the coupon's name.
        TestSupport.waitFor { PublisherSteps.texts(coupons.supportFragmentManager.fragments.filterIsInstance<UsageRecordFragment>().single().view!!).contains("满20减5") }
    }

    @Test
    fun aMemberCardShowsItsDiscountAndAnEmptyCardIsRefused() {
        val (id, _) = PublisherSteps.task(3, 100.0)
        // The card from ApplyCard with kind 1 is the one that open then lists at row 0.
        PublisherSteps.call("CardBag/ApplyCard", mapOf("kindId" to 1)) // 家政会员卡, 9折, balance 0
        val a = open(id)
        PublisherSteps.clickRow(a.findViewById(R.id.rcvCardPacket), 0)
        // ¥90.0 is 100.0 at the card's 9折, shown before the original ¥100.0.
        assertEquals("¥90.0 ¥100.0", a.text(R.id.tvShouldPay))
        a.findViewById<View>(R.id.tvPay).performClick()
        // The toast is read without waiting, and the order then stays at state 3.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        assertEquals(3, PublisherSteps.state(id))
    }

    @Test
    fun anOrderWithoutUsableCouponsHidesTheCouponRow() {
        val (id, _) = PublisherSteps.task(3, 10.0) // below the coupon's 20 minimum
        val a = open(id)
        // With no usable coupon, the whole coupon row is hidden rather than left empty.
        assertEquals("0张可用", a.text(R.id.tvAvailableCoupon))
        assertEquals(View.GONE, a.findViewById<View>(R.id.llCoupon).visibility)
    }
}
