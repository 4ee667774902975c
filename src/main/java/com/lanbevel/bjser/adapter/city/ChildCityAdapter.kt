/*
 * Backs an AdapterView with a fixed, nullable list of child cities, one TextView per entry showing
 * the city name with its code kept in the view's tag. Views are reused through convertView, with
 * the TextView cached in a holder stored as the row's tag.
 */
package com.lanbevel.bjser.adapter.city

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.ChildCityBean
import com.lanbevel.bjser.ext.inflate

class ChildCityAdapter(
        private val mContext: Context,
        private val hotCitys: List<ChildCityBean.ResultBean>?
) : BaseAdapter() {
    override fun getCount(): Int {
        return hotCitys?.size ?: 0
    }

    override fun getItem(position: Int): ChildCityBean.ResultBean? {
        return hotCitys?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var cv = convertView
        // Only a freshly inflated view gets a holder; a reused convertView already carries one,
        // which the cast below relies on.
        if (convertView == null) {
            cv = mContext.inflate(R.layout.item_city)
            val holder = MyViewHolder()
            holder.city = cv.findViewById<TextView>(R.id.city)
            holder.city?.id = R.id.childCity // the id CityListActivity looks up

            cv.tag = holder
        }
        val holder = cv!!.tag as MyViewHolder

        val item = getItem(position)

        holder.city?.text = item?.cityName
        // Kotlin's toString on a nullable receiver turns a missing item or code into the text
        // "null".
        holder.city?.tag = item?.code.toString() // the code CityListActivity reads
        return cv
    }

    inner class MyViewHolder {
        var city: TextView? = null
    }
}
