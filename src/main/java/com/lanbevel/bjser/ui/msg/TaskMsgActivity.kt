/*
 * Shows a server-backed, paged list of task notices, 20 per request. setViews loads page 1 and
 * wires pull-to-refresh and load-more, which both go through getTaskMsgList. A page-1 response
 * replaces the list, and any later page is appended to the adapter. Tapping an unread notice marks
 * it read locally and on the server, then opens its task when taskId is positive. A long press
 * confirms and deletes a notice. The page field is shared across these callbacks and is stepped
 * back when a later page comes back empty or fails.
 */
package com.lanbevel.bjser.ui.msg

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.msg.TaskMsgListAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.msg.TaskMsgBean
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.taskcenter.TaskDetailActivity
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.SureOrCancelDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

import kotlinx.android.synthetic.main.activity_task_msg.*
import org.jetbrains.anko.startActivity

class TaskMsgActivity : BaseActivity() {
    private var adapter: TaskMsgListAdapter? = null
    /**
     * Assigned only from page-1 responses; the click and long-click handlers look up beans by
     * position in this list.
     */
    var result: MutableList<TaskMsgBean.ResultBean>? = null
    /**
     * Last page requested. Load-more raises it before sending, and empty or failed responses step
     * it back.
     */
    private var page = 1

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }
    override fun getLayoutId() = R.layout.activity_task_msg

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "任务消息"
        // Hidden again by dismissLoading in either callback of the first request.
        showLoading()
        getTaskMsgList()
        setRefresh()
    }

    private fun setRefresh() {
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // Ends the load-more animation at once, without waiting for the response.
                refreshlayout?.finishLoadmore()
                page++
                getTaskMsgList(page)
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout?.finishRefresh()
                page = 1
                getTaskMsgList()
            }

        })
    }

    private fun getTaskMsgList(page:Int = 1) {
        val map = mutableMapOf<String, String>()
        map.put("PageIndex", "$page")
        map.put("PageSize", "20")
        GoRequest.get(this, "https://api.sample-host.example/api/services/app/Notice/GetTaskNoticeList", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                // If parsing throws, a toast is shown and a fresh instance built by reflection is
                // used instead; its isSuccess then decides whether anything changes.
                lateinit var bean: TaskMsgBean
                try {
                    bean = JSON.parseObject(json, TaskMsgBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    bean = TaskMsgBean::class.java.newInstance()
                }
                if (bean.isSuccess ) {
                    if (page==1){
                        result = bean.result
                        // The adapter is created on the first successful page-1 load and only
                        // refreshed after that.
                        if (adapter == null) {
                            setAdapter()
                        } else {
                            adapter?.refreshData(result)
                        }
                    }else{
                        val result = bean.result
                        if (result.size==0){
                            // Steps back only if no other request has changed the field since.
                            // Example: page 3 comes back empty, so page becomes 2 and the next
                            // load-more asks for 3 again.
                            if (this@TaskMsgActivity.page == page) this@TaskMsgActivity.page = page - 1
                            showShort("没有更多了哦")
                            return
                        }
                        adapter?.addData(result)
                    }
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                // Page 1 is never rolled back; later pages use the same step-back rule as an empty
                // result.
                if (page > 1 && this@TaskMsgActivity.page == page) {
                    this@TaskMsgActivity.page = page - 1
                }
            }
        })
    }

    private fun setAdapter() {
        adapter = TaskMsgListAdapter(ctx, result)
        rcvList.layoutManager = linearManager()
        rcvList.itemAnimator = null
        rcvList.adapter = adapter
        adapter?.setOnItemClickListener { _, i ->
            val bean = result?.get(i)
            val integer = bean?.id
            val state = bean?.state ?: 0
            // A null state counts as 0 (unread); only such items are marked read and reported to
            // the server.
            if (state == 0) {
                bean?.state = 1
                adapter?.notifyItemChanged(i)//刷新
                adapter?.notifyItemRangeChanged(i, result?.size ?: 0)
                // The server's answer is ignored; the local state is already 1.
                setAlreadyRead(integer)
            }
            //跳转到详情
            val taskId = bean?.taskId ?: 0
            // Notices without a positive taskId open nothing.
            if (taskId>0){
                startActivity<TaskDetailActivity>(
                        "taskOrderId" to taskId
                )
            }
        }
        adapter?.setOnItemLongClickListener { _, i ->
            val bean = result?.get(i)
            val dialog = SureOrCancelDialog(ctx)
            dialog.setContent("确定要删除这条消息吗?删除后不可恢复。")
            dialog.tvCancel.setOnClickListener { dialog.dismiss() }
            dialog.tvSure.setOnClickListener {
                deleteMsg(bean, i)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun setAlreadyRead(integer: Int?) {
        val url = "https://api.sample-host.example/api/services/app/Notice/SetNoticeRead?noticeId=" + integer
        GoRequest.post(this, url, null, object : AsyncCallback {
            override fun onError(json: Array<String>, code: Int) {
            }

            override fun onSuccess(json: String) {
            }

        })

    }

    /**
     * The row at position is removed only after the server reports success; position is the one
     * captured at the long press.
     */
    fun deleteMsg(bean: TaskMsgBean.ResultBean?, position: Int) {
        val url = "https://api.sample-host.example/api/services/app/Notice/DeleteNoticeAsync?noticeId=" + bean?.id
        GoRequest.delete(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                adapter?.deleteItem(position)
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }
}
