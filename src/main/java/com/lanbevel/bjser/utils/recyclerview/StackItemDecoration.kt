package com.lanbevel.bjser.utils.recyclerview

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanbevel.bjser.utils.DensityUtil

/** Stacks the rows like cards: each row after the first overlaps the one above, showing its top 60dp. */
class StackItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            outRect.top = -maxOf(0, view.measuredHeight - DensityUtil.dp2px(60f))
        }
    }
}
