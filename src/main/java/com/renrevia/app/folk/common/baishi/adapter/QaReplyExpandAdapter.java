/*
 * Drives an ExpandableListView of question-and-answer comments: each QaBean in the list is a group
 * row, and up to five of its children are shown as reply rows beneath it. getGroupView and
 * getChildView bind data into recycled holder objects and wire click, long-click and avatar
 * handlers. Comment and delete taps go out through the OnCommentActionListener. Long presses build
 * a per-item action list in initPopActions, which showItemPopMenu then shows in a popup placed
 * above or below the pressed row. The list passed to the constructor is held by reference, so
 * addTheCommentData and refresh change the caller's list as well.
 */
package com.renrevia.app.folk.common.baishi.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.qcloud.uikit.common.utils.PopWindowUtil;
import com.tencent.qcloud.uikit.common.utils.UIUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.activity.BaishiReplyChildDetailActivity_;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.bean.common.ReplyDetailBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.PopActionClickListener;
import com.renrevia.app.folk.common.utils.PopMenuAction;
import com.renrevia.app.folk.common.utils.PopMenuAdapter;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Group ids are plain positions. Child ids are combined from group and child positions, so ids
 * follow row positions rather than comment identity.
 */
public class QaReplyExpandAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    Activity mActivity;
    /**
     * Shared source for every group, child and popup callback. Handlers look groups up again by
     * position when they fire, so they see the list as it is at click time.
     */
    private List<QaBean> commentBeanList;
    private List<ReplyDetailBean> replyBeanList;
    private final long momentId;
    private int pageIndex = 1;
    boolean isLike = false;
    private PopMenuAdapter mItemMenuAdapter;
    protected ListView mItemPopMenuList;
    private PopupWindow mPopWindow;
    /**
     * Replaced on every long press by initPopActions. The popup's item-click handler indexes into
     * it, so it must stay the list the open menu was built from.
     */
    private List<PopMenuAction> mMessagePopActions = new ArrayList<>();


    public QaReplyExpandAdapter(Context context, List<QaBean> commentBeanList, long momentId) {
        this.mContext = context;
        this.commentBeanList = commentBeanList;
        this.momentId = momentId;

        // mActivity stays null for a non-Activity context. The avatar handlers check for this
        // before opening a contact page; the "more replies" launcher passes it as is.
        if (mContext instanceof Activity) mActivity = (Activity) mContext;
    }


    @Override
    public int getGroupCount() {
        return commentBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The visible child count is capped at five. For example, 8 children give 5, 3 children
        // give 3, and a null or empty children list gives 0. childTotal may be larger than the
        // number of loaded children; showChildItemMore uses it to decide whether the "more" row
        // appears.
        int count = 0;
        if (commentBeanList != null && commentBeanList.size() > 0) {
            if (commentBeanList.get(groupPosition).children == null) {
                return 0;
            } else if (commentBeanList.get(groupPosition).children.size() > 5) {
                return 5;
            } else if (commentBeanList.get(groupPosition).children.size() > 0) {
                count = commentBeanList.get(groupPosition).children.size();
            }
        }

        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commentBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return commentBeanList.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The combined id is built from the two positions passed in, not from QaBean.id.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        final QaBean itemGroupData = commentBeanList.get(groupPosition);
        // Only the first group row shows the tip logo. Other rows use INVISIBLE rather than GONE,
        // so they keep its space and stay aligned.
        if (groupPosition == 0) {
            holder.tip_logo.setVisibility(View.VISIBLE);
        } else {
            holder.tip_logo.setVisibility(View.INVISIBLE);
        }

        // These are copied into finals so the anonymous listeners below can capture them. Every
        // listener is re-set on each bind, so a recycled view never keeps the handlers of an
        // earlier row.
        final long finalId = itemGroupData.id;
        final String finalPostusername = commentBeanList.get(groupPosition).postUserName;

        holder.tv_name.setText(UiUtils.subStringWithEnd(finalPostusername, 8));
        holder.tv_time.setText(DateUtils.getFormatTime(commentBeanList.get(groupPosition).createdAt));
        holder.tv_content.setText(commentBeanList.get(groupPosition).content);
        // canDelete decides whether the delete button shows. The same flag decides whether the
        // long-press menu offers a delete entry.
        holder.tv_replay_delete.setVisibility(itemGroupData.canDelete ? View.VISIBLE : View.GONE);
        loadGroupItemIcon(groupPosition, holder, itemGroupData);

        // setOnCommentActionListener must be called before any row is tapped, because these
        // handlers call mOnActionListener without a null check.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onComment(groupPosition, finalId, finalPostusername);
            }
        });

        holder.tv_replay_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onDelete(groupPosition, finalId);
            }
        });

        // Returning true consumes the long press, so the plain click handler does not also fire. A
        // childPosition of -1 marks the item as a group for the popup's delete action.
        holder.ll_main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 消息点击事件
                showItemPopMenu(itemGroupData, v, groupPosition, -1, finalId);
                return true;
            }
        });

        // The bean is fetched again from the list at click time, not taken from the captured
        // itemGroupData.
        holder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QaBean bean = commentBeanList.get(groupPosition);
                if (bean != null && mActivity != null) {
                    UiUtils.jumpToContactDetail(mActivity, bean.postUserId);
                }
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_reply_item_moment, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // These guards return the inflated but unbound view when there is no data, so the list
        // still gets a non-null row.
        if (commentBeanList == null || commentBeanList.size() <= 0) return convertView;
        final QaBean bean = commentBeanList.get(groupPosition);
        if (bean == null) return convertView;
        final QaBean childItemData = bean.children.get(childPosition);
        final long id = childItemData.id;
        final String postusername = childItemData.postUserName;
        final String content = childItemData.content;
        final String receiveUserName = childItemData.receiveUserName;

        holder.revert_target_time.setText(DateUtils.getFormatTime(childItemData.createdAt));
        // childTotal, the server-side reply count, is passed in and not children.size(), so the
        // "共N条回复" label reflects all replies, including ones not loaded.
        loadChildItemText(holder, childItemData, postusername, content, receiveUserName, bean.childTotal);
        loadChildItemIcon(holder, childItemData);
        // This must run for every child, because recycled views would otherwise keep the previous
        // row's visibility for the "more" row.
        showChildItemMore(groupPosition, childPosition, holder);

        holder.revert_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onDelete(groupPosition, childPosition, id);
            }
        });

        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onComment(groupPosition, childPosition, id, postusername);
            }
        });

        holder.ll_main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 消息点击事件
                showItemPopMenu(childItemData, v, groupPosition, childPosition, id);
                return true;
            }
        });

        // Opens the full reply thread for this group with request code 1000. The caller's activity
        // receives the result in its onActivityResult.
        holder.ll_total_revert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击查看更多回复
                BaishiReplyChildDetailActivity_.intent(mActivity)
                        .momentId(momentId)
                        .momentReplyBean(commentBeanList.get(groupPosition))
                        .groupItemSelectPosition(groupPosition)
                        .startForResult(1000);
            }
        });
        // As with the group avatar, the child bean is read again from the list when the avatar is
        // tapped.
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QaBean groupBean = commentBeanList.get(groupPosition);
                if (groupBean != null) {
                    QaBean childBean =groupBean.children.get(childPosition);
                    if (groupBean != null && mActivity != null) {
                        UiUtils.jumpToContactDetail(mActivity, childBean.postUserId);
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupHolder {
        private ImageView tip_logo;
        private ImageView logo;
        private ImageView iv_like;
        private TextView tv_content;
        private TextView tv_name, tv_time;
        private TextView tv_replay_delete;
        private LinearLayout ll_replay;
        private LinearLayout ll_main;


        public GroupHolder(View convertView) {
            ll_main = convertView.findViewById(R.id.ll_main);
            tip_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            logo = (ImageView) convertView.findViewById(R.id.comment_item_logo);
            tv_content = (TextView) convertView.findViewById(R.id.comment_item_content);
            tv_name = (TextView) convertView.findViewById(R.id.comment_item_userName);
            tv_time = (TextView) convertView.findViewById(R.id.comment_item_time);
            tv_replay_delete = (TextView) convertView.findViewById(R.id.tv_replay_delete);
            ll_replay = (LinearLayout) convertView.findViewById(R.id.ll_replay);
        }

    }

    private class ChildHolder {
        private LinearLayout ll_main;
        private ImageView iv_avatar;
        private TextView tv_name, tv_content;
        private TextView tv_total_revert;
        private LinearLayout ll_revert, ll_total_revert;
        private TextView revert_delete;
        private TextView revert_target_time;

        public ChildHolder(View convertView) {
            ll_main = convertView.findViewById(R.id.ll_main);
            iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) convertView.findViewById(R.id.revert_target_user);

            tv_content = (TextView) convertView.findViewById(R.id.revert_item_content);
            revert_delete = (TextView) convertView.findViewById(R.id.revert_delete);
            tv_total_revert = (TextView) convertView.findViewById(R.id.tv_total_revert);
            ll_revert = (LinearLayout) convertView.findViewById(R.id.ll_revert);
            ll_total_revert = (LinearLayout) convertView.findViewById(R.id.ll_total_revert);
            revert_target_time = (TextView) convertView.findViewById(R.id.revert_target_time);
        }
    }


    /**
     * 添加评论数据
     *
     * @param bean
     */
    public void addTheCommentData(QaBean bean) {
        // A null bean is rejected with an exception instead of being added, so the group views
        // never receive a null group.
        if (bean == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }

        // New comments are appended at the end. Because position 0 gets the tip logo, appending
        // never moves that logo.
        commentBeanList.add(bean);
        notifyDataSetChanged();
    }

    public void refresh(List<QaBean> list) {
        // The list is cleared and refilled in place, not replaced, so the constructor's caller
        // keeps sharing the same list object.
        commentBeanList.clear();
        commentBeanList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 加载头像
     *
     * @param groupPosition
     * @param holder
     * @param itemGroupData
     */
    private void loadGroupItemIcon(int groupPosition, GroupHolder holder, QaBean itemGroupData) {
        // An empty or null icon URL loads the bundled default avatar directly. Requests use the
        // application context, so Glide does not tie them to the lifecycle of the hosting
        // activity.
        if (TextUtils.isEmpty(commentBeanList.get(groupPosition).postUserIcon)) {
            Glide.with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
                    .into(holder.logo);
        } else {
            // Group avatars are cached on disk in all forms and shown without a fade. The default
            // avatar serves as both the placeholder and the error image, and the round center-crop
            // transform keeps the same shape either way.
            Glide.with(BesafeApplication.applicationContext)
                    .load(itemGroupData.postUserIcon)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()//取消过渡效果
                    .bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
                    .into(holder.logo);
        }
    }

    private void loadChildItemIcon(ChildHolder holder, QaBean childItemData) {
        if (TextUtils.isEmpty(childItemData.postUserIcon)) {
            Glide.with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
                    .into(holder.iv_avatar);
        } else {
            // Child avatars use the same fallback images but keep Glide's default disk caching and
            // transition.
            Glide.with(BesafeApplication.applicationContext)
                    .load(childItemData.postUserIcon)
                    .error(R.drawable.ic_avatar)//加载错误时候显示的图像
                    .placeholder(R.drawable.ic_avatar)//占位图
                    .bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
                    .into(holder.iv_avatar);
        }
    }

    private void loadChildItemText(ChildHolder holder, QaBean childItemData, String postusername,
                                   String content, String receiveUserName, long size) {
        // When size is 0, the total-replies label is not set here and keeps whatever text the view
        // already holds.
        if (size != 0) {
            holder.tv_total_revert.setText("共" + size + "条回复");
        }

        if (!TextUtils.isEmpty(postusername)) {
            holder.tv_name.setText(UiUtils.subStringWithEnd(postusername, 8));
        } else {
            holder.tv_name.setText("无名");
        }

        // Without a receiver, content is set as plain text, so no HTML handling applies.
        if (TextUtils.isEmpty(receiveUserName)) {
            holder.tv_content.setText(content);
        } else {
            // Both the receiver name and the content are HTML-escaped before being placed into the
            // colored markup. Html.fromHtml then renders only the color span and shows the user
            // text literally. A null content becomes an empty string.
            String revertText = "回复" + CommonUtil.getColorText(TextUtils.htmlEncode(receiveUserName), "#4A90E2") + ":" + TextUtils.htmlEncode(content == null ? "" : content);
            holder.tv_content.setText(Html.fromHtml(revertText));
        }
        holder.revert_delete.setVisibility(childItemData.canDelete ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示子item更多
     *
     * @param groupPosition
     * @param childPosition
     */
    private void showChildItemMore(int groupPosition, int childPosition, ChildHolder holder) {

        if (commentBeanList == null) return;
        // The "more" row shows only on the last visible child, and only when the group has over
        // five replies. For example, 5 visible children and childTotal 12 make child 4 show it,
        // since 4 >= 5 - 1 and 12 > 5. With childTotal 5, no child shows it.
        if (childPosition >= getChildrenCount(groupPosition) - 1 && commentBeanList.get(groupPosition).childTotal > 5) {
            holder.ll_total_revert.setVisibility(View.VISIBLE);
        } else {
            holder.ll_total_revert.setVisibility(View.GONE);
        }
    }

    /**
     * 主题消息弹出菜单列表项
     */
    protected void initPopActions(QaBean msg) {
        // A null message returns early and leaves the previous action list in place.
        if (msg == null) return;

        List<PopMenuAction> menuActions = new ArrayList<>();

        // Copy is always the first entry. It puts the item's content on the clipboard as plain
        // text under the label "folk".
        PopMenuAction action = new PopMenuAction();
        action.setActionName("复制");
        action.setActionClickListener(new PopActionClickListener() {

            @Override
            public void onActionClick(Object data, int gPostion, int cPosition, long id) {
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("folk", msg.content);
                clipboardManager.setPrimaryClip(clipData);
            }
        });
        menuActions.add(action);

        // Delete is offered only for items marked canDelete, so the menu has either one or two
        // entries.
        if (msg.canDelete) {
            action = new PopMenuAction();
            action.setActionName("删除");
            action.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(Object Data, int gPostion, int cPosition, long id) {
                    // For a group item, childPosition arrives as -1. Deleting a top-level comment
                    // from this menu therefore reaches the two-argument onDelete, the same one
                    // used by the inline delete button.
                    if (cPosition == -1) {
                        mOnActionListener.onDelete(gPostion, id);
                    } else {
                        mOnActionListener.onDelete(gPostion, cPosition, id);
                    }
                }
            });
            menuActions.add(action);
        }

        // This assignment publishes the new actions to showItemPopMenu and its item-click handler.
        mMessagePopActions = menuActions;
    }

    /**
     * 消息点击事件弹出菜单
     *
     * @param view
     */
    private void showItemPopMenu(final QaBean messageInfo, final View view, final int groupPosition, final int childPosition, final long itemId) {
        initPopActions(messageInfo);

        // Screen coordinates of the pressed row are used to place the popup relative to it.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];
        int x = location[0];
        int viewHeight = view.getMeasuredHeight();
        // This is checked after initPopActions, so an empty action list shows no popup.
        if (mMessagePopActions.size() == 0) return;
        View contentView = View.inflate(mContext, R.layout.pop_menu_layout, null);
        mItemPopMenuList = contentView.findViewById(R.id.pop_menu_list);

        mItemPopMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position maps straight onto mMessagePopActions, which is also the
                // data source of the menu adapter. Each action gets the captured item, positions
                // and id, then the popup closes.
                PopMenuAction action = mMessagePopActions.get(position);
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(messageInfo, groupPosition, childPosition, itemId);
                }
                mPopWindow.dismiss();
            }
        });
        // Menu height is estimated as 40dp per entry, so two entries take 80dp.
        int itemHeight = mMessagePopActions.size() * UIUtils.getPxByDp(40);

        mItemMenuAdapter = new PopMenuAdapter();
        mItemPopMenuList.setAdapter(mItemMenuAdapter);
        mItemMenuAdapter.setDataSource(mMessagePopActions);
        // 上方空间不足时把菜单显示在条目下方
        int heightThreshold = y - itemHeight;
        // By default the menu's top sits one menu-height above the row. If that would leave it
        // less than 50px from the top, it is moved to the row's bottom. For example, with y=100,
        // itemHeight=240 and viewHeight=150: 100-240=-140, which is under 50, so -140+240+150=250,
        // the row's lower edge.
        if (heightThreshold < 50) {
            heightThreshold += itemHeight + viewHeight;
        }
        // The popup is kept so the item-click handler can dismiss it. Each long press replaces it
        // with a new one.
        mPopWindow = PopWindowUtil.popupWindow(contentView, 0, x, heightThreshold);
    }

    /**
     * There is a single listener slot, so a later call replaces any earlier listener.
     */
    public void setOnCommentActionListener(OnCommentActionListener listener) {
        mOnActionListener = listener;
    }

    private OnCommentActionListener mOnActionListener;

    /**
     * The group variants carry no child position. Child variants get both positions, and each
     * carries the comment id.
     */
    public interface OnCommentActionListener {

        /**
         * Fired when a group row is tapped, with that comment's id and poster name.
         */
        void onComment(int groupPosition, long commentId, String userName);

        /**
         * Fired when a child reply row is tapped, with the reply's id and its poster's name.
         */
        void onComment(int groupPosition, int childPosition, long commentId, String userName);  // 子条目事件

        /**
         * Reached from a group row's delete button, or from the popup's delete entry when
         * childPosition is -1.
         */
        void onDelete(int groupPosition, long commentId);

        /**
         * Reached from a child row's delete button, or from the popup's delete entry on a child
         * item.
         */
        void onDelete(int groupPosition, int childPosition, long commentId);

    }

}
