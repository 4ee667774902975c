/*
 * Robolectric tests for the coin-recharge screen, opened with a coin balance of 12.0 as the coin
 * screen would pass it. open waits until the package list's adapter is set before returning. The
 * tests check four things: the balance line and the server-priced packages; that paying without
 * ticking the rule checkbox is refused; that an accepted purchase sets the recharge-pay flag and
 * shows the WeChat failure answer; and that the rule text's link opens the coin agreement.
 */
package com.lanbevel.bjser.ui.pay

import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.CheckBox
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.ui.ProtocolActivity
import com.lanbevel.bjser.ui.publish_order.PublisherSteps
import com.lanbevel.bjser.ui.publish_order.PublisherSteps.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CurrencyRechargeActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /** As CurrencyActivity opens it, with the user's coins. */
    private fun open(): CurrencyRechargeActivity {
        TestSupport.signIn()
        val a = PublisherSteps.open(CurrencyRechargeActivity::class.java, "bangCoin" to 12.0)
        TestSupport.waitFor { a.findViewById<RecyclerView>(R.id.rcvRecharge).adapter != null }
        return a
    }

    @Test
    fun packagesArePricedByTheServerAndTheRuleMustBeAccepted() {
        val a = open()
        assertEquals("我的C币：12.0", a.findViewById<TextView>(R.id.tvCurrency).text.toString())
        // Clicks the first package before reading the screen's texts. The assertion only needs the
        // listed strings to appear somewhere.
        PublisherSteps.clickRow(a.findViewById(R.id.rcvRecharge), 0)
        // At 0.1 yuan a coin, 50 coins are priced 5.0 and 1000 coins 100.0.
        assertTrue(a.texts().containsAll(listOf("50C币", "¥5.0", "1000C币", "¥100.0"))) // 0.1 a coin
        a.findViewById<TextView>(R.id.tvPay).performClick()
        assertEquals("请勾选C币使用协议", ShadowToast.getTextOfLatestToast())
        // The flag stays false, so no payment was handed on.
        assertFalse(MyApplication.app.isRechargePay)
    }

    @Test
    fun anAcceptedPurchaseIsLeftUnpaidAndWeChatsAnswerReachesTheScreen() {
        val a = open()
        PublisherSteps.clickRow(a.findViewById(R.id.rcvRecharge), 2)
        // Sets the checkbox directly instead of clicking it; this is enough to pass the rule
        // check.
        a.findViewById<CheckBox>(R.id.cbRule).isChecked = true
        a.findViewById<TextView>(R.id.tvPay).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == PublisherSteps.UNPAID }
        assertTrue(MyApplication.app.isRechargePay)
        // -1 is WeChat's general error code. It must produce the payment-error toast and leave the
        // screen open.
        PublisherSteps.weChatAnswers(-1)
        assertEquals("支付异常", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }

    @Test
    fun theRuleLinkOpensTheCoinAgreement() {
        val a = open()
        val tv = a.findViewById<TextView>(R.id.tvProtocol)
        (tv.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single().onClick(tv)
        // The single() call above needs exactly one clickable span in the protocol text. Calling
        // its onClick stands in for tapping the link.
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ProtocolActivity::class.java.name, next.component!!.className)
        assertEquals("C币服务协议", next.getStringExtra("name"))
    }
}
