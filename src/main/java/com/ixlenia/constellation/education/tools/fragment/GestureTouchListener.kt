/*
 * Sends each touch on a view to the gesture detector and returns its result as whether the touch
 * was consumed.
 */
package com.ixlenia.constellation.education.tools.fragment

import android.support.v4.view.GestureDetectorCompat
import android.view.MotionEvent
import android.view.View

internal class GestureTouchListener( val gestureDetector: GestureDetectorCompat): View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}
