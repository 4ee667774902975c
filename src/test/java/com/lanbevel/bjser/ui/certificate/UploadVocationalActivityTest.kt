/*
 * Checks the form that uploads a skill's vocational certificate. A type is picked from a dialog, a
 * number is typed in and a cover photo is picked and uploaded; submitting then saves all three on
 * the server. The screen shows a dialog while it loads and while it uploads, and steps wait for
 * that dialog to close. Missing fields are refused one at a time, in a fixed order.
 */
package com.lanbevel.bjser.ui.certificate

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.card_packet.AppUserSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UploadVocationalActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    private fun open(): UploadVocationalActivity {
        val a = Robolectric.buildActivity(UploadVocationalActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), UploadVocationalActivity::class.java).putExtra("id", 1).putExtra("skillName", "家电维修"))
            .setup().get()
        // The screen opens with a dialog showing; the form is ready once that dialog has closed.
        TestSupport.waitFor { !ShadowDialog.getLatestDialog().isShowing }
        return a
    }

    /** Opens the type picker and confirms its first entry. */
    private fun pickFirstType(a: Activity) {
        // Opens the type picker dialog; its confirm button is then found by its label text and
        // clicked, keeping the entry shown first.
        a.findViewById<View>(R.id.tvCertificateType).performClick()
        AppUserSteps.clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
    }

    private fun submit(a: Activity) = a.findViewById<View>(R.id.tvSubmit).performClick()

    @Test
    fun submitSendsTheCertificateWithTheUploadedCover() {
        TestSupport.signIn()
        AppUserSteps.joinSkill1()
        val a = open()
        pickFirstType(a)
        // The first entry of the type list loaded from the server.
        assertEquals("电工证", a.findViewById<TextView>(R.id.tvCertificateType).text.toString())
        a.findViewById<EditText>(R.id.etCertificateNumber).setText("DG-002")
        // Grants both permissions before the tap, so the cover tap goes on to the photo pick
        // answered next.
        shadowOf(a.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        a.findViewById<View>(R.id.ivCover).performClick()
        // Answers the pick with one test photo.
        TestSupport.answerPick(a, *TestSupport.photos(a, 1))
        // Once a cover is chosen, the hint over it is hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv1).visibility)
        // The cover upload shows a dialog; submitting before it closes would send no cover path.
        TestSupport.waitFor { !ShadowDialog.getLatestDialog().isShowing }
        submit(a)
        TestSupport.waitFor { a.isFinishing }
        val saved = AppUserSteps.call("Certified/GetUserAbilityCertificate?abilityId=1") as JSONObject
        assertEquals("电工证", saved.getString("certificateName"))
        assertEquals("DG-002", saved.getString("certificateNumber"))
        assertTrue(saved.getString("coverPageImage"), saved.getString("coverPageImage").matches(Regex("/User/Image/.+\\.jpg")))
        // No content page was picked, so it is saved empty.
        assertEquals("", saved.getString("contentPageImage"))
    }

    @Test
    fun typeNumberAndAPageAreRequiredInThatOrder() {
        TestSupport.signIn()
        AppUserSteps.joinSkill1()
        // one form per attempt: the screen ignores a second tap within two seconds
        val noType = open()
        noType.findViewById<EditText>(R.id.etCertificateNumber).setText("DG-003")
        submit(noType)
        // The type is checked first: it is refused even though a number is filled in.
        assertEquals("请选择证书类型", ShadowToast.getTextOfLatestToast())
        val noNumber = open()
        pickFirstType(noNumber)
        submit(noNumber)
        // With a type but no number, the number is what is refused next.
        assertEquals("请输入证书编号", ShadowToast.getTextOfLatestToast())
        val noPage = open()
        pickFirstType(noPage)
        noPage.findViewById<EditText>(R.id.etCertificateNumber).setText("DG-003")
        submit(noPage)
        // With type and number set but no photo, the page is refused last, and the screen stays
        // open.
        assertEquals("请选择任意一张证书照片", ShadowToast.getTextOfLatestToast())
        assertFalse(noPage.isFinishing)
    }
}
