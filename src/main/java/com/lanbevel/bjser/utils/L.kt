package com.lanbevel.bjser.utils

import android.util.Log

/** Log lines at error level, under the tag "bjser" unless one is given. */
object L {
    @JvmStatic
    fun e(msg: String?) {
        Log.e("bjser", msg.toString())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
