/*
 * Shows red envelope records in a RecyclerView, one row per entry of the list passed in. Each row
 * gives the entry's type, amount and time. The list may be null, and then the adapter reports zero
 * rows, so no row is ever bound.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.user.RedEnvelopeDetaliBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text
import kotlinx.android.synthetic.main.item_red_envelope_list.view.*

/**
 * 红包列表Adapter
 */
class RedEnvelopeAdapter(private val ctx: Context, private val list: List<RedEnvelopeDetaliBean.ResultBean>?) : RecyclerView.Adapter<RedEnvelopeAdapter.MyViewHolder>() {
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Rows are inflated from the constructor's context rather than from parent, and viewType
        // is ignored, so all rows share one layout.
        val view = inflate(ctx, R.layout.item_red_envelope_list);
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty and gives 0 rows.
        return list?.size ?: 0;
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val bean: RedEnvelopeDetaliBean.ResultBean? = list?.get(position);
        val amount = bean?.amount;
        val type = bean?.type;
        val time = bean?.time;
        // The entry's type value goes into the view named tvName.
        holder.itemView.tvName.text(type);
        holder.itemView.tvMoney.text(amount);
        holder.itemView.tvTime.text(time);
    }
}
