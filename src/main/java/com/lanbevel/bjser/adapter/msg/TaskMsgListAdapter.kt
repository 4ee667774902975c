/*
 * Binds the same task message result type as the system list into item_task_msg_list rows, and
 * adds an unread marker driven by each item's state. Items come from the base adapter through
 * getData for the bound position.
 */
package com.lanbevel.bjser.adapter.msg

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.msg.TaskMsgBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.visible

class TaskMsgListAdapter(ctx: Context, result: List<TaskMsgBean.ResultBean>?) :
    BaseRecyclerViewAdapter<TaskMsgBean.ResultBean, TaskMsgListAdapter.MyViewHolder>(ctx, result) {
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_task_msg_list)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val temp = getData(position)
        val message = temp?.message
        val title = temp?.title
        val formatNoticeTime = temp?.formatNoticeTime
        // Only a state of exactly 0 shows the marker. Any other number, a null state or a null
        // item calls gone(). Both branches run so that a recycled row does not keep the marker of
        // its old item.
        val state = temp?.state
        if (state == 0) {
            holder.itemView.findViewById<ImageView>(R.id.ivUnRead)?.visible()
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivUnRead)?.gone()
        }
        holder.itemView.findViewById<TextView>(R.id.tvTitle)?.text = title
        holder.itemView.findViewById<TextView>(R.id.tvTime)?.text = formatNoticeTime
        holder.itemView.findViewById<TextView>(R.id.tvDesc)?.text = message
    }
}
