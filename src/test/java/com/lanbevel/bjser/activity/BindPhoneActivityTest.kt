/*
 * Drives BindPhoneActivity against the server TestSupport starts, checking the SMS-code request,
 * the image-code dialog that follows repeated codes, and the submit that signs in, binds the phone
 * to WeChat or Alipay and opens RoleActivity. Each test builds a screen with bind, which fills the
 * phone and code boxes, then clicks views by id. Server answers arrive asynchronously, so the
 * tests poll for toasts or started activities. smsFromServer gets a valid code without tapping the
 * button, and boundAccounts reads which accounts the stored token has bound.
 */
package com.lanbevel.bjser.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.widget.DialogAuthCode
import okhttp3.OkHttpClient
import okhttp3.Request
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BindPhoneActivityTest {
    /**
     * A getter, so each use reads TestSupport.server as it is at that moment rather than when the
     * test class was built.
     */
    private val server get() = TestSupport.server

    @Before
    fun setUp() {
        TestSupport.startServer()
    }

    /** As LogInActivity opens it after a 410 (type 1 Alipay, 2 WeChat); null = no extra. */
    private fun bind(type: Int?, phone: String = "", code: String = ""): BindPhoneActivity {
        val intent = Intent(MyApplication.app, BindPhoneActivity::class.java)
        // Leaving the extra out entirely, rather than putting a default, is what lets
        // submitNeedsBothFieldsAndDefaultsToAliPay see the screen's own fallback.
        if (type != null) intent.putExtra("type", type)
        // setup() runs create, start and resume, so the views exist before the boxes are filled.
        val a = Robolectric.buildActivity(BindPhoneActivity::class.java, intent).setup().get()
        a.findViewById<EditText>(R.id.etPhone).setText(phone)
        a.findViewById<EditText>(R.id.etCode).setText(code)
        return a
    }

    private fun BindPhoneActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
    private fun smsFromServer(phone: String): String {
        // Asking the server directly counts as a code for this phone just as a tap would, which
        // the image-code test relies on.
        TestSupport.post("/api/services/app/MsgCode/GetMsgCode", mapOf("phoneNumber" to phone, "msgType" to 4))
        return server.smsCode(phone)
    }

    /**
     * Uses the token MyApplication holds, so this only answers after a successful submit has
     * stored one.
     */
    private fun boundAccounts() = TestSupport.post("/api/services/app/User/GetAccountSecurityInfo", emptyMap<String, Any>(),
        MyApplication.app.token).getJSONObject("result")

    @Test
    fun getCodeChecksThePhoneAndSendsTheSms() {
        val bad = "12" + TestSupport.newPhone().substring(2)
        bind(2, bad).click(R.id.tvGetCode)
        assertEquals("请输入正确的手机号码", toast())

        val phone = TestSupport.newPhone()
        val a = bind(2, phone)
        a.click(R.id.tvGetCode)
        TestSupport.waitFor { toast() == "验证码已发送" }
        assertNotNull(server.smsCode(phone))
        assertNull(server.smsCode(bad))
        // After sending, the button shows a countdown such as "59s".
        assertTrue(a.findViewById<TextView>(R.id.tvGetCode).text.matches(Regex("\\d+s")))
    }

    @Test
    fun getCodeAsksForTheImageCodeAfterRepeatedCodes() {
        val phone = TestSupport.newPhone()
        // With three codes already issued, the tap is the fourth request, and the server then
        // demands the image code, shown as DialogAuthCode.
        repeat(3) { smsFromServer(phone) }
        bind(2, phone).click(R.id.tvGetCode)
        TestSupport.waitFor { (ShadowDialog.getLatestDialog() as? DialogAuthCode)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as DialogAuthCode
        dialog.tvSure.performClick()
        assertEquals("输入不能为空", toast())
        // Fetching the image makes the server create this phone's image code, which imageCode then
        // reads back.
        OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "/api/ImageCode/GetImageCodeAsync?phoneNumber=$phone").build()).execute().close()
        dialog.editText.setText(server.imageCode(phone))
        dialog.tvSure.performClick()
        // A non-empty entry closes the dialog and sends the SMS request again with the image code.
        assertFalse(dialog.isShowing)
        TestSupport.waitFor { toast() == "验证码已发送" }
    }

    @Test
    fun submitSignsInBindsWeChatAndOpensRoleChoice() {
        val phone = TestSupport.newPhone()
        val a = bind(2, phone, smsFromServer(phone))
        a.click(R.id.tvSubmit)
        TestSupport.waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(RoleActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The screen finishes after starting RoleActivity, so Back does not return to binding.
        assertTrue(a.isFinishing)
        assertTrue(MyApplication.app.token.startsWith("Bearer ") && MyApplication.app.myUserId != 0)
        assertEquals(phone, boundAccounts().getString("phoneNumber"))
        assertTrue(boundAccounts().getBooleanValue("wechatIsBind"))
        // Only the account type passed in the extra is bound.
        assertFalse(boundAccounts().getBooleanValue("alipayIsBind"))
    }

    @Test
    fun submitNeedsBothFieldsAndDefaultsToAliPay() {
        // A well-formed phone with an empty code is enough for the empty-input toast; no server
        // call is made.
        bind(null, "13800000000", "").click(R.id.tvSubmit)
        assertEquals("输入不能为空", toast())

        val phone = TestSupport.newPhone()
        val a = bind(null, phone, smsFromServer(phone))
        a.click(R.id.tvSubmit)
        TestSupport.waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertTrue(boundAccounts().getBooleanValue("alipayIsBind"))
        assertFalse(boundAccounts().getBooleanValue("wechatIsBind"))

        // Back finishes the screen without submitting.
        val back = bind(1)
        back.click(R.id.ivBack)
        assertTrue(back.isFinishing)
    }
}
