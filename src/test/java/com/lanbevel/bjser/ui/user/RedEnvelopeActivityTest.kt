/*
 * Tests the list of red-packet unfreeze records. The first test builds a task through
 * ServerMadeTasks up to state 6, has its publisher take a packet, checks the task into state 7,
 * and expects one record for the publisher. The other tests write the user's "unfreezes" array
 * directly on the server and drive paging with pull(). The expected behaviour is: 20 rows on the
 * first page, a pull-up that loads the rest, an empty pull-up that toasts "没有更多了哦", and a
 * pull-down that starts again at page one.
 */
package com.lanbevel.bjser.ui.user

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

@RunWith(RobolectricTestRunner::class)
class RedEnvelopeActivityTest {
    @Test
    fun listsThePacketMoneyUnfrozenByACheckedTask() {
        // make(6) gives a task that is taken, quoted at 88, paid and submitted, but not yet
        // checked.
        val t = ServerMadeTasks.make(6)
        // The publisher takes a packet before step 7, so the check in step 7 has money to
        // unfreeze.
        ServerMadeTasks.call("Account/GetRedPacket", emptyMap<String, Any>(), t.publisher)
        ServerMadeTasks.step(t, 7)
        // The app signs in as the publisher, whose records the screen lists.
        TestSupport.signIn(t.publisherPhone)
        val a = Robolectric.buildActivity(RedEnvelopeActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        assertEquals(View.GONE, a.findViewById<View>(R.id.llNoData).visibility)
    }

    @Test
    fun pullingUpLoadsTheNextPage() {
        val phone = TestSupport.signIn()
        // fluentPut sets a fresh array and the same object is read back, so each later add changes
        // the server's live record.
        val records = serverUser(phone).fluentPut("unfreezes", com.alibaba.fastjson.JSONArray()).getJSONArray("unfreezes")
        // 21 records, one more than a page.
        repeat(21) { records.add(com.alibaba.fastjson.JSONObject().fluentPut("amount", 1.0).fluentPut("type", "完成任务解冻")) }
        val a = Robolectric.buildActivity(RedEnvelopeActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 20 }
        val refresh = a.findViewById<View>(R.id.refreshLayout)
        // A negative dy drags up from y 1500 to 900 (from + dy), which is the load-more gesture.
        pull(refresh, -600f)
        TestSupport.waitFor { list.adapter?.itemCount == 21 }
        pull(refresh, -600f)
        TestSupport.waitFor { toast() == "没有更多了哦" }
        // A positive dy drags down from y 100 to 700, so the list reloads from page one and shows
        // 20 rows again.
        pull(refresh, 600f)
        TestSupport.waitFor { list.adapter?.itemCount == 20 }
    }

    @Test
    fun noRecordsShowTheEmptyNote() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(RedEnvelopeActivity::class.java).setup().get()
        // The empty note's text is awaited because it is set only after the empty reply.
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvNoData).text.toString() == "咦~ 还没有数据哦~" }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llNoData).visibility)
    }

    @Test
    fun recordsAddedAfterAnEmptyPullUpComeWithTheNextOne() {
        val phone = TestSupport.signIn()
        val records = serverUser(phone).fluentPut("unfreezes", com.alibaba.fastjson.JSONArray()).getJSONArray("unfreezes")
        fun add(n: Int) = repeat(n) { records.add(com.alibaba.fastjson.JSONObject().fluentPut("amount", 1.0).fluentPut("type", "完成任务解冻")) }
        add(20)
        val a = Robolectric.buildActivity(RedEnvelopeActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 20 }
        val refresh = a.findViewById<View>(R.id.refreshLayout)
        // With exactly 20 records, this first pull-up gets an empty page.
        pull(refresh, -600f)
        TestSupport.waitFor { toast() == "没有更多了哦" }
        // The record is added after the empty page, so the next pull-up must still ask for more
        // rather than stay stopped.
        add(1)
        pull(refresh, -600f)
        TestSupport.waitFor { list.adapter?.itemCount == 21 }
    }
}
