/*
 * Gives the main-screen base class the same skin handling as the other skinned screens. The skin
 * library's inflater factory is installed before creation, the themed status bar color and window
 * background are applied, and the activity observes skin changes from resume until destroy. Each
 * skin change reapplies the window colors and then re-skins the inflated views.
 */
package com.ixlenia.constellation.education.tools.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;

import com.cootek.business.base.BBaseMainBaseActivity;

import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatThemeUtils;
import skin.support.app.SkinCompatDelegate;
import skin.support.SkinCompatManager;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;
import skin.support.widget.SkinCompatHelper;

public class SkinCompatMainActivity extends BBaseMainBaseActivity implements SkinObserver {

    private SkinCompatDelegate skinDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that all later inflation goes through the delegate, because
        // a LayoutInflater takes a factory only once.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), getSkinDelegate());
        super.onCreate(savedInstanceState);
        applyStatusBarColor();
        applyBackground();
    }

    /**
     * Lazily created and reused, so the factory and updateSkin act on the same delegate.
     */
    public SkinCompatDelegate getSkinDelegate() {
        if (skinDelegate == null) {
            skinDelegate = SkinCompatDelegate.create(this);
        }
        return skinDelegate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on each resume and removed only in onDestroy.
        SkinCompatManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinCompatManager.getInstance().deleteObserver(this);
    }


    /**
     * Override and return false to stop this class from tinting the status bar.
     */
    protected boolean isStatusBarTintEnabled() {
        return true;
    }


    protected void applyStatusBarColor() {
        // Status bar coloring needs API 21 or higher.
        if (!isStatusBarTintEnabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int resId = SkinCompatThemeUtils.getStatusBarColorResId(this);
        int fallbackResId = SkinCompatThemeUtils.getColorPrimaryDarkResId(this);
        // Uses the statusBarColor attribute if it is valid, otherwise colorPrimaryDark. If neither
        // is valid, nothing changes.
        if (SkinCompatHelper.checkResourceId(resId) != 0) {
            getWindow().setStatusBarColor(SkinCompatResources.getColor(this, resId));
        } else if (SkinCompatHelper.checkResourceId(fallbackResId) != 0) {
            getWindow().setStatusBarColor(SkinCompatResources.getColor(this, fallbackResId));
        }
    }

    protected void applyBackground() {
        int resId = SkinCompatThemeUtils.getWindowBackgroundResId(this);
        // The window background changes only for a valid id that resolves to a non-null drawable.
        if (SkinCompatHelper.checkResourceId(resId) != 0) {
            Drawable drawable = SkinCompatResources.getDrawable(this, resId);
            if (drawable != null) {
                getWindow().setBackgroundDrawable(drawable);
            }
        }
    }

    // Called by the skin manager when the skin changes
    @Override
    public void updateSkin(SkinObservable subject, Object args) {
        // Refreshes the window first, then the delegate-managed views.
        applyStatusBarColor();
        applyBackground();
        getSkinDelegate().applySkin();
    }

}
