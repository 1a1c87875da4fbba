/*
 * Shows sub-replies in a ListView, one row per QaBean, with a circular avatar, a shortened name,
 * the reply text and a delete button when canDelete is set. getView reuses rows through a tagged
 * ViewHolder, fills them with loadItemText, loadItemIcon and showItemMore, and attaches click
 * handlers. A tap reports a reply and the delete button reports a deletion, both through
 * OnCommentActionListener. A long press builds actions in initPopActions, then showItemPopMenu
 * places a copy/delete popup above or below the row. refresh swaps the list and addData appends to
 * it.
 */
package com.renrevia.app.folk.common.baishi.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.uikit.common.utils.PopWindowUtil;
import com.tencent.qcloud.uikit.common.utils.UIUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.PopActionClickListener;
import com.renrevia.app.folk.common.utils.PopMenuAction;
import com.renrevia.app.folk.common.utils.PopMenuAdapter;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QaSubReplyListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private PopupWindow mPopWindow;
    private PopMenuAdapter mItemMenuAdapter;
    protected ListView mItemPopMenuList;
    /**
     * Starts empty, so a null list from the constructor still gives a count of zero; otherwise the
     * caller's list is used directly and addData writes into it.
     */
    private List<QaBean> mDataSet = new ArrayList<>();
    private OnCommentActionListener mOnActionListener;
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    private final Context mContext;
    /**
     * Rebuilt by initPopActions on each long press and read by the popup's item clicks, so its
     * order matches the menu rows: copy first, then delete when allowed.
     */
    private List<PopMenuAction> mMessagePopActions = new ArrayList<>();
    public QaSubReplyListAdapter(Context context, List<QaBean> targets) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (targets != null) {
            mDataSet = targets;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the ListView gives the row its layout params.
            convertView  = mInflater.inflate(R.layout.comment_reply_item_list,null);

            holder = new ViewHolder();
            holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.revert_target_user);
            holder.tv_content = (TextView) convertView.findViewById(R.id.revert_item_content);
            holder.revert_delete = (TextView) convertView.findViewById(R.id.revert_delete);
            holder.tv_total_revert = (TextView) convertView.findViewById(R.id.tv_total_revert);
            holder.ll_revert = (LinearLayout) convertView.findViewById(R.id.ll_revert);
            holder.ll_total_revert = (LinearLayout) convertView.findViewById(R.id.ll_total_revert);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Only a QaBean at position is bound; anything else leaves the view as it was.
        final Object item = getItem(position);
        if (item instanceof QaBean) {
            final QaBean data = (QaBean)item;
            if (data != null) {
                final long id = data.id;
                final String postusername = data.postUserName;
                //根据数据设置图标内容
                loadItemText(holder, data, postusername, data.content, data.receiveUserName);
                loadItemIcon(holder, data);
                showItemMore(holder);

                //删除文本消息
                holder.revert_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Called without a null check, so setOnCommentActionListener must run
                        // before any delete, reply or popup-delete click.
                        mOnActionListener.onDelete(position, id);
                    }
                });
                holder.ll_main.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Opens the action popup with -1 as child position; returning true
                        // consumes the press, so the row's click listener does not also fire.
                        showItemPopMenu(data,v, position,-1,id);
                        return true;
                    }
                });
                //点击评论列表项回复
                holder.ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Starts a reply to this item's poster, passing the id and the full,
                            // unshortened name.
                            mOnActionListener.onComment(position, id,postusername);
                    }
                });
                holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the contact page of the reply's poster by postUserId.
                        UiUtils.jumpToContactDetail(mContext,data.getPostUserId());
                    }
                });
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {

        return mDataSet.size();

    }

    @Override
    public Object getItem(int position) {

        // Returns null for positions at or past the end of the list.
        return mDataSet != null && mDataSet.size() > position ? mDataSet.get(position): null;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the list reference, so later addData calls append to this new list.
     */
    public void refresh(ArrayList<QaBean> list){
        mDataSet = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which may be the caller's list from the constructor or refresh,
     * then rebinds all rows.
     */
    public void addData(List<QaBean> list){
        mDataSet.addAll(list);
        notifyDataSetChanged();
    }

    /*获取Item 内容 */
    private void loadItemText(ViewHolder holder, QaBean item, String postUser_xx, String revert_msg, String target_user) {
        // An empty name shows a fixed fallback; any other name goes through
        // UiUtils.subStringWithEnd with a limit of 8.
        if (TextUtils.isEmpty(postUser_xx))
            holder.tv_name.setText("无名");
        else
            holder.tv_name.setText(UiUtils.subStringWithEnd(postUser_xx, 8));

        // Without a target user the plain text is shown. With one, the text becomes the reply
        // prefix, the coloured name, a colon and the message, with a null message treated as
        // empty.
        if (TextUtils.isEmpty(target_user))
            holder.tv_content.setText(revert_msg);
        else{
            // The target user's name is coloured through HTML, so the name and reply text are
            // escaped before the whole string is parsed by Html.fromHtml.
            String revertStr = "回复" + CommonUtil.getColorText(TextUtils.htmlEncode(target_user), "#4A90E2") + ":"+ TextUtils.htmlEncode(revert_msg == null ? "" : revert_msg);
            holder.tv_content.setText(Html.fromHtml(revertStr));
        }

        // Set on every bind, so a reused row shows the delete button only when the current item's
        // canDelete is true.
        holder.revert_delete.setVisibility(item.canDelete?View.VISIBLE:View.GONE);
    }

    /*获取Item 内容图标*/
    private void loadItemIcon(ViewHolder holder, QaBean data) {
        //头像为空时使用默认头像
        if (TextUtils.isEmpty(data.postUserIcon)){
            // Glide is bound to the application context, so these loads do not follow the
            // activity's lifecycle. An empty icon loads the default avatar; otherwise that
            // drawable acts as placeholder and error image.
            Glide.with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(holder.iv_avatar);
        } else {
            Glide.with(BesafeApplication.applicationContext)
                    .load(data.postUserIcon)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(holder.iv_avatar);
        }
    }

    /*附加内容*/
    private void showItemMore(ViewHolder holder) {
        // The total-replies block is always hidden in this list.
        holder.ll_total_revert.setVisibility(View.GONE);
    }
    public void setOnCommentActionListener(OnCommentActionListener onActionListener) {

        mOnActionListener = onActionListener;

    }

    public interface OnCommentActionListener{
        void onDelete(int position, long id);
        void onComment(int position, long id, String user);
    }

    /**
     * Places the menu above the pressed row when there is room. Menu height is the action count
     * times 40dp; if the top would fall under 50px, the menu goes below the row instead. Example:
     * a row at screen y 30 with two 80px actions gives 30 - 160 = -130, which is under 50, so y
     * becomes -130 + 160 + row height, the row's bottom edge.
     */
    private void showItemPopMenu(final QaBean messageInfo, View linearLayout,
                                 final int groupposition, final int childPosition, final long id) {

        initPopActions(messageInfo);

        int[] location = new int[2];
        linearLayout.getLocationOnScreen(location);
        final int xLocation = location[0];
        final int yLocation = location[1];
        int messageHeight = linearLayout.getMeasuredHeight();

        // No popup is shown when there are no actions.
        if(mMessagePopActions.size() == 0){
            return;
        }
        View view = View.inflate(mContext, R.layout.pop_menu_layout, null);
        mItemPopMenuList = (ListView) view.findViewById(R.id.pop_menu_list);
        mItemPopMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The tapped index picks the action from the same list that feeds the menu
                // adapter; the action receives the message, group and child positions and id, then
                // the popup closes.
                PopMenuAction action = mMessagePopActions.get(position);
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(messageInfo, groupposition, childPosition,id);
                }
                mPopWindow.dismiss();
            }
        });

        int height = mMessagePopActions.size() * UIUtils.getPxByDp(40);
        mItemMenuAdapter = new PopMenuAdapter();
        mItemPopMenuList.setAdapter(mItemMenuAdapter);
        mItemMenuAdapter.setDataSource(mMessagePopActions);

        int y = yLocation - height;
        int orientation = Gravity.NO_GRAVITY;
        if(y < 50) {
            y = y + height + messageHeight;
        }
        mPopWindow = PopWindowUtil.popupWindow(view, orientation, xLocation, y);
    }

    /**
     * Copy is always added first and puts the message content on the clipboard as plain text
     * labelled folk. Delete is added only when canDelete is true and forwards its position and id
     * to onDelete; from showItemPopMenu these are the row position and the message id. A null
     * message returns before mMessagePopActions is replaced.
     */
    protected void initPopActions(final QaBean msg) {

         if (msg == null){
             return;
         }

        List<PopMenuAction> actions = new ArrayList<>();
        PopMenuAction action = new PopMenuAction();
        action.setActionName("复制");
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(Object data, int position, int menuId, long id) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("folk", msg.content));
            }
        });
        actions.add(action);
        if (msg.canDelete) {
            PopMenuAction deleteAction = new PopMenuAction();
            deleteAction.setActionName("删除");
            deleteAction.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(Object data, int position, int menuId, long id) {
                    mOnActionListener.onDelete(position, id);
                }
            });
            actions.add(deleteAction);
        }
        mMessagePopActions = actions;

    }

    /**
     * Caches the row's views in the convertView tag, so reused rows skip findViewById.
     */
    private class ViewHolder{

        private LinearLayout ll_main;
        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_content;
        private TextView revert_delete;
        private TextView tv_total_revert;
        private LinearLayout ll_revert;
        private LinearLayout ll_total_revert;
    }
}
