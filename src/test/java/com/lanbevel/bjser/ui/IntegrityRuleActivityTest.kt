/*
 * Opens the integrity rule screen with a section number and checks its title, the page it loads
 * and that back closes it.
 */
package com.lanbevel.bjser.ui

import android.content.Intent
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
class IntegrityRuleActivityTest {
    @Test
    fun opensTheAgreementAtTheChosenSection() {
        // The "type" extra picks the section; here 2.
        val a = Robolectric.buildActivity(IntegrityRuleActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), IntegrityRuleActivity::class.java).putExtra("type", 2)).setup().get()
        assertEquals("诚信金服务协议", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The section number is appended as the fragment of the agreement page, so type 2 gives
        // #2.
        assertEquals("https://www.service.example/pact/greditgold.html#2", a.findViewById<WebView>(R.id.webView).url)
        a.findViewById<android.view.View>(R.id.ivBack).performClick()
        assertTrue(a.isFinishing)
    }
}
