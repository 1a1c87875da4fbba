/*
 * Single-field edit screen: the fields are filled from intent extras before init runs, init
 * prepares the EditText and the title, and finishEdit validates the typed text and returns it to
 * the caller. The checks run in a fixed order: empty, emoji, HTML, then phone or ID card depending
 * on inputType. The first failing check shows a toast and keeps the screen open. On success the
 * screen's own intent, with position and content added, goes back as a RESULT_OK result.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.IdCardValidator;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;

/************
 corresponding layout:(activity_edit.xml)
 ***************/
public class EditContentActivity extends BaseActivity {

    /**
     * Values accepted in inputType. TEXT and ID_CARD leave the keyboard type unchanged; ID_CARD
     * only adds a check on submit.
     */
    public static final int INPUT_TYPE_TEXT = 0;
    public static final int INPUT_TYPE_PHONE = 1;
    public static final int INPUT_TYPE_ID_CARD = 2;
    public static final int INPUT_TYPE_NUMBER = 3;
    EditText mEtContent;

    String title;
    String hint;
    int position; // 来自于列表的哪一个item
    int maxLength;
    int inputType;
    String content;

    void init() {
        setTitleText(title);
        mEtContent.setText(content);

        // A missing or non-positive limit falls back to 100. For example, with no maxLength extra
        // the field stays 0 and the cap becomes 100.
        if (maxLength < 1) {
            maxLength = 100;
        }
        new EditTextManager(mEtContent, maxLength).init();
        if (inputType == INPUT_TYPE_PHONE) {
            mEtContent.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (inputType == INPUT_TYPE_NUMBER) {
            mEtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (!TextUtils.isEmpty(hint)) {
            mEtContent.setHint(hint);
        }

        // The title-derived prompt overrides the hint extra, so the hint extra only shows when
        // title is empty.
        String tip = getHint();
        if (!TextUtils.isEmpty(tip)) {
            mEtContent.setHint(tip);
        }
    }

    void finishEdit() {
        if (isEmptyText(mEtContent)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
            return;
        }

        content = mEtContent.getText().toString();

        if (EditTextManager.containsEmoji(content)) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            return;
        }

        if (RegexpUtils.containHtml(content)) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
            return;
        }

        if (inputType == INPUT_TYPE_PHONE && !CommonUtil.isValidPhoneNumber("0", content)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_a_valid_phone_number));
            return;
        }

        if (inputType == INPUT_TYPE_ID_CARD && !isIdCard(content)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_correct_id_number));
            return;
        }

        // Reusing the launching intent echoes its extras back, and position tells the caller which
        // list row to update.
        Intent intent = getIntent();
        intent.putExtra("position", position);
        intent.putExtra("content", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean isIdCard(String content) {
        IdCardValidator idCardValidator = new IdCardValidator();
        return idCardValidator.isValidatedAllIdcard(content);
    }

    /**
     * Returns the please_enter string followed by the title; for example, the title Name gives
     * that prefix plus Name. Returns null when title is empty.
     */
    private String getHint() {
        if (!TextUtils.isEmpty(title)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getResources().getString(R.string.please_enter));
            stringBuilder.append(title);
            return stringBuilder.toString();
        }
        return null;
    }
}
