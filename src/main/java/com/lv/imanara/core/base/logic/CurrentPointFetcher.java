/*
 * Issues the point total request in its constructor and keeps the subscription in a final field,
 * so cancel can always reach it. onNext passes only a STAT_OK result to the listener; errors are
 * logged, and other stats are dropped.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;

import rx.Observer;
import rx.Subscription;

/**
 * Fetches the device's point total from MA-BaaS. The fetch starts when the fetcher is made (its
 * owner sets the listener right after, before the answer arrives on the main thread).
 */
public class CurrentPointFetcher {

    public interface OnCurrentPointFetchedListener {
        void onCurrentPointFetched(MaBaasApiGetPointHistoryTotalResult result);
    }

    private OnCurrentPointFetchedListener mListener;
    /**
     * This is assigned once, in the constructor, so it is never null when cancel runs.
     */
    private final Subscription mSubscription;

    public CurrentPointFetcher(MAActivity activity) {
        mSubscription = MaBaasApiUtil.execGetPointHistoryTotal(activity.getWindowId(), activity.getUserAgent(),
                new Observer<MaBaasApiGetPointHistoryTotalResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("CurrentPointFetcher onError " + e);
                    }

                    @Override
                    public void onNext(MaBaasApiGetPointHistoryTotalResult result) {
                        // A result that arrives while mListener is still null is dropped, not kept
                        // for later.
                        if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat) && mListener != null) {
                            mListener.onCurrentPointFetched(result);
                        }
                    }
                }, e -> e);
    }

    public void setOnCurrentPointFetchedListener(OnCurrentPointFetchedListener listener) {
        mListener = listener;
    }

    public void cancel() {
        mSubscription.unsubscribe();
    }
}
