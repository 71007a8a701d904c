/*
 * On each scroll it compares the adapter's item count with the count recorded when the last load
 * was requested; growth means that load has finished. When no load is running and the end of the
 * list is near, it raises the page number and calls onLoadMore. Because loading starts true and
 * previousTotal starts at 0, the first non-empty list only records its size.
 */
package com.lv.imanara.core.base.logic;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerViewの末尾近くまでスクロールされたら次のページの読み込みを依頼するリスナー。
 * 前回の読み込みでリストの件数が増えるまでは、次の読み込みを依頼しない。
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /** 末尾からこの件数以内が見えたら次を読み込む */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLinearLayoutManager;
    /**
     * The item count seen when the last load finished; a load counts as done only once the count
     * exceeds this.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * Starts at 1, so the first page requested is 2.
     */
    private int currentPage = 1;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // 件数が増えたら前回の読み込みは完了
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // Example: with 20 items, 8 of them visible and the first visible at 7, 20 - 8 = 12 <= 7 +
        // 5 = 12, so the next page is requested.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            currentPage++;
            onLoadMore(currentPage);
            // Set after the call; if a load adds no items, no further page is requested.
            loading = true;
        }
    }

    /**
     * @param current_page 読み込むページ番号(2から始まる)
     */
    public abstract void onLoadMore(int current_page);
}
