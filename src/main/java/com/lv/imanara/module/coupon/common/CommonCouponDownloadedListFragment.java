/*
 * Shows the user's downloaded common coupons as a two-column grid, read from the local database
 * through CommonCouponUtils and sorted before display, with a no-coupon panel in place of the grid
 * when no active coupon exists. The host activity must implement
 * DownloadedCommonCouponListFragmentInteractionListener, and taps on a card go to its onSeeDetail.
 * When the host is a CommonCouponActivity or MyCouponActivity, onAttach also registers a listener
 * with it, so coupon changes on the host side reload the grid through updateListItem. The first
 * fully visible position is captured in onPause and onSaveInstanceState and restored by scrolling
 * after each reload.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

public class CommonCouponDownloadedListFragment extends Fragment {

    /**
     * Bundle key for the saved scroll position; onCreateView and onViewCreated read it back with
     * the same key.
     */
    private static final String STATE_LIST_POSITION = "STATE_LIST_POSITION";

    /**
     * Index of the first completely visible card, 0 on a fresh page. onPause and
     * onSaveInstanceState refresh it from the layout manager, and updateListItem and onResume
     * scroll back to it. It can be RecyclerView.NO_POSITION (-1) when no card is fully on screen.
     */
    private int mFirstVisibleItemPosition = 0;

    private DownloadedCommonCouponListFragmentInteractionListener mDownloadedCommonCouponListFragmentInteractionListener;

    private RecyclerView mRecyclerView;
    private LinearLayout mNoCouponLayout;

    /**
     * Null until updateListItem finds active coupons, so the adapter built in onCreateView starts
     * with whatever this holds at that moment, which is null on a fresh page.
     */
    private ArrayList<CommonCoupon> mDownloadedCommonCouponList;

    private View mProgressLayout = null;

    /**
     * Given to the host in onAttach and taken back in onDetach, so the host keeps no page it left.
     */
    private final CommonCouponActivity.CouponsUpdatedListener mCouponsUpdatedListener = () -> updateListItem();

    public CommonCouponDownloadedListFragment() {

    }

    public static CommonCouponDownloadedListFragment newInstance() {
        CommonCouponDownloadedListFragment fragment = new CommonCouponDownloadedListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_card_list, container, false);

        // ローディング用のレイアウトのビューを取得する
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        mNoCouponLayout = view.findViewById(R.id.no_coupon);
        mNoCouponLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // Starts visible; updateListItem then chooses between this panel and the grid once the
        // database has been checked.
        mNoCouponLayout.setVisibility(View.VISIBLE);

        TextView noCouponTitle = mNoCouponLayout.findViewById(R.id.no_coupon_title);
        noCouponTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        noCouponTitle.setText(LiteralManager.getInstance().getStr("label_my_common_coupon_list_non_item_tips"));
        TextView noCouponDescription = mNoCouponLayout.findViewById(R.id.no_coupon_description);
        noCouponDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        noCouponDescription.setText(LiteralManager.getInstance().getStr("label_my_common_coupon_list_non_item_description"));

        LogUtil.d("DownloadedListFragment onCreateView called savedInstanceState:" + savedInstanceState);
        hideProgressBar();

        if (savedInstanceState != null) {
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
        }

        LogUtil.d("DownloadedListFragment onCreateView mDownloadedCommonCouponList:" + mDownloadedCommonCouponList);
        // Set the adapter
        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(
                CoreUtil.createColorCode(
                        ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND
                )
        );
        // GridLayoutManager is a subclass of LinearLayoutManager, which is why the casts in
        // onPause and onSaveInstanceState hold. With two columns, if the top row shows items 4 and
        // 5 fully, the saved position is 4.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 2));
        // Card taps go straight to the host listener stored in onAttach.
        mRecyclerView.setAdapter(
                new CommonCouponListRecyclerViewAdapter(
                        mDownloadedCommonCouponList,
                        coupon -> mDownloadedCommonCouponListFragmentInteractionListener.onSeeDetail(coupon),
                        (MAActivity) getActivity()
                )
        );
        View swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off here; this list changes only through updateListItem.
        swipeRefreshLayout.setEnabled(false);

        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        return view;
    }

    /**
     * Reloads from the database, not from the network. With active coupons it shows the grid and
     * hands the adapter a freshly sorted list; otherwise it shows the no-coupon panel and leaves
     * the adapter's old list in place. The mRecyclerView check makes calls before onCreateView or
     * after onDestroy do nothing, since the host's update listener can fire at either time.
     */
    private void updateListItem() {

        if (mRecyclerView != null) {
            if (CommonCouponUtils.existsActiveCouponsInDB(getContext())) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoCouponLayout.setVisibility(View.GONE);
                mDownloadedCommonCouponList = getCouponsForView();
                ((CommonCouponListRecyclerViewAdapter) mRecyclerView.getAdapter()).setCouponList(mDownloadedCommonCouponList);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
            else {
                mRecyclerView.setVisibility(View.GONE);
                mNoCouponLayout.setVisibility(View.VISIBLE);
            }

            // Runs in both branches and restores the position saved at the last pause or state
            // save.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    /**
     * Copies the database result into an ArrayList before sorting, then wraps the sorted result in
     * a new ArrayList so it fits the field type.
     */
    private ArrayList<CommonCoupon> getCouponsForView() {
        List<CommonCoupon> list = CommonCouponUtils.getActiveCouponsFromDB(getContext());
        ArrayList<CommonCoupon> commonCouponList = new ArrayList<>(list);

        // ソートして表示する
        return new ArrayList<>(CommonCouponUtils.sortCouponList(commonCouponList));
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        LogUtil.d("DownloadedListFragment onSaveInstanceState called");
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            LogUtil.d("DownloadedListFragment onSaveInstanceState layoutManager not null");
            // Reads the live position so the Bundle holds where the user is now, rather than the
            // value from the last pause.
            mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        }
        outState.putInt(STATE_LIST_POSITION, mFirstVisibleItemPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("DownloadedListFragment onViewCreated called savedInstanceState:" + savedInstanceState);
        // Runs only on re-creation: the grid is reloaded at once with the restored position, and
        // onResume reloads it again afterwards.
        if (savedInstanceState != null) {
            LogUtil.d("DownloadedListFragment onViewCreated savedInstanceState not null");
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
            updateListItem();
            hideProgressBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("DownloadedListFragment onDestroy called");
        // Reloading on every resume picks up database changes made while the page was paused.
        // updateListItem already scrolls, and the next line scrolls again to the same position.
        updateListItem();
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("DownloadedListFragment onPause called");

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        }

        hideProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("DownloadedListFragment onDestroy called");
        // With the view reference gone, later update-listener calls fall through updateListItem's
        // null check.
        mRecyclerView = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails fast with a RuntimeException. Only
        // CommonCouponActivity and MyCouponActivity hosts get the update listener; any other host
        // that implements the interface still works but never pushes reloads.
        if (context instanceof DownloadedCommonCouponListFragmentInteractionListener) {
            mDownloadedCommonCouponListFragmentInteractionListener = (DownloadedCommonCouponListFragmentInteractionListener) context;
            if (context instanceof CommonCouponActivity) {
                ((CommonCouponActivity)context).addCouponsUpdatedListener(mCouponsUpdatedListener);
            }
            else if (context instanceof MyCouponActivity) {
                ((MyCouponActivity)context).addCouponsUpdatedListener(mCouponsUpdatedListener);
            }
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDownloadedCommonCouponListFragmentInteractionListener = null;
        // Takes the update listener back from the same host type it was given to in onAttach.
        if (getActivity() instanceof CommonCouponActivity) {
            ((CommonCouponActivity)getActivity()).removeCouponsUpdatedListener(mCouponsUpdatedListener);
        }
        else if (getActivity() instanceof MyCouponActivity) {
            ((MyCouponActivity)getActivity()).removeCouponsUpdatedListener(mCouponsUpdatedListener);
        }
    }

    public interface DownloadedCommonCouponListFragmentInteractionListener {
        void onSeeDetail(CommonCoupon item);
    }

    private void showProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }
}
