/*
 * Exercises the all-bills screen, which groups bills under months in an expandable list. A
 * publisher with one paid task sees one child bill, and clicking it opens BillDetailActivity with
 * the bill bean. A user with 21 seeded bills is handed to checkBillPaging. A user with no bills
 * sees the empty message with the list hidden, and can still pick a month.
 */
package com.lanbevel.bjser.ui.user

import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.entity.user.BillBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TotalBillRecordActivityTest {
    @Test
    fun listsAllBillsByMonthAndOpensOne() {
        val t = ServerMadeTasks.make(7)
        // Signing in as the task's publisher makes that task's payment the only bill, shown below
        // as -88.00.
        TestSupport.signIn(t.publisherPhone)
        val a = Robolectric.buildActivity(TotalBillRecordActivity::class.java).setup().get()
        val list = a.findViewById<ExpandableListView>(R.id.expandList)
        TestSupport.waitFor { list.expandableListAdapter != null }
        assertEquals(1, list.expandableListAdapter.getChildrenCount(0))
        // Flat position 1 is the first child under group 0, because position 0 is the group header
        // itself while the group is expanded.
        list.performItemClick(null, 1, 0)
        val next = started(a)
        assertEquals(BillDetailActivity::class.java.name, next.component!!.className)
        val bean = next.getSerializableExtra("bean") as BillBean.ResultBean
        assertEquals("任务支付", bean.formatType)
        assertEquals("-88.00", bean.formatMoney)
    }

    @Test
    fun pullingUpLoadsTheNextPage() {
        seedBills(TestSupport.signIn(), 21)
        val a = Robolectric.buildActivity(TotalBillRecordActivity::class.java).setup().get()
        checkBillPaging(a)
    }

    @Test
    fun aPickedMonthIsShownAndAnEmptyOneSaysSo() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(TotalBillRecordActivity::class.java).setup().get()
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvNoData).text.toString() == "暂时没有记录哦" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.expandList).visibility)
        a.findViewById<View>(R.id.tvCalendar).performClick()
        submitPicker()
        // Calendar.MONTH counts from 0, so 1 is added. Submitting the picker unchanged must show
        // the current month two digits wide, e.g. March as 03月.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        assertEquals(String.format("%02d月", month), a.findViewById<TextView>(R.id.tvCalendar).text.toString())
    }
}
