/*
 * Lists survey options on the homepage, one row per option, showing its content text. The icon
 * background is set to a radio selector or a check selector according to mVoteType. setVoteType
 * only stores the value, so it affects rows bound afterwards; set it before binding or before
 * calling refresh.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;

import java.util.List;

/**
 * 主页民意列表
 */
public class VoteAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<HomepageEntryData.SurveyOption> mDataSet;

    private int mVoteType = 1;  //1-单选，其他-多选

    public VoteAdapter(Context context,
                       List<HomepageEntryData.SurveyOption> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.homepage_vote_list_option_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            HomepageEntryData.SurveyOption obj = mDataSet.get(position);
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.tvTitle.setText(obj.getContent());
            // The adapter chooses only which selector drawable to use and never sets the icon's
            // selected or checked state itself.
            if (mVoteType == 1) {
                holder1.ivIcon.setBackgroundResource(R.drawable.vote_radio_selector);
            } else {
                holder1.ivIcon.setBackgroundResource(R.drawable.vote_check_selector);
            }
        }
    }

    @Override
    public int getItemCount() {
        // mDataSet must not be null, either from the constructor or from refresh.
        return mDataSet.size();
    }

    public void refresh(List<HomepageEntryData.SurveyOption> dataSet) {
        // Keeps the caller's list itself rather than a copy, so the caller's later edits show up
        // after the next notify.
        mDataSet = dataSet;
        notifyDataSetChanged();
    }

    public void setVoteType(int voteType) {
        mVoteType = voteType;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
