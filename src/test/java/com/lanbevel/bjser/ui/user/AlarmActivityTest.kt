/*
 * Tests the alarm screen, which shows the current address from the application object and, on the
 * call row, opens the dialer for 110 while reporting the alarm to the server. With an emergency
 * contact the server stores the alarm with that address as its position; without one the server
 * refuses and its message is shown as a toast, but the dialer is still opened.
 */
package com.lanbevel.bjser.ui.user

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlarmActivityTest {
    @Test
    fun alarmTellsTheContactsAndDials110() {
        val phone = TestSupport.signIn()
        // An emergency contact is created first; the second test shows the server refuses the
        // alarm without one.
        asApp("Contact/CreateNewContact", mapOf("name" to "李四", "phone" to "13800000000"))
        // Set before the activity is built because the screen reads the address when it is
        // created.
        MyApplication.app.address = "上海市黄浦区"
        val a = Robolectric.buildActivity(AlarmActivity::class.java).setup().get()
        assertEquals("上海市黄浦区", a.findViewById<TextView>(R.id.tvCurrentAddress).text.toString())
        a.findViewById<View>(R.id.rlCall).performClick()
        val dial = started(a)
        // ACTION_DIAL only fills in the number in the dialer; nothing is called in the test.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:110", dial.data.toString())
        // The report is sent asynchronously after the dialer starts; the safe call treats a
        // missing "alarms" array as not yet recorded.
        TestSupport.waitFor { serverUser(phone).getJSONArray("alarms")?.size == 1 }
        assertEquals("上海市黄浦区", serverUser(phone).getJSONArray("alarms").getJSONObject(0).getString("position"))
    }

    @Test
    fun withoutContactsTheServersRefusalIsShownAndTheDialerStillOpens() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(AlarmActivity::class.java).setup().get()
        a.findViewById<View>(R.id.rlCall).performClick()
        // The dialer intent is started before the server answers, so it is there even though the
        // alarm is refused.
        assertEquals("tel:110", started(a).data.toString())
        TestSupport.waitFor { toast() == "请先设置紧急联系人" }
    }
}
