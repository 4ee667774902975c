/*
 * Click and long-click callbacks for list items; long-click does nothing unless overridden, data
 * defaults to null and position to 0.
 */
package com.lanbevel.bjser.interfaces

import android.view.View

/**
 * recycleview item点击事件
 */
interface OnRecyclerViewItemClickListener {

    fun onItemClick(v: View, data: Any? = null, position: Int = 0)
    //空实现
    fun onLongClick(v: View, data: Any? = null, position: Int = 0) {
    }
}
