/*
 * Shows the user's monthly referral records for a chosen year and month, and links to related
 * screens. setViews puts the current year and month into mYear and mMonth and loads the data.
 * getAwardData sends them as query parameters; its callback parses the reply into AwardBean and
 * passes the list to setAdapter, which fits a fresh adapter each time. Choosing a month in the
 * picker from showCalendra overwrites mYear and mMonth and runs the same request again.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.AwardRecordAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.AwardBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.ProtocolActivity
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import org.jetbrains.anko.startActivity
import java.util.Calendar

/**
 * 推广有奖页
 */
class AwardActivity : BaseActivity(), View.OnClickListener {
    private var page = 1
    /**
     * mYear and mMonth are shared by setViews, the picker callback and getAwardData, and mMonth
     * counts from 1, so March is 3.
     */
    private var mYear: Int = 0
    private var mMonth: Int = 0
    override fun getLayoutId(): Int = R.layout.activity_award
    override fun setViews(savedInstanceState: Bundle?) {
        setStatusBarColor("#4A4B5B")
        findViewById<TextView>(R.id.tvTitle).text = "推广有奖"
        val t = Calendar.getInstance()
        mYear = t.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so January's 0 is stored as 1 to match what the server is
        // sent.
        mMonth = t.get(Calendar.MONTH)+1
        getAwardData()
    }

    /**
     * The page argument becomes PageIndex; both callers shown use the default of 1.
     */
    private fun getAwardData(page: Int = 1) {
        val params = mutableMapOf<String, String>()
        params["Year"] = mYear.toString()
        params["Month"] = mMonth.toString()
        params["PageIndex"] = page.toString()
        // Every parameter is sent as a string, with a fixed page size of 20.
        params["PageSize"] = 20.toString()
        GoRequest.get(this, "https://api.app.example/api/services/app/Referrer/GetSpread", params, object : AsyncCallback {
            override fun onSuccess(json: String) {
                // Both onSuccess and onError call dismissLoading before doing anything else.
                dismissLoading()
                var bean: AwardBean
                try {
                    bean = JSON.parseObject(json, AwardBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    // Falls back to a bean built through its no-argument constructor so that
                    // setResult still runs after a parse failure; Class.newInstance throws if that
                    // constructor is missing or not accessible.
                    bean = AwardBean::class.java.newInstance()
                }
                setResult(bean)
            }

            // As a private member of the anonymous callback, setResult can only be reached from
            // onSuccess.
            private fun setResult(bean: AwardBean) {
                val listBean = bean.result.monthlyBillList
                // A non-empty list hides the no-data panel and fills the list. An empty list only
                // shows the panel and empties the list.
                if (listBean.size > 0) {
                    var llNoData: LinearLayout = findViewById<LinearLayout>(R.id.llNoData)
                    llNoData.gone()
                    setAdapter(listBean)
                } else {
                    var llNoData: LinearLayout = findViewById<LinearLayout>(R.id.llNoData)
                    llNoData.visible()
                    setAdapter(listBean)
                    // The placeholder text is set only on the empty branch.
                    findViewById<TextView>(R.id.tvNoData).text = "暂时还没有记录哦！"

                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

        })

    }

    /**
     * Builds a new adapter and layout manager on every load instead of updating the existing
     * adapter, so rows from a previously chosen month are replaced outright.
     */
    private fun setAdapter(listBean: List<AwardBean.ResultBean.MonthlyBillListBean>) {
        val adapter = AwardRecordAdapter(ctx, listBean)
        findViewById<RecyclerView>(R.id.rcvList).layoutManager = linearManager(this)
        findViewById<RecyclerView>(R.id.rcvList).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rcvList).adapter = adapter
    }

    override fun setListeners() {
        //返回
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        //邀请好友
        findViewById<ImageButton>(R.id.btnInvite).setOnClickListener(this)
        //分销提成
        findViewById<LinearLayout>(R.id.llDistribution).setOnClickListener(this)
        //推广学习
        findViewById<LinearLayout>(R.id.llLearnPromotion).setOnClickListener(this)
        //推广红包
        findViewById<LinearLayout>(R.id.llRedEnvelope).setOnClickListener(this)
        //筛选时间
        findViewById<TextView>(R.id.tvCalendar).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.btnInvite -> {
                startActivity<InviteActivity>()
            }
            R.id.llDistribution -> {
                startActivity<IncomeDetailActivity>()
            }
            R.id.llLearnPromotion -> {
                // Opens ProtocolActivity with an extra under the key "name".
                startActivity<ProtocolActivity>("name" to "学习推广")
            }
            R.id.llRedEnvelope -> {
                startActivity<RedEnvelopeActivity>()
            }
            R.id.tvCalendar -> {
                showCalendra()
            }

        }
    }

    private fun showCalendra() {
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months count from 0, so (2018, 0, 1) is 1 January 2018 and (2100, 11, 31) is 31
        // December 2100, the bounds of the picker.
        startDate.set(2018, 0, 1)
        endDate.set(2100, 11, 31)

        //时间选择器
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->//选中事件回调
            val tmp = Calendar.getInstance()
            // The picked Date goes through a Calendar to get its year and month; the month gets
            // the same +1 as in setViews, and the data reloads from page 1.
            tmp.time = date
            mYear = tmp.get(Calendar.YEAR)
            mMonth = tmp.get(Calendar.MONTH) + 1
            getAwardData()
        })
                .setType(booleanArrayOf(true, true, false, false, false, false))// 只显示年月
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setDate(selectedDate)// 默认选中当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//年月日时分秒的单位文字
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build()
        pvTime.show()
    }

}
