/*
 * Click handler that calls cancel on the given SureOrCancelDialog and does nothing else.
 */
package com.lanbevel.bjser.activity

import android.view.View
import com.lanbevel.bjser.widget.SureOrCancelDialog

class NotifyCancelListener(private val dialog: SureOrCancelDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.cancel()
    }

}
