/*
 * When the dialog is shown, posts a task that runs 60 ms later on the calling thread's Looper and
 * starts startShakeAnim on the dialog's llRoot view.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.content.DialogInterface
import android.os.Handler

import com.lanbevel.bjser.ext.startShakeAnim
import com.lanbevel.bjser.widget.taskpublish.TaskScheduleDialog

class TaskScheduleShowListener(private val dialog: TaskScheduleDialog) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {
        Handler().postDelayed({
            val llRoot = dialog.llRoot
            llRoot.startShakeAnim()
        }, 60)
    }
}
