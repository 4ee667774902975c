/*
 * When the user confirms a located position, copies the location's district, area code and
 * coordinates onto the outer callback's activity and onto the application object. It then updates
 * the city label, reloads the task list, saves the city name and code to preferences, and closes
 * the dialog.
 */
package com.lanbevel.bjser.activity

import android.view.View
import android.widget.TextView
import com.baidu.location.BDLocation
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.utils.SPUtils
import com.lanbevel.bjser.widget.SureOrCancelDialog

class SetLocationConfirmListener(
    private val outer: SetLocationCallback,
    private val location: BDLocation,
    private val dialog: SureOrCancelDialog
) :
    View.OnClickListener {

    override fun onClick(v: View?) {

        // The district, not the city, serves as the displayed and stored city name.
        val cityName = location.district

        with(outer) {
            activity.cityCode = location.adCode
            activity.latitude = location.latitude.toString()
            activity.longitude = location.longitude.toString()
            // The coordinates round-trip through a string, so the application gets the same values
            // as the activity fields.
            MyApplication.app.latitude = activity.latitude.toDouble()
            MyApplication.app.longitude = activity.longitude.toDouble()
            // A null area code becomes an empty string in the application but is saved to
            // preferences as is.
            MyApplication.app.cityCode = activity.cityCode ?: ""
            MyApplication.app.city = cityName
            MyApplication.app.accessCityName = cityName
            activity.findViewById<TextView>(R.id.tvCity).text = cityName
            activity.getTaskList()
            SPUtils.put("accessCityName", cityName)
            SPUtils.put("accessCityCode", activity.cityCode)
            dialog.dismiss()
        }

    }

}
