/*
 * Wires the navigation drawer to its menu button and reports drawer use to Analytics. Tapping the
 * button opens the drawer from the start edge and logs a click event, and each time the drawer
 * finishes opening another event is logged.
 */
package com.ixlenia.constellation.education.tools.widget

import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.widget.ImageView
import com.common.core.Analytics
import com.ixlenia.constellation.education.tools.utils.AndroidUtils
import weightloss.constellation.education.tools.R

class NavigationMenuController(viewRoot: View, drawer: DrawerLayout) {

    private val menuButton: ImageView

    init {
        menuButton = viewRoot.findViewById<View>(R.id.nav_menu) as ImageView

        drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerOpened(drawerView: View) {
                // The value sent is the string "true" or "false", the negation of hasAlbumCode.
                Analytics.trackEventWithValue("/APP/DRAWER_SHOW", (!AndroidUtils.instance.hasAlbumCode()).toString())
            }

            override fun onDrawerClosed(drawerView: View) {

            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })
        menuButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                drawer.openDrawer(GravityCompat.START)
                Analytics.trackEvent("/APP/NAVIGATION_MENU_CLICK")
            }
        })
    }
}
