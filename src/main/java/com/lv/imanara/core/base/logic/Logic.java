/*
 * Turns screen actions and pushed command strings into navigation, dialogs, launches of other apps
 * and analytics events for one hosting MAActivity. Most public methods take a string map and do
 * one of three things with it: copy it into an Intent through initTransIntent, open a page through
 * CoreUtil.startWebBrowser with an InternalWebBrowserSetting, or start an Auth0 login or
 * credential lookup whose callbacks then pick the destination. State lives outside the class.
 * User, PreferencesManager, ModuleSettingManager and the application object hold the selections,
 * login flags, card numbers and settings that these methods read and write. Several flows finish
 * the hosting activity after starting the next one, so the host is gone once such a call returns.
 */
package com.lv.imanara.core.base.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;

import com.auth0.android.Auth0Exception;
import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.authentication.storage.SecureCredentialsManager;
import com.auth0.android.authentication.storage.SharedPreferencesStorage;
import com.auth0.android.jwt.JWT;
import com.auth0.android.provider.AuthCallback;
import com.auth0.android.provider.VoidCallback;
import com.auth0.android.result.Credentials;
import com.google.android.material.snackbar.Snackbar;
import com.lv.imanara.core.base.device.db.dao.MemberAttributeBrandMasterDao;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.NotificationHelper;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.InfoData;
import com.lv.imanara.core.module.data.InternalWebBrowserSetting;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.module.basic.IntroductionActivity;
import com.lv.imanara.module.basic.LicensesActivity;
import com.lv.imanara.module.basic.Multipurpose1Activity;
import com.lv.imanara.module.basic.Multipurpose2Activity;
import com.lv.imanara.module.basic.Multipurpose3Activity;
import com.lv.imanara.module.basic.Multipurpose4Activity;
import com.lv.imanara.module.basic.Multipurpose5Activity;
import com.lv.imanara.module.basic.NativeIntroductionUtil;
import com.lv.imanara.module.basic.SettingActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;
import com.lv.imanara.module.benefits.BenefitsDetailActivity;
import com.lv.imanara.module.benefits.BenefitsListActivity;
import com.lv.imanara.module.benefits.PickUpBenefitsListActivity;
import com.lv.imanara.module.codereader.CodeReader;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.shop.CouponMainActivity;
import com.lv.imanara.module.coupon.shop.FavoriteShopListActivity;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.lv.imanara.module.coupon.shop.ShopDetailHtmlActivity;
import com.lv.imanara.module.coupon.shop.ShopListActivity;
import com.lv.imanara.module.coupon.shop.ShopMapActivity;
import com.lv.imanara.module.eventlist.CalendarActivity;
import com.lv.imanara.module.eventlist.EventListActivity;
import com.lv.imanara.module.gallery.GalleryListActivity;
import com.lv.imanara.module.member.MemberAttributeEditorActivity;
import com.lv.imanara.module.member.MembershipCardActivity;
import com.lv.imanara.module.news.NewsActivity;
import com.lv.imanara.module.news.NewsDetailActivity;
import com.lv.imanara.module.point.PointCardActivity;
import com.lv.imanara.module.pushbox.PushBoxActivity;
import com.lv.imanara.module.reciptocr.ReceiptOCRReader;
import com.lv.imanara.module.stamp.ExplicitCheckInExecutor;
import com.lv.imanara.module.stamp.StampCardActivity;
import com.lv.imanara.module.stamp.StampRallyActivity;
import com.dortalor.R;
import com.elvorio.opapp.api.AppServerApi;
import com.elvorio.opapp.api.entity.response.RegisterQuestionnaireResponse;
import com.elvorio.opapp.auth0.Auth0Util;
import com.elvorio.opapp.auth0.ExBaseCallback;
import com.elvorio.opapp.barcode.CustomQRCodeReaderActivity;
import com.elvorio.opapp.barcode.OverlayHelper;
import com.elvorio.opapp.card.AirCardLinkActivity;
import com.elvorio.opapp.coupon.FavoriteCouponActivity;
import com.elvorio.opapp.dialog.QuestionnaireAPIErrorDialogFragment;
import com.elvorio.opapp.oneid.OneIdCheckActivity;
import com.elvorio.opapp.oneid.OneIdUtil;
import com.elvorio.opapp.point.PointHistoryActivity;
import com.elvorio.opapp.point.PointSaveAndUseActivity;
import com.elvorio.opapp.sfmc.SFMCManager;

import io.karte.android.tracking.Tracker;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;

import rx.Observer;

/**
 * Holds only the hosting activity. Every method reads or changes process-wide singletons and
 * preferences, so two instances bound to different activities share that state.
 */
public class Logic {
    /**
     * Command and screen names. gcmCommandTranslate compares the text before the first colon with
     * common_coupon, private_coupon, common_contents, private_contents, login_top,
     * membership_registration and membership_input_attribute.
     */
    public static final String COMMAND_TRANS_EVENTLIST = "eventlist";

    public static final String COMMAND_PRIVATE_COUPON = "private_coupon";
    public static final String COMMAND_PRIVATE_CONTENTS = "private_contents";
    public static final String COMMAND_COMMON_CONTENTS = "common_contents";
    /**
     * login_top is matched with startsWith rather than equals, so a first segment such as
     * login_topX also takes the login branch.
     */
    public static final String COMMAND_LOGIN_TOP = "login_top";
    public static final String COMMAND_MEMBERSHIP_REGISTRATION = "membership_registration";
    public static final String COMMAND_MEMBERSHIP_INPUT_ATTRIBUTE = "membership_input_attribute";
    public static final String COMMAND_COMMON_CHECK_IN_ACTIVE_COUPON = "common_active_coupon";
    public static final String COMMAND_INDIVIDUAL_CHECK_IN_ACTIVE_COUPON = "individual_active_coupon";
    public static final String COMMAND_COMMON_COUPON = "common_coupon";
    public static final String COMMAND_INDIVIDUAL_COUPON = "individual_coupon";

    public static final String COMMAND_MEMBERSHIP_REGISTRATION_COMPLETED = "registComplete";

    public static final String COMMAND_TRANS_BENEFIT_INDIVIDUAL = "benefit_individual";
    public static final String COMMAND_TRANS_BENEFIT_STORE = "benefit_store";
    public static final String COMMAND_TRANS_BENEFIT_APP = "benefit_app";
    public static final String COMMAND_TRANS_WEB = "web";
    public static final String COMMAND_TRANS_CALENDAR = "calendar";
    public static final String COMMAND_TRANS_GALLERY = "gallery";
    public static final String COMMAND_TRANS_MULTIPURPOSE_1 = "multipurpose1";
    public static final String COMMAND_TRANS_MULTIPURPOSE_2 = "multipurpose2";
    public static final String COMMAND_TRANS_MULTIPURPOSE_3 = "multipurpose3";
    public static final String COMMAND_TRANS_MULTIPURPOSE_4 = "multipurpose4";
    public static final String COMMAND_TRANS_MULTIPURPOSE_5 = "multipurpose5";
    public static final String COMMAND_TRANS_NEWS = "news";
    public static final String COMMAND_TRANS_PUSHBOX = "pushbox";
    public static final String COMMAND_TRANS_SHOP_DETAIL = "shop_detail";
    public static final String COMMAND_TRANS_SHOP_LIST = "shop_list";
    public static final String COMMAND_TRANS_SHOP_SEARCH = "shop_search";
    public static final String COMMAND_TRANS_SHOP_FAVORITE = "shop_favorite";
    public static final String COMMAND_TRANS_STAMP_CARD = "stamp";
    public static final String COMMAND_TRANS_STAMP_RALLY = "stamp_rally";
    public static final String COMMAND_TRANS_SCRATCH = "scratch";
    public static final String COMMAND_TRANS_CHECKIN = "check_in";
    public static final String COMMAND_TRANS_RECEIPT_OCR = "receipt_ocr";
    public static final String COMMAND_TRANS_MEMBER_ATTRIBUTE = "memberattribute";
    public static final String COMMAND_TRANS_POINTCARD = "pointcard";
    public static final String COMMAND_TRANS_MEMBERSHIP_CARD = "membershipcard";
    /**
     * Markers used by logoutForTemporaryMember. The value under KEY_TRANS_BASE_TYPE is compared
     * with VALUE_REGIST_MEMBER or VALUE_CHECK_ONE_ID to pick the dialog. KEY_RESULT_TYPE then
     * receives VALUE_CLEAR_REGIST or VALUE_AIRCARD_CHECK, and through clearRegist it reaches the
     * next screen as an intent extra.
     */
    public static String VALUE_CLEAR_REGIST = "REGIST_CLEAR";
    public static String VALUE_AIRCARD_CHECK = "AIRCARD_CHECK";
    public static String VALUE_CHECK_ONE_ID = "GM_CM_04";
    public static String VALUE_REGIST_MEMBER = "registMember";
    public static String KEY_RESULT_TYPE = "RESULT_TYPE";
    public static String KEY_TRANS_BASE_TYPE = "trans_base_type";
    /**
     * Extra keys added to logout params. The two-argument logout writes its message under
     * KEY_SHOW_ERROR_MESSAGE, and only after a successful logout.
     */
    public static String KEY_ERROR_DIALOG_TYPE = "error_dialog_type";
    public static String KEY_SHOW_ERROR_MESSAGE = "show_error_message";

    /**
     * Event name and attribute keys for Tracker.track. Most transitions here send
     * KARTE_TRACKER_NAME with a small map that holds a page_id and a title.
     */
    public static String KARTE_TRACKER_NAME = "web_view";
    //KARTEのタグ項目名
    public static String KARTE_TITLE_TAG_NAME = "title";
    public static String KARTE_VIEW_TAG_NAME = "page_id";
    /**
     * Keys of the incoming params map. PARAM_KEY_SHOP_ID drives the shop fetch and the favorite
     * dialogs. The tel, mail and notice keys are read by the matching one-step actions, and
     * PARAM_KEY_VERSIONUP_TYPE picks the update dialog.
     */
    private static final String PARAM_KEY_SHOP_ID = "PARAM_KEY_SHOP_ID";
    /**
     * Holds int, ext or nothing. transWebContents treats only int as the internal browser, and
     * later rules can still force internal.
     */
    public static final String PARAM_KEY_BROWSE_TYPE = "PARAM_KEY_BROWSE_TYPE";
    private static final String PARAM_KEY_VERSIONUP_TYPE = "PARAM_KEY_VERSIONUP_TYPE";
    private static final String PARAM_KEY_TEL = "PARAM_KEY_TEL";
    private static final String PARAM_KEY_MAIL_ADDRESS = "PARAM_KEY_MAIL_ADDRESS";
    private static final String PARAM_KEY_MAIL_TITLE = "PARAM_KEY_MAIL_TITLE";
    private static final String PARAM_KEY_MAIL_TEXT = "PARAM_KEY_MAIL_TEXT";
    private static final String PARAM_OTHER_APP_PACKAGE_NAME = "PARAM_OTHER_APP_PACKAGE_NAME";
    private static final String PARAM_OTHER_APP_CLASS_NAME = "PARAM_OTHER_APP_CLASS_NAME";
    private static final String PARAM_OTHER_APP_URL = "PARAM_OTHER_APP_URL";
    private static final String PARAM_KEY_NOTICE_TITLE = "PARAM_KEY_NOTICE_TITLE";
    private static final String PARAM_KEY_NOTICE_MESSAGE = "PARAM_KEY_NOTICE_MESSAGE";
    /**
     * Two ways to name a web destination: a full URL, or a redirect parameter that
     * CoreUtil.startWebBrowser receives next to a null or fixed URL.
     */
    public static final String PARAM_KEY_OUTSIDE_URL = "PARAM_KEY_OUTSIDE_URL";
    public static final String PARAM_KEY_OUTSIDE_TITLE = "PARAM_KEY_OUTSIDE_TITLE";
    public static final String PARAM_KEY_MENU_ID = "PARAM_KEY_MENU_ID";
    public static final String PARAM_KEY_MENU_TITLE = "PARAM_KEY_MENU_TITLE";
    public static final String PARAM_KEY_REDIRECT_PARAM = "PARAM_KEY_REDIRECT_PARAM";
    public static final String PARAM_KEY_STAMPCARD_ID = "PARAM_KEY_STAMPCARD_ID";
    public static final String PARAM_KEY_STAMPRALLY_ID = "PARAM_KEY_STAMPRALLY_ID";

    // 地図遷移先判定
    public static final String PARAM_KEY_SHOW_MAP_TARGET = "PARAM_KEY_SHOW_MAP_TARGET";

    /**
     * Read through Boolean.parseBoolean, so only a case-insensitive true turns them on and a
     * missing key means false.
     */
    public static final String PARAM_KEY_APPEND_CID = "appendCID";
    public static final String PARAM_KEY_APPEND_IMANARA_ID = "appendImanaraID";
    /**
     * Compared with a case-sensitive equals when PARAM_TAB_PUSH_FLAG is read, unlike the append
     * flags, which accept TRUE as well.
     */
    public static final String VALUE_STRING_TRUE = "true";
    /**
     * Only the exact string false hides the up button in transWebContents. A missing key or any
     * other value leaves the tab-push rule in charge.
     */
    public static final String PARAM_SHOW_RETURN_BUTTON = "PARAM_SHOW_RETURN_BUTTON";

    /**
     * Normalized keys read by runOtherApp. startOtherAppli copies its own PARAM_OTHER_APP_ values
     * into these keys, so both entry points run the same installed-or-not flow.
     */
    private static final String ANDROID_PACKAGE_NAME = "ANDROID_PACKAGE_NAME";
    private static final String ANDROID_CLASS_NAME = "ANDROID_CLASS_NAME";
    private static final String ANDROID_URL_SCHEME = "ANDROID_URL_SCHEME";
    private static final String ANDROID_DL_SITE = "ANDROID_DL_SITE";
    private static final String ANDROID_APPLICATION_ID = "ANDROID_APPLICATION_ID";
    private static final String INSTALL_CONFIRMATION_MESSAGE = "INSTALL_CONFIRMATION_MESSAGE";
    private static final String RUN_CONFIRMATION_MESSAGE = "RUN_CONFIRMATION_MESSAGE";

    /**
     * When this equals true, isVisibleBackButton returns false and the web pages opened from here
     * get no up button.
     */
    public static final String PARAM_TAB_PUSH_FLAG = "PARAM_TAB_PUSH_FLAG";

    /**
     * Every navigation, dialog and permission request goes through this activity. It is also the
     * context for managers and the target of every finish() call.
     */
    private final MAActivity mMAActivity;

    /**
     * Most methods use the activity without a null check; only closeScreen and showContactCode
     * test it.
     */
    public Logic(MAActivity maActivity) {
        mMAActivity = maActivity;
    }

    /**
     * Builds an explicit Intent for cls, copies every params entry as a String extra, starts it
     * and turns off the transition animation. setFlags replaces all flags, so exactly one of
     * CLEAR_TOP or NEW_TASK is set. With CLEAR_TOP, an existing instance of cls in the task comes
     * forward and the activities above it are finished. With NEW_TASK, the platform's new-task
     * rules apply instead. A null map gives an intent with no extras.
     */
    private void initTransIntent(HashMap<String, String> params, Class<?> cls, boolean withClearTop) {
        Intent transIntent = new Intent(mMAActivity, cls);

        //遷移先画面の種類によってFlagを変更
        if (withClearTop) {
            transIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            transIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                transIntent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        mMAActivity.startActivity(transIntent);
        // Zero for both animation resources makes the screen switch instant.
        mMAActivity.overridePendingTransition(0, 0);
    }

    /**
     * Returns to the first bottom tab instead of starting TopActivity directly. The default
     * notification channel is created first, TabBarController then handles a tap on item 0, and
     * the current screen finishes. The params map is not read. The tab list must hold at least one
     * item, because get(0) is called on it.
     */
    public void transTopAndClearStack(HashMap<String, String> params) {
        NotificationHelper.createDefaultNotificationChannel(mMAActivity.getApplicationContext());
        // 0番目のタブを選択する
        TabBarController.onTappedBottomNavigationItem(getModuleSettingManager().getTabBarItemDataList().get(0), mMAActivity);
        mMAActivity.finish();
    }

    /**
     * Uses CLEAR_TOP, so screens above an existing TopActivity are finished.
     */
    public void transTop(HashMap<String, String> params) {
        initTransIntent(params, TopActivity.class, true);
    }

    public void transMap(HashMap<String, String> params) {
        initTransIntent(params, CouponMainActivity.class, true);
    }

    /**
     * Opens the shop screen only after the shop has been fetched. A missing or empty
     * PARAM_KEY_SHOP_ID returns at once. Otherwise ShopFetcher loads the entity, and the listener
     * stores it as the selected shop on User and only then starts ShopDetailHtmlActivity with the
     * same params. Navigation happens only inside that listener, and the map must not be null.
     */
    public void transShopDetail(final HashMap<String, String> params) {
        final String shopId = params.get(PARAM_KEY_SHOP_ID);
        if (TextUtils.isEmpty(shopId)) return;
        ShopFetcher fetcher = new ShopFetcher(mMAActivity, shopId);
        fetcher.setShopFetchListener(shopEntity -> {
            User.getInstance().setSelectedShopEntity(mMAActivity, shopEntity);
            // Uses the non-clearing flag, so an earlier ShopDetailHtmlActivity in the stack stays
            // where it is.
            initTransIntent(params, ShopDetailHtmlActivity.class, false);
        });
        fetcher.fetch();
    }

    /**
     * Uses the nearest shop cached on User. When none is known, the call does nothing.
     */
    public void transNearestShopInfo(HashMap<String, String> params) {
        Shop shopEntity = User.getInstance().getNearestShopEntity(mMAActivity);
        if (shopEntity != null) {
            User.getInstance().setSelectedShopEntity(mMAActivity, shopEntity);
            initTransIntent(params, ShopDetailHtmlActivity.class, false);
        }
    }

    public void transMyCoupon(HashMap<String, String> params) {
        initTransIntent(params, MyCouponActivity.class, true);
    }

    public void transSetting(HashMap<String, String> params) {
        initTransIntent(params, SettingActivity.class, true);
    }

    public void transFavorite(HashMap<String, String> params) {
        initTransIntent(params, FavoriteShopListActivity.class, true);
    }

    public void transShopList(HashMap<String, String> params) {
        initTransIntent(params, ShopListActivity.class, true);
    }

    //ベネフィットのリストアイテムより店舗情報アプリに遷移した場合
    public void transShopListWithSelectedBenefit(HashMap<String, String> params) {
        // Writes the selected benefit's id, type and title into the caller's map before opening
        // the shop list. With no benefit selected, the list opens without these three extras. The
        // map must not be null because it is changed.
        BenefitData benefitData = User.getInstance().getSelectedBenefitData(mMAActivity);
        if (benefitData != null) {
            params.put("EXTRA_KEY_BENEFIT_ID", benefitData.benefitId);
            params.put("EXTRA_KEY_BENEFIT_TYPE", benefitData.benefitType);
            params.put("EXTRA_KEY_BENEFIT_TITLE", benefitData.benefitTitle);
        }
        initTransIntent(params, ShopListActivity.class, true);
    }

    public void transCommonCouponList(HashMap<String, String> params) {
        initTransIntent(params, CommonCouponActivity.class, true);
    }

    public void transFavoriteCouponList(HashMap<String, String> params) {
        initTransIntent(params, FavoriteCouponActivity.class, true);
    }

    public void transMenu(HashMap<String, String> params) {
        initTransIntent(params, GalleryListActivity.class, true);
    }

    public void transNews(HashMap<String, String> params) {
        initTransIntent(params, NewsActivity.class, true);
    }

    /**
     * The detail screen opens without CLEAR_TOP, unlike the news list, so the screens below it
     * stay.
     */
    public void transNewsDetail(HashMap<String, String> params) {
        initTransIntent(params, NewsDetailActivity.class, false);
    }

    /**
     * The five multipurpose entries differ only in the target activity, and each clears the
     * screens above an existing instance.
     */
    public void transMultipurpose1(HashMap<String, String> params) {
        initTransIntent(params, Multipurpose1Activity.class, true);
    }

    public void transMultipurpose2(HashMap<String, String> params) {
        initTransIntent(params, Multipurpose2Activity.class, true);
    }

    public void transMultipurpose3(HashMap<String, String> params) {
        initTransIntent(params, Multipurpose3Activity.class, true);
    }

    public void transMultipurpose4(HashMap<String, String> params) {
        initTransIntent(params, Multipurpose4Activity.class, true);
    }

    public void transMultipurpose5(HashMap<String, String> params) {
        initTransIntent(params, Multipurpose5Activity.class, true);
    }

    /**
     * The barcode reader starts only after camera permission is granted. A denial is ignored and
     * nothing else happens.
     */
    public void transBarcodeReader(HashMap<String, String> params) {
        mMAActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                CodeReader.readBarcode(mMAActivity);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Same permission gate as the barcode path, but starts CodeReader's QR mode directly, with no
     * activity of its own and no params.
     */
    public void transQRCodeReader(HashMap<String, String> params) {
        mMAActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                CodeReader.readQRCode(mMAActivity);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * showIntroduction in the opening setting picks the style. native runs the in-app sequence and
     * commonResource opens IntroductionActivity. Anything else, including none when no opening
     * setting exists, does nothing.
     */
    public void transIntroduction(HashMap<String, String> params) {
        String type = getIntroductionType();
        if ("native".equals(type)) {
            NativeIntroductionUtil.startNativeIntroduction(mMAActivity);
        } else if ("commonResource".equals(type)) {
            initTransIntent(params, IntroductionActivity.class, false);
        }
    }

    /**
     * Returns the literal none when there is no opening setting, so both equality checks in the
     * caller fail.
     */
    private String getIntroductionType() {
        ModuleSettingData openingData = ModuleSettingManager.getInstance().getOpening();
        if (openingData == null) return "none";
        return openingData.getString("showIntroduction");
    }

    public void brightnessIncrease(HashMap<String, String> params) {
        CoreUtil.brightnessIncrease(mMAActivity);
    }

    /**
     * Ends the current screen in one of three ways. The member attribute editor finishes back to
     * its caller when it was opened from Multipurpose1Activity; otherwise it first clears back to
     * TopActivity. Any other host sets RESULT_OK for a caller that started it for a result, then
     * finishes, and exceptions are only logged.
     */
    public void closeScreen(HashMap<String, String> params) {
        if (mMAActivity != null) {
            if (mMAActivity instanceof MemberAttributeEditorActivity) {
                boolean isCalledFromMMultipurpose1Activity = ((MemberAttributeEditorActivity) mMAActivity).isCalledFromMMultipurpose1Activity();
                if (isCalledFromMMultipurpose1Activity) {
                    mMAActivity.finish();
                } else {
                    // CLEAR_TOP finishes everything above an existing TopActivity, so going back
                    // after the editor closes skips the screens in between.
                    Intent transIntent = new Intent(mMAActivity, TopActivity.class);
                    transIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mMAActivity.startActivity(transIntent);
                    mMAActivity.finish();
                }
            } else {
                try {
                    mMAActivity.setResult(Activity.RESULT_OK);
                    mMAActivity.finish();
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        }
    }

    /**
     * Opens the selected news item's link in the internal browser, with no CID or ID appended and
     * the check-key option on, unlike transWebContents. Returns without doing anything when no
     * news item is selected.
     */
    public void transWebContentsOfSelectedNewsData(HashMap<String, String> params) {
        InfoData newsData = User.getInstance().getSelectedNewsData(mMAActivity);
        if (newsData == null) return;

        InternalWebBrowserSetting settings = new InternalWebBrowserSetting.Builder()
                .setUpButtonEnable(isVisibleBackButton(params))
                .setAppendCID(false)
                .setAppendImanaraID(false)
                .setWindowID(null) //windowIDはNULLに設定
                .setCheckKeyIsNeeded(true)
                .create();
        CoreUtil.startWebBrowser(mMAActivity, newsData.getLink_url(), null, true, settings);
    }

    /**
     * True only for the exact string true under PARAM_TAB_PUSH_FLAG. For example, null, True and 1
     * all give false. The map itself must not be null.
     */
    private boolean checkParamToBoolean(HashMap<String, String> params) {
        boolean bRet = false;
        String strBool = params.get(Logic.PARAM_TAB_PUSH_FLAG);
        if (strBool != null) {
            if (strBool.equals(VALUE_STRING_TRUE)) bRet = true;
        }
        return bRet;
    }

    /**
     * Inverts the tab-push flag: pages pushed from a tab get no up button, and everything else
     * gets one.
     */
    private boolean isVisibleBackButton(HashMap<String, String> params) {
        return !checkParamToBoolean(params);
    }

    /**
     * A null map returns early. A missing PARAM_KEY_TEL passes null on to CoreUtil.callTelephone.
     */
    public void callTelephone(HashMap<String, String> params) {
        if (params == null) return;
        String tel = params.get(PARAM_KEY_TEL);
        CoreUtil.callTelephone(mMAActivity, tel);
    }

    /**
     * Reads the number from the shop selected on User, which transShopDetail or
     * transNearestShopInfo set, for example. A selection must exist before this is called.
     */
    public void callTelephonetoSelectedShop(HashMap<String, String> params) {
        Shop shopEntity = User.getInstance().getSelectedShopEntity(mMAActivity);
        String tel = shopEntity.getTel();
        CoreUtil.callTelephone(mMAActivity, tel);
    }

    /**
     * Same as the shop variant, but takes the entity selected as the downloaded coupon.
     */
    public void callTelephoneToSelectedMyCoupon(HashMap<String, String> params) {
        Shop shopEntity = User.getInstance().getSelectedDownloadedCoupon(mMAActivity);
        String tel = shopEntity.getTel();
        CoreUtil.callTelephone(mMAActivity, tel);
    }

    /**
     * Shows the dialog and records web_view06, the same page id that transWebContents sends for
     * the inqury_opapp redirect from SettingActivity.
     */
    public void showToiawaseDialog(HashMap<String, String> params) {
        DialogUtil.showToiawaseDialog(mMAActivity);
        //Karteのイベント送信用のデータを作成
        HashMap<String, Object> values = new HashMap<String, Object>() {
            {
                // The double-brace map is an anonymous HashMap subclass whose initializer fills
                // the two tag keys. It keeps a reference to this Logic instance.
                put(KARTE_VIEW_TAG_NAME, "web_view06");
                put(KARTE_TITLE_TAG_NAME, "問い合わせ");
            }
        };
        Tracker.track(KARTE_TRACKER_NAME, values);
    }

    public void showPushSettingDialog(HashMap<String, String> params) {
        DialogUtil.showGCMSettingDlg(mMAActivity);
    }

    // PARAM_KEY_BROWSE_TYPEには (int or ext or null) のいづれかが入る
    public void transWebContents(HashMap<String, String> params) {
        // Opens PARAM_KEY_OUTSIDE_URL or PARAM_KEY_REDIRECT_PARAM in a browser, then sends an
        // analytics event chosen by the class of the hosting activity. The internal browser is
        // used in three cases: browse type is int, the URL's host is one of two configured hosts
        // or a subdomain of one, or the redirect is inqury_opapp. In every other case the page
        // opens externally. A null map returns without doing anything.
        if (params == null) return;

        // A missing or ext browse type starts as external. The checks below can only switch to
        // internal, never back.
        boolean bInternal = "int".equals(params.get(PARAM_KEY_BROWSE_TYPE));
        String outsideURL = params.get(PARAM_KEY_OUTSIDE_URL);
        if (outsideURL != null) {
            // 特定ホストの場合はbrowse typeに関わらずintとして扱う
            if (isUrlOnHost(outsideURL, mMAActivity.getString(R.string.one_elvorio_host_name)) || isUrlOnHost(outsideURL, mMAActivity.getString(R.string.elvorio_card_host_name))) {
                // isUrlOnHost compares against string resources, so a URL under either host opens
                // internally even when browse type says ext.
                bInternal = true;
            }
        }

        // "PARAM_SHOW_RETURN_BUTTON"が"false"の時のみ戻るボタンを非表示にする
        boolean isVisibleBack = isVisibleBackButton(params);
        // Starts from the tab-push rule, and an explicit false then hides the button. An explicit
        // true cannot bring back a button that the tab flag hid: tab flag true with show true
        // still gives no button.
        if (isVisibleBack && "false".equals(params.get(PARAM_SHOW_RETURN_BUTTON))) {
            isVisibleBack = false;
        }

        //Webページ表示モジュールに受け渡すための引数を作成
        InternalWebBrowserSetting settings = new InternalWebBrowserSetting.Builder()
                .setTitle(params.get(PARAM_KEY_OUTSIDE_TITLE))
                .setUpButtonEnable(isVisibleBack)
                .setAppendCID(getParamBooleanValue(params.get(PARAM_KEY_APPEND_CID)))
                .setAppendImanaraID(getParamBooleanValue(params.get(PARAM_KEY_APPEND_IMANARA_ID)))
                .setWindowID(null) //windowIDはNULLに設定
                .create();

        //指定したURLアドレスをWebブラウザで表示する
        String transURL = params.get(PARAM_KEY_OUTSIDE_URL);
        String redirectParam = params.get(PARAM_KEY_REDIRECT_PARAM);
        String pageTitle = params.get(PARAM_KEY_OUTSIDE_TITLE);
        // This redirect forces the internal browser, whatever the browse type or URL.
        if (redirectParam != null && redirectParam.equals("inqury_opapp")) {
            bInternal = true;
        }
        // The URL can be null when only a redirect is given. CoreUtil receives both together with
        // the internal flag decided above.
        CoreUtil.startWebBrowser(mMAActivity, transURL, redirectParam, bInternal, settings);

        // Tracking starts only after the page has been launched. On the shop detail screen, a
        // missing shop id, or the literal string null, is only logged, and the store click is
        // tracked either way.
        if (mMAActivity instanceof ShopDetailHtmlActivity) {
            final String shopId = getParamShopId(params);
            if (shopId == null || TextUtils.equals(shopId, "null")) {
                LogUtil.e("店舗IDがありません");
            }
            ((ShopDetailHtmlActivity) mMAActivity).trackStoreClick();
        } else if (mMAActivity instanceof BenefitsDetailActivity) {
            ((BenefitsDetailActivity) mMAActivity).trackNewsClick();
        } else if (mMAActivity instanceof TopActivity) {
            // On the top screen, only the oneid_introduction_opapp redirect is tracked, as
            // web_view10.
            boolean isOneIdIntroduction = TextUtils.equals(redirectParam, "oneid_introduction_opapp");
            if (isOneIdIntroduction) {
                HashMap<String, Object> values = new HashMap<String, Object>() {
                    {
                        put(KARTE_VIEW_TAG_NAME, "web_view10");
                        put(KARTE_TITLE_TAG_NAME, "ONE-ID取得案内（広告）");
                    }
                };
                Tracker.track(KARTE_TRACKER_NAME, values);
            }
        } else if (mMAActivity instanceof SettingActivity) {
            // On the settings screen the page title is checked first and sent as a view event.
            // Otherwise the redirect parameter picks one of five tracked pages, inqury_opapp or
            // one of the four account pages, and each gets its own title. Any other redirect sends
            // nothing.
            boolean isAppUsage = TextUtils.equals(pageTitle, "アプリの使い方");
            boolean isInquryOpApp = TextUtils.equals(redirectParam, "inqury_opapp");
            boolean isOneIdRelatedSetting = TextUtils.equals(redirectParam, "credit_card_details_opapp") || TextUtils.equals(redirectParam, "elvorio_one_opapp") || TextUtils.equals(redirectParam, "privacy_policy_opapp") || TextUtils.equals(redirectParam, "terms_of_service_opapp");
            if (isAppUsage) {
                Tracker.view("GM_CM_03", "アプリの使い方");
            } else if (isInquryOpApp) {
                HashMap<String, Object> values = new HashMap<String, Object>() {
                    {
                        put(KARTE_VIEW_TAG_NAME, "web_view06");
                        put(KARTE_TITLE_TAG_NAME, "問い合わせ");
                    }
                };
                Tracker.track(KARTE_TRACKER_NAME, values);
            } else if (isOneIdRelatedSetting) {
                if (TextUtils.equals(redirectParam, "credit_card_details_opapp")) {
                    HashMap<String, Object> values = new HashMap<String, Object>() {
                        {
                            put(KARTE_VIEW_TAG_NAME, "web_view16");
                            put(KARTE_TITLE_TAG_NAME, "クレジット利用明細");
                        }
                    };
                    Tracker.track(KARTE_TRACKER_NAME, values);
                } else if (TextUtils.equals(redirectParam, "elvorio_one_opapp")) {
                    HashMap<String, Object> values = new HashMap<String, Object>() {
                        {
                            put(KARTE_VIEW_TAG_NAME, "web_view17");
                            put(KARTE_TITLE_TAG_NAME, "サンプル会員サービス");
                        }
                    };
                    Tracker.track(KARTE_TRACKER_NAME, values);
                } else if (TextUtils.equals(redirectParam, "privacy_policy_opapp")) {
                    HashMap<String, Object> values = new HashMap<String, Object>() {
                        {
                            put(KARTE_VIEW_TAG_NAME, "web_view17");
                            put(KARTE_TITLE_TAG_NAME, "プライバシーポリシー");
                        }
                    };
                    Tracker.track(KARTE_TRACKER_NAME, values);
                } else if (TextUtils.equals(redirectParam, "terms_of_service_opapp")) {
                    HashMap<String, Object> values = new HashMap<String, Object>() {
                        {
                            put(KARTE_VIEW_TAG_NAME, "web_view18");
                            put(KARTE_TITLE_TAG_NAME, "利用規約");
                        }
                    };
                    Tracker.track(KARTE_TRACKER_NAME, values);
                }
            }
        }
    }

    /**
     * Each tab variant loads its own setting from ModuleSettingManager and passes a fixed window
     * id. Tab 1 uses WT01, and the next four use WT02 to WT05 in the same way.
     */
    public void transWebContents_TabBar1(HashMap<String, String> params) {
        ModuleSettingData webContentsData = getModuleSettingManager().getTransWebContentsTabBar1();
        transWebContentsFromTabBar(webContentsData, "WT01");
    }

    /**
     * Tab 2 setting with window id WT02.
     */
    public void transWebContents_TabBar2(HashMap<String, String> params) {
        ModuleSettingData webContentsData = getModuleSettingManager().getTransWebContentsTabBar2();
        transWebContentsFromTabBar(webContentsData, "WT02");
    }

    /**
     * Tab 3 setting with window id WT03.
     */
    public void transWebContents_TabBar3(HashMap<String, String> params) {
        ModuleSettingData webContentsData = getModuleSettingManager().getTransWebContentsTabBar3();
        transWebContentsFromTabBar(webContentsData, "WT03");
    }

    /**
     * Tab 4 setting with window id WT04.
     */
    public void transWebContents_TabBar4(HashMap<String, String> params) {
        ModuleSettingData webContentsData = getModuleSettingManager().getTransWebContentsTabBar4();
        transWebContentsFromTabBar(webContentsData, "WT04");
    }

    /**
     * Tab 5 setting with window id WT05.
     */
    public void transWebContents_TabBar5(HashMap<String, String> params) {
        ModuleSettingData webContentsData = getModuleSettingManager().getTransWebContentsTabBar5();
        transWebContentsFromTabBar(webContentsData, "WT05");
    }

    /**
     * Builds everything from the tab's ModuleSettingData. browse_type int means internal, url and
     * redirect_param pass straight through, title and the two append flags are read by key, and
     * the up button is always off. The setting must not be null.
     */
    private void transWebContentsFromTabBar(ModuleSettingData webContentsSetting, String windowID) {
        //指定したURLアドレスをWebブラウザで表示する
        boolean bBrowseInt = "int".equals(webContentsSetting.getString("browse_type"));
        String transURL = webContentsSetting.getString("url");
        String redirectParam = webContentsSetting.getString("redirect_param");

        //Webページ表示モジュールに受け渡すための引数を作成
        InternalWebBrowserSetting settings = new InternalWebBrowserSetting.Builder()
                .setTitle(webContentsSetting.getString("title"))
                .setUpButtonEnable(false)   // ← 必ずfalse（TAB Activityのため）
                .setAppendCID(webContentsSetting.getBoolean("append_cid"))
                .setAppendImanaraID(webContentsSetting.getBoolean("append_imanaraID"))
                .setWindowID(windowID)
                .create();
        CoreUtil.startWebBrowser(mMAActivity, transURL, redirectParam, bBrowseInt, settings);
    }

    /**
     * Boolean.parseBoolean treats null and anything other than a case-insensitive true as false,
     * so TRUE enables a flag and 1 does not.
     */
    private boolean getParamBooleanValue(String val) {
        return Boolean.parseBoolean(val);
    }

    private static boolean isUrlOnHost(String url, String hostName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(hostName)) return false;
        String host = Uri.parse(url.trim()).getHost();
        if (host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        String expected = hostName.trim().toLowerCase(Locale.ROOT);
        return host.equals(expected) || host.endsWith("." + expected);
    }

    /**
     * Each of the three map entries writes its own SHOW_MAP_TARGET_ value under
     * PARAM_KEY_SHOW_MAP_TARGET before opening ShopMapActivity. The caller's map is changed, so it
     * must not be null.
     */
    public void transShopMap(HashMap<String, String> params) {
        params.put(PARAM_KEY_SHOW_MAP_TARGET, "SHOW_MAP_TARGET_SELECTED_SHOP");
        initTransIntent(params, ShopMapActivity.class, true);
    }

    /**
     * Targets the shop of the selected downloaded coupon.
     */
    public void transMyCouponMap(HashMap<String, String> params) {
        params.put(PARAM_KEY_SHOW_MAP_TARGET, "SHOW_MAP_TARGET_SELECTED_DOWNLOADED_COUPON");
        initTransIntent(params, ShopMapActivity.class, true);
    }

    /**
     * Targets the selected check point.
     */
    public void transCheckPointMap(HashMap<String, String> params) {
        params.put(PARAM_KEY_SHOW_MAP_TARGET, "SHOW_MAP_TARGET_SELECTED_CHECKPOINT");
        initTransIntent(params, ShopMapActivity.class, true);
    }

    /**
     * Refuses to open the add dialog without a usable shop id, and the literal text null counts as
     * missing too. The listener passed to the dialog closes it and, only on the shop detail
     * screen, tracks the add.
     */
    public void addFavorite(HashMap<String, String> params) {
        final String shopId = getParamShopId(params);
        if (shopId == null || TextUtils.equals(shopId, "null")) {
            LogUtil.e("店舗IDがありません");
            return;
        }

        DialogUtil.showFavoriteAddDlg(mMAActivity.getWindowId(), mMAActivity, shopId, (dialog, which) -> {
            dialog.dismiss();
            if (mMAActivity instanceof ShopDetailHtmlActivity) {
                ((ShopDetailHtmlActivity) mMAActivity).trackAddFavorite();
            }
        });
    }

    /**
     * Same id check as addFavorite. The listener closes the dialog and then asks the host to show
     * its floating dialog.
     */
    public void addFavoriteInduction(HashMap<String, String> params) {
        final String shopId = getParamShopId(params);
        if (shopId == null || TextUtils.equals(shopId, "null")) {
            LogUtil.e("店舗IDがありません");
            return;
        }

        DialogUtil.showInductionFavoriteAddDlg(mMAActivity.getWindowId(), mMAActivity, shopId, (dialog, which) -> {
            dialog.dismiss();
            mMAActivity.showFloatingDialog();
        });
    }

    /**
     * Same id check. The delete dialog gets no listener from here.
     */
    public void delFavorite(HashMap<String, String> params) {
        final String shopId = getParamShopId(params);
        if (shopId == null || TextUtils.equals(shopId, "null")) {
            LogUtil.e("店舗IDがありません");
            return;
        }

        DialogUtil.showFavoriteDelDlg(mMAActivity.getWindowId(), mMAActivity, shopId);
    }

    /**
     * Shows DialogUtil's DL-OK dialog with the fixed id CP_02. The params map is not read.
     */
    public void getCoupon(HashMap<String, String> params) {
        DialogUtil.showDlOKDlg("CP_02", mMAActivity);
    }

    /**
     * Missing keys pass through as null to CoreUtil.sendMail.
     */
    public void sendMail(HashMap<String, String> params) {
        if (params == null) return;
        String mailAddress = params.get(PARAM_KEY_MAIL_ADDRESS);
        String title = params.get(PARAM_KEY_MAIL_TITLE);
        String text = params.get(PARAM_KEY_MAIL_TEXT);

        CoreUtil.sendMail(mMAActivity, mailAddress, title, text);
    }

    /**
     * Both buttons end the process with System.exit(-1), and the first one opens the store listing
     * before that.
     */
    @Deprecated
    public void showVersionUpDialogCompulsion(HashMap<String, String> params) {
        DialogUtil.showForceVersionUpDialog(mMAActivity, (dialog, which) -> {
            CoreUtil.startGooglePlay(mMAActivity);
            System.exit(-1);
        }, (dialogInterface, i) -> System.exit(-1));
    }

    /**
     * Type 1 offers an optional update whose second button only dismisses. Type 2 forces the
     * update, and both of its buttons end the process. Any other type shows nothing. The type key
     * must be present, because a switch on a null String throws NullPointerException.
     */
    public void showVersionUpDialog(HashMap<String, String> params) {
        if (params == null) return;
        String type = params.get(PARAM_KEY_VERSIONUP_TYPE);
        // Shared OK action: it opens the store and then exits the process, so the app is never
        // resumed behind the dialog.
        DialogInterface.OnClickListener okButtonListener = (dialog, which) -> {
            CoreUtil.startGooglePlay(mMAActivity);
            System.exit(-1);
        };

        switch (type) {
            case "1":
                DialogUtil.showNormalVersionUpDialog(
                        mMAActivity,
                        okButtonListener,
                        (dialog, which) -> dialog.dismiss());
                break;
            case "2":
                DialogUtil.showForceVersionUpDialog(
                        mMAActivity,
                        okButtonListener,
                        (dialog, which) -> System.exit(-1));
                break;
        }
    }

    /**
     * Shares the selected shop as plain text through the system chooser. With no selection, no
     * chooser appears.
     */
    public void showShareMenuBySelectedShopData(HashMap<String, String> params) {
        Shop entity = User.getInstance().getSelectedShopEntity(mMAActivity);
        if (entity != null) {
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(mMAActivity);
            builder.setText(entity.toShareString());
            builder.setType("text/plain");
            builder.startChooser();
        }
    }

    /**
     * Same share flow for the selected downloaded coupon's shop.
     */
    public void showShareMenuBySelectedDownloadedCouponData(HashMap<String, String> params) {
        Shop entity = User.getInstance().getSelectedDownloadedCoupon(mMAActivity);
        if (entity != null) {
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(mMAActivity);
            builder.setText(entity.toShareString());
            builder.setType("text/plain");
            builder.startChooser();
        }
    }

    /**
     * Same share flow for the selected news item.
     */
    public void showShareMenuBySelectedNewsData(HashMap<String, String> params) {
        InfoData infoData = User.getInstance().getSelectedNewsData(mMAActivity);
        if (infoData != null) {
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(mMAActivity);
            builder.setText(infoData.toShareString());
            builder.setType("text/plain");
            builder.startChooser();
        }
    }

    /**
     * Launches through CoreUtil with the PARAM_OTHER_APP_ values. It then copies them into the
     * ANDROID_ keys and calls runOtherApp on the same map, so the installed check and any
     * confirmation flow also run for this entry point.
     */
    public void startOtherAppli(HashMap<String, String> params) {
        String packageName = params.get(PARAM_OTHER_APP_PACKAGE_NAME);
        String className = params.get(PARAM_OTHER_APP_CLASS_NAME);
        String dlSite = params.get(PARAM_OTHER_APP_URL);

        CoreUtil.startOtherAppli(mMAActivity, packageName, className, dlSite);

        // params正規化
        params.put(ANDROID_PACKAGE_NAME, packageName);
        params.put(ANDROID_CLASS_NAME, className);
        params.put(ANDROID_DL_SITE, dlSite);
        runOtherApp(params);
    }

    /**
     * Chooses between running and installing by asking PackageManager for the package's
     * ApplicationInfo: found means run, NameNotFoundException means install. Each path shows a
     * confirmation dialog only when its message is non-empty; otherwise it acts at once. Any other
     * exception is logged and nothing opens.
     */
    public void runOtherApp(HashMap<String, String> params) {
        String runConfirmationMessage = params.get(RUN_CONFIRMATION_MESSAGE);
        String installConfirmationMessage = params.get(INSTALL_CONFIRMATION_MESSAGE);
        String urlScheme = params.get(ANDROID_URL_SCHEME);
        String applicationId = params.get(ANDROID_APPLICATION_ID);
        String packageName = params.get(ANDROID_PACKAGE_NAME);
        String className = params.get(ANDROID_CLASS_NAME);
        String dlSite = params.get(ANDROID_DL_SITE);

        // Debug logging of every input, with the dev prefix.
        LogUtil.d("dev: runConfirmationMessage = " + runConfirmationMessage);
        LogUtil.d("dev: installConfirmationMessage = " + installConfirmationMessage);
        LogUtil.d("dev: urlScheme = " + urlScheme);
        LogUtil.d("dev: applicationId = " + applicationId);
        LogUtil.d("dev: packageName = " + packageName);
        LogUtil.d("dev: className = " + className);
        LogUtil.d("dev: dlSite = " + dlSite);

        try {
            // getApplicationInfo throws for an unknown package instead of returning null, which is
            // why the install branch is in the catch below.
            if (mMAActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA) != null) {
                // アプリ実行処理
                if (TextUtils.isEmpty(runConfirmationMessage)) {
                    runApp(packageName, className, urlScheme);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mMAActivity);
                    builder.setMessage(runConfirmationMessage);
                    // OK runs the launch, and Cancel or back only dismisses. Button texts come
                    // from LiteralManager.
                    builder.setPositiveButton(getStr("button_ok"), (dialog, which) -> runApp(packageName, className, urlScheme));
                    builder.setNegativeButton(getStr("button_cancel"), (dialog, which) -> dialog.dismiss());
                    builder.setOnCancelListener(DialogInterface::dismiss);
                    builder.show();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // マーケットへジャンプ処理
            if (TextUtils.isEmpty(installConfirmationMessage)) {
                navigateToInstallApp(dlSite, applicationId);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mMAActivity);
                builder.setMessage(installConfirmationMessage);
                builder.setPositiveButton(getStr("button_ok"), (dialog, which) -> navigateToInstallApp(dlSite, applicationId));
                builder.setNegativeButton(getStr("button_cancel"), (dialog, which) -> dialog.dismiss());
                builder.setOnCancelListener(DialogInterface::dismiss);
                builder.show();
            }
        } catch (Exception e) {
            LogUtil.e("Logic#runOtherApp Exception=" + e.toString());
        }
    }

    /**
     * Launch order. A URL scheme, opened with ACTION_VIEW in a new task, comes first. Next comes
     * an explicit package and class pair, then the package's launcher intent, which is skipped
     * when the package has none. Example: empty scheme, package set, class empty uses the launcher
     * intent.
     */
    private void runApp(String packageName, String className, String urlScheme){
        if (!TextUtils.isEmpty(urlScheme)) {
            Intent runIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme));
            runIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtil.d("dev: urlScheme起動 urlScheme = " + urlScheme);
            mMAActivity.startActivity(runIntent);
        } else if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            Intent runIntent = new Intent();
            runIntent.setAction(Intent.ACTION_VIEW);
            runIntent.setClassName(packageName, className);
            LogUtil.d("dev: packageName.className起動 packageName.className = " + packageName + "." + className);
            mMAActivity.startActivity(runIntent);
        } else {
            Intent runIntent = mMAActivity.getPackageManager().getLaunchIntentForPackage(packageName);
            LogUtil.d("dev: packageName起動 packageName = " + packageName);
            if (runIntent != null) {
                mMAActivity.startActivity(runIntent);
            }
        }
    }

    /**
     * A download site, when given, goes through transWebContents with no browse type. It therefore
     * opens externally unless its host matches a configured host. Otherwise a market: URI is
     * tried, and if starting it throws, for example because no store app handles it, the web store
     * page opens externally instead.
     */
    private void navigateToInstallApp(final String dlSite, final String applicationId) {
        if (!TextUtils.isEmpty(dlSite)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_KEY_OUTSIDE_URL, dlSite);
            LogUtil.d("dev: transWebContents = " + dlSite);
            transWebContents(params);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId));
            try {
                LogUtil.d("dev: Google Play Store起動 applicationId = " + applicationId);
                mMAActivity.startActivity(intent);
            } catch (Exception e) {
                HashMap<String, String> params = new HashMap<>();
                params.put(PARAM_KEY_OUTSIDE_URL, "https://play.google.com/store/apps/details?id=" + applicationId);
                params.put(PARAM_KEY_BROWSE_TYPE, "ext");
                LogUtil.d("dev: transWebContents = https://play.google.com/store/apps/details?id=" + applicationId);
                transWebContents(params);
            }
        }
    }

    /**
     * Opens LicensesActivity with CLEAR_TOP.
     */
    public void showLegalNotices(HashMap<String, String> params) {
        initTransIntent(params, LicensesActivity.class, true);
    }

    public void refreshImanaraID(HashMap<String, String> params) {
        DialogUtil.showRefreshImanaraID(mMAActivity);
    }

    /**
     * An empty or missing title leaves the dialog untitled, and the message is set even when it is
     * null. OK and cancel both only dismiss.
     */
    public void showNoticeDialog(HashMap<String, String> params) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mMAActivity);
        String title = params.get(PARAM_KEY_NOTICE_TITLE);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        String message = params.get(PARAM_KEY_NOTICE_MESSAGE);
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setOnCancelListener(DialogInterface::dismiss);
        builder.show();
    }

    /**
     * The receipt reader starts only after camera permission is granted. A denial does nothing.
     */
    public void transOCR(HashMap<String, String> params) {
        mMAActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                ReceiptOCRReader.readReceipt(mMAActivity);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Reuses closeScreen, so an ordinary introduction screen sets RESULT_OK and finishes.
     */
    public void didFinishIntroductionView(HashMap<String, String> params) {
        closeScreen(params);
    }

    /**
     * Forwarded only when the host is an MACommonResourceHtmlActivity. Other hosts only log the
     * call.
     */
    public void informJsReady(HashMap<String, String> params) {
        LogUtil.d("Logic informJsReady called");
        if (mMAActivity instanceof MACommonResourceHtmlActivity) {
            ((MACommonResourceHtmlActivity) mMAActivity).onJsReady();
        }
    }

    private boolean isShowRegisterMember() {
        ModuleSettingData openingSetting = getModuleSettingManager().getOpening();
        // False when there is no opening setting or the regist_member_attribute flag is off.
        return openingSetting != null && openingSetting.getBoolean("regist_member_attribute");//会員属性入力画面を表示するかどうか.
    }

    /**
     * Marks the attribute screen as shown only when the opening setting enables it and the stored
     * flag still says it has not been shown. Otherwise the stored flag is left unchanged.
     */
    public void didFinishRegistMemberAttributeView(HashMap<String, String> params) {
        if (isShowRegisterMember() && PreferencesManager.getIsRegisterMemberNotYetDisplayed()) {//初回の場合は会員属性入力画面表示済みを「false」のまま.
            PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);
        }
    }

    /**
     * Always opens the internal browser at the scratch URL string resource, with a title from
     * LiteralManager. The params map only decides the up button, and a null map returns early.
     */
    public void transScratch(HashMap<String, String> params) {
        if (params == null) return;
        InternalWebBrowserSetting settings = new InternalWebBrowserSetting.Builder().setTitle(LiteralManager.getInstance().getStr("header_scratch"))
                .setUpButtonEnable(isVisibleBackButton(params))
                .setAppendCID(false)
                .setAppendImanaraID(false)
                .setWindowID(null)
                .create();
        CoreUtil.startWebBrowser(mMAActivity, mMAActivity.getString(R.string.scratch_landing_page_url), null, true, settings);
    }

    /**
     * 受信したカスタム用のデータよりコマンド&paramを解析して画面遷移する
     *
     * @param command            コマンド文字列
     * @param isFromNotification Notification経由でリダイレクトの場合はtrue
     * @param forceExecute       trueの場合、コマンドに一致しない文字列をWeb表示しない
     * @return コマンド処理した場合、true
     */
    public boolean gcmCommandTranslate(String command, boolean isFromNotification, boolean forceExecute) {
        // A null command does nothing and does not reach the web fallback.
        if (command == null) return false;
        // Opening 設定取得
        ModuleSettingData openingData = ModuleSettingManager.getInstance().getOpening();
        // 利用規約表示設定があり、規約未同意の場合はコマンドを処理しない (isNotAgreedToTerms は保存値を反転した値)
        if ((openingData != null) && openingData.getBoolean("show_terms") && PreferencesManager.isNotAgreedToTerms()) {
            // The terms check comes before any parsing, so while the terms are not accepted even
            // an http command returns false and opens nothing.
            return false;
        }
        // 各コマンドを配列に格納する
        ArrayList<String> commands = new ArrayList<>();
        // 各値取得
        String[] params = command.split(":");
        // split drops trailing empty strings. membership_registration: gives one element, and a
        // lone colon gives an empty array, which returns here. Only the first two segments are
        // kept: a:b:c becomes a and b, and c is dropped.
        if (params.length < 1) return false;
        // paramsをcommandsに格納する。パラメータが無い場合もcommandsSizeは2になる
        if (params.length < 2) {
            // The second slot is null when no parameter follows, and that null flows into the
            // coupon id, card number or log text below.
            commands.add(params[0]);
            commands.add(null);
        } else {
            commands.add(params[0]);
            commands.add(params[1]);
        }

        // The direct-launch flags gate only the coupon and contents commands. The login and
        // membership commands below do not depend on them. This setting must exist, because
        // getBoolean is called on it without a null check.
        ModuleSettingData data = ModuleSettingManager.getInstance().getDirectLaunchSetting();

        // common_coupon:xxxxxxxxxxxxxxxxxxxxxx（共通クーポンを起動）
        if (data.getBoolean("enable_common_coupon") && COMMAND_COMMON_COUPON.equals(commands.get(0))) {
            // checkOneIdAuthBeforeNavigate may ask for a login first, and this lambda runs only
            // after the user passes that check. For common_coupon:ABC, the common coupon list
            // opens with common_coupon_id ABC and coupon_type 1.
            checkOneIdAuthBeforeNavigate(commands, commandList -> {
                LogUtil.e("be:全店共通クーポンを起動:" + commands.get(1));
                HashMap<String, String> param = new HashMap<>();
                param.put("common_coupon_id", commands.get(1));
                param.put("coupon_type", "1");
                transCommonCouponList(param);
            });
            // true is returned as soon as the check has started, before any screen opens.
            return true;
        }

        // private_coupon:xxxxxxxxxxxxxxxxxxxxxx（個人向けクーポンを起動）
        if (data.getBoolean("enable_common_coupon") && COMMAND_PRIVATE_COUPON.equals(commands.get(0))) {
            // Gated by the same enable_common_coupon flag as the common coupon, and differs only
            // in coupon_type 2.
            checkOneIdAuthBeforeNavigate(commands, commandList -> {
                LogUtil.e("be:個人向けクーポンを起動:" + commands.get(1));
                HashMap<String, String> param = new HashMap<>();
                param.put("common_coupon_id", commands.get(1));
                param.put("coupon_type", "2");
                transCommonCouponList(param);
            });
            return true;
        }

        // common_contents:1（　ベネフィット共通コンテンツを起動）
        if (data.getBoolean("enable_benefit_app") && COMMAND_COMMON_CONTENTS.equals(commands.get(0))) {
            // 未起動の場合はOneIdCheckActivityへ遷移する
            if (!PreferencesManager.getHasLaunched()) {
                // common_contents does not go through the login gate; only the first-launch check
                // applies.
                transOneIdCheckAndClearStack(new HashMap<>());
                return true;
            }
            LogUtil.e("be:共通コンテンツを起動:" + commands.get(1));

            // An id such as 1 opens the pick-up list with benefit type 1 and finishes this screen.
            // An empty or absent id opens the whole benefits list and keeps this screen.
            if (commands.size() >= 2 && (!TextUtils.isEmpty(commands.get(1)))) {
                HashMap<String, String> prms = new HashMap<>();
                prms.put("benefitID", commands.get(1));
                prms.put("benefitType", "1");
                prms.put("isShopBenefit", "false");
                transPickUpBenefitsList(prms);
                mMAActivity.finish();
            } else {
                transBenefitsList(new HashMap<>());
            }
            return true;
        }

        // private_contents:2（　ベネフィット個人向けコンテンツを起動）
        if (data.getBoolean("enable_benefit_app") && COMMAND_PRIVATE_CONTENTS.equals(commands.get(0))) {
            // Goes through the login gate, which itself finishes the screen after navigating. This
            // path uses benefit type 2.
            checkOneIdAuthBeforeNavigate(commands, commandList -> {
                LogUtil.e("be:個人向けコンテンツを起動:" + commands.get(1));
                if (commands.size() >= 2 && (!TextUtils.isEmpty(commands.get(1)))) {
                    HashMap<String, String> prms = new HashMap<>();
                    prms.put("benefitID", commands.get(1));
                    prms.put("benefitType", "2");
                    prms.put("isShopBenefit", "false");
                    transPickUpBenefitsList(prms);
                } else {
                    transBenefitsList(new HashMap<>());
                }
            });
            return true;
        }


        // login_top:003101100（ログイン後TOPを起動）

        if (commands.get(0).startsWith(COMMAND_LOGIN_TOP)) {
            // 未起動の場合はOneIdCheckActivityへ遷移する
            if (!PreferencesManager.getHasLaunched()) {
                // Before the first launch has completed, every login_top command goes to
                // OneIdCheckActivity instead.
                transOneIdCheckAndClearStack(new HashMap<>());
                return true;
            }

            Auth0Util auth0Util = new Auth0Util(mMAActivity);
            if (auth0Util.isLoggedIn()) {
                // Already logged in: the parameter after the colon is stored as the card number as
                // it is, null when none was given, and the first tab is shown.
                PreferencesManager.setLoginTopCardNumber(commands.get(1));
                transTopAndClearStack(new HashMap<>());
            } else {
                // Not logged in: a login starts. A cancelled dialog or an authentication error
                // takes the no-login route by aircard number.
                new Auth0Util(mMAActivity).login(new AuthCallback() {
                    @Override
                    public void onFailure(Dialog dialog) {
                        transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
                    }

                    @Override
                    public void onFailure(AuthenticationException e) {
                        LogUtil.d(e.toString());
                        transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
                    }

                    @Override
                    public void onSuccess(@NonNull Credentials credentials) {
                        if (credentials.getAccessToken() != null) {
                            // The subject claim of the access token becomes the app-wide user id
                            // on MAApplication, and registerManageCode then runs on the UI thread.
                            String subject = new JWT(credentials.getAccessToken()).getSubject();
                            ((MAApplication) mMAActivity.getApplication()).setOneUID(subject);
                            mMAActivity.runOnUiThread(() -> {
                                Auth0Util auth0Util = new Auth0Util(mMAActivity);
                                auth0Util.registerManageCode(subject);
                            });
                        }
                        // メール認証・本登録・カード登録の状況を確認
                        if (credentials.getIdToken() != null) {
                            // The destination depends on three values from the ID token: verified
                            // email, completed signup and at least one card. When no ID token is
                            // returned, nothing more happens after the login.
                            boolean isEmailVerified = auth0Util.getEmailVerifiedFromIdToken(credentials);
                            boolean isSignupCompleted = auth0Util.getIsSignupCompletedFromIdToken(credentials);
                            int opCardHistoryNum = auth0Util.getOpCardsFromIdToken(credentials);

                            // ONE-IDに登録済みメルアドの認証と本登録が完了しているユーザーのみTOP画面へ遷移する
                            if (isEmailVerified && isSignupCompleted && opCardHistoryNum > 0) {
                                // OneIdUtil.onLoginSuccess runs its own completion steps and then
                                // calls this Kotlin lambda, which must return Unit. The card
                                // number is stored and the top tab opened only at that point.
                                OneIdUtil.onLoginSuccess(mMAActivity, credentials, (activity -> {
                                    LogUtil.e("be:ログインTOPを起動:" + commands.get(1));
                                    PreferencesManager.setLoginTopCardNumber(commands.get(1));
                                    transTopAndClearStack(new HashMap<>());
                                    return Unit.INSTANCE;
                                }), true);
                            } else {
                                transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
                            }
                        }
                    }

                });
            }
            // Returns true at once; the login and the navigation finish asynchronously.
            return true;
        }

        // membership_registration:（　ワンクリック会員登録を行うよう指示する）
        if (commands.get(0).equals(COMMAND_MEMBERSHIP_REGISTRATION)) {
            // No login attempt: the route depends only on the stored aircard number.
            transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
            return true;
        }

        // membership_input_attribute:（　ログインを行うよう指示する）
        if (commands.get(0).equals(COMMAND_MEMBERSHIP_INPUT_ATTRIBUTE)) {
            // Always forces a login, without the first-launch check that login_top applies. The
            // access token is parsed without a null check, so it must be present on success.
            new Auth0Util(mMAActivity).login(new AuthCallback() {
                @Override
                public void onFailure(Dialog dialog) {
                    transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
                }

                @Override
                public void onFailure(AuthenticationException e) {
                    LogUtil.d(e.toString());
                    transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
                }

                @Override
                public void onSuccess(@NonNull Credentials credentials) {
                    String subject = new JWT(credentials.getAccessToken()).getSubject();
                    ((MAApplication) mMAActivity.getApplication()).setOneUID(subject);
                    mMAActivity.runOnUiThread(() -> {
                        Auth0Util auth0Util = new Auth0Util(mMAActivity);
                        auth0Util.registerManageCode(subject);
                    });

                    // Users who meet all three conditions go to the first tab and all others take
                    // the no-login route. With no ID token, nothing happens.
                    if (credentials.getIdToken() != null) {
                        Auth0Util auth0Util = new Auth0Util(mMAActivity);
                        boolean isEmailVerified = auth0Util.getEmailVerifiedFromIdToken(credentials);
                        boolean isSignupCompleted = auth0Util.getIsSignupCompletedFromIdToken(credentials);
                        int opCardHistoryNum = auth0Util.getOpCardsFromIdToken(credentials);
                        // ONE-IDに登録済みメルアドの認証済みと本登録済みのユーザーのみTOP画面へ遷移
                        if (isEmailVerified && isSignupCompleted && opCardHistoryNum > 0) {
                            transTopAndClearStack(new HashMap<>());
                        } else {
                            transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
                        }
                    }

                }
            });
            return true;
        }

        // いずれのコマンドにも一致しない場合はhttpから始まるURLとしてWeb表示を試みる
        if (!forceExecute) {
            // Unmatched commands return false even when the http fallback opened a page.
            // forceExecute set to true skips the fallback entirely.
            transWebFromGcmCommand(command);
        }
        // コマンド処理していないのでfalseを返す
        return false;
    }

    /**
     * URLスキームでトランスする場合の処理
     */
    private void transWebFromURLScheme(String params) {
        InternalWebBrowserSetting settings = new InternalWebBrowserSetting.Builder().
                setTitle("").
                setUpButtonEnable(true).
                setAppendCID(false).
                setAppendImanaraID(false).
                setWindowID(null).
                create();
        CoreUtil.startWebBrowser(mMAActivity, null, params, true, settings);

    }

    private void transWebFromGcmCommand(String command) {
        // httpから始まるかどうかをチェックする
        Pattern pat = Pattern.compile("^http");
        Matcher mat = pat.matcher(command);
        if (mat.find()) {
            CoreUtil.startWebBrowser(mMAActivity, command, null, false, null);
        }
    }

    /**
     * お気に入りクーポン遷移
     */
    public void transFavoriteCoupon(HashMap<String, String> params) {
        // Tags the intent with TabBarController's favorite-coupon window id. The caller's map is
        // changed.
        params.put(TabBarController.PARAM_COUPON_ACTIVITY_FLAG, TabBarController.FAVORITE_COUPON_ACTIVITY_WINDOW_ID);
        initTransIntent(params, FavoriteCouponActivity.class, true);
    }

    /**
     * ポイント履歴遷移
     */
    public void transPointHistory(HashMap<String, String> params) {
        // Opens PointHistoryActivity with CLEAR_TOP.
        initTransIntent(params, PointHistoryActivity.class, true);
    }

    /**
     * ポイント→マイル交換
     */
    public void transPointMileExchange(HashMap<String, String> params) {
        // Writes a redirect string resource into the caller's map, then opens a fixed URL resource
        // with that redirect in the internal browser with the check-key option on, and tracks
        // web_view04.
        params.put(PARAM_KEY_REDIRECT_PARAM, mMAActivity.getString(R.string.redirect_param_point_mile_exchange));
        InternalWebBrowserSetting settings = new InternalWebBrowserSetting.Builder()
                .setUpButtonEnable(isVisibleBackButton(params))   // ← ヘッダーの戻るボタン表示フラグ
                .setAppendCID(false)
                .setAppendImanaraID(false)
                .setWindowID(null)
                .setCheckKeyIsNeeded(true)
                .create();
        CoreUtil.startWebBrowser(
                mMAActivity, mMAActivity.getString(R.string.point_mile_exchange_url),
                params.get(Logic.PARAM_KEY_REDIRECT_PARAM), true, settings);
        //Karteのイベント送信用のデータを作成
        HashMap<String, Object> values = new HashMap<String, Object>() {
            {
                put(KARTE_VIEW_TAG_NAME, "web_view04");
                put(KARTE_TITLE_TAG_NAME, "ポイントマイル交換");
            }
        };
        Tracker.track(KARTE_TRACKER_NAME, values);

    }

    /**
     * キャンペーンエントリー
     */
    public void transCanpaignEntry(HashMap<String, String> params) {

        // Same pattern as the point exchange, using the campaign redirect and URL resources and
        // the page id web_view05.
        params.put(PARAM_KEY_REDIRECT_PARAM, mMAActivity.getString(R.string.redirect_param_campaign));
        InternalWebBrowserSetting settings = new InternalWebBrowserSetting.Builder()
                .setUpButtonEnable(isVisibleBackButton(params))   // ← ヘッダーの戻るボタン表示フラグ
                .setAppendCID(false)
                .setAppendImanaraID(false)
                .setWindowID(null)
                .setCheckKeyIsNeeded(true)
                .create();
        CoreUtil.startWebBrowser(
                mMAActivity, mMAActivity.getString(R.string.campaign_url),
                params.get(Logic.PARAM_KEY_REDIRECT_PARAM), true, settings);
        //Karteのイベント送信用のデータを作成
        HashMap<String, Object> values = new HashMap<String, Object>() {
            {
                put(KARTE_VIEW_TAG_NAME, "web_view05");
                put(KARTE_TITLE_TAG_NAME, "キャンペーンエントリ");
            }
        };
        Tracker.track(KARTE_TRACKER_NAME, values);

    }

    /**
     * ユーザー設定遷移
     */
    public void transUserSettings(HashMap<String, String> params) {
        // Opens the same screen as transMultipurpose1.
        initTransIntent(params, Multipurpose1Activity.class, true);
    }

    /**
     * アプリ設定遷移
     */
    public void transAppSettings(HashMap<String, String> params) {
        // The package: URI names this app, so ACTION_APPLICATION_DETAILS_SETTINGS opens this app's
        // system settings page. The tracking event web_view09 follows right after.
        String packageName = "package:" + mMAActivity.getPackageName();
        Intent transIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(packageName));
        mMAActivity.startActivity(transIntent);

        //Karteのイベント送信用のデータを作成
        HashMap<String, Object> values = new HashMap<String, Object>() {
            {
                put(KARTE_VIEW_TAG_NAME, "web_view09");
                put(KARTE_TITLE_TAG_NAME, "アプリ設定");
            }
        };
        Tracker.track(KARTE_TRACKER_NAME, values);
    }

    /**
     * カード会員属性変更遷移
     */
    public void transOpCardMemberAttributeChange(HashMap<String, String> params) {
        // Opens Multipurpose2Activity without CLEAR_TOP.
        initTransIntent(params, Multipurpose2Activity.class, false);
    }

    /**
     * カード紐づけ
     */
    public void transOpCardAssociation(HashMap<String, String> params) {
        // Stored credentials are fetched first, and the browser opens only if an access token is
        // present, with a null URL and the redirect resource. On failure, a dialog that cannot be
        // cancelled offers two buttons: close goes to OneIdCheckActivity and finishes this screen,
        // and details opens a fixed help page. The tracking event is sent at once, before the
        // credentials arrive.
        params.put(PARAM_KEY_REDIRECT_PARAM, mMAActivity.getString(R.string.redirect_param_information_registration));
        ExBaseCallback callback = new ExBaseCallback() {
            @Override
            public void onSuccess(@NonNull Credentials credentials) {
                if (credentials.getAccessToken() != null) {
                    InternalWebBrowserSetting settings = new InternalWebBrowserSetting.Builder()
                            .setUpButtonEnable(isVisibleBackButton(params))   // ← ヘッダーの戻るボタン表示フラグ
                            .setAppendCID(false)
                            .setAppendImanaraID(false)
                            .setWindowID(null)
                            .setCheckKeyIsNeeded(true)
                            .create();
                    CoreUtil.startWebBrowser(
                            mMAActivity, null, params.get(Logic.PARAM_KEY_REDIRECT_PARAM), true, settings);
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.d(error.toString());
                // The failure callback shows its dialog through runOnUiThread, so it works even
                // when called off the main thread.
                mMAActivity.runOnUiThread(() -> {
                            new AlertDialog.Builder(mMAActivity)
                                    .setMessage(R.string.logic_refresh_token_error_dialog_message)
                                    .setCancelable(false)
                                    .setNegativeButton(R.string.dialog_close, (dialog, id) -> {
                                        transOneIdCheckAndClearStack(new HashMap<>());
                                        dialog.dismiss();
                                    })
                                    .setPositiveButton(R.string.dialog_detail, (dialog, id) -> transWebContents(new HashMap<String, String>() {
                                        {
                                            // The help page URL is passed as is, already
                                            // percent-encoded, with no browse type. It therefore
                                            // opens externally unless its host matches a
                                            // configured host.
                                            put(PARAM_KEY_OUTSIDE_URL, "https://www.card-support.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/");
                                        }
                                    }))
                                    .show();
                        }
                );

            }
        };
        Auth0Util.getCredentials(mMAActivity.getApplicationContext(), callback);

        //Karteのイベント送信用のデータを作成
        HashMap<String, Object> values = new HashMap<String, Object>() {
            {
                put(KARTE_VIEW_TAG_NAME, "web_view03");
                put(KARTE_TITLE_TAG_NAME, "サンプルポイントカード紐づけ");
            }
        };
        Tracker.track(KARTE_TRACKER_NAME, values);
    }

    /**
     * ポイント交換セレクト遷移
     */
    public void transPointSaveAndUse(HashMap<String, String> params) {
        // Opens PointSaveAndUseActivity with CLEAR_TOP.
        initTransIntent(params, PointSaveAndUseActivity.class, true);
    }

    /**
     * QRコード読込
     */
    public void transQRScan(final HashMap<String, String> params) {
        // Unlike transQRCodeReader, this opens CustomQRCodeReaderActivity with the caller's params
        // and CLEAR_TOP once permission is granted.
        mMAActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                initTransIntent(params, CustomQRCodeReaderActivity.class, true);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * おでかけカード紐づけ
     */
    public void transOpDigitalCardAssociation(HashMap<String, String> params) {
        // Starts AirCardLinkActivity and finishes the current screen, so back does not return
        // here.
        initTransIntent(params, AirCardLinkActivity.class, false);
        mMAActivity.finish();
    }

    /**
     * 仮登録者ログアウト
     */
    public void logoutForTemporaryMember(HashMap<String, String> params) {
        String title;
        String message;
        String dialogViewId;
        boolean isClearRegist = false;
        // The base type picks the texts, the result marker and the tracked dialog id. No value
        // gives the clear texts with REGIST_CLEAR. registMember gives the cancel texts with
        // AIRCARD_CHECK and clears the registration on OK instead of logging out. GM_CM_04 gives
        // the clear texts with REGIST_CLEAR and also sets the error dialog type. Any other value
        // shows empty texts.
        if (TextUtils.isEmpty(params.get(KEY_TRANS_BASE_TYPE))) {
            LogUtil.e("GM_CM_09");
            title = mMAActivity.getApplicationContext().getString(R.string.dlg_regist_clear_title);
            message = mMAActivity.getApplicationContext().getString(R.string.dlg_regist_clear_cm_09);
            params.put(KEY_RESULT_TYPE, VALUE_CLEAR_REGIST);
            dialogViewId = "dialog15";
        } else if (params.get(KEY_TRANS_BASE_TYPE).equals(VALUE_REGIST_MEMBER)) {
            LogUtil.e("GM_CM_15");
            title = mMAActivity.getApplicationContext().getString(R.string.dlg_regist_cancel_title);
            message = mMAActivity.getApplicationContext().getString(R.string.dlg_regist_cancel_message);
            params.put(KEY_RESULT_TYPE, VALUE_AIRCARD_CHECK);
            dialogViewId = "dialog18";
            isClearRegist = true;
        } else if (params.get(KEY_TRANS_BASE_TYPE).equals(VALUE_CHECK_ONE_ID)) {
            LogUtil.e("GM_CM_04");
            title = mMAActivity.getApplicationContext().getString(R.string.dlg_regist_clear_title);
            message = mMAActivity.getApplicationContext().getString(R.string.dlg_regist_clear_message);
            params.put(KEY_RESULT_TYPE, VALUE_CLEAR_REGIST);
            params.put(KEY_ERROR_DIALOG_TYPE, VALUE_CHECK_ONE_ID);
            dialogViewId = "dialog12";
        } else {
            title = "";
            message = "";
            dialogViewId = "dialog12";
        }
        // Copied into a final local because the lambda below can only capture effectively final
        // variables.
        final boolean clearRegistOnPositive = isClearRegist;
        // 会員登録画面からの場合は登録情報クリア、それ以外はログアウト
        DialogInterface.OnClickListener positiveClickListener = (dialog, which) -> {
            if (clearRegistOnPositive) {
                clearRegist(params);
            } else {
                logout(params);
            }
        };
        DialogInterface.OnClickListener negativeClickListener = (dialog, which) -> dialog.dismiss();
        // The view event is sent as the dialog is shown, with the dialog id of the chosen variant.
        Tracker.view(dialogViewId, "仮登録キャンセル確認ダイアログ");
        DialogUtil.showOKCancelAndMessageDialog(mMAActivity, title, message, positiveClickListener, negativeClickListener);
    }

    /**
     * Clears the Auth0 credentials kept by SecureCredentialsManager in shared preferences and
     * removes the saved card number and the top-screen alert marker. It then routes by aircard
     * number with the same params, so result markers set earlier reach the next screen as extras.
     */
    public void clearRegist(HashMap<String, String> params)//クリア
    {
        SecureCredentialsManager credentialsManager = new SecureCredentialsManager(mMAActivity, new AuthenticationAPIClient(mMAActivity), new SharedPreferencesStorage(mMAActivity));
        credentialsManager.clearCredentials();
        PreferencesManager.removeLoginTopCardNumber();
        PreferencesManager.removeDisplayedAlertDialogInTopActivity();
        transNoLoginTopOrOneIdCheckAndClearStack(params);
    }

    /**
     * Runs a web logout through Auth0Util, and success clears local state through clearRegist. On
     * failure with a result type present, only the exact message Cannot perform web log out shows
     * an alert, and any other failure of that kind does nothing. Without a result type, a failure
     * routes away with an empty map.
     */
    public void logout(HashMap<String, String> params) {
        new Auth0Util(mMAActivity).logout(new VoidCallback() {
            @Override
            public void onSuccess(Void payload) {
                clearRegist(params);
            }

            @Override
            public void onFailure(Auth0Exception error) {
                if (!TextUtils.isEmpty(params.get(KEY_RESULT_TYPE))) {
                    if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().equals("Cannot perform web log out")) {
                        DialogUtil.showAlertDialog(mMAActivity, mMAActivity.getApplicationContext().getString(R.string.dlg_regist_error_message));
                    }
                } else {
                    transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
                }
            }
        });
        // The logout event is recorded only for plain logouts with no result type, right after the
        // request starts rather than on success.
        if (TextUtils.isEmpty(params.get(KEY_RESULT_TYPE))) {
            Tracker.track("logout");
        }
    }

    /**
     * Same flow as the one-argument logout, but on success the given message is stored under
     * KEY_SHOW_ERROR_MESSAGE before clearRegist, so the next screen receives it as an extra.
     */
    public void logout(HashMap<String, String> params, String successDialogMsgResult) {
        new Auth0Util(mMAActivity).logout(new VoidCallback() {
            @Override
            public void onSuccess(Void payload) {
                params.put(KEY_SHOW_ERROR_MESSAGE, successDialogMsgResult);
                clearRegist(params);
            }

            @Override
            public void onFailure(Auth0Exception error) {
                if (!TextUtils.isEmpty(params.get(KEY_RESULT_TYPE))) {
                    if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().equals("Cannot perform web log out")) {
                        DialogUtil.showAlertDialog(mMAActivity, mMAActivity.getApplicationContext().getString(R.string.dlg_regist_error_message));
                    }
                } else {
                    transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
                }
            }
        });
        if (TextUtils.isEmpty(params.get(KEY_RESULT_TYPE))) {
            Tracker.track("logout");
        }
    }

    public void transLoginTop(HashMap<String, String> params) //ログイン
    {
        // Interactive login from a button. Both failure callbacks show the same login error
        // dialog, which cannot be cancelled, on the UI thread, and the tracking event web_view01
        // is sent as soon as the login starts.
        new Auth0Util(mMAActivity).login(new AuthCallback() {
            @Override
            public void onFailure(@NonNull Dialog dialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mMAActivity);
                builder.setMessage(R.string.trans_member_login_error_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.dialog_confirm, (dialog1, id) -> dialog1.dismiss());
                mMAActivity.runOnUiThread(builder::show);
            }

            @Override
            public void onFailure(@NonNull AuthenticationException e) {

                LogUtil.d(e.toString());
                AlertDialog.Builder builder = new AlertDialog.Builder(mMAActivity);
                builder.setMessage(R.string.trans_member_login_error_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.dialog_confirm, (dialog, id) -> dialog.dismiss());
                mMAActivity.runOnUiThread(builder::show);

            }

            @Override
            public void onSuccess(@NonNull Credentials credentials) {

                // The access token's subject is stored on MAApplication, and the manage code is
                // registered on the UI thread.
                if (credentials.getAccessToken() != null) {
                    String subject = new JWT(credentials.getAccessToken()).getSubject();
                    ((MAApplication) mMAActivity.getApplication()).setOneUID(subject);
                    mMAActivity.runOnUiThread(() -> {
                        Auth0Util auth0Util = new Auth0Util(mMAActivity);
                        auth0Util.registerManageCode(subject);
                    });
                }

                // Claims are read only when the ID token has at least two dot-separated parts. A
                // malformed token means no dialog and no navigation.
                if (credentials.getIdToken() != null && Objects.requireNonNull(credentials.getIdToken()).split("\\.").length > 1) {
                    Auth0Util auth0Util = new Auth0Util(mMAActivity);
                    // ONE-IDに登録済みメルアドの認証と本登録の完了をチェックする
                    boolean isEmailVerified = auth0Util.getEmailVerifiedFromIdToken(credentials);
                    boolean isSignupCompleted = auth0Util.getIsSignupCompletedFromIdToken(credentials);
                    int opCardHistoryNum = auth0Util.getOpCardsFromIdToken(credentials);
                    // The three values are matched as exact combinations. All unmet, with zero
                    // cards, shows the unverified-mail dialog. A verified email with signup and
                    // cards missing shows the incomplete-registration dialog. All met completes
                    // the login. Any other mix shows the generic error, for example verified and
                    // signed up but with no cards.
                    String emailStr = auth0Util.getRegisteredEmail(credentials);

                    //　下記３条件が全てtrueのケースのみログイン成功
                    if (!isEmailVerified && !isSignupCompleted && opCardHistoryNum == 0) {
                        //　ONEIDに登録済みのメールアドレスに送信した認証メールを未認証の状態
                        mMAActivity.runOnUiThread(() -> {
                            // Each dialog sends its own event for the positive and negative
                            // choice, plus a view event when it is shown.
                            OneIdUtil.mailUnauthenticatedDialog(mMAActivity, emailStr, new OneIdUtil.EventListener() {
                                @Override
                                public void onPositive() {
                                    OneIdUtil.sendKarteEvent("web_view", "web_view12", "ONEサイトのメール再送画面");
                                }

                                @Override
                                public void onNegative() {
                                    OneIdUtil.sendKarteEvent("dialog_click", "dialog23", "未ログインTOP画面のメール認証未完了ダイアログOKボタンクリック");
                                }
                            }).show();
                            Tracker.view("dialog23", "未ログインTOP画面のメール認証未完了ダイアログ");
                        });
                    } else if (isEmailVerified && !isSignupCompleted && opCardHistoryNum == 0) {
                        //　ONEIDに登録済みのメールアドレスで認証されているが本登録が未完了状態
                        mMAActivity.runOnUiThread(() -> {
                            OneIdUtil.incompleteRegistrationDialog(mMAActivity, emailStr, new OneIdUtil.EventListener() {
                                @Override
                                public void onPositive() {
                                    OneIdUtil.sendKarteEvent("web_view", "web_view14", "ONEサイトの会員情報入力画面");
                                }

                                @Override
                                public void onNegative() {
                                    OneIdUtil.sendKarteEvent("dialog_click", "dialog24", "未ログインTOP画面の本登録未完了ダイアログOKボタンクリック");
                                }
                            }).show();
                            Tracker.view("dialog24", "未ログインTOP画面の本登録未完了 ダイアログ");
                        });

                    } else if (isEmailVerified && isSignupCompleted && opCardHistoryNum > 0) {
                        if (mMAActivity instanceof TopActivity) {
                            // The login is handed over only when the host is TopActivity, which
                            // also acts as the listener. On other hosts a successful login does
                            // nothing more here.
                            OneIdUtil.onLoginSuccessWithListener(mMAActivity, credentials, (TopActivity) mMAActivity);
                        }

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mMAActivity);
                        builder.setMessage(R.string.trans_member_login_error_message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.dialog_confirm, (dialog, id) -> dialog.dismiss());
                        mMAActivity.runOnUiThread(builder::show);

                    }
                }
            }
        });
        //Karteのイベント送信用のデータを作成
        HashMap<String, Object> values = new HashMap<String, Object>() {
            {
                put(KARTE_VIEW_TAG_NAME, "web_view01");
                put(KARTE_TITLE_TAG_NAME, "ONE-IDログイン");
            }
        };
        Tracker.track(KARTE_TRACKER_NAME, values);
    }

    public void transMemberRegister(HashMap<String, String> params) {
        // Opens the registration page through OneIdUtil and tracks web_view11.
        OneIdUtil.execRequestBrowser(mMAActivity);
        //Karteのイベント送信用のデータを作成
        HashMap<String, Object> values = new HashMap<String, Object>() {
            {
                put(KARTE_VIEW_TAG_NAME, "web_view11");
                put(KARTE_TITLE_TAG_NAME, "ONE-ID新規登録");
            }
        };
        Tracker.track(KARTE_TRACKER_NAME, values);
    }

    /**
     * The FAQ opens internally by forcing browse type int, and the event goes through OneIdUtil
     * rather than Tracker directly.
     */
    public void transFaqPage(HashMap<String, String> params) {
        HashMap<String, String> paramsWeb = new HashMap<>();
        paramsWeb.put(PARAM_KEY_OUTSIDE_URL, mMAActivity.getString(R.string.one_id_faq));
        paramsWeb.put(PARAM_KEY_BROWSE_TYPE, "int");
        transWebContents(paramsWeb);
        OneIdUtil.sendKarteEvent("web_view", "web_view13", "FAQリンク");
    }

    /**
     * Writes the credit-card redirect resource into the caller's map, opens the attribute URL
     * resource internally with the check-key option on, and tracks web_view07.
     */
    public void transCreditCard(HashMap<String, String> params) {
        params.put(PARAM_KEY_REDIRECT_PARAM, mMAActivity.getString(R.string.redirect_param_op_credit_card));
        InternalWebBrowserSetting settings = new InternalWebBrowserSetting.Builder()
                .setUpButtonEnable(isVisibleBackButton(params))   // ← ヘッダーの戻るボタン表示フラグ
                .setAppendCID(false)
                .setAppendImanaraID(false)
                .setWindowID(null)
                .setCheckKeyIsNeeded(true)
                .create();
        CoreUtil.startWebBrowser(
                mMAActivity, mMAActivity.getString(R.string.change_attribute_credit_url), params.get(Logic.PARAM_KEY_REDIRECT_PARAM), true, settings);
        //Karteのイベント送信用のデータを作成
        HashMap<String, Object> values = new HashMap<String, Object>() {
            {
                put(KARTE_VIEW_TAG_NAME, "web_view07");
                put(KARTE_TITLE_TAG_NAME, "クレジットカード会員属性変更");
            }
        };
        Tracker.track(KARTE_TRACKER_NAME, values);

    }

    /**
     * デジタルカード・ポイント専用カード会員属性変更遷移
     */
    public void transDigitalAndPointCard(HashMap<String, String> params) {
        // Same credential-first pattern as transOpCardAssociation with the point-card redirect.
        // Here the close button only dismisses the dialog and does not leave the screen.
        params.put(PARAM_KEY_REDIRECT_PARAM, mMAActivity.getString(R.string.redirect_param_op_point_card));
        ExBaseCallback callback = new ExBaseCallback() {
            @Override
            public void onSuccess(@NonNull Credentials credentials) {
                if (credentials.getAccessToken() != null) {
                    InternalWebBrowserSetting settings = new InternalWebBrowserSetting.Builder()
                            .setUpButtonEnable(isVisibleBackButton(params))   // ← ヘッダーの戻るボタン表示フラグ
                            .setAppendCID(false)
                            .setAppendImanaraID(false)
                            .setWindowID(null)
                            .setCheckKeyIsNeeded(true)
                            .create();
                    CoreUtil.startWebBrowser(
                            mMAActivity, null, params.get(Logic.PARAM_KEY_REDIRECT_PARAM), true, settings);

                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.d(error.toString());
                mMAActivity.runOnUiThread(() -> new AlertDialog.Builder(mMAActivity)
                        .setMessage(R.string.logic_refresh_token_error_dialog_message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.dialog_close, (dialog, id) -> dialog.dismiss())
                        .setPositiveButton(R.string.dialog_detail, (dialog, id) -> transWebContents(new HashMap<String, String>() {
                            {
                                put(PARAM_KEY_OUTSIDE_URL, "https://www.card-support.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/");
                            }
                        }))
                        .show());
            }
        };
        Auth0Util.getCredentials(mMAActivity.getApplicationContext(), callback);
        //Karteのイベント送信用のデータを作成
        HashMap<String, Object> values = new HashMap<String, Object>() {
            {
                put(KARTE_VIEW_TAG_NAME, "web_view08");
                put(KARTE_TITLE_TAG_NAME, "デジタルカード・ポイント専用カード会員属性変更");
            }
        };
        Tracker.track(KARTE_TRACKER_NAME, values);
    }

    /**
     * OneIdCheckActivityへ遷移し、現在の画面を終了する
     */
    public void transOneIdCheckAndClearStack(HashMap<String, String> params) {
        // Starts OneIdCheckActivity with CLEAR_TOP and finishes the current screen.
        initTransIntent(params, OneIdCheckActivity.class, true);
        mMAActivity.finish();
    }

    /**
     * Acts only on a TopActivity host. event_name picks a TopActivity tracking call, and only
     * banner_click also opens a page: it passes the whole map to transWebContents, so its URL keys
     * apply, and sends the banner fields. Separately, the common_coupon_id values coupon1_id to
     * coupon3_id map to clickCoupon with 0 to 2. Unknown values are ignored.
     */
    public void transWebContentsAndTrackerKarte(HashMap<String, String> paramData) {
        if (mMAActivity instanceof TopActivity) {
            Object eventName = paramData.get("event_name");
            if (eventName != null) {
                switch (Objects.requireNonNull(paramData.get("event_name"))) {
                    case "newarraival_ad_click":
                        ((TopActivity) mMAActivity).trackAdsClickNewArrival();
                        break;
                    case "recommend_ad_click":
                        ((TopActivity) mMAActivity).trackAdsClickRecommend();
                        break;
                    case "campaign_ad_click":
                        ((TopActivity) mMAActivity).trackAdsClickCampaign();
                        break;
                    case "newarraival1_click":
                        ((TopActivity) mMAActivity).trackNewsClickNewArrival(0);
                        break;
                    case "newarraival2_click":
                        ((TopActivity) mMAActivity).trackNewsClickNewArrival(1);
                        break;
                    case "recommend1_click":
                        ((TopActivity) mMAActivity).trackNewsClickRecommend(0);
                        break;
                    case "recommend2_click":
                        ((TopActivity) mMAActivity).trackNewsClickRecommend(1);
                        break;
                    case "campaign1_click":
                        ((TopActivity) mMAActivity).trackNewsClickCampaign(0);
                        break;
                    case "campaign2_click":
                        ((TopActivity) mMAActivity).trackNewsClickCampaign(1);
                        break;
                    case "banner_click":
                        transWebContents(paramData);
                        //Karteのイベント送信用のデータを作成
                        HashMap<String, String> values = new HashMap<String, String>() {
                            {
                                put(KARTE_TITLE_TAG_NAME, "バナー広告クリック");
                                put("banner_ads_id", paramData.get("banner_ads_id"));
                                put("banner_ads_url", paramData.get("banner_ads_url"));
                                put("banner_ads_title", paramData.get("banner_ads_title"));
                            }
                        };
                        Tracker.track("banner_click", values);
                }
            }
            if (paramData.get("common_coupon_id") != null) {
                switch (paramData.get("common_coupon_id")) {
                    case "coupon1_id":
                        ((TopActivity) mMAActivity).clickCoupon(0);
                        break;
                    case "coupon2_id":
                        ((TopActivity) mMAActivity).clickCoupon(1);
                        break;
                    case "coupon3_id":
                        ((TopActivity) mMAActivity).clickCoupon(2);
                        break;
                }
            }
        }
    }

    /**
     * Unlike the click variant, event_name is required here, because Objects.requireNonNull throws
     * when it is missing. Unknown names do nothing.
     */
    public void trackerKarte(HashMap<String, String> paramData) {
        if (mMAActivity instanceof TopActivity) {
            switch (Objects.requireNonNull(paramData.get("event_name"))) {
                case "coupon1_impression":
                    ((TopActivity) mMAActivity).trackCouponImpression1();
                    break;
                case "coupon2_impression":
                    ((TopActivity) mMAActivity).trackCouponImpression2();
                    break;
                case "coupon3_impression":
                    ((TopActivity) mMAActivity).trackCouponImpression3();
                    break;
                case "newarraival_ad_impression":
                    ((TopActivity) mMAActivity).trackAdsImpressionNewArrival();
                    break;
                case "recommend_ad_impression":
                    ((TopActivity) mMAActivity).trackAdsImpressionRecommend();
                    break;
                case "campaign_ad_impression":
                    ((TopActivity) mMAActivity).trackAdsImpressionCampaign();
                    break;
                case "newarraival1_impression":
                    ((TopActivity) mMAActivity).trackNewsImpressionNewArrival1();
                    break;
                case "newarraival2_impression":
                    ((TopActivity) mMAActivity).trackNewsImpressionNewArrival2();
                    break;
                case "recommend1_impression":
                    ((TopActivity) mMAActivity).trackNewsImpressionRecommend1();
                    break;
                case "recommend2_impression":
                    ((TopActivity) mMAActivity).trackNewsImpressionRecommend2();
                    break;
                case "campaign1_impression":
                    ((TopActivity) mMAActivity).trackNewsImpressionCampaign1();
                    break;
                case "campaign2_impression":
                    ((TopActivity) mMAActivity).trackNewsImpressionCampaign2();
                    break;
                case "banner_impression":
                    // ログイン中の会員のみ送信
                    if (new Auth0Util(mMAActivity).isLoggedIn()) {
                        HashMap<String, String> values = new HashMap<String, String>() {
                            {
                                put(KARTE_TITLE_TAG_NAME, "バナー広告インプレッション");
                                put("banner_ads_id", paramData.get("banner_ads_id"));
                                put("banner_ads_url", paramData.get("banner_ads_url"));
                                put("banner_ads_title", paramData.get("banner_ads_title"));
                            }
                        };
                        Tracker.track("banner_impression", values);
                    }
                    break;
            }
        }
    }

    /**
     * Stores the swiped card number as the card for the login top screen and, on the top screen,
     * fetches the points again with false.
     */
    public void swipeCardImage(HashMap<String, String> params) {
        PreferencesManager.setLoginTopCardNumber(params.get("card_number"));
        if (mMAActivity instanceof TopActivity) {
            ((TopActivity) mMAActivity).fetchPoint(false);
        }
    }

    /**
     * The three more-links open the same benefits list and differ only in the marker extra they
     * add to the caller's map.
     */
    public void transRecommendationMore(HashMap<String, String>params) {
        params.put("KEY_CALL_FROM_RECOMMENDATION_MORE", "true");
        transBenefitsList(params);
    }
    public void transNewsMore(HashMap<String, String>params) {
        params.put("KEY_CALL_FROM_NEWS_MORE", "true");
        transBenefitsList(params);
    }
    public void transMoreCampaigns(HashMap<String, String>params) {
        params.put("KEY_CALL_FROM_CAMPAIGN_MORE", "true");
        transBenefitsList(params);
    }

    /**
     * Fetches the stored credentials, takes the access token's subject and sends it through
     * SFMCManager.updateContactKey, then records that the contact key was set. A failure is only
     * logged, and the flag stays unset.
     */
    private void commitContactKey() {
        ExBaseCallback callback = new ExBaseCallback() {
            @Override
            public void onSuccess(@NonNull Credentials credentials) {
                if (credentials.getAccessToken() != null) {
                    String subject = new JWT(credentials.getAccessToken()).getSubject();
                    SFMCManager sfmcManager = new SFMCManager();
                    sfmcManager.updateContactKey(subject);
                    PreferencesManager.setHasSetOneUidToContactKey(true);
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.d(error.toString());
            }
        };
        Auth0Util.getCredentials(mMAActivity.getApplicationContext(), callback);
    }

    /**
     * Picks the main card number from the ID token and stores it for the login top screen.
     */
    private void setLoginTopCardNumberWithScheme(Credentials credentials) {
        // 初期値として番号は「0」にしておく
        PreferencesManager.setLoginTopCardNumber("0");
        // An ID token is required, because requireNonNull throws without one. Its second
        // dot-separated part is the payload.
        String[] chunks = Objects.requireNonNull(credentials.getIdToken()).split("\\.");
        if (chunks.length > 1) {
            try {
                // JWT payloads are base64url, so the URL_SAFE flag decodes the - and _ characters.
                // The decoded JSON must hold the card array under its namespaced claim key.
                String payload = new String(Base64.decode(chunks[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
                JSONObject jObjectPayload = new JSONObject(payload);
                JSONArray jArrayOpCards = jObjectPayload.getJSONArray("https://one-elvorio.com/op_cards");
                String statusValue = "00";
                String mainFlgValue = "01";
                // 先頭から最大5件まで確認する
                for (int i = 0; i < 5; i++) {
                    // Stops at the end of the array or after five entries, whichever comes first.
                    // Example: entries with status 01, then status 00 with main_flg 00, then
                    // status 00 with main_flg 01: the third customer number is stored. If none of
                    // the first five qualifies, the stored value stays 0.
                    if (jArrayOpCards.length() == i) break;
                    // statusが"00"かつmain_flgが"01"のカードを採用する
                    if (jArrayOpCards.getJSONObject(i).getString("status").equals(statusValue) && mainFlgValue.equals(jArrayOpCards.getJSONObject(i).getString("main_flg")))
                    {
                        PreferencesManager.setLoginTopCardNumber(jArrayOpCards.getJSONObject(i).getString("elvorio_customer_no"));
                        break;
                    }
                }
            } catch (Exception e) {
                // A malformed payload, a missing claim or a missing field is only logged at
                // verbose level, leaving the 0 set at the start.
                LogUtil.v(e.toString());
            }
        }
    }

    /**
     * Requires a non-empty card_number. It records a view, raises the brightness through
     * brightnessIncreaseForever and hands the number to transSideMemberCard on OverlayHelper's
     * shared instance.
     */
    public void transSideBarcode(HashMap<String, String> params) {
        if (params == null) return;
        String card_number = params.get("card_number");
        if (TextUtils.isEmpty(card_number)) return;

        Tracker.view("GM_CM_18", "バーコード拡大画面");
        CoreUtil.brightnessIncreaseForever(mMAActivity);
        OverlayHelper.Companion.getInstance().transSideMemberCard(mMAActivity, card_number);
    }

    /**
     * A stored aircard number of 0 or 1 routes to OneIdCheckActivity, and any other value returns
     * to the first tab. getAircardNumber must not return null, because equals is called on it.
     */
    public void transNoLoginTopOrOneIdCheckAndClearStack(HashMap<String, String> params) {
        if (PreferencesManager.getAircardNumber().equals("0") || PreferencesManager.getAircardNumber().equals("1")) {
            transOneIdCheckAndClearStack(params);
        } else {
            transTopAndClearStack(params);
        }

    }

    /**
     * Check placed in front of command navigation. Before the first launch has completed, it goes
     * to OneIdCheckActivity. When logged in, it loads stored credentials, sets the user id, saves
     * the main card number, then navigates and finishes. When not logged in, it runs a login, and
     * only a user with a verified email, completed signup and at least one card proceeds. Others
     * take the no-login route, and a missing ID token leads to OneIdCheckActivity.
     */
    private void checkOneIdAuthBeforeNavigate(List<String> commands, NavigateListener navigateListener) {
        // 未起動の場合はOneIdCheckActivityへ遷移
        if (!PreferencesManager.getHasLaunched()) {
            transOneIdCheckAndClearStack(new HashMap<String, String>());
        } else {
            Auth0Util auth0Util = new Auth0Util(mMAActivity);
            //既に認証済みの場合スキーム起動を行う
            if (auth0Util.isLoggedIn()) {
                ExBaseCallback callback = new ExBaseCallback() {
                    @Override
                    public void onSuccess(@NonNull Credentials credentials) {
                        if (credentials.getAccessToken() != null) {
                            String subject = new JWT(credentials.getAccessToken()).getSubject();
                            ((MAApplication) mMAActivity.getApplication()).setOneUID(subject);
                        }
                        // 認証情報取得後に遷移する
                        setLoginTopCardNumberWithScheme(credentials);
                        // navigate is called before finish, so the listener still starts the next
                        // screen from a running activity.
                        navigateListener.navigate(commands);
                        mMAActivity.finish();
                    }

                    @Override
                    public void onFailure(@NonNull String error) {
                        LogUtil.d(error.toString());
                        // A credential lookup that fails, for example with an expired session,
                        // sends the user to OneIdCheckActivity rather than to the login flow.
                        transOneIdCheckAndClearStack(new HashMap<>());
                    }
                };
                Auth0Util.getCredentials(mMAActivity.getApplicationContext(), callback);
            } else {
                new Auth0Util(mMAActivity).login(new AuthCallback() {
                    @Override
                    public void onFailure(@NonNull Dialog dialog) {
                        transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
                    }

                    @Override
                    public void onFailure(@NonNull AuthenticationException e) {
                        LogUtil.d(e.toString());
                        transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());

                    }

                    @Override
                    public void onSuccess(@NonNull Credentials credentials) {
                        if (credentials.getAccessToken() != null) {
                            String subject = new JWT(credentials.getAccessToken()).getSubject();
                            ((MAApplication) mMAActivity.getApplication()).setOneUID(subject);
                            mMAActivity.runOnUiThread(() -> {
                                Auth0Util auth0Util = new Auth0Util(mMAActivity);
                                auth0Util.registerManageCode(subject);
                            });
                        }
                        // メール認証・本登録・カード登録の状況を確認
                        if (credentials.getIdToken() != null) {
                            // These read the new ID token through the Auth0Util created before the
                            // login started.
                            boolean isEmailVerified = auth0Util.getEmailVerifiedFromIdToken(credentials);
                            boolean isSignupCompleted = auth0Util.getIsSignupCompletedFromIdToken(credentials);
                            int opCardHistoryNum = auth0Util.getOpCardsFromIdToken(credentials);
                            auth0Util.getRegisteredEmail(credentials);

                            // ONE-IDに登録済みメルアドの認証済みと本登録済み、ポイントカードの登録済みのユーザーのみ遷移する
                            if (isEmailVerified && isSignupCompleted && opCardHistoryNum > 0) {
                                // ログイン中のポイントカード番号を保存しておく
                                setLoginTopCardNumberWithScheme(credentials);
                                // The card number is saved before onLoginSuccess runs, and
                                // navigation with finish happens only inside its completion
                                // lambda.
                                OneIdUtil.onLoginSuccess(mMAActivity, credentials, (activity) -> {
                                    navigateListener.navigate(commands);
                                    mMAActivity.finish();
                                    return Unit.INSTANCE;
                                }, true);
                            } else {
                                transNoLoginTopOrOneIdCheckAndClearStack(new HashMap<>());
                            }
                        } else {
                            // IDトークンが取得できないケース
                            transOneIdCheckAndClearStack(new HashMap<>());
                        }
                    }

                });
            }
        }
    }

    private ModuleSettingData getModuleSettingData(String moduleName) {
        return ModuleSettingManager.getInstance().getModuleSetting(moduleName);
    }

    private ModuleSettingManager getModuleSettingManager() {
        return ModuleSettingManager.getInstance();
    }

    /**
     * A null map and a missing key both give null.
     */
    private String getParamShopId(HashMap<String, String> params) {
        String shopId = null;
        if (params != null) {
            shopId = params.get(PARAM_KEY_SHOP_ID);
        }
        return shopId;
    }

    /**
     * Looks up display text by key in LiteralManager.
     */
    private String getStr(String key) {
        return LiteralManager.getInstance().getStr(key);
    }

    /**
     * Refreshes the brand list first and decides inside the listener. When the brand attribute is
     * in use but the local brand master is empty, the editor does not open, and an alert appears
     * unless param_key_from_push is present. Otherwise calls from Multipurpose1Activity are
     * marked, the contact key may be sent, and the editor opens with CLEAR_TOP.
     */
    public void transMemberAttributeEditor(HashMap<String, String> params) {
        BrandListUpdater updater = new BrandListUpdater(mMAActivity);
        updater.setBrandListUpdateListener(() -> {
            // ブランド属性を使用するのにブランドマスタが空の場合は遷移しない
            if (MemberAttributeManager.getProperty("attribute_brand").isUse()
                    && new MemberAttributeBrandMasterDao(mMAActivity).selectBrandAll().size() == 0) {
                if (!params.containsKey("param_key_from_push")) {
                    DialogUtil.showAlertDialog(mMAActivity, getStr("member_attribute_editor_trans_ng"));
                }
                // Returns without opening the editor, whichever way the alert was decided.
                return;
            }
            if (mMAActivity instanceof Multipurpose1Activity) {
                params.put("KEY_CALL_FROM_MULTIPURPOSE_1", "true");
            }
            // The contact key is sent only while the member registration screen is not yet
            // recorded as shown.
            if (PreferencesManager.getIsRegisterMemberNotYetDisplayed()) {
                commitContactKey();
            }
            initTransIntent(params, MemberAttributeEditorActivity.class, true);
        });
        updater.update();
    }

    /**
     * Stores the attributes on User and starts a refresh of all benefits, then sends the
     * questionnaire with a fresh access token. The observer's onCompleted decides where to go, the
     * same way closeScreen does for the editor, and onError shows an error dialog. The tracking
     * event is sent as soon as the request starts, not after the server answers.
     */
    public void updateMemberAttribute(HashMap<String, String> param) {
        User.getInstance().updateMemberAttribute(mMAActivity, param);
        BenefitRepositoryImpl repository = BenefitRepositoryImpl.getInstance(mMAActivity);
        repository.fetchAll(null, mMAActivity);
        Observer<RegisterQuestionnaireResponse> observer = new Observer<RegisterQuestionnaireResponse>() {
            @Override
            public void onCompleted() {
                if (mMAActivity instanceof MemberAttributeEditorActivity) {
                    boolean isCalledFromMMultipurpose1Activity = ((MemberAttributeEditorActivity) mMAActivity).isCalledFromMMultipurpose1Activity();
                    if (isCalledFromMMultipurpose1Activity) {
                        mMAActivity.finish();
                    } else {
                        Intent transIntent = new Intent(mMAActivity, TopActivity.class);
                        transIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mMAActivity.startActivity(transIntent);
                        mMAActivity.finish();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.v(e.toString());
                if (e instanceof RetrofitError) {
                    RetrofitError retrofitError = (RetrofitError) e;
                    if (retrofitError.getResponse() != null) {
                        // The HTTP status code is passed to the error dialog when a response
                        // exists. Network failures without a response and errors that are not
                        // RetrofitError pass null instead.
                        new QuestionnaireAPIErrorDialogFragment(retrofitError.getResponse().getStatus()).show(mMAActivity.getSupportFragmentManager(), "");
                        return;
                    }
                }
                // レスポンスが無いケース
                new QuestionnaireAPIErrorDialogFragment(null).show(mMAActivity.getSupportFragmentManager(), "");
            }

            @Override
            public void onNext(RegisterQuestionnaireResponse registerQuestionnaireResponse) {
            }
        };
        ExBaseCallback callbackNeedWebLogin = new ExBaseCallback() {
            @Override
            public void onSuccess(@NonNull Credentials credentials) {
                // The request reuses the same attribute map. onNext ignores the response body, so
                // only completion or an error matters.
                AppServerApi.Companion.registerQuestionnaire(credentials.getAccessToken(), param, observer);
            }

            @Override
            public void onFailure(@NonNull String error) {
                LogUtil.v(error.toString());
                // 取得できなかった時のアラートを表示
                AlertDialog.Builder builder = new AlertDialog.Builder(mMAActivity);
                // Close passes the attribute map itself as extras to OneIdCheckActivity, and
                // details opens the fixed help page. The builder is shown on the UI thread.
                builder.setMessage(R.string.logic_refresh_token_error_dialog_message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.dialog_close, (dialog, id) -> initTransIntent(param, OneIdCheckActivity.class, true))
                        .setPositiveButton(R.string.dialog_detail, (dialog, id) -> transWebContents(new HashMap<String, String>() {
                            {
                                put(PARAM_KEY_OUTSIDE_URL, "https://www.card-support.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/");
                            }
                        }));
                mMAActivity.runOnUiThread(builder::show);

            }
        };
        Auth0Util.getCredentials(mMAActivity.getApplicationContext(), callbackNeedWebLogin);
        //Karteのイベント送信用のデータを作成
        HashMap<String, Object> values = new HashMap<String, Object>() {
            {
                put(KARTE_TITLE_TAG_NAME, "アンケート回答");
            }
        };
        Tracker.track("survey_registration", values);
    }

    public void transBenefitsList(HashMap<String, String> params) {
        initTransIntent(params, BenefitsListActivity.class, true);
    }

    public void transPushBox(HashMap<String, String> params) {
        initTransIntent(params, PushBoxActivity.class, true);
    }

    public void transEventList(HashMap<String, String> params) {
        initTransIntent(params, EventListActivity.class, true);
    }

    public void transCalendar(HashMap<String, String> params) {
        initTransIntent(params, CalendarActivity.class, true);
    }

    /**
     * Builds its intent by hand with no intent flags, unlike initTransIntent, which always sets
     * one, and then turns off the transition animation.
     */
    public void transBenefitsDetail(HashMap<String, String> params) {
        Intent transIntent = new Intent(mMAActivity, BenefitsDetailActivity.class);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                transIntent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        mMAActivity.startActivity(transIntent);
        mMAActivity.overridePendingTransition(0, 0);
    }

    /**
     * Same hand-built intent for the pick-up list. gcmCommandTranslate finishes its own screen
     * after calling this for common_contents.
     */
    public void transPickUpBenefitsList(HashMap<String, String> params) {
        Intent transIntent = new Intent(mMAActivity, PickUpBenefitsListActivity.class);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                transIntent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        mMAActivity.startActivity(transIntent);
        mMAActivity.overridePendingTransition(0, 0);
    }

    public void transMembershipCard(HashMap<String, String> params) {
        // Opens MembershipCardActivity without CLEAR_TOP.
        initTransIntent(params, MembershipCardActivity.class, false);
    }

    public void transStampCard(HashMap<String, String> params) {
        // Resets the stored stamp card selection to null before the stamp card screen opens.
        SharedPreferencesUtil.setString("STAMP_CARD_CURRENT_SELECTED_ID", null);
        initTransIntent(params, StampCardActivity.class, false);
    }

    public void transStampRally(HashMap<String, String> params) {
        // Same reset for the stamp rally selection key.
        SharedPreferencesUtil.setString("STAMP_RALLY_CURRENT_SELECTED_ID", null);
        initTransIntent(params, StampRallyActivity.class, false);
    }

    public void checkIn(HashMap<String, String> params) {
        // String resources act as build switches, and only the exact text true enables each
        // check-in type.
        final boolean checkinTypeIsDsd = "true".equals(mMAActivity.getString(R.string.airstamp_enable_dsd));
        final boolean checkinTypeIsBle = "true".equals(mMAActivity.getString(R.string.airstamp_enable_ble));

        // With neither type enabled, check-in uses the QR code reader once camera permission is
        // granted.
        if (!checkinTypeIsDsd && !checkinTypeIsBle) {
            mMAActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    CodeReader.readQRCodeForCheckIn(mMAActivity);
                }

                @Override
                public void onDenied() {
                }
            });
        }
        // When both are enabled DSD wins, because it is tested first. DSD waits for the
        // record-audio permission, while BLE starts the beacon executor without any permission
        // request here.
        if (checkinTypeIsDsd) {
            mMAActivity.requestRecordAudioPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    // The executor is stored on the activity, so it stays available after this
                    // call returns.
                    mMAActivity.mExplicitCheckInExecutor = new ExplicitCheckInExecutor(mMAActivity);
                    if (mMAActivity.mExplicitCheckInExecutor != null) {
                        mMAActivity.mExplicitCheckInExecutor.startCheckInWithBeacon();
                    }
                }

                @Override
                public void onDenied() {
                }
            });
        } else if (checkinTypeIsBle) {
            mMAActivity.mExplicitCheckInExecutor = new ExplicitCheckInExecutor(mMAActivity);
            if (mMAActivity.mExplicitCheckInExecutor != null) {
                mMAActivity.mExplicitCheckInExecutor.startCheckInWithBeacon();
            }
        }
    }

    public void transPointCard(HashMap<String, String> params) {
        initTransIntent(params, PointCardActivity.class, false);
    }

    /**
     * ContactCodeFetcher runs and calls back with the code, and a null or empty code shows
     * nothing. The dialog offers close and copy. Copy dismisses it, puts the code on the clipboard
     * and, below API 33, shows a short snackbar, since Android 13 and later show their own copy
     * confirmation.
     */
    public void showContactCode(HashMap<String, String> params) {
        new ContactCodeFetcher(mMAActivity, contactCode -> {
            if (mMAActivity != null) {
                if (!TextUtils.isEmpty(contactCode)) {
                    AlertDialog dialog = new AlertDialog.Builder(mMAActivity)
                            .setTitle(mMAActivity.getStr("contact_cd_dialog_title"))
                            .setCancelable(true)
                            .setMessage(contactCode)
                            .setNeutralButton(mMAActivity.getStr("button_close"), (dialog1, which) -> dialog1.dismiss())
                            .setPositiveButton("クリップボードにコピー", (dialog1, which) -> {
                                dialog1.dismiss();
                                CoreUtil.copyStringToClipBoard(contactCode, mMAActivity);
                                // Android 13未満のみ表示
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                    Snackbar.make(mMAActivity.getSnackBarParent(), "コピーしました", Snackbar.LENGTH_SHORT).show();
                                }
                            })
                            .create();
                    dialog.show();
                }
            }
        }).start();
    }

    /**
     * Callback for checkOneIdAuthBeforeNavigate. It receives the two-slot command list: the name,
     * then the parameter or null.
     */
    interface NavigateListener {
        void navigate(List<String> commands);
    }

}
