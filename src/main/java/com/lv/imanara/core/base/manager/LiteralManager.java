/*
 * Keeps one eagerly created instance holding the parsed literal map and its file version; init
 * swaps both in from local storage, and getStr reads from whatever map was loaded last.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリの文言ファイル(JSON、ローカルストレージの literal.json)を保持するクラス。
 * 初回起動時にアセットからコピーされ、共通リソース更新で新しい版に置き換わる。
 * <pre>
 * {"version": "L01", "literals": {"button_ok": "OK", ...}}
 * </pre>
 */
public class LiteralManager implements IfLiteral {

    /** ローカルストレージ上の文言ファイル名 */
    public static final String FILE_NAME = "literal.json";

    private static final LiteralManager sInstance = new LiteralManager();

    private String mLiteralFileVersion;
    /**
     * An empty object before the first successful init, so getStr then returns empty strings.
     */
    private JSONObject mLiterals = new JSONObject();

    private LiteralManager() {
    }

    public static LiteralManager getInstance() {
        return sInstance;
    }

    /**
     * ローカルストレージの文言ファイルを読み込む。内容が JSON として読めない場合はログを出し、
     * それまでの文言のままにする。
     */
    public void init(Context context) {
        try {
            JSONObject root = new JSONObject(LocalStorage.readFile(context, FILE_NAME));
            // getJSONObject throws when "literals" is missing, before the version line runs, so a
            // failed init leaves both the map and the version as they were.
            mLiterals = root.getJSONObject("literals");
            // optString yields an empty string when the file has no version.
            mLiteralFileVersion = root.optString("version");
            LogUtil.d("LiteralManager#init version:" + mLiteralFileVersion);
        } catch (JSONException e) {
            LogUtil.e("LiteralManager#init " + e);
        }
    }

    public String getLiteralFileVersion() {
        return mLiteralFileVersion;
    }

    /**
     * キーに対応する文言。文言ファイルにないキーは空文字を返す。
     */
    @Override
    public String getStr(String key) {
        if (!mLiterals.has(key)) {
            LogUtil.e("LiteralManager#getStr no literal: " + key);
        }
        return mLiterals.optString(key);
    }
}
