/*
 * Opens the push box with a stored device id and the launched and new-history flags set. It waits
 * for three history rows, checks their titles newest first, and checks that the new-history flag
 * was cleared. A tap on a row always logs that push's id as opened on the MA-BaaS stub. Only once
 * the terms are agreed does the tap also run the push's command: one row opens the pick-up
 * benefits list with its benefit id, and another opens a web address through an ACTION_VIEW
 * intent.
 */
package com.lv.imanara.module.pushbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.benefits.PickUpBenefitsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import stubs.StubServers;
import stubs.mabaas.MaBaasServer;

/** The push box: the history from MA-BaaS, a tap logged (route "2") and its command run. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushBoxActivityTest {
    /**
     * Stored as the device id and also used as the key for looking up which push ids the stub
     * recorded as opened.
     */
    private static final String DEVICE = "IM9000000001";
    private Application app;

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
        PreferencesManager.setImanaraID(DEVICE);
        PreferencesManager.setHasLaunched(true);
        // Set to true so the test can see the list screen clear it.
        PreferencesManager.setNewlyPushHistoryFlag(true);
    }

    /**
     * Returns the first non-null value from the supplier, else fails after 20 s of wall time. Each
     * pass advances the paused looper by 50 ms of virtual time and then sleeps 50 ms, for at most
     * about 400 passes.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            if (v != null) return v;
        }
        throw new AssertionError("timed out");
    }

    private RecyclerView open() throws InterruptedException {
        PushBoxActivity box = Robolectric.buildActivity(PushBoxActivity.class).setup().get();
        RecyclerView list = box.findViewById(R.id.recyclerview);
        // Rows appear only after the history has arrived and a layout pass has run, so the child
        // count is polled instead of read once.
        return await(() -> list.getChildCount() == 3 ? list : null);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void historyListedNewestFirstAndATapOpensItsScreen() throws Exception {
        PreferencesManager.setAgreeToTerms(true);
        RecyclerView list = open();
        assertEquals("お買い物10%OFFクーポンをお届けしました", text(list, 0, R.id.push_box_push_title));
        assertEquals("年末セールのお知らせ", text(list, 1, R.id.push_box_push_title));
        assertEquals("キャンペーン実施中", text(list, 2, R.id.push_box_push_title));
        assertFalse(PreferencesManager.getNewlyPushHistoryFlag());

        // Row 1 holds push PH002, whose command opens benefit BF001.
        list.getChildAt(1).performClick();

        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(PickUpBenefitsListActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("BF001", screen.getStringExtra("benefitID"));
        // The opened id is reported after the click has been handled, so an empty list means "not
        // yet" and is polled again.
        assertEquals(List.of("PH002"), await(() -> MaBaasServer.openedPushIds(DEVICE).isEmpty() ? null : MaBaasServer.openedPushIds(DEVICE)));
    }

    @Test
    public void beforeTheTermsAreAgreedATapIsLoggedButRunsNoCommand() throws Exception {
        RecyclerView list = open();

        list.getChildAt(2).performClick();

        assertEquals(List.of("PH003"), await(() -> MaBaasServer.openedPushIds(DEVICE).isEmpty() ? null : MaBaasServer.openedPushIds(DEVICE)));
        // null means the tap started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aWebAddressOpensInTheBrowser() throws Exception {
        PreferencesManager.setAgreeToTerms(true);
        RecyclerView list = open();

        // This is the same row 2 (PH003) that the previous test tapped. With the terms agreed, its
        // command opens an http address on the local stub server.
        list.getChildAt(2).performClick();

        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18084/campaign.html", browser.getDataString());
    }
}
