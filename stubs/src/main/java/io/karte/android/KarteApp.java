/*
 * Stands for: the KARTE Android SDK's io.karte.android.KarteApp (not served by the registry).
 * Only what the app calls: setup, the visitor id, onNewIntent. Nothing is sent anywhere; what the
 * app gives is kept so that tests can read it.
 */
package io.karte.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KarteApp {

    /** The visitor id of this installation (Kotlin reads it as KarteApp.visitorId). */
    public static String visitorId;
    /** The application key given to setup, null before setup. */
    public static String appKey;
    /** The intents handed to onNewIntent, in order. */
    public static final List<Intent> intents = new CopyOnWriteArrayList<>();

    private KarteApp() {
    }

    /** Keeps the key and gives this installation its visitor id, kept across starts. */
    public static void setup(Context context, String appKey) {
        KarteApp.appKey = appKey;
        SharedPreferences prefs = context.getSharedPreferences("io.karte.android", Context.MODE_PRIVATE);
        String id = prefs.getString("visitor_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("visitor_id", id).apply();
        }
        visitorId = id;
    }

    public static String getVisitorId() {
        return visitorId;
    }

    public static void onNewIntent(Intent intent) {
        intents.add(intent);
    }
}
