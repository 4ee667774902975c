/*
 * Robolectric tests for the appeal screen, opened with a paid task's id. The first test picks a
 * reason in the picker dialog, types a description, adds one picture through the gallery hook and
 * submits. It then checks that the screen finished with RESULT_OK and that the server's task
 * record holds the appeal type, the text and one uploaded image path. The second test checks that
 * submitting without a reason is refused with a toast.
 */
package com.lanbevel.bjser.ui.publish_order

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.NumberPicker
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.server.TaskRecord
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppealActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /**
     * Flattens a view tree depth-first, parent before children, so views inside the dialog's decor
     * can be found by type.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    @Test
    fun anAppealWithItsReasonAndPicturesIsFiled() {
        val (id, _) = PublisherSteps.task(5)
        val a = PublisherSteps.open(AppealActivity::class.java, "taskOrderId" to id)
        a.findViewById<View>(R.id.rlAppealInfo).performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // The dialog must hold exactly one NumberPicker; value 1 selects the reason under test.
        views(picker).filterIsInstance<NumberPicker>().single().value = 1
        views(picker).filterIsInstance<TextView>().single { it.text == "确定" }.performClick()
        // Picker value 1 ends up as appealType 2 on the server, as checked below.
        assertEquals("材料缺失", a.findViewById<TextView>(R.id.tvInfo).text.toString())
        a.findViewById<EditText>(R.id.etContent).setText("少了发票")
        // Three bytes are enough, since only a file to upload is needed.
        val photo = File(a.cacheDir, "p1.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val grid = a.findViewById<GridView>(R.id.gvImages)
        TestSupport.pickInto(grid, photo) // the gallery's answer
        assertEquals(2, grid.adapter.count) // the picture and the add cell
        a.findViewById<View>(R.id.tvSubmit).performClick()
        TestSupport.waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val appeal = TaskRecord.of(TestSupport.server, id).getJSONObject("appeal")
        // Compares a pair so that type and description are checked in one assertion.
        assertEquals(2 to "少了发票", appeal.getIntValue("appealType") to appeal.getString("description"))
        val image = appeal.getJSONArray("imageList").single() as String
        // The image path must lie under /User/Appeal/ and end in .jpg; the path itself is the
        // failure message.
        assertTrue(image, image.matches(Regex("/User/Appeal/.+\\.jpg")))
    }

    @Test
    fun anAppealNeedsAReason() {
        val (id, _) = PublisherSteps.task(5)
        val a = PublisherSteps.open(AppealActivity::class.java, "taskOrderId" to id)
        a.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("请选择申诉原因", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }
}
