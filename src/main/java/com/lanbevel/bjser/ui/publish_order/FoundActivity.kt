/*
 * Shows a paged ranking of users offering one ability near the device; the ability id comes from
 * the launching intent and the location from MyApplication. setViews loads page 1 and wires
 * pull-to-refresh. Page 1 replaces the list and toggles the empty view, while later pages are
 * appended to the adapter. Load-more advances page before the request and rolls it back if that
 * page is empty or fails. Tapping a row opens SharerInfoActivity for that user, unless it is the
 * current user.
 */
package com.lanbevel.bjser.ui.publish_order

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.publish_order.FoundListAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskpublish.FoundListBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.user.SharerInfoActivity
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_found.*
import org.jetbrains.anko.startActivity

/**
 * @Description: 发现周边
 */
class FoundActivity:BaseActivity() {

    /**
     * Filled from the "skillId" extra, 0 when absent, and sent as abilityId in every request.
     */
    private var abilityId = 0
    /**
     * Set only from page-1 responses; item clicks index into it by adapter position.
     */
    private var taskList:List<FoundListBean.ResultBean>?=null
    /**
     * Last page index requested by load-more; refresh resets it to 1.
     */
    private var page = 1
    private var adapter:FoundListAdapter?=null

    private var receivingId = 0

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "发现周边"
        abilityId = intent.getIntExtra("skillId",0)
        getTaskList()
        setRefresh()
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    private fun getTaskList(pageIndex:Int=1){
        showLoading()

        val areaCode = MyApplication.app.cityCode
        val latitude = MyApplication.app.latitude
        val longitude = MyApplication.app.longitude

        // Page size is fixed at 20, and area code and coordinates are read at call time, so each
        // page uses MyApplication's current values.
        val url = "https://api.taskhub.example/api/services/app/Ability/ReceiveTops?abilityId=$abilityId&areaCode=$areaCode&longitude=$longitude&latitude=$latitude&pageIndex=$pageIndex&pageSize=20"
        GoRequest.post(this,url,null,object : AsyncCallback{
            override fun onSuccess(json: String) {
                dismissLoading()

                // A parse failure shows a toast and substitutes a fresh FoundListBean, so the
                // branches below still run.
                val bean = try {
                    JSON.parseObject(json, FoundListBean::class.java)
                }catch (e: Exception){
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    FoundListBean::class.java.newInstance()
                }

                // Page 1 replaces the list; the adapter is built once and afterwards only
                // refreshed.
                if (pageIndex==1){
                    taskList = bean.result

                    if (taskList?.size?:0>0){
                        llNoData.gone()
                        rcvList.visible()

                        if (adapter==null){
                            setAdapter()
                        }else{
                            adapter?.refreshData(taskList)
                        }
                    }else{
                        rcvList.gone()
                        llNoData.visible()
                        tvNoData.text = "暂无最新排行榜单"
                    }
                }else{
                    val list = bean.result
                    if (list.isNullOrEmpty()){
                        // Example: page is 3, load-more makes it 4, and page 4 comes back empty,
                        // so page returns to 3 and the next load-more asks for 4 again. The
                        // equality check leaves page alone if a refresh reset it in the meantime.
                        if (page == pageIndex) page = pageIndex - 1
                        showShort("没有更多了")
                    }else{
                        adapter?.addData(list)
                    }
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                // A failed later page rolls page back the same way; a failed first page leaves it
                // at 1.
                if (pageIndex>1 && page == pageIndex) page = pageIndex - 1
            }

        })
    }

    private fun setAdapter(){
        adapter = FoundListAdapter(ctx,taskList)
        rcvList.layoutManager = linearManager()
        rcvList.adapter = adapter

        adapter?.setOnItemClickListener { _, i ->
            val bean = taskList?.get(i)

            receivingId = bean?.userId?:0
            // Rows belonging to the logged-in user are not opened.
            if (receivingId==MyApplication.app.myUserId){
                showShort("不能找自己帮忙哦")
                return@setOnItemClickListener
            }

            startActivity<SharerInfoActivity>("userId" to bean?.userId,"abilityId" to bean?.abilityId)
        }
    }

    private fun setRefresh(){
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener{
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // The spinner is closed at once; showLoading in getTaskList covers the wait.
                refreshlayout?.finishLoadmore()
                page +=1
                getTaskList(page)
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout?.finishRefresh()
                page = 1
                getTaskList()
            }
        })
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack -> finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_found
}
