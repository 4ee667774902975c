/*
 * Binds one month's bill entries, the MonthlyBillListBean items nested inside an income detail
 * result, to rows showing a description, an amount and a time. Creation and binding follow the
 * same pattern as the other adapters built on BaseRecyclerViewAdapter.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.user.IncomeDetailBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text

import kotlinx.android.synthetic.main.item_income_detail_list.view.*

/**
 * 收入明细适配器
 */
class IncomeDetailAdapter(context: Context, monthlyBillList: MutableList<IncomeDetailBean.ResultBean.MonthlyBillListBean>?) :
        BaseRecyclerViewAdapter<IncomeDetailBean.ResultBean.MonthlyBillListBean, IncomeDetailAdapter.MyViewHolder>(context,monthlyBillList) {
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // getData can yield null for the position, which is why every field is read with a safe
        // call.
        val datum = getData (position)
        val formatTime = datum?.formatTime
        val amount = datum?.amount
        val description = datum?.description //描述
        holder.itemView.tvNickname.text(description)
        // The amount goes through toString with no sign or currency added, unlike the minus prefix
        // on consumption rows.
        holder.itemView.tvPrice.text(amount.toString())
        holder.itemView.tvTime.text(formatTime)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(context.inflate(R.layout.item_income_detail_list))
    }
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
