package com.elvorio.opapp.auth0;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.auth0.android.provider.WebAuthProvider;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stands for: the device's browser in the Auth0 web sign-in and log-out (the host has none).
 * The SDK sends the page to its AuthenticationActivity; this opens that page on the sign-in
 * stand-in without following the redirect, and comes back to the app with the callback address,
 * as the browser and the SDK's RedirectActivity would: {@code WebAuthProvider.resume(intent)}.
 */
public final class SignInBrowser {
    private static final String EXTRA_AUTHORIZE_URI = "com.auth0.android.EXTRA_AUTHORIZE_URI";

    private SignInBrowser() {
    }

    /** A browser app on the host, so that the SDK finds one to open its pages. */
    public static void install(Context context) {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** Opens the page the app sent last and returns to the app; true when the SDK took the answer. */
    public static boolean openAndReturn(Activity activity) throws Exception {
        Intent sent = shadowOf(activity).getNextStartedActivity();
        Uri page = sent.getParcelableExtra(EXTRA_AUTHORIZE_URI);
        HttpURLConnection connection = (HttpURLConnection) new URL(page.toString()).openConnection();
        connection.setInstanceFollowRedirects(false);
        String callback = connection.getHeaderField("Location");
        connection.disconnect();
        return WebAuthProvider.resume(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
    }
}
