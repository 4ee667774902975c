/*
 * Lists the user's unused coupons with pull-to-refresh and load-more, using the same request and
 * paging flow as the expired list but with state 0. getList sends typeId, state, pageIndex and a
 * page size of 20. On success it rebuilds the list for page 1 or appends for later pages. The page
 * field is advanced by load-more before each request and decremented again in onError. adapter and
 * couponList outlive a single request, so a later page-1 result can refresh the existing adapter
 * instead of creating a new one.
 */
package com.lanbevel.bjser.fragment

import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.coupon.CouponUnusedAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseFragment
import com.lanbevel.bjser.entity.coupon.CouponUnusedBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.fragment_coupon.view.*

class UnusedFragment : BaseFragment() {
    private var adapter: CouponUnusedAdapter? = null
    private var couponList: List<CouponUnusedBean.ResultBean>? = null
    private var page: Int = 1
    // Passed as the typeId filter with each request; it is read at request time, so a change only
    // affects the next getList call.
    var typeId = -99
    override fun getLayoutId(): Int {
        return R.layout.fragment_coupon
    }

    override fun setViews(savedInstanceState: Bundle?) {
        getList()
    }

    fun getList(pageIndex: Int = 1) {
        val map = mutableMapOf<String, Any>()
        map["typeId"] = typeId
        map["state"] = 0//表示未使用
        map["pageIndex"] = pageIndex
        map["PageSize"] = 20
        GoRequest.postJson(this,
            "https://api.coupon.example/api/services/app/Coupon/GetUserConpons", map,
            object : AsyncCallback {
                override fun onSuccess(json: String) {
                    dismissLoading()
                    var bean: CouponUnusedBean
                    try {
                        bean = JSON.parseObject(json, CouponUnusedBean::class.java)
                    } catch (e: Exception) {
                        ToastUtils.showMessageShort(
                            MyApplication.getApp().applicationContext,
                            "数据解析异常"
                        )
                        e.printStackTrace()
                        bean = CouponUnusedBean::class.java.newInstance()
                    }
                    // Page 1 always replaces couponList and ends the refresh animation, whether it
                    // came from setViews or from a pull.
                    if (pageIndex == 1) {
                        couponList = bean.result
                        view!!.refreshLayout.finishRefresh()
                        // An adapter that exists but is no longer attached to rcvList is given a
                        // fresh layout manager and reattached, rather than being rebuilt.
                        if (adapter == null) {
                            setAdapter()
                        } else if (view!!.rcvList.adapter == null) {
                            view!!.rcvList.layoutManager = linearManager()
                            view!!.rcvList.adapter = adapter
                        } else {
                            adapter?.refreshData(couponList)
                        }
                    } else {
                        val list = bean.result
                        // An empty later page ends load-more with the no-more-data state; a
                        // non-empty one is appended to the existing adapter.
                        if (list!!.size == 0) {
                            view!!.refreshLayout?.finishLoadmoreWithNoMoreData()
                        } else {
                            view!!.refreshLayout.finishLoadmore()
                            adapter?.addData(list)
                        }
                    }
                }

                override fun onError(json: Array<String>, code: Int) {
                    dismissLoading()
                    // This undoes the increment from onLoadmore only when the failed request is
                    // still the latest page, e.g. page 2 failing sets page back to 1.
                    if (pageIndex > 1 && pageIndex == page) page -= 1
                    view!!.refreshLayout.finishRefresh()
                    view!!.refreshLayout.finishLoadmore()
                }
            })
    }

    private fun setAdapter() {
        // With no coupons, only llNoCoupon is shown and adapter stays null, so later page-1
        // results run setAdapter again.
        if ((couponList?.size ?: 0) == 0) {
            view!!.llNoCoupon.visible()
        } else {
            view!!.llNoCoupon.gone()
            adapter = CouponUnusedAdapter(
                ctx,
                couponList
            )
            view!!.rcvList.layoutManager = linearManager()
            view!!.rcvList.adapter = adapter
        }
    }

    override fun setListeners() {
        view!!.refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // Resetting page here keeps a later load-more counting from 2 after a refresh.
                page = 1
                getList()
            }

            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                page += 1
                getList(page)
            }
        })
    }
}
