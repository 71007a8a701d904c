package com.lv.imanara.core.base.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lv.imanara.core.base.logic.ErrorCode;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiResult;

import retrofit.RetrofitError;
import rx.Observer;

/**
 * Holds the MA-BaaS connection state of the running screen: which API failure has been shown, and
 * the fire-and-forget sends of the shop screens.
 */
public class ApiConnectManager {

    private static ApiConnectManager sInstance;

    /** An error dialog of the current screen is open; further failures are only logged. */
    private boolean mErrorShowing = false;

    private ApiConnectManager() {
    }

    public static void init(Context context) {
        LogUtil.d("ApiConnectManager#init");
        sInstance = new ApiConnectManager();
    }

    public static synchronized ApiConnectManager getInstance() {
        if (sInstance == null) {
            sInstance = new ApiConnectManager();
        }
        return sInstance;
    }

    /**
     * Called when a screen is created: the next API failure on it is shown.
     */
    public void initErrorHandler() {
        mErrorShowing = false;
    }

    /**
     * Shows a failed call (result null: no answer) unless an error dialog is already open: the
     * maintenance dialog for errorCode 901, else the server's message or the connection failure.
     */
    public void showApiError(Activity activity, MaBaasApiResult result, DialogInterface.OnClickListener onClose) {
        if (mErrorShowing) {
            return;
        }
        mErrorShowing = true;
        LiteralManager literal = LiteralManager.getInstance();
        String message;
        if (result == null) {
            message = literal.getStr("api_error_connect");
        } else if (!TextUtils.isEmpty(result.errorMessage)) {
            message = result.errorMessage;
        } else {
            message = literal.getStr("api_error_default");
        }
        DialogInterface.OnClickListener close = (dialog, which) -> {
            mErrorShowing = false;
            dialog.dismiss();
            if (onClose != null) {
                onClose.onClick(dialog, which);
            }
        };
        if (result != null && ErrorCode.UNDER_MAINTENANCE.getCode().equals(result.errorCode)) {
            DialogUtil.showUnderMaintenance(activity, message, close);
        } else {
            DialogUtil.showAlertDialog(activity, null, message, literal.getStr("button_ok"), close,
                    null, null, null, null, false);
        }
    }

    /**
     * Counts a view of a shop coupon; the answer is only logged.
     */
    public void incViewCoupon(String windowId, MAActivity activity, String couponId) {
        MaBaasApiUtil.execIncShopCouponView(couponId, windowId, activity.getUserAgent(), new Observer<MaBaasApiResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("ApiConnectManager incViewCoupon " + e);
            }

            @Override
            public void onNext(MaBaasApiResult result) {
                LogUtil.d("ApiConnectManager incViewCoupon " + result.stat);
            }
        }, e -> e);
    }

    /**
     * Sends where the user was when viewing a shop, waiting for the answer: run it off the main
     * thread. A failure is only logged.
     */
    public void sendShopDetailLocation(String windowId, String shopId, String lat, String lon, String userAgent) {
        try {
            MaBaasApiResult result = MaBaasApiUtil.sendShopDetailLocation(shopId, lat, lon, windowId, userAgent, e -> e);
            LogUtil.d("ApiConnectManager sendShopDetailLocation " + (result != null ? result.stat : null));
        } catch (RetrofitError e) {
            LogUtil.e("ApiConnectManager sendShopDetailLocation " + e);
        }
    }
}
