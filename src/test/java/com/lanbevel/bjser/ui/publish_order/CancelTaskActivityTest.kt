/*
 * Robolectric tests for the cancel-task screen, opened as the task detail screen would open it. An
 * unpaid task (state 3), cancelled with the price reason and a note, closes the screen with
 * RESULT_OK and moves the task to state 0. A paid task (state 5) is refused with a toast and keeps
 * its state.
 */
package com.lanbevel.bjser.ui.publish_order

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CancelTaskActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /** As TaskDetailActivity opens it: "result", "id", "taskOrderId". */
    private fun open(id: Int) = PublisherSteps.open(CancelTaskActivity::class.java, "result" to PublisherSteps.detail(id), "id" to id, "taskOrderId" to id)

    @Test
    fun aCancelWithItsReasonEndsTheTask() {
        val (id, _) = PublisherSteps.task(3)
        val a = open(id)
        // Clicked rather than set checked, so the screen's own click handling picks the reason.
        a.findViewById<RadioButton>(R.id.rbPrice).performClick()
        a.findViewById<EditText>(R.id.etCancelContent).setText("太贵了")
        a.findViewById<View>(R.id.tvOk).performClick()
        TestSupport.waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(0, PublisherSteps.state(id))
    }

    @Test
    fun aPaidTaskCannotBeCancelled() {
        val (id, _) = PublisherSteps.task(5)
        val a = open(id)
        // No reason is chosen here; the toast expected is the paid-task refusal.
        a.findViewById<View>(R.id.tvOk).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "任务已付款，不能取消" }
        assertFalse(a.isFinishing)
        assertEquals(5, PublisherSteps.state(id))
    }
}
