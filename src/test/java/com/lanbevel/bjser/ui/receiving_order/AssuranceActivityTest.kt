/*
 * Tests the screen where a user chooses a deposit level before paying it. Choosing a level from
 * the list updates the star rating and grade text. The go button then starts IntegrityPayActivity
 * with the matching amount. The screen closes only when the payment comes back RESULT_OK.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.hedgehog.ratingbar.RatingBar
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.ui.pay.IntegrityPayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AssuranceActivityTest {

    @Test
    fun aChosenLevelGoesToThePaymentAndAPaymentCloses() {
        // The name shown comes from the application, so it is set before the screen is built.
        MyApplication.app.userName = "小王"
        val a = Robolectric.buildActivity(AssuranceActivity::class.java).setup().get()
        val stars = a.findViewById<RatingBar>(R.id.ratingBar)
        val grade = a.findViewById<TextView>(R.id.tvGrade)
        assertEquals("小王", a.findViewById<TextView>(R.id.tvUserName).text.toString())
        // Before any choice, the screen shows four stars and the grade 很高.
        assertEquals(4f, stars.star, 0f)
        assertEquals("很高", grade.text.toString())

        // Clicking the first deposit row lowers the rating to one star, with the grade 偏低.
        Pick.row(a.findViewById<RecyclerView>(R.id.rcvPrestore), 0).performClick()
        assertEquals(1f, stars.star, 0f)
        assertEquals("偏低", grade.text.toString())
        a.findViewById<View>(R.id.tvGO).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(IntegrityPayActivity::class.java.name, started.intent.component!!.className)
        // The first row's amount, 300, is passed on as the prestore extra.
        assertEquals(300.0, started.intent.getDoubleExtra("prestore", 0.0), 0.0)
        // A cancelled payment leaves the screen open for another try.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertFalse(a.isFinishing)
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(a.isFinishing)
    }
}
