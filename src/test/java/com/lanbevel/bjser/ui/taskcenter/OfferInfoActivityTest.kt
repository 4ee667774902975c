/*
 * Tests the quote detail screen, which is given a task's detail, as its publisher sees it, in the
 * "result" extra. A quoted task (state 3) shows its total price, predicted days, validity and one
 * item, one of which is a visit. When the quote's time is moved two days back, the validity shows
 * the expired text instead.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.ui.user.ServerMadeTasks
import com.lanbevel.bjser.ui.user.itemView
import com.lanbevel.bjser.ui.user.viewWithText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OfferInfoActivityTest {
    /**
     * The detail is fetched before the screen is built, so any change made to the stored task
     * beforehand is part of the extra.
     */
    private fun open(t: ServerMadeTasks.Made) = Robolectric.buildActivity(OfferInfoActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
        OfferInfoActivity::class.java).putExtra("result", ServerMadeTasks.detail(t, t.publisher))).setup().get()

    @Test
    fun showsTheQuotesItemsTotalAndDays() {
        val t = ServerMadeTasks.make(3)
        val a = open(t)
        assertEquals("¥88.0", a.findViewById<TextView>(R.id.tvTotalPrice).text.toString())
        assertEquals("2天", a.findViewById<TextView>(R.id.tvPredictTime).text.toString())
        assertEquals("1天", a.findViewById<TextView>(R.id.tvValidTime).text.toString())
        val items = a.findViewById<RecyclerView>(R.id.rvTaskInfo)
        assertEquals(1, items.adapter!!.itemCount)
        // viewWithText yields null when no view in the row carries that text, so this checks that
        // the visit item is shown.
        assertEquals(true, viewWithText(itemView(items, 0), "上门") != null)
    }

    @Test
    fun anExpiredQuoteSaysSo() {
        val t = ServerMadeTasks.make(3)
        // 2 × 86,400,000 ms is two days; against the one-day validity shown in the first test, the
        // quote has run out.
        ServerMadeTasks.record(t).getJSONObject("quote").put("time", System.currentTimeMillis() - 2 * 86400000L)
        assertEquals("已超时", open(t).findViewById<TextView>(R.id.tvValidTime).text.toString())
    }
}
