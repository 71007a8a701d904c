/*
 * Reads a QR code through the legacy camera API and the ZXing decoder, and returns its text as
 * "CODE_READER_RESULT" with RESULT_OK. onResume registers the activity as the surface callback.
 * surfaceCreated opens the camera, and surfaceChanged sizes and starts the preview, then starts a
 * focus loop that reposts itself on mHandler every INTERVAL_TIME ms. Each successful focus
 * requests one preview frame for onPreviewFrame to decode: a hit finishes the activity, and a miss
 * waits for the next focus. releaseCamera tears down the shared mCamera and the posted runnable on
 * pause or when the surface is destroyed.
 */
package com.lv.imanara.module.codereader;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRCodeReaderActivity extends MAActivity
        implements SurfaceHolder.Callback, Camera.AutoFocusCallback, Camera.PreviewCallback {
    // 自動フォーカスの間隔(ms)
    private static final long INTERVAL_TIME = 1700;

    // View関係
    private SurfaceView mSurfaceView;

    // カメラ
    private Camera mCamera;

    private Handler mHandler;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qrcode_reader);
        setToolbarTitleTextColor();

        //ツールバーの表示
        Toolbar tb = findViewById(R.id.tool_bar);
        tb.setTitle("店舗二次元コード読み取り");
        tb.setSubtitle("二次元コードを読み取ってください。");
        setSupportActionBar(tb);

        // Viewの取得
        mSurfaceView = this.findViewById(R.id.qrcode_surface_view);

        mHandler = new Handler();
    }

    /**
     * onResume
     *
     * @about 画面が再開した時の処理
     */
    @Override
    public void onResume() {
        super.onResume();

        // カメラプレビューをコールバックに登録
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(this);
    }

    /**
     * onPause
     *
     * @about 画面が休止した時の処理
     */
    @Override
    protected void onPause() {
        super.onPause();

        // カメラの開放
        releaseCamera();
    }

    /**
     * releaseCamera
     *
     * @about カメラの開放
     */
    private void releaseCamera() {
        // The pending focus runnable is removed before the camera is released, because otherwise
        // its next run would call autoFocus on a null mCamera.
        LogUtil.i("QRCodeReaderActivity#releaseCamera Called");

        // 自動フォーカスの停止
        mHandler.removeCallbacks(runAutoFocus);

        // カメラオブジェクトの解除
        if (null != mCamera) {
            // プレビュー停止
            mCamera.stopPreview();

            // 自動フォーカスの停止
            mCamera.cancelAutoFocus();

            // カメラの開放
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * surfaceCreated
     *
     * @param holder SurfaceHolder
     * @about プレビューリスナー登録
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Cameraオブジェクトの取得
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Each back-facing match overwrites cameraId, so with back cameras at indices 0 and 2 the
        // camera at 2 is opened. If no camera faces back, index 0 is used.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
        }
        mCamera = Camera.open(cameraId);

        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            LogUtil.e("QRCodeReaderActivity#onResume: " + e.toString());
        }

        // This rotates only what the SurfaceView shows; the bytes given to onPreviewFrame keep the
        // sensor's own orientation.
        mCamera.setDisplayOrientation(90);
    }

    /**
     * surfaceDestroyed
     *
     * @param holder SurfaceHolder
     * @about リソースの開放
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * surfaceChanged
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // カメラプレビュー停止
        mCamera.stopPreview();

        // プレビューのサイズ指定
        Camera.Parameters params = mCamera.getParameters();
        try {
            List<Camera.Size> lstSize = params.getSupportedPreviewSizes();
            // The first size in the device's list is taken as it comes. If this step fails, the
            // failure is logged and the preview starts with the current size.
            Camera.Size prSize = lstSize.get(0);
            params.setPreviewSize(prSize.width, prSize.height);
            mCamera.setParameters(params);
        } catch (Exception e) {
            LogUtil.e("QRCodeReaderActivity#surfaceChanged: " + e.toString());
        }

        // プレビュー開始
        mCamera.startPreview();

        // The focus loop starts only after startPreview, since autoFocus is valid only while a
        // preview is running.
        runAutoFocus.run();
    }

    private final Runnable runAutoFocus = new Runnable() {
        public void run() {
            mCamera.autoFocus(QRCodeReaderActivity.this);
            mHandler.postDelayed(this, INTERVAL_TIME);
        }
    };

    /**
     * onAutoFocus
     *
     * @param success Boolean
     * @param camera Camera
     * @about 自動フォーカス
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            // A one-shot callback delivers a single frame, so decoding runs at most once per
            // successful focus and not at all after a failed one.
            mCamera.setOneShotPreviewCallback(QRCodeReaderActivity.this);
        }
    }

    /**
     * onPreviewFrame
     *
     * @param data byte[]
     * @param camera Camera
     * @about プレビューコールバック
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        try {
            // プレビュー画像のデータをBinaryBitmapに変換
            int width = camera.getParameters().getPreviewSize().width;
            int height = camera.getParameters().getPreviewSize().height;
            // The crop keeps the left 85% of each row at full height and reads the start of the
            // buffer as the luminance plane. For a 1920x1080 preview that gives 1920 - 288 = 1632
            // columns by 1080 rows.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0
                    , width - (int) (width * 0.15), height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            // BarcodeReaderに認識させる2次元コードを指定
            Collection<BarcodeFormat> formatTypes = new ArrayList<BarcodeFormat>();
            formatTypes.add(BarcodeFormat.QR_CODE);
            Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formatTypes);
            // POSSIBLE_FORMATS limits ZXing to QR codes, and TRY_HARDER has it spend more time on
            // each frame.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

            // MultiFormatReaderを使用してデコード
            MultiFormatReader reader = new MultiFormatReader();
            Result result = reader.decode(bitmap, hints);

            readerResult(result.getText());
        } catch (NotFoundException e) {
            // 2次元コードが認識できなかった時
            readerResult("");
        } catch (Throwable e) {
            // Any other failure is only logged; the focus loop keeps running and later frames are
            // still tried.
            LogUtil.e("QRCodeReaderActivity#onPreviewFrame: " + e.toString());
        }
    }

    /**
     * readerResult
     *
     * @param result 2次元コード読み取り結果
     * @about 読み取り結果を呼び出し元に返す
     */
    private void readerResult(String result) {
        // Empty text comes from the NotFoundException path, so a missed frame leaves the activity
        // open for the next focus cycle.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        LogUtil.d("QRCodeReaderActivity readerResult result:" + result);
        //読み取ったQRコードの文字列を返す
        Intent it = new Intent();
        it.putExtra("CODE_READER_RESULT", result);
        setResult(RESULT_OK, it);
        // finish leads to onPause, whose releaseCamera stops the focus loop and frees the camera.
        finish();
    }
}
