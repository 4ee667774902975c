/*
 * Shows a fixed list of quote lines. Each row puts a line's description beside its amount prefixed
 * with the ¥ sign, and a null list yields no rows.
 */
package com.lanbevel.bjser.adapter.receiving_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.ext.inflate
import kotlinx.android.synthetic.main.item_offer_detail_list.view.*

/**
 *报价详情列表
 */
class OfferDetailAdapter(
    val context: Context,
    val detailList: List<TaskDeatilBean.ResultBean.QuoteOrderInfoBean.QuoteDetailListBean>?)
    : RecyclerView.Adapter<OfferDetailAdapter.MyViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        return MyViewHolder(context.inflate(R.layout.item_offer_detail_list))
    }

    override fun getItemCount(): Int {
        // A null list reports zero rows, so no bind is requested and the nullable lookups below
        // only matter for null entries.
        return detailList?.size?:0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val bean = detailList?.get(position)
        val content = bean?.description
        val price = bean?.quoteMoney
        holder.itemView?.tvInfo?.text = content
        // The price text is reset to ¥ on every bind before the amount is appended, so a recycled
        // row does not keep a previous amount.
        holder.itemView?.tvPrice?.text = "¥"
        holder.itemView?.tvPrice?.append(price.toString())
    }

    class MyViewHolder(item: View):RecyclerView.ViewHolder(item)

}
