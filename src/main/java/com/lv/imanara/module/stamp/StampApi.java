/*
 * Declares the stamp and check-in endpoints as a Retrofit 1 interface with Gson-mapped result
 * classes. Each call is wrapped so the request runs on a new thread and the observer is called on
 * the main thread. Every exec method builds a fresh adapter through getApi, which attaches the
 * headers, and then subscribes. The Subscription it returns is how callers cancel.
 */
package com.lv.imanara.module.stamp;

import com.google.gson.Gson;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.maapi.result.MaBaasApiResult;
import com.squareup.okhttp.OkHttpClient;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import rx.Observable;
import rx.Observer;
import rx.Subscription;

import static rx.android.schedulers.AndroidSchedulers.mainThread;
import static rx.schedulers.Schedulers.newThread;

/**
 * MA-BaaS のスタンプとチェックインのAPI(Retrofit 1)。MaBaasApiUtil と同じ約束で呼ぶ:
 * ヘッダー User-Agent、X-Window-Id(呼び出し画面)、X-Imanara-Id(端末のimanara id)、
 * 答えは結果クラスのJavaフィールド名をキーとするJSONで stat "ok" / "ng"(errorCode, errorMessage)。
 * 日時はJSTの yyyyMMddHHmmss。
 */
public class StampApi {

    /**
     * Retrofit 1 returns an Observable for each method, and no request is sent until subscribe()
     * runs.
     */
    interface Api {
        /** 端末のスタンプカード(獲得済みスタンプ数つき) */
        @GET("/api/v1/stamp/cards")
        Observable<StampCardListResult> getStampCardList();

        /** 端末のスタンプラリー(チェックポイントごとの達成つき) */
        @GET("/api/v1/stamp/rallies")
        Observable<StampRallyListResult> getStampRallyList();

        /**
         * チェックインする。check_in_type は "qr"(QRコードの内容を check_in_code に)。
         * 成功すると、そのチェックインで押されたスタンプやクーポンを返す。
         */
        @FormUrlEncoded
        @POST("/api/v1/checkin")
        Observable<CheckInResult> checkIn(
                @Field("check_in_code") String checkInCode,
                @Field("check_in_type") String checkInType,
                @Field("lat") String lat,
                @Field("lon") String lon);
    }

    static class StampCard {
        public String stampCardId;
        public String title;
        public String imageUrl;
        /**
         * Number of stamp slots. StampCardActivity uses it as both the progress maximum and the
         * cell count, and draws the last slot as the completion slot.
         */
        public int maxStampCount;
        /**
         * Stamps already collected; slots whose index is below this count are drawn as stamped.
         */
        public int stampCount;
        public int completedCount;
        public String collectableTerm;
        public String expireDate;
        public String notice;
    }

    public static class CheckPoint {
        public String shopId;
        public String name;
        /**
         * True once the point is done. The rally screen counts the false ones as remaining.
         */
        public boolean checked;
    }

    public static class StampRally {
        public String stampRallyId;
        public String title;
        public String imageUrl;
        public int completedCount;
        public String collectableTerm;
        public String expireDate;
        public String notice;
        /**
         * Left null when the JSON lacks it; the rally screen then treats it as an empty list.
         */
        public List<CheckPoint> checkPointList;
    }

    static class StampCardListResult extends MaBaasApiResult {
        /**
         * Null when missing from the reply; the card screen falls back to an empty list.
         */
        public List<StampCard> stampCardList;
    }

    public static class StampRallyListResult extends MaBaasApiResult {
        public List<StampRally> stampRallyList;
    }

    /** チェックインの結果の1行(例: "スタンプ" / "1個") */
    static class CheckInResultItem {
        public String title;
        public String value;
    }

    static class CheckInResult extends MaBaasApiResult {
        public String message;
        /**
         * Rows shown in the check-in dialog in list order; null shows no rows.
         */
        public List<CheckInResultItem> resultList;
        /** スタンプが押されたカード、進んだラリー、もらえたクーポン(なければnull) */
        public String stampCardId;
        public String stampRallyId;
        public String commonCouponId;
    }

    private StampApi() {
    }

    /**
     * Each call builds a new client and adapter. The window id and user agent are read once here,
     * while the imanara id is read again on every request.
     */
    private static Api getApi(final MAActivity activity) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        final String windowId = activity.getWindowId();
        final String userAgent = activity.getUserAgent();
        return new RestAdapter.Builder()
                .setEndpoint(ModuleSettingManager.MA_BAAS_API_ENDPOINT)
                .setClient(new OkClient(okHttpClient))
                .setConverter(new GsonConverter(new Gson()))
                .setRequestInterceptor(request -> {
                    // The User-Agent header is left out when null. The two X- headers are always
                    // sent, with a null value turned into an empty string.
                    if (userAgent != null) {
                        request.addHeader("User-Agent", userAgent);
                    }
                    request.addHeader("X-Window-Id", windowId != null ? windowId : "");
                    String imanaraId = PreferencesManager.getImanaraId();
                    request.addHeader("X-Imanara-Id", imanaraId != null ? imanaraId : "");
                })
                .build()
                .create(Api.class);
    }

    private static <T> Subscription subscribe(Observable<T> observable, Observer<T> observer) {
        // subscribeOn(newThread()) keeps network I/O off the UI thread. observeOn(mainThread())
        // lets observers touch views directly, as the activities and the check-in dialog do.
        return observable.subscribeOn(newThread()).observeOn(mainThread()).subscribe(observer);
    }

    static Subscription execGetStampCardList(MAActivity activity, Observer<StampCardListResult> observer) {
        return subscribe(getApi(activity).getStampCardList(), observer);
    }

    public static Subscription execGetStampRallyList(MAActivity activity, Observer<StampRallyListResult> observer) {
        return subscribe(getApi(activity).getStampRallyList(), observer);
    }

    static Subscription execCheckIn(MAActivity activity, String checkInCode, String checkInType, String lat, String lon,
                                    Observer<CheckInResult> observer) {
        return subscribe(getApi(activity).checkIn(checkInCode, checkInType, lat, lon), observer);
    }
}
