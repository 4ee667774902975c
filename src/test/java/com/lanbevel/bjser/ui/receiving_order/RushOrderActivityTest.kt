/*
 * Tests the grab screen for a published task. open() starts it with taskOrderId and isPush, which
 * is true unless a test passes false, and waits until the skill name shows. The tests follow a
 * successful grab to the detail screen, or from a notification to RushStateActivity. They also
 * cover a taken task and one's own task, which are refused on the screen, and three server
 * refusals shown in a RegretDialog whose button leads to the next step. Finally, they check that
 * the address, pictures and video open their viewers.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.activity.NavigationActivity
import com.lanbevel.bjser.ui.PhotoBrowseActivity
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.lanbevel.bjser.widget.taskpublish.RegretDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RushOrderActivityTest {

    /** The grab screen as a notification opens it, loaded. */
    private fun open(taskId: Int, isPush: Boolean = true): RushOrderActivity {
        // isPush decides where a successful grab leads: with false it goes straight to
        // TaskDetailActivity, with true to RushStateActivity, as the two grab tests show.
        val a = Robolectric.buildActivity(RushOrderActivity::class.java,
            Intent().putExtra("taskOrderId", taskId).putExtra("isPush", isPush)).setup().get()
        // The task loads asynchronously, so the screen counts as loaded once the skill name is
        // filled.
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvSkillName).text.isNotEmpty() }
        return a
    }

    private fun text(a: RushOrderActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheTaskAndGrabsItOpeningItsDetail() {
        val pub = Flow.publisher()
        TestSupport.signIn()
        // Joining skill 1 gives the taker the skill this task needs, so the grab succeeds.
        Flow.join()
        val id = Flow.publish(pub)
        val a = open(id, isPush = false)
        assertEquals("家电维修", text(a, R.id.tvSkillName))
        assertEquals("快来抢单吧~", text(a, R.id.tvOrderState))
        assertEquals("上门服务", text(a, R.id.tvServiceType))
        assertEquals("空调不制冷", text(a, R.id.tvTaskDescribe))
        val tag = a.findViewById<LinearLayout>(R.id.llTag).getChildAt(0)
        assertEquals("空调维修", tag.findViewById<TextView>(R.id.tvTagName).text.toString())
        // The task's tag row shows tag 空调维修 with its chosen attribute 挂机.
        assertEquals("挂机", tag.findViewById<TextView>(R.id.tvAttributeName).text.toString())

        a.findViewById<TextView>(R.id.tvRushOrder).performClick()
        TestSupport.waitFor { a.isFinishing }
        assertEquals("抢单成功！", ShadowToast.getTextOfLatestToast())
        val next = shadowOf(a).nextStartedActivity
        assertEquals(TaskDetailActivity::class.java.name, next.component!!.className)
        assertEquals(id, next.getIntExtra("taskOrderId", 0))
        // After the grab the task is in state 2, the same state a task from Flow.taken is in.
        assertEquals(2, Flow.detail(id).getIntValue("taskState"))
    }

    @Test
    fun aGrabFromANotificationWaitsOnTheResultScreen() {
        // Here the task is published before signIn, and open() keeps isPush true.
        val id = Flow.publish(Flow.publisher())
        TestSupport.signIn()
        Flow.join()
        val a = open(id)
        a.findViewById<TextView>(R.id.tvRushOrder).performClick()
        TestSupport.waitFor { a.isFinishing }
        val next = shadowOf(a).nextStartedActivity
        assertEquals(RushStateActivity::class.java.name, next.component!!.className)
        assertEquals(id, next.getIntExtra("taskOrderId", 0))
    }

    @Test
    fun aTakenTaskCannotBeGrabbedNorOnesOwn() {
        // The new sign-in comes after Flow.taken, so the task belongs to another taker: it reads
        // as gone and the button is disabled.
        val id = Flow.taken()
        TestSupport.signIn()
        val a = open(id)
        assertEquals("任务已被抢走了~", text(a, R.id.tvOrderState))
        assertFalse(a.findViewById<TextView>(R.id.tvRushOrder).isEnabled)

        // With Flow.me() as publisher the task is the signed-in user's own, and the refusal is a
        // toast, not a dialog.
        val own = Flow.publish(Flow.me())
        val b = open(own)
        b.findViewById<TextView>(R.id.tvRushOrder).performClick()
        assertEquals("无法抢自己发布的任务哦", ShadowToast.getTextOfLatestToast())
        assertFalse(b.isFinishing)
    }

    /** Grabs and returns the dialog that explains why the server refused. */
    private fun refused(a: RushOrderActivity): RegretDialog {
        a.findViewById<TextView>(R.id.tvRushOrder).performClick()
        // The refusal comes back from the server asynchronously, so wait until the latest dialog
        // is a RegretDialog.
        TestSupport.waitFor { ShadowDialog.getLatestDialog() is RegretDialog }
        return ShadowDialog.getLatestDialog() as RegretDialog
    }

    @Test
    fun refusalsLeadToJoiningTheSkillFixingTagsOrOpeningTheSkill() {
        val pub = Flow.publisher()
        TestSupport.signIn()
        // 102: not a sharer of the skill
        val a = open(Flow.publish(pub))
        var d = refused(a)
        assertEquals("您还不是「家电维修」共享者", d.tvTitle.text.toString())
        assertEquals("加入共享者", d.tvSure.text.toString())
        d.tvSure.performClick()
        var next = shadowOf(a).nextStartedActivity
        assertEquals(ApplyAddActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("skillId", 0))
        assertEquals("家电维修", next.getStringExtra("skillName"))
        // Taking the dialog's way out starts another screen but leaves the grab screen open.
        assertFalse(a.isFinishing)

        // 103: the skill lacks the task's tag
        Flow.join(tags = listOf(12))
        // Each case uses a new task and a new screen, so each dialog and started intent belongs to
        // its own activity.
        val b = open(Flow.publish(pub))
        d = refused(b)
        assertEquals("技能标签不匹配", d.tvTitle.text.toString())
        d.tvSure.performClick()
        next = shadowOf(b).nextStartedActivity
        assertEquals(ModifySkillTagActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("skillId", 0))

        // 105: a paid skill not yet opened
        Flow.join(abilityId = 4, tags = listOf(41))
        // The task targets ability 4 and tag 41 with no attributes, so only the opening step is
        // missing.
        val c = open(Flow.publish(pub, abilityId = 4, tagId = 41, attributes = emptyList()))
        d = refused(c)
        assertEquals("去开启", d.tvSure.text.toString())
        // This one tap starts two activities; ReceivingAbilityActivity is read second below, so
        // SkillStateActivity was started after it.
        d.tvSure.performClick()
        next = shadowOf(c).nextStartedActivity // the last started first
        assertEquals(SkillStateActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("type", 0))
        assertEquals(4, next.getIntExtra("abilityId", 0))
        assertEquals(30.0, next.getDoubleExtra("serviceFee", 0.0), 0.0)
        next = shadowOf(c).nextStartedActivity
        assertEquals(ReceivingAbilityActivity::class.java.name, next.component!!.className)
        assertEquals(4, next.getIntExtra("abilityId", 0))
    }

    @Test
    fun theAddressOpensNavigationToTheTask() {
        val id = Flow.publish(Flow.publisher())
        TestSupport.signIn()
        val a = open(id)
        // A distance part follows the address, so only the text before it is compared.
        assertTrue(text(a, R.id.tvServiceAddress).startsWith("上海市黄浦区人民大道 | 距您"))
        a.findViewById<android.view.View>(R.id.llAddress).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(NavigationActivity::class.java.name, next.component!!.className)
        // Coordinates are compared to within 1e-9, so the task's stored values must be passed
        // through unchanged.
        assertEquals(31.23, next.getDoubleExtra("latitude", 0.0), 1e-9)
        assertEquals(121.47, next.getDoubleExtra("longitude", 0.0), 1e-9)
        assertEquals("上海市黄浦区人民大道", next.getStringExtra("address"))
    }

    @Test
    fun theTasksPicturesAndVideoOpenTheirViewers() {
        val images = listOf("https://image.service.example/User/Task/1.jpg", "https://image.service.example/User/Task/2.jpg")
        val video = "https://image.service.example/User/Task/v.mp4"
        // Two pictures plus a video with a cover make the llOther section visible.
        val id = Flow.publish(Flow.publisher(), more = mapOf("images" to images, "videoUrl" to video,
            "videoCoverUrl" to "https://image.service.example/User/Task/v.jpg"))
        TestSupport.signIn()
        val a = open(id)
        assertEquals(android.view.View.VISIBLE, a.findViewById<android.view.View>(R.id.llOther).visibility)
        a.findViewById<android.view.View>(R.id.ivImage).performClick()
        var next = shadowOf(a).nextStartedActivity
        assertEquals(PhotoBrowseActivity::class.java.name, next.component!!.className)
        // The viewer receives the whole image list, in the order it was published.
        assertEquals(images, next.getStringArrayListExtra("imageList"))
        a.findViewById<android.view.View>(R.id.ivVideo).performClick()
        next = shadowOf(a).nextStartedActivity
        // The video opens through an ACTION_VIEW intent on its URL rather than through an app
        // screen.
        assertEquals(Intent.ACTION_VIEW, next.action)
        assertEquals(video, next.data.toString())
    }

    @Test
    fun aVideoWithoutCoverShowsBesideThePictures() {
        val video = "https://image.service.example/User/Task/v.mp4"
        // Without videoCoverUrl, the video shows in rlVideo next to the single picture.
        val id = Flow.publish(Flow.publisher(), more = mapOf("images" to listOf("https://image.service.example/User/Task/1.jpg"), "videoUrl" to video))
        TestSupport.signIn()
        val a = open(id)
        assertEquals(android.view.View.VISIBLE, a.findViewById<android.view.View>(R.id.rlVideo).visibility)
        a.findViewById<android.view.View>(R.id.ivVideo).performClick()
        assertEquals(video, shadowOf(a).nextStartedActivity.data.toString())
    }
}
