/*
 * Lets the user build a price quote for a task passed in through the intent and post it to the
 * server. setViews reads the task, fills a tag strip from its ability tags and seeds the line-item
 * list. setListeners routes taps to onClick, which adds rows, opens the day pickers or switches
 * the quote mode. offerList is shared with OfferInfoAdapter, so rows are changed in that list and
 * then redrawn with notifyDataSetChanged. On submit, offerType decides whether the itemized rows
 * or the single service-fee field become the quote details.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.receiving_order.OfferInfoAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.BaseDataBean
import com.lanbevel.bjser.entity.taskcenter.OfferParamsBean
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.entity.user.OfferInfoBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.SoftKeyboardUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomImageView
import com.lanbevel.bjser.widget.CustomRecycle
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

@Suppress("DEPRECATION", "UNNECESSARY_NOT_NULL_ASSERTION")
class OfferActivity : BaseActivity() {
    /**
     * Backing list handed to OfferInfoAdapter. Rows are added or removed here in place and the
     * adapter is refreshed afterwards, and submitOffer reads the same list.
     */
    private var offerList: MutableList<OfferInfoBean>? = null
    private var offerAdapter: OfferInfoAdapter? = null
    private var taskOrderId = 0
    /**
     * Quote mode: 1 sends one service-fee entry from etServiceMoney and 2 sends the itemized rows.
     * The two switch buttons in onClick set it.
     */
    private var offerType: Int = 1
    private var result: TaskDeatilBean.ResultBean? = null
    private var abilityTags: MutableList<TaskDeatilBean.ResultBean.AbilityTagsBean>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_offer
    }

    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "报价明细"

        // Task passed by the caller under the "result" key. When it is absent, taskOrderId falls
        // back to 0 and the tag and quote sections start empty.
        result = intent.getSerializableExtra("result") as TaskDeatilBean.ResultBean?
        taskOrderId = result?.id ?: 0
        abilityTags = result?.abilityTags
        val tagLayout = findViewById<TagFlowLayout>(R.id.tagLayout)
        tagLayout.adapter = object : TagAdapter<TaskDeatilBean.ResultBean.AbilityTagsBean>(
            abilityTags,
        ) {
            // Each tag is rendered by inflating item_offer_tag_list as a TextView and showing the
            // tag's name.
            override fun getView(
                fl: FlowLayout?,
                position: Int,
                each: TaskDeatilBean.ResultBean.AbilityTagsBean?,
            ): View {
                val tvTag = inflate(
                    R.layout.item_offer_tag_list,
                ) as TextView
                tvTag.text = each?.tagName
                return tvTag
            }
        }
        // Runs after result is read, since the initial rows come from its quote info.
        setOfferInfoList()
    }

    private fun setOfferInfoList() {
        offerList = ArrayList()
        val quoteOrderInfo = result?.quoteOrderInfo
        // An existing quote restores its total and one row per saved detail, keeping each detail
        // id so edited lines can be matched on submit.
        if (quoteOrderInfo != null) {
            findViewById<TextView>(R.id.tvTotalPrice).text = "¥"
            findViewById<TextView>(R.id.tvTotalPrice).append(quoteOrderInfo.totalMoney.toString())
            for (each in quoteOrderInfo.quoteDetailList!!) {
                offerList?.add(OfferInfoBean(each.description, each.quoteMoney, each.id))
            }
        } else {
            // With no saved quote, one blank row priced 0.0 is shown so there is something to fill
            // in.
            offerList?.add(OfferInfoBean("", 0.0))
        }
        findViewById<CustomRecycle>(R.id.rvOfferList).adapter = offerAdapter
        offerAdapter = OfferInfoAdapter(ctx, offerList)
        findViewById<CustomRecycle>(R.id.rvOfferList).layoutManager = linearManager()
        findViewById<CustomRecycle>(R.id.rvOfferList).isNestedScrollingEnabled = false
        findViewById<CustomRecycle>(R.id.rvOfferList).setHasFixedSize(true)
        findViewById<CustomRecycle>(R.id.rvOfferList).adapter = offerAdapter
        // The adapter reports recalculated totals and delete taps back here.
        offerAdapter?.setOnItemClick(object : OfferInfoAdapter.OnItemClickListener {
            override fun onUpdatePrice(price: Double) {
                findViewById<TextView>(R.id.tvTotalPrice).text = "¥"
                // The total is rebuilt as the currency sign followed by the raw Double, e.g. 150.0
                // shows as ¥150.0.
                findViewById<TextView>(R.id.tvTotalPrice).append(price.toString())
            }

            override fun onJianClick(
                position: Int,
                bean: OfferInfoBean?,
            ) {
                // The row is removed from the shared list by adapter position, then the whole list
                // is redrawn so later positions stay in step.
                offerList?.removeAt(position)
                offerAdapter?.notifyDataSetChanged()
            }
        })
    }

    override fun setListeners() {
        findViewById<TextView>(R.id.tvOfferEffectiveTime).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPredictDate).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAddOffer).setOnClickListener(this)
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
        //切换报价
        findViewById<TextView>(R.id.tvOfferSwitch).setOnClickListener(this)
        findViewById<TextView>(R.id.tvNoOfferSwitch).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.ivAddOffer -> {
                // A new empty row priced 0.0. Itemized submit rejects it until it has a
                // description and a positive price.
                val each = OfferInfoBean("", 0.0)
                offerList?.add(each)
                offerAdapter?.notifyDataSetChanged()
            }
            // isOftenClick guards against repeated taps posting the quote twice.
            R.id.tvSubmit -> if (!isOftenClick()) submitOffer()
            R.id.tvPredictDate -> {
                // Builds choices from 1 to 30 days with the day suffix, which submitOffer strips
                // back off to get the number.
                var days = ArrayList<String>()
                for (each in 1..30) {
                    days.add("${each}天")
                }
                // Passing true routes the picked value to tvPredictDate instead of
                // tvOfferEffectiveTime.
                showTimePop(days, true)
                SoftKeyboardUtils.hideKeyboard(findViewById(R.id.tvPredictDate))
            }
            R.id.tvOfferEffectiveTime -> {
                var times = ArrayList<String>()
                times.add("今天")
                times.add("明天")
                times.add("后天")
                // Three choices whose text submitOffer maps to a number of validity days.
                showTimePop(times)
                SoftKeyboardUtils.hideKeyboard(findViewById(R.id.tvOfferEffectiveTime))
            }
            R.id.tvNoOfferSwitch -> {
                findViewById<LinearLayout>(R.id.llOffer).gone()
                findViewById<LinearLayout>(R.id.llNoOffer).visible()
                offerType = 1
            }
            R.id.tvOfferSwitch -> {
                findViewById<LinearLayout>(R.id.llNoOffer).gone()
                findViewById<LinearLayout>(R.id.llOffer).visible()
                offerType = 2
            }
        }
    }

    private fun submitOffer() {
        // The expected duration is parsed from the picker text, e.g. "7天" becomes 7.
        val days = findViewById<TextView>(R.id.tvPredictDate).text.toString().replace("天", "").toInt()
        val effectiveTime = findViewById<TextView>(R.id.tvOfferEffectiveTime).text.toString()
        // Today gives 1 and tomorrow gives 2. Any other text, including the third choice, keeps 3.
        var validityDays = 3
        when {
            TextUtils.equals("今天", effectiveTime) -> validityDays = 1
            TextUtils.equals("明天", effectiveTime) -> validityDays = 2
        }
        val bean = OfferParamsBean()
        bean.taskOrderId = taskOrderId
        // A non-zero id comes from an existing quote, and 0 is sent when there is none.
        bean.id = result?.quoteOrderInfo?.id ?: 0
        bean.expectedDays = days
        bean.validityDays = validityDays
        val quoteDetailList = ArrayList<OfferParamsBean.QuoteDetailListBean>()
        // In itemized mode every row must have a description and a price above 0. The first row
        // that fails shows a message and ends the submit without posting.
        if (offerType == 2) {
            for (each in offerList.orEmpty()) {
                val info = each.info
                val inputPrice = each.price
                val id = each.id
                if (!info.isNullOrEmpty()) {
                    if (inputPrice <= 0) {
                        showShort("报价金额必须大于0元")
                        return
                    }
                } else {
                    showShort("报价明细不能为空")
                    return
                }
                val detailListBean = OfferParamsBean.QuoteDetailListBean()
                detailListBean.description = info
                detailListBean.quoteMoney = inputPrice
                // Restored rows carry their saved detail id. Rows added on screen carry the id
                // their OfferInfoBean was built with.
                detailListBean.id = id
                quoteDetailList.add(detailListBean)
            }
        } else {
            // Service-fee mode sends one detail with a fixed description and the typed amount.
            val price = findViewById<EditText>(R.id.etServiceMoney).text()
            if (price.isEmpty()) {
                showShort("请输入服务费用")
                return
            }
            val detailListBean = OfferParamsBean.QuoteDetailListBean()
            detailListBean.description = "服务费用"
            // Text that does not parse as a number, e.g. "12a", is sent as 0.0.
            detailListBean.quoteMoney = price.toDoubleOrNull() ?: 0.0
            quoteDetailList.add(detailListBean)
        }
        bean.quoteDetailList = quoteDetailList
        GoRequest.postJson(this, "https://api.service.example/api/services/app/TaskOrder/QuoteOrderAsync", bean, object : AsyncCallback {
            override fun onSuccess(json: String) {
                // A response that fails to parse shows a toast and is replaced by a fresh
                // BaseDataBean, so the isSuccess check below still runs.
                val dataBean = try {
                    JSON.parseObject(json, BaseDataBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.getApp().applicationContext, "数据解析异常")
                    e.printStackTrace()
                    BaseDataBean::class.java.newInstance()
                }
                // Only a success flag closes the screen. Otherwise the server's error message is
                // shown and the form stays open for another try.
                if (dataBean.isSuccess) {
                    showShort("报价成功")
                    finish()
                } else {
                    showShort(dataBean.error.message)
                }
            }

            override fun onError(json: Array<String>, code: Int) {}
        })
    }

    /**
     * 时间
     */
    private fun showTimePop(items: List<String>, isOne: Boolean = false) {
        // Builds a single-column picker. The chosen index selects the string from items, and isOne
        // decides which field receives it.
        val pvOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1: Int, _: Int, _: Int, _: View? ->
                if (isOne) {
                    findViewById<TextView>(R.id.tvPredictDate).text = items[options1]
                } else {
                    findViewById<TextView>(R.id.tvOfferEffectiveTime).text = items[options1]
                }
            },
        ).build<String>()
        pvOptions.setPicker(items)
        pvOptions.show()
    }
}
