package com.lanbevel.bjser.activity

import com.lanbevel.bjser.entity.user.UrgentContactBean
import com.lanbevel.bjser.widget.SureOrCancelDialog

/**
 * 数据传递携带弹框及数据
 */
class SafetyCenterDialogHolder(
        val activity: MainPublishActivity,
        val dialog: SureOrCancelDialog,
        val bean: UrgentContactBean
)
