/*
 * Lists order statistics per date, one row per DateListBean in the list handed to the base
 * adapter. After the base adapter's own binding runs, each row writes its date, order count and
 * amount into three TextViews through the text extension.
 */
package com.lanbevel.bjser.adapter.receiving_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.taskpublish.TaskOrderStatisticsBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text

class TaskOrderStatisticsAdapter(ctx: Context,list: MutableList<TaskOrderStatisticsBean.ResultBean.DateListBean>)
    :BaseRecyclerViewAdapter<TaskOrderStatisticsBean.ResultBean.DateListBean,TaskOrderStatisticsAdapter.MyViewHolder>(ctx,list) {

    class MyViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_task_order_statistics_list)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // A null item leaves the date, count and amount all null, and they are passed on as they
        // are.
        val data = getData(position)

        val amount = data?.amount

        val count = data?.count

        val date = data?.date

        // Each value goes unchanged to the text extension, which decides how it appears in the
        // TextView.
        holder.itemView.findViewById<TextView>(R.id.tvTime).text(date)
        holder.itemView.findViewById<TextView>(R.id.tvCount).text(count)
        holder.itemView.findViewById<TextView>(R.id.tvMoney).text(amount)



    }


}
