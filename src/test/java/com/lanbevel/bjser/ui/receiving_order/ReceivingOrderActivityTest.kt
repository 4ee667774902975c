/*
 * Covers the taker's list of grabbed tasks. It checks loading, the no-more toast on pull-up, and
 * opening a task's detail for a result. It then checks that the list reloads when that result is
 * RESULT_OK. An account with no tasks shows the no-data view with its message.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import android.support.v7.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReceivingOrderActivityTest {

    @Test
    fun listsMyTakenTasksOpensOneAndReloadsWhenItChanged() {
        // No separate signIn is called, yet the list shows this task, so the current user is the
        // taker from Flow.taken.
        val first = Flow.taken()
        val a = Robolectric.buildActivity(ReceivingOrderActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        // With one row loaded, the no-data view stays hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.llNoData).visibility)

        Pick.pullUp(a.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "没有更多了" }
        assertEquals(1, list.adapter!!.itemCount)

        Pick.row(list, 0).performClick()
        // The row starts TaskDetailActivity for a result with the task id and request code 1.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(TaskDetailActivity::class.java.name, started.intent.component!!.className)
        assertEquals(first, started.intent.getIntExtra("taskOrderId", 0))
        assertEquals(1, started.requestCode)
        // meanwhile the taker grabbed another task; the detail screen hands back RESULT_OK
        Flow.grab(Flow.publish(Flow.publisher()))
        // Handing back RESULT_OK with no data is enough to make the list load again.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null)
        TestSupport.waitFor { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun withoutTasksItSaysSo() {
        // signIn alone, with nothing taken or grabbed, leaves the list empty.
        TestSupport.signIn()
        val a = Robolectric.buildActivity(ReceivingOrderActivity::class.java).setup().get()
        TestSupport.waitFor { a.findViewById<View>(R.id.llNoData).visibility == View.VISIBLE }
        assertEquals("您还没有接单哦！", a.findViewById<TextView>(R.id.tvNoData).text.toString())
    }
}
