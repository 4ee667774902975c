/*
 * Exercises the quote screen for a task the signed-in taker has already grabbed. open() rebuilds
 * the TaskDeatilBean.ResultBean that the detail screen would pass, by round-tripping Flow's detail
 * JSON through fastjson. After a submit, quote() reads the stored quoteOrderInfo back from Flow.
 * The tests cover a single service fee with picked durations, itemised rows whose prices sum into
 * the total, the three refusal messages, and a price typed as a lone decimal point.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.widget.CustomRecycle
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OfferActivityTest {

    /** The quote screen with the bundle the task detail screen passes (its parsed task). */
    private fun open(id: Int): OfferActivity {
        // Serialising and reparsing turns the JSON object into the bean class the activity reads
        // from its "result" extra.
        val result = JSON.parseObject(Flow.detail(id).toJSONString(), TaskDeatilBean.ResultBean::class.java)
        // The same task id goes into both "id" and "taskOrderId".
        return Robolectric.buildActivity(OfferActivity::class.java, Intent().putExtra("result", result)
            .putExtra("id", id).putExtra("taskOrderId", id)).setup().get()
    }

    private fun quote(id: Int) = Flow.detail(id).getJSONObject("quoteOrderInfo")

    @Test
    fun oneServiceFeeIsQuotedWithThePickedDays() {
        val id = Flow.taken()
        val a = open(id)
        assertEquals("空调维修", ((a.findViewById<TagFlowLayout>(R.id.tagLayout).getChildAt(0) as ViewGroup)
            .getChildAt(0) as TextView).text.toString())
        a.findViewById<View>(R.id.tvPredictDate).performClick()
        // Wheel index 6 is the seventh option; it is shown as 7天 and saved as expectedDays 7.
        Pick.option(6)
        assertEquals("7天", a.findViewById<TextView>(R.id.tvPredictDate).text.toString())
        a.findViewById<View>(R.id.tvOfferEffectiveTime).performClick()
        // Index 1 displays 明天, and the saved quote later reports validityDays 2 for it.
        Pick.option(1)
        assertEquals("明天", a.findViewById<TextView>(R.id.tvOfferEffectiveTime).text.toString())
        a.findViewById<EditText>(R.id.etServiceMoney).setText("150")
        a.findViewById<View>(R.id.tvSubmit).performClick()
        TestSupport.waitFor { a.isFinishing }
        assertEquals("报价成功", ShadowToast.getTextOfLatestToast())
        val q = quote(id)
        assertEquals(150.0, q.getDoubleValue("totalMoney"), 0.0)
        assertEquals(7, q.getIntValue("expectedDays"))
        assertEquals(2, q.getIntValue("validityDays"))
        // The task is in state 2 after Flow.taken, as the refusal test confirms, and a successful
        // quote moves it to state 3.
        assertEquals(3, Flow.detail(id).getIntValue("taskState"))
    }

    @Test
    fun itemisedRowsAreAddedAndRemovedAddUpToTheTotalAndAreQuoted() {
        val id = Flow.taken()
        val a = open(id)
        val list = a.findViewById<CustomRecycle>(R.id.rvOfferList)
        // Itemised mode starts with one row, so two taps on add give three.
        a.findViewById<View>(R.id.tvOfferSwitch).performClick()
        a.findViewById<View>(R.id.ivAddOffer).performClick()
        a.findViewById<View>(R.id.ivAddOffer).performClick()
        assertEquals(3, list.adapter!!.itemCount)
        fill(list, 0, "上门费", "30")
        fill(list, 1, "换电容", "80")
        // A row with an empty description still counts toward the total: 30 + 80 + 5 = 115.
        fill(list, 2, "", "5")
        assertEquals("¥115.0", a.findViewById<TextView>(R.id.tvTotalPrice).text.toString())
        // Removing row 2 takes its 5 off the total, which leaves 110.
        Pick.row(list, 2).findViewById<View>(R.id.ivJian).performClick()
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("¥110.0", a.findViewById<TextView>(R.id.tvTotalPrice).text.toString())
        a.findViewById<View>(R.id.tvSubmit).performClick()
        TestSupport.waitFor { a.isFinishing }
        val q = quote(id)
        assertEquals(110.0, q.getDoubleValue("totalMoney"), 0.0)
        // Only the two remaining descriptions are quoted, in row order.
        assertEquals(listOf("上门费", "换电容"), q.getJSONArray("quoteDetailList").map { (it as JSONObject).getString("description") })
    }

    /**
     * Fills one itemised row; setting the text alone updates the total, as the totals asserted
     * after each fill show.
     */
    private fun fill(list: CustomRecycle, row: Int, info: String, price: String) {
        Pick.row(list, row).findViewById<EditText>(R.id.etInfo).setText(info)
        Pick.row(list, row).findViewById<EditText>(R.id.etPrice).setText(price)
    }

    @Test
    fun aQuoteWithoutAFeeADescriptionOrAPriceIsRefused() {
        val id = Flow.taken()
        // Each case holds whether itemised mode is used, the first row's description and price,
        // and the expected toast; each case opens a new screen on the same task.
        val cases = listOf<Triple<Boolean, Pair<String, String>, String>>(
            Triple(false, "" to "", "请输入服务费用"),
            Triple(true, "" to "30", "报价明细不能为空"),
            Triple(true, "上门费" to "", "报价金额必须大于0元"))
        for ((itemised, row, message) in cases) {
            val a = open(id)
            if (itemised) {
                a.findViewById<View>(R.id.tvOfferSwitch).performClick()
                fill(a.findViewById(R.id.rvOfferList), 0, row.first, row.second)
            }
            a.findViewById<View>(R.id.tvSubmit).performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertFalse(a.isFinishing)
        }
        // None of the refused submissions changed the task, so it is still in state 2.
        assertEquals(2, Flow.detail(id).getIntValue("taskState"))
    }

    @Test
    fun aPriceTypedFromItsPointDoesNotCrash() {
        val a = open(Flow.taken())
        a.findViewById<View>(R.id.tvOfferSwitch).performClick()
        // A lone "." is entered first, and the total calculation has to survive it.
        fill(a.findViewById(R.id.rvOfferList), 0, "上门费", ".")
        // ".5" then reads as 0.5, which is shown as ¥0.5.
        Pick.row(a.findViewById(R.id.rvOfferList), 0).findViewById<EditText>(R.id.etPrice).setText(".5")
        assertEquals("¥0.5", a.findViewById<TextView>(R.id.tvTotalPrice).text.toString())
    }
}
