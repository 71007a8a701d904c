/*
 * Tests the save-and-use menu under Robolectric with a paused main looper. It is opened from the
 * settings menu's web view command, as a member would open it. One test checks where each of the
 * four buttons leads, for a logged-in member. The other checks that a user without a login gets
 * the register dialog, and that the dialog is still there after recreation. `openFromTheMenu`
 * stores the `controller` that the recreation test reuses.
 */
package com.elvorio.opapp.point;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortalor.R;
import com.elvorio.opapp.auth0.StoredLogin;
import com.elvorio.opapp.barcode.CustomQRCodeReaderActivity;
import com.lv.imanara.module.basic.SettingActivity;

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

/** The save-and-use menu (PointSaveAndUseActivity): its four buttons and the register dialog. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PointSaveAndUseActivityTest {
    private Application app;
    /**
     * Kept so the register test can recreate the activity.
     */
    private ActivityController<PointSaveAndUseActivity> controller;

    @Before
    public void setUp() {
        StubServers.startAll();
        // Runs after `startAll`, so each test sees freshly reset stubs.
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theFourButtonsOpenTheShopsPageTheTwoRedirectPagesAndTheReader() {
        // Stores a login, so the screen opens without the register dialog, as the null check below
        // confirms.
        StoredLogin.store(app, "auth0|member", "123456789015");
        PointSaveAndUseActivity screen = openFromTheMenu();
        ShadowLooper.idleMainLooper();
        assertEquals(null, ShadowDialog.getLatestDialog());

        screen.findViewById(R.id.btn_find_point_shop).performClick();
        Intent shops = shadowOf(screen).getNextStartedActivity();
        // The shops button opens an external page by `ACTION_VIEW`, not the in-app browser.
        assertEquals(Intent.ACTION_VIEW, shops.getAction());
        assertEquals("https://www.shop-guide.example/services/", shops.getDataString());

        screen.findViewById(R.id.btn_going_out_point).performClick();
        // Both redirect buttons open the in-app browser with the redirector URL from resources
        // followed by a page key.
        assertEquals(app.getString(R.string.ma_baas_redirector_url) + "op_odekake_point", inAppPage(screen));
        screen.findViewById(R.id.btn_point_exchange).performClick();
        assertEquals(app.getString(R.string.ma_baas_redirector_url) + "op_exchange_items", inAppPage(screen));

        // Camera permission is granted before the tap, and the test expects the reader to start
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.btn_gift_registration).performClick();
        assertEquals(CustomQRCodeReaderActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserNotLoggedInIsAskedToRegister() throws Exception {
        // No login is stored, so the screen treats the user as not logged in.
        openFromTheMenu();
        Dialog dialog = null;
        // Polls in real time for up to 10 seconds and stops as soon as a dialog is recorded; if
        // none ever comes, `dialog` stays null and the next statement fails.
        for (long end = System.currentTimeMillis() + 10_000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertEquals(app.getString(R.string.member_register_point_description),
                ((TextView) dialog.findViewById(R.id.description)).getText().toString());

        // Clears the dialog record, so the dialog read after `recreate` must come from the new
        // activity; it is read right away, with no looper idling in between.
        ShadowDialog.reset();
        controller.recreate();
        assertEquals(app.getString(R.string.member_register_point_description),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.description)).getText().toString());
    }

    /** From the menu (SettingActivity) the user taps "save and use points". */
    private PointSaveAndUseActivity openFromTheMenu() {
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        WebView page = menu.findViewById(R.id.topWebView);
        // Hands the app-scheme command to the menu's web view client, as tapping the entry in the
        // page would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "maapp://command?logic=Logic&method=transPointSaveAndUse");
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(PointSaveAndUseActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, so the screen receives the menu's extras.
        controller = Robolectric.buildActivity(PointSaveAndUseActivity.class, started).setup();
        return controller.get();
    }

    /** The page the in-app browser (WebServiceActivity) was started with. */
    private static String inAppPage(PointSaveAndUseActivity screen) {
        // `getNextStartedActivity` consumes the intent, so each call returns the next activity the
        // screen started, in order.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.lv.imanara.module.basic.WebServiceActivity", started.getComponent().getClassName());
        // The page address is carried in the "url" extra.
        return started.getStringExtra("url");
    }
}
