/*
 * Shows a list of skill names in which checked entries stand out, and reports row clicks to an
 * optional listener. Binding reads isChecked from each SatisfactionBean.ResultBean and switches
 * the text size, weight, top margin and the line view together, so a checked item appears larger,
 * bold and underlined. A click passes the row view, the bean and its position to the listener set
 * through setOnItemClick.
 */
package com.lanbevel.bjser.adapter.receiving_order

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.user.SatisfactionBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.OnRecyclerViewItemClickListener
import com.lanbevel.bjser.utils.DensityUtil

class TaskOrderStatisticsSkillAdapter(val ctx: Context,val result:List<SatisfactionBean.ResultBean>?)
    :RecyclerView.Adapter<TaskOrderStatisticsSkillAdapter.MyViewHolder>() {

    class MyViewHolder(itemView:View):RecyclerView.ViewHolder(itemView)

    /**
     * Stays null until setOnItemClick is called, and while it is null, clicks do nothing.
     */
    internal var onItemClick: OnRecyclerViewItemClickListener? = null
    fun setOnItemClick(listener: OnRecyclerViewItemClickListener?) { onItemClick = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = ctx.inflate(R.layout.item_task_order_statistics_skill_list)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null result gives zero rows.
        return result?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val bean = result?.get(position)
        val abilityName = bean?.abilityName
        // A null bean or a null flag counts as unchecked.
        val checked = bean?.isChecked ?:false
        holder.itemView.findViewById<TextView>(R.id.tvSkillName).let {
            // The cast requires the label's parent to be a LinearLayout.
            val param = it.layoutParams as LinearLayout.LayoutParams
            it.text(abilityName)
            if (checked){
                // Checked rows get 18sp bold text with no top margin. Unchecked rows get 15sp
                // regular text pushed down by 10dp converted to pixels. Each branch sets all three
                // values, so a reused row drops its previous style.
                it.textSize = 18F
                it.typeface = Typeface.DEFAULT_BOLD
                param.topMargin = 0
            }else{
                it.textSize = 15F
                it.typeface = Typeface.DEFAULT
                param.topMargin = DensityUtil.dp2px(10F)
            }
            // Assigning the params back makes the changed margin take effect.
            it.layoutParams = param
        }
        holder.itemView.findViewById<View>(R.id.line).apply {
            if (checked) visible() else gone()
        }

        holder.itemView.setOnClickListener {
            // The position is the one captured at bind time, and the bean may be null.
            onItemClick?.onItemClick(it,bean,position)
        }
    }






}
