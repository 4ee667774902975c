/*
 * Extension helpers for Android views: two sizes read by measuring the view with no parent
 * constraint, plus four setters that change one margin when the layout params are of a supported
 * type. The size properties and their function forms share one measuring path, so every read
 * measures the view again.
 */
package com.lanbevel.bjser.ext

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

val View.viewWidth: Int
    get() {
        // Both specs are UNSPECIFIED, so the 0 size is ignored and the view reports the size its
        // content wants; this overwrites the view's measured size until the next layout pass.
        measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return measuredWidth
    }

val View.viewHeight: Int
    get() {
        measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return measuredHeight
    }


/**
 * 设置viewTop距离父控件的距离
 */
fun View.setTopMargin(margin: Int) {
    val params = layoutParams
    if (params != null) {
        // Only RelativeLayout, LinearLayout and FrameLayout params get the new margin; any other
        // params type leaves it as it was, and null params skip the whole setter.
        when {
            params is RelativeLayout.LayoutParams -> {
                params.topMargin = margin
            }
            params is LinearLayout.LayoutParams -> {
                params.topMargin = margin
            }
            params is FrameLayout.LayoutParams -> {
                params.topMargin = margin
            }
        }
        // Assigning the params back makes the view request a new layout, which is what applies the
        // changed margin.
        layoutParams = params
    }
}

/**
 * 设置viewBottom距离父控件的距离
 */
fun View.setBottomMargin(margin: Int) {
    val params = layoutParams
    if (params != null) {
        when {
            params is RelativeLayout.LayoutParams -> {
                params.bottomMargin = margin
            }
            params is LinearLayout.LayoutParams -> {
                params.bottomMargin = margin
            }
            params is FrameLayout.LayoutParams -> {
                params.bottomMargin = margin
            }
        }
        layoutParams = params
    }
}

/**
 * 设置viewLeft距离父控件的距离
 */
fun View.setLeftMargin(margin: Int) {
    val params = layoutParams
    if (params != null) {
        when {
            params is RelativeLayout.LayoutParams -> {
                params.leftMargin = margin
            }
            params is LinearLayout.LayoutParams -> {
                params.leftMargin = margin
            }
            params is FrameLayout.LayoutParams -> {
                params.leftMargin = margin
            }
        }
        layoutParams = params
    }
}

/**
 * 设置viewRight距离父控件的距离
 */
fun View.setRightMargin(margin: Int) {
    val params = layoutParams
    if (params != null) {
        when {
            params is RelativeLayout.LayoutParams -> {
                params.rightMargin = margin
            }
            params is LinearLayout.LayoutParams -> {
                params.rightMargin = margin
            }
            params is FrameLayout.LayoutParams -> {
                params.rightMargin = margin
            }
        }
        layoutParams = params
    }
}

// Function forms of viewWidth / viewHeight, as call sites write them.
@JvmName("viewWidthOf") fun View.getViewWidth() = viewWidth
@JvmName("viewHeightOf") fun View.getViewHeight() = viewHeight
