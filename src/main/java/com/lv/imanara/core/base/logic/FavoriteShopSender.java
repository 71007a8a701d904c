/*
 * Reads the favourite shops from User, joins their ids with commas and runs the MA-BaaS shop
 * search on those ids alone. A STAT_OK answer with a shop list sets the stored favourites from
 * that list and saves the answer's coupon count. With no favourites, no request is made and the
 * count becomes 0 at once.
 */
package com.lv.imanara.core.base.logic;

import android.text.TextUtils;

import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiSearchShopResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Sends the favourite shops' ids to the MA-BaaS shop search and keeps what it answers: the stored
 * favourites are refreshed with the shops' current data, and the number of coupons they carry
 * becomes the favourite badge (PreferencesManager favorite count).
 */
public class FavoriteShopSender {

    private final MAActivity mActivity;

    public FavoriteShopSender(MAActivity activity) {
        mActivity = activity;
    }

    public void start() {
        List<String> ids = new ArrayList<>();
        for (Shop shop : User.getInstance().getFavoriteList(mActivity)) {
            ids.add(shop.getShopId());
        }
        // Zero favourites clear the badge count without a network call.
        if (ids.isEmpty()) {
            PreferencesManager.setFavoriteCount(0);
            return;
        }
        // Only the id list is given, and every other filter is null, false or 0. Favourites with
        // ids 12 and 34 send "12,34".
        MaBaasApiUtil.execSearchShop(TextUtils.join(",", ids), null, null, null, null, false, null, null,
                null, null, null, 0, 0, mActivity.getWindowId(), mActivity.getUserAgent(),
                new Observer<MaBaasApiSearchShopResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error leaves the stored favourites and the count as they were.
                        LogUtil.e("FavoriteShopSender onError " + e);
                    }

                    @Override
                    public void onNext(MaBaasApiSearchShopResult result) {
                        if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat) && result.shopList != null) {
                            // The shops and the coupon count come from the same answer, so the
                            // badge matches the list stored here.
                            User.getInstance().setFavoriteList(mActivity, result.shopList);
                            PreferencesManager.setFavoriteCount(result.couponCount);
                        }
                    }
                }, e -> e);
    }
}
