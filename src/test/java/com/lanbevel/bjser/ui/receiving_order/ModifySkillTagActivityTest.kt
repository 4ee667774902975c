/*
 * Drives the tag editing screen for skill 1 through Robolectric. open() signs in, joins the skill
 * and waits until both chosen tags are listed. Each test then taps rows, dialogs and the submit
 * button, and checks what Flow reports as saved. The first test deletes one tag and picks an
 * attribute for the other. The second checks that a tag without attributes only raises a toast,
 * and that removing every tag is refused while the stored tags stay as they were.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.widget.CustomRecycle
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ModifySkillTagActivityTest {

    /** The joined skill 1 (tags 空调维修, 洗衣机维修) on the edit screen, its chosen tags listed. */
    private fun open(): Pair<ModifySkillTagActivity, CustomRecycle> {
        TestSupport.signIn()
        Flow.join()
        val a = Robolectric.buildActivity(ModifySkillTagActivity::class.java, Intent().putExtra("skillId", 1)).setup().get()
        val chosen = a.findViewById<CustomRecycle>(R.id.rcvTagList)
        // The chosen tags load asynchronously, so a row lookup before this wait would find no
        // items.
        TestSupport.waitFor { chosen.adapter?.itemCount == 2 }
        // Once loaded, the second tag layout also holds two entries.
        assertEquals(2, a.findViewById<ViewGroup>(R.id.tagList).childCount)
        return a to chosen
    }

    @Test
    fun theEditedTagsAndAttributesAreSaved() {
        val (a, chosen) = open()
        // Row 1 is removed before row 0 is edited, so the saved map ends with a single key, 11.
        Pick.row(chosen, 1).findViewById<View>(R.id.ivDelete).performClick()
        Pick.row(chosen, 0).findViewById<View>(R.id.ivEdit).performClick()
        val dialog = Pick.bottomDialog()
        assertEquals("空调维修", dialog.findViewById<TextView>(R.id.tvTagName).text.toString())
        // Index 1 of the attribute tags taps its checkable frame; that choice is saved as
        // attribute 112.
        Pick.tags(dialog.findViewById<TagFlowLayout>(R.id.TagFlowAttributes))[1].performClick()
        dialog.findViewById<View>(R.id.tvSubmit).performClick()
        a.findViewById<View>(R.id.tvSubmit).performClick()
        TestSupport.waitFor { a.isFinishing }
        // Saved shape is tag id to chosen attribute ids; tag 12 is gone because its row was
        // deleted.
        assertEquals(mapOf(11 to listOf(112)), Flow.myTags(1))
    }

    @Test
    fun atLeastOneTagStaysAndATagWithoutAttributesSaysSo() {
        val (a, chosen) = open()
        Pick.row(chosen, 1).findViewById<View>(R.id.ivEdit).performClick()
        // Row 1 (洗衣机维修) has no selectable attributes, so tapping edit produces this toast.
        assertEquals("该标签没有可选择的属性", ShadowToast.getTextOfLatestToast())
        // Row 1 is removed before row 0, so index 0 still points at a row for the second delete.
        Pick.row(chosen, 1).findViewById<View>(R.id.ivDelete).performClick()
        Pick.row(chosen, 0).findViewById<View>(R.id.ivDelete).performClick()
        a.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("至少选择一个技能标签", ShadowToast.getTextOfLatestToast())
        // The refused submit keeps the screen open, and the stored tags below are still the
        // original two.
        assertFalse(a.isFinishing)
        assertEquals(setOf(11, 12), Flow.myTags(1).keys)
    }
}
