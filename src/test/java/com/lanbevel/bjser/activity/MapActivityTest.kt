/*
 * Drives MapActivity under Robolectric against the server that TestSupport starts. The device fix
 * comes from the "bjser.location" system property, which is set before each test and cleared after
 * it. Each test builds the screen and waits until the place list has rows. It then reads the
 * places by forcing a layout of the RecyclerView and taking each row's title. The tests cover
 * refreshing the list after a drag and after a keyword, the extras of a picked place, the
 * own-position layer after a stop and restart, and choosing another city through CityListActivity.
 */
package com.lanbevel.bjser.activity

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MapActivityTest {
    @Before
    fun setUp() {
        TestSupport.startServer()
        // The screen reads these comma-separated fields. The tests below show 31.23 used as the
        // latitude, 上海市 as the city label and 310101 as the returned area code.
        System.setProperty("bjser.location", "31.23,121.47,上海市,黄浦区,310101,上海市黄浦区")
    }

    @After
    fun tearDown() {
        // Clearing the property keeps this fix from reaching other test classes that run in the
        // same JVM.
        System.clearProperty("bjser.location")
    }

    private fun rcv(a: Activity) = a.findViewById<RecyclerView>(R.id.rcvList)

    /** The place names listed, nearest first. */
    private fun places(a: Activity): List<String> {
        val rcv = rcv(a)
        // Rows only get view holders once they are laid out. The 4000-pixel exact height lets
        // these rows be bound, so findViewHolderForAdapterPosition returns non-null for each
        // index. A list taller than that would make the !! below throw.
        rcv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rcv.layout(0, 0, 1080, 4000)
        return (0 until rcv.adapter!!.itemCount).map {
            rcv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvTitle).text.toString()
        }
    }

    /** The screen once the places near the fix are listed. */
    private fun map(): MapActivity {
        val a = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        // The places load asynchronously. Returning before the adapter has rows would leave
        // places() empty and make first() throw.
        TestSupport.waitFor { (rcv(a).adapter?.itemCount ?: 0) > 0 }
        return a
    }

    private fun drag(map: MapView, dx: Float, dy: Float) {
        // All three events share one timestamp and start at (500, 500). The gesture is a single
        // MOVE between DOWN and UP, offset by (dx, dy).
        val t = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500f, 500f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500f + dx, 500f + dy, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500f + dx, 500f + dy, 0))
    }

    @Test
    fun placesNearTheFixThenTheDraggedCentreThenTheKeyword() {
        val a = map()
        assertEquals("上海市", a.findViewById<TextView>(R.id.tvCity).text.toString())
        assertEquals("人民广场", places(a).first())

        drag(a.findViewById(R.id.mapView), 600f, -800f) // about 3.5 km south-west, to 徐家汇
        // Polled, because the list for the new centre arrives some time after the gesture.
        TestSupport.waitFor { places(a).first() == "徐家汇" }

        a.findViewById<EditText>(R.id.etKey).setText("陆家嘴")
        TestSupport.waitFor { places(a) == listOf("陆家嘴") }
        // A keyword with no match shows a toast. The assertion after it checks that the previous
        // list is kept rather than cleared.
        a.findViewById<EditText>(R.id.etKey).setText("没有这个地方")
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "没有找到结果" }
        assertEquals(listOf("陆家嘴"), places(a))
    }

    @Test
    fun theOwnPositionIsDrawnAgainAfterComingBackToTheMap() {
        val c = Robolectric.buildActivity(MapActivity::class.java).setup()
        // Runs a full pause, stop, restart and resume cycle before checking that the own-position
        // layer is enabled again.
        c.pause().stop().restart().start().resume()
        assertTrue(c.get().findViewById<MapView>(R.id.mapView).map.isMyLocationEnabled)
        TestSupport.settle()
    }

    @Test
    fun pickingAPlaceReturnsItWithTheFixAreaCode() {
        val a = map()
        // Called only for its layout side effect, so that row 0 has a view holder to click.
        places(a)
        rcv(a).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val data = shadowOf(a).resultIntent
        assertEquals("人民广场", data.getStringExtra("name"))
        assertEquals("上海市黄浦区人民大道", data.getStringExtra("address"))
        assertEquals("上海市", data.getStringExtra("city"))
        // The coordinates are returned as strings, not doubles.
        assertEquals("31.2365", data.getStringExtra("lat"))
        assertEquals("121.4802", data.getStringExtra("lng"))
        // The area code comes from the fix, not from the picked place.
        assertEquals("310101", data.getStringExtra("adcode"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun anotherCityRecentresTheMapOnItSearchesThereAndGivesItsAreaCode() {
        val a = map()
        a.findViewById<View>(R.id.tvCity).performClick()
        val ask = shadowOf(a).nextStartedActivityForResult
        assertEquals(CityListActivity::class.java.name, ask.intent.component!!.className)
        // CityListActivity answers 北京, far from the device's fix in Shanghai
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, Intent().putExtra("city", "北京").putExtra("adcode", "110100"))
        assertEquals("北京", a.findViewById<TextView>(R.id.tvCity).text.toString())
        TestSupport.waitFor { places(a).first() == "天安门广场" }
        val status = a.findViewById<MapView>(R.id.mapView).map.mapStatus
        // The three values are compared as one list so a failure shows all of them; the Float zoom
        // is widened to Double to match.
        assertEquals(listOf(39.9042, 116.4074, 15.0), listOf(status.target.latitude, status.target.longitude, status.zoom.toDouble()))

        rcv(a).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // After the city change, the returned area code is the chosen city's, no longer the fix's
        // 310101.
        assertEquals("110100", shadowOf(a).resultIntent.getStringExtra("adcode"))
    }
}
