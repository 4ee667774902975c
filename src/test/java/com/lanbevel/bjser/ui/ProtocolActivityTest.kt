/*
 * Checks that the protocol screen maps each "name" extra to its web page, with any unknown name
 * falling back to the user agreement, and that back closes the screen when the web view has no
 * earlier page.
 */
package com.lanbevel.bjser.ui

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import com.lanbevel.bjser.R
import com.tencent.smtt.sdk.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProtocolActivityTest {
    /**
     * Starts the screen with the given name extra and runs it through setup.
     */
    private fun open(name: String?) = Robolectric.buildActivity(ProtocolActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ProtocolActivity::class.java).putExtra("name", name)).setup().get()

    /**
     * Returns the URL the web view was asked to load.
     */
    private fun page(name: String?) = open(name).findViewById<WebView>(R.id.webView).url

    @Test
    fun eachNameLoadsItsPage() {
        assertEquals("https://www.sample-site.example/pact/c_coin.html", page("C币服务协议"))
        assertEquals("https://www.sample-site.example/pact/commonproblem.html", page("常见问题"))
        assertEquals("https://www.sample-site.example/guide/userguide.html", page("用户指南"))
        // "其他" matches no known page and so falls to the user agreement.
        assertEquals("https://www.sample-site.example/pact/userpact.html", page("其他"))
    }

    @Test
    fun backClosesTheScreenWhenThereIsNoEarlierPage() {
        val a = open("学习推广")
        // Until the page reports its own title, the title bar shows a loading text.
        assertEquals("加载中...", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        a.findViewById<android.view.View>(R.id.ivBack).performClick()
        assertTrue(a.isFinishing)
        val b = open("红包规则")
        // Pressing the back key, like the back arrow, closes the screen when there is nothing to
        // go back to in the web view.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(b.isFinishing)
    }
}
