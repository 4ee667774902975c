/*
 * Drives the sharer profile screen against a test server. Each test registers a fresh user as the
 * sharer and may join it to skills 1 and 2, then signs the app in as a different user. The screen
 * is opened either by userId plus abilityId, or by a userAbilityId alone. The profile loads
 * asynchronously, so tests wait for the name field to match the server's nickname before
 * asserting. The order button is expected to start TaskEditActivity with the shown skill's id and
 * name and the sharer's id. The follow button flips between its two labels as the server answers.
 */
package com.lanbevel.bjser.ui.user

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.publish_order.TaskEditActivity
import com.lanbevel.bjser.widget.CustomViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharerInfoActivityTest {
    /**
     * Puts each pair into the intent as an int extra. setup() creates, starts and resumes the
     * activity before the test touches its views.
     */
    private fun open(vararg extras: Pair<String, Int>) = Robolectric.buildActivity(SharerInfoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SharerInfoActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } })
        .setup().get()

    /** A sharer of skills 1 and 2, and the app signed in as someone else. */
    private fun sharer(): Pair<Int, String> {
        val phone = TestSupport.newPhone()
        // The new user's token is used only for the two joins, so the skills belong to the sharer
        // and not to the app's own account.
        val (token, id) = ServerMadeTasks.user(phone)
        ServerMadeTasks.call("User/JoinAbilityAsync", mapOf("abilityId" to 1, "tagAndAttributes" to listOf(mapOf("abilityTagId" to 11))), token)
        ServerMadeTasks.call("User/JoinAbilityAsync", mapOf("abilityId" to 2, "tagAndAttributes" to listOf(mapOf("abilityTagId" to 21))), token)
        // Signing in after the joins makes the app a different user, so the screen shows the
        // sharer as someone else would see it.
        TestSupport.signIn()
        // The nickname is read from the server rather than chosen, so tests compare against
        // whatever the server assigned.
        return id to serverUser(phone).getString("nickName")
    }

    @Test
    fun showsTheSharerOnTheAskedSkillAndOrdersIt() {
        val (id, name) = sharer()
        val a = open("userId" to id, "abilityId" to 2)
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvName).text.toString() == name }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.scrollView).visibility)
        // Asking for ability 2 puts the pager on index 1, the sharer's second listed skill.
        assertEquals(1, a.findViewById<CustomViewPager>(R.id.viewPager).currentItem)
        a.findViewById<View>(R.id.tvCall).performClick()
        val next = started(a)
        assertEquals(TaskEditActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("skillId", 0))
        assertEquals(id, next.getIntExtra("userId", 0))
        assertEquals("家政保洁", next.getStringExtra("skillName"))
        // Turning the pager back to index 0 changes which skill the same button orders, here skill
        // 1.
        a.findViewById<CustomViewPager>(R.id.viewPager).currentItem = 0
        pastDoubleTap()
        // This second click is made only after pastDoubleTap, which keeps it apart from the first
        // click.
        a.findViewById<View>(R.id.tvCall).performClick()
        assertEquals("家电维修", started(a).getStringExtra("skillName"))
    }

    @Test
    fun aScannedCodeOfTheSecondSkillShowsAndOrdersThatSkill() {
        val (id, name) = sharer()
        // Index 1 of the sharer's abilities is skill 2. Its userAbilityId alone is enough to open
        // the screen.
        val userAbilityId = asApp("User/GetUserAbilityInfoForExternal", mapOf("userId" to id)).getJSONObject("result")
            .getJSONArray("abilities").getJSONObject(1).getIntValue("userAbilityId")
        val a = open("userAbilityId" to userAbilityId) // as the home's scan opens it
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvName).text.toString() == name }
        // With only a userAbilityId the pager stays at index 0 while the order still names skill
        // 2, so the page index alone does not decide the skill here.
        assertEquals(0, a.findViewById<CustomViewPager>(R.id.viewPager).currentItem)
        a.findViewById<View>(R.id.tvCall).performClick()
        val next = started(a)
        assertEquals(2 to "家政保洁", next.getIntExtra("skillId", 0) to next.getStringExtra("skillName"))
        assertEquals(id, next.getIntExtra("userId", 0))
    }

    @Test
    fun followTogglesWithTheServersAnswer() {
        val (id, name) = sharer()
        val a = open("userId" to id, "abilityId" to 1)
        val follow = a.findViewById<TextView>(R.id.tvAttention)
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvName).text.toString() == name }
        assertEquals("关注", follow.text.toString())
        follow.performClick()
        // The button stays disabled until the server answers, which blocks repeat taps while the
        // request is pending.
        assertFalse(follow.isEnabled)
        TestSupport.waitFor { follow.text.toString() == "已关注" }
        assertEquals(true, follow.isEnabled)
        // The first entry of the server's attention list must now be the sharer, so the label
        // change followed a real save.
        assertEquals(id, asApp("User/GetAttentions").getJSONArray("result").getJSONObject(0).getIntValue("userId"))
        follow.performClick()
        TestSupport.waitFor { follow.text.toString() == "关注" }
    }

    @Test
    fun aSharerWithoutSkillsStillShows() {
        val phone = TestSupport.newPhone()
        val id = ServerMadeTasks.user(phone).second
        TestSupport.signIn()
        // No abilityId is given and the sharer has no skills. The test only needs the name to load
        // and settling afterwards to raise nothing.
        val a = open("userId" to id)
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvName).text.toString() == serverUser(phone).getString("nickName") }
        TestSupport.settle()
    }
}
