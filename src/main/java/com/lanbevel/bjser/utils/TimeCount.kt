/*
 * A CountDownTimer that turns a TextView into a countdown and calls an optional listener when it
 * runs out.
 */
package com.lanbevel.bjser.utils

import android.os.CountDownTimer
import android.widget.TextView

/** Counts down on [textView] ("59s" …), which cannot be clicked until the count ends. */
class TimeCount(millisInFuture: Long, countDownInterval: Long, private val textView: TextView) :
    CountDownTimer(millisInFuture, countDownInterval) {
    private var listener: OnFinishListener? = null

    fun interface OnFinishListener {
        fun onFinish()
    }

    fun setOnFinishListener(listener: OnFinishListener) {
        this.listener = listener
    }

    override fun onTick(millisUntilFinished: Long) {
        textView.isClickable = false
        // Shows whole seconds, rounded down, so 59999 ms left shows "59s".
        textView.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        textView.isClickable = true
        // The view becomes clickable again before the listener runs.
        listener?.onFinish()
    }
}
