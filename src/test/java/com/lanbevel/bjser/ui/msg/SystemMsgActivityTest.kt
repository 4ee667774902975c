/*
 * Robolectric tests for the system-message screen. Each test signs in, builds the activity through
 * its full lifecycle and waits until the message list holds exactly one row before acting on it.
 * One test long-presses that row, confirms the dialog, and checks that both the adapter and the
 * server's notice list end empty. The other pulls up for more and expects the no-more toast while
 * the single row stays.
 */
package com.lanbevel.bjser.ui.msg

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.card_packet.AppUserSteps
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SystemMsgActivityTest {
    /**
     * Returns the activity together with its list. The one-row wait assumes the signed-in user
     * starts with a single system notice, so signIn must run before this.
     */
    private fun open(): Pair<SystemMsgActivity, RecyclerView> {
        val a = Robolectric.buildActivity(SystemMsgActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        return a to list
    }

    @Test
    fun aConfirmedLongPressDeletesTheMessage() {
        TestSupport.signIn()
        val (_, list) = open()
        val row = AppUserSteps.row(list, 0)
        assertEquals("欢迎加入", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        row.performLongClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("确定要删除这条消息吗?删除后不可恢复。", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        TestSupport.waitFor { list.adapter!!.itemCount == 0 }
        // Checks the server as well as the adapter, so a row removed only on screen would fail
        // here.
        assertEquals(0, (AppUserSteps.call("Notice/GetSystemNoticeList") as JSONArray).size)
    }

    @Test
    fun askingForMoreWhenAllAreShownSaysThereAreNoMore() {
        TestSupport.signIn()
        val (a, list) = open()
        AppUserSteps.pullUp(a.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "没有更多了哦" }
        assertEquals(1, list.adapter!!.itemCount)
    }
}
