// Stand-in for the hades SDK shortcut config: the pinned shortcut's settings.
package com.android.utils.hades.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public interface ShortcutConfig extends IconAssist {
    ComponentName getAliasComponent(Context context);

    ComponentName getMainComponent(Context context);

    boolean isEnabled(Context context);

    String getShortcutId();

    int getIconRes();

    String getLabel(Context context);

    Intent getLaunchIntent(Context context);
}
