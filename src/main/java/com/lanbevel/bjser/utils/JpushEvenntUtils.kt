/*
 * Forwards page starts and ends, and login, register and purchase events, to JAnalytics. Each
 * event carries the given extra map through addExtMap.
 */
package com.lanbevel.bjser.utils

import android.content.Context
import cn.jiguang.analytics.android.api.Currency
import cn.jiguang.analytics.android.api.JAnalyticsInterface
import cn.jiguang.analytics.android.api.LoginEvent
import cn.jiguang.analytics.android.api.PurchaseEvent
import cn.jiguang.analytics.android.api.RegisterEvent

/** Page and event statistics, handed to JAnalytics. */
object JpushEvenntUtils {
    fun onPageStart(context: Context, pageName: String?) = JAnalyticsInterface.onPageStart(context, pageName)

    fun onPageEnd(context: Context, pageName: String?) = JAnalyticsInterface.onPageEnd(context, pageName)

    /**
     * The method and success flag go into a LoginEvent together with the extras.
     */
    fun onLoginEvent(context: Context, method: String, success: Boolean, extra: Map<String, String>) =
        JAnalyticsInterface.onEvent(context, LoginEvent(method, success).addExtMap(extra))

    fun onRegisterEvent(context: Context, method: String, success: Boolean, extra: Map<String, String>) =
        JAnalyticsInterface.onEvent(context, RegisterEvent(method, success).addExtMap(extra))

    /**
     * The price is taken as any Number and passed as a Double, so an Int 99 becomes 99.0.
     * Currency, type and count go into the PurchaseEvent unchanged.
     */
    fun onPurchaseEvent(
        context: Context, goodsId: String?, goodsName: String?, price: Number, success: Boolean,
        currency: Currency, goodsType: String?, count: Int, extra: Map<String, String>
    ) = JAnalyticsInterface.onEvent(
        context,
        PurchaseEvent(goodsId, goodsName, price.toDouble(), success, currency, goodsType, count).addExtMap(extra)
    )
}
