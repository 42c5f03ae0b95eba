package com.ixlenia.constellation.education.tools.g

import android.text.TextUtils
import com.common.core.prefs.SharedPrefs
import skin.support.a.a.f
import skin.support.b_2
import skin.support.d.d
import weightloss.constellation.education.tools.R

object SkinHelper {
    @JvmField
    val instance = this

    /**
     * The empty name stands for the built-in skin. setSkin ignores any name not in this list.
     */
    private val skinNames: Array<String> = arrayOf("", "carnival", "light", "red", "custom")

    fun applyCurrentSkin() {
        val customPicPath = SharedPrefs.getInstance().getString("custom_image_path", "")
        // This needs both a non-empty stored path and the custom skin. Otherwise the two
        // backgrounds go through b, as for every other skin.
        if (!TextUtils.isEmpty(customPicPath) && "custom" == this.getCurrentSkinName()) {
            f.a().a(R.drawable.main_bg, customPicPath)
            f.a().a(R.drawable.setting_bg, customPicPath)
        } else {
            f.a().b(R.drawable.main_bg)
            f.a().b(R.drawable.setting_bg)
        }
    }

    fun getCurrentSkinName(): String {
        val skinName = d.a().b()
        // An empty name is reported as "default".
        return if (skinName.isEmpty()) {
            "default"
        } else {
            skinName
        }
    }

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
            if ("custom" == skinName) {
                f.a().a(R.drawable.main_bg, customPicPath)
                f.a().a(R.drawable.setting_bg, customPicPath)
            } else {
                f.a().b(R.drawable.main_bg)
                f.a().b(R.drawable.setting_bg)
            }
            // The empty name goes to f(). Every other listed name goes to a() with 1.
            if (skinName.isEmpty()) {
                b_2.a().f()
            } else {
                b_2.a().a(skinName, 1)
            }
        }
    }
}
