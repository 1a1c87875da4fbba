/*
 * Builds each list row in code as a vertical LinearLayout: a header row of circular avatar, name
 * and brief text and an expand toggle, and below it a container that lists the item's groups.
 * Expansion is tracked per list position in the shared mExpanded set. Tapping the toggle flips
 * that position and calls notifyDataSetChanged, so getView runs again and adds or clears the group
 * entries. Header taps go first to the base adapter's mOnClickListener and then to
 * ActionListener.onClick(position). Group taps report (position, childPosition). Only
 * CapableObject items fill the views; for any other item, a recycled row keeps what it showed
 * before.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 能人列表：头像、姓名、简介；可展开（setExpandable(true)）时点 "展开" 列出其所在的群，点群回调 (能人位置, 群位置)。
 * 点条目交给 setOnClickListener 的监听。
 */
public class MyExpandableListAdapter<T> extends MyBaseAdapter<T> {

    /**
     * Receives three kinds of tap: the toggle, the header row, and one group entry given by its
     * index in the item's group list.
     */
    public interface ActionListener {
        void onExpandableClick(int position);

        void onClick(int position);

        void onClick(int position, int childPosition);
    }

    /**
     * When false, the toggle is hidden and no groups are listed, whatever mExpanded holds.
     */
    private boolean mExpandable = true;
    /**
     * Holds list positions, not items, so an expanded mark stays with its index if the data list
     * changes order or length.
     */
    private final Set<Integer> mExpanded = new HashSet<>();
    private ActionListener mActionListener;

    public MyExpandableListAdapter(Context context, List<T> data) {
        super(context, data);
    }

    /**
     * mExpanded is left as it is, so switching back to true shows the earlier expansions again.
     * The refresh makes every row apply the new flag at once.
     */
    public void setExpandable(boolean expandable) {
        mExpandable = expandable;
        notifyDataSetChanged();
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Converts dp to px; for example, 12 dp at density 2.0 gives 24 px of padding.
        float density = mContext.getResources().getDisplayMetrics().density;
        // A recycled view is cast to the layout built below. The getChildAt lookups depend on its
        // child order: row at 0 and groups at 1; inside row, avatar at 0, texts at 1 and toggle at
        // 2.
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            int padding = (int) (12 * density);
            item = new LinearLayout(mContext);
            item.setOrientation(LinearLayout.VERTICAL);
            LinearLayout row = new LinearLayout(mContext);
            row.setPadding(padding, padding, padding, padding);
            ImageView avatar = new ImageView(mContext);
            int size = (int) (44 * density);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            // simple_list_item_2 supplies text1 and text2. A width of 0 with weight 1 lets the
            // texts take the space the avatar and toggle leave free.
            row.addView(View.inflate(mContext, android.R.layout.simple_list_item_2, null),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            TextView toggle = new TextView(mContext);
            toggle.setPadding(padding, 0, 0, 0);
            row.addView(toggle);
            item.addView(row);
            LinearLayout groups = new LinearLayout(mContext);
            groups.setOrientation(LinearLayout.VERTICAL);
            // 68 dp is the 12 dp row padding plus the 44 dp avatar plus another 12 dp, so group
            // names start to the right of the avatar column.
            groups.setPadding((int) (68 * density), 0, padding, padding);
            item.addView(groups);
        }
        LinearLayout row = (LinearLayout) item.getChildAt(0);
        LinearLayout groups = (LinearLayout) item.getChildAt(1);
        TextView toggle = (TextView) row.getChildAt(2);
        Object obj = getItem(position);
        if (obj instanceof CapableObject) {
            CapableObject capable = (CapableObject) obj;
            Glide.with(mContext).load(capable.getIcon()).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideCircleTransform(mContext)).into((ImageView) row.getChildAt(0));
            View texts = row.getChildAt(1);
            ((TextView) texts.findViewById(android.R.id.text1)).setText(capable.getName());
            ((TextView) texts.findViewById(android.R.id.text2)).setText(TextUtils.isEmpty(capable.getBrief()) ? "" : capable.getBrief());
            boolean expanded = mExpanded.contains(position);
            // A recycled row may still hold the previous item's group entries, so they are cleared
            // on every bind.
            groups.removeAllViews();
            List<CapableObject.GroupItem> groupList = capable.getGroups();
            boolean hasGroups = groupList != null && !groupList.isEmpty();
            // A null or empty group list hides the toggle even when expanding is enabled.
            toggle.setVisibility(mExpandable && hasGroups ? View.VISIBLE : View.GONE);
            toggle.setText(expanded ? "收起" : "展开");
            if (mExpandable && hasGroups && expanded) {
                for (int i = 0; i < groupList.size(); i++) {
                    // A final copy of the loop index, so each click listener keeps its own group
                    // index.
                    final int childPosition = i;
                    TextView group = new TextView(mContext);
                    group.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
                    group.setText(groupList.get(i).getName());
                    group.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mActionListener != null) {
                                mActionListener.onClick(position, childPosition);
                            }
                        }
                    });
                    groups.addView(group);
                }
            }
        }
        // The listener is set again on every bind, so a recycled toggle reports its current
        // position. Set.remove returns false when the position is absent, so one call tests and
        // clears. For example, if position 3 is expanded, remove returns true and the row
        // collapses; if it is not, add expands it.
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mExpanded.remove(position)) {
                    mExpanded.add(position);
                }
                // mExpanded is already flipped when onExpandableClick runs.
                notifyDataSetChanged();
                if (mActionListener != null) {
                    mActionListener.onExpandableClick(position);
                }
            }
        });
        // Both listeners fire when both are set, the base adapter's listener first.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
                if (mActionListener != null) {
                    mActionListener.onClick(position);
                }
            }
        });
        return item;
    }
}
