package com.ixlenia.constellation.education.tools.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;

import com.cootek.business.base.BBaseMainBaseActivity;

import skin.support.a.a.d;
import skin.support.a.a.e;
import skin.support.app.SkinCompatDelegate;
import skin.support.b_2;
import skin.support.c.a_2;
import skin.support.c.b;
import skin.support.widget.c;

/**
 * Main-screen counterpart of SkinCompatActivity, with the same skin handling on a different base
 * class.
 */
public class SkinCompatMainActivity extends BBaseMainBaseActivity implements b {

    private SkinCompatDelegate skinDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate, because an inflater takes its factory only once.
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
        // Repeated on each resume and reversed only in onDestroy.
        b_2.a().a((b) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        b_2.a().b(this);
    }


    /**
     * Override with false to leave the status bar color alone.
     */
    protected boolean isStatusBarTintEnabled() {
        return true;
    }


    protected void applyStatusBarColor() {
        // Status bar coloring needs Lollipop or later.
        if (!isStatusBarTintEnabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int resId = e.b(this);
        int fallbackResId = e.a(this);
        // Tries the first resource, then the second. When both checks give zero, the status bar is
        // left unchanged.
        if (c.b(resId) != 0) {
            getWindow().setStatusBarColor(d.a(this, resId));
        } else if (c.b(fallbackResId) != 0) {
            getWindow().setStatusBarColor(d.a(this, fallbackResId));
        }
    }

    protected void applyBackground() {
        int resId = e.c(this);
        // The background is replaced only when the drawable loads. Otherwise the theme background
        // remains.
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
