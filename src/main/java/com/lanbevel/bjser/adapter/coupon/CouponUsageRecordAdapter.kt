/*
 * Shows coupon usage records using the same row layout and entry type as the unused-coupon list,
 * restyled to look used. onCreateViewHolder inflates that shared row. onBindViewHolder fills the
 * name, kind, validity and description, then applies the used styling: it shows the ivUsed marker,
 * swaps the name background and sets the ivIsUsed icon. It resets each row to collapsed with a
 * down arrow, and the arrow's click listener toggles the description.
 */
package com.lanbevel.bjser.adapter.coupon

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseRecyclerViewAdapter
import com.lanbevel.bjser.entity.coupon.CouponUnusedBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.setBgDrawable
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.visible
import kotlinx.android.synthetic.main.item_coupon_unused_list.view.*

/**
 * 描述:我的卡券--------优惠券使用记录列表适配器
 */
class CouponUsageRecordAdapter(ctx : Context,couponList: List<CouponUnusedBean.ResultBean>?) : BaseRecyclerViewAdapter<CouponUnusedBean.ResultBean,CouponUsageRecordAdapter.MyViewHolder>(ctx,
        couponList){

    class MyViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        /**
         * The layout is the unused-coupon row; only the styling calls in onBindViewHolder make a
         * row look like a usage record.
         */
        val inflate = context.inflate(R.layout.item_coupon_unused_list)
        return MyViewHolder(inflate)
    }



    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A null entry yields four null values, which are still passed to text().
        val item = getData(position)
        val tvCouponName = item?.typeName
        val tvCouponType = item?.kindName
        val tvValidityPeriod = item?.formatValidTime
        val tvDetails = item?.describe
        // Every row gets the same marker, expired background and expired icon; no field of the
        // entry chooses this styling.
        holder.itemView.ivUsed.visible()
        holder.itemView.tvCouponName.text(tvCouponName)
        holder.itemView.tvCouponName.setBgDrawable(R.drawable.shape_expired_bg)
        holder.itemView.ivIsUsed.setImageResource(R.mipmap.ic_expired_discount_coupon)
        holder.itemView.tvCouponType.text(tvCouponType)
        holder.itemView.tvValidityPeriod.text(tvValidityPeriod)
        holder.itemView.tvDetails.text(tvDetails)
        // Recycled rows would otherwise keep the expanded state of the entry they last showed, so
        // the description and arrow are reset on every bind.
        holder.itemView.tvDetails.gone()
        holder.itemView.ivSwitch.setImageResource(R.mipmap.ic_down)

        // The toggle reads the view's current visibility: GONE expands and sets the up arrow, and
        // any other value collapses and sets the down arrow.
        holder.itemView.ivSwitch.setOnClickListener {
            val isVisible = holder.itemView.tvDetails.visibility
            if(isVisible == View.GONE){
                holder.itemView.tvDetails.visible()
                (it as ImageView).setImageResource(R.mipmap.ic_up)
            }else{
                holder.itemView.tvDetails.gone()
                (it as ImageView).setImageResource(R.mipmap.ic_down)
            }
        }
    }
}
