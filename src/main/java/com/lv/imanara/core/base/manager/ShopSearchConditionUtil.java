/*
 * Callers set the temporary condition first, then call the overwrite method to make it current,
 * one preference key per field. The overwrite does not clear the temporary condition.
 */
package com.lv.imanara.core.base.manager;

import com.google.android.gms.maps.model.LatLng;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.module.data.ShopSearchCondition;

/**
 * 店舗検索条件の入力中の値(テンポラリ、メモリ上)と、確定した現在の条件(PreferencesManager の
 * PREF_SHOP_SEARCH_CONDITION_* キーに保存)を扱う。
 */
public class ShopSearchConditionUtil {

    /**
     * Starts as a new, empty condition, so the overwrite works before any set call.
     */
    private static ShopSearchCondition sTemporaryShopSearchCondition = new ShopSearchCondition();

    private ShopSearchConditionUtil() {
    }

    public static void setTemporaryShopSearchCondition(ShopSearchCondition condition) {
        // Stores the given reference, so later changes to that object are also what the next
        // overwrite writes.
        sTemporaryShopSearchCondition = condition;
    }

    /**
     * テンポラリの条件を現在の条件として保存する。値のない項目は保存済みの値を消す。
     */
    public static void overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition() {
        // Reads the field once, so all keys below come from the same condition object.
        ShopSearchCondition c = sTemporaryShopSearchCondition;
        SharedPreferencesUtil.setString(PreferencesManager.PREF_SHOP_SEARCH_CONDITION_KEYWORD, c.getKeyword());
        SharedPreferencesUtil.setString(PreferencesManager.PREF_SHOP_SEARCH_CONDITION_PREFECTURE_ID, c.getPrefectureId());
        SharedPreferencesUtil.setString(PreferencesManager.PREF_SHOP_SEARCH_CONDITION_PREFECTURE_NAME, c.getPrefectureName());
        SharedPreferencesUtil.setString(PreferencesManager.PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_ID, c.getMunicipalityId());
        SharedPreferencesUtil.setString(PreferencesManager.PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_NAME, c.getMunicipalityName());
        SharedPreferencesUtil.setString(PreferencesManager.PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_ID, c.getBusinessCategoryId());
        SharedPreferencesUtil.setString(PreferencesManager.PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_NAME, c.getBusinessCategoryName());
        SharedPreferencesUtil.setBoolean(PreferencesManager.PREF_SHOP_SEARCH_CONDITION_COUPON_ONLY_SEARCH, c.isCouponOnlySearch());
        // Latitude and longitude are written together: a null center writes null to both keys, and
        // a center of 10.5, 20.25 is stored as the strings "10.5" and "20.25".
        LatLng center = c.getCenterLatLng();
        SharedPreferencesUtil.setString(PreferencesManager.PREF_SHOP_SEARCH_CONDITION_CENTRAL_LATITUDE_OF_PLACE,
                center != null ? String.valueOf(center.latitude) : null);
        SharedPreferencesUtil.setString(PreferencesManager.PREF_SHOP_SEARCH_CONDITION_CENTRAL_LONGTITUDE_OF_PLACE,
                center != null ? String.valueOf(center.longitude) : null);
        // The range is stored as a long, unlike the string-typed coordinates.
        SharedPreferencesUtil.setLong(PreferencesManager.PREF_SHOP_SEARCH_CONDITION_RANGE_OF_PLACE, c.getRange());
        SharedPreferencesUtil.setString(PreferencesManager.PREF_SHOP_SEARCH_CONDITION_NAME_OF_PLACE, c.getNameOfPlace());
    }
}
