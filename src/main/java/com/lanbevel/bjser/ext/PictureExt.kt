package com.lanbevel.bjser.ext

import android.app.Activity
import android.content.Context
import com.lanbevel.bjser.R
import com.lanbevel.bjser.ui.PhotoBrowseActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import org.jetbrains.anko.startActivity


/**
 * 打开相册选取 全部文件
 * [selectionMode] 选择模式 多选 or 单选
 * [selectList] 已选列表
 */
fun Activity.openGalleryOfAll(selectList: List<LocalMedia>? = null, selectionMode: Int = PictureConfig.MULTIPLE) {
    // Allows 1 to 4 items in total, at most one of them a video. Picking and recording are both
    // capped at 15 seconds, and the result comes back in onActivityResult under CHOOSE_REQUEST.
    PictureSelector
        .create(this)
        .openGallery(PictureMimeType.ofAll())
        .maxSelectNum(4)// 最大图片选择数量
        .minSelectNum(1)// 最小选择数量
        .maxVideoSelectNum(1)// 视频最大选择数量
        .imageSpanCount(4)// 每行显示个数
        .selectionMode(selectionMode)// 多选 or 单选
        .previewImage(true)// 是否可预览图片
        .previewVideo(true)// 是否可预览视频
        .enablePreviewAudio(true) // 是否可播放音频
        .isCamera(true)// 是否显示拍照按钮
        .synOrAsy(true)//同步true或异步false 压缩
        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
        .selectionMedia(selectList)// 是否传入已选图片
        .videoMaxSecond(15)// 视频时长
        .compress(true)
        .videoMinSecond(1)
        .minimumCompressSize(100)// 小于100kb的图片不压缩
        .videoQuality(1)// 视频录制质量 0 or 1
        .recordVideoSecond(15)//视频秒数录制
        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
}

/**
 * 打开相册选取 视频
 * [selectionMode] 选择模式 多选 or 单选
 * [selectList] 已选列表
 */
fun Activity.openGalleryOfVideo(selectList: List<LocalMedia>? = null, selectionMode: Int = PictureConfig.SINGLE) {
    // Single choice by default. The picking and recording limit is 10 seconds, shorter than
    // openGalleryOfAll.
    PictureSelector
        .create(this)
        .openGallery(PictureMimeType.ofVideo())
        .minSelectNum(1)// 最小选择数量
        .imageSpanCount(4)// 每行显示个数
        .selectionMode(selectionMode)// 多选 or 单选
        .previewVideo(true)// 是否可预览视频
        .isCamera(true)// 是否显示拍照按钮
        .synOrAsy(true)//同步true或异步false 压缩
        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
        .selectionMedia(selectList)// 是否传入已选图片
        .videoMaxSecond(10)// 视频时长
        .videoMinSecond(1)
        .previewImage(true)
        .compress(true)
        .minimumCompressSize(100)// 小于100kb的图片不压缩
        .videoQuality(1)// 视频录制质量 0 or 1
        .recordVideoSecond(10)//视频秒数录制
        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
}

/**
 * 打开相册选取 图片
 * [selectionMode] 选择模式 多选 or 单选
 * [selectList] 已选列表
 * [maxSelectNum] 最大选择图片数量
 */
fun Activity.openGalleryOfImage(selectList: List<LocalMedia>? = null, selectionMode: Int = PictureConfig.MULTIPLE,maxSelectNum: Int = 9) {
    // Allows up to 9 images by default. Images under 100 KB are kept uncompressed.
    PictureSelector
        .create(this)
        .openGallery(PictureMimeType.ofImage())
        .maxSelectNum(maxSelectNum)// 最大图片选择数量
        .minSelectNum(1)// 最小选择数量
        .imageSpanCount(4)// 每行显示个数
        .selectionMode(selectionMode)// 多选 or 单选
        .previewImage(true)// 是否可预览图片
        .isCamera(true)// 是否显示拍照按钮
        .synOrAsy(true)//同步true或异步false 压缩
        .compress(true)
        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
        .selectionMedia(selectList)// 是否传入已选图片
        .minimumCompressSize(100)// 小于100kb的图片不压缩
        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
}

/**
 * 打开相册选取 头像
 */
fun Activity.openGalleryOfAvatar() {
    // The crop starts at a 1:1 square, and free-style crop lets the user drag the frame from
    // there.
    PictureSelector
        .create(this)
        .openGallery(PictureMimeType.ofImage())
        .selectionMode(PictureConfig.SINGLE)// 单选
        .previewImage(true)// 是否可预览图片
        .isCamera(true)// 是否显示拍照按钮
        .enableCrop(true)
        .withAspectRatio(1, 1)
        .isGif(true)
        .freeStyleCropEnabled(true)
        .synOrAsy(true)//同步true或异步false 压缩
        .compress(true)
        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
        .minimumCompressSize(100)// 小于100kb的图片不压缩
        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
}



/**
 * 打开相机
 */
fun Activity.openGalleryOfCamera() {
    // Uses request code 2 instead of CHOOSE_REQUEST, so onActivityResult has to check for 2 to
    // receive camera results.
    PictureSelector
        .create(this)
        .openCamera(PictureMimeType.ofImage())
        .previewImage(true)
        .enableCrop(true)
        .withAspectRatio(1, 1)
        .isGif(true)
        .freeStyleCropEnabled(true)
        .synOrAsy(true)//同步true或异步false 压缩
        .compress(true)
        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
        .minimumCompressSize(100)// 小于100kb的图片不压缩
        .forResult(2)//结果回调onActivityResult code
}


/**
 * 预览图片
 */
fun Activity.previewImage(list: List<LocalMedia>?, position: Int = 0) {
    // A null or empty list opens nothing. position is not checked against the list size here.
    if (list.isNullOrEmpty()) {
        return
    }
    PictureSelector.create(this).themeStyle(R.style.picture_default_style).openExternalPreview(position, list)
}


/**
 * Opens the app's own browser for a list of image paths, not for LocalMedia.
 */
fun Context.previewImage(list: ArrayList<String>?, position: Int = 0) {
    if (list.isNullOrEmpty()) {
        return
    }
    // These extra keys must match the names PhotoBrowseActivity reads.
    startActivity<PhotoBrowseActivity>(
        "imageList" to list,"position" to position
    )
}


/**
 * 预览视频
 * @param videoPath
 */
fun Activity.previewVideo(videoPath: String?) {
    // A null path does nothing.
    if (videoPath != null) {
        PictureSelector.create(this).externalPictureVideo(videoPath)
    }
}

@JvmName("openGalleryOfImageOf")
fun openGalleryOfImage(activity: Activity, selectList: List<LocalMedia>? = null) = activity.openGalleryOfImage(selectList)

@JvmName("previewImageOf")
fun previewImage(activity: Activity, list: List<LocalMedia>?, position: Int = 0) = activity.previewImage(list, position)

@JvmName("previewImageOfUrls")
fun previewImage(context: Context, list: ArrayList<String>?, position: Int = 0) = context.previewImage(list, position)
