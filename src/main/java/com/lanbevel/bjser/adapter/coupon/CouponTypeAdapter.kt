/*
 * Fills a list row with each coupon type's name, reusing recycled rows through a holder kept in
 * the view's tag.
 */
package com.lanbevel.bjser.adapter.coupon

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseAdapter
import com.lanbevel.bjser.entity.coupon.CouponTypeBean
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text

/**
 *
 *  优惠券类型适配器
 */
class CouponTypeAdapter(ctx: Context, couponTypeList: MutableList<CouponTypeBean.ResultBean>?)
    : BaseAdapter<CouponTypeBean.ResultBean>(ctx, couponTypeList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        var holder: MyViewHolder
        // With no convertView to reuse, inflate a row and keep its holder in the tag, which the
        // else branch reads back on later calls.
        if (view == null) {
            view = context.inflate(R.layout.item_coupon_type_list)
            holder = MyViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as MyViewHolder
        }
        // A null item gives a null name, which is still passed to text().
        val couponType = getItem(position)?.name
        holder.itemView.findViewById<TextView>(R.id.tvName).text(couponType)
        return view
    }

    class MyViewHolder constructor(view: View) {

        var itemView = view

    }
}
