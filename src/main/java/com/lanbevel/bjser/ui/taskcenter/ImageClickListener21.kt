/*
 * Forwards each adapter item click to previewImage, along with the owning TaskDetailActivity, the
 * image string list and the clicked position.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.view.View
import android.widget.AdapterView

import com.lanbevel.bjser.ext.previewImage

class ImageClickListener21(
    private val activity: TaskDetailActivity,
    private val imageList: ArrayList<String>
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        previewImage(activity, imageList, position)
    }
}
