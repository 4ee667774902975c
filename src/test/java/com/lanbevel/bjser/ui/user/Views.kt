package com.lanbevel.bjser.ui.user

import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** Row [pos] of a list, laid out as the screen would show it. */
fun RecyclerView.row(pos: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 720, 8000)
    return findViewHolderForAdapterPosition(pos)!!.itemView
}

fun View.textOf(id: Int): String = findViewById<TextView>(id).text.toString()

/** The user's pull gesture on the list: up at its bottom loads more, down at its top refreshes. */
fun SmartRefreshLayout.pull(up: Boolean) {
    val (from, to) = if (up) 900f to 100f else 100f to 900f
    for ((action, y) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to))
        MotionEvent.obtain(0, 0, action, 10f, y, 0).also { onTouchEvent(it) }.recycle()
}
