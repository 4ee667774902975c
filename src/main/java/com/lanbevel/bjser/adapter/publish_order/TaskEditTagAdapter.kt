/*
 * Binds each SkillTagBean.ResultBean into an editable row with the tag name, edit and delete
 * icons, and a single attribute text. That text shows the first checked attribute and stays gone
 * if none is checked. Items come from getData(position), and both icon taps are sent through the
 * inherited onItemClick with the tapped view and the bind position.
 */
package com.lanbevel.bjser.adapter.publish_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.taskpublish.SkillTagBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible

/**
 * 任务编辑标签
 */

class TaskEditTagAdapter(
    ctx: Context, skillTagResult: List<SkillTagBean.ResultBean>?
) : BaseRecyclerViewAdapter<SkillTagBean.ResultBean, TaskEditTagAdapter.MyViewHolder>(
    ctx, skillTagResult
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_task_edit_tag_list)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resultBean = getData(position)

        val attributes = resultBean?.attributes
        val tagName = resultBean?.tagName

        holder.itemView.let {p->

            p.findViewById<TextView>(R.id.tvTag).text(tagName)

            //编辑
            p.findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
                // Edit and delete send the same position, so callers tell them apart only by the
                // view passed as it.
                onItemClick?.invoke(it,position)
            }

            //删除
            p.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
                onItemClick?.invoke(it,position)
            }


            // Reset first, so a null or empty attribute list, or one with nothing checked, leaves
            // the text gone even on a recycled row.
            p.findViewById<TextView>(R.id.tvAttributes).gone()


            attributes?.forEach {

                val tvAttributes = p.findViewById<TextView>(R.id.tvAttributes)

                // 只显示第一个选中的属性
                if (it.isCheck) {
                    tvAttributes.visible()
                    tvAttributes.text(it.name)
                    // return@let leaves the whole itemView.let block, not just this iteration,
                    // which ends the loop at the first checked attribute: [A unchecked, B checked,
                    // C checked] shows B.
                    return@let
                } else {

                    // Unchecked attributes before the first checked one set gone again, so they
                    // leave the view as the reset left it.
                    tvAttributes.gone()

                }


            }


        }


    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
