/*
 * Tests the screen that sets a joined skill's order city. It shows the areaName extra and starts
 * CityListActivity for a result. When a city comes back, it displays that city and stores it on
 * skill 1 in Flow. Without areaName it shows the not-set text.
 */
package com.lanbevel.bjser.ui.receiving_order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.activity.CityListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceivingOrderCityActivityTest {

    @Test
    fun aPickedCityBecomesTheSkillsOrderCity() {
        TestSupport.signIn()
        val rec = Flow.join()
        val a = Robolectric.buildActivity(ReceivingOrderCityActivity::class.java,
            Intent().putExtra("userSkillId", rec).putExtra("areaName", "上海")).setup().get()
        val city = a.findViewById<TextView>(R.id.tvCity)
        assertEquals("上海", city.text.toString())
        a.findViewById<View>(R.id.tvSwitch).performClick()
        // Switching starts the city list for a result, so the choice comes back through
        // receiveResult.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(CityListActivity::class.java.name, started.intent.component!!.className)
        // The result carries both adcode and city, but only the city name is checked on screen and
        // in storage.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("adcode", "440300").putExtra("city", "深圳"))
        TestSupport.waitFor { city.text.toString() == "深圳" }
        // rec from Flow.join is the record of skill 1, so the new city is read back there.
        assertEquals("深圳", Flow.skill(1).getString("areaName"))
    }

    @Test
    fun withoutACityItSaysNoneIsSet() {
        // No areaName extra and no sign-in; userSkillId 1 alone is passed.
        val a = Robolectric.buildActivity(ReceivingOrderCityActivity::class.java, Intent().putExtra("userSkillId", 1)).setup().get()
        assertEquals("未设置接单城市", a.findViewById<TextView>(R.id.tvCity).text.toString())
    }
}
