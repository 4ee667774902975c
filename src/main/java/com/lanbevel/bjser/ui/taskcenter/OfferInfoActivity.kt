/*
 * Shows the quote breakdown for the task passed in the launching intent under "result": the quote
 * lines fill a vertical RecyclerView, and the text views show the total price, expected days and
 * validity. All values are read once in setViews, and any missing value is shown as "--".
 */
package com.lanbevel.bjser.ui.taskcenter

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.receiving_order.OfferDetailAdapter
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import kotlinx.android.synthetic.main.activity_offer_info.*

class OfferInfoActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_offer_info
    }
    private var result: TaskDeatilBean.ResultBean? = null
    private var resultId:Int = 0
    private var abilityTags: List<TaskDeatilBean.ResultBean.AbilityTagsBean>? = null
    private var phoneNumber: String? = null
    override fun setViews(savedInstanceState: Bundle?) {

        // If the extra is absent, result is null and every later field falls back to its default
        // or "--".
        result = intent.getSerializableExtra("result") as TaskDeatilBean.ResultBean?
        tvTitle.text = "报价明细"
        resultId = result?.id?:0
        abilityTags = result?.abilityTags
        val quoteOrderInfo = result?.quoteOrderInfo
        setAdapter(quoteOrderInfo?.quoteDetailList)
        phoneNumber = result?.userPhoneNumber

        val totalPrice = quoteOrderInfo?.totalMoney
        tvTotalPrice.text = "¥"
        // The currency sign is set first and the amount appended, so totalMoney 1500 gives "¥1500"
        // and a null gives "¥--".
        tvTotalPrice.append(totalPrice?.toString() ?: "--")
        val expectedDays = quoteOrderInfo?.expectedDays
        tvPredictTime.text = expectedDays?.toString() ?: "--"
        tvPredictTime.append("天")
        val totalTime = quoteOrderInfo?.validityDays
        val isTimeout = quoteOrderInfo?.isIsExpired?:false
        // The expired flag wins over validityDays: validityDays 7 shows "7天" unless expired, and
        // null shows "--天".
        tvValidTime.text = if (isTimeout) "已超时" else "${totalTime ?: "--"}天"
    }

    // A null list is handed to the adapter unchanged.
    private fun setAdapter(quoteDetailList: List<TaskDeatilBean.ResultBean.QuoteOrderInfoBean.QuoteDetailListBean>?) {
        val adapter = OfferDetailAdapter(ctx,quoteDetailList)
        rvTaskInfo.layoutManager = LinearLayoutManager(ctx)
        rvTaskInfo.adapter = adapter
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.ivBack -> finish()
        }
    }

}
