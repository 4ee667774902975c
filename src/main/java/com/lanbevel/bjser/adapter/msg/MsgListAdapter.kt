/*
 * Binds a nullable list of notice entries to rows of the item_message_list layout in a
 * RecyclerView. Each row shows a type icon, a type name, the message text, a formatted time and an
 * unread marker. The item for a position comes from the shared base adapter through getData.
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
import com.lanbevel.bjser.entity.msg.MessageBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.visible

class MsgListAdapter(ctx: Context, result: List<MessageBean.ResultBean.NoticeListBean>?) :
    BaseRecyclerViewAdapter<MessageBean.ResultBean.NoticeListBean, MsgListAdapter.MyViewHolder>(ctx, result) {
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_message_list)
        return MyViewHolder(view)
    }

    /**
     * Every field is read through a safe call, so a null item leaves all the texts and the icon
     * source null. It also falls back to a count of 0, which hides the marker.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val temp = getData(position)
        val typeIcon = temp?.typeIcon
        val message = temp?.message
        val typeName = temp?.typeName
        val unReadCount = temp?.unReadCount ?: 0
        val formatTime = temp?.formatTime
        holder.itemView.findViewById<TextView>(R.id.tvTime)?.text = formatTime
        // The marker is set in both branches because a recycled row keeps the visibility of its
        // earlier item. For example, a count of 3 calls visible(), while 0 or a negative count
        // calls gone().
        if (unReadCount > 0) {
            holder.itemView.findViewById<ImageView>(R.id.ivUnRead)?.visible()
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivUnRead)?.gone()
        }
        holder.itemView.findViewById<ImageView>(R.id.ivImage)?.load(typeIcon)
        holder.itemView.findViewById<TextView>(R.id.tvTitle)?.text = typeName
        holder.itemView.findViewById<TextView>(R.id.tvDesc)?.text = message
    }
}
