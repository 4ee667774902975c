package com.lanbevel.bjser.ui1pay

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.taskpublish.SkillTagBean
import com.lanbevel.bjser.ui.publish_order.TaskPublishActivity
import com.lanbevel.bjser.ui.publish_order.TaskPublishingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaskPublishActivityTest {
    @After
    fun tearDown() = Tasks.closeAll()

    /** As TaskEditActivity opens it: 家政保洁 with 擦玻璃 and 日常保洁 (attribute 4小时). */
    private fun open(toMyself: Boolean = false): TaskPublishActivity {
        TestSupport.signIn()
        MyApplication.app.apply { address = "上海市黄浦区"; cityCode = "310101"; latitude = 31.23; longitude = 121.47 }
        val tags = Tasks.call("AbilityTag/GetAbilityTagByAbilityId", mapOf("abilityId" to 2))
        val bean = JSON.parseObject(JSON.toJSONString(mapOf("result" to tags)), SkillTagBean::class.java)
        bean.result = bean.result.sortedByDescending { it.id } // the order they were chosen
        bean.result[1].attributes.single { it.id == 212 }.isCheck = true
        return Tasks.open(TaskPublishActivity::class.java, "skillName" to "家政保洁", "skillId" to 2, "bean" to bean,
            "description" to "我需要找一个家政保洁为我提供擦玻璃, 日常保洁服务", "userId" to if (toMyself) MyApplication.app.myUserId else 0)
    }

    @Test
    fun publishingStoresTheRequestAndGoesOnToWaitForATaker() {
        val a = open()
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("家政保洁", "擦玻璃\n日常保洁：4小时", "我需要找一个家政保洁为我提供擦玻璃, 日常保洁服务", "上海市黄浦区"),
            listOf(text(R.id.tvSkillName), text(R.id.tvTags), text(R.id.tvDescription), text(R.id.tvAddress)))
        a.findViewById<View>(R.id.tvPublish).performClick()
        TestSupport.waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(TaskPublishingActivity::class.java.name, next.component!!.className)
        val task = Tasks.detail(next.getIntExtra("taskOrderId", 0))
        assertEquals(listOf("擦玻璃" to "", "日常保洁" to "4小时"), task.tagAndAttributes.map { it.abilityTagName to it.attributeName })
        assertEquals("上海市黄浦区", task.position)
        assertEquals(1, task.taskState)
    }

    @Test
    fun aRefusedRequestKeepsTheScreen() {
        val a = open(toMyself = true)
        a.findViewById<View>(R.id.tvPublish).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "不能找自己帮忙哦" }
        assertFalse(a.isFinishing)
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
