/*
 * Checks the detail screen of a card just opened on the server for kind 2. Its name comes from the
 * "name" extra; its balance, discount badge and usage-range list come from the server. Its three
 * rows start the records and top-up screens, each carrying the card id. The range list gets an
 * adapter only once the data has arrived, so both tests wait on that adapter before reading any
 * view.
 */
package com.lanbevel.bjser.ui.card_packet

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.entity.user.CardPacketDetailsBean
import com.lanbevel.bjser.ui.pay.CardPacketPayActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardPacketDetailActivityTest {
    @Test
    fun showsTheCardAndItsRowsOpenTheRecordsAndTheTopUp() {
        TestSupport.signIn()
        // applyCard returns the new card's id, and every intent started below must carry that id.
        val cardId = AppUserSteps.applyCard(2)
        val a = Robolectric.buildActivity(CardPacketDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CardPacketDetailActivity::class.java).putExtra("id", cardId).putExtra("name", "全能卡"))
            .setup().get()
        val ranges = a.findViewById<RecyclerView>(R.id.rcvUseRange)
        TestSupport.waitFor { ranges.adapter != null }
        assertEquals("全能卡", a.findViewById<TextView>(R.id.tvName).text.toString())
        // A card that was just opened has no balance, so the screen shows zero with the currency
        // suffix.
        assertEquals("0.0元", a.findViewById<TextView>(R.id.tvMoney).text.toString())
        assertEquals(4, ranges.adapter!!.itemCount)
        val s = shadowOf(a)
        a.findViewById<View>(R.id.rlRechargeDetails).performClick()
        // nextStartedActivity removes the intent it returns from the queue, so each check sees
        // only the intent started by the click just made.
        s.nextStartedActivity.let {
            assertEquals(RechargeDetailsActivity::class.java.name, it.component!!.className)
            assertEquals(cardId, it.getIntExtra("cardId", 0))
        }
        a.findViewById<View>(R.id.rlConsumptionDetails).performClick()
        s.nextStartedActivity.let {
            assertEquals(ConsumptionDetailsActivity::class.java.name, it.component!!.className)
            assertEquals(cardId, it.getIntExtra("cardId", 0))
        }
        a.findViewById<View>(R.id.tvRecharge).performClick()
        // The top-up screen is started for a result, so its intent is taken from the for-result
        // queue rather than from nextStartedActivity.
        val pay = s.nextStartedActivityForResult
        assertEquals(CardPacketPayActivity::class.java.name, pay.intent.component!!.className)
        assertEquals(cardId, pay.intent.getIntExtra("cardId", 0))
        // The recharge rule travels as a Serializable extra; the money of its range entries gives
        // the top-up amounts, here 200 and 1000.
        val rule = pay.intent.getSerializableExtra("bean") as CardPacketDetailsBean.ResultBean.RechargeRuleBean
        assertEquals(listOf(200, 1000), rule.range.map { it.money })
    }

    @Test
    fun theCardsDiscountShowsOnItsBadge() {
        TestSupport.signIn()
        // No "name" extra is passed here, since only the discount badge is checked.
        val a = Robolectric.buildActivity(CardPacketDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CardPacketDetailActivity::class.java).putExtra("id", AppUserSteps.applyCard(2))).setup().get()
        TestSupport.waitFor { a.findViewById<RecyclerView>(R.id.rcvUseRange).adapter != null }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvDiscount).visibility)
        assertEquals("9.5折", a.findViewById<TextView>(R.id.tvDiscount).text.toString())
    }
}
