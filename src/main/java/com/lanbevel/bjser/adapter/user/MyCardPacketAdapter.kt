/*
 * Renders the user's card packet, where each row shows a card kind name, a discount badge, a card
 * image and a logo icon. Binding decides the badge's visibility and text from the discount value.
 * It then hands both image URLs to the load extension.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.user.MyCardPacketBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ext.load

import kotlinx.android.synthetic.main.item_my_card_packet_list.view.*

class MyCardPacketAdapter(context: Context, cardPacketList: MutableList<MyCardPacketBean.ResultBean>?) :
        BaseRecyclerViewAdapter<MyCardPacketBean.ResultBean, MyCardPacketAdapter.MyVieWHolder>(context, cardPacketList) {

    override fun onBindViewHolder(holder: MyVieWHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val datum = getData(position)
        val imageUrl = datum?.imageUrl//图片
        val name = datum?.kindName
        val iconUrl = datum?.iconUrl//图标
        val discount = datum?.discount ?: 0.0 //折扣
        holder.itemView.tvName.text(name)
        // The alpha set inside works out to 0.3 × 255 = 76.5, truncated to 76 out of 255.
        holder.itemView.tvDiscount.apply {
            // The badge shows only when discount is between 0 and 1. A missing discount becomes
            // 0.0 and hides it.
            if (discount > 0 && discount < 1) {
                // 控制不透明度为百分之三十
                background.alpha = 0.3.times(255).toInt()
                // visible is called on every match because a recycled row may still be gone from
                // an earlier card that had no discount.
                visible()
                // The discount is multiplied by 10 before display, e.g. 0.85 shows as "8.5折".
                text("${discount * 10}折")
            } else
                gone()
        }

        // Both images are requested again on every bind, including for recycled rows.
        holder.itemView.cardView.load(imageUrl)
        holder.itemView.cvLogo.load(iconUrl)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVieWHolder {
        return MyVieWHolder(context.inflate(R.layout.item_my_card_packet_list))
    }


    class MyVieWHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
