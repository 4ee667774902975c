/*
 * Pager adapter that serves a fixed fragment list and optional page titles; with no titles, as
 * after the two-argument constructor, every title is empty.
 */
package com.lanbevel.bjser.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class TabLayoutVpAdapter : FragmentPagerAdapter {
    private var mFragments: List<Fragment>? = null
    private var mTitles: MutableList<String>? = null

    constructor(fm: FragmentManager, mFragments: List<Fragment>?, titles: MutableList<String>) : super(fm) {
        this.mFragments = mFragments
        mTitles = titles
    }

    constructor(fm: FragmentManager, mFragments: List<Fragment>) : super(fm) {
        this.mFragments = mFragments
    }

    override fun getCount(): Int {
        return mFragments?.size ?: 0
    }


    override fun getItem(position: Int): Fragment? {
        return mFragments?.get(position)
    }


    override fun getPageTitle(position: Int): CharSequence {
        return mTitles?.get(position) ?: ""
    }

    /**
     * An index outside the title list, or any index when there are no titles, is ignored;
     * otherwise the title is replaced in place and the pager refreshes.
     */
    fun updateTitle(position: Int, title: String) {
        if (position < 0 || position >= (mTitles?.size ?: 0)) {
            return
        }
        mTitles?.set(position, title)
        notifyDataSetChanged()
    }

}
