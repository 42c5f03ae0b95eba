// Stand-in for the skin library's skin manager (skin.support.b_2).
package skin.support;

import android.app.Application;

import skin.support.c.a_2;
import skin.support.d.d;

/**
 * Loads built-in skins by name, keeps the choice in skin.support.d.d and tells the observers.
 * A built-in skin "x" is the app's own resources named "name_x" (see skin.support.a.a.d).
 */
public class b_2 extends a_2 {

    private static b_2 instance;

    private final Application application;

    private b_2(Application application) {
        this.application = application;
    }

    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2(null);
        }
        return instance;
    }

    /**
     * Starts the manager for app. A new app starts afresh: no observers.
     */
    public static synchronized b_2 a(Application app) {
        instance = new b_2(app);
        return instance;
    }

    /**
     * The app this manager was started with, or null before a(Application).
     */
    public Application getApplication() {
        return application;
    }

    /**
     * Accepts the constraint-layout inflater; the stand-in needs nothing from it.
     */
    public b_2 a(skin.support.constraint.a inflater) {
        return this;
    }

    /**
     * The app turns this option off; the stand-in has no such option, so it is only accepted.
     */
    public b_2 a(boolean enable) {
        return this;
    }

    /**
     * The app turns this option off; the stand-in has no such option, so it is only accepted.
     */
    public b_2 b(boolean enable) {
        return this;
    }

    /**
     * Loads the skin saved last time again.
     */
    public void g() {
        String name = d.a().b();
        if (name.isEmpty()) {
            f();
        } else {
            a(name, 0);
        }
    }

    /**
     * Loads the built-in skin name, saves it and notifies the observers. Only built-in skins
     * exist here, so strategy is not used.
     */
    public void a(String name, int strategy) {
        d.a().a(name);
        notifyObservers(null);
    }

    /**
     * Returns to the default skin, saves that and notifies the observers.
     */
    public void f() {
        d.a().a("");
        notifyObservers(null);
    }
}
