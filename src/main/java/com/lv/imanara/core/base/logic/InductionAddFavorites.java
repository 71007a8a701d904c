/*
 * Looks up the one shop nearest to a location and, if the stored preference still allows the
 * suggestion and that shop is not already a favourite, shows a dialog offering to add it.
 * searchShops starts the request and keeps its subscription, so cancel or the next searchShops
 * call can drop it. The result handler writes the preference and then opens the dialog, whose
 * button passes control to the activity's floating dialog.
 */
package com.lv.imanara.core.base.logic;

import android.location.Location;

import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiSearchShopResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;

import rx.Observer;
import rx.Subscription;

/**
 * Suggests the shop nearest to the user as a favourite, once: after the dialog has been shown it
 * is not shown again.
 */
public class InductionAddFavorites {

    private final MAActivity mActivity;
    private Subscription mSubscription;

    public InductionAddFavorites(MAActivity activity) {
        mActivity = activity;
    }

    public boolean shouldShowInductionAddFavoritesDialog() {
        return PreferencesManager.isShowInductionAddFavoritesDialog();
    }

    public void searchShops(Location location) {
        if (!shouldShowInductionAddFavoritesDialog()) {
            return;
        }
        // Drops any search still in flight, so only the newest search can deliver a result.
        cancel();
        // Limit 1 and offset 0 ask only for the first shop of a nearest-first search around these
        // coordinates; the other filters are left empty.
        mSubscription = MaBaasApiUtil.execSearchShop(null, null, null, null, null, false, null, null,
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), null, 1, 0,
                mActivity.getWindowId(), mActivity.getUserAgent(), new Observer<MaBaasApiSearchShopResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("InductionAddFavorites onError " + e);
                    }

                    @Override
                    public void onNext(MaBaasApiSearchShopResult result) {
                        // A failed, empty or late answer (the activity is already finishing) ends
                        // here quietly, with the preference left as it was.
                        if (result == null || !MaBaasApiUtil.STAT_OK.equals(result.stat)
                                || result.shopList == null || result.shopList.isEmpty() || mActivity.isFinishing()) {
                            return;
                        }
                        Shop shop = result.shopList.get(0);
                        if (User.getInstance().isFavoriteIn(mActivity, shop.getShopId())) {
                            return;
                        }
                        // The preference is written before the dialog is built.
                        PreferencesManager.setShowFavoriteDialog(false);
                        DialogUtil.showInductionFavoriteAddDlg(mActivity.getWindowId(), mActivity, shop.getShopId(),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    mActivity.showFloatingDialog();
                                });
                    }
                }, e -> e);
    }

    public void cancel() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
