/*
 * Lists prestore options as single-choice rows: each shows "预存" plus a price, an info line, and a
 * check mark when selected. Tapping a row rewrites the isChecked flags of the whole list and
 * redraws every row. It then reports the tapped bean to the registered listener.
 */
package com.lanbevel.bjser.adapter.user

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.user.PrestoreBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.interfaces.OnRecyclerViewItemClickListener

/**
 *预存
 */
class PrestoreListAdapter(val ctx: Context, val list: List<PrestoreBean>?) : RecyclerView.Adapter<PrestoreListAdapter.MyViewHolder>() {

    /**
     * Stays null until setOnItemClick is called; without a listener, taps still update the
     * selection.
     */
    internal var onItemClick: OnRecyclerViewItemClickListener? = null // 回调
    fun setOnItemClick(listener: OnRecyclerViewItemClickListener?) { onItemClick = listener }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(ctx.inflate(R.layout.item_prestore_list))
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val bean = list?.get(position)
        val price = bean?.price
        val info = bean?.info
        val isChecked = bean?.isChecked?:false
        // The label is set first and the price appended after it, e.g. a price of 100 gives
        // "预存100".
        holder.itemView?.findViewById<TextView>(R.id.tvPrice)?.let {
            it.text = "预存"
            it.append(price.toString())
        }
        holder.itemView?.findViewById<TextView>(R.id.tvInfo)?.let {
            it.text = info
        }
        holder.itemView?.findViewById<ImageView>(R.id.ivSelected)?.let {
            it.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        holder.itemView?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // Marks only the tapped index as checked and clears all others, using the position
                // captured when this row was bound.
                list?.forEachIndexed { index, t-> t.isChecked = (position == index) }
                // Redraws every row so the previously checked row hides its mark too.
                notifyDataSetChanged()
                // Runs after the flags change, so the listener already sees the new selection.
                onItemClick?.onItemClick(view,bean)
            }
        })
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
