/*
 * Sets up the app process at start: it initializes preferences, detects a first launch or a
 * version upgrade, and copies and unpacks the bundled HTML resources when needed. It then loads
 * module settings, literals, the database and the API manager, and caches the resource file
 * versions for later reads. After init it configures the analytics SDK, registers an activity
 * lifecycle tracker and sets up SFMCManager. The tracker keeps the most recently created and
 * paused activities plus counters, which screens read through getCurrentActivity,
 * getBackActivityForContentsScheme and getNumberOfRunningActivity. Launch state such as the push
 * payload, the URL-scheme flag and the scheme command is held here for activities to set and read.
 */
package com.lv.imanara.core.base.logic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.device.db.helper.DatabaseHelper;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.NotificationHelper;
import com.lv.imanara.core.module.data.PushPayload;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.benefits.BenefitsDetailActivity;
import com.lv.imanara.module.benefits.PickUpBenefitsListActivity;
import com.elvorio.opapp.sfmc.SFMCManager;

import io.karte.android.KarteApp;

import net.danlew.android.joda.JodaTimeAndroid;

import permissions.dispatcher.PermissionUtils;

public class MAApplication extends MultiDexApplication implements Configuration.Provider {

    // 最終ダウンロードファイルのバージョン
    private String zipFileVersion;
    /**
     * These cached versions, like the zip version above, are set only at the end of init, so they
     * stay null if init throws before reaching that point.
     */
    private String mouduleSettingFileVersion;
    private String literalFileVersion;

    // ローカルストレージZipファイルバージョン番号のチェック関連
    public static String getZipFileVersion(Context context) {
        // Reads the version recorded in the unpacked HTML bundle. It returns the fallback "Z00"
        // both when the file is absent and when it is empty, and otherwise the trimmed text, so "
        // A12\n" becomes "A12".
        final String FILE_PATH = "html/version.txt";

        if(!LocalStorage.exists(context, FILE_PATH)) {
            return "Z00";
        } else {
            String zipFileContents = LocalStorage.readFile(context, FILE_PATH);

            if (!TextUtils.isEmpty(zipFileContents)) {
                zipFileContents = zipFileContents.trim();
            } else {
                zipFileContents = "Z00";
            }
            return zipFileContents;
        }
    }

    /** URLスキーム起動判定 */
    private boolean launchedByURLScheme = false;

    /**
     * Starts as an empty string, so getOneUID returns "" rather than null until a value is set.
     */
    private String OneUID = "";

    private PushPayload payload;

    private String schemeCommand;

    /**
     * Must run after PreferencesManager.init. The version-up check reads isFirstBoot before the
     * block below sets first boot to true; in the reverse order an upgrade would look like a first
     * boot and setVersionUpFirst would never be called.
     */
    private static void checkVersion() {
        LogUtil.d("MAApplication#checkVersion called: VERSION_NAME: " + "1.8.0");
        final String nowVersionName = "1.8.0"; //プログラム上のVERSION_NAME
        PreferencesManager.setSavedAppVersionName(nowVersionName); //最新のVERSION_NAMEを保存

        //現在のVERSION_NAMEの初期化が未済で、初回起動でもない（バージョンアップ後1度目の起動）
        if(!PreferencesManager.getVersionUpInitFlag(nowVersionName) && !PreferencesManager.isFirstBoot()) {
            LogUtil.e("MAApplication#checkVersion version_up_first_boot");
            PreferencesManager.setVersionUpFirst(true);
        }

        // When this version has no init flag yet, this block marks first boot so init recopies and
        // unpacks the bundled resources. It also records the flag so the block runs once per
        // version, and resets the introduction-shown flag.
        if(!PreferencesManager.getVersionUpInitFlag(nowVersionName)) {
            LogUtil.d("MAApplication#checkVersion 派生アプリのバージョンアップ有り 派生アプリの共通リソース更新処理");
            PreferencesManager.setFirstBoot(true);
            PreferencesManager.setVersionUpInitFlag(nowVersionName);
            PreferencesManager.setIsIntroductionAlreadyDisplayed(false);
        } else {
            LogUtil.d("MAApplication#checkVersion 派生アプリのバージョンアップ無し");
        }
    }

    /**
     * Returns the value cached by init from preferences, unlike the static getZipFileVersion,
     * which reads version.txt on each call.
     */
    public String getZipFileVersion() {
        return zipFileVersion;
    }

    private void setZipFileVersion(String zipFileVersion) {
        this.zipFileVersion = zipFileVersion;
    }

    public String getMouduleSettingFileVersion() {
        return this.mouduleSettingFileVersion;
    }

    private void setMouduleSettingFileVersion(String mouduleSettingFileVersion) {
        this.mouduleSettingFileVersion = mouduleSettingFileVersion;
    }

    public String getLiteralFileVersion() {
        return this.literalFileVersion;
    }

    private void setLiteralFileVersion(String literalFileVersion) {
        this.literalFileVersion = literalFileVersion;
    }

    public String getSchemeCommand() {
        return schemeCommand;
    }

    public void setSchemeCommand(String schemeCommand) {
        this.schemeCommand = schemeCommand;
    }

    public void setPushPayload(PushPayload payload) {
        this.payload = payload;
    }

    public PushPayload getPushPayload() {
        return payload;
    }

    public boolean isLaunchedByURLScheme() {
        return launchedByURLScheme;
    }

    public void setLaunchedByURLScheme(boolean launchedByURLScheme) {
        this.launchedByURLScheme = launchedByURLScheme;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("MAApplication#onCreate called");
        // A failure in init is only logged, so the SDK setup, lifecycle registration and SFMC
        // setup below still run even when resources or the database failed to initialize.
        try {
            init();
        }
        catch(Throwable throwable) {
            LogUtil.d("MAApplication#onCreate Throwable:" + throwable);
        }
        // KARTE
        LogUtil.d("MAApplication#onCreate called KarteSetup");
        KarteApp.setup(this, ModuleSettingManager.KARTE_APPLICATION_KEY);

        // アプリのライフサイクル取得
        myLifecycleHandler = new MyLifecycleHandler();
        // myLifecycleHandler is null until this line runs, so getNumberOfRunningActivity and the
        // activity getters depend on onCreate having completed.
        registerActivityLifecycleCallbacks(myLifecycleHandler);

        // SFMC SDK Init
        SFMCManager sfmcManager = new SFMCManager();
        sfmcManager.setup(this);
    }

    private void init() throws Throwable {
        LogUtil.d("MAApplication#init called");
        // Initialize the Libraries.
        JodaTimeAndroid.init(getApplicationContext());

        // Preferences must be ready before checkVersion and the first-boot check below read them.
        PreferencesManager.init(getApplicationContext());

        //保存済みだったオブジェクトを削除する
        deleteSavedSerializeData();

        /* バージョンチェックを行う */
        checkVersion();

        // True on first install or after checkVersion flagged a new version. The flag is cleared
        // only after copying, unpacking html.zip and storing its version.txt value, so an
        // exception midway leaves it set and the copy repeats on the next launch.
        if (PreferencesManager.isFirstBoot()) {
            LogUtil.d("初回起動のみ、ファイルをコピーする");
            LocalStorage.copyFromAssets(getApplicationContext());
            LocalStorage.deCompress(getApplicationContext(), "html.zip");

            LogUtil.i("Zip Load OK");
            PreferencesManager.setZipFileVersion(getZipFileVersion(getApplicationContext()));

            PreferencesManager.setFirstBoot(false);
        }
        /* マスターリソースを読み込み */
        ModuleSettingManager moduleSettingManager = ModuleSettingManager.getInstance();
        moduleSettingManager.init(getApplicationContext());

        /* 部分的に変更したい文言などの情報を読み込み */
        LiteralManager.getInstance().init(getApplicationContext());

        //DB Initialization
        DatabaseHelper.getInstance(getApplicationContext());
        DatabaseHelper.createDatabase();
        ApiConnectManager.init(getApplicationContext());

        // Runs after the managers above have loaded; the zip version comes from preferences, so it
        // reflects the last stored unpack.
        setZipFileVersion(PreferencesManager.getZipFileVersion());
        setMouduleSettingFileVersion(ModuleSettingManager.getInstance().getSettingFileVersion());
        setLiteralFileVersion(LiteralManager.getInstance().getLiteralFileVersion());

        createDefaultNotificationChannel();
    }

    private void createDefaultNotificationChannel() {
        // Below API 33 (TIRAMISU) there is no runtime notification permission, so the channel is
        // always created. On 33 and above it is created only once POST_NOTIFICATIONS is granted,
        // and is otherwise skipped for this launch.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) || PermissionUtils.hasSelfPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
            NotificationHelper.createDefaultNotificationChannel(getApplicationContext());
        }
    }

    /**
     * Runs on every launch before checkVersion, so these three serialized selection files never
     * survive a process restart.
     */
    private void deleteSavedSerializeData() {
        LogUtil.d("MAApplication#deleteSavedSerializeData called");
        final String FILE_NAME_SELECT_DOWNLOAD_COUPON_DATA = "selectDownloadCoupon.dat";
        CoreUtil.deleteSerialData(getApplicationContext(), FILE_NAME_SELECT_DOWNLOAD_COUPON_DATA);

        final String FILE_NAME_SELECT_SHOP_ENTITY_DATA = "selectShopEntity.dat";
        CoreUtil.deleteSerialData(getApplicationContext(), FILE_NAME_SELECT_SHOP_ENTITY_DATA);

        final String FILE_NAME_SELECT_MENU_DATA = "selectMenuData.dat";
        CoreUtil.deleteSerialData(getApplicationContext(), FILE_NAME_SELECT_MENU_DATA);
    }

    public String getOneUID() {
        return OneUID;
    }

    public void setOneUID(String oneuid) {
        OneUID = oneuid;
    }

    /**
     * Counters only ever increase, so they are meaningful only in differences such as created
     * minus destroyed.
     */
    public class MyLifecycleHandler implements
            Application.ActivityLifecycleCallbacks {

        public int created, destroyed, resumed, paused, started, stopped;
        public Activity currentActivity = null;
        public Activity pausedActivity = null;
        public Activity backActivityForContentsScheme = null;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Set on creation only, not on resume, so returning to an older activity leaves this
            // pointing at the most recently created one.
            currentActivity = activity;
            ++created;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ++destroyed;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ++resumed;

            // Resuming a pick-up benefits list finishes the previously paused list or detail
            // screen, unless it is this same screen coming back.
            if (pausedActivity != null && pausedActivity != activity) {
                if (activity instanceof PickUpBenefitsListActivity
                        && pausedActivity instanceof PickUpBenefitsListActivity) {
                    pausedActivity.finish();
                } else if (activity instanceof PickUpBenefitsListActivity
                        && pausedActivity instanceof BenefitsDetailActivity) {
                    pausedActivity.finish();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ++paused;
            // The opening screen never becomes pausedActivity or the back target.
            if (activity instanceof OpeningActivity)
                return;
            pausedActivity = activity;

            // 特典一覧・特典詳細画面が前画面の場合は除外
            if (!(activity instanceof PickUpBenefitsListActivity) &&
                !(activity instanceof BenefitsDetailActivity)) {
                // Benefits list and detail screens are excluded, so the back target stays the
                // screen that opened them.
                backActivityForContentsScheme = activity;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ++started;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ++stopped;
        }

    }

    public MyLifecycleHandler myLifecycleHandler;

    public int getNumberOfRunningActivity() {
        // Counts created activities not yet destroyed; for example, 5 created and 3 destroyed
        // gives 2.
        return myLifecycleHandler.created - myLifecycleHandler.destroyed;
    }

    /**
     * コンテンツスキームの遷移元を取得する。
     *
     * @return バック用Activity
     */
    public Activity getBackActivityForContentsScheme() {
        return myLifecycleHandler.backActivityForContentsScheme;
    }

    /**
     * カレントActivityを取得する。
     *
     * @return カレントのActivity
     */
    public Activity getCurrentActivity() {
        return myLifecycleHandler.currentActivity;
    }

    /** WorkManager is set up on its first use (WorkerManager), with the default configuration. */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
