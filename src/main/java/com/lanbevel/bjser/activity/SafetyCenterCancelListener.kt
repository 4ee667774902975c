/*
 * Safety-center handler that only dismisses the holder's bottom dialog.
 */
package com.lanbevel.bjser.activity

import android.view.View

//安全中心按钮
class SafetyCenterCancelListener(private val holder: SafetyCenterDialogHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.dialog.dismiss()
    }

}
