/*
 * Drives the top screen: it gathers card, point, benefit and coupon data and hands it to the
 * screen's web content as one key/value map (mKeyValueMap) through executeJavaScriptFunction. For
 * a logged-in user the calls run as a chain: initView, refreshTokenAndFetchPoint,
 * processingOnSuccess, executeGetBalance, fetchBenefit, then fetchCoupon, and the full map is sent
 * when the coupon request ends. When no one is logged in but a card number is stored,
 * initViewNoLoginTop fills a smaller set of keys and runs only the coupon request. Three loading
 * flags and the progress_frame view are shared by every request. While that frame is visible,
 * touches, the back key and a new initView are all blocked. The public track and click methods
 * read the benefit and coupon lists picked by the latest fetch, so they depend on those picks.
 */
package com.lv.imanara.module.basic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.auth0.android.jwt.JWT;
import com.auth0.android.result.Credentials;
import com.bumptech.glide.Glide;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAApplication;
import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.logic.NearestShopFetcher;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.common.CommonCouponUtils;
import com.dortalor.R;
import com.elvorio.opapp.api.AppServerApi;
import com.elvorio.opapp.api.entity.response.BalanceResponse;
import com.elvorio.opapp.auth0.Auth0Util;
import com.elvorio.opapp.auth0.ExBaseCallback;
import com.elvorio.opapp.barcode.BarcodeUtil;
import com.elvorio.opapp.barcode.OverlayHelper;
import com.elvorio.opapp.dialog.TopActivityGetBalanceApiErrorDialogFragment;
import com.elvorio.opapp.oneid.OneIdCheckActivity;
import com.elvorio.opapp.oneid.OneIdUtil;
import com.elvorio.opapp.sfmc.SFMCManager;

import io.karte.android.KarteApp;
import io.karte.android.tracking.Tracker;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;

import rx.Observer;

public class TopActivity extends MACommonResourceHtmlActivity implements OneIdUtil.FetchListener{

    /**
     * Sent to Google Analytics as the screen name on every onStart.
     */
    private static final String SCREEN_NAME = "トップ画面";
    /**
     * Used for Tracker.view, for the page_id in tracking events and as the SCREEN_ID value that
     * marks the map as the logged-in layout.
     */
    private static final String SCREEN_ID_LOGIN = "GM_CM_08";
    /**
     * Counterpart of SCREEN_ID_LOGIN for the top screen shown without a login.
     */
    private static final String SCREEN_ID_NO_LOGIN = "GM_CM_09";
    /**
     * Sent unchanged as the device-number argument of every balance request in executeGetBalance.
     */
    private static final int DEVICE_NUMBER = 1234;
    /**
     * True while the balance request is in flight. Together with the benefit and coupon flags it
     * decides whether showProgressBar may show the frame and whether a finishing request may hide
     * it.
     */
    private boolean mIsPointLoading;

    /**
     * Created again on every location fix and stopped in onPause. It stays null until the first
     * fix arrives, hence the null check there.
     */
    private NearestShopFetcher mNearestShopFetcher;
    /**
     * Assigned in onCreate before any initView runs. Swipe is enabled only while the web view is
     * scrolled to the top, and the spinner is cleared in the executeJavaScriptFunction override.
     */
    SwipeRefreshLayout mSwipeLayout;

    /**
     * The constants from here on are the keys of mKeyValueMap as the web content receives them.
     * clearHtmlParam resets every one of them to a blank value.
     */
    private static final String POINT_EXPIRATION_LAST_YEAR_COLOR = "point_expiration_last_year_color";
    private static final String CAMPAIGN1_IMAGE_URL = "campaign1_image_url";
    private static final String CAMPAIGN2_IMAGE_URL = "campaign2_image_url";
    private static final String POINT_LAST_YEAR = "point_last_year";
    private static final String POINT_EXPIRATION_LAST_YEAR = "point_expiration_last_year";
    private static final String CARD_DISPLAY_POSITION = "card_display_position";
    private static final String POINT = "point";
    private static final String RECOMMEND_DIVIDER = "recommend_divider";
    private static final String RECOMMEND1_IMAGE_URL = "recommend1_image_url";
    private static final String RECOMMEND2_IMAGE_URL = "recommend2_image_url";
    private static final String RECOMMEND_AD_IMAGE_URL = "recommend_ad_image_url";
    private static final String RECOMMEND_MORE_BUTTON = "recommend_more_button";
    private static final String NEWARRAIVAL_DIVIDER = "newarraival_divider";
    private static final String NEWARRAIVAL1_IMAGE_URL = "newarraival1_image_url";
    private static final String NEWARRAIVAL2_IMAGE_URL = "newarraival2_image_url";
    private static final String NEWARRAIVAL_AD_IMAGE_URL = "newarraival_ad_image_url";
    private static final String NEWARRAIVAL_MORE_BUTTON = "newarraival_more_button";
    private static final String COUPON_DIVIDER = "coupon_divider";
    private static final String COUPON1_IMAGE_URL = "coupon1_image_url";
    private static final String COUPON1_ID = "coupon1_id";
    private static final String COUPON1_TEXT = "coupon1_text";
    private static final String COUPON2_IMAGE_URL = "coupon2_image_url";
    private static final String COUPON2_ID = "coupon2_id";
    private static final String COUPON2_TEXT = "coupon2_text";
    private static final String COUPON3_IMAGE_URL = "coupon3_image_url";
    private static final String COUPON3_ID = "coupon3_id";
    private static final String COUPON3_TEXT = "coupon3_text";
    private static final String COUPON_MORE_BUTTON = "coupon_more_button";
    private static final String CAMPAIGN_DIVIDER = "campaign_divider";
    private static final String CAMPAIGN_AD_IMAGE_URL = "campaign_ad_image_url";
    private static final String CAMPAIGN_MORE_BUTTON = "campaign_more_button";
    private static final String SCREEN_ID = "screen_id";
    private static final String CARD1_NUMBER = "card1_number";
    private static final String CARD2_NUMBER = "card2_number";
    private static final String CARD3_NUMBER = "card3_number";
    private static final String CARD4_NUMBER = "card4_number";
    private static final String CARD5_NUMBER = "card5_number";
    private static final String CARD_NUMBER = "card_number";
    private static final String LANDING_PAGE_IMAGE_URL = "landing_page_image_url";
    private static final String COUPON_IMAGE_URL = "coupon_image_url";
    /**
     * True while the benefit request runs. The point and coupon callbacks check it so they do not
     * hide the progress frame too early.
     */
    private boolean mIsBenefitLoading;
    /**
     * True while either coupon request runs. It is checked by the point and benefit callbacks.
     */
    private boolean mIsCouponLoading;
    /**
     * Each selected list holds the benefits whose images were placed, in slot order. Index 0
     * matches the *1_IMAGE_URL key and index 1 matches *2_IMAGE_URL. The tracking methods rely on
     * this order.
     */
    List<BenefitData> mSelectedRecommendList = new ArrayList<>();
    /**
     * Ad lists hold at most one pick, the one whose image went into the matching *_AD_IMAGE_URL
     * key.
     */
    List<BenefitData> mSelectedRecommendAdList = new ArrayList<>();
    List<BenefitData> mSelectedNewArrivalList = new ArrayList<>();
    List<BenefitData> mSelectedNewArrivalAdList = new ArrayList<>();
    List<BenefitData> mSelectedCampaignList = new ArrayList<>();
    List<BenefitData> mSelectedCampaignAdList = new ArrayList<>();
    /**
     * Holds up to three coupons. Positions 0, 1 and 2 match the COUPON1, COUPON2 and COUPON3 keys,
     * and clickCoupon and the coupon impression methods index it the same way.
     */
    List<CommonCoupon> mSelectedCommonCouponList = new ArrayList<>();
    /**
     * Filled only on the non-login path and holds at most one coupon, because that loop breaks
     * after the first match.
     */
    List<CommonCoupon> mNoLoginCouponList = new ArrayList<>();

    /**
     * Page size for the benefit request. It is always sent with offset 0, so only the first 100
     * results are ever sorted into categories.
     */
    private static final int MA_API_LIMIT = 100;

    /**
     * Benefit type sent with the benefit request and the logged-in coupon request. The non-login
     * coupon request sends "1" instead.
     */
    private static final String BENEFIT_TYPE_INDIVIDUAL = "2";
    /**
     * Shared state of the whole screen. The request callbacks write into it, and it is sent in
     * full once the chain ends.
     */
    private Map<String, Object> mKeyValueMap = new HashMap<>();
    /**
     * Card numbers in display order, with the main card first when one exists. An index in this
     * list is the value stored under CARD_DISPLAY_POSITION.
     */
    private ArrayList<String> mCardNumber = new ArrayList<>();

    /**
     * Intent extra naming a card. When present, processingOnSuccess stores it as the login top
     * card before the balance request reads that setting.
     */
    public static final String COMMAND_LOGIN_TOP_EXTRA = "login_top_extra";

    @Override
    public void onCreateCalled(Bundle save) {
        // Sets the title from the content string "header_top" and the toolbar visibility from the
        // "top" module setting's show_header flag.
        super.onCreateCalled(save);

        // コンテンツ設定からデータを取得
        setToolbarTitle(getStr("header_top"));

        // モジュール設定からデータを取得
        ModuleSettingData moduleSettingData = ModuleSettingManager.getInstance().getModuleSetting("top");
        boolean topHeader = moduleSettingData.getBoolean("show_header");
        LogUtil.d("TopActivity onCreateCalled show_header:" + topHeader);

        setToolbarVisible(topHeader);
    }

    /**
     * Builds one map with an entry per menu section, each holding a single "badge" value, and
     * sends every badge to the page in one call.
     */
    @Override
    public void onBadgeUpdated() {
        super.onBadgeUpdated();
        Map<String, Object> dicEntry = new HashMap<>();

        LogUtil.i("最終地点の周りにあるクーポン");
        Map<String, Object> lastPosEntry = new HashMap<>();
        lastPosEntry.put("badge", PreferencesManager.getLastPosBadgeNum());
        dicEntry.put("lastpos", lastPosEntry);

        LogUtil.i("新着ニュース");
        Map<String, Object> newsEntry = new HashMap<>();
        newsEntry.put("badge", PreferencesManager.getNewsBadgeNum());
        dicEntry.put("news", newsEntry);

        LogUtil.i("お気に入りが発行しているクーポン枚数");
        Map<String, Object> favoriteEntry = new HashMap<>();
        favoriteEntry.put("badge", PreferencesManager.getFavoriteCount());
        dicEntry.put("favorite_shop", favoriteEntry);

        Map<String, Object> benefitsEntry = new HashMap<>();
        benefitsEntry.put("badge", PreferencesManager.getNewlyBenefitsFlag());
        dicEntry.put("benefits", benefitsEntry);

        Map<String, Object> commonCouponEntry = new HashMap<>();
        commonCouponEntry.put("badge", PreferencesManager.isCommonCouponBach());
        dicEntry.put("common_coupon", commonCouponEntry);

        Map<String, Object> pushBoxEntry = new HashMap<>();
        pushBoxEntry.put("badge", PreferencesManager.getNewlyPushHistoryFlag());
        dicEntry.put("push_box", pushBoxEntry);

        Map<String, Object> mycouponEntry = new HashMap<>();
        // The my-coupon badge is on when the user has a downloaded coupon or the local database
        // still holds an unused common coupon.
        mycouponEntry.put("badge", User.getInstance().isDLCoupon() || CommonCouponUtils.existsUnusedCouponsInDB(this));
        dicEntry.put("mycoupon", mycouponEntry);

        // This goes through the override at the end of the class, so every badge update also stops
        // the swipe-refresh spinner.
        executeJavaScriptFunction(dicEntry);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation icon opens the settings screen through Logic.transSetting with an empty
        // parameter map.
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(R.drawable.ic_ico_menu);
        toolbar.setNavigationOnClickListener(view -> new Logic(this).transSetting(new HashMap<>()));

        ImageView imageView = findViewById(R.id.app_top_custom_icon);
        // Glide loads the animated logo drawable into the custom toolbar icon.
        Glide.with(this).load(R.drawable.top_logo_anime).into(imageView);
        
        //get ref to SwipeRefreshLayout
        mSwipeLayout = findViewById(R.id.swipe_refresh);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        // The screen reloads on every resume because initView runs each time, unless a load is
        // still showing the progress frame.
        super.onResume();
        // Clears any search keyword left from a previous visit before the screen is rebuilt.
        clearKeyWord();
        Auth0Util auth0Util = new Auth0Util(this);
        // The login state picks the KARTE view ID and name. Only a logged-in resume records that a
        // login has happened at least once.
        if (auth0Util.isLoggedIn()) {
            Tracker.view(SCREEN_ID_LOGIN, "ロ" + "グインTOP");
            PreferencesManager.setLoginOnce();
            trackLocationPermission();
        } else {
            Tracker.view(SCREEN_ID_NO_LOGIN, "未ロ" + "グインTOP");
            trackLocationPermission();
        }

        initView();

        // While the barcode overlay is showing, screen brightness is kept raised so the code stays
        // readable.
        if (OverlayHelper.Companion.getInstance().isShow()) {
            CoreUtil.brightnessIncreaseForever(this);
        }
    }

    @Override
    public void onPause() {
        // Stops the pending nearest-shop lookup so its listener does not run while the screen is
        // in the background.
        super.onPause();
        if (mNearestShopFetcher != null){
            mNearestShopFetcher.stop();
        }
    }

    @Override
    public void onLocationFound(Location location) {
        // Each fix replaces the fetcher with a new one. Only the newest fetcher can be stopped in
        // onPause.
        super.onLocationFound(location);

        mNearestShopFetcher = new NearestShopFetcher(this);
        mNearestShopFetcher.setShopListFetcherListener(shopEntity -> {
            // 最近接店舗情報が取得できた場合の処理をここに記述
            if (shopEntity != null) {
                shopEntity.calculateDistance(User.getInstance().getCurrentLocation().getLatToDouble(), User.getInstance().getCurrentLocation().getLonToDouble());

                User.getInstance().setNearestShopEntity(getApplicationContext(), shopEntity);
                executeJavaScriptFunction("nearest_shop", shopEntity.toMap());
                LogUtil.i("最寄り店舗：" + shopEntity.getAddress());
            }
        });
        mNearestShopFetcher.fetch(location);
    }

    @Override
    public void onCurrentPointFetched(MaBaasApiGetPointHistoryTotalResult result){
        // 現在のポイントを取得した後の処理を記述
        if (result != null) {
            Map<String, Object> pointCardMessage = new HashMap<>();
            pointCardMessage.put("current_point", result.pointBarance);

            if (result.pointNewestExpiration != null) {
                pointCardMessage.put("point_newest_expiration_count", result.pointNewestExpiration.pointCount);
                // The expiry date arrives as a JST yyyyMMddHHmmss string and is parsed first, then
                // turned into the presentation format.
                pointCardMessage.put("point_newest_expiration_date", MADateTimeUtil.convertToJSTPresentationDateString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(result.pointNewestExpiration.pointExpirationDate)));
            }

            executeJavaScriptFunction("point_card", pointCardMessage);
        }
    }

    @Override
    protected void onAddingKeywords() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come before initView, because processingOnSuccess reads
        // COMMAND_LOGIN_TOP_EXTRA through getIntent().
        super.onNewIntent(intent);
        setIntent(intent);
        initView();
        // Forwards the new intent to KARTE as well.
        KarteApp.onNewIntent(intent);
    }

    /*
    処理中はタッチ操作を無効化する。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View frame = findViewById(R.id.progress_frame);
        if (frame.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK
                && findViewById(R.id.progress_frame).getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.dispatchKeyEvent(ev);
    }

    /**
     * Rebuilds the screen for the current login state. A visible progress frame acts as a busy
     * guard, so a resume or new intent during a load does nothing.
     */
    private void initView() {
        View frame = findViewById(R.id.progress_frame);
        if (frame.getVisibility() == View.VISIBLE) {
            return;
        }
        // Runs on the UI thread, so runOnUiThread inside showProgressBar applies the visibility at
        // once. The guard above then holds for any later call.
        showProgressBar();
        PreferencesManager.setHasLaunched(true);
        // Blanks every key first, so values from an earlier load or the other login state never
        // reach the page.
        clearHtmlParam();
        Auth0Util auth0Util = new Auth0Util(this);
        if (auth0Util.isLoggedIn()) {
            //get ref to WebView
            WebView webView = findViewById(R.id.topWebView);
            //set ViewTreeObserver
            webView.getViewTreeObserver().addOnScrollChangedListener(() -> mSwipeLayout.setEnabled(webView.getScrollY() == 0));
            //set the swipe listener
            mSwipeLayout.setOnRefreshListener(this::onPullToRefresh);
            // Starts the logged-in chain. The page gets the full map only when the coupon request
            // at its end finishes.
            refreshTokenAndFetchPoint();
        } else {
            // With no login, a stored card number leads to the non-login top. Without one, a
            // blocking dialog appears.
            if (PreferencesManager.hasAirCardNumber()) {
                initViewNoLoginTop();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.top_activity_refresh_token_error_dialog_message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.dialog_close, (dialog, id) -> {
                            startActivity(new Intent(this, OneIdCheckActivity.class));
                            finish();
                        })
                        .setPositiveButton(R.string.dialog_detail, (dialog, id) -> new Logic(this).transWebContents(new HashMap<String, String>() {
                            {
                                put("PARAM_KEY_OUTSIDE_URL", "https://www.card-support.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/");
                            }
                        }));
                runOnUiThread(() -> {
                    builder.show();
                });
            }
        }
    }

    private void initViewNoLoginTop() {
        // The contact key is updated with the stored card number only while the preference says it
        // has not yet been set.
        if (!PreferencesManager.getHasSetOneUidToContactKey()) {
            // 設定されていなければcontactKeyを更新する
            SFMCManager sfmcManager = new SFMCManager();
            sfmcManager.updateContactKey(PreferencesManager.getAircardNumber());
        }
        // Writes that card's barcode image with a fixed expire string and updates the overlay with
        // the same values.
        checkValidBarcodeImage(this, PreferencesManager.getAircardNumber(), "0000");
        mKeyValueMap.put(SCREEN_ID, SCREEN_ID_NO_LOGIN);
        // The non-login layout always shows its single card at position 0.
        mKeyValueMap.put(CARD_DISPLAY_POSITION, 0);
        mKeyValueMap.put(CARD_NUMBER, PreferencesManager.getAircardNumber());
        mKeyValueMap.put(LANDING_PAGE_IMAGE_URL, "https://www.card-support.example/app/img/banner01.jpg");
        // Passing null selects the non-login branch of fetchCoupon. That branch sends the map and
        // hides the progress frame when it ends.
        fetchCoupon(null);
        // Identifies the visitor to KARTE, sending the stored card number as both the first and
        // the numbered customer attribute.
        Tracker.identify(new HashMap<String, Object>() {{
            put("page_id", SCREEN_ID_NO_LOGIN);
            put("user_id", KarteApp.getVisitorId());
            put("elvorio_cust_num_1", PreferencesManager.getAircardNumber());
            put("elvorio_cust_num_first", PreferencesManager.getAircardNumber());
        }});
    }

    /**
     * Puts every key back to its blank value: empty strings for text and URLs, false for dividers
     * and more buttons, 0 for the card position. A new key should be reset here too, or a refresh
     * would keep its old value.
     */
    private void clearHtmlParam() {
        mKeyValueMap.put(SCREEN_ID, "");
        mKeyValueMap.put(CARD1_NUMBER, "");
        mKeyValueMap.put(CARD2_NUMBER, "");
        mKeyValueMap.put(CARD3_NUMBER, "");
        mKeyValueMap.put(CARD4_NUMBER, "");
        mKeyValueMap.put(CARD5_NUMBER, "");
        mKeyValueMap.put(CARD_DISPLAY_POSITION, 0);
        mKeyValueMap.put(POINT, "");
        mKeyValueMap.put(POINT_LAST_YEAR, "");
        mKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR, "");
        mKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR_COLOR, "");
        mKeyValueMap.put(RECOMMEND_DIVIDER, false);
        mKeyValueMap.put(RECOMMEND1_IMAGE_URL, "");
        mKeyValueMap.put(RECOMMEND_AD_IMAGE_URL, "");
        mKeyValueMap.put(RECOMMEND2_IMAGE_URL, "");
        mKeyValueMap.put(RECOMMEND_MORE_BUTTON, false);
        mKeyValueMap.put(COUPON_DIVIDER, false);
        mKeyValueMap.put(COUPON1_IMAGE_URL, "");
        mKeyValueMap.put(COUPON1_TEXT, "");
        mKeyValueMap.put(COUPON1_ID, "");
        mKeyValueMap.put(COUPON2_IMAGE_URL, "");
        mKeyValueMap.put(COUPON2_TEXT, "");
        mKeyValueMap.put(COUPON2_ID, "");
        mKeyValueMap.put(COUPON3_IMAGE_URL, "");
        mKeyValueMap.put(COUPON3_TEXT, "");
        mKeyValueMap.put(COUPON3_ID, "");
        mKeyValueMap.put(COUPON_MORE_BUTTON, false);
        mKeyValueMap.put(NEWARRAIVAL_DIVIDER, false);
        mKeyValueMap.put(NEWARRAIVAL1_IMAGE_URL, "");
        mKeyValueMap.put(NEWARRAIVAL_AD_IMAGE_URL, "");
        mKeyValueMap.put(NEWARRAIVAL2_IMAGE_URL, "");
        mKeyValueMap.put(NEWARRAIVAL_MORE_BUTTON, false);
        mKeyValueMap.put(CAMPAIGN_DIVIDER, false);
        mKeyValueMap.put(CAMPAIGN1_IMAGE_URL, "");
        mKeyValueMap.put(CAMPAIGN_AD_IMAGE_URL, "");
        mKeyValueMap.put(CAMPAIGN2_IMAGE_URL, "");
        mKeyValueMap.put(CAMPAIGN_MORE_BUTTON, false);
        mKeyValueMap.put(CARD_NUMBER, "");
        mKeyValueMap.put(LANDING_PAGE_IMAGE_URL, "");
        mKeyValueMap.put(COUPON_IMAGE_URL, "");
    }

    private void onPullToRefresh() {
        // Unlike initView, this skips the progress-frame guard and does not register listeners
        // again. It only blanks the map and reruns the logged-in chain.
        clearHtmlParam();
        refreshTokenAndFetchPoint();
    }

    /**
     * Gets stored credentials and loads the balance. With initFlag false, only the card-position
     * and point keys are sent instead of the whole chain.
     */
    public void fetchPoint(boolean initFlag) {
        Auth0Util.getCredentials(this, new ExBaseCallback() {
            @Override
            public void onSuccess(Credentials credentials) {
                // 現在のポイント取得など、アクセストークンを利用したAuth0生成物参照処理をここに記述。
                executeGetBalance(initFlag, credentials);
            }
            @Override
            public void onFailure(String error) {
                // When no credentials can be had, a blocking dialog offers a return to
                // OneIdCheckActivity or a look at the FAQ page.
                AlertDialog.Builder builder = new AlertDialog.Builder(TopActivity.this);
                builder.setMessage(R.string.top_activity_refresh_token_error_dialog_message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.dialog_close, (dialog, id) -> {
                            startActivity(new Intent(TopActivity.this, OneIdCheckActivity.class));
                            finish();
                        })
                        .setPositiveButton(R.string.dialog_detail, (dialog, id) -> new Logic(TopActivity.this).transWebContents(new HashMap<String, String>() {
                            {
                                put("PARAM_KEY_OUTSIDE_URL", "https://www.card-support.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/");
                            }
                        }));
                runOnUiThread(() -> {
                    builder.show();
                });
                LogUtil.v(error.toString());
            }
        });
    }

    /**
     * Loads the user's individual benefits and picks which ones fill the recommend, new-arrival
     * and campaign slots of mKeyValueMap.
     */
    private void fetchBenefit(Credentials credentials) {
        showProgressBar();
        mIsBenefitLoading = true;
        // The selection lists are cleared before the request, so onNext adds only fresh picks and
        // the tracking indexes stay in step with the new slots.
        mSelectedRecommendList.clear();
        mSelectedRecommendAdList.clear();
        mSelectedNewArrivalList.clear();
        mSelectedNewArrivalAdList.clear();
        mSelectedCampaignList.clear();
        mSelectedCampaignAdList.clear();

        MaBaasApiUtil.execGetUserIndividualBenefitElvorio(null, MA_API_LIMIT, 0, null, null,
                BENEFIT_TYPE_INDIVIDUAL, null,
                credentials != null && credentials.getAccessToken() != null ? new JWT(credentials.getAccessToken()).getSubject() : null,
                getString(R.string.elvorio_benefit_category_ids),
                getWindowId(), getUserAgent(),
                new Observer<MaBaasApiGetUserIndividualBenefitResult>() {

                    @Override
                    public void onCompleted() {
                        LogUtil.d(getClass().getName() + " onCompleted");
                        // Hides the frame only when the point and coupon loads are both idle. The
                        // own flag is cleared afterwards, so it plays no part in this check.
                        if (!mIsPointLoading && !mIsCouponLoading) {
                            findViewById(R.id.progress_frame).setVisibility(View.GONE);
                        }
                        mIsBenefitLoading = false;

                        // The coupon request follows whether the benefit request succeeded or
                        // failed, so the map is always sent from the coupon callbacks.
                        fetchCoupon(credentials);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(getClass().getName() + " onError: " + e.getMessage());
                        if (!mIsPointLoading && !mIsCouponLoading) {
                            findViewById(R.id.progress_frame).setVisibility(View.GONE);
                        }
                        mIsBenefitLoading = false;

                        // Same hand-off as onCompleted. Slots that were never filled keep the
                        // blank values set by clearHtmlParam.
                        fetchCoupon(credentials);
                    }

                    @Override
                    public void onNext(MaBaasApiGetUserIndividualBenefitResult result) {
                        Random random = new Random();
                        List<BenefitData> recommendList = new ArrayList<>();
                        List<BenefitData> recommendAdList = new ArrayList<>();
                        List<BenefitData> newArrivalList = new ArrayList<>();
                        List<BenefitData> newArrivalAdList = new ArrayList<>();
                        List<BenefitData> campaignList = new ArrayList<>();
                        List<BenefitData> campaignAdList = new ArrayList<>();
                        // Benefits without an image are skipped. The rest are sorted by exact
                        // category name into six lists, and any other category is dropped.
                        for (BenefitData benefitData : result.benefitDataList) {
                            if (benefitData.benefitImage != null && !benefitData.benefitImage.equals("")) {
                                switch (benefitData.categoryName) {
                                    case "あなたへのオススメ":
                                        recommendList.add(benefitData);
                                        break;
                                    case "あなたへのオススメ(広告)":
                                        recommendAdList.add(benefitData);
                                        break;
                                    case "新着":
                                        newArrivalList.add(benefitData);
                                        break;
                                    case "新着(広告)":
                                        newArrivalAdList.add(benefitData);
                                        break;
                                    case "キャンペーン":
                                        campaignList.add(benefitData);
                                        break;
                                    case "キャンペーン(広告)":
                                        campaignAdList.add(benefitData);
                                        break;
                                }
                            }
                        }
                        // One benefit fills slot 1. Two or more give two distinct random picks.
                        // The do-while retries until the indexes differ, which ends because the
                        // list has at least two entries. Example with 3 items: first 2, second
                        // draws 2 again and retries, then draws 0.
                        if (recommendList.size() == 1) {
                            mSelectedRecommendList.add(recommendList.get(0));
                            mKeyValueMap.put(RECOMMEND1_IMAGE_URL, recommendList.get(0).benefitImage);
                            mKeyValueMap.put(RECOMMEND_DIVIDER, true);
                            mKeyValueMap.put(RECOMMEND_MORE_BUTTON, true);
                        } else if (recommendList.size() > 1) {
                            int randomNumber = random.nextInt(recommendList.size());
                            mSelectedRecommendList.add(recommendList.get(randomNumber));
                            mKeyValueMap.put(RECOMMEND1_IMAGE_URL, recommendList.get(randomNumber).benefitImage);
                            int randomNumber2;
                            do {
                                randomNumber2 = random.nextInt(recommendList.size());
                            } while (randomNumber == randomNumber2);
                            mSelectedRecommendList.add(recommendList.get(randomNumber2));
                            mKeyValueMap.put(RECOMMEND2_IMAGE_URL, recommendList.get(randomNumber2).benefitImage);
                            mKeyValueMap.put(RECOMMEND_DIVIDER, true);
                            mKeyValueMap.put(RECOMMEND_MORE_BUTTON, true);
                        }
                        // A single random ad fills the ad slot. It also turns on the divider and
                        // more button even when the regular list was empty.
                        if (recommendAdList.size() != 0) {
                            int randomNumber = random.nextInt(recommendAdList.size());
                            mSelectedRecommendAdList.add(recommendAdList.get(randomNumber));
                            mKeyValueMap.put(RECOMMEND_AD_IMAGE_URL, recommendAdList.get(randomNumber).benefitImage);
                            mKeyValueMap.put(RECOMMEND_DIVIDER, true);
                            mKeyValueMap.put(RECOMMEND_MORE_BUTTON, true);
                        }
                        // Same rule as the recommend block: one item goes to slot 1, more than one
                        // gives two distinct random items.
                        if (newArrivalList.size() == 1) {
                            mSelectedNewArrivalList.add(newArrivalList.get(0));
                            mKeyValueMap.put(NEWARRAIVAL1_IMAGE_URL, newArrivalList.get(0).benefitImage);
                            mKeyValueMap.put(NEWARRAIVAL_DIVIDER, true);
                            mKeyValueMap.put(NEWARRAIVAL_MORE_BUTTON, true);
                        } else if (newArrivalList.size() > 1) {
                            int randomNumber = random.nextInt(newArrivalList.size());
                            mSelectedNewArrivalList.add(newArrivalList.get(randomNumber));
                            mKeyValueMap.put(NEWARRAIVAL1_IMAGE_URL, newArrivalList.get(randomNumber).benefitImage);
                            int randomNumber2;
                            do {
                                randomNumber2 = random.nextInt(newArrivalList.size());
                            } while (randomNumber == randomNumber2);
                            mSelectedNewArrivalList.add(newArrivalList.get(randomNumber2));
                            mKeyValueMap.put(NEWARRAIVAL2_IMAGE_URL, newArrivalList.get(randomNumber2).benefitImage);
                            mKeyValueMap.put(NEWARRAIVAL_DIVIDER, true);
                            mKeyValueMap.put(NEWARRAIVAL_MORE_BUTTON, true);
                        }
                        // Same single random pick as the recommend ad block.
                        if (newArrivalAdList.size() != 0) {
                            int randomNumber = random.nextInt(newArrivalAdList.size());
                            mSelectedNewArrivalAdList.add(newArrivalAdList.get(randomNumber));
                            mKeyValueMap.put(NEWARRAIVAL_AD_IMAGE_URL, newArrivalAdList.get(randomNumber).benefitImage);
                            mKeyValueMap.put(NEWARRAIVAL_DIVIDER, true);
                            mKeyValueMap.put(NEWARRAIVAL_MORE_BUTTON, true);
                        }
                        // Same selection rule, applied to the campaign slots.
                        if (campaignList.size() == 1) {
                            mSelectedCampaignList.add(campaignList.get(0));
                            mKeyValueMap.put(CAMPAIGN1_IMAGE_URL, campaignList.get(0).benefitImage);
                            mKeyValueMap.put(CAMPAIGN_DIVIDER, true);
                            mKeyValueMap.put(CAMPAIGN_MORE_BUTTON, true);
                        } else if (campaignList.size() > 1) {
                            int randomNumber = random.nextInt(campaignList.size());
                            mSelectedCampaignList.add(campaignList.get(randomNumber));
                            mKeyValueMap.put(CAMPAIGN1_IMAGE_URL, campaignList.get(randomNumber).benefitImage);
                            int randomNumber2;
                            do {
                                randomNumber2 = random.nextInt(campaignList.size());
                            } while (randomNumber == randomNumber2);
                            mSelectedCampaignList.add(campaignList.get(randomNumber2));
                            mKeyValueMap.put(CAMPAIGN2_IMAGE_URL, campaignList.get(randomNumber2).benefitImage);
                            mKeyValueMap.put(CAMPAIGN_DIVIDER, true);
                            mKeyValueMap.put(CAMPAIGN_MORE_BUTTON, true);
                        }
                        // Same single random ad pick, applied to the campaign ad slot.
                        if (campaignAdList.size() != 0) {
                            int randomNumber = random.nextInt(campaignAdList.size());
                            mSelectedCampaignAdList.add(campaignAdList.get(randomNumber));
                            mKeyValueMap.put(CAMPAIGN_AD_IMAGE_URL, campaignAdList.get(randomNumber).benefitImage);
                            mKeyValueMap.put(CAMPAIGN_DIVIDER, true);
                            mKeyValueMap.put(CAMPAIGN_MORE_BUTTON, true);
                        }
                    }
                }
                , throwable -> throwable);
    }

    /**
     * Loads coupons and is always the last step before the map is sent. Null credentials choose
     * the non-login request, anything else the logged-in one.
     */
    private void fetchCoupon(Credentials credentials) {
        mSelectedCommonCouponList.clear();
        mNoLoginCouponList.clear();

        // Worked out before the branch. In the non-login branch the credentials are null, so this
        // is always null there.
        String userId = credentials != null && credentials.getAccessToken() != null ? new JWT(credentials.getAccessToken()).getSubject() : null;
        // The branch depends on whether credentials were passed: the non-login top passes none.
        // The non-login branch uses benefit type "1" and its own category ID resource.
        if (credentials != null) {
            showProgressBar();
            mIsCouponLoading = true;
            // Logged-in request, using benefit type "2", the user's ID and the logged-in coupon
            // category IDs.
            MaBaasApiUtil.execGetUserIndividualCouponElvorio(null, null, null, null, null,
                    BENEFIT_TYPE_INDIVIDUAL, userId,
                    getString(R.string.elvorio_coupon_category_ids),
                    getWindowId(), getUserAgent(),
                    new Observer<MaBaasApiGetUserIndividualCouponResult>() {

                        @Override
                        public void onCompleted() {
                            LogUtil.d(getClass().getName() + " onCompleted");
                            // Hides the frame only when the point and benefit loads are also idle.
                            if (!mIsPointLoading && !mIsBenefitLoading) {
                                findViewById(R.id.progress_frame).setVisibility(View.GONE);
                            }
                            mIsCouponLoading = false;
                            // The whole map goes to the page here: cards, points, benefits and
                            // coupons collected by the chain.
                            executeJavaScriptFunction(mKeyValueMap);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.d(getClass().getName() + " onError: " + e.getMessage());
                            if (!mIsPointLoading && !mIsBenefitLoading) {
                                findViewById(R.id.progress_frame).setVisibility(View.GONE);
                            }
                            mIsCouponLoading = false;
                            // The map is sent even when the request fails, so the page still shows
                            // cards and points with empty coupon slots.
                            executeJavaScriptFunction(mKeyValueMap);
                        }

                        @Override
                        public void onNext(MaBaasApiGetUserIndividualCouponResult result) {
                            Random random = new Random();
                            List<CommonCoupon> commonCouponList = new ArrayList<>();
                            List<CommonCoupon> selectedCommonCouponList = new ArrayList<>();
                            // Only coupons with both a non-empty image URL and a non-empty ID can
                            // fill a slot.
                            for (CommonCoupon commonCoupon : result.commonCouponList){
                                if (commonCoupon.commonCouponImageUrl != null && !commonCoupon.commonCouponImageUrl.equals("")
                                        && commonCoupon.commonCouponId != null && !commonCoupon.commonCouponId.equals("")){
                                    commonCouponList.add(commonCoupon);
                                }
                            }
                            // 重複削除
                            for (CommonCoupon commonCoupon : commonCouponList) {
                                if (selectedCommonCouponList.size() > 0) {
                                    boolean isExist = false;
                                    for (CommonCoupon selectedCommonCoupon : selectedCommonCouponList) {
                                        if (selectedCommonCoupon.commonCouponId.equalsIgnoreCase(commonCoupon.commonCouponId)) {
                                            isExist = true;
                                            break;
                                        }
                                    }
                                    if (!isExist) {
                                        selectedCommonCouponList.add(commonCoupon);
                                    }
                                } else {
                                    selectedCommonCouponList.add(commonCoupon);
                                }
                            }
                            int selectedCommonCouponListSize = selectedCommonCouponList.size();
                            // One or two unique coupons fill the slots in list order. More than
                            // two give three distinct random picks.
                            if (selectedCommonCouponListSize == 1){
                                mSelectedCommonCouponList.add(selectedCommonCouponList.get(0));
                                mKeyValueMap.put(COUPON_DIVIDER, true);
                                mKeyValueMap.put(COUPON1_IMAGE_URL, mSelectedCommonCouponList.get(0).commonCouponImageUrl);
                                mKeyValueMap.put(COUPON1_TEXT, mSelectedCommonCouponList.get(0).commonCouponText);
                                mKeyValueMap.put(COUPON1_ID, mSelectedCommonCouponList.get(0).commonCouponId);
                                mKeyValueMap.put(COUPON_MORE_BUTTON, true);
                            } else if (selectedCommonCouponListSize == 2) {
                                mSelectedCommonCouponList.add(selectedCommonCouponList.get(0));
                                mSelectedCommonCouponList.add(selectedCommonCouponList.get(1));
                                mKeyValueMap.put(COUPON_DIVIDER, true);
                                mKeyValueMap.put(COUPON1_IMAGE_URL, mSelectedCommonCouponList.get(0).commonCouponImageUrl);
                                mKeyValueMap.put(COUPON1_TEXT, mSelectedCommonCouponList.get(0).commonCouponText);
                                mKeyValueMap.put(COUPON1_ID, mSelectedCommonCouponList.get(0).commonCouponId);
                                mKeyValueMap.put(COUPON2_IMAGE_URL, mSelectedCommonCouponList.get(1).commonCouponImageUrl);
                                mKeyValueMap.put(COUPON2_TEXT, mSelectedCommonCouponList.get(1).commonCouponText);
                                mKeyValueMap.put(COUPON2_ID, mSelectedCommonCouponList.get(1).commonCouponId);
                                mKeyValueMap.put(COUPON_MORE_BUTTON, true);
                            } else if (selectedCommonCouponListSize > 2) {
                                mKeyValueMap.put(COUPON_DIVIDER, true);
                                // Each later draw is repeated until its index differs from all
                                // earlier ones, which ends because there are at least three
                                // entries. Example with 4: 3, then 0, then 2.
                                int randomNumber1 = random.nextInt(selectedCommonCouponListSize);
                                mSelectedCommonCouponList.add(selectedCommonCouponList.get(randomNumber1));
                                mKeyValueMap.put(COUPON1_IMAGE_URL, selectedCommonCouponList.get(randomNumber1).commonCouponImageUrl);
                                mKeyValueMap.put(COUPON1_TEXT, selectedCommonCouponList.get(randomNumber1).commonCouponText);
                                mKeyValueMap.put(COUPON1_ID, selectedCommonCouponList.get(randomNumber1).commonCouponId);
                                int randomNumber2;
                                do {
                                    randomNumber2 = random.nextInt(selectedCommonCouponListSize);
                                } while (randomNumber1 == randomNumber2);
                                mSelectedCommonCouponList.add(selectedCommonCouponList.get(randomNumber2));
                                mKeyValueMap.put(COUPON2_IMAGE_URL, selectedCommonCouponList.get(randomNumber2).commonCouponImageUrl);
                                mKeyValueMap.put(COUPON2_TEXT, selectedCommonCouponList.get(randomNumber2).commonCouponText);
                                mKeyValueMap.put(COUPON2_ID, selectedCommonCouponList.get(randomNumber2).commonCouponId);
                                int randomNumber3;
                                do {
                                    randomNumber3 = random.nextInt(selectedCommonCouponListSize);
                                } while (randomNumber1 == randomNumber3 || randomNumber2 == randomNumber3);
                                mSelectedCommonCouponList.add(selectedCommonCouponList.get(randomNumber3));
                                mKeyValueMap.put(COUPON3_IMAGE_URL, selectedCommonCouponList.get(randomNumber3).commonCouponImageUrl);
                                mKeyValueMap.put(COUPON3_TEXT, selectedCommonCouponList.get(randomNumber3).commonCouponText);
                                mKeyValueMap.put(COUPON3_ID, selectedCommonCouponList.get(randomNumber3).commonCouponId);
                                mKeyValueMap.put(COUPON_MORE_BUTTON, true);
                            }
                        }
                    }
                    , throwable -> throwable);
        } else {
            // Non-login request, using type "1" and its own category IDs.
            showProgressBar();
            mIsCouponLoading = true;
            MaBaasApiUtil.execGetUserIndividualCouponElvorio(null, null, null, null, null,
                    "1", userId,
                    getString(R.string.elvorio_coupon_nonlogin_category_ids),
                    getWindowId(), getUserAgent(),
                    new Observer<MaBaasApiGetUserIndividualCouponResult>() {

                        @Override
                        public void onCompleted() {
                            LogUtil.d(getClass().getName() + " onCompleted");
                            // Hidden without checking the other flags, since on the non-login path
                            // no point or benefit request runs.
                            findViewById(R.id.progress_frame).setVisibility(View.GONE);
                            mIsCouponLoading = false;
                            executeJavaScriptFunction(mKeyValueMap);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.d(getClass().getName() + " onError: " + e.getMessage());
                            findViewById(R.id.progress_frame).setVisibility(View.GONE);
                            mIsCouponLoading = false;
                            executeJavaScriptFunction(mKeyValueMap);
                        }

                        @Override
                        public void onNext(MaBaasApiGetUserIndividualCouponResult result) {
                            // Takes the first coupon whose category name matches the non-login
                            // category. Only its image URL is used, for COUPON_IMAGE_URL.
                            for (CommonCoupon commonCoupon : result.commonCouponList) {
                                if (commonCoupon.categoryName.equals("未ロ" + "グイン")) {
                                    mNoLoginCouponList.add(commonCoupon);
                                    break;
                                }
                            }
                            if (!mNoLoginCouponList.isEmpty() && mNoLoginCouponList.get(0) != null) {
                                mKeyValueMap.put(COUPON_IMAGE_URL, mNoLoginCouponList.get(0).commonCouponImageUrl);
                            }
                        }
                    }
                    , throwable -> throwable);
        }
    }

    /**
     * Loads the point balance for the login top card. With initFlag true, the callbacks go on to
     * fetchBenefit. With false, they send only the point and card-position keys.
     */
    private void executeGetBalance(boolean initFlag, Credentials credentials) {
        showProgressBar();
        mIsPointLoading = true;

        // Filled only when initFlag is false. It is a smaller map, so the page refreshes the card
        // and point parts without resending benefits or coupons.
        Map<String, Object> cardAndPointsKeyValueMap = new HashMap<>();

        // The request sends the access token, DEVICE_NUMBER and the stored login top card number.
        AppServerApi.Companion.getBalance(credentials.getAccessToken(), DEVICE_NUMBER, PreferencesManager.getLoginTopCardNumber(), new Observer<BalanceResponse>() {
            @Override
            public void onCompleted() {
                LogUtil.d(getClass().getName() + " onCompleted");

                if (!mIsBenefitLoading && !mIsCouponLoading) {
                    findViewById(R.id.progress_frame).setVisibility(View.GONE);
                }
                mIsPointLoading = false;
                // On the init path the values written by onNext stay in mKeyValueMap and reach the
                // page only at the end of the chain.
                if (initFlag) {
                    fetchBenefit(credentials);
                } else {
                    // On the refresh path the values onNext stored are copied into the smaller map
                    // and sent at once.
                    cardAndPointsKeyValueMap.put(POINT, mKeyValueMap.get(POINT));
                    cardAndPointsKeyValueMap.put(POINT_LAST_YEAR, mKeyValueMap.get(POINT_LAST_YEAR));
                    cardAndPointsKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR, mKeyValueMap.get(POINT_EXPIRATION_LAST_YEAR));
                    cardAndPointsKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR_COLOR, mKeyValueMap.get(POINT_EXPIRATION_LAST_YEAR_COLOR));
                    cardAndPointsKeyValueMap.put(CARD_DISPLAY_POSITION, mKeyValueMap.get(CARD_DISPLAY_POSITION));
                    executeJavaScriptFunction(cardAndPointsKeyValueMap);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(getClass().getName() + " onError: " + e.getMessage());

                if (!mIsBenefitLoading && !mIsCouponLoading) {
                    findViewById(R.id.progress_frame).setVisibility(View.GONE);
                }

                // The error dialog gets the HTTP status when the failure is a RetrofitError with a
                // response. In every other case it gets no arguments.
                if (e instanceof RetrofitError) {
                    RetrofitError error = (RetrofitError) e;
                    if(error.getResponse()!= null){
                        TopActivityGetBalanceApiErrorDialogFragment apiErrorDialogFragment = new TopActivityGetBalanceApiErrorDialogFragment(error.getResponse().getStatus(), null, null);
                        apiErrorDialogFragment.show(getSupportFragmentManager(), "");
                    } else {
                        TopActivityGetBalanceApiErrorDialogFragment apiErrorDialogFragment = new TopActivityGetBalanceApiErrorDialogFragment(null, null, null);
                        apiErrorDialogFragment.show(getSupportFragmentManager(), "");
                    }
                } else {
                    TopActivityGetBalanceApiErrorDialogFragment apiErrorDialogFragment = new TopActivityGetBalanceApiErrorDialogFragment(null, null, null);
                    apiErrorDialogFragment.show(getSupportFragmentManager(), "");
                }

                // Moves the card position to the login top card's index. If that card is not in
                // mCardNumber, the position stays as it was.
                for (int i = 0; i<mCardNumber.size(); i++){
                    if (mCardNumber.get(i).equals(PreferencesManager.getLoginTopCardNumber())){
                        mKeyValueMap.put(CARD_DISPLAY_POSITION, i);
                        break;
                    }
                }
                mIsPointLoading = false;

                // Placeholder "-" values stand in for the point figures that could not be loaded,
                // and the expiry colour is left blank.
                if (initFlag) {
                    mKeyValueMap.put(POINT, "-");
                    mKeyValueMap.put(POINT_LAST_YEAR, "-");
                    mKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR, "-");
                    mKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR_COLOR, "");
                    fetchBenefit(credentials);
                } else {
                    cardAndPointsKeyValueMap.put(POINT, "-");
                    cardAndPointsKeyValueMap.put(POINT_LAST_YEAR, "-");
                    cardAndPointsKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR, "-");
                    cardAndPointsKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR_COLOR, "");
                    cardAndPointsKeyValueMap.put(CARD_DISPLAY_POSITION, mKeyValueMap.get(CARD_DISPLAY_POSITION));
                    executeJavaScriptFunction(cardAndPointsKeyValueMap);
                }

            }

            @Override
            public void onNext(BalanceResponse result) {
                // Real point values are written only when both the return status and the member
                // status match the success codes. Every other combination ends with "-"
                // placeholders.
                if (result.getReturnStatus().equals("000")) {
                    if (result.getMemberStatus().equals("00")) {
                        // Defaults to one past the last index when the login top card is not in
                        // mCardNumber. Example: cards [A, B] with stored card C give position 2.
                        int cardDisplayPosition = mCardNumber.size();
                        for (int i = 0; i < mCardNumber.size(); i++){
                            if (mCardNumber.get(i).equals(PreferencesManager.getLoginTopCardNumber())) {
                                cardDisplayPosition = i;
                                break;
                            }
                        }
                        mKeyValueMap.put(CARD_DISPLAY_POSITION, cardDisplayPosition);
                        int pointExpirationNotificationCount = 0;
                        NumberFormat numberFormat = NumberFormat.getNumberInstance();
                        StringBuilder point = new StringBuilder();
                        StringBuilder pointLastYear = new StringBuilder();
                        StringBuilder pointExpirationLastYear = new StringBuilder();
                        // The previous-balance field is formatted with grouping for the default
                        // locale and given a "P" suffix, so 12345 becomes "12,345P" where the
                        // comma is the grouping mark.
                        point.append(numberFormat.format(result.getPreviousBalance()));
                        point.append("P");
                        mKeyValueMap.put(POINT, point.toString());
                        // A positive last-year balance shows the balance and its expiry month;
                        // otherwise both show "-".
                        if (result.getLastYearBalance() != null && result.getLastYearBalance().intValue() > 0) {
                            pointLastYear.append(numberFormat.format(result.getLastYearBalance()));
                            pointLastYear.append("P");
                            mKeyValueMap.put(POINT_LAST_YEAR, pointLastYear.toString());
                            // The invalid date is read as year-month: its first four characters, a
                            // slash, the next two characters, then the month-end suffix.
                            pointExpirationLastYear.append(result.getPointInvalidDate().substring(0, 4));
                            pointExpirationLastYear.append("/");
                            pointExpirationLastYear.append(result.getPointInvalidDate().substring(4, 6));
                            pointExpirationLastYear.append("/末日");
                        } else {
                            pointLastYear.append("-");
                            mKeyValueMap.put(POINT_LAST_YEAR, pointLastYear.toString());
                            pointExpirationLastYear.append("-");
                        }
                        mKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR, pointExpirationLastYear.toString());
                        mKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR_COLOR, "");
                        // A reminder can appear only when a positive last-year balance expires in
                        // the current month. The stored count limits it to one reminder before the
                        // final week and one within it.
                        if (result.getLastYearBalance() != null && result.getLastYearBalance().intValue() > 0) {
                            boolean showReminder = false;
                            Calendar calendar = Calendar.getInstance();
                            String yearMonth = String.valueOf(calendar.get(Calendar.YEAR));
                            // Builds the current year and month in the same six-character form as
                            // the invalid date, adding a leading zero to months below 10.
                            if (calendar.get(Calendar.MONTH) + 1 < 10) {
                                yearMonth += "0" + (calendar.get(Calendar.MONTH) + 1);
                            } else {
                                yearMonth += "" + (calendar.get(Calendar.MONTH) + 1);
                            }
                            int daysLeft;
                            int presentDay = calendar.get(Calendar.DAY_OF_MONTH);
                            // Days left after today. Example: in a 30-day month on the 25th, this
                            // gives 5, so the final-week branch is taken.
                            daysLeft = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - presentDay;
                            if (result.getPointInvalidDate().equals(yearMonth)) {
                                pointExpirationNotificationCount = PreferencesManager.getPointExpirationNotificationCount();
                                // In the final week the text turns red. The reminder appears
                                // unless the count is already 2, and the count is then set to 2.
                                if (daysLeft < 7) {
                                    mKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR_COLOR, "red");
                                    if (pointExpirationNotificationCount != 2) {
                                        showReminder = true;
                                        pointExpirationNotificationCount = 2;
                                    }
                                } else {
                                    // Earlier in the expiry month the reminder appears only if
                                    // none has been shown this cycle, and the count becomes 1.
                                    if (pointExpirationNotificationCount == 0) {
                                        showReminder = true;
                                        pointExpirationNotificationCount = 1;
                                    }
                                }
                            }
                            if (showReminder) {
                                new AlertDialog.Builder(TopActivity.this)
                                        .setMessage(R.string.top_activity_point_lost_alert_dialog_message)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.dialog_confirm, (dialog, which) -> dialog.dismiss())
                                        .show();
                                // Sends a KARTE dialog event for the reminder, using its own page
                                // ID.
                                Tracker.track("dialog", new HashMap<String, String>() {
                                    {
                                        put("page_id", "dialog08");
                                        put("title", "ポ" + "イント失効注意喚起リマインド");
                                    }
                                });
                            }
                        }
                        // Stores the count even outside the expiry month, where it is still 0.
                        // That resets the cycle, so the next expiry month starts again from a
                        // first reminder.
                        PreferencesManager.setPointExpirationNotificationCount(pointExpirationNotificationCount);
                        // Returns early so the "-" placeholders below do not overwrite the values
                        // just written.
                        return;
                    } else if (result.getMemberStatus().equals("07") || result.getMemberStatus().equals("47") || result.getMemberStatus().equals("57")) {
                        // エラーダイアログは表示しない
                    } else {
                        new TopActivityGetBalanceApiErrorDialogFragment(null, null, result.getMemberStatus()).show(getSupportFragmentManager(), "");
                    }
                    mKeyValueMap.put(POINT, "-");
                    mKeyValueMap.put(POINT_LAST_YEAR, "-");
                    mKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR, "-");
                    mKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR_COLOR, "");
                    for (int i = 0; i<mCardNumber.size(); i++){
                        if (mCardNumber.get(i).equals(PreferencesManager.getLoginTopCardNumber())){
                            mKeyValueMap.put(CARD_DISPLAY_POSITION, i);
                            break;
                        }
                    }
                    return;
                } else if (result.getReturnStatus().equals("007") || result.getReturnStatus().equals("047") || result.getReturnStatus().equals("057")) {
                    // エラーダイアログは表示しない
                } else {
                    new TopActivityGetBalanceApiErrorDialogFragment(null, result.getReturnStatus(), null).show(getSupportFragmentManager(), "");
                }
                // Any non-success return status ends here: the points become "-" and the card
                // position moves to the login top card if it is found.
                mKeyValueMap.put(POINT, "-");
                mKeyValueMap.put(POINT_LAST_YEAR, "-");
                mKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR, "-");
                mKeyValueMap.put(POINT_EXPIRATION_LAST_YEAR_COLOR, "");
                for (int i = 0; i<mCardNumber.size(); i++){
                    if (mCardNumber.get(i).equals(PreferencesManager.getLoginTopCardNumber())){
                        mKeyValueMap.put(CARD_DISPLAY_POSITION, i);
                        break;
                    }
                }
            }
        });
    }

    //region トラッキング

    public void trackAdsImpressionRecommend() {
        // Ad impression events read index 0, so they expect the latest benefit fetch to have
        // picked an ad of that category.
        Tracker.track("ads_impression", new HashMap<String, String>() {
            {
                put("title", "広告イ" + "ンプレッション");
                put("ads_ctg", "あなたへのオス" + "スメ(広告)");
                put("ads_id", mSelectedRecommendAdList.get(0).benefitId);
                put("ads_title", mSelectedRecommendAdList.get(0).benefitTitle);
            }
        });
    }

    public void trackAdsImpressionNewArrival() {
        Tracker.track("ads_impression", new HashMap<String, String>() {
            {
                put("title", "広告イ" + "ンプレッション");
                put("ads_ctg", "新着(広告)");
                put("ads_id", mSelectedNewArrivalAdList.get(0).benefitId);
                put("ads_title", mSelectedNewArrivalAdList.get(0).benefitTitle);
            }
        });
    }

    public void trackAdsImpressionCampaign() {
        Tracker.track("ads_impression", new HashMap<String, String>() {
            {
                put("title", "広告イ" + "ンプレッション");
                put("ads_ctg", "キャ" + "ンペーン(広告)");
                put("ads_id", mSelectedCampaignAdList.get(0).benefitId);
                put("ads_title", mSelectedCampaignAdList.get(0).benefitTitle);
            }
        });
    }

    /**
     * News impression 1 reads index 0 and impression 2 reads index 1. Index 1 exists only when two
     * benefits of the category were picked.
     */
    public void trackNewsImpressionRecommend1() {
        Tracker.track("news_impression", new HashMap<String, String>() {
            {
                put("title", "ニュ" + "ースイ" + "ンプレッション");
                put("news_ctg", "あなたへのオ" + "スス" + "メ");
                put("news_id", mSelectedRecommendList.get(0).benefitId);
                put("news_title", mSelectedRecommendList.get(0).benefitTitle);
            }
        });
    }

    public void trackNewsImpressionRecommend2() {
        Tracker.track("news_impression", new HashMap<String, String>() {
            {
                put("title", "ニュ" + "ースイ" + "ンプレッション");
                put("news_ctg", "あなたへのオ" + "スス" + "メ");
                put("news_id", mSelectedRecommendList.get(1).benefitId);
                put("news_title", mSelectedRecommendList.get(1).benefitTitle);
            }
        });
    }

    public void trackNewsImpressionNewArrival1() {
        Tracker.track("news_impression", new HashMap<String, String>() {
            {
                put("title", "ニュ" + "ースイ" + "ンプレッション");
                put("news_ctg", "新着");
                put("news_id", mSelectedNewArrivalList.get(0).benefitId);
                put("news_title", mSelectedNewArrivalList.get(0).benefitTitle);
            }
        });
    }

    public void trackNewsImpressionNewArrival2() {
        Tracker.track("news_impression", new HashMap<String, String>() {
            {
                put("title", "ニュ" + "ースイ" + "ンプレッション");
                put("news_ctg", "新着");
                put("news_id", mSelectedNewArrivalList.get(1).benefitId);
                put("news_title", mSelectedNewArrivalList.get(1).benefitTitle);
            }
        });
    }

    public void trackNewsImpressionCampaign1() {
        Tracker.track("news_impression", new HashMap<String, String>() {
            {
                put("title", "ニュ" + "ースイ" + "ンプレッション");
                put("news_ctg", "キ" + "ャン" + "ペー" + "ン");
                put("news_id", mSelectedCampaignList.get(0).benefitId);
                put("news_title", mSelectedCampaignList.get(0).benefitTitle);
            }
        });
    }

    public void trackNewsImpressionCampaign2() {
        Tracker.track("news_impression", new HashMap<String, String>() {
            {
                put("title", "ニュ" + "ースイ" + "ンプレッション");
                put("news_ctg", "キ" + "ャン" + "ペー" + "ン");
                put("news_id", mSelectedCampaignList.get(1).benefitId);
                put("news_title", mSelectedCampaignList.get(1).benefitTitle);
            }
        });
    }

    /**
     * Coupon impressions 1 to 3 read positions 0 to 2 of the selected coupons. Unlike the news
     * events, they send each coupon's own category name.
     */
    public void trackCouponImpression1() {
        Tracker.track("coupon_impression", new HashMap<String, String>() {
            {
                put("title", "ク" + "ーポ" + "ンイ" + "ンプレッション");
                put("cpn_ctg", mSelectedCommonCouponList.get(0).categoryName);
                put("cpn_id", mSelectedCommonCouponList.get(0).commonCouponId);
                put("cpn_title", mSelectedCommonCouponList.get(0).commonCouponManageTitle);
            }
        });
    }

    public void trackCouponImpression2() {
        Tracker.track("coupon_impression", new HashMap<String, String>() {
            {
                put("title", "ク" + "ーポ" + "ンイ" + "ンプレッション");
                put("cpn_ctg", mSelectedCommonCouponList.get(1).categoryName);
                put("cpn_id", mSelectedCommonCouponList.get(1).commonCouponId);
                put("cpn_title", mSelectedCommonCouponList.get(1).commonCouponManageTitle);
            }
        });
    }

    public void trackCouponImpression3() {
        Tracker.track("coupon_impression", new HashMap<String, String>() {
            {
                put("title", "ク" + "ーポ" + "ンイ" + "ンプレッション");
                put("cpn_ctg", mSelectedCommonCouponList.get(2).categoryName);
                put("cpn_id", mSelectedCommonCouponList.get(2).commonCouponId);
                put("cpn_title", mSelectedCommonCouponList.get(2).commonCouponManageTitle);
            }
        });
    }

    /**
     * Opens the picked ad's URL in web contents with back and forward buttons and an empty title,
     * then records the click with the ad's own category name.
     */
    public void trackAdsClickRecommend() {
        HashMap<String, String> map = new HashMap<>();
        map.put("SHOW_BROWSER_BACK_AND_FORWARD_BUTTON", "true");
        map.put("PARAM_KEY_OUTSIDE_TITLE", "");
        map.put("method", "transWebContents");
        map.put("PARAM_KEY_OUTSIDE_URL", mSelectedRecommendAdList.get(0).url);
        map.put("logic", "Logic");

        new Logic(this).transWebContents(map);

        Tracker.track("ads_click", new HashMap<String, String>() {
            {
                put("page_id", SCREEN_ID_LOGIN);
                put("title", "広告ク" + "リック");
                put("ads_ctg", mSelectedRecommendAdList.get(0).categoryName);
                put("ads_id", mSelectedRecommendAdList.get(0).benefitId);
                put("ads_title", mSelectedRecommendAdList.get(0).benefitTitle);
            }
        });
    }

    public void trackAdsClickNewArrival() {
        HashMap<String, String> map = new HashMap<>();
        map.put("SHOW_BROWSER_BACK_AND_FORWARD_BUTTON", "true");
        map.put("PARAM_KEY_OUTSIDE_TITLE", "");
        map.put("method", "transWebContents");
        map.put("PARAM_KEY_OUTSIDE_URL", mSelectedNewArrivalAdList.get(0).url);
        map.put("logic", "Logic");

        new Logic(this).transWebContents(map);

        Tracker.track("ads_click", new HashMap<String, String>() {
            {
                put("page_id", SCREEN_ID_LOGIN);
                put("title", "広告ク" + "リック");
                put("ads_ctg", mSelectedNewArrivalAdList.get(0).categoryName);
                put("ads_id", mSelectedNewArrivalAdList.get(0).benefitId);
                put("ads_title", mSelectedNewArrivalAdList.get(0).benefitTitle);
            }
        });
    }


    public void trackAdsClickCampaign() {
        HashMap<String, String> map = new HashMap<>();
        map.put("SHOW_BROWSER_BACK_AND_FORWARD_BUTTON", "true");
        map.put("PARAM_KEY_OUTSIDE_TITLE", "");
        map.put("method", "transWebContents");
        map.put("PARAM_KEY_OUTSIDE_URL", mSelectedCampaignAdList.get(0).url);
        map.put("logic", "Logic");

        new Logic(this).transWebContents(map);

        Tracker.track("ads_click", new HashMap<String, String>() {
            {
                put("page_id", SCREEN_ID_LOGIN);
                put("title", "広告ク" + "リック");
                put("ads_ctg", mSelectedCampaignAdList.get(0).categoryName);
                put("ads_id", mSelectedCampaignAdList.get(0).benefitId);
                put("ads_title", mSelectedCampaignAdList.get(0).benefitTitle);
            }
        });
    }

    /**
     * Position 0 or 1 names the slot clicked. The same index drives both the opened URL and the
     * tracked benefit.
     */
    public void trackNewsClickRecommend(final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("SHOW_BROWSER_BACK_AND_FORWARD_BUTTON", "true");
        map.put("PARAM_KEY_OUTSIDE_TITLE", "");
        map.put("method", "transWebContents");
        map.put("PARAM_KEY_OUTSIDE_URL", mSelectedRecommendList.get(position).url);
        map.put("logic", "Logic");

        new Logic(this).transWebContents(map);

        Tracker.track("news_click", new HashMap<String, String>() {
            {
                put("page_id", SCREEN_ID_LOGIN);
                put("title", "ニュ" + "ースク" + "リック");
                put("news_ctg", "あなたへのオ" + "スス" + "メ");
                put("news_id", mSelectedRecommendList.get(position).benefitId);
                put("news_title", mSelectedRecommendList.get(position).benefitTitle);
            }
        });
    }

    public void trackNewsClickNewArrival(final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("SHOW_BROWSER_BACK_AND_FORWARD_BUTTON", "true");
        map.put("PARAM_KEY_OUTSIDE_TITLE", "");
        map.put("method", "transWebContents");
        map.put("PARAM_KEY_OUTSIDE_URL", mSelectedNewArrivalList.get(position).url);
        map.put("logic", "Logic");

        new Logic(this).transWebContents(map);

        Tracker.track("news_click", new HashMap<String, String>() {
            {
                put("page_id", SCREEN_ID_LOGIN);
                put("title", "ニュ" + "ースク" + "リック");
                put("news_ctg", "新着");
                put("news_id", mSelectedNewArrivalList.get(position).benefitId);
                put("news_title", mSelectedNewArrivalList.get(position).benefitTitle);
            }
        });
    }

    public void trackNewsClickCampaign(final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("SHOW_BROWSER_BACK_AND_FORWARD_BUTTON", "true");
        map.put("PARAM_KEY_OUTSIDE_TITLE", "");
        map.put("method", "transWebContents");
        map.put("PARAM_KEY_OUTSIDE_URL", mSelectedCampaignList.get(position).url);
        map.put("logic", "Logic");

        new Logic(this).transWebContents(map);

        Tracker.track("news_click", new HashMap<String, String>() {
            {
                put("page_id", SCREEN_ID_LOGIN);
                put("title", "ニュ" + "ースク" + "リック");
                put("news_ctg", "キ" + "ャン" + "ペー" + "ン");
                put("news_id", mSelectedCampaignList.get(position).benefitId);
                put("news_title", mSelectedCampaignList.get(position).benefitTitle);
            }
        });
    }


    /**
     * Writes the barcode image for a card to a file named after the card number, then updates the
     * overlay with the number and expire values.
     */
    public void checkValidBarcodeImage(
            Context context,
            String number,
            String expire
    ) {
        String filename = number + ".png";

        context
                .getApplicationContext()
                .getFileStreamPath(filename);

        // The barcode content is the number followed directly by the expire string, with no
        // separator between them.
        createBarcodeImage(number + expire, filename);
        OverlayHelper.Companion.getInstance().update(number, expire);
    }

    /**
     * Renders the barcode bitmap, encodes it as PNG, and writes the bytes to local storage. The
     * quality value does not affect PNG, which is lossless.
     */
    private void createBarcodeImage(String contents, String filename) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap bitmap = BarcodeUtil.createBarcodeImage(contents);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bytes = bos.toByteArray();
        try {
            LocalStorage.writeBinaryFile(this, bytes, filename);
        } catch (Exception e) {
            // A failed write is only logged, so the screen carries on without the image file.
            LogUtil.d(e.toString());
        }
    }

    //endregion

    private void showProgressBar() {
        // Shows the frame only when no load is marked as running. Each fetch calls this before
        // setting its own flag, so the first one in the chain makes the frame visible.
        if(!mIsPointLoading && !mIsBenefitLoading && !mIsCouponLoading) {
            runOnUiThread(()-> findViewById(R.id.progress_frame).setVisibility(View.VISIBLE));
        }
    }

    public void clickCoupon(int position) {
        // Opens the coupon screen with the selected coupon at this position as an extra. CLEAR_TOP
        // removes any coupon screen already above this one in the back stack.
        Intent coupon = new Intent(this, CommonCouponActivity.class);
        coupon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        coupon.putExtra("from_top_activity_coupon_click", mSelectedCommonCouponList.get(position));
        startActivity(coupon);
    }

    /**
     * Gets stored credentials, renews them, checks the ID token, and only then sets up the
     * logged-in screen through processingOnSuccess.
     */
    private void refreshTokenAndFetchPoint() {
        Auth0Util.getCredentials(this, new ExBaseCallback() {
            @Override
            public void onSuccess(Credentials credentialsIn) {
                // アクセストークン更新処理
                Auth0Util.renewAuth(TopActivity.this.getApplicationContext(), credentialsIn, new ExBaseCallback(){
                    @Override
                    public void onSuccess(Credentials credentials) {
                        // Stops here when the token check has already shown a dialog or moved to
                        // another screen.
                        if (showIdTokenErrorDialogIfNeeded(credentials)) {
                            return;
                        }
                        // The access-token subject is stored on the application and used as the
                        // contact key on every successful renewal.
                        String oneUid = new JWT(credentials.getAccessToken()).getSubject();
                        ((MAApplication) getApplication()).setOneUID(oneUid);
                        SFMCManager sfmcManager = new SFMCManager();
                        sfmcManager.updateContactKey(oneUid);

                        processingOnSuccess(credentials);
                    }
                    @Override
                    public void onFailure(String error) {
                        // On renewal failure both buttons return to OneIdCheckActivity and finish
                        // this screen. Detail also opens the FAQ page.
                        AlertDialog.Builder builder = new AlertDialog.Builder(TopActivity.this);
                        builder.setMessage(R.string.top_activity_refresh_token_error_dialog_message)
                                .setCancelable(false)
                                .setNegativeButton(R.string.dialog_close, (dialog, id) -> {
                                    startActivity(new Intent(TopActivity.this, OneIdCheckActivity.class));
                                    finish();
                                })
                                .setPositiveButton(R.string.dialog_detail, (dialog, id) -> {
                                    startActivity(new Intent(TopActivity.this, OneIdCheckActivity.class));
                                    finish();
                                    new Logic(TopActivity.this).transWebContents(new HashMap<String, String>() {
                                        {
                                            put("PARAM_KEY_OUTSIDE_URL", "https://www.card-support.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/");
                                        }
                                    });
                                });
                        runOnUiThread(() -> {
                            builder.show();
                        });
                        LogUtil.d(error.toString());
                    }
                });
            }
            @Override
            public void onFailure(String error) {
                // Same dialog as a renewal failure, shown when no stored credentials can be read.
                LogUtil.v(error.toString());
                AlertDialog.Builder builder = new AlertDialog.Builder(TopActivity.this);
                builder.setMessage(R.string.top_activity_refresh_token_error_dialog_message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.dialog_close, (dialog, id) -> {
                            startActivity(new Intent(TopActivity.this, OneIdCheckActivity.class));
                            finish();
                        })
                        .setPositiveButton(R.string.dialog_detail, (dialog, id) -> {
                            startActivity(new Intent(TopActivity.this, OneIdCheckActivity.class));
                            finish();
                            new Logic(TopActivity.this).transWebContents(new HashMap<String, String>() {
                                {
                                    put("PARAM_KEY_OUTSIDE_URL", "https://www.card-support.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/");
                                }
                            });
                        });
                runOnUiThread(() -> {
                    builder.show();
                });
            }
        });
    }

    /**
     * Reads the cards from the ID token, fills the card keys and the card position, starts the
     * balance chain, and identifies the user to KARTE.
     */
    private void processingOnSuccess(Credentials credentials) {
        HashMap<String, Object> attribute = new HashMap<>();
        attribute.put("page_id", SCREEN_ID_LOGIN);
        String jwt = Objects.requireNonNull(credentials.getIdToken());
        // A JWT is header.payload.signature. The payload (index 1) is URL-safe Base64 JSON that
        // holds the op_cards claim.
        String[] jwtParts = jwt.split("\\.");
        String body;
        byte[] json;
        if (jwtParts.length > 1) {
            try {
                body = jwtParts[1];
                json = Base64.decode(body, Base64.URL_SAFE);
                String text = new String(json, StandardCharsets.UTF_8);
                JSONArray op_cards = new JSONObject(text).getJSONArray("https://one-elvorio.com/op_cards");
                // Slot 0 is held empty for the main card. Cards with main_flg "01" fill it, and
                // other cards are appended in claim order.
                mCardNumber.clear();
                mCardNumber.add(0, "");
                // Looks at no more than the first five claim entries, and only cards with status
                // "00" are kept or get a barcode. Example: [X not main, Y main] gives [Y, X].
                for (int i = 0; i < 5 && op_cards.length() != i; i++){
                    if (op_cards.getJSONObject(i).getString("status").equals("00")) {
                        if (op_cards.getJSONObject(i).getString("main_flg").equals("01")) {
                            mCardNumber.set(0 , op_cards.getJSONObject(i).getString("elvorio_customer_no"));
                        } else {
                            mCardNumber.add(op_cards.getJSONObject(i).getString("elvorio_customer_no"));
                        }
                        checkValidBarcodeImage(
                                TopActivity.this,
                                op_cards.getJSONObject(i).getString("elvorio_customer_no"),
                                op_cards.getJSONObject(i).getString("expire")
                        );
                    }
                }

                // Without a main card the reserved slot 0 stays empty: it is dropped, so that
                // the list holds at most the five cards inspected.
                if (mCardNumber.get(0).isEmpty()) {
                    mCardNumber.remove(0);
                }
                // Card n of mCardNumber goes to key card(n+1)_number. Slots with no card keep the
                // empty string set by clearHtmlParam.
                String[] keys = new String[] {"card1_number", "card2_number", "card3_number", "card4_number", "card5_number"};
                for(int i=0; i<mCardNumber.size(); i++){
                    mKeyValueMap.put(keys[i], mCardNumber.get(i));
                }
                // The sorted copy is used only for the tracking attributes. elvorio_cust_num_N
                // therefore follows string order, not display order or main-card order.
                Object[] obj = mCardNumber.toArray();
                String[] sortedArray = Arrays.copyOf(obj, obj.length, String[].class);
                Arrays.sort(sortedArray);

                for (int i = 0; i < sortedArray.length; i++) {
                    attribute.put("elvorio_cust_num_"+(i+1), sortedArray[i]);
                }
            } catch (Exception e) {
                LogUtil.v(e.toString());
            }
        }
        // Puts the position on whichever card key matches the stored login top card. If none
        // match, card1 is stored as the login top card, and after clearHtmlParam that entry is at
        // least an empty string.
        if (PreferencesManager.getLoginTopCardNumber().equals(mKeyValueMap.get("card1_number"))) {
            mKeyValueMap.put(CARD_DISPLAY_POSITION, 0);
        } else if (PreferencesManager.getLoginTopCardNumber().equals(mKeyValueMap.get("card2_number"))) {
            mKeyValueMap.put(CARD_DISPLAY_POSITION, 1);
        } else if (PreferencesManager.getLoginTopCardNumber().equals(mKeyValueMap.get("card3_number"))) {
            mKeyValueMap.put(CARD_DISPLAY_POSITION, 2);
        } else if (PreferencesManager.getLoginTopCardNumber().equals(mKeyValueMap.get("card4_number"))) {
            mKeyValueMap.put(CARD_DISPLAY_POSITION, 3);
        } else if (PreferencesManager.getLoginTopCardNumber().equals(mKeyValueMap.get("card5_number"))) {
            mKeyValueMap.put(CARD_DISPLAY_POSITION, 4);
        } else if (mKeyValueMap.get("card1_number") != null) {
            PreferencesManager.setLoginTopCardNumber(mKeyValueMap.get("card1_number").toString());
        }
        // Marks the map for the logged-in layout before the balance chain starts.
        mKeyValueMap.put(SCREEN_ID, SCREEN_ID_LOGIN);
        // The extra is saved after the position step above, so only the balance request and the
        // position chosen in onNext use it.
        if (this.getIntent().getStringExtra(COMMAND_LOGIN_TOP_EXTRA) != null) {
            PreferencesManager.setLoginTopCardNumber(this.getIntent().getStringExtra(COMMAND_LOGIN_TOP_EXTRA));
        }
        // Starts the chain that runs through the balance, benefit and coupon requests and ends by
        // sending the whole map.
        executeGetBalance(true, credentials);

        // Both user_id and name are set to the access-token subject.
        String oneUid = new JWT(credentials.getAccessToken()).getSubject();
        attribute.put("user_id", oneUid);
        attribute.put("name", oneUid);
        Tracker.identify(attribute);
    }

    /**
     * @return true if the logged-in top screen should not be set up.
     */
    private boolean showIdTokenErrorDialogIfNeeded(Credentials credentials) {
        // With an ID token, the screen continues only when the email is verified, sign-up is
        // complete and at least one card exists. Otherwise it falls back to the non-login top or
        // returns to OneIdCheckActivity.
        if (credentials.getIdToken() != null) {
            Auth0Util auth0Util = new Auth0Util(this);
            boolean isEmailVerified = auth0Util.getEmailVerifiedFromIdToken(credentials);
            boolean isSignupCompleted = auth0Util.getIsSignupCompletedFromIdToken(credentials);
            int opCardCount = auth0Util.getOpCardsFromIdToken(credentials);
            if (!isEmailVerified || !isSignupCompleted || opCardCount <= 0) {
                if (PreferencesManager.hasAirCardNumber()) {

                    initViewNoLoginTop();
                } else {
                    startActivity(new Intent(this, OneIdCheckActivity.class));
                    finish();
                }
                return true;
            }
            return false;
        }

        // With no ID token, the same blocking dialog as the other token failures is shown, and
        // true stops the logged-in setup.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.top_activity_refresh_token_error_dialog_message)
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_close, (dialog, id) -> {
                    startActivity(new Intent(this, OneIdCheckActivity.class));
                    finish();
                })
                .setPositiveButton(R.string.dialog_detail, (dialog, id) -> new Logic(this).transWebContents(new HashMap<String, String>() {
                    {
                        put("PARAM_KEY_OUTSIDE_URL", "https://www.card-support.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/");
                    }
                }));
        runOnUiThread(() -> {
            builder.show();
        });
        return true;
    }

    @Override
    protected void executeJavaScriptFunction(Map<String, Object> keyValueMap) {
        // Every map sent to the page also ends a running pull-to-refresh, whichever request sent
        // it.
        super.executeJavaScriptFunction(keyValueMap);
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onBefore() {
        // The OneIdUtil fetch callbacks only switch the progress frame and leave the loading flags
        // untouched.
        runOnUiThread(() -> findViewById(R.id.progress_frame).setVisibility(View.VISIBLE));

    }

    @Override
    public void onAfter() {
        runOnUiThread(() -> findViewById(R.id.progress_frame).setVisibility(View.GONE));
    }
}
