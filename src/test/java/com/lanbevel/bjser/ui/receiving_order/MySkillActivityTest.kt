/*
 * Checks the list of the signed-in user's joined skills. After skills 1 and 4 are joined, both
 * rows load, and pulling up at the end of the list only yields the no-more toast. Tapping the
 * second row starts ReceivingAbilityActivity for ability 4. The add menu opens MeAddActivity.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MySkillActivityTest {

    @Test
    fun listsMySkillsAndOpensOne() {
        TestSupport.signIn()
        Flow.join()
        // A second skill, ability 4 with tag 41, gives the list two rows, and row 1 maps to
        // ability 4.
        Flow.join(abilityId = 4, tags = listOf(41))
        val a = Robolectric.buildActivity(MySkillActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 2 }
        Pick.pullUp(a.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "没有更多了哦" }
        // Loading more adds nothing, so the count is still the two rows loaded at first.
        assertEquals(2, list.adapter!!.itemCount)

        Pick.row(list, 1).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ReceivingAbilityActivity::class.java.name, next.component!!.className)
        assertEquals(4, next.getIntExtra("abilityId", 0))
    }

    @Test
    fun addSkillOpensTheSkillList() {
        // No sign-in or join happens here; the menu tap is checked without waiting for any rows.
        val a = Robolectric.buildActivity(MySkillActivity::class.java).setup().get()
        a.findViewById<View>(R.id.tvMenu).performClick()
        assertEquals(MeAddActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
