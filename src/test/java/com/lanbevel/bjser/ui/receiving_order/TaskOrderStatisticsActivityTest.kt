/*
 * Tests the order statistics screen. It shows today's, this month's and total counts and amounts
 * for the selected skill, a monthly summary line, an order list, month navigation and a skill
 * list. The first test sets up one checked task through Flow.checked and a second skill, 2, with
 * no orders. It waits for the asynchronous loads, then moves back a month, forward again, and
 * finally switches to the second skill. The second test signs in with no skills and checks that
 * the loading dialog closes and a pull to refresh ends.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TaskOrderStatisticsActivityTest {

    @Test
    fun theFirstSkillsFiguresShowAndAnotherSkillOrMonthReloadsThem() {
        Flow.checked()
        Flow.join(abilityId = 2, tags = listOf(22))
        val a = Robolectric.buildActivity(TaskOrderStatisticsActivity::class.java).setup().get()
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        // The monthly summary is filled last, so an empty text means the first load has not
        // finished yet.
        TestSupport.waitFor { text(R.id.tvMonthTotalCount).isNotEmpty() }
        // The single checked order, worth 120.0, falls today, so it counts in the day, the month
        // and the total alike.
        assertEquals(listOf("1单", "120.0元", "1单", "120.0元", "1单", "120.0元"), listOf(R.id.tvTodayOrderCount, R.id.tvTodayOrderMoney,
            R.id.tvMonthOrderCount, R.id.tvMonthOrderMoney, R.id.tvTotalOrderCount, R.id.tvTotalOrderMoney).map { text(it) })
        assertEquals("单量1 总金额120.0元", text(R.id.tvMonthTotalCount))
        assertEquals(1, a.findViewById<RecyclerView>(R.id.rcvList).adapter!!.itemCount)

        // Taken before the click, so the expected labels refer to the same month the screen
        // started from.
        val now = Calendar.getInstance()
        a.findViewById<View>(R.id.ivPreviousMonth).performClick()
        val before = now.clone() as Calendar
        before.add(Calendar.MONTH, -1)
        // Calendar months count from 0, hence the +1; adding -1 to month 0 rolls back to month 11
        // of the previous year, which is shown as 12.
        assertEquals("${before[Calendar.YEAR]}年${before[Calendar.MONTH] + 1}月", text(R.id.tvDate))
        // The previous month has no orders, so its summary reloads to zero.
        TestSupport.waitFor { text(R.id.tvMonthTotalCount) == "单量0 总金额0.0元" }
        a.findViewById<View>(R.id.ivNextMonth).performClick()
        assertEquals("${now[Calendar.YEAR]}年${now[Calendar.MONTH] + 1}月", text(R.id.tvDate))
        TestSupport.waitFor { text(R.id.tvMonthTotalCount) == "单量1 总金额120.0元" }

        // Row 1 is the second skill, joined with ability 2 and no orders, so every figure reloads
        // to zero.
        Pick.row(a.findViewById(R.id.rcvSkillList), 1).performClick()
        TestSupport.waitFor { text(R.id.tvTotalOrderCount) == "0单" }
        TestSupport.waitFor { text(R.id.tvMonthTotalCount) == "单量0 总金额0.0元" }
    }

    @Test
    fun withoutSkillsTheLoadingAndAPullToRefreshEnd() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(TaskOrderStatisticsActivity::class.java).setup().get()
        TestSupport.waitFor { !ShadowDialog.getLatestDialog().isShowing }
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.autoRefresh()
        // Right after autoRefresh the layout is not refreshing, so a refresh with no skills ends
        // at once.
        assertFalse(refresh.isRefreshing)
    }
}
