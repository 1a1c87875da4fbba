/*
 * Binds one vote or survey card inside a multi-type recycler list. The card shows the poster's
 * name and avatar, title, status label, creation time, an optional image, and a preview of the
 * first few options in a nested ListView. The setters change how rows bound afterwards look,
 * because each bind reads the current flags when it builds a fresh option adapter. Clicks on the
 * avatar, the option button and the title are routed through listeners taken from the owning
 * adapter via getAdapter().
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleSurveyOptionListAdapter;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupVoteBinder<T> extends DataBinder{

    /**
     * Handed to every SimpleSurveyOptionListAdapter created in bindData, together with singleLine.
     */
    private boolean voteNumberVisibility = false;
    private boolean singleLine = false;
    private int mMaxVisibleOptions = 3; // 默认显示前3个选项
    /**
     * The list is raw. bindData skips any entry that is not a SurveyListBean.ListBean.
     */
    public GroupVoteBinder(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public AbstractRecyclerAdapter.BaseViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vote_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(final AbstractRecyclerAdapter.BaseViewHolder holder, final int position) {
        // The cast relies on the holder having come from newViewHolder above.
        bindData((ViewHolder) holder, position);
    }

    public void setVoteNumberVisibility(boolean isVisibility) {
        voteNumberVisibility = isVisibility;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    /**
     * 设置列表中默认显示的options数量
     * @param numberOfOptions 个数
     */
    public void setMaxVisibleOptions(int numberOfOptions) {
        // Zero or negative values still show one option, because the loop in bindData adds an
        // option before it checks the limit.
        this.mMaxVisibleOptions = numberOfOptions;
    }

    private void bindData(final ViewHolder holder, final int position) {
        SurveyListBean.ListBean item = null;
        // An out-of-range position or a non-ListBean entry leaves item null. The views then keep
        // whatever they last showed.
        if (mDataSet != null && mDataSet.size() > position) {
            Object obj = mDataSet.get(position);
            if (obj != null && obj instanceof SurveyListBean.ListBean) {
                item = (SurveyListBean.ListBean)obj;
            }
        }

        if (item != null) {
            holder.tvName.setText(item.getUsername());
            holder.tvTitle.setText(item.getTitle());
            CommonUtil.bindCopyEvent(holder.tvTitle);

            // Status 0 means the vote is in progress. The label reads "进行中" (in progress) and
            // tvStatus is not selected. Any other status reads "已结束" (ended) and tvStatus is
            // selected, which switches its drawable state.
            boolean status = item.getStatus() == 0;

            holder.tvStatus.setSelected(!status);
            holder.tvStatus.setText(status ? "进行中" : "已结束");

            holder.tvTime.setText(DateUtils.getFormatTime(item.getCreatedAt()));

            String userIcon = item.getUserIcon();

            if (TextUtils.isEmpty(userIcon)) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
            } else {
                Glide.with(mContext)
                        .load(userIcon)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .into(holder.ivAvatar);
            }

            // Listeners are re-attached on every bind so that they capture this bind's position
            // and item.
            initListenner(holder, position, item);

            List<VoteOption> options = new ArrayList<>();
            options.clear();
            if (null != item.getOptions() && item.getOptions().size() > 0) {
                int numberOfVisibleOptions = mMaxVisibleOptions;
                // Copies options up to the limit. With 5 options and a limit of 3, i = 0, 1 and 2
                // are added and the loop breaks at i = 2, since 2 >= 3 − 1. With only 2 options,
                // both are added.
                for (int i = 0; i < item.getOptions().size(); i++) {
                    options.add(item.getOptions().get(i));
                    if (i >= numberOfVisibleOptions - 1) {
                        break;
                    }
                }
            }


            // A new adapter is built on each bind. It is read-only (setEdit(false)) and shows
            // option icons and backgrounds.
            SimpleSurveyOptionListAdapter optionListAdapter = new SimpleSurveyOptionListAdapter(mContext, options);
            optionListAdapter.setType(item.getType());
            optionListAdapter.setVoteNumberVisibility(voteNumberVisibility);
            optionListAdapter.setSingleLine(singleLine);
            optionListAdapter.setType(item.getType());
            optionListAdapter.setNeedBackground(true);

            optionListAdapter.setEdit(false);
            optionListAdapter.setShowOptionIcon(true);
            holder.lv.setAdapter(optionListAdapter);

            // The title image card is hidden when the item has no image, and shown with a
            // placeholder while loading otherwise.
            if(TextUtils.isEmpty(item.getImg())) {
                holder.cvTitle.setVisibility(View.GONE);
            } else {
                holder.cvTitle.setVisibility(View.VISIBLE);

                Glide.with(mContext)
                        .load(item.getImg())
                        .placeholder(R.drawable.ic_placeholder_1)
                        .error(R.drawable.ic_placeholder_1)
                        .into(holder.ivTitle);
            }
        }
    }

    private void initListenner(final ViewHolder holder, final int position, final SurveyListBean.ListBean item) {
        // Navigation runs only when the adapter and its moment action listener both exist and the
        // context is a BaseActivity. The listener itself is not called here. It opens the poster's
        // contact detail, passing the current user's id from preferences.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null && getAdapter().getOnMomentActionListener() != null) {
                    if (item != null) {
                        if (mContext instanceof BaseActivity) {
                            UiUtils.jumpToContactDetail((BaseActivity) mContext, item.getUserId(), ((BaseActivity) mContext).myPrefs.id().get());
                        }
                    }
                }
            }
        });

        // Reports the bound position, not a data object, to the adapter's option listener.
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentOptionListener onMomentOptionListener = getAdapter().getOnMomentOptionListener();
                    if (onMomentOptionListener != null) {
                        onMomentOptionListener.onOption(position);
                    }
                }
            }
        });

        // Title taps go to onContentClick with the bound position. CommonUtil.bindCopyEvent was
        // also applied to the same view in bindData.
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener onMomentActionListener = getAdapter().getOnMomentActionListener();
                    if (onMomentActionListener != null) {
                        onMomentActionListener.onContentClick(position);
                    }
                }
            }
        });
    }

    /**
     * Looks up the card's views once per holder. It is an inner class, tied to this binder
     * instance.
     */
    public class ViewHolder extends AbstractRecyclerAdapter.BaseViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvTime;
        public ImageView ivOption;
        public TextView tvStatus;
        public TextView tvTitle;
        public ListView lv;
        public ImageView ivTitle;
        public CardView cvTitle;

        public ViewHolder(View view) {
            super(view);

            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            ivOption = (ImageView) view.findViewById(R.id.iv_option);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            lv = (ListView) view.findViewById(R.id.lv);
            cvTitle = (CardView) view.findViewById(R.id.cv_title);
            ivTitle = (ImageView) view.findViewById(R.id.iv_title);
        }
    }
}
