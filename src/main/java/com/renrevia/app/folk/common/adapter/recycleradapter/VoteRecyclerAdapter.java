/*
 * Shows survey entries in a RecyclerView built on AbstractRecyclerAdapter. Each row shows the
 * poster, title, ongoing or ended status, time and avatar. Each row also has a nested ListView
 * that previews the first few options through SimpleSurveyOptionListAdapter. Only
 * SurveyListBean.ListBean items are bound; other item types are left as inflated. The option limit
 * and survey type are applied on every bind. voteNumberVisibility and singleLine are read only
 * when a row's nested adapter is first created, so they must be set before rows bind.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.SimpleSurveyOptionListAdapter;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class VoteRecyclerAdapter<T> extends AbstractRecyclerAdapter<T> {


    private boolean voteNumberVisibility = true;
    private boolean singleLine=false;
    /**
     * Defaults to 0. Any value of 1 or less still shows one option, because the loop adds an
     * option before it checks the limit.
     */
    private int mMaxVisibleOptions;

    private MyBaseAdapter.OnOptionListener mOnOptionListener;

    public VoteRecyclerAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    protected RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vote_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void bindData(BaseViewHolder baseViewHolder, int position) {
        T obj = mDataSet.get(position);

        // Items of any other type get no data set on their views.
        if (obj instanceof SurveyListBean.ListBean) {
            SurveyListBean.ListBean moment = (SurveyListBean.ListBean) obj;
            bindMomentData((ViewHolder) baseViewHolder, moment, position);
        }
    }

    private void bindMomentData(final ViewHolder holder, SurveyListBean.ListBean moment, final int position) {
        holder.tvName.setText(moment.getUsername());
        holder.tvTitle.setText(moment.getTitle());


        // 0-进行中，其他-已结束
        boolean isOngoing = moment.getStatus() == 0;
        // The status view is selected only for ended surveys, so its background can style them
        // differently; for example, status 2 makes it selected with the ended label.
        holder.tvStatus.setSelected(!isOngoing);
        holder.tvStatus.setText(isOngoing ? "进行中" : "已结束");

        holder.tvTime.setText(DateUtils.getFormatTime(moment.getCreatedAt()));

        String iconUrl = moment.getUserIcon();
        if (TextUtils.isEmpty(iconUrl)) {
            Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
        } else {
            Glide.with(mContext)
                    .load(iconUrl)
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(holder.ivAvatar);
        }

        // Reports the position captured when the row was bound, not the holder's current position.
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionListener != null) {
                    mOnOptionListener.onOptionClick(position);
                }
            }
        });

        // Collects at most mMaxVisibleOptions options. With a limit of 3 and 5 options, j = 0, 1
        // and 2 are added, and the break at j = 2 stops the loop. Null or empty options give an
        // empty list.
        List<VoteOption> mListOption = new ArrayList<>();
        mListOption.clear();
        if (moment.getOptions() != null && moment.getOptions().size() > 0) {
            for (int j = 0; j < moment.getOptions().size(); j++) {
                mListOption.add(moment.getOptions().get(j));
                if (j >= mMaxVisibleOptions - 1)
                    break;
            }
        }
        // A recycled row keeps its ListView adapter, so it is reused rather than rebuilt.
        SimpleSurveyOptionListAdapter simpleSurveyOptionListAdapter = (SimpleSurveyOptionListAdapter) holder.lv.getAdapter();
        if (simpleSurveyOptionListAdapter == null) {
            // First bind for this ListView: the nested adapter is configured once, with the
            // current vote-number visibility and single-line settings, a background, no editing
            // and option icons shown.
            simpleSurveyOptionListAdapter = new SimpleSurveyOptionListAdapter(mContext, mListOption);
            simpleSurveyOptionListAdapter.setType(moment.getType());
            simpleSurveyOptionListAdapter.setVoteNumberVisibility(voteNumberVisibility);
            simpleSurveyOptionListAdapter.setSingleLine(singleLine);
            simpleSurveyOptionListAdapter.setType(moment.getType());
            simpleSurveyOptionListAdapter.setNeedBackground(true);
            simpleSurveyOptionListAdapter.setEdit(false);
            simpleSurveyOptionListAdapter.setShowOptionIcon(true);
            holder.lv.setAdapter(simpleSurveyOptionListAdapter);
        } else {
            // On reuse only the type and options are updated, so changes to voteNumberVisibility
            // or singleLine do not reach rows that already have an adapter.
            simpleSurveyOptionListAdapter.setType(moment.getType());
            simpleSurveyOptionListAdapter.refresh(mListOption);
        }
    }


    public static class ViewHolder extends BaseViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvTime;
        public ImageView ivOption;

        public TextView tvStatus;
        public TextView tvTitle;
        public ListView lv;

        public ViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            ivOption = (ImageView) view.findViewById(R.id.iv_option);

            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            lv = (ListView) view.findViewById(R.id.lv);
        }
    }


    /**
     * Takes effect only for nested adapters created after this call.
     */
    public void setVoteNumberVisibility(boolean voteNumberVisibility) {
        this.voteNumberVisibility = voteNumberVisibility;
    }

    /**
     * Like setVoteNumberVisibility, this applies only to nested adapters created afterwards.
     */
    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    /**
     * Read on every bind, so it affects rows bound after the change.
     */
    public void setMaxVisibleOptions(int maxVisibleOptions) {
        this.mMaxVisibleOptions = maxVisibleOptions;
    }

    public void setOnOptionListener(MyBaseAdapter.OnOptionListener onOptionListener) {
        mOnOptionListener = onOptionListener;
    }
}
