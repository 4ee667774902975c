/*
 * Binds schedule entries (icon, time, date, description) into RecyclerView rows laid out as a
 * vertical timeline, with a connector line below each row. The first row is emphasised with theme
 * and black colours while later rows use grey, and the last row hides its line. Colours and line
 * margins are set on every bind because holders are recycled and keep whatever the previous
 * position left on them.
 */
package com.lanbevel.bjser.adapter.receiving_order

import android.support.v7.widget.RecyclerView
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.setBgColor
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.utils.DensityUtil
import kotlinx.android.synthetic.main.item_task_schedule_list.view.*

class TaskScheduleAdapter(
    private val mContext: Context,
    private val scheduleList: MutableList<TaskDeatilBean.ResultBean.scheduleListBean>?,
) : RecyclerView.Adapter<TaskScheduleAdapter.MyViewHolder>() {
    /** A running row animation; TaskDetailActivity stops each with onDestroy when the dialog shows. */
    interface Hourglass { fun onDestroy() }

    companion object {
        /**
         * Shared by every adapter instance and kept for the process lifetime; nothing in this
         * adapter adds to or clears it.
         */
        val mH4HourglassList = mutableListOf<Hourglass>()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskScheduleAdapter.MyViewHolder {

        return MyViewHolder(mContext.inflate(R.layout.item_task_schedule_list))
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so binding never runs against a null list.
        return scheduleList?.size ?: 0
    }

    override fun onBindViewHolder(holder: TaskScheduleAdapter.MyViewHolder, position: Int) {
        val itemBean = scheduleList?.get(position)
        val describe = itemBean?.describe
        val time = itemBean?.hourMinute
        val day = itemBean?.monthDay
        val image = itemBean?.iconUrl

        holder.itemView.ivIcon.load(image)
        holder.itemView.tvTime.text(time)
        holder.itemView.tvDate.text(day)
        holder.itemView.tvInfo.text(describe)
        // Both branches set every colour so a recycled holder does not keep the first row's
        // styling.
        if (position == 0){
            holder.itemView.line.setBgColor(R.color.bg_theme)
            holder.itemView.tvTime.setColor(R.color.bg_black)
            holder.itemView.tvDate.setColor(R.color.bg_black)
        }else{
            holder.itemView.tvTime.setColor("#999999")
            holder.itemView.tvDate.setColor("#999999")
            holder.itemView.line.setBgColor("#CCCCCC")

        }
        // With a null list the fallback size 1 makes position 0 the last row; with five entries
        // only position 4 hides its line.
        if (position == (scheduleList?.size ?: 1) - 1){
            holder.itemView.line.gone()
        }else{

            holder.itemView.line.visible()


            // The cast requires the line's parent to be a RelativeLayout; the margin is rewritten
            // at each position so a first-row 20dp does not leak into reused holders.
            val params= holder.itemView.line.layoutParams as RelativeLayout.LayoutParams
            if (position == 0) {
                params.topMargin = DensityUtil.dp2px(20f)
                holder.itemView.line.layoutParams = params
            } else {
                params.topMargin = 0
                holder.itemView.line.layoutParams = params
            }

        }


        // For these list sizes the first line uses a smaller top margin
        val size = scheduleList?.size
        // Overrides the margin set above: for 3, 5 or 6 entries the first row gets 16dp instead of
        // 20dp, while other rows stay at 0.
        if (size == 3||size == 5||size == 6 ){
            if (position != 0){
                val params= holder.itemView.line.layoutParams as RelativeLayout.LayoutParams
                params.topMargin = 0
                holder.itemView.line.layoutParams = params
            }else{
                val params= holder.itemView.line.layoutParams as RelativeLayout.LayoutParams
                params.topMargin = DensityUtil.dp2px(16f)
                holder.itemView.line.layoutParams = params
            }
        }

    }


    // No fields; row views are reached through synthetic properties on itemView.
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
