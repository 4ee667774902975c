/*
 * Tests the waiting screen shown after a task is published. It counts down on the main looper,
 * asks the server whether anyone took the task, shows one of two outcomes, and then opens
 * TaskDetailActivity. The tests publish through PublisherSteps and open the screen with the task
 * id. They move Robolectric's paused main looper clock with idleFor, so the countdown and the
 * later delayed start run without real waiting.
 */
package com.lanbevel.bjser.ui.publish_order

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.entity.event.EventPush
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.zhy.view.flowlayout.FlowLayout
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TaskPublishingActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    private fun open(id: Int) = PublisherSteps.open(TaskPublishingActivity::class.java, "taskOrderId" to id)

    /** Waits out the countdown and the answer about the task. */
    private fun countdownEnds(a: TaskPublishingActivity) {
        // Advances the main looper clock by 11 seconds, so every tick posted within that time runs
        // at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // The state text is set only after the server answers, and that answer arrives off the
        // looper, so the test polls for it.
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvState).text.isNotEmpty() }
    }

    private fun detailOpensAfterAMoment(a: TaskPublishingActivity, id: Int) {
        // After the result is shown, the detail screen opens once another 1.4 seconds of looper
        // time have passed. The assertions need the finish and the start to have happened by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertTrue(a.isFinishing)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(TaskDetailActivity::class.java.name, next.component!!.className)
        assertEquals(id, next.getIntExtra("taskOrderId", 0))
    }

    @Test
    fun noTakerInTimeMeansTheTaskGoesToTheSquare() {
        TestSupport.signIn()
        // Publishes as the signed-in user and returns the new task's id for the screen.
        val id = PublisherSteps.publish()
        val a = open(id)
        countdownEnds(a)
        assertEquals("暂时无人接单，已发布到任务广场", a.findViewById<TextView>(R.id.tvState).text.toString())
        // With no taker, the countdown block hides and the no-taker block shows in its place.
        assertEquals(View.GONE, a.findViewById<View>(R.id.llCountdown).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llNoReceivingOrder).visibility)
        assertEquals("家政保洁", a.findViewById<TextView>(R.id.tvSkillName).text.toString())
        detailOpensAfterAMoment(a, id)
    }

    @Test
    fun aTakerWhoGrabsItWhileWaitingIsAnnounced() {
        TestSupport.signIn()
        val id = PublisherSteps.publish()
        val a = open(id)
        // Posting on the default EventBus reaches the screen only while it is registered. Each
        // push with an image adds one child to the flow layout.
        EventBus.getDefault().post(EventPush("https://image.service.example/a.png")) // a sharer looked at it
        assertEquals(1, a.findViewById<FlowLayout>(R.id.flowLayout).childCount)
        // The grab is made with a second user's token, since a publisher cannot take its own task.
        PublisherSteps.call("TaskOrder/GrabTaskOrderAsync", mapOf("taskOrderId" to id), PublisherSteps.sharer())
        countdownEnds(a)
        assertEquals("发布成功", a.findViewById<TextView>(R.id.tvState).text.toString())
        // The order number shown must match the server's detail, prefixed by 订单编号：.
        assertEquals("订单编号：" + PublisherSteps.detail(id).orderNumber, a.findViewById<TextView>(R.id.tvOrderId).text.toString())
        detailOpensAfterAMoment(a, id)
    }

    @Test
    fun theDetailCanBeOpenedAtOnce() {
        TestSupport.signIn()
        val id = PublisherSteps.publish()
        val a = open(id)
        // The detail link skips the countdown, so the screen finishes and starts the detail
        // without any looper time passing.
        a.findViewById<View>(R.id.tvTaskDetail).performClick()
        assertTrue(a.isFinishing)
        assertEquals(id, shadowOf(a).nextStartedActivity.getIntExtra("taskOrderId", 0))
    }
}
