/*
 * Shows the user's expired coupons as a paged list with pull-to-refresh and load-more. setViews
 * loads page 1, and the listener from setListeners either reloads page 1 or asks getList for the
 * next page. On success, page 1 replaces couponList and sets up or refreshes the adapter, while
 * later pages are appended to the adapter. page tracks the last page requested and is rolled back
 * when that page fails, so a retry asks for it again.
 */
package com.lanbevel.bjser.fragment

import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.coupon.CouponExpiredAdapter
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

class ExpiredFragment : BaseFragment() {
    private var adapter: CouponExpiredAdapter? = null
    private var couponList: List<CouponUnusedBean.ResultBean>? = null
    private var page: Int = 1
    // Sent unchanged as the typeId filter, so it has to be set before setViews triggers the first
    // request.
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
        map["state"] = -1//表示已过期
        map["pageIndex"] = pageIndex
        map["PageSize"] = 20
        GoRequest.postJson(this,
            "https://api.coupon.example/api/services/app/Coupon/GetUserConpons", map,
            object : AsyncCallback {
                override fun onSuccess(json: String) {
                    dismissLoading()
                    var bean: CouponUnusedBean
                    // If parsing fails, a toast is shown and an empty bean from the no-argument
                    // constructor is used, so the rest of the callback still runs.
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
                    if (pageIndex == 1) {
                        couponList = bean.result
                        view!!.refreshLayout.finishRefresh()
                        // No adapter yet goes through setAdapter; a held adapter that the
                        // RecyclerView no longer has is reattached; otherwise the adapter just
                        // gets the new list.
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
                    // For example, if page 3 fails, page goes back to 2, so the next load-more
                    // asks for 3 again; the equality check leaves page alone if a refresh has
                    // already reset it.
                    if (pageIndex > 1 && page == pageIndex) page = pageIndex - 1
                    // Both indicators are stopped because this callback cannot tell whether
                    // refresh or load-more started the request.
                    view!!.refreshLayout.finishRefresh()
                    view!!.refreshLayout.finishLoadmore()
                }
            })
    }

    private fun setAdapter() {
        // A null or empty list only shows the placeholder and creates no adapter, so adapter stays
        // null and the next page-1 result comes back here.
        if ((couponList?.size ?: 0) == 0) {
            view!!.llNoCoupon.visible()
        } else {
            view!!.llNoCoupon.gone()
            adapter = CouponExpiredAdapter(
                ctx, couponList
            )
            view!!.rcvList.layoutManager = linearManager()
            view!!.rcvList.adapter = adapter
        }
    }

    override fun setListeners() {
        view!!.refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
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
