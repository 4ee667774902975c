/*
 * Tests the guide pages: on the last of three banner pages the start button records in SPUtils
 * that the guide was seen, then opens LogInActivity when signed out or MainReceivingActivity after
 * a sign-in with the receiving-order role, and the guide finishes either way. startOnLastPage
 * moves the pager to that page and taps start.
 */
package com.lanbevel.bjser.activity

import android.os.Looper
import android.view.View
import cn.bingoogolapple.bgabanner.BGABanner
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuidePageActivityTest {
    private fun startOnLastPage(): GuidePageActivity {
        val a = Robolectric.buildActivity(GuidePageActivity::class.java).setup().get()
        val pager = a.findViewById<BGABanner>(R.id.bannerGuide).viewPager
        // Three pages, so item 2 is the last.
        assertEquals(3, pager.adapter!!.count)
        pager.currentItem = 2
        // Idling runs the work queued by the page change before the start button is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        a.findViewById<View>(R.id.ivStart).performClick()
        return a
    }

    @Test
    fun startOnTheLastPageMarksTheGuideSeenAndRoutes() {
        val loggedOut = startOnLastPage()
        assertTrue(SPUtils.getBoolean("isShowAppGuide", "com.lanbevel.bjser_app_guide"))
        assertEquals(LogInActivity::class.java.name, shadowOf(loggedOut).nextStartedActivity.component!!.className)
        assertTrue(loggedOut.isFinishing)

        // Signing in gives the second start a session and a role to route by.
        TestSupport.signIn(role = "ROLE_RECEIVING_ORDER")
        val loggedIn = startOnLastPage()
        assertEquals(MainReceivingActivity::class.java.name, shadowOf(loggedIn).nextStartedActivity.component!!.className)
        assertTrue(loggedIn.isFinishing)
    }
}
