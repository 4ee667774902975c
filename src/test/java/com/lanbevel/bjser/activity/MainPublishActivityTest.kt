/*
 * Robolectric tests that drive MainPublishActivity and check its views, dialogs, toasts, started
 * intents and MyApplication fields. setUp fixes the device location through the bjser.location
 * system property, and tearDown clears it. Tests that change server data through HomeSeed put the
 * default back in a finally block, so later tests start from the same state. open signs in, builds
 * the activity and waits for the skill bar and the nearby line. shown, settle and next then read
 * back the dialog, drawer and intent state that the assertions compare. Intents leave the shadow's
 * queue one at a time, so each click is checked before the next one.
 */
package com.lanbevel.bjser.activity

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.server.HomeSeed
import com.lanbevel.bjser.ui.SettingActivity
import com.lanbevel.bjser.ui.card_packet.MyCardPackageActivity
import com.lanbevel.bjser.ui.msg.MsgActivity
import com.lanbevel.bjser.ui.publish_order.FoundActivity
import com.lanbevel.bjser.ui.publish_order.MyAttentionActivity
import com.lanbevel.bjser.ui.publish_order.PublishOrderActivity
import com.lanbevel.bjser.ui.publish_order.SearchActivity
import com.lanbevel.bjser.ui.publish_order.TaskEditActivity
import com.lanbevel.bjser.ui.user.AccountActivity
import com.lanbevel.bjser.ui.user.CopartnerActivity
import com.lanbevel.bjser.ui.user.CreateContactActivity
import com.lanbevel.bjser.ui.user.CreditScoreActivity
import com.lanbevel.bjser.ui.user.EditUserInfoActivity
import com.lanbevel.bjser.ui.user.H5Activity
import com.lanbevel.bjser.ui.user.InviteActivity
import com.lanbevel.bjser.ui.user.RealNameActivity
import com.lanbevel.bjser.ui.user.RedEnvelopeUnfreezeActivity
import com.lanbevel.bjser.ui.user.SharerInfoActivity
import com.lanbevel.bjser.ui.user.UrgentContactActivity
import com.lanbevel.bjser.widget.taskpublish.ReceiveRedEnvelopSuccessDialog
import com.lanbevel.bjser.widget.SureOrCancelDialog
import com.lanbevel.bjser.widget.UpdateDialog
import com.lanbevel.bjser.widget.taskpublish.WxRedEnvelopDialog
import kotlinx.android.synthetic.main.activity_main_publish.*
import me.shaohui.bottomdialog.BottomDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** The publisher's home. */
@RunWith(RobolectricTestRunner::class)
class MainPublishActivityTest {
    /**
     * A getter with no backing field, so each access reads MyApplication.app again rather than a
     * value captured when the test object was built.
     */
    private val app get() = MyApplication.app

    @Before
    fun setUp() {
        // The fields run latitude, longitude, city, district, area code and address. The first
        // test reads 31.23 back as latitude, 黄浦区 as the shown district, 310101 as cityCode and the
        // last field as the address.
        System.setProperty("bjser.location", "31.23,121.47,上海市,黄浦区,310101,上海市黄浦区人民大道")
        // Granting location up front lets startup get a fix without a prompt; the grid test later
        // denies it to get the unanswered case.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        // Runs before the property is cleared, so anything it lets finish still reads this test's
        // location.
        TestSupport.settle()
        System.clearProperty("bjser.location")
    }

    /** Signs a new publisher in and opens the home, waiting for the skill bar and its nearby line. */
    private fun open(signIn: Boolean = true): MainPublishActivity {
        // Pass false when the test has already signed in and used the token to seed data first, as
        // the contact tests do.
        if (signIn) TestSupport.signIn()
        // setup() takes the activity through create, start, postCreate and resume, so its startup
        // requests are already sent when it returns.
        val a = Robolectric.buildActivity(MainPublishActivity::class.java).setup().get()
        // Both the adapter and the "附近有" prefix must be present; most tests read the skill bar or
        // the nearby line right away.
        TestSupport.waitFor { a.rvList.adapter != null && a.tvPeopleNearby.text.startsWith("附近有") }
        return a
    }

    /**
     * The reified D makes the is-check work at run time.
     */
    private inline fun <reified D> shown(): D {
        // Shown dialogs stay in the list after they are dismissed, so the wait is for one of type
        // D that is still showing. The last match is the newest, which matters when a test opens
        // the screen twice.
        TestSupport.waitFor { ShadowDialog.getShownDialogs().any { it is D && it.isShowing } }
        return ShadowDialog.getShownDialogs().last { it is D && it.isShowing } as D
    }

    /** Lets the drawer's slide run out, as the frames drawn meanwhile would. */
    private fun settle(drawer: DrawerLayout) {
        // Moves the main looper's clock on one second so that delayed callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // In a real window the drawer's drag helper is stepped on every draw. Calling
        // computeScroll by hand finishes the slide, and the idle after it runs what that step
        // posted.
        drawer.computeScroll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The app is 2.1.0, the version the server offers by default. */
    private fun <T> withVersion(version: String, force: Boolean, body: () -> T): T {
        // Restarts the server with the offered version and force flag before the body opens the
        // screen.
        HomeSeed.offerVersion(TestSupport.startServer(), version, force)
        try {
            return body()
        } finally {
            // Runs even when the body's assertions fail, so later tests see 2.1.0 offered without
            // force and get no update dialog.
            HomeSeed.offerVersion(TestSupport.server, "2.1.0", false)
        }
    }

    /**
     * Pops the oldest started intent, or null if none is left, so calling it twice reads two
     * launches in order.
     */
    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

    @Test
    fun startupLocatesAndSetsTheDrawerWidth() {
        val a = open()
        assertEquals("黄浦区", a.tvCity.text.toString())
        assertEquals("310101", app.cityCode)
        assertEquals(31.23, app.latitude, 1e-9)
        assertEquals("上海市黄浦区人民大道", app.address)
        val screen = a.resources.displayMetrics.widthPixels
        // The drawer is 70% of the screen width, truncated: a 1080 px screen gives 756.
        assertEquals((screen * 0.7).toInt(), a.llLeft.layoutParams.width)
    }

    @Test
    fun aFailedFixStillLoadsTheUserAndTheSkills() {
        // With no property the fix fails. The city text stays empty while the user info and the
        // four skills still load.
        System.clearProperty("bjser.location")
        val a = open()
        TestSupport.waitFor { a.tvUserName.text.isNotEmpty() }
        assertEquals(4, a.rvList.adapter!!.itemCount)
        assertEquals("", a.tvCity.text.toString())
    }

    @Test
    fun draggingTheMapTakesTheDistrictUnderThePin() {
        val a = open()
        val t = SystemClock.uptimeMillis() // at zoom 18, from the fix about 5 km south-west, to 徐汇区
        // The drag moves 6000 px right and 8000 px up; all three events share the down time t and
        // have meta state 0.
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, 500f, 800f), Triple(MotionEvent.ACTION_MOVE, 6500f, -7200f),
                Triple(MotionEvent.ACTION_UP, 6500f, -7200f)))
            a.bmapView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        // The district changes only after the new centre is looked up, so the test waits rather
        // than asserting at once.
        TestSupport.waitFor { a.tvCity.text.toString() == "徐汇区" }
        assertEquals("310104", app.cityCode)
        assertEquals("上海徐汇区", app.address)
    }

    @Test
    fun versionCheckOffersAnOptionalUpdate() = withVersion("2.2.0", false) {
        val a = open()
        val d = shown<UpdateDialog>()
        assertEquals("发现新版本", d.iv_logo.text.toString())
        assertTrue(d.tvContent.text.toString().contains("修复已知问题"))
        // Sure opens the download link with ACTION_VIEW and closes this optional dialog.
        d.tvSure.performClick()
        val browse = next(a)
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://www.service.example/download/app.apk", browse.dataString)
        assertFalse(d.isShowing)
    }

    @Test
    fun forcedUpdateCannotBeClosedAndTheLatestIsNotOffered() {
        withVersion("2.2.0", true) {
            val a = open()
            val d = shown<UpdateDialog>()
            // A forced dialog has no cancel view, and pressing sure still leaves it showing.
            assertNull(d.tvCancel)
            d.tvSure.performClick()
            assertEquals(Intent.ACTION_VIEW, next(a).action)
            assertTrue(d.isShowing)
        }
        // Counted after withVersion has put back 2.1.0. The second open must add no UpdateDialog,
        // because the app already has the latest version.
        val offered = ShadowDialog.getShownDialogs().count { it is UpdateDialog }
        open()
        assertEquals(offered, ShadowDialog.getShownDialogs().count { it is UpdateDialog })
    }

    @Test
    fun notificationsOffOfferTheSettings() {
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(nm).setNotificationsEnabled(false)
        val a = open()
        val d = shown<SureOrCancelDialog>()
        assertEquals("去设置", d.tvSure.text.toString())
        d.tvSure.performClick()
        // generateSequence stops at the first null, and first skips the other intents started at
        // startup. If no settings intent was started, first throws.
        val settings = generateSequence { shadowOf(a).nextStartedActivity }
            .first { it.action == "android.settings.APPLICATION_DETAILS_SETTINGS" }
        assertEquals("package:com.lanbevel.bjser", settings.dataString)

        // Notifications on but the order channel off: a long toast, then the channel's settings.
        shadowOf(nm).setNotificationsEnabled(true)
        // An existing channel keeps its importance when it is created again, so it is deleted
        // first and recreated with IMPORTANCE_NONE.
        val channel = nm.getNotificationChannel("ORDER_MSG")
        nm.deleteNotificationChannel("ORDER_MSG")
        channel.importance = NotificationManager.IMPORTANCE_NONE
        nm.createNotificationChannel(channel)
        val b = open()
        assertEquals("请打开订单消息开关，否则将收不到订单通知", ShadowToast.getTextOfLatestToast())
        // The channel settings open after a delay that follows the toast; advancing one second
        // lets that callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val channelSettings = generateSequence { shadowOf(b).nextStartedActivity }
            .first { it.action == Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS }
        assertEquals("ORDER_MSG", channelSettings.getStringExtra(Settings.EXTRA_CHANNEL_ID))
    }

    @Test
    fun promoPopupOpensItsPage() {
        // The popup opens a page only when a link is set. The finally block clears the link so
        // that promoPopupWithoutLinkStaysOpen sees the default.
        HomeSeed.activityLink(TestSupport.startServer(), "https://www.service.example/activity")
        try {
            val a = open()
            TestSupport.waitFor { shadowOf(app).latestPopupWindow?.isShowing == true }
            val popup = shadowOf(app).latestPopupWindow
            popup.contentView.findViewById<ImageView>(R.id.imgActivityInfo).performClick()
            // A tap with a link closes the popup and starts H5Activity with the link in the url
            // extra.
            assertFalse(popup.isShowing)
            val h5 = next(a)
            assertEquals(H5Activity::class.java.name, h5.component!!.className)
            assertEquals("https://www.service.example/activity", h5.getStringExtra("url"))
        } finally {
            HomeSeed.activityLink(TestSupport.server, "")
        }
    }

    @Test
    fun promoPopupWithoutLinkStaysOpen() {
        val a = open()
        TestSupport.waitFor { shadowOf(app).latestPopupWindow?.isShowing == true }
        val popup = shadowOf(app).latestPopupWindow
        popup.contentView.findViewById<ImageView>(R.id.imgActivityInfo).performClick()
        // With the link empty, the tap leaves the popup open and starts nothing.
        assertTrue(popup.isShowing)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun userInfoFillsTheDrawer() {
        val phone = TestSupport.signIn()
        val a = open(false)
        TestSupport.waitFor { a.tvUserName.text.isNotEmpty() }
        // The name shows the phone number masked: the first three characters, four stars, then
        // everything from index 7. An 11-digit number shows its first 3 and last 4 digits.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), a.tvUserName.text.toString())
        assertEquals("设置联系人", a.tvSetContact.text.toString())
        assertEquals("前往认证", a.tvIsRealName.text.toString())
        // Asks the server directly, so the nickname is compared with the server's record and not
        // with what the screen shows.
        val server = TestSupport.post("/api/services/app/User/GetUserInfo", emptyMap<String, Any>(), app.token)
        assertEquals(server.getJSONObject("result").getString("nickName"), app.userName)
        // A new account has 600 as its credit score.
        assertEquals(600, app.creditScore)
    }

    @Test
    fun skillBarPicksTheThirdSkillAndATapReloadsTheSharers() {
        val a = open()
        assertEquals(4, a.rvList.adapter!!.itemCount)
        // The default selection shows the nearby count for 跑腿代办, which later tests send as skillId
        // 3.
        assertTrue(a.tvPeopleNearby.text.matches(Regex("附近有\\d+位 跑腿代办 可为您提供服务")))
        // A RecyclerView binds no holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        a.rvList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        a.rvList.layout(0, 0, 1080, 300)
        // Position 0 is 家电维修 with id 1. The tap reloads the nearby line, and the edit screen then
        // receives that id and name.
        a.rvList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestSupport.waitFor { a.tvPeopleNearby.text.contains("家电维修") }
        val edit = run { a.tvTaskEdit.performClick(); next(a) }
        assertEquals(TaskEditActivity::class.java.name, edit.component!!.className)
        assertEquals(1, edit.getIntExtra("skillId", 0))
        assertEquals("家电维修", edit.getStringExtra("skillName"))
    }

    @Test
    fun aNewSharerNearbyShowsAfterRelocatingWithItsMarker() {
        val a = open()
        // Counts the server's positions for skill 3 in area 310101. The map should hold one
        // overlay for each position.
        fun positions() = TestSupport.post("/api/services/app/Ability/GetSharerPosition", mapOf("abilityId" to 3,
            "areaCode" to "310101"), app.token).getJSONObject("result").getJSONArray("position").size
        TestSupport.waitFor { a.map!!.overlays.size == positions() }
        // Pulls the number out of the nearby line; for a line like 附近有5位, before is 5.
        val before = Regex("附近有(\\d+)位").find(a.tvPeopleNearby.text)!!.groupValues[1].toInt()
        val sharer = otherUser()
        // Places the other user about 0.001° north and east of the fix, inside the same area.
        TestSupport.post("/api/services/app/User/GetUserInfo", mapOf("latitude" to 31.231, "longitude" to 121.471), sharer)
        // Joins skill 3 in area 310101 with tag 31, which makes that user one more sharer near the
        // fix.
        TestSupport.post("/api/services/app/User/JoinAbilityAsync", mapOf("abilityId" to 3, "areaCode" to "310101",
            "tagAndAttributes" to listOf(mapOf("abilityTagId" to 31))), sharer)
        // The locate button fixes the position again and reloads the sharers, which raises the
        // count by one and redraws the markers.
        a.ivLocation.performClick()
        TestSupport.waitFor { a.tvPeopleNearby.text.startsWith("附近有${before + 1}位") }
        TestSupport.waitFor { positions().let { it > 0 && a.map!!.overlays.size == it } }
    }

    @Test
    fun moreSkillsGridPicksASkill() {
        val a = open()
        a.ivMore.performClick()
        assertEquals(View.VISIBLE, a.llGrid.visibility)
        assertEquals(4, a.rcvGridList.adapter.count)
        // Index 3 of the four grid items is 家教辅导. Picking it hides the grid and reloads the nearby
        // line for that skill.
        a.rcvGridList.performItemClick(null, 3, 0)
        assertEquals(View.GONE, a.llGrid.visibility)
        TestSupport.waitFor { a.tvPeopleNearby.text.contains("家教辅导") }
        a.ivMore.performClick()
        // Close hides the grid without picking a skill.
        a.ivClose.performClick()
        assertEquals(View.GONE, a.llGrid.visibility)
    }

    @Test
    fun moreSkillsGridOpenedBeforeTheSkillsLoadShowsThemWhenOpenedAgain() {
        TestSupport.signIn()
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION) // asked, not yet answered: no fix, no skills
        val a = Robolectric.buildActivity(MainPublishActivity::class.java).setup().get()
        // The grid is opened and closed while the skill list is still empty.
        a.ivMore.performClick()
        a.ivClose.performClick()
        val ask = shadowOf(a).lastRequestedPermission
        // Answering the request as granted lets the fix and the skill load go ahead.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        TestSupport.waitFor { a.rvList.adapter != null }
        Thread.sleep(2100) // the more button ignores a tap within 2 s of the last
        a.ivMore.performClick()
        // The reopened grid now holds all four skills, not the empty list it had when first
        // opened.
        assertEquals(4, a.rcvGridList.adapter.count)
    }

    @Test
    fun fewerThanThreeSkillsStillFillTheSkillBar() {
        // keepSkills returns the full list, and setSkills puts it back in the finally block for
        // later tests.
        val all = HomeSeed.keepSkills(TestSupport.startServer(), 2)
        try {
            TestSupport.signIn()
            val a = Robolectric.buildActivity(MainPublishActivity::class.java).setup().get()
            TestSupport.waitFor { a.rvList.adapter != null }
            // Two skills give a bar of two items, not the three positions the default picks from.
            assertEquals(2, a.rvList.adapter!!.itemCount)
        } finally {
            TestSupport.settle()
            HomeSeed.setSkills(TestSupport.server, all)
        }
    }

    @Test
    fun redEnvelopeOpensToItsAmount() {
        val a = open()
        val envelope = shown<WxRedEnvelopDialog>()
        envelope.btnOpen.performClick()
        val success = shown<ReceiveRedEnvelopSuccessDialog>()
        assertFalse(envelope.isShowing)
        // The amount has digits, optional decimals and a 元 suffix, for example 1.5元.
        assertTrue(success.tvMoney.text.toString().matches(Regex("\\d+(\\.\\d+)?元")))
        success.ivLookRedEnvelope.performClick()
        // Looking at the envelope opens RedEnvelopeUnfreezeActivity and closes the success dialog.
        assertEquals(RedEnvelopeUnfreezeActivity::class.java.name, next(a).component!!.className)
        assertFalse(success.isShowing)
    }

    @Test
    fun redEnvelopeClosedIsRefusedAndNotOfferedAgain() {
        val a = open()
        val envelope = shown<WxRedEnvelopDialog>()
        envelope.btnClose.performClick()
        assertFalse(envelope.isShowing)
        // Closing reports a refusal, which the server records as freezeRedPacketState -1. The wait
        // lasts until that write is visible.
        TestSupport.waitFor {
            TestSupport.post("/api/services/app/User/GetUserInfo", emptyMap<String, Any>(), app.token)
                .getJSONObject("result").getIntValue("freezeRedPacketState") == -1
        }
        val count = ShadowDialog.getShownDialogs().count { it is WxRedEnvelopDialog }
        // A second home screen is built and kept waiting until its user info has loaded. After a
        // refusal it must not offer the envelope again, so the count stays the same.
        Robolectric.buildActivity(MainPublishActivity::class.java).setup().get().let { b ->
            TestSupport.waitFor { b.tvUserName.text.isNotEmpty() }
        }
        assertEquals(count, ShadowDialog.getShownDialogs().count { it is WxRedEnvelopDialog })
    }

    @Test
    fun safetyCentreWithoutContactsCreatesOne() {
        val a = open()
        // An empty text means the contact check has not answered yet. Clicking before it answers
        // would not show the no-contact path.
        TestSupport.waitFor { a.tvSetContact.text.isNotEmpty() }
        a.llSafety.performClick()
        assertEquals(CreateContactActivity::class.java.name, next(a).component!!.className)
    }

    @Test
    fun safetyCentreWithContactsOpensTheSheet() {
        TestSupport.signIn()
        TestSupport.post("/api/services/app/Contact/CreateNewContact", mapOf("name" to "张三", "phone" to "13800000000"), app.token)
        val a = open(false)
        TestSupport.waitFor { a.tvSetContact.text.toString() == "安全中心" }
        a.llSafety.performClick()
        // The button is disabled while the sheet loads, which stops a second tap from stacking
        // sheets, and is enabled again once the sheet fragment exists.
        assertFalse(a.llSafety.isEnabled)
        TestSupport.waitFor { a.supportFragmentManager.findFragmentByTag("bottom_dialog") != null }
        assertTrue(a.llSafety.isEnabled)
        val sheet = (a.supportFragmentManager.findFragmentByTag("bottom_dialog") as BottomDialog).view!!
        // 已设置 in the sheet shows that the urgent contact created above was found.
        assertEquals("已设置", sheet.findViewById<TextView>(R.id.tvUrgencyContact).text.toString())
        sheet.findViewById<View>(R.id.rlUrgencyContact).performClick()
        assertEquals(UrgentContactActivity::class.java.name, next(a).component!!.className)
    }

    @Test
    fun safetyCentreShareShowsTheShareSheet() {
        TestSupport.signIn()
        TestSupport.post("/api/services/app/Contact/CreateNewContact", mapOf("name" to "张三", "phone" to "13800000000"), app.token)
        val a = open(false)
        TestSupport.waitFor { a.tvSetContact.text.toString() == "安全中心" }
        a.llSafety.performClick()
        TestSupport.waitFor { a.supportFragmentManager.findFragmentByTag("bottom_dialog") != null }
        val safety = a.supportFragmentManager.findFragmentByTag("bottom_dialog") as BottomDialog
        safety.view!!.findViewById<View>(R.id.tvShare).performClick()
        // Fragment transactions commit on the main looper, so it is idled before the fragments are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle()
        // single fails unless exactly one other BottomDialog, the share sheet, was added.
        val share = a.supportFragmentManager.fragments.filterIsInstance<BottomDialog>().single { it !== safety }
        share.view!!.findViewById<View>(R.id.tvClose).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Closing the share sheet leaves no BottomDialog, so the safety sheet is gone as well.
        assertTrue(a.supportFragmentManager.fragments.none { it is BottomDialog })
    }

    @Test
    fun drawerAndTopBarOpenTheirScreens() {
        val a = open()
        // mapOf keeps insertion order, so the clicks and the popped intents line up one to one.
        val routes = mapOf(
            a.ivMessage to MsgActivity::class.java, a.ivAvatar to EditUserInfoActivity::class.java,
            a.tvIsRealName to RealNameActivity::class.java, a.tvWalletCenter to AccountActivity::class.java,
            a.tvTaskCenter to PublishOrderActivity::class.java, a.tvInvite to InviteActivity::class.java,
            a.ivSearch to SearchActivity::class.java, a.ivRedEnvelope to RedEnvelopeUnfreezeActivity::class.java,
            a.tvCopartner to CopartnerActivity::class.java, a.tvAttention to MyAttentionActivity::class.java,
            a.tvCardPackage to MyCardPackageActivity::class.java, a.tvCreditScore to CreditScoreActivity::class.java)
        for ((view, target) in routes) {
            view.performClick()
            assertEquals(target.name, next(a).component!!.className)
        }
        assertTrue(a.tvPeopleNearby.isShown)
        a.tvPeopleNearby.performClick()
        next(a).let {
            assertEquals(FoundActivity::class.java.name, it.component!!.className)
            // 3 is the id of the skill selected by default.
            assertEquals(3, it.getIntExtra("skillId", 0))
        }
        a.ivPerson.performClick()
        // The avatar in the top bar opens the drawer with a slide, which settle then finishes.
        settle(a.drawerLayout)
        assertTrue(a.drawerLayout.isDrawerOpen(Gravity.START))
    }

    @Test
    fun cityPickedFromTheListBecomesTheCity() {
        val a = open()
        a.tvCity.performClick()
        // The city list is started for a result, which receiveResult then answers with a name and
        // an adcode.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(CityListActivity::class.java.name, pick.intent.component!!.className)
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putExtra("city", "北京").putExtra("adcode", "110100"))
        // The picked name shows at once; the area code is then looked up from the city's
        // coordinates.
        assertEquals("北京", a.tvCity.text.toString())
        TestSupport.waitFor { app.cityCode == "110101" } // the area at 北京's coordinates: 东城区
        assertEquals("北京", a.tvCity.text.toString())
    }

    @Test
    fun settingsLogoutReturnsToLogIn() {
        val a = open()
        a.tvSetting.performClick()
        val setting = shadowOf(a).nextStartedActivityForResult
        assertEquals(SettingActivity::class.java.name, setting.intent.component!!.className)
        // RESULT_OK from settings counts as a logout: the screen opens the log-in screen and
        // finishes.
        shadowOf(a).receiveResult(setting.intent, Activity.RESULT_OK, Intent())
        assertEquals(LogInActivity::class.java.name, next(a).component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun customerServiceCalls() {
        // With CALL_PHONE granted the tap places the call directly with ACTION_CALL, not a dialer.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val a = open()
        a.tvService.performClick()
        val call = next(a)
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:4000000000", call.dataString)
    }

    @Test
    fun qrScanOpensTheSharerOrRefusesAForeignCode() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val a = open()
        a.ivQRCode.performClick()
        val scan = shadowOf(a).nextStartedActivityForResult
        assertEquals(QrCodeScanActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra("codeResult", "https://www.service.example/qrcode/123"))
        next(a).let {
            assertEquals(SharerInfoActivity::class.java.name, it.component!!.className)
            // The number after the service's qrcode path becomes userAbilityId, so that link gives
            // 123.
            assertEquals(123, it.getIntExtra("userAbilityId", 0))
        }
        // Empties the queue so that the null check below sees only what the second scan started.
        shadowOf(a).clearNextStartedActivities()
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("codeResult", "https://elsewhere.example/x"))
        assertEquals("请使用正确的二维码", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun switchingRoleSavesItAndOpensTheReceiverHome() {
        val a = open()
        a.tvSwitch.performClick()
        // No confirmation is asked on this side. The role is written to both the application and
        // SPUtils before the receiver home opens.
        assertEquals("ROLE_RECEIVING_ORDER", app.role)
        assertEquals("ROLE_RECEIVING_ORDER", com.lanbevel.bjser.utils.SPUtils.getString("role"))
        assertEquals(MainReceivingActivity::class.java.name, next(a).component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun backClosesTheDrawerThenExitsOnASecondPress() {
        val a = open()
        a.drawerLayout.openDrawer(Gravity.START, false)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // With the drawer open, the first back press only starts closing it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        settle(a.drawerLayout)
        assertFalse(a.drawerLayout.isDrawerOpen(Gravity.START))
        assertFalse(a.isFinishing)
        // The second press shows the exit toast. The third arrives with the clock unchanged, so it
        // counts as the repeat and finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次返回键，退出" + a.getString(R.string.app_name), ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(a.isFinishing)
    }
}
