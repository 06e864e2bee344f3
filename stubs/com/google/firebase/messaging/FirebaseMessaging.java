/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (push service, not served here).
 * Only what the app calls; subscribing reaches no server.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
