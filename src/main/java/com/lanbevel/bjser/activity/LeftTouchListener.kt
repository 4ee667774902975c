/*
 * A stateless singleton whose onTouch always returns true, so any view using it consumes every
 * touch.
 */
package com.lanbevel.bjser.activity

import android.view.MotionEvent
import android.view.View

/**
 * 消耗触摸事件
 */
object LeftTouchListener : View.OnTouchListener{
    override fun onTouch(view : View?, event : MotionEvent?) : Boolean {
        return true
    }

}
