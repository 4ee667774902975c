/*
 * Tests ModifyPhoneActivity against the TestSupport server, with a signed-in user whose current
 * number is kept in oldPhone. Each check builds a fresh screen through modify(), fills both
 * fields, clicks a view and reads the latest toast. The server's smsCode record shows whether an
 * SMS went out. myPhone() asks the server for the number currently bound to the account.
 */
package com.lanbevel.bjser.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ModifyPhoneActivityTest {
    /**
     * This is a getter, so it reads TestSupport.server at each use rather than once when the class
     * is constructed.
     */
    private val server get() = TestSupport.server
    private lateinit var oldPhone: String

    @Before
    fun setUp() {
        // Keeps the number the account was signed in with, so a refused submit can be shown to
        // leave it unchanged.
        oldPhone = TestSupport.signIn()
    }

    private fun modify(phone: String = "", code: String = ""): ModifyPhoneActivity {
        val a = Robolectric.buildActivity(ModifyPhoneActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.etPhone).setText(phone)
        a.findViewById<EditText>(R.id.etCode).setText(code)
        return a
    }

    private fun ModifyPhoneActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
    private fun myPhone() = TestSupport.post("/api/services/app/User/GetAccountSecurityInfo", emptyMap<String, Any>(),
        MyApplication.app.token).getJSONObject("result").getString("phoneNumber")

    @Test
    fun getCodeChecksThePhoneAndSendsTheSms() {
        // Replacing the first two digits with "12" gives a number the screen rejects. The toast is
        // asserted with no wait, so this check runs synchronously.
        val bad = "12" + TestSupport.newPhone().substring(2)
        modify(bad).click(R.id.tvGetCode)
        assertEquals("请输入正确的手机号码", toast())

        val phone = TestSupport.newPhone()
        val a = modify(phone)
        assertEquals("更换手机号", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        a.click(R.id.tvGetCode)
        TestSupport.waitFor { toast() == "验证码已发送" }
        assertNotNull(server.smsCode(phone))
        // The rejected number never reached the server.
        assertNull(server.smsCode(bad))
        // After the code is sent, focus moves to the code field.
        assertTrue(a.findViewById<View>(R.id.etCode).hasFocus())
    }

    @Test
    fun submitChangesTheBoundPhone() {
        val phone = TestSupport.newPhone()
        modify(phone).click(R.id.tvGetCode)
        TestSupport.waitFor { server.smsCode(phone) != null }
        // A second screen is built with the received code; nothing carries over from the first
        // one.
        val a = modify(phone, server.smsCode(phone))
        a.click(R.id.tvSubmit)
        TestSupport.waitFor { toast() == "修改成功" }
        assertTrue(a.isFinishing)
        assertEquals(phone, myPhone())
    }

    @Test
    fun submitNeedsBothFieldsAndAValidCode() {
        modify("", "123456").click(R.id.tvSubmit)
        assertEquals("输入不能为空", toast())

        val phone = TestSupport.newPhone()
        modify(phone).click(R.id.tvGetCode)
        TestSupport.waitFor { server.smsCode(phone) != null }
        // "000000x" is not the code that was sent, so the server refuses it.
        val a = modify(phone, "000000x")
        a.click(R.id.tvSubmit)
        TestSupport.waitFor { toast() == "验证码错误或已过期" }
        // After a refused code, the screen stays open and the bound number is unchanged.
        assertFalse(a.isFinishing)
        assertEquals(oldPhone, myPhone())
    }
}
