/*
 * Positions the center guide's views when its layout inflates. The hand image gets a 35 dp right
 * margin and ivMeKnow gets a 115 dp bottom margin, each converted to pixels by DensityUtil.dp2px.
 * The controller is not used.
 */
package com.lanbevel.bjser.activity

import android.view.View
import android.widget.ImageView

import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnLayoutInflatedListener
import com.lanbevel.bjser.R
import com.lanbevel.bjser.ext.setBottomMargin
import com.lanbevel.bjser.ext.setRightMargin
import com.lanbevel.bjser.utils.DensityUtil

/**
 * 动态设置位置
 */
object ShowCenterGuideInflater : OnLayoutInflatedListener {
    override fun onLayoutInflated(view : View, controller : Controller?) {
        val ivBtnHand = view.findViewById(R.id.ivBtnHand) as ImageView
        val ivMeKnow = view.findViewById(R.id.ivMeKnow) as ImageView
        ivBtnHand.setRightMargin(DensityUtil.dp2px(35.0f))
        ivMeKnow.setBottomMargin(DensityUtil.dp2px(115.0f))
    }
}
