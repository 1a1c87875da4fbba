/*
 * Every method is a stub: the item count is zero, so RecyclerView never asks it to create or bind
 * a holder, and nothing in the class assigns mContext.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter for survey options; currently shows no items.
 */
public class SurveyOptionAdapter extends RecyclerView.Adapter{

    private Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

}
