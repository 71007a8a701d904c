/*
 * Shows the downloaded coupon selected in User on a web page provided by
 * AbstractShopCouponHtmlActivity. initHtml sets the page keywords. onResume loads the coupon,
 * fills in its distance and its downloaded and favourite flags, and counts a view when the
 * discount division is positive. It then pushes the coupon to the page and asks for a single
 * location fix. The coupon is pushed again when the page finishes loading and when the fix
 * arrives, so the page receives it whichever of these comes last.
 */
package com.lv.imanara.module.coupon.shop;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.lv.imanara.core.base.logic.PermissionsCallback;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;

/**
 * Shows the downloaded shop coupon selected in User (html/ShopCouponHtmlActivity.html). Its data
 * goes to the page as "shop_entity", with the distance from the current location.
 */
public class ShopCouponHtmlActivity extends AbstractShopCouponHtmlActivity {
    /**
     * Screen name sent to analytics from onStart.
     */
    private static final String SCREEN_NAME = "店舗クーポン詳細";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        setToolbarTitle(getStr("header_shop_coupon_title"));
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
        // Reread on every resume, so a selection changed on another screen is shown on return.
        targetShopCoupon = User.getInstance().getSelectedDownloadedCoupon(getApplicationContext());
        // Without a selected coupon, nothing is sent to the page and no location is requested.
        if (targetShopCoupon == null) {
            LogUtil.e("クーポンが選択されていない");
            return;
        }
        LVLocation current = User.getInstance().getCurrentLocation();
        // Without a stored location, the distance is left as it was until the fix requested by
        // initSendUserLocation arrives.
        if (current != null) {
            targetShopCoupon.calculateDistance(current.getLatToDouble(), current.getLonToDouble());
        }
        // The coupon comes from the downloaded selection, so it is always marked as already
        // downloaded.
        targetShopCoupon.setAlreadyDownloaded(true);
        targetShopCoupon.setAlreadyAddedToFavorite(
                User.getInstance().isFavoriteIn(getApplicationContext(), targetShopCoupon.getShopId()));
        // The positive-discount-division test is also what the shop list uses for its coupon mark.
        // Shops without one are not counted as coupon views.
        if (targetShopCoupon.getIntDiscountDiv() > 0) {
            ApiConnectManager.getInstance().incViewCoupon(getWindowId(), this, targetShopCoupon.getCouponId());
        }
        // This may run before the page has loaded, which is why onWebViewLoadFinished delivers the
        // entity again.
        deliverShopEntity();
        initSendUserLocation(targetShopCoupon);
    }

    private void deliverShopEntity() {
        // The null check covers a page that finishes loading before onResume has found a coupon,
        // or when no coupon was selected.
        if (targetShopCoupon != null) {
            executeJavaScriptFunction("shop_entity", targetShopCoupon.toMap());
        }
    }

    @Override
    public void onWebViewLoadFinished(WebView webView, String url) {
        super.onWebViewLoadFinished(webView, url);
        deliverShopEntity();
    }

    @Override
    protected void initHtml() {
        clearKeyWord();
        // The keyword is added only when the favourite setting exists and is in use. A missing
        // setting means the page gets no USE_FAVORITE.
        ModuleSettingData favoriteSetting = ModuleSettingManager.getInstance().getModuleSetting("favorite");
        if (favoriteSetting != null && favoriteSetting.getUse()) {
            addKeyword("USE_FAVORITE", "true");
        }
    }

    /**
     * One fix refreshes the stored location and the coupon's distance on the page.
     */
    @Override
    protected void initSendUserLocation(Shop shopEntity) {
        // Once location permission was denied, no fix is requested, and the page keeps the
        // distance from the stored location.
        if (mLocationPermissionDenied) {
            return;
        }
        Handler callBackHandler = new Handler(msg -> {
            // A failed result, a payload that is not a Location, or a null entity is ignored.
            // Otherwise the fix is stored in User for other screens, and the distance is
            // recomputed and resent.
            if (msg.what != LocationManager.RESULT_FAILED && msg.obj instanceof Location && shopEntity != null) {
                Location location = (Location) msg.obj;
                User.getInstance().setCurrentLocation(new LVLocation(location.getLatitude(), location.getLongitude()));
                shopEntity.calculateDistance(location.getLatitude(), location.getLongitude());
                deliverShopEntity();
            }
            // Returning false lets the Handler's own handleMessage run as well, which a plain
            // Handler leaves empty.
            return false;
        });
        requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                // The LocationManager is created only after permission is granted, and startOnce
                // asks for a single fix.
                locationManager = new LocationManager(ShopCouponHtmlActivity.this, callBackHandler);
                locationManager.startOnce(ShopCouponHtmlActivity.this);
            }

            @Override
            public void onDenied() {
            }
        });
    }
}
