/*
 * Checks how the clearing-progress screen colours its two step labels, tvIng and tvOk, from the
 * taskState of the bean passed as "result". With state 7 both labels are grey; with state 8 the
 * first turns green; with state 9 both are green. Each state is tested on a fresh activity.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskClearingActivityTest {

    @Test
    fun theStepsFollowTheTaskState() {
        // Local helper that builds the screen for one state and returns the text colours of tvIng
        // and tvOk, in that order.
        fun colors(state: Int): List<Int> {
            val a = Robolectric.buildActivity(TaskClearingActivity::class.java,
                Intent().putExtra("result", TaskDeatilBean.ResultBean().apply { taskState = state })).setup().get()
            return listOf(R.id.tvIng, R.id.tvOk).map { a.findViewById<TextView>(it).currentTextColor }
        }
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Expected colours are resolved from the same resources, so the comparison does not depend
        // on the actual colour values.
        val grey = ContextCompat.getColor(app, R.color.bg_tab)
        val green = ContextCompat.getColor(app, R.color.tag_green)
        assertEquals(listOf(grey, grey), colors(7))
        // For state 8 only the first step is checked.
        assertEquals(green, colors(8)[0])
        assertEquals(listOf(green, green), colors(9))
    }
}
