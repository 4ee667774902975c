/*
 * Click listener that only dismisses the given dialog, leaving location state unchanged.
 */
package com.lanbevel.bjser.activity

import android.view.View
import com.lanbevel.bjser.widget.SureOrCancelDialog

class SetLocationDismissListener(private val dialog: SureOrCancelDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
