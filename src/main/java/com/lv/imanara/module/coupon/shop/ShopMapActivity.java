package com.lv.imanara.module.coupon.shop;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.PermissionsCallback;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.LVLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map page (html/ShopMapActivity.html). Logic's PARAM_KEY_SHOW_MAP_TARGET picks what it shows:
 * the selected shop, the selected downloaded coupon's shop, or (for any other target) the
 * favourite shops. They go to the page as "map_shops", the user's location as "current_location".
 */
public class ShopMapActivity extends AbstractShopCouponHtmlActivity {
    private static final String SCREEN_NAME = "店舗地図";
    private static final String TARGET_SELECTED_SHOP = "SHOW_MAP_TARGET_SELECTED_SHOP";
    private static final String TARGET_SELECTED_DOWNLOADED_COUPON = "SHOW_MAP_TARGET_SELECTED_DOWNLOADED_COUPON";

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
        List<Shop> shops = new ArrayList<>();
        if (TARGET_SELECTED_SHOP.equals(target)) {
            targetShopCoupon = User.getInstance().getSelectedShopEntity(getApplicationContext());
        } else if (TARGET_SELECTED_DOWNLOADED_COUPON.equals(target)) {
            targetShopCoupon = User.getInstance().getSelectedDownloadedCoupon(getApplicationContext());
        } else {
            targetShopCoupon = null;
            shops.addAll(User.getInstance().getFavoriteList(getApplicationContext()));
        }
        if (targetShopCoupon != null) {
            shops.add(targetShopCoupon);
        }
        List<Object> mapShops = new ArrayList<>();
        for (Shop shop : shops) {
            mapShops.add(shop.toMap());
        }
        executeJavaScriptFunction("map_shops", mapShops);
        deliverLocation(User.getInstance().getCurrentLocation());
        initSendUserLocation(targetShopCoupon);
    }

    private void deliverLocation(LVLocation location) {
        Map<String, String> current = new HashMap<>();
        current.put("lat", location.getLat());
        current.put("lon", location.getLon());
        executeJavaScriptFunction("current_location", current);
    }

    @Override
    protected void initHtml() {
        clearKeyWord();
        String target = getIntent().getStringExtra(Logic.PARAM_KEY_SHOW_MAP_TARGET);
        if (target != null) {
            addKeyword("SHOW_MAP_TARGET", target);
        }
    }

    /**
     * One fix updates the stored location and the user's mark on the map.
     */
    @Override
    protected void initSendUserLocation(Shop shopEntity) {
        if (mLocationPermissionDenied) {
            return;
        }
        Handler callBackHandler = new Handler(msg -> {
            if (msg.what != -1 && msg.obj instanceof Location) {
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
