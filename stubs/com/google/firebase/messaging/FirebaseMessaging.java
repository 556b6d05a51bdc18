/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (Google Play services and Google's
 * servers do not exist here): it only remembers the topics the app subscribes to.
 */
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** The topics subscribed to so far. */
    public final Set<String> topics = ConcurrentHashMap.newKeySet();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
