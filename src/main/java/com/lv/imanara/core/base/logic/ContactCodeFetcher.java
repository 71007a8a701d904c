/*
 * Asks MA-BaaS for the contact code. A STAT_OK answer hands the code to the listener, while an
 * error or any other answer goes to MaBaasApiUtil.checkApiFailure with the activity, and the
 * listener is not called.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetContactCodeResult;

import rx.Observer;

/**
 * Fetches the device's contact code (given to the support desk) from MA-BaaS.
 */
public class ContactCodeFetcher {

    public interface ContactCodeFetchListener {
        void onFetched(String contactCode);
    }

    private final MAActivity mActivity;
    private final ContactCodeFetchListener mListener;

    public ContactCodeFetcher(MAActivity activity, ContactCodeFetchListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void start() {
        MaBaasApiUtil.execGetContactCode(mActivity.getWindowId(), mActivity.getUserAgent(),
                new Observer<MaBaasApiGetContactCodeResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error brings no result object, so null is passed in its
                        // place.
                        MaBaasApiUtil.checkApiFailure(null, mActivity, null);
                    }

                    @Override
                    public void onNext(MaBaasApiGetContactCodeResult result) {
                        if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                            mListener.onFetched(result.contactCode);
                        } else {
                            // A null result also lands here, together with non-OK stats.
                            MaBaasApiUtil.checkApiFailure(result, mActivity, null);
                        }
                    }
                }, e -> e);
    }
}
