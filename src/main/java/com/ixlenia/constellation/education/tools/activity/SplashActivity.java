/*
 * Runs the launch screen. It sets up a full-screen window, then waits on three independent steps
 * before it opens MainActivity. The GDPR prompt runs first and, once processed, starts the
 * permission request; the base class's ad (material) callbacks arrive separately. Each step sets
 * its own flag and calls goToMainIfReady, so whichever step finishes last starts MainActivity and
 * closes this screen. The GDPR wrapper is also notified from onStart and onDestroy.
 */
package com.ixlenia.constellation.education.tools.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.core.Analytics;
import com.common.core.prefs.SharedPrefs;
import com.cootek.business.base.AccountConfig;
import com.cootek.business.base.BBaseLaunchActivity;
import com.cootek.business.bbase;
import com.cootek.privacywrapper.GdprWrapper;
import com.ixlenia.constellation.education.tools.utils.WindowUtils;

import java.util.List;

import weightloss.constellation.education.tools.R;

public class SplashActivity extends BBaseLaunchActivity {
    /**
     * Both permissions are requested in one call once GDPR is processed; each outcome callback
     * records its result under the single READ_PHONE_STATE analytics key.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by shouldFinish and checked right after super.onCreate, so a request made before or
     * during that call ends the activity without building any UI.
     */
    private boolean finishRequested;

    /**
     * The three gates of goToMainIfReady; each is only ever set to true, by a different callback,
     * and they may arrive in any order.
     */
    private boolean gdprPassed = false;
    private boolean adDone = false;
    private boolean permissionDone = false;

    @Override
    public void shouldFinish() {
        finishRequested = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (finishRequested) {
            finish();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // This launch path shows a plain layout and returns before showGdpr, skipping the GDPR
            // and permission steps.
            if (bbase.hades().isYwLauncher(getIntent())) {
                setContentView(R.layout.activity_splash_black);
                return;
            }

            // The default of true makes an absent key count as a first launch; writing false here
            // is what makes isEnterMaterialMaterialEnable return true on later reads.
            if (SharedPrefs.getInstance().getBoolean("first_launch", true)) {
                SharedPrefs.getInstance().putBoolean("first_launch", false);
                bbase.log("SplashActivity", "onCreate first launch");
            }

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // SYSTEM_UI_FLAG_IMMERSIVE exists only from API 19, so older versions just hide the
            // navigation bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            } else {
                attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            getWindow().setAttributes(attrs);
            setContentView(R.layout.layout_activity_splash);
            WindowUtils.instance.setLightStatusBar(getWindow(), true);
            // Starts the chain of GDPR and then permissions; the ad callbacks come from the base
            // class independently of it.
            showGdpr();
        }
    }

    private void showGdpr() {
        GdprWrapper.Companion.getInstance(this).tryShowingGdpr(this, this, new GdprWrapper.OnDefaultGdprListener() {
            @Override
            public void onGdprProcessed() {
                // Set before the permission request, so gdprPassed is already true when a
                // permission callback calls goToMainIfReady.
                gdprPassed = true;
                requestPermissions(permissions);
            }

            @Override
            public void onClickLink() {

            }

            @Override
            public void onCancel() {
                // isDestroyed exists only from API 17, so on older versions that check is skipped
                // and isFinishing alone guards the finish.
                if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                    finish();
                }
            }
        });
    }


    private void requestPermissions(String... permissions) {
        com.gz.gb.gbpermisson.GBPermission.with(this)
                .permissions(permissions)
                .onGranted(new com.gz.gb.gbpermisson.callback.PermissionCallback() {
                            @Override
                            public void onResult(List<String> permissionsList) {
                                // Granted and denied both mark the permission step done, so a
                                // refusal still lets the launch continue; only the recorded value
                                // differs, 1 versus 0.
                                Analytics.record("/APP/READ_PHONE_STATE", "1");
                                permissionDone = true;
                                goToMainIfReady();
                            }
                        }
                )
                .onDenied(new com.gz.gb.gbpermisson.callback.PermissionCallback() {
                    @Override
                    public void onResult(List<String> permissionsList) {
                        Analytics.record("/APP/READ_PHONE_STATE", "0");
                        permissionDone = true;
                        goToMainIfReady();
                    }
                }).start();
    }

    @Override
    public boolean isEnterMaterialMaterialEnable() {
        // Returns false while "first_launch" is absent or true, that is until onCreate has
        // recorded the first launch.
        return !SharedPrefs.getInstance().getBoolean("first_launch", true);
    }

    @Override
    public AccountConfig.MaterialBean getEnterMaterial() {
        return super.getEnterMaterial();
    }

    @Override
    public void enterMaterialDisableMinTimeOut() {
        Log.e("SplashActivity", "disable ad, enterMaterialDisableMinTimeOut");
        // The three ad outcomes (disabled after timeout, success and failure) all count the ad
        // step as done, so the launch never waits on one particular ad result.
        adDone = true;
        goToMainIfReady();
    }

    @Override
    public void enterMaterialRequestSuccess() {
        Log.e("SplashActivity", "enterMaterialRequestSuccess");
        adDone = true;
        goToMainIfReady();
    }

    @Override
    public void enterMaterialRequestFail() {
        Log.e("SplashActivity", "enterMaterialRequestFail");
        adDone = true;
        goToMainIfReady();
    }

    private void goToMainIfReady() {
        // Only the last of the three steps to finish passes this check; finish then closes the
        // splash so back navigation does not return to it.
        if (gdprPassed && permissionDone && adDone) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GdprWrapper.Companion.getInstance(this).onLaunchStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GdprWrapper.Companion.getInstance(this).onLaunchDestory();
    }


}
