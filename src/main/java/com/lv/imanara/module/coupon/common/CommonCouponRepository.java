/*
 * Keeps one process-wide cache of coupons fetched from the individual-coupon API and derives tabs
 * and per-tab lists from it. executeRefresh runs the list fetch and cancels any earlier one. It
 * then either replaces the cache or merges one category's results into it, and reports success or
 * failure through OnAllFetchFinishListener. getCategoryList builds the ordered tab list from the
 * cache plus active coupons stored in the local database. getListByCategory and
 * getCommonCouponListMergeDLCoupon merge cached coupons with those database coupons through
 * getCouponsForView. execute fetches a single coupon on its own subscription, and clear drops the
 * cache and the singleton so the next getInstance starts empty.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Context;
import android.text.TextUtils;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAApplication;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit.ErrorHandler;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * クーポン取得/キャッシュRepository
 */
public class CommonCouponRepository {

    /**
     * Created lazily by getInstance and set back to null by clear.
     */
    private static CommonCouponRepository INSTANCE;
    /**
     * Never null: the constructor and clear create a list, and fetches assign only non-null lists.
     */
    private List<CommonCoupon> mCommonCouponList;

    public static final String LIMIT = "10";// 取得するAPIの上限
    /**
     * Coupons with an empty categoryId are mapped to this id when lists are split per tab.
     */
    public static final String NO_CATEGORY_ID = "0";//カテゴリ：未設定
    /**
     * Tab for downloaded coupons; the pager adapter maps it to the downloaded-list fragment, and
     * getCategoryList(activity, dLFlag) splits tabs on it.
     */
    public static final String DOWNLOAD_CATEGORY_ID = "-1";
    private final String FAVORITE_CATEGORY_ID = "-1";
    /**
     * Categories whose name contains this text are removed by getCategoryList(activity, dLFlag).
     */
    private final String NOT_LOGGED_IN = "未ログイン";

    /**
     * cancel() only stops the list fetch; execute() replaces and cancels the detail fetch.
     */
    private Subscription mCouponListSubscription;
    private Subscription mCouponDetailSubscription;

    private CommonCouponRepository() {
        if (mCommonCouponList == null) {
            mCommonCouponList = new ArrayList<>();
        }
    }

    /**
     * A new instance is built on the first call and after clear(); otherwise the same instance and
     * its cache are returned.
     */
    public static CommonCouponRepository getInstance() {
        if(INSTANCE == null){
            LogUtil.e("mCommonCouponList:newInstance");
            INSTANCE = new CommonCouponRepository();
        }
        return INSTANCE;
    }

    public void clear() {
        // The running list fetch is unsubscribed first, so its onNext cannot refill the list that
        // is being reset.
        cancel();
        mCommonCouponList = null;
        mCommonCouponList = new ArrayList<>();
        // Callers that still hold this object keep it; getInstance builds a new, empty one on its
        // next call.
        INSTANCE = null;
    }

    public List<CommonCoupon> getCommonCouponList() {
        // Returns the live list, not a copy, so a caller's changes affect the cache.
        return mCommonCouponList;
    }

    private void cancel() {
        if (mCouponListSubscription != null) {
            mCouponListSubscription.unsubscribe();
        }
    }

    /**
     * 共通クーポン一覧取得
     * ・ALLクーポン単位
     * @param activity
     * @param listener
     */
    public void executeRefresh(final MAActivity activity, final OnAllFetchFinishListener listener){
        // With no category and no sub-list update, a successful result replaces the whole cache.
        executeRefresh(activity, null, null, false, listener);
    }

    /**
     * 共通クーポン一覧取得（フィルタ指定）
     * @param activity
     * @param filter
     * @param listener
     */
    public void executeRefresh(final MAActivity activity, final String filter, final OnAllFetchFinishListener listener) {
        executeRefresh(activity, null, filter, false, listener);
    }

    /**
     * クーポン一覧を取得し、保持しているクーポンリストを更新する
     * @param activity
     * @param categoryId
     * @param filter
     * @param isSubListUpdate
     * @param onAllFetchFinishListener
     */
    public void executeRefresh(final MAActivity activity,
                               final String categoryId,
                               final String filter,
                               final boolean isSubListUpdate,
                               final OnAllFetchFinishListener onAllFetchFinishListener) {

        // Only one list fetch runs at a time; a newer call unsubscribes the older one so its
        // result is dropped.
        cancel();

        final String oneUID = ((MAApplication) activity.getApplication()).getOneUID();

        String count = null;

        // count is sent only when loading more of one category. It is the number of distinct
        // cached coupons of that category: for example, 10 cached coupons with categoryId "3" give
        // count "10". Otherwise it stays null.
        if (isSubListUpdate && !TextUtils.isEmpty(categoryId) && mCommonCouponList != null &&
                !mCommonCouponList.isEmpty()) {

            // Observable.from over a list emits synchronously, so toBlocking().single() returns at
            // once with the one list that toList emits.
            count = String.valueOf(Observable.from(mCommonCouponList).filter(commonCoupon ->
                    TextUtils.equals(categoryId, commonCoupon.categoryId)).distinct().toList().toBlocking().single().size());
        }

        // The first six parameters are null for a list request; execute fills them when it asks
        // for a single coupon.
        mCouponListSubscription = MaBaasApiUtil.execGetUserIndividualCoupon(null, null, null, null, null, null, oneUID, categoryId, filter, count, activity.getWindowId(), activity.getUserAgent(), new Observer<MaBaasApiGetUserIndividualCouponResult>() {

            @Override
            public void onCompleted() {
                LogUtil.d(activity.getClass().getName() + " onCompleted");
            }

            @Override
            public void onError(final Throwable e) {
                LogUtil.d(activity.getClass().getName() + " onError: " + e.getMessage());
                // Failure handling is passed to MaBaasApiUtil with the activity, then the listener
                // is told the fetch failed.
                MaBaasApiUtil.checkApiFailure(null, activity, null);
                onAllFetchFinishListener.onAllFetchFinished(false);
            }

            @Override
            public void onNext(final MaBaasApiGetUserIndividualCouponResult result) {
                // A null result or a stat other than STAT_OK counts as failure.
                if(result == null || !MaBaasApiUtil.STAT_OK.equals(result.stat)){
                    onAllFetchFinishListener.onAllFetchFinished(false);
                    MaBaasApiUtil.checkApiFailure(result, activity, null);
                }else {

                    LogUtil.d(activity.getClass().getName() + "CommonCouponListFragment onNext 1");

                    // With a category, the result is merged into the cache instead of replacing
                    // it.
                    if (!TextUtils.isEmpty(categoryId)) {

                        ArrayList<CommonCoupon> list = new ArrayList<>();

                        // カテゴリによって取得しなおしたクーポンは既に取得済みのクーポンリストから削除
                        for (CommonCoupon commonCoupon : mCommonCouponList) {
                            // A full category refresh drops that category's cached coupons so the
                            // fresh ones replace them, while a sub-list update keeps them and
                            // appends the next page. For example, with cache A1,B1 and category B
                            // returning B2, a refresh gives A1,B2 and a sub-list update gives
                            // A1,B1,B2.
                            if (!isSubListUpdate && TextUtils.equals(categoryId, commonCoupon.categoryId)) {
                                continue;
                            }
                            list.add(commonCoupon);
                        }

                        // If the result carries no list, the cache is left as it was and success
                        // is still reported.
                        if (result.commonCouponList != null) {
                            list.addAll(result.commonCouponList);
                            if (isSubListUpdate && mCommonCouponList != null) {
                                mCommonCouponList = list;
                            } else {
                                mCommonCouponList = list;
                            }
                        }
                        onAllFetchFinishListener.onAllFetchFinished(true);
                        return;
                    }

                    // Without a category, a non-null result list replaces the cache outright, and
                    // a null list keeps the old cache.
                    if (result.commonCouponList != null) {
                        mCommonCouponList = result.commonCouponList;
                    }
                    onAllFetchFinishListener.onAllFetchFinished(true);
                    return;
                }


            }
        }, e -> e);
    }

    /**
     * DLCouponとCommonCouponのMergeList
     * ・以下フラグメント用
     * ・マイクーポン以外の別フラグメント
     *
     * @param context
     * @param category
     * @return
     */
    public ArrayList<CommonCoupon> getListByCategory(final Context context, final CommonCouponCategory category) {
        // Distinct coupons of the given category, compared using CommonCoupon equality. A coupon
        // without a category id belongs to the default tab.
        final List<CommonCoupon> commonCouponList = Observable.from(mCommonCouponList).filter(commonCoupon ->
                category.getId().equals(TextUtils.isEmpty(commonCoupon.categoryId) ? NO_CATEGORY_ID : commonCoupon.categoryId)).distinct().toList().toBlocking().single();

        // getCouponsForView adds downloaded database coupons and drops expired ones; the copy
        // gives the caller a list of its own.
        ArrayList<CommonCoupon> listForView = new ArrayList<>(getCouponsForView(context, commonCouponList, category));
        LogUtil.e("CommonCouponListFragment commonCouponList:" + listForView.toString());
        return listForView;
    }

    /**
     * クーポン一覧からカテゴリ一覧を作る
     *
     * @return
     */
    public List<CommonCouponCategory> getCategoryList(MAActivity activity) {
        final List<CommonCouponCategory> categoryList = new ArrayList<>();
        // When true, the download tab is added right after the default tab.
        final boolean isEnableCouponLibrary = CommonCouponUtils.isAppendDownloadList();

        // Database coupons are included so that categories carried only by downloaded coupons
        // still get a tab.
        List<CommonCoupon> coupons = new ArrayList<>(mCommonCouponList);
        coupons.addAll(CommonCouponUtils.getActiveCouponsFromDB(activity));

        //クーポン一覧が空の場合
        if (coupons.size() == 0) {
            // With no coupons at all, only the default tab (order 0) and, if enabled, the download
            // tab (order 1) are returned.
            categoryList.add(new CommonCouponCategory(NO_CATEGORY_ID, LiteralManager.getInstance().getStr("common_coupon_category_default"),0));
            if(isEnableCouponLibrary) {
                categoryList.add(new CommonCouponCategory(DOWNLOAD_CATEGORY_ID, LiteralManager.getInstance().getStr("common_coupon_filter_button_2"),1));
            }
            return categoryList;
        }

        // One category is mapped from each coupon, and duplicates are removed through
        // CommonCouponCategory equality.
        final List<CommonCouponCategory> defaultCategory = Observable.from(coupons).map(c ->
                new CommonCouponCategory(c.categoryId, c.categoryName, c.categoryOrder))
                .distinct().toList().toBlocking().single();

        // Sorted by ascending order; Collections.sort is stable, so categories with equal order
        // keep their first-seen order.
        Collections.sort(defaultCategory, (categoryA, categoryB)
                -> Integer.compare(categoryA.getOrder(), categoryB.getOrder()));


        // category_idが設定してないもの（デフォルト）
        for (final CommonCouponCategory category : defaultCategory) {
            // Tab order is: the default tab first (once, however many categories have no id), then
            // the download tab, then the remaining categories.
            if (categoryList.isEmpty() && (TextUtils.isEmpty(category.getId()) || NO_CATEGORY_ID.equals(category.getId()))) {
                // The default tab always gets NO_CATEGORY_ID and the literal default name,
                // whatever name the matching categories carried.
                categoryList.add(new CommonCouponCategory(NO_CATEGORY_ID, LiteralManager.getInstance().getStr("common_coupon_category_default"),0));
            }
        }

        // ダウンロード一覧のカテゴリ
        if(isEnableCouponLibrary){
            categoryList.add(new CommonCouponCategory(DOWNLOAD_CATEGORY_ID, LiteralManager.getInstance().getStr("common_coupon_filter_button_2"),1));
        }

        // その他のカテゴリ
        for (final CommonCouponCategory category : defaultCategory) {
            // Categories with an empty id or NO_CATEGORY_ID are already covered by the single
            // default tab, so they are skipped here.
            if(!TextUtils.isEmpty(category.getId()) && !NO_CATEGORY_ID.equals(category.getId())){
                categoryList.add(category);
            }
        }
        LogUtil.d("getCategoryList:" + categoryList.toString());
        return categoryList;
    }

    /**
     * dLcouponかどうか
     * @param dLFlag true:ダウンロード一覧のみ false:ダウンロード一覧以外
     * @return
     */
    public List<CommonCouponCategory> getCategoryList(MAActivity activity, final boolean dLFlag) {
        // Starts from the full tab list and removes entries in place through the iterator.
        final List<CommonCouponCategory> category = getCategoryList(activity);
        for (Iterator<CommonCouponCategory> commonCouponCategoryIterator = category.iterator(); commonCouponCategoryIterator.hasNext();){
            final CommonCouponCategory commonCouponCategory = commonCouponCategoryIterator.next();
            // A true dLFlag keeps only the download tab, and a false one keeps every tab except
            // it; in both cases a name containing NOT_LOGGED_IN removes the tab. For example, tabs
            // "0","-1","5" with dLFlag false leave "0","5".
            if((dLFlag && !commonCouponCategory.getId().equals(DOWNLOAD_CATEGORY_ID)) ||
                    (!dLFlag && commonCouponCategory.getId().equals(DOWNLOAD_CATEGORY_ID)) ||
                            (commonCouponCategory.getName().contains(NOT_LOGGED_IN))) {
                commonCouponCategoryIterator.remove();
            }
        }
        return category;
    }

    /**
     *  @param context
     * @param commonCouponList
     * @param commonCouponCategory
     * @return
     */
    private ArrayList<CommonCoupon> getCouponsForView(final Context context, final List<CommonCoupon> commonCouponList, CommonCouponCategory commonCouponCategory) {

        // Built from API coupons first, then database coupons the API did not return, and sorted
        // at the end.
        List<CommonCoupon> commonCouponArrayList = new ArrayList<>();
        // Read once per call and scanned for every API coupon, so matching costs the API list size
        // times the database list size.
        final List<CommonCoupon> dbCouponList = CommonCouponUtils.getActiveCouponsFromDB(context);

        boolean needToAddToViewList;

        // API取得クーポンリストを往復
        for (CommonCoupon item : commonCouponList){

            // 今日時点で有効性終了しているものはとばす
            if (item.isExpired()) continue;

            needToAddToViewList = true;

            //APIから取得したものがキャッシュにあれば上書き
            for (final CommonCoupon dbItem : dbCouponList){
                // A match needs equal commonCouponId and couponType, and exchangeIds that are
                // equal or both null; the API item's commonCouponId and couponType are
                // dereferenced, so they must be non-null.
                if (item.commonCouponId.equals(dbItem.commonCouponId)
                        && item.couponType.equals(dbItem.couponType)
                        && ((item.exchangeId == null && dbItem.exchangeId == null) ||
                                (item.exchangeId != null && item.exchangeId.equals(dbItem.exchangeId)))) {

                    // キャッシュにあるもので且つ有効性終了していないものをリストに追加
                    if (!dbItem.isExpired()) {
                        // The database copy takes the place of the API coupon; if that copy is
                        // expired, the coupon is left out entirely, because the API item is not
                        // added either.
                        commonCouponArrayList.add(dbItem);
                    }

                    // DBにあるものは再度、表示リストに追加しない
                    needToAddToViewList = false;
                }
            }
            // キャッシュにない・有効性終了していないものは取得した表示のままそのまま追加
            if(needToAddToViewList && !item.isExpired()){
                // Only API coupons with no database match reach this add.
                commonCouponArrayList.add(item);
            }
        }

        //LiveDB上にあるが，serverにはない（ダウンロードしたクーポン）
        for (final CommonCoupon dbItem : dbCouponList) {
            if (dbItem.isExpired()) continue;

            // DB coupons with no API match are the downloaded ones; they are added only when their
            // categoryId equals the given category's id (no id counting as the default tab's).
            boolean isNotDownloadedCoupon = true;
            // The same match rule as above, applied from the database side.
            for (final CommonCoupon item : commonCouponList) {
                if(dbItem.commonCouponId.equals(item.commonCouponId) && dbItem.couponType.equals(item.couponType)
                        && ((item.exchangeId == null && dbItem.exchangeId == null) || (item.exchangeId != null && item.exchangeId.equals(dbItem.exchangeId)))) {
                    isNotDownloadedCoupon = false;
                }
            }

            //LiveDB上にあるがserverにはない，つまりダウンロードしたクーポン
            if (isNotDownloadedCoupon && !dbItem.isExpired()) {
                LogUtil.e("oneOfCouponsOfDB:item:" + dbItem.categoryName + ":mCommonCouponCategory:" + commonCouponCategory.getName());
                // API coupons come in already filtered by getListByCategory, or unfiltered from
                // getCommonCouponListMergeDLCoupon.
                if(commonCouponCategory.getId().equals(TextUtils.isEmpty(dbItem.categoryId) ? NO_CATEGORY_ID : dbItem.categoryId)) {
                    commonCouponArrayList.add(dbItem);
                }
            }
        }

        // The order comes from CommonCouponUtils.sortCouponList, and the result is copied into a
        // new ArrayList.
        return new ArrayList<CommonCoupon>(CommonCouponUtils.sortCouponList(commonCouponArrayList));
    }

    /**
     * 共通クーポン＋ダウンロードクーポンのマージ一覧を返す
     * @return
     */
    public List<CommonCoupon> getCommonCouponListMergeDLCoupon(final MAActivity activity) {
        // The whole cache is merged, but with the NO_CATEGORY_ID category only downloaded coupons
        // whose categoryId is empty or "0" are added from the database.
        return getCouponsForView(activity, mCommonCouponList, new CommonCouponCategory(NO_CATEGORY_ID, "", 0));
    }

    /**
     * 共通クーポンの詳細を取得する
     * @param activity
     * @param id
     * @param couponTypeData
     * @param listener
     * @param errorHandler
     */
    public void execute(final MAActivity activity,
                        final String id,
                        final String couponTypeData,
                        final Observer<MaBaasApiGetUserIndividualCouponResult> listener,
                        final retrofit.ErrorHandler errorHandler){

        // Cancels an earlier detail fetch; a list fetch in flight goes on.
        if(mCouponDetailSubscription != null){
            mCouponDetailSubscription.unsubscribe();
        }

        final String oneUID = ((MAApplication)activity.getApplication()).getOneUID();
        // couponTypeData decides which of the five id slots carries id: "1" fills the first and
        // "5" the fifth, and any other value leaves all five null. categoryId is null, and filter
        // "1" and count "0" are fixed for this request.
        mCouponDetailSubscription = MaBaasApiUtil.execGetUserIndividualCoupon(
                "1".equals(couponTypeData) ? id : null,
                "2".equals(couponTypeData) ? id : null,
                "3".equals(couponTypeData) ? id : null,
                "4".equals(couponTypeData) ? id : null,
                "5".equals(couponTypeData) ? id : null,
                couponTypeData,
                oneUID,
                null,//categoryId
                "1",//filter
                "0",//取得済み件数
                activity.getWindowId(),
                activity.getUserAgent(),
                listener,
                errorHandler
        );
    }

    /**
     * Gets false on onError or on a null or non-OK result, and true otherwise; being
     * package-private, it can only be implemented inside this package.
     */
    interface OnAllFetchFinishListener {
        void onAllFetchFinished(boolean isSuccess);
    }
}
