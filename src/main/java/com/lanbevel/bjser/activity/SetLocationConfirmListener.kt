package com.lanbevel.bjser.activity

import android.view.View
import android.widget.TextView
import com.baidu.location.BDLocation
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.utils.SPUtils
import com.lanbevel.bjser.widget.SureOrCancelDialog
import kotlin.jvm.internal.Ref

/**
 * cityName is a shared Ref, so the caller sees the name written here.
 */
class SetLocationConfirmListener(
    private val outer: SetLocationCallback,
    private val bdLocation1: BDLocation,
    private val cityName: Ref.ObjectRef<String>,
    private val dialog: SureOrCancelDialog
) :
    View.OnClickListener {

    override fun onClick(v: View?) {

        // The district, not the city, becomes the displayed and stored name.
        cityName.element = bdLocation1.district

        with(outer) {
            activity.cityCode = bdLocation1.adCode
            activity.latitude = bdLocation1.latitude.toString()
            activity.longitude = bdLocation1.longitude.toString()
            // The app copy is parsed back from the string form just set.
            MyApplication.app.latitude = activity.latitude.toDouble()
            MyApplication.app.longitude = activity.longitude.toDouble()
            // A null code is kept in memory as "", but saved below as-is.
            MyApplication.app.cityCode = activity.cityCode ?: ""
            MyApplication.app.city = cityName.element
            MyApplication.app.accessCityName = cityName.element
            activity.findViewById<TextView>(R.id.tvCity).text = cityName.element
            // Runs after the fields above, so the list uses the new location.
            activity.getTaskList()
            SPUtils.put("accessCityName", cityName.element)
            SPUtils.put("accessCityCode", activity.cityCode)
            dialog.dismiss()
        }

    }

}
