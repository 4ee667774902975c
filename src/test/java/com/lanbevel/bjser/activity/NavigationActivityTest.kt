/*
 * Tests NavigationActivity opened with a target position and address as extras. The device fix
 * comes from "bjser.location", and fine location permission is granted. The first test checks the
 * target marker, the district label and the own-position data. It then checks that the reset
 * button clears the overlays and redraws exactly one. The second test opens the bottom dialog
 * through choose() and taps each map app. An app that is not installed only shows a toast; once
 * its package is registered with the shadow package manager, it is started with the target in the
 * URI query.
 */
package com.lanbevel.bjser.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import me.shaohui.bottomdialog.BottomDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NavigationActivityTest {
    /**
     * The target position placed in the intent. It is compared with the marker and with the query
     * parameters passed to the map apps.
     */
    private val lat = 31.2397
    private val lng = 121.5060

    @Before
    fun setUp() {
        TestSupport.startServer()
        System.setProperty("bjser.location", "31.23,121.47,上海市,黄浦区,310101,上海市黄浦区")
        // Granted up front, so the screen can locate without a permission prompt.
        shadowOf(MyApplication.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun tearDown() {
        System.clearProperty("bjser.location")
    }

    /** As the task screens open it: the task's place. */
    private fun navigation(): NavigationActivity {
        val intent = Intent(MyApplication.app, NavigationActivity::class.java)
            .putExtra("latitude", lat).putExtra("longitude", lng).putExtra("address", "上海市浦东新区世纪大道")
        return Robolectric.buildActivity(NavigationActivity::class.java, intent).setup().get()
    }

    private fun overlays(a: NavigationActivity) = a.findViewById<MapView>(R.id.bmapView).map.overlays

    @Test
    fun showsTheTargetMyPlaceAndTheDistrictAndLocatesAgain() {
        val a = navigation()
        assertEquals("上海市浦东新区世纪大道", a.findViewById<TextView>(R.id.tvAddress).text.toString())
        // The marker and the district label both arrive asynchronously, so the test waits for
        // both.
        TestSupport.waitFor { overlays(a).isNotEmpty() && a.findViewById<TextView>(R.id.tvCityName).text.isNotEmpty() }
        assertEquals("黄浦区", a.findViewById<TextView>(R.id.tvCityName).text.toString())
        // single() fails if there is more than one overlay, so the target marker must be the only
        // one.
        val marker = overlays(a).single() as MarkerOptions
        assertEquals(lat, marker.position.latitude, 0.0)
        assertEquals(lng, marker.position.longitude, 0.0)
        val map = a.findViewById<MapView>(R.id.bmapView).map
        // The location data and the map centre come from the fix (31.23), not from the target
        // (31.2397).
        assertEquals(31.23, map.locationData.latitude, 0.0)
        assertEquals(31.23, map.mapStatus.target.latitude, 0.0)

        a.findViewById<View>(R.id.ivResetLocation).performClick()
        // Reset clears the overlays at once. The marker comes back later, and the size check shows
        // it is not duplicated.
        assertTrue(overlays(a).isEmpty())
        TestSupport.waitFor { overlays(a).isNotEmpty() }
        assertEquals(1, overlays(a).size)
    }

    /** Opens the bottom dialog and taps one of its map apps. */
    private fun choose(a: NavigationActivity, id: Int) {
        a.findViewById<View>(R.id.ivNavigation).performClick()
        // Idling the main looper commits the dialog fragment's transaction, so findFragmentByTag
        // can find it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = a.supportFragmentManager.findFragmentByTag("bottom_dialog") as BottomDialog
        dialog.view!!.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping an entry dismisses the dialog, whether or not the app is installed.
        assertNull(a.supportFragmentManager.findFragmentByTag("bottom_dialog"))
    }

    private fun install(pkg: String) =
        shadowOf(MyApplication.app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })

    @Test
    fun mapAppsOpenAtTheTargetOrAskToBeInstalled() {
        val a = navigation()
        choose(a, R.id.tvGaoDeMap)
        assertEquals("请安装高德地图", ShadowToast.getTextOfLatestToast())
        choose(a, R.id.tvTencentMap)
        assertEquals("请安装腾讯地图", ShadowToast.getTextOfLatestToast())
        choose(a, R.id.tvBaiDuMap)
        assertEquals("请安装百度地图", ShadowToast.getTextOfLatestToast())
        // None of the three taps before any install started an activity.
        assertNull(shadowOf(a).nextStartedActivity)

        install("com.autonavi.minimap")
        choose(a, R.id.tvGaoDeMap)
        // This app is started only after an asynchronous step, hence the wait; the start for the
        // other app below is checked straight away.
        TestSupport.waitFor { shadowOf(a).peekNextStartedActivity() != null }
        val amap = shadowOf(a).nextStartedActivity
        assertEquals("com.autonavi.minimap", amap.`package`)
        // Amap gets the place converted by the server from Baidu's to its own coordinates
        val amapLat = amap.data!!.getQueryParameter("lat")!!.toDouble()
        // The latitude has to differ from the target but stay within 0.01 degrees of it.
        assertNotEquals(lat, amapLat, 0.0)
        assertEquals(lat, amapLat, 0.01)

        install("com.baidu.BaiduMap")
        choose(a, R.id.tvBaiDuMap)
        val baidu = shadowOf(a).nextStartedActivity
        assertEquals("com.baidu.BaiduMap", baidu.`package`)
        // This app gets the target unchanged, as "lat,lng" in Kotlin's Double-to-string form.
        assertEquals("$lat,$lng", baidu.data!!.getQueryParameter("location"))
    }
}
