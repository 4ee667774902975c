package com.lanbevel.bjser.ui.card_packet

import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** Steps the tests of the signed-in user's screens share: its calls to the server, taps and drags. */
object AppUserSteps {
    /** Lays the list out and gives the row at [i]. */
    fun row(rv: RecyclerView, i: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The user's drag that asks a refresh layout for the next page. */
    fun pullUp(layout: SmartRefreshLayout) {
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 800f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f))
            layout.onTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
    }

    /** A call to the server as the signed-in user; its result. */
    fun call(path: String, body: Any = emptyMap<String, Any>()): Any? =
        TestSupport.post("/api/services/app/$path", body, MyApplication.app.token).also {
            check(it.getBooleanValue("success")) { it.toJSONString() }
        }["result"]

    fun addAddress(position: String, detail: String, tag: Int = 1): Int = call("Address/AddAddressAsync",
        mapOf("latitude" to 31.2, "longitude" to 121.4, "position" to position, "detailAddress" to detail, "areaCode" to "310101", "tag" to tag)) as Int

    /** Opens the member card of a kind for the signed-in user; its card id. */
    fun applyCard(kindId: Int): Int = TestSupport.post("/api/services/app/CardBag/ApplyCard?kindId=$kindId", emptyMap<String, Any>(),
        MyApplication.app.token).getIntValue("result")

    /** Clicks the view under [root] showing [text]. */
    fun clickText(root: View, text: String) {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.first().performClick()
    }

    /** Joins the signed-in user to skill 1 (家电维修) with its tag 11. */
    fun joinSkill1() = call("User/JoinAbilityAsync", mapOf("abilityId" to 1, "areaCode" to "310101",
        "tagAndAttributes" to listOf(mapOf("abilityTagId" to 11))))

    fun addresses() = call("Address/GetUserAddress") as com.alibaba.fastjson.JSONArray
}
