/*
 * Lists the users the current user follows, 20 per page, and lets each be unfollowed from the
 * list. The loading dialog is shown once in setViews, and onResume reloads page 1 each time the
 * screen comes to the front, including the first time. Responses for page 1 replace the list and
 * toggle the empty view, while later pages are appended. Page is rolled back when a later page is
 * empty or fails. An unfollow request removes the row on success and shows the empty view once
 * nothing is left.
 */
package com.lanbevel.bjser.ui.publish_order

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.publish_order.MyAttentionAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskpublish.MyAttentionBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.user.SharerInfoActivity
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_my_attention.*
import org.jetbrains.anko.startActivity

/**
 * @Description: 我的关注
 */
class MyAttentionActivity:BaseActivity() {

    /**
     * Set only from page-1 responses; click handlers index into it by adapter position.
     */
    private var attentionList : List<MyAttentionBean.ResultBean>?=null
    /**
     * Last page index requested; onResume and pull-to-refresh reset it to 1, and load-more
     * increments it before the request.
     */
    private var page:Int = 1
    private var adapter:MyAttentionAdapter?=null

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "我的关注"
        showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Resetting here keeps page in step with the page-1 request below, so the next load-more
        // asks for page 2.
        page = 1
        getAttentionList()
    }

    private fun getAttentionList(pageIndex:Int=1){
        val params = LinkedHashMap<String,String>()
        params["pageIndex"] = pageIndex.toString()
        params["pageSize"] = "20"
        GoRequest.get(this,"https://api.taskhub.example/api/services/app/User/GetAttentions",params,object : AsyncCallback{
            override fun onSuccess(json: String) {
                dismissLoading()

                // A parse failure shows a toast and substitutes a fresh MyAttentionBean, so the
                // branches below still run.
                val bean = try {
                    JSON.parseObject(json,MyAttentionBean::class.java)
                }catch (e:Exception){
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    MyAttentionBean::class.java.newInstance()
                }
                if (pageIndex==1){
                    attentionList = bean.result
                    // The adapter is created on the first non-empty first page; later first pages
                    // replace its data. The empty view follows every first page.
                    if (adapter==null){
                        if (attentionList?.size?:0>0){
                            llNoAttention.gone()
                            setAdapter()
                        }else{
                            llNoAttention.visible()
                        }
                    }else{
                        adapter?.refreshData(attentionList)
                        if (attentionList?.size?:0>0) llNoAttention.gone() else llNoAttention.visible()
                    }
                }else{
                    val list = bean.result
                    if (list.size==0){
                        // Example: page 2 was loaded, load-more sets page to 3, and page 3 is
                        // empty, so page drops back to 2 and the next load-more retries 3. If
                        // onResume or a refresh reset page meanwhile, the check leaves it alone.
                        if (page == pageIndex) page -= 1
                        showShort("没有更多了")
                    }else{
                        adapter?.addData(list)
                    }
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                // A failed later page rolls page back the same way; a failed first page keeps it
                // at 1.
                if (pageIndex > 1 && page == pageIndex) page -= 1
            }
        })
    }

    private fun setAdapter(){
        adapter = MyAttentionAdapter(ctx,attentionList)
        rcvList.layoutManager = linearManager()
        // With no item animator, rows removed by deleteItem or replaced by refreshData change
        // without animation.
        rcvList.itemAnimator = null
        rcvList.adapter = adapter

        // The follow button unfollows the user; anywhere else opens the user's page
        adapter?.setOnItemClickListener { view, i ->
            when(view?.id){
                R.id.ivAttention -> {
                    val bean = attentionList?.get(i)
                    attention(bean?.userId,i)
                }

                else ->{
                    val bean = attentionList?.get(i)
                    startActivity<SharerInfoActivity>("userId" to bean?.userId)
                }
            }

        }
    }

    /**
     * Posts the unfollow for userId and removes the row at position only on success; a failed
     * request leaves the list as it is.
     */
    private fun attention(userId: Int?,position: Int){
        showLoading()

        val url = "https://api.taskhub.example/api/services/app/User/AttentionUser?userId=$userId"
        GoRequest.post(this,url,null,object :AsyncCallback{
            override fun onSuccess(json: String) {
                dismissLoading()
                adapter?.deleteItem(position)
                // The empty view appears once attentionList has no rows left.
                if (attentionList?.size?:0==0){
                    llNoAttention.visible()
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }
        })
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)

        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener{
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // The spinner is closed at once, and no loading dialog is shown while later pages
                // load.
                refreshlayout?.finishLoadmore()
                page += 1
                getAttentionList(page)
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout?.finishRefresh()
                page = 1
                getAttentionList()
            }
        })
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack -> finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_my_attention
}
