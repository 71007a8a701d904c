/*
 * Drives WebServiceActivity, the app's in-app browser screen, under Robolectric against local
 * servers. Each test opens the screen from a menu page or through Logic. It then checks the
 * request the WebView was given, the answers of the OPApp JavaScript bridge, and how the app's
 * WebViewClient handles taps, downloads and load errors. Because a Robolectric WebView renders and
 * loads nothing, the tests go through WebPages helpers: they hand link addresses to the
 * WebViewClient and send the WebView's last request over HTTP themselves. The looper runs paused,
 * so work posted to the main thread only shows up once await or next idles it.
 */
package com.lv.imanara.module.basic;

import static com.lv.imanara.module.basic.WebPages.await;
import static com.lv.imanara.module.basic.WebPages.html;
import static com.lv.imanara.module.basic.WebPages.next;
import static com.lv.imanara.module.basic.WebPages.pageOf;
import static com.lv.imanara.module.basic.WebPages.signIn;
import static com.lv.imanara.module.basic.WebPages.tap;
import static com.lv.imanara.module.basic.WebPages.tapAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.dortalor.R;
import com.elvorio.opapp.oneid.OneIdCheckActivity;
import com.elvorio.opapp.auth0.SignInBrowser;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.elvorio.opapp.web.OPAppJavascriptInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;

import stubs.StubServers;
import stubs.appserver.AppServer;
import stubs.auth0.SignInServer;
import stubs.web.WebPageServer;

/** The in-app browser: a page's request, the OPApp bridge, links and load errors. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebServiceActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // reset runs after startAll, and the first test reads WebPageServer.received().get(0) as
        // the request its own screen made.
        StubServers.startAll();
        StubServers.reset();
        // SignInServer holds its own state, such as the next user set by signIn, apart from the
        // other servers.
        SignInServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Member information change (Multipurpose2) of a VISA card holder, then its credit card item. */
    private WebServiceActivity openCardPage() throws Exception {
        // The card number is stored before the menu is built. With it, the menu page lacks the
        // digital point card item and offers the credit card item, as the two asserts below check.
        PreferencesManager.setLoginTopCardNumber("8410000000000");
        Multipurpose2Activity menu = Robolectric.buildActivity(Multipurpose2Activity.class).setup().get();
        assertFalse(html(pageOf(menu)).contains("デジタル・ポイントカード会員の情報変更"));
        // tap returns true only when the app's WebViewClient took the navigation over. next() then
        // idles the looper until the WebServiceActivity start is queued.
        assertTrue(tap(pageOf(menu), "クレジットカード会員の情報変更"));
        Intent started = next();
        assertEquals(WebServiceActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WebServiceActivity.class, started).setup().get();
    }

    /**
     * Returns the object the app registered on the WebView under the name OPApp, or null when none
     * was added, which the other-host test relies on.
     */
    private static OPAppJavascriptInterface bridge(WebServiceActivity screen) {
        return (OPAppJavascriptInterface) shadowOf(pageOf(screen)).getJavascriptInterface("OPApp");
    }

    @Test
    public void creditCardChangePageIsAskedForWithTheAccessKey() throws Exception {
        WebServiceActivity screen = openCardPage();
        WebView page = pageOf(screen);
        // The loaded address keeps the query of the menu link, and points at the WebPageServer
        // port on this machine.
        assertEquals("http://127.0.0.1:18084/membership/cards.html?redirect_param=op_credit_card",
                shadowOf(page).getLastLoadedUrl());

        // load sends the last URL together with the headers the app passed with it, and does not
        // follow redirects. The answer therefore begins with the bare status, here 200.
        String answer = WebPages.load(page);
        assertTrue(answer, answer.startsWith("200") && answer.contains("カード情報の変更"));
        WebPageServer.Request request = WebPageServer.received().get(0);
        assertEquals("GET", request.method);
        assertEquals("/membership/cards.html?redirect_param=op_credit_card", request.address);
        // The access key travels in a custom header. No authorization header is sent, since this
        // test never signs in.
        assertTrue(AppServer.acceptsAccessKey(request.headers.get("x-op-custom001")));
        assertFalse("no token given", request.headers.containsKey("authorization"));
        assertNotNull("bridge on the app's host", bridge(screen));
        // A navigation icon means the toolbar shows a back button; the tab-opened page in the last
        // test has none.
        assertNotNull(((Toolbar) screen.findViewById(R.id.tool_bar)).getNavigationIcon());
    }

    @Test
    public void pageRenewsItsTokensThenClosesWithItsMessage() throws Exception {
        // Signing in first gives refreshToken tokens to renew; compare the -10 answer in the next
        // test.
        signIn("member");
        WebServiceActivity screen = openCardPage();
        WebView page = pageOf(screen);

        // The page's script calls the bridge on WebView's own thread.
        new Thread(() -> bridge(screen).refreshToken("{\"requestCode\":\"cards\",\"isForce\":true}")).start();
        // The bridge answers by loading a javascript: URL into the page. await polls every 50 ms,
        // idling the main looper, until the last loaded URL is such a call.
        String answer = await(() -> {
            String url = shadowOf(page).getLastLoadedUrl();
            return url.startsWith("javascript:") ? url : null;
        });
        // The callback gets the request code, the result 1, then the token JSON escaped inside a
        // JavaScript string, with an access token starting ey and an ID token.
        assertTrue(answer, answer.startsWith("javascript:completeRefreshTokenCallback(\"cards\",1, \"{\\\"accessToken\\\": \\\"ey"));
        assertTrue(answer, answer.contains("IDToken"));

        // closeWindow is called on the test thread and is checked without idling: the screen is
        // finishing, with RESULT_OK and the message as a result extra.
        bridge(screen).closeWindow("カード情報を変更しました");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("カード情報を変更しました",
                shadowOf(screen).getResultIntent().getStringExtra(WebServiceActivity.EXTRA_KEY_CLOSE_WINDOW_MESSAGE));
    }

    @Test
    public void withoutSignInTheRefreshAnswersMinusTen() throws Exception {
        WebServiceActivity screen = openCardPage();
        WebView page = pageOf(screen);

        new Thread(() -> bridge(screen).refreshToken("{\"requestCode\":\"cards\",\"isForce\":false}")).start();
        // Without signIn the callback carries only the request code and -10, with no token JSON.
        assertEquals("javascript:completeRefreshTokenCallback(\"cards\",-10);", await(() -> {
            String url = shadowOf(page).getLastLoadedUrl();
            return url.startsWith("javascript:") ? url : null;
        }));
    }

    @Test
    public void closeAndLogoutSignsOutAndShowsThePagesMessageOnTheOneIdCheck() throws Exception {
        signIn("member");
        WebServiceActivity screen = openCardPage();

        // The screen finishes at once. The sign-out then goes through the browser, so
        // SignInBrowser has to play the browser's return before the OneIdCheckActivity start can
        // be taken.
        bridge(screen).closeWindowAndLogout("ログアウトしました");
        assertTrue(screen.isFinishing());
        assertTrue(SignInBrowser.openAndReturn(screen));

        Intent check = next();
        assertEquals(OneIdCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("ログアウトしました", check.getStringExtra(Logic.KEY_SHOW_ERROR_MESSAGE));
    }

    @Test
    public void tappedOutsideLinksLeaveThePageOnce() throws Exception {
        WebServiceActivity screen = openCardPage();
        WebView page = pageOf(screen);

        // Each tap the app takes over returns true and queues the start it made; an outside web
        // address goes out as ACTION_VIEW with the address as data.
        assertTrue(tapAddress(page, "https://www.example.org/news"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/news", browser.getDataString());

        assertTrue(tapAddress(page, "tel:0120000000"));
        assertEquals("tel:0120000000", shadowOf(app).getNextStartedActivity().getDataString());
        // The queue is empty right after the tel: start, so that number was dialled only once.
        assertNull("dialled twice", shadowOf(app).getNextStartedActivity());

        // The intent: address becomes an Intent aimed at its package, and the started Intent
        // carries CATEGORY_BROWSABLE.
        assertTrue(tapAddress(page, "intent://open#Intent;scheme=example;package=org.example.app;end"));
        Intent other = shadowOf(app).getNextStartedActivity();
        assertEquals("org.example.app", other.getPackage());
        assertTrue("only an app that a browser may open", other.hasCategory(Intent.CATEGORY_BROWSABLE));

        // A download that no app opens leaves the page as it is.
        shadowOf(app).checkActivities(true);
        shadowOf(page).getDownloadListener().onDownloadStart("http://127.0.0.1:18084/file.xyz", "", "", "application/x-unknown", 1);
        assertFalse(screen.isFinishing());

        // A redirect (no tap) stays in the page.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // A hit test of UNKNOWN_TYPE marks the load as not tapped. The client then returns false,
        // leaving the load to the WebView, and starts nothing.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/next"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loadErrorHidesThePageAndSaysSo() throws Exception {
        WebServiceActivity screen = openCardPage();
        WebView page = pageOf(screen);

        // The error arrives before onPageFinished, the order of a failed load; -2 is
        // WebViewClient.ERROR_HOST_LOOKUP.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_CONNECTION_REFUSED", page.getUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());

        assertEquals(View.GONE, page.getVisibility());
        assertEquals("通信できませんでした", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherHostsPageHasNoBridgeAndATabPageHasNoBackButton() throws Exception {
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put(Logic.PARAM_KEY_OUTSIDE_URL, "http://localhost:18084/campaign.html");
        params.put(Logic.PARAM_KEY_BROWSE_TYPE, "int");
        params.put(Logic.PARAM_TAB_PUSH_FLAG, "true");
        new Logic(menu).transWebContents(params);

        WebServiceActivity screen = Robolectric.buildActivity(WebServiceActivity.class, next()).setup().get();
        assertEquals("http://localhost:18084/campaign.html", shadowOf(pageOf(screen)).getLastLoadedUrl());
        // No OPApp bridge is added for this host, and the tab push flag leaves the toolbar without
        // a back button.
        assertNull(bridge(screen));
        assertNull(((Toolbar) screen.findViewById(R.id.tool_bar)).getNavigationIcon());
    }
}
