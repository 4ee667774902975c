/*
 * Lists card packet payment options in a RecyclerView, one item_card_packet_pay row per card
 * result. Each row shows the card name with its balance, a selected or normal background on the
 * pay icon, and an optional discount label. A row shows whichever isChecked value its item holds
 * at bind time.
 */
package com.lanbevel.bjser.adapter.pay

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.user.CardPacketPayBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible

/**
 * 卡包列表适配器
 */
class CardPacketPayAdapter(ctx: Context, result: List<CardPacketPayBean.ResultBean>?) :
    BaseRecyclerViewAdapter<CardPacketPayBean.ResultBean, CardPacketPayAdapter.MyViewHolder>(ctx, result) {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_card_packet_pay)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val temp = getData(position)
        val isChecked = temp?.isChecked ?: false
        val cardName = temp?.cardName
        val amount = temp?.amount
        val discount = temp?.discount ?: 0.0

        // The name view is set first and then appended to three times, so rebinding a recycled row
        // replaces its text rather than extending it. With name "A" and amount 50, the row reads
        // "A支付 (余额：50元)". These lookups use no safe call, so the layout must contain tvCardName,
        // ivChecked and tvDiscount.
        holder.itemView.findViewById<TextView>(R.id.tvCardName).text=cardName
        holder.itemView.findViewById<TextView>(R.id.tvCardName).append("支付 (")
        holder.itemView.findViewById<TextView>(R.id.tvCardName).append("余额："+amount)
        holder.itemView.findViewById<TextView>(R.id.tvCardName).append("元)")

        val ivChecked = holder.itemView.findViewById<ImageView>(R.id.ivChecked)
        // The background is chosen on every bind so that a reused row does not keep the state of
        // the previous card. A null item counts as unchecked.
        if (isChecked) { ivChecked.setBackgroundResource(R.mipmap.ic_pay_selected)
        } else { ivChecked.setBackgroundResource(R.mipmap.ic_pay_normal) }

        val tvDiscount = holder.itemView.findViewById<TextView>(R.id.tvDiscount)
        // Only discounts between 0 and 1 are shown; any other value, or a missing one, hides the
        // label. For example, 0.85 becomes 8.5 and shows as "8.5折".
        if (discount>0&&discount<1){
            tvDiscount.visible()
            val dis = discount*10
            tvDiscount.text("${dis}折")
        }else{
            tvDiscount.gone()
        }

    }

}
