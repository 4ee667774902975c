/*
 * Tests the satisfaction screen for skill 1. open() waits until the grade text is filled, and
 * Flow.checked(grade) sets up a checked task with that grade. The screen shows the grade with a
 * word for its level, as stars, and as impression tags with counts. A user who has only joined the
 * skill, with no graded task, sees no grade.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.content.Intent
import android.widget.TextView
import com.hedgehog.ratingbar.RatingBar
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SatisfactionDetailActivityTest {

    private fun open(): SatisfactionDetailActivity {
        val a = Robolectric.buildActivity(SatisfactionDetailActivity::class.java, Intent().putExtra("skillId", 1)).setup().get()
        TestSupport.waitFor { grade(a).isNotEmpty() }
        return a
    }

    private fun grade(a: SatisfactionDetailActivity) = a.findViewById<TextView>(R.id.tvGrade).text.toString()

    @Test
    fun showsTheGradeAndImpressionsOfCheckedTasks() {
        Flow.checked(grade = 5)
        val a = open()
        // Grade 5 is followed by two spaces and its level word, and the rating bar shows the same
        // 5 stars.
        assertEquals("5.0  较高", grade(a))
        assertEquals(5f, a.findViewById<RatingBar>(R.id.ratingBar).star, 0f)
        assertEquals("作为家电维修，给大家留下的印象", a.findViewById<TextView>(R.id.tvSkillName).text.toString())
        // Each impression tag shows its text with its count in brackets.
        assertEquals(listOf("准时守约(1)", "价格偏高(1)"), Pick.tags(a.findViewById<TagFlowLayout>(R.id.tagImpression)).map { Pick.text(it) })
    }

    @Test
    fun lowerGradesReadAsLowOrOrdinaryAndNoneAsNoGrade() {
        // Grades 2 and 3 get different level words, so the word is chosen by the grade's value.
        Flow.checked(grade = 2)
        assertEquals("2.0  偏低", grade(open()))
        Flow.checked(grade = 3)
        assertEquals("3.0  一般", grade(open()))
        // A new sign-in with only the skill joined has no graded task, which shows 无等级 instead of
        // a number.
        TestSupport.signIn()
        Flow.join()
        assertEquals("无等级", grade(open()))
    }
}
