/*
 * Tests the screen where a signed-in user applies to take orders for one skill. The user picks tag
 * chips, may pick a tag's attributes in a bottom dialog, and may switch the order city. The choice
 * is submitted, or another tag is suggested. Chosen tags go into a list where they can be edited
 * or deleted. Results are checked through Flow.myTags and Flow.skill, which read the user's stored
 * choices from the server.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.activity.CityListActivity
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.server.OrderPeek
import com.lanbevel.bjser.server.ProviderNotices
import com.lanbevel.bjser.ui.user.RealNameActivity
import android.support.v7.widget.RecyclerView
import com.lanbevel.bjser.widget.taskpublish.OtherDialog
import com.lanbevel.bjser.widget.taskpublish.RegretDialog
import com.zhy.view.flowlayout.TagFlowLayout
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
class ApplyAddActivityTest {

    /** A signed-in user (certified when asked) on the application screen of skill 1, as MeAddActivity opens it. */
    private fun open(certified: Boolean = true, skill: Pair<Int, String> = 1 to "家电维修", fee: Double = 0.0): Pair<ApplyAddActivity, String> {
        // Every call signs in a new user, so a second open in one test starts with no joined tags.
        val phone = TestSupport.signIn()
        if (certified) {
            // Certification is recorded on the server and also in the application's flag, so both
            // the server and the screen see a certified user.
            ProviderNotices.certify(TestSupport.server, phone, "张三", "310101199001011234")
            MyApplication.app.isCertified = true
        }
        val a = Robolectric.buildActivity(ApplyAddActivity::class.java, Intent().putExtra("skillId", skill.first)
            .putExtra("skillName", skill.second).putExtra("skillUrl", "").putExtra("serviceFee", fee)).setup().get()
        // The chips arrive from the server. Skills 1 and 4 each have two tags here, and the tests
        // wait for both.
        TestSupport.waitFor { a.findViewById<ViewGroup>(R.id.tagList).childCount == 2 }
        return a to phone
    }

    /**
     * Searches every view under the tag list for a TextView with exactly this text. single fails
     * if none or several match.
     */
    private fun chip(a: Activity, name: String) = Pick.all(a.findViewById(R.id.tagList))
        .filterIsInstance<TextView>().single { it.text.toString() == name }

    private fun chosen(a: Activity) = a.findViewById<RecyclerView>(R.id.rcvTagList)

    @Test
    fun joinsWithTheChosenTagItsAttributeAndAnotherCity() {
        val (a, _) = open()
        assertEquals("提交", a.findViewById<TextView>(R.id.tvSubmit).text.toString())
        // A tag with attributes opens a bottom dialog instead of going straight into the list.
        chip(a, "空调维修").performClick()
        val dialog = Pick.bottomDialog()
        val attrs = Pick.tags(dialog.findViewById<TagFlowLayout>(R.id.TagFlowAttributes))
        // Each attribute label carries its price as a Double, so 50 shows as ¥50.0.
        assertEquals(listOf("挂机 (¥50.0)", "柜机 (¥80.0)"), attrs.map { Pick.text(it) })
        // Ticks the first attribute, 挂机, whose id is 111.
        attrs[0].performClick()
        dialog.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("空调维修", Pick.row(chosen(a), 0).findViewById<TextView>(R.id.tvTag).text.toString())

        a.findViewById<View>(R.id.tvSwitchCity).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(CityListActivity::class.java.name, started.intent.component!!.className)
        // The city screen's answer carries both the area code and the name. Only the name is
        // shown, with the suffix （接单城市）.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("adcode", "440300").putExtra("city", "深圳"))
        assertEquals("深圳（接单城市）", a.findViewById<TextView>(R.id.tvCity).text.toString())

        a.findViewById<View>(R.id.tvSubmit).performClick()
        TestSupport.waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // One tag, 11, is stored with one attribute, 111.
        assertEquals(mapOf(11 to listOf(111)), Flow.myTags(1))
        // The joined skill keeps the switched city, not the sign-in one.
        assertEquals("深圳", Flow.skill(1).getString("areaName"))
    }

    @Test
    fun aSkillWithAFeeIsAnApplicationToBeReviewed() {
        // A non-zero service fee turns the submit into an application, which the button label
        // reflects.
        val (a, _) = open(skill = 4 to "家教辅导", fee = 30.0)
        assertEquals("提交申请", a.findViewById<TextView>(R.id.tvSubmit).text.toString())
        chip(a, "小学数学").performClick()
        a.findViewById<View>(R.id.tvSubmit).performClick()
        TestSupport.waitFor { a.isFinishing }
        assertEquals("您的申请已提交，请耐心等待", ShadowToast.getTextOfLatestToast())
        // The tag is stored as chosen with no attributes, because 小学数学 has none to pick.
        assertEquals(mapOf(41 to emptyList<Int>()), Flow.myTags(4))
    }

    @Test
    fun joiningNeedsCertificationAndATag() {
        // An uncertified user can choose tags, but submitting opens the regret dialog instead of
        // calling the server.
        val (a, _) = open(certified = false)
        chip(a, "洗衣机维修").performClick()
        a.findViewById<View>(R.id.tvSubmit).performClick()
        val d = ShadowDialog.getLatestDialog() as RegretDialog
        assertEquals("很遗憾", d.tvTitle.text.toString())
        // Confirming the dialog sends the user to real-name certification.
        d.tvSure.performClick()
        assertEquals(RealNameActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        val (b, _) = open()
        // Submitting with no tag is stopped on the screen with a toast, and nothing reaches the
        // server.
        b.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("必须选择至少一个技能标签", ShadowToast.getTextOfLatestToast())
        assertFalse(b.isFinishing)
        assertEquals(emptyMap<Int, List<Int>>(), Flow.myTags(1))
    }

    @Test
    fun aChosenTagIsEditedOrDeletedInTheList() {
        val (a, _) = open()
        // 洗衣机维修 has no attributes, so a click adds it straight to the chosen list.
        chip(a, "洗衣机维修").performClick()
        assertEquals(1, chosen(a).adapter!!.itemCount)
        // Editing a tag without attributes offers nothing and only shows a toast.
        Pick.row(chosen(a), 0).findViewById<View>(R.id.ivEdit).performClick()
        assertEquals("该标签没有可选择的属性", ShadowToast.getTextOfLatestToast())
        Pick.row(chosen(a), 0).findViewById<View>(R.id.ivDelete).performClick()
        assertEquals(0, chosen(a).adapter!!.itemCount)
        // Deleting the last chosen tag hides the list.
        assertEquals(View.GONE, chosen(a).visibility)
        // the chip can be chosen again
        chip(a, "洗衣机维修").performClick()
        // Deleting also clears the chip's chosen state, so one click adds the tag again.
        assertEquals(1, chosen(a).adapter!!.itemCount)
    }

    @Test
    fun anotherTagIsSuggestedThroughTheDialog() {
        val (a, phone) = open()
        a.findViewById<View>(R.id.tvOther).performClick()
        val d = ShadowDialog.getLatestDialog() as OtherDialog
        // An empty suggestion is refused on the screen with a toast.
        d.tvSubmit.performClick()
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast())
        d.etContent.setText("冰箱维修")
        d.tvSubmit.performClick()
        // A sent suggestion closes the screen, so the test waits before reading the server.
        TestSupport.waitFor { a.isFinishing }
        // The suggestion is stored on the user with the skill it was made under.
        val tag = OrderPeek.user(TestSupport.server, phone).getJSONArray("suggestedTags").getJSONObject(0)
        assertEquals("冰箱维修", tag.getString("tagName"))
        assertEquals(1, tag.getIntValue("abilityId"))
        // Suggesting a tag joins nothing.
        assertTrue(Flow.myTags(1).isEmpty())
    }

    @Test
    fun anAttributeUntickedOnReopeningIsLeftOut() {
        val (a, _) = open()
        chip(a, "空调维修").performClick()
        var dialog = Pick.bottomDialog()
        // Ticks both attributes of 空调维修, 111 and 112.
        Pick.tags(dialog.findViewById<TagFlowLayout>(R.id.TagFlowAttributes)).forEach { it.performClick() }
        dialog.findViewById<View>(R.id.tvSubmit).performClick()
        // Editing reopens the dialog with the earlier ticks still set.
        Pick.row(chosen(a), 0).findViewById<View>(R.id.ivEdit).performClick()
        dialog = Pick.bottomDialog()
        // Clicking the ticked first attribute unticks it, leaving only 112.
        Pick.tags(dialog.findViewById<TagFlowLayout>(R.id.TagFlowAttributes))[0].performClick()
        dialog.findViewById<View>(R.id.tvSubmit).performClick()
        a.findViewById<View>(R.id.tvSubmit).performClick()
        TestSupport.waitFor { a.isFinishing }
        // Only the attributes still ticked when the dialog closed are stored.
        assertEquals(mapOf(11 to listOf(112)), Flow.myTags(1))
    }
}
