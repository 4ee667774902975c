/*
 * Opens the survey thank-you page with no extras and checks that its OK button finishes it.
 */
package com.lanbevel.bjser.ui.publish_order

import android.view.View
import com.lanbevel.bjser.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuestionnaireOkActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    @Test
    fun okClosesTheThankYouPage() {
        val a = PublisherSteps.open(QuestionnaireOkActivity::class.java)
        a.findViewById<View>(R.id.tvOK).performClick()
        // isFinishing is true at once, with no wait for an asynchronous step.
        assertTrue(a.isFinishing)
    }
}
