/*
 * Feeds a RecyclerView with conflict cases, each drawn as a row of user avatars plus a sentence
 * built from relation descriptions; an empty list yields one placeholder row instead. getItemCount
 * and getItemViewType both key off whether mDataList is empty, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder hands ItemViewHolder rows to bindData. bindData maps the
 * user map into party, major assistant, optional vice assistant and target slots, fills either the
 * three-person or the four-person container, and wires each avatar to open that user's contact
 * detail. refresh, addItem and delItem change mDataList and then call notifyDataSetChanged, which
 * drives the rebind.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.conflict.ConflictAssistantData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * T is not checked: rows whose element is not a ConflictAssistantData.ListBean still get the
 * normal layout and a row click listener, but bindData leaves their views as they were from the
 * holder's previous use.
 */
public class ConflicAssistantFragmentListAdapter<T> extends
        RecyclerView.Adapter {

    /**
     * The empty type is returned for every position while mDataList is empty, so placeholder and
     * real rows never appear together.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_EMPTY = 1;

    /**
     * Holds its own copy of the caller's rows, filled by the constructor and refresh, so adding to
     * or removing from the caller's list has no effect until refresh is called.
     */
    private List<T> mDataList = new ArrayList<>();
    private Context mContext;
    /**
     * Optional; while null, row taps do nothing.
     */
    private OnActionListener mOnActionListener;
    /**
     * Both arrows share the bounds computed in the constructor from the three dimension fields
     * below.
     */
    private Drawable mUpArrow;
    private Drawable mDownArrow;
    /**
     * Pixel sizes read once from dimension resources; in this class they are used only to compute
     * the arrow bounds.
     */
    private int mArrowWidth;
    private int mArrowHeight;
    private int mArrowLeftMargin;

    /**
     * Holder for the placeholder layout shown when the list is empty; nothing is bound to it.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One row carries two alternative layouts: ll_container01 with the three-person views (party,
     * major assistant, target) and ll_container02 with the 02-suffixed four-person views plus the
     * vice assistant. bindData fills one and hides the other.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_container01;
        private LinearLayout ll_container02;

        private ImageView iv_party;
        private TextView tv_party_name;
        private TextView tv_party_hint;

        private ImageView iv_assistant_major;
        private TextView tv_assistant_major_name;
        private TextView tv_assistant_major_hint;

        private ImageView iv_target;
        private TextView tv_target_name;
        private TextView tv_target_hint;

        private ImageView iv_party_02;
        private TextView tv_party_name02;
        private TextView tv_party_hint02;

        private ImageView iv_assistant_major02;
        private TextView tv_assistant_major_name02;
        private TextView tv_assistant_major_hint02;

        private ImageView iv_assistant_vice;
        private TextView tv_assistant_vice_name;
        private TextView tv_assistant_vice_hint;

        private ImageView iv_target02;
        private TextView tv_target_name02;
        private TextView tv_target_hint02;

        private TextView tv_time;

        private ImageView iv_shadow;
        private TextView tv_adress;
        TextView tv_desc;

        /**
         * Looks up every view once per holder so rebinding avoids repeated findViewById calls; an
         * id missing from conflict_assistant_list_item leaves its field null and the later setText
         * or listener call on it fails.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);

            ll_container01 = (LinearLayout) itemView.findViewById(R.id.ll_container01);
            ll_container02 = (LinearLayout) itemView.findViewById(R.id.ll_container02);

            iv_party = (ImageView) itemView.findViewById(R.id.iv_party);
            tv_party_name = (TextView) itemView.findViewById(R.id.tv_party_name);
            tv_party_hint = (TextView) itemView.findViewById(R.id.tv_party_hint);

            iv_assistant_major = (ImageView) itemView.findViewById(R.id.iv_assistant_major);
            tv_assistant_major_name= (TextView) itemView.findViewById(R.id.tv_assistant_major_name);
            tv_assistant_major_hint= (TextView) itemView.findViewById(R.id.tv_assistant_major_hint);

            iv_target = (ImageView) itemView.findViewById(R.id.iv_target);
            tv_target_name = (TextView) itemView.findViewById(R.id.tv_target_name);
            tv_target_hint = (TextView) itemView.findViewById(R.id.tv_target_hint);


            iv_party_02 = (ImageView) itemView.findViewById(R.id.iv_party_02);
            tv_party_name02 = (TextView) itemView.findViewById(R.id.tv_party_name02);
            tv_party_hint02 = (TextView) itemView.findViewById(R.id.tv_party_hint02);

            iv_assistant_major02 = (ImageView) itemView.findViewById(R.id.iv_assistant_major02);
            tv_assistant_major_name02= (TextView) itemView.findViewById(R.id.tv_assistant_major_name02);
            tv_assistant_major_hint02= (TextView) itemView.findViewById(R.id.tv_assistant_major_hint02);

            iv_assistant_vice = (ImageView) itemView.findViewById(R.id.iv_assistant_vice);
            tv_assistant_vice_name = (TextView) itemView.findViewById(R.id.tv_assistant_vice_name);
            tv_assistant_vice_hint = (TextView) itemView.findViewById(R.id.tv_assistant_vice_hint);

            iv_target02 = (ImageView) itemView.findViewById(R.id.iv_target02);
            tv_target_name02 = (TextView) itemView.findViewById(R.id.tv_target_name02);
            tv_target_hint02 = (TextView) itemView.findViewById(R.id.tv_target_hint02);

            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }


    /**
     * Copies the given rows (null gives an empty list) and prepares the arrow drawables. The
     * context is kept for inflation and, on avatar taps, a cast to BaseActivity, so it must be a
     * BaseActivity for those taps to work.
     */
    public ConflicAssistantFragmentListAdapter(Context context, List<T> list) {
        this.mContext = context;
        if (list != null) {
            mDataList.addAll(list);
        }

        mArrowWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.arrow_width_1);
        mArrowHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.arrow_height_1);
        mArrowLeftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.arrow_left_margin_1);

        mDownArrow = mContext.getResources().getDrawable(R.drawable.ic_capable_arrow_down);
        mUpArrow = mContext.getResources().getDrawable(R.drawable.ic_capable_arrow_up);
        // Bounds run horizontally from the left margin to margin plus width and vertically from 0
        // to the height; for example margin 4, width 12 and height 8 give (4, 0, 16, 8).
        mUpArrow.setBounds(mArrowLeftMargin, 0, mArrowWidth + mArrowLeftMargin, mArrowHeight);
        mDownArrow.setBounds(mArrowLeftMargin, 0, mArrowWidth + mArrowLeftMargin, mArrowHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Any type other than NORMAL gets the empty layout. Inflating with attachToRoot false uses
        // the parent's layout params but leaves attaching to RecyclerView.
        if (viewType == ITEM_VIEW_TYPE_NORMAL) {
            view = LayoutInflater.from(mContext).inflate(R.layout.conflict_assistant_list_item, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.list_empty_common, parent, false);
            holder = new EmptyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder gets no binding and no click listener.
        if (holder instanceof ItemViewHolder) {
            bindData(holder, mDataList.get(position), position);
            // A fresh listener is set on every bind, replacing the one left from the holder's
            // previous row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind time, so a tap
                    // after inserts or deletes still reports the row's current layout position.
                    int position = holder.getLayoutPosition();
                    if (mOnActionListener != null) {
                        mOnActionListener.onClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returning 1 for an empty list makes room for the placeholder, and getItemViewType
        // applies the same test so counts and types agree. Example: zero rows gives count 1 with
        // type EMPTY at position 0; three rows give count 3, all NORMAL.
        if (mDataList == null || mDataList.isEmpty()) {
            return 1;
        } else {
            return mDataList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList == null || mDataList.isEmpty()) {
            return ITEM_VIEW_TYPE_EMPTY;
        } else {
            return ITEM_VIEW_TYPE_NORMAL;
        }
    }

    /**
     * Fills one row from a ListBean and sets its avatar click targets; any other data type leaves
     * the holder untouched. Only the two assistant ids are seeded from the bean, so party and
     * target ids stay 0 unless the user map supplies them.
     */
    private void bindData(RecyclerView.ViewHolder holder, Object data, int position) {
        int partyUserid = 0;
        int majorSolverId = 0;

        int viceSolverId = 0;

        int targetUserId = 0;

        if (data instanceof ConflictAssistantData.ListBean) {
            ConflictAssistantData.ListBean listBean = (ConflictAssistantData.ListBean) data;

            // vice == 1 selects the four-person layout and any other value the three-person one,
            // regardless of how many entries the user map holds.
            int vice = listBean.getVice();

            // A three- or four-entry user map overwrites the major id seeded here, while only a
            // four-entry map overwrites the vice id.
            majorSolverId = listBean.getMajorSolverId();
            viceSolverId = listBean.getViceSolverId();

            List<String> relationDescList = listBean.getRelationDescList();
            List<ConflictAssistantData.ListBean.UserMapBean> userMap = listBean.getUserMap();

            // Empty-string defaults make any slot the user map does not fill show blank name and
            // title text.
            String partyName = "";
            String majorSolverName = "";

            String viceSolverName = "";

            String partyIcon = "";
            String majorSolverIcon = "";

            String viceSolverIcon = "";

            String partyTitle = "";
            String majorSolverTitle = "";

            String viceSolverTitle = "";

            String targetName = "";

            String targetIcon = "";
            String targetTitle = "";
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder mHolder = (ItemViewHolder) holder;
                // Joins the descriptions with commas and ends them with a period, e.g. ["a", "b",
                // "c"] gives "a,b,c."; a null or empty list leaves the text empty.
                StringBuffer sBuffer = new StringBuffer();

                if(relationDescList!=null && relationDescList.size()>0){


                    for(int i = 0;i <= relationDescList.size()-1;i++){
                        String des = relationDescList.get(i);

                        if(i == relationDescList.size()-1){
                            sBuffer.append(des+".");
                        }else{
                            sBuffer.append(des+",");
                        }
                    }

                }

                if (userMap != null &&userMap.size() > 0) {
                    // Only maps of exactly three or four entries are read; any other size leaves
                    // every name, icon and title empty and the ids at their seeded values. Slots
                    // are assigned by index, never by the title an entry carries.
                    if(userMap.size() == 3){
                        for (int i = 0; i < userMap.size(); i++) {
                            ConflictAssistantData.ListBean.UserMapBean userMapBean = userMap.get(i);

                            String title = userMapBean.getTitle();//顺序 当事人 主助理 对方
                            int userId = userMapBean.getUserId();
                            String userName = userMapBean.getUserName();
                            String userIcon = userMapBean.getUserIcon();
                            if (i == 0) {
                                partyName = userName;
                                partyIcon = userIcon;

                                partyTitle = title;

                                partyUserid = userId;
                            } else if (i == 1) {
                                majorSolverName = userName;
                                majorSolverIcon = userIcon;

                                majorSolverTitle = title;

                                majorSolverId = userId;
                            } else if (i == 2) {
                                targetName = userName;
                                targetIcon = userIcon;

                                targetTitle = title;

                                targetUserId = userId;
                            }
                        }
                    }

                    // With four entries the vice assistant takes index 2, which moves the target
                    // to index 3.
                    if(userMap.size() == 4){
                        for (int i = 0; i < userMap.size(); i++) {
                            ConflictAssistantData.ListBean.UserMapBean userMapBean = userMap.get(i);
                            String title = userMapBean.getTitle();//顺序 当事人 主助理 副助理 对方
                            int userId = userMapBean.getUserId();
                            String userName = userMapBean.getUserName();
                            String userIcon = userMapBean.getUserIcon();
                            if (i == 0) {
                                partyName = userName;
                                partyIcon = userIcon;

                                partyTitle = title;

                                partyUserid = userId;
                            } else if (i == 1) {
                                majorSolverName = userName;
                                majorSolverIcon = userIcon;

                                majorSolverTitle = title;

                                majorSolverId = userId;
                            } else if (i == 2) {
                                viceSolverName = userName;
                                viceSolverIcon = userIcon;

                                viceSolverTitle = title;

                                viceSolverId = userId;

                            } else if (i == 3) {
                                targetName = userName;
                                targetIcon = userIcon;

                                targetTitle = title;

                                targetUserId = userId;
                            }
                        }
                    }

                }

                mHolder.tv_desc.setText(sBuffer);
                // Both branches are needed because holders are recycled: a row without
                // descriptions must hide the view that an earlier row made visible.
                if(sBuffer.length() <= 0){
                    mHolder.tv_desc.setVisibility(View.GONE);
                }else{
                    mHolder.tv_desc.setVisibility(View.VISIBLE);
                }

                // Setting both container visibilities on every bind keeps a recycled holder from
                // still showing the other layout from an earlier row. With vice == 1 but a
                // three-entry map, the vice slot shows blank text.
                if (vice == 1) {
                    Utils.loadPic(partyIcon, mHolder.iv_party_02,
                            R.drawable.ic_avatar, R.drawable.ic_avatar);
                    Utils.loadPic(majorSolverIcon, mHolder.iv_assistant_major02,
                            R.drawable.ic_avatar, R.drawable.ic_avatar);
                    Utils.loadPic(viceSolverIcon, mHolder.iv_assistant_vice,
                            R.drawable.ic_avatar, R.drawable.ic_avatar);
                    Utils.loadPic(targetIcon, mHolder.iv_target02,
                            R.drawable.ic_avatar, R.drawable.ic_avatar);

                    mHolder.tv_party_hint02.setText(partyTitle);
                    mHolder.tv_party_name02.setText(partyName);

                    mHolder.tv_assistant_major_hint02.setText(majorSolverTitle);
                    mHolder.tv_assistant_major_name02.setText(majorSolverName);

                    mHolder.tv_assistant_vice_hint.setText(viceSolverTitle);
                    mHolder.tv_assistant_vice_name.setText(viceSolverName);

                    mHolder.tv_target_hint02.setText(targetTitle);
                    mHolder.tv_target_name02.setText(targetName);
                    mHolder.ll_container02.setVisibility(View.VISIBLE);
                    mHolder.ll_container01.setVisibility(View.GONE);
                } else {
                    Utils.loadPic(partyIcon, mHolder.iv_party,
                            R.drawable.ic_avatar, R.drawable.ic_avatar);
                    Utils.loadPic(majorSolverIcon, mHolder.iv_assistant_major,
                            R.drawable.ic_avatar, R.drawable.ic_avatar);
                    Utils.loadPic(targetIcon, mHolder.iv_target,
                            R.drawable.ic_avatar, R.drawable.ic_avatar);
                    mHolder.tv_party_hint.setText(partyTitle);
                    mHolder.tv_party_name.setText(partyName);

                    mHolder.tv_assistant_major_name.setText(majorSolverName);
                    mHolder.tv_assistant_major_hint.setText(majorSolverTitle);

                    mHolder.tv_target_name.setText(targetName);
                    mHolder.tv_target_hint.setText(targetTitle);
                    mHolder.ll_container01.setVisibility(View.VISIBLE);
                    mHolder.ll_container02.setVisibility(View.GONE);
                }
            }


            // Final copies let the anonymous click listeners capture the ids, so each listener
            // opens the user of the row it was bound with until the next bind replaces it.
            final int finalPartyUserid = partyUserid;
            final int finalMajorSolverId = majorSolverId;

            final int finalViceSolverId = viceSolverId;


            // The hidden container's avatars get listeners as well; since that container is GONE
            // they cannot be tapped, so only the visible set reacts.
            final int finalTargetId = targetUserId;
            ((ItemViewHolder) holder).iv_party.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The cast throws ClassCastException on tap if the adapter was built
                            // with a Context that is not a BaseActivity; the party id is 0 when
                            // the user map did not supply one.
                            UiUtils.jumpToContactDetail((BaseActivity) mContext, finalPartyUserid, 0L);
                        }
                    });


            ((ItemViewHolder) holder).iv_party_02.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            UiUtils.jumpToContactDetail((BaseActivity) mContext, finalPartyUserid, 0L);
                        }
                    });

            ((ItemViewHolder) holder).iv_assistant_major.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            UiUtils.jumpToContactDetail((BaseActivity) mContext, finalMajorSolverId, 0L);
                        }
                    });
            ((ItemViewHolder) holder).iv_assistant_major02.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            UiUtils.jumpToContactDetail((BaseActivity) mContext, finalMajorSolverId, 0L);
                        }
                    });

            ((ItemViewHolder) holder).iv_assistant_vice.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                            // The vice avatar exists only in the four-person layout, so it gets a
                            // single listener.
                            UiUtils.jumpToContactDetail((BaseActivity) mContext, finalViceSolverId, 0L);
                        }
                    });

            ((ItemViewHolder) holder).iv_target.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            UiUtils.jumpToContactDetail((BaseActivity) mContext, finalTargetId, 0L);
                        }
                    });

            ((ItemViewHolder) holder).iv_target02.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            UiUtils.jumpToContactDetail((BaseActivity) mContext, finalTargetId, 0L);
                        }
                    });


        }
    }

    /**
     * Replaces any earlier listener; passing null stops row-tap callbacks.
     */
    public void setOnActionListener(OnActionListener listener) {
        this.mOnActionListener = listener;
    }

    /**
     * Replaces all rows with a copy of list and rebinds everything; null empties the adapter,
     * which then shows the placeholder. The raw List parameter is not checked against T.
     */
    public void refresh(List list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends and rebinds every row. The first add to an empty adapter keeps the count at 1 but
     * changes the view type from EMPTY to NORMAL, which the full notify covers.
     */
    public void addItem(T t) {
        mDataList.add(t);
        notifyDataSetChanged();
    }

    /**
     * Removes by index; an index outside 0 to size minus 1 throws IndexOutOfBoundsException from
     * the list. Removing the last row brings back the placeholder.
     */
    public void delItem(int position) {
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Callback for row taps; this adapter calls only onClick(int), so the other two methods are
     * never triggered from here.
     */
    public interface OnActionListener {

        void onClick(int position);

        void onClick(int position, int relationId);

        void onExpandableClick(int position);
    }
}
