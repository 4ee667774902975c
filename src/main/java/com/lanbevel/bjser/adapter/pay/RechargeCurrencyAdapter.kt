/*
 * Shows recharge currency options as cells sized to half the screen width by one fifth of it,
 * styled by each bean's isChecked flag. Tapping a cell marks only that bean checked in the shared
 * list, redraws every row, and then hands the clicked view and bean to the listener set through
 * setOnItemClick. Selection lives in the beans of the list passed in, so the adapter changes the
 * caller's list in place.
 */
package com.lanbevel.bjser.adapter.pay

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.pay.RecharegCurrencBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.interfaces.OnRecyclerViewItemClickListener
import com.lanbevel.bjser.utils.DensityUtil

/**
 * 充值币种列表
 */
class RechargeCurrencyAdapter(private val ctx: Context,
                              private val list: MutableList<RecharegCurrencBean>)
    : RecyclerView.Adapter<RechargeCurrencyAdapter.MyViewHolder>() {

    /**
     * Click listener for the cells; when it is null, a tap still moves the selection but nothing
     * is notified.
     */
    internal var onItemClick: OnRecyclerViewItemClickListener? = null

    fun setOnItemClick(listener: OnRecyclerViewItemClickListener?) { onItemClick = listener }

    /**
     * 视图缓存类
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * 创建 item 视图
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val holder = MyViewHolder(ctx.inflate(R.layout.item_recharge_currency_list))
        return holder
    }

    /**
     * 获取 item 的数量
     */
    override fun getItemCount(): Int {
        // An empty list gives zero rows, so no cell can be tapped.
        return list.size
    }


    /**
     * 绑定 item 数据
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val bean = list[position]

        // Size comes from the screen width on every bind; for example, a 1080 px wide screen gives
        // cells 540 px wide and 216 px high.
        val layoutParams = holder.itemView.findViewById<LinearLayout>(R.id.rlBg).layoutParams
        layoutParams?.width = DensityUtil.getScreenWidth() / 2
        layoutParams?.height = DensityUtil.getScreenWidth() / 5
        holder.itemView?.findViewById<LinearLayout>(R.id.rlBg)?.layoutParams = layoutParams

        // Both branches set the background and both text colors, so a recycled view never keeps
        // the previous row's checked styling.
        if (bean.isChecked) {
            holder.itemView.findViewById<LinearLayout>(R.id.rlBg)
                    .setBackgroundResource(R.drawable.shape_round_theme_bg)
            holder.itemView.findViewById<TextView>(R.id.tvCurrency).setColor(R.color.bg_white)
            holder.itemView.findViewById<TextView>(R.id.tvMoney).setColor(R.color.bg_white)
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.rlBg)
                    .setBackgroundResource(R.drawable.shape_round_white_bg)
            holder.itemView.findViewById<TextView>(R.id.tvCurrency).setColor(R.color.bg_black)
            holder.itemView.findViewById<TextView>(R.id.tvMoney).setColor(R.color.bg_black)
        }

        // Builds text such as "100C币" for currency 100 by setting the value and then appending the
        // unit.
        holder.itemView.findViewById<TextView>(R.id.tvCurrency).setText("${bean.currency}")
        holder.itemView.findViewById<TextView>(R.id.tvCurrency).append("C币")
        // Produces text such as "¥30" for money 30.
        holder.itemView.findViewById<TextView>(R.id.tvMoney).setText("¥")
        holder.itemView.findViewById<TextView>(R.id.tvMoney).append("${bean.money}")

        // The listener is rebound on every bind so the closure holds this row's current bean and
        // position.
        setListener(holder, bean, position)
    }


    /**
     * 添加监听
     */
    private fun setListener(holder: MyViewHolder, bean: RecharegCurrencBean, position: Int) {
        holder.itemView?.setOnClickListener {
            // Sets true only at the tapped index and false everywhere else, which keeps exactly
            // one option selected.
            list.forEachIndexed { index, resultBean ->
                resultBean.isChecked = position == index
            }
            // The whole list is redrawn because the previously checked row can be anywhere, not
            // just next to the tapped one.
            notifyDataSetChanged()
            // Runs after the flags are updated, so the listener already sees the new selection.
            onItemClick?.onItemClick(it, bean)
        }
    }
}
