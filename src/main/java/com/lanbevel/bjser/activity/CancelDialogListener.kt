/*
 * Click listener that cancels the given dialog, whatever view was clicked.
 */
package com.lanbevel.bjser.activity

import android.view.View
import com.lanbevel.bjser.widget.SureOrCancelDialog

class CancelDialogListener(private val dialog: SureOrCancelDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
