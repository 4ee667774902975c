/*
 * Shows an account balance and a paged bill list grouped by month, fetched from a remote endpoint,
 * with a year-and-month picker to filter it. setViews reads the balance from the intent and starts
 * the first load. Refresh, load-more and the picker all go through getBillList, which shares the
 * page, mYear and mMonth fields. Page 1 results replace billList and rebuild the adapter, and
 * later pages append to the same list. A failed or empty later page steps page back, so the next
 * load-more asks for that number again. Tapping a bill copies its fields into a new bean that is
 * passed to the detail screen.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.TotalBillAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.BillBean
import com.lanbevel.bjser.entity.user.MonthBillListBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_balance_detail.*
import org.jetbrains.anko.startActivity

class BalanceDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * mYear stays -1 until a month is picked, which keeps getBillList from sending year and month
     * filters.
     */
    private var mYear = -1
    private var balanceAmount: Double = 0.0
    /**
     * mMonth is 1-based once set by the picker.
     */
    private var mMonth = -1
    private var adapter: TotalBillAdapter? = null
    /**
     * billList is the same list object the adapter shows, so later pages appended here appear
     * after notifyDataSetChanged.
     */
    private var billList: MutableList<MonthBillListBean.ResultBean>? = null
    /**
     * page holds the last requested page number, and load-more increments it before requesting.
     */
    private var page = 1
    override fun getLayoutId() = R.layout.activity_balance_detail

    override fun setViews(b: Bundle?) {
        tvTitle.text = "余额"
        balanceAmount = intent.getDoubleExtra("balanceAmount", 0.0)
        tvMoney.text(balanceAmount)
        showLoading()
        getBillList()
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvCalendar.setOnClickListener(this)
        tvWithdraw.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                page++
                refreshlayout?.finishLoadmore()
                getBillList(pageNum = page)
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // Refresh resets paging to page 1 but keeps any month filter already chosen.
                page = 1
                refreshlayout?.finishRefresh()
                getBillList()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvCalendar -> {
                showCalendar()
            }
            R.id.tvWithdraw -> {
                // The balance read at startup is handed to the withdraw screen unchanged.
                startActivity<WithdrawActivity>("balanceAmount" to balanceAmount)
            }
        }
    }

    private fun getBillList(pageNum: Int = 1) {
        val params = mutableMapOf<String, String>()
        // Year and month are sent only together, and only after the picker has set them.
        if (mYear > 0) {
            params["year"] = mYear.toString()
            params["month"] = mMonth.toString()
        }
        params["pageIndex"] = pageNum.toString()
        params["pageSize"] = "20"
        GoRequest.get(this, "https://api.shop.example/api/services/app/Account/GetMonthlyBill", params, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // If parsing fails, a toast is shown and an instance from the no-argument
                // constructor is used, so the isSuccess check below reads that instance's default
                // value.
                val billListEntity: MonthBillListBean = try {
                    JSON.parseObject(json, MonthBillListBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    MonthBillListBean::class.java.newInstance()
                }
                if (billListEntity.isSuccess) {
                    // Page 1 replaces billList entirely and builds a new adapter instead of
                    // updating the old one.
                    if (pageNum == 1) {
                        billList = billListEntity.result
                        if (billList?.isNotEmpty() ?: false) {
                            llNoData.gone()
                            expandList.visible()
                            setAdapter()
                        } else {
                            llNoData.visible()
                            tvNoData.text = "暂时没有记录哦"
                            expandList.gone()
                        }
                    } else {
                        val list = billListEntity.result
                        // An empty later page means there is nothing more to load, so the current
                        // list is left as it is and the page is stepped back.
                        if (list.isNotEmpty()) {
                            billList?.addAll(list)
                            adapter?.notifyDataSetChanged()
                        } else {
                            // page is stepped back only if no other load has moved it since this
                            // request began. For example, if page 3 comes back empty, page returns
                            // to 2, so the next load-more asks for 3 again.
                            if (page == pageNum) page--
                            showShort("没有更多了哦")
                        }
                    }
                } else {
                    showShort(billListEntity.error.message)
                }
            }

            //请求失败
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                // A failed later page steps page back in the same way, while a failed first page
                // leaves page at 1.
                if (pageNum > 1 && page == pageNum) page--
            }

        })
    }

    private fun setAdapter() {
        adapter = TotalBillAdapter(ctx, billList)
        expandList.setAdapter(adapter)
        // Every group is expanded after the adapter is set, so the entries of all months show
        // without tapping their headers.
        for (i in 0 until (adapter?.groupCount ?: 0)) {
            expandList.expandGroup(i)
        }
        expandList.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val bean = billList?.get(groupPosition)?.monthBill?.get(childPosition)
            val intent = BillBean.ResultBean()
            // If no bean is found, an empty bean is still passed to the detail screen.
            if (null != bean) {
                intent.state = bean.state
                intent.iconUrl = bean.iconUrl
                intent.payType = bean.payType
                intent.payMethod = bean.payMethod
                intent.formatType = bean.formatType
                intent.orderNumber = bean.orderNumber
                intent.formatMoney = bean.formatMoney
                intent.formatState = bean.formatState
                intent.formatLongTime = bean.formatLongTime
                intent.formatMethod = bean.formatMethod
            }
            startActivity<BillDetailActivity>("bean" to intent)
            // Returning true marks the child click as handled.
            true
        }
    }

    //选择年月
    private fun showCalendar() {
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months are 0-based, so 0 and 11 here are January and December.
        startDate.set(2018, 0, 1)
        endDate.set(2100, 11, 31)
        //时间选择器
        val pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {//选中事件回调
                val instance = Calendar.getInstance()
                instance.time = date
                mYear = instance.get(Calendar.YEAR)
                // Calendar.MONTH is 0-based, so one is added. For example, March comes back as 2
                // and is stored as 3.
                mMonth = instance.get(Calendar.MONTH) + 1
                // Months up to 9 get a leading zero, so 3 shows as "03月" and 11 shows as "11月".
                if (mMonth <= 9) {
                    tvCalendar.text = "0"
                    tvCalendar.append(mMonth.toString())
                    tvCalendar.append("月")
                } else {
                    tvCalendar.text = mMonth.toString()
                    tvCalendar.append("月")
                }
                // Picking a new month resets paging and reloads from page 1 with the new filter.
                page = 1
                getBillList()
            }
        })
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .build()
        pvTime.show()
    }
}
