/*
 * Fills ListView rows for vote options that the user can edit, reusing recycled rows through a
 * tag-stored ViewHolder. Each row shows a label and an EditText holding the option text, plus a
 * clear icon and a delete icon. Text edits go out through OnTextChangeListener with the row
 * position, and delete taps go out through the inherited mOnClickListener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;

import java.util.List;

public class SurveyListAdapter extends MyBaseAdapter {
    private OnTextChangeListener mOnTextChangeListener;

    public SurveyListAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.vote_option_item, null);
            viewHolder.tvLabel = (TextView) view.findViewById(R.id.tv_label);
            viewHolder.etTitle = (EditText) view.findViewById(R.id.et_title);
            viewHolder.ivDelText = (ImageView) view.findViewById(R.id.iv_del_text);
            viewHolder.ivDelItem = (ImageView) view.findViewById(R.id.iv_del_item);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        Object data = getItem(position);
        if (data instanceof VoteOption) {
            VoteOption item = (VoteOption) data;
            viewHolder.tvLabel.setText(item.getLabel());
            // Detaches the watcher from the previous bind before setting text, so a recycled row
            // does not report the bound content as an edit under its old position.
            viewHolder.etTitle.removeTextChangedListener(viewHolder.watcher);
            viewHolder.etTitle.setText(item.getContent());
            ViewHolder holder = viewHolder;
            viewHolder.ivDelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires the watcher, which hides this icon and reports an
                    // empty string for the row.
                    holder.etTitle.setText("");
                }
            });

            // The watcher is attached only after setText and kept in the holder so that the next
            // bind can remove it.
            viewHolder.etTitle.addTextChangedListener(viewHolder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon shows only while the field has text.
                    if (s.length() > 0) {
                        holder.ivDelText.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivDelText.setVisibility(View.GONE);
                    }
                    if (mOnTextChangeListener != null) {
                        mOnTextChangeListener.onChanged(position, s.toString());
                    }
                }
            });
            viewHolder.ivDelItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }
        return view;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        mOnTextChangeListener = onTextChangeListener;
    }

    public interface OnTextChangeListener {
        void onChanged(int position, String newText);
    }

    private class ViewHolder {
        public TextView tvLabel;
        public EditText etTitle;
        public ImageView ivDelText;
        public ImageView ivDelItem;
        public TextWatcher watcher;
    }
}
