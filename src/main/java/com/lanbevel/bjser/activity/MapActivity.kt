/*
 * Lets the user pick a nearby place on a Baidu map and hands it back to the calling screen as an
 * activity result. The search center lives in the latitude and longitude fields. It is written by
 * the device location callback, by a finished map pan and by geocoding a city chosen in
 * CityListActivity. Each of these then calls searchNearBy, which fetches up to 50 places around
 * that center (filtered by the typed keyword, if any) and fills the list. Tapping a list item
 * packs its coordinates, name, address and city into the result intent and closes the screen.
 */
package com.lanbevel.bjser.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.ZoomControls

import com.alibaba.fastjson.JSON
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeOption
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.address.NearbyAddressAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.address.NearByAddressBean
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.utils.SoftKeyboardUtils
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest

import kotlinx.android.synthetic.main.activity_map.*

import org.jetbrains.anko.startActivityForResult

class MapActivity : BaseActivity(), TextWatcher, TextView.OnEditorActionListener {
    companion object {
        /**
         * Request code for the city picker; onActivityResult acts only on results that carry it.
         */
        private const val REQUEST_CODE_CITY = 1
    }

    private var poiSearch: PoiSearch? = null
    /**
     * Current search center, shared by every path that moves the map. searchNearBy reads these two
     * fields instead of taking coordinates as arguments, so they must be set before it is called.
     */
    private var latitude = 0.toDouble()
    private var longitude = 0.toDouble()
    private var mBaiDuMap: BaiduMap? = null
    private var addressAdapter: NearbyAddressAdapter? = null
    /**
     * Backing list for the address adapter. It is assigned from the first non-empty response and
     * refilled in place after that.
     */
    private var poiInfoList: MutableList<NearByAddressBean.ResultBean.ResultsBean>? = null
    private var geoCoder: GeoCoder? = null
    /**
     * Name and area code of the located or picked city; cityCode is what goes back as adcode for
     * any chosen item.
     */
    private var city: String? = null
    private var cityCode: String? = null

    private val geoCoderListener = object : OnGetGeoCoderResultListener {
        override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            // A null result or any error code leaves the map and the list as they are.
            if (result == null || result?.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址没有解析到
            } else {
                val location = result.location
                latitude = location.latitude
                longitude = location.longitude
                val lng = LatLng(latitude, longitude)
                // Recenters on the geocoded point at zoom 15, the same level set in setViews, then
                // searches around it.
                val up = MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(lng).zoom(15f).build())
                mBaiDuMap?.setMapStatus(up)
                searchNearBy()
            }
        }

        override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址没有解析到
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_map
    }

    override fun setViews(savedInstanceState: Bundle?) {
        // setLocation runs before mBaiDuMap is assigned. The location callback reaches the map
        // only through safe calls, so its map updates are skipped if it fires before the
        // assignment below.
        setLocation()
        mBaiDuMap = mapView.map
        mapView.showZoomControls(false)
        mapView.showScaleControl(false)
        // hide the map's built-in logo / zoom child view
        val child = mapView.getChildAt(1)
        if (child != null && (child is ImageView || child is ZoomControls)) {
            child.visibility = View.INVISIBLE
        }
        poiSearch = PoiSearch.newInstance()
        val update = MapStatusUpdateFactory.zoomTo(15f)
        mBaiDuMap?.setMapStatus(update)
        mBaiDuMap?.isMyLocationEnabled = true
        geoCoder = GeoCoder.newInstance()
        // Forward geocoding results for the city chosen in the picker arrive in geoCoderListener.
        geoCoder?.setOnGetGeoCodeResultListener(geoCoderListener)
    }

    private fun setLocation() {
        // On each location fix, the fix becomes the search center, a loading indicator is shown
        // and a search starts. Only then are the my-location marker, the city label and the map
        // center updated.
        MyApplication.app.startLocation { bdLocation ->
            latitude = bdLocation.latitude
            longitude = bdLocation.longitude
            showLoading()
            searchNearBy()
            val locData = MyLocationData.Builder()
                    .accuracy(bdLocation.radius)
                    .latitude(latitude)
                    .longitude(longitude)
                    .build()
            mBaiDuMap?.setMyLocationData(locData)
            city = bdLocation.city
            cityCode = bdLocation.adCode
            tvCity.text = city
            val update = MapStatusUpdateFactory.newLatLng(LatLng(latitude, longitude))
            mBaiDuMap?.setMapStatus(update)
        }
    }

    private fun setAdapter() {
        dismissProgressDialog()
        // Built only once, on the first non-empty response; later responses refill poiInfoList and
        // notify this adapter instead.
        addressAdapter = NearbyAddressAdapter(ctx, poiInfoList)
        rcvList.layoutManager = this.linearManager()
        rcvList.adapter = addressAdapter
        addressAdapter?.setItemClickListener(object : NearbyAddressAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(poiInfo: NearByAddressBean.ResultBean.ResultsBean?) {
                val location = poiInfo?.location
                val intent = Intent()
                // Coordinates go back as strings, and with a null location Kotlin's toString on
                // null gives the text null. The adcode is the current city's, not the item's.
                intent.putExtra("lat", location?.lat.toString())
                intent.putExtra("lng", location?.lng.toString())
                intent.putExtra("name", poiInfo?.name)
                intent.putExtra("address", poiInfo?.address)
                intent.putExtra("city", poiInfo?.city)
                intent.putExtra("adcode", cityCode)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        etKey.addTextChangedListener(this)
        etKey.setOnEditorActionListener(this)
        tvCity.setOnClickListener(this)
        // Safe call: the pan listener is registered only if mBaiDuMap was already set by setViews.
        mBaiDuMap?.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(status: MapStatus?) {
            }

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
            }

            // Every finished map move re-searches around the new map center; a missing target
            // falls back to 0.0, 0.0.
            override fun onMapStatusChangeFinish(status: MapStatus?) {
                val center = status?.target
                latitude = center?.latitude ?: 0.0
                longitude = center?.longitude ?: 0.0
                searchNearBy()
            }

            override fun onMapStatusChange(status: MapStatus?) {
            }

        })
    }

    override fun afterTextChanged(s: Editable?) {
        // Each edit that leaves text searches again with that text as the keyword. Clearing the
        // box triggers no search here; onEditorAction covers that case.
        val content = s.toString()
        if (content.isNotEmpty())
            searchNearBy(content)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val content = etKey.text()
            // A keyword is already searched as it is typed (afterTextChanged); the search key on an
            // emptied box brings back the plain nearby search.
            if (content.isEmpty()) {
                searchNearBy(content)
                SoftKeyboardUtils.hide(mActivity)
            }
            // The search action is consumed even when the box has text, so nothing further happens
            // for it in that case.
            return true
        }
        return false
    }

    private fun searchNearBy(keyWord: String = "") {
        // Example: keyword cafe at 39.9, 116.4 sends KeyWord=cafe, Longitude=116.4, Latitude=39.9,
        // PageIndex=1, PageSize=50. Without a keyword the KeyWord entry is left out, and the page
        // index is always 1.
        val postMap = linkedMapOf<String, String>()
        if (keyWord.isNotEmpty()) {
            postMap["KeyWord"] = keyWord
        }
        postMap["Longitude"] = longitude.toString()
        postMap["Latitude"] = latitude.toString()
        postMap["PageIndex"] = "1"
        postMap["PageSize"] = "50"
        GoRequest.get(
                this, "https://api.service.example/api/CoordConver/SearchNearByPlace", postMap,
                object : AsyncCallback {
                    override fun onSuccess(json: String) {
                        dismissLoading()
                        // A parse failure shows a toast and continues with a newly constructed
                        // bean.
                        val data = try {
                            JSON.parseObject(json, NearByAddressBean::class.java)
                        } catch (e: Exception) {
                            ToastUtils.showMessageShort(MyApplication.app.applicationContext,"数据解析异常")
                            e.printStackTrace()
                            NearByAddressBean::class.java.newInstance()
                        }
                        val result = data.result
                        // An empty result shows a message and keeps the previous list on screen.
                        if (result.results.size == 0) {
                            showShort("没有找到结果")
                            return
                        }
                        if (addressAdapter == null) {
                            poiInfoList = result.results
                            setAdapter()
                        } else {
                            poiInfoList?.clear()
                            poiInfoList?.addAll(result.results)
                            addressAdapter?.notifyDataSetChanged()
                        }
                    }

                    override fun onError(json: Array<String>, code: Int) {
                        // Failures only clear the loading indicator; the list keeps its last
                        // contents.
                        dismissLoading()
                    }
                }
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvCity -> {
                // The picker's answer is handled in onActivityResult under REQUEST_CODE_CITY.
                startActivityForResult<CityListActivity>(REQUEST_CODE_CITY, "name" to "选择城市")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // The my-location layer is off while the activity is stopped and is switched back on in
        // onResume.
        mBaiDuMap?.isMyLocationEnabled = false
    }

    override fun onResume() {
        super.onResume()
        // The map view follows the activity lifecycle through these forwarded calls.
        mapView.onResume()
        mBaiDuMap?.isMyLocationEnabled = true
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the search and geocoder instances created in setViews along with the map view.
        poiSearch?.destroy()
        mapView.onDestroy()
        geoCoder?.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_CITY -> {
                if (resultCode == Activity.RESULT_OK) {
                    cityCode = data?.getStringExtra("adcode")
                    city = data?.getStringExtra("city")
                    tvCity.text = city
                    // The city name serves as both city and address, and the answer lands in
                    // geoCoderListener, which recenters and searches. cityCode is updated first,
                    // so items picked afterwards return the new adcode.
                    geoCoder?.geocode(GeoCodeOption().city(city).address(city))
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
