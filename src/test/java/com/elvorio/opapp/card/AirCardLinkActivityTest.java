/*
 * Opens the air card link screen the way the user settings page does, through its maapp command
 * URL. A stored login for "auth0|member" is in place, and the screen's register button is driven
 * against the app server replacement. Dialogs are found by polling the main looper for up to 20
 * seconds, because the server's answer arrives asynchronously. One test checks that a success
 * survives a stop during the call; the other checks that a refusal dialog comes back after
 * recreation.
 */
package com.elvorio.opapp.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortalor.R;
import com.elvorio.opapp.auth0.StoredLogin;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.basic.Multipurpose1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubServers;
import stubs.appserver.AppServer;

/** Linking the device's air card to the member (AirCardLinkActivity, AirCardLinkFragment) at the app server's replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AirCardLinkActivityTest {
    private Application app;
    /**
     * Kept in a field so tests can pause, stop, resume and recreate the screen that
     * openFromUserSettings built.
     */
    private ActivityController<AirCardLinkActivity> controller;

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
        // The stored login gives the member one card, which is why a refused link leaves exactly
        // one linked card on the server.
        StoredLogin.store(app, "auth0|member", "123456789015");
    }

    @Test
    public void theCardAndItsSecurityCodeLinkTheCardToTheMember() throws Exception {
        PreferencesManager.setAircardNumber("300000000475");
        PreferencesManager.setAircardSecurityCode("9999");
        AirCardLinkActivity screen = openFromUserSettings();
        assertEquals("300000000475", ((TextView) screen.findViewById(R.id.text)).getText().toString());

        // The user switches to another app while the link runs, and comes back after it ended.
        AppServer.setDelay(1000);
        screen.findViewById(R.id.register_button).performClick();
        // The 1000 ms server delay and the 2000 ms sleep let the call finish while the screen is
        // stopped; the dialog must still appear after it resumes.
        controller.pause().stop();
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        controller.start().resume();

        assertEquals(app.getString(R.string.air_card_link_fragment_dialog_message), message(dialog()));
        assertTrue(AppServer.linkedCards("auth0|member").contains("300000000475"));
        // A successful link replaces the stored card number with "1" and empties the code, whereas
        // a refused one keeps the number.
        assertEquals("1", PreferencesManager.getAircardNumber());
        assertEquals("", PreferencesManager.getAircardSecurityCode());
    }

    @Test
    public void aWrongSecurityCodeIsRefusedWithItsDialogWhichSurvivesRecreation() throws Exception {
        PreferencesManager.setAircardNumber("300000000475");
        // The server refuses this code with HTTP 400, which the screen shows with the 400 message.
        PreferencesManager.setAircardSecurityCode("0000");
        AirCardLinkActivity screen = openFromUserSettings();

        screen.findViewById(R.id.register_button).performClick();

        String refused = app.getString(R.string.link_air_card_api_error_dialog_message_400);
        assertEquals(refused, message(dialog()));
        assertTrue(AppServer.linkedCards("auth0|member").size() == 1);
        assertEquals("300000000475", PreferencesManager.getAircardNumber());

        // The dialog record is cleared first, so the dialog found after recreate must have been
        // shown again by the new activity.
        ShadowDialog.reset();
        controller.recreate();
        assertEquals(refused, message(dialog()));
    }

    /** From the user settings page (Multipurpose1Activity) the user taps the digital card link. */
    private AirCardLinkActivity openFromUserSettings() {
        Multipurpose1Activity settings = Robolectric.buildActivity(Multipurpose1Activity.class).setup().get();
        WebView page = settings.findViewById(R.id.topWebView);
        // Calls the page's WebViewClient directly with the command URL, as a tap on the page's
        // link would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "maapp://command?logic=Logic&method=transOpDigitalCardAssociation");
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(AirCardLinkActivity.class.getName(), started.getComponent().getClassName());
        // The settings screen finishes itself as it starts the link screen.
        assertTrue(settings.isFinishing());
        controller = Robolectric.buildActivity(AirCardLinkActivity.class, started).setup();
        return controller.get();
    }

    private static Dialog dialog() throws InterruptedException {
        // Polls every 50 ms for up to 20 s, idling the looper each round, and returns the first
        // dialog it finds showing.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) return dialog;
        }
        throw new AssertionError("no dialog");
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
