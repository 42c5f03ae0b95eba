/*
 * Sets an activity's toolbar as its action bar and offers chainable steps to show the activity
 * title and a back button that runs the activity's back handling.
 */
package com.ixlenia.constellation.education.tools.horoscope;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import weightloss.constellation.education.tools.R;

public class ToolbarHelper {
    private AppCompatActivity activity;
    private Toolbar toolbar;
    private ImageView closeIcon;
    private TextView titleView;

    public ToolbarHelper(AppCompatActivity activity) {
        this(activity, true);
    }

    /**
     * Must run after the activity's content view is set, because it looks up the toolbar there.
     */
    public ToolbarHelper(AppCompatActivity activity, boolean showCloseIcon) {
        this.activity = activity;
        toolbar = activity.findViewById(R.id.toolbar_tittle_act);
        activity.setSupportActionBar(toolbar);
        closeIcon = toolbar.findViewById(R.id.iv_right_close);
        titleView = toolbar.findViewById(R.id.tv_widget_title);
    }

    public ToolbarHelper showTitle() {
        titleView.setVisibility(View.VISIBLE);
        // Reads the activity title once, so a setTitle call must come before this to be shown.
        titleView.setText(activity.getTitle());
        return this;
    }

    public ToolbarHelper setupBackButton() {
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(v -> {
            activity.onBackPressed();
        });
        return this;
    }
}
