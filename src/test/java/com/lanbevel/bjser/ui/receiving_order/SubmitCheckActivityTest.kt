/*
 * Tests the taker's submit-for-acceptance screen against a test server that is started once for
 * the class. Flow.inProgress brings a task to the in-progress state, TestSupport.pickInto fills
 * the image grid, and tvMenu submits. Results are checked both on the screen (toast, finishing,
 * RESULT_OK) and on the stored task through Flow.detail. The tests cover a successful submit, a
 * failed upload that is retried after removing the missing picture, and a task in state 2 that the
 * server refuses to accept.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.app.Activity
import android.content.Intent
import android.widget.GridView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SubmitCheckActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun server() {
            TestSupport.startServer()
        }
    }

    /** The screen with the bundle the task detail screen passes. */
    private fun open(id: Int) = Robolectric.buildActivity(SubmitCheckActivity::class.java,
        Intent().putExtra("id", id).putExtra("taskOrderId", id)).setup().get()

    @Test
    fun theFinishedTaskIsSubmittedWithItsPicture() {
        val id = Flow.inProgress()
        val a = open(id)
        // photos(a, 1) supplies one photo file, spread into pickInto's vararg; this puts exactly
        // one picture into the grid.
        TestSupport.pickInto(a.findViewById(R.id.gvImages), *TestSupport.photos(a, 1))
        a.findViewById<TextView>(R.id.tvMenu).performClick()
        TestSupport.waitFor { a.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val task = Flow.detail(id)
        // After a successful submit the stored task is in state 6, the same state that
        // TaskDetailActivityTest uses for a submitted task awaiting its check.
        assertEquals(6, task.getIntValue("taskState"))
        val accept = task.getJSONObject("taskAcceptInfo")
        assertEquals("任务已完成，请验收。", accept.getString("content"))
        val image = accept.getJSONArray("acceptImageList").getJSONObject(0).getString("imageUrl")
        // The first argument is the failure message, so a mismatch prints the actual path; the
        // uploaded picture must be stored as a .jpg under /User/Track/.
        assertTrue(image, image.matches(Regex("/User/Track/.+\\.jpg")))
    }

    @Test
    fun aFailedUploadClosesTheLoadingAndKeepsThePicturesForARetry() {
        val id = Flow.inProgress()
        val a = open(id)
        val grid = a.findViewById<GridView>(R.id.gvImages)
        // gone.jpg is named in the cache directory but never created, so its upload fails while
        // the real photo before it is still in the grid.
        TestSupport.pickInto(grid, *TestSupport.photos(a, 1), File(a.cacheDir, "gone.jpg"))
        a.findViewById<TextView>(R.id.tvMenu).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "上传失败" }
        // After the failure the loading dialog must be closed, not left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Long-pressing grid position 1 (the missing file) must be handled, returning true, and it
        // opens a popup menu; that menu's first item removes the picture.
        assertTrue(grid.onItemLongClickListener.onItemLongClick(grid, grid.adapter.getView(1, null, grid), 1, 0))
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        // After the removal the grid's adapter holds 2 items.
        assertEquals(2, grid.adapter.count)
        a.findViewById<TextView>(R.id.tvMenu).performClick()
        TestSupport.waitFor { a.isFinishing }
        // The retry succeeds, and only the one real picture reaches the stored task.
        assertEquals(1, Flow.detail(id).getJSONObject("taskAcceptInfo").getJSONArray("acceptImageList").size)
    }

    @Test
    fun aTaskNotYetPaidCannotBeSubmitted() {
        // Flow.taken gives a task in state 2, as the last assertion confirms; that state is too
        // early to submit.
        val id = Flow.taken()
        val a = open(id)
        a.findViewById<TextView>(R.id.tvMenu).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "当前任务状态不能提交验收" }
        // The refusal keeps the screen open.
        assertFalse(a.isFinishing)
        assertEquals(2, Flow.detail(id).getIntValue("taskState"))
    }
}
