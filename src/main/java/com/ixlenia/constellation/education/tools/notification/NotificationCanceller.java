/*
 * Posts a single status-bar notification with three shortcut actions and a dismissal broadcast,
 * and cancels it again. A double-checked singleton holds the NotificationManager from the last
 * showNotification call, which cancelNotification reuses. Each action is a broadcast PendingIntent
 * aimed at NotificationReceiver, and that receiver calls back into this singleton to remove the
 * notification.
 */
package com.ixlenia.constellation.education.tools.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import weightloss.constellation.education.tools.R;

public class NotificationCanceller {

    /**
     * Declared volatile so the double-checked lock in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile NotificationCanceller instance;
    /**
     * Stays null until showNotification runs on this instance, so cancelling before any show does
     * nothing.
     */
    private NotificationManager notificationManager;

    /**
     * Checks first without the lock for speed, then again under the class lock, so at most one
     * instance is ever created.
     */
    public static NotificationCanceller getInstance() {
        if (null == instance) {
            synchronized (NotificationCanceller.class) {
                if (null == instance) {
                    instance = new NotificationCanceller();
                }
            }
        }
        return instance;
    }

    /**
     * Posts notification 1000 with the app's icon and name. Its three actions open the general
     * calculator, the health calculator and the unit converter through NotificationReceiver, and
     * its dismissal sends action_clear. The manager it posts with is kept for cancelNotification.
     */
    public void showNotification(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "notification_bar";
        // Notification channels exist only from API 26. Re-creating a channel with the same id on
        // later calls does not make a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .addAction(0, context.getString(R.string.calculator), broadcast(context, "action_general"))
                .addAction(0, context.getString(R.string.health_calculator), broadcast(context, "action_bmi"))
                .addAction(0, context.getString(R.string.unit_converter), broadcast(context, "action_unit"))
                .setDeleteIntent(broadcast(context, "action_clear"));
        // Id 1000 must match cancelNotification. Posting again replaces the notification instead
        // of adding one.
        notificationManager.notify(1000, builder.build());
    }

    /**
     * All four intents use request code 0, but their actions differ, so the system keeps them as
     * separate PendingIntents. FLAG_UPDATE_CURRENT refreshes an existing one rather than failing.
     */
    private static PendingIntent broadcast(Context context, String action) {
        Intent intent = new Intent(context, NotificationReceiver.class)
                .setAction("weightloss.constellation.education.tools." + action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void cancelNotification() {
        if (null != notificationManager) {
            notificationManager.cancel(1000);
        }
    }
}
