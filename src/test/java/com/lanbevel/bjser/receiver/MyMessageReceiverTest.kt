/*
 * Calls MyMessageReceiver.onMessage directly with a CPushMessage carrying the push JSON as
 * content, and checks the resulting notifications and events. The channels, screens and extras
 * match the JPush receiver's. Unlike the JPush receiver, a grab order here posts no event, and a
 * non-grab order posts EventTaskDetail.
 */
package com.lanbevel.bjser.receiver

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.event.EventPush
import com.lanbevel.bjser.entity.event.EventTaskDetail
import com.lanbevel.bjser.ui.msg.MsgActivity
import com.lanbevel.bjser.ui.receiving_order.RushOrderActivity
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Aliyun push receiver, handed pass-through messages as the push SDK hands them. */
@RunWith(RobolectricTestRunner::class)
class MyMessageReceiverTest {
    private val app get() = MyApplication.app
    /**
     * One receiver instance serves every message in a test.
     */
    private val receiver = MyMessageReceiver()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager).allNotifications

    /** The one notification posted since the last call (the receivers number them by the time in ms). */
    private fun posted(): Notification = notifications.single().also { manager.cancelAll() }

    /**
     * messageId and title are fixed, and only content carries the push. No looper is idled, so the
     * events read must be posted before onMessage returns.
     */
    private fun message(content: String): List<Any> = Events().use { events ->
        receiver.onMessage(app, CPushMessage().apply { messageId = "m1"; title = "push"; this.content = content })
        events.got.toList()
    }

    private fun opens(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent

    @Test
    fun grabOrderMessageNotifiesWithoutRefreshingTheTask() {
        val events = message("""{"isDebug":false,"title":"新订单","message":"附近有新任务","type":2,"soundType":0,"isGrab":true,"taskId":42}""")
        val n = posted()
        assertEquals("ORDER_MSG", n.channelId)
        assertEquals("新订单", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("附近有新任务", n.extras.getString(Notification.EXTRA_TEXT))
        val open = opens(n)
        assertEquals(RushOrderActivity::class.java.name, open.component!!.className)
        assertEquals(42, open.getIntExtra("taskOrderId", 0))
        assertTrue(open.getBooleanExtra("isPush", false))
        // A grab order posts a notification but no EventTaskDetail, unlike in the JPush receiver.
        assertEquals(emptyList<Any>(), events)
    }

    @Test
    fun anOlderOrderNotificationStillOpensItsOwnTask() {
        message("""{"isDebug":false,"title":"订单","message":"m","type":2,"soundType":0,"isGrab":false,"taskId":7}""")
        Thread.sleep(2) // the receiver numbers notifications by the time in ms
        // Each notification keeps its own taskOrderId, as in the JPush receiver.
        message("""{"isDebug":false,"title":"订单","message":"m","type":2,"soundType":0,"isGrab":false,"taskId":8}""")
        assertEquals(setOf(7, 8), notifications.map { opens(it).getIntExtra("taskOrderId", 0) }.toSet())
    }

    @Test
    fun orderAndSystemMessagesAndTheDropped() {
        // A non-grab order posts an EventTaskDetail flagged isUnpadte and opens the task detail
        // screen.
        val order = message("""{"isDebug":false,"title":"订单","message":"m","type":2,"soundType":0,"isGrab":false,"taskId":7}""")
        assertTrue((order.single() as EventTaskDetail).isUnpadte)
        assertEquals(TaskDetailActivity::class.java.name, opens(posted()).component!!.className)
        message("""{"isDebug":false,"title":"系统","message":"m","type":1,"soundType":0}""")
        posted().let { n ->
            assertEquals("SYSTEM_MSG", n.channelId)
            assertEquals(MsgActivity::class.java.name, opens(n).component!!.className)
        }
        // The AvatarUrl value is passed through as given, even when it is not a full address.
        val offer = message("""{"isDebug":false,"title":"t","message":"m","type":0,"soundType":0,"AvatarUrl":"a.png"}""")
        assertEquals("a.png", (offer.single() as EventPush).avatarUrl)
        // A debug message and empty content both return without throwing.
        message("""{"isDebug":true,"title":"调试","message":"m","type":1,"soundType":0}""")
        message("")
        // Notifications were cleared after the system message, so the type 0 message, the debug
        // one and the empty one all posted none.
        assertEquals(0, notifications.size)
    }
}
