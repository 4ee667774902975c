/*
 * Tests the screen where a publisher orders again from the taker of a checked task (state 7).
 * Choosing a tag chip fills a generated description and, for a tag with attributes, opens a
 * BottomDialog of them. Chosen tags are listed in rcvTagList, where each can be edited or deleted.
 * Submitting checks that a tag and a description are present, publishes a task reserved for the
 * same taker, and opens that task's detail screen.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.user.ServerMadeTasks
import com.lanbevel.bjser.ui.user.itemView
import com.lanbevel.bjser.ui.user.pastDoubleTap
import com.lanbevel.bjser.ui.user.started
import com.lanbevel.bjser.ui.user.toast
import com.zhy.view.flowlayout.TagFlowLayout
import me.shaohui.bottomdialog.BottomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AgainOrderActivityTest {
    /**
     * Set by open(); every helper reads it, so open() must run first in each test.
     */
    private lateinit var a: AgainOrderActivity

    /** The publisher of a checked task asks its taker again; the taker offers tags 11 (with attributes) and 12. */
    private fun open(): ServerMadeTasks.Made {
        // make(7) gives a checked task; the taker's tags for ability 1 are then replaced, so the
        // chips are known: 11 has attributes 111 and 112, and 12 has none.
        val t = ServerMadeTasks.make(7)
        ServerMadeTasks.call("User/UpdateUserAbilityTag", mapOf("abilityId" to 1, "tagAndAttributes" to listOf(
            mapOf("abilityTagId" to 11, "attributes" to listOf(111, 112)), mapOf("abilityTagId" to 12))), t.receiver)
        TestSupport.signIn(t.publisherPhone)
        a = Robolectric.buildActivity(AgainOrderActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AgainOrderActivity::class.java)
            .putExtra("taskOrderId", t.id).putExtra("skillId", 1).putExtra("skillName", "家电维修").putExtra("receiveUserId", t.receiverId))
            .setup().get()
        // Waits until both chips exist, which means the taker's tags have loaded.
        TestSupport.waitFor { a.findViewById<ViewGroup>(R.id.tagList).childCount == 2 }
        return t
    }

    private fun chip(i: Int) = a.findViewById<ViewGroup>(R.id.tagList).getChildAt(i) as TextView
    private fun description() = a.findViewById<EditText>(R.id.etDescription)
    private fun attributes(): View {
        // Runs pending main-looper work so the dialog fragment's transaction completes and its
        // view exists before it is looked up by the "bottom_dialog" tag.
        shadowOf(Looper.getMainLooper()).idle()
        return (a.supportFragmentManager.findFragmentByTag("bottom_dialog") as BottomDialog).view!!
    }

    @Test
    fun aTagAndOneAttributeArePublishedAgainToTheSameTaker() {
        val t = open()
        assertEquals("家电维修", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        val submit = a.findViewById<View>(R.id.tvMenu)
        submit.performClick()
        // A submit with no tag chosen is stopped with a toast.
        assertEquals("请选择技能标签", toast())
        chip(0).performClick()
        // The description is built from the skill name and the chosen tag's name.
        assertEquals("我需要找一个家电维修为我提供空调维修服务", description().text.toString())
        val dialog = attributes()
        val flow = dialog.findViewById<TagFlowLayout>(R.id.TagFlowAttributes)
        // Each attribute item shows its name and price.
        assertEquals("挂机 (¥50.0)", ((flow.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString())
        // Clicking both attribute items still ends with only 112 saved, as the last assertion
        // checks.
        flow.getChildAt(0).performClick()
        flow.getChildAt(1).performClick()
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        description().setText("")
        // Between submit clicks the test calls pastDoubleTap, so the next click is not treated as
        // a repeat of the previous one.
        pastDoubleTap()
        submit.performClick()
        // An empty description is stopped with its own toast.
        assertEquals("请描详细述您的需求", toast())
        description().setText("还是空调，柜机")
        pastDoubleTap()
        submit.performClick()
        TestSupport.waitFor { toast() == "提交成功" }
        // Advancing the main looper by one second lets the detail screen start and this screen
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val next = started(a)
        assertEquals(TaskDetailActivity::class.java.name, next.component!!.className)
        val id = next.getIntExtra("taskOrderId", 0)
        assertTrue(a.isFinishing)
        // The new task id is wrapped with the original people, so record can find the newly
        // published task.
        val task = ServerMadeTasks.record(ServerMadeTasks.Made(id, t.publisherPhone, t.publisher, t.receiverPhone, t.receiver, t.publisherId, t.receiverId))
        assertEquals(t.receiverId, task.getIntValue("exclusiveUserId"))
        assertEquals("还是空调，柜机", task.getString("description"))
        // toJavaList takes the boxed Integer class; the saved tag carries only attribute 112.
        assertEquals(listOf(112), task.getJSONArray("tags").getJSONObject(0).getJSONArray("attributes").toJavaList(Int::class.javaObjectType))
    }

    @Test
    fun aChosenTagIsEditedOrRemovedFromTheChosenList() {
        open()
        chip(1).performClick()
        assertEquals("我需要找一个家电维修为我提供洗衣机维修服务", description().text.toString())
        val chosen = a.findViewById<RecyclerView>(R.id.rcvTagList)
        assertEquals(View.VISIBLE, chosen.visibility)
        itemView(chosen, 0).findViewById<View>(R.id.ivEdit).performClick()
        // Tag 12 has no attributes, so editing it shows a toast instead of the dialog.
        assertEquals("该标签没有可选择的属性", toast())
        itemView(chosen, 0).findViewById<View>(R.id.ivDelete).performClick()
        assertEquals(View.GONE, chosen.visibility)
        // Deleting the only chosen tag hides the list and drops the tag name from the description.
        assertEquals("我需要找一个家电维修为我提供服务", description().text.toString())
        chip(1).performClick()
        // Choosing the same chip again adds exactly one entry.
        assertEquals(1, chosen.adapter!!.itemCount)
    }

    @Test
    fun confirmingTheReopenedAttributesKeepsTheChoice() {
        open()
        chip(0).performClick()
        // Chooses attribute 112 and confirms, so the chosen tag has an attribute to show.
        attributes().run { findViewById<TagFlowLayout>(R.id.TagFlowAttributes).getChildAt(1).performClick(); findViewById<View>(R.id.tvConfirm).performClick() }
        val chosen = a.findViewById<RecyclerView>(R.id.rcvTagList)
        itemView(chosen, 0).findViewById<View>(R.id.ivEdit).performClick()
        // Reopening the dialog through edit and confirming without changes must keep the earlier
        // choice, so tvAttributes stays visible.
        attributes().findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals(View.VISIBLE, itemView(chosen, 0).findViewById<View>(R.id.tvAttributes).visibility)
    }
}
