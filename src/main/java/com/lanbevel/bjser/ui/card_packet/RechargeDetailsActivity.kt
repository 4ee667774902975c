/*
 * Shows one card's top-up records in pages of 20, using the card id from the intent's "cardId"
 * extra, which defaults to 0. setViews loads page 1 with the loading dialog shown, and after that
 * pull-to-refresh and load-more call getRechargeList. page tracks the last page requested.
 * Load-more increments it before the call, refresh resets it to 1, and an empty or failed later
 * page makes the callbacks decrement it. One adapter is created, from the first non-empty first
 * page. Later first pages call refreshData and later pages call addData.
 */
package com.lanbevel.bjser.ui.card_packet

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.RechargeDetailsAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.RechargeDetailsBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_recharge_details.*

/**
 * 类描述：
 * 充值明细
 */
class RechargeDetailsActivity : BaseActivity() {

    // Null until a first page brings rows, and every later access uses a safe call.
    private var adapter: RechargeDetailsAdapter? = null
    private var page = 1
    private var cardId = 0
    override fun getLayoutId() = R.layout.activity_recharge_details

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "充值明细"

        cardId = intent.getIntExtra("cardId", 0)

        showLoading()
        getRechargeList()

    }

    // The default pageIndex of 1 means refresh to onSuccess. Example: page 2 asks the server for
    // rows 21 to 40 when pageSize is 20.
    private fun getRechargeList(pageIndex: Int = 1) {

        val map = mutableMapOf<String, String>()
        map["cardId"] = cardId.toString()
        map["pageIndex"] = pageIndex.toString()
        map["pageSize"] = "20"
        GoRequest.get(this, "https://api.cardapp.example/api/services/app/CardBag/GetRechargeRecord", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // On a parse failure an empty bean is used instead
                val bean: RechargeDetailsBean = try {
                    JSON.parseObject(json, RechargeDetailsBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    RechargeDetailsBean::class.java.newInstance()
                }


                // Without an adapter, the first page shows either the list or the empty-state
                // view. With one, its rows are replaced and the empty-state view is not touched.
                if (pageIndex == 1) {//刷新
                    if (adapter == null) {

                        if (bean.result.size > 0) {
                            llNoData.gone()
                            setAdapter(bean.result)
                        } else {
                            llNoData.visible()
                            tvNoData.text = "暂时没有记录"
                        }

                    } else {
                        adapter?.refreshData(bean.result)
                    }
                } else {//加载更多
                    val result = bean.result
                    // An empty later page shows a "no more" hint, steps the page number back and
                    // leaves the list unchanged.
                    if (result.size == 0) {
                        // The rollback applies only while page still equals this request's index,
                        // so a refresh that reset page to 1 in the meantime is not undone.
                        // Example: page goes from 2 to 3, page 3 is empty, page returns to 2, and
                        // the next load-more asks for 3 again.
                        if (page == pageIndex) page--
                        showShort("没有更多了哦")
                        return
                    }
                    adapter?.addData(result)
                }
            }

            // The loading dialog is dismissed and a failed later page is counted back so it can be
            // requested again. Rows already on screen stay.
            override fun onError(json: Array<String>, code: Int) {

                dismissLoading()
                // Checking pageIndex above 1 keeps a failed first page from moving page below 1.
                if (pageIndex > 1 && page == pageIndex) page--
            }
        })
    }

    // Builds the adapter from the first page's rows and sets it on the list along with a layout
    // manager from linearManager.
    private fun setAdapter(result: List<RechargeDetailsBean.RusultBean>) {
        adapter = RechargeDetailsAdapter(ctx, result)

        rcvList.layoutManager = linearManager(this)
        rcvList.adapter = adapter
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // The indicator is closed before the response arrives, and load-more shows no
                // loading dialog.
                refreshlayout?.finishLoadmore()
                page++
                getRechargeList(page)
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout?.finishRefresh()
                // Resetting page to 1 means a load-more after the refresh requests page 2.
                page = 1
                getRechargeList()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }

}
