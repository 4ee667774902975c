/*
 * Safety-center handler that opens the contact list when contacts exist, or the create screen with
 * firstCreate set to true, then closes the dialog.
 */
package com.lanbevel.bjser.activity

import android.view.View
import com.lanbevel.bjser.ui.user.CreateContactActivity
import com.lanbevel.bjser.ui.user.UrgentContactActivity
import org.jetbrains.anko.startActivity

//紧急联系人
class SafetyCenterContactListener(private val holder: SafetyCenterDialogHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A null result counts as zero contacts, so it leads to CreateContactActivity.
        if (holder.bean.result?.size?:0 > 0) {
            holder.activity.startActivity<UrgentContactActivity>()
        } else {
            holder.activity.startActivity<CreateContactActivity>("firstCreate" to true)
        }
        holder.dialog.dismiss()
    }
}
