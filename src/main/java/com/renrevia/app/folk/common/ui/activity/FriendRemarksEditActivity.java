package com.renrevia.app.folk.common.ui.activity;

import android.widget.EditText;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 好友备注
 */
@EActivity(R.layout.activity_friend_remarks_edit)
public class FriendRemarksEditActivity extends BaseActivity {

    @Extra
    long friendId;
    @Extra
    String remarks;
    @Extra
    String friendUsername;

    @ViewById(R.id.et_remarks)
    EditText mEtRemarks;

    @AfterViews
    void onInit() {
        setTitleText(friendUsername);
        mEtRemarks.setText(remarks);
    }
}
