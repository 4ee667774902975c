/*
 * Shows a coin balance passed in by the caller, together with one month of coin transactions
 * fetched from the server. setViews renders the balance, sets mYear and mMonth to the current
 * month and fetches that month. Confirming a year and month in the picker overwrites those two
 * fields and fetches again. Each fetch asks for up to 1000 rows in a single page and switches
 * between the list and an empty-state view. The recharge button opens CurrencyRechargeActivity
 * with the same balance, and an OK result from it closes this screen.
 */
package com.lanbevel.bjser.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.view.View

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.CurrencyBillAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.CurrencyBillBean
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.pay.CurrencyRechargeActivity
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest

import java.util.Calendar
import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_currency.*

/**
 * 我的C币
 */
class CurrencyActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_currency

    companion object {
        private const val REQUEST_CODE_RECHARGE = 0
    }

    // Year and 1-based month of the bill being shown. They are written by setViews and the picker
    // callback and read by getCurrencyBill.
    private var mYear = 1
    private var mMonth = 1

    // Balance taken from the launching intent's "bangCoin" extra, or 0.0 if the extra is absent.
    // It is forwarded unchanged to the recharge screen.
    private var bangCoin: Double = 0.0

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "我的C币"
        bangCoin = intent.getDoubleExtra("bangCoin", 0.0)
        // String.valueOf on a Double always prints a decimal part, so a balance of 5 shows as
        // "5.0" before the unit.
        val sb = SpannableStringUtils.getBuilder(java.lang.String.valueOf(bangCoin))
                .append("个").setFlag(Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).setSize(DensityUtil.dp2px(15f)).create()
        tvcurrency.text = sb


        val c = Calendar.getInstance()
        mYear = c.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, so January yields 1 here, matching the month value sent to
        // the server.
        mMonth = c.get(Calendar.MONTH) + 1
        getCurrencyBill()
    }

    private fun getCurrencyBill() {
        val map = LinkedHashMap<String, String>()
        map["year"] = "$mYear"
        map["month"] = "$mMonth"
        // Only one page of up to 1000 rows is requested, and this list has no load-more.
        map["pageIndex"] = "1"
        map["pageSize"] = "1000"

        GoRequest.get(this, "https://api.service.example/api/services/app/Account/GetCoinMonthFlow", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                val currencyBillBean = try {
                    JSON.parseObject(json, CurrencyBillBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    CurrencyBillBean::class.java.newInstance()
                }

                // On success with rows the list is shown, and on success with no rows the
                // empty-state view is shown. On failure the server's error message is shown and
                // both views keep their current visibility.
                if (currencyBillBean.isSuccess) {
                    val result = currencyBillBean.result
                    // A null result counts as empty. The elvis binds tighter than the comparison,
                    // so this reads (size or 0) > 0.
                    if (result?.size ?: 0 > 0) {
                        llNotData.visibility = View.GONE
                        rcvList.visibility = View.VISIBLE
                        // A new adapter is built on every non-empty response, replacing the one
                        // from the previously viewed month.
                        setAdapter(result)
                    } else {
                        llNotData.visibility = View.VISIBLE
                        rcvList.visibility = View.GONE
                    }

                } else {
                    showShort(currencyBillBean.error.message)
                }


            }

            // On a request failure nothing changes, so the previous month's rows or empty state
            // stay on screen.
            override fun onError(json: Array<String>, code: Int) {

            }
        })
    }


    private fun setAdapter(result: List<CurrencyBillBean.ResultBean>) {
        val adapter = CurrencyBillAdapter(ctx, result)
        rcvList.isNestedScrollingEnabled = false
        rcvList.layoutManager = LinearLayoutManager(ctx)
        rcvList.adapter = adapter
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvRecharge.setOnClickListener(this)
        ivCalendar.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvRecharge -> {
                val bundle = Bundle()
                bundle.putDouble("bangCoin", bangCoin)
                // The outcome comes back through onActivityResult with REQUEST_CODE_RECHARGE.
                openActivityForResult(CurrencyRechargeActivity::class.java, bundle, REQUEST_CODE_RECHARGE)

            }
            R.id.ivCalendar -> showCalendra()
        }
    }

    private fun showCalendra() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // The picker range runs from 1 January 2018 to 31 December 2100. Calendar months are
        // 0-based, so 0 and 11 are January and December.
        startDate.set(2018, 0, 1)
        endDate.set(2100, 11, 31)
        // On confirm, only the year and month of the chosen date are kept. The day and time are
        // ignored, and the bill is fetched again.
        val pvTime = TimePickerBuilder(this) { date, v ->//选中事件回调
            val calendar = Calendar.getInstance()
            calendar.time = date
            mYear = calendar.get(Calendar.YEAR)
            mMonth = calendar.get(Calendar.MONTH) + 1
            getCurrencyBill()
        }
                .setType(booleanArrayOf(true, true, false, false, false, false)) //分别对应年月日时分秒 ,默认全部显示
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build()

        pvTime.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result, such as a cancel, leaves this screen open without re-reading the
        // balance.
        if (requestCode == REQUEST_CODE_RECHARGE && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
