/*
 * Holds the process-wide session, location and payment-flag state that screens reach through the
 * companion's app; onCreate restores the user fields from SPUtils and saveUserData writes them
 * back. onCreate must set app first, then sets up OkGo, WeChat, OSS, LitePal, JPush and analytics,
 * and from Android 8.0 creates three notification channels. toServer is the one rewrite rule
 * shared by the OkHttp interceptor, the OSS token URL and serverUrl. startLocation builds a new
 * location client per call.
 */
package com.lanbevel.bjser.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import cn.jiguang.analytics.android.api.JAnalyticsInterface
import cn.jpush.android.api.JPushInterface
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.lanbevel.bjser.R
import com.lanbevel.bjser.url.Constants
import com.lanbevel.bjser.utils.SPUtils
import com.lzy.okgo.OkGo
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.litepal.LitePal

/**
 * The application: the session and location state the screens share, and the set-up of the
 * libraries. The system property bjser.server (e.g. http://127.0.0.1:8080) sends every request
 * to that scheme, host and port, keeping path and query; unset, URLs go out as written.
 */
class MyApplication : Application() {
    /**
     * 0 and an empty token are what onCreate leaves when nothing was saved.
     */
    var myUserId = 0
    var token = ""
    var role: String? = null
    var isLogInActivity = false
    var unId: String? = null
    var deviceId_2: String? = null
    lateinit var api: IWXAPI
    var oss: OSS? = null
    var cityCode = ""
    var city: String? = null
    var latitude = 0.0
    var longitude = 0.0
    var address = ""
    var accessCityName: String? = null
    var accessCityCode: String? = null
    var accessLatitude: String? = null
    var accessLongitude: String? = null
    var userName: String? = null
    var avatarUrl: String? = null
    var creditScore = 0

    // Each flag has a second name because the screens set it as `taskPay` and read it as `isTaskPay`.
    @JvmField var isCredited = false
    var credited by this::isCredited
    @JvmField var isCertified = false
    /**
     * certified, the field isCertified and isCertified() all read or write the same boolean.
     */
    var certified: Boolean
        get() = isCertified
        set(value) { isCertified = value }
    fun isCertified(): Boolean = isCertified
    @JvmField var isIntegrityPay = false
    var integrityPay by this::isIntegrityPay
    @JvmField var isTaskPay = false
    var taskPay by this::isTaskPay
    /**
     * Unlike the other flags, isRechargePay has no second name and is an ordinary property.
     */
    var isRechargePay = false
    @JvmField var isRewardPay = false
    var rewardPay by this::isRewardPay
    @JvmField var isCardPacket = false
    var cardPacket by this::isCardPacket
    @JvmField var isSkillPayment = false
    var skillPayment by this::isSkillPayment

    override fun onCreate() {
        super.onCreate()
        // Set first so that getApp() and getmRingtone() work for anything set up below.
        app = this
        myUserId = SPUtils.getInt("myUserId")
        // A missing token becomes an empty string, so token is never null.
        token = SPUtils.getString("token") ?: ""
        role = SPUtils.getString("role")
        userName = SPUtils.getString("userName")
        avatarUrl = SPUtils.getString("avatarUrl")
        isCredited = SPUtils.getBoolean("isCredited")
        isCertified = SPUtils.getBoolean("isCertified")
        creditScore = SPUtils.getInt("creditScore")
        accessCityName = SPUtils.getString("accessCityName")
        accessCityCode = SPUtils.getString("accessCityCode")

        // Every OkGo request passes this interceptor, which swaps scheme, host and port through
        // toServer before sending.
        val client = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
            val request = chain.request()
            chain.proceed(request.newBuilder().url(toServer(request.url())).build())
        }).build()
        OkGo.getInstance().init(this).setOkHttpClient(client)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        val server = System.getProperty("bjser.server")
        oss = OSSClient(this, server ?: "https://" + Constants.ENDPOINT,
            OSSAuthCredentialsProvider(toServer(HttpUrl.get(Constants.GET_OSS_TOKEN)).toString()))
        LitePal.initialize(this)
        JPushInterface.init(this)
        JAnalyticsInterface.init(this)
        // Notification channels exist only from Android 8.0; ORDER_MSG gets high importance, the
        // other two default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel("SYSTEM_MSG", "系统消息", NotificationManager.IMPORTANCE_DEFAULT))
            manager.createNotificationChannel(NotificationChannel("ORDER_MSG", "订单消息", NotificationManager.IMPORTANCE_HIGH))
            manager.createNotificationChannel(NotificationChannel("OTHER_MSG", "其他消息", NotificationManager.IMPORTANCE_DEFAULT))
        }
    }

    /** The url on the bjser.server scheme, host and port when that property is set. */
    private fun toServer(url: HttpUrl): HttpUrl {
        val server = System.getProperty("bjser.server")?.let { HttpUrl.parse(it) } ?: return url
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
    }

    /** An image url on the bjser.server setting too (Glide fetches without OkGo). */
    fun serverUrl(url: String?): String? = url?.let { HttpUrl.parse(it) }?.let { toServer(it).toString() } ?: url

    /** Persists the signed-in user's fields; onCreate reads them back. */
    fun saveUserData() {
        SPUtils.put("myUserId", myUserId)
        SPUtils.put("token", token)
        SPUtils.put("role", role)
        SPUtils.put("userName", userName)
        SPUtils.put("avatarUrl", avatarUrl)
        SPUtils.put("isCredited", isCredited)
        SPUtils.put("isCertified", isCertified)
        SPUtils.put("creditScore", creditScore)
    }

    /** Reports one location fix to [callback] on the main thread, then stops locating. */
    fun startLocation(callback: (BDLocation) -> Unit) {
        val client = LocationClient(this)
        // The address option makes each fix carry address data as well as coordinates.
        client.locOption = LocationClientOption().apply { setIsNeedAddress(true) }
        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                // Stopped before the callback runs, so the client is stopped even if the callback
                // throws.
                client.stop()
                callback(location)
            }
        })
        client.start()
    }

    companion object {
        /**
         * Assignable only inside this class; reading it before onCreate throws the lateinit
         * exception.
         */
        lateinit var app: MyApplication
            private set

        /**
         * Renamed on the JVM because the getter of app is already getApp().
         */
        @JvmName("getAppInstance")
        fun getApp() = app

        /**
         * Filled by getmRingtone on its first call and reused after that.
         */
        private var ringtone: Ringtone? = null

        /** The order-message sound, made once and shared. */
        fun getmRingtone(): Ringtone = ringtone ?: RingtoneManager.getRingtone(
            app, Uri.parse("android.resource://${app.packageName}/${R.raw.order_msg}")).also { ringtone = it }
    }
}
