/*
 * Shows the address held in MyApplication.app and, when the call row is tapped, posts the stored
 * position and address to the server and then opens a call to a fixed number. The request and the
 * call start from the same click in onClick, and the request's callbacks are empty, so its outcome
 * never affects the call.
 */
package com.lanbevel.bjser.ui.user

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.callPhone
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.CustomImageView

class AlarmActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_alarm
    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "一键报警"
        findViewById<TextView>(R.id.tvCurrentAddress).text = MyApplication.app.address
    }

    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlCall).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.rlCall -> {
                // When isOftenClick() returns true, the click is dropped before both the request
                // and the call.
                if (isOftenClick()) return
                // The request is sent before the call starts, so the position goes out even if the
                // dialer then takes the foreground.
                submitServer()
                callPhone(this, "110")
            }
        }
    }

    private fun submitServer() {
        val longitude = MyApplication.app.longitude
        val latitude = MyApplication.app.latitude
        val address = MyApplication.app.address
        // Values are typed Any, so latitude and longitude are added with their own types rather
        // than turned into strings here.
        val params = mutableMapOf<String, Any>()
        params["position"] = address
        params["latitude"] = latitude
        params["longitude"] = longitude
        GoRequest.postJson(this, "https://api.app.example/api/services/app/Contact/SendMsgToContact", params, object : AsyncCallback {
            override fun onSuccess(json: String) {
            }

            override fun onError(json: Array<String>, code: Int) {
            }

        })
    }
}
