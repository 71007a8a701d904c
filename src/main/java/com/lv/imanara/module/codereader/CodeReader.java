/*
 * Launches the capture screen for one code format under one of several request codes and, as the
 * activity-result callback, routes the returned "CODE_READER_RESULT" string by that request code.
 * Each static launcher pairs a format (EAN-13 or QR) with a request code. onActivityResult then
 * shows the value in a toast, opens it as web content after a URL check, starts a QR check-in, or
 * hands it back to a coupon screen. The request code is the only link between a launch and its
 * handling, so each launcher's code must match a branch below.
 */
package com.lv.imanara.module.codereader;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.vision.barcode.Barcode;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAOnActivityResultCallback;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.lv.imanara.module.stamp.ExplicitCheckInExecutor;

import java.util.HashMap;
import java.util.Locale;

/**
 * バーコード・QRコードを読み込むクラス
 */
public class CodeReader implements MAOnActivityResultCallback {
    /**
     * インテントキー コードリーダーの返り値　コードが読み込まれたときの確信度
     */
    public static final String CODE_READER_CONFIDENCE = "CODE_READER_CONFIDENCE";
    /**
     * インテントキー コードリーダーの返り値　コード読み込みにかかった時間
     */
    public static final String CODE_READER_DURATION = "CODE_READER_DURATION";

    /**
     * リクエストコード
     * マイページのバーコードリーダー用
     */
    private final static int BARCODE_READER = 10000;
    private final static int QRCODE_READER = 20000;
    //クーポン画面のQRコード読み取り用のリクエストコード
    private final static int STORE_DETAIL = 50000;

    private static final int EXPLICIT_CHECK_IN = 30000;

    /**
     * バーコードを読み込む
     *
     * @param activity Module#onActivityResultに渡すためのインスタンス
     */
    public static void readBarcode(MAActivity activity) {
        // Both extras go to BarcodeCaptureActivity, which builds its detector with only this
        // format, so this launch looks for EAN-13 barcodes.
        Intent intent = new Intent(activity, BarcodeCaptureActivity.class);
        intent.putExtra(BarcodeCaptureActivity.EXTRA_CODE_FORMAT, Barcode.EAN_13);
        activity.startActivityForResult(intent, BARCODE_READER);
    }

    /**
     * QRコードを読み込む
     */
    public static void readQRCode(MAActivity activity) {
        Intent intent = new Intent(activity, BarcodeCaptureActivity.class);
        intent.putExtra(BarcodeCaptureActivity.EXTRA_CODE_FORMAT, Barcode.QR_CODE);
        // This launch uses STORE_DETAIL, not QRCODE_READER, so its result is handled by the coupon
        // branch at the end of onActivityResult.
        activity.startActivityForResult(intent, STORE_DETAIL);
    }

    public static void readQRCodeForCheckIn(MAActivity activity) {
        Intent intent = new Intent(activity, BarcodeCaptureActivity.class);
        intent.putExtra(BarcodeCaptureActivity.EXTRA_CODE_FORMAT, Barcode.QR_CODE);
        activity.startActivityForResult(intent, EXPLICIT_CHECK_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, MAActivity activity) {
        if (BARCODE_READER == requestCode) {
            // The capture screen's cancel button finishes without setting a result, and so does a
            // back press, so the intent is null then and nothing is shown.
            if (data == null) {
                return;
            }

            String barcode = data.getStringExtra("CODE_READER_RESULT");
            MAToast.makeText(activity, barcode, Toast.LENGTH_LONG).show();
        }
        // QRコードの読み込みダイアログからの結果受取
        else if (QRCODE_READER == requestCode) {
            if (data == null) {
                return;
            }

            String result = data.getStringExtra("CODE_READER_RESULT");

            //URL以外が読み込まれた場合
            if (!URLUtil.isNetworkUrl(result)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setCancelable(true)
                        .setOnCancelListener((dialogInterface) -> {
                            dialogInterface.dismiss();
                        })
                        .setNeutralButton("OK", (dialog, which) -> {
                            // Choosing OK passes an empty parameter map to transQRCodeReader,
                            // while cancelling only dismisses the dialog.
                            new Logic(activity).transQRCodeReader(new HashMap<String, String>());
                            dialog.dismiss();
                        })
                        .setMessage("この二次元コードはご利用になれません");

                builder.create().show();
                // Returning here keeps the rejected string from reaching the web-content
                // transition below.
                return;
            }

            // WebViewが表示されるケース
            Logic logic = new Logic(activity);
            HashMap<String, String> params = new HashMap<>();
            params.put("PARAM_KEY_OUTSIDE_URL", result);
            logic.transWebContents(params);
        }
        //QRコードからの前のめりチェックイン
        else if (EXPLICIT_CHECK_IN == requestCode) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra("CODE_READER_RESULT");
            // BarcodeCaptureActivity puts neither extra, so the defaults apply and the log reads,
            // for example, "Code Capture Result:ABC\t-1.000000\t0". Locale.US keeps the decimal
            // separator a dot.
            float confidence = data.getFloatExtra(CODE_READER_CONFIDENCE, -1);
            long duration = data.getLongExtra(CODE_READER_DURATION, 0);
            String message = String.format(Locale.US, "Code Capture Result:%s\t%f\t%d", result, confidence, duration);
            LogUtil.d(message);

            activity.mExplicitCheckInExecutor = new ExplicitCheckInExecutor(activity);
            activity.mExplicitCheckInExecutor.startCheckInWithQRCode(result);
        } else if (requestCode == STORE_DETAIL) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra("CODE_READER_RESULT");
            // Only a CommonCouponActivity or MyCouponActivity caller receives the code. For any
            // other activity the result is dropped.
            if (activity instanceof CommonCouponActivity) {
                CommonCouponActivity couponActivity = (CommonCouponActivity) activity;
                couponActivity.setQrCodeString(result);
                couponActivity.reShowDialog();
            } else if (activity instanceof MyCouponActivity) {
                MyCouponActivity myCouponActivity = (MyCouponActivity) activity;
                myCouponActivity.setQrCodeString(result);
                myCouponActivity.reShowDialog();
            }
        }
    }
}
