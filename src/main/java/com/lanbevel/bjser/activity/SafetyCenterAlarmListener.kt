/*
 * Safety-center handler that opens AlarmActivity. Unlike the contact and share handlers, it leaves
 * the bottom dialog open.
 */
package com.lanbevel.bjser.activity

import android.view.View
import com.lanbevel.bjser.ui.user.AlarmActivity
import org.jetbrains.anko.startActivity

//报警
class SafetyCenterAlarmListener(private val holder: SafetyCenterDialogHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.activity.startActivity<AlarmActivity>()
    }
}
