// Stand-in for Crashlytics crash reports: exceptions are only logged.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        // Only writes the throwable to Logcat, whereas Crashlytics records it as a non-fatal
        // report for upload.
        Log.e("Crashlytics", "logException", throwable);
    }
}
