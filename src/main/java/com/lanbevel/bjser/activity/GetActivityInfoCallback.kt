/*
 * On a successful response, reads an image URL and a page URL from the "result" object and shows
 * the image in a focusable popup at the top of the title bar. Tapping the image closes the popup
 * and opens H5Activity with the page URL. Any parse or view error is caught and printed, so no
 * popup appears, and request errors are ignored.
 */
package com.lanbevel.bjser.activity

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lanbevel.bjser.R
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.isEquals
import com.lanbevel.bjser.ext.loadNoDefault
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.user.H5Activity
import com.lanbevel.bjser.widget.CustomPopWindow
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class GetActivityInfoCallback(private val activity: MainReceivingActivity) : AsyncCallback {


    override fun onSuccess(json: String) {
        try {
            // getJSONObject and getString throw when a key is missing, which lands in the catch
            // below before anything is shown.
            val jsonObject = JSONObject(json).getJSONObject("result")
            val imageUrl = jsonObject.getString("imageUrl")
            val h5Url = jsonObject.getString("h5Url")
            val popView: View = activity.inflate(R.layout.item_activity_info)
            val imageView = popView.findViewById<ImageView>(R.id.iv)
            imageView.loadNoDefault(imageUrl)
            val popupWindow = CustomPopWindow.PopupWindowBuilder(activity.ctx)
                .setView(popView)
                .setFocusable(true)
                .setOutsideTouchable(false)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.5f) //控制亮度
                .setAnimationStyle(R.style.dialog_top_bottom)
                .create()
            // The popup must be shown before the click listener can dismiss it; it is anchored to
            // the title bar with no offset.
            popupWindow.showAtLocation(activity.findViewById<RelativeLayout>(R.id.rlTitle), Gravity.TOP, 0, 0)
            imageView.setOnClickListener {
                // An empty URL leaves the popup open, while the literal text "null" closes it
                // without opening any page.
                if (h5Url.isNullOrEmpty()) return@setOnClickListener
                popupWindow.dismiss()
                if (!isEquals(h5Url, "null")) {
                    activity.startActivity<H5Activity>("url" to h5Url)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(json: Array<String>, code: Int) {
    }
}
