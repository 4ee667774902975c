/*
 * Lets the user pick a city from a sectioned list and returns the choice to the caller as an
 * activity result. setViews fills the fixed header, hot and history lists, starts geocoding of the
 * app's current city, and fetches the full city list and the child areas over HTTP. The full list
 * arrives asynchronously, and only then is CityListAdapter created; it indexes where each letter
 * group starts so the letter bar can jump to it. The first four list rows are fixed headers
 * (location, recent, hot, all), each with its own view type, and typing in the search box swaps
 * the list for a filtered SearchListAdapter. Every selection path ends in insertCity, which
 * records the city in the LitePal history table, saves it as the access city and finishes; a
 * floating overlay TextView shows the current section and is hidden one second after its last
 * update.
 */
package com.lanbevel.bjser.activity

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeOption
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.city.ChildCityAdapter
import com.lanbevel.bjser.adapter.city.HistCityAdapter
import com.lanbevel.bjser.adapter.city.HotCityAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.ChildCityBean
import com.lanbevel.bjser.entity.CityListBean
import com.lanbevel.bjser.entity.CityListBean.ResultBean
import com.lanbevel.bjser.entity.db.CityDBBean
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.invisible
import com.lanbevel.bjser.ext.isEquals
import com.lanbevel.bjser.ext.requestPermission
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.SPUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.WindowUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.ClearEditText
import com.lanbevel.bjser.widget.CustomGridView
import com.lanbevel.bjser.widget.CustomImageView
import com.lanbevel.bjser.widget.city.MyLetterListView

import java.util.Collections

import org.litepal.LitePal

/**
 * Implements OnScrollListener so that scrolling cityList can drive the section overlay.
 */
class CityListActivity : BaseActivity(), AbsListView.OnScrollListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_city_list
    }

    /**
     * The collections and the handler are created before any loader runs, because the loaders and
     * the permission callback write into them. locateProcess starts at 1, so row 0 shows the
     * locating spinner until geoCoderListener reports.
     */
    override fun setViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "城市选择"

        allCityList = ArrayList()
        hotCityList = ArrayList()
        searchCityList = ArrayList()
        historyCityList = ArrayList()
        alphaIndexer = HashMap()
        handler = Handler()
        overlayThread = OverlayThread()
        locateProcess = 1

        initLocation()
        initOverlay()
        // getCityList adds the four header rows before it starts the request, so they always stay
        // in front of the server rows.
        getCityList()
        getHotCityList()
        getHisCityList()
        getChildCityList()
    }

    /**
     * Asks for the child areas of the chosen access city code, falling back to the app's cityCode
     * when none has been chosen yet. On a parse failure an empty bean is used, and errors are
     * ignored. The adapter is not notified here, so row 0 picks up childCityList the next time
     * getView binds it.
     */
    private fun getChildCityList() {
        val url = "https://api.cityapp.example/api/services/app/CityCode/GetChildrenArea?areaCode=" +
                (MyApplication.app.accessCityCode ?: MyApplication.app.cityCode)

        GoRequest.get(this, url, null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                val bean = try {
                    JSON.parseObject(json, ChildCityBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    ChildCityBean::class.java.newInstance()
                }

                childCityList = bean.result
            }

            override fun onError(json: Array<String>, code: Int) {

            }

        })
    }

    override fun setListeners() {
        findViewById<CustomImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<ListView>(R.id.cityList).setOnScrollListener(this)

        /**
         * 实时搜索
         * */
        findViewById<ClearEditText>(R.id.etKey).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Empty text restores the letter bar and the full list and hides both search views.
            // Any other text clears the previous results first, because getSearchCityList appends
            // to that same list.
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 0) {
                    findViewById<MyLetterListView>(R.id.letterListView).visible()
                    findViewById<ListView>(R.id.cityList).visible()
                    findViewById<ListView>(R.id.searchList).gone()
                    findViewById<TextView>(R.id.tvNoResult).gone()
                } else {
                    searchCityList?.clear()

                    findViewById<MyLetterListView>(R.id.letterListView).gone()
                    findViewById<ListView>(R.id.cityList).gone()

                    getSearchCityList(s.toString())
                }
            }

        })

        findViewById<MyLetterListView>(R.id.letterListView)
                .setOnTouchingLetterChangedListener(LetterListViewListener())

    }

    /**
     * The history table is keyed on cityName. A new name gets a row stamped with the current time,
     * while a known name only has its date refreshed, so no duplicates are added and
     * getHisCityList's "date desc" order puts the latest pick first.
     */
    fun insertCity(name: String, code: String) {
        /**
         * 数据库操作
         * */
        if (LitePal.where("cityName = ?", name).find(CityDBBean::class.java).isEmpty()) {
            CityDBBean(name, code, System.currentTimeMillis()).save()
        } else {
            val values = ContentValues()
            values.put("date", System.currentTimeMillis())
            LitePal.updateAll(CityDBBean::class.java, values, "cityName = ?", name)
        }

        // The access city is kept both in memory on the application and in SPUtils under the same
        // keys. getChildCityList and row 0 read it back from the application.
        MyApplication.app.accessCityCode = code
        MyApplication.app.accessCityName = name

        SPUtils.put("accessCityCode", code)
        SPUtils.put("accessCityName", name)

        // The caller receives RESULT_OK with the name under "city" and the code string under
        // "adcode", and finish closes this screen straight after.
        val intent = Intent()
        intent.putExtra("city", name)
        intent.putExtra("adcode", code)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private var city: String? = null

    /**
     * The same name is passed as both city and address. The answer arrives in
     * geoCoderListener.onGetGeoCodeResult.
     */
    private fun getGeoCoder(name: String) {
        city = name

        geoCoder?.geocode(GeoCodeOption().city(name).address(name))
    }

    /**
     * Maps each section key produced by getAlpha to the first allCityList index of that section.
     * Every new CityListAdapter rebuilds it, and LetterListViewListener reads it.
     */
    private var alphaIndexer: HashMap<String, Int>? = null

    /**
     * Also serves as the retry path from LocateClickListener. Any previous geocoder is destroyed
     * first, so only one is live. If MyApplication.app.city is null, no lookup starts and
     * locateProcess keeps its current value.
     */
    private fun initLocation() {
        // The geocoder must exist before the request: a permission already granted calls back at once.
        geoCoder?.destroy()
        geoCoder = GeoCoder.newInstance()
        geoCoder?.setOnGetGeoCodeResultListener(geoCoderListener)

        requestPermission(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) {
            MyApplication.app.city?.let { getGeoCoder(it) }
        }
    }

    /** Shows the location row's new state: 2 located in [currentCity], 3 failed. */
    private fun located(process: Int, city: String? = null) {
        // Before the server list arrives cityListAdapter is null. The new state is then only
        // stored, and row 0 shows it when the adapter first binds.
        locateProcess = process
        currentCity = city
        cityListAdapter?.notifyDataSetChanged()
    }

    /**
     * The header rows use pinYin "0" to "3", which getAlpha maps back to the header names, so each
     * header forms its own section for the indexer and the overlay. Each header's position also
     * equals its view type.
     */
    private fun getCityList() {

        var bean = CityListBean.ResultBean()
        bean.cityName = "定位"
        bean.pinYin = "0"
        allCityList?.add(bean)

        bean = CityListBean.ResultBean()
        bean.cityName = "最近"
        bean.pinYin = "1"
        allCityList?.add(bean)

        bean = CityListBean.ResultBean()
        bean.cityName = "热门"
        bean.pinYin = "2"
        allCityList?.add(bean)

        bean = CityListBean.ResultBean()
        bean.cityName = "全部"
        bean.pinYin = "3"
        allCityList?.add(bean)

        getCityListByServer()
    }

    /**
     * Parses the full list, sorts it, appends it after the headers and only then builds the
     * adapters. Each success creates new adapters, which also rebuilds alphaIndexer.
     */
    private fun getCityListByServer() {

        GoRequest.get(this, "https://api.cityapp.example/api/services/app/CityCode/GetCityList", null, object : AsyncCallback {
            override fun onSuccess(json: String) {
                val bean = try {
                    JSON.parseObject(json, CityListBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    CityListBean::class.java.newInstance()
                }

                var result = bean.result

                // Only the server rows are sorted, so the headers, added earlier, stay at
                // positions 0 to 3.
                Collections.sort(result, comparator)

                allCityList?.addAll(result)

                setCityListAdapter()
            }

            override fun onError(json: Array<String>, code: Int) {

            }

        })
    }

    /**
     * A fixed list for the hot header. These rows live only in hotCityList, not in allCityList, so
     * search never returns them. code holds the numeric city code that click handlers pass on as a
     * string.
     */
    private fun getHotCityList() {

        var bean = ResultBean()
        bean.cityName = "上海"
        bean.pinYin = "2"
        bean.code = 310100
        hotCityList?.add(bean)

        var bean0 = ResultBean()
        bean0.cityName = "北京"
        bean0.pinYin = "2"
        bean0.code = 110100
        hotCityList?.add(bean0)

        var bean1 = ResultBean()
        bean1.cityName = "广州"
        bean1.pinYin = "2"
        bean1.code = 440100
        hotCityList?.add(bean1)

        var bean2 = ResultBean()
        bean2.cityName = "深圳"
        bean2.pinYin = "2"
        bean2.code = 440300
        hotCityList?.add(bean2)

        var bean3 = ResultBean()
        bean3.cityName = "武汉"
        bean3.pinYin = "2"
        bean3.code = 420100
        hotCityList?.add(bean3)

        var bean4 = ResultBean()
        bean4.cityName = "天津"
        bean4.pinYin = "2"
        bean4.code = 120100
        hotCityList?.add(bean4)

        var bean5 = ResultBean()
        bean5.cityName = "西安"
        bean5.pinYin = "2"
        bean5.code = 610100
        hotCityList?.add(bean5)

        var bean6 = ResultBean()
        bean6.cityName = "杭州"
        bean6.pinYin = "2"
        bean6.code = 330100
        hotCityList?.add(bean6)

        var bean7 = ResultBean()
        bean7.cityName = "重庆"
        bean7.pinYin = "2"
        bean7.code = 500100
        hotCityList?.add(bean7)

    }

    private fun getHisCityList() {
        // Reads the six most recently used cities, newest first, once at startup.
        var resultList = LitePal.limit(6).offset(0).order("date desc").find(CityDBBean::class.java)
        historyCityList?.addAll(resultList)
    }

    private fun getSearchCityList(key: String) {
        // Example: the key "BEI" matches pinyin "beijing" because both sides are lowercased, while
        // Chinese names match by plain substring.
        for (city in allCityList.orEmpty().drop(4)) {
            // Matches a substring of the Chinese name, or a case-insensitive substring of the
            // pinyin. The four header rows at the front of allCityList are skipped.
            if (city.cityName.contains(key) || city.pinYin.toLowerCase().contains(key.toLowerCase())) {
                searchCityList?.add(city)
            }
        }

        // Matches are sorted by pinYin, the same order as the full list.
        searchCityList?.let { Collections.sort(it, comparator) }

        // searchListAdapter is null until the server list has arrived. In that case the list is
        // still filled but nothing is notified.
        if ((searchCityList?.size ?: 0) <= 0) {
            findViewById<TextView>(R.id.tvNoResult).visibility = View.VISIBLE
            findViewById<ListView>(R.id.searchList).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvNoResult).visibility = View.GONE
            findViewById<ListView>(R.id.searchList).visibility = View.VISIBLE
            searchListAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * locateProcess holds the location row's state: 1 is locating, 2 is located and 3 is failed.
     * getView's row 0 and LocateClickListener both read it.
     */
    internal var cityListAdapter: CityListAdapter? = null
    private var searchListAdapter: SearchListAdapter? = null
    internal var locateProcess = 1

    /**
     * Clicks on the full list act only for positions 4 and up, because the header rows carry their
     * own grids with their own listeners. code.toString() turns, for example, 310100 into
     * "310100".
     */
    private fun setCityListAdapter() {
        cityListAdapter = CityListAdapter()
        findViewById<ListView>(R.id.cityList)?.adapter = cityListAdapter
        findViewById<ListView>(R.id.cityList).setOnItemClickListener { parent, view, position, id ->
            if (position >= 4) {
                var city = allCityList!![position].cityName
                insertCity(city, allCityList?.get(position)?.code.toString())
            }
        }

        // The adapter holds the searchCityList object itself. Clearing it and adding to it in
        // place are seen on notify, but assigning a new list to the field would leave the adapter
        // on the old one.
        searchListAdapter = SearchListAdapter(searchCityList)
        findViewById<ListView>(R.id.searchList).adapter = searchListAdapter
        findViewById<ListView>(R.id.searchList).setOnItemClickListener { parent, view, position, id ->
            searchCityList?.get(position)?.let {
                it.cityName?.let {
                    insertCity(it, searchCityList?.get(position)?.code.toString())
                }
            }
        }
    }

    override fun onClick(v: View) {

    }

    private var overlay: TextView? = null
    private var overlayThread: OverlayThread? = null
    private var mReady = false

    /**
     * The overlay is attached as a separate window through WindowUtils and starts invisible.
     * mReady lets onScroll use it, and onDestroy removes it.
     */
    private fun initOverlay() {
        mReady = true
        overlay = inflate(this, R.layout.item_overlay) as TextView
        overlay?.invisible()
        WindowUtils.showWindow(ctx, overlay)
    }

    /**
     * Hides the overlay. Each update removes any pending run and posts a new one 1000 ms later, so
     * the overlay disappears one second after the last update.
     */
    private inner class OverlayThread : Runnable {
        override fun run() {
            overlay?.visibility = View.GONE
        }
    }

    private var handler: Handler? = null

    // 按拼音排序
    private var comparator: Comparator<ResultBean> = Comparator { lhs, rhs -> lhs.pinYin.compareTo(rhs.pinYin) }

    private var geoCoder: GeoCoder? = null

    /**
     * Location is looked up in two steps: the geocode turns the city name into coordinates, and
     * the reverse geocode turns those coordinates back into a city name. A null or failed result
     * at either step sets state 3.
     */
    private val geoCoderListener = object : OnGetGeoCoderResultListener {
        override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                located(3)
                return
            }

            val location = result.location
            latitude = location!!.latitude
            longitude = location!!.longitude

            // The stored latitude and longitude come from this same location, which is then
            // reverse geocoded.
            geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(location));
        }

        override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {

            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                located(3)
                return
            }
            // The reverse result's city becomes currentCity, and state 2 shows it in row 0.
            located(2, result.addressDetail.city)
        }

    }

    private var longitude: Double = 0.0
    private var latitude: Double = 0.0

    /**
     * Releases the geocoder and removes the overlay window, which lives outside the activity's
     * view tree.
     */
    override fun onDestroy() {
        super.onDestroy()
        geoCoder?.destroy()
        WindowUtils.removeWindow(overlay)
    }

    /**
     * Set to true only by a touch scroll or a fling. The letter bar resets it, so the scroll
     * caused by its setSelection does not overwrite the overlay text.
     */
    private var isScroll = false

    /**
     * allCityList holds the four headers followed by the sorted server rows. searchCityList is the
     * very list SearchListAdapter shows.
     */
    private var allCityList: MutableList<ResultBean>? = null
    internal var hotCityList: MutableList<ResultBean>? = null
    private var searchCityList: MutableList<ResultBean>? = null
    internal var historyCityList: MutableList<CityDBBean>? = null
    internal var childCityList: MutableList<ChildCityBean.ResultBean>? = null

    internal var currentCity: String? = null

    internal var defaultAdCode = ""

    /**
     * Keys missing from alphaIndexer are ignored. Example: if the first "B" row is at index 12,
     * touching "B" selects row 12 and shows "B" for one second.
     */
    private inner class LetterListViewListener : MyLetterListView.OnTouchingLetterChangedListener {
        override fun onTouchingLetterChanged(s: String) {
            isScroll = false
            if (alphaIndexer!![s] != null) {
                val position = alphaIndexer!![s]!!
                findViewById<ListView>(R.id.cityList)?.setSelection(position)
                overlay?.text = s
                overlay?.visibility = View.VISIBLE
                handler?.removeCallbacks(overlayThread)
                // 延迟关闭overlay
                handler?.postDelayed(overlayThread, 1000)
            }
        }
    }

    /**
     * Builds alphaIndexer once at construction, so a section's first index is fixed until a new
     * adapter is made.
     */
    internal inner class CityListAdapter : BaseAdapter() {

        init {
            alphaIndexer = HashMap()
            // Example: index 0 has pinYin "0", giving "定位", which differs from " ", so 定位 maps to
            // 0. Index 4 "anqing" gives "A", which differs from row 3's "全部", so A maps to 4.
            // Index 5 "aomen" is also "A" and is skipped.
            allCityList?.forEachIndexed { index, resultBean ->
                val currentStr = getAlpha(resultBean.pinYin)
                val previewStr = if ((index - 1) >= 0) getAlpha(allCityList?.get(index - 1)?.pinYin) else " "
                if (!previewStr.isEquals(currentStr)) {
                    alphaIndexer!![currentStr] = index
                }
            }
        }

        override fun getCount(): Int {
            return allCityList?.size ?: 0
        }

        override fun getItem(position: Int): ResultBean? {
            return allCityList?.get(position)
        }

        /**
         * Rows 0 to 3 each have their own type and every city row is type 4. A count of 5 lets
         * ListView recycle views only within a type, which keeps the tag casts in getView valid.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position >= 4) 4 else position
        }

        override fun getViewTypeCount(): Int {
            val TYPE_COUNT = 5
            return TYPE_COUNT
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a layout and stores its holder in the tag only when convertView is null. The
         * binding below runs on every call, so recycled views are refreshed.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var view = convertView

            if (view == null) {
                when (getItemViewType(position)) {
                    0 -> {
                        view = View.inflate(ctx, R.layout.item_location_city, null)
                        val locationHolder = LocationHolder()

                        locationHolder.tvHint = view!!.findViewById<TextView>(R.id.locateHint)
                        locationHolder.tvCity = view.findViewById<TextView>(R.id.locateCity)
                        locationHolder.pbLocate = view.findViewById<ProgressBar>(R.id.pbLocate)
                        locationHolder.tvSwitchCity = view.findViewById<TextView>(R.id.tvSwitchCity)
                        locationHolder.tvSwitch = view.findViewById<TextView>(R.id.tvSwitch)
                        locationHolder.gvChildCity = view.findViewById<CustomGridView>(R.id.gvChildCity)

                        view.tag = locationHolder
                    }
                    1 -> {
                        view = View.inflate(ctx, R.layout.item_recent_city, null)
                        val recentHolder = RecentHolder()

                        recentHolder.gvList = view!!.findViewById<GridView>(R.id.gvCityList)
                        recentHolder.tvHint = view!!.findViewById<TextView>(R.id.recentHint)

                        view!!.tag = recentHolder
                    }
                    2 -> {
                        view = View.inflate(ctx, R.layout.item_recent_city, null)
                        val recentHolder = RecentHolder()

                        recentHolder.gvList = view!!.findViewById<GridView>(R.id.gvCityList)
                        recentHolder.tvHint = view!!.findViewById<TextView>(R.id.recentHint)

                        view!!.tag = recentHolder
                    }
                    3 -> {
                        view = View.inflate(ctx, R.layout.total_item, null)
                    }
                    else -> {
                        view = View.inflate(ctx, R.layout.item_city_list, null)
                        val holder = ViewHolder()
                        holder.tvAlpha = view!!.findViewById<TextView>(R.id.tv_alpha)
                        holder.tvName = view!!.findViewById<TextView>(R.id.tv_name)
                        view.tag = holder
                    }
                }
            }

            val type = getItemViewType(position)
            if (type == 0) {
                val locationHolder = view!!.tag as LocationHolder
                // Shows the chosen access city, or the app's city when none has been chosen.
                val accessCityName = MyApplication.app.accessCityName ?: MyApplication.app.city
                locationHolder.tvSwitchCity?.text = accessCityName

                when (this@CityListActivity.locateProcess) {
                    1 -> {
                        locationHolder.tvHint?.text = "正在定位"
                        locationHolder.tvCity?.visibility = View.GONE
                        locationHolder.pbLocate?.visibility = View.VISIBLE
                    }
                    2 -> {
                        locationHolder.tvHint?.text = "当前定位城市"
                        locationHolder.tvCity?.visibility = View.VISIBLE
                        locationHolder.tvCity?.text = this@CityListActivity.currentCity
                        locationHolder.pbLocate?.visibility = View.GONE
                    }
                    3 -> {
                        locationHolder.tvHint?.text = "定位失败"
                        locationHolder.tvCity?.visibility = View.VISIBLE
                        locationHolder.tvCity?.setText("重新定位")
                        locationHolder.pbLocate?.visibility = View.GONE
                    }
                }

                // The listener is attached in every state, but it does anything only in state 3.
                locationHolder.tvCity?.setOnClickListener(LocateClickListener())

                // The switch button is hidden while there are no child areas. Otherwise a new
                // ChildCityAdapter is set on each bind.
                if ((childCityList?.size ?: 0) == 0) {
                    locationHolder.tvSwitch?.gone()
                } else {
                    locationHolder.tvSwitch?.visible()

                    locationHolder.gvChildCity?.adapter = ChildCityAdapter(ctx, childCityList)
                    locationHolder.gvChildCity?.onItemClickListener = ChildCityClickListener()
                }
                locationHolder.tvSwitch?.setOnClickListener(SwitchClickListener(locationHolder))
            } else if (type == 1) {
                // Types 1 and 2 share a layout and RecentHolder, and differ only in hint text,
                // adapter and click listener.
                val recentHolder = view!!.tag as RecentHolder
                recentHolder.tvHint?.text = "最近访问城市"
                recentHolder.gvList?.adapter = HistCityAdapter(ctx, historyCityList)

                recentHolder.gvList?.onItemClickListener = HistCityClickListener()
            } else if (type == 2) {
                val recentHolder = view!!.tag as RecentHolder
                recentHolder.tvHint?.text = "热门城市"
                recentHolder.gvList?.adapter = HotCityAdapter(ctx, hotCityList)

                recentHolder.gvList?.onItemClickListener = HotCityClickListener()
            } else if (type == 3) {

            } else {
                val holder = view!!.tag as ViewHolder

                // The letter is shown only when this row's getAlpha key differs from the previous
                // row's, so it appears on the first row of each letter group.
                if (position >= 1) {
                    val data = getItem(position)
                    holder.tvName?.text = data?.cityName

                    val currentStr = getAlpha(data?.pinYin)
                    val previewStr = if ((position - 1) >= 0) getAlpha(allCityList?.get(position - 1)?.pinYin) else " "
                    if (!previewStr.isEquals(currentStr)) {
                        holder.tvAlpha?.visibility = View.VISIBLE
                        holder.tvAlpha?.text = currentStr
                    } else {
                        holder.tvAlpha?.visibility = View.GONE
                    }
                }
            }

            return view
        }

        /**
         * Acts only in state 3, where the row reads "重新定位", by restarting the location lookup.
         */
        inner class LocateClickListener: View.OnClickListener{
            override fun onClick(v: View?) {
                //定位
                when (locateProcess) {
                3 ->
                    //定位失败后的重新定位
                {
                    initLocation()
                }
            }
            }
        }

        /**
         * Keeps the holder of the row it was bound with. Each click flips gvChildCity between GONE
         * and VISIBLE and sets the label to "收起" when expanded and "切换" when collapsed.
         */
        inner class SwitchClickListener: View.OnClickListener{

            private var locationHolder:LocationHolder? = null

            constructor(locationHolder: LocationHolder?){
                this.locationHolder = locationHolder
            }

            override fun onClick(v: View?) {
                if (locationHolder?.gvChildCity?.visibility == View.GONE) {
                    locationHolder?.gvChildCity?.visibility = View.VISIBLE
                    locationHolder?.tvSwitch?.text = "收起"
                } else {
                    locationHolder?.gvChildCity?.visibility = View.GONE
                    locationHolder?.tvSwitch?.text = "切换"
                }
            }
        }

        /**
         * Takes the name from the cell's TextView text and the code from its tag. The tag must be
         * a String, or the cast throws ClassCastException.
         */
        inner class ChildCityClickListener: AdapterView.OnItemClickListener{

            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val tvChildCity = view?.findViewById<View>(R.id.childCity) as TextView
                insertCity(tvChildCity.text.toString(), tvChildCity.tag as String)
            }
        }

        /**
         * Reads the name and code the same way as ChildCityClickListener, but from the cityName
         * view.
         */
        inner class HistCityClickListener: AdapterView.OnItemClickListener{

            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val tvHistCity = view?.findViewById<View>(R.id.cityName) as TextView
                insertCity(tvHistCity.text.toString(), tvHistCity.tag as String)
            }
        }

        /**
         * Reads the name and code the same way as HistCityClickListener.
         */
        inner class HotCityClickListener: AdapterView.OnItemClickListener{

            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val tvHotCity = view?.findViewById<View>(R.id.cityName) as TextView
                insertCity(tvHotCity.text.toString(), tvHotCity.tag as String)
            }
        }

        inner class ViewHolder {
            internal var tvName: TextView? = null
            internal var tvAlpha: TextView? = null
        }

        inner class LocationHolder {
            var tvHint: TextView? = null
            var tvCity: TextView? = null
            var pbLocate: ProgressBar? = null
            var tvSwitchCity: TextView? = null
            var tvSwitch: TextView? = null
            var gvChildCity: CustomGridView? = null
        }

        inner class RecentHolder {
            var tvHint: TextView? = null
            var gvList: GridView? = null
        }
    }

    /**
     * Shows only city names. tv_alpha in the shared item layout is never touched here.
     */
    private inner class SearchListAdapter(private val results: List<ResultBean>?) : BaseAdapter() {

        override fun getCount(): Int {
            return results?.size ?: 0
        }

        override fun getItem(position: Int): ResultBean? {
            return results?.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A standard holder reuse: the TextView is looked up once per inflated view and then taken
         * from the tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            var convertView: View? = convertView
            val holder: ViewHolder

            if (convertView == null) {
                convertView = View.inflate(ctx, R.layout.item_city_list, null)
                holder = ViewHolder()
                holder.name = convertView?.findViewById<View>(R.id.tv_name) as TextView
                convertView?.tag = holder
            } else {
                holder = convertView?.tag as ViewHolder
            }
            val data = getItem(position)
            holder.name?.text = data?.cityName

            return convertView!!
        }

        private inner class ViewHolder {
            internal var name: TextView? = null
        }

    }

    /**
     * Returns a section key. Null or blank gives "#", and a leading Latin letter gives that letter
     * in upper case, so "beijing" gives "B". The exact strings "0" to "3" give the header names,
     * so "3" gives "全部" but "30" gives "#". Anything else gives "#".
     */
    private fun getAlpha(str: String?): String {
        if (str == null) {
            return "#"
        }

        if (str.trim { it <= ' ' }.isEmpty()) {
            return "#"
        }

        val h = str.trim { it <= ' ' }.substring(0, 1)
        val c = h[0]
        return if (c.toString().matches("^[A-Za-z]+$".toRegex())) {
            "" + h.toUpperCase()
        } else if (str == "0"){
            "定位"
        } else if (str == "1"){
            "最近"
        } else if (str == "2"){
            "热门"
        } else if (str == "3"){
            "全部"
        } else {
            "#"
        }
    }

    /**
     * Only user-driven scrolling sets the flag. The idle state leaves it unchanged.
     */
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            isScroll = true
        }
    }

    /**
     * Does nothing until the user has scrolled by touch or fling and the overlay exists.
     */
    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (!isScroll) {
            return
        }

        if (!mReady) {
            return
        }

        // When a header is the first visible row, its name, such as "热门", is shown. From index 4
        // on, the first pinyin letter is shown in upper case, so "wuhan" gives "W".
        var name = allCityList!![firstVisibleItem].cityName
        val pinyin = allCityList!![firstVisibleItem].pinYin
        if (firstVisibleItem >= 4) {
            name = pinyin!!.substring(0, 1).toUpperCase()
        }

        overlay?.text = name
        overlay?.visibility = View.VISIBLE
        handler?.removeCallbacks(overlayThread)
        handler?.postDelayed(overlayThread, 1000)
    }

    companion object {
        private val VIEW_TYPE = 5
    }
}
