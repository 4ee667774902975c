/*
 * Takes a Baidu location fix and copies its district, area code and coordinates into both the
 * activity and the application singleton. If an authorised city is set and does not contain the
 * district name, that city's stored values replace them and a switch dialog is shown. The city
 * label is then filled, and tasks and user info are requested.
 */
package com.lanbevel.bjser.activity

import android.widget.TextView
import com.baidu.location.BDLocation
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.widget.SureOrCancelDialog

class SetLocationCallback(val activity: MainReceivingActivity) : Function1<BDLocation, Unit> {
    override fun invoke(location: BDLocation) {
        // Starts as the located district. It may be replaced by the authorised city name below,
        // and its final value is what the label shows.
        var city = location.district
        activity.cityCode = location.adCode
        activity.latitude = "${location.latitude}"
        activity.longitude = "${location.longitude}"
        MyApplication.app.latitude = activity.latitude.toDouble()
        MyApplication.app.longitude = activity.longitude.toDouble()
        MyApplication.app.cityCode = activity.cityCode ?: ""
        MyApplication.app.city = city
        val authCity = MyApplication.app.accessCityName
        if (!authCity.isNullOrEmpty()) {
            // Located outside the authorised city: fall back to it and offer to switch
            if (city != null && !authCity.contains(city)) {
                city = authCity
                activity.cityCode = MyApplication.app.accessCityCode
                activity.latitude = MyApplication.app.accessLatitude ?: "0.0"
                activity.longitude = MyApplication.app.accessLongitude ?: "0.0"
                MyApplication.app.latitude = activity.latitude.toDouble()
                MyApplication.app.longitude = activity.longitude.toDouble()
                MyApplication.app.cityCode = activity.cityCode ?: ""
                MyApplication.app.city = city
                val dialog = SureOrCancelDialog(activity.ctx)
                dialog.setTitle("温馨提示")
                dialog.tvContent.text = "定位到您在『"
                // The message names the located district, not the authorised fallback now held in
                // city.
                dialog.tvContent.append(location.district)
                dialog.tvContent.append("』，是否切换至该城市进行接单")
                dialog.tvSure.text = "切换"
                dialog.tvCancel.setOnClickListener(SetLocationDismissListener(dialog))
                dialog.tvSure.setOnClickListener(SetLocationConfirmListener(this, location, dialog))
                dialog.show()
            }
        }
        // This runs without waiting for the dialog, so when the dialog is shown the first task
        // request already uses the fallback values.
        activity.findViewById<TextView>(R.id.tvCity).text = city
        activity.getTaskList()
        activity.isFirst = false
        activity.getUserInfo()
    }
}
