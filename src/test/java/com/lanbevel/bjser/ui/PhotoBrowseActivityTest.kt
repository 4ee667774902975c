/*
 * Checks the picture viewer: it opens at the passed position, its index text counts from one,
 * paging updates that text and a tap on a page closes the screen. One test starts it from the
 * intent that Context.previewImage sends, the other from a hand-built intent with the same two
 * extras, so both routes must keep those extra names.
 */
package com.lanbevel.bjser.ui

import android.content.Intent
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.ext.previewImage
import kotlinx.android.synthetic.main.activity_photo_browse.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The picture viewer that Context.previewImage opens ("imageList", "position"). */
@RunWith(RobolectricTestRunner::class)
class PhotoBrowseActivityTest {
    @Test
    fun pagesFromTheChosenPictureAndATapCloses() {
        // started the way the app starts it: previewImage(urls, position)
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Position 1 is the second of three pictures.
        from.previewImage(arrayListOf("https://image.service.example/a.png", "https://image.service.example/b.png",
            "https://image.service.example/c.png"), 1)
        // The intent previewImage started is replayed into a real viewer.
        val a = Robolectric.buildActivity(PhotoBrowseActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val pager = a.findViewById<ViewPager>(R.id.viewPager)
        val index = a.findViewById<TextView>(R.id.tvIndex)
        assertEquals(1, pager.currentItem)
        // The index is position plus one over the count: position 1 of 3 pictures reads 2/3.
        assertEquals("2/3", index.text.toString())
        pager.currentItem = 2
        assertEquals("3/3", index.text.toString())
        // The child at index 0 is a page view, and a tap on it finishes the viewer.
        pager.getChildAt(0).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun pagesFromThePictureTappedAndATapCloses() {
        val urls = arrayListOf("https://image.service.example/1.png", "https://image.service.example/2.png",
            "https://image.service.example/3.png")
        // Built without a component, since buildActivity names the class itself.
        val a = Robolectric.buildActivity(PhotoBrowseActivity::class.java,
            Intent().putStringArrayListExtra("imageList", urls).putExtra("position", 1)).setup().get()
        assertEquals(1, a.viewPager.currentItem)
        assertEquals("2/3", a.tvIndex.text.toString())
        a.viewPager.currentItem = 2
        assertEquals("3/3", a.tvIndex.text.toString())
        a.viewPager.getChildAt(0).performClick()
        assertTrue(a.isFinishing)
    }
}
