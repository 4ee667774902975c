/*
 * Lists the user's abilities and their degree, 20 per page, with pull-to-refresh and load-more.
 * onResume resets to page 1 and reloads, so the list is current again after coming back from
 * MeAddActivity, which the menu opens. A page 1 response replaces result and either builds the
 * adapter once or passes the new list to refreshData; later pages are appended with addData. The
 * page field is moved ahead before a load-more request and moved back when that page comes back
 * empty or fails.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.receiving_order.MySkillListAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.SatisfactionBean
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_my_skill.*
import org.jetbrains.anko.internals.AnkoInternals

class MySkillActivity : BaseActivity() {

    /**
     * The last page asked for; load-more advances it before the request is sent.
     */
    private var page: Int = 1
    private var adapter: MySkillListAdapter? = null
    private var result: MutableList<SatisfactionBean.ResultBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_my_skill
    }

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "我的技能"
        tvMenu.visible()
        tvMenu.text = "添加技能"
        setRefresh()
    }

    override fun onResume() {
        super.onResume()
        page = 1
        getSkillList()
    }

    private fun setRefresh() {
        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout?) {
                // The refresh footer is closed at once; showLoading in getSkillList shows the
                // progress instead.
                refreshLayout?.finishLoadmore()
                page += 1
                getSkillList(page)
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                refreshLayout?.finishRefresh()
                page = 1
                getSkillList()
            }
        })
    }

    /**
     * The parameter hides the field of the same name; the callback uses this value to tell which
     * page the response belongs to.
     */
    private fun getSkillList(page: Int = 1) {
        showLoading()
        val map = LinkedHashMap<String, String>()
        map["pageSize"] = "20"
        map["pageIndex"] = page.toString()
        GoRequest.get(this, "https://api.service-platform.example/api/services/app/User/GetUserAbilityDegree", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                val bean: SatisfactionBean = try {
                    JSON.parseObject(json, SatisfactionBean::class.java)!!
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    SatisfactionBean::class.java.newInstance()
                }
                if (page == 1) {
                    result = bean.result
                    // The adapter and its click listener are created only on the first page 1
                    // response; later refreshes reuse it.
                    if (adapter == null) {
                        setAdapter()
                    } else {
                        adapter?.refreshData(result)
                    }
                } else {
                    val list = bean.result
                    // An empty later page shows a toast and steps the page back, and the shown list
                    // stays as it is.
                    if (list.size == 0) {
                        showShort("没有更多了哦")
                        // Steps back only if no other request moved the field since. For example,
                        // with the field at 3 an empty page 3 sets it to 2, so the next load-more
                        // asks for page 3 again; if a refresh has reset it to 1, it stays 1.
                        if (this@MySkillActivity.page == page) this@MySkillActivity.page = page - 1
                        return
                    }
                    adapter?.addData(list)
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                // Failed page 1 requests leave the field alone; failed later pages step it back
                // under the same rule as an empty page.
                if (page > 1 && this@MySkillActivity.page == page) this@MySkillActivity.page = page - 1
            }

        })
    }

    private fun setAdapter() {
        adapter = MySkillListAdapter(ctx, result)
        rcvList.layoutManager = linearManager()
        rcvList.adapter = adapter

        adapter?.setOnItemClickListener { _, p2 ->
            val item = result?.get(p2)
            val joinState: Int = item?.joinState?:0
            // Only items with joinState above 0 open the ability screen; 0 or null does nothing.
            if (joinState > 0) {
                AnkoInternals.internalStartActivity(this, ReceivingAbilityActivity::class.java, arrayOf(Pair("abilityId", item?.abilityId)))
            }
        }
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        tvMenu.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            // Opens the add screen with no extras.
            R.id.tvMenu -> AnkoInternals.internalStartActivity(this, MeAddActivity::class.java, arrayOf())
        }
    }
}
