/*
 * Tests the address list: rows and their labels, the edit menu and edit mode, moving the default,
 * deleting, opening the editor for add and edit, and returning an address in select mode.
 * Addresses are put on the server through AppUserSteps before the screen opens, and server changes
 * made by the screen are checked through AppUserSteps.addresses. The list loads asynchronously, so
 * each test waits for the adapter before reading rows.
 */
package com.lanbevel.bjser.ui.address

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.entity.address.AddressBean
import com.lanbevel.bjser.ui.card_packet.AppUserSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddressActivityTest {
    /**
     * Opens the list, in select mode when asked, and returns only after the adapter is set, that
     * is after the first load.
     */
    private fun open(select: Boolean = false): AddressActivity {
        val a = Robolectric.buildActivity(AddressActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AddressActivity::class.java).putExtra("isSelectAddress", select)).setup().get()
        TestSupport.waitFor { list(a).adapter != null }
        return a
    }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.rcvAddress)
    /**
     * Gets the row view at position i of the list.
     */
    private fun row(a: Activity, i: Int) = AppUserSteps.row(list(a), i)

    @Test
    fun listsTheAddressesAndTheMenuTogglesEditing() {
        TestSupport.signIn()
        AppUserSteps.addAddress("上海市黄浦区人民广场", "1号楼")
        // The 2 is the tag, shown as company in the row's label.
        AppUserSteps.addAddress("上海市徐汇区", "2号楼", 2)
        val a = open()
        assertEquals(2, list(a).adapter!!.itemCount)
        // The first address added shows as the default, with the default prefix before its
        // position and detail.
        assertEquals("[默认地址] 上海市黄浦区人民广场1号楼", row(a, 0).findViewById<TextView>(R.id.tvAddress).text.toString())
        assertEquals("公司", row(a, 1).findViewById<TextView>(R.id.tvTag).text.toString())
        val menu = a.findViewById<TextView>(R.id.tvMenu)
        assertEquals("编辑", menu.text.toString())
        // The menu switches between edit and done, and in edit mode each row shows its edit
        // controls.
        menu.performClick()
        assertEquals("完成", menu.text.toString())
        assertEquals(View.VISIBLE, row(a, 0).findViewById<View>(R.id.rlEdit).visibility)
    }

    @Test
    fun anEmptyListHasNoEditMenu() {
        TestSupport.signIn()
        val a = open()
        // With no addresses the edit menu is hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvMenu).visibility)
    }

    @Test
    fun theDefaultBoxMovesTheDefaultOnTheServer() {
        TestSupport.signIn()
        AppUserSteps.addAddress("A区", "1号")
        val second = AppUserSteps.addAddress("B区", "2号")
        val a = open()
        // The box of the second address, which was not the default.
        row(a, 1).findViewById<CheckBox>(R.id.cbDefault).performClick()
        assertTrue(row(a, 1).findViewById<CheckBox>(R.id.cbDefault).isChecked)
        // The server update is asynchronous, so the test polls until the second address is the
        // default there.
        TestSupport.waitFor { AppUserSteps.addresses().any { (it as JSONObject).getIntValue("id") == second && it.getBooleanValue("isDefault") } }
    }

    @Test
    fun deleteRemovesTheRowAndTheServerRecord() {
        TestSupport.signIn()
        AppUserSteps.addAddress("A区", "1号")
        AppUserSteps.addAddress("B区", "2号")
        val a = open()
        a.findViewById<View>(R.id.tvMenu).performClick()
        // Delete is reached through edit mode, on the first row.
        row(a, 0).findViewById<View>(R.id.tvDelete).performClick()
        TestSupport.waitFor { list(a).adapter!!.itemCount == 1 }
        // The prefix is dropped so the check holds whether or not the remaining address is shown
        // as default.
        assertEquals("B区2号", row(a, 0).findViewById<TextView>(R.id.tvAddress).text.toString().removePrefix("[默认地址] "))
        assertEquals(listOf("B区"), AppUserSteps.addresses().map { (it as JSONObject).getString("position") })
    }

    @Test
    fun editOpensTheEditorWithTheAddress() {
        TestSupport.signIn()
        val id = AppUserSteps.addAddress("A区", "1号")
        val a = open()
        row(a, 0).findViewById<View>(R.id.tvEdit).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(AddAddressActivity::class.java.name, started.intent.component!!.className)
        assertTrue(started.intent.getBooleanExtra("isEditAddress", false))
        assertEquals(id, (started.intent.getSerializableExtra("bean") as AddressBean.ResultBean).id)
    }

    @Test
    fun addOpensTheEditorAndASavedAddressReloadsTheList() {
        TestSupport.signIn()
        val a = open()
        a.findViewById<View>(R.id.tvAddAddress).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(AddAddressActivity::class.java.name, started.intent.component!!.className)
        // The address is added directly on the server before the result comes back, so the reload
        // the result causes must find it.
        AppUserSteps.addAddress("新地址", "3号")
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null)
        // A result of OK makes the list reload, so it grows from 0 to 1 row.
        TestSupport.waitFor { list(a).adapter!!.itemCount == 1 }
    }

    @Test
    fun inSelectModeATapReturnsTheAddress() {
        TestSupport.signIn()
        AppUserSteps.addAddress("A区", "1号")
        val a = open(select = true)
        // In select mode a row tap returns the address instead of opening anything.
        row(a, 0).performClick()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val data = shadowOf(a).resultIntent
        // The returned address is position plus detail, "A区" plus "1号".
        assertEquals("A区1号", data.getStringExtra("address"))
        // The city code and latitude come from the address record added through
        // AppUserSteps.addAddress.
        assertEquals("310101", data.getStringExtra("cityCode"))
        assertEquals(31.2, data.getDoubleExtra("latitude", 0.0), 1e-9)
    }
}
