/*
 * Robolectric tests for the followed-users screen. The first test follows two new users and checks
 * that the first row opens its user's info. It then unfollows both through the row's follow icon
 * until the empty view shows, checking the server's count after each step. The second test checks
 * the empty view for a user who follows no one. The third makes an unfollow fail by pointing the
 * app at a port where nothing listens, restarts the server, unfollows, follows again on the server
 * only, and refreshes until the row returns and the empty view hides.
 */
package com.lanbevel.bjser.ui.publish_order

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.ui.user.SharerInfoActivity
import com.lanbevel.bjser.ui.user.pull
import org.junit.After
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyAttentionActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /**
     * Counts the users the server reports as followed by the signed-in user.
     */
    private fun following() = (PublisherSteps.call("User/GetAttentions") as List<*>).size

    @Test
    fun followedUsersAreListedOpenedAndUnfollowed() {
        TestSupport.signIn()
        val followed = listOf(PublisherSteps.user(), PublisherSteps.user())
        followed.forEach { PublisherSteps.call("User/AttentionUser", mapOf("userId" to PublisherSteps.userId(it))) }
        val a = PublisherSteps.open(MyAttentionActivity::class.java) // as MainPublishActivity opens it
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 2 }
        val first = PublisherSteps.texts(PublisherSteps.laidOut(list).getChildAt(0))
        // Row order is not assumed; single() finds which followed user's nickname appears in the
        // first row.
        val who = followed.single { PublisherSteps.nickName(it) in first }
        PublisherSteps.clickRow(list, 0)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(SharerInfoActivity::class.java.name, next.component!!.className)
        assertEquals(PublisherSteps.userId(who), next.getIntExtra("userId", 0))

        // Clicks the follow icon inside row 0, not the row itself; the wait then expects one row
        // left.
        PublisherSteps.clickRow(list, 0, R.id.ivAttention)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        assertEquals(1, following())
        PublisherSteps.clickRow(list, 0, R.id.ivAttention)
        TestSupport.waitFor { a.findViewById<View>(R.id.llNoAttention).visibility == View.VISIBLE }
        assertEquals(0, following())
    }

    @Test
    fun noFollowedUsersShowsTheEmptyView() {
        TestSupport.signIn()
        val a = PublisherSteps.open(MyAttentionActivity::class.java)
        TestSupport.waitFor { a.findViewById<View>(R.id.llNoAttention).visibility == View.VISIBLE }
    }

    @Test
    fun aFailedUnfollowClosesTheDialogAndARefreshedListHidesTheEmptyView() {
        TestSupport.signIn()
        val other = PublisherSteps.userId(PublisherSteps.user())
        PublisherSteps.call("User/AttentionUser", mapOf("userId" to other))
        val a = PublisherSteps.open(MyAttentionActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        // ServerSocket(0) takes a free port and use closes it again, so nothing listens at the
        // address set on bjser.server and the request fails.
        System.setProperty("bjser.server", "http://127.0.0.1:" + java.net.ServerSocket(0).use { it.localPort })
        try {
            PublisherSteps.clickRow(list, 0, R.id.ivAttention)
            // The failed call must still close the dialog.
            TestSupport.waitFor { !ShadowDialog.getLatestDialog().isShowing }
        } finally {
            // Runs in finally so the server is started again even when the wait throws.
            TestSupport.startServer()
        }
        // The earlier unfollow failed, so this click removes the only followed user.
        PublisherSteps.clickRow(list, 0, R.id.ivAttention)
        val empty = a.findViewById<View>(R.id.llNoAttention)
        TestSupport.waitFor { empty.visibility == View.VISIBLE }
        // Follows again on the server only; the screen sees it only through the refresh below.
        PublisherSteps.call("User/AttentionUser", mapOf("userId" to other))
        // pull(up = false) pulls down to refresh the list.
        a.findViewById<SmartRefreshLayout>(R.id.refreshLayout).pull(up = false)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        assertEquals(View.GONE, empty.visibility)
    }
}
