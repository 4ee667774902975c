/*
 * Tests the screen where a taker writes the day's log for a task in progress. The test picks
 * photos into the image grid and types the log text, then submits with the menu button. It checks
 * the server's tracking record for today and that each uploaded picture exists in storage. The
 * server is started once before the class, so the application finds it at start-up. The grid test
 * covers the add cell, which shows only while fewer than nine pictures are chosen, and removal
 * through a long-press menu.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.ldf.calendar.model.CalendarDate
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.server.OrderPeek
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddTaskLogActivityTest {
    companion object {
        /** The OSS client takes the server setting when the application starts. */
        @BeforeClass @JvmStatic fun server() {
            TestSupport.startServer()
        }
    }

    /**
     * The screen takes only the task id. The log is stored against that id and today's date.
     */
    private fun open(taskId: Int) = Robolectric.buildActivity(AddTaskLogActivity::class.java, Intent().putExtra("taskOrderId", taskId)).setup().get()
    /**
     * Fills the grid with n test photos, as if the user had picked them.
     */
    private fun pick(a: Activity, n: Int) = TestSupport.pickInto(a.findViewById(R.id.gvImages), *TestSupport.photos(a, n))

    @Test
    fun theLogIsSubmittedWithItsUploadedPictures() {
        // Creates a task that was quoted and paid, with the taker signed in, because only such a
        // task takes a log.
        val id = Flow.inProgress()
        val a = open(id)
        // The heading embeds today's date as CalendarDate prints it, and the lookup below queries
        // the log with that same value.
        assertEquals("今天是${CalendarDate()},记录一下都做了什么吧", a.findViewById<TextView>(R.id.tvTime).text.toString())
        pick(a, 2)
        a.findViewById<EditText>(R.id.etKey).setText("拆下外机清洗")
        a.findViewById<TextView>(R.id.tvMenu).performClick()
        // Uploads and the submit run asynchronously, so the test waits for the screen to close
        // before reading the server.
        TestSupport.waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val log = Flow.check(TestSupport.post("/api/services/app/TaskOrder/GetTaskTrackingInfo?taskOrderId=$id&date=${CalendarDate()}",
            emptyMap<String, Any>(), Flow.me())).getJSONObject("result")
        assertEquals("拆下外机清洗", log.getString("schedule"))
        val keys = log.getJSONArray("imageList").map { it as String }
        assertEquals(2, keys.size)
        keys.forEach {
            // Each stored key must look like /User/Track/<name>.jpg. The key itself is the
            // assertion message, so a mismatch shows which one failed.
            assertTrue(it, it.matches(Regex("/User/Track/.+\\.jpg")))
            // Storage keys lack the leading slash, so substring(1) turns the stored path into the
            // object's key.
            assertNotNull(OrderPeek.objectAt(TestSupport.server, it.substring(1)))
        }
    }

    @Test
    fun anEmptyLogIsRefused() {
        // With no text typed, the check runs before any upload or server call.
        val a = open(Flow.inProgress())
        a.findViewById<TextView>(R.id.tvMenu).performClick()
        assertEquals("请输入任务日志", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }

    @Test
    fun theGridKeepsTheAddCellBelowNineAndAPictureIsRemovedByLongPress() {
        // Task 1 need not exist, because this test only exercises the grid.
        val a = open(1)
        val grid = a.findViewById<GridView>(R.id.gvImages)
        pick(a, 7)
        // Seven pictures plus the add cell at index 7, whose item is the empty string.
        assertEquals(8, grid.adapter.count)
        assertEquals("", grid.adapter.getItem(7))
        pick(a, 3) // added to the 7 picked before, up to 9: no add cell
        // Ten picks would exceed the limit, so the grid holds nine pictures and no empty add cell.
        assertEquals(listOf(9, false), listOf(grid.adapter.count, (0 until 9).any { grid.adapter.getItem(it) == "" }))
        // The long-press handler must return true, which marks the press as consumed and shows the
        // popup menu.
        assertTrue(grid.onItemLongClickListener.onItemLongClick(grid, grid.adapter.getView(0, null, grid), 0, 0))
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Clicks the first menu item, which removes picture 0.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        assertEquals(9, grid.adapter.count)
        // With eight pictures left, the add cell comes back at index 8, so the count stays 9.
        assertEquals("", grid.adapter.getItem(8))
    }
}
