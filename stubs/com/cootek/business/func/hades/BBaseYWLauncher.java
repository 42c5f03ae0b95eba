// Stand-in for the cootek hades SDK launcher: starts the app's launcher activity marked as its own start.
package com.cootek.business.func.hades;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class BBaseYWLauncher {
    public static final String EXTRA_YW_LAUNCH = "bbase_yw_launch";

    public abstract Class<? extends Activity> getLauncherActivity();

    public void launch(Context context) {
        Intent intent = new Intent(context, getLauncherActivity()).putExtra(EXTRA_YW_LAUNCH, true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
