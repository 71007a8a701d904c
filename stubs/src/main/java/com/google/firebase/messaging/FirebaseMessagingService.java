// Stands for Firebase Cloud Messaging's service base class (com.google.firebase:firebase-messaging,
// not served here): the app's messaging service extends it and is handed each message that arrives
// (onMessageReceived) and each new push token (onNewToken). Whoever delivers a message (FCM on a
// device, a test here) calls those on the running service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /** A message arrived while the app runs. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** The device's push token changed; the new one has to be registered with the app's server. */
    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
