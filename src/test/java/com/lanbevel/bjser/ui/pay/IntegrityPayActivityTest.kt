/*
 * Robolectric tests for the integrity-deposit payment screen, opened with a 500.0 deposit. The
 * first test checks the price text, pays and waits for the unpaid toast. It then checks that the
 * deposit flag is set, that a WeChat error answer shows its toast and leaves the screen open, and
 * that the user is not marked credited. The second test checks that the agreement link opens the
 * protocol screen with the deposit agreement's name.
 */
package com.lanbevel.bjser.ui.pay

import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.ui.ProtocolActivity
import com.lanbevel.bjser.ui.publish_order.PublisherSteps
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
class IntegrityPayActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /** As AssuranceActivity opens it, with the amount to deposit. */
    private fun open(): IntegrityPayActivity {
        TestSupport.signIn()
        return PublisherSteps.open(IntegrityPayActivity::class.java, "prestore" to 500.0)
    }

    @Test
    fun theDepositIsLeftUnpaidAndWeChatsAnswerReachesTheScreen() {
        val a = open()
        assertEquals("¥500.0", a.findViewById<TextView>(R.id.tvPrice).text.toString())
        a.findViewById<TextView>(R.id.tvPay).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == PublisherSteps.UNPAID }
        // Shows that the screen marked the payment as a deposit before WeChat's answer arrives.
        assertTrue(MyApplication.app.isIntegrityPay)
        PublisherSteps.weChatAnswers(-1)
        assertEquals("支付异常", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        // A failed answer must leave the user uncredited.
        assertFalse(MyApplication.app.isCredited)
    }

    @Test
    fun theAgreementOpensFromTheScreen() {
        val a = open()
        a.findViewById<TextView>(R.id.tvProtocol).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ProtocolActivity::class.java.name, next.component!!.className)
        assertEquals("诚信金服务协议", next.getStringExtra("name"))
    }
}
