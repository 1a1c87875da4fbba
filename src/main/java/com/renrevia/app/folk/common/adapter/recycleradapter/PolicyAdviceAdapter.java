/*
 * Binds one RecyclerView list in one of four layouts: policy advice items, replies with an image
 * grid, self-governance group names, or organization members. The layout is chosen for the whole
 * adapter by setType, not per row. getItemViewType maps the current Type to a view-type int,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder picks its
 * branch by the holder's class and casts the untyped list entry to the bean it expects. Because
 * the type is adapter-wide, every entry in the data set must suit the type set before the list is
 * shown. A single row-click listener receives the position for every layout.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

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

public class PolicyAdviceAdapter extends RecyclerView.Adapter {
    /**
     * Character limit passed to CommonUtil.getText when showing a poster's name in the base item
     * layout.
     */
    private static final int MAX_LEN_NAME = 5;

    /**
     * View-type ints returned by getItemViewType and checked by onCreateViewHolder; any value it
     * does not recognise falls through to the base layout.
     */
    private static final int ITEM_VIEW_TYPE_BASE = 0;
    private static final int ITEM_VIEW_TYPE_REPLY = 1;
    //自治管理
    private static final int ITEM_VIEW_TYPE_SELF_GOVERN = 2;
    //组织成员
    private static final int ITEM_VIEW_TYPE_ORGANIZATION = 3;
    /**
     * Adapter-wide layout choice; it defaults to Item, so an adapter whose setType is never called
     * shows base policy advice rows.
     */
    private Type mType = Type.Item;
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    /**
     * When false, the new-reply marker in the base layout stays hidden whatever the item's new
     * reply count.
     */
    private boolean mShowDot;
    /**
     * Untyped so the same adapter can hold any of the four bean kinds; the list is stored as
     * given, not copied, so the caller's later changes to it are what getItemCount and binding
     * see.
     */
    private List<?> mDataSet;

    public PolicyAdviceAdapter(Context context, List<?> dataSet) {
        this.mContext = context;
        this.mDataSet = dataSet;
    }

    /**
     * Inflates against parent without attaching, so RecyclerView adds the view itself; the else
     * branch covers ITEM_VIEW_TYPE_BASE and any other value.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == ITEM_VIEW_TYPE_REPLY) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.policy_advice_reply_item, parent, false);
            return new PolicyAdviceReplyViewHolder(v);
        } else if (viewType == ITEM_VIEW_TYPE_SELF_GOVERN) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.self_governance_item, parent, false);
            return new SelfGovernViewHolder(v);
        } else if (viewType == ITEM_VIEW_TYPE_ORGANIZATION) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_organization_member_list, parent, false);
            return new OrganizationMemberViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.policy_advice_item, parent, false);
            return new PolicyAdviceViewHolder(v);
        }
    }

    /**
     * Dispatches on the holder's class rather than on mType, so each branch checks the entry with
     * instanceof before use; the base and reply branches leave views unchanged when the entry has
     * another class. After the branch, every holder gets a row click handler that reports the
     * bound position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {
        Object data = mDataSet.get(position);
        if (baseHolder instanceof PolicyAdviceViewHolder) {
            PolicyAdviceBean policyAdviceBean = null;
            if (data instanceof PolicyAdviceBean) {
                policyAdviceBean = (PolicyAdviceBean) data;
            }
            if (policyAdviceBean != null) {
                PolicyAdviceViewHolder holder = (PolicyAdviceViewHolder) baseHolder;
                holder.tvTitle.setText(policyAdviceBean.getContent());

                // A null or empty icon URL loads the bundled avatar directly; otherwise the remote
                // icon loads without the fade animation, with the same avatar as placeholder and
                // error image.
                if (TextUtils.isEmpty(policyAdviceBean.getIcon())) {
                    Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
                } else {
                    Glide.with(mContext).load(policyAdviceBean.getIcon()).dontAnimate()
                            .placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(holder.ivAvatar);
                }

                // The name is shortened to MAX_LEN_NAME through CommonUtil.getText, with the true
                // flag passed as is.
                holder.tvName.setText(CommonUtil.getText(policyAdviceBean.getUsername(), MAX_LEN_NAME, true));
                holder.tvCreated.setText(DateUtils.getFormatTime(policyAdviceBean.getCreatedAt()));
                // A zero or negative reply total clears the text so a recycled row does not keep
                // the previous item's count; a total of 3 fills the reply_format string with 3.
                if (policyAdviceBean.getReplyTotal() < 1) {
                    holder.tvReply.setText("");
                } else {
                    holder.tvReply.setText(mContext.getResources().getString(R.string.reply_format, policyAdviceBean.getReplyTotal()));
                }
                // The marker shows only when dots are enabled and the item has new replies:
                // newReplyCount 2 with mShowDot true makes it visible, and 0 hides it. Both paths
                // set visibility, so recycled rows are reset.
                if (mShowDot) {
                    holder.vNotice.setVisibility(policyAdviceBean.getNewReplyCount() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    holder.vNotice.setVisibility(View.GONE);
                }
            }
        } else if (baseHolder instanceof PolicyAdviceReplyViewHolder) {
            PolicyAdviceReplyViewHolder holder = (PolicyAdviceReplyViewHolder) baseHolder;
            // These defaults stay empty when the entry is neither reply class, so the row then
            // shows a blank name and time.
            String name = "", minute = "";
            String photoUrl = ""; //头像
            List<Attachment> images = null;
            List<Attachment> audios = null;
            // The two reply bean classes carry the same data through different access: ReplyBean
            // through getters and getAttachment, QaBean through the public fields attachment,
            // images and audio.
            if (data != null && data instanceof QuestionBeanDetail.ReplyBean) {
                final QuestionBeanDetail.ReplyBean reply = (QuestionBeanDetail.ReplyBean) data;
                final String finalContent = reply.getContent();
                name = reply.getPostUserName();
                AttachmentData attachment = reply.getAttachment();
                photoUrl = reply.getPostUserIcon();
                minute = DateUtils.getFormatTime(reply.getCreatedAt());
                if (attachment != null) {
                    images = attachment.getImages();
                    audios = attachment.getAudio();
                }
                holder.tvContent.setText(finalContent);
                // Long-press opens the item pop menu with the reply text and id; position is the
                // bound position captured here, and each bind replaces the earlier listener.
                holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        QaPopMenuUtils.showItemPopMenu(mContext, null, finalContent, false, v,
                                position, -1, reply.getId());
                        return true;
                    }
                });
            } else if (data != null && data instanceof QaBean) {
                final QaBean qa = (QaBean) data;
                final String finalContent = qa.getContent();
                name = qa.getPostUserName();
                Attachments attachment = qa.attachment;
                photoUrl = qa.getPostUserIcon();
                minute = DateUtils.getFormatTime(qa.getCreatedAt());
                if (attachment != null) {
                    images = attachment.images;
                    audios = attachment.audio;
                }
                holder.tvContent.setText(finalContent);
                holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        QaPopMenuUtils.showItemPopMenu(mContext, null, finalContent, false, v,
                                position, -1, qa.getId());
                        return true;
                    }
                });
            }
            holder.tvName.setText(name);
            holder.tvCreated.setText(minute);
            Glide.with(mContext).load(photoUrl).placeholder(R.drawable.ic_avatar).into(holder.iv_avator);

            // Each bind builds a fresh three-column vertical GridLayoutManager for the nested
            // image list.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL,false);
            // The spacing decoration is added only once per holder, tracked by imagesDecorated;
            // without the flag, each rebind of a recycled holder would stack another decoration
            // and the gaps would grow.
            if (!holder.imagesDecorated) {
            holder.imagesDecorated = true;
            holder.rv_images.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Sets only right and bottom offsets, from the horizontal and vertical spacing
                    // dimensions, so grid items get no left or top gap.
                    outRect.set(0,0,mContext.getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_horizontal_spacing),
                            mContext.getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_vertical_spacing));
                }
            });
            }
            holder.rv_images.setLayoutManager(mLayoutManager);
            final List<Attachment> finalImages = images;
            // A new ImageAdapter is made per bind over the images list, which is passed as found
            // and may be null when the entry had no attachment.
            ImageAdapter imageAdapter = new ImageAdapter(mContext, finalImages);
            holder.rv_images.setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos, Object data) {
                    // Tapping image pos opens the image browser at that index over the same list;
                    // the list must be an ArrayList for this cast to hold.
                    browserImages(pos, (ArrayList<Attachment>) finalImages,false);
                }
            });
        } else if (baseHolder instanceof SelfGovernViewHolder) {
            SelfGovernViewHolder selfGovernViewHolder = (SelfGovernViewHolder) baseHolder;
            SelfGovernListBean.ListBean selfGovernBean = null;
            if (data instanceof SelfGovernListBean.ListBean) {
                selfGovernBean = (SelfGovernListBean.ListBean) data;
            }
            selfGovernViewHolder.tv_content.setText(selfGovernBean.getName());
        } else if (baseHolder instanceof OrganizationMemberViewHolder) {
            OrganizationMemberViewHolder holder = (OrganizationMemberViewHolder) baseHolder;
            // The fields keep empty strings and id 0 unless the entry is a
            // SelfGovernDetailBean.ListBean.
            String contactName = "";
            String post = "";
            String mobile = "";
            String  desc = "";
            String url = "";
            int  id = 0;
            SelfGovernDetailBean.ListBean lb = null;
            if (data instanceof SelfGovernDetailBean.ListBean) {
                lb = (SelfGovernDetailBean.ListBean) data;
                contactName = lb.getName();
                mobile = lb.getPhone();
                desc = lb.getDuties();
                url = lb.getIcon();
                id = lb.getId();
                post = lb.getJob();
            }
            Utils.loadPic(url, holder.iv_icon, R.drawable.ic_avatar, R.drawable.ic_avatar);
            // The contact name is cut by UiUtils.subStringWithEnd with a limit of 5.
            holder.tv_contact_name.setText(UiUtils.subStringWithEnd(contactName, 5));
            holder.tv_post.setText(post);
            holder.tv_desc.setText(desc);
            // isOpened decides whether the duties section is expanded; both branches set
            // visibility, so a recycled row does not keep another member's state.
            if (lb.isOpened()) {
                holder.rl_desc.setVisibility(View.VISIBLE);
            }else{
                holder.rl_desc.setVisibility(View.GONE);
            }
            // Copied to a final local so the click handler can capture it; tapping the phone icon
            // dials this number through CommonUtil.dial.
            final String finalMobile = mobile;
            holder.iv_phone_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.dial(mContext, finalMobile);
                }
            });
        }

        // Set after the type branches, so all four layouts share one click path. The listener is
        // read at click time, so one set later still takes effect, and while it is null clicks do
        // nothing.
        baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Position is ignored: every row gets the view type for the current mType, and a null mType
     * falls to the base type.
     */
    @Override
    public int getItemViewType(int position) {
        if (Type.Reply == mType) {
            return ITEM_VIEW_TYPE_REPLY;
        } else if (Type.Item == mType) {
            return ITEM_VIEW_TYPE_BASE;
        } else if (Type.SelfGovern == mType) {
            return ITEM_VIEW_TYPE_SELF_GOVERN;
        } else if (Type.Member == mType) {
            return ITEM_VIEW_TYPE_ORGANIZATION;
        }

        return ITEM_VIEW_TYPE_BASE;
    }

    /**
     * Row-click callback, given the adapter position captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Holder for reply rows, including a nested RecyclerView for attachment images whose
     * decoration state is kept in imagesDecorated.
     */
    class PolicyAdviceReplyViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        TextView tvName;
        TextView tvCreated;
        RecyclerView rv_images;
        ImageView iv_avator;
        boolean imagesDecorated;
        
        public PolicyAdviceReplyViewHolder(View itemView) {
            super(itemView);

            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            rv_images = (RecyclerView) itemView.findViewById(R.id.rv_images);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCreated = (TextView) itemView.findViewById(R.id.tv_created);
            iv_avator = (ImageView) itemView.findViewById(R.id.iv_avator);
        }
    }

    /**
     * Holder for base policy advice rows; vNotice is the new-reply marker controlled by mShowDot.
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
     * 自治管理组类型
     */
    static class SelfGovernViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        public SelfGovernViewHolder(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }
    /**
     * 组织成员的ViewHolder
     */
    static class OrganizationMemberViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_contact_name;
        TextView tv_post;
        ImageView iv_phone_call;
        RelativeLayout rl_desc;
        TextView tv_desc;

        public OrganizationMemberViewHolder(View convertView) {
            super(convertView);

            iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tv_contact_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
            tv_post = (TextView) convertView.findViewById(R.id.tv_post);
            iv_phone_call = (ImageView) convertView.findViewById(R.id.iv_phone_call);
            rl_desc = (RelativeLayout) convertView.findViewById(R.id.rl_desc);
            tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Modes for setType: Item maps to ITEM_VIEW_TYPE_BASE, while Reply, SelfGovern and Member map
     * to their own view types.
     */
    public enum Type {
        Item, Reply,SelfGovern,Member
    }

    /**
     * Read only by getItemViewType, so it should be set before the data is shown so that holders
     * and entries match.
     */
    public void setType(Type type) {
        this.mType = type;
    }

    /**
     * Read during each bind of base rows, so rows already shown change only when rebound.
     */
    public void setShowDot(boolean showDot) {
        mShowDot = showDot;
    }

    /**
     * Starts ImageBrowserActivity_ with the starting index, the image list and the isLocal flag;
     * reply images pass false.
     */
    public void browserImages(int pos, ArrayList<Attachment> images, boolean isLocal) {
        ImageBrowserActivity_.intent(mContext).mCurrentItem(pos).mImageList(images).isLocal(isLocal).start();
    }
}
