/*
 * Opens the number-protection page with no sign-in and no server data, and checks its fixed title
 * and that back finishes it.
 */
package com.lanbevel.bjser.ui.user

import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NumberProtectActivityTest {
    @Test
    fun showsThePageAndBackCloses() {
        val a = Robolectric.buildActivity(NumberProtectActivity::class.java).setup().get()
        assertEquals("隐私号码保护", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        a.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(a.isFinishing)
    }
}
