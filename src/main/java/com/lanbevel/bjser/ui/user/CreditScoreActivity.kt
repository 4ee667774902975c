/*
 * Shows the user's credit score, a grade derived from it, the evaluation date and a paged list of
 * score change records fetched from the server. setViews fills the header from the app-wide score
 * and loads page 1, and the refresh layout's listener drives each later call to getListData. The
 * field page holds the last page requested. A page 1 response replaces the list and creates the
 * adapter on first load, while later pages append to it. A failed or empty later page steps page
 * back, so the next load-more asks for that index again.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.CreditScoreAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.CreditScoreBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.setBgColor
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.utils.DateUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_credit_score.*
import org.jetbrains.anko.startActivity

class CreditScoreActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_credit_score

    /**
     * Last page index requested by load-more. It is reset to 1 on pull-to-refresh and stepped back
     * when a later page fails or comes back empty.
     */
    private var page = 1
    /**
     * Rows of the first page, handed to the adapter. Later pages go straight into the adapter
     * through addData.
     */
    private var creditScoreList: MutableList<CreditScoreBean.ResultBean>? = null
    private var adapter: CreditScoreAdapter? = null

    override fun setViews(savedInstanceState: Bundle?) {
        rlTitle.setTopMargin(statusBarHeight)
        rlTitle.setBgColor(R.color.transparent)
        ivBack.setImageResource(R.drawable.vector_back_white)
        tvTitle.setColor(R.color.bg_white)
        tvTitle.text = "信用积分"

        translucent()

        val creditScore = MyApplication.app.creditScore

        tvTotalScope.text(creditScore)

        // Ranges are tested in order, so a shared boundary lands in the lower band: 350 gives
        // "无信用", 550 gives "较差", and any score above 700 falls to else.
        tvGrade.text = when (creditScore) {
            in -100000..350 -> "无信用"
            in 350..550 -> "较差"
            in 550..600 -> "中等"
            in 600..650 -> "良好"
            in 650..700 -> "优秀"
            else -> "极好"
        }

        tvEvaluationTime.text("评估时间")
        tvEvaluationTime.append(DateUtils.getCurrentDate("yyyy-MM-dd"))

        getListData()
    }

    override fun onResume() {
        super.onResume()
        //判断是否认证
        if (MyApplication.app.isCertified) {
            rlRealName.gone()
        } else {
            rlRealName.visible()
        }
    }

    /**
     * The parameter page shadows the field. The callbacks compare the two so that a response only
     * steps the field back while the field still points at that page.
     */
    private fun getListData(page: Int = 1) {
        val map = LinkedHashMap<String, String>()
        map["pageSize"] = "20"
        map["pageIndex"] = "$page"

        GoRequest.get(this, "https://api.service.example/api/services/app/CreditScore/GetCreditChangeRecord", map, { json ->
            dismissLoading()

            val creditScoreBean: CreditScoreBean = try {
                JSON.parseObject(json, CreditScoreBean::class.java)
            } catch (e: Exception) {
                ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                e.printStackTrace()
                CreditScoreBean::class.java.newInstance()
            }
            // Page 1 stops the refresh spinner and replaces the rows. Any other page stops the
            // load-more spinner.
            if (page == 1) {
                refreshLayout.finishRefresh()
                creditScoreList = creditScoreBean.result

                // The adapter is built on the first page 1 response. After that, refreshData swaps
                // in the new rows instead.
                if (adapter == null) {
                    setAdapter()
                } else {
                    adapter?.refreshData(creditScoreList)
                }

            } else {
                refreshLayout.finishLoadmore()
                // An empty later page shows a toast and steps the page back, and nothing is
                // appended.
                if (creditScoreBean.result.size == 0) {
                    // Example: a load-more from page 2 sets page to 3, and an empty page 3 returns
                    // it to 2, so the next load-more asks for 3 again. If a refresh has reset page
                    // in the meantime, it is left alone.
                    if (this@CreditScoreActivity.page == page) this@CreditScoreActivity.page--
                    showShort("没有更多了哦")
                    return@get
                }
                adapter?.addData(creditScoreBean.result)
            }


        }, { _, _ ->
            dismissLoading()
            // On failure only the matching spinner is stopped, and the rows already shown stay as
            // they are.
            if (page == 1) {
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadmore()
                if (this@CreditScoreActivity.page == page) this@CreditScoreActivity.page--
            }
        })
    }

    private fun setAdapter() {
        adapter = CreditScoreAdapter(ctx, creditScoreList)
        rcvList.layoutManager = linearManager()
        rcvList.adapter = adapter
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        rlRealName.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // The field is raised before the request, so the callbacks can compare it with the
                // requested index.
                page++
                getListData(page)
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // Resetting here keeps later load-more calls counting from page 2 after a refresh.
                page = 1
                getListData()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.rlRealName -> startActivity<RealNameActivity>()
        }
    }
}
