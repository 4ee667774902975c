/*
 * Checks that the sex screen, opened with gender 2 in its intent, starts with the woman button
 * checked. Each tap on a button is then written to the server and read back through
 * User/GetUserInfo: man stores 1 and woman stores 2. The screen stays open throughout.
 */
package com.lanbevel.bjser.ui.user

import android.content.Intent
import android.widget.RadioButton
import android.widget.RadioGroup
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SexActivityTest {
    @Test
    fun theGivenGenderIsCheckedAndEachChangeIsSaved() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(SexActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SexActivity::class.java).putExtra("gender", 2)).setup().get()
        assertEquals(R.id.rbWoman, a.findViewById<RadioGroup>(R.id.rgSex).checkedRadioButtonId)
        a.findViewById<RadioButton>(R.id.rbMan).performClick()
        // The save runs asynchronously, so the test waits for the server to report 1 before the
        // next tap; otherwise the second check could still see the first value unsent.
        TestSupport.waitFor { asApp("User/GetUserInfo").getJSONObject("result").getIntValue("gender") == 1 }
        a.findViewById<RadioButton>(R.id.rbWoman).performClick()
        TestSupport.waitFor { asApp("User/GetUserInfo").getJSONObject("result").getIntValue("gender") == 2 }
        assertEquals(false, a.isFinishing)
    }
}
