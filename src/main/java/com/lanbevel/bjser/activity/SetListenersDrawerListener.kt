/*
 * Drawer listener whose four callbacks are all empty, so attaching it changes nothing when the
 * drawer opens, closes or slides.
 */
package com.lanbevel.bjser.activity

import android.support.v4.widget.DrawerLayout
import android.view.View

class SetListenersDrawerListener : DrawerLayout.DrawerListener {
    override fun onDrawerStateChanged(newState: Int) {

    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    override fun onDrawerClosed(drawerView: View) {

    }

    override fun onDrawerOpened(drawerView: View) {
    }

}
