/*
 * Backs an expandable list of comments on a moment: each top-level comment is a group and its
 * replies are children, with at most five replies shown per group. Row views are inflated once and
 * reused through holder objects stored in each view's tag. Binding reads from commentBeanList,
 * which the public add and refresh methods change in place before calling notifyDataSetChanged.
 * Reply and delete taps go to an OnCommentActionListener, which must be set before such taps
 * happen. Avatar taps only navigate when the context is a MomentDetailsActivity.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.common.ReplyDetailBean;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.ui.activity.MomentDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.ReplyDetailActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.baishi.utils.QaPopMenuUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

//评论列表的Adapter
public class CommentExpandAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "CommentExpandAdapter";
    private Context mContext;
    /**
     * Holds the caller's list object itself, not a copy, so the adapter and caller both see every
     * add, clear and refresh made through either.
     */
    private List<MomentReplyBean> commentBeanList;
    private OnCommentActionListener mOnActionListener;
    /**
     * Stays null unless the constructor's context is a MomentDetailsActivity; the avatar click
     * handlers check it before navigating.
     */
    MomentDetailsActivity mActivity;
    private int pageIndex = 1;
    boolean isLike = false;
    private final long momentId;

    private List<ReplyDetailBean> replyBeanList;

    public CommentExpandAdapter(Context context, List<MomentReplyBean> commentBeanList, long momentId) {
        this.mContext = context;
        this.commentBeanList = commentBeanList;
        this.momentId = momentId;
        if (this.mContext instanceof MomentDetailsActivity) {
            this.mActivity = (MomentDetailsActivity) mContext;
        }
    }

    @Override
    public int getGroupCount() {
        // Expects a non-null list from the constructor; the other methods guard against null, but
        // this one does not.
        return commentBeanList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Caps children at five. For example, 8 replies give 5 rows, 3 give 3, and a null or empty
        // reply list gives 0.
        if (commentBeanList == null || commentBeanList.size() <= 0)
            return 0;
        if (commentBeanList.get(i).getReplyComments() == null)
            return 0;
        if (commentBeanList.get(i).getReplyComments().size() > 5)
            return 5;
        else {
            if (commentBeanList.get(i).getReplyComments().size() > 0)
                return commentBeanList.get(i).getReplyComments().size();
            else
                return 0;
        }
    }

    @Override
    public Object getGroup(int i) {
        return commentBeanList.get(i);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the full reply list. The framework only asks for positions below
        // getChildrenCount, so only the first five replies are ever read.
        return commentBeanList.get(groupPosition).getReplyComments().get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Merges group and child positions into one long, so a child's id cannot equal a group's
        // id.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        // Inflates only when there is no recycled view; otherwise the holder saved in the tag is
        // reused, avoiding repeated findViewById calls.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Defaults used by the click lambdas below if the list is empty and nothing is bound.
        long id = 0;
        String postusername = "";
        if (commentBeanList != null && commentBeanList.size() > 0) {
            MomentReplyBean momentReplyBean = commentBeanList.get(groupPosition);
            momentReplyBean.getMomentId();
            id = momentReplyBean.getId();
            postusername = commentBeanList.get(groupPosition).getPostusername();
            groupHolder.tv_name.setText(UiUtils.subStringWithEnd(postusername, 8));
            groupHolder.tv_time.setText(DateUtils.getFormatTime(commentBeanList.get(groupPosition).getCreatedAt()));
            groupHolder.tv_content.setText(commentBeanList.get(groupPosition).getContent());
            // Both branches must set visibility because a recycled row may still show another
            // comment's delete button.
            groupHolder.tv_replay_delete.setVisibility(momentReplyBean.isCanDelete() ? View.VISIBLE : View.GONE);
            loadGroupItemIcon(groupPosition, groupHolder, momentReplyBean);
        }
        // Reads the item at click time rather than bind time. The -1 child index marks the pop-up
        // as belonging to a top-level comment.
        groupHolder.tv_content.setOnLongClickListener(v -> {
            MomentReplyBean momentReplyBean = commentBeanList.get(groupPosition);
            QaPopMenuUtils.showItemPopMenu(mContext, null, momentReplyBean.getContent(), false, v, groupPosition, -1, momentReplyBean.getId());
            return true;
        });
        // Effectively final copies, so the lambdas can capture the id and name taken when the row
        // was bound.
        String finalPostusername = postusername;
        long finalId = id;
        groupHolder.ll_replay.setOnClickListener(v -> {
            mOnActionListener.onComment(groupPosition, finalId, finalPostusername);
        });
        groupHolder.tv_replay_delete.setOnClickListener(v -> mOnActionListener.onDelete(groupPosition, finalId));
        groupHolder.logo.setOnClickListener(v -> {
            MomentReplyBean momentReplyBean = commentBeanList.get(groupPosition);
            if (momentReplyBean != null) {
                if (mActivity != null) {
                    // Passes the poster's user id together with the current user's id read from
                    // the activity's preferences.
                    UiUtils.jumpToContactDetail(mActivity, momentReplyBean.getPostUserId(), mActivity.myPrefs.id().get());
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_reply_item_layout, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        if (commentBeanList != null && commentBeanList.size() > 0) {
            MomentReplyBean momentReplyBean = commentBeanList.get(groupPosition);
            if (momentReplyBean == null) return convertView;
            // Looks up the reply by its visible child index in the group's full reply list.
            MomentReplyBean childBean = momentReplyBean.getReplyComments().get(childPosition);
            final long momentId = childBean.getMomentId();
            final long id = childBean.getId();
            String replyUser = childBean.getPostusername();
            // toUser receives the reply's content, not a user name; loadChildItemText shows it as
            // the body text.
            String toUser = childBean.getContent();
            childBean.getPosticon();
            // Passes the group's total reply count, which can be larger than the number of loaded
            // replies, so the "all replies" row shows the server-side total.
            loadChildItemText(childHolder, childBean, replyUser, toUser, childBean.getReceiveusername(), momentReplyBean.getReplyCount());
            loadChildItemIcon(childHolder, childBean);
            showChildItemMore(groupPosition, childPosition, childHolder);
            // The three-argument onDelete overload separates deleting a reply from deleting a
            // top-level comment.
            childHolder.revert_delete.setOnClickListener(v -> mOnActionListener.onDelete(groupPosition, childPosition, id));
            childHolder.tv_content.setOnLongClickListener(v -> {
                MomentReplyBean groupItem = commentBeanList.get(groupPosition);
                if (groupItem != null) {
                    MomentReplyBean momentReplyBean1 = groupItem.getReplyComments().get(childPosition);
                    QaPopMenuUtils.showItemPopMenu(mContext, null, momentReplyBean1.getContent(), false, v, groupPosition, childPosition, momentReplyBean1.getId());
                }
                return true;
            });
            String finalReplyUser = replyUser;
            childHolder.ll_revert.setOnClickListener(v -> mOnActionListener.onComment(groupPosition, childPosition, id, finalReplyUser));
            childHolder.ll_total_revert.setOnClickListener(v -> {
                // Opens the reply detail screen for the whole group, using the child's moment id.
                // Request code 1000 sends the result back to the hosting activity's
                // onActivityResult.
                ReplyDetailActivity_.intent(mActivity).momentId(momentId).momentReplyBean(commentBeanList.get(groupPosition)).startForResult(1000);
            });
            //头像跳转
            childHolder.iv_avatar.setOnClickListener(v -> {
                MomentReplyBean groupItem = commentBeanList.get(groupPosition);
                if (groupItem != null) {
                    MomentReplyBean momentReplyBean1 = groupItem.getReplyComments().get(childPosition);
                    if (groupItem == null) return;
                    if (mActivity != null) {
                        UiUtils.jumpToContactDetail(mActivity, momentReplyBean1.getPostUserId(), mActivity.myPrefs.id().get());
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Appends a new top-level comment at the end. A null comment throws instead of being added.
     */
    public void addTheCommentData(MomentReplyBean momentReplyBean) {
        if (momentReplyBean == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }
        commentBeanList.add(momentReplyBean);
        notifyDataSetChanged();
    }

    /**
     * Adds a reply to a group and creates the reply list if it is null. Once a group already shows
     * five replies, the new reply is stored but no new row appears, because of the cap in
     * getChildrenCount.
     */
    public void addTheReplyData(MomentReplyBean momentReplyBean, int groupPosition) {
        if (momentReplyBean == null) {
            throw new IllegalArgumentException("回复数据为空!");
        }
        Log.e(TAG, "addTheReplyData: >>>>该刷新回复列表了:" + momentReplyBean.toString());
        if (commentBeanList.get(groupPosition).getReplyComments() != null) {
            commentBeanList.get(groupPosition).getReplyComments().add(momentReplyBean);
        } else {
            List<MomentReplyBean> tempData = new ArrayList<>();
            tempData.add(momentReplyBean);
            commentBeanList.get(groupPosition).setReplyComments(tempData);
        }
        notifyDataSetChanged();
    }

    private void addReplyList(List<MomentReplyBean> replyList, int position) {
        if (commentBeanList.get(position).getReplyComments() != null) {
            commentBeanList.get(position).getReplyComments().clear();
            commentBeanList.get(position).getReplyComments().addAll(replyList);
        } else {
            commentBeanList.get(position).setReplyComments(replyList);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the shared list in place, so the constructor's list reference keeps
     * seeing the current data.
     */
    public void refresh(List<MomentReplyBean> momentReplyBeanList) {
        commentBeanList.clear();
        commentBeanList.addAll(momentReplyBeanList);
        notifyDataSetChanged();
    }

    private void loadGroupItemIcon(int groupPosition, GroupHolder groupHolder, MomentReplyBean groupItem) {
        // An empty or null icon URL loads the bundled default avatar. Otherwise the URL is loaded,
        // with the same drawable as placeholder and as error fallback, and cached on disk in every
        // form.
        if (TextUtils.isEmpty(commentBeanList.get(groupPosition).getPosticon())) {
            // Uses the application context, so the load is not tied to the activity's lifecycle.
            // The round transform still takes the adapter's context.
            Glide.with(BesafeApplication.applicationContext).load(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransform(mContext)).into(groupHolder.logo);
        } else {
            Glide.with(BesafeApplication.applicationContext).load(groupItem.getPosticon()).error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().bitmapTransform(new GlideRoundTransform(mContext)).into(groupHolder.logo);
        }
    }

    private void loadChildItemIcon(ChildHolder childHolder, MomentReplyBean childBean) {
        if (TextUtils.isEmpty(childBean.getPosticon())) {
            Glide.with(BesafeApplication.applicationContext).load(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransform(mContext)).into(childHolder.iv_avatar);
        } else {
            // Unlike group avatars, no disk cache strategy is set here, so Glide's default caching
            // applies.
            Glide.with(BesafeApplication.applicationContext).load(childBean.getPosticon()).error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransform(mContext)).into(childHolder.iv_avatar);
        }
    }

    private void loadChildItemText(ChildHolder childHolder, MomentReplyBean childBean, String replyUser, String toUser, String targetReplyUser, long replyCount) {
        if (replyCount != 0) {
            // For a count of 12, this shows "共12条回复". A count of 0 leaves the text unchanged.
            childHolder.tv_total_revert.setText("共" + replyCount + "条回复");
        }
        if (!TextUtils.isEmpty(replyUser)) {
            childHolder.tv_name.setText(UiUtils.subStringWithEnd(replyUser, 8));
        } else {
            childHolder.tv_name.setText("无名");
        }
        // With no target user, the content is shown as plain text. Otherwise it becomes HTML:
        // "回复", the target name in color, a colon, then the content.
        if (TextUtils.isEmpty(targetReplyUser)) {
            childHolder.tv_content.setText(toUser);
        } else {
            // Both user-supplied parts are HTML-escaped before Html.fromHtml, so a name like
            // "a<b>" shows literally instead of being parsed as markup. String.valueOf turns a
            // null content into the text "null".
            String replay_user = "回复" + CommonUtil.getColorText(TextUtils.htmlEncode(targetReplyUser), "#4A90E2") + ":" + TextUtils.htmlEncode(String.valueOf(toUser));
            childHolder.tv_content.setText(Html.fromHtml(replay_user));
        }
        // Set in both branches so a recycled row does not keep a stale delete button.
        childHolder.revert_delete.setVisibility(childBean.isCanDelete() ? View.VISIBLE : View.GONE);
    }

    private void showChildItemMore(int groupPosition, int childPosition, ChildHolder childHolder) {
        if (commentBeanList != null) {
            // Shows the "all replies" row only on the last visible child, and only when the group
            // has more than five replies in total. For example, with replyCount 12 and five rows,
            // only childPosition 4 (which is at least 5 − 1) shows it. With replyCount 4, no row
            // does.
            if (childPosition >= getChildrenCount(groupPosition) - 1 && commentBeanList.get(groupPosition).getReplyCount() > 5) {
                childHolder.ll_total_revert.setVisibility(View.VISIBLE);
            } else {
                childHolder.ll_total_revert.setVisibility(View.GONE);
            }
        }
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.mOnActionListener = listener;
    }

    /**
     * Each action has a group variant, which takes the comment position, and a reply variant,
     * which also takes the reply position. getGroupView and getChildView call these by their
     * argument lists.
     */
    public interface OnCommentActionListener {
        void onComment(int commentPosition, long id, String postName);

        void onDelete(int commentPosition, long id);

        void onComment(int commentPosition, int replyPosition, long id, String receiveName);

        void onDelete(int commentPosition, int replyPosition, long id);
    }

    private void showDeleteView(View convertView, String momentUserId) {
    }

    /**
     * Caches the subviews of a top-level comment row; it is created once per inflated view and
     * stored as that view's tag.
     */
    private class GroupHolder {
        private LinearLayout ll_replay;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;
        private ImageView iv_like, logo;
        private TextView tv_replay_delete;

        public GroupHolder(View view) {
            logo = (ImageView) view.findViewById(R.id.comment_item_logo);
            tv_content = (TextView) view.findViewById(R.id.comment_item_content);
            tv_name = (TextView) view.findViewById(R.id.comment_item_userName);
            tv_time = (TextView) view.findViewById(R.id.comment_item_time);
            tv_replay_delete = (TextView) view.findViewById(R.id.tv_replay_delete);
            ll_replay = (LinearLayout) view.findViewById(R.id.ll_replay);
        }

    }

    /**
     * Caches the subviews of a reply row. tv_name is bound to the revert_target_user view, which
     * shows the replier's name.
     */
    private class ChildHolder {
        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_content;
        private TextView revert_delete;
        private TextView tv_total_revert;
        private LinearLayout ll_revert, ll_total_revert;

        public ChildHolder(View view) {
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.revert_target_user);
            tv_content = (TextView) view.findViewById(R.id.revert_item_content);
            revert_delete = (TextView) view.findViewById(R.id.revert_delete);
            tv_total_revert = (TextView) view.findViewById(R.id.tv_total_revert);
            ll_revert = (LinearLayout) view.findViewById(R.id.ll_revert);
            ll_total_revert = (LinearLayout) view.findViewById(R.id.ll_total_revert);
        }
    }

}
