/*
 * Fills a list of impression tags, each row showing a tag name followed by its count in
 * parentheses. Rows reuse the convertView handed in. A new view is inflated only when none is
 * given, and its TextView is looked up once and kept in the view's tag through MyViewHolder.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseAdapter
import com.lanbevel.bjser.entity.user.SharerInfoBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text

/**
 * 印象标签列表
 */
class SharerImpressionAdapter(ctx: Context, impressionTagList: List<SharerInfoBean.ResultBean.AbilitiesBean.ImpressionTagListBean>?) : BaseAdapter<SharerInfoBean.ResultBean.AbilitiesBean.ImpressionTagListBean>(ctx, impressionTagList) {

    class MyViewHolder {

        var tvImpression: TextView? = null

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView;
        if (convertView == null) {
            convertView = inflate(context, R.layout.item_sharer_impression_list)
            val holder = MyViewHolder()
            holder.tvImpression = convertView.findViewById(R.id.tvImpression) as TextView
            convertView.tag = holder
        }
        // Both new and reused views are read through their tag here, so findViewById runs only
        // once for each inflated view.
        val holder = convertView.tag as MyViewHolder


        val impressionTagListBean = getItem(position)
        val count = impressionTagListBean?.count
        val name = impressionTagListBean?.name



        holder.tvImpression?.text(name)
        // The count is appended after the name, so a tag named Friendly with count 3 reads
        // Friendly(3).
        holder.tvImpression?.append("($count)")

        return convertView
    }
}
