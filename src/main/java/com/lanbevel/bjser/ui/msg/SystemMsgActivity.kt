/*
 * Lists system notices in pages of 20, with pull-to-refresh and load-more, and lets the user
 * delete a notice after confirming in a dialog. The page field tracks the last page requested:
 * refresh resets it to 1 and load-more increments it before calling getMsgList. For page 1 the
 * callback replaces msgList and rebuilds the adapter; for later pages it appends to msgList and
 * notifies the adapter. When a later page comes back empty or fails, page is stepped back so the
 * next load-more asks for that page again.
 */
package com.lanbevel.bjser.ui.msg

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.msg.SystemMsgListAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.msg.TaskMsgBean
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.SureOrCancelDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

import kotlinx.android.synthetic.main.activity_system_msg.*

class SystemMsgActivity : BaseActivity() {


    // This is the list handed to the adapter in setAdapter; page 1 replaces it, and later pages
    // append to it.
    var msgList: MutableList<TaskMsgBean.ResultBean>? = null
    private var adapter: SystemMsgListAdapter? = null
    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "系统消息"
        showLoading()
        setRefresh()
        getMsgList()
    }


    override fun setListeners() {
        ivBack.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }

    // Holds the number of the most recent page requested; the callbacks read it to roll back after
    // an empty or failed page.
    private var page = 1

    private fun setRefresh() {
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            // The load-more indicator is closed at once, before the request returns.
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                refreshlayout?.finishLoadmore()
                page++
                getMsgList(page)
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout?.finishRefresh()
                page = 1
                getMsgList()
            }
        })
    }

    private fun getMsgList(pageIndex: Int = 1) {
        val map = mutableMapOf<String, String>()
        map["PageIndex"] = pageIndex.toString()
        map["PageSize"] = "20"
        GoRequest.get(this, "https://api.notice-service.example/api/services/app/Notice/GetSystemNoticeList", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                val bean = try {
                    JSON.parseObject(json, TaskMsgBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    TaskMsgBean::class.java.newInstance()
                }
                if (bean.isSuccess) {
                    when (pageIndex) {
                        1 -> {
                            msgList = bean.result
                            setAdapter()
                        }
                        else -> {
                            val arr = bean.result
                            if (arr.size == 0) {
                                // Rolls back only if no newer request has changed page in the
                                // meantime; e.g. page 3 returns empty, page drops to 2, and the
                                // next load-more asks for 3 again.
                                if (page == pageIndex) page--
                                showShort("没有更多了哦")
                                return
                            } else {
                                msgList?.addAll(arr)
                            }
                            adapter?.notifyDataSetChanged()

                        }
                    }

                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                // A failed page 1 leaves page alone; a failed later page is rolled back the same
                // way as an empty one.
                if (pageIndex > 1 && page == pageIndex) page--
            }
        })
    }


    private fun setAdapter() {
        adapter = SystemMsgListAdapter(ctx, msgList)
        rcvList.layoutManager = linearManager()
        rcvList.adapter = adapter
        // Clearing the item animator turns off item animations for refreshes and deletions.
        rcvList.itemAnimator = null
        // The long-press captures the row and its position at the moment of the press, and
        // confirming passes both to deleteMsg.
        adapter?.setOnItemLongClickListener { view, i ->
            val bean = msgList?.get(i)
            var dialog = SureOrCancelDialog(ctx)
            dialog.setContent("确定要删除这条消息吗?删除后不可恢复。")
            dialog.tvCancel.setOnClickListener {
                dialog.dismiss()
            }
            dialog.tvSure.setOnClickListener {
                deleteMsg(bean, i)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    fun deleteMsg(bean: TaskMsgBean.ResultBean?, position: Int) {
        // The notice id goes in the query string, and on success the position captured at
        // long-press is removed through the adapter.
        val url = "https://api.notice-service.example/api/services/app/Notice/DeleteNoticeAsync?noticeId=" + bean?.id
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


    override fun getLayoutId(): Int {
        return R.layout.activity_system_msg
    }
}
