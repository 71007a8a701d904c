package com.lv.imanara.module.codereader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;

import io.karte.android.tracking.Tracker;

import java.io.IOException;

/**
 * Activity that detects barcodes with the rear facing camera and returns the read value
 * to the calling activity. A manual input button allows entering the code by hand.
 */
public final class BarcodeCaptureActivity extends MAActivity {
    private static final String TAG = "Barcode-reader";

    // intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;


    // constants used to pass extra data in the intent
    public static final String EXTRA_CODE_FORMAT = "EXTRA_CODE_FORMAT";

    private static final String SCREEN_NAME = "コードリーダ";

    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private int mCodeType;

    //==============================================================================================
    // コールバック
    //==============================================================================================

    /**
     * Initializes the UI and creates the detector pipeline.
     */
    @Override
    public void onCreateCalled(Bundle bundle) {

        // If getIntent() returned null, mCodeType keeps its default 0, which takes the non-QR
        // title branch below and is passed as-is to setBarcodeFormats.
        setContentView(R.layout.barcode_capture_with_button);
        setToolbarTitleTextColor();

        Intent intent = getIntent();
        if (intent != null) {
            // When the caller sets no format extra, the screen falls back to QR_CODE and shows the
            // coupon title.
            mCodeType = intent.getIntExtra(EXTRA_CODE_FORMAT, Barcode.QR_CODE);
        }

        Toolbar tb = findViewById(R.id.tool_bar);
        // Only an exact QR_CODE value gets the coupon title. Any other format, such as the EAN_13
        // passed by CodeReader.readBarcode, gets the generic barcode title and subtitle.
        if (mCodeType == Barcode.QR_CODE) {
            tb.setTitle("クーポン二次元コード読み取り");
        } else {
            tb.setTitle("バーコード読み取り");
            tb.setSubtitle("バーコードを読み取ってください。");
        }
        setSupportActionBar(tb);

        mPreview = findViewById(R.id.preview);
        mGraphicOverlay = findViewById(R.id.graphicOverlay);

        // A barcode detector is created to track barcodes.  An associated multi-processor instance
        // is set to receive the barcode detection results, track the barcodes, and maintain
        // graphics for each barcode on screen.  The factory is used by the multi-processor to
        // create a separate tracker instance for each barcode.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getApplicationContext())
                .setBarcodeFormats(mCodeType)
                .build();
        // This callback runs on a detection. It vibrates for 300 ms, returns the decoded text
        // under "CODE_READER_RESULT" with RESULT_OK and finishes.
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay,data -> {
            LogUtil.d("onDetectBarcode: " + data);
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(300);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("CODE_READER_RESULT", data);
            setResult(RESULT_OK, resultIntent);
            BarcodeCaptureActivity.this.finish();

        });
        // The multi-processor asks the factory for one tracker per detected barcode, so several
        // codes in frame each get their own overlay graphic.
        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());

        if (!barcodeDetector.isOperational()) {
            // Note: The first time that an app using the barcode or face API is installed on a
            // device, GMS will download a native libraries to the device in order to do detection.
            // Usually this completes before the app is run for the first time.  But if that
            // download has not yet completed, then the above call will not detect any barcodes
            // and/or faces.
            //
            // isOperational() can be used to check if the required native libraries are currently
            // available.  The detectors will automatically become operational once the library
            // downloads complete on device.
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // With a null receiver, registerReceiver only returns the current sticky broadcast. A
            // non-null result means storage is low right now.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                MAToast.makeText(this, "Low Storage", 2).show();
            }
        }

        // Creates the camera source with the rear camera and auto focus.
        CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(true);
        // Building the source does not start the camera. onResume hands it to mPreview through
        // startCameraSource.
        mCameraSource = builder.build();
        //手入力ボタン押下時
        TextView textView = findViewById(R.id.input_button);
        // Manual entry returns the typed text under the same key as a scan, even when the text is
        // empty, so callers cannot tell the two apart.
        textView.setOnClickListener(view -> {
            final EditText codeInput = new EditText(BarcodeCaptureActivity.this);
            codeInput.setHint("クーポンコード");
            codeInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            AlertDialog alertDialog = new AlertDialog.Builder(BarcodeCaptureActivity.this)
                    .setMessage("クーポンコードを入力してください")
                    .setView(codeInput)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                            Intent intent = new Intent();
                            intent.putExtra("CODE_READER_RESULT", codeInput.getText().toString());
                            BarcodeCaptureActivity.this.setResult(RESULT_OK, intent);
                            BarcodeCaptureActivity.this.finish();
                        }
                    })
                    .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel finishes without setResult, so the caller receives null data
                            // and its handlers return early.
                            BarcodeCaptureActivity.this.finish();
                        }
                    })
                    .create();
            // Focus is requested once the dialog is shown. The focus listener below is attached
            // before show(), so this first focus also forces the soft keyboard visible.
            alertDialog.setOnShowListener(dialog -> {
                codeInput.requestFocus();
            });
            codeInput.setOnFocusChangeListener((v,hasFocus)->{
               if(hasFocus){
                   alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
               }
            });
            alertDialog.show();
            Tracker.view("GM_CP_07","店舗コード入力ダイアログ");
        });
        Tracker.view("GM_CP_06","店舗QRコード読み取り画面");
    }

    /**
     * アクティビティがウインドウに表示された直後にコールされます。
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * Restarts the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The camera is started on every resume and only stopped in onPause, so returning to the
        // screen restarts the same mCameraSource.
        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPreview != null) {
            // Stop keeps the camera source for the next onResume. Release happens only in
            // onDestroy.
            mPreview.stop();
        }
    }

    /**
     * Releases the resources associated with the camera source, the associated detectors, and the
     * rest of the processing pipeline.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPreview != null) {
            mPreview.release();
        }
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    private void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(getApplicationContext());
        // A missing or outdated Play services install shows the error dialog, but the code still
        // goes on to start the camera.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                // After a start failure the source is released and nulled. Later onResume calls
                // then skip starting until the activity is recreated.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }
}
