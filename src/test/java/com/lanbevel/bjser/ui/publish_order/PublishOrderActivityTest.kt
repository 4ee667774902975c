/*
 * Drives the publisher's task list screen under Robolectric against the test server: opening a
 * task's detail, cancelling, asking the same sharer again, tipping a finished task, load-more
 * paging and the empty state. Each test first builds server data through PublisherSteps. It then
 * opens the screen, waits for the asynchronous load, and only then lays out and clicks rows,
 * reading only their visible TextViews.
 */
package com.lanbevel.bjser.ui.publish_order

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.ui.card_packet.AppUserSteps
import com.lanbevel.bjser.ui.taskcenter.AgainOrderActivity
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.lanbevel.bjser.widget.taskpublish.RewardDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PublishOrderActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /** As MainPublishActivity opens it (no extras), the list loaded. */
    private fun open(): Pair<PublishOrderActivity, RecyclerView> {
        val a = PublisherSteps.open(PublishOrderActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        // The adapter is set only after the first page arrives, so rows read earlier would be
        // missing.
        TestSupport.waitFor { list.adapter != null }
        return a to list
    }

    /**
     * Lays the list out so that row 0 exists as a child; hidden views are skipped, so only labels
     * a user would see are returned.
     */
    private fun rowTexts(list: RecyclerView) = PublisherSteps.texts(PublisherSteps.laidOut(list).getChildAt(0))

    @Test
    fun aTaskOpensItsDetailAndAChangeThereReloadsTheList() {
        TestSupport.signIn()
        val id = PublisherSteps.publish()
        val (a, list) = open()
        assertTrue(rowTexts(list).contains("共享者正在赶来"))
        PublisherSteps.clickRow(list, 0)
        val detail = shadowOf(a).nextStartedActivityForResult
        assertEquals(TaskDetailActivity::class.java.name, detail.intent.component!!.className)
        assertEquals(id, detail.intent.getIntExtra("taskOrderId", 0))
        // Cancels on the server in place of the detail screen, which is never created here; the
        // list learns of it only through the result delivered next.
        PublisherSteps.call("TaskOrder/CancelTaskOrder", mapOf("taskOrderId" to id)) // what the detail screen did
        // RESULT_OK makes the list reload, after which the row shows the cancelled text.
        shadowOf(a).receiveResult(detail.intent, Activity.RESULT_OK, null)
        TestSupport.waitFor { "订单已取消" in rowTexts(list) }
    }

    @Test
    fun cancelOnARowCancelsTheTask() {
        TestSupport.signIn()
        val id = PublisherSteps.publish()
        val (_, list) = open()
        PublisherSteps.clickRow(list, 0, R.id.tvCancel)
        TestSupport.waitFor { "订单已取消" in rowTexts(list) }
        assertEquals(0, PublisherSteps.state(id))
    }

    @Test
    fun askAgainOpensANewRequestToTheSameSharer() {
        // A task carried to state 7 (checked) by a new sharer, whose token is taker.
        val (id, taker) = PublisherSteps.task(7)
        val (a, list) = open()
        PublisherSteps.clickRow(list, 0, R.id.tvAgainOrder)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(AgainOrderActivity::class.java.name, next.component!!.className)
        assertEquals(listOf(id, 2, PublisherSteps.userId(taker)), listOf("taskOrderId", "skillId", "receiveUserId").map { next.getIntExtra(it, 0) })
        assertEquals("家政保洁", next.getStringExtra("skillName"))
    }

    @Test
    fun aTipForAFinishedTaskIsCheckedAndLeftUnpaid() {
        PublisherSteps.task(7)
        val (_, list) = open()
        val row = PublisherSteps.laidOut(list).getChildAt(0)
        assertTrue(row.findViewById<View>(R.id.tvAgainOrder).isShown && row.findViewById<View>(R.id.tvPlayTour).isShown)
        PublisherSteps.clickRow(list, 0, R.id.tvPlayTour)
        val dialog = ShadowDialog.getLatestDialog() as RewardDialog
        dialog.rcvMoney.performItemClick(null, 5, 5) // the own-amount slot
        fun tip(amount: String): String? {
            dialog.etMoney.setText(amount)
            dialog.tvReward.performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        // Each bad amount gets its own toast and keeps the dialog open: empty text, "5." with no
        // digits after the point, and 200.5, which is above the 200 limit.
        assertEquals("请输入打赏金额", tip(""))
        assertEquals("请输入正确的金额", tip("5."))
        assertEquals("打赏金额不能超过200元", tip("200.5"))
        assertTrue(dialog.isShowing)
        // A valid amount closes the dialog; the payment is reported as unpaid and is marked as a
        // tip through isRewardPay.
        tip("8")
        assertFalse(dialog.isShowing)
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == PublisherSteps.UNPAID }
        assertTrue(MyApplication.app.isRewardPay)
        // -2 is WeChat's cancel; the tip button stays on the row since nothing was paid.
        PublisherSteps.weChatAnswers(-2)
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast())
        assertTrue(PublisherSteps.laidOut(list).getChildAt(0).findViewById<View>(R.id.tvPlayTour).isShown)
    }

    @Test
    fun aFailedLoadMoreLoadsTheSamePageOnTheNextPull() {
        TestSupport.signIn()
        // One more than the first page of 20, leaving exactly one row for load-more.
        repeat(21) { PublisherSteps.publish() }
        val (a, list) = open()
        assertEquals(20, list.adapter!!.itemCount)
        val layout = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Port 0 yields a free port, and closing the socket leaves nothing listening there, so the
        // first pull-up fails to connect.
        System.setProperty("bjser.server", "http://127.0.0.1:" + java.net.ServerSocket(0).use { it.localPort }) // nothing answers
        try { AppUserSteps.pullUp(layout); TestSupport.settle() } finally { TestSupport.startServer() }
        AppUserSteps.pullUp(layout)
        // The retry must ask for the same second page; had the failure advanced the page number,
        // the 21st task would never arrive.
        TestSupport.waitFor { list.adapter!!.itemCount == 21 }
    }

    @Test
    fun noTasksShowsTheEmptyList() {
        TestSupport.signIn()
        val a = PublisherSteps.open(PublishOrderActivity::class.java)
        TestSupport.waitFor { a.findViewById<View>(R.id.llNoData).visibility == View.VISIBLE }
        assertEquals("您还没有发布任务哦！", a.findViewById<TextView>(R.id.tvNoData).text.toString())
    }
}
