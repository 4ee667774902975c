/*
 * Shows two tabs that share one TaskOrderCouponBean: the same bean object goes into each
 * fragment's arguments under "bean". The tab titles show the sizes of its canUseCoupons and
 * unUseCoupons lists.
 */
package com.lanbevel.bjser.ui.coupon

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.TabLayoutVpAdapter
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskpublish.TaskOrderCouponBean
import com.lanbevel.bjser.fragment.pay.AvailableFragment
import com.lanbevel.bjser.fragment.pay.UnavailableFragment

import kotlinx.android.synthetic.main.activity_coupon_select.*

/**
 * 选择优惠券: the order's usable and unusable coupons, from the "bean" (TaskOrderCouponBean) its
 * caller sends. Tapping a usable coupon in AvailableFragment returns RESULT_OK with "couponId" and
 * "kindName" and closes this screen.
 */
class CouponSelectActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_coupon_select
    }

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "选择优惠券"
        // A hard cast, so a missing extra or one of another type throws here; callers must always
        // send "bean".
        val bean = intent.getSerializableExtra("bean") as TaskOrderCouponBean
        val fragments = listOf<Fragment>(AvailableFragment(), UnavailableFragment())
        // Each fragment gets its own Bundle, but both hold the same bean reference.
        fragments.forEach { it.arguments = Bundle().apply { putSerializable("bean", bean) } }
        // A null result or list counts as 0; for example, 3 usable coupons and no unusable list
        // give 可用(3) and 不可用(0).
        val titles = mutableListOf(
            "可用(${bean.result?.canUseCoupons?.size ?: 0})",
            "不可用(${bean.result?.unUseCoupons?.size ?: 0})"
        )
        // Titles follow the fragment order, so the first tab is the usable list.
        viewPager.adapter = TabLayoutVpAdapter(supportFragmentManager, fragments, titles)
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }
}
