/*
 * Tests the partner application form, which checks four fields in a fixed order, toasts a prompt
 * for the first empty one, and once all are filled sends the application to the server and closes.
 */
package com.lanbevel.bjser.ui.user

import android.view.View
import android.widget.EditText
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CopartnerActivityTest {
    @Test
    fun eachEmptyFieldIsAskedForInTurnThenTheApplicationIsSent() {
        val phone = TestSupport.signIn()
        val a = Robolectric.buildActivity(CopartnerActivity::class.java).setup().get()
        val apply = a.findViewById<View>(R.id.ivApplyAdd)
        // zip pairs each field with its prompt by position; each click finds that field as the
        // first empty one, checks its prompt, then fills it so the next click moves on.
        listOf(R.id.etCity to "上海", R.id.etName to "王五", R.id.etPhone to "13800000000", R.id.etIndustry to "家政")
            .zip(listOf("请输入意向城市", "请输入您的名字", "请输入您的联系系电话", "请输入您所从事的行业"))
            .forEach { (field, message) ->
                apply.performClick()
                assertEquals(message, toast())
                a.findViewById<EditText>(field.first).setText(field.second)
            }
        // The fourth click is the first with every field filled, so it sends the application.
        apply.performClick()
        TestSupport.waitFor { a.isFinishing }
        assertEquals("申请已提交，我们会尽快与您取得联系。", toast())
        val sent = serverUser(phone).getJSONArray("joinUs").getJSONObject(0)
        assertEquals("上海", sent.getString("city"))
        // The industry typed into the form is stored on the server as "remark".
        assertEquals("家政", sent.getString("remark"))
    }
}
