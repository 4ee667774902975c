/*
 * Gathers top-level Kotlin extension helpers for Android code: view visibility and colours, text
 * and input handling, resource lookup, bitmap capture and saving, JSON parsing, fragment creation,
 * notification checks and intents that open a dialer, settings or a map app. The functions keep no
 * state of their own; parseJson and isInstallApp reach the process-wide MyApplication.app. Several
 * helpers build on others: setCompoundDrawable and setColorSelector resolve resources through
 * Context.drawable and Context.color. Bitmaps usually come from getBitmap (a Glide load) or
 * convertBitmap (a view's drawing cache), then go to saveImageToGallery or saveBitmapToSD, which
 * write a file and ask the media scanner to index it. The functions at the end forward
 * receiver-first calls to the extension versions.
 */
package com.lanbevel.bjser.ext

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.Settings
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.utils.ColorStateEnum
import com.lanbevel.bjser.utils.DateUtils
import com.lanbevel.bjser.utils.OrientationEnum
import com.lanbevel.bjser.utils.PingYinUtil
import com.lanbevel.bjser.utils.ToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.text.DecimalFormat

/**
 * 获取DPI字符串  用于资源文件夹判定
 */
val Context.dpiString: String
    get() {
        // Density is compared exactly against the bucket factors, so 2.0 gives "xhdpi", while a
        // device at 2.625 falls to the else branch and gets "2.625".
        val density = this.resources.displayMetrics.density
        return when (density) {
            0.75F -> "ldpi"
            1f -> "mdpi"
            1.5f -> "hdpi"
            2f -> "xhdpi"
            3f -> "xxhdpi"
            4f -> "xxxhdpi"
            else -> density.toString()
        }
    }


/**
 * The file name's extension with its dot, e.g. ".jpg" for "/sd/a.jpg"; "" when the last path
 * segment has no dot (a dot in a folder name does not count).
 */
val String.dotExtension: String
    get() = if (lastIndexOf(".") > lastIndexOf("/")) substring(lastIndexOf(".")) else ""

/**
 * @return 设置背景颜色 通过资源文件
 * @param color @ColorRes 颜色资源文件
 */
fun View.setBgColor(@ColorRes color: Int) {
    // The resource id is resolved to an ARGB int first, because setBackgroundColor would otherwise
    // read the raw id as a colour value.
    this.setBackgroundColor(ContextCompat.getColor(context, color))
}

/**
 * @return 设置背景颜色 通过颜色字符串
 */
fun View.setBgColor(color: String?) {
    // A null string leaves the background unchanged. Color.parseColor accepts forms such as
    // "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for text it cannot parse.
    color?.let { this.setBackgroundColor(Color.parseColor(it)) }
}

/**@return 设置背景图片
 * @param drawable @DrawableRes  图片资源文件
 */
fun View?.setBgDrawable(@DrawableRes drawable: Int) {
    // The receiver is nullable, so a caller holding a view that may be absent can call this
    // without checking; a null receiver does nothing.
    if (this != null) {
        background = ContextCompat.getDrawable(context, drawable)
    }
}

/**
 * @return 设置编组图片  指定按钮
 * @param drawable @DrawableRes  图片资源文件
 */
fun TextView.setCompoundDrawable(@DrawableRes drawable: Int, orientation: OrientationEnum) {
    val drawable = context.drawable(drawable)
    // setCompoundDrawables draws only inside the drawable's bounds, so the bounds are set to its
    // minimum size first. A missing drawable stays null and simply passes through.
    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    // Each call sets all four sides at once, so drawables set earlier on other sides are cleared.
    // Any orientation other than LEFT, TOP or RIGHT places the drawable at the bottom.
    when (orientation) {
        OrientationEnum.LEFT   -> this.setCompoundDrawables(drawable, null, null, null)
        OrientationEnum.TOP    -> this.setCompoundDrawables(null, drawable, null, null)
        OrientationEnum.RIGHT  -> this.setCompoundDrawables(null, null, drawable, null)
        else                   -> this.setCompoundDrawables(null, null, null, drawable)
    }
}

/**
 * @return 设置编组的颜色
 * @param color 颜色资源文件
 */
fun TextView.setColor(@ColorRes color: Int) {
    this.setTextColor(ContextCompat.getColor(context, color))
}

/**
 * @return 按钮 设置颜色选择器
 * @param normal  @ColorRes  普通状态
 * @param pressed @ColorRes  selected  pressed
 */
fun TextView.setColorSelector(@ColorRes normal: Int, @ColorRes pressed: Int, state: ColorStateEnum) {

    // ColorStateList takes the first row that matches. The negated attribute matches when the
    // state is absent and gives the normal colour; the plain attribute matches when it is present
    // and gives the pressed colour.
    val states = arrayOf(
            intArrayOf(-state.value),
            intArrayOf(state.value)
    )
    // The colours line up by index with the state rows above: index 0 is the normal colour and
    // index 1 the pressed colour.
    val colors = intArrayOf(
            context.color(normal),
            context.color(pressed)
    )
    setTextColor(ColorStateList(states, colors))
}


/**
 * @return 按钮 设置颜色选择器
 * @param normalColor  @ColorRes  普通状态
 * @param pressedColor @ColorRes  selected  pressed
 */
fun Button.setColorSelector(@ColorRes normalColor: Int, @ColorRes pressedColor: Int, state: ColorStateEnum) {

    // Button extends TextView, so this gives the same result as the TextView version and only
    // takes differently named parameters.
    val states = arrayOf(
            intArrayOf(-state.value),
            intArrayOf(state.value)
    )
    val colors = intArrayOf(
            context.color(normalColor),
            context.color(pressedColor)
    )
    setTextColor(ColorStateList(states, colors))
}

/**
 * @return 设置文字颜色 通过颜色字符串
 */
fun TextView.setColor(color: String?) {
    color?.let {
        setTextColor(Color.parseColor(it))
    }
}


/**
 * @return 设置文本
 */
@SuppressLint("SetTextI18n")
fun TextView.text(s: Any?) {
    s?.let {
        // Every literal "null" substring is removed, case-sensitively. A value that prints as
        // "null" therefore shows as blank, "Tom null" becomes "Tom ", and "NULL" is kept. A null
        // argument leaves the current text unchanged.
        setText(it.toString().replace("null", "", false))
    }
}

/**
 * @return 获取文本
 */
fun TextView.text(): String = this.text.toString().trim()

/**
 * 给数字文本添加动画
 */
@SuppressLint("SetTextI18n")
fun TextView.animatorText(number: Number, minNumber: Number = 0) {

    val df = DecimalFormat("0.00")
    // The animator follows the runtime type of number. An Int animates whole numbers. A Float, or
    // any other Number converted to float, animates floats; a Double of 12.5 runs from "0.00" to
    // "12.50". minNumber is converted to the same type.
    val animator = when (number) {
        is Int   -> ValueAnimator.ofInt(minNumber.toInt(), number)
        is Float -> ValueAnimator.ofFloat(minNumber.toFloat(), number)
        else     -> ValueAnimator.ofFloat(minNumber.toFloat(), number.toFloat())
    }
    // The animation runs for 500 ms.
    animator.duration = 500
    animator.addUpdateListener {
        val animatedValue = it.animatedValue
        // Float frames are formatted with "0.00", so 3.14159 shows as "3.14". Int frames are
        // printed as they are.
        this.text = when (animatedValue) {
            is Float -> df.format(animatedValue)
            else     -> animatedValue.toString()
        }
    }
    animator.start()
}


/**
 * @return 获取文本
 */
fun EditText.text(): String = this.text.toString().trim()

/**
 * @return 获取EditText焦点
 */
fun EditText.moveFocus() {
    // Both focus flags are set before requestFocus, because requestFocus fails on a view that
    // cannot take focus, especially in touch mode.
    this.isFocusable = true
    this.isFocusableInTouchMode = true
    this.requestFocus()
}

/**
 * @return 设置最大输入长度
 */
fun EditText.setMaxLength(maxLength: Int) {
    // This replaces the whole filter array, so any input filters set earlier are dropped. Only the
    // length limit remains.
    this.filters = arrayOf(InputFilter.LengthFilter(maxLength))
}

/**@return 设置编组图片
 * @param drawable @DrawableRes  图片资源文件
 */
fun EditText.setCompoundDrawable(@DrawableRes drawable: Int, orientation: OrientationEnum) {
    val drawable = context.drawable(drawable)
    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    // Unlike the TextView version, BOTTOM is named explicitly here rather than reached through
    // else.
    when (orientation) {
        OrientationEnum.LEFT   -> this.setCompoundDrawables(drawable, null, null, null)
        OrientationEnum.TOP    -> this.setCompoundDrawables(null, drawable, null, null)
        OrientationEnum.RIGHT  -> this.setCompoundDrawables(null, null, drawable, null)
        OrientationEnum.BOTTOM -> this.setCompoundDrawables(null, null, null, drawable)
    }
}

/**
 * @return 获取颜色
 */
fun Context.color(@ColorRes color: Int): Int {
    return ContextCompat.getColor(this, color)
}

/**
 * @return 获取颜色
 */
fun parseColor(color: String): Int {
    return Color.parseColor(color)
}

/**
 * @return 获取 Drawable
 */
fun Context.drawable(@DrawableRes drawable: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawable)
}

/**
 * @return 判定字符串 是否相等
 */
infix fun CharSequence?.isEquals(text: CharSequence?): Boolean {
    // Nulls are treated as empty text, so null isEquals "" is true. TextUtils.equals then compares
    // the content character by character.
    return TextUtils.equals(this ?: "", text ?: "")
}

/**
 * @return 获取视图
 */
fun Context.inflate(@LayoutRes layoutRes: Int, root: ViewGroup? = null): View {
    // With a non-null root, the inflated layout is attached to root and root itself is returned
    // rather than the new child.
    return View.inflate(this, layoutRes, root)
}

/**
 * @return 获取视图
 */
fun Fragment.inflate(@LayoutRes layoutRes: Int, root: ViewGroup? = null): View {
    // The fragment's host activity is the context used for inflation.
    return View.inflate(this.activity, layoutRes, root)
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * GONE removes the view from layout, so siblings move into its space.
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * INVISIBLE hides the view but keeps its space in the layout.
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

fun Context.getBitmap(url: String?): Bitmap? {
    // submit() loads the full-size bitmap into a future, and get() blocks the calling thread until
    // it finishes. Glide forbids that wait on the main thread, so call this from a background
    // thread.
    val future = Glide.with(this)
            .asBitmap()
            .load(url)
            .submit()
    // Any failure in the load is logged and turned into a null return.
    return try {
        future.get()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

}


/**
 * 将控件转化成图片
 * @param isVisible true View在屏幕上显示中  false View未在屏幕上显示
 */
fun View.convertBitmap(isVisible: Boolean = true): Bitmap {
    val bitmap: Bitmap
    // A view that is not on screen has no size yet. Measuring with UNSPECIFIED lets it take the
    // size it wants, and layout places it at the origin before the cache is built.
    if (!isVisible) {
        this.isDrawingCacheEnabled = true
        //测量View大小
        this.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        //发送位置和尺寸到View及其所有的子View
        this.layout(0, 0, this.measuredWidth, this.measuredHeight)
        this.buildDrawingCache()
        //将View转换为Bitmap
        bitmap = Bitmap.createBitmap(this.drawingCache)
    } else {
        this.isDrawingCacheEnabled = true
        //创建Bitmap副本
        this.buildDrawingCache()
        // An on-screen view already has a layout, so its current drawing cache is used as is.
        bitmap = Bitmap.createBitmap(this.drawingCache)
    }
    // The drawing cache is turned off again so the view does not keep it alive. The returned
    // bitmap comes from createBitmap, not from the cache object itself.
    this.isDrawingCacheEnabled = false
    return bitmap
}

/** 保存图片到相册
 * @param isHDV true 保存为png  false 保存为jpg
 */
fun Bitmap.saveImageToGallery(context: Context, isHDV: Boolean = true): Boolean {
    // The folder under DCIM is named from the app's name run through PingYinUtil.
    val pingYin = PingYinUtil.getPingYin(context.getString(R.string.app_name))
    val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    val dirName = pictures.absolutePath + File.separator + pingYin
    val file = File(dirName)
    if (!file.exists()) {
        // mkdir creates only the last folder level, and its result is not checked. If the folder
        // is missing, opening the stream throws an IOException, which the catch turns into false.
        file.mkdir()
    }
    // The name is the current millisecond timestamp plus the extension, such as
    // "1234567890123.png".
    val fileName = System.currentTimeMillis().toString() + if (isHDV) ".png" else ".jpg"
    val ff = File(file, fileName)
    return try {
        // use closes the stream even if compress throws. Its value is compress's own success flag:
        // PNG at quality 100, or JPEG at quality 50.
        val isSuc = FileOutputStream(ff).use { fos ->
            val ok = if (isHDV) compress(Bitmap.CompressFormat.PNG, 100, fos) else compress(Bitmap.CompressFormat.JPEG, 50, fos)
            fos.flush()
            ok
        }
        val uri = Uri.fromFile(ff)
        // The scan broadcast lets gallery apps index the new file. It is sent even when compress
        // returned false.
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        isSuc
    } catch (e: IOException) {
        e.printStackTrace()
        false
    }
}

/**保存bitmap到本地
 * @return  保存bitmap到本地路径
 */
fun Bitmap.saveBitmapToSD(context: Context): String {
    val destDir = Environment.getExternalStorageDirectory().absolutePath + "/com.lanbevel.bjser/cache/"
    // An unmounted external storage returns "", the same failure value that the catch path returns
    // below.
    if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
        return ""
    }
    val file = File(destDir)
    if (!file.exists()) {
        file.mkdirs()
    }
    // DateUtils supplies the file name. An existing file with the same name is deleted before the
    // new one is written.
    val fileName = DateUtils.getTimestamp()
    try {
        val ff = File(destDir, "$fileName.png")
        if (ff.exists()) {
            ff.delete()
        }
        FileOutputStream(ff).use { fos ->
            compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
        }
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(ff)
        intent.data = uri
        context.sendBroadcast(intent)
        return ff.path
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

/**解析JSON
 *
 */
inline fun <reified T> String?.parseJson(): T {
    try {
        // fastjson maps the JSON onto T. On any exception, a toast is shown through the
        // application context and a default T from its no-arg constructor is returned. T must
        // therefore have a public no-arg constructor, or newInstance throws out of this catch.
        return JSON.parseObject(this, T::class.java)
    } catch (e: Exception) {
        ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
        e.printStackTrace()
        return T::class.java.newInstance()
    }
}

/** 设置参数
 *
 */
inline fun <reified F : Fragment> Context.newFragment(vararg args: Pair<String, Any?>): F {
    val bundle = Bundle()
    args.forEach {
        // The first matching branch wins. A String is a CharSequence, so Strings are stored by the
        // putCharSequence branch.
        when (val value = it.second) {
            // A null value is stored as the string "null", so the key exists and reads back as
            // "null" rather than as missing.
            null        -> bundle.putString(it.first, "null")
            is Int      -> bundle.putInt(it.first, value)
            is Long     -> bundle.putLong(it.first, value)
            is CharSequence -> bundle.putCharSequence(it.first, value)
            is String   -> bundle.putString(it.first, value)
            is Float    -> bundle.putFloat(it.first, value)
            is Double   -> bundle.putDouble(it.first, value)
            is Char     -> bundle.putChar(it.first, value)
            is Short    -> bundle.putShort(it.first, value)
            is Boolean  -> bundle.putBoolean(it.first, value)
            is Serializable -> bundle.putSerializable(it.first, value)
            is Parcelable   -> bundle.putParcelable(it.first, value)
            is Array<*>     -> when {
                value.isArrayOf<CharSequence>()       -> bundle.putCharSequenceArray(it.first, value as Array<out CharSequence>)
                value.isArrayOf<String>()             -> bundle.putStringArray(it.first, value as Array<out String>)
                value.isArrayOf<Parcelable>()         -> bundle.putParcelableArray(it.first, value as Array<out Parcelable>)
                else                                  ->
                    throw ClassCastException("bundle extra ${it.first} 类型错误 ${value.javaClass.name}")
            }
            is IntArray     -> bundle.putIntArray(it.first, value)
            is LongArray    -> bundle.putLongArray(it.first, value)
            is FloatArray   -> bundle.putFloatArray(it.first, value)
            is DoubleArray  -> bundle.putDoubleArray(it.first, value)
            is CharArray    -> bundle.putCharArray(it.first, value)
            is ShortArray   -> bundle.putShortArray(it.first, value)
            is BooleanArray -> bundle.putBooleanArray(it.first, value)
            else            -> throw ClassCastException("bundle extra ${it.first} 类型错误 ${value!!.javaClass.name}")
        }
    }

    // Fragment.instantiate creates F through its public no-arg constructor and attaches the bundle
    // as its arguments.
    return Fragment.instantiate(this, F::class.java.name, bundle) as F
}

/**请求拨打电话Action
 * @param phone 电话号码
 */
fun Context.callPhone(phone: String?) {
    // A null or empty number does nothing. ACTION_DIAL only opens the dialer with the number
    // filled in, so the user still has to press call.
    if (!phone.isNullOrEmpty()) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}

/**获取app的当前版本号 对应build.gradle中的versionName
 *
 */
fun Context.getCurrentVersion(): String {
    //获取packagemanager的实例
    val pm = packageManager
    //getPackageName()是当前应用的包名，0代表不附加额外的标志
    return pm.getPackageInfo(packageName, 0).versionName
}

/**通知栏是否开启
 *
 */
fun Context.notifyBarEnabled(): Boolean {
    // This checks the app-wide notification switch through the support library, so it works below
    // API 26 as well.
    return NotificationManagerCompat.from(this).areNotificationsEnabled()
}


/**通知栏渠道是否开启 android o以上才有已关闭会收不到消息
 *
 */
@RequiresApi(Build.VERSION_CODES.O)
fun Context.notifyChannelEnabled(channelId: String): Boolean {
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val notificationChannel = notificationManager.getNotificationChannel(channelId)
    // A channel counts as off only when its importance is IMPORTANCE_NONE. channelId should name a
    // channel this app has already created.
    return notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
}

/**跳转通知渠道设置页面 android o以上才有
 *
 */
@RequiresApi(Build.VERSION_CODES.O)
fun Context.startNotifyActivity(channelId: String) {
    // The settings screen is chosen by the package and channel-id extras.
    val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
        putExtra(Settings.EXTRA_APP_PACKAGE, "com.lanbevel.bjser")
        putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
    }
    startActivity(intent)
}

/**打开第三方高德地图app
 * @param lat 纬度
 * @param lng 经度
 */
fun Context.openGaoDeMap(lat: Any, lng: Any) {
    // dev: 坐标系说明，使用的坐标系, 0代表GPS，1代表高德，默认为0。
    // style: 导航方式 导航方式(0:速度快; 1:费用少; 2:路程短; 3:不走高速；4:躲避拥堵；5:不走高速且避免收费；6:躲避拥堵且不走高速；7:不走高速且躲避拥堵；8:躲避收费和拥堵；9:不走高速躲避收费和拥堵)
    /**
     *   androidamap://navi?sourceApplication=APP名&lat=终点纬度&lon=终点经度&dev=0&style=2
     */
    val packageName = "com.autonavi.minimap"
    // With dev set to 1, lat and lng must already use that map app's own coordinate system, not
    // raw GPS.
    val dev = 1
    val style = 0
    // Both coordinates are appended with toString. A lat of 39.9 and lng of 116.4 give
    // "...&lat=39.9&lon=116.4&dev=1&style=0".
    val stringBuffer = StringBuffer("androidamap://navi?sourceApplication=")
            .append("yitu8_driver")
            .append("&lat=").append(lat)
            .append("&lon=").append(lng)
            .append("&dev=").append(dev)
            .append("&style=").append(style)
    val intent = Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()))
    intent.addCategory("android.intent.category.DEFAULT")
    // setPackage limits the intent to this one map app. If it is not installed, startActivity
    // throws ActivityNotFoundException, so check isInstallApp first. The same applies to the two
    // functions below.
    intent.setPackage(packageName)
    startActivity(intent)
}

/**打开第三方百度地图app
 * @param lat 纬度
 * @param lng 经度
 */
fun Context.openBaiDuMap(lat: Any, lng: Any) {
    /**
     *  "baidumap://map/navi?location=" + 坐标纬度 + "," + 坐标经度 + "&type=TIME"
     */
    val packageName = "com.baidu.BaiduMap"
    val stringBuffer = StringBuffer("baidumap://map/navi?location=")
            .append(lat)
            .append(",")
            .append(lng)
            .append("&type=TIME")
    val intent = Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()))
    intent.setPackage(packageName)
    startActivity(intent)
}

/**打开第三方腾讯地图app
 * @param lat 纬度
 * @param lng 经度
 */
fun Context.openTencentMap(lat: Any, lng: Any) {
    // 交通方式：drive（驾车）、transit（公交）、walk（步行）和coach（火车）
    // 策略类型	0:距离优先 2:避开高速 1:速度快 3:避开高速和距离优先
    /**
     *   http://apis.map.qq.com/uri/v1/routeplan?type=drive&to=终点&tocoord=39.90851,116.43293&trafficType=0&referer=密钥
     */
    val packageName = "com.tencent.map"
    val type = "walk"
    val policy = 0
    val stringBuffer = StringBuffer("qqmap://map/routeplan?")
            .append("type=").append(type)
            .append("&tocoord=").append(lat)
            .append(",").append(lng)
            .append("&policy=").append(policy)
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = android.net.Uri.parse(stringBuffer.toString())
    intent.setPackage(packageName)
    startActivity(intent)
}

/**是否安装该app
 *
 */
fun String.isInstallApp(): Boolean {
    // The receiver is a package name, e.g. "com.tencent.map". Asked of the package manager: other
    // apps' /data/data folders can't be seen from an app.
    return try {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and the
        // catch turns that into false.
        MyApplication.app.packageManager.getPackageInfo(this, 0) != null
    } catch (e: Exception) {
        false
    }
}

// The same functions with the receiver as the first argument, as many call sites write them.
@JvmName("visibleOf") fun visible(view: View) = view.visible()
@JvmName("goneOf") fun gone(view: View) = view.gone()
/**
 * Both textOf wrappers share one JVM name but take different parameter types, so they compile as
 * overloads. The first sets text, the second reads trimmed text.
 */
@JvmName("textOf") fun text(textView: TextView, s: Any?) = textView.text(s)
@JvmName("textOf") fun text(editText: EditText) = editText.text()
@JvmName("isEqualsOf") fun isEquals(a: CharSequence?, b: CharSequence?) = a isEquals b
@JvmName("colorOf") fun color(context: Context, @ColorRes color: Int) = context.color(color)
/**
 * root defaults to null, as in the extension it forwards to, so the view is returned unattached.
 */
@JvmName("inflateOf") fun inflate(context: Context, @LayoutRes layoutRes: Int, root: ViewGroup? = null) = context.inflate(layoutRes, root)
@JvmName("callPhoneOf") fun callPhone(context: Context, phone: String?) = context.callPhone(phone)
@JvmName("getCurrentVersionOf") fun getCurrentVersion(context: Context) = context.getCurrentVersion()
@JvmName("notifyBarEnabledOf") fun notifyBarEnabled(context: Context) = context.notifyBarEnabled()
/**
 * These wrappers carry the same API 26 requirement as the functions they call.
 */
@RequiresApi(Build.VERSION_CODES.O) @JvmName("notifyChannelEnabledOf")
fun notifyChannelEnabled(context: Context, channelId: String) = context.notifyChannelEnabled(channelId)
@RequiresApi(Build.VERSION_CODES.O) @JvmName("startNotifyActivityOf")
fun startNotifyActivity(context: Context, channelId: String) = context.startNotifyActivity(channelId)
