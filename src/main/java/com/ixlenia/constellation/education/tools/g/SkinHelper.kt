/*
 * Keeps the skin library's current skin and the user theme's two background drawables in step.
 * setSkin switches the skin by name. Only for "custom" does it point main_bg and setting_bg at a
 * picture path; for other names it removes those overrides. applyCurrentSkin rebuilds the same
 * overrides from the stored picture path and the active skin name. Skin names are read back from
 * the skin library's preference, and an empty stored name is reported as "default".
 */
package com.ixlenia.constellation.education.tools.g

import android.text.TextUtils
import com.common.core.prefs.SharedPrefs
import skin.support.content.res.SkinCompatUserThemeManager
import skin.support.SkinCompatManager
import skin.support.utils.SkinPreference
import weightloss.constellation.education.tools.R

object SkinHelper {
    @JvmField
    val instance = this

    /**
     * setSkin acts only on these names; any other name leaves the skin and both drawables
     * unchanged. The empty entry stands for the default skin.
     */
    private val skinNames: Array<String> = arrayOf("", "carnival", "light", "red", "custom")

    fun applyCurrentSkin() {
        val customPicPath = SharedPrefs.getInstance().getString("custom_image_path", "")
        // This needs both a non-empty stored path and the custom skin. Otherwise the two
        // backgrounds are removed from the user theme, as for every other skin.
        if (!TextUtils.isEmpty(customPicPath) && "custom" == this.getCurrentSkinName()) {
            SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.main_bg, customPicPath)
            SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.setting_bg, customPicPath)
        } else {
            SkinCompatUserThemeManager.get().removeDrawable(R.drawable.main_bg)
            SkinCompatUserThemeManager.get().removeDrawable(R.drawable.setting_bg)
        }
    }

    /**
     * An empty stored name is returned as "default"; any other name is returned unchanged.
     */
    fun getCurrentSkinName(): String {
        val skinName = SkinPreference.getInstance().getSkinName()
        return if (skinName.isEmpty()) {
            "default"
        } else {
            skinName
        }
    }

    /**
     * Display mapping: empty text gives "default", "custom" gives "personalize", and anything else
     * is returned as given.
     */
    fun mapSkinDisplayName(skinName: String): String {
        return if (TextUtils.isEmpty(skinName)) {
            "default"
        } else if ("custom" == skinName) {
            "personalize"
        } else {
            skinName
        }
    }

    fun setSkin(skinName: String, customPicPath: String?) {
        if (skinNames.indexOf(skinName) != -1) {
            // The drawable overrides are set or cleared before the skin is switched below, for
            // every accepted name.
            if ("custom" == skinName) {
                SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.main_bg, customPicPath)
                SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.setting_bg, customPicPath)
            } else {
                SkinCompatUserThemeManager.get().removeDrawable(R.drawable.main_bg)
                SkinCompatUserThemeManager.get().removeDrawable(R.drawable.setting_bg)
            }
            // The empty name restores the default theme. Every other listed name is loaded with
            // strategy 1.
            if (skinName.isEmpty()) {
                SkinCompatManager.getInstance().restoreDefaultTheme()
            } else {
                SkinCompatManager.getInstance().loadSkin(skinName, 1)
            }
        }
    }
}
