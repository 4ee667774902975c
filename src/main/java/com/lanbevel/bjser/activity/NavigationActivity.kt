/*
 * Shows a target point on a Baidu map next to the device's own location, and lets the user hand
 * that target to an external navigation app. The target's latitude, longitude and address come
 * from the launching intent. setViews sets up the map, starts a reverse geocode of the target
 * whose listener fills tvCityName with the district, and requests the fine location permission;
 * the permission callback runs setLocation, which centres the map on each fix and adds the target
 * marker. The navigation button opens a bottom dialog: two of its choices go through
 * convertLocation, which asks a web service to turn the BD09 coordinates into GCJ02 and falls back
 * to MapUtils, while the third passes the raw coordinates to openBaiDuMap.
 */
package com.lanbevel.bjser.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ZoomControls

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.lanbevel.bjser.R
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.ext.isInstallApp
import com.lanbevel.bjser.ext.openBaiDuMap
import com.lanbevel.bjser.ext.openGaoDeMap
import com.lanbevel.bjser.ext.openTencentMap
import com.lanbevel.bjser.ext.requestPermission
import com.lanbevel.bjser.ext.setBgColor
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.utils.MapUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.interfaces.AsyncCallback

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_navigation.*

import me.shaohui.bottomdialog.BottomDialog

import org.json.JSONObject

class NavigationActivity : BaseActivity() {

  /**
   * Created in setViews and destroyed in onDestroy; it is null before that, so every call uses
   * safe access.
   */
  private var geoCoder: GeoCoder? = null
  private var map: BaiduMap? = null
  /**
   * Target coordinates read from the intent; a missing extra leaves 0.0, so the marker and reverse
   * geocode would then use 0,0.
   */
  private var targetLatitude: Double = 0.toDouble()
  private var targetLongitude: Double = 0.toDouble()

  override fun getLayoutId(): Int = R.layout.activity_navigation

  override fun setViews(savedInstanceState: Bundle?) {
    translucent()
    rlTitle.setBgColor(R.color.transparent)
    rlTitle.setTopMargin(statusBarHeight)

    targetLatitude = intent.getDoubleExtra("latitude", 0.0)
    targetLongitude = intent.getDoubleExtra("longitude", 0.0)
    val address = intent.getStringExtra("address")
    tvAddress.text(address)

    map = bmapView.map

    //隐藏缩放控件
    bmapView.showZoomControls(false)
    //隐藏比例尺
    bmapView.showScaleControl(false)
    //删除百度地图logo
    val child = bmapView.getChildAt(1) //百度地图的logo图标用的是ImageView实现，隐藏之
    // The type check means only an ImageView or ZoomControls found at child index 1 is hidden;
    // INVISIBLE keeps its layout space.
    if (child != null && (child is ImageView || child is ZoomControls)) {
      child.visibility = View.INVISIBLE
    }

    // Zoom 18 is set once here; the later newLatLng updates in setLocation only move the centre
    // and keep this zoom.
    val update = MapStatusUpdateFactory.zoomTo(18f)
    map?.setMapStatus(update)
    map?.setMyLocationEnabled(true)

    requestPermissions()

    geoCoder = GeoCoder.newInstance()
    geoCoder?.setOnGetGeoCodeResultListener(geoCodeListener)
    val latLng = LatLng(targetLatitude, targetLongitude)
    // The reverse geocode is asynchronous; its outcome arrives in
    // geoCodeListener.onGetReverseGeoCodeResult.
    geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(latLng))
  }

  private fun requestPermissions() {
    requestPermission(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) {
      setLocation()
    }
  }

  private fun setLocation() {
    // For each location the callback delivers, the my-location layer gets the fix with its radius
    // as accuracy, the map recentres on it, and setMarker adds the target marker.
    MyApplication.app.startLocation { location ->
      val lat = location.latitude
      val lng = location.longitude
      val locData = MyLocationData.Builder().accuracy(location.radius)
          .latitude(lat).longitude(lng).build()
      map?.setMyLocationData(locData)
      val update = MapStatusUpdateFactory.newLatLng(LatLng(lat, lng))
      map?.setMapStatus(update)
      setMarker()
    }
  }

  /**
   * Each call adds another target overlay; only map.clear() in the reset branch of onClick removes
   * earlier ones.
   */
  private fun setMarker() {
    val bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_center_location_logo)
    val options: MutableList<OverlayOptions> = ArrayList()

    val option = MarkerOptions()
    option.position(LatLng(targetLatitude, targetLongitude))
    option.icon(bitmap)
    option.perspective(true)
    option.animateType(MarkerOptions.MarkerAnimateType.grow)
    options.add(option)

    map?.addOverlays(options)
  }

  /**
   * 底部弹窗
   */
  private fun showMapDialog() {
    val dialog = BottomDialog.create(supportFragmentManager)
    // Each of the three rows checks by package name that its app is installed, shows a toast if it
    // is not, and dismisses the dialog in both cases.
    dialog.setViewListener { view ->
      view.apply {
        val tvGaoDeMap = findViewById<TextView>(R.id.tvGaoDeMap)
        val tvTencentMap = findViewById<TextView>(R.id.tvTencentMap)
        val tvBaiDuMap = findViewById<TextView>(R.id.tvBaiDuMap)

        tvGaoDeMap.setOnClickListener {
          if ("com.autonavi.minimap".isInstallApp()) {
            convertLocation(1, targetLatitude, targetLongitude)
          } else {
            showShort("请安装高德地图")
          }
          dialog.dismiss()
        }
        tvTencentMap.setOnClickListener {
          if ("com.tencent.map".isInstallApp()) {
            convertLocation(2, targetLatitude, targetLongitude)
          } else {
            showShort("请安装腾讯地图")
          }
          dialog.dismiss()
        }
        tvBaiDuMap.setOnClickListener {
          if ("com.baidu.BaiduMap".isInstallApp()) {
            // This choice passes the stored BD09 coordinates directly, with no conversion, unlike
            // the other two rows.
            openBaiDuMap(targetLatitude, targetLongitude)
          } else {
            showShort("请安装百度地图")
          }
          dialog.dismiss()
        }
      }
    }.setLayoutRes(R.layout.pop_item_skip_map)
        .setDimAmount(0.3f)
        .setCancelOutside(true)
        .show()
  }

  /**
   * type 1 ends in openGaoDeMap and type 2 in openTencentMap; any other value only dismisses the
   * loading shown here. The coordinates are sent as Double.toString text, for example 39.9 becomes
   * "39.9".
   */
  private fun convertLocation(type: Int, lat: Double, lng: Double) {
    showLoading()
    val maps = mutableMapOf<String, String>()
    maps["longitude"] = lng.toString()
    maps["latitude"] = lat.toString()
    GoRequest.get(this, "https://api.maps-service.example/api/CoordConver/BD09_To_GCJ02",
        maps, object : AsyncCallback {
      override fun onSuccess(json: String) {
        dismissLoading()
        val jsonObj = JSONObject(json)
        val result = jsonObj.optJSONObject("result")
        // When the response has no result object, the local MapUtils conversion is used instead.
        // Its array is read as index 0 = latitude and index 1 = latitude's partner longitude,
        // matching the argument order of openGaoDeMap and openTencentMap.
        if (result != null) {
          result.apply {
            val endLng = getDouble("longitude")
            val endLat = getDouble("latitude")
            when (type) {
              1 -> openGaoDeMap(endLat, endLng)
              2 -> openTencentMap(endLat, endLng)
            }
          }
        } else {
          when (type) {
            1 -> {
              val endLatLng = MapUtils.baiDu2AMap(lat, lng)
              openGaoDeMap(endLatLng[0], endLatLng[1])
            }
            2 -> {
              val endLatLng = MapUtils.baiDu2Tencent(lat, lng)
              openTencentMap(endLatLng[0], endLatLng[1])
            }
          }
        }
      }

      // A failed request also falls back to local conversion, so the chosen app still opens with
      // converted coordinates.
      override fun onError(json: Array<String>, code: Int) {
        dismissLoading()
        when (type) {
          1 -> {
            val endLatLng = MapUtils.baiDu2AMap(lat, lng)
            openGaoDeMap(endLatLng[0], endLatLng[1])
          }
          2 -> {
            val endLatLng = MapUtils.baiDu2Tencent(lat, lng)
            openTencentMap(endLatLng[0], endLatLng[1])
          }
        }
      }

    })
  }

  override fun setListeners() {
    ivNavigation.setOnClickListener(this)
    ivBack.setOnClickListener(this)
    ivResetLocation.setOnClickListener(this)
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      //返回
      R.id.ivBack -> finish()
      //导航
      R.id.ivNavigation -> showMapDialog()
      //重新定位
      R.id.ivResetLocation -> {
        // isOftenClick ignores rapid repeat taps. map.clear() removes the target marker along with
        // the other overlays; setLocation adds it again on the next fix.
        if (isOftenClick()) return
        map?.clear()
        requestPermission(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) {
          setLocation()
        }
      }
    }
  }

  override fun onStop() {
    super.onStop()
    // The location layer is off while stopped and turned back on in onResume, so it is active only
    // while the screen is visible.
    map?.setMyLocationEnabled(false)
  }

  override fun onResume() {
    super.onResume()
    bmapView.onResume()
    map?.setMyLocationEnabled(true)
  }

  override fun onPause() {
    super.onPause()
    bmapView.onPause()
  }

  override fun onDestroy() {
    super.onDestroy()
    bmapView.onDestroy()
    // The geocoder is released here, pairing with its creation in setViews.
    geoCoder?.destroy()
  }

  /**
   * 逆地址编码回调
   */
  private val geoCodeListener = object : OnGetGeoCoderResultListener {
    override fun onGetGeoCodeResult(result: GeoCodeResult?) {
      if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
        //没有找到检索结果
      }
    }

    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
      // On success the district goes into tvCityName; on a null or failed result the text stays
      // unchanged.
      if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
        //没有找到检索结果
      } else {
        //获取反向地理编码结果
        tvCityName.text(result.addressDetail.district)
      }
    }
  }

}
