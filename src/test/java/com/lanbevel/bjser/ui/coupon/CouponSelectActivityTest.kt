/*
 * Checks the coupon picker opened from order payment. open creates a task order for a given
 * amount, asks the server for that order's coupons and hands them to the screen as a
 * TaskOrderCouponBean. The amount decides which tab holds the user's one coupon: with 100 it is
 * usable, and with 10 it is not. Picking a usable coupon finishes the screen with that coupon in
 * the result; a row in the unavailable tab does nothing.
 */
package com.lanbevel.bjser.ui.coupon

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.taskpublish.TaskOrderCouponBean
import com.lanbevel.bjser.fragment.pay.AvailableFragment
import com.lanbevel.bjser.fragment.pay.UnavailableFragment
import com.lanbevel.bjser.ui.publish_order.PublisherSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CouponSelectActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /** As TaskOrderPayActivity opens it: "bean" = the order's coupons as the server lists them. */
    private fun open(money: Double): CouponSelectActivity {
        // Only the task order's id is needed here.
        val (id, _) = PublisherSteps.task(3, money)
        val json = TestSupport.post("/api/CouponPay/GetUserConpons?taskOrderId=$id", emptyMap<String, Any>(), MyApplication.app.token)
        // Round-trips the raw JSON through fastjson into the bean type that the screen reads.
        return PublisherSteps.open(CouponSelectActivity::class.java, "bean" to JSON.parseObject(json.toJSONString(), TaskOrderCouponBean::class.java))
    }

    /**
     * The text of each tab in order; the tab titles carry the count of coupons in each tab.
     */
    private fun CouponSelectActivity.tabs() = findViewById<TabLayout>(R.id.tabLayout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }
    private inline fun <reified F : Fragment> CouponSelectActivity.page() = supportFragmentManager.fragments.filterIsInstance<F>().single().view!!

    @Test
    fun pickingAUsableCouponReturnsItToThePaymentScreen() {
        val a = open(100.0)
        // With 100 the coupon is usable: one under the first tab and none under the second.
        assertEquals(listOf("可用(1)", "不可用(0)"), a.tabs())
        assertEquals(View.VISIBLE, a.page<UnavailableFragment>().findViewById<View>(R.id.llNoCoupon).visibility)
        PublisherSteps.clickRow(a.page<AvailableFragment>().findViewById<RecyclerView>(R.id.rcvList), 0)
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("满20减5", shadowOf(a).resultIntent.getStringExtra("kindName"))
        // The coupon id comes from the server, so only its being positive is checked.
        assertTrue(shadowOf(a).resultIntent.getIntExtra("couponId", 0) > 0)
    }

    @Test
    fun aCouponTheOrderIsTooSmallForIsShownButCannotBePicked() {
        val a = open(10.0)
        // With 10 the same coupon moves to the unavailable tab.
        assertEquals(listOf("可用(0)", "不可用(1)"), a.tabs())
        assertEquals(View.VISIBLE, a.page<AvailableFragment>().findViewById<View>(R.id.llNoCoupon).visibility)
        val list = a.page<UnavailableFragment>().findViewById<RecyclerView>(R.id.rcvList)
        assertTrue(PublisherSteps.texts(list).contains("满20减5"))
        PublisherSteps.clickRow(list, 0)
        // A row in the unavailable tab does not close the screen.
        assertFalse(a.isFinishing)
    }
}
