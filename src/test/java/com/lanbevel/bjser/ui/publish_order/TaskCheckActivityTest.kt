/*
 * Tests the screen where a publisher accepts submitted work: rating four aspects, ticking
 * impression tags and, before acceptance, filing an appeal. Tasks are brought to state 6
 * (submitted) or 7 (checked) through PublisherSteps and opened with the extras TaskDetailActivity
 * passes. The outcome is then checked on the server. A checked task is shown read-only with its
 * saved rating.
 */
package com.lanbevel.bjser.ui.publish_order

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.hedgehog.ratingbar.RatingBar
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.server.TaskRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaskCheckActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /**
     * In the order of the grades they fill: attitudeGrade, efficientGrade, professionGrde,
     * outwardGrade.
     */
    private val bars = listOf(R.id.rbServiceAttitude, R.id.rbEffectiveness, R.id.rbProfessionalLevel, R.id.rbProfessionalImage)
    /**
     * The six impression check boxes, in display order.
     */
    private val boxes = listOf(R.id.cbEnthusiasm, R.id.cbPositive, R.id.cbProfessional, R.id.cbCommunication, R.id.cbExperience, R.id.cbTrustworthy)

    /** As TaskDetailActivity opens it: "result", "id", "taskOrderId"; the impression tags loaded. */
    private fun open(id: Int): TaskCheckActivity {
        val a = PublisherSteps.open(TaskCheckActivity::class.java, "result" to PublisherSteps.detail(id), "id" to id, "taskOrderId" to id)
        // Each box gets a tag once the impression tags arrive, so the screen is ready when every
        // tag is set.
        TestSupport.waitFor { boxes.all { a.findViewById<CheckBox>(it).tag != null } }
        return a
    }

    private fun TaskCheckActivity.box(i: Int) = findViewById<CheckBox>(boxes[i])

    @Test
    fun acceptingWithRatingsAndImpressionsCompletesTheTask() {
        val (id, _) = PublisherSteps.task(6, 100.0)
        val a = open(id)
        // The quoted 100.0 is shown as the amount.
        assertEquals("¥100.0", a.findViewById<TextView>(R.id.tvMoney).text.toString())
        assertEquals("家政保洁", a.findViewById<TextView>(R.id.tvSkillName).text.toString())
        assertEquals(listOf("准时守约", "技术专业", "态度热情", "干净整洁", "价格偏高", "迟到"), (0..5).map { a.box(it).text.toString() })
        // Star n is child n - 1 of the rating bar, so the four ratings become 4, 5, 3 and 5.
        listOf(4, 5, 3, 5).forEachIndexed { i, stars -> (a.findViewById<RatingBar>(bars[i]) as ViewGroup).getChildAt(stars - 1).performClick() }
        a.box(0).performClick()
        a.box(2).performClick()
        a.findViewById<View>(R.id.tvCheckOk).performClick()
        TestSupport.waitFor { a.isFinishing }
        val done = PublisherSteps.detail(id)
        assertEquals(7, done.taskState)
        // Boxes 0 and 2 are sent as their names joined by a comma with no space.
        assertEquals("准时守约,态度热情", done.taskEvaluationInfo.impressionTags)
        assertEquals(listOf(4, 5, 3, 5), done.taskEvaluationInfo.let { listOf(it.attitudeGrade, it.efficientGrade, it.professionGrde, it.outwardGrade) })
    }

    @Test
    fun acceptingWithoutRatingsIsRefused() {
        val (id, _) = PublisherSteps.task(6)
        val a = open(id)
        a.findViewById<View>(R.id.tvCheckOk).performClick()
        // Accepting with no rating at all is refused, and the task stays submitted (6).
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "请为服务打分" }
        assertFalse(a.isFinishing)
        assertEquals(6, PublisherSteps.state(id))
    }

    @Test
    fun anAcceptedTaskShowsItsRatingReadOnly() {
        val (id, _) = PublisherSteps.task(7) // rated 5 with 准时守约 and 态度热情
        val a = open(id)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.flContent).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.rlCheck).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvMenu).visibility) // no appeal once accepted
        // Tag ids 1 and 3 sent at acceptance show as the first and third boxes ticked.
        assertEquals(listOf(true, false, true, false, false, false), (0..5).map { a.box(it).isChecked })
    }

    @Test
    fun anAppealSentFromTheCheckScreenClosesIt() {
        val (id, _) = PublisherSteps.task(6)
        val a = open(id)
        a.findViewById<TextView>(R.id.tvMenu).apply { assertEquals("申诉" to View.VISIBLE, text.toString() to visibility) }.performClick()
        // The appeal is started for a result, which later closes this screen.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(AppealActivity::class.java.name, started.intent.component!!.className)
        val appeal = Robolectric.buildActivity(AppealActivity::class.java, started.intent).setup().get()
        appeal.findViewById<View>(R.id.rlAppealInfo).performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // Confirming the picker without scrolling takes its first reason, stored as appealType 1.
        ArrayList<View>().also { picker.findViewsWithText(it, "确定", View.FIND_VIEWS_WITH_TEXT) }.first().performClick() // the first reason
        appeal.findViewById<EditText>(R.id.etContent).setText("没有修完")
        appeal.findViewById<View>(R.id.tvSubmit).performClick()
        TestSupport.waitFor { appeal.isFinishing }
        // Hands the appeal's result code back, as the framework would when the appeal finishes.
        shadowOf(a).receiveResult(started.intent, shadowOf(appeal).resultCode, null)
        assertTrue(a.isFinishing)
        val filed = TaskRecord.of(TestSupport.server, id).getJSONObject("appeal")
        assertEquals(1 to "没有修完", filed.getIntValue("appealType") to filed.getString("description"))
    }
}
