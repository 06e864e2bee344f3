/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (push service, not served
 * here): a plain Service whose onMessageReceived subclasses override. Nothing delivers messages
 * here; a caller hands a RemoteMessage in directly, as the push service would.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
