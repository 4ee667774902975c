/*
 * Lists the ability tags of a card packet detail, one row per entry with its icon, ability name
 * and tag text. The list parameter is non-null, unlike the other adapters here, and item lookup
 * and count come from the base adapter.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.user.CardPacketDetailsBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load

import kotlinx.android.synthetic.main.item_card_packet_use_range.view.*

class CardPacketUseRangeAdapter(ctx: Context, abilityTags: List<CardPacketDetailsBean.ResultBean.AbilityTagsBean>) : BaseRecyclerViewAdapter<CardPacketDetailsBean.ResultBean.AbilityTagsBean, CardPacketUseRangeAdapter.MyViewHolder>(ctx, abilityTags) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_card_packet_use_range)
        return MyViewHolder(view)
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The base binding runs before the three fields are set, in the same order as the other
        // base-adapter lists.
        super.onBindViewHolder(holder, position)
        val data = getData(position)
        val abilityIcon = data?.abilityIcon
        val abilityName = data?.abilityName
        // The tags arrive as one value and are shown as given, with no splitting or joining here.
        val tags = data?.tags
        holder.itemView.ivSkillImage.load(abilityIcon)
        holder.itemView.tvName.text = abilityName
        holder.itemView.tvTags.text = tags
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
