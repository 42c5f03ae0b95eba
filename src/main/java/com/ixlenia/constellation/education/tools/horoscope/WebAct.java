/*
 * Shows a web page whose address and optional title arrive as intent extras, with a spinning
 * loading icon until a page finishes. onCreate sets the layout and calls setupWebView, which
 * either closes the screen when no address is given or loads the page and sets up the toolbar.
 * Subclasses can change the layout, address source, WebView setup and toolbar through the
 * protected hooks.
 */
package com.ixlenia.constellation.education.tools.horoscope;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixlenia.constellation.education.tools.activity.SkinCompatActivity;

import weightloss.constellation.education.tools.R;

public class WebAct extends SkinCompatActivity
{

    private static final String TAG = WebAct.class.getSimpleName();

    private View loadingIcon;
    private View loadingGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        setupWebView();
    }

    private void setupWebView()
    {
        WebView webView;
        String url;
        String title;

        loadingGroup = findViewById(R.id.loading_group);
        loadingIcon = findViewById(R.id.iv_loading);

        // Makes one full turn around the icon's centre every 700 ms, repeated until cleared.
        RotateAnimation rotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.50f, Animation.RELATIVE_TO_SELF, 0.50f);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setDuration(700);

        loadingIcon.startAnimation(rotateAnim);
        loadingIcon.setVisibility(View.VISIBLE);

        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        url = getUrl();
        title = getTitleExtra();

        // Covers both null and "" from getIntentExtra; finishing skips the page load and the
        // toolbar setup.
        if (TextUtils.isEmpty(url))
        {
            finish();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
        }
        else
        {
            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Keeps followed links inside this WebView instead of handing them to another
                    // app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);

                    // On later page loads this runs again and has no further effect.
                    runOnUiThread(() ->
                    {
                        loadingIcon.clearAnimation();
                        loadingGroup.setVisibility(View.GONE);
                    });
                }
            });
            // Runs after the client is set and before loadUrl, so a subclass can adjust the
            // WebView before the first request.
            onWebViewReady(webView);

            webView.loadUrl(url);

            // Only a non-empty title replaces the activity title, which setupToolbar then shows.
            if (!TextUtils.isEmpty(title))
            {
                setTitle(title);
            }
            setupToolbar();
        }
    }

    @Override
    protected void onDestroy()
    {
        // findViewById yields null when the layout lacks this id.
        if (loadingIcon != null)
        {
            loadingIcon.clearAnimation();
        }
        super.onDestroy();
    }

    /// ----------- Intent -----------
    private String getIntentExtra(String key)
    {
        Intent intent = getIntent();
        // getStringExtra returns null when the key is absent, so callers get null or "" for a
        // missing value.
        return intent != null ? intent.getStringExtra(key) : "";
    }

    /// ----------- Overridable -----------

    protected int getLayoutId()
    {
        return R.layout.act_web;
    }

    protected String getUrl()
    {
        return getIntentExtra("url_web");
    }

    public String getTitleExtra()
    {
        return getIntentExtra("title");
    }

    protected void onWebViewReady(WebView webView)
    {

    }

    protected void setupToolbar()
    {
        new ToolbarHelper(this).setupBackButton().showTitle();
    }
}
