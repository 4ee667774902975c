/*
 * Opens the coupon list screen for a freshly signed-in account and checks which of three tab
 * fragments each coupon lands in. It also checks the row text, the expandable details, paging, and
 * that reused rows reset. DataFixtures adds, uses or expires coupons on the server for the
 * account's number before open() builds the activity. The helpers find each tab's root view by
 * fragment class, that tab's list, its item count and whether its empty hint shows.
 */
package com.lanbevel.bjser.fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.server.DataFixtures
import com.lanbevel.bjser.ui.coupon.CouponListActivity
import com.lanbevel.bjser.ui.user.pull
import com.lanbevel.bjser.ui.user.row
import com.lanbevel.bjser.ui.user.textOf
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** fragment/UnusedFragment, UsageRecordFragment, ExpiredFragment: the user's coupons loaded into the tabs of 我的优惠券. */
@RunWith(RobolectricTestRunner::class)
class CouponFragmentsTest {
    private val server = TestSupport.startServer()
    private lateinit var phone: String

    @Before
    fun signIn() {
        phone = TestSupport.signIn()
    }

    private fun open() = Robolectric.buildActivity(CouponListActivity::class.java).setup().get()
    /**
     * Takes the first fragment of that class; view!! throws if its view does not exist yet.
     */
    private fun CouponListActivity.tab(type: Class<out Fragment>): View = supportFragmentManager.fragments.first { type.isInstance(it) }.view!!
    private fun View.list() = findViewById<RecyclerView>(R.id.rcvList)
    /**
     * -1 marks that no adapter is set yet, as distinct from an empty list.
     */
    private fun View.count() = list().adapter?.itemCount ?: -1
    private fun View.empty() = findViewById<View>(R.id.llNoCoupon).visibility == View.VISIBLE

    @Test
    fun aNewUsersCouponIsUnusedAndItsDetailsOpenOnTheArrow() {
        val a = open()
        val unused = a.tab(UnusedFragment::class.java)
        // No coupon is seeded here, so the test relies on a new account starting with exactly one
        // unused coupon.
        TestSupport.waitFor { unused.count() == 1 && a.tab(UsageRecordFragment::class.java).empty() && a.tab(ExpiredFragment::class.java).empty() }
        val row = unused.list().row(0)
        assertEquals("新人券", row.textOf(R.id.tvCouponName))
        assertEquals("满20减5", row.textOf(R.id.tvCouponType))
        // Details stay hidden until the ivSwitch arrow is tapped.
        assertEquals(View.GONE, row.findViewById<View>(R.id.tvDetails).visibility)
        row.findViewById<View>(R.id.ivSwitch).performClick()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tvDetails).visibility)
        assertEquals("任意技能的任务可用", row.textOf(R.id.tvDetails))
        // The used stamp is hidden on an unused coupon.
        assertEquals(View.GONE, row.findViewById<View>(R.id.ivUsed).visibility)
    }

    @Test
    fun usedAndExpiredCouponsGoToTheirOwnTabsWithTheStamp() {
        // The two seeded coupons plus the new account's one make three. Using one and expiring the
        // rest leaves 1 used, 2 expired and none unused.
        DataFixtures.coupon(server, phone)
        DataFixtures.coupon(server, phone)
        DataFixtures.useOneAndExpireTheRest(server, phone)
        val a = open()
        val used = a.tab(UsageRecordFragment::class.java)
        val expired = a.tab(ExpiredFragment::class.java)
        TestSupport.waitFor { used.count() == 1 && expired.count() == 2 && a.tab(UnusedFragment::class.java).empty() }
        // The used row and the second expired row both show the stamp.
        for (row in listOf(used.list().row(0), expired.list().row(1))) {
            assertEquals("新人券", row.textOf(R.id.tvCouponName))
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivUsed).visibility)
        }
    }

    @Test
    fun pullingUpAppendsTheNextPageAndPullingDownReloadsTheFirst() {
        // 21 seeded plus the new account's coupon make 22: the first page shows 20, and pulling up
        // should add the remaining 2.
        repeat(21) { DataFixtures.coupon(server, phone) }
        val a = open()
        val unused = a.tab(UnusedFragment::class.java)
        val refresh = unused.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        TestSupport.waitFor { unused.count() == 20 }
        refresh.pull(up = true)
        // 22 means the next page was appended to the first, not swapped in for it.
        TestSupport.waitFor { unused.count() == 22 && !refresh.isLoading }
        // After every coupon is used or expired, pulling down reloads the first page and replaces
        // the list, so the count drops to 0.
        DataFixtures.useOneAndExpireTheRest(server, phone)
        refresh.pull(up = false)
        TestSupport.waitFor { unused.count() == 0 && !refresh.isRefreshing }
    }

    @Test
    fun aRowReusedForAnotherCouponStartsClosed() {
        DataFixtures.coupon(server, phone)
        val unused = open().tab(UnusedFragment::class.java)
        TestSupport.waitFor { unused.count() == 2 }
        // The cast lets the test create and bind holders at chosen positions itself.
        @Suppress("UNCHECKED_CAST") val adapter = unused.list().adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A standalone holder is bound to coupon 0, opened with the arrow, then rebound to coupon
        // 1.
        val holder = adapter.createViewHolder(unused.list(), 0).also { adapter.bindViewHolder(it, 0) }
        holder.itemView.findViewById<View>(R.id.ivSwitch).performClick()
        adapter.bindViewHolder(holder, 1)
        // The open state does not carry over when a holder is bound to another coupon.
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.tvDetails).visibility)
    }
}
