/*
 * Builds its layout in code instead of from a resource: a vertical column, padded 16dp, holding a
 * title, a single-line input and a row of two equal-width buttons. Callers attach click handlers
 * through the two setters and read the input with getContent. Until handlers are set, the buttons
 * neither act nor dismiss the dialog.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

/**
 * 手动输入纠纷当事人姓名的对话框：输入框与 "取消"、"确定" 两个按钮。
 */
public class ConflictTargetDialog extends Dialog {

    private final EditText mEtContent;
    private final Button mBtnPositive;
    private final Button mBtnNegative;

    public ConflictTargetDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 16dp to pixels; at density 3 this is 48 px.
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("当事人姓名");
        root.addView(title);
        mEtContent = new EditText(context);
        mEtContent.setHint("请输入姓名");
        mEtContent.setSingleLine(true);
        root.addView(mEtContent);
        LinearLayout buttons = new LinearLayout(context);
        mBtnNegative = new Button(context);
        mBtnNegative.setText("取消");
        // Width 0 with weight 1 splits the row evenly between the two buttons. Cancel is added
        // first, so it sits on the left.
        buttons.addView(mBtnNegative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mBtnPositive = new Button(context);
        mBtnPositive.setText("确定");
        buttons.addView(mBtnPositive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    public String getContent() {
        // The input is trimmed, so text made only of spaces reads as an empty string.
        return mEtContent.getText().toString().trim();
    }

    public void setPositiveListener(View.OnClickListener listener) {
        mBtnPositive.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        mBtnNegative.setOnClickListener(listener);
    }
}
