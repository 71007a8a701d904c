/*
 * Shows the coupons of one CommonCouponCategory as a two-column grid, reading the list from
 * CommonCouponRepository and falling back to a no-coupon panel when the list is null or empty. The
 * category and the connected flag come from the arguments set by newInstance, or from the saved
 * state after re-creation. Pull-to-refresh asks the repository to refresh the category, and when
 * connected is false an EndlessScrollListener asks for more as the user scrolls; each success
 * reloads the grid through updateListItem, which re-reads the repository. The host must implement
 * CommonCouponListFragmentInteractionListener, and CommonCouponActivity or MyCouponActivity hosts
 * also push reloads through a listener registered in onAttach.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.lv.imanara.core.base.logic.EndlessScrollListener;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.dortalor.R;

import java.util.ArrayList;

import rx.Subscription;

public class CommonCouponListFragment extends Fragment {

    /**
     * Saved-state keys; the ARG_ keys below belong to the separate newInstance arguments Bundle.
     */
    private static final String STATE_COMMON_COUPON_CATEGORY = "STATE_BENEFIT_CATEGORY";
    private static final String STATE_COMMON_COUPON_CONNECT = "STATE_BENEFIT_CONNECT";
    private static final String ARG_COMMON_COUPON_CATEGORY = "benefit_category";
    private static final String ARG_COMMON_COUPON_CONNECT = "common_connect";

    private static final String STATE_LIST_POSITION = "STATE_LIST_POSITION";

    /**
     * First completely visible card, 0 on a fresh page. It is captured in onPause and
     * onSaveInstanceState and used by updateListItem(true) and onResume to scroll back.
     */
    private int mFirstVisibleItemPosition = 0;

    private CommonCouponListFragmentInteractionListener mCommonCouponListFragmentInteractionListener;

    private RecyclerView mRecyclerView;
    private Subscription mCouponListSubscription;
    private LinearLayout mNoCouponLayout;

    /**
     * Category whose list is shown and whose id goes to every refresh request; it is set in
     * onCreateView and cleared in onDestroy.
     */
    private CommonCouponCategory mCommonCouponCategory;

    /**
     * When true, no endless-scroll listener is attached, and onResume shows the progress layout
     * instead of hiding it.
     */
    private boolean connected;

    private View mProgressLayout = null;

    /**
     * Created on the first load-more and reused for each later one.
     */
    private Snackbar snackbar;
    /**
     * At most one listener is attached at a time: updateListItem removes the previous one before
     * adding a new one, and adds none when connected is true.
     */
    private EndlessScrollListener mScrollListener;

    /**
     * Given to the host in onAttach and taken back in onDetach, so the host keeps no page it left.
     */
    private final CommonCouponActivity.CouponsUpdatedListener mCouponsUpdatedListener = () -> updateListItem();

    public CommonCouponListFragment() {

    }

    /**
     * position is only logged, and the grid always has two columns. commonCouponCategory must
     * be non-null because getName is called on it here.
     */
    public static CommonCouponListFragment newInstance(int position, CommonCouponCategory commonCouponCategory, boolean connected) {
        LogUtil.e("CommonCouponListFragment newInstance:" + position + ":" + commonCouponCategory.getName());
        CommonCouponListFragment fragment = new CommonCouponListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_COMMON_COUPON_CATEGORY, commonCouponCategory);
        args.putBoolean(ARG_COMMON_COUPON_CONNECT, connected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LogUtil.e("CommonCouponListFragment onCreateView:" + savedInstanceState);

        // Relies on the arguments set by newInstance; the branch below then sets both values
        // again.
        connected = getArguments().getBoolean(ARG_COMMON_COUPON_CONNECT);

        // A re-created fragment takes the category and the flag from its saved state, which
        // onSaveInstanceState writes.
        if (savedInstanceState == null) {
            mCommonCouponCategory = getArguments().getParcelable(ARG_COMMON_COUPON_CATEGORY);
            connected = getArguments().getBoolean(ARG_COMMON_COUPON_CONNECT);
        }
        else {
            mCommonCouponCategory = savedInstanceState.getParcelable(STATE_COMMON_COUPON_CATEGORY);
            connected = savedInstanceState.getBoolean(STATE_COMMON_COUPON_CONNECT);
        }
        // This list only seeds the adapter; the updateListItem call at the end of this method
        // reads the repository again and decides what is shown.
        ArrayList<CommonCoupon> mCommonCouponList = CommonCouponRepository.getInstance().getListByCategory(getContext(), mCommonCouponCategory);

        View view = inflater.inflate(R.layout.fragment_coupon_card_list, container, false);

        // ローディング用のレイアウトのビューを取得する
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        mNoCouponLayout = view.findViewById(R.id.no_coupon);
        mNoCouponLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mNoCouponLayout.setVisibility(View.VISIBLE);

        TextView noCouponTitle = mNoCouponLayout.findViewById(R.id.no_coupon_title);
        noCouponTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        noCouponTitle.setText(LiteralManager.getInstance().getStr("label_common_coupon_list_non_item_tips"));
        TextView noCouponDescription = mNoCouponLayout.findViewById(R.id.no_coupon_description);
        noCouponDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        noCouponDescription.setText(LiteralManager.getInstance().getStr("label_common_coupon_list_non_item_description"));

        LogUtil.d("CommonCouponListFragment onCreateView called savedInstanceState:" + savedInstanceState);
        if (savedInstanceState != null) {
            // Read before the updateListItem call below, so a re-created page scrolls back to
            // where it was.
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
        }

        hideProgressBar();

        LogUtil.d("CommonCouponListFragment onCreateView mCommonCouponList:" + mCommonCouponList);
        // Set the adapter
        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(
                CoreUtil.createColorCode(
                        ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND
                )
        );
        // GridLayoutManager extends LinearLayoutManager, so the casts in updateListItem, onPause
        // and onSaveInstanceState hold. With two columns, a top row with items 6 and 7 fully
        // visible saves position 6.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 2));

        mRecyclerView.setAdapter(
                new CommonCouponListRecyclerViewAdapter(
                        mCommonCouponList,
                        coupon -> {
                            // Null-checked because onDetach and onDestroy clear the listener.
                            if (mCommonCouponListFragmentInteractionListener != null) {
                                mCommonCouponListFragmentInteractionListener.onSeeDetail(coupon);
                            }
                        },
                        (MAActivity) getActivity()
                )
        );
        // プルダウンしたときのリフレッシュ処理
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // リスナーをセット
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // リフレッシュ開始
            CommonCouponRepository.getInstance().executeRefresh(
                    (MAActivity) getActivity(),
                    mCommonCouponCategory.getId(),
                    "10",
                    false,
                    success -> {
                        // Stops the spinner whether or not the refresh succeeded; the grid is
                        // reloaded only on success, and is then scrolled to the saved position.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (success) {
                            updateListItem();
                        }
                    }
            );
        });
        // Chooses between grid and empty panel before the view is returned, and attaches the
        // endless-scroll listener when connected is false.
        updateListItem();

        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        return view;
    }

    /**
     * Default form: reloads the list and scrolls back to mFirstVisibleItemPosition.
     */
    private void updateListItem() {
        updateListItem(true);
    }

    /**
     * Re-reads the category's list on each call instead of keeping one. A null or empty list shows
     * the no-coupon panel and leaves the adapter unchanged. Otherwise the scroll listener is
     * swapped for a fresh one (none when connected) and the adapter gets the new list. Passing
     * isScrollTop false, as the load-more callback does, keeps the user's current scroll; true
     * scrolls to the saved position, for example 0 on a fresh page.
     */
    private void updateListItem(boolean isScrollTop) {
        LogUtil.e("CommonCouponListFragment updateListItem");
        if (mRecyclerView != null) {
            ArrayList<CommonCoupon> mCommonCouponList = CommonCouponRepository.getInstance().getListByCategory(getContext(), mCommonCouponCategory);

            if (mCommonCouponList == null || mCommonCouponList.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mNoCouponLayout.setVisibility(View.VISIBLE);
            }
            else {
                if (mScrollListener != null) {
                    mRecyclerView.removeOnScrollListener(mScrollListener);
                }
                if (!connected) {
                    mScrollListener = createScrollListener((LinearLayoutManager)mRecyclerView.getLayoutManager());
                    mRecyclerView.addOnScrollListener(mScrollListener);
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoCouponLayout.setVisibility(View.GONE);
                ((CommonCouponListRecyclerViewAdapter) mRecyclerView.getAdapter()).setCouponList(mCommonCouponList);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
            if (!isScrollTop) {
                return;
            }
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("CommonCouponListFragment onSaveInstanceState called:" + connected);
        // Category and flag are written so onCreateView can restore them from this Bundle instead
        // of from the arguments.
        outState.putParcelable(STATE_COMMON_COUPON_CATEGORY, mCommonCouponCategory);
        outState.putBoolean(STATE_COMMON_COUPON_CONNECT, connected);

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            LogUtil.d("CommonCouponListFragment onSaveInstanceState layoutManager not null");
            // Reads the live position so the Bundle holds where the user is now, not the value
            // from the last pause.
            mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        }
        outState.putInt(STATE_LIST_POSITION, mFirstVisibleItemPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("CommonCouponListFragment onViewCreated called savedInstanceState:" + savedInstanceState);
        // Runs only on re-creation: the grid is reloaded at once with the restored position, and
        // onResume reloads it again later.
        if (savedInstanceState != null) {
            LogUtil.d("CommonCouponListFragment onViewCreated savedInstanceState not null");
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
            updateListItem();
            hideProgressBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("CommonCouponListFragment onResume called");
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
        // Only this branch shows the progress layout in this class; onPause and the restore path
        // in onViewCreated hide it.
        if (connected) {
            showProgressBar();
        }
        else {
           hideProgressBar();
        }

        // Reloads on every resume to pick up repository changes made while paused, then scrolls to
        // the saved position again.
        updateListItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("CommonCouponListFragment onPause called");

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        }

        if (mCouponListSubscription != null) {
            mCouponListSubscription.unsubscribe();
        }

        hideProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("CommonCouponListFragment onDestroy called");

        // Drops the view and host references; a later update-listener call then stops at
        // updateListItem's mRecyclerView check.
        if (mCouponListSubscription != null) {
            mCouponListSubscription = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView = null;
        }

        if (mNoCouponLayout != null) {
            mNoCouponLayout = null;
        }

        if (mCommonCouponListFragmentInteractionListener != null) {
            mCommonCouponListFragmentInteractionListener = null;
        }

        if (mProgressLayout != null) {
            mProgressLayout = null;
        }

        if (mCommonCouponCategory != null) {
            mCommonCouponCategory = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails fast with a RuntimeException; only
        // CommonCouponActivity and MyCouponActivity hosts also receive the update listener.
        if (context instanceof CommonCouponListFragmentInteractionListener) {
            mCommonCouponListFragmentInteractionListener = (CommonCouponListFragmentInteractionListener) context;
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
        mCommonCouponListFragmentInteractionListener = null;
        // Takes the update listener back from the same host type it was given to in onAttach.
        if (getActivity() instanceof CommonCouponActivity) {
            ((CommonCouponActivity)getActivity()).removeCouponsUpdatedListener(mCouponsUpdatedListener);
        }
        else if (getActivity() instanceof MyCouponActivity) {
            ((MyCouponActivity)getActivity()).removeCouponsUpdatedListener(mCouponsUpdatedListener);
        }
    }

    /**
     * Host callback; this class calls onSeeDetail with the tapped coupon.
     */
    public interface CommonCouponListFragmentInteractionListener {
        void onLoaded(ArrayList<CommonCoupon> items);
        void onSeeDetail(CommonCoupon item);
    }

    private void showProgressBar() {
        LogUtil.e("CommonCouponListFragment showProgressBar");
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        LogUtil.e("CommonCouponListFragment hideProgressBar");
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the load-more listener. onLoadMore shows an indefinite Loading snackbar and asks the
     * repository for more of this category, passing the literal "10" and true, where
     * pull-to-refresh passes false. current_page itself is only logged.
     */
    private EndlessScrollListener createScrollListener(LinearLayoutManager linearLayoutManager) {
        return new EndlessScrollListener(
                linearLayoutManager
        ) {
            @Override
            public void onLoadMore(int current_page) {
                LogUtil.d("CommonCouponListFragment onLoadMore current_page:" + current_page);

                if (snackbar == null) {
                    snackbar = Snackbar.make(mRecyclerView, "Loading", Snackbar.LENGTH_INDEFINITE);
                }
                // Skips the show call while the snackbar is already on screen, so back-to-back
                // load-more calls do not show it again.
                if (!snackbar.isShown()) {
                    snackbar.show();
                }

                CommonCouponRepository.getInstance().executeRefresh(
                        (MAActivity)CommonCouponListFragment.this.getActivity(),
                        mCommonCouponCategory.getId(),
                        "10",
                        true,
                        success -> {
                            // Dismissed on success or failure. On success the grid reloads without
                            // scrolling, so the user stays where more items were requested.
                            if (snackbar != null) {
                                snackbar.dismiss();
                            }
                            if (success) {
                                updateListItem(false);
                            }
                        }
                );
            }
        };
    }
}
