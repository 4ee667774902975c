/*
 * Shows selected LocalMedia items as image cells, loading each item's path into an ImageView along
 * with a cover image resource. Rows are reused through convertView, and the ImageView is cached in
 * a tagged holder, so findViewById runs only when a row is first inflated.
 */
package com.lanbevel.bjser.adapter.publish_order

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.BaseAdapter
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.load
import com.luck.picture.lib.entity.LocalMedia

class GalleryAdapter(ctx: Context, list: MutableList<LocalMedia>?) : BaseAdapter<LocalMedia>(ctx, list) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh holder is created on every call but is replaced by the tagged one when a view is
        // reused.
        var vHolder = MyViewHolder()
        val view: View
        if (null == convertView) {
            view = context.inflate(R.layout.item_gallery_list)
            vHolder.ivImage = view.findViewById<ImageView>(R.id.ivImage)

            view.tag = vHolder
        } else {
            view = convertView
            vHolder = convertView.tag as MyViewHolder
        }

        val bean = getItem(position)
        // The path is read through a nullable bean, and the cover mipmap is passed as the second
        // argument to load.
        vHolder.ivImage?.load(bean?.path, R.mipmap.ic_image_cover)


        return view
    }

    //视图缓存类
    class MyViewHolder() {
        var ivImage: ImageView? = null
    }
}
