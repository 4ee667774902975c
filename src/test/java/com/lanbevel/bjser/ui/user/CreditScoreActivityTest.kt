/*
 * Tests the credit score screen: the score and grade from MyApplication.app.creditScore, the list
 * of score changes loaded from the server, and the real-name row shown only to uncertified users.
 * The score, grade and real-name row are read when the activity is created, so each case builds a
 * new activity after changing the app state. The change list pages by 20 and is driven with pull
 * gestures on its refresh layout, including a pull that fails because the server address points at
 * a closed port.
 */
package com.lanbevel.bjser.ui.user

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.utils.DateUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreditScoreActivityTest {
    @Test
    fun showsTheScoreAndTheChangesAndLeadsAnUncertifiedUserToVerification() {
        TestSupport.signIn()
        // Set before building so the score and grade are computed from 600.
        MyApplication.app.creditScore = 600
        val a = Robolectric.buildActivity(CreditScoreActivity::class.java).setup().get()
        assertEquals("600", a.findViewById<TextView>(R.id.tvTotalScope).text.toString())
        // The evaluation date is today's date, not a stored one.
        assertEquals("评估时间" + DateUtils.getCurrentDate("yyyy-MM-dd"), a.findViewById<TextView>(R.id.tvEvaluationTime).text.toString())
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        // A fresh user already has one credit change on the server.
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        val rlRealName = a.findViewById<View>(R.id.rlRealName)
        assertEquals(View.VISIBLE, rlRealName.visibility)
        rlRealName.performClick()
        assertEquals(RealNameActivity::class.java.name, startedClass(a))
        // The flag is read only at creation, so a new activity is built to see the real-name row
        // hidden.
        MyApplication.app.isCertified = true
        assertEquals(View.GONE, Robolectric.buildActivity(CreditScoreActivity::class.java).setup().get()
            .findViewById<View>(R.id.rlRealName).visibility)
    }

    /** The screen over 21 credit changes, its first page of 20 shown. */
    private fun firstPageOfTwentyOne(): RecyclerView {
        val phone = TestSupport.signIn()
        val credits = serverUser(phone).getJSONArray("credits")
        // 20 changes join the one a new user already has, making 21, so the first page shows 20
        // and leaves one.
        repeat(20) { credits.add(com.alibaba.fastjson.JSONObject().fluentPut("changeScore", 1).fluentPut("describe", "完成任务")) }
        val list = Robolectric.buildActivity(CreditScoreActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 20 }
        return list
    }

    @Test
    fun pullingUpLoadsMoreChangesAndDownStartsAgain() {
        val list = firstPageOfTwentyOne()
        val refresh = list.rootView.findViewById<View>(R.id.refreshLayout)
        pull(refresh, -600f)
        TestSupport.waitFor { list.adapter?.itemCount == 21 }
        pull(refresh, -600f)
        TestSupport.waitFor { toast() == "没有更多了哦" }
        // A pull down reloads from the first page, so the count drops back to 20.
        pull(refresh, 600f)
        TestSupport.waitFor { list.adapter?.itemCount == 20 }
    }

    @Test
    fun gradesGoByScoreRangesWithTheBoundaryInTheLowerOne() {
        // 350 still grades as 无信用 and 351 as 较差, so each boundary score belongs to the lower
        // range.
        val grades = mapOf(350 to "无信用", 351 to "较差", 550 to "较差", 600 to "中等", 650 to "良好", 700 to "优秀", 701 to "极好")
        TestSupport.signIn()
        grades.forEach { (score, grade) ->
            MyApplication.app.creditScore = score
            val a = Robolectric.buildActivity(CreditScoreActivity::class.java).setup().get()
            // The score is included in the failure message so a wrong grade names its score.
            assertEquals("score $score", grade, a.findViewById<TextView>(R.id.tvGrade).text.toString())
        }
    }

    @Test
    fun aFailedPullUpEndsAndTheNextOneAsksForThatPageAgain() {
        val list = firstPageOfTwentyOne()
        val refresh = list.rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // ServerSocket(0) binds a free port and use closes it straight away, so the address points
        // at a port with nothing listening and the pull-up request fails.
        System.setProperty("bjser.server", "http://127.0.0.1:" + java.net.ServerSocket(0).use { it.localPort })
        try {
            pull(refresh, -600f)
            // Waits until the refresh layout ends its failed load.
            TestSupport.waitFor { !refresh.isLoading }
        } finally {
            // Restarts the test server even if the wait throws, so later tests can reach it.
            TestSupport.startServer()
        }
        pull(refresh, -600f)
        // Reaching 21 shows the page that failed is asked for again rather than skipped.
        TestSupport.waitFor { list.adapter?.itemCount == 21 }
    }
}
