/*
 * Shows a list of mixed bean objects in a RecyclerView, using one of four row layouts for the
 * whole list according to the mode stored by setType. getItemViewType turns that mode into a view
 * type and onCreateViewHolder inflates the matching layout. onBindViewHolder then branches on the
 * holder's class, casts the item only when it is the bean that branch expects, and fills the
 * views. setType and setShowDot only store a flag, so they have to be called before rows are laid
 * out, or the caller must refresh the list afterwards. Row taps go to the single
 * OnItemClickListener, and image taps open the image browser.
 */
package com.renrevia.app.folk.common.community.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.SelfGovernDetailBean;
import com.renrevia.app.folk.common.bean.SelfGovernListBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.baishi.utils.QaPopMenuUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommunityMyLegalQuestionAdapter extends RecyclerView.Adapter {
    /**
     * Display mode for the whole list; getItemViewType maps each constant to one of the view type
     * ids below.
     */
    public enum Type {
        Item,
        Reply,
        SelfGovern,
        Member;
    }

    /**
     * View type ids shared by getItemViewType and onCreateViewHolder; the base id is also the
     * fallback layout.
     */
    private final static int ITEM_VIEW_TYPE_BASE = 0;
    private final static int ITEM_VIEW_TYPE_REPLY = 1;
    private final static int ITEM_VIEW_TYPE_SELF_GOVERN = 2;
    private final static int ITEM_VIEW_TYPE_ORGANIZATION = 3;
    /**
     * Length limit handed to the name-shortening helpers for the advice and member rows.
     */
    private static final int MAX_LEN_NAME = 5;

    /**
     * Defaults to Item, so without a setType call every row uses the policy_advice_item layout.
     */
    private Type mType = Type.Item;

    /**
     * Kept by reference and holds items of any type; each bind branch checks the item's class, so
     * an item of the wrong type leaves that row's views blank or untouched. A null list fails in
     * getItemCount.
     */
    private List<?> mDataSet;
    /**
     * When false, the new-reply dot stays hidden whatever the bean's count.
     */
    private boolean mShowDot;
    private Context mContext;

    public CommunityMyLegalQuestionAdapter(Context context, List<?> dataSet) {
        this.mContext = context;
        this.mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == ITEM_VIEW_TYPE_REPLY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.policy_advice_reply_item, parent, false);
            return new PolicyAdviceReplyViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_SELF_GOVERN) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.self_governance_item, parent, false);
            return new SelfGovernViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_ORGANIZATION) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_organization_member_list, parent, false);
            return new OrganizationMemberViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.policy_advice_item, parent, false);
            return new PolicyAdviceViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh,  final int position) {
        Object data = mDataSet.get(position);
        if (vh instanceof PolicyAdviceViewHolder) {
            // If the item is not a PolicyAdviceBean, nothing is set, and a recycled holder keeps
            // the text it had before.
            PolicyAdviceBean bean = null;
            if (data instanceof PolicyAdviceBean) {
                bean = (PolicyAdviceBean) data;
            }
            if (bean != null) {
                ((PolicyAdviceViewHolder) vh).tvTitle.setText(bean.getContent());
                // An empty icon URL loads the bundled avatar directly; otherwise the same drawable
                // serves as placeholder and error image.
                if (TextUtils.isEmpty(bean.usericon)) {
                    Glide.with(mContext).load(R.drawable.ic_avatar).into(((PolicyAdviceViewHolder) vh).ivAvatar);
                } else {
                    Glide.with(mContext).load(bean.usericon).dontAnimate()
                            .placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
                            .into(((PolicyAdviceViewHolder) vh).ivAvatar);
                }
                ((PolicyAdviceViewHolder) vh).tvName.setText(CommonUtil.getText(bean.getUsername(),
                        MAX_LEN_NAME, true));
                ((PolicyAdviceViewHolder) vh).tvCreated.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
                // A count of zero or less clears the label. For example, reply = 3 is formatted
                // through R.string.reply_format with 3 as its argument.
                if (bean.reply < 1) {
                    ((PolicyAdviceViewHolder) vh).tvReply.setText("");
                } else {
                    String formatString = mContext.getResources().getString(R.string.reply_format, bean.reply);
                    ((PolicyAdviceViewHolder) vh).tvReply.setText(formatString);
                }
                // The dot shows only when both checks pass: with mShowDot true and newReplyCount 2
                // it is visible, and with mShowDot false or a count of 0 it is gone.
                if (mShowDot) {
                    ((PolicyAdviceViewHolder) vh).vNotice.setVisibility(bean.getNewReplyCount() > 0
                            ? View.VISIBLE : View.GONE);
                } else {
                    ((PolicyAdviceViewHolder) vh).vNotice.setVisibility(View.GONE);
                }
            }
        } else if (vh instanceof PolicyAdviceReplyViewHolder) {
            // Blank defaults, so that an item of neither reply type clears the name, time and
            // avatar; images stays null in that case.
            String created = "";   //创建时间
            String name = "";
            String avatar = "";
            List<Attachment> images = null;
            //列表的item呃都是同一个，所以这里也使用同一个反回填
            if (data != null && data instanceof QuestionBeanDetail.ReplyBean) {
                QuestionBeanDetail.ReplyBean bean= (QuestionBeanDetail.ReplyBean) data;
                final String content = bean.getContent();
                name = bean.getPostUserName();
                AttachmentData attachmentData = bean.getAttachment();
                avatar = bean.getPostUserIcon();
                created = DateUtils.getFormatTime(bean.getCreatedAt());
                // Attachments are optional; without them images stays null and the grid gets no
                // pictures.
                if(attachmentData != null) {
                    images = attachmentData.getImages();
                    attachmentData.getAudio();
                }
                ((PolicyAdviceReplyViewHolder) vh).tvContent.setText(content);
                //设置长按事件
                ((PolicyAdviceReplyViewHolder) vh).tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        QaPopMenuUtils.showItemPopMenu(mContext, null, content,
                                false, v, position, -1, bean.getId());
                        return true;
                    }
                });
            } else if (data != null && data instanceof QaBean) {
                QaBean bean= (QaBean) data;
                final String content = bean.getContent();
                name = bean.getPostUserName();
                Attachments attachment = bean.attachment;
                avatar = bean.getPostUserIcon();
                created = DateUtils.getFormatTime(bean.getCreatedAt());
                if(attachment != null) {
                    images = attachment.images;
                    List<Attachment> audio = attachment.audio;
                }
                ((PolicyAdviceReplyViewHolder) vh).tvContent.setText(content);
                ((PolicyAdviceReplyViewHolder) vh).tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        QaPopMenuUtils.showItemPopMenu(mContext, null, content,
                                false, v, position, -1, bean.getId());
                        return true;
                    }
                });
            }
            ((PolicyAdviceReplyViewHolder) vh).tvName.setText(name);
            ((PolicyAdviceReplyViewHolder) vh).tvCreated.setText(created);
            // Only a placeholder is set here, so the default avatar shows while the image loads.
            Glide.with(mContext).load(avatar).placeholder(R.drawable.ic_avatar).
                    into(((PolicyAdviceReplyViewHolder) vh).iv_avator);

            // A three-column vertical grid for the reply's pictures; a new manager is built on
            // every bind.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
            // The unbraced if guards only addItemDecoration. A holder has no layout manager only
            // on its first bind, and setLayoutManager below sets one, so a recycled holder does
            // not stack decorations.
            if (((PolicyAdviceReplyViewHolder) vh).rv_images.getLayoutManager() == null)
            ((PolicyAdviceReplyViewHolder) vh).rv_images.addItemDecoration(new RecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Only the right and bottom spacing is set, from the two dimension resources.
                    outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(
                            R.dimen.policy_advice_details_list_image_horizontal_spacing),
                            mContext.getResources().getDimensionPixelOffset(
                            R.dimen.policy_advice_details_list_image_vertical_spacing));
                }
            });
            ((PolicyAdviceReplyViewHolder) vh).rv_images.setLayoutManager(gridLayoutManager);
            // A fresh ImageAdapter per bind, so a recycled row shows only this item's pictures.
            ImageAdapter imageAdapter = new ImageAdapter(mContext, images);
            ((PolicyAdviceReplyViewHolder) vh).rv_images.setAdapter(imageAdapter);


            // A final copy for the listener below. The cast there requires the bean's list to be
            // an ArrayList.
            final List<Attachment> finalImages = images;
            imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object data) {
                    // This position is the tapped picture's index, not the row's, so the browser
                    // opens at that picture; isLocal is false.
                    browserImages(position, (ArrayList<Attachment>) finalImages, false);
                }
            });

        } else if (vh instanceof SelfGovernViewHolder) {
            // Only the name is shown; an item of any other type leaves the text empty.
            SelfGovernListBean.ListBean bean = null;
            if (data instanceof SelfGovernListBean.ListBean) {
                bean = (SelfGovernListBean.ListBean) data;
            }
            ((SelfGovernViewHolder) vh).tv_content.setText(bean != null ? bean.getName() : "");
        } else if (vh instanceof OrganizationMemberViewHolder) {
            String name = "";
            String phone = "";
            String duties = "";
            String type = "";
            String icon = "";
            // Blank defaults, used when the item is not a member bean; the icon then falls back to
            // the avatar drawable.
            SelfGovernDetailBean.ListBean bean = null;
            if (data instanceof SelfGovernDetailBean.ListBean) {
                bean = (SelfGovernDetailBean.ListBean) data;
                name = bean.getName();
                phone = bean.getPhone();
                duties = bean.getDuties();
                icon = bean.getIcon();
                bean.getId();
                type = bean.getJob(); //岗位
            }
            Utils.loadPic(icon, ((OrganizationMemberViewHolder) vh).iv_icon,
                    R.drawable.ic_avatar, R.drawable.ic_avatar);
            ((OrganizationMemberViewHolder) vh).tv_contact_name.setText(UiUtils.subStringWithEnd(name,
                    MAX_LEN_NAME));

            ((OrganizationMemberViewHolder) vh).tv_post.setText(type);
            ((OrganizationMemberViewHolder) vh).tv_desc.setText(duties);
            ((OrganizationMemberViewHolder) vh).rl_desc.setVisibility(bean != null && bean.isOpened() ? View.VISIBLE : View.GONE);

            // The phone is captured at bind time; a blank value is still passed to
            // CommonUtil.dial.
            final String finalPhone = phone;
            ((OrganizationMemberViewHolder) vh).iv_phone_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.dial(mContext, finalPhone);
                }
            });
        }
        // Set for every holder type. It forwards the bind-time position, and nothing happens when
        // no listener is set.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Ignores the position, so every row gets the same type. The last return runs only when mType
     * is null.
     */
    public int getItemViewType(int position) {
        if (Type.Reply == mType) {
            return ITEM_VIEW_TYPE_REPLY;
        } else if (Type.Item == mType){
            return ITEM_VIEW_TYPE_BASE;
        } else if (Type.SelfGovern == mType) {
            return ITEM_VIEW_TYPE_SELF_GOVERN;
        } else if (Type.Member == mType) {
            return ITEM_VIEW_TYPE_ORGANIZATION;
        }
        return ITEM_VIEW_TYPE_BASE;
    }

    /**
     * Holds the member row's views, looked up once when the holder is created.
     */
    static class OrganizationMemberViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_contact_name;
        TextView tv_post;
        ImageView iv_phone_call;
        RelativeLayout rl_desc;
        TextView tv_desc;

        public OrganizationMemberViewHolder(View view) {
            super(view);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_contact_name = (TextView) view.findViewById(R.id.tv_contact_name);
            tv_post = (TextView) view.findViewById(R.id.tv_post);
            iv_phone_call = (ImageView) view.findViewById(R.id.iv_phone_call);
            rl_desc = (RelativeLayout) view.findViewById(R.id.rl_desc);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);

        }
    }

    static class SelfGovernViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        public SelfGovernViewHolder(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    /**
     * A non-static inner class, unlike the two holders above, so each instance keeps a reference
     * to the adapter.
     */
    class PolicyAdviceViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvCreated;
        TextView tvReply;
        View vNotice;

        public PolicyAdviceViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCreated = (TextView) itemView.findViewById(R.id.tv_created);
            tvReply = (TextView) itemView.findViewById(R.id.tv_reply);
            vNotice = itemView.findViewById(R.id.v_notice);
        }

    }

    /**
     * Holds the reply row's views, including the nested picture grid set up in onBindViewHolder.
     */
    class PolicyAdviceReplyViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        RecyclerView rv_images;
        TextView tvName;
        TextView tvCreated;
        ImageView iv_avator;

        public PolicyAdviceReplyViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            rv_images = (RecyclerView) itemView.findViewById(R.id.rv_images);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCreated = (TextView) itemView.findViewById(R.id.tv_created);
            iv_avator  = (ImageView)itemView.findViewById(R.id.iv_avator);
        }

    }

    /**
     * Only one listener is kept; setOnItemClickListener replaces it, and null turns row clicks
     * off.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Stores the mode only and does not notify the RecyclerView; rows already created keep their
     * old layout until the list is refreshed.
     */
    public void setType(Type type) {
        this.mType = type;
    }

    /**
     * Read at bind time, so it affects only rows bound afterwards.
     */
    public void setShowDot(boolean showDot) {
        mShowDot = showDot;
    }

    /**
     * Starts the image browser through its intent builder with the start index, the list and the
     * local flag.
     */
    public void browserImages(int position, ArrayList<Attachment> images, boolean isLocal) {
        ImageBrowserActivity_.intent(mContext).mCurrentItem(position).mImageList(images)
            .isLocal(isLocal).start();
    }

}
