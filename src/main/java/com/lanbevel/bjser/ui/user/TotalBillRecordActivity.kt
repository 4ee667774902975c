/*
 * Shows the user's bills as an expandable list grouped by month, fetched page by page with twenty
 * records per page. A refresh or a month chosen in the picker resets the counter to page 1 and
 * replaces the list with a new adapter. Load-more raises the counter and appends the next page to
 * that same list. The chosen year and month live in mYear and mMonth and are sent with every later
 * request until the screen closes. Tapping a bill copies its fields into a BillBean.ResultBean and
 * opens the detail screen with it.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.TotalBillAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.BillBean
import com.lanbevel.bjser.entity.user.MonthBillListBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_total_bill_record.*
import org.jetbrains.anko.startActivity

class TotalBillRecordActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built again by setAdapter on each non-empty first page, and null until then, so a load-more
     * before that notifies nothing.
     */
    private var adapter: TotalBillAdapter? = null

    /**
     * Month groups shown by the adapter: replaced on page 1, appended to on later pages, and read
     * by the child click handler by group and child position.
     */
    private var billList: MutableList<MonthBillListBean.ResultBean>? = null

    /**
     * Stays -1 until a month is picked, which keeps the year and month filter out of the request.
     */
    private var mYear: Int = -1

    /**
     * Month as 1 to 12, already shifted from the zero-based Calendar value.
     */
    private var mMonth: Int = -1

    /**
     * Last page asked for; stepped back when a later page comes back empty or fails, so the next
     * load-more asks for it again.
     */
    private var page: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_total_bill_record
    }

    override fun setViews(savedInstanceState: Bundle?) {

        tvTitle.text = "帐单明细"

        // Loads the first page, with no month filter on this first call.
        getBillList()

        setRefresh()
    }

    /**
     * 刷新监听
     */
    private fun setRefresh() {
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {

            override fun onLoadmore(refreshlayout: RefreshLayout?) {

                // The counter moves before the request, and the callback steps it back if the page
                // is empty or the call fails.
                page++

                refreshlayout?.finishLoadmore()

                getBillList(page)
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {

                // Refresh drops back to page 1 but keeps any picked month, so it reloads that
                // month.
                page = 1

                refreshlayout?.finishRefresh()

                getBillList(page)
            }

        })
    }

    override fun setListeners() {

        tvCalendar.setOnClickListener(this)
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //返回
            R.id.ivBack -> {
                finish()
            }
            //日历
            R.id.tvCalendar -> {
                showCalendar()
            }
        }
    }


    /**
     * 获取总帐单列表
     */
    private fun getBillList(page: Int = 1) {

        val params = mutableMapOf<String, String>()

        // Year and month are sent together, and only once a month has been picked; mYear > 0
        // stands for that.
        if (mYear > 0) {
            params["year"] = mYear.toString()

            params["month"] = mMonth.toString()
        }

        params["pageIndex"] = page.toString()

        // An empty page, not one shorter than 20, is what ends load-more below.
        params["pageSize"] = "20"

        GoRequest.get(this, "https://api.service.example/api/services/app/Account/GetMonthlyBill", params, object : AsyncCallback {
            override fun onSuccess(json: String) {

                // Unparseable JSON shows a toast and falls back to a new empty bean built by
                // reflection, which then goes through the same success check.
                val bean: MonthBillListBean = try {

                    JSON.parseObject(json, MonthBillListBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext,
                            "数据解析异常")

                    e.printStackTrace()

                    MonthBillListBean::class.java.newInstance()
                }

                if (bean.isSuccess) {

                    // Here page is the parameter of this call, not the field, so each reply is
                    // handled as the page it was asked for.
                    if (page == 1) {

                        // The first page replaces the list outright, and the adapter is built
                        // again on it.
                        billList = bean.result

                        val size = billList?.size ?: 0

                        if (size > 0) {

                            llNoData.gone()

                            expandList.visible()
                            //适配器
                            setAdapter()

                        } else {

                            llNoData.visible()

                            tvNoData.text = "暂时没有记录哦"

                            expandList.gone()
                        }

                    } else {

                        val resultList = bean.result

                        if (resultList.size == 0) {

                            // Steps back only if no other load has moved the counter since. For
                            // example, page 3 comes back empty while the field is still 3, so the
                            // field becomes 2 and the next load-more asks for 3 again.
                            if (this@TotalBillRecordActivity.page == page) this@TotalBillRecordActivity.page--

                            showShort("没有更多了哦")

                        } else {

                            // Appends into the same list object that was given to the adapter,
                            // then tells it to redraw.
                            billList?.addAll(resultList)

                            adapter?.notifyDataSetChanged()
                        }
                    }

                } else {

                    showShort(bean.error.message)
                }
            }

            override fun onError(json: Array<String>, code: Int) {

                // A failed load-more steps the counter back so the same page is asked for again.
                if (page > 1 && this@TotalBillRecordActivity.page == page) {
                    this@TotalBillRecordActivity.page--
                }
            }
        })
    }

    /**
     * 适配器
     */
    private fun setAdapter() {

        // A new adapter each time, so the groups are expanded again below; without that loop every
        // month would start collapsed.
        adapter = TotalBillAdapter(ctx, billList)

        expandList.setAdapter(adapter)


        val size = adapter?.groupCount ?: 0

        for (i in 0 until size) {

            expandList.expandGroup(i)
        }

        // Indexes into billList by group and child position, the same list the adapter was built
        // from.
        expandList.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->

            val monthBill = billList?.get(groupPosition)?.monthBill

            val childBean = monthBill?.get(childPosition)

            // The detail screen takes a BillBean.ResultBean, so the month child is copied field by
            // field; if the child is missing, an empty bean is still sent.
            val bean = BillBean.ResultBean()
            if (childBean != null) {
                bean.state = childBean.state
                bean.iconUrl = childBean.iconUrl
                bean.payType = childBean.payType
                bean.payMethod = childBean.payMethod
                bean.formatType = childBean.formatType
                bean.orderNumber = childBean.orderNumber
                bean.formatMoney = childBean.formatMoney
                bean.formatState = childBean.formatState
                bean.formatLongTime = childBean.formatLongTime
                bean.formatMethod = childBean.formatMethod
            }

            startActivity<BillDetailActivity>("bean" to bean)

            // Returning true marks the click as handled.
            true
        }
    }

    /**
     * 日期选择
     */
    private fun showCalendar() {
        val nowTime = Calendar.getInstance()
        //起始时间
        //注意：月份是从0到11，所以月份需要-1
        val startTime = Calendar.getInstance()
        // Months are zero-based here, so 0 and 11 are the first and last months of the start and
        // end years.
        startTime.set(2018, 0, 1)
        //终止时间
        val endTime = Calendar.getInstance()
        endTime.set(2100, 11, 31)
        //时间选择器
        val pvTime = TimePickerBuilder(this) { date, _ ->

            val calendar = Calendar.getInstance()
            calendar.time = date

            mYear = calendar.get(Calendar.YEAR)

            // For example, March gives Calendar.MONTH 2, which is stored as 3 and shown as 03 with
            // the month label.
            mMonth = (calendar.get(Calendar.MONTH) + 1)

            if (mMonth <= 9) {

                tvCalendar.text = "0"

                tvCalendar.append(mMonth.toString())

                tvCalendar.append("月")
            } else {

                tvCalendar.text = mMonth.toString()

                tvCalendar.append("月")
            }

            // Reset before reloading, so a later load-more continues from page 2 of the new month.
            page = 1

            getBillList()

        }
                //年月日时分秒 的显示与否
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setDate(nowTime)
                .setRangDate(startTime, endTime)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .build()

        pvTime.show()
    }
}
