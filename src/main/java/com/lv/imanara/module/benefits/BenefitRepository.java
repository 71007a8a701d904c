/*
 * Loads benefits one category at a time, and its callbacks report only success or failure.
 * BenefitsListFragment waits for the listener and then reads the category's entries with
 * getListByCategory.
 */
package com.lv.imanara.module.benefits;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.maapi.result.entity.BenefitData;

import java.util.List;

/**
 * Benefits grouped by category, refreshed and paged one category at a time.
 */
public interface BenefitRepository {

    interface OnRefreshFinishListener {
        void onRefreshFinished(boolean success);
    }

    interface OnAddFinishListener {
        void onAddFinished(boolean success);
    }

    interface OnAllFetchFinishListener {
        void onAllFetchFinished(boolean success);
    }

    void executeRefresh(BenefitCategory benefitCategory, OnRefreshFinishListener listener, MAActivity activity);

    /**
     * Called by the fragment when scrolling reaches the end of the list; executeRefresh is called
     * on pull to refresh.
     */
    void executeAddNext(BenefitCategory benefitCategory, OnAddFinishListener listener, MAActivity activity);

    void cancel();

    List<BenefitCategory> getCategoryList();

    List<BenefitData> getListByCategory(BenefitCategory benefitCategory);
}
