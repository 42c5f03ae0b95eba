/*
 * A web screen built on WebAct that adds status-bar styling. When no network is available at
 * creation, it swaps the web view for a no-network layout. The toolbar is configured through
 * ToolbarHelper with a back button and the title.
 */
package com.ixlenia.constellation.education.tools.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ixlenia.constellation.education.tools.horoscope.ToolbarHelper;
import com.ixlenia.constellation.education.tools.horoscope.WebAct;
import com.ixlenia.constellation.education.tools.utils.NetworkUtils;
import com.ixlenia.constellation.education.tools.utils.WindowUtils;

import weightloss.constellation.education.tools.R;

public class CompatibilityWebAct extends WebAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lollipop and later get a transparent status bar and KitKat a translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowUtils.instance.setTransparentStatusBar(getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowUtils.instance.setTranslucentStatusBar(this);
        }
        // The check runs once, after super.onCreate has set up the views. Each null check leaves a
        // layout that lacks that view untouched.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            LinearLayout noNetworkLayout = findViewById(R.id.layout_no_network);
            if (noNetworkLayout != null) {
                noNetworkLayout.setVisibility(View.VISIBLE);
            }

            WebView webView = findViewById(R.id.webview);
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setupToolbar() {
        // Overrides WebAct's toolbar hook so the bar shows a back button and the title.
        new ToolbarHelper(this, false)
                .setupBackButton()
                .showTitle();
    }
}
