package com.lanbevel.bjser

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanbevel.bjser.activity.GuidePageActivity
import com.lanbevel.bjser.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: the server replacement, the launcher activity under Robolectric, the splash's routing,
 * and the screen in front with its visible texts (`mvn -B test -Dtest=AppStart`).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun launcherRoutesAFirstStartToTheGuide() {
        println("server replacement at " + TestSupport.startServer().baseUrl())
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(GuidePageActivity::class.java.name, next.component!!.className)
        val front: Activity = Robolectric.buildActivity(GuidePageActivity::class.java, next).setup().get()
        println("in front: " + front.javaClass.simpleName + " " + texts(front.window.decorView))
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
