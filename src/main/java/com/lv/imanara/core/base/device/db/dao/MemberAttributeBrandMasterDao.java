/*
 * Keeps the member attribute brand master in its own table. replaceBrandAll deletes every row and
 * inserts the given brands in one transaction, numbering them in a sort_order column, and
 * selectBrandAll reads them back ordered by that column, so the list comes out in the order it
 * went in.
 */
package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lv.imanara.core.base.device.db.helper.DatabaseHelper;
import com.lv.imanara.core.maapi.result.entity.Brand;

import java.util.ArrayList;
import java.util.List;

/**
 * The brands that the member attribute "brand" offers, as the server's brand master last gave
 * them, in the server's order.
 */
public class MemberAttributeBrandMasterDao {
    private static final String TABLE = DatabaseHelper.TABLE_MEMBER_ATTRIBUTE_BRAND_MASTER;

    private final SQLiteDatabase db;

    public MemberAttributeBrandMasterDao(Context context) {
        // The database is opened through the shared DatabaseHelper.getInstance, as the coupon DAO
        // also does.
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public List<Brand> selectBrandAll() {
        List<Brand> list = new ArrayList<>();
        // Only the id and name are read, and sort_order serves just to order the rows; the indexes
        // 0 and 1 below follow this column array.
        try (Cursor cursor = db.query(TABLE, new String[]{"brand_id", "brand_name"},
                null, null, null, null, "sort_order")) {
            while (cursor.moveToNext()) {
                Brand brand = new Brand();
                brand.brandId = cursor.getString(0);
                brand.brandName = cursor.getString(1);
                list.add(brand);
            }
        }
        return list;
    }

    /**
     * Replaces the whole master with the given brands, kept in the given order.
     */
    public void replaceBrandAll(List<Brand> brands) {
        db.beginTransaction();
        try {
            // The delete is inside the transaction, so an exception thrown in the loop leaves the
            // old master in place: endTransaction without setTransactionSuccessful rolls back.
            db.delete(TABLE, null, null);
            int order = 0;
            for (Brand brand : brands) {
                ContentValues values = new ContentValues();
                values.put("brand_id", brand.brandId);
                values.put("brand_name", brand.brandName);
                // For brands A, B, C the stored orders are 0, 1, 2.
                values.put("sort_order", order++);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
