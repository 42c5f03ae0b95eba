// Stand-in for the analytics helpers: every event goes to bbase.usage().
package com.common.core;

import com.cootek.business.bbase;

public final class Analytics {
    private Analytics() {
    }

    public static void record(String key) {
        bbase.usage().record(key);
    }

    public static void record(String key, String value) {
        bbase.usage().record(key, value);
    }

    public static void recordValue(String key, String value) {
        bbase.usage().record(key, value);
    }

    public static void recordUsage(String key) {
        bbase.usage().record(key);
    }

    public static void recordEvent(String key, String value) {
        bbase.usage().record(key, value);
    }

    public static void recordPath(String key) {
        bbase.usage().record(key);
    }

    public static void logEvent(String key) {
        bbase.usage().record(key);
    }

    public static void logEvent(String key, String value) {
        bbase.usage().record(key, value);
    }

    public static void logEventWithValue(String key, String value) {
        bbase.usage().record(key, value);
    }

    public static void trackEvent(String key) {
        bbase.usage().record(key);
    }

    public static void trackEvent(String key, String value) {
        bbase.usage().record(key, value);
    }

    public static void trackEventWithValue(String key, String value) {
        bbase.usage().record(key, value);
    }
}
