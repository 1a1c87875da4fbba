/*
 * Shows the replies to a moment comment in a ListView. getView creates or reuses a row through a
 * ViewHolder kept in the view's tag. It then fills the row from a MomentReplyBean: loadItemText
 * sets the name and text, loadItemIcon loads the avatar, and showItemMore hides the reply-count
 * footer. Taps on the delete button and on the row are sent to the OnCommentActionListener. That
 * listener is called without a null check, so setOnCommentActionListener must run before rows can
 * be tapped.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论的回复列表
 */
public class ReplyListCommentAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount works when the constructor receives null.
     */
    private List<MomentReplyBean> mDataSet = new ArrayList<MomentReplyBean>();
    private final LayoutInflater mInflater;
    private final Context mContext;

    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();

    public ReplyListCommentAdapter(Context context, List<MomentReplyBean> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (data != null) {
            // The caller's list is kept as is, not copied, so addData appends into that same list.
            mDataSet = data;
        }
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list yields null, and getView then leaves the recycled row
        // unbound.
        if (mDataSet != null && mDataSet.size() > position) {
            return mDataSet.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row finds its views once and stores the holder in its tag; recycled rows take the
        // holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.comment_reply_item_list, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.revert_target_user);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.revert_item_content);
            viewHolder.revert_delete = (TextView) convertView.findViewById(R.id.revert_delete);
            viewHolder.tv_total_revert = (TextView) convertView.findViewById(R.id.tv_total_revert);
            viewHolder.ll_revert = (LinearLayout) convertView.findViewById(R.id.ll_revert);
            viewHolder.ll_total_revert = (LinearLayout) convertView.findViewById(R.id.ll_total_revert);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Object objectItem = getItem(position);
        if (objectItem instanceof MomentReplyBean) {
            MomentReplyBean messageBean = (MomentReplyBean) objectItem;
            // position and id are captured per bind, so listeners set on a recycled row always
            // report the current item.
            if (messageBean != null) {
                long momentId = messageBean.getMomentId();
                final long id = messageBean.getId();
                final String posterUserName = messageBean.getPostusername();//回复人姓名
                String content = messageBean.getContent();//评论或回复内容
                String posterIcon = messageBean.getPosticon();//评论或回复人头像
                String receiverUserName = messageBean.getReceiveusername();//被评论或回复人姓名
                loadItemText(viewHolder, messageBean, posterUserName, content, receiverUserName);
                loadItemIcon(viewHolder, messageBean);
                showItemMore(viewHolder);
                // Listeners are set again on every bind, replacing the ones left by the previous
                // item shown in this row.
                viewHolder.revert_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onDelete(position, id);
                    }
                });
                viewHolder.ll_revert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onComment(position, id, posterUserName);
                    }
                });
            }

        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_content;
        private TextView revert_delete;
        private TextView tv_total_revert;
        private LinearLayout ll_revert; //回复
        private LinearLayout ll_total_revert;
    }

    /**
     * Loads a URL into an ImageView, falling back to defaultId when the URL is empty and using it
     * as placeholder and error image otherwise; the round transform is optional.
     */
    private void bindImage(ImageView iv, String url, int defaultId, boolean isRoundTransform) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(mContext).load(defaultId).into(iv);
        } else if (isRoundTransform) {
            Glide.with(mContext).load(url).placeholder(defaultId).error(defaultId).transform(new GlideRoundTransform(mContext)).into(iv);
        } else {
            Glide.with(mContext).load(url).placeholder(defaultId).error(defaultId).into(iv);
        }
    }

    /**
     * Swaps in a new list instead of changing the old one, unlike addData.
     */
    public void refresh(ArrayList<MomentReplyBean> dataSet) {
        mDataSet = dataSet;
        notifyDataSetChanged();
    }

    public void addData(List<MomentReplyBean> list) {
        mDataSet.addAll(list);
        notifyDataSetChanged();
    }

    public void refreshUi(List<MomentReplyBean> replies) {

    }

    /**
     * 加载回复列表的文字信息
     *
     * @param viewHolder
     * @param messageBean
     * @param postUserName
     */
    private void loadItemText(ViewHolder viewHolder, MomentReplyBean messageBean, String postUserName, String content, String receiverUserName) {
        // Names are passed to UiUtils.subStringWithEnd with a limit of 8. A missing name shows
        // "无名".
        if (!TextUtils.isEmpty(postUserName)) {
            viewHolder.tv_name.setText(UiUtils.subStringWithEnd(postUserName, 8));
        } else {
            viewHolder.tv_name.setText("无名");
        }
        // Without a receiver only the content is shown; with one, the text reads 回复 followed by
        // the colored receiver name, a colon and the content.
        if (TextUtils.isEmpty(receiverUserName)) {
            viewHolder.tv_content.setText(content);
        } else {
            // Both name and content are HTML-escaped before Html.fromHtml. For example, the name
            // "A<b>" is shown literally rather than turning the rest bold, and only the color
            // markup added by CommonUtil.getColorText is parsed. Null content becomes an empty
            // string.
            String colorUserName = CommonUtil.getColorText(TextUtils.htmlEncode(receiverUserName), "#4A90E2");
            String data = "回复" + colorUserName + ":" + (content == null ? "" : TextUtils.htmlEncode(content));
            viewHolder.tv_content.setText(Html.fromHtml(data));
        }
        //可删除时显示删除按钮
        viewHolder.revert_delete.setVisibility(messageBean.isCanDelete() ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载回复列表的头像
     *
     * @param viewHolder
     * @param messageBean
     */
    private void loadItemIcon(ViewHolder viewHolder, MomentReplyBean messageBean) {
        // Glide is given the application context, so these loads follow the app's lifecycle rather
        // than an activity's.
        if (!TextUtils.isEmpty(messageBean.getPosticon())) {
            Glide.with(BesafeApplication.applicationContext).load(messageBean.getPosticon())
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(viewHolder.iv_avatar);
        } else {
            // The default avatar also goes through Glide, so it gets the same round transform as
            // loaded icons.
            Glide.with(BesafeApplication.applicationContext).load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(viewHolder.iv_avatar);
        }
    }

    /**
     * 列表是否显示更多的回复
     *
     * @param viewHolder
     */
    private void showItemMore(ViewHolder viewHolder) {
        //底部更多回复数显示
        viewHolder.ll_total_revert.setVisibility(View.GONE);
    }

    private OnCommentActionListener mOnActionListener;

    public void setOnCommentActionListener(OnCommentActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    /**
     * onDelete receives the row position and reply id. onComment also receives the poster's name,
     * so the caller can address a reply to that person.
     */
    public interface OnCommentActionListener {
        void onDelete(int position, long id);

        void onComment(int position, long id, String pName);
    }

}
