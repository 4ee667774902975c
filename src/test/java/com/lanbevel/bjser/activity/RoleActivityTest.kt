/*
 * Tests RoleActivity. For each of the two role buttons, a fresh screen is built and the button
 * clicked. The role string is then checked on MyApplication.app and in SPUtils, along with the
 * home that is started and the screen finishing.
 */
package com.lanbevel.bjser.activity

import com.lanbevel.bjser.app.MyApplication
import com.lanbevel.bjser.utils.SPUtils
import kotlinx.android.synthetic.main.activity_role.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Choosing a role after signing in: it is saved and its home opens. */
@RunWith(RobolectricTestRunner::class)
class RoleActivityTest {
    @Test
    fun choosingARoleSavesItAndOpensItsHome() {
        // Each triple holds a view picker, the expected role string and the expected home class. A
        // new activity is built on each pass, so the first pass's finish does not affect the
        // second.
        for ((pick, role, home) in listOf(
                Triple({ a: RoleActivity -> a.tvPublish }, "ROLE_PUBLISH_ORDER", MainPublishActivity::class.java),
                Triple({ a: RoleActivity -> a.tvReceiving }, "ROLE_RECEIVING_ORDER", MainReceivingActivity::class.java))) {
            val a = Robolectric.buildActivity(RoleActivity::class.java).setup().get()
            pick(a).performClick()
            assertEquals(role, MyApplication.app.role)
            assertEquals(role, SPUtils.getString("role"))
            assertEquals(home.name, shadowOf(a).nextStartedActivity.component!!.className)
            assertTrue(a.isFinishing)
        }
    }
}
