/*
 * Provides extension functions that load an image url into an ImageView. Every variant ends in
 * loadCustom, which passes the url through MyApplication.app.serverUrl, adds the placeholder and
 * error resources to the given RequestOptions, and starts Glide. The wrappers differ only in their
 * options: circle crop, rounded corners in dp, or neither memory nor disk cache.
 */
package com.lanbevel.bjser.ext

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lanbevel.bjser.app.MyApplication
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lanbevel.bjser.utils.DensityUtil

/** Image loading into an ImageView with Glide; a placeholder of 0 means none. */
fun ImageView.loadCustom(url: String?, placeholderRes: Int, errorRes: Int, options: RequestOptions = RequestOptions()) {
    Glide.with(context).load(MyApplication.app.serverUrl(url)).apply(options.placeholder(placeholderRes).error(errorRes)).into(this)
}

fun ImageView.load(url: String?, placeholderRes: Int = 0) = loadCustom(url, placeholderRes, placeholderRes)

fun ImageView.loadCircle(url: String?, placeholderRes: Int = 0) =
    loadCustom(url, placeholderRes, placeholderRes, RequestOptions.circleCropTransform())

/** Rounded corners of [radius] dp. */
fun ImageView.loadRoundCorners(url: String?, radius: Float) =
    loadCustom(url, 0, 0, RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dp2px(radius))))

/**
 * This overload shares its name with the Float one: loadRoundCorners(url, R.drawable.x) uses a
 * fixed 5 dp radius with a placeholder, while loadRoundCorners(url, 5f) uses no placeholder.
 */
fun ImageView.loadRoundCorners(url: String?, placeholderRes: Int) =
    loadCustom(url, placeholderRes, placeholderRes, RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dp2px(5f))))

/** Always fetched anew (e.g. a captcha image). */
fun ImageView.loadNoCache(url: String?) =
    loadCustom(url, 0, 0, RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))

fun ImageView.loadNoDefault(url: String?) = loadCustom(url, 0, 0)

/**
 * The extension already compiles to a static loadNoDefault(ImageView, String), so this function
 * needs the other JVM name to avoid a clash.
 */
@JvmName("loadNoDefaultOf") fun loadNoDefault(imageView: ImageView, url: String?) = imageView.loadNoDefault(url)
