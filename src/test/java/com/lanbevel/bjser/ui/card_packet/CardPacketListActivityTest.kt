/*
 * Exercises the list of card kinds the user can apply for, which pages through a
 * SmartRefreshLayout. A row for a kind the user already holds does nothing when tapped; any other
 * row starts the application screen for a result. A RESULT_OK coming back reloads the list from
 * page one. The third test grows the server's seed data to eleven kinds so that a second page
 * exists, and it removes them in a finally block.
 */
package com.lanbevel.bjser.ui.card_packet

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.entity.user.CardPacketBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CardPacketListActivityTest {
    private fun open(): CardPacketListActivity {
        // Every test needs the list loaded, and open waits until both seeded kinds are shown.
        val a = Robolectric.buildActivity(CardPacketListActivity::class.java).setup().get()
        TestSupport.waitFor { list(a).adapter?.itemCount == 2 }
        return a
    }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.rcvList)
    /**
     * Reads the apply-state label of row i; row() lays the list out on each call, so the view
     * holder exists even after a reload.
     */
    private fun label(a: Activity, i: Int) = AppUserSteps.row(list(a), i).findViewById<TextView>(R.id.tvIsApply).text.toString()

    @Test
    fun aClosedKindOpensItsApplicationAndAnApprovedOneReloads() {
        TestSupport.signIn()
        AppUserSteps.applyCard(1)
        val a = open()
        assertEquals("已开通", label(a, 0))
        assertEquals("申请", label(a, 1))
        AppUserSteps.row(list(a), 0).performClick()
        // Tapping a kind the user holds starts nothing, so the for-result queue stays empty.
        assertNull(shadowOf(a).nextStartedActivityForResult)
        AppUserSteps.row(list(a), 1).performClick()
        val apply = shadowOf(a).nextStartedActivityForResult
        assertEquals(ApplyCardPacketActivity::class.java.name, apply.intent.component!!.className)
        assertEquals(2, (apply.intent.getSerializableExtra("bean") as CardPacketBean.ResultBean).id)
        // Opens the card on the server before the result is delivered, so the reload it triggers
        // already sees kind 2 as held.
        AppUserSteps.applyCard(2)
        // Delivers RESULT_OK as if the application screen had finished, which makes the list
        // reload.
        shadowOf(a).receiveResult(apply.intent, Activity.RESULT_OK, null)
        TestSupport.waitFor { label(a, 1) == "已开通" }
    }

    @Test
    fun askingForMoreWhenAllAreShownSaysThereAreNoMore() {
        TestSupport.signIn()
        val a = open()
        // With only two kinds everything fits on page one, so a pull-up finds nothing further and
        // shows the no-more toast.
        AppUserSteps.pullUp(a.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "没有更多了哦" }
        assertEquals(2, list(a).adapter!!.itemCount)
    }

    @Test
    fun afterAnApprovedApplicationReloadsPageOneThePullUpAsksForPageTwo() {
        TestSupport.signIn()
        // Reaches the stub server's private seed through reflection and edits its card-kind array
        // in place, so the list below is served the added kinds.
        val kinds = (com.lanbevel.bjser.server.StubServer::class.java.getDeclaredField("seed").apply { isAccessible = true }
            .get(TestSupport.server) as com.alibaba.fastjson.JSONObject).getJSONArray("cardKinds")
        // Nine copies of the first kind, with ids 901 to 909, make eleven kinds in all.
        val added = (1..9).map { (kinds.getJSONObject(0).clone() as com.alibaba.fastjson.JSONObject).fluentPut("id", 900 + it) }
        kinds.addAll(added)
        try {
            val a = Robolectric.buildActivity(CardPacketListActivity::class.java).setup().get()
            val refresh = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            // The first page holds ten of the eleven kinds.
            TestSupport.waitFor { list(a).adapter?.itemCount == 10 }
            AppUserSteps.pullUp(refresh)
            // The pull-up fetches page two, whose single kind brings the count to 11.
            TestSupport.waitFor { list(a).adapter!!.itemCount == 11 }
            AppUserSteps.row(list(a), 0).performClick()
            AppUserSteps.applyCard(1)
            // Row 0 was tapped before applyCard, so kind 1 was not yet held and the tap started
            // the application screen; that intent is popped and answered with RESULT_OK.
            shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
            // The reload replaces the list with page one alone, which is 10 rows again.
            TestSupport.waitFor { list(a).adapter!!.itemCount == 10 }
            AppUserSteps.pullUp(refresh)
            // Reaching 11 again shows the reload reset paging, so this pull-up asked for page two
            // again.
            TestSupport.waitFor { list(a).adapter!!.itemCount == 11 }
        } finally {
            // Restores the shared seed even when an assertion fails, so later tests still see two
            // kinds.
            kinds.removeAll(added)
        }
    }
}
