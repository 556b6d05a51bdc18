/*
 * Stand-in for Firebase Cloud Messaging's NotificationParams: reads the notification keys of a
 * message's extras, gcm.n.KEY or the older gcm.notification.KEY.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class NotificationParams {
    private final Bundle bundle;

    public NotificationParams(Bundle bundle) {
        this.bundle = bundle;
    }

    /** A message is a notification message when gcm.n.e (or gcm.notification.e) is "1". */
    public static boolean isNotification(Bundle bundle) {
        return "1".equals(new NotificationParams(bundle).getString("e"));
    }

    public String getString(String key) {
        String value = bundle.getString("gcm.n." + key);
        return value != null ? value : bundle.getString("gcm.notification." + key);
    }
}
