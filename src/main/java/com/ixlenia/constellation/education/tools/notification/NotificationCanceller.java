package com.ixlenia.constellation.education.tools.notification;

import android.app.NotificationManager;

public class NotificationCanceller {

    /**
     * volatile so that the double-checked lock in getInstance never hands out a partly built
     * instance.
     */
    private static volatile NotificationCanceller instance;
    private NotificationManager notificationManager;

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
     * Removes the notification with id 1000. Does nothing while notificationManager is null.
     */
    public void cancelNotification() {
        if (null != notificationManager) {
            notificationManager.cancel(1000);
        }
    }
}
