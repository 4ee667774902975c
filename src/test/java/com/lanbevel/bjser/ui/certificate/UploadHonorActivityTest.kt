/*
 * Checks the honor-certificate screen for skill 1, which shows a grid the user picks photos into.
 * Submitting uploads the picks, saves them for the skill and finishes the screen. The save is
 * refused while the user has not joined the skill, and the picks survive for a second try. When
 * certificates are already saved, the grid shows them read-only and a tap opens the photo browser.
 */
package com.lanbevel.bjser.ui.certificate

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.GridView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.PhotoBrowseActivity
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UploadHonorActivityTest {
    companion object {
        /**
         * Starts the test server once, before any test in this class runs.
         */
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    private fun open(): UploadHonorActivity {
        val a = Robolectric.buildActivity(UploadHonorActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), UploadHonorActivity::class.java).putExtra("skillId", 1)).setup().get()
        // The grid's adapter is set only after the screen has loaded, so open waits for it.
        TestSupport.waitFor { grid(a).adapter != null }
        return a
    }

    private fun grid(a: Activity) = a.findViewById<GridView>(R.id.gvList)
    /**
     * Image paths the server has saved for skill 1, read back after each submit.
     */
    private fun honors() = (AppUserSteps.call("Certified/GetUserHonorCertificate?abilityId=1") as JSONArray).map { (it as JSONObject).getString("imageUrl") }

    @Test
    fun pickedCertificatesAreUploadedAndSaved() {
        TestSupport.signIn()
        AppUserSteps.joinSkill1()
        val a = open()
        // Before any pick the grid holds exactly one item, and that item carries no image path.
        assertEquals(listOf(""), (0 until grid(a).adapter.count).map { grid(a).adapter.getItem(it) })
        TestSupport.pickInto(grid(a), *TestSupport.photos(a, 2))
        // The two picks are added alongside that item, making three.
        assertEquals(3, grid(a).adapter.count)
        a.findViewById<View>(R.id.tvSubmit).performClick()
        TestSupport.waitFor { a.isFinishing }
        val saved = honors()
        assertEquals(2, saved.size)
        // Each saved value is a server image path ending in .jpg, which shows the photos were
        // uploaded before the save.
        saved.forEach { assertTrue(it, it.matches(Regex("/User/Image/.+\\.jpg"))) }
    }

    @Test
    fun aRefusedSaveKeepsThePicksForAnotherSubmit() {
        TestSupport.signIn()
        // The skill is not joined here, so the first submit is refused.
        val a = open()
        TestSupport.pickInto(grid(a), *TestSupport.photos(a, 2))
        a.findViewById<View>(R.id.tvSubmit).performClick()
        // Any toast counts, since only the refusal matters and the screen must stay open.
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(a.isFinishing)
        AppUserSteps.joinSkill1()
        Thread.sleep(2100) // past the double-tap guard, which reads the wall clock
        a.findViewById<View>(R.id.tvSubmit).performClick()
        TestSupport.waitFor { a.isFinishing }
        // The resubmit saved the same two picks, so they were kept after the refusal.
        assertEquals(2, honors().size)
    }

    @Test
    fun nothingPickedIsRefused() {
        TestSupport.signIn()
        AppUserSteps.joinSkill1()
        val a = open()
        a.findViewById<View>(R.id.tvSubmit).performClick()
        // The toast is read with no wait, so the empty form is refused on the spot; honors() then
        // confirms that nothing was saved.
        assertEquals("请至少选择一张荣誉证书照片", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        assertEquals(emptyList<String>(), honors())
    }

    @Test
    fun savedCertificatesAreShownReadOnly() {
        TestSupport.signIn()
        AppUserSteps.joinSkill1()
        // Saves one certificate straight through the server, so the screen opens in its read-only
        // state.
        AppUserSteps.call("Certified/UploadUserHonorCertificate", mapOf("abilityId" to 1,
            "honorCertificateList" to listOf(mapOf("imageUrl" to "/User/Image/h1.jpg", "certificateName" to "/User/Image/h1.jpg"))))
        val a = open()
        // With a certificate saved, the submit button is hidden and the grid lists only the saved
        // path.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvSubmit).visibility)
        assertEquals(listOf("/User/Image/h1.jpg"), (0 until grid(a).adapter.count).map { grid(a).adapter.getItem(it) })
        // Builds the item's view from the adapter so that the grid's item-click listener receives
        // a real view.
        grid(a).performItemClick(grid(a).adapter.getView(0, null, grid(a)), 0, 0)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(PhotoBrowseActivity::class.java.name, next.component!!.className)
        // The browser receives the saved path as its image list.
        assertEquals(listOf("/User/Image/h1.jpg"), next.getStringArrayListExtra("imageList"))
    }
}
