/*
 * Tests WelcomeActivity's routing, advancing the main looper with idle(). A signed-out user who
 * has seen the guide goes to log in after a delay. A signed-in user sees a start-page ad and a
 * countdown from the server, and is routed by role when the countdown ends, when it is skipped, or
 * when an ad with a link is tapped. Frames are paused in the ad tests, so the countdown cannot end
 * until runFrames(). That lets the tests assert that no routing happens too early or twice. The
 * last test points the app at a closed port to exercise the fallback routing.
 */
package com.lanbevel.bjser.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.server.SeedSettings
import com.lanbevel.bjser.ui.user.H5Activity
import com.lanbevel.bjser.utils.SPUtils
import okhttp3.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    @Before
    fun setUp() {
        TestSupport.startServer()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Stores the flag under its own preference file name, so the screen treats the guide as seen.
     */
    private fun guideSeen() = SPUtils.put("isShowAppGuide", true, "com.lanbevel.bjser_app_guide")
    /**
     * Returns null rather than throwing when nothing was started.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className
    private fun allStarted(a: Activity) = generateSequence { shadowOf(a).nextStartedActivity }.toList()
    private fun welcome() = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    /**
     * Logged in: waits for the start-page ad and the countdown to appear. Robolectric's frames are
     * held meanwhile, so the countdown stands still until [runFrames].
     */
    private fun welcomeWithAd(): WelcomeActivity {
        ShadowChoreographer.setPaused(true)
        val a = welcome()
        // Calling idle inside the polled condition advances the main looper on each poll, so the
        // ad-loading callbacks get to run.
        TestSupport.waitFor { idle(100); a.findViewById<View>(R.id.circleCountDown).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivActivity).visibility)
        return a
    }

    @Test
    fun loggedOutUserWhoSawTheGuideGoesToLogInAfterTwoSeconds() {
        guideSeen()
        val a = welcome()
        // After 1900 ms nothing has started; after 2100 ms in total LogInActivity has, so the
        // delay lies between the two.
        idle(1900)
        assertNull(shadowOf(a).peekNextStartedActivity())
        idle(200)
        assertEquals(LogInActivity::class.java.name, next(a))
        assertTrue(a.isFinishing)
    }

    /** Lets frames run again: a running countdown then plays to its end at once. */
    private fun runFrames() {
        ShadowChoreographer.setPaused(false)
        idle(100)
    }

    @Test
    fun adCountdownEndRoutesByRole() {
        TestSupport.signIn(role = "ROLE_PUBLISH_ORDER")
        guideSeen()
        val a = welcomeWithAd()
        assertNull(shadowOf(a).peekNextStartedActivity())
        runFrames()
        assertEquals(MainPublishActivity::class.java.name, next(a))
        assertTrue(a.isFinishing)
    }

    @Test
    fun tappingTheAdWithALinkOpensTheMainScreenAndTheLink() {
        val link = "https://www.service.example/activity/start.html"
        // put returns the previous value, which the finally block restores, so later tests see the
        // start page without this link.
        val old = SeedSettings.put(TestSupport.server, "startPage", "h5Url", link)
        try {
            TestSupport.signIn(role = "ROLE_RECEIVING_ORDER")
            val a = welcomeWithAd()
            a.findViewById<View>(R.id.ivActivity).performClick()
            val started = allStarted(a)
            // Compared as a set, since the order of the two starts is not asserted.
            assertEquals(setOf(MainReceivingActivity::class.java.name, H5Activity::class.java.name),
                started.map { it.component!!.className }.toSet())
            assertEquals(link, started.first { it.component!!.className == H5Activity::class.java.name }.getStringExtra("url"))
            assertTrue(a.isFinishing)
            runFrames() // the countdown was stopped: no second routing
            assertNull(next(a))
        } finally {
            SeedSettings.put(TestSupport.server, "startPage", "h5Url", old)
        }
    }

    @Test
    fun skippingTheCountdownRoutesOnceAndFinishes() {
        // An empty role counts as none chosen, so skipping leads to RoleActivity.
        TestSupport.signIn(role = "")
        val a = welcomeWithAd()
        a.findViewById<View>(R.id.ivActivity).performClick() // no link in the start page: nothing
        assertNull(shadowOf(a).peekNextStartedActivity())
        a.findViewById<View>(R.id.circleCountDown).performClick()
        assertEquals(RoleActivity::class.java.name, next(a))
        assertTrue(a.isFinishing)
        runFrames()
        assertNull(next(a))
    }

    @Test
    fun loggedInSplashFallsBackToGuideAndRoleRoutingWhenTheStartPageFails() {
        // Opening and closing a socket on port 0 yields a free port that nothing listens on, so
        // requests to it fail.
        val port = ServerSocket(0).use { it.localPort }
        // Only the port changes from the running server's base URL.
        val closed = HttpUrl.get(TestSupport.server.baseUrl()).newBuilder().port(port).build().toString()
        TestSupport.signIn(role = "")
        System.setProperty("bjser.server", closed)
        try {
            val first = welcome() // the guide was never seen
            // The fallback routing happens only after the request fails, so the test polls while
            // idling the looper.
            TestSupport.waitFor { idle(100); shadowOf(first).peekNextStartedActivity() != null }
            assertEquals(GuidePageActivity::class.java.name, next(first))
            assertTrue(first.isFinishing)

            guideSeen()
            val second = welcome() // no role chosen yet
            TestSupport.waitFor { idle(100); shadowOf(second).peekNextStartedActivity() != null }
            assertEquals(RoleActivity::class.java.name, next(second))
        } finally {
            // The finally block runs TestSupport.startServer() again even if an assertion failed.
            TestSupport.startServer()
        }
    }
}
