/*
 * Opens the image preview when a grid item is tapped, passing the whole URL list and the tapped
 * position to the activity behind the detail callback, so the list order must match the grid's
 * item order.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.view.View
import android.widget.AdapterView
import com.lanbevel.bjser.ext.previewImage

/**
 * GridView 的 item 点击监听
 */
class ImagePreviewItemClickListener(private val callback: GetTaskDetailCallback, private val imageList: ArrayList<String>) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        callback.activity.previewImage(imageList, position)
    }
}
