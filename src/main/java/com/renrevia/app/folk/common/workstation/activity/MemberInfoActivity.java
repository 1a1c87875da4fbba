/*
 * Shows one department member, identified by the departmentId and id extras. When the views are
 * bound, onInit sends one getMemberInfo request built from the session id and both ids. On a
 * status-1 reply with data, setData fills the name, post, region text and avatar. If the request
 * fails or the data is empty, the views keep their layout values.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.MemberInfoRequestBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 成员信息: one department member, found by the department and the member's id.
 */
@EActivity(R.layout.activity_member_info)
public class MemberInfoActivity extends BaseActivity {

    /**
     * Defaults to 0 when the starting intent has no such extra.
     */
    @Extra
    long departmentId;
    @Extra
    long id;

    @ViewById(R.id.iv_icon)
    ImageView iv_icon;
    @ViewById(R.id.tv_name)
    TextView tv_name;
    @ViewById(R.id.tv_post)
    TextView tv_post;
    @ViewById(R.id.tv_desc)
    TextView tv_desc;

    @AfterViews
    void onInit() {
        setTitleText("成员信息");
        MemberInfoRequestBean requestBean = new MemberInfoRequestBean(myPrefs.sessionId().get());
        // The long ids are narrowed to int, and values beyond int range wrap: 4294967301 becomes
        // 5.
        requestBean.id = (int) id;
        requestBean.departmentId = (int) departmentId;
        Call<BaseResult<MemberBean>> call = userBiz.getMemberInfo(requestBean);
        call.enqueue(new MyCallback<BaseResult<MemberBean>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<MemberBean> result) {
                // Needs both status 1 and non-null data; otherwise nothing on screen changes.
                if (result.getStatus() == 1 && result.getData() != null) {
                    setData(result.getData());
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<BaseResult<MemberBean>> call, Throwable t) {
            }
        });
    }

    private void setData(MemberBean item) {
        // "realName(name)" when both are non-empty, as the member lists show it.
        if (item.realName != null && !item.realName.equals("") && item.name != null && !item.name.equals("")) {
            tv_name.setText(item.realName + "(" + item.name + ")");
        } else if (item.realName != null && !item.realName.equals("")) {
            tv_name.setText(item.realName);
        } else {
            tv_name.setText(item.name);
        }
        tv_post.setText(item.post);
        tv_desc.setText(item.regionStr);
        // The default avatar shows only while loading; no error image is set.
        Glide.with(this).load(item.icon).placeholder(R.drawable.ic_avatar).into(iv_icon);
    }
}
