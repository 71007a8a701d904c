/*
 * Runs a check-in that the user starts and presents its outcome. A QR check-in posts the code and
 * the current position through StampApi. On an "ok" stat it builds a dialog with the result rows
 * and up to three navigation buttons. Any failure goes to MaBaasApiUtil.checkApiFailure. One
 * executor tracks at most one in-flight request and one dialog, and stop() releases both.
 */
package com.lv.imanara.module.stamp;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.LVLocation;
import com.dortalor.R;

import java.util.HashMap;

import rx.Observer;
import rx.Subscription;

/**
 * 利用者の操作によるチェックイン(QRコード、ビーコン)を行い、結果をダイアログで見せる。
 * 結果からは、スタンプが押されたカード、進んだラリー、もらえたクーポンの画面へ進める。
 */
public class ExplicitCheckInExecutor {

    private static final String CHECK_IN_TYPE_QR = "qr";

    private final MAActivity mActivity;
    /**
     * Set by each QR check-in and cleared by stop(). Keeping it lets stop() cancel a request whose
     * reply would otherwise still open a dialog.
     */
    private Subscription mSubscription;
    /**
     * Holds the last result dialog shown, so stop() can dismiss it.
     */
    private AppCompatDialog mDialog;

    public ExplicitCheckInExecutor(MAActivity activity) {
        mActivity = activity;
    }

    /**
     * 読み取ったQRコードの内容でチェックインする
     */
    public void startCheckInWithQRCode(String code) {
        LogUtil.d("ExplicitCheckInExecutor startCheckInWithQRCode: " + code);
        // Cancels any earlier check-in and closes its dialog first, so a second scan cannot leave
        // two dialogs or two live requests.
        stop();
        LVLocation location = User.getInstance().getCurrentLocation();
        mSubscription = StampApi.execCheckIn(mActivity, code, CHECK_IN_TYPE_QR, location.getLat(), location.getLon(),
                new Observer<StampApi.CheckInResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("ExplicitCheckInExecutor check-in failed: " + e);
                        // A transport or parse error has no result body, so a null result is
                        // passed to the shared failure handler.
                        MaBaasApiUtil.checkApiFailure(null, mActivity, null);
                    }

                    @Override
                    public void onNext(StampApi.CheckInResult result) {
                        // A reply that arrived but carries a stat other than "ok" goes to the same
                        // handler, this time with the body, so its error fields reach it.
                        if (!MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                            MaBaasApiUtil.checkApiFailure(result, mActivity, null);
                            return;
                        }
                        showResultDialog(result);
                    }
                });
    }

    /**
     * 音波(DSD)・BLEビーコンでのチェックイン。ビーコンを受信するSDKはこのアプリに組み込まれていないため、
     * 利用できないことを伝える。
     */
    public void startCheckInWithBeacon() {
        LogUtil.d("ExplicitCheckInExecutor startCheckInWithBeacon: no beacon receiver in this app");
        MAToast.makeText(mActivity, "この端末ではビーコンでのチェックインを利用できません。", 1).show();
    }

    /**
     * 通信中のチェックインを止め、表示中の結果を閉じる
     */
    public void stop() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Fills checkedin_dialog with the message, then one inflated row per result item, then the
     * three navigation buttons. A null resultList leaves the row area empty.
     */
    private void showResultDialog(final StampApi.CheckInResult result) {
        final AppCompatDialog dialog = new AppCompatDialog(mActivity);
        dialog.setContentView(R.layout.checkedin_dialog);
        ((TextView) dialog.findViewById(R.id.checked_in_message)).setText(result.message);

        ViewGroup list = dialog.findViewById(R.id.result_list_layout);
        if (result.resultList != null) {
            for (StampApi.CheckInResultItem item : result.resultList) {
                View row = LayoutInflater.from(mActivity).inflate(R.layout.rowdata_checkinresult_list, list, false);
                ((TextView) row.findViewById(R.id.check_in_result_title)).setText(item.title);
                ((TextView) row.findViewById(R.id.check_in_result_value)).setText(item.value);
                list.addView(row);
            }
        }

        // Each button appears only when its id is non-empty. For example, a result with a
        // stampCardId and null rally and coupon ids shows only the stamp card button.
        setupButton(dialog, R.id.checked_in_stamp_button, result.stampCardId, () -> {
            HashMap<String, String> params = new HashMap<>();
            params.put(Logic.PARAM_KEY_STAMPCARD_ID, result.stampCardId);
            new Logic(mActivity).transStampCard(params);
        });
        setupButton(dialog, R.id.checked_in_rally_button, result.stampRallyId, () -> {
            HashMap<String, String> params = new HashMap<>();
            params.put(Logic.PARAM_KEY_STAMPRALLY_ID, result.stampRallyId);
            new Logic(mActivity).transStampRally(params);
        });
        setupButton(dialog, R.id.checked_in_coupon_button, result.commonCouponId, () -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("common_coupon_id", result.commonCouponId);
            params.put("coupon_type", "1");
            new Logic(mActivity).transCommonCouponList(params);
        });
        dialog.findViewById(R.id.close_button).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        mDialog = dialog;
    }

    /**
     * 行き先があるときだけボタンを出し、押されたらダイアログを閉じて進む
     */
    private static void setupButton(final AppCompatDialog dialog, int id, String target, final Runnable action) {
        View button = dialog.findViewById(id);
        // TextUtils.isEmpty treats null and "" alike, so both hide the button with GONE and free
        // its space.
        button.setVisibility(TextUtils.isEmpty(target) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> {
            // The dialog is dismissed before navigating, so it is not still open when the user
            // comes back from the next screen.
            dialog.dismiss();
            action.run();
        });
    }
}
