/*
 * Robolectric tests for the task-message screen, where a notice exists only after another user
 * publishes a task the signed-in user can serve. newTaskNotice sets this up with two sign-ins, and
 * open builds the activity and waits for a single row. One test taps the row and checks three
 * things: the task's detail screen opens with the task id, the unread mark hides, and the server
 * reports the notice as read (state 1). The other deletes the notice by long press and confirm.
 */
package com.lanbevel.bjser.ui.msg

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.ui.card_packet.AppUserSteps
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TaskMsgActivityTest {
    /** Another user publishes a task of skill 1 nearby; the signed-in sharer of skill 1 is told. Its id. */
    private fun newTaskNotice(): Int {
        TestSupport.signIn()
        // The first sign-in's token is kept as the publisher before the second sign-in replaces
        // the app's token. The task is therefore posted by a different user from the one who reads
        // the notices.
        val publisher = MyApplication.app.token
        TestSupport.signIn()
        // The second user joins skill 1, which matches abilityId 1 in the posted task, so the
        // notice is addressed to them.
        AppUserSteps.joinSkill1()
        // The task id is read from the response's result field and is later compared with the
        // taskOrderId extra.
        return TestSupport.post("/api/services/app/TaskOrder/AddNewTask", mapOf("abilityId" to 1, "description" to "空调不制冷",
            "tagAndAttributes" to listOf(mapOf("abilityTagId" to 11)), "areaCode" to "310101"), publisher).getIntValue("result")
    }

    private fun open(): Pair<TaskMsgActivity, RecyclerView> {
        val a = Robolectric.buildActivity(TaskMsgActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        return a to list
    }

    /**
     * Reads the signed-in user's task notices from the server as a fastjson array.
     */
    private fun notices() = AppUserSteps.call("Notice/GetTaskNoticeList") as JSONArray

    @Test
    fun aTapMarksTheMessageReadAndOpensItsTask() {
        val taskId = newTaskNotice()
        val (a, list) = open()
        val row = AppUserSteps.row(list, 0)
        assertEquals("新任务", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivUnRead).visibility)
        row.performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(TaskDetailActivity::class.java.name, next.component!!.className)
        assertEquals(taskId, next.getIntExtra("taskOrderId", 0))
        // Reads row 0 again after the click and checks that view's unread mark.
        assertEquals(View.GONE, AppUserSteps.row(list, 0).findViewById<View>(R.id.ivUnRead).visibility)
        // The screen's mark is checked first; the server's state is polled separately until it
        // reads 1.
        TestSupport.waitFor { (notices()[0] as JSONObject).getIntValue("state") == 1 }
    }

    @Test
    fun aConfirmedLongPressDeletesTheMessage() {
        newTaskNotice()
        val (_, list) = open()
        AppUserSteps.row(list, 0).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        TestSupport.waitFor { list.adapter!!.itemCount == 0 }
        assertEquals(0, notices().size)
    }
}
