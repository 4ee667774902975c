/*
 * Tests the earnings-detail list, opened without extras. Records are seeded on the stub server per
 * user with DataFixtures.spread. The first test seeds 21 records: it expects a first page of 20
 * with the last-seeded record on top, then a pull-up that appends the remaining one. The second
 * seeds none and expects the empty hint, then the "没有更多了哦" toast after a pull-up.
 */
package com.lanbevel.bjser.ui.user

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.server.DataFixtures
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** ui/user/IncomeDetailActivity (收益明细, opened without extras from the account and award screens). */
@RunWith(RobolectricTestRunner::class)
class IncomeDetailActivityTest {
    /**
     * The server handle is kept so each test can seed records for its own user.
     */
    private val server = TestSupport.startServer()

    private fun open() = Robolectric.buildActivity(IncomeDetailActivity::class.java).setup().get()
    private fun IncomeDetailActivity.list() = findViewById<RecyclerView>(R.id.rcvList)
    /**
     * Returns -1 while no adapter is set, so a wait for 0 cannot pass before the list has loaded.
     */
    private fun IncomeDetailActivity.count() = list().adapter?.itemCount ?: -1

    @Test
    fun listsTheEarningsAndPullingUpAppendsTheNextPage() {
        val phone = TestSupport.signIn()
        // 20 + 1 = 21 records, one more than the first page shows.
        repeat(20) { DataFixtures.spread(server, phone, "好友注册奖励", 1.0, 1) }
        DataFixtures.spread(server, phone, "好友完成任务奖励", 12.5, 1)
        val a = open()
        TestSupport.waitFor { a.count() == 20 }
        // Row 0 is the record seeded last, worth 12.5, so the list puts later records first.
        val row = a.list().row(0)
        assertEquals("好友完成任务奖励", row.textOf(R.id.tvNickname))
        assertEquals("12.5", row.textOf(R.id.tvPrice))
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvNoData).visibility)
        a.findViewById<SmartRefreshLayout>(R.id.refreshLayout).pull(up = true)
        TestSupport.waitFor { a.count() == 21 }
        // After the pull-up, index 20 holds the one record left, one of the earlier ones.
        assertEquals("好友注册奖励", a.list().row(20).textOf(R.id.tvNickname))
    }

    @Test
    fun noEarningsShowsTheHintAndAnEmptyNextPageIsTold() {
        TestSupport.signIn()
        val a = open()
        TestSupport.waitFor { a.count() == 0 }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvNoData).visibility)
        a.findViewById<SmartRefreshLayout>(R.id.refreshLayout).pull(up = true)
        // An empty next page is reported with a toast and not by a change in the list.
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "没有更多了哦" }
    }
}
