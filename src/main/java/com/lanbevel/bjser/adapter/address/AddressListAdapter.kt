/*
 * RecyclerView adapter for address beans that renders each row's address text, tag badge, default
 * checkbox and edit panel. Row clicks go to a single OnItemClickListener, and the host then calls
 * isEdit, isDefault or delete to change the beans and redraw. The list is held by reference, so
 * those calls change the caller's beans directly.
 */
package com.lanbevel.bjser.adapter.address

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.address.AddressBean
import com.lanbevel.bjser.ext.color
import com.lanbevel.bjser.ext.drawable
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.utils.SpannableStringUtils

/**
 * desc: 地址列表适配器
 */
class AddressListAdapter(private val ctx: Context,private val result: List<AddressBean.ResultBean>?) : RecyclerView.Adapter<AddressListAdapter.MyViewHolder>() {

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    /**
     * Callbacks receive the bound bean; delete and default also receive the bind-time position,
     * which delete and isDefault expect back.
     */
    interface OnItemClickListener {
        fun onEditAddress(bean: AddressBean.ResultBean?)//编辑地址

        fun onDelete(bean: AddressBean.ResultBean?, position: Int)

        fun onItemClick(bean: AddressBean.ResultBean?)

        fun onDefault(bean: AddressBean.ResultBean?, position: Int)
    }

    internal var onItemClick: OnItemClickListener? = null//地址监听
    fun setOnItemClick(listener: OnItemClickListener?) { onItemClick = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var view = ctx.inflate(R.layout.item_address_list)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (result != null) result.size else 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var b = result?.get(position)
        var address = b?.getPosition() + b?.getDetailAddress()
        var tag = b?.getTag()
        var isDefault = b?.isIsDefault() ?: false

        // A default row shows a "[默认地址] " prefix in bg_theme color ahead of the address; other
        // rows show the plain address.
        if (isDefault) {//默认
            var spb = SpannableStringUtils.getBuilder("[默认地址] ").setFlag(Spanned.SPAN_INCLUSIVE_EXCLUSIVE).setForegroundColor(ctx.color(R.color.bg_theme)).append(address).create()
            holder.itemView.findViewById<TextView>(R.id.tvAddress).text = spb
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvAddress).text = address
        }

        // The tag value picks badge and text together: 1 is green 家, 2 is blue 公司, and any other
        // value, including null, is theme-colored 其他.
        holder.itemView.findViewById<TextView>(R.id.tvTag).background = when (tag) {//设置标签
            1 -> ctx.drawable(R.drawable.shape_rectangle_green)
            2 -> ctx.drawable(R.drawable.shape_rectangle_blue)
            else -> ctx.drawable(R.drawable.shape_rectangle_theme)
        }
        holder.itemView.findViewById<TextView>(R.id.tvTag).text = when (tag) {//设置标签
            1 -> "家"
            2 -> "公司"
            else -> "其他"
        }
        // The edit panel follows each bean's own flag, which isEdit toggles for all rows.
        if (b?.isEdit() == true) {//如果当前是编辑状态
            holder.itemView.findViewById<RelativeLayout>(R.id.rlEdit).visible()
        } else {//不是编辑状态
            holder.itemView.findViewById<RelativeLayout>(R.id.rlEdit).gone()
        }

        holder.itemView.findViewById<CheckBox>(R.id.cbDefault).isChecked = isDefault
        // The handlers close over the bean and position from this bind, so they stay accurate only
        // until the row is rebound.
        setListeners(holder, b, position)
    }

    /**
     * 设置监听
     */
    private fun setListeners(holder: MyViewHolder, b: AddressBean.ResultBean?, position: Int) {
        //设置为默认
        holder.itemView.findViewById<CheckBox>(R.id.cbDefault).setOnClickListener {
            onItemClick?.onDefault(b, position)
        }
        //删除
        holder.itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            onItemClick?.onDelete(b, position)
        }
        holder.itemView.setOnClickListener {
            onItemClick?.onItemClick(b)
        }
        //变成编辑模式
        holder.itemView.findViewById<TextView>(R.id.tvEdit).setOnClickListener {
            onItemClick?.onEditAddress(b)
        }
    }

    /**
     * Flips each bean's edit flag separately, so calling it twice restores the previous states;
     * all rows then redraw.
     */
    internal fun isEdit() {
        result?.forEach {
            it.setEdit(!it.isEdit())
        }
        notifyDataSetChanged()
    }

    //设置为默认
    internal fun isDefault(position: Int) {
        // Only the bean at position becomes default and the rest are cleared: position 2 in three
        // rows gives false, false, true. An out-of-range position clears every flag.
        result?.forEachIndexed { index, resultBean ->
            resultBean.setIsDefault(index == position)
        }
        notifyDataSetChanged()
    }

    //删除地址
    internal fun delete(bean: AddressBean.ResultBean?, position: Int) {
        (result as? MutableList)?.remove(bean)
        // The bean was just removed by equality; rebinding all remaining rows then refreshes the
        // positions their click handlers captured.
        notifyItemRemoved(position)
        notifyItemRangeChanged(0, result?.size ?: 0)
    }

}
