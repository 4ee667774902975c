/*
 * Checks the skill QR code screen's save button in two cases. When the DCIM directory is writable,
 * one click must write exactly one PNG under it, send one media-scanner broadcast for that file,
 * and show the success toast. When the folder it wrote into has been replaced by a plain file, a
 * second screen's save must show the storage-failure toast instead. Both screens are opened the
 * same way, so the second save targets the same folder path as the first.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.content.Intent
import android.os.Environment
import android.view.View
import com.lanbevel.bjser.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SkillQRCodeActivityTest {

    /**
     * Builds, creates, starts and resumes a new activity with ability id 7 in its extras; each
     * call gives a fresh instance with no state left from an earlier save.
     */
    private fun open() = Robolectric.buildActivity(SkillQRCodeActivity::class.java, Intent().putExtra("userAbilityId", 7)).setup().get()

    /**
     * A getter rather than a stored File, so each use asks the environment for the public DCIM
     * directory again.
     */
    private val dcim get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)

    @Test
    fun theCodeIsSavedToTheGalleryOrItSaysItCouldNot() {
        // Makes sure DCIM exists before the first save, so the success case does not depend on the
        // sandbox's initial storage layout.
        dcim.mkdirs()
        val a = open()
        a.findViewById<View>(R.id.tvSaveSkillQRCode).performClick()
        assertEquals("已成功保存到相册", ShadowToast.getTextOfLatestToast())
        // Walks every level below DCIM, so the PNG is found whatever subfolder the screen chose; a
        // count of 1 means one click wrote one image.
        val saved = dcim.walkTopDown().filter { it.isFile && it.name.endsWith(".png") }.toList()
        assertEquals(1, saved.size)
        // single fails if there is no scan broadcast or more than one, so this also checks the
        // broadcast is sent exactly once.
        val scan = shadowOf(a.application).broadcastIntents.single { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        assertEquals(saved[0].path, scan.data!!.path)

        // the app's gallery folder is no folder any more: nothing can be written in it
        val folder = saved[0].parentFile!!
        // Deletes the folder and its contents first; createNewFile returns true only if nothing
        // remains at that path.
        folder.deleteRecursively()
        assertTrue(folder.createNewFile())
        // A new screen is used so the second save is not affected by the first one's state.
        open().findViewById<View>(R.id.tvSaveSkillQRCode).performClick()
        assertEquals("保存失败，请检查是否开启存储权限", ShadowToast.getTextOfLatestToast())
    }
}
