/*
 * Opens the membership card screen with Logic.transMembershipCard from a push box host and reads
 * the HTML given to its WebView. When a card number is stored, the page shows that number in a
 * paragraph and an image inlined as base64 PNG data. When no number is stored, the page shows the
 * no-card message instead.
 */
package com.lv.imanara.module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

import java.util.HashMap;

import stubs.StubServers;

/** The member card, opened from Logic: the logged-in card's number and barcode, or none. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MembershipCardActivityTest {
    private Application app;

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Any card number has to be stored before this is called, since the screen builds its page
     * while it is set up.
     */
    private String openedPage() {
        PushBoxActivity current = Robolectric.buildActivity(PushBoxActivity.class).setup().get();
        new Logic(current).transMembershipCard(new HashMap<>());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MembershipCardActivity.class.getName(), next.getComponent().getClassName());
        MembershipCardActivity card = Robolectric.buildActivity(MembershipCardActivity.class, next).setup().get();
        return shadowOf((WebView) card.findViewById(R.id.topWebView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheLoggedInCardWithItsBarcode() {
        PreferencesManager.setLoginTopCardNumber("2900000123457");

        String page = openedPage();

        assertTrue(page.contains("<p>2900000123457</p>"));
        assertTrue(page.contains("<img src=\"data:image/png;base64,"));
    }

    @Test
    public void withoutACardSaysSo() {
        // This test stores no card number, so the page takes the no-card branch.
        assertTrue(openedPage().contains("会員証が登録されていません。"));
    }
}
