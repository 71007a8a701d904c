package com.lv.imanara.core.model.actor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.module.data.InfoData;
import com.lv.imanara.core.module.data.LVLocation;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's user: the current location (kept in the preferences), the member attributes, and the
 * shop, coupon, benefit and news item last selected, each kept as a file (JSON) in the files
 * directory so that the next screen finds it. MAApplication deletes the selected shop and coupon
 * files at each start.
 */
public class User {
    private static final String FILE_SELECT_SHOP_ENTITY = "selectShopEntity.dat";
    private static final String FILE_SELECT_DOWNLOAD_COUPON = "selectDownloadCoupon.dat";
    private static final String FILE_SELECT_BENEFIT_DATA = "selectBenefitData.dat";
    private static final String FILE_SELECT_NEWS_DATA = "selectNewsData.dat";
    private static final String FILE_NEAREST_SHOP_ENTITY = "nearestShopEntity.dat";
    private static final String FILE_FAVORITE_LIST = "favoriteList.dat";
    private static final String FILE_MEMBER_ATTRIBUTE = "memberAttribute.json";

    private static final Type SHOP_LIST = new TypeToken<List<Shop>>() { }.getType();

    private static final User sInstance = new User();
    private final Gson gson = new Gson();

    /** 店舗検索地図の中心位置 */
    private LVLocation centerPositionOfShopSearchMap = new LVLocation();

    private User() {
    }

    public static User getInstance() {
        return sInstance;
    }

    // ---- location

    /**
     * The last known location; "0","0" until one was stored.
     */
    public LVLocation getCurrentLocation() {
        return new LVLocation(PreferencesManager.getLat(), PreferencesManager.getLon());
    }

    public void setCurrentLocation(LVLocation location) {
        PreferencesManager.setLat(location.getLat());
        PreferencesManager.setLon(location.getLon());
    }

    public void saveCenterPositionOfShopSearchMap(LVLocation location) {
        centerPositionOfShopSearchMap = location;
    }

    public void setSavedCurrentStateOfShopSearchConditionView(boolean expanded) {
        PreferencesManager.setCurrentStateOfShopSearchConditionView(expanded);
    }

    public void setSavedCurrentStateOfShopSearchResultView(boolean expanded) {
        PreferencesManager.setCurrentStateOfShopSearchResultView(expanded);
    }

    // ---- ids

    public String getImanaraId() {
        return PreferencesManager.getImanaraId();
    }

    /**
     * The customer id sent to web pages: the card number the user logged in with, or null when
     * none is stored.
     */
    public String getCID() {
        String cardNumber = PreferencesManager.getLoginTopCardNumber();
        return "0".equals(cardNumber) ? null : cardNumber;
    }

    // ---- selected items

    public Shop getSelectedShopEntity(Context context) {
        return readObject(context, FILE_SELECT_SHOP_ENTITY, Shop.class);
    }

    public void setSelectedShopEntity(Context context, Shop shop) {
        writeObject(context, FILE_SELECT_SHOP_ENTITY, shop);
    }

    public Shop getSelectedDownloadedCoupon(Context context) {
        return readObject(context, FILE_SELECT_DOWNLOAD_COUPON, Shop.class);
    }

    public void setSelectedDownloadedCoupon(Context context, Shop coupon) {
        writeObject(context, FILE_SELECT_DOWNLOAD_COUPON, coupon);
    }

    public Shop getNearestShopEntity(Context context) {
        return readObject(context, FILE_NEAREST_SHOP_ENTITY, Shop.class);
    }

    public void setNearestShopEntity(Context context, Shop shop) {
        writeObject(context, FILE_NEAREST_SHOP_ENTITY, shop);
    }

    public BenefitData getSelectedBenefitData(Context context) {
        return readObject(context, FILE_SELECT_BENEFIT_DATA, BenefitData.class);
    }

    public void setSelectedBenefitData(Context context, BenefitData benefitData) {
        writeObject(context, FILE_SELECT_BENEFIT_DATA, benefitData);
    }

    public InfoData getSelectedNewsData(Context context) {
        return readObject(context, FILE_SELECT_NEWS_DATA, InfoData.class);
    }

    public void setSelectedNewsData(Context context, InfoData infoData) {
        writeObject(context, FILE_SELECT_NEWS_DATA, infoData);
    }

    // ---- favourite shops and downloaded coupons

    /**
     * The favourite shops as last stored by setFavoriteList; empty when none.
     */
    public List<Shop> getFavoriteList(Context context) {
        List<Shop> list = readObject(context, FILE_FAVORITE_LIST, SHOP_LIST);
        return list != null ? list : new ArrayList<>();
    }

    public void setFavoriteList(Context context, List<Shop> favorites) {
        writeObject(context, FILE_FAVORITE_LIST, favorites);
    }

    public boolean isFavoriteIn(Context context, String shopId) {
        for (Shop shop : getFavoriteList(context)) {
            if (shopId != null && shopId.equals(shop.getShopId())) return true;
        }
        return false;
    }

    /**
     * Whether the coupon is among the coupons downloaded on this device.
     */
    public boolean isDlCoupon(Context context, String couponId) {
        if (couponId == null) return false;
        for (CommonCoupon coupon : new CommonCouponDao(context).selectDLCommonCouponAll()) {
            if (couponId.equals(coupon.commonCouponId)) return true;
        }
        return false;
    }

    /**
     * Whether downloaded coupons were updated (the preference flag that the coupon download sets).
     */
    public boolean isDLCoupon() {
        return PreferencesManager.getDLCouponFlag();
    }

    // ---- member attributes

    /**
     * Stores each attribute in the preferences (where the attribute readers find it by key) and
     * merges it into the attribute object that getMemberAttributeJsonString returns.
     */
    public void updateMemberAttribute(MAActivity activity, HashMap<String, String> attributes) {
        JSONObject json = readMemberAttribute(activity);
        try {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                PreferencesManager.setMemberAttributeValue(entry.getKey(), entry.getValue());
                json.put(entry.getKey(), entry.getValue());
            }
            LocalStorage.writeBinaryFile(activity, json.toString().getBytes(StandardCharsets.UTF_8), FILE_MEMBER_ATTRIBUTE);
        } catch (JSONException | IOException e) {
            LogUtil.e("User#updateMemberAttribute " + e);
        }
    }

    /**
     * The stored member attributes as one JSON object text, "{}" when none are stored.
     */
    public String getMemberAttributeJsonString(Context context) {
        return readMemberAttribute(context).toString();
    }

    private JSONObject readMemberAttribute(Context context) {
        if (LocalStorage.exists(context, FILE_MEMBER_ATTRIBUTE)) {
            try {
                return new JSONObject(LocalStorage.readFile(context, FILE_MEMBER_ATTRIBUTE));
            } catch (JSONException | NullPointerException e) {
                LogUtil.e("User#readMemberAttribute " + e);
            }
        }
        return new JSONObject();
    }

    // ---- files

    private <T> T readObject(Context context, String fileName, Type type) {
        if (!LocalStorage.exists(context, fileName)) return null;
        try {
            return gson.fromJson(LocalStorage.readFile(context, fileName), type);
        } catch (RuntimeException e) {
            LogUtil.e("User#readObject " + fileName + " " + e);
            return null;
        }
    }

    /**
     * Writes the object to the file as JSON; null deletes the file.
     */
    private void writeObject(Context context, String fileName, Object object) {
        if (object == null) {
            context.deleteFile(fileName);
            return;
        }
        try {
            LocalStorage.writeBinaryFile(context, gson.toJson(object).getBytes(StandardCharsets.UTF_8), fileName);
        } catch (IOException e) {
            LogUtil.e("User#writeObject " + fileName + " " + e);
        }
    }
}
