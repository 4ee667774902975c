/*
 * Pages through a sharer's abilities in a ViewPager, one page per ability with its icon, name,
 * star rating, level and city. Each page inflates item_sharer_info and fills the header fields. It
 * then builds its own SharerInfoTagAdapter for a RecyclerView of skill tags and a
 * SharerImpressionAdapter for a grid of impressions, both from that ability's tag lists. The page
 * view serves as the page key: it is added to the container, returned, and removed again in
 * destroyItem.
 */
package com.lanbevel.bjser.adapter.publish_order

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.hedgehog.ratingbar.RatingBar
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.user.SharerImpressionAdapter
import com.lanbevel.bjser.entity.user.SharerInfoBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.widget.CustomGridView
import com.lanbevel.bjser.widget.CustomRecycle

/**
 * @Doc：分享者信息PagerAdapter
 */
class SharerInfoAdapter(private val context: Context, private val list: List<SharerInfoBean.ResultBean.AbilitiesBean>?)
    : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int = list?.size ?: 0

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = context.inflate(R.layout.item_sharer_info)
        view.tag = position

        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val ratingBar = view.findViewById<RatingBar>(R.id.ratingBar)
        val tvLevel = view.findViewById<TextView>(R.id.tvLevel)
        val tvCity = view.findViewById<TextView>(R.id.tvCity)
        val rvSkillTag = view.findViewById<CustomRecycle>(R.id.rvSkillTag)
        val gdImpression = view.findViewById<CustomGridView>(R.id.gdImpression)

        val data = list?.get(position)
        val iconUrl = data?.iconUrl
        val name = data?.abilityName
        val city = data?.orderCity
        // A missing record or missing level becomes 0, which gives no stars.
        var level = data?.level ?: 0f

        ivIcon.load(iconUrl)
        tvName.text(name)
        // The stars are capped at 5, but tvLevel gets the uncapped value. A level of 6.5 draws
        // five stars while tvLevel receives 6.5.
        ratingBar.setStar(if (level > 5) 5f else level)
        tvLevel.text(level)
        tvCity.text(city)

        val skillTagList = data?.ablityTagList
        val impressionList = data?.impressionTagList
        // 标签
        val sharerTagAdapter = SharerInfoTagAdapter(context, skillTagList)
        // Nested scrolling is off, so the tag list does not join its parent's nested scrolling.
        // The default vertical LinearLayoutManager places one tag per row.
        rvSkillTag.apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@SharerInfoAdapter.context)
            adapter = sharerTagAdapter
        }
        // 印象
        val impressionAdapter = SharerImpressionAdapter(context, impressionList)
        gdImpression.adapter = impressionAdapter

        container.addView(view)
        return view
    }
}
