/*
 * Lets a gesture detector see every touch a RecyclerView gets before its children do, and always
 * returns false, so this listener never takes the gesture and the list handles it as usual.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.support.v4.view.GestureDetectorCompat
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent

class RecyclerGestureInterceptor(private val gestureDetector: GestureDetectorCompat) :RecyclerView.OnItemTouchListener{
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
       gestureDetector.onTouchEvent(e)
       // Returning false means onTouchEvent below is never called for this listener, which is why
       // it can stay empty.
       return false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }
}
