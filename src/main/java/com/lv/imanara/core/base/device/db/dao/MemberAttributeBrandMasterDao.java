package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lv.imanara.core.base.device.db.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The brands that the member attribute "brand" offers, as the server's brand master last gave
 * them. Each row is a map with the keys brand_id and brand_name.
 */
public class MemberAttributeBrandMasterDao {
    public static final String KEY_BRAND_ID = "brand_id";
    public static final String KEY_BRAND_NAME = "brand_name";
    private static final String TABLE = DatabaseHelper.TABLE_MEMBER_ATTRIBUTE_BRAND_MASTER;

    private final SQLiteDatabase db;

    public MemberAttributeBrandMasterDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * All brands in the server's order.
     */
    public List<Map<String, String>> selectBrandAll() {
        List<Map<String, String>> list = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, new String[]{KEY_BRAND_ID, KEY_BRAND_NAME},
                null, null, null, null, "sort_order")) {
            while (cursor.moveToNext()) {
                Map<String, String> brand = new HashMap<>();
                brand.put(KEY_BRAND_ID, cursor.getString(0));
                brand.put(KEY_BRAND_NAME, cursor.getString(1));
                list.add(brand);
            }
        }
        return list;
    }

    /**
     * Replaces the whole master with the given brands (maps with brand_id and brand_name), kept
     * in the given order.
     */
    public void replaceBrandAll(List<Map<String, String>> brands) {
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            int order = 0;
            for (Map<String, String> brand : brands) {
                ContentValues values = new ContentValues();
                values.put(KEY_BRAND_ID, brand.get(KEY_BRAND_ID));
                values.put(KEY_BRAND_NAME, brand.get(KEY_BRAND_NAME));
                values.put("sort_order", order++);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
