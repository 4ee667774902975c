/*
 * Lists the user's monthly income bills page by page, 20 per request. The first load and
 * pull-to-refresh fetch page 1 and rebuild the adapter, while load-more raises page and appends.
 * page is the last page number asked for. When a later page fails or comes back empty, page is
 * stepped back, so the next load-more asks for the same number again.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.IncomeDetailAdapter
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.IncomeDetailBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.url.Constants
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_income_detail.*

/**
 * 收益明细 (distribution income), opened from the account and promotion screens.
 */
class IncomeDetailActivity : BaseActivity() {
    private var adapter: IncomeDetailAdapter? = null
    private var page = 1

    override fun getLayoutId(): Int = R.layout.activity_income_detail

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "收益明细"
        rcvList.layoutManager = linearManager()
        showLoading()
        getIncomeList()
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // The spinner closes at once, before the request ends. page is raised first and
                // passed in, so the handler can compare it with the current page.
                refreshlayout?.finishLoadmore()
                page++
                getIncomeList(page)
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout?.finishRefresh()
                page = 1
                getIncomeList()
            }
        })
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ivBack) finish()
    }

    // Page 1 replaces the list; later pages are appended.
    private fun getIncomeList(pageNum: Int = 1) {
        val params = mutableMapOf("PageIndex" to pageNum.toString(), "PageSize" to "20")
        GoRequest.get(this, Constants.GET_INCOME_DETAIL_LIST_URL, params, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                val bean = try {
                    JSON.parseObject(json, IncomeDetailBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    IncomeDetailBean()
                }
                if (!bean.isSuccess) {
                    // Rolls back only while page still equals the failed number, so a refresh in
                    // between is not undone. For example, if page 3 fails, page goes back to 2.
                    if (pageNum > 1 && page == pageNum) page = pageNum - 1
                    showShort(bean.error?.message ?: "数据解析异常")
                    return
                }
                val list = bean.result?.monthlyBillList ?: emptyList()
                if (pageNum == 1) {
                    // Page 1 sets up a new adapter over a copy of the list and shows the no-data
                    // text when the list is empty.
                    if (list.isEmpty()) tvNoData.visible() else tvNoData.gone()
                    adapter = IncomeDetailAdapter(ctx, list.toMutableList())
                    rcvList.adapter = adapter
                } else if (list.isEmpty()) {
                    // An empty later page means the end: if page 4 is empty, page returns to 3 and
                    // a message shows.
                    if (page == pageNum) page = pageNum - 1
                    showShort("没有更多了哦")
                } else {
                    adapter?.addData(list)
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                if (pageNum > 1 && page == pageNum) page = pageNum - 1
            }
        })
    }
}
