/*
 * Searches MA-BaaS with the stored shop id as the id filter and a limit of one, and passes the
 * first shop found to the listener. Failures go to MaBaasApiUtil.checkApiFailure with the
 * activity. The request is not kept, so it cannot be cancelled.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiSearchShopResult;
import com.lv.imanara.core.maapi.result.entity.Shop;

import rx.Observer;

/**
 * Fetches one shop by its id from MA-BaaS. The listener runs only when the shop was found.
 */
public class ShopFetcher {

    public interface ShopFetchListener {
        void onShopFetched(Shop shop);
    }

    private final MAActivity mActivity;
    private final String mShopId;
    private ShopFetchListener mListener;

    public ShopFetcher(MAActivity activity, String shopId) {
        mActivity = activity;
        mShopId = shopId;
    }

    /**
     * Must be set before the answer arrives, because it is read only when a shop comes back.
     */
    public void setShopFetchListener(ShopFetchListener listener) {
        mListener = listener;
    }

    public void fetch() {
        MaBaasApiUtil.execSearchShop(mShopId, null, null, null, null, false, null, null, null, null, null, 1, 0,
                mActivity.getWindowId(), mActivity.getUserAgent(), new Observer<MaBaasApiSearchShopResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error has no result object, so null is passed in its place.
                        MaBaasApiUtil.checkApiFailure(null, mActivity, null);
                    }

                    @Override
                    public void onNext(MaBaasApiSearchShopResult result) {
                        if (result == null || !MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                            MaBaasApiUtil.checkApiFailure(result, mActivity, null);
                        } else if (result.shopList != null && !result.shopList.isEmpty() && mListener != null) {
                            mListener.onShopFetched(result.shopList.get(0));
                        }
                    }
                }, e -> e);
    }
}
