package com.lv.imanara.issuereport;

import static com.lv.imanara.module.basic.WebPages.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lv.imanara.issuereport.service.IntentReceiveService;
import com.lv.imanara.module.basic.LicensesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;

import stubs.StubServers;

/** The debug issue reporter: its notification on each screen, and a report mailed from a tap on it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IssueReportTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow of this manager is used to read the notifications that are posted.
        notifications = app.getSystemService(NotificationManager.class);
    }

    @Test
    public void notificationIsUpWhileAScreenIsOpen() {
        ActivityController<LicensesActivity> screen = Robolectric.buildActivity(LicensesActivity.class).setup();
        ShadowLooper.idleMainLooper();

        // One notification after the screen is set up and the looper idled.
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.report_notification_title), shadowOf(shown).getContentTitle());
        // The notification's content intent is a service `PendingIntent` aimed at
        // `IntentReceiveService`.
        assertTrue(shadowOf(shown.contentIntent).isService());
        assertEquals(IntentReceiveService.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Pausing the screen removes the notification.
        screen.pause();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void tapMailsTheScreenshotWithTheDeviceProfile() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        IntentReceiveService service = Robolectric.buildService(IntentReceiveService.class).create().get();
        // Registers the service's binder, so a bind to `IntentReceiveService` connects to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IntentReceiveService.class), service.onBind(null));
        LicensesActivity screen = Robolectric.buildActivity(LicensesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // The tap starts the service with the notification's intent.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Stands in for the tap: the service gets the notification's saved intent, with flags 0
        // and start id 1.
        service.onStartCommand(shadowOf(shown.contentIntent).getSavedIntent(), 0, 1);
        // `await` is given a supplier of the next activity started by the screen, which is
        // expected to be the mail intent.
        Intent mail = await(() -> shadowOf(screen).getNextStartedActivity());

        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(app.getResources().getStringArray(R.array.report_target_email_for_debug),
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("フィードバック", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String profile = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The profile text must carry the package name and an `sdk-int` of 35.
        assertTrue(profile, profile.contains("appPackageName=" + app.getPackageName()) && profile.contains("sdk-int=35"));
        assertTrue(profile, profile.contains("appVersion=1.8.0 (180)"));

        Uri image = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(MediaStore.AUTHORITY, image.getAuthority());
        String name = MediaStoreStandIn.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME);
        // The file name is anything, then "_1.8.0[180]_", 8 digits, "_", 6 digits and ".png", e.g.
        // "x_1.8.0[180]_12345678_123456.png".
        assertTrue(name, name.matches(".+_1\\.8\\.0\\[180\\]_\\d{8}_\\d{6}\\.png"));
        // `IS_PENDING` of 0 means the row was finalised after the image was written.
        assertEquals(Integer.valueOf(0), MediaStoreStandIn.rows.get(0).getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        try (FileInputStream png = new FileInputStream(MediaStoreStandIn.files.get(0))) {
            byte[] head = png.readNBytes(4);
            // The first four bytes of the PNG signature are 0x89 followed by "PNG".
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        }
    }
}
