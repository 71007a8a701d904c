/*
 * Tests TermsOfUseActivity's loading of the terms page and its retry after a load error. The
 * page's WebViewClient is called by hand with request and error objects built here. An error on a
 * subresource must show nothing. Main-frame errors must show a single dialog whose positive button
 * reloads the terms URL and shows the progress bar. The agree button stays disabled until
 * onPageFinished is called.
 */
package com.lv.imanara.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import stubs.StubServers;

/** The terms of use (agreeing on a first start is driven in OpeningActivityTest). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TermsOfUseActivityTest {

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
    }

    @Test
    public void loadErrorOffersARetryThatLoadsTheTermsAgain() throws Exception {
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class).setup().get();
        WebView page = terms.findViewById(R.id.webView);
        View agree = terms.findViewById(R.id.agree_button);
        // The terms come from the local web server on port 18084. load fetches them so their text
        // can be checked.
        assertEquals("http://127.0.0.1:18084/terms.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(WebPages.load(page).contains("利用規約"));
        assertFalse(agree.isEnabled());

        // An image of the page that fails to load is no error of the terms.
        shadowOf(page).getWebViewClient().onReceivedError(page, request("http://127.0.0.1:18084/logo.png", false), offline());
        ShadowLooper.idleMainLooper();
        // idleMainLooper runs any posted dialog work before counting, so zero really means none
        // was shown.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        shadowOf(page).getWebViewClient().onReceivedError(page, mainFrame(page), offline());
        // Two main-frame errors in a row must still give exactly one dialog.
        shadowOf(page).getWebViewClient().onReceivedError(page, mainFrame(page), offline());
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(terms.getString(R.string.terms_of_use_error_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button is the retry. It must show the progress bar and load the same terms
        // URL again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, terms.findViewById(R.id.progressBar).getVisibility());
        assertEquals("http://127.0.0.1:18084/terms.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        assertTrue(agree.isEnabled());
    }

    private static WebResourceRequest mainFrame(WebView page) {
        return request("http://127.0.0.1:18084/terms.html", true);
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // Only the URL and the main-frame flag vary. Every request is a GET with no redirect, no
        // gesture and empty headers.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    private static WebResourceError offline() {
        return new WebResourceError() {
            // Connection failure with a disconnected description, used for both the subresource
            // and the main-frame errors.
            @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            @Override public CharSequence getDescription() { return "net::ERR_INTERNET_DISCONNECTED"; }
        };
    }
}
