/*
 * Shows monthly award bill entries in the same row layout the account record list uses, so both
 * adapters bind the same view ids. Unlike the account list, the amount and state text are built
 * here from raw fields, and rows have no click handling.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.user.AwardBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load

import kotlinx.android.synthetic.main.item_account_record_list.view.*

class AwardRecordAdapter(private val ctx: Context, private val billList: List<AwardBean.ResultBean.MonthlyBillListBean>?) : RecyclerView.Adapter<AwardRecordAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = ctx.inflate(R.layout.item_account_record_list)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int = billList?.size ?: 0

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val bean = billList?.get(position)
        holder.itemView?.tvWeek?.text = bean?.onWeek
        holder.itemView?.tvDate?.text = bean?.formatTime
        holder.itemView?.tvDesc?.text = bean?.formatType
        // The sign is written first and the amount appended after it, so an amount of 12.5 reads
        // "+12.5".
        holder.itemView?.tvPrice?.text="+"
        holder.itemView?.tvPrice?.append("${bean?.amount}")
        // Only a state of exactly 0 picks the first label; any other value, or a missing entry,
        // shows the second.
        holder.itemView?.tvPayState?.text = if (bean?.state == 0){
            "结算中"
        }else{
            "交易成功"
        }
        holder.itemView.ivPayTypeUrl.load(bean?.iconUrl)
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
