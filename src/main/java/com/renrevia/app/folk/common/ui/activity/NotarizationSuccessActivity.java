package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The back arrow, the back action and the confirm button all leave this screen through
 * customFinish.
 */
public class NotarizationSuccessActivity extends BaseCreateVoiceActivity {

    TextView tv_confirm;
    TextView tv_join_hint;
    private EditText etContent;
    private List<FileBean> mImageList = new ArrayList<>();
    private static final int MAX_CUSTOM_TYPE_LENGTH = 5;

    GroupDetailBean.ObjectBean detailBean;
    String thirdParty;

    void onInit() {
        initView();
        initListener();
    }
    @Override
    public void back() {
        customFinish();
    }

    @Override
    public void ivBack() {
        customFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both handled ids leave the same way; taps on any other id are ignored.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            customFinish();
        } else if (id == R.id.tv_confirm) {
            customFinish();
        }
    }

    private void customFinish() {
        // Every exit from this screen goes through this call rather than finish().
        ActivityCollector.goToAppointedActivity(6);
    }

    void getGroupDetail(final long groupId) {
        Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(groupId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                // Only status 1 opens the group chat and closes this screen. Other statuses and
                // failures leave it open with no message. result.getData() is assumed non-null
                // once the status is 1.
                if (result != null && result.getStatus() == 1) {
                    GroupDetailBean.ObjectBean detailBean = result.getData().getObject();
                    ChatUtils.toChatForGroup(NotarizationSuccessActivity.this, detailBean.getThirdParty(), groupId,
                            detailBean.getName(),detailBean.getUserId());
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void showApplyDialog(final String defaultContent, String url, final String groupId, String name) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  //获取对话框当前的参值
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog takes 70% of the window width, e.g. a 1080 px window gives 756 px. Its height
        // follows the content.
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth(mActivity) * 0.7);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        ImageView ivAvatar = dialog.getCustomView().findViewById(R.id.iv_avatar);
        // etContent is a field, so each new dialog replaces the reference held from the previous
        // one.
        etContent = dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvName = dialog.getCustomView().findViewById(R.id.tv_name);
        TextView tvConfirm = dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tvCancel = dialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setText(defaultContent);
        tvName.setText(name);
        // Without a url the default group avatar is loaded directly. With a url, the same image
        // serves as placeholder and as error image.
        if (TextUtils.isEmpty(url)) {
            Glide.with(this)
                    .load(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(ivAvatar);
        } else {
            Glide.with(this)
                    .load(url)
                    .error(R.drawable.ic_group_avatar)
                    .placeholder(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(mActivity))
                    .into(ivAvatar);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Text that isEmptyText treats as empty falls back to defaultContent.
                applyToJoinGroup(groupId, mActivity.isEmptyText(etContent) ? defaultContent : etContent.getText().toString());
            }
        });
        dialog.show();
    }

    private void applyToJoinGroup(String groupId, String content) {
        //快速点击
        if (ButtonFastClick.isFastDoubleClickShort()) {
            return;
        }
        final List<Long> groupIds = new ArrayList<>();
        try {
            // A groupId that is not a number leaves groupIds empty, and the request is still sent.
            groupIds.add(Long.parseLong(groupId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setGroupIds(groupIds);
        Call<StatusResult> call = userBiz.groupApply(param);
        call.enqueue(new MyCallback<StatusResult>(this,call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Success needs status 1 inside data; otherwise the server's message is shown.
                if(result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                }else{
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                // closeLoading runs here on failure and again in afterRequest.
                closeLoading();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    private String getHint() {
        return String.format("您好，我是%s~", myPrefs.name().get());
    }

    private void initListener() {

    }

    private void initView() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA:
                    updateCameraImage(mImageList);
                    break;
            }
        } else if (resultCode == FROM_IMAGE) {
            switch (requestCode) {
                case FROM_IMAGE:
                    List<ImageModel> imageList = getImagesFromGallery(data);
                    updateImage(imageList, mImageList, 9);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }
}
