/*
 * Checks the message centre, which lists two kinds of message. The first row shows a title and the
 * latest text, and tapping each row starts its own screen.
 */
package com.lanbevel.bjser.ui.msg

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.card_packet.AppUserSteps
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MsgActivityTest {
    @Test
    fun listsBothKindsAndATapOpensEach() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(MsgActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvMsgList)
        // The list is filled only once the server has answered, hence the wait for both rows.
        TestSupport.waitFor { list.adapter?.itemCount == 2 }
        val system = AppUserSteps.row(list, 0)
        assertEquals("系统消息", system.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("欢迎使用好帮手，完成实名认证后即可接单。", system.findViewById<TextView>(R.id.tvDesc).text.toString())
        system.performClick()
        assertEquals(SystemMsgActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The second row leads to the task messages, whatever its text says.
        AppUserSteps.row(list, 1).performClick()
        assertEquals(TaskMsgActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
