package com.lanbevel.bjser.ui.user

import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.server.ProviderNotices

/** Tasks of skill 1 (tag 11) in a wanted state, made through the server by their publisher and taker. */
object ServerMadeTasks {
    class Made(val id: Int, val publisherPhone: String, val publisher: String, val receiverPhone: String, val receiver: String,
               val publisherId: Int, val receiverId: Int)

    /** A new user's "Bearer …" token and id (the app's session is not touched). */
    fun user(phone: String = TestSupport.newPhone()): Pair<String, Int> {
        TestSupport.startServer()
        TestSupport.post("/api/services/app/MsgCode/GetMsgCode", mapOf("phoneNumber" to phone, "msgType" to 3))
        val r = TestSupport.post("/api/TokenAuth/PhoneNumberWithCaptchaLogin",
            mapOf("phoneNumber" to phone, "captcha" to TestSupport.server.smsCode(phone))).getJSONObject("result")
        return ("Bearer " + r.getString("accessToken")) to r.getIntValue("userId")
    }

    fun call(path: String, body: Any, token: String) =
        TestSupport.post("/api/services/app/$path", body, token).also { check(it.getBooleanValue("success")) { "$path: $it" } }

    /** State 1 open, 2 taken, 3 quoted (88), 5 paid, 6 submitted, 7 checked. */
    fun make(state: Int): Made {
        val pubPhone = TestSupport.newPhone()
        val recPhone = TestSupport.newPhone()
        val (pub, pubId) = user(pubPhone)
        val (rec, recId) = user(recPhone)
        call("User/JoinAbilityAsync", mapOf("abilityId" to 1, "areaCode" to "310101",
            "tagAndAttributes" to listOf(mapOf("abilityTagId" to 11, "attributes" to listOf(111)))), rec)
        val id = call("TaskOrder/AddNewTask", mapOf("abilityId" to 1, "tagAndAttributes" to listOf(mapOf("abilityTagId" to 11, "attributeId" to 111)),
            "description" to "修空调", "areaCode" to "310101", "latitude" to 31.23, "longitude" to 121.47,
            "position" to "上海市黄浦区"), pub).getIntValue("result")
        return Made(id, pubPhone, pub, recPhone, rec, pubId, recId).also { t -> (2..state).forEach { step(t, it) } }
    }

    /** The server's record of the task (for what only time or the server's staff would change). */
    fun record(t: Made): com.alibaba.fastjson.JSONObject {
        val f = com.lanbevel.bjser.server.StubServer::class.java.getDeclaredField("tasks").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (f.get(TestSupport.server) as List<com.alibaba.fastjson.JSONObject>).first { it.getIntValue("id") == t.id }
    }

    /** The task's detail as the detail screen reads it and hands it on ("result"), seen by the holder of [token]. */
    fun detail(t: Made, token: String): com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean.ResultBean =
        com.alibaba.fastjson.JSON.parseObject(TestSupport.post("/api/services/app/TaskOrder/GetTaskOrderInfo", mapOf("taskOrderId" to t.id), token)
            .toJSONString(), com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean::class.java).result

    /** Moves the task on into [state] as its parties (and the payment provider) would. */
    fun step(t: Made, state: Int) {
        when (state) {
            2 -> call("TaskOrder/GrabTaskOrderAsync", mapOf("taskOrderId" to t.id), t.receiver)
            3 -> call("TaskOrder/QuoteOrderAsync", mapOf("taskOrderId" to t.id, "expectedDays" to 2, "validityDays" to 1,
                "quoteDetailList" to listOf(mapOf("description" to "上门", "quoteMoney" to 88))), t.receiver)
            5 -> ProviderNotices.taskPaid(TestSupport.server, t.id, "支付宝")
            6 -> call("TaskOrder/SubmitAcceptAsync", mapOf("taskOrderId" to t.id, "content" to "修好了",
                "acceptImageList" to listOf(mapOf("imageUrl" to "https://image.service.example/User/Track/a.jpg"))), t.receiver)
            7 -> call("TaskOrder/AcceptAndAppraise", mapOf("taskOrderId" to t.id, "attitudeGrade" to 5, "efficientGrade" to 5,
                "professionGrde" to 5, "outwardGrade" to 5, "impressionTags" to ""), t.publisher)
        }
    }
}

/** The app user's own call to the server (their session token). */
fun asApp(path: String, body: Any = emptyMap<String, Any>()) =
    TestSupport.post("/api/services/app/$path", body, com.lanbevel.bjser.app.MyApplication.app.token)

/** Lets the double-tap guard (isOftenClick: 2 s of the wall clock) pass again. */
fun pastDoubleTap() {
    val t = System.currentTimeMillis()
    TestSupport.waitFor { System.currentTimeMillis() - t > 2050 }
}

fun toast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()

/** Clicks the view with [id] in the dialog shown last. */
fun clickInDialog(id: Int) {
    org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(id).performClick()
}

/** The row view at [pos] of a list, laid out first when the list has not been yet. */
fun itemView(rv: android.support.v7.widget.RecyclerView, pos: Int): android.view.View {
    if (rv.findViewHolderForAdapterPosition(pos) == null) {
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
    }
    return rv.findViewHolderForAdapterPosition(pos)!!.itemView
}

/** The first view under [root] showing [text]. */
fun viewWithText(root: android.view.View, text: String): android.view.View? = when {
    root is android.widget.TextView && root.text.toString() == text -> root
    root is android.view.ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { viewWithText(root.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** Submits the picker (date or options) shown last, at its starting choice. */
fun submitPicker() {
    viewWithText(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
}

fun started(a: android.app.Activity): android.content.Intent = org.robolectric.Shadows.shadowOf(a).nextStartedActivity
fun startedClass(a: android.app.Activity): String? = org.robolectric.Shadows.shadowOf(a).nextStartedActivity?.component?.className

/** The server's record of the user with [phone] (for effects no endpoint reads back). */
fun serverUser(phone: String): com.alibaba.fastjson.JSONObject =
    com.lanbevel.bjser.server.StubServer::class.java.getDeclaredMethod("userByPhone", String::class.java)
        .apply { isAccessible = true }.invoke(TestSupport.server, phone) as com.alibaba.fastjson.JSONObject

/** Drags the content of a pull-to-refresh layout by [dy] (negative: up, to load more; positive: down, to refresh). */
fun pull(layout: android.view.View, dy: Float) {
    val t = android.os.SystemClock.uptimeMillis()
    fun send(action: Int, y: Float) = layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, 100f, y, 0))
    val from = if (dy < 0) 1500f else 100f
    send(android.view.MotionEvent.ACTION_DOWN, from)
    send(android.view.MotionEvent.ACTION_MOVE, from + dy / 2)
    send(android.view.MotionEvent.ACTION_MOVE, from + dy)
    send(android.view.MotionEvent.ACTION_UP, from + dy)
}

/** [n] bills of this month on the user's account, as the server keeps them. */
fun seedBills(phone: String, n: Int) {
    val bills = serverUser(phone).fluentPut("bills", com.alibaba.fastjson.JSONArray()).getJSONArray("bills")
    repeat(n) {
        bills.add(com.alibaba.fastjson.JSONObject().fluentPut("payType", 1).fluentPut("formatType", "任务收入")
            .fluentPut("formatMoney", "+1.00").fluentPut("time", System.currentTimeMillis()))
    }
}

/** 21 bills in an expandable month list: 20 shown, pull-up adds the 21st, then "no more", pull-down starts again. */
fun checkBillPaging(a: android.app.Activity) {
    val list = a.findViewById<android.widget.ExpandableListView>(com.lanbevel.bjser.R.id.expandList)
    com.lanbevel.bjser.TestSupport.waitFor { list.expandableListAdapter != null }
    fun count() = (0 until list.expandableListAdapter.groupCount).sumOf { list.expandableListAdapter.getChildrenCount(it) }
    org.junit.Assert.assertEquals(20, count())
    val refresh = a.findViewById<android.view.View>(com.lanbevel.bjser.R.id.refreshLayout)
    pull(refresh, -600f)
    com.lanbevel.bjser.TestSupport.waitFor { count() == 21 }
    pull(refresh, -600f)
    com.lanbevel.bjser.TestSupport.waitFor { toast() == "没有更多了哦" }
    pull(refresh, 600f)
    com.lanbevel.bjser.TestSupport.waitFor { count() == 20 }
}
