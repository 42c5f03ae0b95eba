/*
 * Gives the privacy policy link per IRegionURL region; all four getters return one address, so
 * region never changes the result.
 */
package com.ixlenia.constellation.education.tools

import com.cootek.tark.privacy.IRegionURL

class PrivacyPolicyUrl internal constructor() : IRegionURL {
    override fun getCN(): String? {
        return "https://docs.example/privacy-policy"
    }

    override fun getUS(): String? {
        return "https://docs.example/privacy-policy"
    }

    override fun getEEA(): String? {
        return "https://docs.example/privacy-policy"
    }

    override fun getOther(): String? {
        return "https://docs.example/privacy-policy"
    }
}
