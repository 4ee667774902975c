/*
 * Checks the ext/ helpers on a plain TextView, a background thread and ProbeActivity.
 * TextView.text strips the literal "null" and ignores a null argument, and isEquals treats null
 * and "" alike. launchOnUI runs its block on the main looper and sends exceptions to a catch
 * block. requestPermission either runs its callback or, after a denial, shows SureOrCancelDialog,
 * which leads to the app's details settings.
 */
package com.lanbevel.bjser.ext

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.base.ProbeActivity
import com.lanbevel.bjser.widget.SureOrCancelDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** ext/: the text rules screens bind beans with, launchOnUI, and the permission request's denied dialog. */
@RunWith(RobolectricTestRunner::class)
class ExtTest {
    @Test
    fun textDropsNullAndIsEqualsCountsNullAsEmpty() {
        val tv = TextView(RuntimeEnvironment.getApplication())
        // Every literal "null" substring is removed, on both sides of the name.
        tv.text("null张三null")
        assertEquals("张三", tv.text.toString())
        // A null argument leaves the previous text in place.
        tv.text(null)
        assertEquals("张三", tv.text.toString())
        // A non-string value is shown in its string form: 12 shows as "12".
        tv.text(12)
        assertEquals("12", tv.text.toString())

        // null and "" count as equal in either order; a non-empty string never equals null.
        assertTrue(null isEquals "")
        assertTrue("" isEquals null)
        assertTrue("a" isEquals "a")
        assertFalse("a" isEquals null)
        assertFalse("a" isEquals "b")
    }

    @Test
    fun launchOnUIRunsOnTheMainLooperAndHandsFailuresToTheCatchBlock() {
        var ranOn: Looper? = null
        var caught: Throwable? = null
        // The calls are made on a thread with no looper, and join ensures both were issued before
        // the test waits.
        Thread {
            launchOnUI { ranOn = Looper.myLooper() }
            // This overload passes the thrown Throwable to the second block instead of letting it
            // escape.
            launchOnUI({ throw IllegalStateException("boom") }, { caught = it })
        }.apply { start(); join() }
        // Both blocks run later on the main looper, so the results must be polled for.
        TestSupport.waitFor { ranOn != null && caught != null }
        assertSame(Looper.getMainLooper(), ranOn)
        assertEquals("boom", caught!!.message)
    }

    @Test
    fun aDeniedPermissionExplainsItAndOffersTheSettingsAGrantedOneRunsTheCallback() {
        val a = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        var granted = 0
        // Robolectric does not grant CAMERA by default, so this records a request and does not run
        // the callback yet.
        a.requestPermission(arrayOf(Manifest.permission.CAMERA)) { granted++ }
        val req = shadowOf(a).lastRequestedPermission
        // A denial is simulated by feeding the recorded request code back to the result handler.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(0, granted)
        val d = ShadowDialog.getLatestDialog() as SureOrCancelDialog
        assertTrue(d.isShowing)
        assertEquals("权限申请", d.iv_logo.text.toString())
        // The message names the app and the denied permission's label, 相机 for CAMERA.
        assertEquals("在设置-应用-" + a.getString(R.string.app_name) + "-应用权限中开启相机权限，以正常使用。", d.tvContent.text.toString())
        // The confirm button opens this package's application-details settings and closes the
        // dialog.
        d.tvSure.performClick()
        val settings = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + a.packageName, settings.dataString)
        assertFalse(d.isShowing)

        // Once the permission is granted, requestPermission runs the callback at once, without a
        // request.
        shadowOf(a.application).grantPermissions(Manifest.permission.CAMERA)
        a.requestPermission(arrayOf(Manifest.permission.CAMERA)) { granted++ }
        assertEquals(1, granted)
    }
}
