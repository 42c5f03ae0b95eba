// Stand-in for the cootek SDK base application: the app's configuration, and it makes bbase.app() answer.
package com.base.app;

import android.app.Application;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.android.utils.hades.sdk.IconAssist;
import com.android.utils.hades.sdk.ShortcutConfig;
import com.cootek.business.bbase;
import com.cootek.tark.privacy.IRegionURL;

public abstract class BaseApplication extends Application {

    public abstract String getLoginToken();

    public abstract boolean enableIconFeature();

    public abstract IconAssist getIconAssist();

    public abstract String getFeedBackEmailAddress();

    public abstract IRegionURL getPrivacyPolicyURL();

    public abstract IRegionURL getUserAgreementURL();

    @Override
    public void onCreate() {
        super.onCreate();
        bbase.attach(this);
        IconAssist assist = getIconAssist();
        // A pinned shortcut only when the icon feature is on and the shortcut config enables it.
        if (enableIconFeature() && assist instanceof ShortcutConfig && ((ShortcutConfig) assist).isEnabled(this)) {
            ShortcutConfig config = (ShortcutConfig) assist;
            ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(this, config.getShortcutId())
                    .setShortLabel(config.getLabel(this))
                    .setIcon(IconCompat.createWithResource(this, config.getIconRes()))
                    .setIntent(config.getLaunchIntent(this))
                    .build();
            ShortcutManagerCompat.requestPinShortcut(this, info, null);
        }
    }
}
