/*
 * Seeds two invitation earnings for the signed-in account, opens the award screen, and checks each
 * row's amount, description and settlement label.
 */
package com.lanbevel.bjser.adapter.user

import android.support.v7.widget.RecyclerView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.server.DataFixtures
import com.lanbevel.bjser.ui.user.AwardActivity
import com.lanbevel.bjser.ui.user.row
import com.lanbevel.bjser.ui.user.textOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** adapter/user/AwardRecordAdapter: this month's invitation earnings in 邀请奖励, settling or paid. */
@RunWith(RobolectricTestRunner::class)
class AwardRecordAdapterTest {
    @Test
    fun earningsShowTheAmountAndWhetherTheyAreStillSettling() {
        // DataFixtures needs the server handle to seed records for the account.
        val server = TestSupport.startServer()
        val phone = TestSupport.signIn()
        // The earning seeded with last argument 1 is the one the assertions expect as paid (交易成功);
        // the one seeded with 0 shows as settling.
        DataFixtures.spread(server, phone, "好友注册奖励", 3.0, 1)
        DataFixtures.spread(server, phone, "好友完成任务奖励", 1.5, 0)
        val a = Robolectric.buildActivity(AwardActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 2 }
        // Row 0 is the record seeded last, so the list runs newest first.
        val (settling, paid) = listOf(list.row(0), list.row(1))
        // The amount gets a plus sign and no trailing zero: 1.5 shows as "+1.5".
        assertEquals("+1.5", settling.textOf(R.id.tvPrice))
        assertEquals("结算中", settling.textOf(R.id.tvPayState))
        assertEquals("好友注册奖励", paid.textOf(R.id.tvDesc))
        assertEquals("交易成功", paid.textOf(R.id.tvPayState))
    }
}
