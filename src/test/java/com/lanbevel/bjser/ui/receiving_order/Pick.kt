package com.lanbevel.bjser.ui.receiving_order

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Test helpers for the pickers, dialogs and lists of the taker's screens. */
object Pick {
    /** Turns the wheel of the open options picker to [index] and confirms it (its "确定"). */
    fun option(index: Int) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        all(root).filterIsInstance<NumberPicker>().single().value = index
        all(root).filterIsInstance<TextView>().single { it.text.toString() == "确定" }.performClick()
    }

    /** The content of the bottom dialog just shown (a DialogFragment: its transaction runs on the looper). */
    fun bottomDialog(): View {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    /** The tag views of a tag layout (each sits in a checkable frame, which takes the taps). */
    fun tags(flow: ViewGroup): List<View> = (0 until flow.childCount).map { flow.getChildAt(it) }

    fun text(tag: View): String = all(tag).filterIsInstance<TextView>().first().text.toString()

    fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** The row view at [position] of a list, laid out. */
    fun row(list: RecyclerView, position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A finger pulling a refresh layout up by 300 px at the end of its list (load more). */
    fun pullUp(layout: View) {
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f))
            layout.onTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
    }
}
