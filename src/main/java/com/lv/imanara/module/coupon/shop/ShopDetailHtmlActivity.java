/*
 * Shows the detail page of the shop the user last selected, held by the User singleton, inside an
 * HTML screen built by the parent class. Each resume re-reads that shop into the shared
 * targetShopCoupon field, then sets its distance, download and favourite flags, counts a coupon
 * view, and passes the shop to the page's JavaScript. It also starts a one-shot location request
 * whose result is posted to the server on a worker thread. The shop is sent to the page again when
 * the WebView finishes loading, so the page still gets it if loading ends after onResume. Keywords
 * for the page are rebuilt by initHtml, and Karte events record views, shares and favourite
 * changes.
 */
package com.lv.imanara.module.coupon.shop;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.lv.imanara.core.base.logic.Logic;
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
import com.dortalor.R;

import io.karte.android.tracking.Tracker;

import java.util.HashMap;

public class ShopDetailHtmlActivity extends AbstractShopCouponHtmlActivity {
    /**
     * Screen name sent to Google Analytics on every onStart.
     */
    private static final String SCREEN_NAME = "店舗詳細";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);

        setToolbarVisible(true);
        // The title text is looked up by key through getStr rather than taken from a resource id.
        setToolbarTitle(getStr("header_shop_detail_title"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sns, menu);
        MenuItem item = menu.findItem(R.id.action_share);
        // Visibility is decided only when the menu is built, so a selection or setting change
        // shows up only after the menu is rebuilt.
        item.setVisible(isNeedSnsShopButton());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // 共有メニューを表示する
            Logic logic = new Logic(this);
            // The share menu is opened with an empty map; the shop comes from the selection kept
            // by User.
            logic.showShareMenuBySelectedShopData(new HashMap<>()); // 共有

            // Re-read so the event below describes the shop selected now, not the one loaded at
            // resume.
            targetShopCoupon = User.getInstance().getSelectedShopEntity(getApplicationContext());

            // A double-brace HashMap is used; the anonymous subclass fills the event's title,
            // category (businessName), id (tscCd) and name (companyName).
            Tracker.track("store_share", new HashMap<String, Object>() {
                {
                    put("title", "店舗シェア");
                    put("store_ctg", targetShopCoupon.businessName);
                    put("store_id", targetShopCoupon.tscCd);
                    put("store_title", targetShopCoupon.companyName);
                }
            });
        }
        // The share case still falls through, so the parent's handling and return value apply to
        // every item.
        return super.onOptionsItemSelected(item);
    }

    private boolean isNeedSnsShopButton() {
        Shop shop = User.getInstance().getSelectedShopEntity(getApplicationContext());
        ModuleSettingData moduleSetting = ModuleSettingManager.getInstance().getModuleSetting("share");
        // The share button appears only when a shop is selected and the share module exists and
        // enables use_shop_coupon_share.
        return (shop != null && moduleSetting != null) ? moduleSetting.getBoolean("use_shop_coupon_share") : false;
    }

    @Override
    protected void onAddingKeywords() {
        // The keyword set is rebuilt from scratch each time the parent asks for keywords.
        initHtml();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // GAでの画面計測
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ユーザが選択した店舗情報を取得する
        targetShopCoupon = User.getInstance().getSelectedShopEntity(getApplicationContext());
        if (targetShopCoupon != null) { // 店舗が送信されてきている場合
            // 緯度を使って距離を計算する
            targetShopCoupon.calculateDistance(
                    User.getInstance().getCurrentLocation().getLatToDouble(),
                    User.getInstance().getCurrentLocation().getLonToDouble());
            // ダウンロード済み一覧に入っているかチェックする
            targetShopCoupon.setAlreadyDownloaded(
                    User.getInstance().isDlCoupon(getApplicationContext(), targetShopCoupon.getCouponId()));

            // Only a positive discount division counts as a coupon view; for example, 0 sends
            // nothing.
            if (targetShopCoupon.getIntDiscountDiv() > 0) { // 詳細閲覧数送信
                ApiConnectManager.getInstance().incViewCoupon(getWindowId(), this, targetShopCoupon.getCouponId());
            }
            // お気に入りに入っているかチェックする
            targetShopCoupon.setAlreadyAddedToFavorite(
                    User.getInstance().isFavoriteIn(getApplicationContext(), targetShopCoupon.getShopId()));

            // 店舗データ をメインリソースに配信する
            deliverShopEntityToCommonResource(targetShopCoupon);
            // 位置を更新する
            initSendUserLocation(targetShopCoupon);

            Tracker.track("store_view", new HashMap<String, Object>() {
                {
                    put("title", "店舗ビュー");
                    put("store_ctg", targetShopCoupon.businessName);
                    put("store_id", targetShopCoupon.tscCd);
                    put("store_title", targetShopCoupon.companyName);
                }
            });
        } else { // 店舗が送信されてきていない場合
            // With no shop, nothing is sent to the page, no location request starts and no
            // store_view event is sent.
            LogUtil.e("店舗が送信されてきていない");
        }

        // The page-view event is sent on every resume, whether a shop was found or not.
        Tracker.view("GM_OT_02", "店舗詳細");
    }

    /**
     * 店舗データをhtml側のjsに渡す
     */
    private void deliverShopEntityToCommonResource(Shop shopEntity) {
        if (shopEntity != null) {
            // Calls the page's JavaScript function shop_entity with the shop converted to a map.
            executeJavaScriptFunction("shop_entity", shopEntity.toMap());
        }
    }

    @Override
    public void onWebViewLoadFinished(WebView webView, String url) {
        super.onWebViewLoadFinished(webView, url);
        // ページが読み込まれた時に店舗データをhtml側のjsに渡す
        deliverShopEntityToCommonResource(targetShopCoupon);
    }

    @Override
    protected void initHtml() {
        // Cleared first so keywords from an earlier call do not pile up.
        clearKeyWord();
        // お気に入りからの遷移かどうかをセットする
        if (getIntent().getIntExtra("RESPONSE", 0) == 1) { // お気に入りから
            addKeyword("FROM_FAVORITE", "true");
        }

        // ====================================================================================
        // ふーもぉ モジュール設定を取得する
        ModuleSettingData foomooSetting = ModuleSettingManager.getInstance().getFooMoo();
        // The keyword is added only when the setting exists and its use flag is true; otherwise it
        // is left out, not set to false.
        if (foomooSetting != null && foomooSetting.getUse()) {
            // 使う
            addKeyword("USE_FOOMOO", "true");
        }
        // ====================================================================================
        // お気に入りモジュール設定を取得する
        ModuleSettingData favoriteSetting = ModuleSettingManager.getInstance().getModuleSetting("favorite");
        if (favoriteSetting != null && favoriteSetting.getUse()) {
            // 使う
            addKeyword("USE_FAVORITE", "true");
        }
    }

    /**
     * 店舗詳細を照会した時の位置情報を送信するスレッド生成
     */
    private Thread createSendShopDetailLocationThread(String shopId, String lat, String lon) {
        // The shop id is the one the location was asked for, read on the main thread.
        return new Thread(() -> ApiConnectManager.getInstance().sendShopDetailLocation(getWindowId(), shopId, lat, lon, getUserAgent()));
    }

    @Override
    protected void initSendUserLocation(Shop shopEntity) {
        // 位置情報コールバック処理
        Handler callBackHandler = new Handler(msg -> {
            if (msg.what == LocationManager.RESULT_FAILED) { // 失敗の場合
                LogUtil.e("位置情報が取得できませんでした");
                createSendShopDetailLocationThread(shopEntity.getShopId(), User.getInstance().getCurrentLocation().getLat(),
                        User.getInstance().getCurrentLocation().getLon()).start();
            } else {
                // 成功時は現在地を取得する
                Location location = (Location) msg.obj;
                if (location != null) {
                    // 店舗詳細を照会した時の位置情報を送信する
                    createSendShopDetailLocationThread(shopEntity.getShopId(), String.valueOf(location.getLatitude()),
                            String.valueOf(location.getLongitude())).start();

                    // 現在地を更新する。
                    User.getInstance().setCurrentLocation(new LVLocation(location.getLatitude(), location.getLongitude()));
                } else {
                    createSendShopDetailLocationThread(shopEntity.getShopId(), User.getInstance().getCurrentLocation().getLat(),
                            User.getInstance().getCurrentLocation().getLon()).start();
                }
            }
            // Returning false lets the Handler's own handleMessage run, which does nothing for a
            // plain Handler.
            return false;
        });

        // Once permission is marked denied, no request is made and no location is sent for this
        // view.
        if (!mLocationPermissionDenied) {
            requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    // A new LocationManager is created for each permitted request, and startOnce
                    // asks for a single fix that is delivered to callBackHandler.
                    locationManager = new LocationManager(ShopDetailHtmlActivity.this, callBackHandler);
                    locationManager.startOnce(ShopDetailHtmlActivity.this);
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }

    /**
     * Re-reads the selected shop before building the event, like the other public track methods.
     */
    public void trackStoreClick() {
        targetShopCoupon = User.getInstance().getSelectedShopEntity(getApplicationContext());
        Tracker.track("store_click", new HashMap<String, Object>() {
            {
                put("title", "店舗クリック");
                put("store_ctg", targetShopCoupon.businessName);
                put("store_id", targetShopCoupon.tscCd);
                put("store_title", targetShopCoupon.companyName);
            }
        });
    }

    public void trackAddFavorite() {
        targetShopCoupon = User.getInstance().getSelectedShopEntity(getApplicationContext());
        Tracker.track("store_check", new HashMap<String, Object>() {
            {
                put("title", "店舗チェック情報");
                put("store_ctg", targetShopCoupon.businessName);
                put("store_id", targetShopCoupon.tscCd);
                put("store_title", targetShopCoupon.companyName);
                // store_fav_sts is "1" for an add and "0" for a removal; the rest of the payload
                // matches trackDelFavorite.
                put("store_fav_sts", "1");
            }
        });
    }

    public void trackDelFavorite() {
        targetShopCoupon = User.getInstance().getSelectedShopEntity(getApplicationContext());
        Tracker.track("store_check", new HashMap<String, Object>() {
            {
                put("title", "店舗チェック情報");
                put("store_ctg", targetShopCoupon.businessName);
                put("store_id", targetShopCoupon.tscCd);
                put("store_title", targetShopCoupon.companyName);
                put("store_fav_sts", "0");
            }
        });
    }
}
