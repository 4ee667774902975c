/*
 * Shows a receipt for a deposit payment from the orderNumber, paytype and money extras, and closes
 * on the back button.
 */
package com.lanbevel.bjser.ui.pay

import android.os.Bundle
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.utils.DateUtils

import kotlinx.android.synthetic.main.activity_integrity_pay_ok.*

class IntegrityPayOkActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_integrity_pay_ok
    }

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "在线支付"
        val orderNumber = intent.getStringExtra("orderNumber")
        val paytype = intent.getStringExtra("paytype")
        // A missing money extra shows as 0.0, and the value is printed without a currency sign.
        val money = intent.getDoubleExtra("money", 0.0)
        tvPrice.text = money.toString()
        tvOrderId.text = orderNumber
        // The pay time is the date when this screen opens, not a time taken from the payment.
        tvPayTime.text = DateUtils.getCurrentDate()
        tvPayType.text = paytype
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack -> finish()
        }
    }
}
