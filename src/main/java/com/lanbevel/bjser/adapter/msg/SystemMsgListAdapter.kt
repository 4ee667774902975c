/*
 * Binds a nullable list of task message results to rows of the item_system_msg_list layout. Each
 * row is filled with only a title, a formatted notice time and the message text. Unlike the task
 * list built on the same result type, it reads no state and shows no unread marker.
 */
package com.lanbevel.bjser.adapter.msg

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.msg.TaskMsgBean
import com.lanbevel.bjser.ext.inflate

class SystemMsgListAdapter(ctx: Context, result: List<TaskMsgBean.ResultBean>?) :
    BaseRecyclerViewAdapter<TaskMsgBean.ResultBean, SystemMsgListAdapter.MyViewHolder>(ctx, result) {
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_system_msg_list)
        return MyViewHolder(view)
    }

    /**
     * Each view lookup uses a safe call, so a view the layout lacks is skipped. A null item sets
     * all three texts to null.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val temp = getData(position)
        val message = temp?.message
        val title = temp?.title
        val formatNoticeTime = temp?.formatNoticeTime
        holder.itemView.findViewById<TextView>(R.id.tvTitle)?.text = title
        holder.itemView.findViewById<TextView>(R.id.tvTime)?.text = formatNoticeTime
        holder.itemView.findViewById<TextView>(R.id.tvDesc)?.text = message
    }
}
