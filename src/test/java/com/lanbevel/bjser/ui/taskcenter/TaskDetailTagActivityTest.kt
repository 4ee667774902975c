/*
 * Checks the task tag screen, given a state-2 task's detail as its publisher sees it. The screen
 * must show the skill name, the description and one tag row containing both the tag and its
 * attribute, and tapping the address must open NavigationActivity with the address and longitude.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.activity.NavigationActivity
import com.lanbevel.bjser.ui.user.ServerMadeTasks
import com.lanbevel.bjser.ui.user.itemView
import com.lanbevel.bjser.ui.user.started
import com.lanbevel.bjser.ui.user.viewWithText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TaskDetailTagActivityTest {
    @Test
    fun showsTheTasksTagsAndOpensItsPlace() {
        val t = ServerMadeTasks.make(2)
        val a = Robolectric.buildActivity(TaskDetailTagActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            TaskDetailTagActivity::class.java).putExtra("result", ServerMadeTasks.detail(t, t.publisher))).setup().get()
        assertEquals("家电维修", a.findViewById<TextView>(R.id.tvSkillName).text.toString())
        assertEquals("修空调", a.findViewById<TextView>(R.id.tvDescription).text.toString())
        val tags = a.findViewById<RecyclerView>(R.id.rcvTagList)
        assertEquals(1, tags.adapter!!.itemCount)
        // viewWithText returns null when the text is missing, and let maps a found view to its
        // text, so a missing tag fails this equality.
        assertEquals("空调维修", viewWithText(itemView(tags, 0), "空调维修")?.let { (it as TextView).text.toString() })
        // The attribute appears in the same row as its tag.
        assertEquals(true, viewWithText(itemView(tags, 0), "挂机") != null)
        a.findViewById<View>(R.id.tvAddress).performClick()
        val map = started(a)
        assertEquals(NavigationActivity::class.java.name, map.component!!.className)
        assertEquals("上海市黄浦区", map.getStringExtra("address"))
        // The longitude comes from the detail bean, matching the place used in
        // TaskDetailActivityTest.
        assertEquals(121.47, map.getDoubleExtra("longitude", 0.0), 0.0)
    }
}
