/*
 * Mutable holder for a shop search: a free keyword, prefecture, municipality and business category
 * (each as an ID and display-name pair), a coupon-only flag, and a map center, range and place
 * name for area search. Setters overwrite fields directly, and null means unset for the string and
 * LatLng fields. getConditionDescriptionString builds a readable summary: it first asks
 * hasNoLimits whether any text condition or the coupon flag is set, then joins the non-empty
 * parts, taking the place part from getPrefectureAndMunicipalityName.
 */
package com.lv.imanara.core.module.data;

import com.google.android.gms.maps.model.LatLng;

/**
 * 店舗取得時の検索情報を保持するためのクラス<br>
 */
public class ShopSearchCondition {

    /**
     * 分割読み込み時の上限数
     */
    public static final int SHOP_SEARCH_LIMIT = 30;

    /**
     * キーワード
     */
    private String keyword = null;

    /**
     * 都道府県カテゴリID
     */
    private String prefectureId = null;
    /**
     * 都道府県カテゴリ名
     */
    private String prefectureName = null;

    /**
     * 市区町村カテゴリID
     */
    private String municipalityId = null;
    /**
     * 市区町村カテゴリ名
     */
    private String municipalityName = null;

    /**
     * 業種カテゴリID
     */
    private String businessCategoryId = null;
    /**
     * 業種カテゴリ名
     */
    private String businessCategoryName = null;

    /**
     * クーポンのある店舗のみ表示かどうか
     */
    private boolean couponOnlySearch = false;

    /**
     * 範囲検索の中心
     */
    private LatLng centerLatLng = null;

    /**
     * 範囲検索の範囲
     */
    private long range = 0;

    /**
     * 範囲検索の場所の名称
     */
    private String nameOfPlace = null;

    /**
     * Range defaults to 0 and is returned as stored; no unit or bound is checked here.
     */
    public long getRange() {
        return range;
    }

    public void setRange(long range) {
        this.range = range;
    }

    public String getNameOfPlace() {
        return nameOfPlace;
    }

    public void setNameOfPlace(String nameOfPlace) {
        this.nameOfPlace = nameOfPlace;
    }

    public LatLng getCenterLatLng() {
        return centerLatLng;
    }

    public void setCenterLatLng(LatLng centerLatLng) {
        this.centerLatLng = centerLatLng;
    }

    /**
     * String fields are wrapped in single quotes, so an unset value prints as 'null' and an empty
     * one as ''. LatLng is appended through its own toString.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ShopSearchCondition{");
        sb.append("keyword='").append(keyword).append('\'');
        sb.append(", prefectureId='").append(prefectureId).append('\'');
        sb.append(", prefectureName='").append(prefectureName).append('\'');
        sb.append(", municipalityId='").append(municipalityId).append('\'');
        sb.append(", municipalityName='").append(municipalityName).append('\'');
        sb.append(", businessCategoryId='").append(businessCategoryId).append('\'');
        sb.append(", businessCategoryName='").append(businessCategoryName).append('\'');
        sb.append(", couponOnlySearch=").append(couponOnlySearch);
        sb.append(", centerLatLng=").append(centerLatLng);
        sb.append(", range=").append(range);
        sb.append(", nameOfPlace='").append(nameOfPlace).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * キーワードを返す<br>
     * 設定されていない場合はnull<br>
     *
     * @return キーワード
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * キーワードの設定<br>
     * 未設定とする場合はnull
     *
     * @param keyword キーワード
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * クーポンのある店舗のみが検索対象かを返す<br>
     *
     * @return クーポンのある店舗のみが検索対象の場合はtrue
     */
    public boolean isCouponOnlySearch() {
        return couponOnlySearch;
    }

    /**
     * クーポンのある店舗のみが検索対象かを設定<br>
     *
     * @param couponOnlySearch クーポンのある店舗のみが検索対象の場合はtrue
     */
    public void setCouponOnlySearch(boolean couponOnlySearch) {
        this.couponOnlySearch = couponOnlySearch;
    }

    /**
     * 都道府県カテゴリを設定する
     *
     * @param prefectureId 都道府県カテゴリID
     * @param prefectureName 都道府県カテゴリ名
     */
    public void setPrefecture(String prefectureId, String prefectureName) {
        // ID and name are replaced together, and passing null for both clears the prefecture. Only
        // the name affects the description strings built below.
        this.prefectureId = prefectureId;
        this.prefectureName = prefectureName;
    }

    /**
     * 市区町村カテゴリを設定する
     *
     * @param municipalityId 市区町村カテゴリID
     * @param municipalityName 市区町村カテゴリ名
     */
    public void setMunicipality(String municipalityId, String municipalityName) {
        this.municipalityId = municipalityId;
        this.municipalityName = municipalityName;
    }

    /**
     * 業種カテゴリを設定する
     *
     * @param businessCategoryId 業種カテゴリID
     * @param businessCategoryName 業種カテゴリ名
     */
    public void setBusinessCategory(String businessCategoryId, String businessCategoryName) {
        this.businessCategoryId = businessCategoryId;
        this.businessCategoryName = businessCategoryName;
    }

    /**
     * 都道府県カテゴリIDを返す<br>
     * 設定されていない場合はnull
     *
     * @return 都道府県カテゴリID
     */
    public String getPrefectureId() {
        return prefectureId;
    }

    /**
     * 都道府県カテゴリ名を返す<br>
     * 設定されていない場合はnull
     *
     * @return 都道府県カテゴリ名
     */
    public String getPrefectureName() {
        return prefectureName;
    }

    /**
     * 市区町村カテゴリIDを返す<br>
     * 設定されていない場合はnull
     *
     * @return 市区町村カテゴリID
     */
    public String getMunicipalityId() {
        return municipalityId;
    }

    /**
     * 市区町村カテゴリ名を返す<br>
     * 設定されていない場合はnull
     *
     * @return 市区町村カテゴリ名
     */
    public String getMunicipalityName() {
        return municipalityName;
    }

    /**
     * 業種カテゴリIDを返す<br>
     * 設定されていない場合はnull
     *
     * @return 業種カテゴリID
     */
    public String getBusinessCategoryId() {
        return businessCategoryId;
    }

    /**
     * 業種カテゴリ名を返す<br>
     * 設定されていない場合はnull
     *
     * @return 業種カテゴリ名
     */
    public String getBusinessCategoryName() {
        return businessCategoryName;
    }

    /**
     * 都道府県カテゴリ名 + 市区町村カテゴリ名を結合して返す<br>
     * 市区町村カテゴリ名が設定されていない場合は都道府県カテゴリ名のみ返す<br>
     * 都道府県カテゴリ名が設定されていない場合は空（""）
     *
     * @return 都道府県カテゴリ名 + 市区町村カテゴリ名
     */
    public String getPrefectureAndMunicipalityName() {
        StringBuilder sb = new StringBuilder();
        // The municipality is only considered inside this branch, so with prefectureName null or
        // empty the result is empty even when municipalityName is set. Names are joined without a
        // separator: prefecture "P" and municipality "M" give "PM".
        if ((prefectureName != null) && (!"".equals(prefectureName)) ) {
            sb.append(prefectureName);
            if ((municipalityName != null) && (!"".equals(municipalityName))) {
                sb.append(municipalityName);
            }
        }
        // trim also strips any leading or trailing whitespace carried in the names themselves.
        return sb.toString().trim();
    }

    /**
     * 検索条件を表す文字列を返す<br>
     *
     * @param noConditionString 全条件指定なしのときに返す文字列
     * @param prefix 条件がある場合にフレーズの先頭につけられる文字列
     * @param couponOnlyString クーポンのみ検索である場合に表示される文字列
     * @return 検索条件を表す文字列
     */
    public String getConditionDescriptionString(String noConditionString, String prefix, String couponOnlyString) {
        StringBuilder sb = new StringBuilder();
        // hasNoLimits looks only at the keyword, prefectureName, municipalityName,
        // businessCategoryName and the coupon flag. A condition with only a center, range or IDs
        // set therefore still yields noConditionString.
        if (hasNoLimits()) {
            // 全条件指定なし
            sb.append(noConditionString);
        } else {
            // 先頭に接頭語
            sb.append(prefix);

            // キーワードがあれば
            if ((keyword != null) && (!"".equals(keyword))) {
                sb.append(keyword).append(" ");
            }
            // 地名があれば
            String place = getPrefectureAndMunicipalityName();
            // getPrefectureAndMunicipalityName never returns null, so a plain empty check is
            // enough here. When only municipalityName is set, hasNoLimits is false, yet no place
            // is added, which leaves just the prefix in the result.
            if (!"".equals(place)) {
                sb.append(place).append(" ");
            }
            // 業種があれば
            if ((businessCategoryName != null) && (!"".equals(businessCategoryName))) {
                sb.append(businessCategoryName).append(" ");
            }
            // クーポン絞り込みがあれば
            if (couponOnlySearch) {
                sb.append(couponOnlyString).append(" ");
            }
        }
        // Each part is followed by one space and the prefix gets none. So prefix "X", keyword "k",
        // place "PM" and coupon text "C" give "Xk PM C ", and trim drops the last space. Trim also
        // strips edge whitespace from noConditionString or prefix.
        return sb.toString().trim();
    }

    /**
     * すべての条件が何も指定されていない状態かを返す<br>
     * 
     * @return すべての条件が何も指定されていない状態かを返す<br>
     */
    private boolean hasNoLimits() {
        // Null and the empty string count alike as unset for every text field checked, and a set
        // coupon flag alone is enough to make this false.
        return ((keyword == null) || ("".equals(keyword)))
        && ((businessCategoryName == null) || ("".equals(businessCategoryName)))
        && (!couponOnlySearch)
        && ((prefectureName == null) || ("".equals(prefectureName)))
        && ((municipalityName == null) || ("".equals(municipalityName)));
    }

}
