/*
 * Safety-center handler that calls the activity's showShareInfo and then dismisses the bottom
 * dialog.
 */
package com.lanbevel.bjser.activity

import android.view.View

//分享
class SafetyCenterShareListener(private val holder: SafetyCenterDialogHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.activity.showShareInfo()
        holder.dialog.dismiss()
    }
}
