/*
 * Exercises the settings screen: logging out through its confirm dialog, clearing the cache and
 * the rows that open other screens. The log-out test keeps the token from before, then asks the
 * server with it, to show the session ended on the server and not only in the app. The cache test
 * writes a known file into the cache directory first, so the size is non-zero before clearing and
 * the second tap finds nothing left.
 */
package com.lanbevel.bjser.ui

import android.app.Activity
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.ui.user.SafetyCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Test
    fun confirmedLogOutEndsTheSessionOnTheServerAndHere() {
        TestSupport.signIn()
        // Taken before logging out, because logging out clears the app's session.
        val token = MyApplication.app.token
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        a.findViewById<TextView>(R.id.tvExit).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("确定要退出登录吗?", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        TestSupport.waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // A user id of 0 means no one is signed in here.
        assertEquals(0, MyApplication.app.myUserId)
        // the old token no longer opens the account
        assertEquals(false, TestSupport.post("/api/services/app/User/GetUserInfo", emptyMap<String, Any>(), token).getBoolean("success"))
    }

    @Test
    fun clearCacheEmptiesTheCacheOnceAndThenSaysThereIsNone() {
        val app = MyApplication.app
        // 4096 bytes are written so the shown size cannot read 0k.
        File(app.cacheDir, "junk.bin").writeBytes(ByteArray(4096))
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The cache size is shown only after the main looper has run its posted work.
        ShadowLooper.idleMainLooper()
        val size = a.findViewById<TextView>(R.id.tvCacheSize)
        assertNotEquals("0k", size.text.toString())
        a.findViewById<android.view.View>(R.id.rlCacheSize).performClick()
        // Clearing finishes through delayed work on the main looper, so a second of looper time is
        // run before the result is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("0k", size.text.toString())
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast())
        assertFalse(File(app.cacheDir, "junk.bin").exists())
        // With the cache already empty, a second tap clears nothing and says so.
        a.findViewById<android.view.View>(R.id.rlCacheSize).performClick()
        assertEquals("暂无缓存可清理", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rowsOpenFeedbackSafetyAndTheTwoGuidePages() {
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val s = shadowOf(a)
        a.findViewById<android.view.View>(R.id.rlBussBack).performClick()
        assertEquals(FeedbackActivity::class.java.name, s.nextStartedActivity.component!!.className)
        a.findViewById<android.view.View>(R.id.rlSafety).performClick()
        assertEquals(SafetyCenterActivity::class.java.name, s.nextStartedActivity.component!!.className)
        a.findViewById<android.view.View>(R.id.rlUserGuide).performClick()
        val guide = s.nextStartedActivity
        assertEquals(ProtocolActivity::class.java.name, guide.component!!.className)
        assertEquals("用户指南", guide.getStringExtra("name"))
        a.findViewById<android.view.View>(R.id.rlAbout).performClick()
        // The about row opens the same protocol screen, under the name "使用指南".
        assertEquals("使用指南", s.nextStartedActivity.getStringExtra("name"))
        a.findViewById<android.view.View>(R.id.ivBack).performClick()
        assertTrue(a.isFinishing)
    }
}
