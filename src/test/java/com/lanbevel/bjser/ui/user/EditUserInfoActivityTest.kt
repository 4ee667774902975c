/*
 * Checks the profile editing screen against the stub server. The first test sets the nickname and
 * gender through the update endpoint before opening. It then checks the shown fields, the masked
 * phone, the app's cached name, and the extras handed to the nickname and sex screens. Finally it
 * checks that a pause and resume picks up newer server data. The second test feeds a temp PNG to
 * the avatar picker and polls the server's profile until an uploaded path appears and the app's
 * cached avatarUrl matches it.
 */
package com.lanbevel.bjser.ui.user

import com.lanbevel.bjser.TestSupport
import com.lanbevel.bjser.app.MyApplication
import kotlinx.android.synthetic.main.activity_edit_user_info.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The profile screen: shows the user, hands nickname and sex to their screens, uploads the avatar. */
@RunWith(RobolectricTestRunner::class)
class EditUserInfoActivityTest {
    /**
     * The getter reads MyApplication.app on every access instead of keeping one instance.
     */
    private val app get() = MyApplication.app

    /**
     * Reads the profile back with the token the app holds after signIn and returns its "result"
     * object.
     */
    private fun profile() = TestSupport.post("/api/services/app/User/GetUserInfo", emptyMap<String, Any>(), app.token).getJSONObject("result")

    @Test
    fun showsTheProfileAndReloadsItOnReturn() {
        val phone = TestSupport.signIn()
        // Gender 2 must show as "女", and gender 1 (set later) as "男".
        TestSupport.post("/api/services/app/User/UpdateUserInfo", mapOf("nickName" to "小王", "gender" to 2), app.token)
        val controller = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup()
        val a = controller.get()
        // The nickname stays empty until the profile reply arrives, so non-empty text marks the
        // load as done.
        TestSupport.waitFor { a.tvNickName.text.isNotEmpty() }
        assertEquals("小王", a.tvNickName.text.toString())
        assertEquals("女", a.tvSex.text.toString())
        // Masking keeps the first three characters and everything from index 7 on; for an 11-digit
        // number, the four middle digits become "****".
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), a.tvPhone.text.toString())
        // Loading the profile also updates the app's cached userName.
        assertEquals("小王", app.userName)

        a.rlNickName.performClick()
        // nextStartedActivity takes the next intent off the queue, so each click's intent is
        // checked right after that click.
        shadowOf(a).nextStartedActivity.let {
            assertEquals(SignOrNameActivity::class.java.name, it.component!!.className)
            assertEquals("修改昵称", it.getStringExtra("type"))
            assertEquals("小王", it.getStringExtra("text"))
        }
        a.rlSex.performClick()
        shadowOf(a).nextStartedActivity.let {
            assertEquals(SexActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getIntExtra("gender", 0))
        }
        // Only the server changes here; the pause and resume below must make the screen fetch
        // again.
        TestSupport.post("/api/services/app/User/UpdateUserInfo", mapOf("nickName" to "老王", "gender" to 1), app.token)
        controller.pause().resume()
        TestSupport.waitFor { a.tvNickName.text.toString() == "老王" }
        assertEquals("男", a.tvSex.text.toString())
    }

    @Test
    fun aPickedAvatarIsUploadedAndSaved() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        TestSupport.waitFor { a.tvNickName.text.isNotEmpty() }
        // The test checks only the stored path, never the image, so three bytes will do.
        // deleteOnExit removes the file when the JVM ends.
        val picked = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        a.rlAvatar.performClick()
        // The intent started by the avatar click must ask for any image type.
        assertEquals("image/*", TestSupport.answerPick(a, picked).type)
        // The upload gets a larger bound of 15000 than the other waits. Its stored path must begin
        // with the avatar folder.
        TestSupport.waitFor(15000) { profile().getString("avatarUrl").startsWith("/User/Avatar/") }
        assertTrue(profile().getString("avatarUrl").endsWith(".png"))
        // The app's cached avatarUrl must end up equal to the server's stored path.
        TestSupport.waitFor { app.avatarUrl == profile().getString("avatarUrl") }
    }
}
