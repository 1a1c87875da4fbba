/*
 * Backs an alphabetical friend list that shows, per row, a name, a rounded avatar, an optional
 * selector and delete button, and a letter header on the first row of each initial-letter run. It
 * also acts as the list's SectionIndexer. getSections walks the data once to build the section
 * labels and both SparseIntArray maps. getPositionForSection and getSectionForPosition only read
 * those maps, so getSections must run before either of them or the null maps throw. Deletions are
 * reported through OnActionListener with the row position.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.ui.activity.GroupMemberSelectorActivity;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Picks the avatar transform: GlideRoundTransform when true, GlideRoundTransformCenterCrop
     * when false; defaults to true.
     */
    private boolean isRound = true;
    /**
     * Section labels from the latest getSections call, always starting with the search header
     * string.
     */
    List<String> list;
    private List<FrindListBean.ListBean> data;
    private Context context;
    private SparseIntArray positionOfSection;//用来存放指定组在list集合中的位置
    private SparseIntArray sectionOfPosition;//用来存放每一个位置所对应的组的索引

    /**
     * When true the selector icon is shown on every row; when false it is hidden on every row.
     */
    private boolean mEdit;

    private OnActionListener mOnActionListener;

    public GroupMemberListAdapter(List<FrindListBean.ListBean> data, Context context) {
        this.data = data;
        this.context = context;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_listview_friend, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.ivSelector = (ImageView) convertView.findViewById(R.id.iv_selector);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.ivSelector.setVisibility(mEdit ? View.VISIBLE : View.GONE);
        FrindListBean.ListBean friend = data.get(position);
        String header = null;

        if (friend != null) {
            // Inside GroupMemberSelectorActivity the plain name is shown, with an empty name
            // becoming ""; elsewhere a non-empty friend remark takes precedence over the name.
            if (context instanceof GroupMemberSelectorActivity) {
                holder.name.setText(TextUtils.isEmpty(friend.getName()) ? "" : friend.getName());
            } else {
                holder.name.setText(TextUtils.isEmpty(friend.getFriendRemark()) ? friend.getName() : friend.getFriendRemark());
            }
            // Only editable rows apply isSelected() to the selector; non-editable rows get the
            // fixed ic_contact_radio_selected background instead of contact_radio_selector.
            if (friend.isEditable()) {
                holder.ivSelector.setSelected(friend.isSelected());
                holder.ivSelector.setBackgroundResource(R.drawable.contact_radio_selector);
            } else {
                holder.ivSelector.setBackgroundResource(R.drawable.ic_contact_radio_selected);
            }
            // Both branches use ic_avatar_round as placeholder but differ in the error drawable:
            // ic_avatar for round, ic_avatar_round for center-crop.
            if (isRound){
                Glide.with(context).load(data.get(position).getIcon())
                        .bitmapTransform(new GlideRoundTransform(context))
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar_round)
                        .into(holder.icon);
            }else {
                Glide.with(context).load(data.get(position).getIcon())
                        .bitmapTransform(new GlideRoundTransformCenterCrop(context))
                        .error(R.drawable.ic_avatar_round)
                        .placeholder(R.drawable.ic_avatar_round)
                        .into(holder.icon);
            }
            header = friend.getInitialLetter();
            /*删除*/
            if (friend.isDeletable()) {
                holder.tvDelete.setVisibility(View.VISIBLE);
                // A new listener is set on each bind so it captures this row's position, not the
                // position the recycled view was first bound with.
                holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnActionListener != null) {
                            mOnActionListener.onDelete(position);
                        }
                    }
                });
            } else {
                holder.tvDelete.setVisibility(View.GONE);
            }
        }
        // The header shows only where a letter run starts. Example with letters A, A, B: position
        // 0 shows A, position 1 matches the previous A and is hidden, position 2 shows B. A null
        // header hides it past position 0, and at position 0 an empty or null letter hides it too.
        if (position != 0 && (header == null || header.equals(data.get(position - 1).getInitialLetter()))) {
            holder.header.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(header)) {
                holder.header.setVisibility(View.GONE);
            } else {
                holder.header.setVisibility(View.VISIBLE);
                holder.header.setText(header);
            }
        }


        return convertView;
    }

    public void setRound(boolean round) {
        isRound = round;
    }

    /**
     * Swaps the list reference without notifying; the caller must call notifyDataSetChanged, and
     * the maps from getSections describe the old list until it runs again.
     */
    public void setData(List<FrindListBean.ListBean> data) {
        this.data = data;
    }

    @Override
    public Object[] getSections() {

        // Rebuilt on every call. Position 0 is pinned to section 0, the search header, so item 0's
        // own letter never opens a section.
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        int count = getCount();

        list = new ArrayList<String>();
        list.add(context.getString(R.string.search_header));
        positionOfSection.put(0, 0); // 存放存在标签的位置
        sectionOfPosition.put(0, 0);// 存放存在的标签位置所代表的组名
        // Example with letters A, A, B, B, C at positions 0 to 4: i=1 adds A as section 1 at
        // position 1, i=2 stays in 1, i=3 adds B as section 2 at 3, i=4 adds C as section 3 at 4.
        // A section opens only when the letter differs from the last label, so equal letters must
        // be adjacent in data.
        for (int i = 1; i < count; i++) {
            String letter = data.get(i).getInitialLetter();
            int section = list.size() - 1;
            if (list.get(section) != null && !list.get(section).equals(letter)) {
                list.add(letter);
                section++;
                positionOfSection.put(section, i);
            }
            sectionOfPosition.put(i, section);
        }
        return list.toArray(new String[list.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        // SparseIntArray.get returns 0 for an unknown key, so a section past the end maps to
        // position 0, and an unmapped position likewise reports section 0.
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }

    public void setEdit(boolean edit) {
        mEdit = edit;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
        public ImageView ivSelector;
        public TextView tvDelete;
        TextView header;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onDelete(int position);
    }
}
