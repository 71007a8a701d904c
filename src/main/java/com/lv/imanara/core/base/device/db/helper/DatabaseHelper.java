package com.lv.imanara.core.base.device.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;

/**
 * The app's SQLite database: the downloaded common coupons and the brand master of the member
 * attributes. One instance per process; the DAOs open it through getInstance.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "imanara.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_COMMON_COUPON = "common_coupon";
    public static final String TABLE_MEMBER_ATTRIBUTE_BRAND_MASTER = "member_attribute_brand_master";

    private static DatabaseHelper sInstance;
    private final Context mContext;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * One helper per application: a process has one application, but a test host starts a new
     * one for each test, whose files must not be mixed with the last one's.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new DatabaseHelper(application);
        }
        return sInstance;
    }

    /**
     * Opens the database once, which creates the tables on the first start, and records that the
     * database exists. getInstance must have been called before.
     */
    public static void createDatabase() {
        sInstance.getWritableDatabase();
        PreferencesManager.setCreateDbFlag(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d("DatabaseHelper#onCreate");
        // A downloaded coupon: its key (id, type, exchange id; a missing exchange id is stored as
        // ""), the download id and status that change on this device, and the whole coupon as JSON.
        db.execSQL("CREATE TABLE " + TABLE_COMMON_COUPON + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "common_coupon_id TEXT NOT NULL, "
                + "coupon_type TEXT NOT NULL, "
                + "exchange_id TEXT NOT NULL, "
                + "download_id TEXT, "
                + "status INTEGER NOT NULL, "
                + "data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_MEMBER_ATTRIBUTE_BRAND_MASTER + " ("
                + "brand_id TEXT PRIMARY KEY, "
                + "brand_name TEXT NOT NULL, "
                + "sort_order INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
