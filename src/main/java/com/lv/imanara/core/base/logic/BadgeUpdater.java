/*
 * Asks MA-BaaS for the push history and raises the newly-arrived flag in PreferencesManager when
 * any message is newer than the stored date. The listener is called after every usable answer, and
 * it then reads the badge state from preferences. start cancels a running request before it issues
 * a new one, and stop cancels the one in flight.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPushHistoryResult;
import com.lv.imanara.core.maapi.result.entity.PushHistory;

import rx.Observer;
import rx.Subscription;

/**
 * Refreshes the push box badge: a push message delivered after the last one seen in the push box
 * (PreferencesManager last push history update date) raises the newly-arrived flag. The listener
 * then refreshes the badges.
 */
public class BadgeUpdater {

    public interface OnBadgeUpdatedListener {
        void onBadgeUpdated();
    }

    private final MAActivity mActivity;
    private final OnBadgeUpdatedListener mListener;
    private Subscription mSubscription;

    public BadgeUpdater(MAActivity activity, OnBadgeUpdatedListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void start() {
        // Cancelling first means a repeated start leaves only the newest request subscribed.
        stop();
        mSubscription = MaBaasApiUtil.execGetPushHistory(mActivity.getWindowId(), mActivity.getUserAgent(),
                new Observer<MaBaasApiGetPushHistoryResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("BadgeUpdater onError " + e);
                    }

                    @Override
                    public void onNext(MaBaasApiGetPushHistoryResult result) {
                        // A null result, a stat other than STAT_OK or a missing list ends here
                        // without calling the listener, so the badges keep their state.
                        if (result == null || !MaBaasApiUtil.STAT_OK.equals(result.stat) || result.pushHistoryList == null) {
                            return;
                        }
                        // Dates are compared as strings, so this matches time order only while the
                        // stored and delivered dates share one fixed-width format.
                        String lastSeen = PreferencesManager.getLastPushHistoryUpdateDate("");
                        for (PushHistory history : result.pushHistoryList) {
                            // Messages without a delivery date are skipped, and the loop stops at
                            // the first newer one because one is enough. The flag is only ever set
                            // to true here, never cleared.
                            if (history.deliveryDate != null && history.deliveryDate.compareTo(lastSeen) > 0) {
                                PreferencesManager.setNewlyPushHistoryFlag(true);
                                break;
                            }
                        }
                        // This runs whether or not a newer message was found.
                        mListener.onBadgeUpdated();
                    }
                }, e -> e);
    }

    public void stop() {
        // Before start has run there is nothing to cancel.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
