/*
 * Shows one card's payment records in pages of 20, using the card id from the launching intent's
 * "cardId" extra, which defaults to 0. setViews starts the first request, and after that the
 * refresh layout's listeners call getConsumpationList. The page field holds the last page asked
 * for. Load-more raises it before sending, refresh sets it back to 1, and both callbacks lower it
 * again when a later page fails or comes back empty. The adapter is built once, from the first
 * non-empty first page; later first pages replace its rows and later pages are appended to it.
 */
package com.lanbevel.bjser.ui.card_packet

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.ConsumptionDetailsAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.ConsumptionDetailsBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_consumption_details.*

/**
 * 类描述：
 * 消费明细
 */
class ConsumptionDetailsActivity : BaseActivity() {

    // Stays null until a first page returns rows, and every later use of it goes through a safe
    // call.
    private var adapter: ConsumptionDetailsAdapter? = null
    private var page = 1
    private var cardId = 0
    override fun getLayoutId() = R.layout.activity_consumption_details

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "消费明细"

        cardId = intent.getIntExtra("cardId", 0)

        showLoading()
        getConsumpationList()
    }

    // A pageIndex of 1, the default, is handled as a refresh in onSuccess. For example, the second
    // load-more after a refresh sends pageIndex 3 and pageSize 20.
    private fun getConsumpationList(pageIndex: Int = 1) {
        val map = mutableMapOf<String, String>()
        map["cardId"] = cardId.toString()
        map["pageIndex"] = pageIndex.toString()
        map["pageSize"] = "20"
        GoRequest.get(this, "https://api.cardapp.example/api/services/app/CardBag/GetCardPayRecord", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()

                // On a parse failure an empty bean is used instead
                val bean: ConsumptionDetailsBean = try {
                    JSON.parseObject(json, ConsumptionDetailsBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    ConsumptionDetailsBean::class.java.newInstance()
                }


                // Before the adapter exists, a first page picks either the list or the empty-state
                // view. Once the adapter exists, a first page replaces its rows and leaves the
                // empty-state view as it is.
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
                    // An empty later page shows a hint and steps the page number back. The rows
                    // already loaded stay as they are.
                    if (result.size == 0) {
                        // The equality check skips the step back when a refresh or another
                        // load-more has moved page since this request was sent. Example: load-more
                        // moves page from 1 to 2, page 2 comes back empty, page returns to 1, and
                        // the next load-more asks for page 2 again.
                        if (page == pageIndex) page--
                        showShort("没有更多了哦")
                        return
                    }
                    adapter?.addData(result)
                }
            }

            // The error hides the loading dialog and steps a load-more page number back. The rows
            // already shown are kept.
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                // The pageIndex check limits this to load-more requests, so a failed first page
                // leaves page at 1.
                if (pageIndex > 1 && page == pageIndex) page--
            }
        })
    }

    // Creates the adapter from the first page's rows and attaches it to the list with a layout
    // manager from linearManager.
    private fun setAdapter(result: List<ConsumptionDetailsBean.RusultBean>) {
        adapter = ConsumptionDetailsAdapter(ctx, result)

        rcvList.layoutManager = linearManager(this)
        rcvList.adapter = adapter
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // The load-more indicator closes straight away instead of waiting for the
                // response. No loading dialog is shown for this request.
                refreshlayout?.finishLoadmore()
                page++
                getConsumpationList(page)
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout?.finishRefresh()
                // Setting page back to 1 makes the next load-more after a refresh ask for page 2.
                page = 1
                getConsumpationList()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }

}
