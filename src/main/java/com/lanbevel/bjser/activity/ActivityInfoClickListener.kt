/*
 * Click handler for the image in the activity popup: it closes the popup and opens H5Activity,
 * passing h5Url under the key "url".
 */
package com.lanbevel.bjser.activity

import android.view.View
import com.lanbevel.bjser.ui.user.H5Activity
import com.lanbevel.bjser.ext.isEquals
import com.lanbevel.bjser.widget.CustomPopWindow
import org.jetbrains.anko.startActivity

/**
 * 点击查看
 */
class ActivityInfoClickListener(private val callback: ActivityInfoCallback,
                                private val h5Url: String?,
                                private val popWindow: CustomPopWindow
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A null or empty URL does nothing and leaves the popup open.
        if (h5Url.isNullOrEmpty()) return
        popWindow.dismiss()
        // A URL that isEquals "null" still closes the popup but opens no page.
        if (h5Url isEquals  "null") return

        callback.activity.startActivity<H5Activity>("url" to h5Url)
    }

}
