/*
 * Robolectric tests for the task-payment receipt screen, opened with only an order id and left to
 * fill in the rest; open waits until the order number appears. The publisher of a paid order
 * (state 5) sees five things: the success text, the amount with two decimals, the pay type, the
 * order number and the service name. Tapping back finishes the screen. The taker of the same order
 * sees the customer-paid text instead.
 */
package com.lanbevel.bjser.ui.pay

import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.ui.publish_order.PublisherSteps
import com.lanbevel.bjser.ui.publish_order.PublisherSteps.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskPayOkActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    private fun open(id: Int): TaskPayOkActivity {
        val a = PublisherSteps.open(TaskPayOkActivity::class.java, "id" to id)
        TestSupport.waitFor { a.findViewById<TextView>(R.id.tvOrderId).text.isNotEmpty() }
        return a
    }

    @Test
    fun thePublisherSeesTheReceiptOfAPaidOrder() {
        val (id, _) = PublisherSteps.task(5, 100.0)
        val a = open(id)
        assertEquals("您已支付成功", a.findViewById<TextView>(R.id.tvUserType).text.toString())
        // Shown with two decimals, unlike the one-decimal amounts on the payment screens.
        assertEquals("¥100.00", a.findViewById<TextView>(R.id.tvPrice).text.toString())
        assertEquals("支付宝", a.findViewById<TextView>(R.id.tvPayType).text.toString())
        assertEquals(PublisherSteps.detail(id).orderNumber, a.findViewById<TextView>(R.id.tvOrderId).text.toString())
        assertTrue(a.texts().contains("日常保洁"))
        a.findViewById<TextView>(R.id.tvBack).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun theTakerIsToldTheCustomerPaid() {
        val (id, taker) = PublisherSteps.task(5)
        // Switches the app's identity to the taker, setting both token and user id, because the
        // screen's wording differs for the taker.
        MyApplication.app.token = taker
        MyApplication.app.myUserId = PublisherSteps.userId(taker)
        val a = open(id)
        assertEquals("客户已支付成功", a.findViewById<TextView>(R.id.tvUserType).text.toString())
    }
}
