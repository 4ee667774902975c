/*
 * Runs one scenario against each of the two record screens, both of which take the card id as the
 * "cardId" extra. A card opened moments before shows the empty-state panel, and a pull-up then
 * shows the no-more toast.
 */
package com.lanbevel.bjser.ui.card_packet

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** RechargeDetailsActivity and ConsumptionDetailsActivity: a new card has no records yet. */
@RunWith(RobolectricTestRunner::class)
class CardRecordsActivityTest {
    /**
     * Generic over the activity class, so both screens are built and checked alike; this needs
     * both layouts to use the same view ids.
     */
    private fun <T : Activity> emptyRecordsThenNoMore(type: Class<T>) {
        TestSupport.signIn()
        val cardId = AppUserSteps.applyCard(1)
        val a = Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).putExtra("cardId", cardId)).setup().get()
        // The empty panel appears only after the first page has come back empty, hence the wait.
        TestSupport.waitFor { a.findViewById<View>(R.id.llNoData).visibility == View.VISIBLE }
        assertEquals("暂时没有记录", a.findViewById<TextView>(R.id.tvNoData).text.toString())
        // Even with no records, pulling up asks for more and ends in the no-more toast.
        AppUserSteps.pullUp(a.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "没有更多了哦" }
    }

    @Test
    fun rechargeRecordsOfANewCard() = emptyRecordsThenNoMore(RechargeDetailsActivity::class.java)

    @Test
    fun consumptionRecordsOfANewCard() = emptyRecordsThenNoMore(ConsumptionDetailsActivity::class.java)
}
