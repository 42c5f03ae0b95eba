// Stand-in for the cootek SDK main activity base: back shows the registered exit fragment, then finishes.
package com.cootek.business.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cootek.business.bbase;
import com.cootek.business.func.material.exit.ExitMaterial;

public class BBaseMainBaseActivity extends BBaseActivity {
    public static final String EXIT_FRAGMENT_TAG = "bbase_exit_fragment";

    private boolean exiting;

    public boolean isExitMaterialEnable() {
        return false;
    }

    public AccountConfig.MaterialBean exitMaterial() {
        return bbase.account().getMaterial().getExit();
    }

    /**
     * How long the exit fragment shows before the activity finishes, in ms.
     */
    public int exitMaterialDelayLoadtime() {
        return 0;
    }

    public boolean isEnterMaterialEnable() {
        return false;
    }

    /**
     * With exit material on and nothing to pop, shows the exit fragment and finishes after the
     * delay; a second back meanwhile is ignored.
     */
    @Override
    public void onBackPressed() {
        ExitMaterial.ExitFragmentProvider provider = bbase.material().exit().getExitFragmentProvider();
        if (!isExitMaterialEnable() || provider == null
                || getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        if (exiting) {
            return;
        }
        exiting = true;
        Fragment fragment = provider.getExitFragment();
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, EXIT_FRAGMENT_TAG)
                .commitAllowingStateLoss();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, exitMaterialDelayLoadtime());
    }
}
