/*
 * Shows the message overview screen: each time it resumes it fetches the notice list, and on a
 * successful response it replaces the RecyclerView's adapter with one built from the returned
 * notices. Tapping a row opens the system or task message screen, depending on the row's type, and
 * the back icon closes the screen.
 */
package com.lanbevel.bjser.ui.msg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.msg.MsgListAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.msg.MessageBean
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_msg.*

import org.jetbrains.anko.startActivity

class MsgActivity : BaseActivity() {

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "消息"
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in setViews means the list is fetched again whenever the user
        // comes back from SystemMsgActivity or TaskMsgActivity.
        getMsgList()
    }

    private fun getMsgList() {
        showLoading()
        GoRequest.get(this, "https://api.notice-service.example/api/services/app/Notice/GetNoticeList", null, object : AsyncCallback {

            override fun onSuccess(json: String) {
                dismissLoading()
                // If parsing fails, a toast is shown and a new MessageBean from its no-arg
                // constructor is used instead, so the isSuccess check below decides whether
                // anything is shown.
                val bean = try {
                    JSON.parseObject(json, MessageBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    MessageBean::class.java.newInstance()
                }
                if (bean.isSuccess) {
                    setAdapter(bean.result.noticeList)
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    /**
     * Each call creates a fresh adapter and layout manager, so a repeated load replaces the rows
     * instead of adding to them.
     */
    private fun setAdapter(result: List<MessageBean.ResultBean.NoticeListBean>?) {
        val adapter = MsgListAdapter(ctx, result)
        rcvMsgList.layoutManager = LinearLayoutManager(ctx)
        rcvMsgList.adapter = adapter
        adapter.setOnItemClickListener { view, i ->
            val bean = result?.get(i)
            // A null row, or a type other than 1 or 2, does nothing when tapped.
            when (bean?.type) {
                1 -> {   //系统消息
                    startActivity<SystemMsgActivity>()
                }
                2 -> {   //任务消息
                    startActivity<TaskMsgActivity>()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_msg
    }

}
