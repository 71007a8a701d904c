package com.lv.imanara.module.basic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.provider.AuthCallback;
import com.auth0.android.result.Credentials;
import com.dortalor.R;
import com.elvorio.opapp.auth0.Auth0Util;
import com.elvorio.opapp.auth0.SignInBrowser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.auth0.SignInServer;

/**
 * Plays what the host lacks for the app's web screens: WebView renders nothing under Robolectric, so
 * a tap is the link's address handed to the app's WebViewClient, and a page load is the request
 * the app gave the WebView, sent to the replacement server.
 */
public final class WebPages {
    private WebPages() {
    }

    /** The page an MACommonResourceHtmlActivity loaded (its keywords filled in). */
    public static String html(WebView view) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(view).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    public static WebView pageOf(android.app.Activity activity) {
        WebView top = activity.findViewById(R.id.topWebView);
        if (top != null) return top;
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webview_parent)).getChildAt(0);
    }

    /** Taps the link showing this text; true when the app took the navigation over. */
    public static boolean tap(WebView view, String text) {
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html(view));
        assertTrue("no link " + text, m.find());
        return tapAddress(view, m.group(1).replace("&amp;", "&"));
    }

    public static boolean tapAddress(WebView view, String url) {
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** Sends the request the app gave the WebView (address and headers); returns status and body. */
    public static String load(WebView view) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        c.setInstanceFollowRedirects(false);
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        if (headers != null) headers.forEach(c::setRequestProperty);
        int status = c.getResponseCode();
        String location = c.getHeaderField("Location");
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return status + (location != null ? " -> " + location : "") + "\n"
                    + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Idles the main looper until the value is there (background work posts back to it). */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
        }
        throw new AssertionError("timed out");
    }

    public static Intent next() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        return await(() -> shadowOf(app).getNextStartedActivity());
    }

    /** Signs a user of the sign-in stand-in in through the Auth0 SDK, the host playing the browser. */
    public static void signIn(String user) throws Exception {
        SignInServer.setNextUser(user);
        SignInBrowser.install(RuntimeEnvironment.getApplication());
        TermsOfUseActivity screen = Robolectric.buildActivity(TermsOfUseActivity.class).get();
        CountDownLatch done = new CountDownLatch(1);
        new Auth0Util(screen).login(new AuthCallback() {
            @Override public void onSuccess(Credentials credentials) { done.countDown(); }
            @Override public void onFailure(AuthenticationException e) { }
            @Override public void onFailure(Dialog dialog) { }
        });
        assertTrue(SignInBrowser.openAndReturn(screen));
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }
}
