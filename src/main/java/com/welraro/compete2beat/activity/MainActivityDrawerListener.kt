/*
 * Drawer listener whose four callbacks (state change, slide, close and open) all take no action.
 */
package com.welraro.compete2beat.activity

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class MainActivityDrawerListener : DrawerLayout.DrawerListener{
    override fun onDrawerStateChanged(newState: Int) {

    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    override fun onDrawerClosed(drawerView: View) {

    }

    override fun onDrawerOpened(drawerView: View) {

    }

}
