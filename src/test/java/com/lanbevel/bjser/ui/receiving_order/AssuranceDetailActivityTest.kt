/*
 * Tests the deposit detail screen. It loads the signed-in user's deposit from the server and shows
 * one of two actions. With no deposit, the action opens AssuranceActivity to pay one, and a
 * RESULT_OK from it closes this screen. With a paid deposit, the action opens a refund dialog, and
 * confirming it empties the user's stored deposit. Four rule links each open IntegrityRuleActivity
 * with their own type.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.server.OrderPeek
import com.lanbevel.bjser.ui.IntegrityRuleActivity
import com.lanbevel.bjser.widget.taskpublish.RegretDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AssuranceDetailActivityTest {

    private fun open(): AssuranceDetailActivity {
        val a = Robolectric.buildActivity(AssuranceDetailActivity::class.java).setup().get()
        // The grade text is filled only after the server answers, so an empty grade means the
        // screen has not loaded yet.
        TestSupport.waitFor { text(a, R.id.tvGrade).isNotEmpty() }
        return a
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun withoutADepositItOffersToPayOne() {
        val phone = TestSupport.signIn()
        val a = open()
        // The name shown is the nickname the server stores for this user.
        assertEquals(OrderPeek.user(TestSupport.server, phone).getString("nickName"), text(a, R.id.tvUserName))
        assertEquals("缴纳诚信金", text(a, R.id.tvGO))
        // With no deposit, the grade reads 无等级.
        assertEquals("无等级", text(a, R.id.tvGrade))
        a.findViewById<View>(R.id.tvGO).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(AssuranceActivity::class.java.name, started.intent.component!!.className)
        // A RESULT_OK from the payment screen closes this one too.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(a.isFinishing)
    }

    @Test
    fun aPaidDepositIsShownAndRefunded() {
        val phone = TestSupport.signIn()
        // Records a deposit of 3000 on the server before the screen loads it.
        OrderPeek.creditGoldPaid(TestSupport.server, phone, 3000.0)
        val a = open()
        assertEquals("退回诚信金", text(a, R.id.tvGO))
        // The amount prints as a Double, hence 3000.0.
        assertEquals("已经缴纳保证金3000.0元", text(a, R.id.tvIsPayIntegrity))
        // A 3000 deposit gives the grade 一般.
        assertEquals("一般", text(a, R.id.tvGrade))
        a.findViewById<View>(R.id.tvGO).performClick()
        val d = ShadowDialog.getLatestDialog() as RegretDialog
        assertEquals("诚信金退回", d.tvTitle.text.toString())
        // The refund runs asynchronously, and the screen closes only after the server answers.
        d.tvSure.performClick()
        TestSupport.waitFor { a.isFinishing }
        // After the refund, the user's stored deposit is 0.
        assertEquals(0.0, OrderPeek.user(TestSupport.server, phone).getDoubleValue("creditGold"), 0.0)
    }

    @Test
    fun theFourRulesOpenTheirPages() {
        TestSupport.signIn()
        val a = open()
        // Each rule link's position, 0 to 3, must arrive as its type extra. The default of -1
        // would fail any check.
        listOf(R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4).forEachIndexed { type, id ->
            a.findViewById<View>(id).performClick()
            val next = shadowOf(a).nextStartedActivity
            assertEquals(IntegrityRuleActivity::class.java.name, next.component!!.className)
            assertEquals(type, next.getIntExtra("type", -1))
        }
    }
}
