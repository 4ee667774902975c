/*
 * Tests the balance detail screen, which shows the balance passed in as an extra and lists the
 * month's bills in an expandable list grouped under headers. Bills come from the server: a
 * receiver of a task made at step 7 has one, seedBills makes any number, and a fresh user has
 * none. A bill row opens BillDetailActivity with the bill bean, a month picked through tvCalendar
 * relabels that button and reloads the list, and the withdraw button passes the balance on.
 */
package com.lanbevel.bjser.ui.user

import android.content.Intent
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
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class BalanceDetailActivityTest {
    /**
     * The balance shown comes only from this extra; the screen does not fetch it.
     */
    private fun open(balance: Double) = Robolectric.buildActivity(BalanceDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), BalanceDetailActivity::class.java).putExtra("balanceAmount", balance)).setup().get()

    @Test
    fun listsTheMonthsBillsAndOpensOne() {
        TestSupport.signIn(ServerMadeTasks.make(7).receiverPhone)
        val a = open(88.0)
        assertEquals("88.0", a.findViewById<TextView>(R.id.tvMoney).text.toString())
        val list = a.findViewById<ExpandableListView>(R.id.expandList)
        TestSupport.waitFor { list.expandableListAdapter != null }
        // Group 0 holds the single bill of the step-7 task, and the group is expanded without a
        // click.
        assertEquals(1, list.expandableListAdapter.getChildrenCount(0))
        assertEquals(true, list.isGroupExpanded(0))
        // Flat positions count the expanded group's header first, so position 1 is the first bill
        // under group 0; the view may be null here.
        list.performItemClick(null, 1, 0)
        val next = started(a)
        assertEquals(BillDetailActivity::class.java.name, next.component!!.className)
        val bean = next.getSerializableExtra("bean") as BillBean.ResultBean
        assertEquals("任务收入", bean.formatType)
        // The bill reaches the next screen already formatted, with a sign and two decimals.
        assertEquals("+88.00", bean.formatMoney)
        assertEquals(1, bean.payType)
    }

    @Test
    fun pickingAMonthLabelsItAndReloadsThatMonth() {
        TestSupport.signIn(ServerMadeTasks.make(7).receiverPhone)
        val a = open(88.0)
        val list = a.findViewById<ExpandableListView>(R.id.expandList)
        TestSupport.waitFor { list.expandableListAdapter != null }
        val first = list.expandableListAdapter
        a.findViewById<View>(R.id.tvCalendar).performClick()
        submitPicker()
        // Calendar.MONTH counts from 0, so 1 is added; for May, %02d gives "05月".
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        assertEquals(String.format("%02d月", month), a.findViewById<TextView>(R.id.tvCalendar).text.toString())
        // The reload installs a new adapter, which the identity check detects.
        TestSupport.waitFor { list.expandableListAdapter !== first }
        assertEquals(1, list.expandableListAdapter.getChildrenCount(0))
    }

    @Test
    fun pullingUpLoadsTheNextPageAndDownStartsAgain() {
        // seedBills gets the signed-in phone and adds 21 bills, and the balance extra of 21.0
        // matches them.
        seedBills(TestSupport.signIn(), 21)
        val a = open(21.0)
        checkBillPaging(a)
    }

    @Test
    fun noBillsShowTheEmptyNoteAndWithdrawGetsTheBalance() {
        TestSupport.signIn()
        val a = open(0.0)
        // The empty note text is set from the empty server reply, and the list view is hidden.
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvNoData).text.toString() == "暂时没有记录哦" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.expandList).visibility)
        a.findViewById<View>(R.id.tvWithdraw).performClick()
        val next = started(a)
        assertEquals(WithdrawActivity::class.java.name, next.component!!.className)
        // The default of -1.0 makes a missing extra fail, so 0.0 must really have been sent.
        assertEquals(0.0, next.getDoubleExtra("balanceAmount", -1.0), 0.0)
    }
}
