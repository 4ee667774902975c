/*
 * Tests the reward screen: the list of this month's promotion rewards, its empty note, and the
 * screens its buttons open. Rewards are seeded straight into the server's user record, one dated
 * now and one 400 days back, so only one falls in the current month. Picking a month through
 * tvCalendar reloads the list with a new adapter, which the test detects by comparing adapter
 * references.
 */
package com.lanbevel.bjser.ui.user

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AwardActivityTest {
    @Test
    fun listsThisMonthsRewards() {
        val phone = TestSupport.signIn()
        // fluentPut replaces any existing "spreads" array with an empty one, so only the two
        // rewards added below are counted.
        val spreads = serverUser(phone).fluentPut("spreads", com.alibaba.fastjson.JSONArray()).getJSONArray("spreads")
        val now = System.currentTimeMillis()
        spreads.add(JSONObject().fluentPut("formatType", "推广奖励").fluentPut("amount", 5.0).fluentPut("time", now))
        // 400L keeps the product in Long: 400 × 86,400,000 ms is 34,560,000,000, past the Int
        // limit of 2,147,483,647.
        spreads.add(JSONObject().fluentPut("formatType", "去年的奖励").fluentPut("amount", 5.0).fluentPut("time", now - 400L * 86400000))
        val a = Robolectric.buildActivity(AwardActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        // The adapter is set only when the first reply arrives.
        TestSupport.waitFor { list.adapter != null }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(View.GONE, a.findViewById<View>(R.id.llNoData).visibility)
        // Kept to tell the reloaded list from the first one by identity rather than by count,
        // since both hold one item.
        val first = list.adapter
        a.findViewById<View>(R.id.tvCalendar).performClick()
        // The picker is submitted as it opened, so the reload still covers the current month and
        // finds the same single reward.
        submitPicker()
        TestSupport.waitFor { list.adapter !== first }
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun noRewardsShowTheEmptyNote() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(AwardActivity::class.java).setup().get()
        // With no rewards the empty note is filled once the empty reply arrives, and its container
        // is shown.
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvNoData).text.toString() == "暂时还没有记录哦！" }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llNoData).visibility)
    }

    @Test
    fun opensInviteIncomeLearningAndRedPackets() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(AwardActivity::class.java).setup().get()
        // Clicks a view and returns the class name of the activity it started.
        fun open(id: Int): String? = a.findViewById<View>(id).performClick().let { startedClass(a) }
        assertEquals(InviteActivity::class.java.name, open(R.id.btnInvite))
        assertEquals(IncomeDetailActivity::class.java.name, open(R.id.llDistribution))
        assertEquals(RedEnvelopeActivity::class.java.name, open(R.id.llRedEnvelope))
        a.findViewById<View>(R.id.llLearnPromotion).performClick()
        // The learning page is picked by the "name" extra, not by its class.
        assertEquals("学习推广", started(a).getStringExtra("name"))
    }
}
