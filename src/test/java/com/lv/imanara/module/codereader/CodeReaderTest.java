/*
 * Robolectric tests that run the code readers and check the value each one hands back to the
 * screen that started it. DetectorStandIn is registered through @Config as the shadow of the
 * vision Detector. It keeps the processor the reader installs, so that detect can push a
 * one-barcode result straight into it. Each test triggers a read from a screen, builds the started
 * BarcodeCaptureActivity through reader, and feeds it a typed or detected value. handBack then
 * delivers the reader's result intent to the caller, whose toast or dialog is asserted. The last
 * test drives QRCodeReaderActivity through its camera callbacks instead.
 */
package com.lv.imanara.module.codereader;

import static com.lv.imanara.module.coupon.common.CommonCouponActivityTest.alert;
import static com.lv.imanara.module.coupon.common.CommonCouponActivityTest.alertOtherThan;
import static com.lv.imanara.module.coupon.common.CommonCouponActivityTest.click;
import static com.lv.imanara.module.coupon.common.CommonCouponActivityTest.findEditText;
import static com.lv.imanara.module.coupon.common.CommonCouponActivityTest.literal;
import static com.lv.imanara.module.coupon.common.CommonCouponActivityTest.message;
import static com.lv.imanara.module.coupon.common.CommonCouponActivityTest.open;
import static com.lv.imanara.module.coupon.common.CommonCouponActivityTest.signIn;
import static com.lv.imanara.module.coupon.common.CommonCouponActivityTest.tapCard;
import static com.lv.imanara.module.coupon.common.CommonCouponActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dortalor.R;
import com.elvorio.opapp.barcode.CustomQRCodeReaderActivityTest;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.squareup.picasso.PicassoProvider;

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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubs.StubServers;
import stubs.auth0.SignInServer;

/**
 * The code readers' results handed back to their callers. The host has no camera or Play services
 * detector: the detector's processor is kept when the reader sets it, and the test hands it what
 * the detector would find in a frame.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = CodeReaderTest.DetectorStandIn.class, instrumentedPackages = "com.google.android.gms.vision")
public class CodeReaderTest {
    /**
     * The Robolectric application, set in setUp; the vibrator service read in the coupon test
     * comes from it.
     */
    private Application app;

    /** Stands for the detector's pipeline: keeps the processor the reader gives it. */
    @Implements(Detector.class)
    public static class DetectorStandIn {
        /**
         * Static, so detect can reach the processor set on any Detector instance. setUp resets it
         * to null, so one test's reader never receives another test's detections; calling detect
         * before a reader has set it throws NullPointerException.
         */
        static Detector.Processor<Barcode> processor;

        /**
         * Replaces Detector.setProcessor and keeps the processor. The unchecked cast is needed
         * because the processor arrives as a wildcard type, while detect passes Barcode detections
         * to it.
         */
        @Implementation
        @SuppressWarnings("unchecked")
        protected void setProcessor(Detector.Processor<?> processor) {
            DetectorStandIn.processor = (Detector.Processor<Barcode>) processor;
        }

        /** What the detector reports for a frame showing one code. */
        static void detect(String rawValue) {
            // Builds one Barcode whose raw and display values are both the given text and stores
            // it under key 0 of the SparseArray the processor receives.
            Barcode barcode = new Barcode();
            barcode.rawValue = rawValue;
            barcode.displayValue = rawValue;
            SparseArray<Barcode> items = new SparseArray<>();
            items.put(0, barcode);
            // The detections carry empty frame metadata and the operational flag true. The main
            // looper is paused, so idling it afterwards runs whatever the processor posted to it
            // before the test asserts.
            processor.receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        SignInServer.reset();
        app = RuntimeEnvironment.getApplication();
        // The readers start with the CAMERA permission already granted to the application.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not create the manifest's content providers by itself, so Picasso's
        // provider is set up under the authority the app declares.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dortalor.com.squareup.picasso");
        DetectorStandIn.processor = null;
    }

    /** Starts the reader the screen asked for and returns it once it has finished. */
    private BarcodeCaptureActivity reader(Activity caller, int format) {
        // The started intent is only peeked, not taken, so that handBack can take the same entry
        // later and pair the result with its request. The format extra defaults to -1 when it is
        // missing, which fails against any real format. The reader is then built through create,
        // start and resume with that intent.
        Intent started = shadowOf(caller).peekNextStartedActivityForResult().intent;
        assertEquals(BarcodeCaptureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(format, started.getIntExtra(BarcodeCaptureActivity.EXTRA_CODE_FORMAT, -1));
        return Robolectric.buildActivity(BarcodeCaptureActivity.class, started).setup().get();
    }

    /** Hands the reader's result to the caller, as Android does when the reader finishes. */
    private static void handBack(Activity caller, BarcodeCaptureActivity reader) {
        // Only a reader that has finished with RESULT_OK is handed back. The started intent is
        // taken off the caller's queue here, and receiveResult delivers the reader's code and data
        // to the caller's onActivityResult for that request.
        assertTrue(reader.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
    }

    @Test
    public void aBarcodeTypedByHandIsShownByTheCaller() throws Exception {
        CommonCouponActivity screen = open(new Intent());
        // a page's command (Logic method by name) asks for the barcode reader
        new com.lv.imanara.core.base.logic.Logic(screen).transBarcodeReader(new HashMap<>());
        // The page command asks for EAN-13; the reader's toolbar title is checked before the
        // manual input button is used.
        BarcodeCaptureActivity reader = reader(screen, Barcode.EAN_13);
        assertEquals("バーコード読み取り", ((androidx.appcompat.widget.Toolbar) reader.findViewById(R.id.tool_bar)).getTitle());

        reader.findViewById(R.id.input_button).performClick();
        // The input button opens a framework AlertDialog; its edit text is found by walking the
        // dialog's view tree.
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = findEditText(input.getWindow().getDecorView());
        field.setText("4901234567894");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive click lets the reader handle the entered value and finish
        // before handBack checks isFinishing.
        ShadowLooper.idleMainLooper();
        handBack(screen, reader);

        // The caller shows the returned code as a toast, so the latest toast's text equals the
        // typed digits.
        assertEquals("4901234567894", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCouponsUseCodeIsReadBackIntoItsDialog() throws Exception {
        // The member first downloads the coupon and confirms, then opens its detail again and taps
        // use, which asks for a QR code reader.
        signIn("member");
        CommonCouponActivity screen = open(new Intent());
        Dialog detail = tapCard(screen, 1, "お買い物10%OFF");
        click(detail, R.id.button_download);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        detail = tapCard(screen, 1, "お買い物10%OFF");
        click(detail, R.id.button_exchange);

        BarcodeCaptureActivity reader = reader(screen, Barcode.QR_CODE);
        DetectorStandIn.detect("SHOP-0042");
        // A detected code makes the reader vibrate for 300 ms, read from the shadowed system
        // vibrator.
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        handBack(screen, reader);

        androidx.appcompat.app.AlertDialog confirm = alert();
        assertEquals(literal("common_coupon_exchange_confirmation_text"), message(confirm));
        // Back on the screen, the returned code is kept by the screen and the exchange
        // confirmation shows; confirming brings up a second alert with the success text.
        assertEquals("SHOP-0042", screen.getQrCodeString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(literal("common_coupon_exchange_result_ok"), message(alertOtherThan(confirm)));
    }

    @Test
    public void aCheckInByQrShowsTheServersResult() throws Exception {
        // the device the server knows (its id is issued at the first start)
        PreferencesManager.setImanaraID("IM9000000001");
        signIn("member");
        CommonCouponActivity screen = open(new Intent());
        // the coupon not yet open asks for a check-in
        Dialog detail = tapCard(screen, 2, "近日公開");
        click(detail, R.id.button_check_in);

        BarcodeCaptureActivity reader = reader(screen, Barcode.QR_CODE);
        DetectorStandIn.detect("CHECKIN-S001");
        handBack(screen, reader);

        // The check-in result depends on a server answer, so the test polls until the latest
        // dialog is an AppCompatDialog holding the check-in message view. The one-element array
        // lets the lambda hand that dialog out.
        AppCompatDialog[] result = new AppCompatDialog[1];
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AppCompatDialog && d.findViewById(R.id.checked_in_message) != null) result[0] = (AppCompatDialog) d;
            return result[0] != null;
        });
        assertEquals("チェックインしました。", ((TextView) result[0].findViewById(R.id.checked_in_message)).getText().toString());
        // Only requires at least one row in the result list, not a particular count.
        assertTrue(((android.view.ViewGroup) result[0].findViewById(R.id.result_list_layout)).getChildCount() > 0);
    }

    @Test
    public void theQrReaderReturnsTheCodeInAFrame() throws Exception {
        // The reader uses the android.hardware.Camera API, so a back-facing camera is registered
        // at id 0 before the activity is built.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        QRCodeReaderActivity reader = Robolectric.buildActivity(QRCodeReaderActivity.class).setup().get();
        SurfaceView view = reader.findViewById(R.id.qrcode_surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The surface holder Robolectric gives the view never creates a surface on its own. Each
        // callback is therefore told of creation and then of a 1080 by 1600 change, as Android
        // would report when the view is shown.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 1080, 1600);

        // The activity's camera is private, so it is read by reflection in order to drive its
        // callbacks.
        java.lang.reflect.Field field = QRCodeReaderActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(reader);
        // Focus succeeds first. One preview frame, built by the other reader test's helper from
        // the text at the camera's configured preview size, is then delivered, so its dimensions
        // match what the camera reports.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(CustomQRCodeReaderActivityTest.frame("SHOP-0007", size.width, size.height));

        assertTrue(reader.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
        // The code comes back in the CODE_READER_RESULT extra, the same key the coupon tests
        // answer the reader with.
        assertEquals("SHOP-0007", shadowOf(reader).getResultIntent().getStringExtra("CODE_READER_RESULT"));
    }
}
