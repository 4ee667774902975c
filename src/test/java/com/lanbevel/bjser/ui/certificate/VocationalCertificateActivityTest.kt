/*
 * Checks the screen that shows a skill's vocational certificate. Without a certificate it shows
 * the no-upload panel, and its menu button starts the upload form with the same skill id and name.
 * With a certificate it shows the review state, type, number and pages, and a tapped page opens
 * the photo browser. The screen fills in after the server answers, so each test waits for one
 * panel to appear.
 */
package com.lanbevel.bjser.ui.certificate

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.PhotoBrowseActivity
import com.lanbevel.bjser.ui.card_packet.AppUserSteps
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VocationalCertificateActivityTest {
    private fun open() = Robolectric.buildActivity(VocationalCertificateActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), VocationalCertificateActivity::class.java).putExtra("skillId", 1).putExtra("skillName", "家电维修"))
        .setup().get()

    @Test
    fun withoutACertificateItSaysNoneIsUploadedAndUploadOpensTheForm() {
        TestSupport.signIn()
        AppUserSteps.joinSkill1()
        val a = open()
        // The panel becomes visible only once the server has answered that nothing is saved.
        TestSupport.waitFor { a.findViewById<View>(R.id.rlNoUploadCertificate).visibility == View.VISIBLE }
        assertEquals(View.GONE, a.findViewById<View>(R.id.llCertificate).visibility)
        // Passes the skill id on as "id", the name the upload form reads it by.
        a.findViewById<View>(R.id.tvMenu).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(UploadVocationalActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("id", 0))
        assertEquals("家电维修", next.getStringExtra("skillName"))
    }

    @Test
    fun anUploadedCertificateShowsItsStateAndPages() {
        TestSupport.signIn()
        AppUserSteps.joinSkill1()
        // Saves a certificate with a cover only; the stored path has no leading slash.
        AppUserSteps.call("Certified/UploadUserAbilityCertificateAsync", mapOf("abilityId" to 1, "certificateTypeId" to 1,
            "certificateNumber" to "DG-001", "coverPageImage" to "User/Image/cover.jpg"))
        val a = open()
        TestSupport.waitFor { a.findViewById<View>(R.id.llCertificate).visibility == View.VISIBLE }
        assertEquals("当前认证的职业：家电维修", a.findViewById<TextView>(R.id.tvSkillName).text.toString())
        // A newly uploaded certificate shows as under review.
        assertEquals("审核中", a.findViewById<TextView>(R.id.tvState).text.toString())
        assertEquals("电工证", a.findViewById<TextView>(R.id.tvCertificateType).text.toString())
        assertEquals("DG-001", a.findViewById<TextView>(R.id.tvCertificateNumber).text.toString())
        // No content page was saved, so its image is hidden but still takes up its space.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.ivContent).visibility)
        a.findViewById<View>(R.id.ivCover).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(PhotoBrowseActivity::class.java.name, next.component!!.className)
        // The browser receives the full URL, the image host joined to the stored path.
        assertEquals(listOf("https://image.service.example/User/Image/cover.jpg"), next.getStringArrayListExtra("imageList"))
    }
}
