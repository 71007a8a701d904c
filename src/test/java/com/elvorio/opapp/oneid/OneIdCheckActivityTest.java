/*
 * Drives OneIdCheckActivity under Robolectric with a paused main looper against the servers
 * started by StubServers, following each way out of the screen: login leading to the top screen,
 * the member editor, a dialog or a web page; use without registering; the web sign-up link; the
 * FAQ link; and logout from settings. Each test opens a fresh screen with open(), acts on its
 * views, then waits with next() or dialog(). Those run the main looper until a started Intent or a
 * showing AlertDialog appears, or fail after twenty seconds. setUp resets the servers and clears
 * the Tracker events before each test. PreferencesManager values a test sets beforehand decide
 * which route the screen it then opens takes.
 */
package com.elvorio.opapp.oneid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortalor.R;
import com.elvorio.opapp.auth0.Auth0Util;
import com.elvorio.opapp.auth0.SignInBrowser;
import com.lv.imanara.core.base.logic.MAApplication;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.basic.SettingActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.member.MemberAttributeEditorActivity;

import io.karte.android.tracking.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;

import stubs.StubServers;
import stubs.appserver.AppServer;
import stubs.auth0.SignInServer;
import stubs.mabaas.MaBaasServer;

/** The ONE-ID check screen: log in and its routing, web sign-up, use without registering, FAQ, log out. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OneIdCheckActivityTest {
    /**
     * The Robolectric Application; started Activities are read from its shadow and string
     * resources are resolved through it.
     */
    private Application app;

    @Before
    public void setUp() {
        // Servers are started, then reset, so this test begins from their initial state whatever
        // an earlier test did to them.
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
        // Installed on this Application so that logIn and the logout test can complete the browser
        // round trip with openAndReturn.
        SignInBrowser.install(app);
        // Tests read Tracker.events() by position or by first match, so the list has to start
        // empty.
        Tracker.clear();
    }

    private OneIdCheckActivity open() {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        return Robolectric.buildActivity(OneIdCheckActivity.class).setup().get();
    }

    /** Taps the login button; the host's browser signs the user in on the sign-in stand-in. */
    private void logIn(OneIdCheckActivity screen, String user) throws Exception {
        // The user is chosen before the click, because the browser round trip the click starts
        // signs in whoever is set here.
        SignInServer.setNextUser(user);
        screen.findViewById(R.id.login_button).performClick();
        // The progress overlay shows as soon as the button is tapped, before the browser has
        // returned.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_layout).getVisibility());
        // A false result fails here, rather than later as a timeout in next() or dialog().
        assertTrue(SignInBrowser.openAndReturn(screen));
    }

    /** The next screen started (the system's location permission prompts passed over). */
    private Intent next() throws InterruptedException {
        // Polls every 50 ms for up to 20 seconds. Each pass idles the paused main looper so posted
        // work and callbacks run, then looks for a started Intent.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            Intent next = startedScreen();
            if (next != null) return next;
        }
        throw new AssertionError("no screen started");
    }

    /**
     * Pops started Intents in order, dropping any whose action is the permission request, and
     * returns the first other one, or null when none is queued. Each pop removes the Intent, so a
     * later call cannot see it again.
     */
    private Intent startedScreen() {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && PERMISSION_PROMPT.equals(next.getAction()));
        return next;
    }

    /**
     * Action of the system permission request Intents; startedScreen skips these because they are
     * not a change of screen.
     */
    private static final String PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Uses the same 20-second polling as next(), but only accepts the latest dialog once it is a
     * showing AlertDialog, so an older dialog that was dismissed is never returned.
     */
    private AlertDialog dialog() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) return (AlertDialog) dialog;
        }
        throw new AssertionError("no dialog");
    }

    private static String message(AlertDialog dialog) {
        // Reads the platform message TextView, so this works only for dialogs built with a plain
        // message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Expected texts come from the same resources, with the same format arguments, that the screen
     * uses.
     */
    private String string(int id, Object... args) {
        return app.getString(id, args);
    }

    @Test
    public void aMemberWithALinkedCardLogsInToTheTopScreen() throws Exception {
        // A held member id, and the member information screen already shown, are what make this
        // login end on TopActivity rather than on the member editor.
        PreferencesManager.setImanaraID("IM9000000001");
        PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);
        OneIdCheckActivity screen = open();

        logIn(screen, "twocards");

        assertEquals(TopActivity.class.getName(), next().getComponent().getClassName());
        // Routing to the top screen also finishes the check screen.
        assertTrue(screen.isFinishing());
        assertEquals("auth0|member-two-cards", ((MAApplication) app).getOneUID());
        assertTrue(new Auth0Util(screen).isLoggedIn());
        // The manage code reaches the server after the screen has moved on, so it is polled for up
        // to 10 seconds without idling the looper; the test returns as soon as the attribute
        // equals the signed-in id.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if ("auth0|member-two-cards".equals(MaBaasServer.memberAttributes("IM9000000001").get("attribute_manage_code"))) return;
        }
        throw new AssertionError("manage code not registered with MA-BaaS");
    }

    @Test
    public void unfinishedSignUpsGetTheDialogThatLeadsToTheirWebPage() throws Exception {
        OneIdCheckActivity screen = open();

        // An unverified email gets a dialog that names the address, and the progress overlay is
        // hidden again.
        logIn(screen, "unverified");
        AlertDialog dialog = dialog();
        assertEquals(string(R.string.dialog_message_email_verified, "unverified@example.com"), message(dialog));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progress_layout).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Positive starts a browser Intent whose data is the send-auth-email page taken from
        // resources.
        assertEquals(string(R.string.one_id_send_auth_email), next().getDataString());

        // The same screen instance is logged in again: the first dialog route left it open. An
        // incomplete sign-up leads to the membership registration page instead.
        logIn(screen, "incomplete");
        dialog = dialog();
        assertEquals(string(R.string.dialog_message_incomplete_verified, "incomplete@example.com"), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(string(R.string.one_id_membership_registration), next().getDataString());
        // Neither dialog route finishes the check screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aUserWithoutACardGetsTheLoginErrorAndItsFaq() throws Exception {
        OneIdCheckActivity screen = open();

        logIn(screen, "nocard");

        AlertDialog dialog = dialog();
        assertEquals(string(R.string.one_id_check_login_error_message), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the start of the FAQ address is fixed here; the page after the prefix is not
        // checked.
        assertTrue(next().getDataString().startsWith("https://www.support-site.example/faq/"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void useWithoutRegisteringStoresTheIssuedCardAndALaterLoginLinksIt() throws Exception {
        OneIdCheckActivity screen = open();
        View skip = screen.findViewById(R.id.use_without_registration_button);
        // With no card held yet, the skip button is offered.
        assertEquals(View.VISIBLE, skip.getVisibility());

        skip.performClick();

        assertEquals(TopActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The issued card is stored in preferences. The patterns fix a twelve-character number
        // with a set prefix and a four-digit security code.
        String card = PreferencesManager.getAircardNumber();
        assertTrue(card, card.matches("98000000001\\d"));
        assertTrue(PreferencesManager.getAircardSecurityCode().matches("\\d{4}"));
        // The identify event sent to Tracker carries the same number under elvorio_cust_num_first.
        assertEquals(card, Tracker.events().stream().filter(e -> e.name.equals("identify"))
                .findFirst().get().values.get("elvorio_cust_num_first"));

        // Back on the screen with a card: no second skip; logging in links the card to the member,
        // then, the member information screen not shown yet, goes on to it.
        screen = open();
        // A held card hides the skip button entirely (GONE, not INVISIBLE).
        assertEquals(View.GONE, screen.findViewById(R.id.use_without_registration_button).getVisibility());
        logIn(screen, "member");
        Intent editor = next();
        assertEquals(MemberAttributeEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is started with the from-push parameter set to the string true.
        assertEquals("true", editor.getStringExtra(OneIdUtil.PARAM_KEY_FROM_PUSH));
        // The server now lists the skipped-registration card for this member.
        assertTrue(AppServer.linkedCards("auth0|member").contains(card));
        // Linking replaces the stored card values; the test pins them to exactly these strings
        // rather than to the card just linked.
        assertEquals("1", PreferencesManager.getAircardNumber());
        assertEquals("", PreferencesManager.getAircardSecurityCode());
    }

    @Test
    public void cardIssueAndCardLinkErrorsShowTheirDialogs() throws Exception {
        // In maintenance mode card issue fails, and the screen shows the text of the 503 message
        // resource.
        AppServer.setMaintenance(true);
        OneIdCheckActivity screen = open();
        screen.findViewById(R.id.use_without_registration_button).performClick();

        AlertDialog dialog = dialog();
        assertEquals(string(R.string.issue_air_api_error_dialog_message_503), message(dialog));
        // No card is stored (the number reads 0), and no screen is started while the dialog is up.
        assertEquals("0", PreferencesManager.getAircardNumber());
        // Checked once without polling: the dialog has already been awaited, so a start would
        // already be queued by now.
        assertNull(startedScreen());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Maintenance is switched off so the login that follows in this test reaches the server
        // normally.
        AppServer.setMaintenance(false);

        // A card the app holds that another member has linked: the link is refused, Confirm goes on.
        PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);
        PreferencesManager.setAircardNumber("200000000014");
        PreferencesManager.setAircardSecurityCode("1357");
        logIn(screen, "member");
        dialog = dialog();
        assertEquals(string(R.string.top_activity_link_air_card_api_error_dialog_message_400), message(dialog));
        // The refused link leaves the held card in preferences, and Confirm still goes on to
        // TopActivity.
        assertEquals("200000000014", PreferencesManager.getAircardNumber());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(TopActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void registerOpensTheWebSignUpOnTheSignInService() throws Exception {
        OneIdCheckActivity screen = open();
        screen.findViewById(R.id.register_button).performClick();

        Intent browser = next();
        Uri page = browser.getData();
        assertEquals("https", page.getScheme());
        // The authorize address points at the local sign-in server's host and port.
        assertEquals("127.0.0.1:18083", page.getAuthority());
        assertEquals("/authorize", page.getPath());
        assertEquals("opapp-web-registration-client", page.getQueryParameter("client_id"));
        assertEquals("https://android.members.example", page.getQueryParameter("audience"));
        assertEquals("openid profile email terms offline_access op_cards", page.getQueryParameter("scope"));
        assertEquals("code", page.getQueryParameter("response_type"));
        assertEquals(string(R.string.one_id_send_auth_email), page.getQueryParameter("redirect_uri"));
        // An S256 challenge is the base64url SHA-256 of the verifier without padding: 32 bytes
        // encode to 43 characters from this alphabet.
        assertTrue(page.getQueryParameter("code_challenge").matches("[A-Za-z0-9_-]{43}"));
        assertEquals("S256", page.getQueryParameter("code_challenge_method"));
        assertEquals("signup", page.getQueryParameter("initialDisplay"));
        assertEquals("OPAPP", page.getQueryParameter("app_identifier"));
        assertEquals("02", page.getQueryParameter("os_type"));
        // With no card held, op_no is absent from the address.
        assertNull(page.getQueryParameter("op_no"));
        // The last tracked event is the page view with this page id.
        assertEquals("web_view11", Tracker.events().get(Tracker.events().size() - 1).values.get("page_id"));
        // The sign-in service takes the address as the browser gets it and sends the browser on to the redirect address.
        assertBrowserOpens(browser.getDataString());

        // With a card held, a second tap adds the number and code as op_no and security_cd.
        PreferencesManager.setAircardNumber("123456789015");
        PreferencesManager.setAircardSecurityCode("4821");
        screen.findViewById(R.id.register_button).performClick();
        browser = next();
        page = browser.getData();
        assertEquals("123456789015", page.getQueryParameter("op_no"));
        assertEquals("4821", page.getQueryParameter("security_cd"));
        assertBrowserOpens(browser.getDataString());
    }

    /**
     * Requests the address itself with redirects off, so the 302 status and its Location header
     * can be read. The Location must be the redirect page followed by a code query parameter.
     */
    private void assertBrowserOpens(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        assertTrue(connection.getHeaderField("Location").startsWith(string(R.string.one_id_send_auth_email) + "?code="));
        connection.disconnect();
    }

    @Test
    public void theFaqLinkOpensTheFaqPage() throws Exception {
        OneIdCheckActivity screen = open();
        TextView link = screen.findViewById(R.id.one_faq_link);
        // The link text equals the FAQ resource; the first ClickableSpan over the whole text is
        // then clicked directly, and the test expects at least one.
        assertEquals(string(R.string.one_id_check_faq_text), link.getText().toString());

        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);

        // The FAQ opens in an in-app screen that receives the address in its url extra, not as
        // Intent data.
        String url = next().getStringExtra("url");
        assertEquals("http://127.0.0.1:18084/faq.html", url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The page must actually be served, with status 200.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    @Test
    public void logoutFromTheSettingsMenuClearsTheLoginAndReturnsHere() throws Exception {
        // With the member screen already shown, login ends on the top screen; next() consumes that
        // Intent, so the later next() sees only the logout route.
        PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);
        logIn(open(), "member");
        next();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        WebView page = settings.findViewById(R.id.topWebView);
        // Clearing here makes the logout event the first one recorded.
        Tracker.clear();

        // The settings WebView's client receives the app command address as if the page had
        // navigated to it, which runs the logout method.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "maapp://command?logic=Logic&method=logout");
        // Logout also makes a browser round trip, this time returning to the settings screen.
        assertTrue(SignInBrowser.openAndReturn(settings));

        assertEquals(OneIdCheckActivity.class.getName(), next().getComponent().getClassName());
        // A new Auth0Util reads the stored login, which logout has cleared.
        assertFalse(new Auth0Util(settings).isLoggedIn());
        assertEquals("logout", Tracker.events().get(0).name);
    }
}
