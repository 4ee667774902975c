package com.lanbevel.bjser.ui1pay

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.ui.publish_order.MyAttentionActivity
import com.lanbevel.bjser.ui.user.SharerInfoActivity
import org.junit.After
import com.lanbevel.bjser.data.pull
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyAttentionActivityTest {
    @After
    fun tearDown() = Tasks.closeAll()

    private fun following() = (Tasks.call("User/GetAttentions") as List<*>).size

    @Test
    fun followedUsersAreListedOpenedAndUnfollowed() {
        TestSupport.signIn()
        val followed = listOf(Tasks.user(), Tasks.user())
        followed.forEach { Tasks.call("User/AttentionUser", mapOf("userId" to Tasks.userId(it))) }
        val a = Tasks.open(MyAttentionActivity::class.java) // as MainPublishActivity opens it
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 2 }
        val first = Tasks.texts(Tasks.laidOut(list).getChildAt(0))
        val who = followed.single { Tasks.nickName(it) in first }
        Tasks.clickRow(list, 0)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(SharerInfoActivity::class.java.name, next.component!!.className)
        assertEquals(Tasks.userId(who), next.getIntExtra("userId", 0))

        Tasks.clickRow(list, 0, R.id.ivAttention)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        assertEquals(1, following())
        Tasks.clickRow(list, 0, R.id.ivAttention)
        TestSupport.waitFor { a.findViewById<View>(R.id.llNoAttention).visibility == View.VISIBLE }
        assertEquals(0, following())
    }

    @Test
    fun noFollowedUsersShowsTheEmptyView() {
        TestSupport.signIn()
        val a = Tasks.open(MyAttentionActivity::class.java)
        TestSupport.waitFor { a.findViewById<View>(R.id.llNoAttention).visibility == View.VISIBLE }
    }

    @Test
    fun aFailedUnfollowClosesTheDialogAndARefreshedListHidesTheEmptyView() {
        TestSupport.signIn()
        val other = Tasks.userId(Tasks.user())
        Tasks.call("User/AttentionUser", mapOf("userId" to other))
        val a = Tasks.open(MyAttentionActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        System.setProperty("bjser.server", "http://127.0.0.1:" + java.net.ServerSocket(0).use { it.localPort })
        try {
            Tasks.clickRow(list, 0, R.id.ivAttention)
            TestSupport.waitFor { !ShadowDialog.getLatestDialog().isShowing }
        } finally {
            TestSupport.startServer()
        }
        Tasks.clickRow(list, 0, R.id.ivAttention)
        val empty = a.findViewById<View>(R.id.llNoAttention)
        TestSupport.waitFor { empty.visibility == View.VISIBLE }
        Tasks.call("User/AttentionUser", mapOf("userId" to other))
        a.findViewById<SmartRefreshLayout>(R.id.refreshLayout).pull(up = false)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        assertEquals(View.GONE, empty.visibility)
    }
}
