// Stand-in for the skin library's saved-skin preference (skin.support.utils.SkinPreference).
package skin.support.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import skin.support.SkinCompatManager;

/**
 * The skin name kept in the app's SharedPreferences; "" is the default skin.
 */
public class SkinPreference {

    private static final String PREFS_NAME = "skin_support";
    private static final String KEY_SKIN_NAME = "skin_name";

    private static final SkinPreference INSTANCE = new SkinPreference();

    public static SkinPreference getInstance() {
        return INSTANCE;
    }

    /**
     * The current skin name, read from the running app's preferences on each call. It is "" while
     * the skin manager has not been started.
     */
    public String getSkinName() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(KEY_SKIN_NAME, "");
    }

    /**
     * Saves name as the current skin. Used by the skin manager.
     */
    public void setSkinName(String name) {
        // Only the name is kept, while the library also saves the load strategy and user theme
        // here.
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_SKIN_NAME, name == null ? "" : name).apply();
        }
    }

    private SharedPreferences prefs() {
        Application app = SkinCompatManager.getInstance().getApplication();
        return app == null ? null : app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
