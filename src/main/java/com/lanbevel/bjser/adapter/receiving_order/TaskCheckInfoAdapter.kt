/*
 * Shows a numbered list of a task's check items in a RecyclerView, one row per entry of the given
 * list. A null list gives zero rows. Each row puts the item's text in tvInfo and its one-based
 * position followed by a period in tvNumber.
 */
package com.lanbevel.bjser.adapter.receiving_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.ext.inflate

class TaskCheckInfoAdapter(val context: Context,
                           val list:List<TaskDeatilBean.ResultBean.TaskAcceptInfoBean.AcceptItemListBean>?)
    :RecyclerView.Adapter<TaskCheckInfoAdapter.MyViewHolder>() {

    /**
     * Holds only the inflated row, so the views are looked up again on every bind.
     */
    class MyViewHolder(itemView:View): RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_task_check_info_list)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list reports zero rows, so onBindViewHolder is never called for it.
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = list?.get(position)
        val itemContent = data?.itemContent

        holder.itemView?.findViewById<TextView>(R.id.tvInfo)?.text = itemContent
        // Numbering is one-based: position 0 shows "1", and the append below turns it into "1.".
        holder.itemView?.findViewById<TextView>(R.id.tvNumber)?.text = (position + 1).toString()
        holder.itemView?.findViewById<TextView>(R.id.tvNumber)?.append(".")


    }



}
