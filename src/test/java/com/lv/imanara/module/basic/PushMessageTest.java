/*
 * Covers push messages under Robolectric with a paused looper. receive builds
 * MAFirebaseMessagingService, hands it a RemoteMessage carrying command, pushId, pushIdType, title
 * and message, and returns the posted notification with that title. start launches OpeningActivity
 * with a given intent, either a notification's saved content intent or a URL-scheme view, and
 * awaits the first started screen. opened reads from MaBaasServer which push ids were reported
 * opened for the stored id. setUp marks the terms agreed and the app launched before every test.
 */
package com.lv.imanara.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lv.imanara.module.basic.WebPages.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.service.MAFirebaseMessagingService;
import com.lv.imanara.module.benefits.PickUpBenefitsListActivity;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import stubs.StubServers;
import stubs.auth0.SignInServer;
import stubs.mabaas.MaBaasServer;

/** Push messages: the token registered, a message shown and opened, URL-scheme starts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushMessageTest {
    private Application app;

    /** The host has no Google Play services: this one says they are there. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
        PreferencesManager.setAgreeToTerms(true);
        PreferencesManager.setHasLaunched(true);
    }

    /** The first screen that the start opens after the splash. */
    private Intent start(Intent intent) throws InterruptedException {
        Robolectric.buildActivity(OpeningActivity.class, intent).setup();
        // (the notification permission's request is not a screen of the app)
        return await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component are turned into null, so await keeps polling past them.
            return next == null || next.getComponent() == null ? null : next;
        });
    }

    private Notification receive(String command, String pushId, String title, String message) {
        MAFirebaseMessagingService service = Robolectric.buildService(MAFirebaseMessagingService.class).create().get();
        // pushIdType is always "1" in these tests. Only command, pushId, title and message vary.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("command", command).addData("pushId", pushId).addData("pushIdType", "1")
                .addData("title", title).addData("message", message).build());
        // (the debug issue reporter shows a notification of its own)
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Matched by title because other notifications may also be posted.
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        throw new AssertionError("no notification");
    }

    private List<String> opened() {
        return MaBaasServer.openedPushIds(PreferencesManager.getImanaraId());
    }

    @Test
    public void messageTappedOpensItsScreenAndTheServerHoldsTheOpen() throws Exception {
        Notification notification = receive("common_contents:BF001", "PH002", "年末セール", "年末セールのお知らせ");
        assertEquals("default_channel", notification.getChannelId());
        assertEquals("年末セール", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("年末セールのお知らせ", notification.extras.getString(Notification.EXTRA_TEXT));
        // Receiving the message alone sets the newly-arrived history flag, before any tap.
        assertTrue(PreferencesManager.getNewlyPushHistoryFlag());

        // getSavedIntent returns the intent inside the PendingIntent, so starting it replays a tap
        // on the notification.
        Intent screen = start(shadowOf(notification.contentIntent).getSavedIntent());

        assertEquals(PickUpBenefitsListActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("BF001", screen.getStringExtra("benefitID"));
        // The open report arrives asynchronously, so await polls until the list is non-empty.
        // Exactly one entry, PH002, is expected.
        assertEquals(List.of("PH002"), await(() -> opened().isEmpty() ? null : opened()));
    }

    @Test
    public void urlSchemeStartOpensItsScreenAndALaterPushIsStillHandled() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("dortalor://launch?common_contents=BF002"));
        // setClass points the VIEW intent at OpeningActivity while keeping its action and its data
        // URI.
        Intent screen = start(view.setClass(app, OpeningActivity.class));
        assertEquals(PickUpBenefitsListActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("BF002", screen.getStringExtra("benefitID"));

        // The same process, opened again from a notification: the push's command runs and is logged.
        Notification notification = receive("common_contents:BF001", "PH002", "年末セール", "年末セールのお知らせ");
        // The same process then handles a notification. Its command must still win, giving BF001
        // instead of the earlier BF002.
        screen = start(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("BF001", screen.getStringExtra("benefitID"));
        assertEquals(List.of("PH002"), await(() -> opened().isEmpty() ? null : opened()));
    }

    /**
     * The shadow reaches GoogleApiAvailability because com.google.android.gms.common is listed in
     * instrumentedPackages.
     */
    @Test
    @Config(shadows = PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
    public void theStartRegistersThePushToken() throws Exception {
        PreferencesManager.setImanaraID("IM9000000001");
        // The host's process has no name; on a device the app runs in its default process.
        ShadowApplication.setProcessName(app.getPackageName());
        // Both the shadow's process name and ApplicationInfo.processName are set to the package
        // name.
        app.getApplicationInfo().processName = app.getPackageName();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        String registered = await(() -> MaBaasServer.pushToken("IM9000000001"));
        // The registered value must equal the token that FirebaseMessaging reports.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), registered);
    }

    @Test
    public void aCouponMessageTappedBySignedInMemberOpensTheCoupon() throws Exception {
        SignInServer.reset();
        // The loop after signIn drains every queued start, so start sees only what the
        // notification opens.
        WebPages.signIn("member");
        while (shadowOf(app).getNextStartedActivity() != null) ; // (the sign-in's own screens)

        Notification notification = receive("common_coupon:C001", "PH001", "クーポン", "お買い物10%OFFクーポンをお届けしました");
        Intent screenOpened = start(shadowOf(notification.contentIntent).getSavedIntent());

        assertEquals(CommonCouponActivity.class.getName(), screenOpened.getComponent().getClassName());
        assertEquals("C001", screenOpened.getStringExtra("common_coupon_id"));
        // The coupon id comes from the command's part after the colon. coupon_type is the string
        // "1".
        assertEquals("1", screenOpened.getStringExtra("coupon_type"));
        assertEquals(List.of("PH001"), await(() -> opened().isEmpty() ? null : opened()));
    }
}
