/*
 * Lists the child replies under a question answer, one row each with an avatar, the poster's name,
 * the reply text, a delete button and a reply button. getView fetches the reply through getItem,
 * then binds it in steps: loadItemText sets the name, content and delete visibility, loadItemIcon
 * loads the avatar, and showItemMore follows. Reply-button visibility then depends on isown and
 * replyable. Delete and reply taps go to the OnCommentActionListener with the position and reply
 * id, and a long press on the content opens a pop menu. refresh swaps the backing list and addData
 * appends to it, each followed by notifyDataSetChanged.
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
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.baishi.utils.QaPopMenuUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionCommentListAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Holds the caller's own list when one is given, so appending through addData also changes
     * that list.
     */
    private List<QuestionBeanDetail.ReplyBean.ChildrenBean> mDataSet = new ArrayList<>();
    private QuestionCommentListAdapter.OnCommentActionListener mOnActionListener;
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Set from outside; a value of 1 shows the reply button to users who are not the owner.
     */
    public int replyable;
    /**
     * When true, the reply button is shown whatever replyable holds.
     */
    public boolean isown=false;

    public QuestionCommentListAdapter(Context context, List<QuestionBeanDetail.ReplyBean.ChildrenBean> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        // A null list keeps the empty default, so getCount returns 0.
        if (dataList != null)
            mDataSet = dataList;
    }

    @Override
    public View getView(final  int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.comment_reply_item_list, null);

            holder = new ViewHolder();
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.revert_target_user);
            holder.tv_content = (TextView) convertView.findViewById(R.id.revert_item_content);
            holder.revert_delete = (TextView)convertView.findViewById(R.id.revert_delete);
            holder.tv_total_revert = (TextView)convertView.findViewById(R.id.tv_total_revert);
            holder.ll_revert = (LinearLayout)convertView.findViewById(R.id.ll_revert);
            holder.ll_total_revert = (LinearLayout)convertView.findViewById(R.id.ll_total_revert);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem returns null past the end of the list; null fails the instanceof test, so the
        // row comes back without being rebound.
        Object obj = getItem(position);
        if(obj instanceof QuestionBeanDetail.ReplyBean.ChildrenBean){
            final QuestionBeanDetail.ReplyBean.ChildrenBean questionBeanDetail = (QuestionBeanDetail.ReplyBean.ChildrenBean) obj;
            if (questionBeanDetail != null){
                questionBeanDetail.getQuestionId();
                final long id = questionBeanDetail.getId();

                final String postusername = questionBeanDetail.getPostUserName();
                String content = questionBeanDetail.getContent();
                questionBeanDetail.getPostUserIcon();
                String receiveUserName = questionBeanDetail.getReceiveUserName();

                loadItemText(holder, questionBeanDetail, postusername, content, receiveUserName);
                loadItemIcon(holder, questionBeanDetail);
                showItemMore(holder);

                // Example: isown false with replyable 0 hides ll_revert; isown true, or replyable
                // 1, shows it.
                if(isown){
                    holder.ll_revert.setVisibility(View.VISIBLE);
                }else {
                    if (replyable==1){
                        holder.ll_revert.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.ll_revert.setVisibility(View.GONE);
                    }
                }

                // These handlers call mOnActionListener without a null check, so
                // setOnCommentActionListener must be called before the user can tap a row.
                holder.revert_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onDelete(position, id);
                    }
                });
                holder.ll_revert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onComment(position, id, postusername);
                    }
                });

                // Returning true consumes the long press, so it is not also handled as a click.
                holder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        QaPopMenuUtils.showItemPopMenu(mContext, null, questionBeanDetail.getContent(), false, v, position, -1, questionBeanDetail.getId());
                        return true;
                    }
                });




            }
        }




        return convertView;
    }


    private class ViewHolder {
        private LinearLayout ll_revert;
        private ImageView iv_avatar;
        private TextView tv_name,tv_content,revert_delete,tv_total_revert;
        private LinearLayout ll_total_revert;
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        if (mDataSet != null && mDataSet.size() > position)
            return mDataSet.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * An empty URL loads the fallback resource directly; otherwise the fallback is used as
     * placeholder and error image, and avatars also get the rounded transform.
     */
    private void bindImage(ImageView imageView, String imgUrl, int default_rsc, boolean isAvatar){
        if (TextUtils.isEmpty(imgUrl)){
            Glide.with(mContext).load(default_rsc).into(imageView);
        }else{
            if(isAvatar){
                Glide.with(mContext).load(imgUrl).placeholder(default_rsc).error(default_rsc).transform( new GlideRoundTransform(mContext)).into(imageView);
            }else{
                Glide.with(mContext).load(imgUrl).placeholder(default_rsc).error(default_rsc).into(imageView);
            }
        }
    }

    public void refresh(ArrayList<QuestionBeanDetail.ReplyBean.ChildrenBean> dataset){
        // The given list becomes the backing list itself, so the next addData appends to it.
        mDataSet = dataset;
        notifyDataSetChanged();
    }

    /*
     * 加载更多数据
     */
    public void addData(List<QuestionBeanDetail.ReplyBean.ChildrenBean> dataList) {
        // Appends in place to the current backing list, which is the list passed to the
        // constructor or to refresh.
        mDataSet.addAll(dataList);
        notifyDataSetChanged();
    }
    public void refreshUi(List<MomentReplyBean> list){

    }

    private void loadItemText(ViewHolder holder, QuestionBeanDetail.ReplyBean.ChildrenBean replyBean, String username, String content, String targetUser){
        // Names are passed to UiUtils.subStringWithEnd with a limit of 8; an empty or null name
        // shows the fixed fallback text.
        if (!TextUtils.isEmpty(username))holder.tv_name.setText(UiUtils.subStringWithEnd(username,8));
        else{
            holder.tv_name.setText("无名");
        }


        String signs = null;
        if (TextUtils.isEmpty(targetUser)) {
            // With no target user, the content is set as plain text, not HTML.
            holder.tv_content.setText(content);
        } else {

            // The target name and the content are both HTML-encoded before Html.fromHtml, so
            // markup typed by users shows as text and only the markup from getColorText is
            // interpreted; String.valueOf turns a null content into the text "null".
            signs = "回复" + CommonUtil.getColorText(TextUtils.htmlEncode(targetUser), "#4A90E2") + ":" + TextUtils.htmlEncode(String.valueOf(content));
            holder.tv_content.setText(Html.fromHtml(signs));

        }
        // Delete visibility is set on every bind, so a recycled row does not keep the button state
        // of another reply.
        holder.revert_delete.setVisibility(replyBean.isCanDelete() ? View.VISIBLE : View.GONE);

    }

    private void loadItemIcon(ViewHolder holder, QuestionBeanDetail.ReplyBean.ChildrenBean replyBean){
        if(TextUtils.isEmpty(replyBean.getPostUserIcon())){
            // Glide is tied to the application context rather than mContext, and both branches
            // round the image. A missing icon loads the default avatar directly; a present one
            // uses it as placeholder and on error.
            Glide.with(BesafeApplication.applicationContext).load(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransform(mContext)).into(holder.iv_avatar);
        }else{
            Glide.with(BesafeApplication.applicationContext).load(replyBean.getPostUserIcon()).error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransform(mContext)).into(holder.iv_avatar);
        }
    }

    private void showItemMore(ViewHolder holder){

        // The total-replies block is always hidden in this list.
        holder.ll_total_revert.setVisibility(View.GONE);
    }

    public void setOnCommentActionListener(QuestionCommentListAdapter.OnCommentActionListener listener){
        this.mOnActionListener = listener;
    }


    /**
     * Receives row actions: id is the reply's getId value, and username is its poster's name,
     * passed on as the reply target.
     */
    public interface OnCommentActionListener{
        void onComment(int position, long id, String username);
        void onDelete(int position, long id);
    }


}
