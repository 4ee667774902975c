/*
 * Puts three coupon fragments as tabs in a ViewPager linked to the TabLayout. The titles are
 * passed in the same order as the fragments, so title i labels fragment i.
 */
package com.lanbevel.bjser.ui.coupon

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.TabLayoutVpAdapter
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.fragment.ExpiredFragment
import com.lanbevel.bjser.fragment.UnusedFragment
import com.lanbevel.bjser.fragment.UsageRecordFragment

import kotlinx.android.synthetic.main.activity_coupon_list.*

/**
 * 我的优惠券: unused, used and expired coupons in three tabs. The fragments keep their default
 * typeId, so every coupon type is listed.
 */
class CouponListActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_coupon_list
    }

    override fun setViews(savedInstanceState: Bundle?) {
        tvTitle.text = "我的优惠券"
        val fragments = listOf<Fragment>(UnusedFragment(), UsageRecordFragment(), ExpiredFragment())
        // A limit equal to the fragment count, 3, keeps every tab's page alive once it is created,
        // so switching tabs does not rebuild it.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = TabLayoutVpAdapter(supportFragmentManager, fragments, mutableListOf("未使用", "已使用", "已过期"))
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
    }

    // Only the back arrow is handled; it finishes the screen.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }
}
