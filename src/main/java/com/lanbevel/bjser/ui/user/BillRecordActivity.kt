/*
 * Shows one month's bill records as a paged list, fetched from one of three endpoints picked by
 * the integer "type" extra. setViews fills the title, sets the current year and month, asks for
 * page 1 and then installs the pull-to-refresh and load-more listeners. Refresh and the month
 * picker both set page back to 1 and reload. getBillList sends year, month, pageIndex and a page
 * size of 20. A page-1 reply replaces billList and builds a new adapter, while later pages are
 * appended. The page field is shared between the listeners and the request callbacks, which step
 * it back when a later page fails or comes back empty.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.AccountRecordAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.BillBean
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.interfaces.OnRecyclerViewItemClickListener
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_bill_record.*

import java.util.Calendar
import java.util.Date

class BillRecordActivity : BaseActivity(){
    //0：本月账单，1：收入账单，其他：消费账单
    private var type:Int = 0
    /**
     * Year and month sent with every request; the month is 1-based because setViews and the picker
     * both add 1 to Calendar.MONTH.
     */
    private var mYear: Int = 1
    private var mMonth: Int = 1
    /**
     * The last page asked for: load-more raises it, refresh and a month pick set it to 1, and the
     * callbacks may lower it again.
     */
    private var page: Int = 1
    /**
     * Holds the rows of the last page-1 reply, and later pages are added to it; the adapter is
     * built with this same reference.
     */
    private var billList: MutableList<BillBean.ResultBean>? = null
    private var adapter: AccountRecordAdapter? = null
    override fun setViews(savedInstanceState: Bundle?) {
        var title = intent.getStringExtra("title")
        tvTitle.text = title
        type = intent.getIntExtra("type",0)

        var curCal = Calendar.getInstance()
         mYear = curCal.get(Calendar.YEAR)
         mMonth = curCal.get(Calendar.MONTH) + 1
        // Pads single-digit months with a zero, so March shows "03月" and November shows "11月".
        if (mMonth <= 9) {
            tvCalendar.text = "0"
            tvCalendar.append(mMonth.toString())
            tvCalendar.append("月")
        } else {
            tvCalendar.text = mMonth.toString()
            tvCalendar.append("月")
        }
        // Uses the default pageIndex of 1, so the reply replaces the list and creates the adapter.
        getBillList()
        setRefresh()
    }

    private fun setRefresh() {
        refreshLayout.run {
            this.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
                override fun onLoadmore(refreshlayout: RefreshLayout?) {
                    // The page number goes up before the request is sent, so the next load-more
                    // asks for the page after this one, unless this request fails or comes back
                    // empty.
                    page += 1
                    // The load-more spinner stops at once, before the request finishes, whatever
                    // its result.
                    refreshlayout?.finishLoadmore()
                    getBillList(page)

                }

                override fun onRefresh(refreshlayout: RefreshLayout?) {
                    page = 1
                    refreshlayout?.finishRefresh()
                    getBillList()
                }

            })
        }
    }

    override fun setListeners() {
       tvCalendar.setOnClickListener(this)
       ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tvCalendar ->  showCalendra()
            R.id.ivBack ->finish()
        }

    }

    private fun showCalendra() {

        var selectedDate = Calendar.getInstance()
        var startDate = Calendar.getInstance()
        var endDate = Calendar.getInstance()

        // Calendar months are 0-based, so the picker allows 1 January 2018 to 31 December 2100.
        startDate.set(2018, 0, 1)
        endDate.set(2100, 11, 31)
        var pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                var curCal = Calendar.getInstance()
                curCal.time = date
                mYear = curCal.get(Calendar.YEAR)
                mMonth = curCal.get(Calendar.MONTH) + 1
                if (mMonth <= 9) {
                    tvCalendar.text = "0"
                    tvCalendar.append(mMonth.toString())
                    tvCalendar.append("月")
                } else {
                    tvCalendar.text = mMonth.toString()
                    tvCalendar.append("月")
                }
                // A new month starts again from page 1, so its reply replaces the old month's
                // rows.
                page = 1
                getBillList()
            }
        })
            .setType(booleanArrayOf(true, true, false, false, false, false)) //年月日时分秒 的显示与否
            .setCancelText("取消")//取消按钮文字
            .setSubmitText("确定")//确认按钮文字
            .setContentTextSize(18)//滚轮文字大小
            .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(true)//是否循环滚动
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)//起始终止年月日设定
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false) //是否显示为对齐样式
            .build()
        pvTime.show()
    }

    private fun getBillList(pageIndex:Int = 1) {

        // Type 0 and type 1 each have their own endpoint; any other value uses the third.
        var url = when(type){
            0->"https://api.service.example/api/services/app/Account/GetMonthlyBill"
            1->"https://api.service.example/api/services/app/Account/GetMonthIncomeBill"
            else->"https://api.service.example/api/services/app/Account/GetMonthConsumBill"
        }
        var params = mutableMapOf<String,String>()
        params.put("year",mYear.toString())
        params.put("month",mMonth.toString())
        params.put("pageIndex",pageIndex.toString())
        params.put("pageSize","20")
        GoRequest.get(this@BillRecordActivity,url,params,object : AsyncCallback{
            override fun onError(json: Array<String>, code: Int) {
                // Steps back only for a later page that is still the current one. If page 2 fails,
                // page goes back to 1 and the next load-more asks for page 2 again. If a refresh
                // has set page to 1 in the meantime, it is left alone.
                if (pageIndex > 1 && page == pageIndex) {
                    page -= 1
                }
            }
            override fun onSuccess(json: String) {

                // If parsing throws, a toast is shown and a BillBean built with its no-argument
                // constructor is used in its place.
                var billBean = try {
                    JSON.parseObject(json,BillBean::class.java)
                }catch (e:Exception){
                    ToastUtils.showMessageShort(MyApplication.getApp().applicationContext,"数据解析异常")
                    e.printStackTrace()
                    BillBean::class.java.newInstance()
                }
                if (billBean.isSuccess){
                    if (pageIndex == 1){
                        billList = billBean.result
                        // The elvis operator binds tighter than ">", so a null result counts as
                        // size 0 and shows the empty view.
                        if (billList?.size?: 0>0){
                            llNotData.visibility = View.GONE
                            rcvList.visibility = View.VISIBLE
                            setAdapter()
                        }else{
                            llNotData.visibility = View.VISIBLE
                            rcvList.visibility = View.GONE
                        }

                    }else{
                        var list = billBean.result
                        // An empty or null later page shows a message, steps the page back and
                        // leaves the list unchanged.
                        if((list?.size?: 0) == 0){
                            if (page == pageIndex) page -= 1
                            this@BillRecordActivity.showShort("没有更多了哦")
                        }else{
                            // New rows go into the list the adapter was built with, and the
                            // adapter is then told its data changed.
                            billList?.addAll(list!!)
                            adapter?.notifyDataSetChanged()
                        }
                    }

                }else{
                    // The reply failed on the server side, so the error message it carries is
                    // shown and the list stays as it was.
                    showShort(billBean.error.message)
                }
            }
        })
    }

    private fun setAdapter() {
        // A new adapter and layout manager are set on every successful page-1 load, and the click
        // listener is attached again.
        adapter = AccountRecordAdapter(ctx,billList)
        rcvList.layoutManager = LinearLayoutManager(ctx)
        rcvList.adapter = adapter
        adapter?.setOnItemClick(object : OnRecyclerViewItemClickListener{
            override fun onItemClick(v: View, data: Any?, position: Int) {
                var bundle = Bundle().apply {
                    // The clicked item is cast to ResultBean and sent as the serializable "bean"
                    // extra to BillDetailActivity.
                    val bean = data as BillBean.ResultBean
                    putSerializable("bean",bean)
                }
                openActivity(BillDetailActivity::class.java,bundle)
            }

        })
    }

    override fun getLayoutId(): Int  = R.layout.activity_bill_record

}
