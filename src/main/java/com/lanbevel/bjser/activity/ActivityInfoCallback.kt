/*
 * Handles a server reply whose "result" object holds imageUrl and h5Url: it inflates a popup
 * layout, loads the image into it, and shows the popup with a darkened background at the top of
 * the activity's rlTitle view. A click on the image is passed to ActivityInfoClickListener along
 * with h5Url and the popup.
 */
package com.lanbevel.bjser.activity

import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lanbevel.bjser.R
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.loadNoDefault
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.widget.CustomPopWindow
import org.json.JSONObject

/**
 * 活动弹框回调
 */
class ActivityInfoCallback(val activity: MainPublishActivity
) : AsyncCallback {
    /**
     * Errors are ignored, so no popup appears.
     */
    override fun onError(json: Array<String>, code: Int) {

    }

    override fun onSuccess(json: String) {
        try {
            // A missing "result", "imageUrl" or "h5Url" throws here, so no popup is built and the
            // catch only prints the trace.
            val jsonObject = JSONObject(json).getJSONObject("result")
            val imgUrl = jsonObject.getString("imageUrl")
            val h5Url = jsonObject.getString("h5Url")
            val itemView = activity.inflate(R.layout.item_activity_info)
            val imgActivityInfo = itemView.findViewById<ImageView>(R.id.imgActivityInfo)
            loadNoDefault(imgActivityInfo, imgUrl)

            val customPopWindow = CustomPopWindow.PopupWindowBuilder(activity.ctx)
                    .setView(itemView)
                    .setFocusable(true)
                    .setOutsideTouchable(false)
                    .enableBackgroundDark(true)
                    .setBgDarkAlpha(0.5f)//屏幕透明度0.0f-1.0f 1.0完全不透明
                    .setAnimationStyle(R.style.dialog_top_bottom)
                    .create()
            customPopWindow.showAtLocation(activity.findViewById<RelativeLayout>(R.id.rlTitle),
                    Gravity.TOP, 0, 0)
            // This is set after the popup exists because the listener needs the popup in order to
            // dismiss it.
            imgActivityInfo.setOnClickListener(ActivityInfoClickListener(this, h5Url, customPopWindow))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
