/*
 * Shows the signed-in user's received task orders as a paged list, twenty per request, with
 * pull-to-refresh and load-more wired through the refresh layout. The page field holds the last
 * page asked for: load-more raises it before calling getTaskList, and the callbacks lower it again
 * when that page fails or comes back empty. Page 1 replaces taskList and either builds the adapter
 * or refreshes it, while later pages are appended to the adapter. Tapping a row opens the task
 * detail screen for a result, and a RESULT_OK answer reloads from page 1.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.receiving_order.MeReceivingAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskcenter.TaskCenterBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_receiving_order.*
import android.app.Activity

class ReceivingOrderActivity : BaseActivity() {


    /**
     * Holds only the items of the latest page-1 response; later pages go straight into the
     * adapter.
     */
    private var taskList: List<TaskCenterBean.ResultBean>? = null
    private var adapter: MeReceivingAdapter? = null
    /**
     * Last page requested: 1 after a refresh, raised by one on each load-more.
     */
    private var page = 1

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "我的订单"
        setRefresh()
        showLoading()
        getTaskList()
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    override fun getLayoutId() = R.layout.activity_receiving_order

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()

        }
    }


    /**
     * The default of 1 serves the first load and refreshes; load-more passes the already-raised
     * page. Both values go into the query map as strings.
     */
    private fun getTaskList(pageNo: Int = 1) {
        val map = mutableMapOf<String, String>().apply {
            this["pageSize"] = "20"
            this["pageIndex"] = pageNo.toString()
        }
        GoRequest.get(this, "https://api.service.example/api/services/app/TaskOrder/GetMyReceiveList", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // If parsing throws, a message is shown and the code continues with a freshly
                // constructed bean.
                val bean = try {
                    JSON.parseObject(json, TaskCenterBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.getApp().applicationContext, "数据解析异常")
                    e.printStackTrace()
                    TaskCenterBean::class.java.newInstance()
                }
                if (bean.isSuccess) {
                    if (pageNo == 1) {
                        taskList = bean.result
                        // A null result and an empty result both count as zero items and show the
                        // no-data panel instead of the list.
                        if ((taskList?.size ?: 0) > 0) {
                            rcvList.visible()
                            llNoData.gone()
                            // The adapter is created once, on the first non-empty page 1; later
                            // refreshes hand it the new list.
                            if (null == adapter) {
                                setAdapter()
                            } else {
                                adapter?.refreshData(taskList)
                            }
                        } else {
                            rcvList.gone()
                            tvNoData.text = "您还没有接单哦！"
                            llNoData.visible()
                        }
                    } else {
                        val result = bean.result
                        // An empty later page shows a message and steps the page back. Nothing
                        // already in the list changes.
                        if (result.size == 0) {
                            if (page == pageNo) page--
                            showShort("没有更多了")
                            return
                        }
                        adapter?.addData(result)
                    }
                } else if (pageNo > 1 && page == pageNo) {
                    page--
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                if (pageNo > 1 && page == pageNo) {
                    page--
                }
            }
        })
    }


    private fun setAdapter() {
        adapter = MeReceivingAdapter(ctx, taskList)
        rcvList.layoutManager = linearManager()
        rcvList.adapter = adapter
        adapter?.setOnItemClickListener { view, position ->
            val bean = taskList?.get(position)
            val bundle = Bundle().apply {
                putInt("taskOrderId", bean?.taskOrderId ?: 0)
            }
            openActivityForResult(TaskDetailActivity::class.java, bundle, REQUEST_CODE_CANCEL_TASK)
        }
    }


    private fun setRefresh() {
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            //上拉加载回调
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // The indicator is closed at once rather than when the reply arrives.
                refreshlayout?.finishLoadmore()
                getTaskList(++page)
            }

            //下拉刷新回调
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout?.finishRefresh()
                // Resetting here makes the next load-more ask for page 2.
                page = 1
                getTaskList()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // autoRefresh fires onRefresh, which resets page and reloads page 1.
        if (requestCode == REQUEST_CODE_CANCEL_TASK && resultCode == Activity.RESULT_OK) {
            refreshLayout.autoRefresh()
        }
    }

    companion object {
        private const val REQUEST_CODE_CANCEL_TASK = 1
    }
}
