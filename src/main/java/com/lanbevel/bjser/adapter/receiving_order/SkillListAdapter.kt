/*
 * Binds each skill entry into a list row showing its name, icon and an already-added badge.
 * Recycled rows are reused through a holder kept in the view's tag.
 */
package com.lanbevel.bjser.adapter.receiving_order

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseAdapter
import com.lanbevel.bjser.entity.taskpublish.SkillBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.visible
import kotlinx.android.synthetic.main.item_me_add_skill_list.view.*

/**
 *我的能力
 */
class SkillListAdapter(dataList: List<SkillBean.ResultBean>?, context: Context) :
    BaseAdapter<SkillBean.ResultBean?>(context, dataList) {

    // Holds only the row view; child views are reached through the synthetic view extensions on
    // it.
    class MyViewHolder(var itemView: View?)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        /**
         * A new row is inflated only when no recycled view is given, and its holder is stored in
         * the tag so later calls can read it back.
         */
        if (view == null) {
            view = context.inflate(R.layout.item_me_add_skill_list)
            val viewHolder = MyViewHolder(view)
            view.tag = viewHolder
        }
        /**
         * The cast relies on every row passed in as convertView having been created by this
         * method.
         */
        val holder = view.tag as MyViewHolder
        val item = getItem(position)
        holder.itemView?.tvName?.text = item?.name
        holder.itemView?.ivImage?.load(item?.iconUrl)
        /**
         * Only an explicit true shows the badge. False, null or a null item hides it, which also
         * clears a badge left on a recycled row.
         */
        if(item?.isIsJoin == true){
            holder.itemView?.ivAlreadyAdd?.visible()
        }else{
            holder.itemView?.ivAlreadyAdd?.gone()
        }
        return view
    }

}
