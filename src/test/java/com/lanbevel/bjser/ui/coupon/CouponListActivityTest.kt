/*
 * Checks the tabs of the user's coupon list: unused, used and expired, each held by its own
 * fragment. A new user holds one unused coupon; after the fixture uses one coupon and expires the
 * rest, that coupon moves to the used tab. Each tab fills in only after its own load, so the tests
 * wait on each one.
 */
package com.lanbevel.bjser.ui.coupon

import android.support.v4.app.Fragment
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.fragment.ExpiredFragment
import com.lanbevel.bjser.server.DataFixtures
import com.lanbevel.bjser.fragment.UnusedFragment
import com.lanbevel.bjser.fragment.UsageRecordFragment
import com.lanbevel.bjser.ui.publish_order.PublisherSteps
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CouponListActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /**
     * Finds the single fragment of type F and returns its root view; the call fails if there are
     * none or several.
     */
    private inline fun <reified F : Fragment> CouponListActivity.page() = supportFragmentManager.fragments.filterIsInstance<F>().single().view!!

    /** As AccountActivity opens it (no extras): a new user has one unused coupon and none used or expired. */
    @Test
    fun theTabsListTheUsersCouponsByState() {
        TestSupport.signIn()
        val a = PublisherSteps.open(CouponListActivity::class.java)
        // Waits for the unused list to fill before reading every text on that page.
        TestSupport.waitFor { PublisherSteps.texts(a.page<UnusedFragment>().findViewById(R.id.rcvList)).isNotEmpty() }
        assertTrue(PublisherSteps.texts(a.page<UnusedFragment>()).containsAll(listOf("新人券", "满20减5")))
        // The expired and used tabs are both empty for a new user, so each shows its no-coupon
        // panel.
        TestSupport.waitFor { listOf(a.page<ExpiredFragment>(), a.page<UsageRecordFragment>()).all { it.findViewById<View>(R.id.llNoCoupon).visibility == View.VISIBLE } }
    }

    @Test
    fun aCouponPaidWithMovesToTheUsedTab() {
        // signIn returns the user the fixture needs to spend and expire that user's coupons on the
        // server.
        DataFixtures.useOneAndExpireTheRest(TestSupport.server, TestSupport.signIn())
        val a = PublisherSteps.open(CouponListActivity::class.java)
        TestSupport.waitFor { PublisherSteps.texts(a.page<UsageRecordFragment>().findViewById(R.id.rcvList)).contains("满20减5") }
        // With its only coupon used, the unused tab falls back to its no-coupon panel.
        TestSupport.waitFor { a.page<UnusedFragment>().findViewById<View>(R.id.llNoCoupon).visibility == View.VISIBLE }
    }
}
