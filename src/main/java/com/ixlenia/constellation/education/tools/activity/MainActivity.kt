/*
 * Hosts a drawer-driven screen whose single content container swaps between the general, health
 * and love calculators, unit conversion and a private album. Every swap goes through the two
 * replace helpers. They record the new fragment in currentFragment and then recolor the menu icon
 * and status bar from that fragment's theme color. Drawer clicks, notification intents and an
 * application-wide foreground listener all end in those helpers. Skin changes re-run the status
 * bar logic and pass the new skin on to the current fragment. Results from launched screens are
 * handled by request code: 1 picks and copies an image, 11 confirms its deletion, 10 pops a
 * fragment and 3 follows the theme list.
 */
package com.ixlenia.constellation.education.tools.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.graphics.ColorUtils
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.cootek.business.base.AccountConfig
import com.cootek.business.bbase
import com.cootek.business.func.hades.BBaseMaterialViewCompat
import com.cootek.business.func.hades.DefaultCustomMaterialView
import com.cootek.business.func.hades.HadesManager
import com.cootek.business.utils.EmailChooser
import com.cootek.privacywrapper.GdprWrapper
import com.mobutils.android.mediation.api.IEmbeddedMaterial
import com.common.core.Analytics
import com.common.core.prefs.SharedPrefs
import com.ixlenia.constellation.education.tools.CApplication
import com.ixlenia.constellation.education.tools.launch.ForegroundTracker
import com.ixlenia.constellation.education.tools.fragment.AlbumFragment
import com.ixlenia.constellation.education.tools.fragment.GeneralCalculatorFragment
import com.ixlenia.constellation.education.tools.fragment.HealthCalculatorFragment
import com.ixlenia.constellation.education.tools.fragment.LoveCalculatorFragment
import com.ixlenia.constellation.education.tools.fragment.UnitConvertFragment
import com.ixlenia.constellation.education.tools.g.SkinHelper
import com.ixlenia.constellation.education.tools.utils.AndroidUtils
import com.ixlenia.constellation.education.tools.utils.FileUtils
import com.ixlenia.constellation.education.tools.utils.ImageUtils
import com.ixlenia.constellation.education.tools.utils.Logger
import com.ixlenia.constellation.education.tools.utils.WindowUtils
import com.ixlenia.constellation.education.tools.rate.RateGuide
import com.ixlenia.constellation.education.tools.widget.NavigationMenuController

import skin.support.content.res.SkinCompatResources
import skin.support.observe.SkinObservable
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatSupportable

import weightloss.constellation.education.tools.R

class MainActivity : SkinCompatMainActivity() {

    /**
     * Kept so that onDestroy can clear the listener it registered on the application's tracker.
     */
    private var lifecycleManager: ForegroundTracker? = null

    /**
     * Set only by the two replace helpers; isThemeLight, onBackPressed, popFragment and
     * handleNotificationIntent all branch on its runtime type.
     */
    private var currentFragment: Fragment? = null

    /**
     * Path picked under request 1 and held until the delete dialog answers under request 11; empty
     * means there is nothing to delete.
     */
    private var selectedImagePath = ""

    /**
     * setupToolbar runs first because it loads the first fragment, so currentFragment is already
     * set when updateStatusBar reads the theme color and when handleNotificationIntent checks for
     * null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enabled before setContentView so that vector drawables referenced by the inflated layout
        // load through AppCompat on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_main)
        setupToolbar()
        setupNavigation()
        updateStatusBar()

        SkinHelper.applyCurrentSkin()

        GdprWrapper.getInstance(this).onEnterMainActivity()
        showDrawerOnFirstLaunch()

        setupAdBanner()

        handleNotificationIntent(intent)
    }

    override fun isExitMaterialEnable(): Boolean {
        return true
    }

    override fun exitMaterial(): AccountConfig.MaterialBean {
        return bbase.account().getMaterial().getExit()
    }

    override fun exitMaterialDelayLoadtime(): Int {
        return 3000
    }

    override fun isEnterMaterialEnable(): Boolean {
        return true
    }

    /**
     * Theme colors are read through skin resources, so a skin change can flip the icon color and
     * the light status bar flag; the status bar logic is run again here.
     */
    override fun updateSkin(observable: SkinObservable?, arg: Any?) {
        super.updateSkin(observable, arg)
        updateStatusBar()
    }

    /**
     * Lollipop and later get a transparent status bar, KitKat a translucent one, and older
     * releases neither; the icon tint and the skin refresh of the current fragment run on every
     * level.
     */
    fun updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowUtils.setTransparentStatusBar(window)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowUtils.setTranslucentStatusBar(this)
        }
        updateNavIconTheme()
        (currentFragment as? SkinCompatSupportable)?.applySkin()
    }

    /**
     * The flag defaults to true and is written false before the drawer opens, so the drawer opens
     * by itself only once for a given preferences store.
     */
    fun showDrawerOnFirstLaunch() {
        if (SharedPrefs.getInstance().getBoolean("sp_auto_show_drawer", true)) {
            SharedPrefs.getInstance().putBoolean("sp_auto_show_drawer", false)

            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
        }
    }

    /**
     * The close button sets INVISIBLE, so the banner keeps its space; the container becomes
     * visible only in onSuccess, and a failed fetch leaves it as the layout set it.
     */
    private fun setupAdBanner() {
        val bbaseView = findViewById<BBaseMaterialViewCompat>(R.id.bbase_view)
        val close = findViewById<ImageView>(R.id.close)
        val container = findViewById<LinearLayout>(R.id.ad_container)
        close.setOnClickListener {
            container.visibility = View.INVISIBLE
        }
        bbase.hades().showEmbeddedUseBBase(
                bbase.account().getMaterial().getOthers()[0].getDavinciId(),
                bbaseView,
                DefaultCustomMaterialView(R.layout.template_custom_material),
                object : HadesManager.OnEmbeddedMaterialFetchCallback {
                    override fun onSuccess(material: IEmbeddedMaterial) {
                        container.visibility = View.VISIBLE
                    }

                    override fun onFailed() {
                    }
                }
        )
    }


    /**
     * Wires the menu controller to the toolbar and drawer, then loads the general calculator as
     * the starting fragment.
     */
    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)

        NavigationMenuController(toolbar, drawer)

        replaceFragment(GeneralCalculatorFragment.newInstance())
    }

    /**
     * Each screen item records an analytics event, swaps the fragment and closes the drawers.
     * Privacy closes only the start drawer. Themes, rate and feedback leave the drawer open, and
     * themes uses request code 3, which onActivityResult handles.
     */
    private fun setupNavigation() {
        setupAlbumItem()

        findViewById<LinearLayout>(R.id.item_calculator).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Analytics.record("/APP/NAVIGATION_MAIN_CALCULATOR_CLICK")
                replaceFragment(GeneralCalculatorFragment.newInstance())
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }
        })

        findViewById<LinearLayout>(R.id.health_calculator).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Analytics.record("/APP/NAVIGATION_HEALTH_CALCULATOR_CLICK")
                replaceFragment(HealthCalculatorFragment.newInstance())
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }
        })

        findViewById<LinearLayout>(R.id.love_calculator).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Analytics.record("/APP/NAVIGATION_LOVE_CALCULATOR_CLICK")
                replaceFragment(LoveCalculatorFragment.newInstance())
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }
        })

        findViewById<LinearLayout>(R.id.privacy_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Analytics.record("/APP/NAVIGATION_PRIVACY_CLICK")
                bbase.gdprV2().startToSettingPage(this@MainActivity)
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
            }
        })

        findViewById<LinearLayout>(R.id.themes_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Analytics.record("App/Settings/Themes")
                startActivityForResult(Intent(this@MainActivity, SkinListActivity::class.java), 3)

            }
        })

        findViewById<LinearLayout>(R.id.rate_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Analytics.record("App/Settings/Rateforus")
                bbase.rate().setShortTitle(getString(R.string.app_name))
                bbase.rate().showRateDialog(this@MainActivity, bbase.ibc().getFeedBackEmailAddress())
            }
        })

        findViewById<LinearLayout>(R.id.feedback_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Analytics.record("App/Settings/Feedback")
                EmailChooser(this@MainActivity, bbase.ibc().getFeedBackEmailAddress()).show()
            }
        })

        // The callback fires for any activity that comes to the foreground. It acts only when the
        // activity's simple name equals TAG and the album is the fragment in the container; the
        // switch away from the album commits allowing state loss.
        lifecycleManager = (application as CApplication).lifecycleCallbacks
        lifecycleManager?.setListener(object : ForegroundTracker.ForegroundListener {
            override fun onForeground(activity: Activity) {
                Logger.debug("dev", "This is " + activity.javaClass.simpleName)
                // Leave the album when the app comes back to the foreground on this screen
                if (TAG == activity.javaClass.simpleName) {
                    var fragment = supportFragmentManager.findFragmentById(R.id.main_content)
                    Logger.debug("dev", "onApplicationForeground  fragment " + fragment)
                    if (fragment != null && fragment is AlbumFragment) {
                        showGeneralCalculator()
                    }
                }
            }

            override fun onBackground(activity: Activity) {

            }
        })

    }

    /**
     * The album entry is shown and clickable only when AndroidUtils.hasAlbumCode() is false;
     * otherwise it is GONE.
     */
    fun setupAlbumItem() {
        if (!AndroidUtils.hasAlbumCode()) {
            findViewById<LinearLayout>(R.id.item_album).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.item_album).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Analytics.record("/APP/NAVIGATION_PRIVATE_ALBUM_CLICK")
                    replaceFragment(AlbumFragment.newInstance())
                    findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                }
            })
        } else {
            findViewById<LinearLayout>(R.id.item_album).visibility = View.GONE
        }
    }

    /**
     * Uses commit() and adds nothing to the back stack, so the old fragment is dropped; commit()
     * throws IllegalStateException if state was already saved. currentFragment is set before
     * updateNavIconTheme so the colors match the new screen.
     */
    private fun replaceFragment(fragment: Fragment) {
        currentFragment = fragment

        supportFragmentManager.beginTransaction()
                .replace(R.id.main_content, fragment)
                .commit()

        updateNavIconTheme()
    }

    /**
     * Same swap as replaceFragment, but commitAllowingStateLoss does not throw when the activity's
     * state has already been saved.
     */
    private fun replaceFragmentAllowingStateLoss(fragment: Fragment) {
        currentFragment = fragment

        supportFragmentManager.beginTransaction()
                .replace(R.id.main_content, fragment)
                .commitAllowingStateLoss()

        updateNavIconTheme()
    }

    private fun updateNavIconTheme() {
        setLightStatusBar(isThemeLight())
    }

    /**
     * A light theme gets the black menu icon and the light status bar flag, so both stay readable
     * on a bright bar; a dark theme gets the white icon.
     */
    fun setLightStatusBar(isLight: Boolean) {
        if (isLight) {
            findViewById<SkinCompatImageView>(R.id.nav_menu).setImageResource(R.drawable.ic_menu_black_24dp)
        } else {
            findViewById<SkinCompatImageView>(R.id.nav_menu).setImageResource(R.drawable.ic_menu_white_24dp)
        }

        WindowUtils.setLightStatusBar(window, isLight)
    }

    /**
     * A fragment type picks its theme color, and unit conversion and general calculator fall to
     * the main color, as does a null fragment. calculateLuminance returns 0 to 1. For example,
     * white gives 1.0, which is over 0.5, so the theme is light; pure red gives about 0.21, so it
     * is dark.
     */
    private fun isThemeLight(): Boolean {
        currentFragment?.let {
            val color = when (it) {
                is LoveCalculatorFragment -> SkinCompatResources.getColor(this, R.color.horoscope_theme_color)
                is HealthCalculatorFragment -> SkinCompatResources.getColor(this, R.color.health_theme_color)
                is AlbumFragment -> SkinCompatResources.getColor(this, R.color.album_theme_color)
                else -> SkinCompatResources.getColor(this, R.color.main_theme_color)
            }
            return ColorUtils.calculateLuminance(color) > 0.5
        }

        return ColorUtils.calculateLuminance(SkinCompatResources.getColor(this, R.color.main_theme_color)) > 0.5
    }

    fun showAlbum() {
        replaceFragment(AlbumFragment.newInstance())
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
    }

    /**
     * Commits allowing state loss because the foreground listener calls it.
     */
    fun showGeneralCalculator() {
        replaceFragmentAllowingStateLoss(GeneralCalculatorFragment.newInstance())
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
    }

    /**
     * The super call runs first so fragments that started activities still get their results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> {
                // The path stays empty on cancel, a null intent or a null URI, so
                // selectedImagePath is cleared below.
                var imgPath: String? = ""
                if (resultCode == RESULT_OK && data != null) {
                    val uri = data.data
                    if (uri != null) {
                        imgPath = ImageUtils.getPathFromUri(this, uri)

                        Logger.debug("dev", "uri = " + uri + " \n" + "choosed imgPath = " + imgPath)

                        // The confirm dialog is launched before the copy; the copy then runs at
                        // once, and the dialog's answer arrives later under request 11.
                        val intent = Intent(this@MainActivity, DialogActivity::class.java)
                        intent.putExtra("kind", "delete")
                        startActivityForResult(intent, 11)

                        if (!TextUtils.isEmpty(imgPath)) {
                            // The picked image is copied into the app directory under the name
                            // from getDbFileName before any deletion can happen.
                            FileUtils.copyFile(imgPath, FileUtils.getAppDirPath(), FileUtils.getDbFileName(imgPath))
                        }
                    }
                }
                if (!TextUtils.isEmpty(imgPath)) {
                    selectedImagePath = imgPath!!
                } else {
                    selectedImagePath = ""
                }
            }
            // Only an OK answer with a stored path removes the image from the media store.
            11 -> if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(selectedImagePath)) {
                    FileUtils.deleteImageFromMediaStore(this, selectedImagePath)
                } else {
                    selectedImagePath = ""
                }
            }
            // A result for request 10 pops the back stack.
            10 -> {
                popFragment()
            }
            // Returning OK from the theme list gives the rate guide a chance to show.
            3 -> {
                if (resultCode == RESULT_OK) {
                    RateGuide.tryShowRateGuide(this)
                }
            }
        }
    }

    /**
     * Notification taps delivered to an existing instance are routed the same way as in onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleNotificationIntent(intent)
    }

    override fun onDestroy() {
        // The application-wide tracker outlives this screen, so its listener is let go with it.
        lifecycleManager?.setListener(null)
        super.onDestroy()
    }

    /**
     * A null intent gives a null flag, and null == true is false, so nothing is routed. For a
     * flagged intent the source string picks the target, and the fragment is swapped only when it
     * is non-null and of another type. An analytics value is always recorded, with "other" for an
     * unknown or missing source.
     */
    private fun handleNotificationIntent(data: Intent?) {
        val fromNotification = data?.getBooleanExtra("from_notification", false)
        if (fromNotification == true) {
            val notificationSource = data?.getStringExtra("notification_source")
            if ("extra_bmi" == notificationSource) {
                if (currentFragment != null && currentFragment !is HealthCalculatorFragment) {
                    replaceFragment(HealthCalculatorFragment.newInstance())
                }
                Analytics.recordValue("notification_bar_click", "BMI")
            } else if ("extra_unit" == notificationSource) {
                if (currentFragment != null && currentFragment !is UnitConvertFragment) {
                    replaceFragment(UnitConvertFragment.newInstance())
                }
                Analytics.recordValue("notification_bar_click", "unit")
            } else if ("extra_general" == notificationSource) {
                if (currentFragment != null && currentFragment !is GeneralCalculatorFragment) {
                    replaceFragment(GeneralCalculatorFragment.newInstance())
                }
                Analytics.recordValue("notification_bar_click", "general")
            } else {
                Analytics.recordValue("notification_bar_click", "other")
            }
        }
        Logger.debug("dev", "fromNotification = " + fromNotification)
    }

    /**
     * The album gets the first chance to consume back. Otherwise, exactly one back stack entry is
     * popped in place with the status bar refreshed, and any other count falls through to the
     * default behavior.
     */
    override fun onBackPressed() {
        var processed = false
        currentFragment?.let {
            when (it) {
                is AlbumFragment -> processed = it.handleBackPress()
            }
        }
        if (processed.not()) {
            if (supportFragmentManager.backStackEntryCount == 1) {
                popFragment()
                updateStatusBar()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * popBackStack is asynchronous and leaves currentFragment unchanged; when that is the album,
     * it is told to refresh its state.
     */
    fun popFragment() {
        supportFragmentManager.popBackStack()
        currentFragment?.let {
            when (it) {
                is AlbumFragment -> it.refreshState()
            }
        }
    }

    companion object {
        /**
         * Compared against each foregrounded activity's simple class name in the foreground
         * listener.
         */
        val TAG: String = MainActivity::class.java.simpleName
    }
}
