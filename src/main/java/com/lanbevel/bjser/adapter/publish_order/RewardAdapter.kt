/*
 * Supplies reward amount options to an adapter view and recycles rows through a holder kept in the
 * view tag. Each row shows either an amount or "其他" and is styled by its checked flag.
 */
package com.lanbevel.bjser.adapter.publish_order

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseAdapter
import com.lanbevel.bjser.entity.taskpublish.RewardBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.setBgDrawable
import com.lanbevel.bjser.ext.setColor

/**
 * @Doc：悬赏adapter
 */
class RewardAdapter(context: Context, list: List<RewardBean>) : BaseAdapter<RewardBean>(context, list) {
    class MyViewHolder(val itemView: View)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertViews = convertView
        val holder: MyViewHolder

        /**
         * A row is inflated only when no recycled view is given, and the holder stored in the tag
         * lets a recycled row skip inflation.
         */
        if (convertViews == null) {
            convertViews = context.inflate(R.layout.item_reward_money_list)
            holder = MyViewHolder(convertViews)
            convertViews.tag = holder
        } else {
            holder = convertViews.tag as MyViewHolder
        }

        val data = getItem(position)
        val isChecked = data?.isChecked ?: false
        val money = data?.money ?: 5
        val type = data?.type ?: 0

        /**
         * Type 1 shows the amount, so money 10 gives "10元". Any other type shows "其他". A missing
         * amount defaults to 5.
         */
        holder.itemView.findViewById<TextView>(R.id.tvMoney).text = if (type == 1) "${money}元" else  "其他"
        val tvMoney = holder.itemView.findViewById<TextView>(R.id.tvMoney)
        /**
         * The checked option gets the theme background with white text, and the others get a gray
         * background with dark gray text.
         */
        if (isChecked) {
            tvMoney.setBgDrawable(R.drawable.shape_round_theme_bg)
            tvMoney.setColor(R.color.bg_white)
        } else {
            tvMoney.setBgDrawable(R.drawable.shape_round_gray_bg)
            tvMoney.setColor("#2F2E2E")
        }
        return convertViews!!
    }

}
