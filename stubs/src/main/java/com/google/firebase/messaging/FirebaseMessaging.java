// Stands for Firebase Cloud Messaging's token source (com.google.firebase:firebase-messaging, not
// served here): getToken() gives the push token of this app installation. FCM's servers issue it on a
// device; here it is made once per process (random, of FCM's length) and given unchanged after that.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public final class FirebaseMessaging {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The installation's push token, made on the first call. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 163; i++) {
                sb.append(i == 22 ? ':' : CHARS.charAt(random.nextInt(CHARS.length())));
            }
            token = sb.toString();
        }
        return Tasks.forResult(token);
    }
}
