/*
 * Supplies one fragment per coupon category to a ViewPager, with the category list as the page
 * model. The download category gets a CommonCouponDownloadedListFragment, and each other category
 * gets a CommonCouponListFragment built from its position, the category and the current connected
 * flag. getItemPosition always returns POSITION_NONE, so after the list is swapped and the pager
 * notified, every page is recreated. destroyAllItem and the destroyItem override also remove the
 * fragments from their FragmentManager.
 */
package com.lv.imanara.module.coupon.common;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class CommonCouponPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * A category with this exact name is labelled TAB_MY_COUPON instead.
     */
    private static final String TAB_FAVORITE = "お気に入り";
    private static final String TAB_MY_COUPON = "マイクーポン";
    private List<CommonCouponCategory> mCommonCouponCategoryList;

    /**
     * Read only when a list fragment is created, so a change affects pages created afterwards.
     */
    private boolean connected = false;

    public CommonCouponPagerAdapter(FragmentManager fm, List<CommonCouponCategory> commonCouponCategoryList) {
        super(fm);
        mCommonCouponCategoryList = commonCouponCategoryList;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Only the reference is swapped; the pager sees it after notifyDataSetChanged.
     */
    public void setCommonCouponCategoryList(List<CommonCouponCategory> commonCouponCategoryList) {
        mCommonCouponCategoryList = commonCouponCategoryList;
    }

    @Override
    public Fragment getItem(int position) {

        CommonCouponCategory category = mCommonCouponCategoryList.get(position);

        // The constant is the receiver of equals, so a null category id gives false rather than an
        // exception.
        if (CommonCouponRepository.DOWNLOAD_CATEGORY_ID.equals(category.getId())) {
            //お気に入りの場合はAPIをつかわない
            return CommonCouponDownloadedListFragment.newInstance();
        } else {
            return CommonCouponListFragment.newInstance(position, category, connected);
        }
    }

    @Override
    public int getCount() {

        return mCommonCouponCategoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        CommonCouponCategory category = mCommonCouponCategoryList.get(position);

        if (category != null) {
            // Any name other than TAB_FAVORITE is returned unchanged as the tab title.
            if (category.getName().equals(TAB_FAVORITE)) {
                return TAB_MY_COUPON;
            } else {
                return category.getName();
            }
        }
        // A null entry in the list gets "-" as its title.
        return "-";
    }

    public void destroyAllItem(ViewPager viewPager) {
        // instantiateItem returns the existing fragment for each index or creates one, and it is
        // then destroyed; an exception at one index is printed and the loop goes on with the next.
        for (int idx = 0; idx < getCount(); idx++) {
            try {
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
        // After the super call does the pager's own bookkeeping, the fragment is also removed in a
        // separate transaction on its own FragmentManager.
        super.destroyItem(container, position, object);

        if (position <= getCount()) {
            Fragment fragment = object instanceof Fragment ? (Fragment) object : null;
            if (fragment != null) {
                FragmentManager manager = fragment.getFragmentManager();
                if (manager != null) {
                    FragmentTransaction trans = manager.beginTransaction();
                    trans.remove((Fragment) object);
                    trans.commit();
                }
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so notifyDataSetChanged rebuilds all pages after the
        // category list is replaced.
        return POSITION_NONE;
    }
}
