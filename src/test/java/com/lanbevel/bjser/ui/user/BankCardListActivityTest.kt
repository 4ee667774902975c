/*
 * Tests the bank card list: loading the user's cards, deleting one with a long press, adding one,
 * and sending an uncertified user to real-name verification. certifiedWithCard() prepares a
 * certified user with one stored card before the screen opens. The add path only checks the intent
 * for AddBankCardActivity, adds the card through the server itself and hands RESULT_OK back so the
 * list reloads.
 */
package com.lanbevel.bjser.ui.user

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.server.ProviderNotices
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BankCardListActivityTest {
    /**
     * Both the server certification and the app's isCertified flag are set; the last test shows
     * that without certification the menu leads to a dialog and RealNameActivity instead of the
     * add screen.
     */
    private fun certifiedWithCard(): String {
        val phone = TestSupport.signIn()
        ProviderNotices.certify(TestSupport.server, phone, "张三", "110101199001011234")
        MyApplication.app.isCertified = true
        // The card is stored through the server as the signed-in user, so the screen finds one
        // card when it loads.
        asApp("UserBank/AddBankAsync", mapOf("holder" to "张三", "cardNumber" to "6222021234567890123", "accountBank" to "上海分行"))
        return phone
    }

    @Test
    fun listsTheCardsAndALongPressDeletesOne() {
        certifiedWithCard()
        val a = Robolectric.buildActivity(BankCardListActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvBankList)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        // A long press opens a confirm dialog; tv_sure confirms the delete, and the server list is
        // checked empty as well as the adapter.
        itemView(list, 0).performLongClick()
        clickInDialog(R.id.tv_sure)
        TestSupport.waitFor { list.adapter?.itemCount == 0 }
        assertEquals(0, asApp("UserBank/GetUserBankList").getJSONArray("result").size)
    }

    @Test
    fun aCertifiedUserAddsACardAndTheListReloads() {
        certifiedWithCard()
        val a = Robolectric.buildActivity(BankCardListActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvBankList)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        a.findViewById<View>(R.id.tvMenu).performClick()
        val add = shadowOf(a).nextStartedActivityForResult
        assertEquals(AddBankCardActivity::class.java.name, add.intent.component!!.className)
        // The second card is added through the server, since Robolectric does not run the started
        // add screen.
        asApp("UserBank/AddBankAsync", mapOf("holder" to "张三", "cardNumber" to "6217001234567890", "accountBank" to "北京分行"))
        // RESULT_OK makes the list reload and pick up both cards.
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, null)
        TestSupport.waitFor { list.adapter?.itemCount == 2 }
    }

    @Test
    fun anUncertifiedUserIsSentToRealNameVerification() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(BankCardListActivity::class.java).setup().get()
        a.findViewById<View>(R.id.tvMenu).performClick()
        // For an uncertified user the menu shows a dialog whose confirm starts RealNameActivity.
        clickInDialog(R.id.tv_sure)
        assertEquals(RealNameActivity::class.java.name, startedClass(a))
    }
}
