/*
 * Renders task-detail tag entries (TagAndAttributesBean) as rows that show the ability tag name
 * and, when present, its attribute name. Each bind reads one item through getData and sets both
 * text views again, so a recycled row never shows a stale attribute. The adapter sets no click
 * handling.
 */
package com.lanbevel.bjser.adapter.publish_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.taskplaza.TaskDeatilBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.invisible
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible

/**
 * 分享者信息技能标签
 */

class TaskDetailTagAdapter(
    ctx: Context, skillTagResult: List<TaskDeatilBean.ResultBean.TagAndAttributesBean>?
) : BaseRecyclerViewAdapter<TaskDeatilBean.ResultBean.TagAndAttributesBean, TaskDetailTagAdapter.MyViewHolder>(
    ctx, skillTagResult
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_sharer_info_tag_list)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A null item leaves both names null, so the tag text is set from null and the attribute
        // view falls into the empty branch.
        val resultBean = getData(position)

        val attributeName = resultBean?.attributeName
        val abilityTagName = resultBean?.abilityTagName

        holder.itemView.let { p ->

            p.findViewById<TextView>(R.id.tvTag).text(abilityTagName)
            p.findViewById<TextView>(R.id.tvAttributes).gone()
            val tvAttributes = p.findViewById<TextView>(R.id.tvAttributes)

            // Both null and an empty string count as absent: "" goes to the else branch just as
            // null does.
            if (!attributeName.isNullOrEmpty()) {
                tvAttributes.visible()
                tvAttributes.text(attributeName)
            } else {
                // The absent case calls invisible() rather than gone(), replacing the gone() call
                // made a few lines above.
                tvAttributes.invisible()
            }


        }


    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
