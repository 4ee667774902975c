/*
 * Robolectric tests of the task publishing screen. The open helper signs in, sets the
 * application's current place, and builds a SkillTagBean from the server's tags for skill 2. It
 * passes the bean, skill name, description and user id to the activity as extras. Each test clicks
 * publish and checks the activity's result, the next screen it starts, and the task the server
 * stored. The address test walks the picker chain from AddressActivity to AddAddressActivity to
 * MapActivity. Robolectric only records started intents, so every result is handed back by hand
 * with receiveResult, in the order the screens would close.
 */
package com.lanbevel.bjser.ui.publish_order

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.activity.MapActivity
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.taskpublish.SkillTagBean
import com.lanbevel.bjser.server.TaskRecord
import com.lanbevel.bjser.ui.address.AddAddressActivity
import com.lanbevel.bjser.ui.address.AddressActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaskPublishActivityTest {
    /**
     * Runs after every test, pass or fail, so the next test does not inherit the screens or state
     * this one opened.
     */
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /** As TaskEditActivity opens it: 家政保洁 with 擦玻璃 and 日常保洁 (attribute 4小时). */
    private fun open(toMyself: Boolean = false): TaskPublishActivity {
        // The publish call needs a signed-in user, and the toMyself case reads this user's id.
        TestSupport.signIn()
        // The screen starts from this current place, so the first test expects 上海市黄浦区 as the
        // address. The third test expects the task's area code to differ from this 310101.
        MyApplication.app.apply { address = "上海市黄浦区"; cityCode = "310101"; latitude = 31.23; longitude = 121.47 }
        // Reads the real tags of skill 2 from the server, so the ids used below are the server's
        // own.
        val tags = PublisherSteps.call("AbilityTag/GetAbilityTagByAbilityId", mapOf("abilityId" to 2))
        // Wraps the raw answer under "result" and round-trips it through JSON, so fastjson can
        // fill a SkillTagBean of the same shape.
        val bean = JSON.parseObject(JSON.toJSONString(mapOf("result" to tags)), SkillTagBean::class.java)
        // The bean's order decides the display order, giving 擦玻璃 first and 日常保洁 second in tvTags.
        bean.result = bean.result.sortedByDescending { it.id } // the order they were chosen
        // Ticks attribute 212 of the second tag, which appears as 日常保洁：4小时. single throws unless
        // exactly one attribute has that id.
        bean.result[1].attributes.single { it.id == 212 }.isCheck = true
        // A userId equal to the signed-in user's own id is what the refusal test relies on; 0
        // stands for no chosen helper.
        return PublisherSteps.open(TaskPublishActivity::class.java, "skillName" to "家政保洁", "skillId" to 2, "bean" to bean,
            "description" to "我需要找一个家政保洁为我提供擦玻璃, 日常保洁服务", "userId" to if (toMyself) MyApplication.app.myUserId else 0)
    }

    @Test
    fun publishingStoresTheRequestAndGoesOnToWaitForATaker() {
        val a = open()
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        // The tag line joins tag names with a newline, and a chosen attribute follows its tag
        // after a full-width colon.
        assertEquals(listOf("家政保洁", "擦玻璃\n日常保洁：4小时", "我需要找一个家政保洁为我提供擦玻璃, 日常保洁服务", "上海市黄浦区"),
            listOf(text(R.id.tvSkillName), text(R.id.tvTags), text(R.id.tvDescription), text(R.id.tvAddress)))
        a.findViewById<View>(R.id.tvPublish).performClick()
        // Publishing answers asynchronously, so the test polls until the activity finishes instead
        // of asserting at once.
        TestSupport.waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(TaskPublishingActivity::class.java.name, next.component!!.className)
        // Reads the stored task back through the id the screen passed on. A missing extra gives 0,
        // and that lookup would fail.
        val task = PublisherSteps.detail(next.getIntExtra("taskOrderId", 0))
        // A tag with no ticked attribute is stored with an empty attribute name, not a missing
        // one.
        assertEquals(listOf("擦玻璃" to "", "日常保洁" to "4小时"), task.tagAndAttributes.map { it.abilityTagName to it.attributeName })
        assertEquals("上海市黄浦区", task.position)
        // A newly published task is stored with state 1.
        assertEquals(1, task.taskState)
    }

    @Test
    fun aRefusedRequestKeepsTheScreen() {
        // Opens the screen with the user's own id as the helper, which the server refuses.
        val a = open(toMyself = true)
        a.findViewById<View>(R.id.tvPublish).performClick()
        // The refusal shows as a toast only. The screen must stay open and start nothing.
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "不能找自己帮忙哦" }
        assertFalse(a.isFinishing)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun aSavedAddressAddedOnItsMapIsPickedAsTheTasksPlace() {
        System.setProperty("bjser.location", "39.9087,116.3975,北京市,东城区,110101,北京市东城区") // the map's fix
        // The finally block clears the property even when an assertion fails, so later tests see
        // no fixed map location.
        try {
            val a = open()
            a.findViewById<View>(R.id.tvAddress).performClick()
            // The address row starts its picker for a result, not as a plain start.
            val pick = shadowOf(a).nextStartedActivityForResult
            assertTrue(pick.intent.getBooleanExtra("isSelectAddress", false))
            // Builds the address list from the very intent the publish screen sent, so it runs in
            // select mode.
            val list = Robolectric.buildActivity(AddressActivity::class.java, pick.intent).setup().get()
            list.findViewById<View>(R.id.tvAddAddress).performClick()
            val add = shadowOf(list).nextStartedActivityForResult
            val edit = Robolectric.buildActivity(AddAddressActivity::class.java, add.intent).setup().get()
            edit.findViewById<View>(R.id.tvAddress).performClick()
            val mapIntent = shadowOf(edit).nextStartedActivityForResult.intent
            val map = Robolectric.buildActivity(MapActivity::class.java, mapIntent).setup().get()
            val places = map.findViewById<RecyclerView>(R.id.rcvList)
            // The map fills its list of nearby places asynchronously. Clicking before a row exists
            // would fail.
            TestSupport.waitFor { (places.adapter?.itemCount ?: 0) > 0 }
            PublisherSteps.clickRow(places, 0)
            // Hands the map's result to the edit screen, as the framework would when the map
            // closes.
            shadowOf(edit).receiveResult(mapIntent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
            edit.findViewById<EditText>(R.id.etDetailedAddress).setText("5号门")
            edit.findViewById<View>(R.id.tvSaveAddress).performClick()
            TestSupport.waitFor { edit.isFinishing }
            // The edit screen returns no data, so the list gets null and must reload from the
            // server by itself.
            shadowOf(list).receiveResult(add.intent, shadowOf(edit).resultCode, null)
            val rows = list.findViewById<RecyclerView>(R.id.rcvAddress)
            // A newly signed-in user has only the address just saved, so exactly one row is
            // expected.
            TestSupport.waitFor { rows.adapter?.itemCount == 1 }
            PublisherSteps.clickRow(rows, 0)
            // The list's selection result goes back to the publish screen through the picker's
            // original intent.
            shadowOf(a).receiveResult(pick.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
            // The saved address is read from the server, so the checks below compare against
            // stored values, not typed ones.
            val saved = (PublisherSteps.call("Address/GetUserAddress") as JSONArray).getJSONObject(0)
            // The shown address is the position followed directly by the detail, with no
            // separator.
            assertEquals(saved.getString("position") + "5号门", a.findViewById<TextView>(R.id.tvAddress).text.toString())
            a.findViewById<View>(R.id.tvPublish).performClick()
            TestSupport.waitFor { a.isFinishing }
            // Reads the stored task record straight from the server replacement to see fields the
            // detail answer may not carry.
            val task = TaskRecord.of(TestSupport.server, shadowOf(a).nextStartedActivity.getIntExtra("taskOrderId", 0))
            assertEquals(listOf(saved.getString("position") + "5号门", saved.getString("areaCode"), saved.getDouble("latitude"), saved.getDouble("longitude")),
                listOf(task.getString("position"), task.getString("areaCode"), task.getDouble("latitude"), task.getDouble("longitude")))
            assertEquals("110101", task.getString("areaCode")) // not the current place's 310101
        } finally {
            System.clearProperty("bjser.location")
        }
    }
}
