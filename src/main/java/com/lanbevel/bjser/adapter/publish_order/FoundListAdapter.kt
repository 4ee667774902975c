/*
 * Lists found entries in rank order. The first three rows show a badge numbered 1 to 3, and later
 * rows hide it. Each row binds avatar, name, level, order count and distance, plus a rating bar
 * capped at five stars. The submit button passes its view and the row position to the inherited
 * onItemClick, and rows are read through the inherited getData.
 */
package com.lanbevel.bjser.adapter.publish_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hedgehog.ratingbar.RatingBar
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.taskpublish.FoundListBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import de.hdodenhof.circleimageview.CircleImageView

class FoundListAdapter(mContext: Context, taskList: List<FoundListBean.ResultBean>?)
    : BaseRecyclerViewAdapter<FoundListBean.ResultBean, FoundListAdapter.MyViewHolder>(mContext, taskList) {

    /**
     * 视图缓存类
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 创建 item 视图
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val holder = MyViewHolder(context.inflate(R.layout.item_found_list))
        return holder
    }

    /**
     * 绑定 item 数据
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The base class binding runs before this row's views are filled.
        super.onBindViewHolder(holder, position)

        val bean = getData(position)
        val avatarUrl = bean?.avatarUrl
        // A missing bean or level falls back to 0, which shows "0.0" and an empty rating bar.
        val level = bean?.level ?: 0f
        val nickName = bean?.nickName
        val orderCount = bean?.orderCount
        val distance = bean?.distanceFormat

        // Positions 0, 1 and 2 show ranks "1", "2" and "3". The badge is hidden again for later
        // rows because the views are recycled.
        if (position <= 2) {
            holder.itemView.findViewById<TextView>(R.id.tvRanking).visible()
            holder.itemView.findViewById<TextView>(R.id.tvRanking).text = "${position + 1}"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvRanking).gone()
        }
        holder.itemView.findViewById<CircleImageView>(R.id.cvAvatarUrl)
                .load(avatarUrl, R.mipmap.ic_task_default_avatr)
        holder.itemView.findViewById<TextView>(R.id.tvUserName).text(nickName)
        holder.itemView.findViewById<TextView>(R.id.tvGrade).text("${level}")
        holder.itemView.findViewById<TextView>(R.id.tvNum).text("${orderCount}单")
        // Levels above 5 are clamped, so 6.5 draws 5 stars while 3.5 draws 3.5.
        holder.itemView.findViewById<RatingBar>(R.id.ratingBar).setStar(if (level > 5) 5f else level)
        // Produces "距您" followed by the formatted distance string.
        holder.itemView.findViewById<TextView>(R.id.tvDistance).text = "距您"
        holder.itemView.findViewById<TextView>(R.id.tvDistance).append(distance)

        // The position is captured at bind time and passed to the click handler together with the
        // tapped button.
        holder.itemView.findViewById<TextView>(R.id.tvSubmit).setOnClickListener { view ->
            onItemClick?.invoke(view, position)
        }

    }
}
