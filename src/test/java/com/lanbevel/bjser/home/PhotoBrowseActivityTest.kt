package com.lanbevel.bjser.home

import android.content.Intent
import com.lanbevel.bjser.ui.PhotoBrowseActivity
import kotlinx.android.synthetic.main.activity_photo_browse.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The picture viewer that Context.previewImage opens ("imageList", "position"). */
@RunWith(RobolectricTestRunner::class)
class PhotoBrowseActivityTest {
    @Test
    fun pagesFromThePictureTappedAndATapCloses() {
        val urls = arrayListOf("https://image.service.example/1.png", "https://image.service.example/2.png",
            "https://image.service.example/3.png")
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
