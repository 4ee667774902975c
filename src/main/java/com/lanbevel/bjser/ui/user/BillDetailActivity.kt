/*
 * Shows one bill entry, read from the serialized BillBean.ResultBean intent extra "bean", by
 * copying its preformatted text fields into the views. The back button is the only action.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.BillBean
import com.lanbevel.bjser.ext.loadCircle

import kotlinx.android.synthetic.main.activity_bill_detail.*

class BillDetailActivity : BaseActivity() {

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "收支详情"
        // With no extra, bean is null and every text view below gets null text.
        val bean = intent.getSerializableExtra("bean") as BillBean.ResultBean?
        ivPayTypeUrl.loadCircle(bean?.iconUrl)
        tvDesc.text = bean?.formatType
        tvPrice.text = bean?.formatMoney
        tvDate.text = bean?.formatLongTime
        val method = bean?.formatMethod
        tvTaskId.text = bean?.orderNumber
        // A missing bean or payType counts as 0.
        val payType = bean?.payType ?: 0
        tvInfo.text = bean?.formatState
        tvPayType.text = method
        // A positive payType selects the first label, and zero or a negative value selects the
        // second.
        if (payType > 0) {
            tvPayName.text = "转入说明"
        } else {
            tvPayName.text = "付款方式"
        }
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_bill_detail
}
