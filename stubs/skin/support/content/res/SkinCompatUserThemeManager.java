// Stand-in for the skin library's custom-drawable map (skin.support.content.res.SkinCompatUserThemeManager).
package skin.support.content.res;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import skin.support.SkinCompatManager;

/**
 * Maps drawable ids to image files, kept in the app's preferences so a restart keeps them;
 * SkinCompatResources loads a mapped drawable from its file.
 */
public class SkinCompatUserThemeManager {

    private static final SkinCompatUserThemeManager INSTANCE = new SkinCompatUserThemeManager();

    public static SkinCompatUserThemeManager get() {
        return INSTANCE;
    }

    public void addDrawablePath(int drawableId, String path) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key(drawableId), path).apply();
        }
    }

    public void removeDrawable(int drawableId) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(key(drawableId)).apply();
        }
    }

    String getDrawablePath(int drawableId) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key(drawableId), null);
    }

    private static String key(int drawableId) {
        return "custom_drawable_" + drawableId;
    }

    private static SharedPreferences prefs() {
        Application app = SkinCompatManager.getInstance().getApplication();
        return app == null ? null : app.getSharedPreferences("skin_support", Context.MODE_PRIVATE);
    }
}
