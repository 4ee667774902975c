/*
 * Drives the skill switch screen in the two modes set by the "type" extra: 1 shows the push-notice
 * switch and 2 the skill's open/closed switch. Most tests sign in, join a skill through Flow,
 * toggle a SwitchButton, and then poll the stored skill through Flow.skill until the flag changes,
 * because the result arrives after an asynchronous request. Two more cases are covered. For an
 * unpaid skill, turning it on is refused: a RegretDialog opens and leads to SkillPaymentActivity.
 * For a skill that was never joined, the toggle is refused and the switch flips back after the
 * error toast.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.content.Intent
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.pay.SkillPaymentActivity
import com.lanbevel.bjser.widget.taskpublish.RegretDialog
import com.suke.widget.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SkillStateActivityTest {

    /**
     * Passes the mode, the switch's current state, the ability id and the service fee as extras;
     * the fee defaults to 0.0, and only the unpaid test sets it.
     */
    private fun open(type: Int, state: Boolean, abilityId: Int, fee: Double = 0.0) = Robolectric.buildActivity(SkillStateActivity::class.java,
        Intent().putExtra("type", type).putExtra("state", state).putExtra("abilityId", abilityId).putExtra("serviceFee", fee)).setup().get()

    @Test
    fun thePushSwitchTurnsTheSkillsNoticesOff() {
        TestSupport.signIn()
        Flow.join()
        val a = open(1, true, 1)
        assertEquals("消息推送", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        a.findViewById<SwitchButton>(R.id.sbNotice).toggle()
        // Polls until skill 1's stored isReceivePush is false, which shows that the toggle reached
        // the record and not only the view.
        TestSupport.waitFor { !Flow.skill(1).getBooleanValue("isReceivePush") }
    }

    @Test
    fun theStateSwitchClosesAnOpenSkill() {
        TestSupport.signIn()
        Flow.join()
        val a = open(2, true, 1)
        assertEquals("技能状态", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        a.findViewById<SwitchButton>(R.id.sbPublishSkill).toggle()
        // Passes once the stored isOpen flag is false, showing that the open skill was really
        // closed.
        TestSupport.waitFor { !Flow.skill(1).getBooleanValue("isOpen") }
    }

    @Test
    fun anUnpaidSkillStaysClosedAndOffersThePayment() {
        TestSupport.signIn()
        // Skill 4 is joined with tag 41 but its fee is unpaid, and the screen is given the 30.0
        // fee that the payment screen must receive.
        Flow.join(abilityId = 4, tags = listOf(41))
        val a = open(2, false, 4, 30.0)
        val sb = a.findViewById<SwitchButton>(R.id.sbPublishSkill)
        sb.toggle()
        TestSupport.waitFor { ShadowDialog.getLatestDialog() is RegretDialog }
        // The switch must already be off again when the dialog shows; the refused toggle does not
        // stay checked.
        assertFalse(sb.isChecked)
        val d = ShadowDialog.getLatestDialog() as RegretDialog
        assertEquals("「家教辅导」技能服务费未缴纳", d.tvTitle.text.toString())
        // Confirming the dialog starts the payment screen, which receives the same fee (30.0) and
        // ability id (4) that this screen was opened with.
        d.tvSure.performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(SkillPaymentActivity::class.java.name, next.component!!.className)
        assertEquals(30.0, next.getDoubleExtra("serviceFee", 0.0), 0.0)
        assertEquals(4, next.getIntExtra("abilityId", 0))
        // Nothing was paid, so the stored skill is still closed.
        assertFalse(Flow.skill(4).getBooleanValue("isOpen"))
    }

    @Test
    fun aRefusedPushToggleSwitchesBack() {
        TestSupport.signIn()
        val a = open(1, true, 1) // skill 1 not joined: the server refuses
        val sb = a.findViewById<SwitchButton>(R.id.sbNotice)
        sb.toggle()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "技能不存在" }
        // Waited for separately, because the switch may flip back only after the toast has
        // appeared.
        TestSupport.waitFor { sb.isChecked }
    }
}
