/*
 * Tests the waiting screen shown after a grab from a notification, driving the main looper's
 * clock. Nothing starts within 9 seconds, and by 11 seconds the result is known. A task won by the
 * current user then opens its detail screen. A task won by someone else shows a RegretDialog that
 * can't be cancelled, and its button closes the screen. Back leaves at once.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.content.Intent
import android.os.Looper
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.lanbevel.bjser.widget.taskpublish.RegretDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RushStateActivityTest {

    private fun open(taskId: Int) = Robolectric.buildActivity(RushStateActivity::class.java,
        Intent().putExtra("taskOrderId", taskId)).setup().get()

    @Test
    fun afterTheCountdownAWonTaskOpensItsDetail() {
        // No separate signIn is called, so the current user is the one Flow.taken left as the
        // winner.
        val id = Flow.taken()
        val a = open(id)
        // At 9 seconds the countdown has not ended, so no activity has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertNull(shadowOf(a).nextStartedActivity)
        // Two more seconds, 11 in total, take the clock past the end of the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        TestSupport.waitFor { a.isFinishing }
        val next = shadowOf(a).nextStartedActivity
        assertEquals(TaskDetailActivity::class.java.name, next.component!!.className)
        assertEquals(id, next.getIntExtra("taskOrderId", 0))
    }

    @Test
    fun aTaskTakenByAnotherSharerEndsInADialogThatCloses() {
        val id = Flow.taken()
        // Signing in after Flow.taken switches to a user who did not win the task.
        TestSupport.signIn()
        val a = open(id)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        TestSupport.waitFor { ShadowDialog.getLatestDialog() is RegretDialog }
        val d = ShadowDialog.getLatestDialog() as RegretDialog
        assertEquals("任务已被其他共享者抢走了~", d.tvTitle.text.toString())
        // The dialog can't be cancelled, so its button is the way off this screen.
        assertFalse(shadowOf(d).isCancelable)
        assertFalse(a.isFinishing)
        d.tvSure.performClick()
        assertTrue(a.isFinishing)
        // Closing from this dialog starts no further screen.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun backLeavesBeforeTheResult() {
        val a = open(Flow.taken())
        a.findViewById<View>(R.id.tvBack).performClick()
        assertTrue(a.isFinishing)
    }
}
