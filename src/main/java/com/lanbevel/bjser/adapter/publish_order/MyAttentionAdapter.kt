/*
 * Binds followed-user records into RecyclerView rows that show an avatar, a certification badge, a
 * credit badge and a nickname. Rows are inflated from item_my_attention_list and filled in
 * onBindViewHolder from the record that getData returns for the position. A tap on a row's
 * attention icon is passed to onItemClick with the view and that row's position.
 */
package com.lanbevel.bjser.adapter.publish_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.taskpublish.MyAttentionBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.loadCircle

class MyAttentionAdapter(ctx: Context, list: List<MyAttentionBean.ResultBean>?)
    : BaseRecyclerViewAdapter<MyAttentionBean.ResultBean, MyAttentionAdapter.MyViewHolder>(ctx, list) {

    /**
     * Has no fields of its own, so each bind looks up the row's views by id on itemView.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_my_attention_list)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getData(position)
        val avatarUrl = data?.avatarUrl
        // A missing record or missing credit becomes 0.0, which selects the normal integrity icon
        // below.
        val creditGold = data?.creditGold ?: 0.0
        val isCertified = data?.isIsCertified
        val nickName = data?.nickName

        holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                .loadCircle(avatarUrl, R.mipmap.ic_task_default_avatr)

        holder.itemView.findViewById<ImageView>(R.id.ivSharerRealName).apply {
            // Comparing with true makes a null certification flag, or a missing record, show the
            // not-certified icon.
            if (isCertified == true)
                setImageResource(R.mipmap.ic_sharer_real_name)
            else
                setImageResource(R.mipmap.ic_sharer_no_real_name)
        }
        holder.itemView.findViewById<ImageView>(R.id.ivIntegrity).apply {
            if (creditGold > 0)
                setImageResource(R.mipmap.ic_sharer_integrity_pressed)
            else
                setImageResource(R.mipmap.ic_sharer_integrity_normal)
        }
        holder.itemView.findViewById<TextView>(R.id.tvUserName).text(nickName)

        // The position is captured at bind time, and each rebind replaces the icon's previous
        // listener with one for the new position.
        holder.itemView.findViewById<ImageView>(R.id.ivAttention).setOnClickListener {
            onItemClick?.invoke(it, position)
        }

    }
}
