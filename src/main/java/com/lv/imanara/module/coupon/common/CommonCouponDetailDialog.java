/*
 * Shows one coupon's details in a dialog and runs its download and use (exchange) flows against
 * the server API, keeping the local coupon table and the stored used time in step. When the coupon
 * has no manage title, construction first fetches it and builds and shows the views only if that
 * fetch succeeds; otherwise the views are built at once. initDialog fills the content views from
 * the coupon and sets up footer buttons whose visibility depends on the coupon's state, the module
 * settings and the stored used time. Download and exchange each show a blocking progress dialog,
 * branch on the server's result code, and on success notify the listener before dismissing. reShow
 * opens the use confirmation, which downloads first when needed and then exchanges, and request
 * subscriptions are kept in fields so onStop can cancel them.
 */
package com.lv.imanara.module.coupon.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAApplication;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiDownloadCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import io.karte.android.tracking.Tracker;

import java.util.HashMap;

import rx.Observer;
import rx.Subscription;

/**
 * クーポン詳細ダイアログ
 */
public class CommonCouponDetailDialog extends Dialog {
    /**
     * The coupon being shown. It is changed in place (manage title, downloadId, status), so later
     * steps here, and any holder of the same reference, see the updated values.
     */
    private final CommonCoupon targetEntity;
    private final MAActivity mMAActivity;
    /**
     * May be null, and every call site checks it first. onUpdated runs after a successful download
     * or use, just before this dialog is dismissed.
     */
    private final OnCouponConditionUpdateListener mOnCouponConditionUpdateListener;

    /**
     * Kept so onError and onStop can unsubscribe. Each field is overwritten by every new request
     * of its kind, so only the latest download or exchange can be cancelled from here.
     */
    private Subscription mExchangeCommonCouponSubscription, mDownloadCommonCouponSubscription;

    /**
     * Progress dialog for the title fetch only. Download and exchange create their own local
     * progress dialogs, which are closed only from their observers.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Subscription of the title fetch. It is cancelled in its own callbacks and again in onStop.
     */
    private Subscription mCommonCouponSubscription;
    /**
     * Sent as Message.obj by updateCommonCouponManageTitle. The constructor's handler compares the
     * received string with the success value to choose between showing and dismissing.
     */
    private static final String UPDATE_COMMON_COUPON_MANAGE_TITLE_SUCCESS = "success";
    private static final String UPDATE_COMMON_COUPON_MANAGE_TITLE_FAIL = "fail";


    /**
     * The owner activity is set before anything else because every progress dialog, alert and the
     * title fetch rely on getOwnerActivity(). With a non-null, non-empty manage title the views
     * are built and shown at once. Otherwise the dialog stays unshown until the fetch answers: on
     * success it builds and shows, and on failure it dismisses itself, so the caller never sees a
     * dialog for a failed fetch.
     */
    public CommonCouponDetailDialog(MAActivity activity, CommonCoupon targetEntity, OnCouponConditionUpdateListener onCouponConditionUpdateListener) {
        super(activity);
        mMAActivity = activity;
        this.targetEntity = targetEntity;
        mOnCouponConditionUpdateListener = onCouponConditionUpdateListener;
        setOwnerActivity(activity);
        if (targetEntity.commonCouponManageTitle != null && !targetEntity.commonCouponManageTitle.equals("")) initDialog();
        else {
            // Handler(Callback) binds to the constructing thread's looper, so the success or fail
            // message is handled on that thread. Returning true marks the message as consumed.
            updateCommonCouponManageTitle(new Handler(msg -> {
                if (((String) msg.obj).equals(UPDATE_COMMON_COUPON_MANAGE_TITLE_SUCCESS))
                    initDialog();
                else
                    dismiss();
                return true;
            }));
        }
    }

    /**
     * Builds the view tree and shows the dialog. requestWindowFeature must come before
     * setContentView, because Android rejects window features requested after content is set. The
     * content must also exist before initColorAndText, initContents and initFooterButtonController
     * look up views by id.
     */
    private void initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_coupon_detail_dialog);

        ((TextView)findViewById(R.id.common_coupon_detail_dialog_title)).setText(getStr("header_common_coupon_detail_dialog"));

        // color setting
        initColorAndText();

        initContents(targetEntity);
        initFooterButtonController();
        // show() runs before the window attributes are changed below; the width change then
        // applies to the window that is already displayed.
        show();

        // ダイアログのサイズ設定
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width is overridden, to MATCH_PARENT. The height keeps whatever the window
        // attributes already hold.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        // トラッキング
        Tracker.track("coupon_view", new HashMap<String, Object>() {{
            // Double-brace initialization builds an anonymous HashMap subclass. The manage title
            // sent here is the one fetched by the constructor when it was missing.
            put("title", "クーポンビュー");
            put("cpn_ctg", targetEntity.categoryName);
            put("cpn_id", targetEntity.commonCouponId);
            put("cpn_title", targetEntity.commonCouponManageTitle);
        }});
        Tracker.view("GM_CP_02", "クーポン詳細ダイアログ");
    }

    /**
     * Cancels any pending download, exchange and title requests and closes the title progress
     * dialog, so their observers receive no further results after the dialog stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d("CommonCouponDetailDialog onStop");
        if (mDownloadCommonCouponSubscription != null) mDownloadCommonCouponSubscription.unsubscribe();
        if (mExchangeCommonCouponSubscription != null) mExchangeCommonCouponSubscription.unsubscribe();
        if (mProgressDialog != null) mProgressDialog.dismiss();
        if (mCommonCouponSubscription != null) mCommonCouponSubscription.unsubscribe();
    }

    /**
     * Marks the coupon as used, either locally or through the server. Only a coupon that is not
     * downloaded, not exchanged and has no closeDate skips the network: it stamps the used time,
     * logs the use and shows the completion dialog. Every other case calls the exchange API with
     * the download id, the optional exchange code and the user's current position, then branches
     * on result.result.
     */
    private void exchange(String downloadId, String exchangeCode) {
        if (!targetEntity.isDownloaded() && !targetEntity.isExchanged() && null == targetEntity.closeDate) {
            // 未DL・未交換の場合は通信せずに利用完了とする
            PreferencesManager.setCouponUsedTime(targetEntity.commonCouponId);
            Tracker.view("GM_CP_04", "クーポン利用完了ダイアログ");
            Tracker.track("coupon_use", new HashMap<String, Object>() {{
                put("title", "クーポン利用完了");
                put("cpn_ctg", targetEntity.categoryName);
                put("cpn_id", targetEntity.commonCouponId);
                put("cpn_title", targetEntity.commonCouponManageTitle);
                if (mMAActivity instanceof CommonCouponActivity) {
                    put("store_id", ((CommonCouponActivity) mMAActivity).getQrCodeString());
                }
            }});
            // When the close dialog's button is pressed, the used time is stamped again, the
            // listener refreshes the host, and this dialog closes.
            DialogUtil.showCloseDialog(getOwnerActivity(), getStr("common_coupon_exchange_result_ok"),
                    (dialogInterface, i) -> {
                                PreferencesManager.setCouponUsedTime(targetEntity.commonCouponId);
                                if (mOnCouponConditionUpdateListener != null) {
                                    mOnCouponConditionUpdateListener.onUpdated();
                                }
                                dismiss();
                            }
            );
            return;
        }
        // Not cancelable, so the user cannot back out while the request runs. It is closed in
        // onError and in onNext.
        final ProgressDialog progressDialog = new ProgressDialog(getOwnerActivity());
        progressDialog.setMessage("通信中");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // oneUID is read from the application object and sent with the window id and user agent.
        // The location is read from the User singleton at call time.
        String oneUID = ((MAApplication) mMAActivity.getApplication()).getOneUID();
        mExchangeCommonCouponSubscription = MaBaasApiUtil.execExchangeCommonCoupon(downloadId, targetEntity.couponType,
                exchangeCode, User.getInstance().getCurrentLocation().getLat(), User.getInstance().getCurrentLocation().getLon(),
                mMAActivity.getWindowId(), mMAActivity.getUserAgent(), oneUID,
                new Observer<MaBaasApiExchangeCommonCouponResult>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // プログレスバーを閉じる
                        progressDialog.dismiss();
                        // The network-failure path passes a null result to checkApiFailure, then
                        // shows a short toast with the connection-failure literal. This dialog
                        // stays open.
                        if (mExchangeCommonCouponSubscription != null) {
                            mExchangeCommonCouponSubscription.unsubscribe();
                        }
                        // 通信エラー
                        MaBaasApiUtil.checkApiFailure(null, getOwnerActivity(), null);
                        Toast.makeText(getOwnerActivity(), getStr("common_coupon_connect_failure"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(MaBaasApiExchangeCommonCouponResult result) {
                        // プログレスバーを閉じる
                        progressDialog.dismiss();
                        // A null result or a stat other than STAT_OK goes to checkApiFailure. Only
                        // an OK stat is examined further, by result code.
                        if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                            // ECC000 and ECC101 both record the exchange in the local table, stamp
                            // the used time and log the use. They differ only in the final dialog:
                            // a close dialog for ECC000 and an OK dialog for ECC101. ECC100,
                            // ECC102 and ECC999 only show their alert and leave this dialog open,
                            // and any unknown code shows the ECC999 alert.
                            if ("ECC000".equals(result.result)) {
                                // 正常に利用された場合
                                exchangeCommonCoupon(targetEntity.commonCouponId, targetEntity.couponType, targetEntity.exchangeId);
                                PreferencesManager.setCouponUsedTime(targetEntity.commonCouponId);
                                Tracker.view("GM_CP_04", "クーポン利用完了ダイアログ");
                                Tracker.track("coupon_use", new HashMap<String, Object>() {{
                                    put("title", "クーポン利用完了");
                                    put("cpn_ctg", targetEntity.categoryName);
                                    put("cpn_id", targetEntity.commonCouponId);
                                    put("cpn_title", targetEntity.commonCouponManageTitle);
                                    if (mMAActivity instanceof CommonCouponActivity) {
                                        put("store_id", ((CommonCouponActivity) mMAActivity).getQrCodeString());
                                    }
                                }});
                                DialogUtil.showCloseDialog(getOwnerActivity(), getStr("common_coupon_exchange_result_ok"),
                                        (dialogInterface, i) -> {
                                                    if (mOnCouponConditionUpdateListener != null) {
                                                        mOnCouponConditionUpdateListener.onUpdated();
                                                    }
                                                    dismiss();
                                                }
                                );
                            } else if ("ECC100".equals(result.result)) {
                                // Alert only: no local write and no used-time stamp, so the
                                // buttons and badges stay as they were.
                                DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc100"));

                            } else if ("ECC101".equals(result.result)) {
                                exchangeCommonCoupon(targetEntity.commonCouponId, targetEntity.couponType, targetEntity.exchangeId);
                                PreferencesManager.setCouponUsedTime(targetEntity.commonCouponId);
                                Tracker.view("GM_CP_04", "クーポン利用完了ダイアログ");
                                Tracker.track("coupon_use", new HashMap<String, Object>() {{
                                    put("title", "クーポン利用完了");
                                    put("cpn_ctg", targetEntity.categoryName);
                                    put("cpn_id", targetEntity.commonCouponId);
                                    put("cpn_title", targetEntity.commonCouponManageTitle);
                                    if (mMAActivity instanceof CommonCouponActivity) {
                                        put("store_id", ((CommonCouponActivity) mMAActivity).getQrCodeString());
                                    }
                                }});
                                DialogUtil.showOKDialog(getOwnerActivity(), getStr("common_coupon_exchange_result_ok"),
                                        (dialogInterface, i) -> {
                                                    if (mOnCouponConditionUpdateListener != null) {
                                                        mOnCouponConditionUpdateListener.onUpdated();
                                                    }
                                                    dismiss();
                                                }, false
                                );
                            } else if ("ECC102".equals(result.result)) {
                                DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc102"));
                            } else if ("ECC999".equals(result.result)) {
                                DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc999"));
                            } else {
                                DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc999"));
                            }
                        } else {
                            MaBaasApiUtil.checkApiFailure(result, getOwnerActivity(), null);
                        }
                    }
                }, e -> e);
    }

    /**
     * Registers the coupon through the download API. On DCC000 or DCC100 the coupon is saved
     * locally as downloaded with the returned download id, and resultHandler then receives the
     * result. DCC101, DCC102, DCC999 and unknown codes only show an alert. A null result shows the
     * DCC999 alert, and a non-OK stat goes to checkApiFailure.
     */
    private void download(Handler resultHandler, boolean showOKDialog) {
        final ProgressDialog progressDialog = new ProgressDialog(getOwnerActivity());
        progressDialog.setMessage("通信中");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String oneUID = ((MAApplication) mMAActivity.getApplication()).getOneUID();
        // The coupon's exchangeId is sent here and is also one of the keys of the local record
        // that downloadCommonCoupon replaces.
        mDownloadCommonCouponSubscription = MaBaasApiUtil.execDownloadCommonCoupon(targetEntity.commonCouponId, targetEntity.couponType,
                targetEntity.exchangeId, User.getInstance().getCurrentLocation().getLat(), User.getInstance().getCurrentLocation().getLon(),
                mMAActivity.getWindowId(), mMAActivity.getUserAgent(), oneUID,
                new Observer<MaBaasApiDownloadCommonCouponResult>(){
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // プログレスバーを閉じる
                        progressDialog.dismiss();
                        if (mDownloadCommonCouponSubscription != null) {
                            mDownloadCommonCouponSubscription.unsubscribe();
                        }
                        // 通信エラー
                        MaBaasApiUtil.checkApiFailure(null, getOwnerActivity(), null);
                        Toast.makeText(getOwnerActivity(), getStr("common_coupon_connect_failure"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(MaBaasApiDownloadCommonCouponResult result) {
                        // プログレスバーを閉じる
                        progressDialog.dismiss();
                        // A null result is handled before the stat check, so the user sees the
                        // DCC999 alert instead of a checkApiFailure outcome.
                        if (result == null) {
                            DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc999"));
                            return;
                        }

                        if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat)){
                            if ("DCC000".equals(result.result)) {
                                // downloadCommonCoupon writes result.commonCouponDownloadId into
                                // targetEntity.downloadId. actionExchange later passes that id to
                                // exchange when the download is chained before a use.
                                downloadCommonCoupon(targetEntity, result.commonCouponDownloadId);
                                // With showOKDialog, the handler fires only after the user taps
                                // OK. Without it, the handler fires immediately. On errors or
                                // other codes the handler never fires, so the caller's follow-up
                                // (dismiss, or the chained exchange) does not run.
                                if (showOKDialog) {
                                    DialogUtil.showOKDialog(getOwnerActivity(), getStr("common_coupon_download_result_ok"),
                                            (dialogInterface, i) -> {
                                                        Message msg = Message.obtain();
                                                        // The handler gets the whole result in msg.obj. The
                                                        // callers shown ignore it and react only to the
                                                        // message arriving.
                                                        msg.obj = result;
                                                        resultHandler.sendMessage(msg);
                                                    }, false
                                    );
                                    // The favorite tracking runs right after the OK dialog is
                                    // shown, not when the user confirms it.
                                    Tracker.view("GM_CP_08", "クーポンお気に入り登録完了ダイアログ");
                                    Tracker.track("coupon_favorite", new HashMap<String, Object>() {{
                                        put("title", "クーポンお気に入り登録完了");
                                        put("cpn_ctg", targetEntity.categoryName);
                                        put("cpn_id", targetEntity.commonCouponId);
                                        put("cpn_title", targetEntity.commonCouponManageTitle);
                                    }});
                                } else {
                                    Message msg = Message.obtain();
                                    msg.obj = result;
                                    resultHandler.sendMessage(msg);
                                }
                            } else if ("DCC100".equals(result.result)) {
                                // DCC100 is handled exactly like DCC000: saved locally, then
                                // reported to the handler with or without the OK dialog.
                                downloadCommonCoupon(targetEntity, result.commonCouponDownloadId);
                                if (showOKDialog) {
                                    DialogUtil.showOKDialog(getOwnerActivity(), getStr("common_coupon_download_result_ok"),
                                            (dialogInterface, i) -> {
                                                        Message msg = Message.obtain();
                                                        msg.obj = result;
                                                        resultHandler.sendMessage(msg);
                                                    }, false
                                    );
                                    Tracker.view("GM_CP_08", "クーポンお気に入り登録完了ダイアログ");
                                    Tracker.track("coupon_favorite", new HashMap<String, Object>() {{
                                        put("title", "クーポンお気に入り登録完了");
                                        put("cpn_ctg", targetEntity.categoryName);
                                        put("cpn_id", targetEntity.commonCouponId);
                                        put("cpn_title", targetEntity.commonCouponManageTitle);
                                    }});
                                } else {
                                    Message msg = Message.obtain();
                                    msg.obj = result;
                                    resultHandler.sendMessage(msg);
                                }
                            } else if ("DCC101".equals(result.result)) {
                                // The failure alerts never send a message, so a chained use
                                // started from showExchangeDialog stops here.
                                DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc101"));

                            } else if ("DCC102".equals(result.result)) {
                                DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc102"));

                            } else if ("DCC999".equals(result.result)) {
                                DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc999"));

                            } else {
                                DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc999"));

                            }

                        } else {
                            MaBaasApiUtil.checkApiFailure(result, getOwnerActivity(), null);
                        }
                    }
                }, e -> e);
    }

    /**
     * Fetches this coupon from the user-individual coupon API to fill a missing manage title, then
     * reports success or fail to resultHandler as a string in msg.obj. The constructor calls it
     * before any views exist, so it uses only the owner activity, the application and the DAO, and
     * no view lookups.
     */
    public void updateCommonCouponManageTitle(Handler resultHandler) {
        mProgressDialog = new ProgressDialog(getOwnerActivity());
        mProgressDialog.setMessage("通信中");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        String tagIds = null;
        // selectType is fixed to 1, and tag ids and the other unused filters are null. Only the id
        // argument matching couponType is filled.
        String selectType = "1";
        String oneUID = ((MAApplication) mMAActivity.getApplication()).getOneUID();
        String commonCouponId = null;
        String categoryId = targetEntity.categoryId;
        String couponId = null;
        // couponType 1 sends the id as commonCouponId, and type 2 sends it as couponId. For any
        // other type both stay null, leaving only category, type and user to narrow the query.
        // Example: a type 2 coupon with id 55 calls the API with commonCouponId null and couponId
        // 55.
        if (targetEntity.couponType.equals("1")) commonCouponId = targetEntity.commonCouponId;
        else if (targetEntity.couponType.equals("2")) couponId = targetEntity.commonCouponId;

        mCommonCouponSubscription = MaBaasApiUtil.execGetUserIndividualCoupon(
                commonCouponId, couponId, null, tagIds, null,
                targetEntity.couponType, oneUID, categoryId, selectType, null,
                mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                new Observer<MaBaasApiGetUserIndividualCouponResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(mMAActivity.getClass().getName() + " onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the progress dialog closes and fail is sent, which makes the
                        // constructor's handler dismiss the still-unshown dialog.
                        LogUtil.d(mMAActivity.getClass().getName() + " onError: " + e.getMessage());
                        if (mProgressDialog != null) mProgressDialog.dismiss();
                        if (mCommonCouponSubscription != null) {
                            mCommonCouponSubscription.unsubscribe();
                        }
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        Message msg = Message.obtain();
                        msg.obj = UPDATE_COMMON_COUPON_MANAGE_TITLE_FAIL;
                        resultHandler.sendMessage(msg);
                    }

                    @Override
                    public void onNext(MaBaasApiGetUserIndividualCouponResult result) {
                        if (mProgressDialog != null) mProgressDialog.dismiss();
                        // 購読解除
                        if (mCommonCouponSubscription != null) {
                            mCommonCouponSubscription.unsubscribe();
                        }
                        // An empty coupon list also counts as failure, so fail is sent whenever
                        // there is no coupon to read a title from.
                        if (result == null || !MaBaasApiUtil.STAT_OK.equals(result.stat) || result.commonCouponList.size() <= 0) {
                            MaBaasApiUtil.checkApiFailure(result, mMAActivity, null);
                            Message msg = Message.obtain();
                            msg.obj = UPDATE_COMMON_COUPON_MANAGE_TITLE_FAIL;
                            resultHandler.sendMessage(msg);

                            return;
                        }

                        // Only the first returned coupon's title is used. It is stored on
                        // targetEntity so that initDialog's tracking and later events carry it.
                        targetEntity.commonCouponManageTitle = result.commonCouponList.get(0).commonCouponManageTitle;
                        // The local record is refreshed by delete and then insert, and the insert
                        // runs only when deleteDLCommonCoupon returns true. Any exception from the
                        // database is swallowed and success is still sent, because the title is
                        // already on targetEntity.
                        try {
                            Context context = getContext();
                            if (null != context) {
                                CommonCouponDao dao = new CommonCouponDao(context);
                                if (dao.deleteDLCommonCoupon(targetEntity.commonCouponId, targetEntity.couponType, targetEntity.exchangeId)) {
                                    dao.insertDLCommonCoupon(targetEntity);
                                }
                            }
                        } catch (Exception e){}
                        Message msg = Message.obtain();
                        msg.obj = UPDATE_COMMON_COUPON_MANAGE_TITLE_SUCCESS;
                        resultHandler.sendMessage(msg);
                    }
                }, error -> error);
    }

    /**
     * Decides which footer buttons show. If the coupon list module setting is absent, it returns
     * before touching any button, leaving the layout's own visibilities. Otherwise every action
     * button starts hidden and back starts visible, and each rule that shows an action button
     * hides back, so back stays only when no action applies.
     */
    private void initButtonVisibility(View downloadButton,
                                      View exchangeButton,
                                      View downloadAndExchangeButton,
                                      View backButton,
                                      View checkInButton) {
        ModuleSettingData commonCouponListSetting = ModuleSettingManager.getInstance().getCommonCouponList();
        if (commonCouponListSetting == null) {
            return;
        }
        boolean downloadAndExchangeButtonEnable = commonCouponListSetting.getBoolean(
                "show_exchange_befor_download_button");
        boolean downloadButtonEnable = commonCouponListSetting.getBoolean(
                "show_download_button");

        checkInButton.setVisibility(View.GONE);
        // ボタンの全初期化
        downloadButton.setVisibility(View.GONE);
        exchangeButton.setVisibility(View.GONE);
        downloadAndExchangeButton.setVisibility(View.GONE);
        // ・前に戻るのボタンの表示・非表示設定
        backButton.setVisibility(View.VISIBLE);

        // 各条件に合わせて表示設定をする
        LogUtil.d("yamada: exchange type: " + targetEntity.exchangeType);
        LogUtil.d("yamada: isDownloaded: " + targetEntity.isDownloaded());
        LogUtil.d("yamada: isExchanged: " + targetEntity.isExchanged());
        LogUtil.d("yamada: isExpired: " + targetEntity.isExpired());
        LogUtil.d("yamada: isSoldOut: " + targetEntity.isSold());
        LogUtil.d("yamada: downloadButtonEnable: " + downloadButtonEnable);
        LogUtil.d("yamada: downloadAndExchangeButtonEnable: " + downloadAndExchangeButtonEnable);
        // An inactive coupon shows only the check-in button and returns early, so the in-use rule
        // at the end never applies to it.
        if (!targetEntity.isActiveAsBoolean()) {
            // 非アクティブ
            checkInButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            return;
        } else {
            checkInButton.setVisibility(View.GONE);
        }
        // Action buttons are considered only for exchangeType 1 or 2. Every other type ends with
        // only the back button.
        if (targetEntity.exchangeType == 1 || targetEntity.exchangeType == 2) {
            // The rules are separate ifs, so more than one button can show. Example: a coupon that
            // is not downloaded, not exchanged, not sold and not expired, with both settings true,
            // shows both download and use-now.
            if (!targetEntity.isDownloaded() && !targetEntity.isSold() && !targetEntity.isExpired()) {
                // 未DL・在庫あり・有効期限内の場合、設定に応じてDLボタンを表示
                if (downloadButtonEnable) {
                    downloadButton.setVisibility(View.VISIBLE);
                    LogUtil.d("yamada show DL Button");
                    backButton.setVisibility(View.GONE);
                }
            }

            // A downloaded, unexchanged, unexpired coupon gets the exchange button whatever the
            // module settings say.
            if(targetEntity.isDownloaded() && !targetEntity.isExchanged() && !targetEntity.isExpired()) {
                // DL済だが、交換していなくて有効期限内の場合
                exchangeButton.setVisibility(View.VISIBLE);
                LogUtil.d("yamada show Exchange Button");
                backButton.setVisibility(View.GONE);
            }

            // A downloaded coupon that is already exchanged but has no closeDate and is not
            // expired also gets the exchange button.
            if (targetEntity.isDownloaded() && targetEntity.isExchanged() &&
                    null == targetEntity.closeDate && !targetEntity.isExpired()) {
                exchangeButton.setVisibility(View.VISIBLE);
                LogUtil.d("yamada show Exchange Button");
                backButton.setVisibility(View.GONE);
            }

            if (!targetEntity.isDownloaded() && !targetEntity.isExchanged() &&
                    !targetEntity.isSold() && !targetEntity.isExpired()) {
                // 未DL・未交換で有効期限内の場合、設定に応じて「今すぐ使う」ボタンを表示
                if (downloadAndExchangeButtonEnable) {
                    downloadAndExchangeButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                }
            }

        }

        // クーポンで「利用する」を押して30分経過していない場合、閉じるボタン以外を非表示
        if(System.currentTimeMillis() - PreferencesManager.getCouponUsedTime(targetEntity.commonCouponId) < CommonCouponUtils.couponInUseInterval) {
            checkInButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            exchangeButton.setVisibility(View.GONE);
            downloadAndExchangeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Wires the close icon and the five footer buttons, and calls initButtonVisibility last so
     * visibility is decided after texts, colors and listeners are set. Each action logs an
     * analytics event labelled couponType_commonCouponId; for example, type 1 and id 10 give 1_10.
     */
    private void initFooterButtonController() {
        // フッタボタンの処理定義
        ImageButton closeImg = findViewById(R.id.dialog_common_coupon_close_button);
        closeImg.setOnClickListener(v -> CommonCouponDetailDialog.this.dismiss());

        final Button downloadButton = findViewById(R.id.button_download);
        final Button exchangeButton = findViewById(R.id.button_exchange);
        final Button downloadAndExchangeButton = findViewById(R.id.button_download_and_exchange);
        final Button backButton = findViewById(R.id.button_back);
        final Button checkInButton = findViewById(R.id.button_check_in);

        // テキスト設定
        downloadButton.setText(getStr("common_coupon_dialog_download_button"));
        exchangeButton.setText(getStr("common_coupon_dialog_exchange_button"));
        downloadAndExchangeButton.setText(getStr("common_coupon_dialog_now_use_button"));
        backButton.setText(getStr("button_close"));
        checkInButton.setText(getStr("checkin_button"));

        // テキスト色の設定
        int accentColor = CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT);
        downloadButton.setTextColor(accentColor);
        exchangeButton.setTextColor(accentColor);
        downloadAndExchangeButton.setTextColor(accentColor);
        backButton.setTextColor(accentColor);
        checkInButton.setTextColor(accentColor);

        downloadButton.setOnClickListener(v -> {
            GoogleAnalyticsUtil.send(v.getContext().getApplicationContext(), "TAPPED_C_COUPON_DL_BUTTON",
                    targetEntity.couponType + "_" + targetEntity.commonCouponId);
            // Each tap disables the button for 3000 ms, so taps within that window cannot start a
            // second request. The handler runs after the user confirms the OK dialog, then
            // refreshes the host and closes this dialog.
            downloadButton.setEnabled(false);
            new Handler().postDelayed(() -> downloadButton.setEnabled(true), 3000);
            download(new Handler(msg -> {
                if (mOnCouponConditionUpdateListener != null) {
                    mOnCouponConditionUpdateListener.onUpdated();
                }
                dismiss();
                return true;
            }), true);
        });
        exchangeButton.setOnClickListener(v -> {
            GoogleAnalyticsUtil.send(v.getContext().getApplicationContext(), "TAPPED_C_COUPON_EXCHANGED_BUTTON",
                    targetEntity.couponType + "_" + targetEntity.commonCouponId);
            // Exchange and use-now both hand off to the QR code reader with empty parameters and
            // close this dialog. No exchange request is made from these buttons.
            new Logic(mMAActivity).transQRCodeReader(new HashMap<>());
            dismiss();
        });
        downloadAndExchangeButton.setOnClickListener(v -> {
            GoogleAnalyticsUtil.send(v.getContext().getApplicationContext(), "TAPPED_C_COUPON_EXCHANGED_BUTTON",
                    targetEntity.couponType + "_" + targetEntity.commonCouponId);
            new Logic(mMAActivity).transQRCodeReader(new HashMap<>());
            dismiss();
        });
        backButton.setOnClickListener(v -> CommonCouponDetailDialog.this.dismiss());
        // Check-in goes through Logic.checkIn with empty parameters and then closes this dialog.
        checkInButton.setOnClickListener(v -> {
            GoogleAnalyticsUtil.send(v.getContext().getApplicationContext(), "TAPPED_C_COUPON_CHECKIN",
                    targetEntity.couponType + "_" + targetEntity.commonCouponId);
            new Logic(mMAActivity).checkIn(new HashMap<>());
            dismiss();
        });


        initButtonVisibility(downloadButton, exchangeButton, downloadAndExchangeButton, backButton, checkInButton);
    }

    /**
     * Asks for confirmation before using the coupon. The code field is attached only for
     * exchangeType 2, which matches actionExchange reading it only for that type. On yes, a coupon
     * not yet downloaded is downloaded first without the OK dialog, and the handler then chains
     * into actionExchange; a downloaded coupon goes straight to actionExchange. On no, this detail
     * dialog closes.
     */
    private void showExchangeDialog(final Button useButton) {
        final EditText exchangeCodeEditText = new EditText(getContext());
        exchangeCodeEditText.setFocusable(true);
        exchangeCodeEditText.setFocusableInTouchMode(true);
        exchangeCodeEditText.requestFocus();
        exchangeCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        AlertDialog.Builder builder = new AlertDialog.Builder(getOwnerActivity());
        if (targetEntity.exchangeType == 2) {
            builder.setView(exchangeCodeEditText);
        }
        builder.setMessage(getStr("common_coupon_exchange_confirmation_text"));
        builder.setNegativeButton("いいえ", (dialogInterface, i) -> {
                    if (useButton != null) {
                        // ボタン連打抑止制限のための処理
                        useButton.setEnabled(false);
                        new Handler().postDelayed(() -> useButton.setEnabled(true), 3000);
                    }
                    dismiss();
                }
        );
        builder.setPositiveButton("はい", (dialogInterface, i) -> {
                    if (useButton != null) {
                        // ボタン連打抑止制限のための処理
                        useButton.setEnabled(false);
                        new Handler().postDelayed(() -> useButton.setEnabled(true), 3000);
                    }
                    if (!(targetEntity.isDownloaded())) {
                        download(new Handler(msg -> {
                            actionExchange(exchangeCodeEditText);
                            // Returning false lets the Handler's own handleMessage run after the
                            // callback, which the plain Handler leaves empty.
                            return false;
                        }), false);
                    } else {
                        actionExchange(exchangeCodeEditText);
                    }
                }
        );

        AlertDialog dialog = builder.create();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard together with the confirmation,
        // whether or not the code field is attached.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        Tracker.view("GM_CP_03", "クーポン利用確認ダイアログ");
    }

    /**
     * For exchangeType 2, an empty code stops here with an alert and sends no request; for other
     * types the code stays null. targetEntity.downloadId is read at call time, so a chained
     * download's freshly stored id is the one sent.
     */
    private void actionExchange(EditText exchangeCodeEditText) {
        String exchangeCode = null;
        if (targetEntity.exchangeType == 2) {
            // exchangeCodeが必要だったらexchange_codeを取得
            exchangeCode = exchangeCodeEditText.getText().toString();
            LogUtil.e("exchange_code:" + exchangeCode);
            if (TextUtils.isEmpty(exchangeCode)) {
                DialogUtil.showAlertDialog(getOwnerActivity(), "利用番号が入力されていません");
                return;
            }
        }
        exchange(targetEntity.downloadId, exchangeCode);
    }


    /**
     * Records the exchange in the local coupon table, keyed by id, type and exchangeId.
     */
    private void exchangeCommonCoupon(String commonCouponId, String couponType, String exchangeId) {
        CommonCouponDao dao = new CommonCouponDao(getContext());
        dao.updateExchangeCommonCoupon(commonCouponId, couponType, exchangeId);
    }

    /**
     * Replaces the local row for the coupon with one marked downloaded. In every call shown, data
     * is targetEntity, so its downloadId and status change in memory as well as in the table.
     */
    private void downloadCommonCoupon(CommonCoupon data, String downloadId) {
        String dlId = downloadId;
        // NULL安全
        if (TextUtils.isEmpty(downloadId)) {
            dlId = "";
        }
        CommonCouponDao dao = new CommonCouponDao(getContext());
        data.downloadId = dlId;
        data.status = CommonCoupon.STATUS_DOWNLOADED;

        // 既存レコードを削除して登録し直す
        dao.deleteDLCommonCoupon(data.commonCouponId, data.couponType, data.exchangeId);
        dao.insertDLCommonCoupon(data);
    }




    /**
     * カラーリング対象の色設定処理
     */
    private void initColorAndText() {
        // ダイアログ上部背景色
        int color = CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND);
        // Every view is looked up by id in the content set by initDialog, so this must run after
        // setContentView. All colors come from ModuleSettingManager constants converted by
        // CoreUtil.createColorCode.
        LinearLayout headerLinear = findViewById(R.id.dialog_header_common_coupon);
        headerLinear.setBackgroundColor(color);
        // ダイアログ上部文字色
        TextView headerTextView = findViewById(R.id.common_coupon_detail_dialog_title);
        headerTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));

        // ダイアログ本文背景色
        LinearLayout baseLinear = findViewById(R.id.dialog_base_linearlayout);
        baseLinear.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // ダイアログフッターボーダー色
        final View footerBorder = findViewById(R.id.dialog_footer_border);
        footerBorder.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_FRAME));
        // ダイアログフッター背景色
        LinearLayout footerLinear = findViewById(R.id.dialog_footer_common_coupon);
        footerLinear.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
    }

    /**
     * クーポン情報設定処理
     *
     * @param targetEntity 対象クーポンオブジェクト
     */
    private void initContents(CommonCoupon targetEntity) {
        // Chooses between the in-use and used badges. Within couponInUseInterval milliseconds of
        // the stored used time, the in-use badge shows whether or not the coupon is exchanged.
        // After that, only an exchanged coupon with a closeDate shows the used badge, and every
        // branch past the interval removes the stored used time. Example: exchanged, closeDate
        // null and the interval passed gives no badge and clears the time.
        if (targetEntity.isExchanged()) {
            // 現在ご利用が完了しているクーポン
            if(System.currentTimeMillis() - PreferencesManager.getCouponUsedTime(targetEntity.commonCouponId) < CommonCouponUtils.couponInUseInterval) {
                // 「利用済」表示は行わず「ただいま利用中」表示にする
                findViewById(R.id.exchange_after_imageView).setVisibility(View.INVISIBLE);
                findViewById(R.id.exchange_in_use_imageView).setVisibility(View.VISIBLE);
            } else {
                if (null == targetEntity.closeDate) {
                    findViewById(R.id.exchange_after_imageView).setVisibility(View.INVISIBLE);
                    findViewById(R.id.exchange_in_use_imageView).setVisibility(View.INVISIBLE);
                    PreferencesManager.removeCouponUsedTime(targetEntity.commonCouponId);
                } else {
                    // 「利用済」表示を行う
                    findViewById(R.id.exchange_after_imageView).setVisibility(View.VISIBLE);
                    findViewById(R.id.exchange_in_use_imageView).setVisibility(View.INVISIBLE);
                    PreferencesManager.removeCouponUsedTime(targetEntity.commonCouponId);
                }
            }
        } else {
            // クーポン未利用
            if(System.currentTimeMillis() - PreferencesManager.getCouponUsedTime(targetEntity.commonCouponId) < CommonCouponUtils.couponInUseInterval) {
                // 「利用済」表示は行わず「ただいま利用中」表示にする
                findViewById(R.id.exchange_after_imageView).setVisibility(View.INVISIBLE);
                findViewById(R.id.exchange_in_use_imageView).setVisibility(View.VISIBLE);
            } else {
                // 「利用済」「利用中」表示を行わない
                findViewById(R.id.exchange_after_imageView).setVisibility(View.INVISIBLE);
                findViewById(R.id.exchange_in_use_imageView).setVisibility(View.INVISIBLE);
                PreferencesManager.removeCouponUsedTime(targetEntity.commonCouponId);
            }
        }

        // クーポン画像設定
        ImageView couponImg = findViewById(R.id.dialog_common_coupon_image);
        // The image URL is stored as the view's tag before initCommonCouponImage sets up the
        // image, its cover frame and its loading progress bar.
        couponImg.setTag(targetEntity.commonCouponImageUrl);
        FrameLayout dialogItemCoverFrameLayout = findViewById(R.id.dialog_item_cover_frame);
        ProgressBar dialogImageLoadProgress = findViewById(R.id.dialog_image_load_progress);
        CommonCouponUtils.initCommonCouponImage(getContext(),
                couponImg,
                dialogItemCoverFrameLayout,
                dialogImageLoadProgress,
                targetEntity);

        // クーポンインアクティブ画像設定
        ImageView inactiveImageView = findViewById(R.id.dialog_inactive_image);
        // Inactive coupons swap the coupon image for the inactive image. The bundled
        // inactive_image drawable is used when no URL is given, and also as Picasso's error
        // fallback when loading the URL fails.
        if (targetEntity.isActiveAsBoolean()) {
            couponImg.setVisibility(View.VISIBLE);
            inactiveImageView.setVisibility(View.GONE);
        } else {
            couponImg.setVisibility(View.GONE);
            inactiveImageView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(targetEntity.inactiveImage)) {
                Picasso.get().load(R.drawable.inactive_image).into(inactiveImageView);
            } else {
                Picasso.get()
                        .load(targetEntity.inactiveImage)
                        .error(R.drawable.inactive_image)
                        .into(inactiveImageView);
            }
        }

        // 顧客別クーポン用アイコン設定
        CommonCouponUtils.initCommonCouponIndividualIcon(
                findViewById(R.id.common_coupon_individual_icon),
                targetEntity
        );


        // クーポンタイトル設定
        TextView couponTitleTextView = findViewById(R.id.dialog_common_coupon_title);
        CommonCouponUtils.initCommonCouponTitle(CommonCouponUtils.VIEW_TYPE_DIALOG, couponTitleTextView, targetEntity);

        // ダウンロード数設定（表示はしない）
        TextView couponCountTextView = findViewById(R.id.dialog_common_coupon_download_count);
        CommonCouponUtils.initCommonCouponDownloadCount(couponCountTextView, targetEntity);
        // The count is filled and then hidden. Because it was just set to INVISIBLE, the check
        // below always turns it to GONE, so it takes no space.
        couponCountTextView.setVisibility(View.INVISIBLE);

        if (couponCountTextView.getVisibility() == View.INVISIBLE) {
            couponCountTextView.setVisibility(View.GONE);
        }

        // close date setting
        TextView closeDateTextView = findViewById(R.id.dialog_common_coupon_close_date);
        CommonCouponUtils.initCommonCouponCloseDate(closeDateTextView, targetEntity);

        // クーポン本文設定
        TextView commonCouponText;
        if (targetEntity.isActiveAsBoolean()) {
            // Active coupons show commonCouponText and inactive ones show inactiveText.
            // insertTextViewContents hides the view when the chosen text is empty.
            commonCouponText = insertTextViewContents(R.id.dialog_common_coupon_text, targetEntity.commonCouponText);
        } else {
            commonCouponText = insertTextViewContents(R.id.dialog_common_coupon_text, targetEntity.inactiveText);
        }

        // 利用条件タイトル
        TextView mDialogNoticTitle;
        mDialogNoticTitle = insertTextViewContents(R.id.dialog_common_coupon_notics_title, "ご利用条件");

        View border = findViewById(R.id.common_coupon_detaild_dialog_inner_border);
        if (border != null) {
            border.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        }
        // The notice title shows only when noticeText is non-empty. The title and the inner border
        // are both hidden for inactive coupons.
        if (TextUtils.isEmpty(targetEntity.noticeText)) {
            mDialogNoticTitle.setVisibility(View.GONE);
        } else {
            mDialogNoticTitle.setVisibility(View.VISIBLE);
        }

        if (!targetEntity.isActiveAsBoolean()) {
            border.setVisibility(View.GONE);
            mDialogNoticTitle.setVisibility(View.GONE);
        }

        // 利用条件設定
        TextView mDialogNotics;
        mDialogNotics = insertTextViewContents(R.id.dialog_common_coupon_notics, targetEntity.noticeText);
        if (!targetEntity.isActiveAsBoolean()) {
            mDialogNotics.setVisibility(View.GONE);
        }

        // 概要は表示しない
        TextView mDialogOutline;
        mDialogOutline = findViewById(R.id.dialog_common_coupon_outline);
        mDialogOutline.setVisibility(View.GONE);

        // URL情報リンク対応
        TextView mDialogUrl;
        // The URL view is hidden when url is empty. Otherwise its whole text, from index 0 to its
        // length, gets an underline span.
        mDialogUrl = insertTextViewContents(R.id.common_coupon_url, targetEntity.url);
        if (!TextUtils.isEmpty(targetEntity.url)) {
            // URL情報が存在する場合下線をつける
            String txt = targetEntity.url;
            Spannable spannableBuilder = Spannable.Factory.getInstance().newSpannable(txt);
            spannableBuilder.setSpan(new UnderlineSpan(), 0, txt.length(), spannableBuilder.getSpanFlags(new UnderlineSpan()));
            mDialogUrl.setText(spannableBuilder, TextView.BufferType.SPANNABLE);
        }

        // Tapping the URL opens it in the app's web contents screen with an empty title, logs a
        // click event and closes this dialog.
        mDialogUrl.setOnClickListener(view -> {
            GoogleAnalyticsUtil.send(view.getContext().getApplicationContext(), "TAPPED_C_COUPON_DETAIL_LINK",
                    targetEntity.couponType + "_" + targetEntity.commonCouponId);
            Logic commonCouponLogic = new Logic(mMAActivity);
            HashMap<String, String> extra = new HashMap<>();
            extra.put(Logic.PARAM_KEY_OUTSIDE_URL, targetEntity.url);
            extra.put(Logic.PARAM_KEY_OUTSIDE_TITLE, "");
            commonCouponLogic.transWebContents(extra);
            Tracker.track("coupon_click", new HashMap<String, Object>() {{
                put("title", "クーポンクリック");
                put("cpn_ctg", targetEntity.categoryName);
                put("cpn_id", targetEntity.commonCouponId);
                put("cpn_title", targetEntity.commonCouponManageTitle);
            }});
            dismiss();
        });

        if (!targetEntity.isActiveAsBoolean()) {
            mDialogUrl.setVisibility(View.GONE);
        }

        // 文字色指定
        int contentsTextColor = CommonCouponUtils.getDialogContentsTextColor(targetEntity);
        commonCouponText.setTextColor(contentsTextColor);
        mDialogOutline.setTextColor(contentsTextColor);
        if (targetEntity.isExchanged()) {
            mDialogUrl.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
        } else {
            mDialogUrl.setTextColor(contentsTextColor);
        }
        if (mDialogNoticTitle != null) {
            if (targetEntity.isExchanged() && targetEntity.isSold()) {
                mDialogNoticTitle.setTextColor(contentsTextColor);
                mDialogNotics.setTextColor(contentsTextColor);
            } else {
                int noticeTextColor = CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB);
                mDialogNoticTitle.setTextColor(noticeTextColor);
                mDialogNotics.setTextColor(noticeTextColor);
            }
        }



        // バーコード
        ImageView barcodeImg = findViewById(R.id.common_coupon_barcode_image);
        // The barcode is set up like the coupon image, with its URL as the tag, and is hidden for
        // inactive coupons.
        barcodeImg.setTag(targetEntity.barcodeImageUrl);
        CommonCouponUtils.initCommonCouponBarcode(getContext(), barcodeImg, targetEntity);
        if (!targetEntity.isActiveAsBoolean()) {
            barcodeImg.setVisibility(View.GONE);
        }

        // categoryName setting
        TextView categoryNameLabelView = insertTextViewContents(R.id.dialog_common_coupon_category_name, targetEntity.categoryName);
        // The category name shares the contents color and is hidden when empty.
        categoryNameLabelView.setTextColor(contentsTextColor);
    }

    /**
     * Sets txt on the view found by id, or hides it with GONE when txt is null or empty. The view
     * is returned either way so callers can restyle or hide it further.
     */
    private TextView insertTextViewContents(int id, String txt) {
        TextView textView = findViewById(id);
        if (!TextUtils.isEmpty(txt)) {
            textView.setText(txt);
        } else {
            textView.setVisibility(View.GONE);
        }
        return textView;
    }

    /**
     * Looks up display text by literal key through the LiteralManager singleton.
     */
    private String getStr(String literalCode) {
        return LiteralManager.getInstance().getStr(literalCode);
    }

    /**
     * Shows this dialog again and opens the use confirmation, passing the exchange button so that
     * a yes or no disables it for 3000 ms.
     */
    public void reShow() {
        show();
        showExchangeDialog(findViewById(R.id.button_exchange));
    }

    /**
     * Implemented by the host to refresh its own coupon state after this dialog completes a
     * download or a use.
     */
    public interface OnCouponConditionUpdateListener{
        void onUpdated();
    }

}
