/*
 * Exercises the skill search screen: picking a hot tag, picking it again from history, clearing
 * history, and a keyword search answered by a web page through its JavaScript bridge. Every
 * successful path ends the same way, as checked by assertOpensTaskEdit: the search finishes and
 * starts TaskEditActivity for skill 2 and tag 22. Screens opened in a test are destroyed in
 * tearDown.
 */
package com.lanbevel.bjser.ui.publish_order

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.tencent.smtt.sdk.WebView
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertFalse

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /** As MainPublishActivity opens it (no extras), the hot tags loaded. */
    private fun open(): SearchActivity {
        val a = PublisherSteps.open(SearchActivity::class.java)
        // The hot tags are in once the flow layout has children.
        TestSupport.waitFor { a.findViewById<TagFlowLayout>(R.id.tagLayout).childCount > 0 }
        return a
    }

    /**
     * Finds the one child of the flow layout whose visible texts contain name; single fails on no
     * match or on several.
     */
    private fun SearchActivity.tag(list: Int, name: String) = findViewById<TagFlowLayout>(list).let { l ->
        (0 until l.childCount).map { l.getChildAt(it) }.single { name in PublisherSteps.texts(it) }
    }

    private fun assertOpensTaskEdit(a: SearchActivity) {
        assertTrue(a.isFinishing)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(TaskEditActivity::class.java.name, next.component!!.className)
        // 擦玻璃 is tag 22 of 家政保洁, skill 2, whichever path picked it.
        assertEquals(listOf("家政保洁", 2, 22), listOf(next.getStringExtra("skillName"), next.getIntExtra("skillId", 0), next.getIntExtra("tagId", 0)))
    }

    @Test
    fun aHotTagOpensTheRequestAndIsKeptInTheHistory() {
        TestSupport.signIn()
        var a = open()
        // A freshly signed-in user has no history, so the panel is hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.rlHistory).visibility)
        a.tag(R.id.tagLayout, "擦玻璃").performClick()
        assertOpensTaskEdit(a)

        // A new screen reads the stored history, so the pick made on the previous screen shows
        // here.
        a = open() // the next search shows it under history
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rlHistory).visibility)
        a.tag(R.id.historyTag, "擦玻璃").performClick()
        assertOpensTaskEdit(a)

        a = open()
        a.findViewById<View>(R.id.tvDeleteAll).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("是否清空历史记录", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(View.GONE, a.findViewById<View>(R.id.rlHistory).visibility)
        // A fresh screen also shows no history, so clearing was stored and not only hidden.
        assertEquals(View.GONE, open().findViewById<View>(R.id.rlHistory).visibility)
    }

    @Test
    fun aSearchAsksThePageAndItsAnswerOpensTheRequest() {
        TestSupport.signIn()
        val a = open()
        a.findViewById<View>(R.id.tvSearch).performClick()
        // An empty keyword is refused with a toast before any search.
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.etKey).setText("玻璃")
        a.findViewById<View>(R.id.tvSearch).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llSearch).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.llHot).visibility)
        val web = a.findViewById<WebView>(R.id.webView).view as android.webkit.WebView
        // The keyword is handed to the page by loading a javascript: URL that calls getAbilityTag.
        assertEquals("javascript:getAbilityTag(\"玻璃\")", shadowOf(web).lastLoadedUrl)
        // the page answers through its "Android" interface
        val js = shadowOf(web).getJavascriptInterface("Android")
        // Reflection is used because only the bridge object is at hand; its transferData is what
        // the page calls with its JSON answer.
        js.javaClass.getMethod("transferData", String::class.java).apply { isAccessible = true }
            .invoke(js, """{"abilityId":2,"abilityName":"家政保洁","tagList":[{"id":22,"tagName":"擦玻璃"}]}""")
        assertOpensTaskEdit(a)
        a.findViewById<EditText>(R.id.etKey).setText("") // clearing the key shows the hot tags again
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llHot).visibility)
    }

    @Test
    fun anAnswerWithoutTagsKeepsTheSearchOpen() {
        TestSupport.signIn()
        val a = open()
        val web = a.findViewById<WebView>(R.id.webView).view as android.webkit.WebView
        val js = shadowOf(web).getJavascriptInterface("Android")
        js.javaClass.getMethod("transferData", String::class.java).apply { isAccessible = true }
            .invoke(js, """{"abilityId":2,"abilityName":"家政保洁","tagList":[]}""")
        // With an empty tagList nothing is opened and the search stays open.
        assertFalse(a.isFinishing)
    }
}
