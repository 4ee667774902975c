/*
 * Lists the coupons that cannot be used for an order, read from the TaskOrderCouponBean in the
 * fragment arguments under "bean". setAdapter shows the empty hint when unUseCoupons is empty and
 * otherwise binds that list to the view. Items here have no click handling. Load-more is turned
 * off, and a pull-to-refresh only ends its animation, as no data is fetched.
 */
package com.lanbevel.bjser.fragment.pay

import android.os.Bundle
import android.widget.LinearLayout

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.coupon.CouponUnavailableAdapter
import com.lanbevel.bjser.base.BaseFragment
import com.lanbevel.bjser.entity.taskpublish.TaskOrderCouponBean
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ext.linearManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.fragment_coupon.*

/**
 * @description: 订单下单时不可用优惠券
 *
 */
class UnavailableFragment : BaseFragment() {

    private var adapter: CouponUnavailableAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_coupon
    }

    override fun setViews(savedInstanceState: Bundle?) {
        // Needs a TaskOrderCouponBean under "bean"; without it the cast to the non-null type
        // throws.
        var bean = arguments?.getSerializable("bean") as TaskOrderCouponBean
        setAdapter(bean)
    }

    private fun setAdapter(bean: TaskOrderCouponBean) {
        // The empty hint is only ever shown here, never hidden, because the list is bound once per
        // view.
        if (bean.result.unUseCoupons.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llNoCoupon).visible()
        } else {
                adapter = CouponUnavailableAdapter(
                    ctx, bean.result.unUseCoupons
                )
                rcvList.layoutManager = linearManager()
                rcvList.adapter = adapter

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
                    // Ends the refresh at once because there is nothing to reload.
                    refreshlayout?.finishRefresh()
                }
            })
    }

}
