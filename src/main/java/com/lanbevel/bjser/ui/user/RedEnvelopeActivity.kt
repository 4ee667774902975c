/*
 * Shows a paged list of red-packet unfreeze records with pull-to-refresh and load-more. Each load
 * posts a page index and a fixed page size of 20, then parses the JSON reply. Page 1 replaces the
 * list and either shows the empty-state view or builds a new adapter. Later pages are appended to
 * that same list. The page counter is rolled back when a load-more request fails or returns
 * nothing.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.RedEnvelopeAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.RedEnvelopeDetaliBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_red_envelope.*

class RedEnvelopeActivity:BaseActivity() {
    // The adapter is handed this exact list instance, so appending to it and calling
    // notifyDataSetChanged updates what is shown; a page-1 load replaces the instance and
    // therefore needs a new adapter.
    private var redEnvelopeList:MutableList<RedEnvelopeDetaliBean.ResultBean>?=null
    private var adapter:RedEnvelopeAdapter?=null


    // The page index of the most recent request; a refresh resets it to 1.
    private var page = 1

    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "红包解冻明细"
        getRedEnvelopeList()
        setRefresh()
    }

    private fun setRefresh() {
        refreshLayout.setOnRefreshLoadmoreListener(object :OnRefreshLoadmoreListener{
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // The spinner is stopped at once, before the request returns, not when the data
                // arrives.
                refreshlayout?.finishLoadmore()
                // The page advances before the request, and is rolled back when an error arrives
                // or the result is empty.
                page+=1
                getRedEnvelopeList(page)
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout?.finishRefresh()
                page=1
                getRedEnvelopeList()
            }
        })
    }

    // The parameter shadows the page field; the callbacks compare this captured value with the
    // field to tell whether a newer refresh or load has since changed it.
    private fun getRedEnvelopeList(page:Int=1) {
        val params = LinkedHashMap<String, String>()
        params["PageIndex"] = page.toString()
        params["PageSize"] = 20.toString()
        val url = "https://api.redpacket.example/api/services/app/Account/UnFreezeRedPacketRecord"
        GoRequest.post(this,url,params,object :AsyncCallback{
            override fun onSuccess(json: String) {
                var jsonBean: RedEnvelopeDetaliBean
                try {
                    jsonBean = JSON.parseObject(json, RedEnvelopeDetaliBean::class.java)!!
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.getApp().applicationContext, "数据解析异常")
                    e.printStackTrace()
                    // If parsing fails, a default-constructed bean is used so the branches below
                    // still run after the toast.
                    jsonBean=RedEnvelopeDetaliBean::class.java.newInstance()
                }
                if (page==1){
                    redEnvelopeList=jsonBean.result
                    // The elvis operator binds tighter than ==, so a null list and an empty list
                    // both show the empty-state view.
                    if (redEnvelopeList?.size?:0==0){
                        llNoData.visible()
                        tvNoData.text = "咦~ 还没有数据哦~"
                        ivNoData.setImageResource(R.mipmap.ic_no_red_envelope)

                    }else{
                        llNoData.gone()
                        setAdapter()
                    }

                }else{
                    val list=jsonBean.result
                    if (list.size==0){
                        // The rollback happens only if no refresh has reset the counter meanwhile;
                        // for example, an empty reply for page 3 sets the field from 3 back to 2.
                        if (this@RedEnvelopeActivity.page == page) this@RedEnvelopeActivity.page = page - 1
                        showShort("没有更多了哦")
                        return
                    }
                    redEnvelopeList?.addAll(list)
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                // Page 1 is never rolled back, so the counter stays at least 1.
                if (page > 1 && this@RedEnvelopeActivity.page == page) {
                    this@RedEnvelopeActivity.page = page - 1
                }
            }
        })
    }

    private fun setAdapter() {
        adapter= RedEnvelopeAdapter(ctx,redEnvelopeList)
        // With no item animator, the full-list notify after appending redraws without change
        // animations.
        rcvList.itemAnimator = null
        rcvList.layoutManager = linearManager()
        rcvList.adapter = adapter
    }

    override fun setListeners() {
        // The activity is the click listener, and onClick routes by view id.
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack->finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_red_envelope
    }
}
