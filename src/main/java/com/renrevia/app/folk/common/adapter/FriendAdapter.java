/*
 * Backs a ListView of friend rows that arrive ordered by initial letter and implements
 * SectionIndexer so a fast-scroll index can jump between letters. getView binds each row's name,
 * avatar, selector and delete text, and shows a letter header only above the first row of each
 * letter. getSections rebuilds the section labels and the two position/section maps that
 * getPositionForSection and getSectionForPosition read, so it must run before either lookup.
 * setEdit, setRound and the listener change how later getView calls bind rows.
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

public class FriendAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * Must be non-null, since getCount and getView read it directly; setData replaces it.
     */
    private List<FrindListBean.ListBean> data;
    private OnActionListener mOnActionListener;
    private boolean mEdit;
    /**
     * True picks the rounded transform with ic_avatar as the error image, false the center-crop
     * transform with the round avatar for both placeholder and error.
     */
    private boolean isRound = true;
    /**
     * Maps a section index to the first list position in that section; stays null until
     * getSections runs.
     */
    private SparseIntArray positionOfSection;
    /**
     * Maps each list position to its section index; filled in the same getSections pass as
     * positionOfSection.
     */
    private SparseIntArray sectionOfPosition;
    /**
     * Section labels from the last getSections call; index 0 is always the search header string.
     */
    List<String> list;

    public void setRound(boolean round) {
        isRound = round;
    }

    public FriendAdapter(List<FrindListBean.ListBean>data,Context context){
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        // Stays null when the row's bean is null, which makes the header logic below hide the
        // header for that row.
        String currentStr = null;
        if(convertView == null) {

            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_listview_friend, null);
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.header = (TextView) view.findViewById(R.id.header);
            holder.ivSelector = (ImageView) view.findViewById(R.id.iv_selector);
            holder.tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            view.setTag(holder);
        }else{

            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Set before the null check so the selector follows edit mode on every bind, including
        // recycled rows.
        holder.ivSelector.setVisibility(mEdit ? View.VISIBLE : View.GONE);
        final FrindListBean.ListBean bean = data.get(position);
        if(bean != null) {
            // In the member selector screen the plain name is shown (empty when missing);
            // elsewhere a non-empty friend remark wins over the name.
            if(context instanceof GroupMemberSelectorActivity){
                holder.name.setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
            }else{
                holder.name.setText(TextUtils.isEmpty(bean.getFriendRemark()) ? bean.getName() : bean.getFriendRemark());
            }
            // Only editable rows reflect isSelected; non-editable rows always show the fixed
            // selected drawable.
            if(bean.isEditable()) {
                holder.ivSelector.setSelected(bean.isSelected());
                holder.ivSelector.setBackgroundResource(R.drawable.contact_radio_selector);
            }else{
                holder.ivSelector.setBackgroundResource(R.drawable.ic_contact_radio_selected);
            }
            if (isRound) {
                Glide.with(context)
                        .load(data.get(position).getIcon())
                        .bitmapTransform(new GlideRoundTransform(context))
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar_round)
                        .into(holder.icon);
            } else {
                Glide.with(context)
                        .load(data.get(position).getIcon())
                        .bitmapTransform(new GlideRoundTransformCenterCrop(context))
                        .error(R.drawable.ic_avatar_round)
                        .placeholder(R.drawable.ic_avatar_round)
                        .into(holder.icon);
            }
            currentStr = bean.getInitialLetter();
            if(bean.isDeletable()){
                holder.tvDelete.setVisibility(View.VISIBLE);
                // Re-set on every bind so a recycled row reports its current position, not the one
                // it was first built for.
                holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnActionListener != null) {
                            mOnActionListener.onDelete(position);
                        }
                    }
                });
            }else{
                holder.tvDelete.setVisibility(View.GONE);
            }
        }
        // The header is shown only where the initial letter changes
        if (position != 0 && (currentStr == null || currentStr.equals(data.get(position - 1).getInitialLetter()))) {
            holder.header.setVisibility(View.GONE);
        } else {
            // Reached for row 0 or a letter change; for letters A, A, B rows 0 and 2 show A and B
            // while row 1 hides its header. An empty letter still hides it.
            if (TextUtils.isEmpty(currentStr)){
                holder.header.setVisibility(View.GONE);
            }else{
                holder.header.setVisibility(View.VISIBLE);
                holder.header.setText(currentStr);
            }
        }
        return view;
    }

    @Override
    public Object[] getSections() {

        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        int count = getCount();
        list = new ArrayList<String>();
        list.add(context.getString(R.string.search_header));
        positionOfSection.put(0, 0);
        sectionOfPosition.put(0, 0);
        for (int i = 1; i < count; i++) {
            String letter = data.get(i).getInitialLetter();

            // Index of the newest label, which the next row's letter is compared against.
            int section = list.size() - 1;
            if ((!(list.get(section) == null)) && (!list.get(section).equals(letter))) {
                list.add(letter);
                section++;
                positionOfSection.put(section, i);
            }
            sectionOfPosition.put(i, section);
        }
        return list.toArray(new String[list.size()]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown section maps to position
        // 0.
        return positionOfSection.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }

    /**
     * Only swaps the reference; the list redraws after the caller calls notifyDataSetChanged.
     */
    public void setData(List<FrindListBean.ListBean>data){
        this.data = data;
    }

    private class ViewHolder{
        ImageView icon;
        TextView name;
        public ImageView ivSelector;
        public TextView tvDelete;
        TextView header;
    }

    public void setEdit(boolean edit) {
        mEdit = edit;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    /**
     * onDelete receives the adapter position of the row whose delete text was tapped.
     */
    public interface OnActionListener {
        void onDelete(int position);
    }

}
