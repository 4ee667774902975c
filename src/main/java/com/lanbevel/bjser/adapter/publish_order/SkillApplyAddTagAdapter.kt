/*
 * Binds each SkillTagBean.ResultBean into a row that shows the tag name, an edit icon, a delete
 * icon and a container of generated labels, one for each attribute whose isCheck is true. Items
 * come in through the BaseRecyclerViewAdapter constructor and are read back with
 * getData(position). Taps on either icon go out through the inherited onItemClick callback. Rows
 * are recycled, so each bind empties the attribute container before refilling it, and only then
 * chooses its visibility from the child count.
 */
package com.lanbevel.bjser.adapter.publish_order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.taskpublish.SkillTagBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.setBgDrawable
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.utils.DensityUtil

/**
 * 发布订单添加标签
 */

class SkillApplyAddTagAdapter(
    ctx: Context, skillTagResult: List<SkillTagBean.ResultBean>?
) : BaseRecyclerViewAdapter<SkillTagBean.ResultBean, SkillApplyAddTagAdapter.MyViewHolder>(
    ctx, skillTagResult
) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = context.inflate(R.layout.item_skill_apply_add_tag_list)
        return MyViewHolder(view)
    }

    /**
     * Calls super first, then takes the item at this position; a null item yields a null tag name
     * and no attribute labels.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resultBean = getData(position)

        val attributes = resultBean?.attributes
        val tagName = resultBean?.tagName

        holder.itemView.let {p->

            p.findViewById<TextView>(R.id.tvTag).text(tagName)

            //编辑
            p.findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
                // Edit and delete pass the same position to onItemClick, so the only thing that
                // tells them apart is the tapped ImageView passed as it.
                onItemClick?.invoke(it,position)
            }

            //删除
            p.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
                onItemClick?.invoke(it,position)
            }



            //标签属性

            val llTagAttributes = p.findViewById<LinearLayout>(R.id.llTagAttributes)

            // The container is reset to gone at the start of each bind, and its visibility is
            // chosen again after the labels are rebuilt.
            llTagAttributes.gone()

            // A recycled row still holds the labels added for its previous item, and without this
            // clear they would pile up across binds.
            if (llTagAttributes.childCount > 0) {

                p.findViewById<LinearLayout>(R.id.llTagAttributes).removeAllViews()
            }

            //标签属性

            val tagParms = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // This single LayoutParams instance is shared by every label in this row and gives
            // each one a 5dp top margin.
            tagParms.topMargin = DensityUtil.dp2px(5f)

            attributes?.forEach {

                // Only checked attributes produce a label: attributes [A checked, B unchecked, C
                // checked] yield two labels, A and C.
                if (it.isCheck) {
                    val textView = TextView(context).apply {
                        text(it.name)
                        textSize = 12f
                        setBgDrawable(R.drawable.shape_oval_gray_bg)
                        setPadding(
                            DensityUtil.dp2px(15f), DensityUtil.dp2px(5f), DensityUtil.dp2px(15f),
                            DensityUtil.dp2px(5f)
                        )

                        layoutParams = tagParms
                    }


                    p.findViewById<LinearLayout>(R.id.llTagAttributes).addView(textView)
                }


            }

            // If attributes is null, or none is checked, no label was added, so the container
            // stays gone.
            if (llTagAttributes.childCount > 0) {

                llTagAttributes.visible()
            } else {

                llTagAttributes.gone()

            }



        }


    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
