/*
 * Serves a mixed homepage feed in which each entry is rendered as a moment, activity or vote, on
 * top of UltimateDifferentViewTypeAdapter. Each entry's category string is mapped to a ViewType
 * constant, and one binder per type is registered in the constructor. All binders receive the same
 * list object that the adapter holds. replace and insert change the list through the base class's
 * helpers, so the adapter and every binder see the same contents. The header hooks return null or
 * 0, so no section headers are produced.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;

import java.util.List;

public class HomepageMultiTypesRecyclerViewAdapter extends UltimateDifferentViewTypeAdapter {

    private List<HomepageEntryData.HomepageEntry> mDataSet;
    private final Context mContext;


    public HomepageMultiTypesRecyclerViewAdapter(Context context, List<HomepageEntryData.HomepageEntry> dataSet) {
        mDataSet = dataSet;
        mContext = context;

        // All three binders get the same mDataSet reference rather than copies.
        putBinder(ViewType.Moment, new MomentBinder(context, this, mDataSet));
        putBinder(ViewType.Activity, new ActivityBinder(context, this, mDataSet));
        putBinder(ViewType.Vote, new VoteBinder(context, this, mDataSet));
    }

    @Override
    public int getAdapterItemCount() {
        return 0;
    }

    @Override
    public Enum getEnumFromPosition(int position) {
        // "Moment", "Activity" and "Vote" map to their own types. Any other value, including null,
        // falls back to Moment.
        String category = mDataSet.get(position).getCategory();
        if ("Moment".equals(category)) {
            return ViewType.Moment;
        } else if ("Activity".equals(category)) {
            return ViewType.Activity;
        } else if ("Vote".equals(category)) {
            return ViewType.Vote;
        }

        return ViewType.Moment;
    }

    @Override
    public Enum getEnumFromOrdinal(int ordinal) {
        // Relies on the enum's declaration order: ordinal 0 is Moment, 1 is Activity and 2 is
        // Vote.
        return ViewType.values()[ordinal];
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates the moment list item layout into the plain holder declared below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_moment_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    /**
     * Replace removes first and then inserts at the same index, so the index must be valid for the
     * removal.
     */
    public void replace(int index, HomepageEntryData.HomepageEntry element) {
        removeInternal(mDataSet, index);
        insertInternal(mDataSet, element, index);
    }

    public void insert(HomepageEntryData.HomepageEntry element) {
        insertLastInternal(mDataSet, element);
    }

    public void insert(int index, HomepageEntryData.HomepageEntry element) {
        insertInternal(mDataSet, element, index);
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        public View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
        }
    }

    /**
     * Reordering these constants changes the ordinals decoded by getEnumFromOrdinal.
     */
    enum ViewType {
        Moment, Activity, Vote
    }
}
