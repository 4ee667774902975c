/*
 * Sends the app's receiver the broadcasts the JPush SDK would send, then checks the stored
 * registration ids, the posted notifications and the EventBus events. Each notification is checked
 * for its channel, title, text and the screen it opens. jpush() builds the intent action from the
 * SDK prefix, scopes it to the app's package, idles the main looper so the receiver runs, and
 * returns only the events from that call. posted() takes the single notification and cancels all
 * of them, so the next check starts empty.
 */
package com.lanbevel.bjser.receiver

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.lanbevel.bjser.activity.MainPublishActivity
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.db.JpushDbBean
import com.lanbevel.bjser.entity.event.EventPush
import com.lanbevel.bjser.entity.event.EventTaskDetail
import com.lanbevel.bjser.ui.msg.MsgActivity
import com.lanbevel.bjser.ui.receiving_order.RushOrderActivity
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The JPush receiver, sent the broadcasts the JPush SDK sends. */
@RunWith(RobolectricTestRunner::class)
class JiPushReceiverTest {
    /**
     * These are getters, so each read goes through the current application instance.
     */
    private val app get() = MyApplication.app
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Lists the notifications currently posted; cancelled ones are gone.
     */
    private val notifications get() = shadowOf(manager).allNotifications

    /** The one notification posted since the last call (the receivers number them by the time in ms). */
    private fun posted(): Notification = notifications.single().also { manager.cancelAll() }

    /**
     * Events is closed after each broadcast, so one call's events never appear in the next call's
     * list.
     */
    private fun jpush(action: String, extras: Map<String, String>): List<Any> = Events().use { events ->
        val intent = Intent("cn.jpush.android.intent.$action").addCategory(app.packageName).setPackage(app.packageName)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        app.sendBroadcast(intent)
        // The broadcast is delivered on the main looper; idling runs the receiver before the
        // events are read.
        shadowOf(Looper.getMainLooper()).idle()
        events.got.toList()
    }

    /**
     * The push JSON travels in the cn.jpush.android.EXTRA extra of a NOTIFICATION_RECEIVED
     * broadcast.
     */
    private fun push(json: String) = jpush("NOTIFICATION_RECEIVED", mapOf("cn.jpush.android.EXTRA" to json))

    /**
     * savedIntent is the Intent that the notification's PendingIntent wraps.
     */
    private fun opens(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent

    @Test
    fun registrationIdIsKeptAndStored() {
        // Both REGISTRATION and CONNECTION set unId, and the later one wins. Each also stores a
        // JpushDbBean row, kept in order.
        jpush("REGISTRATION", mapOf("cn.jpush.android.REGISTRATION_ID" to "reg-1"))
        assertEquals("reg-1", app.unId)
        jpush("CONNECTION", mapOf("cn.jpush.android.REGISTRATION_ID" to "reg-2"))
        assertEquals("reg-2", app.unId)
        assertEquals(listOf("reg-1", "reg-2"), LitePal.where().find(JpushDbBean::class.java).map { it.registrationID })
    }

    @Test
    fun grabOrderPushNotifiesOnTheOrderChannel() {
        // A type 2 push with isGrab true is a grab order.
        val events = push("""{"isDebug":false,"title":"新订单","message":"附近有新任务","type":2,"soundType":0,"isGrab":true,"taskId":42}""")
        val n = posted()
        assertEquals("ORDER_MSG", n.channelId)
        assertEquals("新订单", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("附近有新任务", n.extras.getString(Notification.EXTRA_TEXT))
        val open = opens(n)
        // A grab order opens the rush-order screen with the task id and the isPush flag.
        assertEquals(RushOrderActivity::class.java.name, open.component!!.className)
        assertEquals(42, open.getIntExtra("taskOrderId", 0))
        assertTrue(open.getBooleanExtra("isPush", false))
        // The JPush receiver also posts an EventTaskDetail flagged isUnpadte for a grab order.
        assertTrue((events.single() as EventTaskDetail).isUnpadte)
    }

    @Test
    fun eachTypeHasItsChannelAndScreen() {
        // A type 2 push with isGrab false stays on the order channel but opens the task detail
        // screen.
        push("""{"isDebug":false,"title":"订单","message":"m","type":2,"soundType":1,"isGrab":false,"taskId":7}""")
        posted().let { n ->
            assertEquals("ORDER_MSG", n.channelId)
            assertEquals(TaskDetailActivity::class.java.name, opens(n).component!!.className)
            assertEquals(7, opens(n).getIntExtra("taskOrderId", 0))
        }
        // Type 1 goes to the system channel and the message screen.
        push("""{"isDebug":false,"title":"系统","message":"m","type":1,"soundType":0}""")
        posted().let { n ->
            assertEquals("SYSTEM_MSG", n.channelId)
            assertEquals(MsgActivity::class.java.name, opens(n).component!!.className)
        }
        // Type 5 goes to the other channel and the main publish screen.
        push("""{"isDebug":false,"title":"其他","message":"m","type":5,"soundType":0}""")
        posted().let { n ->
            assertEquals("OTHER_MSG", n.channelId)
            assertEquals(MainPublishActivity::class.java.name, opens(n).component!!.className)
        }
        // A MESSAGE_RECEIVED broadcast with the same JSON also posts a notification.
        jpush("MESSAGE_RECEIVED", mapOf("cn.jpush.android.EXTRA" to """{"isDebug":false,"title":"消息","message":"m","type":1,"soundType":0}"""))
        assertEquals("消息", posted().extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun anOlderOrderNotificationStillOpensItsOwnTask() {
        push("""{"isDebug":false,"title":"订单","message":"m","type":2,"soundType":0,"isGrab":false,"taskId":7}""")
        Thread.sleep(2) // the receiver numbers notifications by the time in ms
        // Both notifications remain, and each keeps its own taskOrderId, so the second one's
        // PendingIntent does not overwrite the first's extras.
        push("""{"isDebug":false,"title":"订单","message":"m","type":2,"soundType":0,"isGrab":false,"taskId":8}""")
        assertEquals(setOf(7, 8), notifications.map { opens(it).getIntExtra("taskOrderId", 0) }.toSet())
    }

    @Test
    fun grabOfferPostsTheAvatarAndDebugPushesAreDropped() {
        // Type 0 posts an EventPush carrying the capitalised AvatarUrl value.
        val events = push("""{"isDebug":false,"title":"t","message":"m","type":0,"soundType":0,"AvatarUrl":"https://image.service.example/a.png"}""")
        assertEquals("https://image.service.example/a.png", (events.single() as EventPush).avatarUrl)
        // A push with isDebug true posts no event.
        assertEquals(emptyList<Any>(), push("""{"isDebug":true,"title":"t","message":"m","type":2,"soundType":0,"isGrab":true,"taskId":1}"""))
        jpush("NOTIFICATION_OPENED", mapOf("cn.jpush.android.EXTRA" to "{}"))
        // Nothing was cleared since the type 0 push, so the type 0 push, the debug push and
        // NOTIFICATION_OPENED all posted no notification.
        assertEquals(0, notifications.size)
    }
}
