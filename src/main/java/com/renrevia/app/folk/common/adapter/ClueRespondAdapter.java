/*
 * Shows replies to a clue, each with its text, time, a stack of addition views and an input field
 * for answering. Each bind rebuilds the additions and rewires the input. Pressing enter or done
 * with non-blank text sends the clue id, reply id and trimmed text to the RespondClickListener and
 * clears the field. Every text change asks the listener to refresh its scroll view, and the
 * listener, set through setResponListener, may be absent.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.clue.FeedbackDetailBean;
import com.renrevia.app.folk.common.ui.view.RespondItemView.RespondItemVeiw;

import java.util.List;

public class ClueRespondAdapter extends BaseAdapter {
    private Context context;
    private List<FeedbackDetailBean.ReplyListBean> data;
    /**
     * May be null, in which case sends and scroll refreshes are skipped.
     */
    private RespondClickListener respondClickListener;

    public ClueRespondAdapter(Context context, List<FeedbackDetailBean.ReplyListBean> data) {
        this.context = context;
        // Held by reference, so the caller's later changes appear after notifyDataSetChanged.
        this.data = data;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_listview_respond, null);
            holder.tv_respond = (TextView) convertView.findViewById(R.id.tv_respond);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            //回复项目的addItem
            holder.ll_items = (LinearLayout) convertView.findViewById(R.id.ll_items);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clearing first keeps a recycled row from stacking the new reply's additions on top of
        // the previous reply's.
        holder.ll_items.removeAllViews();
        holder.tv_title.setText(data.get(position).getContent());
        holder.tv_time.setText(data.get(position).getCreatedAt());
        // Adds one RespondItemVeiw per addition, in list order, showing only the addition's
        // content.
        for (int i = 0; i < data.get(position).getAdditions().size(); i++) {
            RespondItemVeiw itemVeiw = new RespondItemVeiw(context, null, 0);
            itemVeiw.setContentAndTime(data.get(position).getAdditions().get(i).getContent());
            holder.ll_items.addView(itemVeiw);
        }
        // setOnEditorActionListener replaces any listener from an earlier bind, so the row sends
        // for its current position.
        holder.tv_respond.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.e("aaa", "send执行了  actionId  " + actionId);
                //判断是否是回车或“完成”事件
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.e("aaa", "send执行了");
                    // Input "  ok  " sends "ok"; input of only spaces sends nothing and stays in
                    // the field.
                    if (respondClickListener != null && v.getText().toString().trim().length() != 0) {
                        respondClickListener.onRespond(data.get(position).getClueId(), data.get(position).getId(), v.getText().toString().trim());
                        // Clearing the field also fires the text watcher, so the listener gets a
                        // scroll refresh after each send.
                        v.setText("");
                    }
                }
                // Returning true consumes every editor action, including ones that send nothing.
                return true;
            }
        });

        // addTextChangedListener adds rather than replaces, so the watcher from the previous bind
        // is removed first. The new one is stored in the holder for the next bind, because without
        // this a recycled row would collect watchers and refresh once per bind it has seen.
        holder.tv_respond.removeTextChangedListener(holder.watcher);
        holder.tv_respond.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (respondClickListener != null) {
                    respondClickListener.invaliScrollView();
                }
            }
        });


        return convertView;
    }

    private class ViewHolder {
        TextView tv_respond;
        TextView tv_time;
        TextView tv_title;
        LinearLayout ll_items;
        TextWatcher watcher;

    }

    public interface RespondClickListener {
        void onRespond(int clueId, int clueReplyId, String description);

        void invaliScrollView();
    }

    public void setResponListener(RespondClickListener listener) {
        this.respondClickListener = listener;
    }
}
