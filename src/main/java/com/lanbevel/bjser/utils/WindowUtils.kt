/*
 * Adds a view as a centred translucent overlay via the context's WindowManager and removes it via
 * the view's own context; a non-null parent marks it as attached.
 */
package com.lanbevel.bjser.utils

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/** Shows a view floating in the middle of an activity's window (e.g. the city-list letter). */
object WindowUtils {
    fun showWindow(context: Context, view: View?) {
        // An attached view is skipped, so repeated calls never add it twice.
        if (view == null || view.parent != null) return
        // Touches and focus pass through to the window beneath.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.CENTER
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(view, params)
    }

    fun removeWindow(view: View?) {
        if (view?.parent == null) return
        (view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(view)
    }
}
