/*
 * Stores an id and a card number, opens the point card screen through Logic from a push box host,
 * and checks that the card number is in the loaded HTML. The test then reports the page's script
 * as ready by calling Logic.informJsReady on the card screen itself. After that it polls the
 * WebView's last loaded URL until one carries "point_total". That URL must hold the balance and
 * the count of the points that expire first.
 */
package com.lv.imanara.module.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.pushbox.PushBoxActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.HashMap;

import stubs.StubServers;

/** The point card, opened from Logic: the card, and the point total from MA-BaaS sent to its page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PointCardActivityTest {
    private Application app;

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
        PreferencesManager.setImanaraID("IM9000000001");
        // Both preferences are set before the screen is built, because the page it loads during
        // setup already contains the card number.
        PreferencesManager.setLoginTopCardNumber("2900000123457");
    }

    @Test
    public void showsTheCardAndSendsThePointTotalToThePage() throws Exception {
        PushBoxActivity current = Robolectric.buildActivity(PushBoxActivity.class).setup().get();
        new Logic(current).transPointCard(new HashMap<>());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PointCardActivity.class.getName(), next.getComponent().getClassName());
        PointCardActivity card = Robolectric.buildActivity(PointCardActivity.class, next).setup().get();
        WebView page = card.findViewById(R.id.topWebView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>2900000123457</p>"));

        // A fresh Logic is made on the card screen rather than on the host, because only the card
        // screen sends its point data once its page reports that it is ready.
        new Logic(card).informJsReady(new HashMap<>());
        String sent = null;
        // Polls for up to 20 s of wall time. Each pass advances the paused main looper by 50 ms so
        // posted work runs, then sleeps 50 ms of real time so the stub server's reply can arrive.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end && sent == null; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String url = shadowOf(page).getLastLoadedUrl();
            if (url != null && url.contains("point_total")) sent = url;
        }
        // 300 + 1200 points; the 50 that expired 3 days ago are gone. The 300 expire first.
        assertTrue(sent, sent.contains("\"pointBarance\":1500"));
        // pointCount is the amount in the earliest-expiring batch, which is 300, not the 1500
        // total.
        assertTrue(sent, sent.contains("\"pointCount\":300"));
    }
}
