/*
 * Builds one open-report request from values fixed at construction and sends it when start is
 * called. The answer is only logged, and stop unsubscribes from it. The window id and user agent
 * come in as plain strings and are not read from an activity.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiResult;
import com.lv.imanara.core.module.data.LVLocation;

import rx.Observer;
import rx.Subscription;

/**
 * Tells MA-BaaS that a push message was opened (openRoute "1" from the notification, "2" from the
 * push box), with the manage code and the last known location.
 */
public class OpenPushMessageSender {

    private final String mPushId;
    private final String mPushIdType;
    private final String mOpenRoute;
    private final String mManageCode;
    private final LVLocation mLocation;
    private final String mWindowId;
    private final String mUserAgent;
    /**
     * Set by start and read by stop.
     */
    private Subscription mSubscription;

    public OpenPushMessageSender(String pushId, String pushIdType, String openRoute, String manageCode,
                                 LVLocation currentLocation, String windowId, String userAgent) {
        mPushId = pushId;
        mPushIdType = pushIdType;
        mOpenRoute = openRoute;
        mManageCode = manageCode;
        // May be null; start then sends null for both latitude and longitude in place of
        // coordinates.
        mLocation = currentLocation;
        mWindowId = windowId;
        mUserAgent = userAgent;
    }

    public void start() {
        // Latitude and longitude are checked separately but come from the same object, so they are
        // either both present or both null.
        mSubscription = MaBaasApiUtil.execOpenPushMessage(mPushId, mPushIdType, mOpenRoute, mManageCode,
                mLocation != null ? mLocation.getLat() : null, mLocation != null ? mLocation.getLon() : null,
                mWindowId, mUserAgent, new Observer<MaBaasApiResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("OpenPushMessageSender onError " + e);
                    }

                    @Override
                    public void onNext(MaBaasApiResult result) {
                        LogUtil.d("OpenPushMessageSender " + mPushId + " " + result.stat);
                    }
                }, e -> e);
    }

    /**
     * Does nothing if start has not been called.
     */
    public void stop() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
