/*
 * Binds one ability's skill tags into RecyclerView rows, each showing the tag name and, when
 * present, its attribute name. SharerInfoAdapter creates one of these for each ability page, and
 * rows are inflated from item_sharer_info_tag_list and filled from getData.
 */
package com.lanbevel.bjser.adapter.publish_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.user.SharerInfoBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.invisible
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible

/**
 * @Doc：分享者信息tagAdapter
 */
class SharerInfoTagAdapter(ctx: Context, skillTagResult: List<SharerInfoBean.ResultBean.AbilitiesBean.AblityTagListBean>?)
    : BaseRecyclerViewAdapter<SharerInfoBean.ResultBean.AbilitiesBean.AblityTagListBean, SharerInfoTagAdapter.MyViewHolder>(ctx, skillTagResult) {
    /**
     * Has no fields of its own, so each bind looks up the row's views by id on itemView.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_sharer_info_tag_list)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getData(position)

        val tagName = data?.tagName
        val tagAttributeName = data?.tagAttributeName

        holder.itemView.findViewById<TextView>(R.id.tvTag).text(tagName)
        holder.itemView.findViewById<TextView>(R.id.tvAttributes).gone()
        holder.itemView.findViewById<TextView>(R.id.tvAttributes).apply {
            // A null or empty attribute name takes the invisible() branch, and only a non-empty
            // name is made visible with its text set.
            if (tagAttributeName?.isNotEmpty() == true) {
                visible()
                text(tagAttributeName)
            } else
                invisible()
        }
    }
}
