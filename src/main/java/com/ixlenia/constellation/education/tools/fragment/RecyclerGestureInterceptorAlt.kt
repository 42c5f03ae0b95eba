/*
 * Feeds each touch a RecyclerView intercepts to the gesture detector and returns false, so the
 * detector only watches while the list and its items keep their normal touch handling.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.support.v4.view.GestureDetectorCompat
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent

class RecyclerGestureInterceptorAlt(private val gestureDetector: GestureDetectorCompat) : RecyclerView.OnItemTouchListener{

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
