package com.lv.imanara.module.reciptocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

import stubs.StubServers;

/** Receipt reading: Logic opens the OCR camera, whose text comes back to the screen in a dialog. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReceiptOCRTest {
    private Application app;

    @Before
    public void setUp() {
        StubServers.startAll();
        StubServers.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A device the server knows: the host screen's push history comes back with no error dialog.
        PreferencesManager.setImanaraID("IM9000000001");
    }

    @Test
    public void cameraScreenOpensWithItsHowToAndTheReadTextIsShown() {
        PushBoxActivity current = Robolectric.buildActivity(PushBoxActivity.class).setup().get();
        new Logic(current).transOCR(new HashMap<>());
        ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
        assertEquals(OCRCameraActivity.class.getName(), started.intent.getComponent().getClassName());

        // First open: the how-to comes up by itself; the read button hands back what was recognised.
        OCRCameraActivity camera = Robolectric.buildActivity(OCRCameraActivity.class, started.intent).setup().get();
        AlertDialog howTo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("レシートの読み取り方", ((TextView) howTo.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        howTo.dismiss();
        camera.findViewById(R.id.read_recipt_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(shadowOf(camera).getResultIntent().hasExtra(OCRCameraActivity.EXTRA_OCR_RESULT));

        // What the camera recognised on a receipt (the host has no camera) reaches the calling screen.
        Intent read = new Intent().putExtra(OCRCameraActivity.EXTRA_OCR_RESULT, "ドルタロール本店\n合計 ¥1,200");
        shadowOf(current).receiveResult(started.intent, Activity.RESULT_OK, read);
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ドルタロール本店\n合計 ¥1,200", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
    }
}
