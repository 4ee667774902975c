/*
 * Shows a user's order statistics for one selected ability. setViews starts with the current year
 * and month and sizes the header, then getSkillList loads the abilities. getSkillList preselects
 * the first ability and calls getSingleSkill, which fills the today, month and all-time totals.
 * getSingleSkill always hands off to getStatisticsList, which loads the daily list for the chosen
 * ability, year and month. The fields abilityId, mYear and mMonth hold that selection, and skill
 * clicks, the month arrows and pull-to-refresh change it and reload. Loading is shown in
 * getSkillList and on skill clicks, and is dismissed in getStatisticsList's callbacks or when the
 * skill list is empty or fails.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.receiving_order.TaskOrderStatisticsAdapter
import com.lanbevel.bjser.adapter.receiving_order.TaskOrderStatisticsSkillAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskpublish.TaskOrderStatisticsBean
import com.lanbevel.bjser.entity.user.SatisfactionBean
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.moveToMiddle
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.interfaces.OnRecyclerViewItemClickListener
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_task_order_statistics.*
import java.util.Calendar
import java.util.LinkedHashMap
import org.json.JSONObject

class TaskOrderStatisticsActivity : BaseActivity() {
    /**
     * Zero means no ability is chosen yet; getStatisticsList stops early while it stays zero.
     */
    private var abilityId = 0
    private var mYear = 0
    /**
     * Holds 1 to 12, not Calendar's zero-based month.
     */
    private var mMonth = 0
    /**
     * Built on the first successful month response; later responses only refresh its data.
     */
    private var adapter: TaskOrderStatisticsAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_task_order_statistics
    }

    override fun setViews(savedInstanceState: Bundle?) {
        val c = Calendar.getInstance()
        mYear = c[Calendar.YEAR]
        // Calendar.MONTH counts from zero, so March reads as 2 and is stored as 3.
        mMonth = c[Calendar.MONTH] + 1
        // The label reads as the year, 年, the month, then 月; onClick rebuilds it the same way.
        tvDate.text(mYear)
        tvDate.append("年")
        tvDate.append(mMonth.toString())
        tvDate.append("月")
        // The header is the status bar height plus 45dp, so its content clears the translucent
        // status bar.
        val statusBarHeight = statusBarHeight
        val params = rlTop.layoutParams
        params.height = statusBarHeight + DensityUtil.dp2px(45f)
        rlTop.layoutParams = params
        translucent()
        // Starts the request chain; the skill list must load before abilityId is known.
        getSkillList()
    }

    /**
     * Requests the totals for abilityId and writes today, month and all-time order counts and
     * amounts into the header text views.
     */
    fun getSingleSkill() {
        val map: MutableMap<String, String> = LinkedHashMap<String, String>()
        map["abilityId"] = abilityId.toString()
        GoRequest.get(this, "https://api.service.example/api/services/app/UserPerformance/GetUserAbilityPerformance", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                try {
                    // Called before parsing, so the month list still loads if a field below is
                    // missing and the exception is caught.
                    getStatisticsList()
                    val jsonObject = JSONObject(json).getJSONObject("result")
                    val todayOrderCount = jsonObject.getInt("todayOrderCount")
                    val todayOrderAmount = jsonObject.getDouble("todayOrderAmount")
                    // The count is followed by the 单 unit with a 10sp size setting; the amounts
                    // below follow the same pattern with 元 and 12sp.
                    val builderTodayOrderCount: SpannableStringBuilder = SpannableStringUtils.getBuilder(todayOrderCount.toString())
                        .append("单")
                        .setSize(DensityUtil.sp2px(10f)).create()
                    val builderTodayOrderAmount: SpannableStringBuilder = SpannableStringUtils.getBuilder(todayOrderAmount.toString())
                        .append("元")
                        .setSize(DensityUtil.sp2px(12f)).create()
                    tvTodayOrderCount!!.text(builderTodayOrderCount)
                    tvTodayOrderMoney.text(builderTodayOrderAmount)
                    // The month totals come from the same result object, e.g. monthOrderCount 5
                    // shows as 5 followed by 单.
                    val monthOrderCount = jsonObject.getInt("monthOrderCount")
                    val monthOrderAmount = jsonObject.getDouble("monthOrderAmount")
                    val builderMonthOrderCount: SpannableStringBuilder = SpannableStringUtils.getBuilder(monthOrderCount.toString())
                        .append("单")
                        .setSize(DensityUtil.sp2px(10f)).create()
                    val builderMonthOrderAmount: SpannableStringBuilder = SpannableStringUtils.getBuilder(monthOrderAmount.toString())
                        .append("元")
                        .setSize(DensityUtil.sp2px(12f)).create()
                    tvMonthOrderCount!!.text(builderMonthOrderCount)
                    tvMonthOrderMoney.text(builderMonthOrderAmount)
                    // The all-time totals are parsed last, so a missing key here leaves the
                    // earlier views already filled.
                    val allOrderCount = jsonObject.getInt("allOrderCount")
                    val allOrderAmount = jsonObject.getDouble("allOrderAmount")
                    val builderAllOrderCount: SpannableStringBuilder = SpannableStringUtils.getBuilder(allOrderCount.toString())
                        .append("单")
                        .setSize(DensityUtil.sp2px(10f)).create()
                    val builderAllOrderAmount: SpannableStringBuilder = SpannableStringUtils.getBuilder(allOrderAmount.toString())
                        .append("元")
                        .setSize(DensityUtil.sp2px(12f)).create()
                    tvTotalOrderCount!!.text(builderAllOrderCount)
                    tvTotalOrderMoney.text(builderAllOrderAmount)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                // Still loads the month list, so the loading indicator and refresh spinner are
                // finished there.
                getStatisticsList()
            }
        })
    }

    /**
     * 获取当前能力月接单统计信息
     */
    private fun getStatisticsList() {
        // With no ability there is nothing to query, so only the pull-to-refresh spinner is
        // stopped.
        if (abilityId == 0) {
            refreshLayout!!.finishRefresh()
            return
        }
        val map: MutableMap<String, String> = LinkedHashMap<String, String>()
        map["abilityId"] = abilityId.toString()
        map["year"] = mYear.toString()
        map["month"] = mMonth.toString()
        GoRequest.get(this, "https://api.service.example/api/services/app/UserPerformance/GetMonthOrderStatistics", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                // Both success and error end the loading indicator and the refresh, whichever of
                // them started the request.
                dismissLoading()
                refreshLayout!!.finishRefresh()
                var mData: TaskOrderStatisticsBean
                try {
                    mData = JSON.parseObject(json, TaskOrderStatisticsBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    // On a parse failure, a no-argument instance stands in so the view updates
                    // below still run.
                    mData = TaskOrderStatisticsBean::class.java.newInstance()
                }
                val amount = mData.result.amount
                val count = mData.result.count
                // A count of 5 and an amount of 120.0 give "单量5 总金额120.0元".
                tvMonthTotalCount.text("单量"+ count + " 总金额" + amount + "元")
                // Creates the adapter once and afterwards only swaps its dateList.
                if (adapter==null){
                    setAdapter(mData)
                }else{
                    adapter?.refreshData(mData.result.dateList)
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                refreshLayout!!.finishRefresh()
            }
        })
    }

    /**
     * 配置适配器
     */
    private fun setAdapter(mData: TaskOrderStatisticsBean) {
        adapter = TaskOrderStatisticsAdapter(ctx, mData.result.dateList)
        rcvList.layoutManager = linearManager()
        rcvList.adapter = adapter
    }

    //获取技能列表
    private fun getSkillList() {
        showLoading()
        val map: MutableMap<String, String> = LinkedHashMap<String, String>()
        // One request for page 1 with size 200, so only that many abilities can appear.
        map["pageSize"] = "200"
        map["pageIndex"] = 1.toString()
        GoRequest.get(this, "https://api.service.example/api/services/app/User/GetUserAbilityDegree", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                var bean: SatisfactionBean
                try {
                    bean = JSON.parseObject(json, SatisfactionBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    bean = SatisfactionBean::class.java.newInstance()
                }
                // With no abilities, abilityId stays 0, loading is dismissed and nothing more is
                // requested.
                if (bean.result == null || bean.result.size==0) {
                    dismissLoading()
                    return
                }
                //默认选择第一个
                bean.result[0].checked = true
                // Set before getSingleSkill, because both requests read this field.
                abilityId = bean.result[0].abilityId
                getSingleSkill()
                val adapter = TaskOrderStatisticsSkillAdapter(ctx, bean.result)
                // The 0 argument gives the skill row a horizontal layout, unlike the vertical
                // month list.
                rcvSkillList.layoutManager = linearManager(0)
                rcvSkillList.adapter = adapter
                adapter.setOnItemClick(object : OnRecyclerViewItemClickListener {
                    override fun onItemClick(v: View, data: Any?, position: Int) {
                        // Exactly the clicked position becomes checked; i++ compares before
                        // incrementing, so index 0 is checked against position.
                        var i = 0
                        for (resultBean in bean.result) {
                            resultBean.checked = i++ == position
                        }
                        // Scrolls the clicked view toward the centre of the skill row.
                        moveToMiddle(rcvSkillList, v)
                        adapter.notifyDataSetChanged()
                        abilityId = bean.result[position].abilityId
                        // Loading is dismissed later in getStatisticsList's callbacks, after
                        // getSingleSkill hands off to it.
                        showLoading()
                        getSingleSkill()
                    }
                })
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        ivPreviousMonth.setOnClickListener(this)
        ivNextMonth.setOnClickListener(this)
        // Only pull-to-refresh is used, and it reloads just the month list, not the header totals.
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                getStatisticsList()
            }

            override fun onLoadmore(refreshlayout: RefreshLayout?) {}
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            //上个月
            R.id.ivPreviousMonth -> {
                // January wraps to December of the previous year, e.g. month 1 of year Y becomes
                // month 12 of Y−1.
                if (mMonth == 1) {
                    mMonth = 12
                    mYear--
                } else {
                    mMonth = mMonth - 1
                }
                tvDate.text(mYear)
                tvDate.append("年")
                tvDate.append(mMonth.toString())
                tvDate.append("月")
                // Reloads the list for the new month without showing loading; the header totals
                // are not requested again.
                getStatisticsList()
            }
            //下个月
            R.id.ivNextMonth -> {
                // December wraps to January of the next year; nothing stops moving past the
                // current month.
                if (mMonth == 12) {
                    mMonth = 1
                    mYear += 1
                } else {
                    mMonth = mMonth + 1
                }
                tvDate.text(mYear)
                tvDate.append("年")
                tvDate.append(mMonth.toString())
                tvDate.append("月")
                getStatisticsList()
            }
            else -> {
            }
        }
    }
}
