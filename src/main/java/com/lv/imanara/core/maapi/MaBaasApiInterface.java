package com.lv.imanara.core.maapi;

import com.lv.imanara.core.maapi.result.MaBaasApiDownloadCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetBrandListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetContactCodeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPushHistoryResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoResult;
import com.lv.imanara.core.maapi.result.MaBaasApiResult;
import com.lv.imanara.core.maapi.result.MaBaasApiSearchShopResult;
import com.lv.imanara.core.maapi.result.MaBaasApiVersionCheckResult;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * The MA-BaaS platform API, as MaBaasApiUtil calls it (Retrofit 1).
 * <p>
 * Every request carries three headers, added by the adapter: {@code User-Agent}, {@code X-Window-Id}
 * (the calling screen's window id) and {@code X-Imanara-Id} (the device's imanara id, empty until
 * GET /api/v1/member/info has issued one). Reads are GETs with query parameters, writes are
 * form-encoded POSTs; a null parameter is left out of the request.
 * <p>
 * Answers are JSON objects whose keys are the result classes' Java field names (camelCase, e.g.
 * {@code commonCouponList}, {@code benefitDataList}). Each has {@code stat}: "ok", or "ng" with
 * {@code errorCode} ("200" default, "301" coupon missing or expired, "901" maintenance) and
 * {@code errorMessage}. A user is {@code user_id} (the ONE-ID subject) where given, else the device's
 * imanara id. Dates are JST yyyyMMddHHmmss.
 */
public interface MaBaasApiInterface {

    /** The app's version rules and the versions of the common resource files the server holds. */
    @GET("/api/v1/app/version")
    Observable<MaBaasApiVersionCheckResult> checkVersion(
            @Query("os") String os,
            @Query("app_version") String appVersion);

    /** The raw bytes of one common resource file (the module settings, the literals or html.zip). */
    @GET("/api/v1/app/resources/{file_name}")
    Observable<Response> downloadResource(
            @Path("file_name") String fileName);

    /** The device's member attributes; issues a new imanara id when the header's id is empty or unknown. */
    @GET("/api/v1/member/info")
    Observable<MaBaasApiMemberInfoResult> getMemberInfo();

    /**
     * Stores the non-empty attributes among the fields (keys: MaBaasApiUtil.MEMBER_INFO_KEYS) for the
     * device; empty ones leave the stored values as they are.
     */
    @FormUrlEncoded
    @POST("/api/v1/member/info")
    Observable<MaBaasApiMemberInfoResult> postMemberInfo(
            @FieldMap Map<String, String> memberInfo);

    /** The brand master (the choices of the brand attribute). */
    @GET("/api/v1/member/brands")
    Observable<MaBaasApiGetBrandListResult> getBrandList();

    /** The device's contact code (given to the support desk). */
    @GET("/api/v1/member/contact_code")
    Observable<MaBaasApiGetContactCodeResult> getContactCode();

    /** The device's point balance and its nearest expiry. */
    @GET("/api/v1/member/point_total")
    Observable<MaBaasApiGetPointHistoryTotalResult> getPointHistoryTotal();

    /** Records the device's current location. */
    @FormUrlEncoded
    @POST("/api/v1/member/location")
    Observable<MaBaasApiResult> sendCurrentLocation(
            @Field("lat") String lat,
            @Field("lon") String lon);

    /**
     * App and individual benefits, newest release first. limit 0 means all. category_ids is a
     * comma-separated list of category ids (any of them); benefit_id / individual_benefit_id pick one.
     */
    @GET("/api/v1/benefits/individual")
    Observable<MaBaasApiGetUserIndividualBenefitResult> getUserIndividualBenefit(
            @Query("shop_account_id") String shopAccountId,
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("benefit_id") String benefitId,
            @Query("individual_benefit_id") String individualBenefitId,
            @Query("benefit_type") String benefitType,
            @Query("category_id") String categoryId,
            @Query("category_ids") String categoryIds,
            @Query("user_id") String userId);

    /** Benefits of shops (entries with a shopId). limit 0 means all. */
    @GET("/api/v1/benefits/shop")
    Observable<MaBaasApiGetShopBenefitResult> getShopBenefit(
            @Query("shop_id") String shopId,
            @Query("shop_account_id") String shopAccountId,
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("benefit_id") String benefitId);

    /**
     * Coupons with this user's state (status 0 not downloaded, 1 downloaded, 2 used; downloadId).
     * coupon_id_N picks the coupon of type N with that id. limit/offset page within a category; without
     * category_id(s) the limit applies to each category (absent limit = all). category_ids is a
     * comma-separated list.
     */
    @GET("/api/v1/coupons")
    Observable<MaBaasApiGetUserIndividualCouponResult> getUserIndividualCoupon(
            @Query("coupon_id_1") String couponId1,
            @Query("coupon_id_2") String couponId2,
            @Query("coupon_id_3") String couponId3,
            @Query("coupon_id_4") String couponId4,
            @Query("coupon_id_5") String couponId5,
            @Query("coupon_type") String couponType,
            @Query("user_id") String userId,
            @Query("category_id") String categoryId,
            @Query("category_ids") String categoryIds,
            @Query("limit") String limit,
            @Query("offset") String offset);

    /**
     * Downloads a coupon for the user. result: DCC000 downloaded, DCC100 already downloaded (same
     * download id), DCC101 sold out, DCC102 expired or not open, DCC999 no such coupon.
     */
    @FormUrlEncoded
    @POST("/api/v1/coupons/download")
    Observable<MaBaasApiDownloadCommonCouponResult> downloadCommonCoupon(
            @Field("common_coupon_id") String commonCouponId,
            @Field("coupon_type") String couponType,
            @Field("exchange_id") String exchangeId,
            @Field("lat") String lat,
            @Field("lon") String lon,
            @Field("user_id") String userId);

    /**
     * Uses (exchanges) a downloaded coupon. result: ECC000 used, ECC100 already used (refused),
     * ECC101 used again (a coupon without closeDate may be reused), ECC102 wrong exchange code
     * (exchangeType 2), ECC999 no such download for the user.
     */
    @FormUrlEncoded
    @POST("/api/v1/coupons/exchange")
    Observable<MaBaasApiExchangeCommonCouponResult> exchangeCommonCoupon(
            @Field("download_id") String downloadId,
            @Field("coupon_type") String couponType,
            @Field("exchange_code") String exchangeCode,
            @Field("lat") String lat,
            @Field("lon") String lon,
            @Field("user_id") String userId);

    /** Counts one view of a coupon's detail. */
    @FormUrlEncoded
    @POST("/api/v1/coupons/view")
    Observable<MaBaasApiResult> incCommonCouponView(
            @Field("common_coupon_id") String commonCouponId,
            @Field("coupon_type") String couponType,
            @Field("user_id") String userId);

    /** Counts one view of a shop coupon (the coupon a shop entry carries). */
    @FormUrlEncoded
    @POST("/api/v1/shop_coupons/view")
    Observable<MaBaasApiResult> incShopCouponView(
            @Field("coupon_id") String couponId);

    /** Records where the user was when viewing a shop (answered synchronously). */
    @FormUrlEncoded
    @POST("/api/v1/shops/location")
    MaBaasApiResult sendShopDetailLocation(
            @Field("shop_id") String shopId,
            @Field("lat") String lat,
            @Field("lon") String lon);

    /**
     * Shop search. All given conditions must hold: shop_ids (comma-separated), keyword (in name,
     * company or address), prefecture_id, municipality_id, business_category_id, coupon_only=1 (shops
     * with a coupon), benefit_id + benefit_type (shops attached to that benefit), range in metres
     * around lat/lon. With lat/lon the shops come nearest first, else in shop id order. limit 0 means
     * all. couponCount counts the matching shops that have a coupon (all pages).
     */
    @GET("/api/v1/shops")
    Observable<MaBaasApiSearchShopResult> searchShop(
            @Query("shop_ids") String shopIds,
            @Query("keyword") String keyword,
            @Query("prefecture_id") String prefectureId,
            @Query("municipality_id") String municipalityId,
            @Query("business_category_id") String businessCategoryId,
            @Query("coupon_only") String couponOnly,
            @Query("benefit_id") String benefitId,
            @Query("benefit_type") String benefitType,
            @Query("lat") String lat,
            @Query("lon") String lon,
            @Query("range") String range,
            @Query("limit") int limit,
            @Query("offset") int offset);

    /** Records that a push message was opened (open_route "1" from the notification, "2" from the push box). */
    @FormUrlEncoded
    @POST("/api/v1/push/open")
    Observable<MaBaasApiResult> openPushMessage(
            @Field("push_id") String pushId,
            @Field("push_id_type") String pushIdType,
            @Field("open_route") String openRoute,
            @Field("manage_code") String manageCode,
            @Field("lat") String lat,
            @Field("lon") String lon);

    /** The push messages sent to the device, newest first. */
    @GET("/api/v1/push/history")
    Observable<MaBaasApiGetPushHistoryResult> getPushHistory();

    /** Registers the device's push token, to which the server sends its push messages. */
    @FormUrlEncoded
    @POST("/api/v1/push/token")
    Observable<MaBaasApiResult> registerPushToken(@Field("push_token") String pushToken);
}
