/*
 * Routes every inflated view through the skin library's delegate. It also applies the themed
 * status bar color and window background at creation and registers the activity as a skin
 * observer. updateSkin repeats both window steps and then has the delegate re-skin the views.
 */
package com.ixlenia.constellation.education.tools.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;

import com.cootek.business.base.BBaseActivity;

import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatThemeUtils;
import skin.support.app.SkinCompatDelegate;
import skin.support.SkinCompatManager;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;
import skin.support.widget.SkinCompatHelper;

/**
 * Base activity that applies skinned status bar and background on create, and reapplies them in
 * updateSkin(...) on each skin change.
 */
public class SkinCompatActivity extends BBaseActivity implements SkinObserver {

    private SkinCompatDelegate skinDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The factory is installed before super.onCreate and before any setContentView, so every
        // view inflated later passes through the delegate. A LayoutInflater accepts only one
        // factory.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), getSkinDelegate());
        super.onCreate(savedInstanceState);
        applyStatusBarColor();
        applyBackground();
    }

    /**
     * Created lazily on first use. The inflater factory and updateSkin then share this same
     * delegate.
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
        // Registration happens on every resume and is removed only in onDestroy, so the activity
        // keeps getting skin changes while paused or stopped.
        SkinCompatManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinCompatManager.getInstance().deleteObserver(this);
    }


    /**
     * Subclasses override this to return false when they manage the status bar themselves.
     */
    protected boolean isStatusBarTintEnabled() {
        return true;
    }


    protected void applyStatusBarColor() {
        // Window.setStatusBarColor exists only from API 21, so older versions skip this.
        if (!isStatusBarTintEnabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int resId = SkinCompatThemeUtils.getStatusBarColorResId(this);
        int fallbackResId = SkinCompatThemeUtils.getColorPrimaryDarkResId(this);
        // The theme's status bar color is preferred and colorPrimaryDark is the fallback. If
        // checkResourceId returns 0 for both, the current color is left as is.
        if (SkinCompatHelper.checkResourceId(resId) != 0) {
            getWindow().setStatusBarColor(SkinCompatResources.getColor(this, resId));
        } else if (SkinCompatHelper.checkResourceId(fallbackResId) != 0) {
            getWindow().setStatusBarColor(SkinCompatResources.getColor(this, fallbackResId));
        }
    }

    protected void applyBackground() {
        int resId = SkinCompatThemeUtils.getWindowBackgroundResId(this);
        // The background is replaced only when the theme supplies a usable id and the skin
        // resources resolve it to a drawable.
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
        // Window-level colors are updated first, then the delegate re-applies the skin to the
        // views it tracks.
        applyStatusBarColor();
        applyBackground();
        getSkinDelegate().applySkin();
    }
}
