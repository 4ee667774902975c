/*
 * Lists card packets with a name, a card image, a logo and an apply-or-opened badge per row, using
 * the base adapter for context and item lookup. The badge text depends only on the entry's opened
 * flag.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.user.CardPacketBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.text

import kotlinx.android.synthetic.main.item_card_packet_list.view.*

class CardPacketListAdapter(context: Context, cardPacketList: List<CardPacketBean.ResultBean>?) : BaseRecyclerViewAdapter<CardPacketBean.ResultBean, CardPacketListAdapter.MyVieWHolder>(context, cardPacketList) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardPacketListAdapter.MyVieWHolder {
        val view = context.inflate(R.layout.item_card_packet_list)
        return MyVieWHolder(view)
    }

    override fun onBindViewHolder(holder: CardPacketListAdapter.MyVieWHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getData(position)
        val cardId = data?.id
        val imageUrl = data?.imageUrl
        // A missing entry or a missing flag counts as not opened, so the badge falls back to the
        // apply text.
        val opened = data?.isIsOpened ?: false
        val name = data?.name
        val iconUrl = data?.iconUrl


        holder.itemView.tvName.text(name)
        holder.itemView.tvIsApply.apply {
            // Drawable alpha runs from 0 to 255, so 51 draws the badge background at about 20
            // percent opacity while the text stays fully opaque.
            background.alpha = 51
            text = if (opened) "已开通" else "申请"
        }
        holder.itemView.cardView.load(imageUrl)
        holder.itemView.cvLogo.load(iconUrl)
    }

    class MyVieWHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
