/*
 * Binds the safety center bottom dialog. It shows whether any urgent contacts exist, then gives
 * each of five controls its own click listener, and all five share one holder of the activity, the
 * dialog and the contact bean. The layout must contain every looked-up id with the cast view type,
 * or bindView throws.
 */
package com.lanbevel.bjser.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.user.UrgentContactBean

import me.shaohui.bottomdialog.BottomDialog

/**
 * 安全中心弹窗点击监听类
 */
class SafetyCenterViewListener(
        val activity : MainPublishActivity,
        val bean : UrgentContactBean,
        val dialog : BottomDialog
) : BottomDialog.ViewListener {

    override fun bindView(view : View) {
        val ivClose = view.findViewById(R.id.ivClose) as ImageView
        val tvShare = view.findViewById(R.id.tvShare) as TextView
        val tvAlarm = view.findViewById(R.id.tvAlarm) as TextView
        val tvUrgencyContactState = view.findViewById(R.id.tvUrgencyContact) as TextView
        val rlUrgencyContact = view.findViewById(R.id.rlUrgencyContact) as RelativeLayout
        val rlPhoneNumberProtect = view.findViewById(R.id.rlPhoneNumberProtect) as RelativeLayout
        // A null result counts as size 0, so a null or empty list shows "去设置" and one or more
        // contacts shows "已设置".
        if ((bean.result?.size ?: 0) > 0) {
            tvUrgencyContactState.text = "已设置"
        }
        else {
            tvUrgencyContactState.text = "去设置"
        }
        // Each listener gets the holder, which gives it the activity, contact bean and dialog.
        val holder = SafetyCenterDialogHolder(activity, dialog, bean)
        tvShare.setOnClickListener(SafetyCenterShareListener(holder))
        rlPhoneNumberProtect.setOnClickListener(SafetyCenterProtectListener(holder))
        tvAlarm.setOnClickListener(SafetyCenterAlarmListener(holder))
        rlUrgencyContact.setOnClickListener(SafetyCenterContactListener(holder))
        ivClose.setOnClickListener(SafetyCenterCancelListener(holder))
    }
}
