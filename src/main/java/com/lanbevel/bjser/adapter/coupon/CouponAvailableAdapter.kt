/*
 * Shows usable coupons as RecyclerView rows built from the coupon item layout that the expired and
 * unavailable lists also use. onCreateViewHolder inflates a row into a bare MyViewHolder.
 * onBindViewHolder looks each child up by id, fills type name, kind name, validity and
 * description, and wires the arrow that expands the description. Unlike the other two coupon
 * lists, it leaves the name background and both status images as the layout inflates them.
 */
package com.lanbevel.bjser.adapter.coupon

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.taskpublish.TaskOrderCouponBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible

/**
 *
 *  电子优惠券列表适配器
 */
class CouponAvailableAdapter(ctx: Context, couponList: MutableList<TaskOrderCouponBean.Result.CanUseCouponsBean>)
    : BaseRecyclerViewAdapter<TaskOrderCouponBean.Result.CanUseCouponsBean,
        CouponAvailableAdapter.MyViewHolder>(ctx, couponList) {

    // 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponAvailableAdapter.MyViewHolder {
        val view = context.inflate(R.layout.item_coupon_unused_list)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: CouponAvailableAdapter.MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // 取出数据
        val couponInfo = getData(position)
        // couponInfo is nullable, so for a null entry all four values are null and are handed to
        // text() as they are.
        val couponType = couponInfo?.typeName
        val couponKind = couponInfo?.kindName
        val valid = couponInfo?.formatValidTime
        val desc = couponInfo?.describe

        // 优惠券名称
        holder.itemView.findViewById<TextView>(R.id.tvCouponName).text(couponType)
        // 优惠券真假
        holder.itemView.findViewById<TextView>(R.id.tvCouponType).text(couponKind)
        // 优惠券有效期
        holder.itemView.findViewById<TextView>(R.id.tvValidityPeriod).text(valid)
        // 优惠券详情
        holder.itemView.findViewById<TextView>(R.id.tvDetails).text(desc)
        // Collapse the description and point the arrow down on every bind, because a recycled
        // holder may still be showing a description it opened for another coupon.
        holder.itemView.findViewById<TextView>(R.id.tvDetails).gone()
        holder.itemView.findViewById<ImageView>(R.id.ivSwitch).setImageResource(R.mipmap.ic_down)
        // 展开、关闭优惠券详情
        holder.itemView.findViewById<ImageView>(R.id.ivSwitch)
                .setOnClickListener(object : View.OnClickListener {
                    // Whether details are open is read from tvDetails itself, not stored per
                    // coupon, and onBindViewHolder resets it to closed.
                    override fun onClick(v: View?) {
                        // The branch depends on gone() leaving visibility at View.GONE: any other
                        // value, INVISIBLE included, counts as open, so the tap closes the
                        // details.
                        val visibility = holder.itemView.findViewById<TextView>(R.id.tvDetails).visibility
                        val detailsView = holder.itemView.findViewById<TextView>(R.id.tvDetails)
                        // v is the ivSwitch view this listener is attached to, so the cast
                        // matches.
                        val imageView = v as ImageView
                        if (visibility == View.GONE) {
                            detailsView.visible()
                            imageView.setImageResource(R.mipmap.ic_up)
                        } else {
                            detailsView.gone()
                            imageView.setImageResource(R.mipmap.ic_down)
                        }
                    }
                })
    }


    /**
     * Keeps no view references, so children are found by id on every bind and every tap.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
