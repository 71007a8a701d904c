/*
 * Searches MA-BaaS for the one shop nearest a location and hands it, or null, to the listener.
 * fetch first stops any earlier search, so only the newest request's answer reaches the listener;
 * stop can also be called on its own.
 */
package com.lv.imanara.core.base.logic;

import android.location.Location;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiSearchShopResult;
import com.lv.imanara.core.maapi.result.entity.Shop;

import rx.Observer;
import rx.Subscription;

/**
 * Finds the shop nearest to a location through the MA-BaaS shop search. The listener gets null
 * when there is none or the search failed.
 */
public class NearestShopFetcher {

    public interface ShopListFetcherListener {
        void onFetched(Shop shopEntity);
    }

    private final MAActivity mActivity;
    private ShopListFetcherListener mListener;
    private Subscription mSubscription;

    public NearestShopFetcher(MAActivity activity) {
        mActivity = activity;
    }

    public void setShopListFetcherListener(ShopListFetcherListener listener) {
        mListener = listener;
    }

    public void fetch(Location location) {
        stop();
        // Limit 1 and offset 0 ask only for the first shop of a nearest-first search around the
        // coordinates.
        mSubscription = MaBaasApiUtil.execSearchShop(null, null, null, null, null, false, null, null,
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), null, 1, 0,
                mActivity.getWindowId(), mActivity.getUserAgent(), new Observer<MaBaasApiSearchShopResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("NearestShopFetcher onError " + e);
                        notifyFetched(null);
                    }

                    @Override
                    public void onNext(MaBaasApiSearchShopResult result) {
                        // Example: an OK answer with an empty shop list gives found as false, so
                        // the listener gets null, just as on a network error.
                        boolean found = result != null && MaBaasApiUtil.STAT_OK.equals(result.stat)
                                && result.shopList != null && !result.shopList.isEmpty();
                        notifyFetched(found ? result.shopList.get(0) : null);
                    }
                }, e -> e);
    }

    /**
     * The listener is read at delivery time, so one set after fetch still receives the answer;
     * with no listener set, the result is dropped.
     */
    private void notifyFetched(Shop shop) {
        if (mListener != null) {
            mListener.onFetched(shop);
        }
    }

    public void stop() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
