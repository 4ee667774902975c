/*
 * Tests the task detail screen for each taskState, as seen by the publisher or the taker.
 * ServerMadeTasks.make(n) creates a task in state n; open signs in as one side and waits for the
 * detail to load; click returns the intent of the next screen started. assertOpens checks that the
 * next screen receives the task id in all three forms: "taskOrderId", "id", and the id inside the
 * "result" bean. The states covered are 1, 2, 3 (including an expired quote), 5, 6, 7 and 8, plus
 * a reload triggered by an EventBus event.
 */
package com.lanbevel.bjser.ui.taskcenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.activity.NavigationActivity
import com.lanbevel.bjser.entity.event.EventTaskDetail
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.ui.PhotoBrowseActivity
import com.lanbevel.bjser.ui.pay.TaskOrderPayActivity
import com.lanbevel.bjser.ui.pay.TaskPayOkActivity
import com.lanbevel.bjser.ui.publish_order.CancelTaskActivity
import com.lanbevel.bjser.ui.publish_order.QuestionnaireActivity
import com.lanbevel.bjser.ui.publish_order.TaskCheckActivity
import com.lanbevel.bjser.ui.receiving_order.OfferActivity
import com.lanbevel.bjser.ui.receiving_order.SubmitCheckActivity
import com.lanbevel.bjser.ui.receiving_order.TaskClearingActivity
import com.lanbevel.bjser.ui.user.ServerMadeTasks
import com.lanbevel.bjser.ui.user.SharerInfoActivity
import com.lanbevel.bjser.ui.user.pastDoubleTap
import com.lanbevel.bjser.ui.user.started
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskDetailActivityTest {
    /**
     * Reassigned by each open call, so a test can reopen the screen as the other side and the
     * helpers then read the new screen.
     */
    private lateinit var a: TaskDetailActivity

    /** The detail of [t] as its publisher or its taker sees it, once loaded. */
    private fun open(t: ServerMadeTasks.Made, asPublisher: Boolean): TaskDetailActivity {
        TestSupport.signIn(if (asPublisher) t.publisherPhone else t.receiverPhone)
        a = Robolectric.buildActivity(TaskDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            TaskDetailActivity::class.java).putExtra("taskOrderId", t.id)).setup().get()
        // A non-null result means the detail request has finished.
        TestSupport.waitFor { a.result != null }
        return a
    }

    private fun view(id: Int) = a.findViewById<View>(id)
    private fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = view(id).isShown // as the user sees it: the view and all it sits in
    /**
     * started(a) returns the intent of the screen started by the click, so use this only for
     * clicks that start a screen.
     */
    private fun click(id: Int): Intent = view(id).performClick().let { started(a) }

    /**
     * Checks the target class and that the task id arrives as both int extras and inside the
     * serialized ResultBean.
     */
    private fun assertOpens(cls: Class<*>, t: ServerMadeTasks.Made, next: Intent) {
        assertEquals(cls.name, next.component!!.className)
        assertEquals(t.id, next.getIntExtra("taskOrderId", 0))
        assertEquals(t.id, next.getIntExtra("id", 0))
        assertEquals(t.id, (next.getSerializableExtra("result") as TaskDeatilBean.ResultBean).id)
    }

    @Test
    fun theTakerQuotesATakenTask() {
        val t = ServerMadeTasks.make(2)
        open(t, asPublisher = false)
        assertEquals("家电维修", text(R.id.tvSkillName))
        assertEquals("修空调", text(R.id.tvDescription))
        // The role label differs by viewer; the publisher sees different text in the next test.
        assertEquals("发单方", text(R.id.tvRole))
        assertEquals("待报价", text(R.id.tvTopTaskState))
        assertEquals("等待共享者报价", text(R.id.tvBottomTaskState))
        assertTrue(!shown(R.id.tvCancel) && !shown(R.id.tvPay))
        assertEquals("报价", text(R.id.tvOffer))
        assertOpens(OfferActivity::class.java, t, click(R.id.tvOffer))
    }

    @Test
    fun thePublisherPaysOrRefusesAQuote() {
        val t = ServerMadeTasks.make(3)
        open(t, asPublisher = true)
        assertEquals("接单方", text(R.id.tvRole))
        assertEquals("¥88.0", text(R.id.tvTotalPrice))
        assertTrue(shown(R.id.tvPay) && shown(R.id.tvCancel) && shown(R.id.llOfferInfo))
        assertOpens(TaskOrderPayActivity::class.java, t, click(R.id.tvPay))
        assertOpens(OfferInfoActivity::class.java, t, click(R.id.tvOfferDetails))
        assertEquals("拒绝报价", text(R.id.tvOffer))
        view(R.id.tvOffer).performClick()
        // Refusing the quote returns the task to state 2, on the screen and on the server, and
        // hides the offer, pay and quote views.
        TestSupport.waitFor { a.taskState == 2 }
        assertTrue(!shown(R.id.tvOffer) && !shown(R.id.tvPay) && !shown(R.id.llOfferInfo))
        assertEquals(2, ServerMadeTasks.record(t).getIntValue("taskState"))
    }

    @Test
    fun anExpiredQuoteIsAskedForAgainInsteadOfPaid() {
        val t = ServerMadeTasks.make(3)
        // Backdating the quote by two days makes it expired before the screen loads, so the button
        // asks for a new quote instead of offering to pay.
        ServerMadeTasks.record(t).getJSONObject("quote").put("time", System.currentTimeMillis() - 2 * 86400000L)
        open(t, asPublisher = true)
        assertEquals("重新报价", text(R.id.tvOffer))
        assertTrue(!shown(R.id.tvPay))
        view(R.id.tvOffer).performClick()
        TestSupport.waitFor { a.taskState == 2 }
        assertEquals(2, ServerMadeTasks.record(t).getIntValue("taskState"))
    }

    @Test
    fun thePublisherCancelsAnOpenTask() {
        val t = ServerMadeTasks.make(1)
        open(t, asPublisher = true)
        assertTrue(shown(R.id.tvCancel) && !shown(R.id.ivMenu) && !shown(R.id.rlBottomTaskState))
        view(R.id.tvCancel).performClick()
        // Cancelling uses a started-for-result screen; when RESULT_OK comes back, the detail
        // screen finishes and passes RESULT_OK on.
        val cancel = shadowOf(a).nextStartedActivityForResult
        assertOpens(CancelTaskActivity::class.java, t, cancel.intent)
        shadowOf(a).receiveResult(cancel.intent, Activity.RESULT_OK, null)
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    @Test
    fun theTakerOfAPaidTaskSubmitsItAndKeepsItsLog() {
        val t = ServerMadeTasks.make(5)
        open(t, asPublisher = false)
        assertEquals("提交验收", text(R.id.tvOffer))
        // The pay time text comes from the stored task's payLog.
        assertEquals("支付时间：" + ServerMadeTasks.record(t).getJSONObject("payLog").getString("payTime"), text(R.id.tvPayTime))
        assertOpens(SubmitCheckActivity::class.java, t, click(R.id.tvOffer))
        assertOpens(TaskTraceActivity::class.java, t, click(R.id.tvTaskLog))
        assertOpens(TaskPayOkActivity::class.java, t, click(R.id.llAlreadyPay))
    }

    @Test
    fun thePublisherChecksASubmittedTaskAndSeesItsPictures() {
        val t = ServerMadeTasks.make(6)
        open(t, asPublisher = true)
        assertEquals("确认验收", text(R.id.tvOffer))
        assertEquals("发起验收：修好了", text(R.id.tvTaskCheckDescription))
        assertTrue(!shown(R.id.tvCompleteTime) && !shown(R.id.tvCancel))
        assertOpens(TaskCheckActivity::class.java, t, click(R.id.tvOffer))
        val grid = a.findViewById<GridView>(R.id.gvTaskCheckImage)
        grid.performItemClick(grid.adapter.getView(0, null, grid), 0, 0)
        val photos = started(a)
        assertEquals(PhotoBrowseActivity::class.java.name, photos.component!!.className)
        // Tapping a check picture opens the browser with the full list of picture URLs.
        assertEquals(listOf("https://image.service.example/User/Track/a.jpg"), photos.getStringArrayListExtra("imageList"))
    }

    @Test
    fun aCheckedTaskOffersItsPublisherTheSurveyAndTheRating() {
        val t = ServerMadeTasks.make(7)
        open(t, asPublisher = true)
        assertTrue(shown(R.id.llQuestionnaire) && shown(R.id.llBottomEvaluate) && !shown(R.id.ivMenu) && !shown(R.id.rlBottomTaskState))
        assertEquals("查看评价", text(R.id.tvEvaluate))
        assertOpens(TaskCheckActivity::class.java, t, click(R.id.tvEvaluate))
        val survey = click(R.id.llQuestionnaire)
        assertEquals(QuestionnaireActivity::class.java.name, survey.component!!.className)
        assertEquals(t.id, survey.getIntExtra("taskOrderId", 0))
        open(t, asPublisher = false)
        // The survey is offered only to the publisher; the taker's screen hides it.
        assertTrue(!shown(R.id.llQuestionnaire))
    }

    @Test
    fun theTakerOfAFinishedTaskOpensItsClearingProgress() {
        val t = ServerMadeTasks.make(7)
        ServerMadeTasks.record(t).put("taskState", 8) // settling: the server's own step
        open(t, asPublisher = false)
        val next = click(R.id.llAlreadyPay)
        assertOpens(TaskClearingActivity::class.java, t, next)
        val clearing = Robolectric.buildActivity(TaskClearingActivity::class.java, next).setup().get()
        assertEquals("结算进度", clearing.findViewById<TextView>(R.id.tvTitle).text.toString())
        // At state 8 the clearing screen colours its in-progress step green, as in
        // TaskClearingActivityTest.
        assertEquals(clearing.getColor(R.color.tag_green), clearing.findViewById<TextView>(R.id.tvIng).currentTextColor)
        open(t, asPublisher = true)
        // For the publisher the same row opens the paid screen instead of the clearing progress.
        assertOpens(TaskPayOkActivity::class.java, t, click(R.id.llAlreadyPay))
    }

    @Test
    fun thePublisherReachesTheTakerTheTagsThePlaceAndShares() {
        val t = ServerMadeTasks.make(2)
        open(t, asPublisher = true)
        val sharer = click(R.id.llSharerInfo)
        assertEquals(SharerInfoActivity::class.java.name, sharer.component!!.className)
        assertEquals(t.receiverId, sharer.getIntExtra("userId", 0))
        assertEquals(1, sharer.getIntExtra("abilityId", 0))
        val tags = click(R.id.llTop)
        assertEquals(TaskDetailTagActivity::class.java.name, tags.component!!.className)
        assertEquals("修空调", (tags.getSerializableExtra("result") as TaskDeatilBean.ResultBean).description)
        val map = click(R.id.llAddress)
        assertEquals(NavigationActivity::class.java.name, map.component!!.className)
        assertEquals("上海市黄浦区", map.getStringExtra("address"))
        assertEquals(31.23, map.getDoubleExtra("latitude", 0.0), 0.0)
        // The phone permission is granted first, so the call icon starts a dial intent with a tel:
        // URI for the taker's phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        assertEquals("tel:" + t.receiverPhone, click(R.id.ivCall).data.toString())
        pastDoubleTap()
        // The menu starts a chooser whose EXTRA_INTENT holds the share text, which must include
        // the task id.
        val share = click(R.id.ivMenu).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(t.id.toString()))
    }

    @Test
    fun aTaskDetailEventReloadsTheScreen() {
        val t = ServerMadeTasks.make(2)
        open(t, asPublisher = false)
        // The server moves the task to state 3 without the screen knowing; posting
        // EventTaskDetail(true) makes the screen reload, and after the reload the offer and pay
        // buttons are hidden.
        ServerMadeTasks.step(t, 3)
        EventBus.getDefault().post(EventTaskDetail(true))
        TestSupport.waitFor { a.taskState == 3 }
        assertTrue(!shown(R.id.tvOffer) && !shown(R.id.tvPay))
    }
}
