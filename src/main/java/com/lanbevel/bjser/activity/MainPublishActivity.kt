/*
 * Home screen for the order-publishing role: a Baidu map centred on the user, a horizontal skill
 * list, a drawer of account shortcuts and a pop-up skill grid. setViews asks for permissions, and
 * the permission callback calls setLocation. The first location fix fetches user info and the
 * skill list, and the skill list picks a default skill and calls getMarker to draw nearby sharers
 * for the current area code and skill. Dragging the map or picking a city runs the GeoCoder, whose
 * listener rewrites cityCode, the coordinates and the values cached in MyApplication, and reloads
 * markers when the district changes. Picking a skill in the list or the grid updates skillId and
 * skillName and reloads markers, while the map view and GeoCoder follow the activity lifecycle.
 */
package com.lanbevel.bjser.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ZoomControls

import com.alibaba.fastjson.JSON
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.baidu.location.BDLocation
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
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.bumptech.glide.Glide
import com.lanbevel.bjser.R
import com.lanbevel.bjser.adapter.publish_order.SkillListAdapter
import com.lanbevel.bjser.adapter.receiving_order.TaskPlazaMenuAdapter
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.base.BaseActivity
import com.lanbevel.bjser.entity.taskpublish.MarkerBean
import com.lanbevel.bjser.entity.taskpublish.SkillBean
import com.lanbevel.bjser.entity.taskpublish.SkillTagBean
import com.lanbevel.bjser.entity.user.UrgentContactBean
import com.lanbevel.bjser.entity.user.UserInfoBean
import com.lanbevel.bjser.ext.AnimStateEnum
import com.lanbevel.bjser.ext.getAlphaAnim
import com.lanbevel.bjser.ext.startTranslateAnim
import com.lanbevel.bjser.ext.gone
import com.lanbevel.bjser.ext.visible
import com.lanbevel.bjser.ext.invisible
import com.lanbevel.bjser.ext.inflate
import com.lanbevel.bjser.ext.isEquals
import com.lanbevel.bjser.ext.text
import com.lanbevel.bjser.ext.notifyBarEnabled
import com.lanbevel.bjser.ext.notifyChannelEnabled
import com.lanbevel.bjser.ext.startNotifyActivity
import com.lanbevel.bjser.ext.getCurrentVersion
import com.lanbevel.bjser.ext.requestPermission
import com.lanbevel.bjser.ext.linearManager
import com.lanbevel.bjser.ext.moveToMiddle
import com.lanbevel.bjser.ext.setTopMargin
import com.lanbevel.bjser.ext.getViewHeight
import com.lanbevel.bjser.ext.loadCircle
import com.lanbevel.bjser.interfaces.AsyncCallback
import com.lanbevel.bjser.ui.SettingActivity
import com.lanbevel.bjser.ui.card_packet.MyCardPackageActivity
import com.lanbevel.bjser.ui.msg.MsgActivity
import com.lanbevel.bjser.ui.publish_order.FoundActivity
import com.lanbevel.bjser.ui.publish_order.MyAttentionActivity
import com.lanbevel.bjser.ui.publish_order.PublishOrderActivity
import com.lanbevel.bjser.ui.publish_order.SearchActivity
import com.lanbevel.bjser.ui.publish_order.TaskEditActivity
import com.lanbevel.bjser.ui.user.AccountActivity
import com.lanbevel.bjser.ui.user.CopartnerActivity
import com.lanbevel.bjser.ui.user.CreateContactActivity
import com.lanbevel.bjser.ui.user.CreditScoreActivity
import com.lanbevel.bjser.ui.user.EditUserInfoActivity
import com.lanbevel.bjser.ui.user.InviteActivity
import com.lanbevel.bjser.ui.user.RealNameActivity
import com.lanbevel.bjser.ui.user.RedEnvelopeUnfreezeActivity
import com.lanbevel.bjser.ui.user.SharerInfoActivity
import com.lanbevel.bjser.utils.DensityUtil
import com.lanbevel.bjser.utils.SpannableStringUtils
import com.lanbevel.bjser.utils.SwingAnimation
import com.lanbevel.bjser.utils.ToastUtils
import com.lanbevel.bjser.utils.okgo.GoRequest
import com.lanbevel.bjser.widget.SureOrCancelDialog
import com.lanbevel.bjser.widget.red_envelope.OnRedPacketDialogClickListener
import com.lanbevel.bjser.widget.red_envelope.RedPacketViewHolder
import com.lanbevel.bjser.widget.taskpublish.WxRedEnvelopDialog

import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_main_publish.*

import me.shaohui.bottomdialog.BottomDialog

import org.jetbrains.anko.makeCall
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * The fields below are shared by network callbacks, map listeners and click handlers, so any of
 * those paths can overwrite cityCode, latitude, longitude, skillId or skillName before a later
 * request reads them.
 */
class MainPublishActivity : BaseActivity() {

    /**
     * Turned on by the first location fix; from then on every onResume fetches user info again.
     */
    private var isRefreshUserInfo = false
    private val layoutId = R.layout.activity_main_publish
    /**
     * Works as a pair with pos: a grid pick stores its index in pos and sets this flag, and the
     * next onScrolled call of rvList uses pos to centre that item, then clears the flag.
     */
    private var isUpdate = false
    private var pos = 0
    /**
     * Assigned in setAdapter; until then the scroll handler's lookup yields null and nothing is
     * centred.
     */
    private var manager: LinearLayoutManager? = null
    /**
     * Time in milliseconds of the last back press that did not exit; onKeyDown measures the next
     * press against it.
     */
    private var exitTime: Long = 0
    private var address = ""
    /**
     * Sent as areaCode by getMarker and getUserInfo. It starts from MyApplication and is replaced
     * by a location fix, a reverse-geocode result or the city picked in the city list.
     */
    private var cityCode = ""
    /**
     * Null until getSkillList succeeds; setLocation uses that null to tell the first fix from
     * later ones.
     */
    private var result: MutableList<SkillBean.ResultBean>? = null
    private var adapter: SkillListAdapter? = null
    /**
     * 0 means no skill is chosen yet; the reverse-geocode listener reloads markers only when this
     * is above 0.
     */
    private var skillId = 0
    private var skillName = ""
    private var gridAdapter: TaskPlazaMenuAdapter? = null
    var map: BaiduMap? = null  // 地图对象
    private var geoCoder: GeoCoder? = null // 地理编码搜索对象
    private var latitude = 0.0
    private var longitude = 0.0
    private var swingAnimation: SwingAnimation? = null
    /**
     * Set when the user finishes moving the map and cleared once the reverse-geocode result has
     * written the district into tvCity. Reverse lookups that arrive while it is false leave tvCity
     * as it was.
     */
    private var mapStatusChange = false
    var ivMapMarker: ImageView? = null // 地图钉子
    /**
     * Sharer count from the last marker response; setTips puts it into the nearby tip.
     */
    private var sharerCount: Int = 0
    private var selectTagList: List<SkillTagBean.ResultBean>? = null
    /**
     * Kept so that showRedEnvelopeDialog can skip building a second dialog while one is showing.
     */
    var redEnvelopeDialog: WxRedEnvelopDialog? = null


    override fun getLayoutId(): Int = layoutId


    override fun setViews(savedInstanceState: Bundle?) {
        // An alpha of 153 in the 0–255 range is 60 percent opacity. mutate() keeps the change on
        // this view's drawable instead of on state shared with other views that use the same
        // resource.
        rlTitle.background.mutate().alpha = 153  // 设置背景图的透明度
        val params = llLeft.layoutParams
        // The drawer panel takes 70 percent of the screen width, for example 756 px on a screen
        // 1080 px wide.
        params.width = (DensityUtil.getScreenWidth() * 0.7).toInt()
        llLeft.layoutParams = params
        // Top padding equal to the status bar height keeps the title content below the status bar.
        rlTitle.setPadding(0, getStatusBarHeight(), 0, 0)
        ivClose.setTopMargin(getStatusBarHeight() + DensityUtil.dp2px(10f))  // 关闭按钮也留出这么高,防止被状态栏遮挡
        // Initial area code, used until a location fix or a geocode result replaces it.
        cityCode = MyApplication.app.cityCode
        translucent()
        checkUpdate()  // 检查新版本
        isOpenNotify()  // 检查通知
        // When the location and storage permissions are granted, the callback calls setLocation,
        // which starts the first fix and the whole loading chain.
        requestPermissions()
        // 地图初始化
        map = bmapView.map
        bmapView.showZoomControls(false)  //  隐藏缩放控件
        bmapView.showScaleControl(false)
        // 获取百度自带的缩放控件图标
        val zoomChildView = bmapView.getChildAt(1)
        if (zoomChildView != null) {
            if (zoomChildView is ImageView || zoomChildView is ZoomControls) {
                zoomChildView.visibility = View.INVISIBLE
            }
        }
        // 百度地图放大等级
        val builder = MapStatusUpdateFactory.zoomTo(18f)
        map?.setMapStatus(builder)

        //系统开启定位
        map?.isMyLocationEnabled = true
        setAnimation()
        loadActivityInfo()  // 获得首次活动
        selectTagList = ArrayList()
        // 创建地图钉子
        val view = inflate(R.layout.map_marker)
        ivMapMarker = view.findViewById<ImageView>(R.id.ivMarker)
        // 地理编辑对象
        geoCoder = GeoCoder.newInstance()
        geoCoder?.setOnGetGeoCodeResultListener(geoCodeListener)

    }

    /**
     * Handles both directions of the GeoCoder. A forward result comes only from a city-list pick;
     * it moves the map and asks for a reverse result. A reverse result also follows map drags and
     * location fixes, and it writes the area code, coordinates and address into this activity and
     * MyApplication.
     */
    private var geoCodeListener: OnGetGeoCoderResultListener = object : OnGetGeoCoderResultListener {
        // 地址转坐标
        override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            // A null or failed result ends here and leaves the map and all stored values
            // unchanged.
            if (null == result ||result.error != SearchResult.ERRORNO.NO_ERROR){
                return
            }
            val location = result.location
            latitude = location!!.latitude
            longitude = location.longitude
            val latLng = LatLng(
                latitude,
                longitude
            )
            // Recentres on the city's coordinates at zoom 18; the reverse lookup below then
            // supplies the area code and address for that point.
            val build = MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(latLng).zoom(18f).build())
            map?.setMapStatus(build)
            val option: ReverseGeoCodeOption = ReverseGeoCodeOption().location(latLng)
            geoCoder?.reverseGeoCode(option)
        }

        // 坐标转地址
        override fun onGetReverseGeoCodeResult(result1: ReverseGeoCodeResult?) {
            if (null == result1 || result1.error != SearchResult.ERRORNO.NO_ERROR) {
                return
            }
            // The numeric adcode becomes the string that later requests send as areaCode.
            cityCode = result1.adcode.toString()
            // Joins the city, the district and the semantic description with no separators. This
            // local shadows the address field, so only MyApplication receives the value.
            val address = result1.addressDetail.city + result1.addressDetail.district + result1.sematicDescription
            val location1: LatLng = result1.location!!
            latitude = location1.latitude
            longitude = location1.longitude
            // 城市是否变化;变化的话,技能也变化,否则的话不用
            if (!tvCity.text().isEquals(result1.addressDetail.district)) {
                // Markers are reloaded only once a skill is known, because getMarker sends skillId
                // as abilityId.
                if (skillId > 0) {
                    getMarker()
                }
                // 只有拖动地图后才更新显示的区县
                if (mapStatusChange) {
                    tvCity.text(result1.addressDetail.district)
                    mapStatusChange = false
                }
            }
            // Every successful reverse result caches the coordinates, address and area code in
            // MyApplication, whether or not the district changed.
            MyApplication.app.latitude = latitude
            MyApplication.app.longitude = longitude
            MyApplication.app.address = address
            MyApplication.app.cityCode = cityCode
        }

    }

    /**
     * 晃动动画
     */
    private fun setAnimation() {
        // Swing for the centre pin, started after each location fix and after each finished map
        // drag. The last four arguments pass RELATIVE_TO_SELF with 0.5 and RELATIVE_TO_SELF with
        // 1.
        swingAnimation = SwingAnimation(
            0f, 30f, -30f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f
        )
        // Runs once for two seconds with no repeat. With fillAfter false, the pin returns to its
        // resting pose when the animation ends.
        swingAnimation?.duration = 2000//设置动画持续时间
        swingAnimation?.repeatCount = 0//设置重复次数
        swingAnimation?.fillAfter = false
        swingAnimation?.startOffset = 0

    }

    override fun onResume() {
        super.onResume()
        // The map view needs the activity's lifecycle calls; onResume, onPause and onDestroy
        // forward them.
        bmapView.onResume()
        map?.isMyLocationEnabled = true
        // Stays false until the first fix, so no user-info request goes out from here with the
        // initial 0.0 coordinates.
        if (isRefreshUserInfo) {
            getUserInfo()
        }
    }

    /**
     * Asks for fine location and external storage in one request; setLocation runs from the
     * callback that requestPermission invokes.
     */
    private fun requestPermissions() {
        requestPermission(this,
            arrayOf(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) { setLocation() }
    }

    /**
     * Reloads sharer markers for the current cityCode and skillId. It clears the map overlays and
     * requests positions. On success it updates sharerCount and the tip, and it draws markers when
     * the position list is not empty.
     */
    private fun getMarker() {
        // Clearing first removes the markers of the previous skill or area, so an empty response
        // leaves the map with no markers.
        map?.clear()
        // This local map shadows the BaiduMap field for the rest of the method; the clear call
        // above runs before it and still acts on the BaiduMap.
        val map = LinkedHashMap<String, String>()
        map["areaCode"] = cityCode
        map["abilityId"] = skillId.toString()
        GoRequest.get(this, "https://api.example/api/services/app/Ability/GetSharerPosition", map, object : AsyncCallback {
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

            override fun onSuccess(json: String) {
                // Both callbacks dismiss the loading indicator that getSkillList showed before the
                // chain reached this request.
                dismissLoading()
                // A parse failure shows a toast and goes on with an empty bean created by
                // reflection, so the isSuccess check below decides whether anything is drawn.
                val bean: MarkerBean = try {
                    JSON.parseObject(json, MarkerBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    MarkerBean::class.java.newInstance()
                }
                if (bean.isSuccess) {
                    sharerCount = bean.result!!.sharerCount
                    val iconUrl = bean.result!!.iconUrl
                    // The tip is refreshed even when the position list is empty, so it still
                    // reports the count for the new skill.
                    setTips()
                    val markerList = bean.result!!.position
                    if (markerList.isNotEmpty()) {
                        setMarker(iconUrl, markerList)
                    }
                }
            }
        })
    }

    private fun setMarker(iconUrl: String, markerList: List<MarkerBean.ResultBean.PositionBean>) {
        // The icon loads asynchronously, and MarkerImageTarget gets the positions and the pin view to
        // build the markers.
        Glide.with(ctx).load(iconUrl).into(MarkerImageTarget(this, markerList, ivMapMarker))
    }

    /**
     * 设置事件的监听
     */
    override fun setListeners() {
        tvCity.setOnClickListener(this)    // 选择城市
        ivMessage.setOnClickListener(this)   // 信息中心
        ivPerson.setOnClickListener(this)     // 侧滑栏按钮
        ivAvatar.setOnClickListener(this)
        tvIsRealName.setOnClickListener(this)
        tvWalletCenter.setOnClickListener(this)
        tvTaskCenter.setOnClickListener(this)
        tvInvite.setOnClickListener(this)   // 邀请
        ivSearch.setOnClickListener(this)  // 搜索
        ivRedEnvelope.setOnClickListener(this)  // 冻结金
        ivLocation.setOnClickListener(this)  // 定位
        llSafety.setOnClickListener(this)  // 安全中心
        tvCopartner.setOnClickListener(this)  // 合伙人
        tvAttention.setOnClickListener(this)  // 我的关注
        tvSetting.setOnClickListener(this)  // 设置
        tvCardPackage.setOnClickListener(this)  // 卡包
        tvService.setOnClickListener(this)  // 客服
        ivQRCode.setOnClickListener(this)  // 二维码
        tvPeopleNearby.setOnClickListener(this)  // 附近的人
        ivMore.setOnClickListener(this)  // 发现更多
        ivClose.setOnClickListener(this)  // 关闭发现更多
        tvSwitch.setOnClickListener(this)  // 切换到接单工作
        tvTaskEdit.setOnClickListener(this)  // 任务编辑
        tvCreditScore.setOnClickListener(this)  // 进入信誉中心
        // Opening the drawer shows the drawer guide; NewbieGuide limits how often it appears
        // through its label and show count.
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                showLeftGuide()
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })

        // rv 滑动监听
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isUpdate) {
                    val mIndex = pos
                    val view = manager?.findViewByPosition(mIndex)
                    if (view != null) {
                        moveToMiddle(view)
                    }
                    isUpdate = false
                }
            }
        })
        // 地图状态
        map?.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {}
            override fun onMapStatusChange(p0: MapStatus?) {}
            // 地图操作的时候，会触发此方法
            override fun onMapStatusChangeStart(status: MapStatus?) {
                val llTips_V = llTips.visibility
                if (llTips_V == View.INVISIBLE) {
                    llTips.gone()
                }
            }

            // At the end of a drag, the flag lets the coming reverse result update tvCity, the new
            // centre goes to the GeoCoder, and the pin swings.
            override fun onMapStatusChangeFinish(status: MapStatus?) {
                mapStatusChange = true
                //获取移动后的目标点坐标
                val latLng = status?.target

                //将目标点经纬度转化为详细信息，通过监听器
                geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(latLng))
                print("latitude =$latitude")
                print("longitude =$longitude")
                ivCenterLocation.startAnimation(swingAnimation)
            }

        })
        llLeft.setOnTouchListener(LeftTouchListener)
        llGrid.setOnTouchListener(GridTouchListener)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCity -> {
                // The pick comes back through onActivityResult under REQUEST_CODE_CITY_LIST, with
                // the city name and adcode as extras.
                startActivityForResult<CityListActivity>(REQUEST_CODE_CITY_LIST, "name" to "选择城市")
            }
            R.id.ivMessage -> {
                startActivity<MsgActivity>()
            }
            R.id.ivPerson -> {
                // Opens the start drawer only when it is closed; a tap while it is open does
                // nothing.
                if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.openDrawer(Gravity.START)
                }
            }
            R.id.ivAvatar -> {
                startActivity<EditUserInfoActivity>()
            }
            R.id.tvIsRealName -> {
                startActivity<RealNameActivity>()
            }
            R.id.tvWalletCenter -> {
                startActivity<AccountActivity>()
            }
            R.id.tvTaskCenter -> {
                startActivity<PublishOrderActivity>()
            }
            R.id.tvInvite -> {
                startActivity<InviteActivity>()
            }
            R.id.ivSearch -> {
                startActivity<SearchActivity>()
            }
            R.id.ivRedEnvelope -> {
                startActivity<RedEnvelopeUnfreezeActivity>()
            }
            R.id.ivLocation -> {
                if (isOftenClick()) {
                    return
                }
                requestPermission(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    setLocation()
                }
            }
            R.id.llSafety -> {
                // This label appears only when getUserInfo found emergency contacts. The contacts
                // are then fetched and the tile stays disabled until either callback enables it
                // again, so repeated taps cannot start parallel requests. Any other label opens
                // the screen for creating a contact.
                if (tvSetContact.text().isEquals("安全中心")) {
                    llSafety.isEnabled = false
                    getUrgentContact()
                } else {
                    startActivity<CreateContactActivity>()
                }

            }
            R.id.tvCopartner -> {
                startActivity<CopartnerActivity>()
            }
            R.id.tvAttention -> {
                startActivity<MyAttentionActivity>()
            }
            R.id.tvSetting -> {
                startActivityForResult<SettingActivity>(REQUEST_CODE_SETTING)
            }
            R.id.tvCardPackage -> {
                startActivity<MyCardPackageActivity>()
            }
            R.id.tvService -> {
                requestPermission(this, arrayOf(android.Manifest.permission.CALL_PHONE)) {
                    makeCall("4000000000")
                }
            }
            R.id.ivQRCode -> {
                requestPermission(this,
                    arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // The scan result comes back through onActivityResult under
                    // REQUEST_CODE_QRCODE.
                    startActivityForResult<QrCodeScanActivity>(REQUEST_CODE_QRCODE)
                }
            }
            R.id.tvPeopleNearby -> {
                startActivity<FoundActivity>("skillId" to skillId)
            }
            R.id.ivMore -> {
                if (isOftenClick()) return
                showGridLayout()
            }
            R.id.ivClose -> {
                //关闭动画
                llGrid.gone()
                llGrid.startTranslateAnim(stateEnum = AnimStateEnum.TOP_BOTTOM)
            }
            R.id.tvSwitch -> {
                // The receiving role is saved before the receiving home screen starts, and this
                // activity finishes so that it leaves the back stack.
                MyApplication.app.role = "ROLE_RECEIVING_ORDER"
                MyApplication.app.saveUserData()
                startActivity<MainReceivingActivity>()
                finish()
            }
            R.id.tvTaskEdit -> {
                // The task editor receives the current skill; skillId 0 and an empty name are sent
                // when no skill has loaded.
                startActivity<TaskEditActivity>(
                    "skillId" to skillId,
                    "skillName" to skillName
                )
            }
            R.id.tvCreditScore -> {
                startActivity<CreditScoreActivity>()
            }
        }
    }


    /**
     * 检查通知是否开启
     */
    private fun isOpenNotify() {
        // When app notifications are off, a dialog offers the app details settings screen. When
        // they are on, Android O and later also check the ORDER_MSG channel, show a toast and open
        // that channel's settings 1000 ms later.
        if (!notifyBarEnabled(this)) {
            SureOrCancelDialog(ctx).apply {
                setContent("为了您能及时收到任务订单相关信息，请及时打开通知选项，设置允许推送")
                setSure("去设置")
                tvSure.setOnClickListener {
                    // The package URI makes the settings app open this app's own details page.
                    val mIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    mIntent.data = Uri.parse("package:" + packageName)
                    startActivity(mIntent)
                    cancel()
                }
                tvCancel.setOnClickListener {
                    dismiss()
                }
                show()
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!notifyChannelEnabled(this, "ORDER_MSG")) {
                    showLong("请打开订单消息开关，否则将收不到订单通知")
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            startNotifyActivity(this@MainPublishActivity, "ORDER_MSG")
                        }
                    }, 1000)
                }
            }
        }
    }

    /**
     * 查询是否有新版
     */
    private fun checkUpdate() {
        // Sends the installed version and the platform value "1" as JSON; CheckUpdateCallback
        // receives this activity and handles the response.
        val map = LinkedHashMap<String, String>()
        map["currentVersion"] = getCurrentVersion(this)
        map["platform"] = "1"
        GoRequest.postJson(this, "https://api.example/api/services/app/version/CheckVersion", map, CheckUpdateCallback(this))
    }

    /**
     * 获取紧急联系人
     */
    private fun getUrgentContact() {
        // Sends no parameters; re-enabling llSafety in both callbacks undoes the disable in
        // onClick.
        GoRequest.get(this, "https://api.example/api/services/app/Contact/GetContacts", null, object : AsyncCallback {
            override fun onError(json: Array<String>, code: Int) {
                llSafety.isEnabled = true
            }

            override fun onSuccess(json: String) {
                llSafety.isEnabled = true
                val bean: UrgentContactBean = try {
                    JSON.parseObject(json, UrgentContactBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    UrgentContactBean::class.java.newInstance()
                }
                // The dialog opens for any parsed response, including a bean whose isSuccess is
                // false.
                safetyCenter(bean)
            }
        })
    }


    /**
     * 安全中心弹窗
     */
    private fun safetyCenter(bean: UrgentContactBean) {
        val bottomDialog = BottomDialog.create(supportFragmentManager)
        // SafetyCenterViewListener receives the activity, the contacts bean and the dialog itself;
        // tapping outside dismisses the dialog.
        bottomDialog.setViewListener(SafetyCenterViewListener(this, bean, bottomDialog))
            .setLayoutRes(R.layout.pop_item_safety_center)//dialog布局
            .setDimAmount(0.3f)//dialog透明度
            .setCancelOutside(true)//点击dialog外部消失
            .show()
    }

    /**
     * 分享领红包弹窗
     */
    fun showShareInfo() {
        val bottomDialog = BottomDialog.create(supportFragmentManager)
        // Unlike the safety dialog, this one cannot be dismissed by tapping outside;
        // ShareInfoViewListener receives the dialog instance.
        bottomDialog.setViewListener(ShareInfoViewListener(bottomDialog))
            .setLayoutRes(R.layout.pop_item_home_share_info)//dialog布局
            .setDimAmount(0.3f)//dialog透明度
            .setCancelOutside(false)//点击dialog外部不消失
            .show()
    }

    /**
     * 请求网络获取用户信息
     */
    private fun getUserInfo() {
        // Sends the current coordinates, the app version and the area code; before the first fix
        // these are 0.0 and the code taken from MyApplication.
        val params = LinkedHashMap<String, String>()
        params["longitude"] = longitude.toString()
        params["latitude"] = latitude.toString()
        params["version"] = getCurrentVersion(this)
        params["areaCode"] = cityCode

        GoRequest.get(this@MainPublishActivity, "https://api.example/api/services/app/User/GetUserInfo", params, object : AsyncCallback {
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

            override fun onSuccess(json: String) {
                val userInfobean: UserInfoBean = try {
                    JSON.parseObject(json, UserInfoBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    UserInfoBean::class.java.newInstance()
                }
                if (userInfobean.isSuccess) {
                    val phoneNumber = userInfobean.result!!.phoneNumber
                    // StringBuffer.replace(3, 7, "****") masks the fourth through seventh
                    // characters, turning 12345678901 into 123****8901. A shorter number such as
                    // 12345 becomes 123****, and a number under three characters makes replace
                    // throw.
                    tvUserName.text = StringBuffer(phoneNumber)
                        .replace(3, 7, "****")
                    val nickName = userInfobean.result!!.nickName
                    val avatarUrl = userInfobean.result!!.avatarUrl
                    ivAvatar.loadCircle(avatarUrl, R.mipmap.ic_task_default_avatr)
                    val isHasContacts = userInfobean.result!!.isHasContacts  // 是否设置过紧急联系人
                    // The safety tile checks this text in onClick to choose between fetching
                    // contacts and creating one.
                    tvSetContact.text = if (isHasContacts) "安全中心" else "设置联系人"
                    val isCredited = userInfobean.result!!.isIsCredited // 是否完成信用分
                    val isCertified = userInfobean.result!!.isIsCertified // 是否完成实名认证
                    val creditScore = userInfobean.result!!.creditScore
                    tvIsRealName.text = "已认证".takeIf { isCertified } ?: "前往认证"
                    // A state of 0 opens the red envelope dialog; showRedEnvelopeDialog ignores
                    // the call while one is already showing.
                    if (userInfobean.result?.freezeRedPacketState == 0) {
                        showRedEnvelopeDialog()
                    }
                    // The profile values are cached in MyApplication and persisted with
                    // saveUserData.
                    MyApplication.app.userName = nickName
                    MyApplication.app.avatarUrl = avatarUrl
                    MyApplication.app.isCredited = isCredited
                    MyApplication.app.isCertified = isCertified
                    MyApplication.app.creditScore = creditScore
                    MyApplication.app.saveUserData()
                }
            }
        })
    }

    /**
     * 请求网络获取技能表
     */
    private fun getSkillList() {
        // On success the loading indicator stays up until getMarker's callback dismisses it; only
        // the failure paths here dismiss it directly.
        showLoading()
        val params = LinkedHashMap<String, String>()
        params["pageIndex"] = "1"
        // Requests a single page of up to 200 skills; entries beyond that are not listed.
        params["pageSize"] = "200"
        params["judgeMyJoin"] = "true"
        GoRequest.get(this, "https://api.example/api/services/app/Ability/GetAbilityList", params, object : AsyncCallback {
            override fun onError(json: Array<String>, code: Int) {
                dismissLoading()
            }

            override fun onSuccess(json: String) {
                val skillbean: SkillBean = try {
                    JSON.parseObject(json, SkillBean::class.java)
                } catch (e: Exception) {
                    ToastUtils.showMessageShort(MyApplication.app.applicationContext, "数据解析异常")
                    e.printStackTrace()
                    SkillBean::class.java.newInstance()
                }
                if (skillbean.isSuccess) {
                    result = skillbean.result
                    // Index 2 is the default skill; with fewer than three entries the defaults
                    // are used instead. skillId must be set before getMarker
                    // below, which sends it as abilityId.
                    skillId = result?.getOrNull(2)?.id ?: 0
                    skillName = result?.getOrNull(2)?.name ?: ""
                    // getMarker now sends the default skillId, and setAdapter then shows the list
                    // with the same item checked.
                    getMarker()
                    setAdapter()

                } else {
                    showShort(skillbean.error.message)
                    dismissLoading()
                }

            }
        })
    }

    /**
     * 设置侧滑栏各技能 adapter
     */
    private fun setAdapter() {
        // Index 2 is pre-checked to match the default skillId, and pos is set to 2 to match; with
        // fewer than three entries nothing is checked.
        result?.getOrNull(2)?.isChecked = true // 默认选中
        manager = linearManager(this, 0)
        rvList.layoutManager = manager
        adapter = SkillListAdapter(result, ctx)
        rvList.adapter = adapter
        pos = 2
        // Selection is single: every item's isChecked is rewritten so that only the clicked index
        // is true. The chosen skill then drives getMarker.
        adapter?.setOnItemClickListener { view, i ->
            result?.forEachIndexed { index, resultBean ->
                resultBean.isChecked = index == i
            }
            skillId = result?.get(i)?.id ?: 0
            skillName = result?.get(i)?.name ?: ""
            if (view != null) {
                moveToMiddle(view)
            }
            getMarker()

        }

        // Runs each time setAdapter runs; the guide's label and show count decide whether it
        // actually appears.
        showCenterGuide() // 显示新手引导
    }

    /**
     * 主页面新手引导
     */
    private fun showCenterGuide() {
        // Fade in over 200 ms and out over 400 ms; all three pages share these two Animation
        // objects.
        val enter: Animation = AlphaAnimation(0f, 1f).apply {
            duration = 200
            fillAfter = true
        }
        val exit: Animation = AlphaAnimation(1f, 0f).apply {
            duration = 400
            fillAfter = true
        }
        // Three pages in order: the search icon highlighted as a circle, then two pages with no
        // highlight. Tapping elsewhere is disabled, so each page closes only through the view with
        // id ivMeKnow.
        NewbieGuide.with(this@MainPublishActivity)
            .setLabel("page") //引导层tag
            .setShowCounts(1) //展示次数
            .addGuidePage(GuidePage.newInstance()
                .addHighLight(ivSearch, HighLight.Shape.CIRCLE)
                .setLayoutRes(R.layout.item_home_guide_search, R.id.ivMeKnow)
                .setOnLayoutInflatedListener(ShowCenterGuideInflater)
                .setEverywhereCancelable(false)// 是否点击任意区域跳转下一页，默认为true
                .setExitAnimation(exit)
                .setEnterAnimation(enter)
            )
            .addGuidePage(GuidePage.newInstance()
                .setLayoutRes(R.layout.item_home_guide_bootom, R.id.ivMeKnow)
                .setEverywhereCancelable(false)// 是否点击任意区域跳转下一页，默认为true
                .setExitAnimation(exit)
                .setEnterAnimation(enter)
            )
            .addGuidePage(GuidePage.newInstance()
                .setLayoutRes(R.layout.item_home_guide_top, R.id.ivMeKnow)
                .setEverywhereCancelable(false)// 是否点击任意区域跳转下一页，默认为true
                .setExitAnimation(exit)
                .setEnterAnimation(enter)
            )
            .show()

    }

    /**
     * 侧滑栏的新手引导
     */
    private fun showLeftGuide() {
        // One page that highlights tvSwitch as a rounded rectangle with 15 as the corner argument;
        // it fades in over 200 ms and out over 400 ms through getAlphaAnim.
        NewbieGuide.with(this@MainPublishActivity)
            .setLabel("guide_left") //引导层tag
            .setShowCounts(1) //展示次数
            .addGuidePage(GuidePage.newInstance()
                .addHighLight(tvSwitch, HighLight.Shape.ROUND_RECTANGLE, 15)
                .setLayoutRes(R.layout.item_home_guide_left, R.id.ivMeKnow)
                .setOnLayoutInflatedListener(ShowLeftGuideInflater)
                .setEverywhereCancelable(false)// 是否点击任意区域跳转下一页，默认为true
                .setExitAnimation(getAlphaAnim(400, AnimStateEnum.HIDE))
                .setEnterAnimation(getAlphaAnim(200, AnimStateEnum.SHOW))
            ).show()
    }

    /**
     * 移到to view顺序的中间
     */
    private fun moveToMiddle(itemView: View) {
        // After the list scrolls the item towards its centre, the whole adapter is redrawn so the
        // new isChecked flags show.
        rvList.moveToMiddle(itemView)
        adapter?.notifyDataSetChanged()
    }

    /**
     * 设置附近-  设置
     */
    private fun setTips() {
        // Sets the tip to invisible, not visible; the map drag handler later turns an invisible
        // tip into gone.
        llTips.invisible()
        // With sharerCount 3, the text is the prefix with 3, then skillName in colour #718FE0 with
        // an inclusive-exclusive span flag, then the closing phrase.
        val span = SpannableStringUtils.getBuilder("附近有$sharerCount" + "位 ")
            .append(skillName).setFlag(Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            .setForegroundColor(Color.parseColor("#718FE0"))
            .append(" 可为您提供服务").create()
        tvPeopleNearby.text(span)
    }

    private fun showGridLayout() {
        // Returns at once while the grid is open, so the opening animation never restarts on a
        // grid that is already shown.
        if (llGrid.visibility == View.VISIBLE) {
            return
        }
        llGrid.visible()
        llGrid.startTranslateAnim(stateEnum = AnimStateEnum.BOTTOM_TOP)
        // The grid adapter is built once, over the skill list at the first open after it loaded.
        if (null == gridAdapter && null != result) {
            gridAdapter = TaskPlazaMenuAdapter(result, ctx)
            rcvGridList.adapter = gridAdapter
            rcvGridList?.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, i, _ ->
                    skillName = result?.get(i)?.name ?: ""
                    skillId = result?.get(i)?.id ?: 0
                    getMarker()
                    result?.forEachIndexed { index, resultBean ->
                        resultBean.isChecked = (index == i)
                    }
                    // Sets up the deferred centring: the horizontal list jumps to item i at offset
                    // 0, and the scroll listener then centres it through pos.
                    isUpdate = true
                    pos = i
                    manager?.scrollToPositionWithOffset(i, 0)
                    // Closes the grid without the slide animation that ivClose uses.
                    llGrid.gone()
                    gridAdapter?.notifyDataSetChanged()
                }
        }

    }

    /**
     * 取消任务
     */
    private fun cancelTaskPublish(taskOrderId: Int) {
        // Posts the order id with reasonId -1 as JSON; CancelTaskPublishCallback handles the
        // result.
        val params = LinkedHashMap<String, Any>()
        params["taskOrderId"] = taskOrderId
        params["reasonId"] = -1
        GoRequest.postJson(this, "https://api.example/api/services/app/TaskOrder/CancelTaskOrder", params, CancelTaskPublishCallback())
    }

    /**
     * 设置定位
     */
    private fun setLocation() {
        // MyApplication.startLocation calls back with a BDLocation. The block stores the fix here
        // and in MyApplication, draws it on the map, starts a reverse lookup and moves the map to
        // it.
        MyApplication.app.startLocation { location: BDLocation ->
            // A failed fix has no area code or address.
            cityCode = location.adCode ?: ""
            // 在主页面定位到布局显示自己的位置
            ivCenterLocation.startAnimation(swingAnimation)
            // Unlike the reverse-geocode path, a fix writes the district into tvCity directly, and
            // MyApplication.city also gets the district.
            tvCity.text = location.district
            latitude = location.latitude
            longitude = location.longitude
            address = location.addrStr ?: ""
            MyApplication.app.latitude = latitude
            MyApplication.app.longitude = longitude
            MyApplication.app.cityCode = cityCode
            MyApplication.app.address = address
            MyApplication.app.city = location.district
            // 获得我的位置并显示图表
            val locationData = MyLocationData.Builder()
                .accuracy(location.radius)
                .latitude(latitude)
                .longitude(longitude)
                .build()
            map?.setMyLocationData(locationData)
            //移动地图到自己所在的位置
            val latLng = LatLng(latitude, longitude)
            //通过坐标获得详细的地址
            val option: ReverseGeoCodeOption = ReverseGeoCodeOption().location(latLng)
            // The reverse lookup starts before the map moves; its result arrives in
            // geoCodeListener, which compares the district with the tvCity text set just above.
            geoCoder?.reverseGeoCode(option)

            val update = MapStatusUpdateFactory.newLatLng(latLng)
            //改变地图状态
            map?.setMapStatus(update)
            // On the first fix, user info is fetched, the resume refresh is enabled and the skill
            // list is loaded, which goes on to markers. Later fixes only reload markers with this
            // fix's area code.
            if(result == null) {
                getUserInfo()
                isRefreshUserInfo = true
                getSkillList()
            } else {
                getMarker()
            }
        }
    }

    /**
     * 获取活动信息
     */
    private fun loadActivityInfo() {
        // Sends no parameters; ActivityInfoCallback receives this activity and handles the
        // response.
        GoRequest.get(this, "https://api.example/api/services/app/Activity/GetActivityInfo", null, ActivityInfoCallback(this))
    }

    private fun showRedEnvelopeDialog() {
        // Only the showing state is checked; a dismissed dialog is replaced by a new instance.
        if (redEnvelopeDialog?.isShowing == true) return
        redEnvelopeDialog = WxRedEnvelopDialog(ctx).apply {
            window?.attributes?.dimAmount = 0.3f
        }
        val window = redEnvelopeDialog?.window
        val decorView = window?.decorView
        // The open button's top margin is 55 percent of the decor view's height. A 1001 px decor
        // gives 550.55, which toInt truncates to 550, and a missing window or decor gives 0.
        val viewHeight = decorView?.getViewHeight() ?: 0
        // 按对话框高度的比例设置打开按钮的位置
        val scale = viewHeight * 0.55
        redEnvelopeDialog?.btnOpen?.setTopMargin(scale.toInt())
        val packetViewHolder = RedPacketViewHolder(redEnvelopeDialog?.btnClose, redEnvelopeDialog?.btnOpen)
        // Open asks the server for the amount and passes the holder along to the callback;
        // onComplete closes the dialog, and onRestore does nothing.
        packetViewHolder.setOnRedPacketDialogClickListener(object : OnRedPacketDialogClickListener {
            override fun onOpenClick() {
                getRedEnvelopeMoney(packetViewHolder)
            }

            override fun onRestore(isRestored: Boolean) {
            }

            override fun onComplete() {
                redEnvelopeDialog?.dismiss()
            }
        })
        // Close sends the refusal and dismisses the dialog without waiting for the reply.
        redEnvelopeDialog?.btnClose?.setOnClickListener {
            refuseRedEnvelope()
            redEnvelopeDialog?.dismiss()
        }
        // Dialog.setCancelable(false) blocks both the back key and outside taps, so only the two
        // buttons close it.
        redEnvelopeDialog?.setCancelable(false)//设置点击外部不能使Dialog消失
        redEnvelopeDialog?.show()
    }

    private fun refuseRedEnvelope() {
        // A POST with no parameters; RefuseRedEnvelopeCallback handles the response.
        GoRequest.post(this, "https://api.example/api/services/app/User/RefuseRedPacket", null, RefuseRedEnvelopeCallback())
    }

    /**
     * 获取未回收红包
     */
    fun getRedEnvelopeMoney(packetViewHolder: RedPacketViewHolder) {
        // RedEnvelopeMoneyCallback receives the activity and the holder that the open button
        // belongs to.
        GoRequest.get(this, "https://api.example/api/services/app/Account/GetRedPacket", null, RedEnvelopeMoneyCallback(this, packetViewHolder))
    }

    override fun onPause() {
        super.onPause()
        bmapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        // The location layer is off while the activity is stopped and is turned on again in
        // onResume.
        map?.isMyLocationEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        if (bmapView != null) {
            bmapView.onDestroy()
        }
        //释放地理编码检索实例
        geoCoder?.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_CITY_LIST -> {
                if (resultCode == Activity.RESULT_OK) {
                    val cityName = data?.getStringExtra("city")
                    // cityCode is set at once from the adcode extra, or empty when the extra is
                    // missing. The forward geocode uses the city name as both city and address,
                    // and its result continues in geoCodeListener.
                    cityCode = data?.getStringExtra("adcode") ?: ""
                    geoCoder?.geocode(GeoCodeOption().city(cityName).address(cityName))  // 地址转坐标
                    tvCity.text = cityName
                }
            }
            REQUEST_CODE_SETTING -> {
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK from settings starts the login screen and finishes this one.
                    startActivity<LogInActivity>()
                    finish()
                }
            }
            REQUEST_CODE_QRCODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        data?.getStringExtra("codeResult")?.apply {
                            // A code containing "qrcode" is read as text whose last segment after
                            // a slash is the user ability id, so ".../qrcode/57" gives 57. With no
                            // slash the whole text is parsed, and a non-numeric segment throws,
                            // which the catch below only logs.
                            if (contains("qrcode")) {
                                val userAbilityId = substring(lastIndexOf("/") + 1)
                                startActivity<SharerInfoActivity>(
                                    "userAbilityId" to Integer.parseInt(userAbilityId)
                                )
                            } else {
                                showShort("请使用正确的二维码")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
            }
        }
    }


    companion object {
        /**
         * Codes 0, 1 and 2 tell apart the three screens that onClick starts for a result.
         */
        private const val REQUEST_CODE_CITY_LIST = 0
        private const val REQUEST_CODE_SETTING = 1
        private const val REQUEST_CODE_QRCODE = 2
    }

    // 两秒内连按两次返回键退出；侧滑栏打开时先关闭侧滑栏
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                // A press at 10000 ms stores 10000 and shows the toast; a second press at 11500 is
                // 1500 ms later, so the activity finishes, while one at 12500 is 2500 ms later and
                // starts the cycle again.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    exitTime = System.currentTimeMillis()
                    showShort("再按一次返回键，退出" + getString(R.string.app_name))
                } else {
                    finish()
                }
            } else {
                drawerLayout.closeDrawer(Gravity.START)
            }
            // Every back press is consumed here, so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
