/*
 * Backs an AdapterView with a fixed, nullable list of CityListBean results, rendered like the
 * other city adapters but inflated through Anko's internal helpers instead of the inflate
 * extension. Each new row caches its TextView in a holder on the row's tag; every call sets the
 * text to the city name and the tag to the city code.
 */
package com.lanbevel.bjser.adapter.city

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.entity.CityListBean
import com.lanbevel.bjser.ext.text
import org.jetbrains.anko.internals.AnkoInternals

class HotCityAdapter(private val mContext: Context, private val hotCitys: List<CityListBean.ResultBean>?) : BaseAdapter() {

    override fun getCount(): Int {

        return hotCitys?.size ?: 0
    }

    override fun getItem(position: Int): CityListBean.ResultBean? {
        return hotCitys?.get(position)

    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var cv = convertView
        if (convertView == null) {
            // Inflate through Anko's wrapped context and register the new view with it
            val ctx = AnkoInternals.wrapContextIfNeeded(mContext, 0)
            // A null root means the layout's own root params are not resolved against a parent,
            // which is what the InflateParams suppression covers.
            val view = (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.item_city, null)
            AnkoInternals.addView(mContext, view)
            val holder = MyViewHolder()
            holder.city = view.findViewById(R.id.city)
            holder.city?.id = R.id.cityName // the id CityListActivity looks up
            view.tag = holder
            cv = view
        }
        // The cast holds as long as every convertView came from this adapter, since only those
        // views carry a MyViewHolder tag.
        val holder = cv!!.tag as MyViewHolder
        val item = getItem(position)

        holder.city?.text(item?.cityName)
        holder.city?.tag = item?.code.toString() // the code CityListActivity reads
        return cv
    }

    inner class MyViewHolder {
        var city: TextView? = null
    }
}
