/*
 * Adapts recharge rule ranges to a list-style view through the project's BaseAdapter, with one
 * item_card_packet_recharge cell per range showing the amount to pay and the gift amount. Views
 * are reused through the convertView pattern, with a holder kept in the view's tag. Each range's
 * checked flag picks either a theme background with white text or a gray background with black
 * text.
 */
package com.lanbevel.bjser.adapter.pay

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseAdapter
import com.lanbevel.bjser.entity.user.CardPacketDetailsBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.setBgDrawable
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.ext.text

class CardPacketRechargeAdapter(
    ctx: Context,
    range: List<CardPacketDetailsBean.ResultBean.RechargeRuleBean.RangeBean>?
) : BaseAdapter<CardPacketDetailsBean.ResultBean.RechargeRuleBean.RangeBean>(ctx, range) {
    /**
     * Holds the three child views found once at inflation, so that reused cells skip the
     * findViewById lookups.
     */
    class MyViewHolder {
        var tvMoney: TextView? = null
        var llContent: LinearLayout? = null
        var tvGiftMoney: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // 定义一个变量，来缓存获得的view
        val holder: MyViewHolder
        val view: View
        if (convertView == null) {
            view = context.inflate(R.layout.item_card_packet_recharge)
            holder = MyViewHolder()
            holder.tvMoney = view.findViewById<TextView>(R.id.tvMoney)
            holder.llContent = view.findViewById<LinearLayout>(R.id.llContent)
            holder.tvGiftMoney = view.findViewById<TextView>(R.id.tvGiftMoney)
            view.tag = holder
        } else {
            view = convertView
            // The cast relies on convertView having come from this method, whose inflate branch
            // always stores a MyViewHolder in the tag.
            holder = convertView.tag as MyViewHolder
        }

        val temp = getItem(position)
        val isChecked = temp?.isChecked?:false
        val gift = temp?.gift
        val money = temp?.money

        // With money 100 and gift 20, the cell reads "充100元" and "赠送20元". The text is set first
        // and then appended to, so reused cells do not accumulate text.
        holder.tvMoney?.text("充$money")
        holder.tvMoney?.append("元")
        holder.tvGiftMoney?.text("赠送$gift")
        holder.tvGiftMoney?.append("元")

        // Both branches set the background and both text colors, because a reused cell would
        // otherwise keep the look of the previous range. A null item counts as unchecked.
        if (isChecked) {
            holder.llContent?.setBgDrawable(R.drawable.shape_round_theme_bg)
            holder.tvMoney?.setColor(R.color.bg_white)
            holder.tvGiftMoney?.setColor(R.color.bg_white)
        } else {
            holder.llContent?.setBgDrawable(R.drawable.shape_round_gray_bg)
            holder.tvMoney?.setColor(R.color.bg_black)
            holder.tvGiftMoney?.setColor(R.color.bg_black)
        }

        return view
    }
}
