/*
 * Tests the bill record screen, which lists bills of the type given by the "type" extra under the
 * title given by "title". A list row opens BillDetailActivity with its bean. With 21 seeded bills
 * the list pages by 20: a pull up adds the 21st, the next pull up only shows a toast, and picking
 * a month starts again from the first page.
 */
package com.lanbevel.bjser.ui.user

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.entity.user.BillBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BillRecordActivityTest {
    /**
     * The title is shown as passed; the type chooses which bills the server returns.
     */
    private fun open(type: Int) = Robolectric.buildActivity(BillRecordActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), BillRecordActivity::class.java).putExtra("title", "收入账单").putExtra("type", type)).setup().get()

    @Test
    fun incomeBillsListAndOpenTheirDetail() {
        // The receiver of a task made at step 7 has one bill of type 1.
        TestSupport.signIn(ServerMadeTasks.make(7).receiverPhone)
        val a = open(1)
        assertEquals("收入账单", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter != null }
        assertEquals(1, list.adapter!!.itemCount)
        itemView(list, 0).performClick()
        val next = started(a)
        assertEquals(BillDetailActivity::class.java.name, next.component!!.className)
        assertEquals("任务收入", (next.getSerializableExtra("bean") as BillBean.ResultBean).formatType)
    }

    @Test
    fun pullingUpLoadsTheNextPageAndAPickedMonthStartsAgain() {
        seedBills(TestSupport.signIn(), 21)
        val a = open(1)
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        // The first page holds 20 of the 21 bills.
        TestSupport.waitFor { list.adapter?.itemCount == 20 }
        val refresh = a.findViewById<View>(R.id.refreshLayout)
        // A drag of -600 pixels on the refresh layout is a pull up, which loads the next page.
        pull(refresh, -600f)
        TestSupport.waitFor { list.adapter?.itemCount == 21 }
        pull(refresh, -600f)
        // Nothing is left after the 21st bill, so the second pull up ends with this toast and no
        // new rows.
        TestSupport.waitFor { toast() == "没有更多了哦" }
        a.findViewById<View>(R.id.tvCalendar).performClick()
        submitPicker()
        // Picking a month reloads from the first page, so the count drops back to 20.
        TestSupport.waitFor { list.adapter?.itemCount == 20 }
    }

    @Test
    fun theTypePicksTheBillsListed() {
        // The same step-7 task seen from the publisher's side: one bill of type 2 and none of type
        // 1.
        val t = ServerMadeTasks.make(7)
        TestSupport.signIn(t.publisherPhone)
        val consume = open(2)
        val list = consume.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter != null }
        assertEquals(1, list.adapter!!.itemCount)
        val income = open(1)
        // With no bills the list is hidden and the empty view shown.
        TestSupport.waitFor { income.findViewById<View>(R.id.llNotData).visibility == View.VISIBLE }
        assertEquals(View.GONE, income.findViewById<View>(R.id.rcvList).visibility)
    }
}
