/*
 * Detects when a linear RecyclerView has scrolled to its end and calls the abstract onLoadMore at
 * most once per growth in item count. After a call, loading stays true until the item count rises
 * above previousTotal, so no second call fires while a page is loading. If the count never grows,
 * no further call fires until setPreviousTotal resets the baseline, as a refresh does with 0.
 */
package com.renrevia.app.folk.common.mentality.common;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {


    private LinearLayoutManager mLinearLayoutManager;

    private int visibleItemCount;

    private int totalItemCount;

    private int firstVisibleItem;

    private int previousTotal = 0;

    private boolean loading = true;



    public void setPreviousTotal(int previousTotal) {
        this.previousTotal = previousTotal;
        loading = true;
    }

    public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager) {

        this.mLinearLayoutManager = linearLayoutManager;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Fires once the first visible position reaches the total minus the visible count: with 20
        // items, 5 visible and the first at 15, 15 <= 15, so it loads.
        if (!loading && (totalItemCount - visibleItemCount <= firstVisibleItem)) {
            onLoadMore();
            loading = true;
        }
    }

    public abstract void onLoadMore();
}
