/*
 * Drives the card application screen against the test server. Each test signs in and opens the
 * screen for a card kind, passed as a CardPacketBean.ResultBean extra. It then checks both what
 * the screen shows and, through myKinds, what the server recorded. The rule checkbox gates the
 * request, and applying again for a kind the user already holds is refused and leaves the screen
 * open.
 */
package com.lanbevel.bjser.ui.card_packet

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.entity.user.CardPacketBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ApplyCardPacketActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so its views exist when the
     * test reads them; only the bean's id is filled in.
     */
    private fun open(kindId: Int) = Robolectric.buildActivity(ApplyCardPacketActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ApplyCardPacketActivity::class.java)
            .putExtra("bean", CardPacketBean.ResultBean().apply { id = kindId })).setup().get()

    /**
     * Reads back the kind ids of every card the server holds for the signed-in user; an empty list
     * means no card has been opened yet.
     */
    private fun myKinds() = (AppUserSteps.call("CardBag/GetUserCards") as JSONArray).map { (it as JSONObject).getIntValue("kindId") }

    @Test
    fun applyingOpensTheCard() {
        TestSupport.signIn()
        val a = open(1)
        a.findViewById<CheckBox>(R.id.cbRule).isChecked = true
        a.findViewById<View>(R.id.tvApply).performClick()
        // The screen finishes only after the server has answered, so the toast, the result code
        // and the server state are checked after this wait.
        TestSupport.waitFor { a.isFinishing }
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(listOf(1), myKinds())
    }

    @Test
    fun theRuleMustBeTickedAndACardOpensOnlyOnce() {
        TestSupport.signIn()
        val a = open(1)
        // With the rule left unticked, the click is answered at once by a toast, and myKinds shows
        // that no card was opened.
        a.findViewById<View>(R.id.tvApply).performClick()
        assertEquals("请勾选会员卡信息使用声明", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Int>(), myKinds())
        // Opens kind 1 directly on the server, so the second screen's application meets a card the
        // user already holds.
        AppUserSteps.applyCard(1)
        val b = open(1)
        b.findViewById<CheckBox>(R.id.cbRule).isChecked = true
        b.findViewById<View>(R.id.tvApply).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "您已开通该会员卡" }
        // The refusal keeps the screen open, unlike the success path in the test above.
        assertFalse(b.isFinishing)
    }
}
