package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiSearchShopResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.module.data.ShopSearchCondition;

import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * Searches shops on MA-BaaS, one page of ShopSearchCondition.SHOP_SEARCH_LIMIT shops at a time.
 */
public class ShopSearchExecutor {

    public interface OnShopSearchedListener {
        /** shopList is null when the search failed; couponCount counts the found shops with a coupon. */
        void onFetched(List<Shop> shopList, int couponCount);
    }

    private final MAActivity mActivity;
    private Subscription mSubscription;

    public ShopSearchExecutor(MAActivity activity) {
        mActivity = activity;
    }

    /**
     * @param condition   keyword, prefecture, municipality, business category, coupon only; null for none
     * @param offset      shops to skip (those of the pages already shown)
     * @param shopIds     comma-separated shop ids to search among; null for all shops
     * @param lat         centre of the search (nearest first); 0 with lon 0 for none
     * @param lon         centre of the search
     * @param benefitId   the benefit whose shops are searched; null for any
     * @param benefitType the type of that benefit
     * @param range       metres around the centre; 0 for no limit
     */
    public void fetch(ShopSearchCondition condition, int offset, String shopIds, double lat, double lon,
                      String benefitId, String benefitType, long range, OnShopSearchedListener listener) {
        stop();
        boolean hasCentre = lat != 0 || lon != 0;
        mSubscription = MaBaasApiUtil.execSearchShop(shopIds,
                condition != null ? condition.getKeyword() : null,
                condition != null ? condition.getPrefectureId() : null,
                condition != null ? condition.getMunicipalityId() : null,
                condition != null ? condition.getBusinessCategoryId() : null,
                condition != null && condition.isCouponOnlySearch(),
                benefitId, benefitType,
                hasCentre ? String.valueOf(lat) : null, hasCentre ? String.valueOf(lon) : null,
                range > 0 ? String.valueOf(range) : null,
                ShopSearchCondition.SHOP_SEARCH_LIMIT, offset,
                mActivity.getWindowId(), mActivity.getUserAgent(), new Observer<MaBaasApiSearchShopResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MaBaasApiUtil.checkApiFailure(null, mActivity, null);
                        listener.onFetched(null, 0);
                    }

                    @Override
                    public void onNext(MaBaasApiSearchShopResult result) {
                        if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                            listener.onFetched(result.shopList, result.couponCount);
                        } else {
                            MaBaasApiUtil.checkApiFailure(result, mActivity, null);
                            listener.onFetched(null, 0);
                        }
                    }
                }, e -> e);
    }

    public void stop() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
