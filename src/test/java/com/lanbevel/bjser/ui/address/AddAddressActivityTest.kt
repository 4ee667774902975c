/*
 * Tests the address editor: picking a place from the map and saving a new address, the order of
 * its required-field checks, and editing an existing address without losing its place. Saved
 * addresses are read back from the server through AppUserSteps. The radio buttons map to the
 * stored tag: company is 2, family is 1 and other is 3, as the tests assert.
 */
package com.lanbevel.bjser.ui.address

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.activity.MapActivity
import com.lanbevel.bjser.entity.address.AddressBean
import com.lanbevel.bjser.ui.card_packet.AppUserSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddAddressActivityTest {
    /**
     * Sets the component on the given intent, so callers pass only extras; by default no extras,
     * which is add mode.
     */
    private fun open(intent: Intent = Intent()) = Robolectric.buildActivity(AddAddressActivity::class.java,
        intent.setClass(RuntimeEnvironment.getApplication(), AddAddressActivity::class.java)).setup().get()

    @Test
    fun aPlacePickedOnTheMapIsSavedAsANewAddress() {
        TestSupport.signIn()
        val a = open()
        a.findViewById<TextView>(R.id.tvAddress).performClick()
        val map = shadowOf(a).nextStartedActivityForResult
        assertEquals(MapActivity::class.java.name, map.intent.component!!.className)
        // The map screen returns its pick as extras; lat and lng come as strings.
        shadowOf(a).receiveResult(map.intent, Activity.RESULT_OK, Intent().putExtra("lat", "31.23").putExtra("lng", "121.47")
            .putExtra("name", "人民广场").putExtra("address", "上海市黄浦区").putExtra("city", "上海市").putExtra("adcode", "310101"))
        assertEquals("上海市黄浦区", a.findViewById<TextView>(R.id.tvAddress).text.toString())
        a.findViewById<EditText>(R.id.etDetailedAddress).setText("3号楼201")
        a.findViewById<RadioButton>(R.id.rbCompany).performClick()
        a.findViewById<TextView>(R.id.tvSaveAddress).performClick()
        TestSupport.waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val saved = AppUserSteps.addresses().getJSONObject(0)
        // The stored position joins the map's address and place name: "上海市黄浦区" plus "人民广场".
        assertEquals("上海市黄浦区人民广场", saved.getString("position"))
        assertEquals("3号楼201", saved.getString("detailAddress"))
        // The map's adcode is stored as the address's area code.
        assertEquals("310101", saved.getString("areaCode"))
        // Company is stored as tag 2.
        assertEquals(2, saved.getIntValue("tag"))
        assertEquals(31.23, saved.getDoubleValue("latitude"), 1e-9)
    }

    @Test
    fun detailAndPlaceAreRequired() {
        val a = open()
        // The detail is checked before the place, so with both empty only the detail message
        // shows.
        a.findViewById<TextView>(R.id.tvSaveAddress).performClick()
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.etDetailedAddress).setText("3号楼")
        a.findViewById<TextView>(R.id.tvSaveAddress).performClick()
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }

    @Test
    fun editingKeepsThePlaceAndSavesTheChangesToTheSameAddress() {
        TestSupport.signIn()
        // Tag 3 is other, which the editor must show checked.
        val id = AppUserSteps.addAddress("上海市黄浦区人民广场", "1号楼", 3)
        // The stored record is turned into the bean the list screen passes to the editor, through
        // a JSON round trip.
        val bean = JSON.parseObject(AppUserSteps.addresses().getJSONObject(0).toJSONString(), AddressBean.ResultBean::class.java)
        val a = open(Intent().putExtra("isEditAddress", true).putExtra("bean", bean))
        assertEquals("编辑地址", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(a.findViewById<RadioButton>(R.id.rbOther).isChecked)
        assertEquals("1号楼", a.findViewById<EditText>(R.id.etDetailedAddress).text.toString())
        a.findViewById<EditText>(R.id.etDetailedAddress).setText("2号楼")
        // Family is stored as tag 1.
        a.findViewById<RadioButton>(R.id.rbFamily).performClick()
        a.findViewById<TextView>(R.id.tvSaveAddress).performClick()
        TestSupport.waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // Single shows an edit updated the record in place instead of adding a second one.
        val saved = AppUserSteps.addresses().single() as JSONObject
        assertEquals(id, saved.getIntValue("id"))
        // The place is kept though the map was never opened.
        assertEquals("上海市黄浦区人民广场", saved.getString("position"))
        assertEquals("2号楼", saved.getString("detailAddress"))
        assertEquals(1, saved.getIntValue("tag"))
    }
}
