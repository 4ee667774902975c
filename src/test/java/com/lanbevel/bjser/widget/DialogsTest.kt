/*
 * Drives the version check by posting to the CheckVersion endpoint through GoRequest and handing
 * the reply to CheckUpdateCallback, then inspects the newest dialog Robolectric recorded. The one
 * test covers four cases in order: a current version with no dialog, an optional update that is
 * skipped, the same update accepted, and a forced update after the server's isLastForce setting is
 * switched on and later restored.
 */
package com.lanbevel.bjser.widget

import android.content.Intent
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.activity.CheckUpdateCallback
import com.lanbevel.bjser.base.ProbeActivity
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.server.SeedSettings
import com.lanbevel.bjser.utils.okgo.GoRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** widget/UpdateDialog as the version check (activity/CheckUpdateCallback) shows it: optional or forced. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val a by lazy { Robolectric.buildActivity(ProbeActivity::class.java).setup().get() }
    private val download = "https://www.service.example/download/app.apk"

    /** The home screens' version check with [version] installed; the update dialog it showed, if any. */
    private fun check(version: String): UpdateDialog? {
        // The dialog showing before the request is kept so that an UpdateDialog left from an
        // earlier check is not taken for a new one.
        val before = ShadowDialog.getLatestDialog()
        val callback = CheckUpdateCallback(a)
        var done = false
        GoRequest.postJson(a, "https://api.example/api/services/app/version/CheckVersion",
            mapOf<String, Any>("currentVersion" to version, "platform" to "1"), object : AsyncCallback {
                override fun onSuccess(json: String) { callback.onSuccess(json); done = true }
                override fun onError(json: Array<String>, code: Int) { done = true }
            })
        TestSupport.waitFor { done }
        return (ShadowDialog.getLatestDialog() as? UpdateDialog)?.takeIf { it !== before }
    }

    /**
     * Pops the next activity the probe started and gives its data only for an ACTION_VIEW intent,
     * which is how the upgrade button is seen to open the download link.
     */
    private fun opened(): String? = shadowOf(a).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    @Test
    fun anOptionalUpdateCanBeSkippedAForcedOneCannot() {
        TestSupport.startServer()
        // Version 9.9.9 is not below the server's version, so no dialog appears and check returns
        // null.
        assertNull(check("9.9.9"))

        val skip = check("1.0.0")!!
        assertEquals("发现新版本", skip.iv_logo.text.toString())
        assertEquals("升级", skip.tvSure.text.toString())
        assertTrue(skip.tvContent.text.toString().contains("修复已知问题"))
        assertFalse(shadowOf(skip).isCancelable)
        skip.tvCancel.performClick()
        assertFalse(skip.isShowing)
        // Skipping opens nothing; nextStartedActivity is consumed as it is read, so each opened()
        // call sees only activities started since the previous one.
        assertNull(opened())
        val upgrade = check("1.0.0")!!
        upgrade.tvSure.performClick()
        assertEquals(download, opened())
        assertFalse(upgrade.isShowing)

        // The value put returns is the previous setting, which the finally block writes back so
        // later tests see the seeded server unchanged.
        val old = SeedSettings.put(TestSupport.server, "version", "isLastForce", true)
        try {
            val forced = check("1.0.0")!!
            assertNull(forced.tvCancel)
            assertFalse(shadowOf(forced).isCancelable)
            forced.tvSure.performClick()
            assertEquals(download, opened())
            // A forced dialog stays open after the upgrade tap, and no later dialog has replaced
            // it.
            assertTrue(forced.isShowing)
            assertSame(forced, ShadowDialog.getLatestDialog())
        } finally {
            SeedSettings.put(TestSupport.server, "version", "isLastForce", old)
        }
    }
}
