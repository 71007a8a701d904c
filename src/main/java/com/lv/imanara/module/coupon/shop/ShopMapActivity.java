/*
 * Builds the shop map page. Each onResume reads the target extra, collects the matching shops and
 * sends them to the page as "map_shops". It also sends the stored location as "current_location"
 * and asks for one location fix that moves the user's mark. For the check-point target,
 * sendCheckPointShops loads the rally list, gathers the shop ids of the matching rally, and sends
 * the shops found for them by ShopSearchExecutor later, from the callback. initHtml passes the
 * same target to the page as the SHOW_MAP_TARGET keyword.
 */
package com.lv.imanara.module.coupon.shop;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.PermissionsCallback;
import com.lv.imanara.core.base.logic.ShopSearchExecutor;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.module.stamp.StampApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * The map page (html/ShopMapActivity.html). Logic's PARAM_KEY_SHOW_MAP_TARGET picks what it shows:
 * the selected shop, the selected downloaded coupon's shop, the check-point shops of the stamp rally
 * PARAM_KEY_STAMPRALLY_ID (read from MA-BaaS), or (for any other target) the favourite shops.
 * They go to the page as "map_shops", the user's location as "current_location".
 */
public class ShopMapActivity extends AbstractShopCouponHtmlActivity {
    private static final String SCREEN_NAME = "店舗地図";
    /**
     * Values of the target extra that onResume compares against. Any other value, including none,
     * shows the favourites.
     */
    private static final String TARGET_SELECTED_SHOP = "SHOW_MAP_TARGET_SELECTED_SHOP";
    private static final String TARGET_SELECTED_DOWNLOADED_COUPON = "SHOW_MAP_TARGET_SELECTED_DOWNLOADED_COUPON";
    private static final String TARGET_SELECTED_CHECKPOINT = "SHOW_MAP_TARGET_SELECTED_CHECKPOINT";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        setToolbarTitle(getStr("header_shop_map_title"));
    }

    @Override
    protected void onAddingKeywords() {
        initHtml();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        String target = getIntent().getStringExtra(Logic.PARAM_KEY_SHOW_MAP_TARGET);
        // Starts empty. For the selected-shop and selected-coupon targets it ends with at most
        // that one shop.
        List<Shop> shops = new ArrayList<>();
        if (TARGET_SELECTED_SHOP.equals(target)) {
            targetShopCoupon = User.getInstance().getSelectedShopEntity(getApplicationContext());
        } else if (TARGET_SELECTED_DOWNLOADED_COUPON.equals(target)) {
            targetShopCoupon = User.getInstance().getSelectedDownloadedCoupon(getApplicationContext());
        } else if (TARGET_SELECTED_CHECKPOINT.equals(target)) {
            // Cleared so that no earlier selection is added. The check-point shops reach the page
            // later, from sendCheckPointShops.
            targetShopCoupon = null;
            sendCheckPointShops(getIntent().getStringExtra(Logic.PARAM_KEY_STAMPRALLY_ID));
        } else {
            targetShopCoupon = null;
            shops.addAll(User.getInstance().getFavoriteList(getApplicationContext()));
        }
        // The selected shop is added only when User returned one, so a missing selection sends an
        // empty list.
        if (targetShopCoupon != null) {
            shops.add(targetShopCoupon);
        }
        // Skipped for check-points, so that the only list the page receives for them is the one
        // sent from the search callback.
        if (!TARGET_SELECTED_CHECKPOINT.equals(target)) {
            sendMapShops(shops);
        }
        // The stored location is sent at once and replaced on the page when the fix from
        // initSendUserLocation arrives.
        deliverLocation(User.getInstance().getCurrentLocation());
        initSendUserLocation(targetShopCoupon);
    }

    private void sendMapShops(List<Shop> shops) {
        // Each shop is converted to its map form, so the page receives a list of maps in the same
        // order as the shops.
        List<Object> mapShops = new ArrayList<>();
        for (Shop shop : shops) {
            mapShops.add(shop.toMap());
        }
        executeJavaScriptFunction("map_shops", mapShops);
    }

    /**
     * The rally's check-points as the rally screen reads them, then their shops from the shop search.
     */
    private void sendCheckPointShops(String stampRallyId) {
        StampApi.execGetStampRallyList(this, new Observer<StampApi.StampRallyListResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On an error the failure is reported with no result object, and no shop list is
                // sent.
                MaBaasApiUtil.checkApiFailure(null, ShopMapActivity.this, null);
            }

            @Override
            public void onNext(StampApi.StampRallyListResult result) {
                // A stat other than STAT_OK is reported through checkApiFailure, and no shop list
                // is sent.
                if (!MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                    MaBaasApiUtil.checkApiFailure(result, ShopMapActivity.this, null);
                    return;
                }
                List<String> ids = new ArrayList<>();
                // A null rally list is treated as empty, which leads to the empty-list branch
                // below.
                for (StampApi.StampRally rally : result.stampRallyList != null ? result.stampRallyList : new ArrayList<StampApi.StampRally>()) {
                    // Only rallies whose id equals the requested one contribute. Repeated rallies
                    // or repeated shop ids are all kept in ids.
                    if (TextUtils.equals(rally.stampRallyId, stampRallyId) && rally.checkPointList != null) {
                        for (StampApi.CheckPoint point : rally.checkPointList) {
                            ids.add(point.shopId);
                        }
                    }
                }
                // With no ids, an empty list is still sent, so the page always gets a "map_shops"
                // call after a successful response.
                if (ids.isEmpty()) {
                    sendMapShops(new ArrayList<>());
                    return;
                }
                // The ids are joined with commas, for example "12,15,20". A null result list is
                // sent as an empty list.
                new ShopSearchExecutor(ShopMapActivity.this).fetch(null, 0, TextUtils.join(",", ids), 0, 0, null, null, 0,
                        (shopList, couponCount) -> sendMapShops(shopList != null ? shopList : new ArrayList<>()));
            }
        });
    }

    private void deliverLocation(LVLocation location) {
        Map<String, String> current = new HashMap<>();
        // Latitude and longitude go to the page as the strings LVLocation returns, under "lat" and
        // "lon".
        current.put("lat", location.getLat());
        current.put("lon", location.getLon());
        executeJavaScriptFunction("current_location", current);
    }

    @Override
    protected void initHtml() {
        clearKeyWord();
        String target = getIntent().getStringExtra(Logic.PARAM_KEY_SHOW_MAP_TARGET);
        // Without a target extra no keyword is added, which matches onResume showing the
        // favourites in that case.
        if (target != null) {
            addKeyword("SHOW_MAP_TARGET", target);
        }
    }

    /**
     * One fix updates the stored location and the user's mark on the map.
     */
    @Override
    protected void initSendUserLocation(Shop shopEntity) {
        // Once location permission was denied, no fix is requested, and the mark stays at the
        // stored location.
        if (mLocationPermissionDenied) {
            return;
        }
        Handler callBackHandler = new Handler(msg -> {
            // A failed result or a non-Location payload is ignored. Otherwise the fix is stored in
            // User and sent to the page.
            if (msg.what != LocationManager.RESULT_FAILED && msg.obj instanceof Location) {
                Location location = (Location) msg.obj;
                LVLocation current = new LVLocation(location.getLatitude(), location.getLongitude());
                User.getInstance().setCurrentLocation(current);
                deliverLocation(current);
            }
            return false;
        });
        requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                locationManager = new LocationManager(ShopMapActivity.this, callBackHandler);
                locationManager.startOnce(ShopMapActivity.this);
            }

            @Override
            public void onDenied() {
            }
        });
    }
}
