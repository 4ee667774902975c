/*
 * Shows a nullable list of nearby place results in a RecyclerView, one row per result with title
 * and address, and hands the tapped result to one registered listener. The listener field is read
 * only at tap time, so it may be set before or after rows are bound.
 */
package com.lanbevel.bjser.adapter.address

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.address.NearByAddressBean
import com.lanbevel.bjser.ext.inflate

class NearbyAddressAdapter(
        private val mContext: Context,
        private var mPoiList: List<NearByAddressBean.ResultBean.ResultsBean>?
) : RecyclerView.Adapter<NearbyAddressAdapter.MyViewHolder>() {
    /**
     * Null until setItemClickListener runs; taps before then do nothing because of the safe call.
     */
    private var mItemClickListener: OnRecyclerViewItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
            MyViewHolder(mContext.inflate(R.layout.item_nearby_location))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A null list or null field leaves the text empty; any exception while binding is printed
        // and swallowed.
        try {
            val bean = mPoiList?.get(position)
            val name = bean?.name
            val address = bean?.address
            holder.itemView.findViewById<TextView>(R.id.tvAddress).text = address
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = name
            setListeners(holder, bean)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each rebind replaces the row's click listener, so a recycled row reports the result at its
     * current position.
     */
    private fun setListeners(holder: MyViewHolder, poiInfo: NearByAddressBean.ResultBean.ResultsBean?) {

        holder.itemView.setOnClickListener {

            mItemClickListener?.onItemClick(poiInfo)
        }

    }


    override fun getItemCount(): Int {
        return if (mPoiList == null) 0 else mPoiList!!
                .size
    }

    fun setItemClickListener(
            mItemClickListener: OnRecyclerViewItemClickListener
    ) {
        this.mItemClickListener = mItemClickListener
    }

    /**
     * Null clears the list; notifyDataSetChanged then rebinds all visible rows.
     */
    fun setData(poiInfos: List<NearByAddressBean.ResultBean.ResultsBean>?) {
        mPoiList = poiInfos
        notifyDataSetChanged()
    }

    class MyViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView)

    interface OnRecyclerViewItemClickListener {

        fun onItemClick(poiInfo: NearByAddressBean.ResultBean.ResultsBean?)
    }


}
