/*
 * Points the bbase hades launcher at SplashActivity through getLauncherActivity; CApplication
 * registers an instance during onCreate.
 */
package com.ixlenia.constellation.education.tools

import android.app.Activity
import com.cootek.business.func.hades.BBaseYWLauncher
import com.ixlenia.constellation.education.tools.activity.SplashActivity

class SplashYwLauncher internal constructor() : BBaseYWLauncher() {
    override fun getLauncherActivity(): Class<out Activity> {
        return SplashActivity::class.java
    }
}
