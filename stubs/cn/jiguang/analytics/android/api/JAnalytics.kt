// Stand-in for JAnalytics (cn.jiguang.analytics.android.api): the page and event calls and event classes;
// nothing is sent, each call is written to the Android log under the tag "JAnalytics".
package cn.jiguang.analytics.android.api

import android.content.Context
import android.util.Log

object JAnalyticsInterface {
    @JvmStatic
    fun init(context: Context?) {
        Log.d("JAnalytics", "init")
    }

    @JvmStatic
    fun onPageStart(context: Context?, pageName: String?) {
        Log.d("JAnalytics", "page start $pageName")
    }

    @JvmStatic
    fun onPageEnd(context: Context?, pageName: String?) {
        Log.d("JAnalytics", "page end $pageName")
    }

    @JvmStatic
    fun onEvent(context: Context?, event: Event?) {
        Log.d("JAnalytics", "event $event")
    }
}

enum class Currency { CNY }

/** An analytics event with extra key/value pairs. */
abstract class Event {
    val extMap = LinkedHashMap<String, String>()

    fun addKeyValue(key: String, value: String?): Event = apply { if (value != null) extMap[key] = value }

    fun addExtMap(map: Map<String, String>?): Event = apply { map?.let { extMap.putAll(it) } }

    override fun toString() = "${javaClass.simpleName}$extMap"
}

class LoginEvent(var loginMethod: String?, var isLoginSuccess: Boolean) : Event()

class RegisterEvent(var registerMethod: String?, var isRegisterSuccess: Boolean) : Event()

class PurchaseEvent(
    var purchaseGoodsid: String?, var purchaseGoodsName: String?, var purchasePrice: Double,
    var isPurchaseSuccess: Boolean, var purchaseCurrency: Currency?, var purchaseGoodsType: String?,
    var purchaseGoodsCount: Int
) : Event()
