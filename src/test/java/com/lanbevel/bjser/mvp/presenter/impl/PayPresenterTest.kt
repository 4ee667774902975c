/*
 * Drives PayPresenterImpl with a recording IPayView for the signed-in account. It checks that two
 * prepay requests the server refuses each come back through payError with the server's message, in
 * order.
 */
package com.lanbevel.bjser.mvp.presenter.impl

import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.mvp.view.IPayView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** mvp/: a prepay call the server refuses comes back to the payment screen as payError(message). */
@RunWith(RobolectricTestRunner::class)
class PayPresenterTest {
    @Test
    fun aRefusedPrepayReachesPayErrorWithTheServersMessage() {
        TestSupport.signIn()
        // Each callback adds a prefixed line, so the assertion checks both which callback ran and
        // what it received.
        val answers = mutableListOf<String>()
        val presenter = PayPresenterImpl(object : IPayView {
            override fun payError(errorMsg: String) { answers += "error: $errorMsg" }
            override fun wxPaySuccess(data: String) { answers += "wx: $data" }
            override fun aliPaySuccess(data: String) { answers += "ali: $data" }
        })
        // Waiting for the first answer before sending the second fixes the order in which the
        // answers arrive.
        presenter.wxPay(Any(), "https://api.shop.example/api/WxPay/PrepayCoinRechargeOrderJson",
            mapOf("payMoney" to "10.0", "coinCount" to "100"))
        TestSupport.waitFor { answers.size == 1 }
        // A zero amount is refused with a different message than the first request.
        presenter.aliPay(Any(), "https://api.shop.example/api/AliPay/PrepayCoinRechargeOrder",
            mapOf("payMoney" to "0", "coinCount" to "0"))
        TestSupport.waitFor { answers.size == 2 }
        assertEquals(listOf("error: 支付未完成：支付服务未接入", "error: 支付金额不正确"), answers)
    }
}
