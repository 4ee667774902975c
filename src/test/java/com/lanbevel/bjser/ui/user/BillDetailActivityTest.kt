/*
 * Tests the bill detail screen, which only displays the fields of the BillBean.ResultBean passed
 * as the "bean" extra, with no server call. The label next to the payment method depends on
 * payType: 1 gives "转入说明" and 0 gives "付款方式".
 */
package com.lanbevel.bjser.ui.user

import android.content.Intent
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.user.BillBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BillDetailActivityTest {
    /**
     * Every field is fixed except payType, so the two screens built by the test differ only in the
     * label it picks.
     */
    private fun open(payType: Int) = Robolectric.buildActivity(BillDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), BillDetailActivity::class.java).putExtra("bean", BillBean.ResultBean().apply {
            this.payType = payType
            formatType = "任务收入"; formatMoney = "+88.00"; formatLongTime = "2024-05-01 10:00"
            orderNumber = "T1"; formatState = "交易成功"; formatMethod = "余额"
        })).setup().get()

    @Test
    fun showsTheBillAndLabelsIncomeAsATransferIn() {
        val a = open(1)
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        assertEquals("任务收入", text(R.id.tvDesc))
        assertEquals("+88.00", text(R.id.tvPrice))
        assertEquals("2024-05-01 10:00", text(R.id.tvDate))
        assertEquals("T1", text(R.id.tvTaskId))
        assertEquals("交易成功", text(R.id.tvInfo))
        assertEquals("余额", text(R.id.tvPayType))
        // payType 1 relabels the row as a transfer-in note.
        assertEquals("转入说明", text(R.id.tvPayName))
        // A second screen with payType 0 shows the payment-method label for the same bill.
        assertEquals("付款方式", open(0).findViewById<TextView>(R.id.tvPayName).text.toString())
    }
}
