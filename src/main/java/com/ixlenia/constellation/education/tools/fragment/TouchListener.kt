/*
 * Forwards each touch on a view to a GestureDetectorCompat and returns its result as whether the
 * touch was consumed.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.support.v4.view.GestureDetectorCompat
import android.view.MotionEvent
import android.view.View

class TouchListener(private val  gestureDetector: GestureDetectorCompat) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?) =
            gestureDetector.onTouchEvent(event)
}
