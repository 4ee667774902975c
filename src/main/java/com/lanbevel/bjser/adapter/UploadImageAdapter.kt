/*
 * ListView adapter showing one image per URL string; it recycles row views through a holder kept
 * in each view's tag.
 */
package com.lanbevel.bjser.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lanbevel.bjser.R
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load
import com.lanbevel.bjser.widget.SidedImageView

class UploadImageAdapter(private val context: Context, private val imageList: List<String>?) : android.widget.BaseAdapter() {
    override fun getItem(position: Int): String? {
        return imageList?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return if (imageList != null) imageList.size else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        // A row is inflated only when no recycled view is offered, and its holder is tagged so
        // later calls skip findViewById.
        if (convertView == null) {
            convertView = context.inflate(R.layout.item_bussback_image_list)
            val holder = MyViewHolder()
            holder.ivCover = convertView.findViewById(R.id.ivCover) as SidedImageView
            convertView.setTag(holder)

        }
        // Every view reaching here carries a MyViewHolder tag, set either just above or by an
        // earlier call.
        val holder = convertView!!.tag as MyViewHolder
        val imgUrl = if (imageList != null) imageList[position] else null
        holder.ivCover?.apply {
            // The URL goes to the load extension along with the ic_offer_upload mipmap; it is null
            // when there is no list.
            load(imgUrl, R.mipmap.ic_offer_upload)
        }

        return convertView

    }

    inner class MyViewHolder {

        var ivCover: SidedImageView? = null

    }

}
