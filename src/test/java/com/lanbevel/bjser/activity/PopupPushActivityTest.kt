/*
 * Tests PopupPushActivity when it is built with the push JSON in the "summary" extra. opened()
 * drains every started intent from the shadow and reverses them into start order. The tests check
 * which role home opens and which task screen follows it, or that nothing opens. The role set on
 * MyApplication.app before each tap chooses the home.
 */
package com.lanbevel.bjser.activity

import android.app.Activity
import android.content.Intent
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.ui.receiving_order.RushOrderActivity
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.lanbevel.bjser.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The auxiliary push channel's tapped notification: the summary is the push's JSON. */
@RunWith(RobolectricTestRunner::class)
class PopupPushActivityTest {
    /**
     * Only create() is run; the assertions show the routing and finishing are already done by
     * then.
     */
    private fun tap(summary: String): Activity =
        Robolectric.buildActivity(PopupPushActivity::class.java,
            Intent().putExtra("title", "新订单").putExtra("summary", summary)).create().get()

    /** The screens it opened, first to last. */
    private fun opened(a: Activity): List<Intent> =
        generateSequence { shadowOf(a).nextStartedActivity }.toList().reversed()

    @Test
    fun grabOrderOpensTheRoleHomeThenTheGrabScreen() {
        // The receiving role sends a grab push to MainReceivingActivity, then to
        // RushOrderActivity.
        MyApplication.app.role = "ROLE_RECEIVING_ORDER"
        val a = tap("""{"isDebug":false,"type":2,"isGrab":true,"taskId":42}""")
        val screens = opened(a)
        assertEquals(listOf(MainReceivingActivity::class.java.name, RushOrderActivity::class.java.name),
            screens.map { it.component!!.className })
        // The JSON taskId becomes the "taskOrderId" extra, and "isPush" marks where the screen was
        // opened from.
        assertEquals(42, screens[1].getIntExtra("taskOrderId", 0))
        assertTrue(screens[1].getBooleanExtra("isPush", false))
        assertTrue(a.isFinishing)
    }

    @Test
    fun orderPushForAnUnknownRoleBecomesAPublisher() {
        // With no role, the screen falls back to the publisher home and saves that role in
        // SPUtils.
        MyApplication.app.role = null
        val a = tap("""{"isDebug":false,"type":2,"isGrab":false,"taskId":7}""")
        val screens = opened(a)
        assertEquals(listOf(MainPublishActivity::class.java.name, TaskDetailActivity::class.java.name),
            screens.map { it.component!!.className })
        assertEquals(7, screens[1].getIntExtra("taskOrderId", 0))
        assertEquals("ROLE_PUBLISH_ORDER", SPUtils.getString("role"))
    }

    @Test
    fun debugAndBrokenPushesOpenNothing() {
        MyApplication.app.role = "ROLE_PUBLISH_ORDER"
        // Both a debug push and text that is not JSON open nothing, yet the screen still finishes.
        for (summary in listOf("""{"isDebug":true,"type":2,"isGrab":true,"taskId":1}""", "not json")) {
            val a = tap(summary)
            assertEquals(emptyList<Intent>(), opened(a))
            assertTrue(a.isFinishing)
        }
        // A type 1 push with no taskId opens only the home.
        val system = tap("""{"isDebug":false,"type":1}""")
        assertEquals(listOf(MainPublishActivity::class.java.name), opened(system).map { it.component!!.className })
    }
}
