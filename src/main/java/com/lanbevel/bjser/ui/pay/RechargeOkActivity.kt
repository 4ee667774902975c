/*
 * Shows a finished recharge: it reads the order number, pay type and amount from the launching
 * Intent, uses the current date as the pay time, and closes when the back icon is tapped.
 */
package com.lanbevel.bjser.ui.pay

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.utils.DateUtils
import com.lanbevel.bjser.widget.CustomImageView

/**
 *  充值成功页面
 */
class RechargeOkActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_ok
    }

    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "在线支付" //标题文案

        val id = intent.getStringExtra("orderNumber")
        val type = intent.getStringExtra("paytype")
        // A missing money extra shows as 0.0, and Double.toString prints 12.5 for 12.5 rather than
        // a fixed two-decimal amount.
        val price = intent.getDoubleExtra("money", 0.0)
        findViewById<TextView>(R.id.tvPrice).text = price.toString()
        findViewById<TextView>(R.id.tvOrderId).text = id
        // The pay time is the moment this screen fills its views, not a time passed in with the
        // payment.
        findViewById<TextView>(R.id.tvPayTime).text = DateUtils.getCurrentDate()
        findViewById<TextView>(R.id.tvPayType).text = type

    }

    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ivBack) {
            // 返回
            finish()
        }
    }
}
