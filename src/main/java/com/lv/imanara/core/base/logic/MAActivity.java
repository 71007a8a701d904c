/*
 * Base activity that every screen extends: it runs shared startup, screen orientation, toolbar and
 * drawer setup, the tab bar, and lifecycle cleanup, then hands screen-specific setup to
 * onCreateCalled. The opening screen copies a push-notification bundle or URL-scheme query into
 * MAApplication, and initCommandTranslate later consumes and clears that state. Permission
 * requests for location, background location, camera, storage and notifications queue callbacks in
 * per-permission lists, and only the first queued callback starts a dispatcher request; the
 * dispatcher's result methods then notify and clear the whole list. Location work runs only on
 * certain screens: onResume checks needTab1Process, shows the explanation dialog, requests fine
 * then background location, starts CurrentLocationSender, and reports the resulting permission
 * state to Tracker. onPause stops or cancels each helper that onCreate, onResume or
 * initCommandTranslate started.
 */
package com.lv.imanara.core.base.logic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.IfLiteral;
import com.lv.imanara.core.base.manager.LVWindowManager;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.FCMUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.PushPayload;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.lv.imanara.issuereport.ReportExtensionsKt;
import com.lv.imanara.issuereport.ScreenshotEnableActivity;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.codereader.CodeReader;
import com.lv.imanara.module.reciptocr.ReceiptOCRReader;
import com.lv.imanara.module.report.MAActivityReportExtensionsKt;
import com.lv.imanara.module.stamp.ExplicitCheckInExecutor;
import com.dortalor.R;
import com.elvorio.opapp.auth0.Auth0Util;
import com.elvorio.opapp.barcode.OverlayHelper;
import com.elvorio.opapp.oneid.OneIdCheckActivity;

import io.karte.android.tracking.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import permissions.dispatcher.PermissionUtils;

/**
 * 各画面の共通処理を行う基底Activity
 */
public abstract class MAActivity extends AppCompatActivity implements IfLiteral
        , NavigationView.OnNavigationItemSelectedListener, BadgeUpdater.OnBadgeUpdatedListener, CurrentLocationSender.OnLocationFoundListener
        , CurrentPointFetcher.OnCurrentPointFetchedListener, ScreenshotEnableActivity {

    /**
     * Created in onCreate, so it is null before then; onBadgeUpdated and onResume null-check it.
     */
    public TabBarController tabBarController;
    /**
     * Set from outside this class; onPause only stops it when it is non-null.
     */
    public ExplicitCheckInExecutor mExplicitCheckInExecutor = null;

    private View mSnackBarParent;

    /**
     * Returns the view set through setSnackBarParent, or else the toolbar; the result is null when
     * neither was set and the layout has no R.id.tool_bar.
     */
    public View getSnackBarParent() {
        if (null != mSnackBarParent) {
            return mSnackBarParent;
        } else {
            return findViewById(R.id.tool_bar);
        }
    }

    public void setSnackBarParent(View view) {
        mSnackBarParent = view;
    }

    /**
     * Set to true when fine location is found to be denied, and never reset here; while true,
     * onResume skips the notification prompt and the location request chain for this instance.
     */
    public boolean mLocationPermissionDenied = false;

    /**
     * Stays empty until onCreate assigns it from LVWindowManager; every tab-bar lookup compares it
     * against item base window ids.
     */
    private String windowId = "";
    /**
     * Created in onCreate, so the request methods that add to it must not be called before
     * onCreate.
     */
    private ArrayList<PermissionsCallback> mAccessFineLocationPermissionsCallBacks;
    /**
     * Unlike the other callback lists, this one is created at declaration, so it exists before
     * onCreate.
     */
    private ArrayList<PermissionsCallback> mAccessBackgroundLocationPermissionsCallBacks = new ArrayList<>();
    private ArrayList<PermissionsCallback> mCameraPermissionsCallbacks;
    private ArrayList<PermissionsCallback> mWriteExternalStoragePermissionsCallbacks;
    private ArrayList<PermissionsCallback> mPostNotificationsPermissionsCallbacks;
    /**
     * Every onActivityResult is passed to each entry; onCreate adds a CodeReader and a
     * ReceiptOCRReader.
     */
    private ArrayList<MAOnActivityResultCallback> mMaOnActivityResultCallbacks;

    private BadgeUpdater mBadgeUpdater;
    private CurrentLocationSender mCurrentLocationSender;
    private CurrentPointFetcher mCurrentPointFetcher;
    private OpenPushMessageSender openPushMessageSender;

    /**
     * Replaced by onResume and onLocationFound; onPause cancels only the most recent instance.
     */
    private InductionAddFavorites mInductionAddFavorites;
    /**
     * Holds the last floating ad dialog so showFloatingDialog and onPause can dismiss it; it may
     * be null.
     */
    private AppCompatDialog mFloatingAdDialog;

    /**
     * Cleared after the first prompt, so showPostNotificationPermissionPrompt acts at most once
     * per activity instance.
     */
    private boolean shouldShowPostNotificationPermissionPrompt = true;
    /**
     * Cleared when the location explanation dialog is shown, so needTab1Process returns false on
     * later resumes of this instance.
     */
    private boolean canShowBackgroundPermissionDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("MAActivity onCreate class：" + this.getClass());

        // Window features must be requested before the content is added, so this call comes before
        // super.onCreate and before the subclass sets its layout.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);

        applyIssueReportFragmentForDebug();

        // The opening screen keeps whatever orientation it declares; all other screens follow the
        // screen_orientation_unspecified string resource, where any value other than "true" locks
        // them to portrait.
        if (!(this instanceof OpeningActivity)) {
            if ("true".equals(getString(R.string.screen_orientation_unspecified))) {
                // アプリの向きを端末の方向に追従してもらうときは、ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIEDを設定
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                // アプリの向きを固定するとき
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        getWindow().setExitTransition(new Explode());

        // These lists are created before onCreateCalled, so a subclass may request permissions
        // from inside its own setup.
        mAccessFineLocationPermissionsCallBacks = new ArrayList<>();
        mCameraPermissionsCallbacks = new ArrayList<>();
        mWriteExternalStoragePermissionsCallbacks = new ArrayList<>();
        mPostNotificationsPermissionsCallbacks = new ArrayList<>();
        mMaOnActivityResultCallbacks = new ArrayList<>();

        // Only the opening screen reads launch data; it stores that data in MAApplication so that
        // a later screen can act on it through initCommandTranslate.
        if (this instanceof OpeningActivity) {

            Intent intent = getIntent();

            // A push launch carries its values in a nested bundle; the command, push id and id
            // type are copied into a PushPayload, and any of them may be null.
            Bundle bundle = intent.getBundleExtra("this_is_FCM_key");
            if (bundle != null) {
                ((MAApplication) getApplicationContext()).setPushPayload(new PushPayload(bundle.getString("command"),
                        bundle.getString("pushId"), bundle.getString("pushIdType")));
                // A push launch triggers notification setup here at once; onResume would otherwise
                // do it only on screens that pass needTab1Process.
                showPostNotificationPermissionPrompt();
            }

            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                LogUtil.d("スキーマ起動");

                Uri uri = intent.getData();
                if (uri != null) {
                    String query = uri.getQuery();
                    if (query != null) {
                        // Every '=' in the query becomes ':', so a query "cmd=shop" is stored as
                        // the scheme command "cmd:shop"; a URI with no query sets neither the
                        // command nor the scheme flag.
                        query = query.replace('=', ':');
                        ((MAApplication) getApplicationContext()).setLaunchedByURLScheme(true);
                        ((MAApplication) getApplicationContext()).setSchemeCommand(query);
                    }
                }
            }
        }

        // The window id is set before onCreateCalled and before the tab-bar checks below; because
        // setWindowId is protected, a subclass that changes it in onCreateCalled changes the
        // result of those checks.
        setWindowId(LVWindowManager.getWindowId(getClass()));

        // エラーハンドラーの設定
        ApiConnectManager.getInstance().initErrorHandler();

        // タブバーコントローラーの初期化
        tabBarController = new TabBarController(this);
        // The badge updater is only constructed here; onResume starts it and onPause stops it.
        mBadgeUpdater = new BadgeUpdater(this, this);

        // サブクラス個別の初期化処理
        onCreateCalled(savedInstanceState);

        // アプリ側のDrawerLayoutに対してロックモードを設定
        lockDrawer();

        // タブバーに含まれない画面では戻るボタンを表示する
        initToolbarUpButtonVisibility();

        // Only the screen that is the base of the first tab item gets the logo and starts the
        // member-attribute and favorite-shop senders.
        if (isTabBar1BaseActivity()) {

            // ロゴを設定
            Toolbar toolbar = findViewById(R.id.tool_bar);
            if (toolbar != null) {
                toolbar.setLogo(R.drawable.toolbar_logo);
                toolbar.setTitle("");
            }
            // 現在地の取得
            mCurrentLocationSender = new CurrentLocationSender(this);
            // The sender is created and given a listener but is not started here; it starts in
            // requestCustomLocationPermission, after fine location is granted and location is
            // enabled.
            mCurrentLocationSender.setOnLocationFoundListener(this);

            //会員属性情報の取得を開始
            MemberAttributeSender sender = new MemberAttributeSender(this);
            sender.start();

            // お気に入り店舗情報取得呼び出し
            FavoriteShopSender favoriteShopSender = new FavoriteShopSender(this);
            favoriteShopSender.start();

        } else if (this instanceof TopActivity) {

        }

        // These checks are independent of the one above, so on a TopActivity that is also the
        // first tab base, a new location sender replaces the one created above.
        if (this instanceof TopActivity) {
            // 現在地の取得
            mCurrentLocationSender = new CurrentLocationSender(this);
            mCurrentLocationSender.setOnLocationFoundListener(this);

            // The fetcher is created and given a listener here; this class only cancels it in
            // onPause and only logs its result in onCurrentPointFetched.
            mCurrentPointFetcher = new CurrentPointFetcher(this);
            mCurrentPointFetcher.setOnCurrentPointFetchedListener(this);
        }

        if (this instanceof OneIdCheckActivity) {
            // 現在地の取得
            mCurrentLocationSender = new CurrentLocationSender(this);
            mCurrentLocationSender.setOnLocationFoundListener(this);
        }

        // The readers are added after onCreateCalled, so any callbacks a subclass adds in its
        // setup come before them and see each result first.
        CodeReader codeReader = new CodeReader();
        mMaOnActivityResultCallbacks.add(codeReader);
        ReceiptOCRReader receiptOCRReader = new ReceiptOCRReader();
        mMaOnActivityResultCallbacks.add(receiptOCRReader);

        // アプリの向きの設定に従う場合のみ会員証の向きを調整する
        if ("true".equals(getString(R.string.screen_orientation_unspecified))) {
            // Sets the membership card overlay for the current orientation once, at creation time.
            toggleMemberShipCardOverlay();
        }
    }

    /**
     * Reads the launch command left in MAApplication, reports its source to analytics, and passes
     * it to Logic.gcmCommandTranslate together with whether it came from a URL scheme.
     */
    protected boolean initCommandTranslate() {
        LogUtil.d("MAActivity initCommandTranslate");
        String command = null;

        PushPayload pushPayload = ((MAApplication)getApplicationContext()).getPushPayload();
        boolean launchedByURLScheme = ((MAApplication) getApplicationContext()).isLaunchedByURLScheme();

        // When both a scheme launch and a push payload are present, the scheme command wins and
        // the push payload is discarded without an open report.
        if(launchedByURLScheme){
            command = ((MAApplication)getApplicationContext()).getSchemeCommand();
            GoogleAnalyticsUtil.send(getApplicationContext(),"ACTION_BOOT_FROM_URL_SCHEME",command);
        } else if (pushPayload != null) {
            command = pushPayload.command;
            GoogleAnalyticsUtil.send(getApplicationContext(),"BOOT_FROM_PUSH_NOTIFICATION",command);
            // For push launches, an open report is sent with the push ids, the member attribute
            // code, the last known location, this window id and the user agent; onPause stops it
            // if it is still running.
            openPushMessageSender = new OpenPushMessageSender(pushPayload.pushId,
                    pushPayload.pushIdType,
                    "1",
                    MemberAttributeManager.getValue("attribute_manage_code"),
                    User.getInstance().getCurrentLocation(),
                    getWindowId(),
                    getUserAgent());
            openPushMessageSender.start();
        }
        ((MAApplication) getApplicationContext()).setSchemeCommand(null);
        ((MAApplication) getApplicationContext()).setPushPayload(null);
        ((MAApplication) getApplicationContext()).setLaunchedByURLScheme(false);
        // The scheme command, push payload and scheme flag were cleared just above, so each launch
        // command is handled once. The command is null when neither source was set.
        return new Logic(this).gcmCommandTranslate(command, false, launchedByURLScheme);
    }

    abstract protected void onCreateCalled(Bundle savedInstanceState);

    /**
     * Compares this window id with the base window id of the first tab item only, so it is false
     * when no tab list is configured.
     */
    private boolean isTabBar1BaseActivity() {
        List<TabBarItemData> list = ModuleSettingManager.getInstance().getTabBarItemDataList();
        if (list != null) {
            TabBarItemData itemData = list.get(0);
            if (getWindowId().equals(itemData.getBaseWindowId())) {
                LogUtil.d("MAActivity isTabBar1BaseActivity true");
                return true;
            }
        }
        LogUtil.d("MAActivity isTabBar1BaseActivity false");
        return false;
    }

    //タブプラグインに含まれている
    public boolean isIncludedInTabBar() {
        // True when any tab item's base window id equals this screen's window id; a null tab list
        // gives false.
        List<TabBarItemData> list = ModuleSettingManager.getInstance().getTabBarItemDataList();
        if (list != null) {
            for (TabBarItemData item : list) {
                if (getWindowId().equals(item.getBaseWindowId())) {
                    LogUtil.d("MAActivity isIncludedInTabBar true");
                    return true;
                }
            }
        }
        LogUtil.d("MAActivity isIncludedInTabBar false");
        return false;
    }

    /**
     * Returns the order of the matching tab item, or -1 when nothing matches or no list exists; if
     * several items share this base window id, the last one wins, so matches at orders 2 and 4
     * return 4.
     */
    public int getCurrentOrderOfTabBar() {
        int ret = -1;
        List<TabBarItemData> list = ModuleSettingManager.getInstance().getTabBarItemDataList();
        if (list != null) {
            for (TabBarItemData item : list) {
                if (getWindowId().equals(item.getBaseWindowId())) {
                    ret = item.getOrder();
                }
            }
        }
        LogUtil.d("MAActivity getCurrentOrderOfTabBar: " + ret);
        return ret;
    }

    @Override
    public void onBadgeUpdated() {
        LogUtil.d("MAActivity onBadgeUpdated");
        // The badge updater can report after this point, so the controller is null-checked before
        // the tab badges are redrawn.
        if (tabBarController != null) {
            tabBarController.refreshAllTabBarBadge();
        }
    }

    /**
     * DrawerLayoutのロッキングを行う
     */
    private void lockDrawer() {
        // The drawer is locked closed, so a swipe does not open it; a layout without
        // R.id.drawer_layout is left as it is.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Looks up display text by key through LiteralManager; the dialog buttons below use this
     * lookup for their labels.
     */
    public String getStr(String key) {
        return LiteralManager.getInstance().getStr(key);
    }

    public String getWindowId() {
        return windowId;
    }

    protected void setWindowId(String windowId) {
        this.windowId = windowId;
    }

    /**
     * Built from this activity by CoreUtil; the push open report sends this value.
     */
    public String getUserAgent() {
        return CoreUtil.getUserAgent(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Configuration configuration = this.getResources().getConfiguration();
            // オーバーレイ側で戻る操作が消費された場合は何もしない
            if (OverlayHelper.Companion.getInstance().onBackPressed(this)){
                return false;
            }
            // In landscape, back shows a toast instead of closing the screen; in portrait it
            // finishes the activity. In both cases the key event is still passed to super.
            if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
                Toast.makeText(this, "端末を縦画面に戻してください", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * タブバーを出す
     */
    protected void addTabBar() {
        // The controller exists only after onCreate, so calls made earlier do nothing.
        if (null != tabBarController) {
            tabBarController.addTabBar();
        }
    }

    /**
     * タブバーを隠す
     */
    protected void hideTabBar() {
        if (null != tabBarController) {
            tabBarController.hideTabBar();
        }
    }

    protected void setToolbarTitleTextColor() {

        // ツールバーの色を設定
        Toolbar toolbar = findViewById(R.id.tool_bar);
        if (toolbar != null) {
            // Colors come from the ModuleSettingManager main text and main background settings; a
            // layout without a toolbar is skipped.
            toolbar.setTitleTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
            toolbar.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        }
    }

    private void initToolbarUpButtonVisibility() {
        // Screens that are the base of a tab item get no up button, since the tab bar navigates
        // there; all other screens get a back arrow that finishes them.
        if (isIncludedInTabBar()) {
            enableToolbarUpButton(false);
        } else {
            enableToolbarUpButton(true);
        }
    }

    /**
     * Toolbarの戻るボタンの表示を切り替える
     *
     * @param enable trueなら戻るボタンを表示し、押下で画面を閉じる
     */
    protected void enableToolbarUpButton(boolean enable) {

        Toolbar toolbar = findViewById(R.id.tool_bar);
        if (toolbar == null) {
            return;
        }
        if (enable) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            // The click listener only finishes the screen; with enable false, the icon is removed
            // but the listener set earlier is left in place.
            toolbar.setNavigationOnClickListener(v -> finish());
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    // --->パーミッション関係

    // 位置情報

    synchronized void onNeedsAccessFineLocation(final @SuppressWarnings("unused") PermissionsCallback callback) {
        // A stored earlier denial is reset together with the background-check and dialog-shown
        // flags, so the location flow treats the user as new once the dispatcher reports a grant.
        if (PreferencesManager.isLocatopnPermissionDenied()) {
            // 以前に拒否されていた場合は、下記の設定を初期化する。
            PreferencesManager.setLocationPermissionDenied(false);
            PreferencesManager.setCheckBackgroundPermission(false);
            PreferencesManager.setHasDisplayedLocationPermissionDialog(false);
        }

        // Checks fine location again after the dispatcher reports a grant; without it, the denial
        // path runs and waiting callbacks get onDenied through onLocationPermissionDenied.
        if (!PermissionUtils.hasSelfPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LogUtil.d(this.getClass().getSimpleName(), "onNeedsAccessFineLocation ACCESS_FINE_LOCATION PERMISSION_DENIED(PermissionDispatcher)");
            mLocationPermissionDenied = true;
            onDeniedAccessFineLocation();
        } else {
            // Each queued callback is told once and the list is cleared, so the next request
            // starts a new dispatcher round.
            if (mAccessFineLocationPermissionsCallBacks != null) {
                for (PermissionsCallback pc : mAccessFineLocationPermissionsCallBacks) {
                    LogUtil.d("PermissionsCallback onPermitted");
                    pc.onPermitted();
                }
                mAccessFineLocationPermissionsCallBacks.clear();
            }
        }
    }

    // 音声
    void onNeedsRecordAudio(final PermissionsCallback callback) {
        // Microphone requests use no queue: only the callback given with this call is notified.
        if (callback != null) {
            callback.onPermitted();
        }
    }

    // カメラ

    synchronized void onNeedsCamera(final @SuppressWarnings("unused") PermissionsCallback callback) {
        // The callback argument is not used; every queued camera callback, which includes that
        // one, is notified and the queue cleared.
        if (mCameraPermissionsCallbacks != null) {
            for (PermissionsCallback pc : mCameraPermissionsCallbacks) {
                LogUtil.d("PermissionsCallback onPermitted");
                pc.onPermitted();
            }
            mCameraPermissionsCallbacks.clear();
        }
    }

    // 外部ストレージ書き込み

    void onNeedsWriteExternalStorage(final @SuppressWarnings("unused") PermissionsCallback callback) {

        // Same flush as for camera: every queued storage callback is told onPermitted, then the
        // list is emptied.
        if (mWriteExternalStoragePermissionsCallbacks != null) {
            for (PermissionsCallback pc : mWriteExternalStoragePermissionsCallbacks) {
                LogUtil.d("PermissionsCallback onPermitted");
                pc.onPermitted();
            }
            mWriteExternalStoragePermissionsCallbacks.clear();
        }
    }

    // 通知

    void onNeedsPostNotifications(final @SuppressWarnings("unused") PermissionsCallback callback) {
        // Every queued notification callback is told onPermitted, then the list is emptied.
        if (mPostNotificationsPermissionsCallbacks != null) {
            for (PermissionsCallback pc : mPostNotificationsPermissionsCallbacks) {
                LogUtil.d("PermissionsCallback onPermitted");
                pc.onPermitted();
            }
            mPostNotificationsPermissionsCallbacks.clear();
        }
    }

    void onDeniedAccessFineLocation() {
        LogUtil.d("onDeniedAccessFineLocation called");

        // 許可の説明が必要な場合はメッセージを表示する
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            MAToast maToast = MAToast.makeText(this, "現在、位置情報取得の許可はオフになっています。現在位置情報を利用するには設定画面から位置情報取得の許可をオンにしてください。", Toast.LENGTH_LONG);
            maToast.toMultipleLineSnackbar().show();
        }

        // If coarse location is still granted, waiting callbacks are not told of a denial and the
        // stored denial flag is not set.
        if (!hasLocationPermission()) {
            onLocationPermissionDenied();
        }
    }

    /**
     * @return 正確な位置情報または大まかな位置情報のいずれかが許可されている場合にtrue,そうでなければfalse
     */
    private boolean hasLocationPermission() {
        // Either permission alone counts as having location access.
        int accessFineLoc = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int accessCoarseLoc = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        return accessFineLoc == PackageManager.PERMISSION_GRANTED || accessCoarseLoc == PackageManager.PERMISSION_GRANTED;
    }

    void onLocationPermissionDenied() {
        LogUtil.d("onLocationPermissionDenied called");

        // 位置情報が拒否された状態にする
        mLocationPermissionDenied = true;

        // The stored flag lasts beyond this activity; the next onNeedsAccessFineLocation call
        // resets it.
        PreferencesManager.setLocationPermissionDenied(true);

        // 待機中のコールバックに拒否を通知する
        if (mAccessFineLocationPermissionsCallBacks != null) {
            for (PermissionsCallback pc : mAccessFineLocationPermissionsCallBacks) {
                // Every waiting fine-location callback is told onDenied, then the queue is
                // cleared.
                pc.onDenied();
            }
            mAccessFineLocationPermissionsCallBacks.clear();
        }
    }

    void onDeniedRecordAudio() {
        // One of two toasts appears on every denial: a plain request when a rationale is due,
        // otherwise a pointer to the settings screen.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            MAToast.makeText(this, "チェックインするにはマイクの許可が必要です。", Toast.LENGTH_LONG).show();
        } else {
            MAToast.makeText(this, "現在、マイクの許可はオフになっています。チェックインするには設定画面からマイクを許可してください。", Toast.LENGTH_LONG).show();
        }
    }

    void onDeniedCamera() {
        LogUtil.d("OnPermissionDenied called");

        // Queued camera callbacks are dropped without being told onDenied.
        mCameraPermissionsCallbacks.clear();

        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            MAToast.makeText(this, "現在、カメラの許可はオフになっています。カメラを利用するには設定画面からカメラの許可をオンにしてください。", Toast.LENGTH_LONG).show();
        }
    }

    void onDeniedWriteExternalStorage() {
        LogUtil.d("OnPermissionDenied called");

        // Queued storage callbacks are dropped without being told onDenied, so takeScreenshot's
        // onDenied is not reached through this path.
        mWriteExternalStoragePermissionsCallbacks.clear();

        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MAToast.makeText(this, "現在、データ保存の許可はオフになっています。スクリーンショットを取得するには設定画面からデータ保存の許可をオンにしてください。", Toast.LENGTH_LONG).show();
        }
    }

    // 通知
    void onDeniedPostNotifications() {
        LogUtil.d("OnPermissionDenied called");

        // Unlike camera and storage, notification callbacks are told onDenied before the queue is
        // cleared.
        if (mPostNotificationsPermissionsCallbacks != null) {
            for (PermissionsCallback pc : mPostNotificationsPermissionsCallbacks) {
                pc.onDenied();
            }
            mPostNotificationsPermissionsCallbacks.clear();
        }

        // The settings hint appears only when no rationale is due, which covers the case where the
        // user has chosen not to be asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            MAToast.makeText(this, "現在、通知の許可はオフになっています。通知を受信するには、設定画面から許可をオンにしてください。", Toast.LENGTH_LONG)
                    .toMultipleLineSnackbar()
                    .show();
        }
    }

    /**
     * Queues the callback and starts the dispatcher only when it is the first one waiting; a
     * second caller before the result only adds to the list, and both are then answered together
     * when the result flushes it.
     */
    public synchronized void requestAccessFineLocationPermissionWithCheck(PermissionsCallback callback) {
        mAccessFineLocationPermissionsCallBacks.add(callback);
        if (mAccessFineLocationPermissionsCallBacks.size() < 2) {
            // The permission check and system dialog are handled by the dispatcher, which calls
            // back into onNeedsAccessFineLocation or onDeniedAccessFineLocation.
            MAActivityPermissionsDispatcher.onNeedsAccessFineLocationWithPermissionCheck(this, callback);
        }
    }


    void requestRecordAudioPermissionWithCheck(PermissionsCallback callback) {
        MAActivityPermissionsDispatcher.onNeedsRecordAudioWithPermissionCheck(this, callback);
    }

    /**
     * The same single-flight queue as for fine location: only the first waiting callback starts a
     * camera request.
     */
    synchronized void requestCameraPermissionWithCheck(PermissionsCallback callback) {
        mCameraPermissionsCallbacks.add(callback);
        if (mCameraPermissionsCallbacks.size() < 2) {
            MAActivityPermissionsDispatcher.onNeedsCameraWithPermissionCheck(this, callback);
        }
    }

    /**
     * The same single-flight queue, applied to the storage permission.
     */
    synchronized void requestWriteExternalStoragePermissionWithCheck(PermissionsCallback callback) {
        mWriteExternalStoragePermissionsCallbacks.add(callback);
        if (mWriteExternalStoragePermissionsCallbacks.size() < 2) {
            MAActivityPermissionsDispatcher.onNeedsWriteExternalStorageWithPermissionCheck(this, callback);
        }
    }

    /**
     * The same single-flight queue, applied to the notification permission.
     */
    synchronized void requestPostNotifications(PermissionsCallback callback) {
        mPostNotificationsPermissionsCallbacks.add(callback);
        if (mPostNotificationsPermissionsCallbacks.size() < 2) {
            MAActivityPermissionsDispatcher.onNeedsPostNotificationsWithPermissionCheck(this, callback);
        }
    }

    /**
     * Called directly on older Android versions and through the dispatcher's notification
     * permission check from Android 13, as chosen in showPostNotificationPermissionPrompt.
     */
    public void initFCMUtil() {
        FCMUtil.initFCMMessage(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty grantResults array, which Android delivers when a request is interrupted, is
        // not forwarded to the dispatcher, so no queued callback is resolved by it.
        if (grantResults.length >= 1) {
            MAActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        }
    }

    // <---パーミッション関係


    synchronized void onNeedsAccessBackgroundLocation(final @SuppressWarnings("unused") PermissionsCallback callback) {
        // Every queued background-location callback is told onPermitted, then the list is emptied.
        if (mAccessBackgroundLocationPermissionsCallBacks != null) {
            for (PermissionsCallback pc : mAccessBackgroundLocationPermissionsCallBacks) {
                LogUtil.d("PermissionsCallback onPermitted");
                pc.onPermitted();
            }
            mAccessBackgroundLocationPermissionsCallBacks.clear();
        }
    }

    void onDeniedAccessBackgroundLocation() {
        LogUtil.d("OnPermissionDenied called");

        // Every queued background-location callback is told onDenied, then the list is emptied.
        if (mAccessBackgroundLocationPermissionsCallBacks != null) {
            for (PermissionsCallback pc : mAccessBackgroundLocationPermissionsCallBacks) {
                pc.onDenied();
            }
            mAccessBackgroundLocationPermissionsCallBacks.clear();
        }
    }

    /**
     * The same single-flight queue; this list exists from construction, so it can be used before
     * onCreate.
     */
    public synchronized void requestAccessBackgroundLocationPermissionWithCheck(PermissionsCallback callback) {
        mAccessBackgroundLocationPermissionsCallBacks.add(callback);
        if (mAccessBackgroundLocationPermissionsCallBacks.size() < 2) {
            MAActivityPermissionsDispatcher.onNeedsAccessBackgroundLocationWithPermissionCheck(this, callback);
        }
    }

    /**
     * 位置情報の許可確認の処理が必要な場合にtrueを返す.
     * Android 10以降でバックグラウンド位置情報の確認が未完了かつ位置情報が許可されている場合、
     * または位置情報の許可ダイアログが未表示の場合にtrueとなる。
     *
     * @return 位置情報の許可確認の処理が必要な場合にtrue
     */
    private boolean needTab1Process() {

        // 確認ダイアログ表示後は再度処理しない
        if (!canShowBackgroundPermissionDialog) {
            // After the explanation dialog has been shown once in this instance, the location flow
            // does not run again on resume.
            return false;
        }

        // Only TopActivity and OneIdCheckActivity screens run the location flow.
        if (!(this instanceof OneIdCheckActivity || this instanceof TopActivity)) {
            return false;
        }
        // Android 10以降で確認（バックグラウンド位置情報)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // On Android 10 and later, a background check still pending while fine or coarse
            // location is granted returns true right away. Otherwise the result is true only while
            // the stored dialog-shown flag is false.
            if (!PreferencesManager.getDidCheckBackgroundPermission()) {
                int coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                int fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (coarse == PackageManager.PERMISSION_GRANTED ||
                        fine == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        // 位置情報の許可ダイアログが未表示の場合
        return !PreferencesManager.getHasDisplayedLocationPermissionDialog();
    }

    /**
     * Android 10以降でバックグラウンド位置情報の確認が未完了の場合は、
     * 位置情報の利用について確認ダイアログを表示してから許可を求める
     */
    private void requestPreCheckCustomLocationPermission() {
        // The explanation dialog is shown only while the background check is pending on Android 10
        // and later; otherwise the system request starts at once.
        if (!PreferencesManager.getDidCheckBackgroundPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // 確認ダイアログを重ねて表示しない
            canShowBackgroundPermissionDialog = false;
            String message = "サンプルポイントアプリは、位置情報を使用したおトクなクーポン配信を有効にするために、アプリが閉じている場合や使用されていない場合でも位置情報を収集します。また、位置情報は広告をサポートするためにも使用されます。\n位置情報を設定しますか？";
            DialogUtil.showAlertDialog(this, "", message, getStr("button_ok"), (dialog, which) -> {
                        requestCustomLocationPermission();
                    },
                    getStr("button_cancel"), (dialog, which) -> {
                        // Cancel records the dialog as shown, the background check as done and
                        // location as denied, then sends the tracking event, which the
                        // dialog-shown flag now allows.
                        PreferencesManager.setHasDisplayedLocationPermissionDialog(true);
                        PreferencesManager.setCheckBackgroundPermission(true);
                        PreferencesManager.setLocationPermissionDenied(true);
                        trackLocationPermission();
                    }, null, null, false);
        } else {
            requestCustomLocationPermission();
        }
    }

    private void requestCustomLocationPermission() {
        // Requests fine location first; only after it is granted does Android 10 and later go on
        // to request background location, and either answer marks the background check as done.
        requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {

                // Android 10以降で確認（バックグラウンド位置情報)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // バックグラウンドで位置情報を取得する許可を求める
                    requestAccessBackgroundLocationPermissionWithCheck(new PermissionsCallback() {
                        @Override
                        public void onPermitted() {
                            PreferencesManager.setCheckBackgroundPermission(true);
                        }

                        @Override
                        public void onDenied() {
                            PreferencesManager.setCheckBackgroundPermission(true);
                        }
                    });
                }
                // Recorded on grant and on denial alike, so needTab1Process stops returning true
                // for this reason.
                PreferencesManager.setHasDisplayedLocationPermissionDialog(true);

                // Screens without a location sender only record the flag; on the others, location
                // updates start only when location services are turned on.
                if (mCurrentLocationSender == null) {
                    return;
                }

                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (locationManager != null && locationManager.isLocationEnabled()) {
                    mCurrentLocationSender.start();
                }
            }

            @Override
            public void onDenied() {
                PreferencesManager.setHasDisplayedLocationPermissionDialog(true);
            }
        });
    }

    /**
     * 位置情報の許諾状態をトラッキングする.
     * 位置情報の許可ダイアログが表示済みの場合のみ実行する。
     * <p>
     * loctn_info_subs_state_os(端末のGPSの状態):
     * "00" (有効)
     * "01" (無効)
     * <p>
     * loctn_info_subs_state_app(アプリの位置情報の権限):
     * "00" (常に許可)
     * "01" (アプリ使用中のみ許可)
     * "03" (不許可)
     */
    @SuppressWarnings("SpellCheckingInspection")
    protected void trackLocationPermission() {
        // Nothing is sent until the permission dialog is recorded as shown, and on Android 10 and
        // later nothing is sent while location is granted but the background check is still
        // pending.
        if (!PreferencesManager.getHasDisplayedLocationPermissionDialog()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !PreferencesManager.getDidCheckBackgroundPermission()) {
            int coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (coarse == PackageManager.PERMISSION_GRANTED || fine == PackageManager.PERMISSION_GRANTED) {
                // バックグラウンド位置情報の確認が終わっていない場合は送信しない
                return;
            }
        }

        HashMap<String, Object> info = new HashMap<>();
        // The page id depends on the screen: TopActivity reports one of two ids by login state,
        // and other screens report a fixed id.
        if ((this instanceof TopActivity)) {
            Auth0Util auth0Util = new Auth0Util(this);
            if (auth0Util.isLoggedIn()) {
                info.put("page_id", "GM_CM_08");
            } else {
                info.put("page_id", "GM_CM_09");
            }
        } else {
            info.put("page_id", "GM_CM_04");
        }
        info.put("title", "位置情報許諾情報");

        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The OS state reflects only the GPS provider, so a device with network location alone
        // reports "01".
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            info.put("loctn_info_subs_state_os", "00");
        } else {
            info.put("loctn_info_subs_state_os", "01");
        }

        // From Android 12, "00" needs fine, coarse and background all granted, and fine with
        // coarse but without background gives "01". Any other mix, including coarse without fine,
        // gives "03".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            boolean background = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED;
            // アプリとして位置情報が許可されているか
            if (fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED) {
                if (background) {
                    // バックグラウンドまで許可している場合
                    LogUtil.d("location_permission", "Location is allowed all the time");
                    info.put("loctn_info_subs_state_app", "00");
                } else if (coarse == PackageManager.PERMISSION_GRANTED) {
                    // バックグラウンドは許可されていないが、アプリ使用中は許可されている
                    LogUtil.d("location_permission", "Location is allowed while using the app");
                    info.put("loctn_info_subs_state_app", "01");
                } else {
                    // アプリとして取得が不許可
                    LogUtil.d("location_permission", "Location is not allowed.");
                    info.put("loctn_info_subs_state_app", "03");
                }
            } else {
                // 正確な位置情報が許可されていない場合
                LogUtil.d("location_permission", "Precise location is disabled in Android 12 and later");
                info.put("loctn_info_subs_state_app", "03");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                info.put("loctn_info_subs_state_app", "00");
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                info.put("loctn_info_subs_state_app", "01");
            } else {
                info.put("loctn_info_subs_state_app", "03");
            }
        } else {
            // Before Android 10, any foreground location grant counts as "00", since there is no
            // separate background permission.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                info.put("loctn_info_subs_state_app", "00");
            } else {
                info.put("loctn_info_subs_state_app", "03");
            }
        }
        LogUtil.d("location_permission", info.toString());
        // The map holds page_id, title and the two state codes when it is sent.
        Tracker.track("location_permission", info);
    }

    private void showPostNotificationPermissionPrompt() {
        // Runs at most once per activity instance; from Android 13, FCM setup goes through the
        // notification permission check, and before that it is called directly.
        if (shouldShowPostNotificationPermissionPrompt) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                MAActivityPermissionsDispatcher.initFCMUtilWithPermissionCheck(this);
            } else {
                FCMUtil.initFCMMessage(this);
            }
            // 一度だけ表示する
            shouldShowPostNotificationPermissionPrompt = false;
        }
    }

    public void showFloatingDialog() {
        // Any dialog still showing is dismissed first so that two ads are never on screen; the new
        // result may be null, and both users of the field null-check it.
        if (mFloatingAdDialog != null) {
            mFloatingAdDialog.dismiss();
        }

        mFloatingAdDialog = FloatingAdvertisement.showFloatingAdvertisementIfNeeded(this);
    }

    @Override
    protected void onResume() {
        LogUtil.d("MAActivity onResume class：" + this.getClass());
        super.onResume();

        // Started on each resume and stopped in onPause, so badges refresh only while the screen
        // is in the foreground.
        if (mBadgeUpdater != null)
            mBadgeUpdater.start();

        if (tabBarController != null) {
            tabBarController.refreshAllTabBarBadge();
            // Focuses every tab item whose base window id matches; when several match, the last
            // one stays focused.
            if (isIncludedInTabBar()) {
                List<TabBarItemData> list = ModuleSettingManager.getInstance().getTabBarItemDataList();
                for (TabBarItemData item : list) {
                    if (getWindowId().equals(item.getBaseWindowId())) {
                        tabBarController.setFocus(item);
                    }
                }
            }

        }

        // タブ1入場後のプロセス群
        if (needTab1Process()) {
            LogUtil.d("MAActivity onResume isTabBar1BaseActivity");

            // Created on every qualifying resume, replacing any earlier instance held in the
            // field.
            mInductionAddFavorites = new InductionAddFavorites(this);

            // 現在地の取得ができている場合のみ実施
            if (mCurrentLocationSender != null) {

                if(!mLocationPermissionDenied){
                    showPostNotificationPermissionPrompt();
                    requestPreCheckCustomLocationPermission();
                }

            } else {
                // お気に入り登録誘導チェック
                boolean isShow = mInductionAddFavorites.shouldShowInductionAddFavoritesDialog();
                // When a favorites dialog is due, both the floating ad and the notification prompt
                // are skipped for this resume.
                if (isShow) {
                    // 表示するお気に入り誘導ダイアログがある場合にはフローティング広告を出さない
                } else {
                    // フローティング広告を出す
                    showFloatingDialog();

                    // プッシュダイアログ表示
                    showPostNotificationPermissionPrompt();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Each helper that onCreate, onResume or initCommandTranslate may have started is stopped
        // here, and each is null-checked because only some screens create it.
        super.onPause();
        LogUtil.d("MAActivity onPause class：" + this.getClass());
        if (null != mExplicitCheckInExecutor) {
            mExplicitCheckInExecutor.stop();
        }

        if (null != mBadgeUpdater) {
            mBadgeUpdater.stop();
        }

        if (null != mCurrentLocationSender) {
            mCurrentLocationSender.stop();
        }

        // フローティング広告破棄
        if (mFloatingAdDialog != null) {
            mFloatingAdDialog.dismiss();
        }

        if (mInductionAddFavorites != null) {
            mInductionAddFavorites.cancel();
        }

        if (mCurrentPointFetcher != null) {
            mCurrentPointFetcher.cancel();
        }

        if (openPushMessageSender != null) {
            openPushMessageSender.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("MAActivity onActivityResult requestCode:" + requestCode
                + " resultCode:" + resultCode);

        super.onActivityResult(requestCode, resultCode, data);

        // Every registered callback sees every result, whatever its request code, and decides for
        // itself whether to act on it.
        if (mMaOnActivityResultCallbacks != null) {
            for (MAOnActivityResultCallback ma : mMaOnActivityResultCallbacks) {
                ma.onActivityResult(requestCode, resultCode, data, this);
            }
        }

        // A result from the web browser screen can carry a closeWindowMessage; a null or empty
        // message shows nothing.
        if (requestCode == CoreUtil.REQUEST_CODE_WEB_BROWSER && data != null) {
            String closeWindowMessage;
            closeWindowMessage = data.getStringExtra("closeWindowMessage");
            if (null != closeWindowMessage && !closeWindowMessage.isEmpty()) {
                DialogUtil.showMessage(this, closeWindowMessage);
            }
        }
    }

    /**
     * Only logs here; the class has no caller for it.
     */
    public void onReloadContents() {
        LogUtil.d("MAActivity onReloadContents");
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        // Drawerを閉じる。
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closes the drawer when the layout has one and returns true, so every item counts as
        // handled whatever it is.
        if (null != drawer) {
            drawer.closeDrawer(GravityCompat.START);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (null != drawer) {
            // Back closes an open drawer first; only when it is closed, or when the layout has
            // none, does the default back handling run.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLocationFound(final Location location) {
        LogUtil.d("MAActivity onLocationFound");
        // Only the first tab's base screen starts the shop search; other screens ignore the
        // location.
        if (isTabBar1BaseActivity()) {
            // A new instance replaces the field, so onPause cancels this search and not an earlier
            // one.
            mInductionAddFavorites = new InductionAddFavorites(this);
            // おすすめお店の検索を開始する
            mInductionAddFavorites.searchShops(location);
        }
    }

    @Override
    public void onCurrentPointFetched(MaBaasApiGetPointHistoryTotalResult result) {
        // Only logs here; the fetched result is not used.
        LogUtil.d("MAActivity onCurrentPointFetched");
    }

    /**
     * 会員証の向きを設定する
     */
    private void toggleMemberShipCardOverlay() {
        LogUtil.d("devuser onConfigurationChanged");

        // Layouts without R.id.members_card_overlay are left as they are.
        View overlay = findViewById(R.id.members_card_overlay);
        if (overlay == null) {
            return;
        }

        Configuration configuration = this.getResources().getConfiguration();
        // In landscape the overlay is shown with an empty click listener, so it consumes taps
        // meant for the views beneath it; in portrait it is hidden.
        if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
            // 他のビューへのタップを無視するため
            overlay.setOnClickListener(v -> {
            });
            overlay.setVisibility(View.VISIBLE);
        } else {
            overlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void takeScreenshot() {
        // Below Android 10, saving a screenshot needs the storage permission, so capture runs only
        // after it is granted and a denial leaves the empty onDenied with nothing to do. From
        // Android 10, capture runs at once.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            requestWriteExternalStoragePermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    MAActivityReportExtensionsKt.takeScreenshotForDebugBelowApi29(MAActivity.this, uri -> {
                        callMailIntent(uri);
                        // The Kotlin helper expects a function returning Unit, so the lambda
                        // returns Unit.INSTANCE after passing the image URI to the mail intent.
                        return Unit.INSTANCE;
                    });
                }

                @Override
                public void onDenied() {
                }
            });
        } else {

            MAActivityReportExtensionsKt.takeScreenshotForDebugFromApi29(MAActivity.this, uri -> {
                callMailIntent(uri);
                return Unit.INSTANCE;
            });
        }
    }

    private void callMailIntent(Uri uri) {
        // Opens a mail intent through ReportExtensionsKt with the screenshot URI that
        // takeScreenshot passes in.
        ReportExtensionsKt.callMailIntent(this, uri);
    }

    /**
     * アプリのデバッグの時だけ IssueReportFragment を準備します
     */
    private void applyIssueReportFragmentForDebug() {
        // Runs before any view is set up in onCreate, right after super.onCreate.
        MAActivityReportExtensionsKt.applyIssueReportFragmentForDebug(this);
    }
}
