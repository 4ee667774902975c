/*
 * Screen for entering a name and phone number that either creates a new entry or, when launched
 * with the "edit" extra, changes the existing one whose id comes from the passed bean. setViews
 * reads the intent extras and prefills the fields. The two text watchers enable tvAdd only while
 * both fields are non-empty. onClick sends a POST for new entries or a PUT for edits and closes
 * the screen on success. Picking from the address book runs through a permission request, a pick
 * intent and onActivityResult, which fills both fields from the chosen row.
 */
package com.lanbevel.bjser.ui.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.UrgentContactBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.requestPermission
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.okgo.GoRequest
import kotlinx.android.synthetic.main.activity_create_contact.*

class CreateContactActivity : BaseActivity() {

    companion object {
        /**
         * Matched in onActivityResult to recognise the result of the phone picker started by
         * intentToContact.
         */
        const val REQUEST_CODE_READ_CONTACTS = 1
    }

    // Set once in setViews from the intent, and used by onClick to choose between updateInfo and
    // newAdd.
    private var edit = false
    // Stays 0 when not editing or when the bean is missing; only updateInfo sends it.
    private var contactId = 0

    override fun setViews(savedInstanceState: Bundle?) {
        val firstCreate = intent.getBooleanExtra("firstCreate", false)
        edit = intent.getBooleanExtra("edit", false)
        if (edit) {
            val bean = intent.getSerializableExtra("bean") as UrgentContactBean.ResultBean?
            contactId = bean?.id ?: 0
            etName.setText(bean?.name)
            etPhone.setText(bean?.phone)

            tvAdd.text = "保存"
            // In edit mode the button is enabled up front, before any typing reaches the watchers.
            tvAdd.isEnabled = true
        }
        // llTop is shown only when the caller passes firstCreate as true, and hidden otherwise.
        if (firstCreate) {
            llTop.visible()
        } else {
            llTop.gone()
        }

    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvAddressBook.setOnClickListener(this)
        tvAdd.setOnClickListener(this)
        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Reads the other field's current text so the button reflects both fields; for
            // example, name "A" with an empty phone leaves it disabled.
            override fun afterTextChanged(s: Editable?) {
                val name = s.toString()
                val phone = etPhone.text()

                if (name.isNotEmpty()) {
                    tvAdd.isEnabled = phone.isNotEmpty()
                } else {
                    tvAdd.isEnabled = false
                }
            }
        })
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Mirrors the name watcher, with the roles of the two fields swapped.
            override fun afterTextChanged(s: Editable?) {
                val phone = s.toString()
                val name = etName.text()

                if (name.isNotEmpty()) {
                    tvAdd.isEnabled = phone.isNotEmpty()
                } else {
                    tvAdd.isEnabled = false
                }
            }
        })
    }

    override fun onClick(v: View?) {
        // Both fields are read on every click, including back, although only the tvAdd branch uses
        // them.
        val name = etName.text()
        val phone = etPhone.text()

        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvAddressBook -> {
                // intentToContact runs only from the callback of requestPermission.
                requestPermission(this, arrayOf(Manifest.permission.READ_CONTACTS)) {
                    intentToContact()
                }
            }
            R.id.tvAdd -> {
                // Returns without sending anything when isOftenClick reports true.
                if (isOftenClick()) return
                // If either field is empty, the input_not_empty message is shown and no request is
                // sent.
                if (name.isNotEmpty() && phone.isNotEmpty()) {
                    if (edit) { //修改
                        updateInfo(name, phone)
                    } else {    //新增
                        newAdd(name, phone)
                    }
                } else {
                    showShort(getString(R.string.input_not_empty))
                }
            }
        }
    }

    //修改联系人
    private fun updateInfo(name: String, phone: String) {
        // Both callbacks dismiss the loading indicator, but only onSuccess closes the screen, so
        // on error the typed values stay in place.
        showLoading()
        val params = mutableMapOf<String, Any>()
        params["id"] = contactId
        params["name"] = name
        params["phone"] = phone
        GoRequest.put(this, "https://api.app.example/api/services/app/Contact/UpdateContact", params, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                finish()
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

        })
    }

    private fun intentToContact() {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        //指定获取联系人
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // With the phone content type the picker returns a phone data row, and onActivityResult
        // queries DISPLAY_NAME and NUMBER from its uri.
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(intent, REQUEST_CODE_READ_CONTACTS)
    }

    //新增紧急联系人
    private fun newAdd(name: String, phone: String) {
        showLoading()
        val params = mutableMapOf<String, Any>()
        params["name"] = name
        params["phone"] = phone
        // Follows the same flow as updateInfo, except it sends a JSON POST with no id and shows a
        // success toast.
        GoRequest.postJson(this, "https://api.app.example/api/services/app/Contact/CreateNewContact", params, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                showShort("添加成功")
                finish()
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick or any other request code leaves the fields unchanged.
        if (requestCode == REQUEST_CODE_READ_CONTACTS && resultCode == Activity.RESULT_OK) {
            if (data == null) return
            val uri = data.data
            var contactName: String? = null
            var contactPhone: String? = null
            val contactData = uri?.let {
                contentResolver.query(
                    it,
                    arrayOf(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                    ),
                    null,
                    null,
                    null
                )
            }
            contactData?.apply {
                // Each row overwrites the previous values, so the last row wins; if there are no
                // rows, both stay null and the fields are cleared.
                while (moveToNext()) {
                    contactName =
                        getString(getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    contactPhone =
                        getString(getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                }
                // Releases the cursor once all rows have been read.
                close()
            }

            etName.setText(contactName)
            // Whitespace is stripped first, then the literal text "+86" is removed, since
            // String.replace here is not a regex; for example, "+86 123 4567" becomes "1234567".
            etPhone.setText(contactPhone?.replace("\\s*".toRegex(), "")?.replace("+86", ""))
        }
    }

    // Supplies the layout whose views are reached through synthetic properties such as etName and
    // tvAdd.
    override fun getLayoutId(): Int {
        return R.layout.activity_create_contact
    }

}
