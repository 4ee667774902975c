/*
 * Whenever an adapter item is clicked, the clicked position, the TaskDetailActivity and the list
 * of image strings are passed to previewImage.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.view.View
import android.widget.AdapterView

import com.lanbevel.bjser.ext.previewImage

class ImageClickListener17(
    private val activity: TaskDetailActivity,
    private val imageList: ArrayList<String>
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        previewImage(activity, imageList, position)
    }
}
