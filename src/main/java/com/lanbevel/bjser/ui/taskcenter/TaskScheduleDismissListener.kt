/*
 * Dismisses the given TaskScheduleDialog whenever the view it listens to is clicked, whichever
 * view that is.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.view.View

import com.lanbevel.bjser.widget.taskpublish.TaskScheduleDialog

class TaskScheduleDismissListener(private val dialog: TaskScheduleDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
