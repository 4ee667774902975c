/*
 * Walks the satisfaction survey a publisher answers after a task, with one pager page per
 * question, and checks the answers the server stores and the thank-you page that follows. The
 * pager's scroll is advanced by hand with main-looper ticks and computeScroll, and pages are found
 * by their position tag. The second test shows that a refused submit keeps the screen open, so
 * that the last answer can send the whole survey again.
 */
package com.lanbevel.bjser.ui.publish_order

import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.server.TaskRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuestionnaireActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    @Test
    fun eachQuestionIsAnsweredInTurnAndTheAnswersAreSent() {
        val (id, _) = PublisherSteps.task(7)
        val a = PublisherSteps.open(QuestionnaireActivity::class.java, "taskOrderId" to id) // as TaskDetailActivity opens it
        val pager = a.findViewById<ViewPager>(R.id.viewPager)
        // Pages exist only after the adapter is set.
        TestSupport.waitFor { pager.adapter != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a frame: the pages are laid out
        // Each page view is tagged with its position, so findViewWithTag finds the page for
        // question i.
        fun page(i: Int) = pager.findViewWithTag<View>(i)
        assertEquals("共享者是否按时到达？", page(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        page(0).findViewById<View>(R.id.tvOne).performClick() // 是
        // Sixty 16 ms ticks, about 960 ms; computeScroll is called after each tick so the pager's
        // scroll moves on to page 1.
        repeat(60) { // frames drawn while the pager scrolls to the next question
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            pager.computeScroll()
        }
        assertEquals(1, pager.currentItem)
        assertEquals("您是否愿意再次选择该共享者？", page(1).findViewById<TextView>(R.id.tvTitle).text.toString())
        page(1).findViewById<View>(R.id.tvTwo).performClick() // 不愿意
        TestSupport.waitFor { a.isFinishing }
        assertEquals(QuestionnaireOkActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Pairs of question id and answer id, as stored on the server's record of the task.
        val sent = TaskRecord.of(TestSupport.server, id).getJSONArray("survey").map { (it as Map<*, *>).let { m -> m["questionId"] to m["answerId"] } }
        // 是 on question 1 is stored as answer 1, and 不愿意 on question 2 as answer 4.
        assertEquals(listOf(1 to 1, 2 to 4), sent)
        assertTrue(PublisherSteps.detail(id).isJoinSurvey)
    }

    @Test
    fun afterAFailedSubmitTheLastAnswerSendsTheSurveyAgain() {
        val (id, _) = PublisherSteps.task(6) // not checked yet: the server refuses the survey
        val a = PublisherSteps.open(QuestionnaireActivity::class.java, "taskOrderId" to id)
        val pager = a.findViewById<ViewPager>(R.id.viewPager)
        TestSupport.waitFor { pager.adapter != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        pager.findViewWithTag<View>(0).findViewById<View>(R.id.tvOne).performClick()
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            pager.computeScroll()
        }
        val no = pager.findViewWithTag<View>(1).findViewById<View>(R.id.tvTwo)
        no.performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "任务完成后才能参与调查" }
        // Accepts and rates the task on the server, after which the same answer is sent again.
        PublisherSteps.call("TaskOrder/AcceptAndAppraise", mapOf("taskOrderId" to id, "attitudeGrade" to 5, "efficientGrade" to 5,
            "professionGrde" to 5, "outwardGrade" to 5, "impressionTags" to "1"))
        no.performClick()
        TestSupport.waitFor { a.isFinishing }
        val sent = TaskRecord.of(TestSupport.server, id).getJSONArray("survey").map { (it as Map<*, *>).let { m -> m["questionId"] to m["answerId"] } }
        // Still exactly two answers, so the refused attempt left nothing stored.
        assertEquals(listOf(1 to 1, 2 to 4), sent)
    }
}
