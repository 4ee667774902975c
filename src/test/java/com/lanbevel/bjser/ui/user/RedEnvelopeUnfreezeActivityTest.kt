/*
 * Tests the red-packet unfreeze screen. Tapping the water view opens a WxRedEnvelopDialog, and
 * opening the packet freezes money on the server. The ReceiveRedEnvelopSuccessDialog shows that
 * amount, and its look button must bring the screen's unfreeze amount to the same value at two
 * decimals. The second test follows the screen's links: three views lead to the rules page, and
 * others start the records list, the QR invite and the withdraw screen. A withdraw result must
 * reload the balance. settle() advances the main looper by one simulated second so that posted
 * work runs.
 */
package com.lanbevel.bjser.ui.user

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.ProtocolActivity
import com.lanbevel.bjser.widget.WaterView
import com.lanbevel.bjser.widget.taskpublish.ReceiveRedEnvelopSuccessDialog
import com.lanbevel.bjser.widget.taskpublish.WxRedEnvelopDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RedEnvelopeUnfreezeActivityTest {
    /**
     * idleFor runs everything due on the main looper within the next simulated second.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun openingAPacketFreezesItsMoneyAndTheWalletReloads() {
        val phone = TestSupport.signIn()
        val a = Robolectric.buildActivity(RedEnvelopeUnfreezeActivity::class.java).setup().get()
        // "0.0元" shows only after the load, so it serves as the load marker.
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvCanWithdraw).text.toString() == "0.0元" }
        // Runs work posted after the load before the amount is read and the water view is touched.
        settle()
        assertEquals("0.00", a.findViewById<TextView>(R.id.tvUnfreezeMoney).text.toString())
        val water = a.findViewById<WaterView>(R.id.waterView)
        val t = SystemClock.uptimeMillis()
        // A single ACTION_UP at 20% of the width and 30% of the height, with no DOWN before it;
        // the test relies on that point landing on a drop.
        water.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, water.width * 0.2f, water.height * 0.3f, 0))
        val packet = ShadowDialog.getLatestDialog() as WxRedEnvelopDialog
        packet.btnOpen.performClick()
        settle()
        TestSupport.waitFor { ShadowDialog.getLatestDialog() is ReceiveRedEnvelopSuccessDialog }
        // The frozen amount is read from the server record after the open, not predicted.
        val got = serverUser(phone).getDoubleValue("freezeAmount")
        val success = ShadowDialog.getLatestDialog() as ReceiveRedEnvelopSuccessDialog
        // Double.toString plus "元" is expected; for example, 1.5 gives "1.5元".
        assertEquals(got.toString() + "元", success.tvMoney.text.toString())
        success.ivLookRedEnvelope.performClick()
        // Each poll settles the looper so the reload can finish. The expected text uses
        // Locale.ROOT so the decimal mark is a dot: 1.5 becomes "1.50".
        TestSupport.waitFor { settle(); a.findViewById<TextView>(R.id.tvUnfreezeMoney).text.toString() == String.format(Locale.ROOT, "%.2f", got) }
    }

    @Test
    fun opensRulesRecordsWithdrawAndTheQrInvite() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(RedEnvelopeUnfreezeActivity::class.java).setup().get()
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvCanWithdraw).text.toString() == "0.0元" }
        // Each of the three views must open the same rules page by name.
        for (id in listOf(R.id.ivRule, R.id.tvUnfreezeMoney, R.id.tvHelp)) {
            a.findViewById<View>(id).performClick()
            val next = started(a)
            assertEquals(ProtocolActivity::class.java.name, next.component!!.className)
            assertEquals("红包规则", next.getStringExtra("name"))
        }
        a.findViewById<View>(R.id.tvRedEnvelopeDetail).performClick()
        // startedClass takes the next started intent and yields its class name, or null if nothing
        // was started.
        assertEquals(RedEnvelopeActivity::class.java.name, startedClass(a))
        a.findViewById<View>(R.id.ivEarnMoney).performClick()
        assertEquals(QRCodeShareActivity::class.java.name, startedClass(a))
        a.findViewById<View>(R.id.tvWithdraw).performClick()
        val withdraw = shadowOf(a).nextStartedActivityForResult
        assertEquals(RedEnvelopeWithdrawActivity::class.java.name, withdraw.intent.component!!.className)
        // The default is -1.0, so a missing extra fails instead of passing as 0.0.
        assertEquals(0.0, withdraw.intent.getDoubleExtra("balanceAmount", -1.0), 0.0)
        // The text is cleared so the wait below can pass only if the result causes a fresh load.
        a.findViewById<TextView>(R.id.tvCanWithdraw).text = ""
        shadowOf(a).receiveResult(withdraw.intent, Activity.RESULT_OK, null)
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvCanWithdraw).text.toString() == "0.0元" }
    }
}
