/*
 * Turns each MaBaasApiInterface endpoint into a static call: getApi builds a fresh Retrofit
 * adapter whose interceptor adds the window, user-agent and imanara-id headers, the endpoint
 * method creates the Observable, and subscribe schedules it and attaches the caller's observer.
 * The returned Subscription is the caller's only handle for stopping delivery.
 * sendShopDetailLocation and registerPushToken skip subscribe and block the calling thread until
 * the answer arrives. Both answers and failures come back to the caller, who passes a null or
 * non-ok result to checkApiFailure for logging and the error dialog.
 */
package com.lv.imanara.core.maapi;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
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
import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import rx.Observable;
import rx.Observer;
import rx.Subscription;

import static rx.android.schedulers.AndroidSchedulers.mainThread;
import static rx.schedulers.Schedulers.newThread;

/**
 * Client of the MA-BaaS platform API (MaBaasApiInterface). Each exec... call sends one request on a
 * new thread and hands its answer to the observer on the main thread. The error handler maps a
 * failed request (RetrofitError) before it reaches onError.
 */
public class MaBaasApiUtil {

    /**
     * Compared with result.stat in checkApiFailure; any other value, including a missing stat
     * (null), counts as a failure, since STAT_OK.equals(null) is false.
     */
    public static final String STAT_OK = "ok";

    /**
     * The member attribute keys of execMemberInfo's 23 values, in argument order. The tenth is the
     * ONE-ID manage code.
     */
    public static final String[] MEMBER_INFO_KEYS = {
            "attribute_sex", "attribute_birthday", "attribute_zip_code", "attribute_prefecture",
            "attribute_municipality", "attribute_job", "attribute_marriage", "attribute_children",
            "attribute_mail_address", "attribute_manage_code", "attribute_brand",
            "attribute_free_1", "attribute_free_2", "attribute_free_3", "attribute_free_4",
            "attribute_free_5", "attribute_free_6", "attribute_free_7", "attribute_free_8",
            "attribute_free_9", "attribute_free_10", "attribute_free_11", "attribute_free_12"};

    /**
     * All members are static; the private constructor stops instances.
     */
    private MaBaasApiUtil() {
    }

    /**
     * Nothing is cached: each call makes a new OkHttpClient and RestAdapter, and the given
     * ErrorHandler decides what a failed request becomes, both for onError and for the exception
     * the two blocking calls throw.
     */
    private static MaBaasApiInterface getApi(final String windowId, final String userAgent, ErrorHandler errorHandler) {
        // Only the connect timeout is set; the read and write timeouts stay at the client's
        // defaults.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);

        // A new adapter is built on every call, so the headers carry this call's screen and the
        // imanara id stored at the time of the call.
        return new RestAdapter.Builder()
                .setEndpoint(ModuleSettingManager.MA_BAAS_API_ENDPOINT)
                .setClient(new OkClient(okHttpClient))
                .setConverter(new GsonConverter(new Gson()))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("=MaBaasApi"))
                .setRequestInterceptor(request -> {
                    // Without a userAgent no User-Agent header is added here, while the window and
                    // imanara id headers are always added.
                    if (userAgent != null) {
                        request.addHeader("User-Agent", userAgent);
                    }
                    // A null window id goes out as an empty header rather than being left out.
                    request.addHeader("X-Window-Id", windowId != null ? windowId : "");
                    // Read inside the interceptor, so the value is the one stored when the request
                    // is built; an empty header stands for a device that has no id yet.
                    String imanaraId = PreferencesManager.getImanaraId();
                    request.addHeader("X-Imanara-Id", imanaraId != null ? imanaraId : "");
                })
                .setErrorHandler(errorHandler)
                .build()
                .create(MaBaasApiInterface.class);
    }

    /**
     * subscribeOn asks for a new thread per subscription so the network work leaves the caller's
     * thread, and observeOn moves onNext, onCompleted and onError to the main thread so observers
     * may touch views. Unsubscribing the returned Subscription stops delivery to the observer.
     */
    private static <T> Subscription subscribe(Observable<T> observable, Observer<T> observer) {
        return observable
                .subscribeOn(newThread())
                .observeOn(mainThread())
                .subscribe(observer);
    }

    // ************************************************************************************************
    // Shows what a failed call means to the user
    // ************************************************************************************************

    /**
     * Called by every caller when a call failed: result null for a failed request, or an answer
     * whose stat is not "ok". Shows the error (maintenance, the server's message, or the
     * connection failure) once per screen; onClose runs when it is closed. An "ok" answer shows
     * nothing.
     */
    public static void checkApiFailure(MaBaasApiResult result, Activity activity, DialogInterface.OnClickListener onClose) {
        // A null result stands for a request that failed before any answer arrived; it falls
        // through just like a non-ok stat.
        if (result != null && STAT_OK.equals(result.stat)) {
            return;
        }
        // Logged before the activity check, so the failure is recorded even when no dialog can be
        // shown.
        LogUtil.e("MaBaasApiUtil checkApiFailure: " + (result == null ? "no answer"
                : result.stat + " " + result.errorCode + " " + result.errorMessage));
        // With no activity, or one that is finishing, nothing is shown and onClose is not called
        // either, so callers must not rely on onClose to continue their flow.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // result may be null here and is handed over unchanged, together with onClose.
        ApiConnectManager.getInstance().showApiError(activity, result, onClose);
    }

    // ************************************************************************************************
    // App
    // ************************************************************************************************

    public static Subscription execVersionCheck(String appVersion, String windowId, String userAgent,
                                                Observer<MaBaasApiVersionCheckResult> observer, ErrorHandler errorHandler) {
        // The os parameter is fixed to "android"; only appVersion varies between calls.
        return subscribe(getApi(windowId, userAgent, errorHandler).checkVersion("android", appVersion), observer);
    }

    /**
     * Downloads one common resource file; the observer gets its bytes (read off the main thread).
     */
    public static Subscription execDownloadResource(String fileName, String windowId, String userAgent,
                                                    Observer<byte[]> observer, ErrorHandler errorHandler) {
        // map turns the raw Response into the whole file as one byte array, so the full body is
        // held in memory before onNext; a read failure reaches onError instead.
        return subscribe(getApi(windowId, userAgent, errorHandler).downloadResource(fileName)
                .map(MaBaasApiUtil::readBody), observer);
    }

    /**
     * try-with-resources closes the body stream whether the copy finishes or fails; the
     * IOException is wrapped unchecked because map's function cannot throw checked exceptions.
     */
    private static byte[] readBody(Response response) {
        try (InputStream in = response.getBody().in()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in chunks of up to 8192 bytes until read returns -1; a 20,000-byte body takes
            // at least three reads, for example 8192, 8192 and 3616.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // ************************************************************************************************
    // Member
    // ************************************************************************************************

    public static Subscription execGetMemberInfo(String windowId, String userAgent,
                                                 Observer<MaBaasApiMemberInfoResult> observer, ErrorHandler errorHandler) {
        // The request has no parameters, so the device is identified only by the X-Imanara-Id
        // header.
        return subscribe(getApi(windowId, userAgent, errorHandler).getMemberInfo(), observer);
    }

    /**
     * Sends the member attributes, in the order of MEMBER_INFO_KEYS. An empty value leaves the
     * server's value as it is.
     */
    public static Subscription execMemberInfo(String sex, String birthday, String zipCode, String prefecture,
                                              String municipality, String job, String marriage, String children,
                                              String mailAddress, String manageCode, String brand,
                                              String free1, String free2, String free3, String free4,
                                              String free5, String free6, String free7, String free8,
                                              String free9, String free10, String free11, String free12,
                                              String windowId, String userAgent,
                                              Observer<MaBaasApiMemberInfoResult> observer, ErrorHandler errorHandler) {
        // values must list the 23 arguments in exactly the order of MEMBER_INFO_KEYS, because the
        // loop pairs key i with value i: index 9, for example, pairs manageCode with
        // attribute_manage_code. Adding a key without a matching value makes the loop run past the
        // array's end.
        String[] values = {sex, birthday, zipCode, prefecture, municipality, job, marriage, children,
                mailAddress, manageCode, brand, free1, free2, free3, free4, free5, free6, free7, free8,
                free9, free10, free11, free12};
        // LinkedHashMap keeps insertion order, so the form fields go out in MEMBER_INFO_KEYS
        // order.
        Map<String, String> memberInfo = new LinkedHashMap<>();
        for (int i = 0; i < MEMBER_INFO_KEYS.length; i++) {
            // A null argument becomes "", so all 23 keys are always sent; by the method's rule an
            // empty value leaves the stored attribute unchanged.
            memberInfo.put(MEMBER_INFO_KEYS[i], values[i] != null ? values[i] : "");
        }
        return subscribe(getApi(windowId, userAgent, errorHandler).postMemberInfo(memberInfo), observer);
    }

    public static Subscription execGetBrandList(String windowId, String userAgent,
                                                Observer<MaBaasApiGetBrandListResult> observer, ErrorHandler errorHandler) {
        return subscribe(getApi(windowId, userAgent, errorHandler).getBrandList(), observer);
    }

    public static Subscription execGetContactCode(String windowId, String userAgent,
                                                  Observer<MaBaasApiGetContactCodeResult> observer, ErrorHandler errorHandler) {
        return subscribe(getApi(windowId, userAgent, errorHandler).getContactCode(), observer);
    }

    public static Subscription execGetPointHistoryTotal(String windowId, String userAgent,
                                                        Observer<MaBaasApiGetPointHistoryTotalResult> observer, ErrorHandler errorHandler) {
        return subscribe(getApi(windowId, userAgent, errorHandler).getPointHistoryTotal(), observer);
    }

    public static Subscription execSendCurrentLocation(String lat, String lon, String windowId, String userAgent,
                                                       Observer<MaBaasApiResult> observer, ErrorHandler errorHandler) {
        // Coordinates are passed as the caller's strings without formatting; a null one leaves its
        // field out of the form.
        return subscribe(getApi(windowId, userAgent, errorHandler).sendCurrentLocation(lat, lon), observer);
    }

    // ************************************************************************************************
    // Benefits
    // ************************************************************************************************

    /**
     * App and individual benefits. limit 0 fetches all; benefitId or individualBenefitId picks one.
     */
    public static Subscription execGetUserIndividualBenefit(String shopAccountId, int limit, int offset,
                                                            String benefitId, String individualBenefitId,
                                                            String benefitType, String categoryId, String userId,
                                                            String windowId, String userAgent,
                                                            Observer<MaBaasApiGetUserIndividualBenefitResult> observer,
                                                            ErrorHandler errorHandler) {
        // category_ids is always null here, so it is left out and only the single categoryId
        // filters the benefits.
        return subscribe(getApi(windowId, userAgent, errorHandler).getUserIndividualBenefit(shopAccountId, limit,
                offset, benefitId, individualBenefitId, benefitType, categoryId, null, userId), observer);
    }

    /**
     * As execGetUserIndividualBenefit, limited to the comma-separated categoryIds.
     */
    public static Subscription execGetUserIndividualBenefitElvorio(String shopAccountId, int limit, int offset,
                                                                   String benefitId, String individualBenefitId,
                                                                   String benefitType, String categoryId, String userId,
                                                                   String categoryIds, String windowId, String userAgent,
                                                                   Observer<MaBaasApiGetUserIndividualBenefitResult> observer,
                                                                   ErrorHandler errorHandler) {
        // Unlike the plain variant, both categoryId and categoryIds are passed; the order here
        // differs from the signature, where userId comes before categoryIds.
        return subscribe(getApi(windowId, userAgent, errorHandler).getUserIndividualBenefit(shopAccountId, limit,
                offset, benefitId, individualBenefitId, benefitType, categoryId, categoryIds, userId), observer);
    }

    /**
     * Shops' benefits; shopId null for all shops. limit 0 fetches all.
     */
    public static Subscription execGetShopBenefit(String shopId, String shopAccountId, int limit, int offset,
                                                  String benefitId, String windowId, String userAgent,
                                                  Observer<MaBaasApiGetShopBenefitResult> observer, ErrorHandler errorHandler) {
        // Arguments pass straight through; only the int limit and offset are always sent.
        return subscribe(getApi(windowId, userAgent, errorHandler).getShopBenefit(shopId, shopAccountId, limit,
                offset, benefitId), observer);
    }

    // ************************************************************************************************
    // Coupons
    // ************************************************************************************************

    /**
     * Coupons with the user's state. couponIdN picks the coupon of type N. limit and offset page
     * within categoryId (without one, limit counts per category); null limit fetches all.
     */
    public static Subscription execGetUserIndividualCoupon(String couponId1, String couponId2, String couponId3,
                                                           String couponId4, String couponId5, String couponType,
                                                           String userId, String categoryId, String limit, String offset,
                                                           String windowId, String userAgent,
                                                           Observer<MaBaasApiGetUserIndividualCouponResult> observer,
                                                           ErrorHandler errorHandler) {
        // category_ids is null and so left out; limit and offset are strings, so a null one is
        // omitted rather than sent as 0.
        return subscribe(getApi(windowId, userAgent, errorHandler).getUserIndividualCoupon(couponId1, couponId2,
                couponId3, couponId4, couponId5, couponType, userId, categoryId, null, limit, offset), observer);
    }

    /**
     * All the coupons of the comma-separated categoryIds, with the user's state.
     */
    public static Subscription execGetUserIndividualCouponElvorio(String couponId1, String couponId2, String couponId3,
                                                                  String couponId4, String couponId5, String couponType,
                                                                  String userId, String categoryIds,
                                                                  String windowId, String userAgent,
                                                                  Observer<MaBaasApiGetUserIndividualCouponResult> observer,
                                                                  ErrorHandler errorHandler) {
        // categoryId, limit and offset are all null and left out, so every matching coupon of
        // those categories comes back in one answer.
        return subscribe(getApi(windowId, userAgent, errorHandler).getUserIndividualCoupon(couponId1, couponId2,
                couponId3, couponId4, couponId5, couponType, userId, null, categoryIds, null, null), observer);
    }

    public static Subscription execDownloadCommonCoupon(String commonCouponId, String couponType, String exchangeId,
                                                        String lat, String lon, String windowId, String userAgent,
                                                        String userId,
                                                        Observer<MaBaasApiDownloadCommonCouponResult> observer,
                                                        ErrorHandler errorHandler) {
        // userId sits after userAgent in this method's parameters but comes last in the request;
        // all of them are Strings, so a swapped argument still compiles and sends the wrong value.
        return subscribe(getApi(windowId, userAgent, errorHandler).downloadCommonCoupon(commonCouponId, couponType,
                exchangeId, lat, lon, userId), observer);
    }

    public static Subscription execExchangeCommonCoupon(String downloadId, String couponType, String exchangeCode,
                                                        String lat, String lon, String windowId, String userAgent,
                                                        String userId,
                                                        Observer<MaBaasApiExchangeCommonCouponResult> observer,
                                                        ErrorHandler errorHandler) {
        // Same parameter layout as execDownloadCommonCoupon, with userId again moved to the end of
        // the request.
        return subscribe(getApi(windowId, userAgent, errorHandler).exchangeCommonCoupon(downloadId, couponType,
                exchangeCode, lat, lon, userId), observer);
    }

    public static Subscription execIncCommonCouponView(String commonCouponId, String couponType, String userId,
                                                       String windowId, String userAgent,
                                                       Observer<MaBaasApiResult> observer, ErrorHandler errorHandler) {
        return subscribe(getApi(windowId, userAgent, errorHandler).incCommonCouponView(commonCouponId, couponType,
                userId), observer);
    }

    // ************************************************************************************************
    // Shops
    // ************************************************************************************************

    public static Subscription execIncShopCouponView(String couponId, String windowId, String userAgent,
                                                     Observer<MaBaasApiResult> observer, ErrorHandler errorHandler) {
        return subscribe(getApi(windowId, userAgent, errorHandler).incShopCouponView(couponId), observer);
    }

    /**
     * Sends the location at which a shop was viewed and waits for the answer (call it off the main
     * thread). A failed request throws the error handler's answer.
     */
    public static MaBaasApiResult sendShopDetailLocation(String shopId, String lat, String lon, String windowId,
                                                         String userAgent, ErrorHandler errorHandler) {
        // The interface method returns the result itself rather than an Observable, so Retrofit
        // runs it on the calling thread; there is no thread switch and no Subscription to cancel.
        return getApi(windowId, userAgent, errorHandler).sendShopDetailLocation(shopId, lat, lon);
    }

    /**
     * Shop search; see MaBaasApiInterface.searchShop. Null conditions are not applied.
     */
    public static Subscription execSearchShop(String shopIds, String keyword, String prefectureId,
                                              String municipalityId, String businessCategoryId, boolean couponOnly,
                                              String benefitId, String benefitType, String lat, String lon,
                                              String range, int limit, int offset, String windowId, String userAgent,
                                              Observer<MaBaasApiSearchShopResult> observer, ErrorHandler errorHandler) {
        // A false couponOnly becomes null, so the coupon_only field is left out instead of being
        // sent as "0"; a true one sends "1".
        return subscribe(getApi(windowId, userAgent, errorHandler).searchShop(shopIds, keyword, prefectureId,
                municipalityId, businessCategoryId, couponOnly ? "1" : null, benefitId, benefitType, lat, lon,
                range, limit, offset), observer);
    }

    // ************************************************************************************************
    // Push
    // ************************************************************************************************

    public static Subscription execOpenPushMessage(String pushId, String pushIdType, String openRoute,
                                                   String manageCode, String lat, String lon,
                                                   String windowId, String userAgent,
                                                   Observer<MaBaasApiResult> observer, ErrorHandler errorHandler) {
        // All six fields pass through unchanged; null ones are left out of the form.
        return subscribe(getApi(windowId, userAgent, errorHandler).openPushMessage(pushId, pushIdType, openRoute,
                manageCode, lat, lon), observer);
    }

    public static Subscription execGetPushHistory(String windowId, String userAgent,
                                                  Observer<MaBaasApiGetPushHistoryResult> observer, ErrorHandler errorHandler) {
        return subscribe(getApi(windowId, userAgent, errorHandler).getPushHistory(), observer);
    }

    /**
     * Registers the push token, waiting for the answer (for background work, off the main thread).
     * A failed request throws.
     */
    public static MaBaasApiResult registerPushToken(String pushToken, String userAgent) {
        // The window id is null, so X-Window-Id goes out empty. The error handler returns the
        // RetrofitError unchanged, and toBlocking().first() waits on the calling thread and
        // rethrows it, so the caller sees the raw request failure; a non-ok stat comes back as an
        // ordinary result.
        return getApi(null, userAgent, cause -> cause).registerPushToken(pushToken).toBlocking().first();
    }
}
