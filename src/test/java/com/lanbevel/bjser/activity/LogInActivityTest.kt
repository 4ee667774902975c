/*
 * Tests LogInActivity against the TestSupport server: the SMS-code request with its countdown and
 * image-code dialog, SMS login and its local checks, the keyboard Done path, the WeChat and Alipay
 * entry points, the agreement link, hiding the keyboard, and how a token the server rejects on
 * another screen returns the user to log in. logIn builds a screen with phone, code and agreement
 * box set. Outcomes that need the server are awaited with waitToast or by polling for a started
 * activity, while purely local checks read the toast at once. smsFromServer issues a login code
 * straight from the server so login tests have a valid one.
 */
package com.lanbevel.bjser.activity

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.event.EventWechatLogIn
import com.lanbevel.bjser.ui.ProtocolActivity
import com.lanbevel.bjser.utils.SPUtils
import com.lanbevel.bjser.widget.DialogAuthCode
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LogInActivityTest {
    /**
     * A getter, so each use reads the server TestSupport holds at that moment.
     */
    private val server get() = TestSupport.server

    @Before
    fun setUp() {
        TestSupport.startServer()
    }

    /** A fresh screen for each click (a screen ignores a second click within 2 s). */
    private fun logIn(phone: String = "", code: String = "", agreed: Boolean = true): LogInActivity {
        val a = Robolectric.buildActivity(LogInActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.etPhone).setText(phone)
        a.findViewById<EditText>(R.id.etCode).setText(code)
        // The agreement box is tvRule; most tests leave it ticked so only the check under test can
        // fail.
        a.findViewById<CheckBox>(R.id.tvRule).isChecked = agreed
        return a
    }

    private fun LogInActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
    /**
     * Polls because the toast only appears after the server answers.
     */
    private fun waitToast(text: String) = TestSupport.waitFor { toast() == text }
    private fun smsFromServer(phone: String): String {
        TestSupport.post("/api/services/app/MsgCode/GetMsgCode", mapOf("phoneNumber" to phone, "msgType" to 3))
        return server.smsCode(phone)
    }

    private fun authDialog(): DialogAuthCode? = ShadowDialog.getLatestDialog() as? DialogAuthCode

    @Test
    fun getCodeSendsAnSmsAndCountsDownSixtySeconds() {
        val phone = TestSupport.newPhone()
        val a = logIn(phone)
        a.click(R.id.tvGetCode)
        waitToast("验证码已发送")
        assertNotNull(server.smsCode(phone))
        val tvGetCode = a.findViewById<TextView>(R.id.tvGetCode)
        // While counting down the button shows a label such as "59s" and takes no clicks.
        assertTrue(tvGetCode.text.matches(Regex("\\d+s")))
        assertFalse(tvGetCode.isClickable)
        // Focus moves to the code box so the user can type the code at once.
        assertTrue(a.findViewById<View>(R.id.etCode).hasFocus())
        // Advancing the main looper's clock 61 s runs the whole 60 s countdown, after which the
        // label and clickability return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("获取验证码", tvGetCode.text.toString())
        assertTrue(tvGetCode.isClickable)
    }

    @Test
    fun getCodeRefusesAMalformedPhoneWithoutAsking() {
        val phone = "12" + TestSupport.newPhone().substring(2) // 12x… is no mobile number
        val a = logIn(phone)
        a.click(R.id.tvGetCode)
        assertEquals("请输入正确的手机号码", toast())
        // The refusal also shakes the code box, which leaves an animation set on it.
        assertNotNull(a.findViewById<View>(R.id.etCode).animation) // the code box shakes
        // Idling runs anything still queued before confirming that no SMS reached the server, so
        // the phone was refused locally.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(server.smsCode(phone))
    }

    @Test
    fun captchaDialogAfterRepeatedCodesSendsTheCodeWithTheImageCode() {
        val phone = TestSupport.newPhone()
        repeat(3) { smsFromServer(phone) } // from the fourth code on the server wants the image code
        // Kept to show later that a new code was issued.
        val first = server.smsCode(phone)

        logIn(phone).click(R.id.tvGetCode)
        TestSupport.waitFor { authDialog()?.isShowing == true }
        // Cancel closes the dialog without sending anything.
        authDialog()!!.tvCancel.performClick()
        assertFalse(authDialog()!!.isShowing)

        logIn(phone).click(R.id.tvGetCode)
        TestSupport.waitFor { authDialog()?.isShowing == true }
        val dialog = authDialog()!!
        dialog.tvSure.performClick()
        assertEquals("输入不能为空", toast())
        // An empty entry keeps the dialog open.
        assertTrue(dialog.isShowing)
        // the user reads the code off the image (fetched here as the dialog's image view would)
        OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "/api/ImageCode/GetImageCodeAsync?phoneNumber=$phone").build()).execute().close()
        // The spaces around the code show that the dialog trims its input before sending.
        dialog.editText.setText(" " + server.imageCode(phone) + " ")
        dialog.tvSure.performClick()
        assertFalse(dialog.isShowing)
        waitToast("验证码已发送")
        // A code different from the first proves a new SMS was issued.
        assertTrue(server.smsCode(phone) != first)
    }

    @Test
    fun smsLogInStoresTheSessionAndOpensRoleChoice() {
        val phone = TestSupport.newPhone()
        val a = logIn(phone, smsFromServer(phone))
        a.click(R.id.tvLogin)
        TestSupport.waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(RoleActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
        val app = MyApplication.app
        assertTrue(app.token.startsWith("Bearer "))
        assertTrue(app.myUserId != 0)
        // The user id is also written to SPUtils.
        assertEquals(app.myUserId, SPUtils.getInt("myUserId"))
        // The stored timestamp is later than now, so it holds a future time rather than the moment
        // of login.
        assertTrue(SPUtils.getLong("timestamp", "timestamp") > System.currentTimeMillis())
    }

    @Test
    fun smsLogInChecksAgreementPhoneAndCodeAndReportsAWrongCode() {
        // The login button checks the agreement first, then an empty phone, then an empty code;
        // each screen here fails exactly one check.
        logIn("13800000000", "123456", agreed = false).click(R.id.tvLogin)
        assertEquals("请勾选用户服务协议", toast())
        logIn("", "123456").click(R.id.tvLogin)
        assertEquals("手机号码不能为空", toast())
        logIn("13800000000", "").click(R.id.tvLogin)
        assertEquals("验证码不能为空", toast())

        val phone = TestSupport.newPhone()
        smsFromServer(phone)
        // "000000x" cannot match the server's code, so login fails with a toast, nothing starts
        // and the user id stays 0.
        val a = logIn(phone, "000000x")
        a.click(R.id.tvLogin)
        waitToast("验证码错误或已过期")
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals(0, MyApplication.app.myUserId)
    }

    @Test
    fun keyboardDoneOnTheCodeChecksInItsOwnOrderThenLogsIn() {
        // Done on the code box runs its own checks, whose messages end in "!" unlike the button's.
        fun done(a: LogInActivity) = a.findViewById<EditText>(R.id.etCode).onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Empty input is checked first, then the phone's format, and the agreement last, the
        // reverse of the button's order.
        done(logIn("", "", agreed = false))
        assertEquals("输入不能为空!", toast())
        done(logIn("12345", "123456", agreed = false))
        assertEquals("请输入正确的手机号码!", toast())
        done(logIn("13800000000", "123456", agreed = false))
        assertEquals("请勾选用户服务协议", toast())

        val phone = TestSupport.newPhone()
        val a = logIn(phone, smsFromServer(phone))
        done(a)
        TestSupport.waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(RoleActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun weChatButtonNeedsTheAgreementAndTheWeChatApp() {
        logIn(agreed = false).click(R.id.ivWechat)
        assertEquals("请勾选用户服务协议", toast())
        logIn().click(R.id.ivWechat)
        // Robolectric has no WeChat app installed, so a tap with the agreement ticked stops at the
        // install prompt.
        assertEquals("请安装微信客户端", toast())
    }

    @Test
    fun weChatAnswersEndTheFlowOrAskToBindAPhone() {
        val a = logIn()
        // Posting on the default EventBus delivers what the WeChat callback would; each of the
        // three error codes gets its own toast and starts nothing.
        EventBus.getDefault().post(EventWechatLogIn("ERR_USER_CANCEL"))
        assertEquals("登录已取消", toast())
        EventBus.getDefault().post(EventWechatLogIn("ERR_AUTH_DENIED"))
        assertEquals("授权被拒绝", toast())
        EventBus.getDefault().post(EventWechatLogIn("ERR_COMM"))
        assertEquals("登录失败，请检查网络", toast())
        assertNull(shadowOf(a).nextStartedActivity)

        // Any other string is sent to the server as an auth code.
        EventBus.getDefault().post(EventWechatLogIn("wx-auth-code")) // no phone bound to it yet: 410
        TestSupport.waitFor { shadowOf(a).peekNextStartedActivity() != null }
        val bind = shadowOf(a).nextStartedActivity
        assertEquals(BindPhoneActivity::class.java.name, bind.component!!.className)
        // Type 2 tells BindPhoneActivity the account to bind is WeChat.
        assertEquals(2, bind.getIntExtra("type", 0))
        assertTrue(a.isFinishing)
    }

    @Test
    fun aliPayLogInStopsWhenTheAuthServiceRefuses() {
        logIn(agreed = false).click(R.id.ivAliPay)
        assertEquals("请勾选用户服务协议", toast())
        val a = logIn()
        a.click(R.id.ivAliPay)
        // A loading dialog is shown while the Alipay auth service is asked.
        val loading: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // The refusal arrives asynchronously, shows a toast and dismisses the loading dialog.
        waitToast("支付宝授权服务未接入")
        assertFalse(loading.isShowing)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun agreementLinkOpensTheUserAgreement() {
        val a = logIn()
        val rule = a.findViewById<TextView>(R.id.tvRule)
        // single() requires exactly one clickable span in the agreement text, and calling its
        // onClick acts as a tap on the link.
        val link = (rule.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single()
        link.onClick(rule)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ProtocolActivity::class.java.name, next.component!!.className)
        // The name extra tells ProtocolActivity which agreement to show.
        assertEquals("用户服务协议", next.getStringExtra("name"))
    }

    @Test
    fun touchingTheBackgroundHidesTheKeyboard() {
        val a = logIn()
        val imm = a.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val etPhone = a.findViewById<EditText>(R.id.etPhone)
        etPhone.requestFocus()
        imm.showSoftInput(etPhone, 0)
        // Confirms the keyboard is up before the touch, so the later check means something.
        assertTrue(shadowOf(imm).isSoftInputVisible)
        val now = SystemClock.uptimeMillis()
        // An ACTION_DOWN at (5, 5) on the screen's root layout is a tap on the background.
        a.findViewById<View>(R.id.frameLayout).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        assertFalse(shadowOf(imm).isSoftInputVisible)
    }

    @Test
    fun anExpiredSessionEndsEveryScreenAndOpensLogIn() {
        val app = MyApplication.app
        // A session the server does not know: user id 42 with an unregistered token.
        app.myUserId = 42
        app.token = "Bearer no-such-token"
        val screen = Robolectric.buildActivity(ModifyPhoneActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.etPhone).setText("13800000000")
        screen.findViewById<EditText>(R.id.etCode).setText("123456")
        screen.findViewById<View>(R.id.tvSubmit).performClick()
        waitToast("登录失效，请重新登录")
        // Once the token is rejected, the app clears the user id, finishes the current screen and
        // opens LogInActivity.
        assertEquals(0, app.myUserId)
        assertTrue(screen.isFinishing)
        assertEquals(LogInActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
