/*
 * Shows a tabbed list of coupons grouped by category, with the tabs driven by a ViewPager whose
 * adapter is built from the shared CommonCouponRepository singleton. onCreateCalled clears the
 * repository and builds the first adapter. onResume downloads coupons whenever the repository's
 * list is empty, then rebuilds the adapter and picks a starting tab. A coupon passed in from the
 * top screen or named by push-notification extras is opened in a CommonCouponDetailDialog once
 * data arrives. The list fragments report taps and loads back through the two listener interfaces,
 * and dialog-driven updates fan out to registered CouponsUpdatedListener objects.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.CommonCouponViewIncSender;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.TabBarController;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.module.basic.SettingActivity;
import com.dortalor.R;
import com.elvorio.opapp.auth0.Auth0Util;
import com.elvorio.opapp.dialog.MemberRegisterDialogCase;
import com.elvorio.opapp.dialog.NeedMemberRegisterDialog;

import io.karte.android.tracking.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import rx.Observer;

public class CommonCouponActivity
        extends MAActivity
        implements CommonCouponListFragment.CommonCouponListFragmentInteractionListener, CommonCouponDownloadedListFragment.DownloadedCommonCouponListFragmentInteractionListener {

    /**
     * Intent extra that may carry a CommonCoupon tapped elsewhere; onCreate uses it only when the
     * extra is a CommonCoupon instance.
     */
    public static final String KEY_FROM_TOP_ACTIVITY_COUPON_CLICK = "from_top_activity_coupon_click";
    /**
     * Intent extras naming a coupon to open on arrival; showDialogFromGCM needs both id and type,
     * while the exchange id is optional.
     */
    public static final String KEY_NAME_COMMON_COUPON_ID = "common_coupon_id";
    public static final String KEY_NAME_COMMON_COUPON_TYPE = "coupon_type";
    public static final String KEY_NAME_COMMON_COUPON_EXCHANGE_ID = "exchangeId";

    private static final String SCREEN_NAME = "共通クーポン一覧";

    /**
     * Bundle keys for the pager adapter state, the selected tab and the pending coupon id, type
     * and exchange id, written in onSaveInstanceState and read back on recreation.
     */
    private static final String STATE_SECTIONS_PAGER_ADAPTER = "STATE_SECTIONS_PAGER_ADAPTER";
    private static final String STATE_VIEWPAGER_CURRENT = "STATE_VIEWPAGER_CURRENT";
    private static final String STATE_DETAIL_DIALOG_COUPON_ID = "STATE_DETAIL_DIALOG_COUPON_ID";
    private static final String STATE_DETAIL_DIALOG_COUPON_TYPE = "STATE_DETAIL_DIALOG_COUPON_TYPE";
    private static final String STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID = "STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID";

    /**
     * Pending coupon to open, taken from intent extras or saved state; every detail-dialog
     * dismissal sets all three to "", so the same coupon is not reopened by a later
     * showDialogFromGCM.
     */
    private String mCouponIdFromPushNotification = null;
    private String mCouponTypeFromPushNotification = null;
    private String mExchangeIdFromPushNotification = null;

    private CommonCouponDetailDialog mCommonCouponDetailDialog;

    private CommonCouponViewIncSender viewIncSender;

    private CommonCouponPagerAdapter mCommonCouponPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    /**
     * Cached tab index, kept in step by onPause and used by onSaveInstanceState when the ViewPager
     * does not exist yet.
     */
    private int mViewPagerCurrent;

    private List<CommonCouponCategory> mCommonCouponCategoryList;

    private String mQrCodeString;
    private CommonCoupon mQrCommonCoupon;

    private boolean mIsFavoriteCouponActivity;

    private CommonCoupon mCommonCouponClickedByTopActivityClick;

    /**
     * Plain ArrayList, so adding the same listener twice notifies it twice, and each remove call
     * drops one occurrence.
     */
    private final ArrayList<CouponsUpdatedListener> mCouponsUpdatedListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableToolbarUpButton(true);
        // The toolbar is looked up after super.onCreate, and findViewById finds it only once a
        // layout holding R.id.tool_bar has been set.
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(R.drawable.ic_ico_menu);
        HashMap<String, String> trackParam = new HashMap<>();

        toolbar.setNavigationOnClickListener(v -> {
            startActivity(new Intent(CommonCouponActivity.this, SettingActivity.class));
        });

        // The instanceof check guards the cast; if the extra is missing or of another type, the
        // field stays null and no coupon opens automatically.
        if (getIntent().getSerializableExtra(KEY_FROM_TOP_ACTIVITY_COUPON_CLICK) != null) {
            if (getIntent().getSerializableExtra(KEY_FROM_TOP_ACTIVITY_COUPON_CLICK) instanceof CommonCoupon) {
                mCommonCouponClickedByTopActivityClick = (CommonCoupon) getIntent().getSerializableExtra(KEY_FROM_TOP_ACTIVITY_COUPON_CLICK);
            }
        }
    }

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {

        setContentView(R.layout.activity_coupon_card);

        LogUtil.d("CommonCouponActivity onCreateCalled");

        addTabBar();
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_common_coupon_list_title"));

        // Resets the shared singleton for this screen; onResume starts a download only when the
        // repository's coupon list is empty.
        CommonCouponRepository.getInstance().clear();

        // If the flag matches neither window id, the field keeps its default false and the regular
        // category list is used.
        if (Objects.equals(getIntent().getStringExtra(TabBarController.PARAM_COUPON_ACTIVITY_FLAG), TabBarController.COMMON_COUPON_ACTIVITY_WINDOW_ID)) {
            mIsFavoriteCouponActivity = false;
        } else if (Objects.equals(getIntent().getStringExtra(TabBarController.PARAM_COUPON_ACTIVITY_FLAG), TabBarController.FAVORITE_COUPON_ACTIVITY_WINDOW_ID)) {
            mIsFavoriteCouponActivity = true;
        }

        // Create the adapter that will return a fragment for each coupon category.
        mCommonCouponPagerAdapter = new CommonCouponPagerAdapter(getSupportFragmentManager(), CommonCouponRepository.getInstance().getCategoryList(this, mIsFavoriteCouponActivity));
        // This first adapter is replaced inside the refresh callback in onResume, which sets
        // connected back to false.
        mCommonCouponPagerAdapter.setConnected(true);

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mCommonCouponPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        tabLayout.setTabTextColors(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT_SUB),
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setSelectedTabIndicatorColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setupWithViewPager(mViewPager);

        // On recreation, the tab index and pending coupon come from the bundle instead of the
        // intent, so a dialog requested by a notification can still open after rotation.
        if (savedInstanceState != null) {
            LogUtil.d("CommonCouponActivity onCreateCalled savedInstanceState not null");
            mCommonCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_SECTIONS_PAGER_ADAPTER), getClassLoader());
            mViewPagerCurrent = savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT);
            mCouponIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_ID);
            mCouponTypeFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_TYPE);
            mExchangeIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID);
        } else {
            mViewPagerCurrent = 0;
            Intent intent = getIntent();
            if (intent == null) {
                // Empty strings act like missing extras, because showDialogFromGCM returns early
                // when TextUtils.isEmpty is true for id or type.
                mCouponIdFromPushNotification = "";
                mCouponTypeFromPushNotification = "";
                mExchangeIdFromPushNotification = "";
            } else {
                mCouponIdFromPushNotification = intent.getStringExtra(KEY_NAME_COMMON_COUPON_ID);
                mCouponTypeFromPushNotification = intent.getStringExtra(KEY_NAME_COMMON_COUPON_TYPE);
                mExchangeIdFromPushNotification = intent.getStringExtra(KEY_NAME_COMMON_COUPON_EXCHANGE_ID);
            }
        }

        LogUtil.d("CommonCouponActivity onCreateCalled mViewPagerCurrent:" + mViewPager.getCurrentItem());
        mViewPager.setCurrentItem(mViewPagerCurrent);
        viewIncSender = new CommonCouponViewIncSender(this);

        Auth0Util auth0Util = new Auth0Util(this);
        // The registration prompt is shown over the already built screen; setup is not stopped
        // when the user is logged out.
        if (!auth0Util.isLoggedIn()) {
            NeedMemberRegisterDialog dialogFragment = new NeedMemberRegisterDialog(this, MemberRegisterDialogCase.COUPON);
            dialogFragment.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d("CommonCouponActivity onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // Repeats the restore done in onCreateCalled and then reselects the tab after the
        // framework has restored the view hierarchy.
        mCommonCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_SECTIONS_PAGER_ADAPTER), getClassLoader());
        mViewPagerCurrent = savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT);
        mCouponIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_ID);
        mCouponTypeFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_TYPE);
        mExchangeIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID);
        mViewPager.setCurrentItem(mViewPagerCurrent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d("CommonCouponActivity onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Prefers the live pager position and falls back to the cached index when the pager has
        // not been created.
        if (mViewPager != null) {
            outState.putInt(STATE_VIEWPAGER_CURRENT, mViewPager.getCurrentItem());
        } else {
            outState.putInt(STATE_VIEWPAGER_CURRENT, mViewPagerCurrent);
        }
        // Adapter state is saved only when an adapter exists, so the later getParcelable may find
        // nothing under this key.
        if (mCommonCouponPagerAdapter != null) {
            outState.putParcelable(STATE_SECTIONS_PAGER_ADAPTER, mCommonCouponPagerAdapter.saveState());
        }
        outState.putString(STATE_DETAIL_DIALOG_COUPON_ID, mCouponIdFromPushNotification);
        outState.putString(STATE_DETAIL_DIALOG_COUPON_TYPE, mCouponTypeFromPushNotification);
        outState.putString(STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID, mExchangeIdFromPushNotification);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mViewPager != null) {
            // Caches the tab so onSaveInstanceState has a value even without a pager.
            this.mViewPagerCurrent = mViewPager.getCurrentItem();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A download starts only while the repository's list is empty; once coupons are loaded,
        // later resumes skip it and keep the current adapter.
        if (CommonCouponRepository.getInstance().getCommonCouponList().size() == 0) {
            CommonCouponRepository.getInstance().executeRefresh(this, "10", success -> {
                // The callback swaps in a fresh adapter built from the refreshed categories, drops
                // the old pages, and then sets the list and notifies so the tabs match the new
                // data.
                mCommonCouponPagerAdapter = new CommonCouponPagerAdapter(getSupportFragmentManager(), CommonCouponRepository.getInstance().getCategoryList(this, mIsFavoriteCouponActivity));
                mViewPager.setAdapter(mCommonCouponPagerAdapter);
                mCommonCouponPagerAdapter.destroyAllItem(mViewPager);
                mCommonCouponPagerAdapter.setConnected(false);
                mCommonCouponCategoryList = CommonCouponRepository.getInstance().getCategoryList(this, mIsFavoriteCouponActivity);
                mCommonCouponPagerAdapter.setCommonCouponCategoryList(mCommonCouponCategoryList);
                mCommonCouponPagerAdapter.notifyDataSetChanged();
                // The tab chosen here replaces any index restored from saved state.
                mViewPagerCurrent = getCategoryIndex(mCommonCouponCategoryList);
                mViewPager.setCurrentItem(mViewPagerCurrent);
                // The coupon from the top screen is shown once and then cleared, so later
                // refreshes do not open it again.
                if (mCommonCouponClickedByTopActivityClick != null) {
                    showCouponDetailDialog(this, mCommonCouponClickedByTopActivityClick);
                    mCommonCouponClickedByTopActivityClick = null;
                }

                // The push-notification coupon is looked up only when the refresh succeeds.
                if (success) {
                    showDialogFromGCM(CommonCouponRepository.getInstance().getCommonCouponListMergeDLCoupon(this));
                }
            });
        }
        Tracker.view("GM_CP_01", "クーポン一覧");

    }

    /**
     * Returns the index of the first category whose ID is "0" or not "-1", or 0 if there is none.
     */
    private int getCategoryIndex(List<CommonCouponCategory> categoryList) {
        // Example: with ids [DOWNLOAD, NO_CATEGORY, X], index 0 fails both checks and index 1 is
        // returned. An empty list, or a list of only DOWNLOAD entries, gives 0.
        for (int i = 0; i < categoryList.size(); i++) {
            CommonCouponCategory commonCouponCategory = categoryList.get(i);
            if (CommonCouponRepository.NO_CATEGORY_ID.equals(commonCouponCategory.getId())) {
                return i;
            } else {
                if (!CommonCouponRepository.DOWNLOAD_CATEGORY_ID.equals(commonCouponCategory.getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onReloadContents() {
        super.onReloadContents();
        // Rebuilds the adapter from the repository's current categories and attaches it to the
        // re-fetched ViewPager; the selected tab index is not restored here.
        mCommonCouponPagerAdapter = new CommonCouponPagerAdapter(getSupportFragmentManager(), CommonCouponRepository.getInstance().getCategoryList(this, mIsFavoriteCouponActivity));
        mViewPager = findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mCommonCouponPagerAdapter);
    }

    @Override
    public void onSeeDetail(CommonCoupon commonCoupon) {
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_C_COUPON_LIST_ITEM", commonCoupon.couponType + "_" + commonCoupon.commonCouponId);
        showCouponDetailDialog(CommonCouponActivity.this, commonCoupon);
    }

    @Override
    public void onLoaded(ArrayList<CommonCoupon> list) {
        showDialogFromGCM(list);
    }

    private void showCouponDetailDialog(final MAActivity currentActivity, final CommonCoupon commonCoupon) {
        // Dismisses any open detail dialog first, so at most one is shown and the field always
        // refers to the visible one.
        if (mCommonCouponDetailDialog != null) {
            mCommonCouponDetailDialog.dismiss();
        }

        viewIncSender.sendCouponView(commonCoupon);

        // When the dialog reports a change, tab badges are refreshed and every registered
        // CouponsUpdatedListener is told, in the order they were added.
        mCommonCouponDetailDialog = new CommonCouponDetailDialog(currentActivity, commonCoupon, () -> {
            currentActivity.tabBarController.refreshAllTabBarBadge();
            for (final CouponsUpdatedListener listener : mCouponsUpdatedListeners) {
                listener.onUpdated();
            }
        });
        mCommonCouponDetailDialog.setOnDismissListener(dialog -> {
            mCouponIdFromPushNotification = "";
            mCouponTypeFromPushNotification = "";
            mExchangeIdFromPushNotification = "";
        });
        mCommonCouponDetailDialog.show();
        // Remembered so reShowDialog can reopen the same coupon later.
        mQrCommonCoupon = commonCoupon;
    }

    /**
     * Lets other components react after a coupon changes in the detail dialog; register with
     * addCouponsUpdatedListener and remove when done.
     */
    public interface CouponsUpdatedListener {

        void onUpdated();

    }

    public void addCouponsUpdatedListener(final CouponsUpdatedListener listener) {
        mCouponsUpdatedListeners.add(listener);
    }

    public void removeCouponsUpdatedListener(final CouponsUpdatedListener listener) {
        mCouponsUpdatedListeners.remove(listener);
    }

    private void showDialogFromGCM(List<CommonCoupon> list) {
        LogUtil.d("showDialogFromGCM: mCouponIdFromPushNotification: " + mCouponIdFromPushNotification);
        LogUtil.d("showDialogFromGCM: mCouponTypeFromPushNotification: " + mCouponTypeFromPushNotification);
        LogUtil.d("showDialogFromGCM: mExchangeIdFromPushNotification: " + mExchangeIdFromPushNotification);
        // Both id and type are required; if either is null or empty, nothing is opened and no
        // request is made.
        if (TextUtils.isEmpty(mCouponIdFromPushNotification) || TextUtils.isEmpty(mCouponTypeFromPushNotification)) {
            return;
        }
        // Example: id "A", type "T", exchange id empty opens the first coupon with id A and type
        // T. If exchange id is "E", only a coupon whose exchangeId equals "E" matches.
        for (CommonCoupon coupon : list) {
            if (coupon.commonCouponId.equals(mCouponIdFromPushNotification) && coupon.couponType.equals(mCouponTypeFromPushNotification)) {
                if (TextUtils.isEmpty(mExchangeIdFromPushNotification) || mExchangeIdFromPushNotification.equals(coupon.exchangeId)) {
                    showCouponDetailDialog(CommonCouponActivity.this, coupon);
                    return;
                }
            }
        }
        // With no match in the list, the repository fetches the coupon by id and type alone; the
        // exchange id is not used in this request.
        CommonCouponRepository.getInstance().execute(this,
                mCouponIdFromPushNotification,
                mCouponTypeFromPushNotification,
                new Observer<MaBaasApiGetUserIndividualCouponResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(MaBaasApiGetUserIndividualCouponResult maBaasApiGetUserIndividualCouponResult) {

                        if (maBaasApiGetUserIndividualCouponResult != null) {
                            if (maBaasApiGetUserIndividualCouponResult.commonCouponList != null) {
                                // Only the first coupon in the result is shown; null or empty
                                // results are ignored.
                                if (!maBaasApiGetUserIndividualCouponResult.commonCouponList.isEmpty()) {
                                    showCouponDetailDialog(CommonCouponActivity.this, maBaasApiGetUserIndividualCouponResult.commonCouponList.get(0));
                                }
                            }
                        }
                    }

                }, error -> error);

    }

    /**
     * Holds a QR code string for other components to read back through getQrCodeString; this class
     * only stores it.
     */
    public void setQrCodeString(String qrCodeString) {
        mQrCodeString = qrCodeString;
    }

    public String getQrCodeString() {
        return mQrCodeString;
    }

    /**
     * Reopens the coupon last shown by showCouponDetailDialog.
     */
    public void reShowDialog() {
        reShowCouponDetailDialog(this, mQrCommonCoupon);
    }

    /**
     * Same setup as showCouponDetailDialog, but it calls reShow instead of show and does not
     * update mQrCommonCoupon.
     */
    private void reShowCouponDetailDialog(final MAActivity currentActivity, final CommonCoupon commonCoupon) {
        if (mCommonCouponDetailDialog != null) {
            mCommonCouponDetailDialog.dismiss();
        }

        viewIncSender.sendCouponView(commonCoupon);

        mCommonCouponDetailDialog = new CommonCouponDetailDialog(currentActivity, commonCoupon, () -> {
            currentActivity.tabBarController.refreshAllTabBarBadge();
            for (final CouponsUpdatedListener listener : mCouponsUpdatedListeners) {
                listener.onUpdated();
            }
        });
        mCommonCouponDetailDialog.setOnDismissListener(dialog -> {
            mCouponIdFromPushNotification = "";
            mCouponTypeFromPushNotification = "";
            mExchangeIdFromPushNotification = "";
        });
        mCommonCouponDetailDialog.reShow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
