/*
 * Consumes every touch on a view it is set on, because onTouch always returns true.
 */
package com.lanbevel.bjser.activity

import android.view.MotionEvent
import android.view.View

/**
 * 消耗触摸事件
 */
object GridTouchListener : View.OnTouchListener{
    override fun onTouch(view : View?, event : MotionEvent?) : Boolean {
        return true
    }

}
