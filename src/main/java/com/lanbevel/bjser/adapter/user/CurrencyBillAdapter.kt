/*
 * Shows currency bill entries with a title, a time and a coin amount. It extends
 * RecyclerView.Adapter directly rather than the shared base adapter. So it keeps the list itself
 * and reports the item count on its own.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.user.CurrencyBillBean
import com.lanbevel.bjser.ext.inflate

import kotlinx.android.synthetic.main.item_currency_bill_list.view.*

class CurrencyBillAdapter (private val ctx:Context,private val result:List<CurrencyBillBean.ResultBean>?):RecyclerView.Adapter<CurrencyBillAdapter.MyViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(ctx.inflate(R.layout.item_currency_bill_list))
    }

    // A null list yields zero rows, so the framework binds nothing.
    override fun getItemCount():Int{
        return result?.size?:0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val datum = result?.get(position)
        val time = datum?.formatTime
        val description = datum?.description
        val formatCoin = datum?.formatCoin
        // Views are reached with safe calls on itemView, so a view that resolves to null skips
        // that field instead of throwing.
        holder.itemView?.tvTitle?.text = description
        holder.itemView?.tvTime?.text = time
        holder.itemView?.tvCurrency?.text = "$formatCoin"
    }

    class MyViewHolder(view: View): RecyclerView.ViewHolder(view)
}
