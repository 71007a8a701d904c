/*
 * Keeps the push history in mItems, which the inner adapter reads directly, and refills it from
 * MA-BaaS each time the fragment resumes. A successful response replaces the list, clears the
 * new-arrival flag, moves the stored latest delivery date forward and redraws the tab badges. An
 * error or a non-OK status runs the failure check and shows an empty list. The subscription is
 * released in onPause. Taps reach the host only if the host implements the listener interface.
 */
package com.lv.imanara.module.pushbox;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPushHistoryResult;
import com.lv.imanara.core.maapi.result.entity.PushHistory;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * プッシュBOX: 端末に届いたプッシュメッセージの履歴(新しい順)を表示するフラグメント。
 * 表示のたびにMA-BaaSから履歴を取り直し、新着フラグを下ろす。行のタップはホストの画面へ通知する。
 */
public class PushBoxFragment extends Fragment {

    /**
     * プッシュ履歴がタップされたことを受け取るホスト画面
     */
    public interface PushBoxFragmentInteractionListener {
        void onPushHistorySelected(PushHistory item);
    }

    /**
     * This is set only when the host context implements the interface. It is null otherwise and
     * after detach, and taps are then ignored.
     */
    private PushBoxFragmentInteractionListener mListener;
    /**
     * This list is shared with the adapter. Only showItems changes it, and it stays the same
     * instance so the adapter's view of it stays valid.
     */
    private final List<PushHistory> mItems = new ArrayList<>();
    private PushHistoryAdapter mAdapter;
    private View mEmptyLayout;
    private RecyclerView mRecyclerView;
    /**
     * The subscription is kept so onPause can unsubscribe. It is reset to null there.
     */
    private Subscription mSubscription;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host without the interface still shows the list; only taps do nothing.
        if (context instanceof PushBoxFragmentInteractionListener) {
            mListener = (PushBoxFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_push_box, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mAdapter = new PushHistoryAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume picks up pushes that arrived while the fragment was hidden.
        fetchPushHistory();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSubscription != null) {
            // Unsubscribing stops the callbacks from touching the views after pause.
            mSubscription.unsubscribe();
            // Clearing the field keeps a second pause from unsubscribing again.
            mSubscription = null;
        }
    }

    private void fetchPushHistory() {
        final MAActivity activity = (MAActivity) getActivity();
        // getActivity gives null when the fragment is not attached. No request is made then.
        if (activity == null) {
            return;
        }
        mSubscription = MaBaasApiUtil.execGetPushHistory(activity.getWindowId(), activity.getUserAgent(),
                new Observer<MaBaasApiGetPushHistoryResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("PushBoxFragment fetchPushHistory onError: " + e);
                        // The failure check runs without a result. The list is then emptied so no
                        // stale items stay on screen.
                        MaBaasApiUtil.checkApiFailure(null, activity, null);
                        showItems(new ArrayList<>());
                    }

                    @Override
                    public void onNext(MaBaasApiGetPushHistoryResult result) {
                        // A response whose stat is not STAT_OK counts as a failure, even though it
                        // arrived through onNext.
                        if (!MaBaasApiUtil.STAT_OK.equals(result.stat)) {
                            MaBaasApiUtil.checkApiFailure(result, activity, null);
                            showItems(new ArrayList<>());
                            return;
                        }
                        // A missing history list in the response is treated as empty.
                        showItems(result.pushHistoryList != null ? result.pushHistoryList : new ArrayList<>());
                        // 履歴を見たので新着を下ろし、最新の配信日時を覚えて、タブのバッジを付け直す
                        PreferencesManager.setNewlyPushHistoryFlag(false);
                        // This loop keeps the latest delivery date. The stored value is re-read on
                        // each pass, with "" as the default, which any non-empty date exceeds. For
                        // dates ending 0900, 1200 and 1000, in any order, the stored value ends at
                        // 1200.
                        for (PushHistory item : mItems) {
                            // The dates are compared as strings, so this ordering holds only while
                            // every value has the same fixed-width format.
                            if (item.deliveryDate != null && item.deliveryDate.compareTo(PreferencesManager.getLastPushHistoryUpdateDate("")) > 0) {
                                PreferencesManager.setLastPushHistoryUpdateDate(item.deliveryDate);
                            }
                        }
                        // The host's tab bar controller may be null, so the redraw is skipped
                        // then.
                        if (activity.tabBarController != null) {
                            activity.tabBarController.refreshAllTabBarBadge();
                        }
                    }
                }, cause -> cause);
    }

    private void showItems(List<PushHistory> items) {
        mItems.clear();
        mItems.addAll(items);
        // Any change to the list is followed by a full redraw, so the adapter never reads a size
        // different from the one it last drew.
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setVisibility(mItems.isEmpty() ? View.GONE : View.VISIBLE);
        mEmptyLayout.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class PushHistoryAdapter extends RecyclerView.Adapter<PushHistoryAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView date;
            final TextView message;

            ViewHolder(View view) {
                super(view);
                date = view.findViewById(R.id.push_box_title);
                message = view.findViewById(R.id.push_box_push_title);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rowdata_push_box_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final PushHistory item = mItems.get(position);
            // A missing or unparsable delivery date leaves the date text empty rather than failing
            // the bind.
            Date date = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(item.deliveryDate);
            holder.date.setText(date != null ? MADateTimeUtil.convertToJSTPresentationDateTimeString(date) : "");
            holder.message.setText(item.message);
            holder.itemView.setOnClickListener(v -> {
                // The listener is read at click time, so a tap after detach is ignored.
                if (mListener != null) {
                    mListener.onPushHistorySelected(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
