package com.lv.imanara.core.maapi.result.entity;

import android.location.Location;
import android.text.TextUtils;

import com.lv.imanara.core.base.util.DistanceUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A shop as the MA-BaaS shop search sends it, with the coupon it carries (couponId empty when none).
 * distance, alreadyDownloaded and alreadyAddedToFavorite are set on the device.
 */
public class Shop implements Serializable {
    private static final long serialVersionUID = 1L;

    public String shopId;
    /** the shop's store code */
    public String tscCd;
    public String shopName;
    public String companyName;
    /** the business category's name */
    public String businessName;
    public String businessCategoryId;
    public String prefectureId;
    public String municipalityId;
    public String address;
    public String tel;
    public String lat;
    public String lon;
    public String imageUrl;
    public String url;
    public String couponId;
    public String couponTitle;
    public String couponText;
    /** the coupon's discount division, "0" or empty when the shop has no coupon */
    public String discountDiv;

    /** metres from the user, set by calculateDistance */
    private String distance;
    private boolean alreadyDownloaded;
    private boolean alreadyAddedToFavorite;

    public String getShopId() {
        return shopId;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public int getIntDiscountDiv() {
        try {
            return Integer.parseInt(discountDiv);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setAlreadyDownloaded(boolean alreadyDownloaded) {
        this.alreadyDownloaded = alreadyDownloaded;
    }

    public void setAlreadyAddedToFavorite(boolean alreadyAddedToFavorite) {
        this.alreadyAddedToFavorite = alreadyAddedToFavorite;
    }

    /** Sets the distance in metres from the given point; none when the shop has no position. */
    public void calculateDistance(double fromLat, double fromLon) {
        try {
            float[] results = new float[1];
            Location.distanceBetween(fromLat, fromLon, Double.parseDouble(lat), Double.parseDouble(lon), results);
            distance = String.valueOf((int) results[0]);
        } catch (NullPointerException | NumberFormatException e) {
            distance = null;
        }
    }

    /** The text shared from the shop page. */
    public String toShareString() {
        StringBuilder sb = new StringBuilder();
        sb.append(shopName);
        if (!TextUtils.isEmpty(address)) {
            sb.append("\n").append(address);
        }
        if (!TextUtils.isEmpty(tel)) {
            sb.append("\n").append(tel);
        }
        return sb.toString();
    }

    /** The shop as the HTML pages receive it ("shop_entity", "nearest_shop"). */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("shop_id", shopId);
        map.put("tsc_cd", tscCd);
        map.put("shop_name", shopName);
        map.put("company_name", companyName);
        map.put("business_name", businessName);
        map.put("address", address);
        map.put("tel", tel);
        map.put("lat", lat);
        map.put("lon", lon);
        map.put("image_url", imageUrl);
        map.put("url", url);
        map.put("coupon_id", couponId);
        map.put("coupon_title", couponTitle);
        map.put("coupon_text", couponText);
        map.put("discount_div", discountDiv);
        map.put("distance", DistanceUtil.Companion.toDistanceForPresentation(distance));
        map.put("already_downloaded", alreadyDownloaded);
        map.put("already_added_to_favorite", alreadyAddedToFavorite);
        return map;
    }
}
