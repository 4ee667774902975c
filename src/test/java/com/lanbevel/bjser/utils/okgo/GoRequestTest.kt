package com.lanbevel.bjser.utils.okgo

import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.activity.LogInActivity
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.ProbeActivity
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.SPUtils
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress

/** utils/okgo: the answer handlers' contract, and the bjser.server setting of the app's OkGo client. */
@RunWith(RobolectricTestRunner::class)
class GoRequestTest {
    /**
     * Records whichever callback fires. Both ok and err stay null until an answer arrives, and the
     * waits below rely on that.
     */
    private class Got : AsyncCallback {
        var ok: String? = null
        var err: List<String>? = null
        var code = 0
        override fun onSuccess(json: String) {
            ok = json
        }

        override fun onError(json: Array<String>, code: Int) {
            // The array is copied to a list so that assertEquals compares contents rather than
            // references.
            err = json.toList()
            this.code = code
        }
    }

    /** The request forms the screens use, each with its own answer handler. */
    private val forms: List<(Any, String, Got) -> Unit> = listOf(
        { t, u, g -> GoRequest.get(t, u, null, g) },
        { t, u, g -> GoRequest.get(t, u, null, { g.onSuccess(it) }, { m, c -> g.onError(arrayOf(m), c) }) },
        { t, u, g -> GoRequest.post(t, u, mutableMapOf("k" to "v"), g) },
        { t, u, g -> GoRequest.postJson(t, u, mapOf<String, Any>("k" to "v"), g) },
        { t, u, g -> GoRequest.postJson(t, u, listOf("v") as Any, g) },
        { t, u, g -> GoRequest.put(t, u, mapOf("k" to "v"), g) },
        { t, u, g -> GoRequest.delete(t, u, null, g) })

    private fun all(tag: Any, url: String): List<Got> {
        // All seven requests are started before waiting, so they are in flight together. The wait
        // ends only when every one has answered.
        val got = forms.map { f -> Got().also { f(tag, url, it) } }
        TestSupport.waitFor { got.all { it.ok != null || it.err != null } }
        return got
    }

    private val userInfo = "https://api.example/api/services/app/User/GetUserInfo"

    @Before
    fun setUp() {
        TestSupport.startServer()
    }

    @After
    fun tearDown() {
        // TestSupport.startServer runs again after each test, following the tests that point
        // bjser.server at their own server.
        TestSupport.startServer()
    }

    @Test
    fun aRequestOnAnyHostReachesTheServerReplacement() {
        val g = Got()
        // The URL's host differs from the one in the other tests, yet the call still has to reach
        // the test server and succeed.
        GoRequest.get(Any(), "https://api.cityapp.example/api/services/app/CityCode/GetCityList", null, g)
        TestSupport.waitFor { g.ok != null || g.err != null }
        assertTrue(g.ok!!.contains("\"success\":true"))
    }

    @Test
    fun anErrorBodyReachesOnErrorWithItsCodeAndAToastUnlessTheCodeIsListed() {
        for (g in all(Any(), "https://api.service.example/api/services/app/Nothing/Here")) {
            // A missing path yields 404 and the server's message through every form alike.
            assertEquals(listOf("未找到: /api/services/app/Nothing/Here"), g.err)
            assertEquals(404, g.code)
        }
        // Seven toasts, one per form, so a 404 is not exempt from toasting.
        assertEquals(7, ShadowToast.shownToastCount())
        assertEquals("未找到: /api/services/app/Nothing/Here", ShadowToast.getTextOfLatestToast())

        // 420 (image code needed, from the fourth SMS code for a phone on) is in GoRequest.codes
        val phone = TestSupport.newPhone()
        // Three direct requests come first, so the app's request below is the fourth for this
        // phone and draws 420.
        repeat(3) { TestSupport.post("/api/services/app/MsgCode/GetMsgCode", mapOf("phoneNumber" to phone, "msgType" to 3)) }
        // Earlier toasts are cleared so the count below covers only the 420 answer.
        ShadowToast.reset()
        val g = Got()
        GoRequest.postJson(Any(), "https://api.service.example/api/services/app/MsgCode/GetMsgCode",
            mapOf<String, Any>("phoneNumber" to phone, "msgType" to 3), g)
        TestSupport.waitFor { g.err != null }
        assertEquals(listOf("请输入图形验证码"), g.err)
        assertEquals(420, g.code)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun http401EndsTheSessionAndOpensLogInFromAScreen() {
        val app = MyApplication.app
        val screen = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        app.myUserId = 7
        // A saved user id gives the 401 handling a session to end.
        app.saveUserData()
        // A stamp one minute in the past (now − 60000 ms) leads to the expired-session message.
        // The later stamp of now + 3600000 ms leads to the other-device message.
        SPUtils.put("timestamp", System.currentTimeMillis() - 60_000, "timestamp")
        val g = Got()
        // The tag is a live activity, so the 401 handling can start login from it and finish it.
        GoRequest.get(screen, userInfo, null, g)
        TestSupport.waitFor { app.myUserId == 0 }
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast())
        assertFalse(SPUtils.contains("myUserId"))
        assertEquals(LogInActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
        // On 401 neither callback fires.
        assertNull(g.ok ?: g.err)

        // a stamp still ahead: signed in on another device; a tag that is no screen opens nothing
        SPUtils.put("timestamp", System.currentTimeMillis() + 3_600_000, "timestamp")
        for (form in forms) {
            // The session is restored before each form, so each one must end it again by itself.
            app.myUserId = 7
            app.saveUserData()
            ShadowToast.reset()
            form(Any(), userInfo, Got())
            TestSupport.waitFor { app.myUserId == 0 }
            assertEquals("您的账号已在其他设备上登录，请重新登录", ShadowToast.getTextOfLatestToast())
            assertFalse(SPUtils.contains("myUserId"))
        }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aNullDetailsGivesTheMessageAlone() {
        // A one-off loopback server on a free port answers every path with 500 and an error whose
        // details are null.
        val nulls = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        nulls.createContext("/") { ex ->
            val body = """{"success":false,"error":{"code":0,"message":"出错了","details":null}}""".toByteArray()
            ex.sendResponseHeaders(500, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        nulls.start()
        try {
            // The bjser.server property sends the app's client to this server for the requests
            // below.
            System.setProperty("bjser.server", "http://" + nulls.address.hostString + ":" + nulls.address.port)
            // With details null, the error list holds the message alone.
            for (g in all(Any(), userInfo)) assertEquals(listOf("出错了"), g.err)
        } finally {
            nulls.stop(0)
        }
    }

    @Test
    fun noBodyIsAParseErrorAndNoServerToastsThatNoneAnswered() {
        val blank = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // A length of -1 in sendResponseHeaders means no body, so the client gets a 500 with
        // nothing to parse.
        blank.createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
        blank.start()
        try {
            System.setProperty("bjser.server", "http://" + blank.address.hostString + ":" + blank.address.port)
            for (g in all(Any(), userInfo)) {
                assertEquals(listOf("解析异常"), g.err)
                assertEquals(500, g.code)
            }
            // Stopping the server makes the next round find nothing listening. The handlers still
            // get the parse-error message, but the toasts change.
            blank.stop(0)
            ShadowToast.reset()
            for (g in all(Any(), userInfo)) assertEquals(listOf("解析异常"), g.err)
            // Seven toasts again, one per form, the last saying the server did not respond.
            assertEquals(7, ShadowToast.shownToastCount())
            assertEquals("服务器无响应", ShadowToast.getTextOfLatestToast())
        } finally {
            // stop runs again in finally, so the server is released even when an assertion fails
            // before the first stop.
            blank.stop(0)
        }
    }
}
