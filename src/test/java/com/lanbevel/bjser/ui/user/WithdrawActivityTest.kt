/*
 * Each test runs against a fresh test server with a signed-in user. That user is certified, owns
 * one bank card ending in 0123, and has 50 of income on the account. The helpers open a withdraw
 * screen with a balance extra, pick the card through SelectBankActivity, replay its result into
 * the waiting screen, and enter an amount and tap withdraw. Balance checks then read
 * Account/GetUserAccount, so they show what the server really deducted.
 */
package com.lanbevel.bjser.ui.user

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.server.DataFixtures
import com.lanbevel.bjser.server.ProviderNotices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * ui/user/WithdrawActivity (提现, from the balance screen with "balanceAmount") and RedEnvelopeWithdrawActivity
 * (红包提现, from the red-packet screen with the unfrozen amount): a card picked in SelectBankActivity, the checks,
 * and the server moving the balance (the red-packet pot for the red-packet screen's cash-out).
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawActivityTest {
    private val server = TestSupport.startServer()
    private lateinit var phone: String

    @Before
    fun userWithACard() {
        phone = TestSupport.signIn()
        // The card's holder is the same name the user was certified with.
        ProviderNotices.certify(server, phone, "张三", "310101199001011234")
        TestSupport.post("/api/services/app/UserBank/AddBankAsync",
            mapOf("holder" to "张三", "cardNumber" to "6222021234567890123", "accountBank" to "上海分行"), MyApplication.app.token)
        // Every balance check below starts from this 50.0.
        DataFixtures.income(server, phone, 50.0)
    }

    /**
     * The bound lets RedEnvelopeWithdrawActivity be opened and handled the same way, since it is a
     * WithdrawActivity.
     */
    private fun <T : WithdrawActivity> open(type: Class<T>, balance: Double): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type).putExtra("balanceAmount", balance)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The user taps the card row, picks the first card in 选择银行卡, and comes back. */
    private fun pickCard(a: WithdrawActivity) {
        a.findViewById<android.view.View>(R.id.llBank).performClick()
        // The card row starts SelectBankActivity for a result. That request intent builds the
        // picker and later routes its result back.
        val asked = shadowOf(a).nextStartedActivityForResult
        assertEquals(SelectBankActivity::class.java.name, asked.intent.component!!.className)
        val select = Robolectric.buildActivity(SelectBankActivity::class.java, asked.intent).setup().get()
        val cards = select.findViewById<RecyclerView>(R.id.rcvBankCardList)
        TestSupport.waitFor { (cards.adapter?.itemCount ?: 0) > 0 }
        val row = cards.row(0)
        // The row shows only the card's last four digits in brackets.
        assertEquals("(0123)", row.textOf(R.id.tvBankCard))
        row.performClick()
        assertTrue(select.isFinishing)
        // The picker was built on its own, so its result code and data are handed to the withdraw
        // screen by hand, as onActivityResult would receive them.
        shadowOf(a).receiveResult(asked.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
    }

    private fun WithdrawActivity.ask(money: String) {
        findViewById<EditText>(R.id.etMoney).setText(money)
        findViewById<TextView>(R.id.tvWithdraw).performClick()
    }

    private fun balance(): Double = TestSupport.post("/api/services/app/Account/GetUserAccount", emptyMap<String, Any>(), MyApplication.app.token)
        .getJSONObject("result").getDoubleValue("balanceAmount")

    @Test
    fun withdrawingToAPickedCardMovesTheBalance() {
        val a = open(WithdrawActivity::class.java, 50.0)
        // Waiting for the fee rule text makes sure the screen has loaded before the card is
        // picked.
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvRule).text.contains("手续费") }
        pickCard(a)
        assertEquals("中国工商银行(尾号0123)", a.findViewById<TextView>(R.id.tvBankName).text.toString())
        a.ask("30")
        TestSupport.waitFor { a.isFinishing }
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // Worked: 50 − 30 − 1 = 19.
        assertEquals(19.0, balance(), 0.001) // 30 and the 1 yuan fee below 100
    }

    @Test
    fun noCardNoAmountTooMuchOrBelowTheRuleIsRefused() {
        // Each refusal uses a fresh screen, so no earlier input or picked card carries over.
        open(WithdrawActivity::class.java, 50.0).ask("30")
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast())
        // An amount of 0 counts as no amount.
        open(WithdrawActivity::class.java, 50.0).apply { pickCard(this) }.ask("0")
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast())
        // 50.5 is above the 50 passed as balanceAmount.
        open(WithdrawActivity::class.java, 50.0).apply { pickCard(this) }.ask("50.5")
        assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast())
        val a = open(WithdrawActivity::class.java, 50.0)
        pickCard(a)
        a.findViewById<TextView>(R.id.tvAll).performClick()
        // tvAll fills in the whole balance, written from the Double extra as 50.0.
        assertEquals("50.0", a.findViewById<EditText>(R.id.etMoney).text.toString())
        a.ask("5")
        // 5 gets past the screen's own checks. The refusal quoting the single-withdrawal range
        // arrives asynchronously, and no money moves.
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("单笔提现10-5000元") == true }
        assertEquals(50.0, balance(), 0.001)
    }

    @Test
    fun theRedPacketCashOutTakesThePotNotTheBalanceAndTheRedPacketScreenShowsItReduced() {
        // The 4.0 of unfrozen red-packet money is a pot separate from the 50 balance.
        DataFixtures.unfrozen(server, phone, 4.0)
        val red = Robolectric.buildActivity(RedEnvelopeUnfreezeActivity::class.java).setup().get()
        TestSupport.waitFor { red.findViewById<TextView>(R.id.tvCanWithdraw).text.toString() == "4.0元" }
        red.findViewById<android.view.View>(R.id.tvWithdraw).performClick()
        // The red-packet screen starts the cash-out for a result, so its intent brings whatever
        // extras that screen set.
        val asked = shadowOf(red).nextStartedActivityForResult
        val a = Robolectric.buildActivity(RedEnvelopeWithdrawActivity::class.java, asked.intent).setup().get()
        // The red-packet rule allows 1 to 5000 with no fee, so 3 passes even though it is below
        // the ordinary minimum.
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvRule).text.toString() == "红包单笔提现1-5000元，不收手续费" }
        assertEquals("红包提现", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        pickCard(a)
        a.ask("3")
        TestSupport.waitFor { a.isFinishing }
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast())
        // Handing the result back must make the red-packet screen show 4 − 3 = 1.
        shadowOf(red).receiveResult(asked.intent, shadowOf(a).resultCode, null)
        TestSupport.waitFor { red.findViewById<TextView>(R.id.tvCanWithdraw).text.toString() == "1.0元" }
        // The main balance stays at 50, so the red-packet cash-out drew only on its own pot.
        assertEquals(50.0, balance(), 0.001)
    }
}
