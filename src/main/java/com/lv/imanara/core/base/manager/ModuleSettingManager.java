/*
 * Parses the module setting file into public static endpoint and color strings, a tab list sorted
 * by order, and a per-module JSON map, all held by one eagerly created instance. init reads the
 * file from local storage and hands it to load, which replaces the values in file order.
 * getModuleSetting and the named getters then wrap entries of whatever modules object was loaded
 * last. Other code, such as TabBarController's colors, reads the static fields directly, so it
 * sees the latest load.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.core.module.data.TabBarItemData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * モジュール設定ファイル(JSON、ローカルストレージの module_setting.json)を保持するクラス。
 * 初回起動時にアセットからコピーされ、共通リソース更新で新しい版に置き換わる。
 * <pre>
 * {"version": "S01",
 *  "ma_baas_api_endpoint": "...", "app_server_api_endpoint": "...", "zip_code_api_url": "...", "karte_application_key": "...",
 *  "colors": {"main_text": "#RRGGBB", ...},
 *  "tab_bar": [{"base_window_id": "B02", "order": 1, ...}, ...],
 *  "modules": {"opening": {...}, "top": {...}, ...}}
 * </pre>
 * 接続先・キー・色は init で読み込まれ、それまでは null。
 */
public class ModuleSettingManager {

    /** ローカルストレージ上のモジュール設定ファイル名 */
    public static final String FILE_NAME = "module_setting.json";

    /**
     * Written by load with optString, so after a load they hold the file value, or an empty string
     * for a missing key, and never null.
     */
    public static String MA_BAAS_API_ENDPOINT;
    public static String APP_SERVER_API_ENDPOINT;
    public static String ZIP_CODE_API_URL;
    public static String KARTE_APPLICATION_KEY;

    /** 色 ("#RRGGBB" / "#AARRGGBB")。CoreUtil.createColorCode で色値にする */
    public static String COLOR_MAIN_TEXT;
    public static String COLOR_MAIN_TEXT_SUB;
    public static String COLOR_MAIN_BACKGROUND;
    public static String COLOR_NORMAL_TEXT;
    public static String COLOR_NORMAL_TEXT_SUB;
    public static String COLOR_NORMAL_BACKGROUND;
    public static String COLOR_NORMAL_DARK_TEXT;
    public static String COLOR_NORMAL_DARK_TEXT_SUB;
    public static String COLOR_NORMAL_DARK_BACKGROUND;
    public static String COLOR_NORMAL_BORDER;
    public static String COLOR_NORMAL_FRAME;
    public static String COLOR_ACCENT;
    public static String COLOR_ACCENT_OPPOSITE;
    public static String COLOR_FILTER_LIGHT;

    private static final ModuleSettingManager sInstance = new ModuleSettingManager();

    private String mSettingFileVersion;
    /**
     * Starts empty so that getModuleSetting returns null instead of failing before init.
     */
    private JSONObject mModules = new JSONObject();
    /**
     * Null both before init and when the file has no tabs.
     */
    private List<TabBarItemData> mTabBarItemDataList;

    private ModuleSettingManager() {
    }

    public static ModuleSettingManager getInstance() {
        return sInstance;
    }

    /**
     * ローカルストレージのモジュール設定ファイルを読み込む。内容が JSON として読めない場合は
     * ログを出し、それまでの設定のままにする。
     */
    public void init(Context context) {
        try {
            // A JSONException from parsing or from load ends init with only a log line.
            load(new JSONObject(LocalStorage.readFile(context, FILE_NAME)));
        } catch (JSONException e) {
            LogUtil.e("ModuleSettingManager#init " + e);
        }
    }

    private void load(JSONObject root) throws JSONException {
        mSettingFileVersion = root.optString("version");

        MA_BAAS_API_ENDPOINT = root.optString("ma_baas_api_endpoint");
        APP_SERVER_API_ENDPOINT = root.optString("app_server_api_endpoint");
        ZIP_CODE_API_URL = root.optString("zip_code_api_url");
        KARTE_APPLICATION_KEY = root.optString("karte_application_key");

        // getJSONObject throws when "colors" is missing, after the version and endpoints above
        // have already been replaced; the colors, tab list and modules then keep their earlier
        // values.
        JSONObject colors = root.getJSONObject("colors");
        COLOR_MAIN_TEXT = colors.optString("main_text");
        COLOR_MAIN_TEXT_SUB = colors.optString("main_text_sub");
        COLOR_MAIN_BACKGROUND = colors.optString("main_background");
        COLOR_NORMAL_TEXT = colors.optString("normal_text");
        COLOR_NORMAL_TEXT_SUB = colors.optString("normal_text_sub");
        COLOR_NORMAL_BACKGROUND = colors.optString("normal_background");
        COLOR_NORMAL_DARK_TEXT = colors.optString("normal_dark_text");
        COLOR_NORMAL_DARK_TEXT_SUB = colors.optString("normal_dark_text_sub");
        COLOR_NORMAL_DARK_BACKGROUND = colors.optString("normal_dark_background");
        COLOR_NORMAL_BORDER = colors.optString("normal_border");
        COLOR_NORMAL_FRAME = colors.optString("normal_frame");
        COLOR_ACCENT = colors.optString("accent");
        COLOR_ACCENT_OPPOSITE = colors.optString("accent_opposite");
        COLOR_FILTER_LIGHT = colors.optString("filter_light");

        // タブ設定がない場合はタブバーなし(null)
        JSONArray tabs = root.optJSONArray("tab_bar");
        // The list is built locally and assigned only at the end, so an element that is not an
        // object, which throws in getJSONObject(i), leaves the earlier tab list in place.
        List<TabBarItemData> list = null;
        // An empty array is treated like a missing one, which gives null and so a hidden tab bar.
        if (tabs != null && tabs.length() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < tabs.length(); i++) {
                list.add(new TabBarItemData(tabs.getJSONObject(i)));
            }
            // Sorting by order decides tab positions: orders 3, 1, 2 in the file give tabs in the
            // order 1, 2, 3. Collections.sort is stable, so equal orders keep their file order.
            Collections.sort(list, Comparator.comparingInt(TabBarItemData::getOrder));
        }
        mTabBarItemDataList = list;

        JSONObject modules = root.optJSONObject("modules");
        // A missing modules object becomes an empty one, so every module lookup then returns null.
        mModules = modules != null ? modules : new JSONObject();
        LogUtil.d("ModuleSettingManager#init version:" + mSettingFileVersion);
    }

    public String getSettingFileVersion() {
        return mSettingFileVersion;
    }

    /**
     * タブの一覧(order順)。タブ設定がない場合は null。
     */
    public List<TabBarItemData> getTabBarItemDataList() {
        return mTabBarItemDataList;
    }

    /**
     * 指定したモジュールの設定。設定ファイルにない場合は null。
     */
    public ModuleSettingData getModuleSetting(String moduleName) {
        JSONObject module = mModules.optJSONObject(moduleName);
        // A new ModuleSettingData is made around the stored JSON object on each call.
        return module != null ? new ModuleSettingData(module) : null;
    }

    /**
     * This and the getters below are getModuleSetting with fixed keys, so each returns null when
     * its module is absent.
     */
    public ModuleSettingData getOpening() {
        return getModuleSetting("opening");
    }

    public ModuleSettingData getDirectLaunchSetting() {
        return getModuleSetting("direct_launch");
    }

    public ModuleSettingData getShopCouponSearchSetting() {
        return getModuleSetting("shop_coupon_search");
    }

    public ModuleSettingData getCommonCouponList() {
        return getModuleSetting("common_coupon_list");
    }

    public ModuleSettingData getFooMoo() {
        return getModuleSetting("foomoo");
    }

    public ModuleSettingData getMultipurpose1() {
        return getModuleSetting("multipurpose1");
    }

    public ModuleSettingData getMultipurpose2() {
        return getModuleSetting("multipurpose2");
    }

    public ModuleSettingData getTransWebContentsTabBar1() {
        return getModuleSetting("trans_web_contents_tab_bar1");
    }

    public ModuleSettingData getTransWebContentsTabBar2() {
        return getModuleSetting("trans_web_contents_tab_bar2");
    }

    public ModuleSettingData getTransWebContentsTabBar3() {
        return getModuleSetting("trans_web_contents_tab_bar3");
    }

    public ModuleSettingData getTransWebContentsTabBar4() {
        return getModuleSetting("trans_web_contents_tab_bar4");
    }

    public ModuleSettingData getTransWebContentsTabBar5() {
        return getModuleSetting("trans_web_contents_tab_bar5");
    }
}
