/*
 * Checks the invite screen for a freshly signed-in user with no invites. The progress text must
 * say 3 more people are needed, and both counters must be zero. The invite button must open a
 * share chooser whose text carries the promotion link with the user's own id.
 */
package com.lanbevel.bjser.ui.user

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InviteActivityTest {
    @Test
    fun showsTheProgressAndSharesTheUsersOwnLink() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        val left = a.findViewById<TextView>(R.id.tvRemainingNumber)
        // This text appears only after the server reply, so it marks the load as done.
        TestSupport.waitFor { left.text.toString() == "差3人领取奖励" }
        assertEquals("0人", a.findViewById<TextView>(R.id.tvAlreadyInviteCount).text.toString())
        assertEquals("0张", a.findViewById<TextView>(R.id.tvAlreadyGetCouponCount).text.toString())
        a.findViewById<View>(R.id.tvInvite).performClick()
        // The chooser wraps the real send intent in EXTRA_INTENT.
        val chooser = started(a)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The test uses contains, not equals, because the share text holds more than the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://www.app.example/promotion?userId=${MyApplication.app.myUserId}"))
    }
}
