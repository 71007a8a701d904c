/*
 * Reads the shop-search map's starting zoom from module settings.
 */
package com.lv.imanara.core.base.util;

import com.lv.imanara.core.base.manager.ModuleSettingManager;

/**
 * 地図表示の共通処理
 */
public class MapUtil {

    private MapUtil() {
    }

    /**
     * 店舗検索地図の初期ズームレベル(モジュール設定 shop_coupon_search の default_zoom_level)。
     * 店舗検索の設定があるときに使う。
     */
    public static float getDefaultZoomLevel() {
        // Expects the shop_coupon_search setting to exist and default_zoom_level to hold a number
        // string, for example "15" becomes 15.0f. A missing value or non-numeric text throws
        // instead of falling back.
        return Float.parseFloat(ModuleSettingManager.getInstance().getShopCouponSearchSetting().getString("default_zoom_level"));
    }
}
