/*
 * Screen that offers the user a group linked to a volunteer activity, or hides the group section
 * when none is given. onInit picks the layout state from groupId and inGroup. Tapping join opens a
 * dialog prefilled with a greeting and sends a group-join request. Tapping watch fetches the
 * group's details, opens the group chat and closes this screen. It also routes camera and gallery
 * results into mImageList through the base class's image helpers.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@EActivity(R.layout.activity_volunteer_applied_success)
public class VolunteerAppleySuccessActivity extends BaseCreateVoiceActivity {
    private static final int MAX_CUSTOM_TYPE_LENGTH = 5;
    @Extra
    VolunteerActivityDetailBean.ObjectBean detailBean;
    @Extra
    String groupIcon;

    @Extra
    String groupName;

    @Extra
    String thirdParty;

    /**
     * A groupId of 0 makes onInit hide the whole group section; any other value shows it.
     */
    @Extra
    long groupId;

    @Extra
    boolean inGroup;

    @ViewById
    View divider;

    @ViewById
    CardView cv_group;

    @ViewById
    TextView tv_group_watch;

    @ViewById
    TextView tv_join;

    @ViewById
    ImageView iv_group_avatar;

    @ViewById
    TextView tv_group_name;

    @ViewById
    LinearLayout join_layout;

    @ViewById
    TextView tv_join_hint;

    /**
     * Reassigned on every showApplyDialog call and read by that dialog's confirm listener.
     */
    private EditText etContent;

    private int intoGroup;

    /**
     * Collects images passed to the base class's camera and gallery helpers in onActivityResult.
     */
    private List<FileBean> mImageList = new ArrayList<>();

    @AfterViews
    void onInit() {

        // With no group, the join section, its hint and the divider are all hidden.
        if (groupId == 0) {
            join_layout.setVisibility(View.GONE);
            tv_join_hint.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            Utils.loadPic(groupIcon, iv_group_avatar, R.drawable.ic_group_avatar, R.drawable.ic_group_avatar);
            tv_group_name.setText(groupName);
            // Not yet a member: shows the join button and the divider and hides the watch button.
            // Already a member (else branch): the reverse, and the divider is hidden too.
            if (!inGroup) {
                join_layout.setVisibility(View.VISIBLE);
                tv_join_hint.setVisibility(View.VISIBLE);
                tv_group_watch.setVisibility(View.GONE);
                tv_join.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                join_layout.setVisibility(View.VISIBLE);
                tv_join_hint.setVisibility(View.VISIBLE);
                tv_group_watch.setVisibility(View.VISIBLE);
                tv_join.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }

        initListener();
        initView();
    }

    private void initListener() {

    }

    private void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click({R.id.iv_back, R.id.tv_join, R.id.tv_group_watch})
    void onClickView(View view) {
        // Dispatches by view ID across the three IDs listed in @Click.
        int viewId = view.getId();
        //返回键
        if (viewId == R.id.iv_back) {
            finish();
        //加入群组
        } else if (viewId == R.id.tv_join) {
            // groupId travels to the dialog as a String and is parsed back to a long in
            // applyToJoinGroup.
            showApplyDialog(getHint(), groupIcon, String.valueOf(groupId), groupName);
        //打开群组对话
        } else if (viewId == R.id.tv_group_watch) {
            getGroupDetail(groupId);
        }
    }

    /**
     * The parameter shadows the groupId field. On status 1 this opens the group chat using the
     * third-party ID and owner from the response, not the thirdParty extra, then finishes; any
     * other status or a failure leaves the screen as it is.
     */
    void getGroupDetail(long groupId) {
        Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(groupId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                if (result != null && result.getStatus() == 1) {
                    GroupDetailBean.ObjectBean groupDetailBean = result.getData().getObject();
                    ChatUtils.toChatForGroup(VolunteerAppleySuccessActivity.this, groupDetailBean.getThirdParty(),
                            groupId, groupDetailBean.getName(), groupDetailBean.getUserId());
                    VolunteerAppleySuccessActivity.this.finish();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {

            }
        });
    }

    /**
     * Shows a centred join dialog 70% of the window width, e.g. 756 px on a 1080 px wide window,
     * with its height wrapping the content; the message field is prefilled with hint.
     */
    private void showApplyDialog(String hint, String groupIcon, final String groupId, String groupName) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        params.width = (int) (SystemInfoUtils.getWindowsWidth(mActivity) * 0.7);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        ImageView avatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        ((TextView) dialog.getCustomView().findViewById(R.id.tv_name)).setText(groupName);
        final TextView confirmView = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        confirmView.setSelected(true);
        TextView cancelView = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setText(hint);
        // An empty icon URL loads the default group avatar directly; otherwise that same drawable
        // serves as placeholder and error image. Both are cropped to a circle.
        if (TextUtils.isEmpty(groupIcon)) {
            Glide.with(this)
                    .load(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(avatar);
        } else {
            Glide.with(this)
                    .load(groupIcon)
                    .error(R.drawable.ic_group_avatar)
                    .placeholder(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(mActivity))
                    .into(avatar);

        }
        // Captured by the confirm listener as the fallback message.
        final String finalHint = hint;
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the request goes out; if the user cleared the field,
                // the prefilled greeting is sent instead of empty text.
                applyToJoinGroup(groupId, mActivity.isEmptyText(etContent) ? finalHint : etContent.getText().toString());
            }
        });
        dialog.show();

    }

    private void applyToJoinGroup(String groupId, String content) {
        // Repeated confirms in quick succession are dropped by the double-click guard.
        if (ButtonFastClick.isFastDoubleClickShort()) {
            return;
        }
        List<Long> longs = new ArrayList<>();
        // For example "123" becomes [123]; a non-numeric ID is only logged, and the request is
        // still sent with an empty group list.
        try {
            longs.add(Long.parseLong(groupId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setGroupIds(longs);
        Call<StatusResult> call = userBiz.groupApply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Success is judged by the status inside data rather than the top-level status
                // used in getGroupDetail; anything else shows the server's message.
                if (result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                // The loading indicator is closed both after the request ends and on failure.
                VolunteerAppleySuccessActivity.this.closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                VolunteerAppleySuccessActivity.this.closeLoading();
            }
        });
    }

    private String getHint() {
        // Builds the default join greeting around the logged-in user's name from the prefs.
        return String.format("您好，我是%s~", myPrefs.name().get());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A successful camera capture is added to mImageList by the base class helper.
            if (requestCode == FROM_CAMERA) {
                updateCameraImage(mImageList);
            }
        } else if (resultCode == FROM_IMAGE) {
            if (requestCode == FROM_IMAGE) {
                updateImage(getImagesFromGallery(data), mImageList, 9);
            }
        }
        // Called after the local handling so the base activity still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
