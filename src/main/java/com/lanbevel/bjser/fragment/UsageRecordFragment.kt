/*
 * Shows a paged list of the user's coupon usage records fetched from the server, with
 * pull-to-refresh and load-more driven by a SmartRefreshLayout. setViews sends the first request.
 * The refresh listener then resets page to 1, and the load-more listener advances it; both call
 * getList. Each response either replaces the list (page 1, building the adapter on first use) or
 * appends to it, and ends the matching refresh or load-more animation. The page field is shared by
 * the listeners and the error callback, which steps it back when a load-more fails.
 */
package com.lanbevel.bjser.fragment

import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.coupon.CouponUsageRecordAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseFragment
import com.lanbevel.bjser.entity.coupon.CouponUnusedBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.fragment_coupon.*

/**
 * @description: 优惠券使用记录列表
 *
 */
class UsageRecordFragment : BaseFragment() {

    // Sent as typeId in every request. The first request fires from setViews, so a caller must set
    // this before then.
    var typeId = -99
    private var adapter: CouponUsageRecordAdapter? = null

    // Last page asked for by load-more. It is raised before the request goes out and lowered again
    // by onError if that request fails.
    private var page = 1
    // Holds only the first-page result, for setAdapter and refreshData. Later pages go straight to
    // the adapter and are not merged here.
    private var couponList: List<CouponUnusedBean.ResultBean>? =null

    override fun getLayoutId(): Int {
        return R.layout.fragment_coupon
    }

    override fun setViews(savedInstanceState: Bundle?) {
        getList()
    }

    // The page parameter, not the field, decides whether a response replaces or extends the list.
    // The refresh path relies on the default of 1.
    fun getList(page: Int = 1) {
        var map = mutableMapOf<String, Any>()
        map["typeId"] = typeId
        map["state"] = 1
        map["pageIndex"] = page
        // pageIndex carries the page number, and PageSize fixes each page at 20 items.
        map["PageSize"] = 20
        GoRequest.postJson(this@UsageRecordFragment,
                "https://api.coupons.example/api/services/app/Coupon/GetUserConpons", map, object : AsyncCallback {
            override fun onSuccess(json: String) {
                dismissLoading()
                var couponManagerBean: CouponUnusedBean =
                        try {
                            JSON.parseObject(json, CouponUnusedBean::class.java)
                        } catch (e: Exception) {
                            ToastUtils.showMessageShort(
                                MyApplication.app.applicationContext,
                                "数据解析异常"
                            )
                            e.printStackTrace()
                            CouponUnusedBean::class.java.newInstance()
                        }
                if (page == 1) {
                    couponList = couponManagerBean.result
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    // The first successful page-1 load creates the adapter. If setAdapter finds an
                    // empty list it returns without one, so the next refresh goes through
                    // setAdapter again.
                    if (adapter == null) {
                        setAdapter()
                    } else {
                        // An adapter kept by the fragment but not attached to the list view is
                        // attached again rather than rebuilt.
                        if (rcvList.adapter == null) {
                            rcvList.layoutManager = linearManager()
                            rcvList.adapter = adapter
                        } else {
                            adapter?.refreshData(couponList)
                        }
                    }
                } else {
                    var list = couponManagerBean.result
                    // An empty later page marks the end so load-more stops; otherwise its items
                    // are appended to the adapter.
                    if (list.size == 0) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmoreWithNoMoreData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
                        adapter?.addData(list)
                    }
                }
            }

            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
                // Steps page back only for a failed load-more whose number still matches the
                // field. For example, a failed page 3 leaves page at 2, so the next pull asks for
                // 3 again. A failed refresh leaves page at 1.
                if (page > 1 && this@UsageRecordFragment.page == page) this@UsageRecordFragment.page = page - 1
            }
        })
    }

    private fun setAdapter() {
        // Only a loaded but empty list shows the empty hint; a missing list still gets an adapter
        if (couponList?.isEmpty() == true) {
            llNoCoupon.visible()
            return
        }
        // Hides the empty hint in case an earlier empty load showed it.
        llNoCoupon.gone()
        adapter = CouponUsageRecordAdapter(
            ctx,     couponList
        )
        rcvList.layoutManager = linearManager()
        rcvList.adapter = adapter
    }

    override fun setListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
                override fun onLoadmore(refreshlayout: RefreshLayout?) {
                    // Incremented before the request; onError undoes this if the request fails.
                    page++
                    getList(page)
                }

                override fun onRefresh(refreshlayout: RefreshLayout?) {
                    page = 1
                    getList()
                }
            })
    }
}
