// Stand-in for the cootek privacy (GDPR) wrapper: no consent dialog, consent counts as processed.
package com.cootek.privacywrapper

import android.app.Activity
import android.content.Context

class GdprWrapper private constructor() {

    interface OnDefaultGdprListener {
        fun onGdprProcessed()

        fun onClickLink()

        fun onCancel()
    }

    fun tryShowingGdpr(activity: Activity, context: Context, listener: OnDefaultGdprListener) {
        listener.onGdprProcessed()
    }

    fun onEnterMainActivity() {
    }

    fun onLaunchStart() {
    }

    fun onLaunchDestory() {
    }

    companion object {
        private val instance = GdprWrapper()

        fun getInstance(context: Context): GdprWrapper = instance
    }
}
