/*
 * Item clicks on a list of image paths in TaskDetailActivity open the image preview at the tapped
 * position, so list positions must match imageList.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.view.View
import android.widget.AdapterView

import com.lanbevel.bjser.ext.previewImage

class ImageClickListener13(
    private val activity: TaskDetailActivity,
    private val imageList: ArrayList<String>
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Opens the preview at the tapped acceptance image (state 7).
        previewImage(activity, imageList, position)
    }
}
