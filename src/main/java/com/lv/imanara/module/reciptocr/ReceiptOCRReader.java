/*
 * Starts the OCR camera screen for a result, then shows the text that comes back in a dialog.
 * readReceipt and onActivityResult share nothing but the request code: the first sends it, and the
 * second ignores every result that does not carry it.
 */
package com.lv.imanara.module.reciptocr;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAOnActivityResultCallback;

/**
 * レシートを読み取るクラス。OCRカメラ画面を開き、読み取った文字を結果ダイアログで見せる。
 */
public class ReceiptOCRReader implements MAOnActivityResultCallback {

    private static final String RESULT_DIALOG_TITLE = "レシート読み取り結果";

    /**
     * OCRカメラ画面を開く(カメラの許可は呼び出し元で取得済みであること)
     */
    public static void readReceipt(MAActivity activity) {
        Intent intent = new Intent(activity, OCRCameraActivity.class);
        activity.startActivityForResult(intent, ACTIVITYRESULT_REQUESTCODE_READ_RECEIPT_OCR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent, MAActivity maActivity) {
        // Cancelled or foreign results end here with no dialog, and so does an OK result that
        // arrives without an intent.
        if (requestCode != ACTIVITYRESULT_REQUESTCODE_READ_RECEIPT_OCR
                || resultCode != Activity.RESULT_OK || intent == null) {
            return;
        }
        String text = intent.getStringExtra(OCRCameraActivity.EXTRA_OCR_RESULT);
        // A missing extra and an empty string both end here, so the dialog never opens blank.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        new AlertDialog.Builder(maActivity)
                .setTitle(RESULT_DIALOG_TITLE)
                .setMessage(text)
                .setPositiveButton(maActivity.getStr("button_ok"), (dialog, which) -> dialog.dismiss())
                .show();
    }
}
