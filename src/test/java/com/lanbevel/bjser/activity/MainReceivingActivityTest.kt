/*
 * Robolectric tests for MainReceivingActivity, the receiver's home. setUp places the device in a
 * city of its own through the bjser.location property. Tasks are published by another user through
 * TestSupport.post, either before open or while the screen is running. open signs in as a receiver
 * and waits for the user name and the task list. The grab test follows the flow into
 * RushOrderActivity and then reads the task back from the server with TaskRecord.
 */
package com.lanbevel.bjser.activity

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.server.HomeSeed
import com.lanbevel.bjser.server.TaskRecord
import com.lanbevel.bjser.ui.receiving_order.MySkillActivity
import com.lanbevel.bjser.ui.receiving_order.ReceivingOrderActivity
import com.lanbevel.bjser.ui.receiving_order.RushOrderActivity
import com.lanbevel.bjser.ui.receiving_order.TaskOrderStatisticsActivity
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.lanbevel.bjser.ui.user.AwardActivity
import com.lanbevel.bjser.ui.user.BillRecordActivity
import com.lanbevel.bjser.ui.user.CurrencyActivity
import com.lanbevel.bjser.ui.user.EditUserInfoActivity
import com.lanbevel.bjser.ui.user.H5Activity
import com.lanbevel.bjser.ui.user.RedEnvelopeUnfreezeActivity
import com.lanbevel.bjser.ui.user.TotalBillRecordActivity
import com.lanbevel.bjser.utils.SPUtils
import com.lanbevel.bjser.widget.SureOrCancelDialog
import com.lanbevel.bjser.widget.taskpublish.ReceiveRedEnvelopSuccessDialog
import com.lanbevel.bjser.widget.taskpublish.WxRedEnvelopDialog
import kotlinx.android.synthetic.main.activity_main_receiving.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The receiver's home: nearby open tasks, the drawer, the red envelope and the promo popup. */
@RunWith(RobolectricTestRunner::class)
class MainReceivingActivityTest {
    /**
     * Read again on each access, as in the publisher tests.
     */
    private val app get() = MyApplication.app

    @Before
    fun setUp() {
        // A city of its own, so the task list holds only what these tests publish.
        System.setProperty("bjser.location", "43.79,87.62,乌鲁木齐市,天山区,650102,乌鲁木齐市天山区解放路")
        // Only location is granted; no test here needs storage.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun tearDown() {
        // Settles before the property goes, so any work still pending reads this test's location.
        TestSupport.settle()
        System.clearProperty("bjser.location")
    }

    private fun open(): MainReceivingActivity {
        // Signs in with the receiver role, which this screen is built for.
        TestSupport.signIn(role = "ROLE_RECEIVING_ORDER")
        val a = Robolectric.buildActivity(MainReceivingActivity::class.java).setup().get()
        // Waits for both the drawer name and the list; most tests read one of them right away.
        TestSupport.waitFor { a.tvUserName.text.isNotEmpty() && a.rcvList.adapter != null }
        return a
    }

    /**
     * Returns the newest showing dialog of type D, waiting until one appears.
     */
    private inline fun <reified D> shown(): D {
        TestSupport.waitFor { ShadowDialog.getShownDialogs().any { it is D && it.isShowing } }
        return ShadowDialog.getShownDialogs().last { it is D && it.isShowing } as D
    }

    /**
     * Pops started intents in order, or returns null once the queue is empty.
     */
    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

    @Test
    fun startupLocatesAndListsTheOpenTasksNearby() {
        // The task sits at 43.8, 87.6 in area 650102, close to the fix at 43.79, 87.62, so it
        // counts as nearby.
        TestSupport.post("/api/services/app/TaskOrder/PublishingTaskAsync", mapOf("abilityId" to 3,
            "tagAndAttributes" to listOf(mapOf("abilityTagId" to 31)), "description" to "帮忙买早餐",
            "areaCode" to "650102", "latitude" to 43.8, "longitude" to 87.6), otherUser())
        // signIn returns the phone number, which the drawer shows masked.
        val phone = TestSupport.signIn(role = "ROLE_RECEIVING_ORDER")
        val a = Robolectric.buildActivity(MainReceivingActivity::class.java).setup().get()
        TestSupport.waitFor { a.tvUserName.text.isNotEmpty() && a.rcvList.adapter != null }
        assertEquals("天山区", a.tvCity.text.toString())
        assertEquals("650102", app.cityCode)
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), a.tvUserName.text.toString())
        assertEquals("未认证", a.tvIsRealName.text.toString())
        assertEquals(View.GONE, a.tvNoData.visibility)
        // Other tests publish in the same city too, so the list holds at least this task, not
        // exactly one.
        assertTrue(a.rcvList.adapter!!.itemCount >= 1)
    }

    @Test
    fun anOpenTaskIsGrabbedFromTheList() {
        // The publish call returns the new task's id in result.
        val id = TestSupport.post("/api/services/app/TaskOrder/PublishingTaskAsync", mapOf("abilityId" to 3,
            "tagAndAttributes" to listOf(mapOf("abilityTagId" to 31)), "description" to "帮忙取快递",
            "areaCode" to "650102", "latitude" to 43.8, "longitude" to 87.6), otherUser()).getIntValue("result")
        val a = open()
        // Joins skill 3 with tag 31, which the task asks for, before the grab.
        TestSupport.post("/api/services/app/User/JoinAbilityAsync", mapOf("abilityId" to 3, "areaCode" to "650102",
            "tagAndAttributes" to listOf(mapOf("abilityTagId" to 31))), app.token)
        // Measured and laid out so that the row at position 0 has a view holder to click.
        a.rcvList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        a.rcvList.layout(0, 0, 1080, 1920)
        val row = a.rcvList.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.findViewById<View>(R.id.tvTaskState).isEnabled) // "抢单"
        row.performClick()
        val rushIntent = next(a)
        assertEquals(RushOrderActivity::class.java.name, rushIntent.component!!.className)
        assertEquals(id, rushIntent.getIntExtra("taskOrderId", 0))
        // The default passed is true, so this check fails if the extra is missing.
        assertFalse(rushIntent.getBooleanExtra("isPush", true))
        // The captured intent is used to start RushOrderActivity for real, carrying the task id on
        // to the grab.
        val rush = Robolectric.buildActivity(RushOrderActivity::class.java, rushIntent).setup().get()
        TestSupport.waitFor { rush.findViewById<TextView>(R.id.tvSkillName).text.isNotEmpty() }
        rush.findViewById<View>(R.id.tvRushOrder).performClick()
        // The grab is a request, and the rush screen finishes only after the success toast.
        TestSupport.waitFor { rush.isFinishing }
        assertEquals("抢单成功！", ShadowToast.getTextOfLatestToast())
        next(rush).let {
            assertEquals(TaskDetailActivity::class.java.name, it.component!!.className)
            assertEquals(id, it.getIntExtra("taskOrderId", 0))
        }
        val task = TaskRecord.of(TestSupport.server, id)
        // The pair checks both fields at once: this user is now the receiver and the task state is
        // 2.
        assertEquals(app.myUserId to 2, task.getIntValue("receiveUserId") to task.getIntValue("taskState"))
    }

    @Test
    fun returningReloadsTheList() {
        TestSupport.signIn(role = "ROLE_RECEIVING_ORDER")
        // The controller is kept so the test can pause and resume the same activity.
        val controller = Robolectric.buildActivity(MainReceivingActivity::class.java).setup()
        val a = controller.get()
        TestSupport.waitFor { a.rcvList.adapter != null }
        val before = a.rcvList.adapter!!.itemCount
        TestSupport.post("/api/services/app/TaskOrder/PublishingTaskAsync", mapOf("abilityId" to 3,
            "tagAndAttributes" to listOf(mapOf("abilityTagId" to 32)), "description" to "帮忙排队",
            "areaCode" to "650102", "latitude" to 43.8, "longitude" to 87.6), otherUser())
        // Resuming reloads the list, which then holds the task published while the screen was
        // paused.
        controller.pause().resume()
        TestSupport.waitFor { a.rcvList.adapter!!.itemCount == before + 1 }
    }

    @Test
    fun backClosesTheDrawerBeforeLeaving() {
        val a = open()
        a.drawerLayout.openDrawer(Gravity.START, false)
        // Unlike the publisher home, there is no exit toast: once the drawer is closed, the next
        // back press finishes at once.
        a.onBackPressed()
        // The drawer slide is finished by hand, as in the publisher tests: advance the clock, step
        // computeScroll, then idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        a.drawerLayout.computeScroll()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(a.drawerLayout.isDrawerOpen(Gravity.START))
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun noTasksNearbyShowsTheEmptyNote() {
        // Overrides setUp with a city where no test publishes tasks, so the list is empty and the
        // empty note shows.
        System.setProperty("bjser.location", "29.65,91.13,拉萨市,城关区,540102,拉萨市城关区北京中路")
        val a = open()
        assertEquals(0, a.rcvList.adapter!!.itemCount)
        assertEquals(View.VISIBLE, a.tvNoData.visibility)
    }

    @Test
    fun locatedOutsideTheChosenCityOffersToSwitch() {
        // A previously chosen city is set before the screen opens. The screen shows it and uses
        // its code until the user switches.
        app.accessCityName = "北京市"
        app.accessCityCode = "110100"
        app.accessLatitude = "39.9"
        app.accessLongitude = "116.4"
        val a = open()
        assertEquals("北京市", a.tvCity.text.toString())
        assertEquals("110100", app.cityCode)
        val d = shown<SureOrCancelDialog>()
        // The fix lands in 天山区, which is not the chosen city, so the screen offers to switch.
        assertEquals("定位到您在『天山区』，是否切换至该城市进行接单", d.tvContent.text.toString())
        d.tvSure.performClick()
        assertFalse(d.isShowing)
        assertEquals("天山区", a.tvCity.text.toString())
        // Sure switches the district and code and also saves them in SPUtils as the chosen city.
        assertEquals("650102", app.cityCode)
        assertEquals("天山区", SPUtils.getString("accessCityName"))
        assertEquals("650102", SPUtils.getString("accessCityCode"))
    }

    @Test
    fun aFailedFixKeepsTheScreenWorking() {
        System.clearProperty("bjser.location")
        app.accessCityName = "北京市"
        open()
        // Without a fix there is nothing to compare with the chosen city, so no switch offer
        // appears.
        assertTrue(ShadowDialog.getShownDialogs().none { it is SureOrCancelDialog })
    }

    @Test
    fun notificationsOffOfferTheSettings() {
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        val a = open()
        // single fails if a second SureOrCancelDialog was shown, so the notification prompt must
        // be the only one.
        val d = ShadowDialog.getShownDialogs().filterIsInstance<SureOrCancelDialog>().single()
        d.tvCancel.performClick()
        assertFalse(d.isShowing)
        // Cancel dismissed the dialog, so it is shown again to test the sure path on the same
        // instance.
        d.show()
        d.tvSure.performClick()
        next(a).let {
            assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", it.action)
            assertEquals("package:com.lanbevel.bjser", it.dataString)
        }
    }

    @Test
    fun redEnvelopeOpensToItsAmount() {
        val a = open()
        val envelope = shown<WxRedEnvelopDialog>()
        envelope.btnOpen.performClick()
        // The success dialog opens after a delay; advancing 1.5 s lets it appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val success = shown<ReceiveRedEnvelopSuccessDialog>()
        assertFalse(envelope.isShowing)
        // Here the amount takes a ¥ prefix, for example ¥2.5, unlike the 元 suffix on the publisher
        // home.
        assertTrue(success.tvMoney.text.toString().matches(Regex("¥\\d+(\\.\\d+)?")))
        success.ivLookRedEnvelope.performClick()
        assertEquals(RedEnvelopeUnfreezeActivity::class.java.name, next(a).component!!.className)
        assertFalse(success.isShowing)
    }

    @Test
    fun redEnvelopeCloses() {
        open()
        val envelope = shown<WxRedEnvelopDialog>()
        envelope.btnClose.performClick()
        assertFalse(envelope.isShowing)
    }

    @Test
    fun promoPopupOpensItsPage() {
        HomeSeed.activityLink(TestSupport.startServer(), "https://www.service.example/activity")
        try {
            val a = open()
            TestSupport.waitFor { shadowOf(app).latestPopupWindow?.isShowing == true }
            val popup = shadowOf(app).latestPopupWindow
            // This popup's image has the id iv, not the publisher home's imgActivityInfo.
            popup.contentView.findViewById<ImageView>(R.id.iv).performClick()
            assertFalse(popup.isShowing)
            next(a).let {
                assertEquals(H5Activity::class.java.name, it.component!!.className)
                assertEquals("https://www.service.example/activity", it.getStringExtra("url"))
            }
        } finally {
            HomeSeed.activityLink(TestSupport.server, "")
        }
    }

    @Test
    fun drawerOpensTheReceiverScreens() {
        val a = open()
        // Each click pops exactly one intent, in the order mapOf keeps.
        val routes = mapOf(a.ivAvatar to EditUserInfoActivity::class.java, a.tvMySkill to MySkillActivity::class.java,
            a.tvReceivingOrder to ReceivingOrderActivity::class.java, a.tvStatistics to TaskOrderStatisticsActivity::class.java,
            a.tvBill to TotalBillRecordActivity::class.java, a.tvAward to AwardActivity::class.java)
        for ((view, target) in routes) {
            view.performClick()
            assertEquals(target.name, next(a).component!!.className)
        }
        a.tvIncome.performClick()
        next(a).let {
            assertEquals(BillRecordActivity::class.java.name, it.component!!.className)
            // The income entry opens the shared bill screen with a title and with type 1.
            assertEquals("收入账单", it.getStringExtra("title"))
            assertEquals(1, it.getIntExtra("type", 0))
        }
    }

    @Test
    fun currencyOpensWithTheBalance() {
        val a = open()
        a.tvCurrency.performClick()
        // The currency screen opens only after a request answers with the balance. peek waits for
        // the intent without taking it from the queue.
        TestSupport.waitFor { shadowOf(a).peekNextStartedActivity() != null }
        next(a).let {
            assertEquals(CurrencyActivity::class.java.name, it.component!!.className)
            assertTrue(it.hasExtra("bangCoin"))
        }
    }

    @Test
    fun switchingToPublishingAsksFirst() {
        val a = open()
        // Dismisses the startup dialogs so that shown finds only the switch confirmation.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        a.tvSwitch.performClick()
        // Cancelling leaves the role unchanged.
        shown<SureOrCancelDialog>().tvCancel.performClick()
        assertEquals("ROLE_RECEIVING_ORDER", app.role)
        a.tvSwitch.performClick()
        val d = shown<SureOrCancelDialog>()
        assertEquals("切换到发单工作？", d.tvContent.text.toString())
        d.tvSure.performClick()
        // Sure saves the publishing role and opens the publisher home in place of this screen.
        assertEquals("ROLE_PUBLISH_ORDER", SPUtils.getString("role"))
        assertEquals(MainPublishActivity::class.java.name, next(a).component!!.className)
        assertTrue(a.isFinishing)
    }
}
