/*
 * Binds the share info bottom dialog so that tapping its tvClose view dismisses the dialog passed
 * to the constructor.
 */
package com.lanbevel.bjser.activity

import android.view.View
import android.widget.TextView

import com.lanbevel.bjser.R

import me.shaohui.bottomdialog.BottomDialog

class ShareInfoViewListener(
        private val dialog : BottomDialog
) : BottomDialog.ViewListener {

    override fun bindView(view : View) {
        val tvClose = view.findViewById(R.id.tvClose) as TextView
        tvClose.setOnClickListener {
            dialog.dismiss()
        }
    }
}
