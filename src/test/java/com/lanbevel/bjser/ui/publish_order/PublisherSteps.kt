package com.lanbevel.bjser.ui.publish_order

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.server.ProviderNotices
import com.lanbevel.bjser.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.jetbrains.anko.internals.AnkoInternals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** Setup steps for the pay and publish screens: other users' steps go to the server directly. */
object PublisherSteps {
    const val UNPAID = "支付未完成：支付服务未接入"

    /** A successful call; its result. */
    fun call(path: String, body: Map<String, Any?> = emptyMap(), token: String? = MyApplication.app.token): Any? {
        val r = TestSupport.post("/api/services/app/$path", body, token)
        assertTrue(r.toJSONString(), r.getBooleanValue("success"))
        return r.get("result")
    }

    /** Another user, signed in on the server only: their token. */
    fun user(): String {
        val phone = TestSupport.newPhone()
        TestSupport.startServer()
        TestSupport.post("/api/services/app/MsgCode/GetMsgCode", mapOf("phoneNumber" to phone, "msgType" to 3))
        val r = TestSupport.post("/api/TokenAuth/PhoneNumberWithCaptchaLogin",
            mapOf("phoneNumber" to phone, "captcha" to TestSupport.server.smsCode(phone))).getJSONObject("result")
        return "Bearer " + r.getString("accessToken")
    }

    fun userId(token: String) = (call("User/GetUserInfo", token = token) as JSONObject).getIntValue("id")

    fun nickName(token: String) = (call("User/GetUserInfo", token = token) as JSONObject).getString("nickName")

    /** A 家政保洁 (2) task of the app's user, tag 日常保洁 (21). */
    fun publish(): Int = call("TaskOrder/AddNewTask", mapOf("abilityId" to 2, "tagAndAttributes" to listOf(mapOf("abilityTagId" to 21)),
        "description" to "打扫", "areaCode" to "310101", "latitude" to 31.23, "longitude" to 121.47, "position" to "上海市黄浦区")) as Int

    /** [token] (a new user by default) made a sharer of 家政保洁 with tag 21, or of another skill's first tag. */
    fun sharer(token: String = user(), abilityId: Int = 2, areaCode: String = "310101"): String = token.also {
        call("User/JoinAbilityAsync", mapOf("abilityId" to abilityId, "areaCode" to areaCode,
            "tagAndAttributes" to listOf(mapOf("abilityTagId" to abilityId * 10 + 1))), it)
    }

    /** Signs the app in as a publisher and takes a task to the given state: 2 taken, 3 quoted, 5 paid, 6 submitted, 7 checked. */
    fun task(state: Int, money: Double = 100.0): Pair<Int, String> {
        TestSupport.signIn()
        val id = publish()
        val taker = sharer()
        if (state >= 2) call("TaskOrder/GrabTaskOrderAsync", mapOf("taskOrderId" to id), taker)
        if (state >= 3) call("TaskOrder/QuoteOrderAsync", mapOf("taskOrderId" to id, "expectedDays" to 1, "validityDays" to 3,
            "quoteDetailList" to listOf(mapOf("description" to "人工", "quoteMoney" to money))), taker)
        if (state >= 5) ProviderNotices.taskPaid(TestSupport.server, id, "支付宝")
        if (state >= 6) call("TaskOrder/SubmitAcceptAsync", mapOf("taskOrderId" to id), taker)
        if (state >= 7) call("TaskOrder/AcceptAndAppraise", mapOf("taskOrderId" to id, "attitudeGrade" to 5, "efficientGrade" to 5,
            "professionGrde" to 5, "outwardGrade" to 5, "impressionTags" to "1, 3"))
        return id to taker
    }

    /** The task as TaskDetailActivity reads it and hands on under "result". */
    fun detail(id: Int): TaskDeatilBean.ResultBean =
        JSON.parseObject((call("TaskOrder/GetTaskOrderInfo", mapOf("taskOrderId" to id)) as JSONObject).toJSONString(), TaskDeatilBean.ResultBean::class.java)

    fun state(id: Int) = (call("TaskOrder/GetTaskOrderInfo", mapOf("taskOrderId" to id)) as JSONObject).getIntValue("taskState")

    /** WeChat's answer to a payment (errCode 0 paid, -1 failed, -2 cancelled), as the WeChat app hands it to WXPayEntryActivity. */
    fun weChatAnswers(errCode: Int) {
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        entry.onResp(PayResp().apply { this.errCode = errCode })
        assertTrue(entry.isFinishing)
        // the screen took the answer without failing (EventBus logs a subscriber's exception)
        assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("EventBus").filter { it.type >= Log.WARN }.map { it.msg + it.throwable })
    }

    private val opened = mutableListOf<ActivityController<*>>()

    /** Builds and shows a screen with its caller's extras; [closeAll] (in @After) destroys it, so it leaves EventBus. */
    fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any?>): T {
        val intent = AnkoInternals.createIntent(RuntimeEnvironment.getApplication(), cls, extras)
        return Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()
    }

    fun closeAll() {
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        opened.clear()
    }

    /** Lays a list out (tall enough for every row) and returns it. */
    fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return list
    }

    /** Clicks view [id] (or the row itself) of row [i]. */
    fun clickRow(list: RecyclerView, i: Int, id: Int = 0) {
        val row = laidOut(list).findViewHolderForAdapterPosition(i)!!.itemView
        (if (id == 0) row else row.findViewById<View>(id)).performClick()
    }

    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun Activity.texts() = texts(window.decorView)
}
