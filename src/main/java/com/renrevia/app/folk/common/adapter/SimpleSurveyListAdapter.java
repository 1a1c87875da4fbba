/*
 * Builds each row of a survey list from SurveyListBean.ListBean items: the author's name and
 * avatar, the creation time, an open or ended status, the title, an optional title image and a
 * nested ListView of the survey's options. getView reuses rows through a ViewHolder kept in the
 * view tag and rebinds data on every call. It then reattaches click listeners and sets a fresh
 * SimpleSurveyOptionListAdapter for the options. The three setters hold display settings that are
 * read only during binding, so they affect rows bound after the call. Clicks on most parts of a
 * row report the row position to the base adapter's click listener, while the option icon reports
 * to a separate option listener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleSurveyListAdapter extends MyBaseAdapter {

    private boolean voteNumberVisibility = true;
    private boolean singleLine = false;
    /**
     * Upper bound on the options shown per row. It defaults to 0, which the loop in getView still
     * treats as one option.
     */
    private int mMaxVisibleOptions;

    public SimpleSurveyListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.simple_survey_list_item,
                    null);
            viewHolder.ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.ivOption = (ImageView) view.findViewById(R.id.iv_option);
            viewHolder.tvStatus = (TextView) view.findViewById(
                    R.id.tv_status);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.iv_title = (ImageView) view.findViewById(R.id.iv_title);
            viewHolder.lv = (ListView) view.findViewById(R.id.lv);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        Object object = getItem(position);
        // Items that are not a ListBean leave the view as inflated or recycled, with whatever
        // content it already held.
        if (object instanceof SurveyListBean.ListBean) {
            SurveyListBean.ListBean bean = (SurveyListBean.ListBean) object;

            viewHolder.tvName.setText(bean.getUsername());
            viewHolder.tvTitle.setText(bean.getTitle());
            // Status 0 counts as in progress. Any other value is shown as ended and marks the
            // status view selected, so its drawable state can differ.
            boolean inging = bean.getStatus() == 0;
            viewHolder.tvStatus.setSelected(!inging);
            viewHolder.tvStatus.setText(inging ? "进行中" : "已结束");
            viewHolder.tvTime.setText(
                    DateUtils.getFormatTime(bean.getCreatedAt()));

            String avatarPath = bean.getUserIcon();
            String imgPath = bean.getImg();
            // A null or empty icon path loads the default avatar directly. Otherwise the same
            // drawable is used as the placeholder while loading and as the fallback on failure.
            if (TextUtils.isEmpty(avatarPath)) {
                Glide.with(mContext)
                        .load(R.drawable.ic_avatar).into(viewHolder.ivAvatar);
            } else {
                Glide.with(mContext).load(avatarPath)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .into(viewHolder.ivAvatar);
            }
            // Visibility is set in both branches because a recycled row may come from an item with
            // the opposite case.
            if (TextUtils.isEmpty(imgPath)) {
                viewHolder.iv_title.setVisibility(View.GONE);
            } else {
                Glide.with(mContext).load(imgPath)
                        .placeholder(R.drawable.ic_slideshow_default)
                        .error(R.drawable.ic_slideshow_default)
                        .into(viewHolder.iv_title);
                viewHolder.iv_title.setVisibility(View.VISIBLE);
            }

            // Listeners are reattached on every bind so that a recycled row reports its current
            // position rather than the one it was first bound with.
            initListenner(position, view, viewHolder);


            List<VoteOption> options = new ArrayList<>();
            options.clear();
            // Show at most mMaxVisibleOptions options
            if (bean.getOptions() != null && bean.getOptions().size() > 0) {
                for (int i = 0; i < bean.getOptions().size(); i++) {
                    options.add(bean.getOptions().get(i));
                    if (i >= mMaxVisibleOptions - 1) {
                        break;
                    }
                }
            }
            // A new option adapter is built on every bind and configured before it is set on the
            // nested list, because it reads these flags when its own rows are bound.
            SimpleSurveyOptionListAdapter adapter = new SimpleSurveyOptionListAdapter(mContext, options);
            adapter.setType(bean.getType());
            adapter.setVoteNumberVisibility(voteNumberVisibility);
            adapter.setSingleLine(singleLine);
            adapter.setType(bean.getType());
            adapter.setNeedBackground(true);
            adapter.setEdit(false);
            adapter.setShowOptionIcon(true);
            viewHolder.lv.setAdapter(adapter);
            CommonUtil.bindCopyEvent(viewHolder.tvTitle);
        }
        return view;
    }

    /**
     * Each listener captures the row position passed in and checks its target for null only at
     * click time, so a listener assigned after binding is still used.
     */
    private void initListenner(final int position, View view, ViewHolder holder) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        // Tapping any option in the nested list counts as a tap on the whole survey, and the
        // option position is not passed on.
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int optionPosition, long id) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });
        holder.iv_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        holder.tvTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        holder.tvName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        // Only the option icon goes to the separate option listener instead of the row click
        // listener.
        holder.ivOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnOptionListener != null) {
                    mOnOptionListener.onOptionClick(position);
                }
            }
        });
    }

    public void setVoteNumberVisibility(boolean voteNumberVisibility) {
        this.voteNumberVisibility = voteNumberVisibility;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    /**
     * Must be set before rows are bound, because getView reads it when it truncates each row's
     * options.
     */
    public void setMaxVisibleOptions(int maxVisibleOptions) {
        this.mMaxVisibleOptions = maxVisibleOptions;
    }

    private class ViewHolder {

        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvTime;
        public ImageView ivOption;
        public TextView tvStatus;
        public TextView tvTitle;
        public ImageView iv_title;
        public ListView lv;
    }
}
