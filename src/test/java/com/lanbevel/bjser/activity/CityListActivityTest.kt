/*
 * Tests CityListActivity, a city picker whose main list starts with four header rows followed by
 * cities sorted by pinyin, with a letter index, a search box and grids of cells inside the header
 * rows. cityList waits until the list's adapter is set, which happens only once the server's city
 * list is in. Rows and cells are built straight from the adapters and clicked with
 * performItemClick as a tap would. assertPicked checks the outcome every pick shares: RESULT_OK,
 * the city name and adcode extras, and the screen finishing. Setup empties the stored CityDBBean
 * rows so the recent row starts empty.
 */
package com.lanbevel.bjser.activity

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.entity.CityListBean
import com.lanbevel.bjser.entity.db.CityDBBean
import com.lanbevel.bjser.utils.SPUtils
import com.lanbevel.bjser.widget.city.MyLetterListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.litepal.LitePal

@RunWith(RobolectricTestRunner::class)
class CityListActivityTest {
    @Before
    fun setUp() {
        TestSupport.startServer()
        // Without this, picks from an earlier test would appear in the recent row and break the
        // newest-first check.
        LitePal.deleteAll(CityDBBean::class.java) // the LitePal stand-in keeps one database for the whole run
    }

    @After
    fun tearDown() {
        // Cleared after each test so a value set during one test does not carry into the next.
        System.clearProperty("bjser.location")
    }

    /** The screen once the server's city list is in (the list's adapter is set only then). */
    private fun cityList(): CityListActivity {
        val a = Robolectric.buildActivity(CityListActivity::class.java).setup().get()
        // Asserting on the adapter right after setup would see null, since the list arrives over
        // the network.
        TestSupport.waitFor { list(a).adapter != null }
        return a
    }

    private fun list(a: Activity) = a.findViewById<ListView>(R.id.cityList)
    /**
     * getView with no recycled view makes the adapter build the row, so its views can be read
     * without laying out the list.
     */
    private fun row(a: Activity, position: Int): View = list(a).adapter.getView(position, null, list(a))
    private fun city(a: Activity, position: Int) = list(a).adapter.getItem(position) as CityListBean.ResultBean

    /** Taps a cell of a grid row (location, recent or hot) as the user would. */
    private fun tapCell(grid: GridView, position: Int) {
        // Passing the cell view, its position and the position as id mirrors what GridView passes
        // on a tap, so the grid's OnItemClickListener runs.
        grid.performItemClick(grid.adapter.getView(position, null, grid), position, position.toLong())
    }

    private fun grid(a: Activity, position: Int, id: Int = R.id.gvCityList) = row(a, position).findViewById<GridView>(id)
    private fun cells(grid: GridView) = (0 until grid.adapter.count).map {
        grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.cityName).text.toString()
    }

    private fun assertPicked(a: Activity, name: String, code: String) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(name, shadowOf(a).resultIntent.getStringExtra("city"))
        assertEquals(code, shadowOf(a).resultIntent.getStringExtra("adcode"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun citiesFollowTheFourHeadersSortedByPinyinAndARowIsPicked() {
        val a = cityList()
        val names = (0 until list(a).adapter.count).map { city(a, it).cityName }
        // The four header items are beans whose cityName holds the header label, so 4 is the
        // offset of the first city in every position computed below.
        assertEquals(listOf("定位", "最近", "热门", "全部"), names.take(4))
        assertTrue(names.size > 4)
        val pinyin = (4 until names.size).map { city(a, it).pinYin }
        assertEquals(pinyin.sorted(), pinyin)

        // Tapping a header row picks nothing, so the screen stays open.
        list(a).performItemClick(row(a, 2), 2, 2) // a header row is no city
        assertFalse(a.isFinishing)

        // the letter index jumps to the first city of its letter
        val letters = a.findViewById<MyLetterListView>(R.id.letterListView)
        // The index within the city pinyin list plus the 4 headers gives the list position; if the
        // first "s" city is 40th in pinyin order (index 40), the row is 44.
        val s = pinyin.indexOfFirst { it.startsWith("s") } + 4
        assertEquals("上海", names[s])
        // 22.5/31 of the height is the middle of band 22 (0-based) of 31 equal bands; for a
        // 620-pixel view y is 450, inside the band 440 to 460.
        val y = letters.height * 22.5f / 31 // "S" is the 23rd of the 31 labels
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, y, 0))
        // The scroll triggered by the letter runs as queued main-thread work, so the looper is
        // idled before reading the position.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(s, list(a).firstVisiblePosition)

        list(a).performItemClick(row(a, s), s, s.toLong())
        assertPicked(a, "上海", "310100")
    }

    @Test
    fun childAreasOfTheCurrentCityToggleAndArePicked() {
        // Set before the screen opens, so the location row is built for this city and offers its
        // child areas.
        MyApplication.app.accessCityCode = "310100"
        val a = cityList()
        // The switch only becomes visible once the child areas have loaded.
        TestSupport.waitFor { row(a, 0).findViewById<View>(R.id.tvSwitch).visibility == View.VISIBLE }
        val location = row(a, 0)
        val tvSwitch = location.findViewById<TextView>(R.id.tvSwitch)
        val areas = location.findViewById<GridView>(R.id.gvChildCity)
        assertEquals(View.GONE, areas.visibility)
        tvSwitch.performClick()
        assertEquals(View.VISIBLE, areas.visibility)
        assertEquals("收起", tvSwitch.text.toString())
        // A second tap collapses the grid and restores the label, so the switch toggles on every
        // tap.
        tvSwitch.performClick()
        assertEquals(View.GONE, areas.visibility)
        assertEquals("切换", tvSwitch.text.toString())

        // The area grid is tapped while collapsed; the pick still goes through its click listener.
        tapCell(areas, 1)
        assertPicked(a, "徐汇区", "310104")
    }

    @Test
    fun hotAndRecentCitiesArePickedAndRememberedNewestFirst() {
        val hot = cityList()
        // Hot cities come in the server's order, not by pinyin.
        assertEquals(listOf("上海", "北京", "广州", "深圳", "武汉", "天津", "西安", "杭州", "重庆"), cells(grid(hot, 2)))
        tapCell(grid(hot, 2), 1)
        assertPicked(hot, "北京", "110100")
        // A pick also updates MyApplication's access city and writes the same pair to SPUtils, so
        // it is kept across launches.
        assertEquals("110100", MyApplication.app.accessCityCode)
        assertEquals("北京", MyApplication.app.accessCityName)
        assertEquals("110100", SPUtils.getString("accessCityCode"))
        assertEquals("北京", SPUtils.getString("accessCityName"))

        // The 5 ms gap keeps two picks from sharing a timestamp, which would leave the
        // newest-first order undecided.
        Thread.sleep(5) // each pick is stamped with the time
        // Each pick needs a new screen, since the previous one finished.
        tapCell(grid(cityList(), 2), 0) // 上海
        Thread.sleep(5)
        tapCell(grid(cityList(), 2), 1) // 北京 again: moves to the front, no second row

        val recent = cityList()
        // Picks of 北京, 上海, 北京 leave two cells: the repeat replaces its older entry and goes first.
        assertEquals(listOf("北京", "上海"), cells(grid(recent, 1)))
        tapCell(grid(recent, 1), 1)
        assertPicked(recent, "上海", "310100")
    }

    @Test
    fun searchMatchesNameOrPinyinAndPicksAResult() {
        val a = cityList()
        val key = a.findViewById<EditText>(R.id.etKey)
        val results = a.findViewById<ListView>(R.id.searchList)
        // A key with no match shows the no-result view and keeps the results list hidden.
        key.setText("zzz")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvNoResult).visibility)
        assertEquals(View.GONE, results.visibility)
        key.setText("热") // the header rows are no cities
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvNoResult).visibility)
        // "SHANG" finds 上海 through its pinyin, and while the key is not empty the results list
        // replaces the main list.
        key.setText("SHANG")
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(View.GONE, list(a).visibility)
        assertEquals(listOf("上海"), (0 until results.adapter.count).map { (results.adapter.getItem(it) as CityListBean.ResultBean).cityName })
        // Clearing the key brings the main list back.
        key.setText("")
        assertEquals(View.VISIBLE, list(a).visibility)
        assertEquals(View.GONE, results.visibility)
        // "京" matches by name, and its first result is 北京.
        key.setText("京")
        results.performItemClick(results.adapter.getView(0, null, results), 0, 0)
        assertPicked(a, "北京", "110100")
    }

    @Test
    fun locationRowShowsTheLocatedCityOrOffersToLocateAgain() {
        // Granting the permission makes the screen try to locate instead of skipping the lookup.
        shadowOf(MyApplication.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        MyApplication.app.city = "天山区" // the district the home located, in no city the server lists: the lookup fails
        val a = cityList()
        // The lookup is asynchronous; when it fails the hint changes and the city label becomes a
        // retry button.
        TestSupport.waitFor { row(a, 0).findViewById<TextView>(R.id.locateHint).text == "定位失败" }
        val retry = row(a, 0).findViewById<TextView>(R.id.locateCity)
        assertEquals("重新定位", retry.text.toString())

        // Changing the city before the retry lets the second lookup succeed.
        MyApplication.app.city = "黄浦区" // one of 上海's listed areas
        retry.performClick()
        TestSupport.waitFor { row(a, 0).findViewById<TextView>(R.id.locateHint).text == "当前定位城市" }
        assertEquals("上海", row(a, 0).findViewById<TextView>(R.id.locateCity).text.toString())
        // The progress bar is hidden once the located city is shown.
        assertEquals(View.GONE, row(a, 0).findViewById<View>(R.id.pbLocate).visibility)
    }
}
