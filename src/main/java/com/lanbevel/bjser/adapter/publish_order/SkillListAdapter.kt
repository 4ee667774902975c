/*
 * Binds each SkillBean.ResultBean to a cell that shows its name, a hot-skill badge, an icon loaded
 * from iconUrl and a selected look. The selection state is read from isChecked on the data and is
 * only drawn here, never changed. Each cell's root view stores its position in tag, so code that
 * holds only the view can read back the index. Every branch sets both the badge and the name
 * colour, so a recycled cell does not keep the look of its previous item.
 */
package com.lanbevel.bjser.adapter.publish_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.taskpublish.SkillBean
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.setColor
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ext.zoomInAndOut
import com.lanbevel.bjser.utils.DensityUtil

/**
 * 技能列表适配器
 */
class SkillListAdapter( dataList: List<SkillBean.ResultBean>?, context: Context) :
    BaseRecyclerViewAdapter<SkillBean.ResultBean, SkillListAdapter.MyViewHolder>(
        context, dataList
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_skill_list)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getData(position)

        val name = data?.name
        // A null item or a null isHot both count as not hot.
        val isHot = data?.isHot ?: false
        val iconUrl =data?.iconUrl

        holder.itemView.let { p ->
            val tvName: TextView = p.findViewById<TextView>(R.id.tvName)

            tvName.text = name

            //热门技能
            val tvHotSkill: TextView = p.findViewById<TextView>(R.id.tvHotSkill)
            if (isHot) {
                tvHotSkill.visible()
            } else {
                tvHotSkill.gone()
            }

            //图片
            val ivImage = p.findViewById<ImageView>(R.id.ivImage)
            ivImage.load(iconUrl)


            // The bind position is kept in the root view's tag.
            p.tag = position

            //是否选中
            if (data?.isChecked == true) {
                p.zoomInAndOut()
                tvName.setColor(R.color.bg_theme)

            } else {
                tvName.setColor("#444444")

            }



            val llCenter = p.findViewById<LinearLayout>(R.id.llCenter)
            // The cast requires llCenter's parent to be a RelativeLayout, otherwise it throws
            // ClassCastException.
            var params: RelativeLayout.LayoutParams = llCenter.layoutParams as RelativeLayout.LayoutParams

            //距离右边图标
            params.rightMargin = DensityUtil.dp2px(20f)


            // Assigning the params back to the view is what applies the 20dp right margin.
            p.findViewById<LinearLayout>(R.id.llCenter).layoutParams = params



        }

    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
