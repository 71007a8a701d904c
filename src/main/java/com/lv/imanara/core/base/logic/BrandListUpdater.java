/*
 * Fetches the brand list from MA-BaaS and writes a STAT_OK answer's list through
 * MemberAttributeBrandMasterDao.replaceBrandAll, which swaps the whole table in one transaction.
 * The optional listener should be set before update, and it is notified once the call ends, after
 * either an error or an answer.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.device.db.dao.MemberAttributeBrandMasterDao;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetBrandListResult;

import rx.Observer;

/**
 * Replaces the brand master table with the one MA-BaaS holds. The listener runs when the call has
 * ended, whether or not the table was replaced.
 */
public class BrandListUpdater {

    public interface BrandListUpdateListener {
        void onUpdated();
    }

    private final MAActivity mActivity;
    /**
     * This can be left null; notifyUpdated checks it before calling.
     */
    private BrandListUpdateListener mListener;

    public BrandListUpdater(MAActivity activity) {
        mActivity = activity;
    }

    public void setBrandListUpdateListener(BrandListUpdateListener listener) {
        mListener = listener;
    }

    public void update() {
        MaBaasApiUtil.execGetBrandList(mActivity.getWindowId(), mActivity.getUserAgent(),
                new Observer<MaBaasApiGetBrandListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("BrandListUpdater onError " + e);
                        // Errors also notify, so a caller waiting on the table goes on with the
                        // brands stored before.
                        notifyUpdated();
                    }

                    @Override
                    public void onNext(MaBaasApiGetBrandListResult result) {
                        if (result != null && MaBaasApiUtil.STAT_OK.equals(result.stat) && result.brandList != null) {
                            // An empty list passes this check and leaves the table empty.
                            new MemberAttributeBrandMasterDao(mActivity).replaceBrandAll(result.brandList);
                        }
                        notifyUpdated();
                    }
                }, e -> e);
    }

    private void notifyUpdated() {
        if (mListener != null) {
            mListener.onUpdated();
        }
    }
}
