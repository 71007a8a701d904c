/*
 * Shows the downloaded coupons by placing the downloaded-coupon list fragment in the container.
 * The fragment calls back onSeeDetail through the listener interfaces. The activity remembers that
 * coupon and opens a detail dialog for it. Every dialog built by newDetailDialog first dismisses
 * the previous one and reports a coupon view. Its update callback refreshes the tab-bar badges and
 * then notifies, in registration order, every listener added through addCouponsUpdatedListener.
 */
package com.lv.imanara.module.coupon.shop;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.CommonCouponViewIncSender;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.common.CommonCouponDetailDialog;
import com.lv.imanara.module.coupon.common.CommonCouponDownloadedListFragment;
import com.lv.imanara.module.coupon.common.CommonCouponListFragment;
import com.dortalor.R;

import io.karte.android.tracking.Tracker;

import java.util.ArrayList;

/**
 * The user's downloaded coupons (マイクーポン): the downloaded-coupon list from the local DB, each
 * opening the coupon detail dialog. A download or use in the dialog updates the list.
 */
public class MyCouponActivity extends MAActivity
        implements CommonCouponListFragment.CommonCouponListFragmentInteractionListener,
        CommonCouponDownloadedListFragment.DownloadedCommonCouponListFragmentInteractionListener {

    /**
     * Screen name sent to analytics from onStart.
     */
    private static final String SCREEN_NAME = "マイクーポン";
    /**
     * Tag under which the list fragment is added, so the fragment manager can identify it after
     * recreation.
     */
    private static final String TAG_DOWNLOADED_LIST = "TAG_DOWNLOADED_LIST";

    /**
     * Called in registration order whenever a detail dialog reports an update. A listener added
     * twice is called twice, and ArrayList.remove drops only one occurrence per
     * removeCouponsUpdatedListener call.
     */
    private final ArrayList<CommonCouponActivity.CouponsUpdatedListener> mCouponsUpdatedListeners = new ArrayList<>();
    /**
     * The dialog last built, kept so the next newDetailDialog can dismiss it first.
     */
    private CommonCouponDetailDialog mCommonCouponDetailDialog;
    private CommonCouponViewIncSender mViewIncSender;
    private String mQrCodeString;
    /**
     * Set only by onSeeDetail and read by newDetailDialog for both onSeeDetail and reShowDialog.
     * It is null until the first onSeeDetail.
     */
    private CommonCoupon mQrCommonCoupon;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_coupon_card);
        addTabBar();
        setToolbarTitleTextColor();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("common_coupon_filter_button_2"));
        findViewById(R.id.container).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        // Created once and reused by every dialog built here to report a coupon view.
        mViewIncSender = new CommonCouponViewIncSender(this);
        // After recreation the fragment manager restores the list itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, CommonCouponDownloadedListFragment.newInstance(), TAG_DOWNLOADED_LIST)
                    .commit();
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
        // The KARTE view event is sent on every resume, while the analytics screen is sent from
        // onStart.
        Tracker.view("GM_CP_01", "クーポン一覧");
    }

    public void addCouponsUpdatedListener(final CommonCouponActivity.CouponsUpdatedListener listener) {
        mCouponsUpdatedListeners.add(listener);
    }

    public void removeCouponsUpdatedListener(final CommonCouponActivity.CouponsUpdatedListener listener) {
        mCouponsUpdatedListeners.remove(listener);
    }

    @Override
    public void onSeeDetail(CommonCoupon commonCoupon) {
        // The event label joins coupon type and id with an underscore. For example, type 1 and id
        // 25 give "1_25".
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_C_COUPON_LIST_ITEM", commonCoupon.couponType + "_" + commonCoupon.commonCouponId);
        // Remembered so reShowDialog can reopen this coupon when the reader hands back the code.
        mQrCommonCoupon = commonCoupon;
        newDetailDialog().show();
    }

    public void setQrCodeString(String qrCodeString) {
        mQrCodeString = qrCodeString;
    }

    /**
     * Shows the coupon remembered by onSeeDetail again, with the use confirmation open.
     */
    public void reShowDialog() {
        newDetailDialog().reShow();
    }

    private CommonCouponDetailDialog newDetailDialog() {
        // Dismissing the previous dialog keeps at most one detail dialog open at a time.
        if (mCommonCouponDetailDialog != null) {
            mCommonCouponDetailDialog.dismiss();
        }
        // The view is reported each time a dialog is built, so a reShowDialog call reports it
        // again.
        mViewIncSender.sendCouponView(mQrCommonCoupon);
        mCommonCouponDetailDialog = new CommonCouponDetailDialog(this, mQrCommonCoupon, () -> {
            // Badges are refreshed before the listeners run, and the same order holds for every
            // dialog built here.
            tabBarController.refreshAllTabBarBadge();
            for (final CommonCouponActivity.CouponsUpdatedListener listener : mCouponsUpdatedListeners) {
                listener.onUpdated();
            }
        });
        return mCommonCouponDetailDialog;
    }

    @Override
    public void onLoaded(ArrayList<CommonCoupon> items) {
    }
}
