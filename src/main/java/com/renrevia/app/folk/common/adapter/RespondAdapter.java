/*
 * Each row shows a reply's content and time, its additions joined into one text, and an input
 * field with a send button. On send, the input is trimmed; if it is empty, a toast is shown.
 * Otherwise the reply id, position and text go to RespondClickListener and the input is cleared.
 * The input's tag holds the reply id it was last bound to, so typed text survives a rebind of the
 * same reply but is cleared when a recycled row shows a different reply.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.clue.FeedbackDetailBean;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.List;

/**
 * 线索的回复列表：每条回复的内容与时间、已追加的内容，下面一行可输入追加内容并提交。
 */
public class RespondAdapter extends MyBaseAdapter<FeedbackDetailBean.ReplyListBean> {

    public interface RespondClickListener {
        /**
         * @param parentId 被追加的回复 id
         * @param position 回复在列表中的位置
         * @param content  追加的内容
         */
        void onRespond(int parentId, int position, String content);

        /**
         * 输入框获得焦点，外层滚动视图需要重新排版。
         */
        void invaliScrollView();
    }

    /**
     * When null, a non-empty send does nothing and the typed text stays.
     */
    private RespondClickListener respondClickListener;

    public RespondAdapter(Context context, List<FeedbackDetailBean.ReplyListBean> data) {
        super(context, data);
    }

    public void setResponListener(RespondClickListener listener) {
        respondClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The child order is header at 0, additions at 1 and input row at 2; in the input row, the
        // EditText is at 0 and the button at 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int padding = (int) (mContext.getResources().getDisplayMetrics().density * 12);
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.addView(View.inflate(mContext, android.R.layout.simple_list_item_2, null));
            TextView additions = new TextView(mContext);
            row.addView(additions);
            LinearLayout inputRow = new LinearLayout(mContext);
            EditText input = new EditText(mContext);
            input.setHint("追加内容");
            inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            Button send = new Button(mContext);
            send.setText("追加");
            inputRow.addView(send);
            row.addView(inputRow);
        }
        final FeedbackDetailBean.ReplyListBean bean = mDataSet.get(position);
        View header = row.getChildAt(0);
        ((TextView) header.findViewById(android.R.id.text1)).setText(bean.getContent());
        ((TextView) header.findViewById(android.R.id.text2)).setText(bean.getCreatedAt());
        // Joins the additions with newlines, each with the same prefix. For example, additions "a"
        // and "b" give "追加：a\n追加：b".
        StringBuilder sb = new StringBuilder();
        if (bean.getAdditions() != null) {
            for (FeedbackDetailBean.AdditionsEntity addition : bean.getAdditions()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append("追加：").append(addition.getContent());
            }
        }
        TextView additions = (TextView) row.getChildAt(1);
        additions.setText(sb);
        // Hidden when the additions list is null or empty, because the builder then stays empty.
        additions.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
        LinearLayout inputRow = (LinearLayout) row.getChildAt(2);
        final EditText input = (EditText) inputRow.getChildAt(0);
        // The id is boxed so that equals can compare it with the Object tag. A new row has a null
        // tag, so its first bind clears the input and stores the id.
        if (!Integer.valueOf(bean.getId()).equals(input.getTag())) {
            input.setText("");
            input.setTag(bean.getId());
        }
        // Replaced on every bind so that a recycled row reports to the current listener.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && respondClickListener != null) {
                    respondClickListener.invaliScrollView();
                }
            }
        });
        // Captures this bind's bean, position and input, so the send acts on the reply now shown.
        inputRow.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of whitespace counts as empty.
                String content = input.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    MyToastUtils.showToast("请输入追加内容");
                    return;
                }
                if (respondClickListener != null) {
                    respondClickListener.onRespond(bean.getId(), position, content);
                    // Cleared only after a listener has received the text.
                    input.setText("");
                }
            }
        });
        return row;
    }
}
