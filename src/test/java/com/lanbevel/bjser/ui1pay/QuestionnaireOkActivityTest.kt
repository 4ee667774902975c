package com.lanbevel.bjser.ui1pay

import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.ui.publish_order.QuestionnaireOkActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuestionnaireOkActivityTest {
    @After
    fun tearDown() = Tasks.closeAll()

    @Test
    fun okClosesTheThankYouPage() {
        val a = Tasks.open(QuestionnaireOkActivity::class.java)
        a.findViewById<View>(R.id.tvOK).performClick()
        assertTrue(a.isFinishing)
    }
}
