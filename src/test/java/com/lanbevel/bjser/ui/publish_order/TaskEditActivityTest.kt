/*
 * Tests the task editing step between picking a skill and publishing. It covers choosing tag
 * chips, picking a tag's attribute in a bottom sheet, the generated description, removing and
 * re-editing chosen tags, and the checks made on next. Each test signs in, opens the screen for
 * 家政保洁 (skill 2), optionally with tag 22 already chosen, and waits for the chips. Chosen tags
 * appear in rcvTagList, and the next button passes them as a SkillTagBean to TaskPublishActivity.
 */
package com.lanbevel.bjser.ui.publish_order

import android.app.Activity
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.entity.taskpublish.SkillTagBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaskEditActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /** As SearchActivity opens it for 家政保洁 (2) with a tag picked (or MainPublishActivity, without one). */
    private fun open(tagId: Int = 0): TaskEditActivity {
        TestSupport.signIn()
        val a = PublisherSteps.open(TaskEditActivity::class.java, "skillName" to "家政保洁", "skillId" to 2, "tagId" to tagId)
        TestSupport.waitFor { a.chips().childCount > 0 }
        return a
    }

    private fun TaskEditActivity.chips() = findViewById<FlowLayout>(R.id.tagList)
    private fun TaskEditActivity.chip(name: String) = (0 until chips().childCount).map { chips().getChildAt(it) as TextView }.single { it.text == name }
    private fun TaskEditActivity.description() = findViewById<EditText>(R.id.etDescription).text.toString()
    /**
     * Idles the main looper so pending fragment transactions run, then returns the bottom sheet's
     * view only if its dialog is showing, or null otherwise.
     */
    private fun TaskEditActivity.sheet() = shadowOf(Looper.getMainLooper()).idle().let { supportFragmentManager }.let { (it.findFragmentByTag("bottom_dialog") as DialogFragment?)?.takeIf { it.dialog?.isShowing == true }?.view }

    @Test
    fun chosenTagsAndAnAttributeGoOnToPublishing() {
        val a = open(tagId = 22) // 擦玻璃 starts chosen
        // The description names the skill and every chosen tag.
        assertEquals("我需要找一个家政保洁为我提供擦玻璃服务", a.description())
        a.chip("日常保洁").performClick() // has attributes: the sheet opens
        val sheet = a.sheet()!!
        val attrs = sheet.findViewById<TagFlowLayout>(R.id.TagFlowAttributes)
        assertEquals(listOf("2小时 (¥60.0)", "4小时 (¥110.0)"), PublisherSteps.texts(attrs))
        attrs.getChildAt(1).performClick()
        sheet.findViewById<View>(R.id.tvEnsure).performClick()
        // A second tag is appended after a comma and a space.
        assertEquals("我需要找一个家政保洁为我提供擦玻璃, 日常保洁服务", a.description())
        assertEquals("120", a.findViewById<TextView>(R.id.tvFontCount).text.toString().substringAfter("/"))
        assertTrue(PublisherSteps.texts(PublisherSteps.laidOut(a.findViewById(R.id.rcvTagList))).containsAll(listOf("擦玻璃", "日常保洁", "4小时")))

        a.findViewById<View>(R.id.tvMenu).performClick()
        val next = shadowOf(a).nextStartedActivityForResult
        assertEquals(TaskPublishActivity::class.java.name, next.intent.component!!.className)
        val bean = next.intent.getSerializableExtra("bean") as SkillTagBean
        // Tags come in the order chosen: 22 from the extra first, then 21.
        assertEquals(listOf(22, 21), bean.result.map { it.id })
        // 212 is the second attribute of tag 21, the one clicked in the sheet.
        assertEquals(listOf(212), bean.result[1].attributes.filter { it.isCheck }.map { it.id })
        assertEquals(listOf("家政保洁", 2, a.description(), 0),
            listOf(next.intent.getStringExtra("skillName"), next.intent.getIntExtra("skillId", -1), next.intent.getStringExtra("description"), next.intent.getIntExtra("userId", -1)))
        // Once publishing reports RESULT_OK, this screen finishes as well.
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null)
        assertTrue(a.isFinishing)
    }

    @Test
    fun aRemovedTagIsFreedAgain() {
        val a = open(tagId = 22)
        // Deleting the only chosen tag drops it from the description and hides the list.
        PublisherSteps.clickRow(a.findViewById(R.id.rcvTagList), 0, R.id.ivDelete)
        assertEquals("我需要找一个家政保洁为我提供服务", a.description())
        assertEquals(View.GONE, a.findViewById<View>(R.id.rcvTagList).visibility)
        a.chip("擦玻璃").performClick()
        assertEquals("我需要找一个家政保洁为我提供擦玻璃服务", a.description())
    }

    @Test
    fun nextNeedsATagAndADescription() {
        // Opened without a tag, so next is refused for the missing tag.
        var a = open()
        a.findViewById<View>(R.id.tvMenu).performClick()
        assertEquals("请选择技能标签", ShadowToast.getTextOfLatestToast())
        a = open(tagId = 22)
        // A tag is chosen but the description is emptied, which is refused too.
        a.findViewById<EditText>(R.id.etDescription).setText("")
        a.findViewById<View>(R.id.tvMenu).performClick()
        assertEquals("请描详细述您的需求", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(a).nextStartedActivity)
        assertFalse(a.isFinishing)
    }

    @Test
    fun confirmingTheReopenedSheetKeepsTheChosenAttribute() {
        val a = open()
        a.chip("日常保洁").performClick()
        a.sheet()!!.run { findViewById<TagFlowLayout>(R.id.TagFlowAttributes).getChildAt(1).performClick(); findViewById<View>(R.id.tvEnsure).performClick() }
        // ivEdit on the chosen row reopens the sheet for that tag.
        PublisherSteps.clickRow(a.findViewById(R.id.rcvTagList), 0, R.id.ivEdit)
        // Confirming without a new choice keeps 4小时 rather than clearing it.
        a.sheet()!!.findViewById<View>(R.id.tvEnsure).performClick()
        assertTrue(PublisherSteps.texts(PublisherSteps.laidOut(a.findViewById(R.id.rcvTagList))).contains("4小时"))
    }
}
