/*
 * Tests the real-name screen in both of its states. A user certified through
 * ProviderNotices.certify sees the result block with the name and a masked ID number, and the app
 * marks itself certified. An uncertified user sees the form, and the test walks its checks in
 * order: empty name, empty ID, malformed ID, then a well-formed ID that the stub refuses with
 * "芝麻认证服务未接入". pastDoubleTap between submits keeps the 2 s click guard from swallowing the next
 * tap.
 */
package com.lanbevel.bjser.ui.user

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.server.ProviderNotices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RealNameActivityTest {
    @Test
    fun aCertifiedUserSeesTheNameAndAMaskedIdNumber() {
        val phone = TestSupport.signIn()
        // certify records the provider's notice on the same server the app reads from, before the
        // screen opens.
        ProviderNotices.certify(TestSupport.server, phone, "张三", "110101199001011234")
        val a = Robolectric.buildActivity(RealNameActivity::class.java).setup().get()
        TestSupport.waitFor { a.findViewById<View>(R.id.llRealNameOk).visibility == View.VISIBLE }
        assertEquals(View.GONE, a.findViewById<View>(R.id.llRealName).visibility)
        assertEquals("张三", a.findViewById<TextView>(R.id.tvName).text.toString())
        // The 18-character number keeps its first 3 and last 4 characters; the 11 in between
        // become asterisks.
        assertEquals("110***********1234", a.findViewById<TextView>(R.id.tvIdCard).text.toString())
        assertTrue(MyApplication.app.isCertified)
    }

    @Test
    fun theFormChecksItsFieldsAndShowsTheProvidersRefusal() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(RealNameActivity::class.java).setup().get()
        TestSupport.waitFor { a.findViewById<View>(R.id.llRealName).visibility == View.VISIBLE }
        assertEquals(View.GONE, a.findViewById<View>(R.id.llRealNameOk).visibility)
        val submit = a.findViewById<View>(R.id.tvSubmit)
        submit.performClick()
        // The empty-name check shows its toast at once, so no wait is needed.
        assertEquals("请输入真实姓名", toast())
        pastDoubleTap()
        a.findViewById<EditText>(R.id.etName).setText("张三")
        submit.performClick()
        assertEquals("请输入身份正号码", toast())
        pastDoubleTap()
        a.findViewById<EditText>(R.id.etIdCard).setText("123")
        submit.performClick()
        // "123" passes the empty check but fails the format check; this toast is awaited, not read
        // at once.
        TestSupport.waitFor { toast() == "身份证号码格式不正确" }
        pastDoubleTap()
        a.findViewById<EditText>(R.id.etIdCard).setText("110101199001011234")
        submit.performClick()
        TestSupport.waitFor { toast() == "芝麻认证服务未接入" }
        // The refusal must leave the app's certified flag unset.
        assertEquals(false, MyApplication.app.isCertified)
    }
}
