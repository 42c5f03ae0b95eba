// Stand-in for the shared preferences helpers: one SharedPreferences file of the application.
package com.common.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.cootek.business.bbase;

public final class SharedPrefs {
    public static final String FILE_NAME = "app_prefs";

    private static final SharedPrefs INSTANCE = new SharedPrefs();

    private SharedPrefs() {
    }

    public static SharedPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, so it always belongs to the running application.
     */
    private SharedPreferences prefs() {
        return bbase.app().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
