/*
 * Binds consumption records to the rows of a RecyclerView list, on top of BaseRecyclerViewAdapter,
 * which receives the context and the record list. onCreateViewHolder inflates one row layout.
 * onBindViewHolder then fills that row's project name, amount, order number and time from the
 * record at that position.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.user.ConsumptionDetailsBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text

import kotlinx.android.synthetic.main.item_card_packet_consumption_details.view.*

/**
 * 消费明细适配器
 */
class ConsumptionDetailsAdapter(ctx: Context, result: List<ConsumptionDetailsBean.RusultBean>) :
        BaseRecyclerViewAdapter<ConsumptionDetailsBean.RusultBean,ConsumptionDetailsAdapter.MyViewHolder>(ctx,result) {
    // getData may return null, so each field is read with a safe call before it is handed to the
    // text extension.
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val datum  = getData(position)
        val orderNumber = datum?.taskNumber //订单编号
        val payMonry = datum?.payMoney
        val projectName = datum?.abilityTagNames //项目名称
        val orderTime = datum?.formatPayTime
        holder.itemView.tvName.text(projectName)
        // Every amount gets a leading minus, e.g. a payMoney of 12.5 shows as "-12.5".
        holder.itemView.tvMoney.text("-$payMonry")
        holder.itemView.tvOrderID.text(orderNumber)
        holder.itemView.tvTime.text(orderTime)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(context.inflate(R.layout.item_card_packet_consumption_details))
    }

    // Holds no view fields; onBindViewHolder reaches the row's views through synthetic properties
    // on itemView.
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
