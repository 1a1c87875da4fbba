/*
 * Binds one row per VoteOption for a nested option list: the option text, its vote count and a
 * radio or checkbox icon whose selected state mirrors the option. The display settings come from
 * the setters, which the survey list adapter calls before attaching this adapter. They are read on
 * each bind, so a change affects only rows bound afterwards. Row views are cached in a ViewHolder
 * kept in the view tag.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;

import java.util.List;

public class SimpleSurveyOptionListAdapter extends MyBaseAdapter {

    private int mType;
    private boolean mNeedBackground;
    private boolean mShowOptionIcon;
    private boolean mEdit;
    private boolean voteNumberVisibility = true;
    private boolean singleLine = false;

    public SimpleSurveyOptionListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext,
                    R.layout.simple_survey_option_list_item, null);
            viewHolder.ivOption = (ImageView) view.findViewById(R.id.iv_option);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tvNum = (TextView) view.findViewById(R.id.tv_num);
            viewHolder.llOption = view.findViewById(R.id.ll_options);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // These two settings are applied before the item type check, so they also hold for rows
        // whose item is not a VoteOption.
        viewHolder.tvNum.setVisibility(voteNumberVisibility ? View.VISIBLE : View.GONE);
        viewHolder.tvTitle.setSingleLine(singleLine);
        Object object = getItem(position);
        if (object instanceof VoteOption) {
            VoteOption option = (VoteOption) object;
            viewHolder.tvTitle.setText(option.getContent());
            // The count is shown with the 票 suffix appended, so a count of 12 gives "12票".
            viewHolder.tvNum.setText(option.getCount() + "票");
            viewHolder.ivOption.setVisibility(mShowOptionIcon ? View.VISIBLE : View.GONE);
            // A resource id of 0 removes the background, so a recycled row loses its background
            // when the flag is off.
            viewHolder.llOption.setBackgroundResource(mNeedBackground ? R.drawable.bg_round_f7f7f7 : 0);
            updateStatus(viewHolder, option);
            // The selected state picks which image of the selector drawable set by updateStatus is
            // shown.
            viewHolder.ivOption.setSelected(option.isSelected());
        }
        return view;
    }

    /**
     * Type 1 uses the radio selector, and every other type, including 4, uses the check selector.
     * The option argument does not affect the result.
     */
    private void updateStatus(ViewHolder holder, VoteOption option) {
        // type 1: single choice (radio), type 4 and others: multiple choice (check)
        if (mType == 1) {
            holder.ivOption.setImageResource(R.drawable.vote_radio_selector);
        } else if (mType == 4) {
            holder.ivOption.setImageResource(R.drawable.vote_check_selector);
        } else {
            holder.ivOption.setImageResource(R.drawable.vote_check_selector);
        }
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setNeedBackground(boolean needBackground) {
        this.mNeedBackground = needBackground;
    }

    public void setShowOptionIcon(boolean showOptionIcon) {
        this.mShowOptionIcon = showOptionIcon;
    }

    public void setEdit(boolean edit) {
        this.mEdit = edit;
    }


    public void setVoteNumberVisibility(boolean voteNumberVisibility) {
        this.voteNumberVisibility = voteNumberVisibility;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    private class ViewHolder {
        public ImageView ivOption;
        public TextView tvTitle;
        public TextView tvNum;
        public View llOption;
    }
}
