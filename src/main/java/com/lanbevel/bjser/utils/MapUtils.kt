package com.lanbevel.bjser.utils

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Baidu (BD-09) coordinates to the GCJ-02 ones Amap and Tencent maps use; results are [lat, lng]. */
object MapUtils {
    private const val X_PI = Math.PI * 3000.0 / 180.0

    fun baiDu2AMap(lat: Double, lng: Double): DoubleArray {
        val x = lng - 0.0065
        val y = lat - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) - 0.000003 * cos(x * X_PI)
        return doubleArrayOf(z * sin(theta), z * cos(theta))
    }

    fun baiDu2Tencent(lat: Double, lng: Double) = baiDu2AMap(lat, lng)
}
