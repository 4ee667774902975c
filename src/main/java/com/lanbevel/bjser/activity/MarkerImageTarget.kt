/*
 * A Glide target that, once the image loads, shows it in the given ImageView and then adds one map
 * marker for each position in markerList to the activity's map. All the markers share a single
 * icon, built from the bitmap that convertBitmap makes from the activity's ivMapMarker.
 */
package com.lanbevel.bjser.activity

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lanbevel.bjser.entity.taskpublish.MarkerBean
import com.lanbevel.bjser.ext.convertBitmap

/**
 * 设置覆盖物图片请求监听
 */
class MarkerImageTarget(
        private val activity : MainPublishActivity,
        private val markerList : List<Any?>,
        view : ImageView?
) : DrawableImageViewTarget(view) {

    override fun onResourceReady(resource : Drawable, transition : Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)
        val descriptor = BitmapDescriptorFactory.fromBitmap(activity.ivMapMarker?.convertBitmap(false))
        val optionsList = mutableListOf<OverlayOptions>()
        markerList.forEach {
            // Every element must be a non-null PositionBean, or this cast throws.
            it as MarkerBean.ResultBean.PositionBean
            val latLng = LatLng(it.latitude, it.longitude)
            val options = MarkerOptions().position(latLng)
            options.apply {
                icon(descriptor)
                perspective(true)
                animateType(MarkerOptions.MarkerAnimateType.grow)
            }
            optionsList.add(options)
        }
        // All the markers are added in one call, and nothing is added when map is null.
        activity.map?.addOverlays(optionsList)
    }
}
