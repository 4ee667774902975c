/*
 * Safety-center handler that opens NumberProtectActivity and, like the alarm handler, leaves the
 * bottom dialog open.
 */
package com.lanbevel.bjser.activity

import android.view.View
import com.lanbevel.bjser.ui.user.NumberProtectActivity
import org.jetbrains.anko.startActivity

//号码保护
class SafetyCenterProtectListener(private val holder: SafetyCenterDialogHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.activity.startActivity<NumberProtectActivity>()
    }
}
