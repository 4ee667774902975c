/*
 * Builds list rows for a menu of skill entries, each showing a name and an icon loaded from a URL,
 * with the name tinted by the entry's checked flag. Rows are recycled: a fresh view is inflated
 * only when none is passed in, and its holder travels with it in the view's tag.
 */
package com.lanbevel.bjser.adapter.receiving_order

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseAdapter
import com.lanbevel.bjser.entity.taskpublish.SkillBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.ext.text

class TaskPlazaMenuAdapter(dataList: MutableList<SkillBean.ResultBean>?, context: Context) :
    BaseAdapter<SkillBean.ResultBean>(context, dataList) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView1 = convertView
        var holder: MyViewHolder?
        if (convertView1 == null) {
            convertView1 = context.inflate(R.layout.item_task_plaza_menu_list)
            holder = MyViewHolder(convertView1)
            convertView1.tag = holder
        } else {
            // Reuse relies on the tag set at inflation still holding a MyViewHolder; any other tag
            // value makes this cast throw.
            holder = convertView1.tag as MyViewHolder
        }

        val itemBean = getItem(position)
        // A missing item or a null flag counts as unselected, so the name falls back to black.
        val isSelected = itemBean?.isChecked ?: false

        holder.itemView?.findViewById<TextView>(R.id.tvName)?.run {
            text(itemBean?.name)
            if (isSelected) {
                setColor(R.color.bg_theme)
            } else {
                setColor(R.color.bg_black)
            }
        }
        holder.itemView?.findViewById<ImageView>(R.id.ivImage)?.run {
            load(itemBean?.iconUrl)
        }

        return convertView1

    }

    class MyViewHolder(var itemView: View?)
}
