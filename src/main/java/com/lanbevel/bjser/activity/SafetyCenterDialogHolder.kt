package com.lanbevel.bjser.activity

import com.lanbevel.bjser.entity.user.UrgentContactBean
import me.shaohui.bottomdialog.BottomDialog

/**
 * 数据传递携带弹框及数据
 */
class SafetyCenterDialogHolder(
        val activity: MainPublishActivity,
        val dialog: BottomDialog,
        val bean: UrgentContactBean
)
