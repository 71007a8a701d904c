/*
 * Supplies one page fragment per category from a swappable list, and rebuilds every page on each
 * notify because getItemPosition always answers POSITION_NONE. destroyAllItem walks the current
 * pages, fetching each through instantiateItem and destroying it. destroyItem also removes the
 * fragment from its manager, so no old page survives a list change.
 */
package com.lv.imanara.module.benefits;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * One BenefitsListFragment per category; the page title is the category name.
 */
public class BenefitsListSectionsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * May be null, giving a count of zero; getItem and getPageTitle assume a position inside the
     * list.
     */
    private List<BenefitCategory> mBenefitCategoryList;

    public BenefitsListSectionsPagerAdapter(FragmentManager fm, List<BenefitCategory> benefitCategoryList) {
        super(fm);
        mBenefitCategoryList = benefitCategoryList;
    }

    /**
     * Only swaps the list; the caller notifies the pager, and getItemPosition rebuilds every page.
     */
    public void setBenefitCategoryList(List<BenefitCategory> benefitCategoryList) {
        mBenefitCategoryList = benefitCategoryList;
    }

    @Override
    public Fragment getItem(int position) {
        // Makes a fresh fragment on each call; the state adapter calls this only when it holds no
        // fragment for the position.
        return BenefitsListFragment.newInstance(mBenefitCategoryList.get(position));
    }

    @Override
    public int getCount() {
        return mBenefitCategoryList == null ? 0 : mBenefitCategoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        BenefitCategory category = mBenefitCategoryList.get(position);
        // A null category entry gives the title "-" instead of failing.
        return category != null ? category.getName() : "-";
    }

    /**
     * Drops every page's fragment so that the next notify creates them from the new category list.
     */
    public void destroyAllItem(ViewPager viewPager) {
        for (int idx = 0; idx < getCount(); idx++) {
            try {
                // instantiateItem returns the fragment already held for an index when there is
                // one, so each page is fetched and then torn down; an exception is logged and the
                // loop moves to the next index.
                Object obj = instantiateItem(viewPager, idx);
                if (obj != null) {
                    destroyItem(viewPager, idx, obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Beyond the parent's handling, the fragment is removed in its own transaction on its
        // manager.
        if (object instanceof Fragment) {
            FragmentManager manager = ((Fragment) object).getFragmentManager();
            if (manager != null) {
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Answering POSITION_NONE for every object makes the pager drop and recreate all pages on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
