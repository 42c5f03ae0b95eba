/*
 * Supplies the values a ShortcutConfig asks for: an alias component and a main component, a
 * shortcut id, an icon, a label and the intent a shortcut would launch. isEnabled returns false
 * for every context.
 */
package com.ixlenia.constellation.education.tools.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.utils.hades.sdk.ShortcutConfig;
import com.ixlenia.constellation.education.tools.activity.MainActivity;

import weightloss.constellation.education.tools.R;

public class ShortcutProvider implements ShortcutConfig {


    @Override
    public ComponentName getAliasComponent(Context context) {
        return new ComponentName(context, "com.ixlenia.constellation.education.tools.SplashActivityAlias");
    }

    @Override
    public ComponentName getMainComponent(Context context) {
        return new ComponentName(context, MainActivity.class);
    }


    @Override
    public boolean isEnabled(Context context) {
        return false;
    }

    @Override
    public String getShortcutId() {
        return "shortcut_weightloss.constellation.education.tools";
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_launcher;
    }


    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.app_name);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // The intent names no component, so it reaches whichever activity matches ACTION_MAIN with
        // this calculator URI; FLAG_ACTIVITY_NEW_TASK lets it be started from a Context that is
        // not an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN, Uri.parse("calculator://main"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
