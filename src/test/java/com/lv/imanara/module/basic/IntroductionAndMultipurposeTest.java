/*
 * Drives the introductions and multipurpose screens 3 to 5 under Robolectric with a paused main
 * looper. publishIntroduction rewrites the bundled module_setting.json to version S02 with a
 * chosen introduction type and publishes it. The native test then launches OpeningActivity and
 * steps through the introduction dialog. The page test writes the same settings locally and starts
 * IntroductionActivity through Logic. The multipurpose test starts three screens from one Logic
 * and checks each one's toolbar title and empty-content page.
 */
package com.lv.imanara.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lv.imanara.module.basic.WebPages.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.dortalor.R;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.pushbox.PushBoxActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import stubs.StubServers;
import stubs.mabaas.MaBaasServer;

/** The introductions (native at the first start, the page one) and the multipurpose screens 3 to 5. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IntroductionAndMultipurposeTest {
    private Application app;

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** The operator's settings with the given introduction; returns them. */
    private byte[] publishIntroduction(String type) throws Exception {
        try (InputStream in = app.getAssets().open("module_setting.json")) {
            // String.replace leaves the text unchanged when the quoted pattern is absent. Both
            // patterns must therefore match the asset's exact spacing and quoting for the type to
            // change.
            byte[] settings = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"S01\"", "\"S02\"")
                    .replace("\"showIntroduction\": \"none\"", "\"showIntroduction\": \"" + type + "\"")
                    .getBytes(StandardCharsets.UTF_8);
            // Published under S02, the same version that was written into the JSON.
            MaBaasServer.publishResource("module_setting.json", "S02", settings);
            return settings;
        }
    }

    @Test
    public void firstStartShowsTheNativeIntroductionPageByPageThenGoesOn() throws Exception {
        publishIntroduction("native");
        Robolectric.buildActivity(OpeningActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();

        // The dialog appears after asynchronous start-up work, so await polls until a showing
        // dialog that holds a start button exists.
        Dialog intro = await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.start_button) != null) return d;
            }
            return null;
        });
        Button button = intro.findViewById(R.id.start_button);
        // Pages 1 to 3 each show the next label. After the third click the done label is expected,
        // so the native introduction is walked through as four pages.
        for (int page = 1; page < 4; page++) {
            assertEquals("次へ", button.getText().toString());
            button.performClick();
        }
        assertEquals(app.getString(R.string.tutorial_done), button.getText().toString());
        button.performClick();

        assertTrue(PreferencesManager.getIsIntroductionAlreadyDisplayed());
        // Finishing the introduction starts OpeningActivity again. That second run is built and
        // must go on to the terms of use.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(OpeningActivity.class.getName(), again.getComponent().getClassName());
        Robolectric.buildActivity(OpeningActivity.class, again).setup();
        Intent terms = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(TermsOfUseActivity.class.getName(), terms.getComponent().getClassName());
    }

    @Test
    public void introductionPageShownAndItsLastButtonClosesIt() throws Exception {
        // The settings as the start-up's download stores them.
        LocalStorage.writeBinaryFile(app, publishIntroduction("commonResource"), ModuleSettingManager.FILE_NAME);
        ModuleSettingManager.getInstance().init(app);
        PushBoxActivity current = Robolectric.buildActivity(PushBoxActivity.class).setup().get();
        // Any built activity can host Logic here. An empty parameter map is enough for every
        // transition in this file.
        new Logic(current).transIntroduction(new HashMap<>());
        Intent next = shadowOf(app).getNextStartedActivity();
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, next).setup().get();
        WebView page = intro.findViewById(R.id.topWebView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("会員証をいつでも"));

        // This is the command URL the page's last button sends. Passing it to the WebViewClient
        // replays the tap.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "maapp://command?logic=Logic&method=didFinishIntroductionView");

        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void multipurposeScreensThreeToFiveShowTheirSettingsTitles() throws Exception {
        PushBoxActivity current = Robolectric.buildActivity(PushBoxActivity.class).setup().get();
        Logic logic = new Logic(current);
        logic.transMultipurpose3(new HashMap<>());
        logic.transMultipurpose4(new HashMap<>());
        logic.transMultipurpose5(new HashMap<>());
        // (the latest started comes first)
        String[] titles = {"サポート", "サービス", "インフォメーション"};
        for (String title : titles) {
            Intent next = shadowOf(app).getNextStartedActivity();
            // The class is taken from each intent, so one loop can build three different screen
            // types.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            assertEquals(title, ((Toolbar) screen.findViewById(R.id.tool_bar)).getTitle().toString());
            assertTrue(shadowOf((WebView) screen.findViewById(R.id.topWebView)).getLastLoadDataWithBaseURL().data
                    .contains("現在、表示できる内容はありません。"));
        }
    }
}
