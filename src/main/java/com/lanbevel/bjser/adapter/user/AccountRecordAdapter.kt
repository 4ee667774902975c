/*
 * Binds account bill entries to RecyclerView rows, filling each row's week, date, description,
 * amount, state and icon from fields the entry already holds in display form. The adapter keeps no
 * other state than the list and an optional click listener, which setOnItemClick can set or
 * replace at any time.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.user.BillBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.interfaces.OnRecyclerViewItemClickListener

import kotlinx.android.synthetic.main.item_account_record_list.view.*

class AccountRecordAdapter(private val ctx: Context, private val billList: MutableList<BillBean.ResultBean>?) : RecyclerView.Adapter<AccountRecordAdapter.MyViewHolder>() {
    internal var onItemClick: OnRecyclerViewItemClickListener? = null
    fun setOnItemClick(listener: OnRecyclerViewItemClickListener?) { onItemClick = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = ctx.inflate(R.layout.item_account_record_list)
        return MyViewHolder(view)
    }

    // A null list counts as zero rows, so RecyclerView never asks onBindViewHolder for a position
    // in it.
    override fun getItemCount(): Int = billList?.size ?: 0

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val bean = billList?.get(position)
        holder.itemView.tvWeek.text=bean?.onWeek
        holder.itemView.tvDate.text = bean?.formatTime
        holder.itemView.tvDesc.text = bean?.formatType
        holder.itemView.tvPrice.text = bean?.formatMoney
        holder.itemView.tvPayState.text = bean?.formatState
        holder.itemView.ivPayTypeUrl.load(bean?.iconUrl)
        holder.itemView.setOnClickListener {
            // Passes the clicked row view and the entry captured when the row was bound; the
            // listener is checked at click time, so clicks do nothing until one is set.
            onItemClick?.onItemClick(it, bean)
        }
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
