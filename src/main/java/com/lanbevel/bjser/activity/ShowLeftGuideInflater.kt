/*
 * Works like the center guide inflater but for the left guide. Only ivMeKnow moves, getting a
 * bottom margin of 50 dp converted to pixels, and the controller is not used.
 */
package com.lanbevel.bjser.activity

import android.view.View
import android.widget.ImageView

import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnLayoutInflatedListener
import com.lanbevel.bjser.R
import com.lanbevel.bjser.ext.setBottomMargin
import com.lanbevel.bjser.utils.DensityUtil

object ShowLeftGuideInflater : OnLayoutInflatedListener {
    override fun onLayoutInflated(view : View, controller : Controller?) {
        val ivMeKnow = view.findViewById(R.id.ivMeKnow) as ImageView
        ivMeKnow.setBottomMargin(DensityUtil.dp2px(50.0f))
    }
}
