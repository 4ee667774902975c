/*
 * Shows short and long toasts, and keeps at most one indeterminate progress dialog in a shared
 * field that each new show replaces.
 */
package com.lanbevel.bjser.utils

import android.app.ProgressDialog
import android.content.Context
import android.widget.Toast

/** Toasts, and one progress dialog at a time. A null context shows nothing. */
object ToastUtils {
    private var progressDialog: ProgressDialog? = null

    fun showMessageShort(context: Context?, msg: String?) {
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }

    fun showMessageLong(context: Context?, msg: String?) {
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_LONG).show() }
    }

    fun showProgressDialog(context: Context, title: String?, msg: String, cancelable: Boolean) {
        // Any earlier dialog is dismissed first, so the field never loses track of one still on
        // screen.
        dismissProgressDialog()
        progressDialog = ProgressDialog.show(context, title, msg, true, cancelable)
    }

    fun dismissProgressDialog() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        progressDialog = null
    }
}
