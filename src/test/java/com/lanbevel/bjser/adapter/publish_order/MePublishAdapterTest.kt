/*
 * Runs the publisher's task list, the taker's list and the credit-score list against one seeded
 * set of tasks, and checks each row's state text, which layouts are visible and what names are
 * shown. tasks() builds that shared state in a fixed order: it signs in a taker and joins an
 * ability, then signs in the publisher, who posts three tasks. The taker then grabs the first two,
 * and the publisher cancels the first. Each test calls tasks() first, opens a screen as whoever
 * holds the token, and reads its rows through rows() once the adapter reports the expected count.
 */
package com.lanbevel.bjser.adapter.publish_order

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.ui.publish_order.PublishOrderActivity
import com.lanbevel.bjser.ui.receiving_order.ReceivingOrderActivity
import com.lanbevel.bjser.ui.user.CreditScoreActivity
import com.lanbevel.bjser.ui.user.row
import com.lanbevel.bjser.ui.user.textOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * adapter/publish_order/MePublishAdapter, receiving_order/MeReceivingAdapter and user/CreditScoreAdapter: tasks
 * in each state as 我的发布 and 我的接单 label them, and the credit change a cancellation costs.
 */
@RunWith(RobolectricTestRunner::class)
class MePublishAdapterTest {
    /**
     * The same ability-1, tag-11 list goes with the taker's JoinAbilityAsync call and with every
     * task, so the taker's ability and the tasks match.
     */
    private val tag = listOf(mapOf("abilityTagId" to 11))
    /**
     * Both fields are filled only by tasks(), so reading them in a test that has not called it
     * throws.
     */
    private lateinit var taker: String
    private lateinit var takerName: String

    /** The publisher (signed in last) has a task taken then cancelled, one taken, and one still publishing. */
    private fun tasks() {
        // signIn() returns the account's number string. The expected display name is 用户 followed
        // by that string from index 7 on; an eleven-character number leaves its last four
        // characters.
        takerName = "用户" + TestSupport.signIn().substring(7)
        // The token must be copied now, because the next signIn() replaces
        // MyApplication.app.token.
        taker = MyApplication.app.token
        TestSupport.post("/api/services/app/User/JoinAbilityAsync", mapOf("abilityId" to 1, "tagAndAttributes" to tag), taker)
        // This second sign-in makes the publisher the current user. Screens opened later show the
        // publisher's data unless the token is swapped back.
        TestSupport.signIn()
        val me = MyApplication.app.token
        // ids keeps creation order; each id is read from the "result" field of the AddNewTask
        // answer.
        val ids = (1..3).map {
            TestSupport.post("/api/services/app/TaskOrder/AddNewTask", mapOf("abilityId" to 1, "tagAndAttributes" to tag, "description" to "修空调"), me)
                .getIntValue("result")
        }
        // Only ids[0] and ids[1] are grabbed, so ids[2] stays in the publishing state.
        for (id in ids.take(2)) TestSupport.post("/api/services/app/TaskOrder/GrabTaskOrderAsync", mapOf("taskOrderId" to id), taker)
        // ids[0] is cancelled after the taker has grabbed it; this is the cancellation the credit
        // test expects to cost 2.
        TestSupport.post("/api/services/app/TaskOrder/CancelTaskOrder", mapOf("taskOrderId" to ids[0], "reasonId" to 1), me)
    }

    /**
     * Rows load asynchronously, so it waits until the adapter holds exactly n items before it
     * takes row views 0 to n-1.
     */
    private fun rows(a: android.app.Activity, n: Int): List<View> {
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == n }
        return (0 until n).map { list.row(it) }
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both map to false.
     */
    private fun List<View>.shown(id: Int) = map { it.findViewById<View>(id).visibility == View.VISIBLE }

    @Test
    fun publishedTasksShowTheirStateLayoutAndButtons() {
        tasks()
        val rows = rows(Robolectric.buildActivity(PublishOrderActivity::class.java).setup().get(), 3)
        // Rows come newest first: ids[2] is still publishing, ids[1] was taken and waits for a
        // quote, and ids[0] was cancelled.
        assertEquals(listOf("发布中", "待报价", "已取消"), rows.map { it.textOf(R.id.tvState) })
        // The row shows a sentence composed for the task, not the raw description passed to
        // AddNewTask.
        assertEquals("我需要找一个家电维修为我提供空调维修服务", rows[0].textOf(R.id.tvTaskDesc))
        assertEquals(listOf(true, false, false), rows.shown(R.id.llPublishing))
        assertEquals(listOf(false, true, true), rows.shown(R.id.llPublishOk))
        assertEquals(listOf(false, true, false), rows.shown(R.id.tvAgainOrder))
        assertEquals(listOf(false, false, false), rows.shown(R.id.tvPlayTour))
        // The still-publishing row is skipped. The taken row names the taker, and the cancelled
        // row puts the cancellation text in the same field.
        assertEquals(listOf(takerName, "订单已取消"), rows.drop(1).map { it.textOf(R.id.tvUserName) })
    }

    @Test
    fun takenTasksShowTheirStateAndThePublisher() {
        tasks()
        // Switching to the taker's token makes the receiving list load the taker's grabs.
        MyApplication.app.token = taker
        // Only the two grabbed tasks appear; the task nobody took is not listed.
        val rows = rows(Robolectric.buildActivity(ReceivingOrderActivity::class.java).setup().get(), 2)
        assertEquals(listOf("待报价", "已取消"), rows.map { it.textOf(R.id.tvState) })
        assertEquals(listOf(false, false), rows.shown(R.id.llPublishing))
        // The publisher's number was not kept, so only the 用户 prefix can be checked.
        assertEquals(true, rows[0].textOf(R.id.tvUserName).startsWith("用户"))
    }

    @Test
    fun aCancellationAfterTakingCostsCreditShownWithItsSign() {
        tasks()
        val rows = rows(Robolectric.buildActivity(CreditScoreActivity::class.java).setup().get(), 2)
        // Credit changes are newest first, and each carries its sign: the cancellation shows as -2
        // and the positive entry gets a leading plus.
        assertEquals(listOf("-2", "+600"), rows.map { it.textOf(R.id.tvScope) })
        assertEquals("接单后取消任务", rows[0].textOf(R.id.tvName))
    }
}
