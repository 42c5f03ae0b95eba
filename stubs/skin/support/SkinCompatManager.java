// Stand-in for the skin library's skin manager (skin.support.SkinCompatManager).
package skin.support;

import android.app.Application;

import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.observe.SkinObservable;
import skin.support.utils.SkinPreference;

/**
 * Loads built-in skins by name, keeps the choice in SkinPreference and tells the observers.
 * A built-in skin "x" is the app's own resources named "name_x" (see SkinCompatResources).
 */
public class SkinCompatManager extends SkinObservable {

    private static SkinCompatManager instance;

    private final Application application;

    private SkinCompatManager(Application application) {
        this.application = application;
    }

    public static synchronized SkinCompatManager getInstance() {
        if (instance == null) {
            instance = new SkinCompatManager(null);
        }
        return instance;
    }

    /**
     * Starts the manager for app. A new app starts afresh: no observers.
     */
    public static synchronized SkinCompatManager withoutActivity(Application app) {
        // Replaces any earlier instance and registers no activity callbacks, unlike the library,
        // which keeps an existing instance and installs its inflater factory in every activity.
        instance = new SkinCompatManager(app);
        return instance;
    }

    /**
     * The app this manager was started with, or null before withoutActivity(Application).
     */
    public Application getApplication() {
        return application;
    }

    /**
     * Accepts the constraint-layout inflater; the stand-in needs nothing from it.
     */
    public SkinCompatManager addInflater(SkinConstraintViewInflater inflater) {
        return this;
    }

    /**
     * The app turns this option off; the stand-in has no such option, so it is only accepted.
     */
    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        return this;
    }

    /**
     * The app turns this option off; the stand-in has no such option, so it is only accepted.
     */
    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        return this;
    }

    /**
     * Loads the skin saved last time again.
     */
    public void loadSkin() {
        String name = SkinPreference.getInstance().getSkinName();
        if (name.isEmpty()) {
            restoreDefaultTheme();
        } else {
            loadSkin(name, 0);
        }
    }

    /**
     * Loads the built-in skin name, saves it and notifies the observers. Only built-in skins
     * exist here, so strategy is not used.
     */
    public void loadSkin(String name, int strategy) {
        // Runs at once and ignores strategy, treating every name as a suffix built-in skin; the
        // library loads asynchronously by strategy.
        SkinPreference.getInstance().setSkinName(name);
        notifyUpdateSkin(null);
    }

    /**
     * Returns to the default skin, saves that and notifies the observers.
     */
    public void restoreDefaultTheme() {
        SkinPreference.getInstance().setSkinName("");
        notifyUpdateSkin(null);
    }
}
