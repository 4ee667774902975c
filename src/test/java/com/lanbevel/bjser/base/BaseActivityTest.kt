/*
 * Uses ProbeActivity and ProbeFragment to check the base classes. setViews runs after the layout
 * exists, and EventBus registration follows needEventBus through the lifecycle. Clicks are
 * throttled to one per two seconds, with the fragments sharing a window, and each host reuses its
 * own loading dialog. withFragments attaches fragments to the activity's content view so their
 * views exist before any assertion.
 */
package com.lanbevel.bjser.base

import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** base/: the screen and fragment template, the 2-second click window, the loading dialog. */
@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    /**
     * commitNow runs each fragment transaction synchronously, so the fragments' setViews has
     * already run on return.
     */
    private fun withFragments(vararg fs: ProbeFragment): ProbeActivity {
        val a = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        fs.forEach { a.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
        return a
    }

    @Test
    fun templateSetsViewsAfterTheLayoutAndKeepsEventBusInStep() {
        // The controller is kept so the test can drive the activity through pause, stop and
        // destroy later.
        val c = Robolectric.buildActivity(ProbeActivity::class.java).setup()
        val f = ProbeFragment()
        c.get().supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        assertTrue(c.get().layoutSeenInSetViews)
        assertNotNull(f.viewInSetViews)
        // Registration works because setViews set needEventBus and ProbeActivity has a @Subscribe
        // method; EventBus refuses a subscriber that has none.
        assertTrue(EventBus.getDefault().isRegistered(c.get()))
        // Unregistration is only observable after the lifecycle reaches destroy.
        c.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(c.get()))
    }

    @Test
    fun aClickWithinTwoSecondsOfTheLastAcceptedOneIsTooOften() {
        val f1 = ProbeFragment()
        val f2 = ProbeFragment()
        val a = withFragments(f1, f2)
        // The first call is accepted and opens the activity's two-second window.
        assertFalse(a.isOftenClick())
        // start is taken just after the accepted click, so the later offsets slightly overstate
        // the time since it.
        val start = System.currentTimeMillis()
        // For the checks at 1.5 s and 2.1 s to hold, f1's first call must be accepted at once. So
        // the activity's click does not count against the fragments.
        TestSupport.waitFor { !f1.isOftenClick() }
        assertTrue(f2.isOftenClick()) // one window for all fragments
        TestSupport.waitFor { System.currentTimeMillis() - start >= 1500 }
        // At 1.5 s the call is still inside the two-second window, so it is refused.
        assertTrue(a.isOftenClick())
        // At 2.1 s the time is past two seconds from the accepted click. Had the refusal at 1.5 s
        // reset the window, this call would stay refused until 3.5 s.
        TestSupport.waitFor { System.currentTimeMillis() - start >= 2100 }
        assertFalse(a.isOftenClick()) // the refused click at 1.5 s did not move the window
    }

    @Test
    fun loadingDialogShowsUntilDismissed() {
        val f = ProbeFragment()
        val a = withFragments(f)
        // The defaults give a dialog that cannot be cancelled and shows 加载中....
        a.loading()
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        assertFalse(shadowOf(d).isCancelable)
        assertEquals("加载中...", d.findViewById<TextView>(R.id.tv_loading).text.toString())
        a.dismissLoading()
        assertFalse(d.isShowing)
        // A second showLoading on the same activity reshows the same dialog, with the new cancel
        // flag and text applied.
        a.loading(true, "提交中...")
        assertSame(d, ShadowDialog.getLatestDialog())
        assertTrue(d.isShowing)
        assertTrue(shadowOf(d).isCancelable)
        assertEquals("提交中...", d.findViewById<TextView>(R.id.tv_loading).text.toString())

        // The fragment keeps its own dialog, separate from the activity's.
        f.loading()
        val fd = ShadowDialog.getLatestDialog()
        assertNotSame(d, fd)
        assertTrue(fd.isShowing)
        f.endLoading()
        assertFalse(fd.isShowing)
        // After dismissal, the fragment's next showLoading reshows that same dialog rather than
        // building another.
        f.loading()
        assertTrue(fd.isShowing)
    }
}
