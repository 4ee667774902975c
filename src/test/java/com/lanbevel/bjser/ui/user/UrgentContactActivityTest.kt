/*
 * Checks the emergency contact screen. Two contacts are created on the server, and the screen
 * lists one text row per contact. A long press on a row opens a popup menu. Its first item opens
 * CreateContactActivity in edit mode with that contact's bean. Its second item deletes the contact
 * on the server and drops the row. The add button opens the same creation screen.
 */
package com.lanbevel.bjser.ui.user

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.entity.user.UrgentContactBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class UrgentContactActivityTest {
    private fun chooseInMenu(index: Int) {
        // The most recently shown popup menu is used, so this must follow the long press that
        // opened it.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the menu's click listener with the item at index, which is what a tap on that item
        // triggers.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(index))
    }

    @Test
    fun listsTheContactsAndALongPressEditsOrDeletes() {
        TestSupport.signIn()
        val id = asApp("Contact/CreateNewContact", mapOf("name" to "李四", "phone" to "13800000000")).getIntValue("result")
        asApp("Contact/CreateNewContact", mapOf("name" to "欧阳娜娜", "phone" to "13900000000"))
        val a = Robolectric.buildActivity(UrgentContactActivity::class.java).setup().get()
        val rows = a.findViewById<LinearLayout>(R.id.llContact)
        TestSupport.waitFor { rows.childCount == 2 }
        // The row joins name and phone with padding: the two-character name is followed by six
        // spaces, the four-character name by none.
        assertEquals("李四      13800000000", (rows.getChildAt(0) as TextView).text.toString())
        assertEquals("欧阳娜娜13900000000", (rows.getChildAt(1) as TextView).text.toString())
        rows.getChildAt(0).performLongClick()
        chooseInMenu(0)
        val edit = started(a)
        assertEquals(CreateContactActivity::class.java.name, edit.component!!.className)
        assertEquals(true, edit.getBooleanExtra("edit", false))
        // The bean passed along carries the server id returned when the first contact was created.
        assertEquals(id, (edit.getSerializableExtra("bean") as UrgentContactBean.ResultBean).id)
        rows.getChildAt(0).performLongClick()
        chooseInMenu(1)
        // The row goes only once the server confirms. The server list then holds just the other
        // contact.
        TestSupport.waitFor { rows.childCount == 1 }
        assertEquals("删除成功", toast())
        assertEquals(1, asApp("Contact/GetContacts").getJSONArray("result").size)
        a.findViewById<View>(R.id.tvAddContact).performClick()
        assertEquals(CreateContactActivity::class.java.name, startedClass(a))
    }
}
