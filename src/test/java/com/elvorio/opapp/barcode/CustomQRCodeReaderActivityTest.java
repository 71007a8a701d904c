/*
 * Tests the QR reader screen under Robolectric. Each test opens it as the points screen's
 * gift-registration button does, and calls the surface callbacks itself. It then feeds the camera
 * shadow an autofocus success and an NV21 preview frame drawn from a QR code. Results are read
 * from started intents, the latest dialog and the screen's private camera field. CountingCamera is
 * the class-wide shadow, so autofocus requests can be counted across looper idles; one test swaps
 * in BusyCamera so that opening the camera throws.
 */
package com.elvorio.opapp.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;
import com.elvorio.opapp.point.PointSaveAndUseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import stubs.StubServers;

/**
 * The QR reader behind gift registration. The host has no camera: Robolectric's camera shadow plays
 * it, and the test hands it a preview frame (NV21) holding a QR code drawn with ZXing's writer.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = CustomQRCodeReaderActivityTest.CountingCamera.class)
public class CustomQRCodeReaderActivityTest {
    private Application app;

    /** The camera shadow, counting the autofocus requests. */
    @Implements(Camera.class)
    public static class CountingCamera extends ShadowCamera {
        /**
         * Static, because Robolectric creates the shadow instances itself; setUp sets it back to 0
         * before every test so counts from earlier tests do not carry over.
         */
        static int autoFocusCalls;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            autoFocusCalls++;
            // Passing the call on lets ShadowCamera keep the callback, which
            // invokeAutoFocusCallback later calls.
            super.autoFocus(callback);
        }
    }

    /** A camera that another app holds: opening it fails as Android's does. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Thrown from the static open, so the screen never gets a Camera object.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so permission checks made while the reader opens
        // already pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered as id 0 and facing back, the only camera these tests set up.
        ShadowCamera.addCameraInfo(0, back);
        CountingCamera.autoFocusCalls = 0;
    }

    @Test
    public void giftRegistrationReadsABrandUrlIntoTheInAppBrowser() throws Exception {
        ActivityController<CustomQRCodeReaderActivity> reader = fromGiftRegistration();
        String url = "http://127.0.0.1:18084/membership/gift?code=G123";

        scan(reader.get(), url);

        Intent browser = shadowOf(reader.get()).getNextStartedActivity();
        // An accepted URL starts the in-app browser with the scanned text unchanged as its "url"
        // extra.
        assertEquals("com.lv.imanara.module.basic.WebServiceActivity", browser.getComponent().getClassName());
        assertEquals(url, browser.getStringExtra("url"));
    }

    @Test
    public void anotherSitesUrlShowsTheErrorOnceWhileItIsOpen() throws Exception {
        ActivityController<CustomQRCodeReaderActivity> reader = fromGiftRegistration();

        scan(reader.get(), "https://www.example.com/gift");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(app.getString(R.string.custom_qr_reader_error_message),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        scan(reader.get(), "https://www.example.com/gift");
        // Scanning the same code while the error is open adds no dialog: the first one stays the
        // latest, and nothing is started.
        assertEquals(error, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(reader.get()).getNextStartedActivity());
    }

    @Test
    public void theCameraIsOpenedAgainAfterAPauseThatKeptTheSurface() throws Exception {
        ActivityController<CustomQRCodeReaderActivity> reader = fromGiftRegistration();
        Camera first = camera(reader.get());
        reader.pause();
        // Pausing releases the camera even though the surface is kept, so resume has to open it
        // again without waiting for a new surfaceCreated.
        assertTrue(shadowOf(first).isReleased());

        reader.resume();
        Camera again = camera(reader.get());
        assertNotNull(again);
        assertTrue(shadowOf(again).isPreviewing());
        String url = "http://127.0.0.1:18084/membership/gift";
        scan(reader.get(), url);
        assertEquals(url, shadowOf(reader.get()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aSecondSurfaceChangeKeepsOneAutofocusLoop() throws Exception {
        ActivityController<CustomQRCodeReaderActivity> reader = fromGiftRegistration();
        SurfaceHolder holder = holder(reader.get());
        // A second size change after the one fromGiftRegistration already sent.
        reader.get().surfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1600);

        int before = CountingCamera.autoFocusCalls;
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Across 1000 ms of idled looper time exactly one autofocus request is allowed; two loops
        // running side by side would make at least two.
        assertEquals(1, CountingCamera.autoFocusCalls - before);
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraLeavesTheScreenOpenWithoutScanning() throws Exception {
        ActivityController<CustomQRCodeReaderActivity> reader = fromGiftRegistration();

        assertNull(camera(reader.get()));
        // With open throwing, the camera field stays null, and the screen must stay open rather
        // than finish.
        assertFalse(reader.get().isFinishing());
    }

    // ------------------------------------------------------------------------------------ helpers

    /** The member taps gift registration on the points screen; the reader opens with its surface. */
    private ActivityController<CustomQRCodeReaderActivity> fromGiftRegistration() throws Exception {
        PointSaveAndUseActivity points = Robolectric.buildActivity(PointSaveAndUseActivity.class).setup().get();
        points.findViewById(R.id.btn_gift_registration).performClick();
        // Idled after the click so any posted work has run before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(points).getNextStartedActivity();
        assertEquals(CustomQRCodeReaderActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CustomQRCodeReaderActivity> reader =
                Robolectric.buildActivity(CustomQRCodeReaderActivity.class, started).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = holder(reader.get());
        // Every registered callback receives surfaceCreated directly, and then one 1080x1600 size
        // change follows, as a real surface would report.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 1080, 1600);
        return reader;
    }

    private static ShadowSurfaceView.FakeSurfaceHolder holder(CustomQRCodeReaderActivity reader) {
        SurfaceView view = reader.findViewById(R.id.qrcode_surface_view);
        return shadowOf(view).getFakeSurfaceHolder();
    }

    /** The device's camera, as the screen holds it. */
    private static Camera camera(CustomQRCodeReaderActivity reader) throws Exception {
        // Read by reflection through the field name "camera"; renaming that field breaks these
        // helpers at run time.
        Field field = CustomQRCodeReaderActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(reader);
    }

    /** The camera focuses and delivers one preview frame showing the QR code of text. */
    private static void scan(CustomQRCodeReaderActivity reader, String text) throws Exception {
        // the next turn of the autofocus loop asks the camera to focus
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Camera camera = camera(reader);
        // A successful focus is reported first, then one frame sized to the preview size in the
        // camera's parameters.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        // Idles so any main-thread work the frame triggered has run before the test checks the
        // outcome.
        ShadowLooper.idleMainLooper();
    }

    /** An NV21 frame: the luminance plane with the code at the left, then neutral chroma. */
    public static byte[] frame(String text, int width, int height) throws Exception {
        // A square side that fits the frame: 640x480 gives min(480, 480) = 480, and 1920x1080
        // gives min(1080, 1440) = 1080.
        int side = Math.min(height, width * 3 / 4);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width*height luminance bytes followed by half as many chroma bytes: 640x480
        // gives 307 200 + 153 600 = 460 800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Light modules and pixels outside the matrix are white (255); dark modules are
                // black (0).
                boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        for (int i = width * height; i < nv21.length; i++) {
            // 128 means no colour in both chroma channels, so the frame is pure grey-scale.
            nv21[i] = (byte) 128;
        }
        return nv21;
    }
}
