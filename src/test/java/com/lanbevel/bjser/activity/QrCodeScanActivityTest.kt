/*
 * Tests QrCodeScanActivity through its manual entry field, using Kotlin synthetic view accessors.
 * Confirming a code returns it trimmed as "codeResult" with RESULT_OK. An empty field shows a
 * toast and keeps the screen open, until back cancels it.
 */
package com.lanbevel.bjser.activity

import android.app.Activity
import kotlinx.android.synthetic.main.activity_qr_code_scan.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The scan screen: the code read goes back to the caller as "codeResult". */
@RunWith(RobolectricTestRunner::class)
class QrCodeScanActivityTest {
    @Test
    fun theCodeGoesBackToTheCaller() {
        val a = Robolectric.buildActivity(QrCodeScanActivity::class.java).setup().get()
        // The spaces at both ends are stripped before the code is returned, as the next assertions
        // show.
        a.etCode.setText(" https://www.service.example/qrcode/123 ")
        a.tvSure.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("https://www.service.example/qrcode/123", shadowOf(a).resultIntent.getStringExtra("codeResult"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun anEmptyCodeIsRefusedAndBackCancels() {
        val a = Robolectric.buildActivity(QrCodeScanActivity::class.java).setup().get()
        a.tvSure.performClick()
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast())
        // Refusing the empty code does not close the screen.
        assertFalse(a.isFinishing)
        a.ivBack.performClick()
        // Back sets RESULT_CANCELED and finishes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
    }
}
