/*
 * Checks that the QR share card is written as a file under the public DCIM directory in
 * Robolectric's file system. gallery() creates that directory, and saved() lists every file below
 * it, so each save must add exactly one file. The share test checks that the path sent in the
 * share text points to a file that exists.
 */
package com.lanbevel.bjser.ui.user

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QRCodeShareActivityTest {
    /**
     * mkdirs makes sure the directory exists before it is walked or written to.
     */
    private fun gallery() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).apply { mkdirs() }
    private fun saved() = gallery().walk().filter { it.isFile }.toList()

    @Test
    fun saveAndDownloadPutTheCardInTheGallery() {
        TestSupport.signIn()
        gallery()
        val a = Robolectric.buildActivity(QRCodeShareActivity::class.java).setup().get()
        a.findViewById<View>(R.id.tvSaveImage).performClick()
        // The save button's toast is read at once, with no waiting.
        assertEquals("保存成功", toast())
        assertEquals(1, saved().size)
        // Both buttons sit behind the same 2 s double-tap guard, so the test waits past it before
        // the second click.
        pastDoubleTap()
        a.findViewById<View>(R.id.tvDownload).performClick()
        assertEquals(2, saved().size)
        // The second toast is checked only after 2 s of queued main-looper work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("保存成功", toast())
    }

    @Test
    fun shareSendsTheSavedCard() {
        TestSupport.signIn()
        // External storage is marked as mounted before opening, since the card is saved to a file
        // before it is shared.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val a = Robolectric.buildActivity(QRCodeShareActivity::class.java).setup().get()
        a.findViewById<View>(R.id.tvMenu).performClick()
        val send = started(a).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val path = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The path itself is used as the failure message.
        assertTrue(path, File(path).isFile)
    }
}
