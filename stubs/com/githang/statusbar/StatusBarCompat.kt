// Stand-in for StatusBarCompat (com.githang.statusbar): status bar colour and light/translucent flags.
package com.githang.statusbar

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

object StatusBarCompat {
    /** Paints the status bar [color]; [lightStatusBar] asks for dark icons on it (API 23+). */
    @JvmStatic
    @JvmOverloads
    fun setStatusBarColor(activity: Activity, color: Int, lightStatusBar: Boolean = false) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) setUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightStatusBar)
    }

    /** [translucent] lays the content out under a transparent status bar; false undoes it. */
    @JvmStatic
    fun setTranslucent(window: Window, translucent: Boolean) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        setUiFlag(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE, translucent)
        if (translucent) window.statusBarColor = Color.TRANSPARENT
    }

    private fun setUiFlag(window: Window, flag: Int, on: Boolean) {
        val decor = window.decorView
        decor.systemUiVisibility = if (on) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }
}
