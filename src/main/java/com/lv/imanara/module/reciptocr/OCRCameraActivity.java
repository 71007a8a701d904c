/*
 * Runs the back camera through a text recognizer and keeps only the latest recognized text in one
 * field. The read button returns that text to the caller as an intent extra. The recognizer's
 * processor writes the field and the click handler reads it, which is why the field is volatile.
 * The camera starts on each resume and stops on each pause, and the preview is released on
 * destroy. A stored flag makes the how-to dialog appear automatically only once.
 */
package com.lv.imanara.module.reciptocr;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.module.codereader.CameraSourcePreview;
import com.dortalor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * レシートOCRカメラ画面。背面カメラの映像から文字を認識し続け、読み取りボタンで
 * その時点で認識している文字を上から順に改行でつないで呼び出し元へ返す(RESULT_OK)。
 * 撮り方の説明は初回に自動で、以後は説明ボタンで表示する。
 */
public class OCRCameraActivity extends MAActivity {

    public static final String EXTRA_OCR_RESULT = "OCR_RESULT";

    private static final String SCREEN_NAME = "レシート読み取り";
    private static final String TUTORIAL_MESSAGE =
            "レシート全体が枠に収まるように、明るい場所でカメラをかざしてください。\n文字が認識されたら「読み取る」を押してください。";

    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;
    /**
     * The field is empty until the first detection, so pressing read before then returns an empty
     * string.
     */
    private volatile String mRecognizedText = "";

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ocrcamera);
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(SCREEN_NAME);
        setSupportActionBar(toolbar);

        mPreview = findViewById(R.id.view_camera);

        TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        textRecognizer.setProcessor(new Detector.Processor<TextBlock>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<TextBlock> detections) {
                // Each detection result replaces the text, even an empty one. Text seen in earlier
                // frames but not in the latest one is lost.
                mRecognizedText = joinTopToBottom(detections.getDetectedItems());
            }
        });
        // A recognizer that is not operational is only logged. Setup then continues with the same
        // recognizer.
        if (!textRecognizer.isOperational()) {
            LogUtil.e("OCRCameraActivity: text recognizer dependencies are not yet available.");
        }
        // At 2 frames per second, the recognized text is replaced about twice a second. The
        // requested preview size is 1280 by 1024.
        mCameraSource = new CameraSource.Builder(getApplicationContext(), textRecognizer)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1280, 1024)
                .setRequestedFps(2.0f)
                .setAutoFocusEnabled(true)
                .build();

        findViewById(R.id.read_recipt_button).setOnClickListener(v -> {
            Intent result = new Intent();
            // The result is the text held at the moment of the tap, not a fresh recognition.
            result.putExtra(EXTRA_OCR_RESULT, mRecognizedText);
            setResult(RESULT_OK, result);
            finish();
        });
        findViewById(R.id.about_read_recipt_button).setOnClickListener(v -> showTutorial());

        if (!SharedPreferencesUtil.getBoolean(PreferencesManager.KEY_OCR_TUTORIAL_HAS_SHOWN)) {
            // The flag is stored before the dialog is shown, so the dialog appears automatically
            // only once, even if this launch is cut short.
            SharedPreferencesUtil.setBoolean(PreferencesManager.KEY_OCR_TUTORIAL_HAS_SHOWN, true);
            showTutorial();
        }
    }

    /**
     * 認識した文字のかたまりを、画面の上にあるものから順に改行でつなぐ
     */
    private static String joinTopToBottom(SparseArray<TextBlock> blocks) {
        List<TextBlock> list = new ArrayList<>();
        // SparseArray keys are block ids, not positions, so the blocks are walked by index with
        // valueAt.
        for (int i = 0; i < blocks.size(); i++) {
            list.add(blocks.valueAt(i));
        }
        // Blocks are ordered by the top edge of their bounding box. A block with top 120 comes
        // before one with top 300, whatever order they were detected in. Blocks with equal tops
        // keep their order, because List.sort is stable.
        list.sort((a, b) -> Integer.compare(a.getBoundingBox().top, b.getBoundingBox().top));
        StringBuilder sb = new StringBuilder();
        for (TextBlock block : list) {
            // The newline goes only between blocks, so the result has no leading or trailing
            // newline.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(block.getValue());
        }
        return sb.toString();
    }

    private void showTutorial() {
        new AlertDialog.Builder(this)
                .setTitle("レシートの読み取り方")
                .setMessage(TUTORIAL_MESSAGE)
                .setPositiveButton(getStr("button_ok"), (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The source is null after a failed start, so later resumes do not try again.
        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, null);
            } catch (IOException e) {
                LogUtil.e("OCRCameraActivity unable to start camera source: " + e);
                mCameraSource.release();
                // The source is released and set to null, so this activity does not start a camera
                // again.
                mCameraSource = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here pairs with the start in onResume.
        mPreview.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview is released only on destroy, after the last stop.
        mPreview.release();
    }
}
