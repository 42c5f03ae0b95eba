package com.ixlenia.constellation.education.tools.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;

import com.cootek.business.base.BBaseActivity;

import skin.support.a.a.d;
import skin.support.a.a.e;
import skin.support.app.SkinCompatDelegate;
import skin.support.b_2;
import skin.support.c.a_2;
import skin.support.c.b;
import skin.support.widget.c;

/**
 * Base activity that applies skinned status bar and background on create, and reapplies them in
 * a(...) on each skin change.
 */
public class SkinCompatActivity extends BBaseActivity implements b {

    private SkinCompatDelegate skinDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An inflater accepts a factory only once, so this must run before super.onCreate.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), getSkinDelegate());
        super.onCreate(savedInstanceState);
        applyStatusBarColor();
        applyBackground();
    }

    public SkinCompatDelegate getSkinDelegate() {
        if (skinDelegate == null) {
            skinDelegate = SkinCompatDelegate.a(this);
        }
        return skinDelegate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. It is undone only in onDestroy.
        b_2.a().a((b) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        b_2.a().b(this);
    }


    /**
     * Subclasses can return false to keep their own status bar color.
     */
    protected boolean isStatusBarTintEnabled() {
        return true;
    }


    protected void applyStatusBarColor() {
        // Window.setStatusBarColor exists only from Lollipop on.
        if (!isStatusBarTintEnabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int resId = e.b(this);
        int fallbackResId = e.a(this);
        // The first resource wins. The second is tried only when the first check gives zero, and
        // if both do, the bar keeps its current color.
        if (c.b(resId) != 0) {
            getWindow().setStatusBarColor(d.a(this, resId));
        } else if (c.b(fallbackResId) != 0) {
            getWindow().setStatusBarColor(d.a(this, fallbackResId));
        }
    }

    protected void applyBackground() {
        int resId = e.c(this);
        // The window background changes only when the drawable is non-null. Otherwise the theme's
        // background stays.
        if (c.b(resId) != 0) {
            Drawable drawable = d.d(this, resId);
            if (drawable != null) {
                getWindow().setBackgroundDrawable(drawable);
            }
        }
    }

    // Called by the skin manager when the skin changes
    @Override
    public void a(a_2 subject, Object args) {
        applyStatusBarColor();
        applyBackground();
        getSkinDelegate().a();
    }
}
