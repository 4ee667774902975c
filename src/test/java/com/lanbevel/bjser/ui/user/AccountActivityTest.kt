/*
 * Tests the account screen: the balance and total income it loads for the signed-in user, and the
 * screens its rows open. The first test signs in as the receiver of a task made at step 7, for
 * which the server reports 88.0, and waits for that figure because it loads asynchronously before
 * the balance detail is opened with it.
 */
package com.lanbevel.bjser.ui.user

import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.ProtocolActivity
import com.lanbevel.bjser.ui.coupon.CouponListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {
    @Test
    fun showsTheBalanceEarnedAndHandsItToTheBalanceDetail() {
        val t = ServerMadeTasks.make(7)
        TestSupport.signIn(t.receiverPhone)
        val a = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val balance = a.findViewById<TextView>(R.id.tvBalance)
        // The balance text is filled only when the server reply arrives, so the test polls for it.
        TestSupport.waitFor { balance.text.toString() == "88.0" }
        assertEquals("累计收入(元)：88.0", a.findViewById<TextView>(R.id.tvTotalBalance).text.toString())
        a.findViewById<TextView>(R.id.tvBalanceDetail).performClick()
        val next = started(a)
        assertEquals(BalanceDetailActivity::class.java.name, next.component!!.className)
        // The balance is passed on as a double extra; the default 0.0 would also fail the check,
        // since 88.0 is expected.
        assertEquals(88.0, next.getDoubleExtra("balanceAmount", 0.0), 0.0)
    }

    @Test
    fun opensTheWalletScreens() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        // performClick returns a Boolean that let throws away; the helper returns the class name
        // of the activity the click started, read through startedClass.
        fun open(id: Int): String? = a.findViewById<View>(id).performClick().let { startedClass(a) }
        assertEquals(IncomeDetailActivity::class.java.name, open(R.id.rlRecommendIncome))
        assertEquals(RedEnvelopeUnfreezeActivity::class.java.name, open(R.id.rlRedEnvelope))
        assertEquals(CouponListActivity::class.java.name, open(R.id.rlCoupon))
        assertEquals(BankCardListActivity::class.java.name, open(R.id.rlBankCard))
        // The common-problem link opens the shared ProtocolActivity and picks its page through the
        // "name" extra rather than a class of its own.
        a.findViewById<View>(R.id.tvCommonProblem).performClick()
        val next = started(a)
        assertEquals(ProtocolActivity::class.java.name, next.component!!.className)
        assertEquals("常见问题", next.getStringExtra("name"))
    }
}
