/*
 * Lists the card kinds the user can apply for, fetched from GetCardKinds ten per page with
 * judgeMyOpen=true. The page field tracks the last requested page: refresh resets it to 1 and
 * replaces the list, load-more increments it and appends, and an empty page or a failure rolls it
 * back. Tapping an item that is not yet opened starts ApplyCardPacketActivity for a result. A
 * RESULT_OK from that screen reloads the list from page 1.
 */
package com.lanbevel.bjser.ui.card_packet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.CardPacketListAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.user.CardPacketBean
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

import kotlinx.android.synthetic.main.activity_card_packet_list.*

import org.jetbrains.anko.startActivityForResult

class CardPacketListActivity : BaseActivity() {

    companion object {
        const val REQUEST_CODE_APPLY = 1
    }

    /**
     * 1-based index of the most recently requested page.
     */
    private var page = 1

    /**
     * Created on the first page-1 response; later page-1 responses reuse it through refreshData.
     */
    private var adapter: CardPacketListAdapter? = null

    /**
     * Holds the latest page-1 result; item clicks look up their position in this list.
     */
    private var cardPacketList: List<CardPacketBean.ResultBean>? = null

    override fun getLayoutId(): Int = R.layout.activity_card_packet_list

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "申请会员卡"

        getCardPacketType()
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)

        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // Ends the load-more animation at once, before the request finishes; the loading
                // dialog from showLoading covers the wait.
                refreshlayout?.finishLoadmore()
                page++
                getCardPacketType(page)
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                refreshlayout?.finishRefresh()
                page = 1
                getCardPacketType(page)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }

    /**
     * The parameter shadows the page field. Inside the callbacks, page means the requested page,
     * and the field is reached through this@CardPacketListActivity.
     */
    private fun getCardPacketType(page: Int = 1) {
        showLoading()

        val url = "https://api.service.example/api/services/app/CardBag/GetCardKinds"
        val map = mutableMapOf<String, String>()
        map["pageIndex"] = page.toString()
        // Page size is fixed at 10; pageIndex is 1-based, matching the page field.
        map["pageSize"] = "10"
        map["judgeMyOpen"] = "true"
        GoRequest.get(this, url, map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()

                val bean = try {
                    JSON.parseObject(json, CardPacketBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    CardPacketBean::class.java.newInstance()
                }

                // A page-1 response replaces the whole data set, whether it came from the first
                // load, a pull-to-refresh or a return from applying.
                if (page == 1) {
                    cardPacketList = bean.result
                    if (adapter == null) {
                        setAdapter()
                    } else {
                        adapter?.refreshData(cardPacketList)
                    }
                } else {
                    val result = bean.result
                    // An empty later page shows a toast, adds nothing and steps the page counter back.
                    if (result.size == 0) {
                        // Rolls back only if the field still equals the requested page, so a
                        // refresh that reset it to 1 is not undone. For example, load-more raises
                        // page to 3, the result is empty, page goes back to 2, and the next
                        // load-more asks for 3 again.
                        if (this@CardPacketListActivity.page == page) this@CardPacketListActivity.page = page - 1
                        showShort("没有更多了哦")
                    } else {
                        adapter?.addData(result)
                    }
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                // The same rollback on failure, for pages after the first; a failed page-1 request
                // leaves the counter at 1.
                if (page > 1 && this@CardPacketListActivity.page == page) this@CardPacketListActivity.page = page - 1
            }
        })
    }

    private fun setAdapter() {
        adapter = CardPacketListAdapter(this, cardPacketList)
        rcvList.layoutManager = linearManager()
        rcvList.adapter = adapter
        adapter?.setOnItemClickListener { view, position ->
            val bean = cardPacketList?.get(position)

            // Cards the server marks as already opened ignore taps, so no application screen opens
            // for them.
            if (bean?.isIsOpened == true) {
                return@setOnItemClickListener
            }

            // The tapped kind travels as the "bean" extra that ApplyCardPacketActivity reads.
            startActivityForResult<ApplyCardPacketActivity>(REQUEST_CODE_APPLY, "bean" to bean)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_APPLY && resultCode == Activity.RESULT_OK) {
            // Resets the counter before reloading so the next load-more continues from page 2.
            page = 1
            getCardPacketType()
        }
    }

}
