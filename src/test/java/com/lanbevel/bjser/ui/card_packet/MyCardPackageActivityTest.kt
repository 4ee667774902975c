/*
 * Checks the signed-in user's card list. A row shows the card's name, and a tap starts the detail
 * screen with the card id as "id" and the name as "name", which the detail screen reads. The apply
 * button leads to the list of card kinds.
 */
package com.lanbevel.bjser.ui.card_packet

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanbevel.bjser.R
import com.lanbevel.bjser.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyCardPackageActivityTest {
    @Test
    fun listsMyCardsAndATapOpensTheCard() {
        TestSupport.signIn()
        val cardId = AppUserSteps.applyCard(2)
        val a = Robolectric.buildActivity(MyCardPackageActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rcvCardPacketList)
        // A single card was opened, so the list must settle at exactly one row.
        TestSupport.waitFor { list.adapter?.itemCount == 1 }
        val row = AppUserSteps.row(list, 0)
        assertEquals("全能卡", row.findViewById<TextView>(R.id.tvName).text.toString())
        row.performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CardPacketDetailActivity::class.java.name, next.component!!.className)
        // The detail screen reads both of these extras, so both are checked.
        assertEquals(cardId, next.getIntExtra("id", 0))
        assertEquals("全能卡", next.getStringExtra("name"))
    }

    @Test
    fun applyOpensTheCardKinds() {
        TestSupport.signIn()
        val a = Robolectric.buildActivity(MyCardPackageActivity::class.java).setup().get()
        // Needs no card of its own: the button starts the kind list whatever the user holds.
        a.findViewById<View>(R.id.tvApply).performClick()
        assertEquals(CardPacketListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
