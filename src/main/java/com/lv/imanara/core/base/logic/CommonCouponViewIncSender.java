/*
 * Sends one view count for a coupon's detail to MA-BaaS, keyed by the coupon id, the coupon type
 * and the application's OneUID. The outcome is only logged, and nothing is returned or stored.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import rx.Observer;

/**
 * Counts a view of a coupon's detail on MA-BaaS. The answer is only logged.
 */
public class CommonCouponViewIncSender {

    private final MAActivity mActivity;

    public CommonCouponViewIncSender(MAActivity activity) {
        mActivity = activity;
    }

    public void sendCouponView(CommonCoupon coupon) {
        // The activity's application must be an MAApplication, or this cast throws.
        String userId = ((MAApplication) mActivity.getApplication()).getOneUID();
        MaBaasApiUtil.execIncCommonCouponView(coupon.commonCouponId, coupon.couponType, userId,
                mActivity.getWindowId(), mActivity.getUserAgent(), new Observer<MaBaasApiResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("CommonCouponViewIncSender onError " + e);
                    }

                    @Override
                    public void onNext(MaBaasApiResult result) {
                        // Only the coupon id and the stat are logged; the rest of the result is
                        // unused.
                        LogUtil.d("CommonCouponViewIncSender " + coupon.commonCouponId + " " + result.stat);
                    }
                }, e -> e);
    }
}
