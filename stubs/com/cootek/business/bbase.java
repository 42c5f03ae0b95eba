// Stand-in for the cootek business SDK entry point (bbase): static access to the app and its helpers.
package com.cootek.business;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.base.app.BaseApplication;
import com.cootek.business.base.AccountConfig;
import com.cootek.business.func.hades.HadesManager;
import com.cootek.business.func.material.exit.ExitMaterial;
import com.cootek.business.func.material.resume.ResumeMaterial;
import com.cootek.business.func.rate.RateManger;

public final class bbase {
    private static final String TAG = "bbase";

    private static final AccountConfig ACCOUNT = new AccountConfig();
    private static final Usage USAGE = new Usage();
    private static final GdprV2 GDPR_V2 = new GdprV2();
    private static final LuckWind LUCK_WIND = new LuckWind();

    private static BaseApplication sApp;
    private static Material sMaterial = new Material();
    private static HadesManager sHades = new HadesManager();
    private static RateManger sRate = new RateManger();

    private bbase() {
    }

    /**
     * Called by BaseApplication.onCreate: answers app() with it and starts every helper afresh.
     */
    public static void attach(BaseApplication app) {
        sApp = app;
        sMaterial = new Material();
        sHades = new HadesManager();
        sRate = new RateManger();
    }

    public static Application app() {
        return sApp;
    }

    /**
     * The application is also the SDK's configuration.
     */
    public static BaseApplication ibc() {
        return sApp;
    }

    public static AccountConfig account() {
        return ACCOUNT;
    }

    public static Material material() {
        return sMaterial;
    }

    public static HadesManager hades() {
        return sHades;
    }

    public static RateManger rate() {
        return sRate;
    }

    public static GdprV2 gdprV2() {
        return GDPR_V2;
    }

    public static Usage usage() {
        return USAGE;
    }

    public static LuckWind luckwind() {
        return LUCK_WIND;
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static final class Material {
        private final ResumeMaterial resume = new ResumeMaterial();
        private final ExitMaterial exit = new ExitMaterial();

        public ResumeMaterial resume() {
            return resume;
        }

        public ExitMaterial exit() {
            return exit;
        }
    }

    /**
     * Usage events are only logged.
     */
    public static final class Usage {
        public void record(String key) {
            Log.i(TAG, "usage " + key);
        }

        public void record(String key, String value) {
            Log.i(TAG, "usage " + key + " = " + value);
        }
    }

    public static final class GdprV2 {
        /**
         * Opens the privacy policy page the application names.
         */
        public void startToSettingPage(Activity activity) {
            String url = ibc().getPrivacyPolicyURL().getOther();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static final class LuckWind {
        public void showLuckWind() {
            Log.i(TAG, "showLuckWind");
        }
    }
}
