/*
 * Tests the single-field edit screen, whose intent carries a title in "type" and the current value
 * in "text". The title decides which user field the save button writes. For nicknames the screen
 * checks length before saving. A successful save finishes the screen, and the value is then read
 * back from User/GetUserInfo.
 */
package com.lanbevel.bjser.ui.user

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SignOrNameActivityTest {
    /**
     * The text extra is a nullable String, so the signature and mail tests open with a null "text"
     * extra.
     */
    private fun open(type: String, text: String? = null) = Robolectric.buildActivity(SignOrNameActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SignOrNameActivity::class.java).putExtra("type", type).putExtra("text", text)).setup().get()

    /**
     * Each call makes a fresh server read, so it sees every save finished so far.
     */
    private fun info() = asApp("User/GetUserInfo").getJSONObject("result")

    @Test
    fun aNicknameNeedsTwoToTenCharacters() {
        TestSupport.signIn()
        val a = open("修改昵称", "旧")
        val field = a.findViewById<EditText>(R.id.etContent)
        assertEquals("旧", field.text.toString())
        val save = a.findViewById<View>(R.id.tvMenu)
        save.performClick()
        // A one-character nickname is refused with a toast and the screen stays open. An empty
        // field gets its own message, checked next.
        assertEquals("昵称长度不能低于两位", toast())
        field.setText("")
        save.performClick()
        assertEquals("输入不能为空", toast())
        // Eleven characters are typed, but the field keeps only the first ten. The input is
        // therefore capped at ten, and the save that follows passes.
        field.setText("一二三四五六七八九十十一")
        assertEquals("一二三四五六七八九十", field.text.toString())
        assertFalse(a.isFinishing)
        save.performClick()
        TestSupport.waitFor { a.isFinishing }
        assertEquals("一二三四五六七八九十", info().getString("nickName"))
    }

    @Test
    fun theTitleChoosesTheFieldSaved() {
        TestSupport.signIn()
        val sign = open("修改个性签名")
        sign.findViewById<EditText>(R.id.etContent).setText("靠谱")
        sign.findViewById<View>(R.id.tvMenu).performClick()
        TestSupport.waitFor { sign.isFinishing }
        // Each save finishes its screen before the next screen opens, so the two writes reach the
        // server in order. Both fields are then checked on fresh reads.
        val mail = open("修改邮箱")
        mail.findViewById<EditText>(R.id.etContent).setText("a@b.cn")
        mail.findViewById<View>(R.id.tvMenu).performClick()
        TestSupport.waitFor { mail.isFinishing }
        assertEquals("靠谱", info().getString("sign"))
        assertEquals("a@b.cn", info().getString("emailAddress"))
    }
}
