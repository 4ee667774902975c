/*
 * Lists the coupons that can be used for an order, taken from the TaskOrderCouponBean passed in
 * the fragment arguments under "bean", with no network request. setViews reads that bean, and
 * setAdapter either shows the empty hint or binds the canUseCoupons list. Tapping a coupon returns
 * its id and kindName to the host activity as an OK result and finishes that activity. Load-more
 * is disabled, and refresh only ends its own animation, since the data is fixed.
 */
package com.lanbevel.bjser.fragment.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.coupon.CouponAvailableAdapter
import com.lanbevel.bjser.base.BaseFragment
import com.lanbevel.bjser.entity.taskpublish.TaskOrderCouponBean
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ext.linearManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.fragment_coupon.*

/**
 * @description: 订单下单时可用优惠券
 *
 */
class AvailableFragment : BaseFragment() {
    private var adapter: CouponAvailableAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_coupon
    }

    private var page = 1

    override fun setViews(savedInstanceState: Bundle?) {
        page = 0
        // The arguments must hold a TaskOrderCouponBean under "bean"; a missing value fails the
        // cast to the non-null type.
        var bean = arguments?.getSerializable("bean") as TaskOrderCouponBean
        setAdapter(bean)
    }

    private fun setAdapter(bean: TaskOrderCouponBean) {
        if (bean.result.canUseCoupons.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llNoCoupon).visible()
        } else {
            adapter = CouponAvailableAdapter(
               ctx,    bean.result.canUseCoupons
            )
            rcvList.layoutManager = linearManager()
            rcvList.adapter = adapter
            // position indexes the same canUseCoupons list the adapter was built from, so the
            // clicked row and the returned coupon match.
            adapter?.setOnItemClickListener { view, position ->
                val cb = bean.result.canUseCoupons[position]
                val couponId = cb.id
                val kindName = cb.kindName
                val intent = Intent()
                intent.putExtra("couponId", couponId)
                intent.putExtra("kindName", kindName)
                // The caller reads the chosen coupon from the couponId and kindName extras of this
                // OK result.
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }

    }

    override fun setListeners() {
        // Only pull-to-refresh stays enabled, since onLoadmore below is empty.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
                override fun onLoadmore(refreshlayout: RefreshLayout?) {
                }

                override fun onRefresh(refreshlayout: RefreshLayout?) {
                    // Nothing is reloaded; finishing at once keeps the refresh header from staying
                    // open.
                    refreshlayout?.finishRefresh()
                }
            })
    }
}
