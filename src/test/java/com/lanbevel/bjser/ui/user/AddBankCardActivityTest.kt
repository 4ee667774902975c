/*
 * Tests adding a bank card. The signed-in user is first certified on the server with a name and ID
 * number, and the screen loads that holder name asynchronously, so each test waits for tvName
 * before typing. A good card number and branch make the screen finish with RESULT_OK and leave the
 * card on the server; a missing field or a number the server refuses keeps the screen open with a
 * toast.
 */
package com.lanbevel.bjser.ui.user

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.server.ProviderNotices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddBankCardActivityTest {
    @Test
    fun addsACardInTheCertifiedHoldersName() {
        val phone = TestSupport.signIn()
        // Without this certification the screen has no holder name to show, and the card would not
        // carry "张三".
        ProviderNotices.certify(TestSupport.server, phone, "张三", "110101199001011234")
        val a = Robolectric.buildActivity(AddBankCardActivity::class.java).setup().get()
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvName).text.toString() == "张三" }
        a.findViewById<EditText>(R.id.etBankCard).setText("6222021234567890123")
        a.findViewById<EditText>(R.id.etBankAddress).setText("上海分行")
        a.findViewById<TextView>(R.id.tvAddBankCard).performClick()
        // The add request is asynchronous, so the test waits for the screen to close itself before
        // reading its result code.
        TestSupport.waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // Reads back the stored list as the signed-in user; the bank name was never typed, so the
        // test expects the server to derive it from the card number.
        val card = asApp("UserBank/GetUserBankList").getJSONArray("result").getJSONObject(0)
        assertEquals("张三", card.getString("holder"))
        assertEquals("中国工商银行", card.getString("bankName"))
    }

    @Test
    fun emptyFieldsAndARefusedNumberKeepTheScreenOpen() {
        val phone = TestSupport.signIn()
        ProviderNotices.certify(TestSupport.server, phone, "张三", "110101199001011234")
        val a = Robolectric.buildActivity(AddBankCardActivity::class.java).setup().get()
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvName).text.toString() == "张三" }
        a.findViewById<EditText>(R.id.etBankCard).setText("6222021234567890123")
        a.findViewById<TextView>(R.id.tvAddBankCard).performClick()
        // The empty-field check runs before any request, so the toast is read at once without
        // waiting.
        assertEquals("输入不能为空", toast())
        // pastDoubleTap() runs between the two clicks on the same add button.
        pastDoubleTap()
        a.findViewById<EditText>(R.id.etBankCard).setText("12345")
        a.findViewById<EditText>(R.id.etBankAddress).setText("上海分行")
        a.findViewById<TextView>(R.id.tvAddBankCard).performClick()
        // This message is polled for, unlike the empty-field one, because it comes back from the
        // asynchronous add request.
        TestSupport.waitFor { toast() == "银行卡号格式不正确" }
        assertFalse(a.isFinishing)
    }
}
