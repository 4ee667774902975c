// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): no share platforms; show() hands the title,
// text and links on to Android's ACTION_SEND chooser as plain text.
package cn.sharesdk.onekeyshare

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

class OnekeyShare {
    private var title: String? = null
    private var text: String? = null
    private var titleUrl: String? = null
    private var url: String? = null
    private var imageUrl: String? = null
    private var imagePath: String? = null

    fun setTitle(title: String?) { this.title = title }
    fun setText(text: String?) { this.text = text }
    fun setTitleUrl(titleUrl: String?) { this.titleUrl = titleUrl }
    fun setUrl(url: String?) { this.url = url }
    fun setImageUrl(imageUrl: String?) { this.imageUrl = imageUrl }
    fun setImagePath(imagePath: String?) { this.imagePath = imagePath }

    /** Bitmap data is not passed on; the image path or URL is. */
    fun setImageData(bitmap: Bitmap?) {}

    /** No platform clients are used, so there is nothing to disable. */
    fun disableSSOWhenAuthorize() {}

    fun show(context: Context) {
        val body = listOfNotNull(text, url ?: titleUrl, imagePath ?: imageUrl).distinct().joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, body)
        title?.let { send.putExtra(Intent.EXTRA_SUBJECT, it) }
        val chooser = Intent.createChooser(send, title)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
