package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.lv.imanara.core.base.device.db.helper.DatabaseHelper;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * The common coupons downloaded on this device. A row is keyed by coupon id, coupon type and
 * exchange id (null stored as ""), and holds the whole coupon; its download id and status
 * (1 downloaded, 2 used) are kept in their own columns, which win when a row is read back.
 */
public class CommonCouponDao {
    private static final String TABLE = DatabaseHelper.TABLE_COMMON_COUPON;
    private static final String WHERE_KEY = "common_coupon_id = ? AND coupon_type = ? AND exchange_id = ?";
    private static final int STATUS_EXCHANGED = 2;

    private final SQLiteDatabase db;
    private final Gson gson = new Gson();

    public CommonCouponDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * All downloaded coupons, oldest download first.
     */
    public List<CommonCoupon> selectDLCommonCouponAll() {
        List<CommonCoupon> list = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, new String[]{"download_id", "status", "data"},
                null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                CommonCoupon coupon = gson.fromJson(cursor.getString(2), CommonCoupon.class);
                coupon.downloadId = cursor.getString(0);
                coupon.status = cursor.getInt(1);
                list.add(coupon);
            }
        }
        return list;
    }

    public long insertDLCommonCoupon(CommonCoupon coupon) {
        ContentValues values = new ContentValues();
        values.put("common_coupon_id", coupon.commonCouponId);
        values.put("coupon_type", coupon.couponType);
        values.put("exchange_id", key(coupon.exchangeId));
        values.put("download_id", coupon.downloadId);
        values.put("status", coupon.status);
        values.put("data", gson.toJson(coupon));
        return db.insert(TABLE, null, values);
    }

    /**
     * True when a row was deleted.
     */
    public boolean deleteDLCommonCoupon(String commonCouponId, String couponType, String exchangeId) {
        return db.delete(TABLE, WHERE_KEY, new String[]{commonCouponId, couponType, key(exchangeId)}) > 0;
    }

    /**
     * Marks the coupon as used (status 2).
     */
    public int updateExchangeCommonCoupon(String commonCouponId, String couponType, String exchangeId) {
        ContentValues values = new ContentValues();
        values.put("status", STATUS_EXCHANGED);
        return db.update(TABLE, values, WHERE_KEY, new String[]{commonCouponId, couponType, key(exchangeId)});
    }

    private static String key(String exchangeId) {
        return exchangeId == null ? "" : exchangeId;
    }
}
