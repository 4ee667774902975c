/*
 * Drives the currency screen under Robolectric against the stub server that TestSupport talks to.
 * Each test signs in, opens the screen with a "bangCoin" extra of 12.0, and checks what the screen
 * shows or starts. The first test puts one coin record into the server's user object before
 * opening, so the list ends with one row and the empty note stays hidden. The second seeds nothing
 * and then re-picks a month. The third sends the recharge screen's result back.
 */
package com.lanbevel.bjser.ui.user

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.ui.pay.CurrencyRechargeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CurrencyActivityTest {
    /**
     * Builds the activity from an explicit intent that carries 12.0 as "bangCoin". setup() runs
     * create, start and resume, so the views exist when get() returns.
     */
    private fun open() = Robolectric.buildActivity(CurrencyActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CurrencyActivity::class.java).putExtra("bangCoin", 12.0)).setup().get()

    @Test
    fun showsTheCoinsAndThisMonthsFlow() {
        val phone = TestSupport.signIn()
        // The record goes straight into the live server user through serverUser, and it must be
        // written before open() so the first load sees it. Its time is now, so it falls in the
        // current month.
        serverUser(phone).put("coins", JSONArray().fluentAdd(JSONObject().fluentPut("description", "充值")
            .fluentPut("formatCoin", "+12").fluentPut("payType", 1).fluentPut("time", System.currentTimeMillis())))
        val a = open()
        // The balance comes from the extra, not the server: the Double 12.0 prints as "12.0",
        // followed by the unit.
        assertEquals("12.0个", a.findViewById<TextView>(R.id.tvcurrency).text.toString())
        val list = a.findViewById<RecyclerView>(R.id.rcvList)
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        // With one row loaded, the empty note must be gone.
        assertEquals(View.GONE, a.findViewById<View>(R.id.llNotData).visibility)
    }

    @Test
    fun noFlowShowsTheEmptyNoteAndAPickedMonthReloads() {
        TestSupport.signIn()
        val a = open()
        val empty = a.findViewById<View>(R.id.llNotData)
        TestSupport.waitFor { empty.visibility == View.VISIBLE }
        // The note is hidden by hand, so the wait below can only pass if the reload after the
        // picked month shows it again.
        empty.visibility = View.GONE
        a.findViewById<View>(R.id.ivCalendar).performClick()
        submitPicker()
        TestSupport.waitFor { empty.visibility == View.VISIBLE }
    }

    @Test
    fun aDoneRechargeClosesTheScreen() {
        TestSupport.signIn()
        val a = open()
        a.findViewById<View>(R.id.tvRecharge).performClick()
        // The recharge screen must be started for a result, with the same 12.0 passed on as
        // "bangCoin".
        val recharge = shadowOf(a).nextStartedActivityForResult
        assertEquals(CurrencyRechargeActivity::class.java.name, recharge.intent.component!!.className)
        assertEquals(12.0, recharge.intent.getDoubleExtra("bangCoin", 0.0), 0.0)
        // RESULT_OK is delivered back through the shadow, and the screen is expected to finish on
        // it.
        shadowOf(a).receiveResult(recharge.intent, Activity.RESULT_OK, null)
        assertEquals(true, a.isFinishing)
    }
}
