package com.lanbevel.bjser.utils

import com.lanbevel.bjser.app.MyApplication

/** Unit conversion and screen size, from the application's display metrics. */
object DensityUtil {
    private val metrics get() = MyApplication.app.resources.displayMetrics

    fun dp2px(dp: Float) = (dp * metrics.density + 0.5f).toInt()

    fun sp2px(sp: Float) = (sp * metrics.scaledDensity + 0.5f).toInt()

    fun getScreenWidth() = metrics.widthPixels

    fun getScreenHeight() = metrics.heightPixels
}
