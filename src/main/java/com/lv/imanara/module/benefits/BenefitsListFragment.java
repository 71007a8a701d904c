/*
 * Shows one benefit category in a RecyclerView with pull to refresh and endless scrolling. Both
 * gestures call the BenefitRepositoryImpl singleton. On success, updateListItem copies the
 * category's entries from the repository into mBenefitDataList, the list the adapter was built on.
 * Taps on the adapter are forwarded to the host activity, which onAttach requires to implement
 * OnListFragmentInteractionListener. View fields are nulled in onDestroyView, so callbacks that
 * arrive late skip their work.
 */
package com.lv.imanara.module.benefits;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.lv.imanara.core.base.logic.EndlessScrollListener;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.dortalor.R;

import java.util.ArrayList;

/**
 * One category of benefits from BenefitRepositoryImpl. Pull to refresh reloads the category,
 * scrolling to the end fetches its next page.
 */
public class BenefitsListFragment extends Fragment {

    /**
     * One key is for the newInstance arguments and the other for saved state; both hold the same
     * category.
     */
    private static final String ARG_BENEFIT_CATEGORY = "benefit_category";
    private static final String STATE_BENEFIT_CATEGORY = "STATE_BENEFIT_CATEGORY";

    private BenefitCategory mBenefitCategory;
    private OnListFragmentInteractionListener mListener;
    /**
     * Final and given to the adapter once, so updates change its contents in place and then notify
     * the adapter.
     */
    private final ArrayList<BenefitData> mBenefitDataList = new ArrayList<>();
    private BenefitsListRecyclerViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EndlessScrollListener mScrollListener;
    private Snackbar snackbar;

    public BenefitsListFragment() {
    }

    /**
     * Use this instead of the constructor, so the category is in the arguments that onCreateView
     * reads.
     */
    public static BenefitsListFragment newInstance(BenefitCategory benefitCategory) {
        BenefitsListFragment fragment = new BenefitsListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BENEFIT_CATEGORY, benefitCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The saved category takes precedence. Otherwise the fragment depends on the arguments set
        // by newInstance.
        if (savedInstanceState != null) {
            mBenefitCategory = savedInstanceState.getParcelable(STATE_BENEFIT_CATEGORY);
        } else {
            mBenefitCategory = getArguments().getParcelable(ARG_BENEFIT_CATEGORY);
        }
        View view = inflater.inflate(R.layout.fragment_benefitslist, container, false);
        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        mRecyclerView = view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new BenefitsListRecyclerViewAdapter(mBenefitCategory, mBenefitDataList, new OnListFragmentInteractionListener() {
            // Taps are dropped while detached.
            @Override
            public void onSeeDetail(BenefitData item) {
                if (mListener != null) {
                    mListener.onSeeDetail(item);
                }
            }

            @Override
            public void onFetchAllButtonClick() {
                if (mListener != null) {
                    mListener.onFetchAllButtonClick();
                }
            }

            @Override
            public void onSearchShopAndAddToFavoriteButtonClick() {
                if (mListener != null) {
                    mListener.onSearchShopAndAddToFavoriteButtonClick();
                }
            }
        }, true);
        mRecyclerView.setAdapter(mAdapter);

        // EndlessScrollListener passes a page number that is only logged; executeAddNext decides
        // which page comes next.
        mScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                LogUtil.d("BenefitsListFragment onLoadMore current_page:" + current_page);
                // One snackbar is created lazily and reused for each page load, and the isShown
                // check avoids showing it again while it is visible.
                if (snackbar == null) {
                    snackbar = Snackbar.make(mRecyclerView, "Loading", Snackbar.LENGTH_INDEFINITE);
                }
                if (!snackbar.isShown()) {
                    snackbar.show();
                }
                // The snackbar is dismissed whatever the outcome, and the list is re-read only on
                // success.
                BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).executeAddNext(mBenefitCategory, success -> {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                    if (success) {
                        updateListItem();
                    }
                }, (MAActivity) getActivity());
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(() ->
                BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).executeRefresh(mBenefitCategory, success -> {
                    // The spinner stops either way; the list changes only on success.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    if (success) {
                        updateListItem();
                    }
                }, (MAActivity) getActivity()));

        // Fills the list from whatever the repository already holds for this category, before any
        // request is made.
        updateListItem();
        return view;
    }

    /**
     * Re-reads the category's entries from the repository into the adapter's list.
     */
    private void updateListItem() {
        // Callbacks can arrive after onDestroyView or after detachment; in that case the view or
        // the activity is gone and the update is skipped.
        if (mRecyclerView == null || getActivity() == null) {
            return;
        }
        mBenefitDataList.clear();
        // The shown list is replaced by exactly what getListByCategory returns, so earlier pages
        // stay visible only if the repository keeps them.
        mBenefitDataList.addAll(BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).getListByCategory(mBenefitCategory));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads on each resume, so changes made to the repository while another screen was in
        // front appear here.
        updateListItem();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a restored fragment shows the same category again.
        outState.putParcelable(STATE_BENEFIT_CATEGORY, mBenefitCategory);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRecyclerView != null && mScrollListener != null) {
            // Detaching the scroll listener and nulling the view fields makes the null checks in
            // the pending callbacks skip their work once the view is gone.
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = null;
        mSwipeRefreshLayout = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            // Fails at attach time when the host does not implement the interface.
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onSeeDetail(BenefitData item);

        void onFetchAllButtonClick();

        void onSearchShopAndAddToFavoriteButtonClick();
    }
}
