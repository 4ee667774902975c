/*
 * Tests the skill list where a user chooses a skill to take orders for. The list loads four skills
 * from the server into a grid and narrows them as the search text changes. A skill not yet joined
 * opens ApplyAddActivity for a result with request code 1. After a RESULT_OK for that request, the
 * same row opens ReceivingAbilityActivity instead.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.app.Activity
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MeAddActivityTest {

    private fun open(): Pair<MeAddActivity, GridView> {
        // A new signed-in user has joined no skills, so every row starts as not joined.
        TestSupport.signIn()
        val a = Robolectric.buildActivity(MeAddActivity::class.java).setup().get()
        val grid = a.findViewById<GridView>(R.id.rcvSkillList)
        // The grid fills asynchronously, with four skills for a new user.
        TestSupport.waitFor { grid.adapter?.count == 4 }
        return a to grid
    }

    /**
     * Builds a fresh row view each time, with no view to reuse, so the text reflects the adapter's
     * current item.
     */
    private fun name(grid: GridView, i: Int) = grid.adapter.getView(i, null, grid).findViewById<TextView>(R.id.tvName).text.toString()

    /**
     * Clicks through the grid's item listener, as a touch on row i would.
     */
    private fun tap(grid: GridView, i: Int) = grid.performItemClick(grid.adapter.getView(i, null, grid), i, 0)

    @Test
    fun theSearchNarrowsTheSkills() {
        val (a, grid) = open()
        a.findViewById<EditText>(R.id.etSearch).setText("家政")
        // Filtering may be applied after the text change, so the test polls until one row remains.
        TestSupport.waitFor { grid.adapter.count == 1 }
        assertEquals("家政保洁", name(grid, 0))
    }

    @Test
    fun aSkillNotJoinedOpensTheApplicationThenItsSettings() {
        val (a, grid) = open()
        // Row 3 is 家教辅导, with id 4 and a fee of 30.
        tap(grid, 3)
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(ApplyAddActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1, started.requestCode)
        assertEquals(4, started.intent.getIntExtra("skillId", 0))
        assertEquals("家教辅导", started.intent.getStringExtra("skillName"))
        assertEquals(30.0, started.intent.getDoubleExtra("serviceFee", 0.0), 0.0)
        // joined there
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null)
        tap(grid, 3)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ReceivingAbilityActivity::class.java.name, next.component!!.className)
        // The settings screen gets the skill id as abilityId, not skillId.
        assertEquals(4, next.getIntExtra("abilityId", 0))
    }
}
