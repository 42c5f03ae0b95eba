/*
 * Application subclass that configures the bbase framework at startup and answers the settings its
 * base class asks for. onCreate runs the parent setup first, then loads skins, enables resume
 * material, registers SplashYwLauncher, installs a ForegroundTracker as activity lifecycle
 * callbacks, sets the exit fragment provider and shows a notification. The other overrides return
 * fixed values: no login token, icon feature on with a ShortcutProvider, a feedback address and
 * region URL objects.
 */
package com.ixlenia.constellation.education.tools

import com.android.utils.hades.sdk.IconAssist
import com.base.app.BaseApplication
import com.cootek.business.bbase
import com.cootek.tark.privacy.IRegionURL
import com.ixlenia.constellation.education.tools.fragment.ExitProgressFragment
import com.ixlenia.constellation.education.tools.launch.ForegroundTracker
import com.ixlenia.constellation.education.tools.launch.ShortcutProvider
import com.ixlenia.constellation.education.tools.notification.NotificationCanceller

class CApplication : BaseApplication() {

    /**
     * Assigned only in onCreate and read-only outside; null until onCreate has run.
     */
    var lifecycleCallbacks: ForegroundTracker? = null
        private set

    override fun getLoginToken(): String? = null

    override fun enableIconFeature(): Boolean = true

    override fun getIconAssist(): IconAssist = ShortcutProvider()

    override fun onCreate() {
        super.onCreate()
        // Skin support setup with the constraint layout inflater
        skin.support.SkinCompatManager.withoutActivity(this)
                .addInflater(skin.support.constraint.app.SkinConstraintViewInflater())
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(false)
                .loadSkin()
        bbase.material().resume().setEnable(true)
        initYwLauncher()
        // Kept in lifecycleCallbacks so other code can reach the same tracker that is registered
        // next.
        lifecycleCallbacks = ForegroundTracker()
        bbase.app().registerActivityLifecycleCallbacks(lifecycleCallbacks)
        // A function reference, so the exit fragment is made by newInstance on demand, not here.
        bbase.material().exit().setExitFragmentProvider(ExitProgressFragment.Companion::newInstance)
        NotificationCanceller.getInstance().showNotification(this)
    }

    override fun getFeedBackEmailAddress(): String {
        return "support@contact.example"
    }

    override fun getPrivacyPolicyURL(): IRegionURL {
        return PrivacyPolicyUrl()
    }

    override fun getUserAgreementURL(): IRegionURL {
        return UserAgreementUrl()
    }

    private fun initYwLauncher() {
        bbase.hades().setYwLauncher(SplashYwLauncher())
    }
}
