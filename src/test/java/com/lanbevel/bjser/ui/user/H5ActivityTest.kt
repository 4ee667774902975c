package com.lanbevel.bjser.ui.user

import android.content.Intent
import android.webkit.WebView
import kotlinx.android.synthetic.main.activity_h5.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web page screen opened by the promo popups and the start-page ad ("url"). */
@RunWith(RobolectricTestRunner::class)
class H5ActivityTest {
    @Test
    fun showsThePageAndFollowsItsTitleAndLinks() {
        val a = Robolectric.buildActivity(H5Activity::class.java,
            Intent().putExtra("url", "https://www.service.example/activity")).setup().get()
        val page = a.webView.view as WebView
        assertEquals("https://www.service.example/activity", shadowOf(page).lastLoadedUrl)
        assertEquals("加载中...", a.tvTitle.text.toString())
        shadowOf(page).webChromeClient.onReceivedTitle(page, "新人活动")
        assertEquals("新人活动", a.tvTitle.text.toString())

        // A link opens inside the screen; back returns to the first page, then leaves. (The host's
        // WebView keeps no history of its own: the two pages are entered as loading them would.)
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://www.service.example/rule"))
        assertEquals("https://www.service.example/rule", shadowOf(page).lastLoadedUrl)
        shadowOf(page).pushEntryToHistory("https://www.service.example/activity")
        shadowOf(page).pushEntryToHistory("https://www.service.example/rule")
        a.ivBack.performClick()
        assertFalse(a.isFinishing)
        a.ivBack.performClick()
        assertTrue(a.isFinishing)
    }
}
