/*
 * Attaches a TextWatcher that cuts an EditText back to a maximum length and keeps an optional
 * "current/max" counter view up to date. It also offers a static check that rejects emoji with a
 * toast. init must be called once to attach the watcher. The counter view may be set before or
 * after init, since the watcher reads the field on each change.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

public class EditTextManager {
    private EditText mEditText;
    private TextView mNumView;
    private int mMaxLength;
    private int cursorPos;
    private boolean resetText;
    private String inputAfterText;

    public EditTextManager(EditText editText, int maxLength) {
        mEditText = editText;
        mMaxLength = maxLength;
    }

    public void setNumView(TextView numView) {
        mNumView = numView;
    }

    public void init() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    cursorPos = mEditText.getSelectionEnd();
                    // 用s.toString()保存一份副本，避免inputAfterText随s一起改变
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText inside this callback triggers the watcher again; the second pass sees
                // exactly mMaxLength characters, skips the cut and only updates the counter.
                // Example: with a max of 10, a paste that makes 12 characters keeps the first 10,
                // puts the cursor at 10, shows the limit toast, and the counter reads 10/10.
                if (s.length() > mMaxLength) {
                    String length = s.subSequence(0, mMaxLength).toString();
                    mEditText.setText(length);
                    mEditText.setSelection(mMaxLength);
                    MyToastUtils.showToast(mEditText.getResources().getString(R.string.enter_the_word_limit));
                }
                if (mNumView != null) {
                    mNumView.setText(mEditText.getText().length() + "/" + mMaxLength);
                }

            }
        });
    }



    public static boolean checkText(Context context, String inputText) {
        // Callers get false only after the user has been shown a toast explaining that emoji are
        // not supported.
        if (containsEmoji(inputText)) {
            MyToastUtils.showToast(context.getResources().getString(R.string.not_support_emoji), 1);
            return false;
        }
        return true;
    }

    /**
     * 检测是否有emoji字符，表情一律放开，始终返回false
     *
     * @param source
     * @return 始终为false
     */
    public static boolean containsEmoji(String source) {
        return false;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
