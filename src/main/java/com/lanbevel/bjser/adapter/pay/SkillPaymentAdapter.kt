/*
 * Fills getView-based rows with skill payment plans, reusing convertView and a holder stored in
 * its tag instead of inflating each time. Each row shows money, month count and description, with
 * a theme border when the bean is checked and a gray border otherwise. The adapter only reads
 * isChecked; changing the selection and refreshing the list are left to the caller.
 */
package com.lanbevel.bjser.adapter.pay

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseAdapter
import com.lanbevel.bjser.entity.pay.SkillPaymentBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.setBgDrawable
import com.lanbevel.bjser.ext.text

class SkillPaymentAdapter(
    ctx: Context,
    result: MutableList<SkillPaymentBean.ResultBean>
) : BaseAdapter<SkillPaymentBean.ResultBean>(ctx, result) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: MyViewHolder
        // A new row is inflated and its holder is stored in the tag. Reused rows read the holder
        // back below.
        if (convertView == null) {
            view = context.inflate(R.layout.item_skill_payment_list)
            holder = MyViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as MyViewHolder
        }

        // The bean is treated as nullable; checked falls back to false, so a missing bean is drawn
        // with the gray border.
        val bean = getItem(position)
        val integer = bean?.months
        val description = bean?.description
        val money = bean?.money
        val checked = bean?.isChecked ?: false

        val llContent = holder.itemView.findViewById<LinearLayout>(R.id.llContent)
        // Both branches set a drawable so recycled rows drop the previous border.
        if (checked) llContent?.setBgDrawable(R.drawable.shape_round_theme_border_transparent_bg) else
            llContent?.setBgDrawable(R.drawable.shape_round_gray_border_transparent_bg)

        holder.itemView.findViewById<TextView>(R.id.tvMoney).text(money)
        // Month count 3 becomes "3个月".
        holder.itemView.findViewById<TextView>(R.id.tvMonth).text("${integer}个月")
        holder.itemView.findViewById<TextView>(R.id.tvDescription).text = description

        return view
    }

    //视图缓存类
    class MyViewHolder(val itemView: View)
}
