/*
 * Binds each ability record into a row. The join state picks a status icon, the join days become a
 * day count, and the numeric level becomes both a label with a bracket word and a star rating
 * capped at five.
 */
package com.lanbevel.bjser.adapter.receiving_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.user.SatisfactionBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ext.load
import kotlinx.android.synthetic.main.item_my_skill_list.view.*

/**
 *我的能力列表
 */
class MySkillListAdapter(ctx: Context, result: List<SatisfactionBean.ResultBean>?) :
    BaseRecyclerViewAdapter<SatisfactionBean.ResultBean, MySkillListAdapter.MyViewHolder>(ctx, result) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MySkillListAdapter.MyViewHolder {
        return MyViewHolder(context.inflate(R.layout.item_my_skill_list))
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getData(position)
        val cursorLine = data?.joinDays
        val skillName = data?.abilityName
        // A missing level counts as 0f, which later shows the no-level label and zero stars.
        val grade = data?.level?:0f
        val iconUrl = data?.iconUrl
        // A missing joinState is treated as 0, so it shows the applying icon.
        val joinState = data?.joinState?:0
        // Only 0 and -1 show an icon, each with its own image; any other value hides the icon so a
        // recycled row drops it.
        when (joinState) {
            0 -> {
                holder.itemView.ivApplying.visible()
                holder.itemView.ivApplying.setImageResource(R.mipmap.ic_applying)
            }
            -1 -> {
                holder.itemView.ivApplying.visible()
                holder.itemView.ivApplying.setImageResource(R.mipmap.ic_skill_close)
            }
            else -> {
                holder.itemView.ivApplying.gone()
            }
        }
        // For example, joinDays 12 gives "12天", and a null joinDays leaves just "天".
        holder.itemView.tvDayNum.text = cursorLine?.toString() ?: ""
        holder.itemView.tvDayNum.append("天")
        holder.itemView.ivCover.load(iconUrl)
        holder.itemView.tvSkillName.text = skillName
        // Ranges are checked in order and both ends are inclusive, so a boundary value goes to the
        // earlier bracket: 2.5 gives "2.5  偏低", 3.0 gives "3.0  一般" and 4.8 gives "4.8  较高".
        holder.itemView.tvGrade.text = if (grade == 0f) {
            "无等级"
        } else if (grade in 0f..2.5f) {
            "$grade" + "  偏低"
        } else if (grade in 2.5f..4.5f) {
            "$grade" + "  一般"
        } else {
            "$grade" + "  较高"
        }
        // Levels above 5 are drawn as five stars; for example, 6.0 still shows five.
        holder.itemView.ratingBar.setStar(if (grade > 5) 5f else grade)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
