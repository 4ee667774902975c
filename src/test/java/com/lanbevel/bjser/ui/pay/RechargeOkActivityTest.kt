/*
 * Robolectric test for the coin-recharge receipt screen, which displays what it is handed. The
 * order number, amount and pay type extras appear unchanged, with the amount shown as 20.0, and
 * the pay time falls within the window around opening. Tapping back finishes the screen.
 */
package com.lanbevel.bjser.ui.pay

import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.ui.publish_order.PublisherSteps
import com.lanbevel.bjser.utils.DateUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RechargeOkActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /** As CurrencyRechargeActivity opens it after a payment. */
    @Test
    fun theReceiptShowsWhatThePaymentScreenHandedOn() {
        // Taken before opening, so the shown time is bounded from below.
        val before = DateUtils.getCurrentDate()
        val a = PublisherSteps.open(RechargeOkActivity::class.java, "orderNumber" to "C1001", "money" to 20.0, "paytype" to "微信")
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("20.0", "C1001", "微信"), listOf(text(R.id.tvPrice), text(R.id.tvOrderId), text(R.id.tvPayType)))
        assertTrue(text(R.id.tvPayTime) in before..DateUtils.getCurrentDate()) // the time it opened
        a.findViewById<android.view.View>(R.id.ivBack).performClick()
        assertTrue(a.isFinishing)
    }
}
