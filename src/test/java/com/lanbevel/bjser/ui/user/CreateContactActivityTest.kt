/*
 * Tests the emergency contact form for creating, editing, and filling a contact from the phone's
 * address book. The add button is enabled only when both name and phone hold text. Creating and
 * editing save through the server and close the screen, which the tests confirm by reading the
 * contact list back. The address book path registers the Contacts provider under the contacts
 * authority, grants READ_CONTACTS, and feeds a picked-row result back; the number is stored
 * without spaces or the +86 prefix.
 */
package com.lanbevel.bjser.ui.user

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.entity.user.UrgentContactBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreateContactActivityTest {
    /** The phone's contacts: one person. */
    class Contacts : ContentProvider() {
        /**
         * Returning true marks the provider as ready.
         */
        override fun onCreate() = true
        /**
         * Ignores the URI, projection, selection and order, and always returns the same single row
         * with the name and number columns, so any picked row URI resolves to this person.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER)).apply { addRow(arrayOf("赵六", "+86 138 0013 8000")) }
        /**
         * The remaining operations do nothing; the tests only query.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun addIsEnabledOnlyWithBothFieldsAndCreatesTheContact() {
        TestSupport.signIn()
        // firstCreate shows the llTop header.
        val a = Robolectric.buildActivity(CreateContactActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CreateContactActivity::class.java).putExtra("firstCreate", true)).setup().get()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llTop).visibility)
        val add = a.findViewById<TextView>(R.id.tvAdd)
        a.findViewById<EditText>(R.id.etName).setText("李四")
        // With only the name filled, the button stays disabled.
        assertFalse(add.isEnabled)
        a.findViewById<EditText>(R.id.etPhone).setText("13800000000")
        assertTrue(add.isEnabled)
        add.performClick()
        TestSupport.waitFor { a.isFinishing }
        // The toast is read after the screen closes, since the save finishes asynchronously.
        assertEquals("添加成功", toast())
        val saved = asApp("Contact/GetContacts").getJSONArray("result").getJSONObject(0)
        assertEquals("李四", saved.getString("name"))
        assertEquals("13800000000", saved.getString("phone"))
    }

    @Test
    fun editSavesTheChangedContact() {
        TestSupport.signIn()
        // The server returns the new contact's id as an int under "result".
        val id = asApp("Contact/CreateNewContact", mapOf("name" to "李四", "phone" to "13800000000")).getIntValue("result")
        // The bean carries that id, so saving updates the existing contact; the list still holding
        // one entry shows no second one was created.
        val bean = UrgentContactBean.ResultBean().apply { this.id = id; name = "李四"; phone = "13800000000" }
        val a = Robolectric.buildActivity(CreateContactActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            CreateContactActivity::class.java).putExtra("edit", true).putExtra("bean", bean)).setup().get()
        // Edit mode hides the llTop header and fills the form from the bean.
        assertEquals(View.GONE, a.findViewById<View>(R.id.llTop).visibility)
        assertEquals("李四", a.findViewById<EditText>(R.id.etName).text.toString())
        a.findViewById<EditText>(R.id.etName).setText("李小四")
        a.findViewById<View>(R.id.tvAdd).performClick()
        TestSupport.waitFor { a.isFinishing }
        val saved = asApp("Contact/GetContacts").getJSONArray("result")
        assertEquals(1, saved.size)
        assertEquals("李小四", saved.getJSONObject(0).getString("name"))
    }

    @Test
    fun aContactPickedFromTheAddressBookFillsTheFormWithoutSpacesOrCountryCode() {
        TestSupport.signIn()
        // Registered under "com.android.contacts", so content URIs with that authority reach this
        // provider.
        Robolectric.buildContentProvider(Contacts::class.java).create("com.android.contacts")
        // Granted up front so the screen does not stop to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val a = Robolectric.buildActivity(CreateContactActivity::class.java).setup().get()
        a.findViewById<View>(R.id.tvAddressBook).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(Phone.CONTENT_TYPE, pick.intent.type)
        // The result data points at a contacts data row; the provider answers with its one row
        // regardless.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/1")))
        assertEquals("赵六", a.findViewById<EditText>(R.id.etName).text.toString())
        // "+86 138 0013 8000" becomes "13800138000": the spaces and the +86 prefix are removed.
        assertEquals("13800138000", a.findViewById<EditText>(R.id.etPhone).text.toString())
        assertTrue(a.findViewById<View>(R.id.tvAdd).isEnabled)
    }
}
