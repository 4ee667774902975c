/*
 * Creates RecyclerView layout managers from a Context or Fragment, and scrolls a RecyclerView or
 * HorizontalScrollView so a child view sits at the horizontal middle of the screen.
 */
package com.lanbevel.bjser.ext

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.HorizontalScrollView
import com.lanbevel.bjser.utils.DensityUtil

/**
 * 竖向线型布局
 */
fun Context.linearManager(orientation: Int = LinearLayoutManager.VERTICAL): LinearLayoutManager? {
    return LinearLayoutManager(this).apply {
        this.orientation = orientation
    }
}


/**
 * 竖向线型布局
 */
fun Fragment.linearManager(orientation: Int = LinearLayoutManager.VERTICAL): LinearLayoutManager? {
    // Null when the fragment is not attached to an activity; gridManager below behaves the same
    // way.
    return activity?.let {
        it.linearManager(orientation)
    }
}

/**
 * 竖向Grid 布局
 */
fun Context.gridManager(count: Int) = GridLayoutManager(this, count)

/**
 * 竖向Grid 布局
 */
fun Fragment.gridManager(count: Int): GridLayoutManager? {
    return activity?.let {
        it.gridManager(count)
    }
}

/**
 * RecyclerView将v移动到屏幕中间位置
 * @param v 需要显示的view
 */
fun RecyclerView.moveToMiddle(v: View) {
    // Example: a screen width of 1080, view width of 200 and left of 700 give a middle of 440 and
    // an offset of 260, so the list scrolls 260 pixels right. A negative offset scrolls left.
    val valueMiddle = (DensityUtil.getScreenWidth() - v.getWidth()) / 2
    val offset = v.left - valueMiddle

    //移动到指定位置
    smoothScrollBy(offset, 0)
}


/**
 * 将v移动到屏幕中间位置
 */
fun HorizontalScrollView.moveToMiddle(v: View) {
    val valueMiddle = (DensityUtil.getScreenWidth() - v.getWidth()) / 2
    val offset = v.left - valueMiddle

    //移动到指定位置
    smoothScrollBy(offset, 0)

}

/**
 * Renamed on the JVM because the extension compiles to the same static linearManager(Context, int)
 * signature.
 */
@JvmName("linearManagerOf")
fun linearManager(context: Context, orientation: Int = LinearLayoutManager.VERTICAL) = context.linearManager(orientation)

@JvmName("moveToMiddleOf")
fun moveToMiddle(recyclerView: RecyclerView, v: View) = recyclerView.moveToMiddle(v)
