/*
 * Typed static getters and setters over SharedPreferencesUtil, so the rest of the app reads and
 * writes persisted flags, counters, timestamps, identifiers and strings without handling raw key
 * strings. Most pairs share one fixed key constant, and the getter decides the fallback: an
 * explicit true, false, 0, "0", "", null or a computed value, or none when the one-argument helper
 * is used. Some keys are built at call time from a coupon id or the stored login card number, and
 * some come straight from callers, such as version-up flags and member attributes; all of them
 * share one key space with the fixed keys. init fills the only two mutable static fields, the
 * Context and an app identifier read from resources. Several readers invert the stored boolean or
 * derive a result, so the value a setter writes is not always the value its getter returns.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MapUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.dortalor.R;

/**
 * SharedPreferencesを管理するクラス.<br>
 */
public class PreferencesManager {

	/** アプリ識別名 */
	public static String TAG;

	/** Androidコンテキスト */
	public static Context context;

	/**
	 * 初期化する.<br>
	 * @param context コンテキスト
	 */
	public static void init(Context context) {
		// Both fields are public and static, so a later init call replaces the context and TAG for
		// every caller at once.
		PreferencesManager.context = context;
		// TAG comes from the app_identify_name string resource. A null context throws
		// NullPointerException here, after the context field has already been set to null.
		TAG = context.getString(R.string.app_identify_name);
	}

	/**
	 * Databeseの作成状態の取得.<br>
	 * @return trueは作成済み,falseは未作成
	 */
	private final static String CREATE_DB_FLAG = "CreateDbFlag";
	/**
	 * Uses the one-argument getBoolean, as do many flags below, so what callers see before
	 * setCreateDbFlag has ever run is whatever that helper returns for a missing key.
	 */
	public static boolean getCreateDbFlag() {
		return SharedPreferencesUtil.getBoolean(CREATE_DB_FLAG);
	}
	/**
	 * Databeseの作成状態の設定.<br>
	 * @param isCreated trueは作成済み,falseは未作成
	 */
	public static void setCreateDbFlag(boolean isCreated) {
		SharedPreferencesUtil.setBoolean(CREATE_DB_FLAG, isCreated);
	}

	/**
	 * 初回利用フラグの取得.<br>
	 * @return 初回利用フラグ(未設定時はtrue)
	 */
	private final static String FIRST_INFO_FLAG = "FIRST_INFO_FLAG";
	public static boolean getFirstInfoFlag() {
		// The explicit true fallback makes a never-written flag read as first use; only
		// setFirstInfoFlag(false) turns it off.
		return SharedPreferencesUtil.getBoolean(FIRST_INFO_FLAG, true);
	}
	/**
	 * 初回利用フラグの設定.<br>
	 * @param flag 初回利用の有無
	 */
	public static void setFirstInfoFlag(boolean flag) {
		SharedPreferencesUtil.setBoolean(FIRST_INFO_FLAG, flag);
	}

	/**
	 * 最終更新日時を取得する.
	 * @param paramsKeyUpd サーバマスタファイル名
	 * @return 最終更新日
	 */
	private final static String LAST_UPDATE = "LAST_UPD";
	public static String getLastUpdateDate(String paramsKeyUpd) {
		// The entry read is always LAST_UPDATE. paramsKeyUpd goes in the second argument, the slot
		// where other getters here pass a fallback such as "", "0" or null.
		return SharedPreferencesUtil.getString(LAST_UPDATE, paramsKeyUpd);
	}
	/**
	 * 最終更新日時を設定する.<br>
	 * @param paramsKeyUpd サーバマスタから取得した更新日
	 */
	public static void setLastUpdateDate(String paramsKeyUpd) {
		// Writes under the same single LAST_UPDATE key that getLastUpdateDate reads; no file name
		// is part of the key.
		SharedPreferencesUtil.setString(LAST_UPDATE, paramsKeyUpd);
	}

	/**
	 * DLクーポンフラグの取得.<br>
	 * @return DLクーポン更新の有無
	 */
	private final static String PREF_DL_COUPON_FLAG = "DL_COUPON_FLAG";
	public static boolean getDLCouponFlag() {
		// No explicit fallback is passed, unlike the benefits and push-history view flags further
		// down, which pass false.
		return SharedPreferencesUtil.getBoolean(PREF_DL_COUPON_FLAG);
	}
	/**
	 * DLクーポンフラグの設定.<br>
	 * @param flag DLクーポン更新の有無
	 */
	public static void setDLCouponFlag(boolean flag) {
		SharedPreferencesUtil.setBoolean(PREF_DL_COUPON_FLAG, flag);
	}

	/**
	 * お得コンテンツのNew!フラグを取得する.
	 * @return 新着フラグ
	 */
	private final static String PREF_NEWIY_BENEFITS_FLAG = "NEWIY_BENEFITS_FLAG";
	public static boolean getNewlyBenefitsFlag() {
		// The stored key string is "NEWIY_BENEFITS_FLAG" exactly as written. Changing that string
		// would leave values already saved on devices under the old key unread.
		return SharedPreferencesUtil.getBoolean(PREF_NEWIY_BENEFITS_FLAG);
	}
	/**
	 * お得コンテンツのNew!フラグを設定する.
	 * @param flag 新着フラグ
	 */
	public static void setNewlyBenefitsFlag(boolean flag) {
		SharedPreferencesUtil.setBoolean(PREF_NEWIY_BENEFITS_FLAG, flag);
	}

	/**
	 * お得コンテンツ更新日時の取得.<br>
	 * @param paramsKeyUpd サーバマスタファイル名
	 * @return 最終更新日
	 */
	private final static String PREF_LAST_APP_BENEFITS_UPDATE = "LAST_APP_BENEFITS_UPDATE";
	public static String getLastAppBenefitsUpdateDate(String paramsKeyUpd) {
		// Same pattern as getLastUpdateDate, but with its own key: paramsKeyUpd is passed in the
		// fallback slot, and the stored entry is always LAST_APP_BENEFITS_UPDATE.
		return SharedPreferencesUtil.getString(PREF_LAST_APP_BENEFITS_UPDATE, paramsKeyUpd);
	}
	/**
	 * お得コンテンツ更新日時の設定.<br>
	 * @param paramsKeyUpd マスタから取得した更新日時
	 */
	public static void setLastAppBenefitsUpdateDate(String paramsKeyUpd) {
		SharedPreferencesUtil.setString(PREF_LAST_APP_BENEFITS_UPDATE, paramsKeyUpd);
	}

	/**
	 * お気に入り店舗のクーポンの件数の取得.<br>
	 * @return お気に入り店舗のクーポンの件数
	 */
	private final static String PREF_FAVORITE_COUNT = "FAVORITE_COUNT";
	public static int getFavoriteCount() {
		// Read with no explicit fallback, unlike getRange and the badge counters, which pass 0.
		return SharedPreferencesUtil.getInt(PREF_FAVORITE_COUNT);
	}
	/**
	 * お気に入り店舗のクーポンの件数を設定.<br>
	 * @param favoriteCount お気に入り店舗のクーポンの件数
	 */
	public static void setFavoriteCount(int favoriteCount) {
		SharedPreferencesUtil.setInt(PREF_FAVORITE_COUNT, favoriteCount);
	}

	/**
	 * CMリンクの取得.<br>
	 * @return CMリンク
	 */
	private final static String CM_LINK = "CM_LINK";
	public static String getCM_LINK() {
		// "" is the fallback, so a link that was never saved reads as an empty string rather than
		// null.
		return SharedPreferencesUtil.getString(CM_LINK, "");
	}
	/**
	 * CMリンクの設定.<br>
	 * @param cm_link CM：リンク
	 */
	public static void setCM_LINK(String cm_link) {
		SharedPreferencesUtil.setString(CM_LINK, cm_link);
	}

	/**
	 * 有効なCM情報の取得.<br>
	 * @return 有効なCM情報を返却する
	 */
	private final static String COMMERCIAL = "COMMERCIAL";
	public static String getCOMMERCIAL() {
		// Same "" fallback as CM_LINK. The value is logged at debug level before it is returned.
		String result = SharedPreferencesUtil.getString(COMMERCIAL, "");
		LogUtil.d("CM getCOMMERCIAL: "+result);
		return result;
	}
	/**
	 * 有効なCMの設定.<br>
	 * @param cm_id CM：ID
	 */
	public static void setCOMMERCIAL(String cm_id) {
		// Logs the incoming id before it is written, so the log shows each value stored under
		// COMMERCIAL.
		LogUtil.d("CM setCOMMERCIAL: "+cm_id);
		SharedPreferencesUtil.setString(COMMERCIAL, cm_id);
	}

	/**
	 * CM：IDの取得.<br>
	 * @return CM：ID
	 */
	private final static String CM_ID = "CM_ID";
	public static String getCM_ID() {
		// Unlike CM_LINK and CM_TEXT, no "" fallback is passed here, so an unset id comes back as
		// whatever the one-argument getString yields.
		return SharedPreferencesUtil.getString(CM_ID);
	}
	/**
	 * CM：IDの設定.<br>
	 * @param cm_id CM：ID
	 */
	public static void setCM_ID(String cm_id) {
		SharedPreferencesUtil.setString(CM_ID, cm_id);
	}

	/**
	 * CM：テキストの取得.<br>
	 * @return CM：テキスト
	 */
	private final static String CM_TEXT = "CM_TEXT";
	public static String getCM_TEXT() {
		return SharedPreferencesUtil.getString(CM_TEXT, "");
	}
	/**
	 * CM：テキストの設定.<br>
	 * @param cm_text CM：テキスト
	 */
	public static void setCM_TEXT(String cm_text) {
		SharedPreferencesUtil.setString(CM_TEXT, cm_text);
	}

	/**
	 * 地図のZOOMの値を取得.<br>
	 * @return ZOOM
	 */
	private final static String PREF_KEY_NAME_ZOOM_LEVEL = "ZOOM_LEVEL";
	public static float getZoomLevel() {
		// Java evaluates the fallback on every call, even when a value is stored, so
		// ModuleSettingManager is queried each time. If a shop coupon search setting exists, the
		// fallback is MapUtil.getDefaultZoomLevel(); otherwise it is 14.0. For example, a first
		// read with no setting and nothing saved gives 14.0f.
		return SharedPreferencesUtil.getFloat(PREF_KEY_NAME_ZOOM_LEVEL,
				(float)(ModuleSettingManager.getInstance().getShopCouponSearchSetting() != null
						? MapUtil.getDefaultZoomLevel() : 14.0));
	}
	/**
	 * 地図のZOOMの値を保存.<br>
	 * @param zoomLevel float
	 */
	public static void setZoomLevel(float zoomLevel) {
		// Once saved, getZoomLevel returns this value, and the module-setting fallback no longer
		// affects the result.
		SharedPreferencesUtil.setFloat(PREF_KEY_NAME_ZOOM_LEVEL, zoomLevel);
	}

	/**
	 * 地図のRANGEを取得<br>.
	 * @return RANGE
	 */
	private final static String PREF_KEY_NAME_RANGE = "PREF_KEY_NAME_RANGE";
	public static int getRange() {
		// Reads 0 when nothing has been saved. setRange stores any int it is given with no range
		// check, so a negative range round-trips unchanged.
		return SharedPreferencesUtil.getInt(PREF_KEY_NAME_RANGE, 0);
	}
	/**
	 * 地図のRANGEを保存.<br>
	 * @param range int
	 */
	public static void setRange(int range) {
		SharedPreferencesUtil.setInt(PREF_KEY_NAME_RANGE, range);
	}

	/**
	 * CM表示時間　最終値の取得.<br>
	 * @return CM表示時間
	 */
	private final static String CM_TIME = "CM_TIME";
	public static long getCM_TIME() {
		// Falls back to 0 when no display time has been stored. The value read is logged at debug
		// level.
		long result = SharedPreferencesUtil.getLong(CM_TIME, 0);
		LogUtil.d("PreferencesManager getCM_TIME: "+result);
		return result;
	}
	/**
	 * CM表示時間　最終値の設定.<br>
	 * @param time CM表示時間
	 */
	public static void setCM_TIME(long time) {
		LogUtil.d("PreferencesManager setCM_TIME: "+time);
		// Logs the time first and then writes it under CM_TIME, the key getCM_TIME reads.
		SharedPreferencesUtil.setLong(CM_TIME, time);
	}

	/**
	 * CM再開用フラグの取得.<br>
	 * @return trueは再開用,falseは通常
	 */
	private final static String CM_RESUME = "CM_RESUME";
	public static boolean getCM_RESUME() {
		// The one-argument helper is used, so the unset state depends on SharedPreferencesUtil
		// rather than on a fallback given here.
		return SharedPreferencesUtil.getBoolean(CM_RESUME);
	}
	/**
	 * CM再開用フラグの設定.<br>
	 * @param resume
	 */
	public static void setCM_RESUME(boolean resume) {
		SharedPreferencesUtil.setBoolean(CM_RESUME, resume);
	}

	/**
	 * 有効なCMの画像URLの取得.<br>
	 * @return 有効なCMの画像URL
	 */
	private final static String CM_IMAGE = "CM_IMAGE";
	public static String getCM_IMAGE() {
		// No fallback is passed, unlike CM_TEXT and CM_LINK.
		return SharedPreferencesUtil.getString(CM_IMAGE);
	}

	/**
	 * 有効なCMの画像URLの設定.<br>
	 * @param cm_image CMイメージへのURL
	 */
	public static void setCM_IMAGE(String cm_image) {
		SharedPreferencesUtil.setString(CM_IMAGE, cm_image);
	}

	/**
	 * 緯度を取得する.
	 * @return 緯度
	 */
	private final static String PREF_KEY_NAME_LAT = "LAT";
	public static String getLat() {
		// Latitude is stored as text with a "0" fallback. An unset value reads as the string "0",
		// not null, and callers convert it to a number themselves.
		return SharedPreferencesUtil.getString(PREF_KEY_NAME_LAT, "0");
	}
	/**
	 * 緯度を設定する.<br>
	 * @param lat 緯度
	 */
	public static void setLat(String lat) {
		SharedPreferencesUtil.setString(PREF_KEY_NAME_LAT, lat);
	}

	/**
	 * 経度を取得する.
	 * @return 経度
	 */
	private final static String PREF_KEY_NAME_LON = "LON";
	public static String getLon() {
		// Same as getLat: text with a "0" fallback under the LON key.
		return SharedPreferencesUtil.getString(PREF_KEY_NAME_LON, "0");
	}
	/**
	 * 経度を設定する.
	 * @param lon 経度
	 */
	public static void setLon(String lon) {
		SharedPreferencesUtil.setString(PREF_KEY_NAME_LON, lon);
	}

	/**
	 * zipファイルバージョンの取得.<br>
	 * @return zipファイルバージョン
	 */
	private final static String ZIP_FILE_VERSION = "ZIP_FILE_VERSION";
	public static String getZipFileVersion() {
		// The version is kept as a string with no fallback. setZipFileVersion overwrites it whole.
		return SharedPreferencesUtil.getString(ZIP_FILE_VERSION);
	}

	/**
	 * zipファイルバージョンの設定.
	 * @param serverZipVersion zipファイルバージョン
	 */
	public static void setZipFileVersion(String serverZipVersion) {
		SharedPreferencesUtil.setString(ZIP_FILE_VERSION, serverZipVersion);
	}

	/**
	 * 初回起動のフラグを取得.<br>
	 * @return true:初回起動 false:2回目以降
	 */
	private final static String FIRST_BOOT = "FIRST_BOOT";
	public static boolean isFirstBoot() {
		// Reads through getBooleanNonKeyTrue, the same helper isShowInductionAddFavoritesDialog
		// uses, while setFirstBoot writes the same key with plain setBoolean.
		return SharedPreferencesUtil.getBooleanNonKeyTrue(FIRST_BOOT);
	}
	/**
	 * 初回起動のフラグを設定.<br>
	 * @param isFirstBoot 初回起動のフラグ
	 */
	public static void setFirstBoot(boolean isFirstBoot) {
		SharedPreferencesUtil.setBoolean(FIRST_BOOT, isFirstBoot);
	}

	/**
	 * インストールIDの取得.<br>
	 * @return インストールID
	 */
	private final static String INSTALL_ID = "INSTALL_ID";
	public static String getInstallId() {
		// null is passed as the fallback, unlike the "" used for CM_TEXT, so an install id that
		// was never set is not turned into an empty string here.
		return SharedPreferencesUtil.getString(INSTALL_ID, null);
	}
	/**
	 *  インストールIDの設定.<br>
	 * @param installId インストールID
	 */
	public static void setInstallId(String installId) {
		// Writes the same INSTALL_ID key that getInstallId reads; the class qualifier does not
		// change the key.
		SharedPreferencesUtil.setString(PreferencesManager.INSTALL_ID, installId);
	}

	/**
	 * GCMのチェック値の取得.<br>
	 * @return 取得例：true
	 */
	private final static String GCM_CHECK_KEY = "gcm_pref_enable";
	public static boolean getGCMCheckKey() {
		// Shares GCM_CHECK_KEY with getGCMCheckKeyDefaultFalse; the two differ only in fallback.
		// With nothing stored this returns true and the other returns false; once setGCMCheckKey
		// has run, both return the stored value.
		return SharedPreferencesUtil.getBoolean(GCM_CHECK_KEY, true);
	}
	/**
	 * GCMのチェック値の設定.<br>
	 * @param bool 設定例：true
	 */
	public static void setGCMCheckKey(boolean bool) {
		// Every write is logged at error level with the new value appended, whether the value is
		// true or false.
		LogUtil.e("GCMを登録する:" + bool);
		SharedPreferencesUtil.setBoolean(GCM_CHECK_KEY, bool);
	}

	/**
	 * GCMのチェック値の取得.<br>
	 * @return 取得例：false
	 */
	public static boolean getGCMCheckKeyDefaultFalse() {
		// The false fallback matters only while the key is unset; see getGCMCheckKey.
		return SharedPreferencesUtil.getBoolean(GCM_CHECK_KEY, false);
	}

	/** 直前のアプリバージョンを取得する. */
	private final static String SAVE_APP_VERSION = "save_app_version";
	public static String getSavedAppVersionName() {
		// No fallback is passed; setSavedAppVersionName overwrites the whole value.
		return SharedPreferencesUtil.getString(SAVE_APP_VERSION);
	}
	/**
	 * 直前のアプリバージョンを設定する.<br>
	 * @param version 直前のアプリバージョン
	 */
	public static void setSavedAppVersionName(String version) {
		SharedPreferencesUtil.setString(SAVE_APP_VERSION, version);
	}

	/** バージョンアップ初期化フラグを設定する. */
	public static void setVersionUpInitFlag(String prefKey) {
		// The caller chooses the key, and only true can be written. No method in this class clears
		// it, so once set it reads true through getVersionUpInitFlag.
		SharedPreferencesUtil.setBoolean(prefKey, true);
	}
	/**
	 * バージョンアップ初期化フラグを取得する.
	 * @return バージョンアップ初期化フラグ
	 */
	public static Boolean getVersionUpInitFlag(String prefKey) {
		// prefKey shares the key space with every constant here, so a caller key equal to one of
		// them, for example "FIRST_BOOT", reads that flag.
		return SharedPreferencesUtil.getBoolean(prefKey);
	}

	/** IMANARA_ID */
	private final static String KEY_IMANARA_ID = "IMANARA_ID";
	/**
	 * イマナラIDの設定.
	 * @param id イマナラID
	 */
	public static void setImanaraID(String id) {
		SharedPreferencesUtil.setString(KEY_IMANARA_ID, id);
	}
	/**
	 * イマナラIDの取得
	 * @return イマナラID
	 */
	public static String getImanaraId() {
		// No fallback is passed; setImanaraID writes the same key.
		return SharedPreferencesUtil.getString(KEY_IMANARA_ID);
	}

	/**
	 * イントロダクションが既に表示されたかどうかを判定する
	 */
	private final static String KEY_INTRODUCTION_ALREADY_DISPLAYED = "isIntroductionAlreadyDisplayed";
	/**
	 * イントロダクションが既に表示されたかどうかの値を返す
	 * @return true: 既に表示された
	 * false: まだ表示されていない
	 */
	public static boolean getIsIntroductionAlreadyDisplayed() {
		// The one-argument helper decides the value until setIsIntroductionAlreadyDisplayed has
		// been called.
		return SharedPreferencesUtil.getBoolean(KEY_INTRODUCTION_ALREADY_DISPLAYED);
	}
	/**
	 * イントロダクションが既に表示されたかどうかの値を設定する
	 * @param flg true: 既に表示された
	 * false: まだ表示されていない
	 */
	public static void setIsIntroductionAlreadyDisplayed(boolean flg) {
		SharedPreferencesUtil.setBoolean(KEY_INTRODUCTION_ALREADY_DISPLAYED, flg);
	}

	/** 	利用規約に同意したかどうか */
	private final static String KEY_AGREE_TO_TERMS = "isAgreeToTerms";
	/**
	 * 利用規約に同意したかどうかの値を設定する
	 * @param isAgree true: 同意した
	 */
	public static void setAgreeToTerms(boolean isAgree) {
		SharedPreferencesUtil.setBoolean(KEY_AGREE_TO_TERMS, isAgree);
	}
	/**
	 * 利用規約にまだ同意していないかどうかの値を取得
	 * @return 保存値を反転した値
	 */
	public static boolean isNotAgreedToTerms() {
		// The stored value is inverted on read: setAgreeToTerms(true) makes this return false, and
		// setAgreeToTerms(false) makes it return true.
		return !SharedPreferencesUtil.getBoolean(KEY_AGREE_TO_TERMS);
	}


	/**
	 * お気に入り追加誘導ダイアログ表示フラグ
	 */
	private final static String KEY_SHOW_INDUCTION_ADD_FAVORITES_DIALOG = "isShowInductionAddFavoritesDialog";
	/**
	 * お気に入り追加誘導ダイアログ表示フラグを返す
	 * @return 表示フラグ(未設定時はtrue)
	 */
	public static boolean isShowInductionAddFavoritesDialog() {
		// The setter for this key is named setShowFavoriteDialog but writes the same key. Storing
		// false is the only way to make this return false.
		return SharedPreferencesUtil.getBooleanNonKeyTrue(KEY_SHOW_INDUCTION_ADD_FAVORITES_DIALOG);
	}

	/**
	 * お気に入り追加誘導ダイアログ表示フラグを設定する
	 */
	public static void setShowFavoriteDialog(boolean isShow) {
		SharedPreferencesUtil.setBoolean(KEY_SHOW_INDUCTION_ADD_FAVORITES_DIALOG, isShow);
	}


	/**
	 * 会員登録ダイアログが既に表示されたかどうかを判定する
	 */
	private final static String KEY_REGISTER_MEMBER_ALREADY_DISPLAYED = "isRegisterMemberAlreadyDisplayed";
	/**
	 * 会員登録ダイアログがまだ表示されていないかどうかの値を返す
	 * @return 保存値を反転した値
	 */
	public static boolean getIsRegisterMemberNotYetDisplayed() {
		// Inverted on read like isNotAgreedToTerms: setIsRegisterMemberAlreadyDisplayed(true) makes
		// this return false.
		return !SharedPreferencesUtil.getBoolean(KEY_REGISTER_MEMBER_ALREADY_DISPLAYED);
	}
	/**
	 * 会員登録ダイアログが既に表示されたかどうかの値を設定する
	 * @param flg true: 既に表示された
	 * false: まだ表示されていない
	 */
	public static void setIsRegisterMemberAlreadyDisplayed(boolean flg) {
		SharedPreferencesUtil.setBoolean(KEY_REGISTER_MEMBER_ALREADY_DISPLAYED, flg);
	}


	/**
	 * 入会APIの属性値
	 * 必須属性の属性IDを指定
	 * 選択属性の属性IDを指定
	 */
	public static void setMemberAttributeValue(String key, String value) {
		// Writes straight under the caller's key with no prefix, so attribute IDs share one key
		// space with every fixed key in this class.
		SharedPreferencesUtil.setString(key, value);
	}
	public static String getMemberAttributeValue(String key) {
		// An attribute that was never set reads as "" rather than null.
		return SharedPreferencesUtil.getString(key, "");
	}

	/**
	 * 会員属性を既に登録したかどうかを判定するフラグ
	 */
	private final static String KEY_REGISTER_ATTRIBUTE = "register_attribute";
	public static boolean isRegisterAttribute() {
		// The flag is read with no explicit fallback; setRegisterAttribute writes the same key.
		return SharedPreferencesUtil.getBoolean(KEY_REGISTER_ATTRIBUTE);
	}
	public static void setRegisterAttribute(boolean isRegister) {
		SharedPreferencesUtil.setBoolean(KEY_REGISTER_ATTRIBUTE, isRegister);
	}



	/**
	 * InstallIdの有効性のフラグ.<br>
	 * @return 保存値を反転した値
	 */
	private final static String KEY_VALID_INSTALL_ID = "valid_install_id";
	/**
	 * The stored value is inverted on read: setValidInstallId(true) makes this return false, and
	 * setValidInstallId(false) makes it return true.
	 */
	public static boolean isInvalidInstallId() { return !SharedPreferencesUtil.getBoolean(KEY_VALID_INSTALL_ID); }
	public static void setValidInstallId(boolean isValid) {
		SharedPreferencesUtil.setBoolean(KEY_VALID_INSTALL_ID, isValid);
	}

	/**
	 * バージョンアップ直後かどうかを取得する.<br>
	 * @return trueはバージョンアップ直後,falseはバージョンアップ以降
	 */
	private final static String KEY_VERSION_UP_FIRST = "version_up_first";
	public static boolean isVersionUpFirst() {
		// Plain read of KEY_VERSION_UP_FIRST; setVersionUpFirst accepts both values, so the flag
		// can be cleared again.
		return SharedPreferencesUtil.getBoolean(KEY_VERSION_UP_FIRST);
	}
	/**
	 * バージョンアップ直後かどうかを設定する.<br>
	 * @param flag
	 */
	public static void setVersionUpFirst(boolean flag) {
		SharedPreferencesUtil.setBoolean(KEY_VERSION_UP_FIRST, flag);
	}

	/**
	 * 共通クーポンの定期バッチ処理実行済みかどうかを取得する.<br>
	 */
	private final static String KEY_COMMON_COUPON_BATCH = "key_common_coupon_batch";
	public static boolean isCommonCouponBach() {
		// Read with no explicit fallback; setCommonCouponBach writes the same key.
		return SharedPreferencesUtil.getBoolean(KEY_COMMON_COUPON_BATCH);
	}
	/**
	 * 共通クーポンの定期バッチ処理実行済みの場合はtrueを設定する.<br>
	 * @param flag
	 */
	public static void setCommonCouponBach(boolean flag) {
		SharedPreferencesUtil.setBoolean(KEY_COMMON_COUPON_BATCH, flag);
	}

	/**
	 * プッシュ配信履歴最終更新日時を取得する.
	 * @param paramsKeyUpd サーバマスタファイル名
	 * @return 最終更新日
	 */
	private final static String PREF_LAST_PUSH_HISTORY_UPDATE = "LAST_PUSH_HISTORY_UPDATE";
	public static String getLastPushHistoryUpdateDate(String paramsKeyUpd) {
		// Same pattern as getLastUpdateDate: paramsKeyUpd fills the fallback slot, and the entry
		// is always LAST_PUSH_HISTORY_UPDATE.
		return SharedPreferencesUtil.getString(PREF_LAST_PUSH_HISTORY_UPDATE, paramsKeyUpd);
	}
	/**
	 * プッシュ配信履歴最終更新日時を設定する.<br>
	 * @param paramsKeyUpd マスタから取得した更新日時
	 */
	public static void setLastPushHistoryUpdateDate(String paramsKeyUpd) {
		SharedPreferencesUtil.setString(PREF_LAST_PUSH_HISTORY_UPDATE, paramsKeyUpd);
	}

	/**
	 * プッシュ配信履歴の新着情報フラグを取得する.
	 * @return 新着フラグ
	 */
	private final static String PREF_NEWLY_PUSH_HISTORY_FLAG = "NEWLY_PUSH_HISTORY_FLAG";
	public static boolean getNewlyPushHistoryFlag() {
		// No explicit fallback is passed, unlike the shop-search view-state flags below.
		return SharedPreferencesUtil.getBoolean(PREF_NEWLY_PUSH_HISTORY_FLAG);
	}
	/**
	 * プッシュ配信履歴の新着情報フラグを設定する.
	 * @param flag 新着フラグ
	 */
	public static void setNewlyPushHistoryFlag(boolean flag) {
		SharedPreferencesUtil.setBoolean(PREF_NEWLY_PUSH_HISTORY_FLAG, flag);
	}

	/**
	 * 店舗検索結果画面の展開状態を返す
	 * @return true：展開状態、false：折りたたみ状態
	 */
	private final static String PREF_CURRENT_STATE_OF_SHOP_SEARCH_RESULT_VIEW = "PREF_CURRENT_STATE_OF_SHOP_SEARCH_RESULT_VIEW";
	public static boolean getCurrentStateOfShopSearchResultView() {
		// The false fallback makes a never-saved view state read as collapsed.
		return SharedPreferencesUtil.getBoolean(PREF_CURRENT_STATE_OF_SHOP_SEARCH_RESULT_VIEW, false);
	}
	/**
	 * 店舗検索結果画面の展開状態を保存する
	 */
	public static void setCurrentStateOfShopSearchResultView(boolean flag) {
		SharedPreferencesUtil.setBoolean(PREF_CURRENT_STATE_OF_SHOP_SEARCH_RESULT_VIEW, flag);
	}

	/**
	 * 店舗検索条件画面の展開状態を返す
	 * @return true：展開状態、false：折りたたみ状態
	 */
	private final static String PREF_CURRENT_STATE_OF_SHOP_SEARCH_CONDITION_VIEW = "PREF_CURRENT_STATE_OF_SHOP_SEARCH_CONDITION_VIEW";
	public static boolean getCurrentStateOfShopSearchConditionView() {
		// Same false fallback as the result view, under its own key, so the two panels keep
		// separate states.
		return SharedPreferencesUtil.getBoolean(PREF_CURRENT_STATE_OF_SHOP_SEARCH_CONDITION_VIEW, false);
	}
	/**
	 * 店舗検索条件画面の展開状態を保存する
	 */
	public static void setCurrentStateOfShopSearchConditionView(boolean flag) {
		SharedPreferencesUtil.setBoolean(PREF_CURRENT_STATE_OF_SHOP_SEARCH_CONDITION_VIEW, flag);
	}

	/**
	 * 店舗検索条件を保存するキー
	 */
	public static final String PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_ID = "PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_ID";
	/**
	 * These shop-search condition keys are public, and no method in this class uses them; changing
	 * a key string would leave conditions already saved under the old string unread.
	 */
	public static final String PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_NAME = "PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_NAME";
	public static final String PREF_SHOP_SEARCH_CONDITION_CENTRAL_LATITUDE_OF_PLACE = "PREF_SHOP_SEARCH_CONDITION_CENTRAL_LATITUDE_OF_PLACE";
	public static final String PREF_SHOP_SEARCH_CONDITION_CENTRAL_LONGTITUDE_OF_PLACE = "PREF_SHOP_SEARCH_CONDITION_CENTRAL_LONGTITUDE_OF_PLACE";
	public static final String PREF_SHOP_SEARCH_CONDITION_COUPON_ONLY_SEARCH = "PREF_SHOP_SEARCH_CONDITION_COUPON_ONLY_SEARCH";
	public static final String PREF_SHOP_SEARCH_CONDITION_KEYWORD = "PREF_SHOP_SEARCH_CONDITION_KEYWORD";
	public static final String PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_ID = "PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_ID";
	public static final String PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_NAME = "PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_NAME";
	public static final String PREF_SHOP_SEARCH_CONDITION_NAME_OF_PLACE = "PREF_SHOP_SEARCH_CONDITION_NAME_OF_PLACE";
	public static final String PREF_SHOP_SEARCH_CONDITION_PREFECTURE_ID = "PREF_SHOP_SEARCH_CONDITION_PREFECTURE_ID";
	public static final String PREF_SHOP_SEARCH_CONDITION_PREFECTURE_NAME = "PREF_SHOP_SEARCH_CONDITION_PREFECTURE_NAME";
	public static final String PREF_SHOP_SEARCH_CONDITION_RANGE_OF_PLACE = "PREF_SHOP_SEARCH_CONDITION_RANGE_OF_PLACE";

	/**
	 * Garbage Calendarで選択したカレンダーIDを取得する
	 * @return カレンダーID
	 */
	private final static String PREF_GARBAGE_CALENDAR_SELECTED_CALENDAR_ID = "PREF_GARBAGE_CALENDAR_SELECTED_CALENDAR_ID";
	public static String getSelectedCalendarId() {
		// null is the fallback, so no selected calendar is read as null rather than "".
		return SharedPreferencesUtil.getString(PREF_GARBAGE_CALENDAR_SELECTED_CALENDAR_ID, null);
	}

	/**
	 * Garbage Calendarで選択したカレンダーのIDを保存する
	 * @param id カレンダーID
	 */
	public static void setSelectedCalendarId(String id) {
		SharedPreferencesUtil.setString(PREF_GARBAGE_CALENDAR_SELECTED_CALENDAR_ID, id);
	}

	/**
	 * Garbage Calendarで選択したアラームイベントのIDを保存するキー
	 */
	public static final String PREF_GARBAGE_CALENDAR_SELECTED_ALERT_EVENT_IDS = "PREF_GARBAGE_CALENDAR_SELECTED_ALERT_EVENT_IDS";

	/**
	 * Garbage Calendar: 当日通知をするかのキー
	 */
	public static final String PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_ENABLE = "PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_ENABLE";

	/**
	 * Garbage Calendar: 当日通知の時間を保存するキー
	 */
	public static final String PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_TIME = "PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_TIME";

	/**
	 * Garbage Calendar: 翌日通知をするかのキー
	 */
	public static final String PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_ENABLE = "PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_ENABLE";

	/**
	 * Garbage Calendar: 翌日通知の時間を保存するキー
	 */
	public static final String PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_TIME = "PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_TIME";

	/**
	 * Garbage Calendar: 初回実行時にフェッチを実行したかどうか
	 */
	public static final String PREF_GARBAGE_CALENDAR_EXEC_INITIAL_FETCH_FLAG = "PREF_GARBAGE_CALENDAR_EXEC_INITIAL_FETCH_FLAG";

	/**
	 * POS連動バッチ実行完了後の未読数のキー
	 */
	private static final String PREF_LASTPOS_BADGE_NUM = "PREF_LASTPOS_BADGE_NUM";

	/**
	 * POS連動バッチ実行完了後の未読数を設定する
	 * @param badgeNum
	 */
	public static void setLastPosBadgeNum(int badgeNum) {
		// Stores the unread count as given; getLastPosBadgeNum reads it back with 0 as the
		// fallback.
		SharedPreferencesUtil.setInt(PREF_LASTPOS_BADGE_NUM, badgeNum);
	}

	/**
	 * POS連動バッチ実行完了後の未読数を取得する
	 * @return
	 */
	public static int getLastPosBadgeNum() {
		return SharedPreferencesUtil.getInt(PREF_LASTPOS_BADGE_NUM, 0);
	}

	/**
	 * 個別お知らせ未読数
	 */
	private static final String PREF_NEWS_BADGE_NUM = "PREF_NEWS_BADGE_NUM";

	/**
	 * お知らせ未読数を設定する
	 * @param newsBadge
	 */
	public static void setNewsBadgeNum(int newsBadge) {
		SharedPreferencesUtil.setInt(PREF_NEWS_BADGE_NUM, newsBadge);
	}

	/**
	 * お知らせ未読数を取得する
	 * @return
	 */
	public static int getNewsBadgeNum() {
		// Falls back to 0 when no count has been saved, like getLastPosBadgeNum.
		return SharedPreferencesUtil.getInt(PREF_NEWS_BADGE_NUM, 0);
	}


	/**
	 * CM表示時に最後に送信したイベント(CM_ID)
	 */
	private static final String PREF_LATEST_CMVIEW_SENT_ID = "PREF_LATEST_CMVIEW_SENT_ID";
	/**
	 * CM表示時に最後にイベントを送信した時刻(ミリ秒)
	 */
	private static final String PREF_LATEST_CMVIEW_SENT_MILLIS = "PREF_LATEST_CMVIEW_SENT_MILLIS";
	public static String getLatestCMViewSentCmid() {
		// The id and the send time are kept under two separate keys, and each setter writes only
		// its own key, so nothing in this class keeps them in step.
		return SharedPreferencesUtil.getString(PREF_LATEST_CMVIEW_SENT_ID);
	}
	public static long getLatestCMViewSentMillis() {
		// Falls back to 0 when no send time has been stored.
		return SharedPreferencesUtil.getLong(PREF_LATEST_CMVIEW_SENT_MILLIS, 0);
	}

	public static void setLatestCMViewSentCmid(String latest) {
		SharedPreferencesUtil.setString(PREF_LATEST_CMVIEW_SENT_ID, latest);
	}
	public static void setLatestCMViewSentMillis(long millis) {
		SharedPreferencesUtil.setLong(PREF_LATEST_CMVIEW_SENT_MILLIS, millis);
	}


	/**
	 * 位置情報許可ダイアログの表示済みフラグ
	 */
	public static final String PREF_HAS_DISPLAYED_LOCATION_PERMISSION_DIALOG = "has_displayed_location_permission_dialog";

	/**
	 * 位置情報許可ダイアログの表示済みフラグを設定する
	 * @param hasDisplayed
	 */
	public static void setHasDisplayedLocationPermissionDialog(boolean hasDisplayed) {
		// The key constant is public, so other code can reach the same entry directly as well as
		// through these two methods.
		SharedPreferencesUtil.setBoolean(PREF_HAS_DISPLAYED_LOCATION_PERMISSION_DIALOG, hasDisplayed);
	}

	/**
	 * 位置情報許可ダイアログの表示済みフラグを取得する
	 * @return
	 */
	public static boolean getHasDisplayedLocationPermissionDialog() {
		// The false fallback means the dialog counts as not yet shown until a value is saved.
		return SharedPreferencesUtil.getBoolean(PREF_HAS_DISPLAYED_LOCATION_PERMISSION_DIALOG, false);
	}

	/**
	 * バックグラウンド位置情報権限の確認済みフラグ
	 */
	private static final String PREF_BACKGROUND_LOCATION_PERMISSION_STATUS = "key_location_background_location_permission_status";

	/**
	 * バックグラウンド位置情報権限の確認済みフラグを設定する
	 */
	public static void setCheckBackgroundPermission(boolean value) {
		// Writes the key that getDidCheckBackgroundPermission reads, even though the two method
		// names differ.
		SharedPreferencesUtil.setBoolean(PREF_BACKGROUND_LOCATION_PERMISSION_STATUS, value);
	}

	/**
	 * バックグラウンド位置情報権限の確認済み判定
	 */
	public static boolean getDidCheckBackgroundPermission() {
		// No explicit fallback is passed, unlike getHasDisplayedLocationPermissionDialog.
		return SharedPreferencesUtil.getBoolean(PREF_BACKGROUND_LOCATION_PERMISSION_STATUS);
	}

	/**
	 * 位置情報許可ダイアログの拒否状態を設定する
	 * @param denied
	 */
	private final static String PREF_LOCATION_PERMISSION_DENIED = "key_location_location_permission_denied";
	public static void setLocationPermissionDenied(boolean denied) {
		SharedPreferencesUtil.setBoolean(PREF_LOCATION_PERMISSION_DENIED, denied);
	}

	/**
	 * 位置情報許可ダイアログの拒否状態を取得する
	 * @return denied
	 */
	public static boolean isLocatopnPermissionDenied() {
		// Reads the key that setLocationPermissionDenied writes, with no explicit fallback.
		return SharedPreferencesUtil.getBoolean(PREF_LOCATION_PERMISSION_DENIED);
	}

	/**
	 * トップ画面でアラートダイアログが表示されたフラグ
	 */
	public static final String PREF_DISPLAYED_ALERT_DIALOG_IN_TOP_ACTIVITY = "show_alert_dialog_in_top_activity";

	/**
	 * 起動済みフラグ
	 */
	public static final String PREF_HAS_LAUNCHED = "has_launched";

	/**
	 * アラート代替フラグのキー
	 */
	@SuppressWarnings("unused")
	public static final String PREF_ALERT_ALTERNATIVE_FLAG = "PREF_ALERT_ALTERNATIVE_FLAG";

	/**
	 * エアカード番号
	 */
	public static final String PREF_AIRCARD_NUMBER = "aircard_number";
	public static void setAircardNumber( String aircardNumber ) {
		SharedPreferencesUtil.setString(PREF_AIRCARD_NUMBER, aircardNumber);
	}
	public static String getAircardNumber() {
		// The "0" fallback is one of the two values hasAirCardNumber treats as having no card.
		return SharedPreferencesUtil.getString(PREF_AIRCARD_NUMBER, "0");
	}

	/**
	 * エアカードセキュリティコード
	 */
	public static final String PREF_AIRCARD_SECURTY_CODE = "aircard_security_code";
	public static void setAircardSecurityCode( String aircardSecurityCode ) {
		SharedPreferencesUtil.setString(PREF_AIRCARD_SECURTY_CODE, aircardSecurityCode);
	}
	public static String getAircardSecurityCode() {
		// After removeAircardSecurityCode, this returns the "" fallback.
		return SharedPreferencesUtil.getString(PREF_AIRCARD_SECURTY_CODE, "");
	}
	public static void removeAircardSecurityCode() {
		// Removes the key entirely rather than storing an empty value, so the getter's fallback
		// applies afterwards.
		SharedPreferencesUtil.remove(PREF_AIRCARD_SECURTY_CODE);
	}

	/**
	 * ログイン時トップカード番号
	 */
	public static final String PREF_LOGIN_TOP_CARD_NUMBER = "login_top_card_number";
	public static void setLoginTopCardNumber( String loginTopCardNumber ) {
		SharedPreferencesUtil.setString(PREF_LOGIN_TOP_CARD_NUMBER, loginTopCardNumber);
	}
	public static String getLoginTopCardNumber() {
		// The "0" fallback is also the suffix used by the per-card keys below when no login card
		// number is stored.
		return SharedPreferencesUtil.getString(PREF_LOGIN_TOP_CARD_NUMBER, "0");
	}
	public static void removeLoginTopCardNumber() {
		// After removal, the per-card keys for the point count and alert flag are built with "0"
		// as their suffix.
		SharedPreferencesUtil.remove(PREF_LOGIN_TOP_CARD_NUMBER);
	}

	/**
	 * クーポン利用時間
	 */
	public static final String PREF_COUPON_USED_TIME = "coupon_used_time_";

	/**
	 * クーポン利用時間を設定する
	 * @param couponContsId
	 */
	public static void setCouponUsedTime( String couponContsId ) {
		// The key is the prefix plus the coupon id, and the value is the clock at call time. For
		// example, "C100" stores the current millis under "coupon_used_time_C100", and a second
		// call overwrites the first time.
		SharedPreferencesUtil.setLong(PREF_COUPON_USED_TIME + couponContsId, System.currentTimeMillis());
	}

	/**
	 * クーポン利用時間を取得する
	 * @param couponContsId
	 * @return
	 */
	public static long getCouponUsedTime( String couponContsId ) {
		// Returns 0 when the coupon has no stored time, whether because none was ever set or
		// because removeCouponUsedTime cleared it.
		return SharedPreferencesUtil.getLong(PREF_COUPON_USED_TIME + couponContsId, 0);
	}

	/**
	 * クーポン利用時間を削除する
	 * @param couponContsId
	 */
	public static void removeCouponUsedTime(String couponContsId) {
		// Removes only the entry for this coupon id; other coupons' times are untouched.
		SharedPreferencesUtil.remove(PREF_COUPON_USED_TIME + couponContsId);
	}

	/**
	 * ポイント失効通知回数
	 */
	public static final String PREF_POINT_EXPIRATION_NOTIFICATION_COUNT = "point_expiration_notification_count";

	/**
	 * ポイント失効通知回数を設定する<br></p>
	 * @param count
	 */
	public static void setPointExpirationNotificationCount( int count ) {
		// The key is the prefix plus the stored login card number, with no separator. For example,
		// card "123456" gives "point_expiration_notification_count123456", so each card keeps its
		// own count.
		SharedPreferencesUtil.setInt(PREF_POINT_EXPIRATION_NOTIFICATION_COUNT + getLoginTopCardNumber(), count);
	}

	/**
	 * ポイント失効通知回数を取得する<br></p>
	 * @return
	 */
	public static int getPointExpirationNotificationCount( ) {
		// The key is rebuilt from the card number stored at call time, so changing or removing
		// that number switches which count is read, and earlier cards' counts remain stored.
		return SharedPreferencesUtil.getInt(PREF_POINT_EXPIRATION_NOTIFICATION_COUNT + getLoginTopCardNumber(), 0);
	}


	/**
	 * トップ画面でアラートダイアログが表示されたフラグを削除する
	 */
	public static void removeDisplayedAlertDialogInTopActivity() {
		// Removes the per-card entry for the current login card; no setter in this class writes
		// this composed key.
		SharedPreferencesUtil.remove(PREF_DISPLAYED_ALERT_DIALOG_IN_TOP_ACTIVITY + getLoginTopCardNumber());
	}

	/**
	 * 起動済みフラグを設定する
	 */
	public static void setHasLaunched(boolean hasLaunched) {
		SharedPreferencesUtil.setBoolean(PREF_HAS_LAUNCHED, hasLaunched);
	}

	public static boolean getHasLaunched() {
		// The false fallback makes a never-launched state read as not launched.
		return SharedPreferencesUtil.getBoolean(PREF_HAS_LAUNCHED, false);
	}

	/**
	 * UIDをコンタクトキーに設定済みかどうかのフラグ
	 */
	public static final String PREF_HAS_SET_ONE_UID_TO_CONTACT_KEY = "has_set_one_uid_tp_contact_key";

	public static void setHasSetOneUidToContactKey(boolean hasSetContactKey) {
		SharedPreferencesUtil.setBoolean(PREF_HAS_SET_ONE_UID_TO_CONTACT_KEY, hasSetContactKey);
	}

	public static boolean getHasSetOneUidToContactKey() {
		// Reads false until setHasSetOneUidToContactKey(true) has been stored.
		return SharedPreferencesUtil.getBoolean(PREF_HAS_SET_ONE_UID_TO_CONTACT_KEY, false);
	}


	/**
	 * お得情報リポジトリの更新フラグ
	 */
	public static final String PREF_UPDATE_BENEFIT_REPOSITORY = "update_benefit_repository";

	public static void setUpdateBenefitRepository(boolean hasUpdate) {
		SharedPreferencesUtil.setBoolean(PREF_UPDATE_BENEFIT_REPOSITORY, hasUpdate);
	}

	public static boolean getUpdateBenefitRepository() {
		// The false fallback means no update is pending until setUpdateBenefitRepository(true) is
		// stored.
		return SharedPreferencesUtil.getBoolean(PREF_UPDATE_BENEFIT_REPOSITORY, false);
	}

	/**
	 * ログイン時1回のみ処理実行　フラグ
	 */
	public static final String IS_LOGIN_ONCE = "is_login_once";

	public static boolean isLoginOnce() {
		// Reads false until setLoginOnce has run.
		return SharedPreferencesUtil.getBoolean(IS_LOGIN_ONCE, false);
	}
	public static void setLoginOnce() {
		// Takes no argument and writes only true; no method in this class sets the flag back to
		// false.
		SharedPreferencesUtil.setBoolean(IS_LOGIN_ONCE, true);
	}

	/*
	 * エアカードでログイン済かどうか
	 * @return true: ログイン済
	 */
	public static boolean hasAirCardNumber() {
		// Read through getAircardNumber, so a number that was never set arrives here as "0".
		String airCardNumber = getAircardNumber();
		// Both "0" and "1" count as having no card: "0" gives false, "1" gives false, and "98765"
		// gives true. TextUtils.equals(null, "0") is false, so a null value would give true.
		boolean hasAirCard = !( TextUtils.equals( airCardNumber, "0") ||
				                TextUtils.equals( airCardNumber, "1") ) ;
		return hasAirCard;
	}
	/**
	 * OCRカメラのチュートリアル表示済フラグ
	 */
	public static final String KEY_OCR_TUTORIAL_HAS_SHOWN = "key_ocr_tutorial_has_shown";
}
