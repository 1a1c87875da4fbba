/*
 * Draws group rows in one of three layouts chosen by setType: recommended groups with a join
 * control and counts, groups to pick from, and the user's own groups with an update badge. getView
 * sends every row to the builder for the current type. Each builder reuses or inflates its own
 * holder, sets the row's background and divider through initView, and binds the item if it is a
 * GroupListBean.ListBean. Icon and name are bound in bindBaseData for all layouts. Row clicks
 * report the position to the base class's mOnClickListener, and join taps pass the bean to an
 * OnGroupActionListener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import java.util.List;

public class BaseGroupAdapter<T> extends MyBaseAdapter {

    /**
     * Passed to setType. One value applies to all rows at once, so it picks the layout and holder
     * class for the whole list.
     */
    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_SELECTED = 1;

    public static final int TYPE_MINE = 2;
    
    private static final int MAX_NAME_LEN = 8;
    private static final int TYPE_COUNT = 3;

    private OnGroupActionListener mOnGroupActionListener;
    /**
     * Starts as the recommend layout. setType does not refresh the list, so rows already drawn
     * keep their layout until the next redraw.
     */
    private int mType = TYPE_RECOMMEND;
    private boolean showAddButton;
    private boolean showDesc = true;

    public BaseGroupAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    /**
     * Returns the base class value unchanged, because the layout is chosen from mType rather than
     * per position.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        switch (mType) {
            case TYPE_RECOMMEND:
                view = createRecommendGroup(position, convertView, parent);
                break;
            case TYPE_SELECTED:
                view = createSelectedGroup(position, convertView, parent);
                break;
            // Any value other than TYPE_RECOMMEND or TYPE_SELECTED, TYPE_MINE included, builds the
            // own-groups row.
            default:
                view = createMyGroup(position, convertView, parent);
                break;
        }
        return view;
    }

    /**
     * 设置为推荐群组用的适配器
     */
    private View createRecommendGroup(final int position, View convertView, ViewGroup parent) {
        RecommendViewHolder viewHolder;
        // Views are inflated only for a fresh row. A recycled row's tag is cast to
        // RecommendViewHolder, so it must have come from this same builder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.group_recomment_list_item, null);
            viewHolder = new RecommendViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.statusLayout = convertView.findViewById(R.id.ll_status);
            viewHolder.ivJoinGroup = (ImageView) convertView.findViewById(R.id.iv_add);
            viewHolder.dividerView = convertView.findViewById(R.id.dividerView);
            viewHolder.tvBrief = (TextView) convertView.findViewById(R.id.tv_brief);
            viewHolder.ivDefense = convertView.findViewById(R.id.ivDefense);
            viewHolder.iv_certified = convertView.findViewById(R.id.iv_certified);
            viewHolder.rl_others = (RelativeLayout) convertView.findViewById(R.id.rl_others);
            viewHolder.tv_others = (TextView) convertView.findViewById(R.id.tv_others);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecommendViewHolder) convertView.getTag();
        }

        // Background and divider are set before the instanceof check, so rows whose item is not a
        // ListBean are styled too.
        initView(convertView, position, viewHolder);

        Object item = getItem(position);
        if (item instanceof GroupListBean.ListBean) {
            final GroupListBean.ListBean bean = (GroupListBean.ListBean) item;
            bindBaseData(bean, viewHolder);
            // Any non-zero getIsMember value counts as joined. It sets the status layout's
            // selected state and decides whether the layout gets a click handler.
            final boolean isJoined = bean.getIsMember() != 0;
            viewHolder.statusLayout.setSelected(isJoined);
            if (isJoined) {
                // The listener is cleared because a recycled row may still hold the join handler
                // of a group that was not yet joined.
                viewHolder.statusLayout.setOnClickListener(null);
            } else {
                viewHolder.statusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isJoined && mOnGroupActionListener != null) {
                            // Hands the bound bean to the action listener, and does nothing when
                            // no listener is set.
                            mOnGroupActionListener.onJoin(bean);
                        }
                    }
                });
            }

            // With a positive record total, both numbers appear with their labels, four spaces
            // apart. For example, totals of 12 members and 5 records show both, while a record
            // total of 0 shows only the member count.
            if (bean.getRecordTotal() > 0) {
                viewHolder.descView.setText(bean.getMemberTotal() + "成员" + "    " + bean.getRecordTotal() + "内容");
            } else {
                viewHolder.descView.setText(bean.getMemberTotal() + "成员");
            }

            viewHolder.tvBrief.setText(bean.getDescription());
            // A null or empty description hides the brief line, so it takes no space.
            viewHolder.tvBrief.setVisibility(TextUtils.isEmpty(bean.getDescription()) ? View.GONE : View.VISIBLE);
            // Only a value of 1 shows the marker, and any other value hides it.
            viewHolder.ivDefense.setVisibility(bean.getType() == 1 ? View.VISIBLE : View.GONE);
            // Certification only sets the badge's selected state. Whether the badge shows at all
            // depends on getHostSuperior being 1.
            viewHolder.iv_certified.setSelected(bean.getHostCertified() == 1);
            viewHolder.iv_certified.setVisibility(bean.getHostSuperior() == 1 ? View.VISIBLE : View.GONE);
            // gap is read as a field. When it is empty the extra row is hidden, otherwise the
            // extra row shows its text.
            if (TextUtils.isEmpty(bean.gap)) {
                viewHolder.rl_others.setVisibility(View.GONE);
            } else {
                viewHolder.rl_others.setVisibility(View.VISIBLE);
                viewHolder.tv_others.setText(bean.gap);
            }

            // The row click is set again on every bind, so a recycled view reports its current
            // position.
            initListener(convertView, position);

        }

        return convertView;
    }


    /**
     * 设置为群组选择用适配器
     */
    private View createSelectedGroup(final int position, View convertView, ViewGroup parent) {
        SelectedViewHolder viewHolder;
        // Same reuse rule as the recommend builder, with a SelectedViewHolder in the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.group_select_list_item, null);
            viewHolder = new SelectedViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.ivDefense = (ImageView) convertView.findViewById(R.id.iv_defense);
            viewHolder.dividerView = convertView.findViewById(R.id.dividerView);
            viewHolder.ivOwner = (ImageView) convertView.findViewById(R.id.owner);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectedViewHolder) convertView.getTag();
        }

        initView(convertView, position, viewHolder);

        Object item = getItem(position);
        if (item instanceof GroupListBean.ListBean) {
            final GroupListBean.ListBean bean = (GroupListBean.ListBean) item;
            bindBaseData(bean, viewHolder);
            boolean isGroupOwner = false;
            // The owner badge is checked only when the host context is a BaseActivity, whose
            // isGroupMgr is given the group's user id. Otherwise the badge stays hidden.
            if (mContext instanceof BaseActivity) {
                isGroupOwner = ((BaseActivity)mContext).isGroupMgr(bean.getUserId());
            }

            viewHolder.ivOwner.setVisibility(isGroupOwner ? View.VISIBLE : View.GONE);
            viewHolder.ivDefense.setVisibility(bean.getType() == 1 ? View.VISIBLE : View.GONE);
            initListener(convertView, position);
        }

        return convertView;
    }

    /**
     * 设置为我的群体列表用的适配器
     */
    private View createMyGroup(final int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.group_my_list_item, null);
            viewHolder = new MyViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.dividerView = convertView.findViewById(R.id.dividerView);
            viewHolder.momentView = (TextView) convertView.findViewById(R.id.tv_moment);
            viewHolder.ivDefense = (ImageView) convertView.findViewById(R.id.ivDefense);
            viewHolder.ivOwner = (ImageView) convertView.findViewById(R.id.owner);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }

        initView(convertView, position, viewHolder);

        Object item = getItem(position);
        if (item instanceof GroupListBean.ListBean) {
            GroupListBean.ListBean bean = (GroupListBean.ListBean) item;
            bindBaseData(bean, viewHolder);

            // A count below 1 clears the text as well as hiding the badge, so a recycled row shows
            // no old count.
            if (bean.getNewCount() < 1) {
                viewHolder.momentView.setText("");
                viewHolder.momentView.setVisibility(View.GONE);
            } else {
                viewHolder.momentView.setVisibility(View.VISIBLE);
                // Counts above 99 are capped, so 150 is shown as 99 with a plus. Counts from 1 to
                // 99 are formatted through the updates string resource.
                if (bean.getNewCount() > 99) {
                    viewHolder.momentView.setText(String.format("%d+更新", 99));
                } else {
                viewHolder.momentView.setText(mContext.getResources().getString(R.string.updates, bean.getNewCount()));
                }
            }

            boolean isGroupOwner = false;
            // Same owner check as the select layout.
            if (mContext instanceof BaseActivity) {
                isGroupOwner = ((BaseActivity)mContext).isGroupMgr(bean.getUserId());
            }

            viewHolder.ivOwner.setVisibility(isGroupOwner ? View.VISIBLE : View.GONE);
            viewHolder.ivDefense.setVisibility(bean.getType() == 1 ? View.VISIBLE : View.GONE);
            initListener(convertView, position);
        }
        
        return convertView;
    }

    private void bindBaseData(GroupListBean.ListBean bean, BaseViewHolder viewHolder) {
        // A non-empty icon URL loads with the default avatar as placeholder and as error image.
        // With no icon, the default avatar is loaded directly. Loading into the same ImageView
        // makes Glide drop any earlier request for a recycled row.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            Glide.with(mContext).load(bean.getIcon()).dontAnimate().placeholder(R.drawable.ic_group_avatar).error(R.drawable.ic_group_avatar).into(viewHolder.imageView);
        } else {
            Glide.with(mContext).load(R.drawable.ic_group_avatar).dontAnimate().into(viewHolder.imageView);
        }
        viewHolder.nameView.setText(bean.getName());
    }

    /**
     * Replaces the row's click listener on each call. It reports the position, not the item, so
     * the receiver has to look up the data itself.
     */
    private void initListener(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });
    }

    public void setOnGroupActionListener(OnGroupActionListener onGroupActionListener) {
        this.mOnGroupActionListener = onGroupActionListener;
    }

    /**
     * Reports three view types to the list, one per layout.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    private void initView(View convertView, int position, BaseViewHolder viewHolder) {
        // Chooses the rounded background by the row's place in the list. A lone row gets the fully
        // rounded background with no divider. The first row gets the header background with a
        // divider, the last row the footer background without one, and all others the middle
        // background with a divider. For example, with 3 rows, positions 0, 1 and 2 get header,
        // middle and footer.
        if (getCount() == 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        } else if (position == 0) {
            convertView.setBackgroundResource(R.drawable.list_header_round_bg);
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.list_footer_round_bg);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.list_middle_round_bg);
        }
    }

    /**
     * Holds the views shared by all three layouts, so bindBaseData and initView accept any holder.
     * iv_certified is filled only by the recommend builder.
     */
    private class BaseViewHolder {
        TextView nameView;
        ImageView imageView;
        View dividerView;
        View iv_certified;
    }

    private class RecommendViewHolder extends BaseViewHolder {
        TextView descView;
        View statusLayout;
        ImageView ivJoinGroup;
        public View ivDefense;
        public TextView tvBrief;
        private RelativeLayout rl_others;
        TextView tv_others;
    }

    private class SelectedViewHolder extends BaseViewHolder {
        ImageView ivDefense;
        public ImageView ivOwner;
    }

    private class MyViewHolder extends BaseViewHolder {
        TextView momentView;
        public ImageView ivDefense;
        public ImageView ivOwner;
    }
}
