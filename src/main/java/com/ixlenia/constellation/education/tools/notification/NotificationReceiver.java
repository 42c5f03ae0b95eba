/*
 * Handles the broadcasts fired by the notification's actions and its dismissal. The three shortcut
 * actions each remove the notification through the NotificationCanceller singleton, collapse the
 * status bar and open MainActivity with a source extra. Dismissal only records an analytics event.
 */
package com.ixlenia.constellation.education.tools.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.core.Analytics;
import com.ixlenia.constellation.education.tools.activity.MainActivity;
import com.ixlenia.constellation.education.tools.utils.AndroidUtils;
import com.ixlenia.constellation.education.tools.utils.Logger;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            // A null or empty action is ignored, and so is any string that matches no case below.
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "weightloss.constellation.education.tools.action_general":
                        Logger.log("dev", "KIND_GENERAL");
                        // Cancelling only takes effect if this process's singleton already posted
                        // the notification, because the manager is kept only by showNotification.
                        NotificationCanceller.getInstance().cancelNotification();
                        AndroidUtils.instance.collapseStatusBar(context);
                        // Each case passes its own source value, so MainActivity can tell which
                        // action was pressed, for example "extra_bmi" for the health calculator.
                        startMainActivity(context, "extra_general");
                        break;
                    case "weightloss.constellation.education.tools.action_bmi":
                        Logger.log("dev", "KIND_BMI");
                        NotificationCanceller.getInstance().cancelNotification();
                        AndroidUtils.instance.collapseStatusBar(context);
                        startMainActivity(context, "extra_bmi");
                        break;
                    case "weightloss.constellation.education.tools.action_unit":
                        Logger.log("dev", "KIND_UNIT");
                        NotificationCanceller.getInstance().cancelNotification();
                        AndroidUtils.instance.collapseStatusBar(context);
                        startMainActivity(context, "extra_unit");
                        break;
                    // Sent by the delete intent when the user swipes the notification away.
                    // Nothing is re-posted here.
                    case "weightloss.constellation.education.tools.action_clear":
                        Logger.log("dev", "noti clear");
                        Analytics.logEvent("notification_bar_disappear");
                        break;
                }
            }
        }
    }

    /**
     * A null context is ignored. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is
     * not an Activity, and starting an activity from it without this flag throws.
     */
    public static void startMainActivity(Context context, String extra) {
        if (null != context) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("from_notification", true);
            intent.putExtra("notification_source", extra);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
