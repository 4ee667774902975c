/*
 * Robolectric tests for the sharer search screen, which lists users offering a skill in the app's
 * city. Each test signs in and sets the city to a code that no other test uses, so sharers
 * registered elsewhere on the shared server stay out. The first test registers another user and
 * the signed-in user as skill-3 sharers and expects two rows. Tapping one's own row gives a toast
 * and starts nothing, while tapping the other's row opens their info. The second test checks the
 * empty state for skill 1.
 */
package com.lanbevel.bjser.ui.publish_order

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.ui.user.SharerInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FoundActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    private val area = "990101" // a city of its own: the server is shared by every test

    /** As MainPublishActivity opens it for a skill, in the app's city. */
    private fun open(skillId: Int) = PublisherSteps.open(FoundActivity::class.java, "skillId" to skillId)

    @Test
    fun theCitysSharersAreListedAndOnlyOthersCanBeAsked() {
        TestSupport.signIn()
        MyApplication.app.cityCode = area
        val other = PublisherSteps.sharer(abilityId = 3, areaCode = area)
        PublisherSteps.sharer(MyApplication.app.token, abilityId = 3, areaCode = area)
        val a = open(3)
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter != null }
        // Collects each row's texts from a laid-out view holder, so rows can be found later by
        // nickname whatever their order.
        val rows = (0 until list.adapter!!.itemCount).map { PublisherSteps.texts(PublisherSteps.laidOut(list).findViewHolderForAdapterPosition(it)!!.itemView) }
        assertEquals(2, rows.size)
        // Row order is not assumed; the row is found by the signed-in user's nickname.
        PublisherSteps.clickRow(list, rows.indexOfFirst { PublisherSteps.nickName(MyApplication.app.token) in it })
        assertEquals("不能找自己帮忙哦", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)
        PublisherSteps.clickRow(list, rows.indexOfFirst { PublisherSteps.nickName(other) in it })
        val next = shadowOf(a).nextStartedActivity
        assertEquals(SharerInfoActivity::class.java.name, next.component!!.className)
        // Checks both extras: the other user's id and the skill 3 the screen was opened for.
        assertEquals(PublisherSteps.userId(other) to 3, next.getIntExtra("userId", 0) to next.getIntExtra("abilityId", 0))
    }

    @Test
    fun aSkillNobodyOffersHereShowsTheEmptyList() {
        TestSupport.signIn()
        MyApplication.app.cityCode = area
        val a = open(1)
        TestSupport.waitFor { a.findViewById<View>(R.id.llNoData).visibility == View.VISIBLE }
        assertEquals("暂无最新排行榜单", a.findViewById<TextView>(R.id.tvNoData).text.toString())
        // The list itself is hidden, not merely empty.
        assertEquals(View.GONE, a.findViewById<View>(R.id.rcvList).visibility)
    }
}
