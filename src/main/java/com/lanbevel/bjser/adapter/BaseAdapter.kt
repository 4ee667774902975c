/*
 * Abstract ListView adapter base over an optional list: a null list counts as zero rows, and
 * subclasses read the rows through listData.
 */
package com.lanbevel.bjser.adapter

import android.content.Context

abstract class BaseAdapter<T>(protected val context: Context,private var list: List<T>?) : android.widget.BaseAdapter() {
    protected val listData: List<T>?
        get() = list

    override fun getItem(position: Int): T? {
        return list?.get(position)
    }

    override fun getCount(): Int {
        return listData?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return 0
    }
}
