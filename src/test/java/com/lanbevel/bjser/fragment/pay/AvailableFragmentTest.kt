/*
 * Builds a TaskOrderCouponBean from JSON, passes it as the "bean" extra to CouponSelectActivity,
 * and checks the usable and unusable tabs. coupon() makes one coupon's JSON, and open() places
 * comma-joined coupons into canUseCoupons and unUseCoupons. Tapping a usable row returns RESULT_OK
 * with its id and kind and finishes the screen; tapping an unusable row does neither.
 */
package com.lanbevel.bjser.fragment.pay

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.taskpublish.TaskOrderCouponBean
import com.lanbevel.bjser.ui.coupon.CouponSelectActivity
import com.lanbevel.bjser.ui.user.row
import com.lanbevel.bjser.ui.user.textOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * fragment/pay/AvailableFragment and UnavailableFragment: an order's coupons, as TaskOrderPayActivity hands
 * them ("bean", the order's coupon answer) to 选择优惠券.
 */
@RunWith(RobolectricTestRunner::class)
class AvailableFragmentTest {
    /**
     * Only id and kindName vary; the other fields are the same for every coupon.
     */
    private fun coupon(kind: String, id: Int) =
        """{"id":$id,"typeName":"新人券","kindName":"$kind","formatValidTime":"2024.01.01-2024.01.31","describe":"任意技能的任务可用"}"""

    /**
     * can and cannot are comma-joined coupon objects placed inside the arrays; an empty string
     * gives an empty array.
     */
    private fun open(can: String, cannot: String): CouponSelectActivity {
        val bean = JSON.parseObject("""{"success":true,"result":{"canUseCoupons":[$can],"unUseCoupons":[$cannot]}}""", TaskOrderCouponBean::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), CouponSelectActivity::class.java).putExtra("bean", bean)
        // Idling the main looper finishes the queued fragment work, so tab() finds the views.
        return Robolectric.buildActivity(CouponSelectActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun CouponSelectActivity.tab(type: Class<out Fragment>): View = supportFragmentManager.fragments.first { type.isInstance(it) }.view!!

    @Test
    fun tappingAUsableCouponHandsItsIdAndKindBack() {
        val a = open(coupon("满20减5", 31) + "," + coupon("满50减10", 32), coupon("满100减20", 0))
        // Row 1 is the second usable coupon, id 32.
        a.tab(AvailableFragment::class.java).findViewById<RecyclerView>(R.id.rcvList).row(1).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // The expected 32 differs from the getIntExtra default of 0, so a missing extra would
        // fail.
        assertEquals(32, shadowOf(a).resultIntent.getIntExtra("couponId", 0))
        assertEquals("满50减10", shadowOf(a).resultIntent.getStringExtra("kindName"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun unusableCouponsCannotBePickedAndAnEmptyKindShowsTheHint() {
        // With no usable coupons, the available tab shows its empty hint, while the unusable tab,
        // holding one row, hides its own.
        val a = open("", coupon("满100减20", 0))
        val unusable = a.tab(UnavailableFragment::class.java)
        val row = unusable.findViewById<RecyclerView>(R.id.rcvList).row(0)
        assertEquals("满100减20", row.textOf(R.id.tvCouponType))
        row.performClick()
        // Tapping an unusable row leaves the screen open.
        assertFalse(a.isFinishing)
        assertEquals(View.VISIBLE, a.tab(AvailableFragment::class.java).findViewById<View>(R.id.llNoCoupon).visibility)
        assertEquals(View.GONE, unusable.findViewById<View>(R.id.llNoCoupon).visibility)
    }
}
