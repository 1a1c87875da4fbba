/*
 * Binds question replies to an expandable list. Each group is a top-level reply showing its
 * author, time, text, best-answer badge, like count and image grid, and each child is a nested
 * reply. At most five children are shown per group. Groups and children read the single
 * commentBeanList given to the constructor, and the add methods change that list in place and then
 * call notifyDataSetChanged. Reply, delete, adopt and like taps go to the OnCommentActionListener,
 * so it must be set before rows are tapped. The isown, replyable and resolved flags are read at
 * bind time, so set them before the list is shown or refresh afterwards.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.common.ReplyDetailBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.ui.activity.ReplyQuestionDetailActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.baishi.utils.QaPopMenuUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentExpandAdapterQuestion extends BaseExpandableListAdapter {

    private static final String TAG = "CommentExpandAdapter";
    /**
     * Used for inflating rows, reading dimensions and starting screens.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's list and this adapter see the same additions.
     * getGroupCount reads it without a null check, so it must be non-null.
     */
    private List<QuestionBeanDetail.ReplyBean> commentBeanList;
    private List<ReplyDetailBean> replyBeanList;
    /**
     * Set only when the constructor's context is a GroupQuestionDetailsActivity. When it is null,
     * avatar taps do nothing.
     */
    GroupQuestionDetailsActivity mActivity;
    private int pageIndex = 1;

    private OnCommentActionListener mOnActionListener;
    /**
     * When true, every group hides its adopt button. The value is also passed on to the reply
     * detail screen.
     */
    private boolean resolved = false;
    /**
     * For users who are not the owner, 1 shows the reply buttons on groups and children. Any other
     * value hides them.
     */
    public int replyable;
    /**
     * When true, reply buttons always show regardless of replyable, and the adopt button shows
     * while the question is unresolved.
     */
    public boolean isown = false;

    public CommentExpandAdapterQuestion(Context context, List<QuestionBeanDetail.ReplyBean> list) {
        mContext = context;
        commentBeanList = list;
        if (mContext instanceof GroupQuestionDetailsActivity) {
            mActivity = (GroupQuestionDetailsActivity) mContext;
        }
    }

    /**
     * The group count is the full list size, with no cap, unlike the child count.
     */
    @Override
    public int getGroupCount() {
        return commentBeanList.size();
    }

    /**
     * Caps visible children at five, so a group with 8 children reports 5, one with 3 reports 3,
     * and a null or empty list reports 0. Replies past the fifth are reached through the "all
     * replies" entry that showChildItemMore puts on the last visible row.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (commentBeanList != null && commentBeanList.size() > 0 &&
                commentBeanList.get(groupPosition).getChildren() != null) {
            if (commentBeanList.get(groupPosition).getChildren().size() == 0) {
                return 0;
            } else if (commentBeanList.get(groupPosition).getChildren().size() > 5) {
                return 5;
            } else if (commentBeanList.get(groupPosition).getChildren().size() > 0) {
                return commentBeanList.get(groupPosition).getChildren().size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commentBeanList.get(groupPosition);
    }

    /**
     * Indexes the full children list. Positions past 4 are never requested because
     * getChildrenCount caps the count at 5.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return commentBeanList.get(groupPosition).getChildren().get(childPosition);
    }

    /**
     * Ids are positions. A group id is its index, and child ids come from
     * BaseExpandableListAdapter.getCombinedChildId, so an id changes when rows shift.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    boolean isLike = false;

    /**
     * Recycles convertView through the GroupHolder stored in its tag. Every optional view's
     * visibility and every listener is set again on each bind, because a recycled row keeps
     * whatever the previous reply left on it.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView;
        final GroupHolder groupHolder;
        if (convertView == null) {
            groupView = LayoutInflater.from(mContext).inflate(R.layout.comment_item_qusetion, parent, false);
            groupHolder = new GroupHolder(groupView);
            groupView.setTag(groupHolder);
        } else{
            groupView = convertView;
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // When the list is empty, groupId stays 0 and postUserName becomes empty, so the listeners
        // below can still be attached.
        long groupId = 0;
        final String postUserName;
        if (commentBeanList != null && commentBeanList.size() > 0) {
            QuestionBeanDetail.ReplyBean beanGroup = commentBeanList.get(groupPosition);
            groupId = beanGroup.getId();
            final List<QuestionBeanDetail.ReplyBean.ChildrenBean> childrenBeanList = beanGroup.getChildren();
            // The group's own divider is hidden when it has at least one child. The child row that
            // ends the visible replies then draws the divider instead.
            groupHolder.divider.setVisibility(
                    childrenBeanList != null && childrenBeanList.size() >= 1 ? View.GONE : View.VISIBLE);
            final String postContent = commentBeanList.get(groupPosition).getContent();
            postUserName = commentBeanList.get(groupPosition).getPostUserName();
            // Names are shortened to 8 characters by UiUtils.subStringWithEnd.
            groupHolder.tv_name.setText(UiUtils.subStringWithEnd(postUserName, 8));
            groupHolder.tv_time.setText(DateUtils.getFormatTime(commentBeanList.get(groupPosition).getCreatedAt()));
            groupHolder.tv_content.setText(postContent);
            groupHolder.tv_content.setVisibility(
                    TextUtils.isEmpty(postContent) ? View.GONE : View.VISIBLE);
            // A reply with adopted equal to 1 is the best answer. Its delete button is hidden even
            // when isCanDelete is true.
            boolean isBestAnswer = beanGroup.getAdopted() == 1;
            groupHolder.iv_best_answer.setVisibility(isBestAnswer ? View.VISIBLE : View.GONE);
            groupHolder.ll_replay_delete.setVisibility(
                    beanGroup.isCanDelete() && !isBestAnswer ? View.VISIBLE : View.GONE);
            // The adopt button shows only when the question is unresolved and the viewer is the
            // owner. In every other combination it is hidden.
            if (isResolved()) {
                groupHolder.ll_adopt.setVisibility(View.GONE);
            } else {
                if (isown) {
                    groupHolder.ll_adopt.setVisibility(View.VISIBLE);
                } else {
                    groupHolder.ll_adopt.setVisibility(View.GONE);
                }
            }
            //是否允许评论
            if (isown){
                groupHolder.ll_reply.setVisibility(View.VISIBLE);
            }else {
                if (replyable == 1) {
                    groupHolder.ll_reply.setVisibility(View.VISIBLE);
                } else {
                    groupHolder.ll_reply.setVisibility(View.GONE);
                }
            }
            // The like icon is selected when liked equals 1. The label shows the count when it is
            // above zero, for example "3", and otherwise a fixed text.
            groupHolder.iv_like.setSelected(beanGroup.getLiked() == 1);
            if (beanGroup.getLikedTotal() > 0){
                groupHolder.tv_like.setText(beanGroup.getLikedTotal() + "");
            } else {
                groupHolder.tv_like.setText("点赞");
            }
            loadGroupItemIcon(groupPosition, groupHolder, beanGroup);
            // A fresh list is always built, so a reply with no attachment or no images gives an
            // empty list rather than null. It is final because the image click listener below
            // captures it.
            final List<Attachment> imageList = new ArrayList<>();
            if (beanGroup != null){
                AttachmentData photo = beanGroup.getAttachment();
                if (photo != null){
                    List<Attachment> images = photo.getImages();
                    if (images != null) {
                        imageList.addAll(images);
                    }
                }
            }
            // The default cell is square, with both sides taken from the reply image width
            // dimension. The single-image branch replaces it.
            int[] itemImageSize = getGridImageSize();

            if (imageList.size() < 1) {
                groupHolder.rvItems.setVisibility(View.GONE);
            } else {
                ViewUtils.updateMomentImageSize(groupHolder.rvItems, imageList);
                groupHolder.rvItems.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams;
                RecyclerView.LayoutManager layoutManager;
                // The column count follows the image count. One image uses 1 column, with its cell
                // size taken from the attachment's attribute. Two or four images use 2 columns
                // with a right margin of one cell width, giving a 2x2 block for four images.
                // Three, or five and more, use 3 columns; for example, 5 images fill one row of
                // three and one of two.
                if (imageList.size() == 1) {
                    layoutManager = new GridLayoutManager(mContext, 1,
                            GridLayoutManager.VERTICAL, false);
                    final Attachment attachment = imageList.get(0);
                    layoutParams = getLayoutParams(groupHolder.rvItems,
                            mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_left),
                            mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_top), 0, 0);
                    String attribute = attachment.getAttribute();
                    int[] imageSize = ViewUtils.getMomentSingleImageSize(mContext, attribute);
                    itemImageSize = imageSize;
                } else if (imageList.size() == 2 || imageList.size() == 4) {
                    layoutParams = getLayoutParams(groupHolder.rvItems,
                            mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_left),
                            mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_top),
                            itemImageSize[0], 0);
                    layoutManager = new GridLayoutManager(mContext, 2,
                            GridLayoutManager.VERTICAL, false);
                } else {
                    layoutParams = getLayoutParams(groupHolder.rvItems,
                            mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_left),
                            mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_top), 0, 0);
                    layoutManager = new GridLayoutManager(mContext, 3,
                            GridLayoutManager.VERTICAL, false);
                }

                // Margins and the layout manager are replaced on every bind, so a recycled row
                // never keeps the previous reply's grid shape.
                groupHolder.rvItems.setLayoutParams(layoutParams);
                groupHolder.rvItems.setLayoutManager(layoutManager);

                // The decoration is stored in the RecyclerView's tag so it is added only once per
                // view. Without this, each rebind of a recycled row would add another decoration
                // and the spacing would grow.
                if ((RecyclerView.ItemDecoration) groupHolder.rvItems.getTag() == null) {
                    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            // Each cell gets spacing only on its right and bottom, taken from the
                            // homepage image spacing dimensions.
                            outRect.set(0, 0,
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing),
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                        }
                    };
                    groupHolder.rvItems.addItemDecoration(itemDecoration);
                    groupHolder.rvItems.setTag(itemDecoration);
                }
            }
            // The adapter is attached even when the grid is hidden, so a recycled row's images are
            // replaced with the current, possibly empty, list. An existing adapter is given the
            // new cell size and list and then notified. Otherwise a new one is created.
            ImageAdapter itemImages = (ImageAdapter<Attachment>) groupHolder.rvItems.getAdapter();
            if (itemImages == null) {
                itemImages = new ImageAdapter<>(mContext, imageList);
                itemImages.setImageSize(itemImageSize[0],itemImageSize[1]);
                groupHolder.rvItems.setAdapter(itemImages);
            } else {
                itemImages.setImageSize(itemImageSize[0],itemImageSize[1]);
                itemImages.refresh(imageList);
                itemImages.notifyDataSetChanged();
            }

            // The click listener is set again on each bind so that it captures this reply's
            // imageList rather than a previous one.
            itemImages.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object item) {
                    browseImages(position, imageList);
                }
            });
        } else {
            postUserName = "";
        }

        // Anonymous listeners need a final copy of the id, which is 0 when the list is empty.
        final long finalGroupId = groupId;
        // None of these listeners checks mOnActionListener for null, so setOnCommentActionListener
        // must be called before the user can tap a row.
        groupHolder.ll_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onComment(groupPosition, finalGroupId, postUserName);
            }
        });
        groupHolder.ll_replay_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onDelete(groupPosition, finalGroupId);
            }
        });
        groupHolder.ll_adopt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onGroupAdopt(groupPosition, finalGroupId);
            }
        });
        groupHolder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onGroupLike(groupPosition, finalGroupId);
            }
        });

        // Reads the reply at groupPosition when the tap happens, not the one bound earlier. The
        // current user's id is read from the activity's preferences.
        groupHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionBeanDetail.ReplyBean  commentBean = commentBeanList.get(groupPosition);
                if (commentBean != null){
                    if (mActivity != null){
                        UiUtils.jumpToContactDetail(mActivity, commentBean.getPostUserId(), mActivity.myPrefs.id().get());
                    }
                }
            }
        });

        // The long-press menu gets -1 as the child position, which marks it as a group item, along
        // with the reply's content and id.
        groupHolder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                QuestionBeanDetail.ReplyBean  commentBean = commentBeanList.get(groupPosition);
                QaPopMenuUtils.showItemPopMenu(mContext, null, commentBean.getContent(), false, v, groupPosition, -1, commentBean.getId());
                return true;
            }
        });
        return groupView;
    }

    /**
     * The cast to ArrayList holds because getGroupView always passes the ArrayList it built. The
     * browser opens at the tapped index with local set to false.
     */
    private void browseImages(int position, List<Attachment> images){
        ImageBrowserActivity_.intent(mContext)
                .mImageList((ArrayList<Attachment>)images)
                .mCurrentItem(position)
                .isLocal(false)
                .start();
    }

    /**
     * Child rows recycle convertView through ChildHolder in the same way group rows do. Text,
     * avatar, the "all replies" entry and the divider are all bound from the child at
     * childPosition.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup parent) {
        View childView;
        final ChildHolder childHolder;

        if (convertView == null) {
            childView = LayoutInflater.from(mContext).inflate(R.layout.comment_reply_item_layout, parent, false);
            childHolder = new ChildHolder(childView);
            childView.setTag(childHolder);
        } else {
            childView = convertView;
            childHolder = (ChildHolder) childView.getTag();
        }

        if (commentBeanList != null && commentBeanList.size() > 0) {
            final QuestionBeanDetail.ReplyBean commentBean = commentBeanList.get(groupPosition);
            if (commentBean != null){
                final List<QuestionBeanDetail.ReplyBean.ChildrenBean> childrenBeanList = commentBean.getChildren();
                // Child rows exist only when getChildrenCount is nonzero, which requires a
                // non-null children list, so this lookup has a list to read.
                final QuestionBeanDetail.ReplyBean.ChildrenBean beanChild = commentBean.getChildren().get(childPosition);
                final long questionId = beanChild.getQuestionId();
                final long pommentId = beanChild.getId();
                final String postusername = beanChild.getPostUserName();
                final String content = beanChild.getContent();
                String reviceUserName = beanChild.getReceiveUserName();
                // childTotal is a count stored on the parent reply and can exceed the local
                // children list. It drives the total label and whether the "all replies" entry
                // appears.
                final long childTotal = commentBean.getChildTotal();
                loadChildItemText(childHolder, beanChild, postusername, content,reviceUserName,childTotal);
                loadChildItemIcon(childHolder, beanChild);
                showChildItemMore(groupPosition, childPosition, childHolder);
                if (childrenBeanList != null){
                    boolean isLastReplyItem = childPosition == getChildrenCount(groupPosition) - 1;
                    // The divider is keyed to the last visible row, not to the last index of the
                    // full children list.
                    childHolder.divider.setVisibility(isLastReplyItem ? View.VISIBLE : View.GONE);
                }

                // Deleting a child passes the child's own id, not the parent's, through the
                // three-argument onDelete overload.
                childHolder.revert_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onDelete(groupPosition, childPosition, pommentId);
                    }
                });
                //是否允许评论
                if (isown){
                    childHolder.ll_revert.setVisibility(View.VISIBLE);
                }else {
                    if (replyable == 1) {
                        childHolder.ll_revert.setVisibility(View.VISIBLE);
                    } else {
                        childHolder.ll_revert.setVisibility(View.GONE);
                    }
                }

                // Replying to a child uses the four-argument onComment overload, so the listener
                // can tell child replies from group replies.
                childHolder.ll_revert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onComment(groupPosition, childPosition, pommentId,
                                postusername);
                    }
                });
                // Opens the full reply list for this group with request code 1124. The group
                // position and the whole parent reply bean are passed so that the caller's result
                // handling can find the group. The replyable, resolved and isown flags are passed
                // along too.
                childHolder.ll_total_revert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReplyQuestionDetailActivity_.intent(mActivity)
                                .replyable(replyable)
                                .questionId(questionId).resolved(resolved)
                                .isOwn(isown).groupItemSelectPosition(groupPosition)
                                .questionReplyBean(commentBeanList.get(groupPosition))
                                .startForResult(1124);
                    }
                });

                // Looks up the child again at tap time, then opens the profile of that child's
                // author.
                childHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionBeanDetail.ReplyBean  commentBean = commentBeanList.get(groupPosition);
                        if (commentBean != null){
                            QuestionBeanDetail.ReplyBean.ChildrenBean beanChild = commentBean.getChildren().get(childPosition);
                            if (commentBean != null){
                                if (mActivity != null){
                                    UiUtils.jumpToContactDetail(mActivity, beanChild.getPostUserId(), mActivity.myPrefs.id().get());
                                }
                            }
                        }
                    }
                });

                // Unlike the group version, this long press passes the real child position and the
                // child's id to the menu.
                childHolder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        QuestionBeanDetail.ReplyBean  commentBean = commentBeanList.get(groupPosition);
                        if (commentBean != null) {
                            QuestionBeanDetail.ReplyBean.ChildrenBean beanChild = commentBean.getChildren().get(childPosition);
                            QaPopMenuUtils.showItemPopMenu(mContext, null, beanChild.getContent(), false, v, groupPosition, childPosition, beanChild.getId());
                        }
                        return true;
                    }
                });
            }
        }
        return childView;
    }

    /**
     * Every child row can be selected, whatever the position.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Appends a top-level reply to the shared list, which the caller also holds, and redraws. A
     * null reply throws IllegalArgumentException instead of adding an empty row.
     */
    public void addTheCommentData(QuestionBeanDetail.ReplyBean commentBean) {
        if (commentBean == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }
        //更新View
        commentBeanList.add(commentBean);
        notifyDataSetChanged();

    }

    /**
     * Appends to the chosen group's children and creates the list when it is missing.
     * groupSelectPostion must be a valid index. childTotal is not changed here. Because only the
     * first five children are shown, a reply appended to a group that already has five is not
     * visible in this list.
     */
    public void addTheReplyData(QuestionBeanDetail.ReplyBean.ChildrenBean reply, int groupSelectPostion) {
        if (reply == null) {
            throw new IllegalArgumentException("回复数据为空!");
        }
        Log.e(TAG, "addTheReplyData: >>>>该刷新回复列表了:" + reply.toString());
        if (commentBeanList.get(groupSelectPostion).getChildren() != null) {
            commentBeanList.get(groupSelectPostion).getChildren().add(reply);
        } else {
            List<QuestionBeanDetail.ReplyBean.ChildrenBean> newReplyList = new ArrayList<>();
            newReplyList.add(reply);
            commentBeanList.get(groupSelectPostion).setChildren(newReplyList);
        }
        notifyDataSetChanged();

    }

    /**
     * Replaces a group's children. When the group already has a list, it is cleared and refilled
     * in place, so the same list object is kept. Otherwise the passed list itself is adopted by
     * reference.
     */
    private void addReplyList(List<QuestionBeanDetail.ReplyBean.ChildrenBean> reply, int groupSelectPostion) {
        if (commentBeanList.get(groupSelectPostion).getChildren() != null) {
            commentBeanList.get(groupSelectPostion).getChildren().clear();
            commentBeanList.get(groupSelectPostion).getChildren().addAll(reply);
        } else {
            commentBeanList.get(groupSelectPostion).setChildren(reply);
        }
        notifyDataSetChanged();
    }

    //加载群组条目图片
    private void loadGroupItemIcon(int groupPositon, GroupHolder commentHolder, QuestionBeanDetail.ReplyBean bean) {
        // Glide is given the application context, so loads are tied to the application's lifecycle
        // rather than to this screen's.
        if (TextUtils.isEmpty(commentBeanList.get(groupPositon).getPostUserIcon())) {
            Glide.with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(commentHolder.iv_avatar);
        } else {
            Glide.with(BesafeApplication.applicationContext)
                    .load(bean.getPostUserIcon())
                    .error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(commentHolder.iv_avatar);
        }
    }

    //加载子条目图片
    private void loadChildItemIcon(ChildHolder replyHolder, QuestionBeanDetail.ReplyBean.ChildrenBean bean) {
        if (TextUtils.isEmpty(bean.getPostUserIcon())) {
            Glide.with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(replyHolder.iv_avatar);
        } else {
            Glide.with(BesafeApplication.applicationContext)
                    .load(bean.getPostUserIcon())
                    .error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(replyHolder.iv_avatar);
        }
    }

    //加载文字
    private void loadChildItemText(ChildHolder replyHolder, QuestionBeanDetail.ReplyBean.ChildrenBean bean, String postusername, String content, String reviceUserName, long childTotal) {
        if (childTotal != 0) {
            replyHolder.tv_total_revert.setText("共" + childTotal + "条回复");
        }
        if (!TextUtils.isEmpty(postusername)) {
            replyHolder.tv_name.setText(UiUtils.subStringWithEnd(postusername, 8));
        } else {
            replyHolder.tv_name.setText("无名");
        }
        if (TextUtils.isEmpty(reviceUserName)) {
            replyHolder.tv_content.setText(content);
        } else {
            // The receiver name and the content are HTML-escaped before Html.fromHtml parses them,
            // so markup typed by users shows as plain text. Only the receiver name is coloured,
            // through CommonUtil.getColorText.
            String text = "回复" + CommonUtil.getColorText(TextUtils.htmlEncode(reviceUserName), "#4A90E2") + ":" + TextUtils.htmlEncode(String.valueOf(content));
            replyHolder.tv_content.setText(Html.fromHtml(text));
        }
        // The delete button follows the child's isCanDelete. Unlike groups, children have no
        // best-answer exception.
        replyHolder.revert_delete.setVisibility(bean.isCanDelete() ? View.VISIBLE : View.GONE);
    }

    // Shows the "all replies" entry on the last visible child when more than 5 replies exist
    private void showChildItemMore(int groupPosition, int childPosition, ChildHolder childHolder) {
        if (commentBeanList != null) {
            // With childTotal 12 and five visible rows, only childPosition 4 passes this test and
            // shows the entry. With childTotal 4, no row shows it.
            if (childPosition >= getChildrenCount(groupPosition) - 1) {
                if (commentBeanList.get(groupPosition).getChildTotal() > 5) {
                    childHolder.ll_total_revert.setVisibility(View.VISIBLE);
                } else {
                    childHolder.ll_total_revert.setVisibility(View.GONE);
                }
            } else {
                childHolder.ll_total_revert.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the view's existing params when present. The cast means rvItems must sit in a
     * LinearLayout, or it throws ClassCastException. Width, height and all four margins are
     * overwritten on every call, so a recycled row keeps nothing from its last layout.
     */
    private LinearLayout.LayoutParams getLayoutParams(View itemImages, int marginStart, int marginTop, int marginEnd, int marginBottom){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemImages.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.leftMargin = marginStart;
        layoutParams.topMargin = marginTop;
        layoutParams.rightMargin = marginEnd;
        layoutParams.bottomMargin = marginBottom;

        return layoutParams;
    }

    /**
     * Returns width and height as the same pixel size, taken from the reply image width dimension.
     */
    private int[] getGridImageSize(){
        int imageSize = mContext.getResources().getDimensionPixelSize(R.dimen.question_reply_list_image_width);
        return new int[]{imageSize, imageSize};
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        mOnActionListener = listener;
    }

    public boolean isResolved() {
        return resolved;
    }

    /**
     * Only stores the flag. Visible rows change only after the caller refreshes the list.
     */
    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    /**
     * Each action has a group form and a child form. Group forms receive the top-level reply id.
     * Child forms also receive the child position and the child's own id. onGroupLike receives the
     * group reply id, despite its parameter name.
     */
    public interface OnCommentActionListener {
        void onComment(int groupPosition, long pCommentId, String postUserName);

        void onComment(int groupPosition, int childPosition, long childCommentId, String postUserName);

        void onDelete(int groupPosition, long pCommentId);

        void onDelete(int groupPosition, int childPosition, long pCommentId);

        void onGroupAdopt(int groupPosition, long commentId);

        void onGroupLike(int groupPosition, long childCommentId);
    }

    /**
     * Caches a child row's views, found once when the row is inflated and reused through the
     * view's tag.
     */
    private class ChildHolder {
        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_content;
        private TextView revert_delete;
        private TextView tv_total_revert;
        private LinearLayout ll_revert;
        private LinearLayout ll_total_revert;
        private View divider;


        public ChildHolder(View itemView) {
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.revert_target_user);
            tv_content = (TextView) itemView.findViewById(R.id.revert_item_content);
            revert_delete = (TextView) itemView.findViewById(R.id.revert_delete);
            tv_total_revert = (TextView) itemView.findViewById(R.id.tv_total_revert);
            ll_revert = (LinearLayout) itemView.findViewById(R.id.ll_revert);
            ll_total_revert = (LinearLayout) itemView.findViewById(R.id.ll_total_revert);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Caches a group row's views, found once per inflated row. rvItems also carries its item
     * decoration in its tag.
     */
    private class GroupHolder {
        private ImageView iv_avatar;
        private ImageView iv_best_answer;
        private ImageView iv_like;
        private LinearLayout ll_adopt;
        private LinearLayout ll_replay_delete;
        private LinearLayout ll_reply;
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_like;
        private LinearLayout ll_like;
        private View divider;
        RecyclerView rvItems;

        public GroupHolder(View itemView) {
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            iv_best_answer = (ImageView) itemView.findViewById(R.id.iv_best_answer);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            ll_adopt = (LinearLayout) itemView.findViewById(R.id.ll_adopt);
            ll_replay_delete = (LinearLayout) itemView.findViewById(R.id.ll_replay_delete);
            ll_reply = (LinearLayout) itemView.findViewById(R.id.ll_reply);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_like = (TextView)itemView.findViewById(R.id.tv_like);
            ll_like = (LinearLayout)itemView.findViewById(R.id.ll_like);
            divider = itemView.findViewById(R.id.divider);
            rvItems = (RecyclerView) itemView.findViewById(R.id.rv_images);

        }
    }
}
