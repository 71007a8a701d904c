/*
 * Launches OpeningActivity from the package's launcher intent and follows where the start-up
 * leads: introduction, terms, the one-ID check, the top screen, or a version or maintenance
 * dialog. Start-up work runs off the main thread while the looper is paused. next and dialog
 * therefore poll for up to 20 seconds, idling the main looper every 50 ms. Results from started
 * screens go back through returnResult, which replays the lifecycle order an activity passes
 * through when a result arrives.
 */
package com.lv.imanara.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.lv.imanara.module.basic.WebPages.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;
import com.elvorio.opapp.oneid.OneIdCheckActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;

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

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import stubs.StubServers;
import stubs.auth0.SignInServer;
import stubs.mabaas.MaBaasServer;

/** The start: MAApplication and the launcher OpeningActivity against the replacement servers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OpeningActivityTest {
    private Application app;
    /**
     * Kept so that returnResult drives the same splash instance that start built.
     */
    private ActivityController<OpeningActivity> opening;

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        SignInServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private void start() {
        opening = Robolectric.buildActivity(OpeningActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    /** The next screen started, idling the main looper while the start-up threads work. */
    private Intent next() throws InterruptedException {
        // Checks every 50 ms for up to 20 s. After that it returns null, and a caller's
        // getComponent() on that null throws NullPointerException.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    private AlertDialog dialog() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog counts, because a dismissed one can still be the latest.
            if (dialog != null && dialog.isShowing()) return (AlertDialog) dialog;
        }
        throw new AssertionError("no dialog");
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Returns a result to the splash as Android does: paused, result, resumed. */
    private void returnResult(Intent started, int resultCode) {
        // The activity must be paused and stopped before receiveResult, then restarted and
        // resumed. Skipping this order delivers the result to a resumed activity, which a device
        // never does.
        opening.pause().stop();
        shadowOf(opening.get()).receiveResult(started, resultCode, null);
        opening.restart().start().resume();
    }

    @Test
    public void newUserDownloadsNewerSettingsSeesIntroAndTermsOnceThenOneIdCheck() throws Exception {
        try (InputStream in = app.getAssets().open("module_setting.json")) {
            // The same rewrite as publishIntroduction in the introduction tests: version S01
            // becomes S02, and the introduction type becomes commonResource.
            String settings = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("\"S01\"", "\"S02\"").replace("\"showIntroduction\": \"none\"", "\"showIntroduction\": \"commonResource\"");
            MaBaasServer.publishResource("module_setting.json", "S02", settings.getBytes(StandardCharsets.UTF_8));
        }
        start();

        Intent intro = next();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        // By the time the introduction starts, the settings manager already holds the published
        // S02 version.
        assertEquals("S02", ModuleSettingManager.getInstance().getSettingFileVersion());

        returnResult(intro, Activity.RESULT_OK);
        Intent terms = next();
        assertEquals(TermsOfUseActivity.class.getName(), terms.getComponent().getClassName());
        // Waiting a second and idling again gives a duplicate route to the terms time to start.
        // The null check then reports it as "routed twice".
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull("routed twice", shadowOf(app).getNextStartedActivity());

        TermsOfUseActivity termsScreen = Robolectric.buildActivity(TermsOfUseActivity.class, terms).setup().get();
        WebView page = termsScreen.findViewById(R.id.webView);
        // onPageFinished is called by hand with the view's own URL before the agree button is
        // clicked.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        termsScreen.findViewById(R.id.agree_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(termsScreen).getResultCode());
        returnResult(terms, Activity.RESULT_OK);

        assertEquals(OneIdCheckActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void memberWhoseTokensSaySoGoesToTheTopScreen() throws Exception {
        signIn("member");
        PreferencesManager.setAgreeToTerms(true);
        start();

        assertEquals(TopActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void newerVersionAsksAndLaterGoesOn() throws Exception {
        // With differing versions on the android platform, the normal version-up message is
        // expected. Its negative button lets the start continue to the terms.
        MaBaasServer.setVersions("android", "1.0.0", "1.9.0");
        start();

        AlertDialog dialog = dialog();
        assertEquals(literal("dialog_normal_version_up_message"), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(TermsOfUseActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void requiredVersionStopsTheStart() throws Exception {
        // With both versions equal to 1.9.0, the forced message is expected instead, and no screen
        // may start afterwards.
        MaBaasServer.setVersions("android", "1.9.0", "1.9.0");
        start();

        assertEquals(literal("dialog_force_version_up_message"), message(dialog()));
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void maintenanceShowsTheServersMessageAndOkTriesAgain() throws Exception {
        MaBaasServer.setMaintenance(true);
        start();

        AlertDialog dialog = dialog();
        assertEquals("ただいまメンテナンス中です。しばらくしてから再度お試しください。", message(dialog));
        // Maintenance is turned off before OK is clicked, so the retried start gets past it and
        // reaches the terms.
        MaBaasServer.setMaintenance(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(TermsOfUseActivity.class.getName(), next().getComponent().getClassName());
    }

    private static String literal(String key) {
        // Expected texts are read through LiteralManager, so the assertions follow the app's own
        // literal table.
        return LiteralManager.getInstance().getStr(key);
    }

}
