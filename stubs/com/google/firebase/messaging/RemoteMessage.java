/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: the message's extras (bundle), its data
 * map (filled by the service) and its notification part.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {
    public final Bundle bundle;
    public Map<String, String> data;
    public Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The notification part, read from the gcm.n.* (or gcm.notification.*) keys. */
    public static class Notification {
        public final String title;
        public final String body;
        public final String imageUrl;

        public Notification(NotificationParams params) {
            this.title = params.getString("title");
            this.body = params.getString("body");
            this.imageUrl = params.getString("image");
        }
    }
}
