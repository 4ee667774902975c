/*
 * Shared touch listener that returns true, marking every touch event as consumed.
 */
package com.lanbevel.bjser.activity

import android.view.MotionEvent
import android.view.View

object ConsumeTouchListener : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?) = true
}
