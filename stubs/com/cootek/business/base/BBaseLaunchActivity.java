// Stand-in for the cootek SDK launch activity base: no splash ad, the enter material answers once.
package com.cootek.business.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cootek.business.bbase;

public class BBaseLaunchActivity extends BBaseActivity {

    /**
     * A launcher start of a task that already runs asks shouldFinish; then the enter material is
     * answered once on the main thread: disabled, or a failed request (no ads here).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (!isTaskRoot() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            shouldFinish();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isEnterMaterialMaterialEnable()) {
                    enterMaterialDisableMinTimeOut();
                } else {
                    enterMaterialRequestFail();
                }
            }
        });
    }

    public void shouldFinish() {
        finish();
    }

    public boolean isEnterMaterialMaterialEnable() {
        return false;
    }

    public AccountConfig.MaterialBean getEnterMaterial() {
        return bbase.account().getMaterial().getEnter();
    }

    public void enterMaterialDisableMinTimeOut() {
    }

    public void enterMaterialRequestSuccess() {
    }

    public void enterMaterialRequestFail() {
    }
}
