/*
 * Robolectric tests for the card-recharge payment screen, opened the way the card detail screen
 * does. The signed-in user applies for card kind 1, and the card's info is fetched and turned into
 * a bean whose recharge rule is passed as an extra. One test moves the tier selection from the
 * first tier to the third and pays, expecting the provider's unpaid toast. The other fakes a
 * WeChat cancel answer. tearDown closes the activities PublisherSteps opened after each test.
 */
package com.lanbevel.bjser.ui.pay

import android.widget.GridView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.user.CardPacketDetailsBean
import com.lanbevel.bjser.entity.user.CardPacketDetailsBean.ResultBean.RechargeRuleBean.RangeBean
import com.lanbevel.bjser.ui.publish_order.PublisherSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CardPacketPayActivityTest {
    @After
    fun tearDown() = PublisherSteps.closeAll()

    /** As CardPacketDetailActivity opens it: the user's card id and its recharge rule. */
    private fun open(): CardPacketPayActivity {
        TestSupport.signIn()
        val cardId = PublisherSteps.call("CardBag/ApplyCard", mapOf("kindId" to 1)) as Int
        // The call's result is written back to JSON text and parsed as the bean type, which turns
        // the untyped result into the class the screen is given.
        val info = JSON.parseObject(JSON.toJSONString(PublisherSteps.call("CardBag/GetUserCardInfo", mapOf("cardId" to cardId))),
            CardPacketDetailsBean.ResultBean::class.java)
        return PublisherSteps.open(CardPacketPayActivity::class.java, "cardId" to cardId, "bean" to info.rechargeRule)
    }

    @Test
    fun aPickedTierIsPaidForAndTheProviderLeavesItUnpaid() {
        val a = open()
        val grid = a.findViewById<GridView>(R.id.gvMoney)
        // Lists the positions whose bean is checked, so a one-element list means a single
        // selection.
        fun checked() = (0 until grid.adapter.count).filter { (grid.adapter.getItem(it) as RangeBean).isChecked }
        assertEquals(listOf(0), checked())
        // Clicks position 2 with id 2. The next assert requires the selection to move there,
        // leaving position 0 unchecked.
        grid.performItemClick(null, 2, 2)
        assertEquals(listOf(2), checked())
        a.findViewById<TextView>(R.id.tvPay).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == PublisherSteps.UNPAID }
        assertFalse(a.isFinishing)
    }

    @Test
    fun weChatsAnswerReachesTheScreen() {
        val a = open()
        // The test sets the flag itself because no payment was started in this test.
        MyApplication.app.cardPacket = true // as the screen marks a WeChat payment it handed on
        // -2 is WeChat's cancel code. The screen must show the cancel toast, stay open and not set
        // RESULT_OK.
        PublisherSteps.weChatAnswers(-2)
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        assertNotEquals(android.app.Activity.RESULT_OK, shadowOf(a).resultCode)
    }
}
