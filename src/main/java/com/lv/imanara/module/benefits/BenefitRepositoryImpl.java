/*
 * Keeps one shared list of benefit entries, covering app or user-individual entries and shop
 * entries, both in memory and as a JSON array in SharedPreferences. Entries are fetched from the
 * backend through Rx subscriptions, and results are reported to listener callbacks. getInstance
 * builds the singleton from the persisted cache. fetchAll chains a user-individual request into a
 * shop request, then saves the combined list and reloads it. executeRefresh replaces one
 * category's entries and executeAddNext appends the next page, each saving the list again. Every
 * fetched list passes through prepareBenefitDataList, and getCategoryList and getListByCategory
 * derive views from the shared list.
 */
package com.lv.imanara.module.benefits;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAApplication;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualBenefitResult;
import com.lv.imanara.core.maapi.result.entity.BenefitData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * One request of each kind is held in its own subscription field, and a new request of a kind
 * unsubscribes the previous one first. So at most one request per field is pending.
 */
public class BenefitRepositoryImpl implements BenefitRepository {
    /**
     * Page size passed as the limit on every request. Paging advances by the entry count that
     * getNextOffset computes, not by multiples of this value.
     */
    private static final int API_LIMIT = 10;
    /**
     * Shared state read by every query method. fetchAll replaces it wholesale, executeRefresh
     * swaps one category's entries, and executeAddNext appends; each of these also writes it to
     * the cache.
     */
    private List<BenefitData> mBenefitDataList;
    private static BenefitRepositoryImpl INSTANCE;
    /**
     * Each fetch, refresh or add call overwrites its listener. The field is read only when a
     * response arrives, so a pending response reports to whichever listener was stored last.
     */
    private BenefitRepository.OnAddFinishListener mOnAddFinishListener;
    private BenefitRepository.OnRefreshFinishListener mOnRefreshFinishListener;
    private BenefitRepository.OnAllFetchFinishListener mOnAllFetchFinishListener;
    private Subscription mRefreshUserIndividualBenefitSubscription;
    private Subscription mRefreshShopBenefitSubscription;
    private Subscription mAddSubscription;
    private Subscription mAddShopBenefitSubscription;
    private Subscription mFetchUserIndividualBenefitSubscription;
    private Subscription mFetchShopBenefitSubscription;

    /**
     * Placeholder ids are stored as both benefitId and title. They are tested wherever
     * placeholders must be kept out of removal, offset counting or category listings.
     */
    public static final String BENEFIT_ID_DUMMY_APP_BENEFIT = "dummyAppBenefit";
    public static final String BENEFIT_ID_DUMMY_SHOP_BENEFIT = "dummyShopBenefit";
    /**
     * Any category whose name contains this text is dropped from getCategoryList, even when it has
     * entries.
     */
    private final String BENEFIT_CATEGORY_ADS = "広告";
    /**
     * SharedPreferences key holding the whole list as one JSON array, rewritten in full on each
     * save.
     */
    private static final String SHARED_PREFERENCE_BENEFIT_CACHE_KEY =
            "SHARED_PREFERENCE_BENEFIT_CACHE_KEY";

    /**
     * The null check always passes here, since instance fields start out null. The empty list is
     * only a default that getInstance replaces at once.
     */
    private BenefitRepositoryImpl() {
        super();
        if (mBenefitDataList == null) {
            mBenefitDataList = new ArrayList<BenefitData>();
        }
    }

    /**
     * Only the first call builds the instance, from the persisted cache with both placeholder
     * kinds allowed; later calls ignore the activity argument. A null activity makes
     * prepareBenefitDataList return null, leaving the list null.
     */
    public static BenefitRepositoryImpl getInstance(MAActivity activity) {
        if (INSTANCE == null) {
            INSTANCE = new BenefitRepositoryImpl();
            INSTANCE.mBenefitDataList = INSTANCE.prepareBenefitDataList(
                    INSTANCE.loadBenefitListFromSharedPreference(), activity, true, true);
        }
        return INSTANCE;
    }

    /**
     * fetchAll sets this listener and the class never clears it, not even in cancel. A true result
     * therefore means some full fetch was started with a non-null listener.
     */
    public boolean hasOnAllFetchFinishListener() {
        return mOnAllFetchFinishListener != null;
    }

    /**
     * Has no shopId, so prepareBenefitDataList's map step files it under category "0" with the app
     * tab label.
     */
    private BenefitData getDummyAppBenefit() {
        BenefitData dummyBenefitData = new BenefitData();
        dummyBenefitData.benefitId = BENEFIT_ID_DUMMY_APP_BENEFIT;
        dummyBenefitData.benefitType = "1";
        dummyBenefitData.benefitTitle = BENEFIT_ID_DUMMY_APP_BENEFIT;
        dummyBenefitData.benefitText = "";
        return dummyBenefitData;
    }

    /**
     * The non-empty shopId is what sends this placeholder into the shop category during
     * preparation.
     */
    private BenefitData getDummyShopBenefit() {
        BenefitData dummyBenefitData = new BenefitData();
        dummyBenefitData.benefitId = BENEFIT_ID_DUMMY_SHOP_BENEFIT;
        dummyBenefitData.benefitType = "1";
        dummyBenefitData.shopId = "dummyShopId";
        dummyBenefitData.benefitTitle = BENEFIT_ID_DUMMY_SHOP_BENEFIT;
        dummyBenefitData.benefitText = "";
        return dummyBenefitData;
    }

    /**
     * Two-stage load: the user-individual request (offset 0, no category filter) must succeed
     * before fetchAllShopBenefits starts the shop request. Any failure in either stage reports
     * false, and only the end of the shop stage reports true.
     */
    public void fetchAll(BenefitRepository.OnAllFetchFinishListener listener, MAActivity activity) {
        mOnAllFetchFinishListener = listener;
        if (mFetchUserIndividualBenefitSubscription != null) {
            mFetchUserIndividualBenefitSubscription.unsubscribe();
        }
        if (mFetchShopBenefitSubscription != null) {
            mFetchShopBenefitSubscription.unsubscribe();
        }

        mFetchUserIndividualBenefitSubscription = MaBaasApiUtil.execGetUserIndividualBenefit(null, API_LIMIT, 0, null, null, null, null, ((MAApplication)activity.getApplication()).getOneUID(), activity.getWindowId(), activity.getUserAgent(),
                new Observer<MaBaasApiGetUserIndividualBenefitResult>() {

                    @Override
                    public void onCompleted() {
                        Log.d(getClass().getPackage().getName(), "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                        // A transport error passes a null result to checkApiFailure; the
                        // bad-status branch below passes the actual result.
                        MaBaasApiUtil.checkApiFailure(null, activity, null);
                        if (mOnAllFetchFinishListener != null) {
                            mOnAllFetchFinishListener.onAllFetchFinished(false);
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiGetUserIndividualBenefitResult result) {
                        Log.d(getClass().getPackage().getName(), "onNext");
                        if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                            List<BenefitData> fetchedBenefitData = new ArrayList<BenefitData>();

                            LogUtil.d("fetchAll app benefitDataList:" + result.benefitDataList);
                            // Only the app placeholder may be added here. The shop stage adds the
                            // shop placeholder after judging the shop entries on their own.
                            List<BenefitData> prepared = prepareBenefitDataList(result.benefitDataList, activity, true, false);
                            LogUtil.d("fetchAll app prepared:" + prepared);
                            if (prepared != null) {
                                LogUtil.d("fetchAll app prepared:is not null");
                                fetchedBenefitData.addAll(prepared);
                            }

                            fetchAllShopBenefits(activity, fetchedBenefitData);
                        } else {
                            MaBaasApiUtil.checkApiFailure(result, activity, null);
                            if (mOnAllFetchFinishListener != null) {
                                mOnAllFetchFinishListener.onAllFetchFinished(false);
                            }
                        }
                    }
                }, (throwable) -> {
                    LogUtil.d("handleError");
                    return throwable;
                });
    }

    /**
     * Appends shop entries to the list built by the first stage, then persists and reloads the
     * combined result.
     */
    private void fetchAllShopBenefits(MAActivity activity, List<BenefitData> fetchedBenefits) {
        LogUtil.d("fetchAllShopBenefits fetchedBenefits:"+fetchedBenefits);
        if (mFetchShopBenefitSubscription != null) {
            mFetchShopBenefitSubscription.unsubscribe();
        }
        mFetchShopBenefitSubscription = MaBaasApiUtil.execGetShopBenefit(null, null, API_LIMIT, 0, null, activity.getWindowId(), activity.getUserAgent(),
                new Observer<MaBaasApiGetShopBenefitResult>() {

                    @Override
                    public void onCompleted() {
                        Log.d(getClass().getPackage().getName(), "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                        if (mOnAllFetchFinishListener != null) {
                            mOnAllFetchFinishListener.onAllFetchFinished(false);
                        }
                        MaBaasApiUtil.checkApiFailure(null, activity, null);
                    }

                    @Override
                    public void onNext(MaBaasApiGetShopBenefitResult result) {
                        if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                            LogUtil.d("fetchAll shop benefitDataList:" + result.benefitDataList);
                            List<BenefitData> prepared = prepareBenefitDataList(result.benefitDataList, activity, false, true);
                            LogUtil.d("fetchAll shop prepared:" + prepared);
                            if (prepared != null) {
                                fetchedBenefits.addAll(prepared);
                            }
                            LogUtil.d("fetchAll shop fetchedBenefits:" + fetchedBenefits);
                            // Saving first and then reloading through prepareBenefitDataList with
                            // both flags set gives the in-memory list the same shape getInstance
                            // would build from the cache. Listeners are notified only after the
                            // list has been replaced.
                            saveBenefitListToSharedPreference(fetchedBenefits);
                            mBenefitDataList = prepareBenefitDataList(loadBenefitListFromSharedPreference(), activity, true, true);
                            if (mOnAllFetchFinishListener != null) {
                                mOnAllFetchFinishListener.onAllFetchFinished(true);
                            }
                        } else {
                            MaBaasApiUtil.checkApiFailure(result, activity, null);
                            if (mOnAllFetchFinishListener != null) {
                                mOnAllFetchFinishListener.onAllFetchFinished(false);
                            }
                        }
                    }
                }, (throwable) -> {
                    LogUtil.d("handleError");
                    return throwable;
                });
    }

    /**
     * Reloads the first page (offset 0) of one category. Non-shop categories pass their id as a
     * filter; the shop request carries no category and returns shop entries in general.
     */
    @Override
    public void executeRefresh(BenefitCategory benefitCategory, BenefitRepository.OnRefreshFinishListener listener, MAActivity activity) {
        LogUtil.d("BenefitRepositoryImpl executeRefresh benefitCategory:" + benefitCategory.getName());
        mOnRefreshFinishListener = listener;
        if (!benefitCategory.isShopBenefitCategory()) {
            if (mRefreshUserIndividualBenefitSubscription != null) {
                mRefreshUserIndividualBenefitSubscription.unsubscribe();
            }
            String oneID = ((MAApplication)(activity.getApplication())).getOneUID();
            mRefreshUserIndividualBenefitSubscription = MaBaasApiUtil.execGetUserIndividualBenefit(null, API_LIMIT, 0, null, null, null, benefitCategory.getId(), oneID, activity.getWindowId(), activity.getUserAgent(),
                    new Observer<MaBaasApiGetUserIndividualBenefitResult>() {

                        @Override
                        public void onCompleted() {
                            Log.d(getClass().getPackage().getName(), "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                            if (mOnRefreshFinishListener != null) {
                                mOnRefreshFinishListener.onRefreshFinished(false);
                            }
                            MaBaasApiUtil.checkApiFailure(null, activity, null);
                        }

                        @Override
                        public void onNext(MaBaasApiGetUserIndividualBenefitResult result) {
                            if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                                List<BenefitData> refreshedFetchData = new ArrayList<BenefitData>();
                                List<BenefitData> prepared = prepareBenefitDataList(result.benefitDataList, activity, true, false);
                                if (prepared != null) {
                                    refreshedFetchData.addAll(prepared);
                                }
                                // Entries of this category are removed and the new page is
                                // appended at the end. For example, refreshing category 5 on
                                // [A(5), B(7), app placeholder] with result [A2] yields [B,
                                // placeholder, A2].
                                mBenefitDataList = removeBenefitOfCategory(mBenefitDataList, benefitCategory);
                                mBenefitDataList.addAll(refreshedFetchData);

                                saveBenefitListToSharedPreference(mBenefitDataList);
                                if (mOnRefreshFinishListener != null) {
                                    mOnRefreshFinishListener.onRefreshFinished(true);
                                }
                            } else {
                                MaBaasApiUtil.checkApiFailure(result, activity, null);
                                if (mOnRefreshFinishListener != null) {
                                    mOnRefreshFinishListener.onRefreshFinished(false);
                                }
                            }
                        }
                    }, (throwable) -> {
                        LogUtil.d("handleError");
                        return throwable;
                    });
        } else {
            if (mRefreshShopBenefitSubscription != null) {
                mRefreshShopBenefitSubscription.unsubscribe();
            }
            // Same replace-then-append flow as above, but entries are prepared with only the shop
            // placeholder allowed.
            mRefreshShopBenefitSubscription = MaBaasApiUtil.execGetShopBenefit(null, null, API_LIMIT, 0, null, activity.getWindowId(), activity.getUserAgent(),
                    new Observer<MaBaasApiGetShopBenefitResult>() {

                        @Override
                        public void onCompleted() {
                            Log.d(getClass().getPackage().getName(), "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                            if (mOnRefreshFinishListener != null) {
                                mOnRefreshFinishListener.onRefreshFinished(false);
                            }
                            MaBaasApiUtil.checkApiFailure(null, activity, null);
                        }

                        @Override
                        public void onNext(MaBaasApiGetShopBenefitResult result) {
                            if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                                List<BenefitData> refreshedFetchData = new ArrayList<BenefitData>();
                                List<BenefitData> prepared = prepareBenefitDataList(result.benefitDataList, activity, false, true);
                                if (prepared != null) {
                                    refreshedFetchData.addAll(prepared);
                                }

                                LogUtil.d("BenefitRepositoryImpl executeRefresh onNext benefitCategory:" + benefitCategory.getName());
                                // The category passed is the shop category, so entries prepared
                                // with the shop category id are the ones removed.
                                mBenefitDataList = removeBenefitOfCategory(mBenefitDataList, benefitCategory);
                                mBenefitDataList.addAll(refreshedFetchData);

                                saveBenefitListToSharedPreference(mBenefitDataList);
                                if (mOnRefreshFinishListener != null) {
                                    mOnRefreshFinishListener.onRefreshFinished(true);
                                }
                            } else {
                                MaBaasApiUtil.checkApiFailure(result, activity, null);
                                if (mOnRefreshFinishListener != null) {
                                    mOnRefreshFinishListener.onRefreshFinished(false);
                                }
                            }
                        }
                    }, (throwable) -> {
                        LogUtil.d("handleError" + throwable.toString());
                        return throwable;
                    });
        }
    }

    /**
     * Keeps entries with a null categoryId, placeholders and entries of any other category.
     * distinct() drops repeats according to BenefitData equality. toBlocking().single() works
     * because the source is an in-memory list emitting synchronously.
     */
    private List<BenefitData> removeBenefitOfCategory(List<BenefitData> originalList, BenefitCategory benefitCategory) {
        LogUtil.d("removeBenefitOfCategory benefitCategory:" + benefitCategory.getName());
        return Observable.from(originalList)
                .filter(benefitData -> {
                    if (benefitData.categoryId == null) {
                        LogUtil.d("removeBenefitOfCategory filter benefitData is null");
                        return true;
                    }
                    else if (BENEFIT_ID_DUMMY_APP_BENEFIT.equals(benefitData.benefitId)
                            || BENEFIT_ID_DUMMY_SHOP_BENEFIT.equals(benefitData.benefitId)) {
                        return true;
                    }
                    LogUtil.d("removeBenefitOfCategory filter benefitData.categoryName:" + benefitData.categoryName);
                    //引数のカテゴリー以外を残す
                    return !benefitData.categoryId.equals(benefitCategory.getId());
                })
                .distinct()
                .toList()
                .toBlocking()
                .single();
    }

    /**
     * Returns null for a null list or a null activity, and callers test for that before addAll.
     * Otherwise it returns a new list: placeholders first, then the input entries, with expired
     * entries removed and category fields filled in.
     */
    public List<BenefitData> prepareBenefitDataList(List<BenefitData> benefitDataList, MAActivity activity, boolean addAppDummy, boolean addShopDummy) {
        if (benefitDataList == null) {
            return null;
        } else if (activity == null) {
            return null;
        } else {
            List<BenefitData> benefitList = new ArrayList<>();
            boolean hasAppBenefit = false;
            boolean hasShopBenefit = false;
            // Scans the input to see which kinds already have real entries. It stops early once
            // both kinds are found, since nothing further can change either flag.
            for (BenefitData benefitData:benefitDataList) {
                if(benefitData.isShopBenefit()) {
                    hasShopBenefit = true;
                } else if(!TextUtils.isEmpty(benefitData.benefitId) && !BENEFIT_ID_DUMMY_APP_BENEFIT.equals(benefitData.benefitId) && !BENEFIT_ID_DUMMY_SHOP_BENEFIT.equals(benefitData.benefitId)) {
                    hasAppBenefit = true;
                }
                if(hasAppBenefit && hasShopBenefit) {
                    break;
                }
            }
            // A placeholder is added only when its kind has no real entry, the module setting
            // shows that kind, and the caller's flag allows it. Example: an app-only fetch with no
            // app entries and show_app_benefits true gets exactly one app placeholder.
            if(!hasAppBenefit && ModuleSettingManager.getInstance().getModuleSetting("benefitslist").getBoolean("show_app_benefits") && addAppDummy) {
                benefitList.add(getDummyAppBenefit());
            }
            if(!hasShopBenefit && ModuleSettingManager.getInstance().getModuleSetting("benefitslist").getBoolean("show_shop_benefits") && addShopDummy) {
                benefitList.add(getDummyShopBenefit());
            }
            if(benefitDataList!=null){
                benefitList.addAll(benefitDataList);
            }

            //日切れしていないものだけをリストに含める
            return Observable.from(benefitList)
                    .filter(benefitData -> {
                        // An empty closeDay means the entry never expires. Otherwise closeDay is
                        // read as a JST yyyyMMddHHmmss string, and the entry is dropped once that
                        // moment has passed.
                        if (TextUtils.isEmpty(benefitData.closeDay) || !MADateTimeUtil.isPastDateTime(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(benefitData.closeDay))) {
                            return true;
                        } else {
                            return false;
                        }
                    })
                    .map(benefitData -> {
                        // These fields are set on the input objects themselves, so the caller's
                        // list is updated too.
                        if (!TextUtils.isEmpty(benefitData.shopId)) {
                            // This id must match the shop category id that getListByCategory
                            // tests for. Otherwise shop entries end up in no category.
                            benefitData.categoryId = BenefitCategory.CATEGORY_ID_SHOP_BENEFIT;
                            benefitData.categoryName = activity.getStr("shop_benefits_list_tab_text");
                            // The shop category gets order Integer.MAX_VALUE so getCategoryList
                            // sorts it last.
                            benefitData.categoryOrder = Integer.MAX_VALUE;
                            return benefitData;
                        } else if (TextUtils.isEmpty(benefitData.categoryId) || "0".equals(benefitData.categoryId)) {
                            // A missing or "0" category is made "0" with order 0, which puts the
                            // app category first after sorting. Entries with any other categoryId
                            // keep the fields they came with.
                            benefitData.categoryId = "0";
                            benefitData.categoryName = activity.getStr("app_benefits_list_tab_text");
                            benefitData.categoryOrder = 0;
                            return benefitData;
                        }
                        return benefitData;
                    })
                    .distinct()
                    .toList()
                    .toBlocking()
                    .single();
        }
    }

    /**
     * Fetches the page after the entries already held for the category and appends it without
     * removing anything. Like refresh, it picks the user-individual or shop request by category
     * kind.
     */
    @Override
    public void executeAddNext(BenefitCategory benefitCategory, BenefitRepository.OnAddFinishListener listener, MAActivity activity) {
        LogUtil.d("BenefitRepositoryImpl executeAddNext benefitCategory:" + benefitCategory);
        mOnAddFinishListener = listener;
        if (!benefitCategory.isShopBenefitCategory()) {
            if (mAddSubscription != null) {
                mAddSubscription.unsubscribe();
            }
            String oneID = ((MAApplication)(activity.getApplication())).getOneUID();
            mAddSubscription = MaBaasApiUtil.execGetUserIndividualBenefit(null, API_LIMIT, getNextOffset(benefitCategory), null, null, null, benefitCategory.getId(), oneID, activity.getWindowId(), activity.getUserAgent(),
                    new Observer<MaBaasApiGetUserIndividualBenefitResult>() {

                        @Override
                        public void onCompleted() {
                            Log.d(getClass().getPackage().getName(), "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                            if (mOnAddFinishListener != null) {
                                mOnAddFinishListener.onAddFinished(false);
                            }
                        }

                        @Override
                        public void onNext(MaBaasApiGetUserIndividualBenefitResult result) {
                            Log.d(getClass().getPackage().getName(), "onNext");
                            if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                                // A successful response with no entry list still reports true, and
                                // the cache is left untouched.
                                if (result.benefitDataList != null) {
                                    mBenefitDataList.addAll(prepareBenefitDataList(result.benefitDataList, activity, true, false));
                                    saveBenefitListToSharedPreference(mBenefitDataList);
                                }
                                if (mOnAddFinishListener != null) {
                                    mOnAddFinishListener.onAddFinished(true);
                                }
                            } else {
                                MaBaasApiUtil.checkApiFailure(result, activity, null);
                                if (mOnAddFinishListener != null) {
                                    mOnAddFinishListener.onAddFinished(false);
                                }
                            }
                        }
                    }, (throwable) -> {
                        LogUtil.d("handleError");
                        return throwable;
                    });
        } else {
            if (mAddShopBenefitSubscription != null) {
                mAddShopBenefitSubscription.unsubscribe();
            }
            // The shop page offset is counted from the shop entries already held, and the shop
            // placeholder is allowed in the prepared result.
            mAddShopBenefitSubscription = MaBaasApiUtil.execGetShopBenefit(null, null, API_LIMIT, getNextOffset(benefitCategory), null, activity.getWindowId(), activity.getUserAgent(),
                    new Observer<MaBaasApiGetShopBenefitResult>() {

                        @Override
                        public void onCompleted() {
                            Log.d(getClass().getPackage().getName(), "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                            if (mOnAddFinishListener != null) {
                                mOnAddFinishListener.onAddFinished(false);
                            }
                            MaBaasApiUtil.checkApiFailure(null, activity, null);
                        }

                        @Override
                        public void onNext(MaBaasApiGetShopBenefitResult result) {
                            if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                                List<BenefitData> prepared = prepareBenefitDataList(result.benefitDataList, activity, false, true);
                                if (prepared != null) {
                                    mBenefitDataList.addAll(prepared);
                                }
                                saveBenefitListToSharedPreference(mBenefitDataList);
                                if (mOnAddFinishListener != null) {
                                    mOnAddFinishListener.onAddFinished(true);
                                }
                            } else {
                                MaBaasApiUtil.checkApiFailure(result, activity, null);
                                if (mOnAddFinishListener != null) {
                                    mOnAddFinishListener.onAddFinished(false);
                                }
                            }
                        }
                    }, (throwable) -> {
                        LogUtil.d("handleError");
                        return throwable;
                    });
        }
    }

    /**
     * Offset for the next page of a category, counted from the entries already held. An empty
     * category, or one holding only its placeholder, starts at 0.
     */
    private int getNextOffset(BenefitCategory benefitCategory) {
        int result;
        List<BenefitData> items = getListByCategory(benefitCategory);
        if (items != null && items.size() > 0) {
            // getListByCategory drops placeholders whenever real entries exist, so a placeholder
            // can only be the single item. Examples: [placeholder] gives 0, and [X, Y, Z] gives 3,
            // so the next request starts after the third entry.
            result = items.size() == 1 && (BENEFIT_ID_DUMMY_APP_BENEFIT.equals(items.get(0).benefitId)
                    || BENEFIT_ID_DUMMY_SHOP_BENEFIT.equals(items.get(0).benefitId)) ? 0 : items.size();
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Refresh and add listeners are told false before all six subscriptions are dropped; the
     * fetchAll listener gets no call. Listeners are not cleared, so a second cancel reports false
     * again.
     */
    @Override
    public void cancel() {
        if (mOnRefreshFinishListener != null) {
            mOnRefreshFinishListener.onRefreshFinished(false);
        }

        if (mOnAddFinishListener != null) {
            mOnAddFinishListener.onAddFinished(false);
        }

        if (mRefreshUserIndividualBenefitSubscription != null) {
            mRefreshUserIndividualBenefitSubscription.unsubscribe();
        }
        if (mRefreshShopBenefitSubscription != null) {
            mRefreshShopBenefitSubscription.unsubscribe();
        }
        if (mAddSubscription != null) {
            mAddSubscription.unsubscribe();
        }
        if (mAddShopBenefitSubscription != null) {
            mAddShopBenefitSubscription.unsubscribe();
        }
        if (mFetchUserIndividualBenefitSubscription != null) {
            mFetchUserIndividualBenefitSubscription.unsubscribe();
        }
        if (mFetchShopBenefitSubscription != null) {
            mFetchShopBenefitSubscription.unsubscribe();
        }
    }

    @Override
    public List<BenefitCategory> getCategoryList() {

        // Builds one category per entry from its category fields, keeps only kinds enabled in the
        // module settings, and removes repeats with distinct(), which relies on BenefitCategory
        // equality.
        List<BenefitCategory> result = Observable.from(mBenefitDataList)
                .map(benefitData -> {
                    return new BenefitCategory(benefitData.categoryId, benefitData.categoryName, benefitData.categoryOrder);
                })
                .filter(benefitCategory -> {
                    if (benefitCategory.isShopBenefitCategory()) {
                        if(ModuleSettingManager.getInstance().getModuleSetting("benefitslist").getBoolean("show_shop_benefits")) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        if(ModuleSettingManager.getInstance().getModuleSetting("benefitslist").getBoolean("show_app_benefits")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .distinct()
                .toList()
                .toBlocking()
                .single();
        // Integer.compare is used instead of subtracting orders: subtraction would overflow with
        // the shop category's Integer.MAX_VALUE order and misplace it.
        Collections.sort(result, (lhs, rhs) -> Integer.compare(lhs.getOrder(), rhs.getOrder()));
        LogUtil.d("getCategoryList:" + result.toString());

        // The removal runs after sorting, on the list that will be returned.
        Iterator<BenefitCategory> it = result.iterator();
        while (it.hasNext()) {
            if (it.next().getName().contains(BENEFIT_CATEGORY_ADS)) {
                it.remove();
            }
        }

        return result;

    }

    @Override
    public ArrayList<BenefitData> getListByCategory(BenefitCategory benefitCategory) {
        // Category "0" matches entries with categoryId "0", or with no category and no shopId. The
        // shop category matches only entries carrying the shop category id. Any other category
        // needs an exact id match.
        List<BenefitData> benefitList = Observable.from(mBenefitDataList)
                .filter(benefitData -> {
                    if ("0".equals(benefitCategory.getId())) {
                        if ("0".equals(benefitData.categoryId)) {
                            return true;
                        } else if (TextUtils.isEmpty(benefitData.categoryId)) {
                            return TextUtils.isEmpty(benefitData.shopId);
                        } else {
                            return false;
                        }
                    } else if (BenefitCategory.CATEGORY_ID_SHOP_BENEFIT.equals(benefitCategory.getId())) {
                        if (BenefitCategory.CATEGORY_ID_SHOP_BENEFIT.equals(benefitData.categoryId)) {
                            return true;
                        } else if (TextUtils.isEmpty(benefitData.categoryId)) {
                            TextUtils.isEmpty(benefitData.shopId);
                        }
                        return false;

                    } else {
                        return benefitCategory.getId().equals(benefitData.categoryId);
                    }
                })
                .distinct()
                .toList()
                .toBlocking()
                .single();
        // A placeholder is kept only when it is the category's sole item. Example: [app
        // placeholder, A] becomes [A], while [app placeholder] stays as it is.
        if (benefitList.size() > 1) {
            benefitList = Observable.from(benefitList)
                    .filter(benefitData -> {
                        if (BENEFIT_ID_DUMMY_APP_BENEFIT.equals(benefitData.benefitId) || BENEFIT_ID_DUMMY_SHOP_BENEFIT.equals(benefitData.benefitId)) {
                            return false;
                        } else {
                            return true;
                        }
                    })
                    .toList()
                    .toBlocking()
                    .single();
        }
        if (benefitList == null) {
            benefitList = new ArrayList<BenefitData>();
        }
        return (ArrayList<BenefitData>) benefitList;
    }

    /**
     * The anonymous TypeToken subclass carries the full List<BenefitData> type, so Gson keeps the
     * element type it would otherwise lose to erasure.
     */
    private String convertBenefitListToJsonString(List<BenefitData> benefitDataList) {
        Gson gson = new Gson();
        return gson.toJson(benefitDataList, new TypeToken<List<BenefitData>>() {
        }.getType());
    }

    private List<BenefitData> convertJsonStringToBenefitList(String json) {
        Gson gson = new Gson();
        // Gson returns null for null or empty JSON, so a cache that was never written loads as an
        // empty list rather than null.
        List<BenefitData> result = gson.fromJson(json, new TypeToken<List<BenefitData>>() {
        }.getType());
        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }

    /**
     * Overwrites the whole cache with the given list; partial updates are never written.
     */
    private void saveBenefitListToSharedPreference(List<BenefitData> benefitDataList) {
        LogUtil.d("BenefitRepositoryImpl saveBenefitListToSharedPreference");
        String converted = convertBenefitListToJsonString(benefitDataList);
        LogUtil.d("BenefitRepositoryImpl saveBenefitListToSharedPreference  converted:" + converted);
        SharedPreferencesUtil.setString(SHARED_PREFERENCE_BENEFIT_CACHE_KEY, converted);
    }

    private List<BenefitData> loadBenefitListFromSharedPreference() {
        LogUtil.d("BenefitRepositoryImpl loadBenefitListFromSharedPreference");
        String read = SharedPreferencesUtil.getString(SHARED_PREFERENCE_BENEFIT_CACHE_KEY);
        LogUtil.d("BenefitRepositoryImpl loadBenefitListFromSharedPreference  read:" + read);
        return convertJsonStringToBenefitList(read);
    }

    /**
     * Placeholders count as entries here, so a list holding only a placeholder is not empty.
     */
    public boolean isEmpty() {
        return mBenefitDataList == null || mBenefitDataList.size() == 0;
    }

    /**
     * With no lastSeen, any entry with a release date counts as new. Otherwise an entry is new
     * only if its release date is strictly after lastSeen, so an equal timestamp is not new.
     */
    public boolean hasNewContents(DateTime lastSeen) {
        if (lastSeen == null) {
            if (mBenefitDataList == null || mBenefitDataList.isEmpty()) {
                return false;
            } else {
                for (BenefitData data : mBenefitDataList) {
                    if (data.getReleaseDayAsDateTime() != null) {
                        return true;
                    }
                }
            }
        } else {
            for (BenefitData data : mBenefitDataList) {
                if (data.getReleaseDayAsDateTime() != null && data.getReleaseDayAsDateTime().isAfter(lastSeen)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Latest release date across all entries, or null when the list is empty or no entry has one.
     * A null date can only be taken while no date has been found yet, so it never replaces a found
     * date.
     */
    public DateTime getLatestBenefitReleaseDate() {
        DateTime latestDateTime = null;
        for (BenefitData data : mBenefitDataList) {
            if (latestDateTime == null) {
                latestDateTime = data.getReleaseDayAsDateTime();
            } else {
                if (data.getReleaseDayAsDateTime() != null && data.getReleaseDayAsDateTime().isAfter(latestDateTime)) {
                    latestDateTime = data.getReleaseDayAsDateTime();
                }
            }
        }
        return latestDateTime;
    }
}
