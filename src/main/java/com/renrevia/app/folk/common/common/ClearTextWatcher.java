/*
 * Shows clearView while the watched text is non-empty and hides it once empty, updating only after
 * each edit.
 */
package com.renrevia.app.folk.common.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框有内容时显示清除按钮，没有内容时隐藏。
 */
public class ClearTextWatcher implements TextWatcher {

    private final View clearView;

    public ClearTextWatcher(View clearView) {
        this.clearView = clearView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE frees the button's layout space. The view keeps whatever visibility it had until
        // the first edit arrives.
        clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
