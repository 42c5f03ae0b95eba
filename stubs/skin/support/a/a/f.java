// Stand-in for the skin library's custom-drawable map (skin.support.a.a.f).
package skin.support.a.a;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import skin.support.b_2;

/**
 * Maps drawable ids to image files, kept in the app's preferences so a restart keeps them;
 * skin.support.a.a.d loads a mapped drawable from its file.
 */
public class f {

    private static final f INSTANCE = new f();

    public static f a() {
        return INSTANCE;
    }

    public void a(int drawableId, String path) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key(drawableId), path).apply();
        }
    }

    public void b(int drawableId) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(key(drawableId)).apply();
        }
    }

    String c(int drawableId) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key(drawableId), null);
    }

    private static String key(int drawableId) {
        return "custom_drawable_" + drawableId;
    }

    private static SharedPreferences prefs() {
        Application app = b_2.a().getApplication();
        return app == null ? null : app.getSharedPreferences("skin_support", Context.MODE_PRIVATE);
    }
}
