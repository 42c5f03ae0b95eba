/*
 * Small helpers for dp-to-pixel conversion, screen width, a check for a stored album code, and
 * collapsing the notification shade through reflection.
 */
package com.ixlenia.constellation.education.tools.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.common.core.prefs.SharedPrefs

object AndroidUtils {
    @JvmField
    val instance = this

    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (dp * density + 0.5f).toInt()
    }

    fun dpToPxFloat(context: Context, dp: Float): Float {
        val density = context.resources.displayMetrics.density
        return dp * density
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun hasAlbumCode(): Boolean {
        val albumCode = SharedPrefs.getInstance().getString("sp_album_code", "")
        // True only when a non-empty code is stored under this key.
        return !TextUtils.isEmpty(albumCode)
    }

    fun collapseStatusBar(context: Context) {
        // Returns quietly when the status bar service is unavailable.
        val service = context.getSystemService("statusbar") ?: return
        try {
            val statusBarManager = Class.forName("android.app.StatusBarManager")
            // API 16 and lower name the method collapse; later levels use collapsePanels. Any
            // reflection failure is printed and swallowed, so the call may do nothing.
            val collapse = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                statusBarManager.getMethod("collapse")
            } else {
                statusBarManager.getMethod("collapsePanels")
            }

            collapse.isAccessible = true
            collapse.invoke(service)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
