/*
 * Status bar helpers. They make the bar translucent, or fully transparent with content laid out
 * beneath it, and switch its icons between light and dark according to a background color's
 * luminance.
 */
package com.ixlenia.constellation.education.tools.utils

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.support.v4.graphics.ColorUtils
import android.view.View
import android.view.Window
import android.view.WindowManager

object WindowUtils {
    @JvmField
    val instance = this

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setTranslucentStatusBar(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setTransparentStatusBar(window: Window) {
        // The translucent flags are cleared because statusBarColor has no effect while they are
        // set. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the color to apply.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )

        // This assignment replaces every earlier visibility flag, including the light status bar
        // flag, so setLightStatusBar must run after this method.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    fun setLightStatusBar(window: Window, lightMode: Boolean) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val decorView = window.decorView
            if (decorView != null) {
                var vis = decorView.systemUiVisibility
                // Only the light status bar bit changes; other visibility flags are kept.
                vis = if (lightMode) {
                    vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
                decorView.systemUiVisibility = vis
            }
        }
    }

    fun adaptStatusBarColor(activity: Activity, color: Int) {
        // Luminance above 0.5 asks for dark icons: white (1.0) sets the flag, and black (0.0)
        // clears it. The color itself is never applied to the window.
        val lightMode = ColorUtils.calculateLuminance(color) > 0.5f
        // Below API 23 nothing changes in either branch, since setLightStatusBar checks the level
        // too.
        if (lightMode && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
        } else {
            setLightStatusBar(activity.window, lightMode)
        }
    }
}
