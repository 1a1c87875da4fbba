/*
 * Collects a work group's name, optional brief, region and optional avatar, then creates the group
 * on the server and moves on to member selection and the group chat. A confirm tap runs
 * checkParams, then createGroup, which uploads the avatar first when one was picked and calls
 * submitGroup only once that upload succeeds. A successful create stores the group id, name and
 * thirdParty value. It then fetches the group detail and opens the member selector. The selector's
 * result either adds members through addMembers or goes straight to goChat. Results from the
 * camera, gallery, region chooser and selector all arrive through onActivityResult.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.group.GroupTypeList;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupCreateParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberAddParam;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.group.GroupCreateStatusResult;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.GroupMemberSelectorActivity_;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * Relies on members that are not declared in this class and so come from BaseCreateActivity or its
 * ancestors: myPrefs, userBiz, the loading dialog, addTask, the captured camera file, the
 * FROM_CAMERA and FROM_IMAGE codes and the image helpers.
 */
public class WorkGroupCreateActivity extends BaseCreateActivity {

    private static final String TAG = WorkGroupCreateActivity.class.getSimpleName();

    /**
     * Bounds for the trimmed group name in checkParams. MAX_NAME_LEN also caps typing through
     * EditTextManager in onInit.
     */
    private static final int MIN_NAME_LEN = 2;
    private static final int MAX_NAME_LEN = 10;
    private static final int MAX_DESC_LEN = 80;
    /**
     * Request code for the member selector, which onActivityResult routes to updateMember.
     */
    private static final int SELECT_MEMBER = 8888;

    /**
     * Sent as the hide flag of every group created here.
     */
    private static final int HIDE_COMPANY = 1;
    ImageView mIvAvatar;
    private String mGroupName;
    private int mGroupUserId;
    /**
     * Set only after groupSave succeeds. addMembers and goChat read it once the member selector
     * returns.
     */
    private long mGroupId;
    EditText mEtName;
    EditText mEtBrief;
    View tv_confirm;
    TextView tv_resigon;


    private List<GroupTypeList.GroupTypeBean> mCategories = new ArrayList<>();
    private HttpUtils httpUtils;
    /**
     * Holds the picked avatar. It is cleared before every camera or gallery result, and
     * createGroup uploads only entry 0.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Uploaded avatar URL sent as the group icon. It stays empty when no avatar was picked or the
     * upload has not finished.
     */
    private String mIcon = "";
    /**
     * thirdParty value from the create response, later passed to ChatActivity as "userId".
     */
    private String mThirdParty;
    private ZzjgBean bean;
    /**
     * Region code from the chooser, sent with the create request. checkParams requires the region
     * text to be filled, so a create never goes out before a region is chosen.
     */
    private String code;

    /**
     * Runs after the views are bound, so both edit texts exist. It caps the name at 10 and the
     * brief at 80 characters.
     */
    void onInit() {
        new EditTextManager(mEtName, MAX_NAME_LEN).init();
        new EditTextManager(mEtBrief, MAX_DESC_LEN).init();
    }


    @Override
    protected void onDestroy() {
        // Closes the loading dialog while the window still exists, before the base class tears the
        // activity down.
        closeLoading();
        super.onDestroy();
    }

    /**
     * Shows the first queued image as a circular avatar. If that entry has no file path, the
     * default group avatar is shown instead. An empty list leaves the current image as it is.
     */
    private void refreshView() {
        if (mNeedUploadImageList != null && !mNeedUploadImageList.isEmpty()) {
            FileBean fileBean = mNeedUploadImageList.get(0);
            if (!TextUtils.isEmpty(fileBean.getFilePath())) {
                Glide.with(this)
                        .load(fileBean.getFilePath())
                        .bitmapTransform(new GlideCircleTransform(this))
                        .into(mIvAvatar);
            } else {
                Glide.with(this)
                        .load(R.drawable.ic_default_group_avatar)
                        .bitmapTransform(new GlideCircleTransform(this))
                        .into(mIvAvatar);
            }
        }
    }

    /**
     * Routes clicks from the bound views. The region chooser is started with request code 1100,
     * and onActivityResult matches its result code 1100.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_confirm) {
            if (checkParams()) {
                createGroup();
            }
        } else if (id == R.id.resigon_layout) {
            // Passes the last chosen region back into the chooser; it is null on the first open.
            RegionChooseActivity_.intent(this).bean(bean).startForResult(1100);
        } else if (id == R.id.iv_avatar) {
            toggleImageOptions();
        }
    }

    /**
     * Opens the member selector for the new group in add mode. Its result comes back under
     * SELECT_MEMBER.
     */
    private void selectMember(long groupId, boolean addMember) {
        GroupMemberSelectorActivity_.intent(this)
                .groupId(groupId)
                .groupUserId(mGroupUserId)
                .edit(true)
                .needCallback(true)
                .isAddMember(addMember)
                .isRemoveMember(!addMember)
                .selectMemberForNewGroup(true)
                .startForResult(SELECT_MEMBER);
    }

    /**
     * Returns true only when every rule passes. Each failing rule shows its own toast and stops
     * there, except the fast-click guard and checkText.
     */
    private boolean checkParams() {
        // A second confirm tap that comes too soon is ignored without a toast.
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        if (isEmptyText(mEtName)) {
            MyToastUtils.showToast("请输入群名称");
            return false;
        }
        // The length is measured after trimming. For example, "  ab  " counts as 2 and passes,
        // while "a" counts as 1 and is rejected.
        int scopeLen = mEtName.getText().toString().trim().length();
        if (scopeLen < MIN_NAME_LEN || scopeLen > MAX_NAME_LEN) {
            MyToastUtils.showToast("请输入群名称（" + MIN_NAME_LEN + "-" + MAX_NAME_LEN + "个字）");
            return false;
        }
        if (!EditTextManager.checkText(WorkGroupCreateActivity.this, mEtName.getText().toString())) {
            return false;
        }
        if (isEmptyText(tv_resigon)) {
            MyToastUtils.showToast("请选择区域");
            return false;
        }

        // The brief is optional. When present, its untrimmed length must be between 2 and
        // MAX_DESC_LEN, so "a" is rejected and 80 characters are accepted.
        if (!isEmptyText(mEtBrief)) {
            String breif = mEtBrief.getText().toString();
            if (breif.length() < 2 || breif.length() > MAX_DESC_LEN) {
                MyToastUtils.showToast("请输入0-" + MAX_DESC_LEN + "个字");
                return false;
            }
            if (!EditTextManager.checkText(WorkGroupCreateActivity.this, mEtBrief.getText().toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Disables confirm and shows loading. Every failure path in upload and submitGroup turns
     * confirm back on.
     */
    private void createGroup(){
        tv_confirm.setClickable(false);
        showLoading("");
        // With an avatar, submitGroup runs from the upload callback after the URL is known.
        // Without one, it runs at once with mIcon empty.
        if(mNeedUploadImageList.size()>0) {
            upload(getRequestParams(mNeedUploadImageList.get(0)), mNeedUploadImageList, 0);
        }else {
            submitGroup();
        }
    }

    /**
     * Sends the create request with category 0, validate 1, the hide flag, the region code and
     * mIcon. A successful response leads on to updateGroupInfo.
     */
    private void submitGroup() {
        final String groupName = mEtName.getText().toString();
        GroupCreateParam param = new GroupCreateParam(myPrefs.sessionId().get());
        param.setName(groupName);
        param.setDescription(mEtBrief.getText().toString());
        param.setGroupCategory(0);
        param.setValidate(1);
        param.setIcon(mIcon);
        param.setHide(HIDE_COMPANY);
        param.setCode(code);
        showLoading("");
        Call<GroupCreateStatusResult> call = userBiz.groupSave(param);
        call.enqueue(new MyCallback<GroupCreateStatusResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupCreateStatusResult result) {
                closeLoading();
                tv_confirm.setClickable(true);
                // Only a non-null data block with a non-zero status counts as success. Otherwise
                // the server message is shown and the form stays open.
                if (result.getData() != null && result.getData().getStatus() != 0) {
                    MyToastUtils.showToast("成功创建群,正在更新群信息！");
                    long groupId = result.getData().getGroupId();
                    mGroupId = groupId;
                    mGroupName = groupName;
                    mThirdParty = result.getData().getThirdParty();
                    String uid = result.getData().getThirdParty();
                    updateGroupInfo(groupId, uid);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupCreateStatusResult> call, Throwable t) {
                closeLoading();
                // Turns confirm back on so the user can retry after a network error.
                tv_confirm.setClickable(true);
                MyToastUtils.showToast(t.getMessage());
            }
        });
        addTask(call);
    }

    /**
     * Fetches the new group's detail and stores it through updateToDb. The member selector opens
     * on success and on failure alike, so a failed fetch does not block creation.
     */
    private void updateGroupInfo(final long groupId, String group_user_id) {
        Call<GroupDetailResult> groupDetailResultCall =
                userBiz.groupDetail(new SessionAndIdParam(groupId, myPrefs.sessionId().get()));
        groupDetailResultCall.enqueue(new MyCallback<GroupDetailResult>(this, groupDetailResultCall) {
            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                closeLoading();
                if (result.getData() != null) {
                    GroupDetailBean.ObjectBean groupInfo = result.getData().getObject();
                    updateToDb(groupInfo);
                }
                selectMember(groupId, true);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                closeLoading();
                selectMember(groupId, true);
            }
        });
        addTask(groupDetailResultCall);
    }

    /**
     * Posts one file with xUtils HttpUtils, created lazily on first use. It marks
     * requestList[needUploadImageIndex] as uploaded with its server URL. When every entry is
     * uploaded, it takes the last URL as the icon and submits the group.
     */
    private void upload(RequestParams requestParams,
                        final List<FileBean> requestList, final int needUploadImageIndex) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://backend.app.example/util/upload",
                requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        final int sequence = needUploadImageIndex;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The error is only printed. Loading closes and confirm becomes clickable
                        // again, with no toast.
                        error.printStackTrace();
                        closeLoading();
                        tv_confirm.setClickable(true);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A reply counts as usable only when it parses, has status 1 and lists at
                        // least one file name. The first name is taken as the file's URL.
                        UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        if (upFile != null && upFile.getStatus() == 1) {
                            List<String> fileNames = null;
                            if (upFile.getData() != null) {
                                fileNames = upFile.getData().getFileNames();
                            }
                            if (fileNames != null && fileNames.size() > 0 && requestList != null) {
                                String uploadUrl = fileNames.get(0);
                                FileBean fileBean = requestList.get(needUploadImageIndex);
                                fileBean.setUrl(uploadUrl);
                                fileBean.setUpload(true);
                                // Submits only for the activity's own list and only once
                                // isUploadedAll reports every entry done. Returning here skips the
                                // reset below, so loading stays up until submitGroup's callbacks
                                // close it.
                                if (mNeedUploadImageList == requestList
                                        && isUploadedAll(requestList)) {
                                    mIcon=uploadUrl;
                                    submitGroup();
                                }
                                return;
                            }
                        }
                        // Reached on any unusable reply. Loading closes and confirm is enabled
                        // again, with no toast.
                        closeLoading();
                        tv_confirm.setClickable(true);
                    }
                });
    }

    /**
     * Ignores the intent and reads the inherited camera file. Captures of 5 bytes or less are
     * skipped, but the avatar view is still refreshed.
     */
    private void updateCameraImage(Intent data) {
        if (file.getPath() != null && file.length() > 5) {
            FileBean fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            // The compressed copy's path replaces the original path, so that copy is what gets
            // shown and uploaded.
            fileBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            String filePath = fileBean.getFilePath();
            fileBean.setUpload(false);
            syncUploadFileData(mNeedUploadImageList, fileBean, 1);
        }
        refreshView();
    }

    /**
     * Reads the ImageModel list from the "images" extra. Each entry is queued with its compressed
     * path set beside the original.
     */
    private void updateImage(Intent data) {
        List<ImageModel> images = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < images.size(); i++) {
            String filePath = images.get(i).getImagePath();
            String compressFilePath = CompressImageUtil.scal(filePath).getPath();
            FileBean fileBean = new FileBean(filePath);
            fileBean.setCompressPath(compressFilePath);
            fileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mNeedUploadImageList, fileBean, 1);
        }
        refreshView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Clearing first makes a new photo replace any earlier avatar rather than adding
                // to it.
                case FROM_CAMERA:
                    mNeedUploadImageList.clear();
                    updateCameraImage(data);
                    break;
                case SELECT_MEMBER:
                    updateMember(data);
                    break;
                default:
                    break;
            }

        }else if (resultCode == FROM_IMAGE) {
            switch (requestCode) {
                case FROM_IMAGE:
                    mNeedUploadImageList.clear();
                    updateImage(data);
                    break;
            }
        }else if (resultCode == 1100) {
            ZzjgBean bean = (ZzjgBean) data.getSerializableExtra("zzjg");
            if(bean!=null) {
                tv_resigon.setText(bean.name);
                code = bean.code;
                this.bean=bean;
            }
        }
        // The base class sees every result after the branches above have run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the selected friends from the "OBJECT" extra. With none selected, or no extra at all,
     * it goes straight to the chat.
     */
    private void updateMember(Intent data) {
        ArrayList<FrindListBean.ListBean> friends = null;
        if (data.hasExtra("OBJECT")) {
            final Serializable serializableExtra = data.getSerializableExtra("OBJECT");
            friends = (ArrayList<FrindListBean.ListBean>) serializableExtra;
        }
        if (friends != null && friends.size() > 0) {
            addMembers(mGroupId, friends);
        } else {
            goChat();
        }

    }

    /**
     * Opens the new group's chat as chatType 2 with the stored ids and name, then finishes so Back
     * does not return to the form.
     */
    private void goChat() {
        Intent intent = new Intent(WorkGroupCreateActivity.this, ChatActivity.class);
        intent.putExtra("chatType", 2);
        intent.putExtra("group_user_id", mGroupUserId);
        intent.putExtra("group_name", mGroupName);
        intent.putExtra("my_app_group_id", mGroupId);
        intent.putExtra("userId", mThirdParty);
        startActivity(intent);
        WorkGroupCreateActivity.this.finish();
    }

    /**
     * Adds the selected users to the group by their ids. Success shows a toast and opens the chat;
     * both paths end by finishing this activity.
     */
    private void addMembers(long groupId, ArrayList<FrindListBean.ListBean> selectMembers) {
        showLoading("");
        GroupMemberAddParam param = new GroupMemberAddParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        List<Long> userIds = new ArrayList<>();
        for (FrindListBean.ListBean bean : selectMembers) {
            userIds.add(Long.valueOf(bean.getId()));
        }
        param.setUserIds(userIds);
        Call<StatusResult> call = userBiz.groupAddMember(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("修改群成员成功");
                goChat();
            }

            @Override
            public void afterRequest() {
                closeLoading();
                finish();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
                finish();
            }
        });
        addTask(call);
    }
    /**
     * Hides the brief field's keyboard, then offers the pick_picture options. Option 0 opens the
     * camera, option 1 opens the gallery, and any other index does nothing.
     */
    private void toggleImageOptions() {
        hideSoftKeyBoard(mEtBrief);
        new DialogService().showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int optionId) {
                        if (optionId == 0) {
                            openCamera();
                        } else if (optionId == 1) {
                            openGallery(null,1);
                        }
                    }
                });
    }
}
