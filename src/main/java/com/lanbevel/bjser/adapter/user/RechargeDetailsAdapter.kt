/*
 * Binds recharge records into a RecyclerView list, one row per record. The base adapter holds the
 * list and hands each record to onBindViewHolder through getData. Each row shows the paid amount
 * with a leading minus sign, next to the payment time.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.user.RechargeDetailsBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text
import kotlinx.android.synthetic.main.item_card_packet_recharge_details.view.*

class RechargeDetailsAdapter(ctx: Context, result: List<RechargeDetailsBean.RusultBean>) : BaseRecyclerViewAdapter<RechargeDetailsBean.RusultBean,RechargeDetailsAdapter.MyViewHolder>(ctx,result) {


    class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){


    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The row is inflated from the context given to the base adapter, not from parent, and
        // viewType is ignored, so every row uses the same layout.
        val view = inflate(context, R.layout.item_card_packet_recharge_details)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val rusultBean = getData(position)
        val payMoney = rusultBean?.payMoney
        val payTime = rusultBean?.payTime


        // The amount is prefixed with a minus sign, so a payMoney of 50 shows as -50.
        holder.itemView.tvMoney.text("-"+payMoney)
        holder.itemView.tvTime.text(payTime)
    }
}
