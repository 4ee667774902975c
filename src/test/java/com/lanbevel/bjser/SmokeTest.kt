package com.lanbevel.bjser

import com.lanbevel.bjser.activity.WelcomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun welcomeStarts() {
        TestSupport.startServer()
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
    }
}
