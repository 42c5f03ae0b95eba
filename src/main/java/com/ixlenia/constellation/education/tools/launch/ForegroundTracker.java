/*
 * Tracks whether the app as a whole is visible by counting started activities through the activity
 * lifecycle callbacks. When the count drops to zero, it marks the app as in the background and
 * reports onBackground; the next start after that reports onForeground. Callbacks arrive only once
 * the tracker is registered with the Application.
 */
package com.ixlenia.constellation.education.tools.launch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private int startedCount;
    /**
     * Starts false, so the first activity start after launch does not report onForeground; only a
     * return from the background does.
     */
    private boolean inBackground;
    private ForegroundListener listener;
    /**
     * When false, the listener is not called but the count and state keep updating, so re-enabling
     * resumes from the correct state.
     */
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Starts are counted rather than resumes, so switching between two activities goes from 1
        // to 2 and back to 1 and never touches zero.
        startedCount++;
        if (inBackground) {
            inBackground = false;
            if (listener != null && enabled)
                listener.onForeground(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            inBackground = true;
            if (listener != null && enabled)
                listener.onBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    public interface ForegroundListener {
        public void onForeground(Activity activity);

        public void onBackground(Activity activity);
    }
}
