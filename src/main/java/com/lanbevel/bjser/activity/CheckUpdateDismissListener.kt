/*
 * Cancel-button handler for a non-forced update: it only dismisses the update dialog.
 */
package com.lanbevel.bjser.activity

import android.view.View
import com.lanbevel.bjser.widget.UpdateDialog

/**
 * 关闭版本更新弹框
 */
class CheckUpdateDismissListener(
        private val dialog: UpdateDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
