/*
 * Tests the task trace screen, which shows a calendar and, for the chosen day, either that day's
 * task log or an empty note, with a submit row offered only in some cases. Each test signs in as
 * the task's publisher or receiver through open(), builds the activity with the task detail as the
 * "result" extra, then polls with TestSupport.waitFor because the day's log arrives from the
 * server asynchronously. Logging is checked by catching the intent for AddTaskLogActivity, writing
 * the log straight to the server and handing RESULT_OK back so the screen reloads the day.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.PhotoBrowseActivity
import com.lanbevel.bjser.ui.receiving_order.AddTaskLogActivity
import com.lanbevel.bjser.ui.user.ServerMadeTasks
import com.lanbevel.bjser.ui.user.started
import com.ldf.calendar.component.CalendarViewAdapter
import com.ldf.calendar.component.State
import com.ldf.calendar.model.CalendarDate
import com.ldf.calendar.view.MonthPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskTraceActivityTest {
    /**
     * Set by open(); each test must call open() before any view lookup, and a second open()
     * replaces the first activity.
     */
    private lateinit var a: TaskTraceActivity
    /**
     * Signs in with the phone of the side being played before building the activity, so the detail
     * payload and the signed-in user match.
     */
    private fun open(t: ServerMadeTasks.Made, asPublisher: Boolean) {
        TestSupport.signIn(if (asPublisher) t.publisherPhone else t.receiverPhone)
        a = Robolectric.buildActivity(TaskTraceActivity::class.java, Intent(RuntimeEnvironment.getApplication(), TaskTraceActivity::class.java)
            .putExtra("result", ServerMadeTasks.detail(t, if (asPublisher) t.publisher else t.receiver))).setup().get()
    }

    /**
     * True only for VISIBLE; both GONE and INVISIBLE count as not shown.
     */
    private fun shown(id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun theTakerLogsTodayAndTheDayReloadsWithTheLog() {
        val t = ServerMadeTasks.make(5)
        open(t, asPublisher = false)
        val today = CalendarDate()
        assertEquals("${today.year}年", a.findViewById<TextView>(R.id.tvYear).text.toString())
        // The submit row appears only after the day's empty result comes back, so the click waits
        // for it.
        TestSupport.waitFor { shown(R.id.llSubmit) }
        a.findViewById<View>(R.id.tvSubmit).performClick()
        // Robolectric only records this intent and never runs AddTaskLogActivity, so the test
        // asserts on the intent and saves the log itself.
        val add = shadowOf(a).nextStartedActivityForResult
        assertEquals(AddTaskLogActivity::class.java.name, add.intent.component!!.className)
        assertEquals(t.id, add.intent.getIntExtra("taskOrderId", 0))
        // Written as the receiver, the same user the screen is signed in as, so the reload after
        // the result finds this log for today.
        ServerMadeTasks.call("TaskOrder/TrackingTaskAsync", mapOf("taskOrderId" to t.id, "schedule" to "拆了外机",
            "imageList" to listOf("/User/Track/b.jpg")), t.receiver)
        // RESULT_OK makes the screen fetch the day again; once a log exists, the remark and data
        // rows replace the submit row.
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, null)
        TestSupport.waitFor { shown(R.id.llRemark) && shown(R.id.llData) }
        assertEquals(false, shown(R.id.llSubmit))
        assertEquals("拆了外机", a.findViewById<TextView>(R.id.tvRemark).text.toString())
        val images = a.findViewById<GridView>(R.id.rcvImage)
        // getView builds the first cell so performItemClick has a view to pass; position 0 is the
        // only image, and its click opens the photo browser with the whole list.
        images.performItemClick(images.adapter.getView(0, null, images), 0, 0)
        val photos = started(a)
        assertEquals(PhotoBrowseActivity::class.java.name, photos.component!!.className)
        assertEquals(listOf("/User/Track/b.jpg"), photos.getStringArrayListExtra("imageList"))
    }

    @Test
    fun onlyTheTakerOfAnUnfinishedTaskMayLog() {
        val t = ServerMadeTasks.make(5)
        open(t, asPublisher = true)
        // The publisher sees today's empty note but no submit row.
        TestSupport.waitFor { shown(R.id.rlNoData) }
        assertEquals(false, shown(R.id.llSubmit))
        // The task is moved through steps 6 and 7 on the server before reopening as the receiver,
        // who then also gets no submit row.
        ServerMadeTasks.step(t, 6)
        ServerMadeTasks.step(t, 7)
        open(t, asPublisher = false)
        TestSupport.waitFor { shown(R.id.rlNoData) }
        assertEquals(false, shown(R.id.llSubmit))
    }

    @Test
    fun anotherDayWithoutALogOffersNoSubmitAndTodayComesBack() {
        val t = ServerMadeTasks.make(5)
        open(t, asPublisher = false)
        TestSupport.waitFor { shown(R.id.llSubmit) }
        val calendar = a.findViewById<MonthPager>(R.id.monthPager).adapter as CalendarViewAdapter
        // The adapter holds several month pages, so the one seeded in the current month is picked.
        val page = calendar.pagers.first { it.seedDate.month == CalendarDate().month }
        // Scans all 6 rows by 7 columns, 42 cells, for the first day inside the current month that
        // is not today; cells of the neighbouring months are skipped by the state check.
        val day = (0 until 6).flatMap { r -> (0 until 7).map { page.dayAt(r, it) } }
            .first { it.state == State.CURRENT_MONTH && it.date != CalendarDate() }
        // onClickDay is called on the adapter directly rather than through a touch on the grid.
        calendar.onClickDay(day) // a tap on that day
        // The month label has no zero padding, so a day in May gives "5月".
        assertEquals("${day.date.month}月", a.findViewById<TextView>(R.id.tvMonth).text.toString())
        TestSupport.waitFor { shown(R.id.rlNoData) }
        assertEquals(false, shown(R.id.llSubmit))
        // The today button moves the calendar back and reloads today, which brings the submit row
        // back.
        a.findViewById<View>(R.id.tvToday).performClick()
        assertEquals("${CalendarDate().year}年", a.findViewById<TextView>(R.id.tvYear).text.toString())
        TestSupport.waitFor { shown(R.id.llSubmit) }
    }
}
