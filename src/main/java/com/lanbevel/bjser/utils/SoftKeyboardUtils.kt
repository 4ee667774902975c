/*
 * Shows and hides the soft keyboard through the input method service of a view's context.
 */
package com.lanbevel.bjser.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object SoftKeyboardUtils {
    private fun imm(view: View) = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun hideKeyboard(view: View) {
        imm(view).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(view: View) {
        // Focus comes first so that the view can take the input.
        view.requestFocus()
        imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Hides the keyboard of the activity's focused view, if any. */
    fun hide(activity: Activity) {
        activity.currentFocus?.let { hideKeyboard(it) }
    }
}
