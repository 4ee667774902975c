/*
 * Checks that the bank card picker returns the tapped card. The user is certified, a card is added
 * as the app user through asApp, and tapping its row must finish the screen with RESULT_OK. The
 * result extras must carry the card's id, the bank name and logo derived by the server, and the
 * card number.
 */
package com.lanbevel.bjser.ui.user

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.server.ProviderNotices
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectBankActivityTest {
    @Test
    fun aTappedCardIsReturned() {
        val phone = TestSupport.signIn()
        // The card is added after certification, with the certified name as holder.
        ProviderNotices.certify(TestSupport.server, phone, "张三", "110101199001011234")
        // The response's "result" is the new card's id, which is checked against the returned
        // extra.
        val id = asApp("UserBank/AddBankAsync", mapOf("holder" to "张三", "cardNumber" to "6217001234567890", "accountBank" to "北京分行"))
            .getIntValue("result")
        val a = Robolectric.buildActivity(SelectBankActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvBankCardList)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        // itemView measures and lays out the list at 1080 by 4000 when row 0 has no view holder
        // yet.
        itemView(list, 0).performClick()
        assertEquals(true, a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val data = shadowOf(a).resultIntent
        assertEquals(id, data.getIntExtra("userBankId", 0))
        // Only holder, number and branch were sent, so the bank name and logo come from the
        // server.
        assertEquals("中国建设银行", data.getStringExtra("bankName"))
        assertEquals("6217001234567890", data.getStringExtra("cardNumber"))
        assertEquals("https://image.service.example/System/Bank/ccb.png", data.getStringExtra("bankLogo"))
    }
}
