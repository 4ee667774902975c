/*
 * Tests the detail screen of one joined skill, opened by abilityId and waited on until its title
 * is filled. For free skill 1 it checks which rows are visible. A local open(row, screen) helper
 * then confirms that each row starts the expected activity with the right extras. For paid skill 4
 * it checks that the payment row appears and passes its fee.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.certificate.UploadHonorActivity
import com.lanbevel.bjser.ui.certificate.VocationalCertificateActivity
import com.lanbevel.bjser.ui.pay.SkillPaymentActivity
import com.lanbevel.bjser.ui.user.RealNameActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceivingAbilityActivityTest {

    private fun open(abilityId: Int): ReceivingAbilityActivity {
        val a = Robolectric.buildActivity(ReceivingAbilityActivity::class.java, Intent().putExtra("abilityId", abilityId)).setup().get()
        // The screen fills asynchronously, so a non-empty title is the sign that the skill data
        // has arrived.
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() }
        return a
    }

    private fun visibility(a: ReceivingAbilityActivity, id: Int) = a.findViewById<View>(id).visibility

    @Test
    fun aFreeSkillShowsNoPaymentAndEachRowOpensItsSetting() {
        TestSupport.signIn()
        // rec is the id Flow.join returns; later rows must pass it as userSkillId and
        // userAbilityId, while other rows pass the ability id 1.
        val rec = Flow.join()
        val a = open(1)
        assertEquals("家电维修", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Skill 1 carries no fee, so the payment row is hidden, unlike ability 4 in the next test.
        assertEquals(View.GONE, visibility(a, R.id.llPayment))
        assertEquals(View.VISIBLE, visibility(a, R.id.llVocationalCertificate))
        // No graded task exists for this skill yet, so the grade shows 0.0.
        assertEquals("0.0", a.findViewById<TextView>(R.id.tvGrade).text.toString())

        // Has the same name as open(abilityId) but takes two parameters: it taps a row, asserts
        // the started class, and returns the intent so extras can be checked.
        fun open(row: Int, screen: Class<*>): Intent {
            a.findViewById<View>(row).performClick()
            return shadowOf(a).nextStartedActivity.also { assertEquals(screen.name, it.component!!.className) }
        }
        assertEquals(1, open(R.id.llSatisfaction, SatisfactionDetailActivity::class.java).getIntExtra("skillId", 0))
        open(R.id.llCredit, RealNameActivity::class.java)
        open(R.id.llProtection, AssuranceDetailActivity::class.java)
        assertEquals(1, open(R.id.llSkillTag, ModifySkillTagActivity::class.java).getIntExtra("skillId", 0))
        assertEquals(1, open(R.id.llHonorCertificate, UploadHonorActivity::class.java).getIntExtra("skillId", 0))
        assertEquals("家电维修", open(R.id.llVocationalCertificate, VocationalCertificateActivity::class.java).getStringExtra("skillName"))
        // llSkillState and llNotice both open SkillStateActivity; they differ by type 2 and type
        // 1, and both pass state true.
        open(R.id.llSkillState, SkillStateActivity::class.java).let {
            assertEquals(2, it.getIntExtra("type", 0))
            assertEquals(true, it.getBooleanExtra("state", false))
            assertEquals(1, it.getIntExtra("abilityId", 0))
        }
        open(R.id.llNotice, SkillStateActivity::class.java).let {
            assertEquals(1, it.getIntExtra("type", 0))
            assertEquals(true, it.getBooleanExtra("state", false))
        }
        open(R.id.llReceivingCity, ReceivingOrderCityActivity::class.java).let {
            assertEquals(rec, it.getIntExtra("userSkillId", 0))
            // The area name passed on is the joined skill's city, 上海.
            assertEquals("上海", it.getStringExtra("areaName"))
        }
        assertEquals(rec, open(R.id.llQrCode, SkillQRCodeActivity::class.java).getIntExtra("userAbilityId", 0))
    }

    @Test
    fun aPaidSkillOffersItsPayment() {
        TestSupport.signIn()
        // Ability 4 is the paid skill in these tests, with a service fee of 30.0.
        Flow.join(abilityId = 4, tags = listOf(41))
        val a = open(4)
        assertEquals(View.VISIBLE, visibility(a, R.id.llPayment))
        a.findViewById<View>(R.id.llPayment).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(SkillPaymentActivity::class.java.name, next.component!!.className)
        assertEquals(30.0, next.getDoubleExtra("serviceFee", 0.0), 0.0)
        assertEquals(4, next.getIntExtra("abilityId", 0))
    }
}
