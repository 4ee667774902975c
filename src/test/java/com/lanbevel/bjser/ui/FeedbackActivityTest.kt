/*
 * Drives the feedback screen under Robolectric against the test server: typing with its character
 * counter, picking images into the grid, uploading them, sending the feedback, and the refusals
 * for empty text or a failed upload. Tests that submit sign in first, wait for the screen to
 * finish, then read the stored user record through OrderPeek, because no endpoint answers with the
 * feedback. Images go in through TestSupport.pickInto, which returns the intent the screen asked
 * the picker with. The grid's last item is an empty-string add cell while fewer than nine images
 * are held.
 */
package com.lanbevel.bjser.ui

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.server.OrderPeek
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    companion object {
        /** The OSS client takes the server setting when the application starts. */
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    /**
     * Builds the screen and runs it through its setup lifecycle, so its views exist.
     */
    private fun open() = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
    /**
     * Hands the given files to the image grid as picked results and returns the picker intent the
     * screen sent.
     */
    private fun pick(a: Activity, vararg files: File) = TestSupport.pickInto(a.findViewById(R.id.gvImages), *files)

    @Test
    fun submitSendsTheTextAndCloses() {
        val phone = TestSupport.signIn()
        val a = open()
        a.findViewById<EditText>(R.id.etContent).setText("门锁坏了")
        // "门锁坏了" has four characters, so the counter reads 4 out of the 200 allowed.
        assertEquals("4/200", a.findViewById<TextView>(R.id.tv_count).text.toString())
        a.findViewById<TextView>(R.id.tvSubmit).performClick()
        // Submitting is asynchronous, so the test polls until the screen finishes before it reads
        // the server.
        TestSupport.waitFor { a.isFinishing }
        // The first entry of the user's feedbacks array is the one just sent, since the user had
        // none before.
        val fb = OrderPeek.user(TestSupport.server, phone).getJSONArray("feedbacks").getJSONObject(0)
        assertEquals("门锁坏了", fb.getString("content"))
        assertTrue(fb.getJSONArray("imageList").isEmpty())
    }

    @Test
    fun pickedImagesAreUploadedAndSentWithTheText() {
        val phone = TestSupport.signIn()
        val a = open()
        val asked = pick(a, *TestSupport.photos(a, 2))
        // The screen asks for any image through ACTION_GET_CONTENT and allows several to be chosen
        // at once.
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", asked.action to asked.type)
        assertTrue(asked.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        a.findViewById<EditText>(R.id.etContent).setText("见图")
        a.findViewById<TextView>(R.id.tvSubmit).performClick()
        TestSupport.waitFor { a.isFinishing }
        val keys = OrderPeek.user(TestSupport.server, phone).getJSONArray("feedbacks").getJSONObject(0).getJSONArray("imageList")
        assertEquals(2, keys.size)
        keys.forEach {
            val key = it as String
            // Each key names a jpg under /User/Feedback/; the key is passed as the message so a
            // failure shows it.
            assertTrue(key, key.matches(Regex("/User/Feedback/.+\\.jpg")))
            // The stored object key is the sent key without its leading slash, e.g.
            // "/User/Feedback/x.jpg" is stored as "User/Feedback/x.jpg".
            assertNotNull(OrderPeek.objectAt(TestSupport.server, key.substring(1)))
        }
    }

    @Test
    fun aFailedUploadIsReportedAndNothingIsSent() {
        val phone = TestSupport.signIn()
        val a = open()
        // The file is never written, so its upload fails.
        pick(a, File(a.cacheDir, "gone.jpg"))
        a.findViewById<EditText>(R.id.etContent).setText("见图")
        a.findViewById<TextView>(R.id.tvSubmit).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "上传失败" }
        assertFalse(a.isFinishing)
        // The whole feedback is held back: the user record has no feedbacks array at all, not an
        // empty one.
        assertEquals(null, OrderPeek.user(TestSupport.server, phone).getJSONArray("feedbacks"))
    }

    @Test
    fun emptyTextIsRefused() {
        TestSupport.signIn()
        val a = open()
        a.findViewById<TextView>(R.id.tvSubmit).performClick()
        assertEquals("请输入详细的描述内容", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }

    @Test
    fun tappingAPickedImagePreviewsIt() {
        // No sign-in, since previewing touches no server.
        val a = open()
        val grid = a.findViewById<GridView>(R.id.gvImages)
        pick(a, *TestSupport.photos(a, 1))
        grid.performItemClick(grid.adapter.getView(0, null, grid), 0, 0)
        val preview = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, preview.action)
        // The preview intent's data path is the grid item itself, a local file path.
        assertEquals(grid.adapter.getItem(0), preview.data!!.path)
    }

    @Test
    fun gridKeepsTheAddCellBelowNineAndLongPressRemovesAnImage() {
        val a = open()
        val grid = a.findViewById<GridView>(R.id.gvImages)
        // Eight images plus the add cell make nine items.
        pick(a, *TestSupport.photos(a, 8))
        assertEquals(9, grid.adapter.count)
        // Item 8 is the add cell, an empty string.
        assertEquals("", grid.adapter.getItem(8))
        // the add cell has no menu; an image's menu offers 删除
        assertFalse(grid.onItemLongClickListener.onItemLongClick(grid, grid.adapter.getView(8, null, grid), 8, 0))
        // Of the two new images only one fits, and the add cell is then dropped.
        pick(a, *TestSupport.photos(a, 2)) // added to the 8 picked before, up to 9
        assertEquals(9, grid.adapter.count)
        assertNotEquals("", grid.adapter.getItem(8))
        // The listener returns true for an image cell, having opened its menu.
        assertTrue(grid.onItemLongClickListener.onItemLongClick(grid, grid.adapter.getView(0, null, grid), 0, 0))
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals("删除", menu.menu.getItem(0).title.toString())
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        // Removing one of nine images leaves eight, and the add cell comes back as item 8.
        assertEquals(9, grid.adapter.count)
        assertEquals("", grid.adapter.getItem(8))
    }

    @Test
    fun aPictureWhoseNameHasNoDotIsUploadedUnderAKeyWithoutExtension() {
        val phone = TestSupport.signIn()
        val a = open()
        // A name with no dot, written with three bytes so the upload can read it.
        pick(a, File(a.cacheDir, "photo").apply { writeBytes(byteArrayOf(1, 2, 3)) })
        a.findViewById<EditText>(R.id.etContent).setText("见图")
        a.findViewById<TextView>(R.id.tvSubmit).performClick()
        TestSupport.waitFor { a.isFinishing }
        val key = OrderPeek.user(TestSupport.server, phone).getJSONArray("feedbacks").getJSONObject(0).getJSONArray("imageList").single() as String
        // The key has no extension, no dot and no further slash after /User/Feedback/.
        assertTrue(key, key.matches(Regex("/User/Feedback/[^./]+")))
    }
}
