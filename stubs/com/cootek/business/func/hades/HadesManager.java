// Stand-in for the cootek hades SDK: a house placeholder instead of embedded ads, and the launcher marker.
package com.cootek.business.func.hades;

import android.content.Intent;
import android.view.LayoutInflater;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;

public class HadesManager {
    private BBaseYWLauncher ywLauncher;

    public void setYwLauncher(BBaseYWLauncher launcher) {
        ywLauncher = launcher;
    }

    public BBaseYWLauncher getYwLauncher() {
        return ywLauncher;
    }

    /**
     * True only for an intent that BBaseYWLauncher.launch started.
     */
    public boolean isYwLauncher(Intent intent) {
        return intent != null && intent.getBooleanExtra(BBaseYWLauncher.EXTRA_YW_LAUNCH, false);
    }

    /**
     * Fills the view with the custom material layout as a house placeholder and reports success
     * right away.
     */
    public void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat view,
                                     DefaultCustomMaterialView customView,
                                     OnEmbeddedMaterialFetchCallback callback) {
        view.removeAllViews();
        LayoutInflater.from(view.getContext()).inflate(customView.getLayoutId(), view, true);
        callback.onSuccess(new IEmbeddedMaterial() {
        });
    }

    public interface OnEmbeddedMaterialFetchCallback {
        void onSuccess(IEmbeddedMaterial material);

        void onFailed();
    }
}
