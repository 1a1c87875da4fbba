/*
 * Runs the form for creating a group: it collects a name, an optional description, a category, an
 * open or hidden flag and an optional avatar, then creates the group, adds chosen members and
 * opens its chat. On confirm the path is checkParams, then createGroup, then upload if an avatar
 * was picked, then submitGroup, then updateGroupInfo, then the member selector started with
 * SELECT_MEMBER, and back through onActivityResult to updateMember, which goes either to
 * addMembers or straight to goChat. mNeedUploadImageList and mIcon pass the avatar from picking to
 * creation. mGroupId, mThirdParty and mGroupName are filled from the creation response and read
 * later by addMembers and goChat. tv_confirm is disabled while creation runs and enabled again by
 * the failure paths.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.CategoriesAdapter;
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
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberAddParam;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.group.GroupCreateStatusResult;
import com.renrevia.app.folk.common.net.result.group.GroupTypeResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class GroupCreateGroupActivity extends BaseCreateActivity {
    private static final String TAG = GroupCreateGroupActivity.class.getSimpleName();

    ImageView mIvAvatar;
    EditText mEtBrief;
    EditText mEtName;

    TextView mTvCategory;
    View tv_confirm;


    View mLlOpen;

    ListView mLvCategory;


    /**
     * Request code for the member selector, matched in onActivityResult to reach updateMember.
     */
    private static final int SELECT_MEMBER = 8888;


    /**
     * Set from the creation response and used by addMembers and goChat.
     */
    private long mGroupId;
    private int mGroupUserId;


    /**
     * Filled by getCategories; an empty server list leaves the previous entries in place.
     */
    private List<GroupTypeList.GroupTypeBean> mCategories = new ArrayList<>();

    private Call<GroupTypeResult> mCategoryCall;


    /**
     * Taken from the creation response and passed to the chat as the "userId" extra.
     */
    private String mThirdParty;
    //名字
    private String mGroupName;
    private String mGroupCategory;
    /**
     * The category id sent with the creation request; set by either the category dialog or a tap
     * on the category list.
     */
    private int mGroupCategoryId;
    private CategoriesAdapter mAdapter;


    /**
     * Preloads categories without opening the dialog, caps the name and description lengths, and
     * starts with the open toggle selected, which submitGroup sends as hide 0.
     */
    void onInit() {
        getCategories(false);

        new EditTextManager(mEtName, MAX_NAME_LEN).init();
        new EditTextManager(mEtBrief, MAX_DESC_LEN).init();
        mLlOpen.setSelected(true);

    }


    @Override
    protected void onDestroy() {
        // Loading is closed before teardown because the network callbacks may still have it
        // showing.
        closeLoading();
        super.onDestroy();
    }

    private static final int MIN_NAME_LEN = 2;
    private static final int MAX_NAME_LEN = 10;
    private static final int MAX_DESC_LEN = 80;
    private HttpUtils httpUtils;
    /**
     * Avatar files waiting for upload; onActivityResult clears it before each new camera or
     * gallery pick, so a new pick replaces the earlier one.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Stays empty unless an upload succeeds, so a group created without an avatar is sent an empty
     * icon.
     */
    private String mIcon = "";

    /**
     * Shows only the first entry; an entry with an empty file path shows the default avatar, and
     * an empty list leaves the image unchanged.
     */
    private void refreshView() {
        if (mNeedUploadImageList != null && !mNeedUploadImageList.isEmpty()) {
            FileBean fileBean = mNeedUploadImageList.get(0);
            if (!TextUtils.isEmpty(fileBean.getFilePath())) {
                Glide.with(this).load(fileBean.getFilePath()).bitmapTransform(new
                        GlideCircleTransform(this)).into(mIvAvatar);
            } else {
                Glide.with(this).load(R.drawable.ic_default_group_avatar).bitmapTransform(new
                        GlideCircleTransform(this)).into(mIvAvatar);
            }
        }
    }

    /**
     * A category tap opens the dialog only when categories are already loaded; otherwise it
     * fetches them with isToggle true, so the dialog opens once they arrive.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_confirm) {
            if (checkParams()) {
                createGroup();
            }
        } else if (id == R.id.category_layout) {
            if (mCategories.size() > 0) {
                toggleCategoryOptions();
            } else {
                getCategories(true);
            }
        } else if (id == R.id.iv_avatar) {
            toggleImageOptions();
        } else if (id == R.id.ll_open) {
            mLlOpen.setSelected(!mLlOpen.isSelected());
        }
    }


    /**
     * The fast double-click guard runs first, so a repeated tap is rejected silently before any
     * toast. The name is trimmed before its length check: "ab " becomes "ab" with length 2 and
     * passes, while "a" fails. The description is optional and is checked only when non-empty, on
     * its untrimmed length of 2 to 80.
     */
    private boolean checkParams() {
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }

        if (isEmptyText(mEtName)) {
            MyToastUtils.showToast("请输入群名称");
            return false;
        }
        String nameCharSequence = mEtName.getText().toString().trim();
        if (nameCharSequence.length() < MIN_NAME_LEN || nameCharSequence.length() > MAX_NAME_LEN) {
            MyToastUtils.showToast("请输入群名称（2-10个字）");
            return false;
        }
        if (!EditTextManager.checkText(this, mEtName.getText().toString())) {
            return false;
        }
        if (isEmptyText(mTvCategory)) {
            MyToastUtils.showToast("请选择群类型");
            return false;
        }

        if (!isEmptyText(mEtBrief)) {
            String descCharSequence = mEtBrief.getText().toString();
            if (descCharSequence.length() < 2 || descCharSequence.length() > 80) {
                MyToastUtils.showToast("请输入2-100个字");
                return false;
            }
            if (!EditTextManager.checkText(this, mEtBrief.getText().toString())) {
                return false;
            }
        }

        return true;
    }

    private void createGroup() {
        // Confirm stays disabled until a success or failure callback enables it again. The avatar
        // is uploaded first so that its URL can be sent as the icon.
        tv_confirm.setClickable(false);
        showLoading("");
        if (mNeedUploadImageList.size() > 0) {
            upload(getRequestParams(mNeedUploadImageList.get(0)), mNeedUploadImageList, 0);
        } else {
            submitGroup();
        }

    }

    private void submitGroup() {
        final String groupName = mEtName.getText().toString();
        GroupCreateParam requestBody = new GroupCreateParam(myPrefs.sessionId().get());
        requestBody.setName(groupName);
        requestBody.setDescription(mEtBrief.getText().toString());
        requestBody.setGroupCategory(mGroupCategoryId);
        requestBody.setValidate(1);
        requestBody.setIcon(mIcon);
        // hide is 1 when the open toggle is not selected, and 0 when it is.
        requestBody.setHide(!mLlOpen.isSelected() ? 1 : 0);
        showLoading("");
        Call<GroupCreateStatusResult> call = userBiz.groupSave(requestBody);
        call.enqueue(new MyCallback<GroupCreateStatusResult>(this, call) {
            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onSuccessRequest(GroupCreateStatusResult result) {
                closeLoading();
                tv_confirm.setClickable(true);
                // Creation counts as done only when data is present and its status is non-zero. In
                // any other case the server message is shown and the flow stops here.
                if (result.getData() != null && result.getData().getStatus() != 0) {
                    MyToastUtils.showToast("成功创建群,正在更新群信息！");
                    long id = result.getData().getGroupId();
                    mGroupId = id;

                    mThirdParty = result.getData().getThirdParty();
                    mGroupName = groupName;
                    //选择成员
                    updateGroupInfo(id, mThirdParty);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<GroupCreateStatusResult> failedCall, Throwable t) {
                closeLoading();
                tv_confirm.setClickable(true);
                MyToastUtils.showToast(t.getMessage());
            }
        });

        addTask(call);

    }

    /**
     * Fetches the new group's details and stores them with updateToDb. The member selector opens
     * whether this request succeeds or fails, so a failed fetch does not block member selection.
     */
    private void updateGroupInfo(long id, final String thirdParty) {
        Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(id, myPrefs.sessionId()
                .get()));
        call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                closeLoading();
                if (result.getData() != null) {
                    GroupDetailBean.ObjectBean bean = result.getData().getObject();
                    updateToDb(bean);
                }
                selectMember(id, true);
            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> failedCall, Throwable t) {
                closeLoading();
                selectMember(id, true);
            }
        });
        addTask(call);
    }

    /**
     * A failed request is ignored. On success the view is refreshed even if the list came back
     * empty, and isToggle decides whether the dialog opens afterwards.
     */
    private void getCategories(boolean isToggle) {
        Call<GroupTypeResult> call = userBiz.groupType(new SessionParam(myPrefs.sessionId()
                .get()));
        call.enqueue(new MyCallback<GroupTypeResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(GroupTypeResult result) {
                if (result.getData() != null) {
                    List<GroupTypeList.GroupTypeBean> list = result.getData().getList();
                    if (list != null && list.size() > 0) {
                        mCategories.clear();
                        mCategories.addAll(list);
                    }

                }
                refreshCategoriesView(mCategories);
                if (isToggle) {
                    toggleCategoryOptions();
                }

            }

            @Override
            public void onFailureRequest(Call<GroupTypeResult> failedCall, Throwable t) {

            }
        });

    }

    private void refreshCategoriesView(final List<GroupTypeList.GroupTypeBean> list) {
        // Reuses an adapter that is already set and only refreshes its data, so repeated loads do
        // not replace it.
        mAdapter = (CategoriesAdapter) mLvCategory.getAdapter();
        if (mAdapter == null) {
            mAdapter = new CategoriesAdapter(this, list);
            mLvCategory.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(list);
        }

        // The listener captures the list passed in, which is mCategories, so positions match what
        // the adapter shows.
        mLvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//                选择后
                if ("联防".equals(list.get(position).getName())) {

                }
                // Sets the same three values as the dialog callback in toggleCategoryOptions.
                mTvCategory.setText(list.get(position).getName());
                mGroupCategory = list.get(position).getName();
                mGroupCategoryId = list.get(position).getId();
            }
        });
    }

    /**
     * Posts one file and, on success, records the first returned URL into reqList at startIndex.
     * submitGroup runs only when reqList is mNeedUploadImageList and isUploadedAll reports every
     * entry uploaded. With a single avatar at index 0, for example, that one success is enough and
     * its URL becomes mIcon. Any other outcome, including a failed request or a bad status, stops
     * loading and enables confirm again without creating the group.
     */
    private void upload(final RequestParams uploadParmas, final List<FileBean> reqList, final int
            startIndex) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/util/upload", uploadParmas, new
                RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        closeLoading();
                        tv_confirm.setClickable(true);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        // Only a status of 1 with at least one returned file name counts as an
                        // upload.
                        if (upFile != null && upFile.getStatus() == 1) {
                            List<String> urls = null;
                            if (upFile.getData() != null) {
                                urls = upFile.getData().getFileNames();
                            }
                            if (urls != null && urls.size() > 0 && reqList != null) {
                                String url = urls.get(0);
                                FileBean fileBean = reqList.get(startIndex);
                                fileBean.setUrl(url);
                                fileBean.setUpload(true);
                                boolean isAllUploadedSuccess = false;
                                if (mNeedUploadImageList == reqList) {
                                    isAllUploadedSuccess = isUploadedAll(reqList);
                                }
                                if (isAllUploadedSuccess) {
                                    mIcon = url;
                                    submitGroup();
                                    return;
                                }
                            }
                        }
                        closeLoading();
                        tv_confirm.setClickable(true);
                    }

                });

    }


    private void updateCameraImage(Intent data) {
        // Reads the inherited file field rather than data, and accepts the photo only when that
        // file is longer than 5 bytes. The compressed path then replaces the original as the
        // entry's file path.
        String path = file.getPath();
        if (path != null && file.length() > 5) {
            FileBean fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            path = (CompressImageUtil.scal(path)).getPath();
            fileBean.setFilePath(path);
            path = fileBean.getFilePath();
            fileBean.setUpload(false);
            syncUploadFileData(mNeedUploadImageList, fileBean, 1);
        }
        refreshView();

    }


    private void updateImage(Intent data) {
        // Each picked image is compressed. The compressed path is kept separately, while the
        // entry's file path stays the original, which is what refreshView displays.
        List<ImageModel> images = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < images.size(); i++) {
            String path = images.get(i).getImagePath();

            String compressPath = (CompressImageUtil.scal(path)).getPath();
            FileBean fileBean = new FileBean(path);
            fileBean.setCompressPath(compressPath);
            fileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mNeedUploadImageList, fileBean, 1);
        }

        refreshView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The camera result arrives as request 5 with RESULT_OK, while the gallery arrives
            // with both request and result code 2, which is why it is checked in a separate
            // branch.
            switch (requestCode) {
                // camera
                case 5:
                    mNeedUploadImageList.clear();
                    updateCameraImage(data);
                    break;
                case SELECT_MEMBER:
                    updateMember(data);
                    break;
            }
        } else if (resultCode == 2 && requestCode == 2) {
            // gallery
            mNeedUploadImageList.clear();
            updateImage(data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Opens the group chat as chat type 2 with the values saved at creation, then finishes, so
     * Back does not return to the filled form.
     */
    private void goChat() {
        Intent intent = new Intent(this, ChatActivity.class);

        //聊天的类型
        intent.putExtra("chatType", 2);

        //聊天对象用户id
        intent.putExtra("group_user_id", mGroupUserId);

        //聊天对象用户昵称（显示用）
        intent.putExtra("group_name", mGroupName);

        //聊天对象的群组id
        intent.putExtra("my_app_group_id", mGroupId);

        //聊天对象thirdParty
        intent.putExtra("userId", mThirdParty);

        startActivity(intent);
        finish();
    }


    private void selectMember(long groupId, boolean isAdd) {

        // Opens the selector in add mode for a new group with a callback requested; its result
        // comes back under SELECT_MEMBER.
        GroupMemberSelectorActivity_.intent(this).groupId(groupId).groupUserId(mGroupUserId).edit(true)
                .needCallback(true).isAddMember(isAdd).isRemoveMember(!isAdd).selectMemberForNewGroup
                (true).startForResult(SELECT_MEMBER);
    }

    private void toggleCategoryOptions() {
        hideSoftKeyBoard(mEtBrief);
        // The option index refers directly to mCategories, which the dialog is built from.
        new DialogService().showFixedOptionDialog(this, mCategories, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int index) {
                if (mCategories != null) {
                    GroupTypeList.GroupTypeBean bean = mCategories.get(index);
                    mGroupCategory = bean.getName();
                    mGroupCategoryId = bean.getId();
                    mTvCategory.setText(mGroupCategory);
                    if ("联防".equals(bean.getName())) {

                    }
                }

            }
        });
    }


    private void toggleImageOptions() {
        hideSoftKeyBoard(mEtBrief);
        new DialogService().showOptionDialog(this, Arrays.asList(getResources()
                .getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int index) {
                // Index 0 opens the camera and index 1 the gallery; any other index does nothing.
                if (index == 0) {
                    openCamera();
                } else if (index == 1) {
                    openGallery(null, 1);
                }

            }
        });
    }

    /**
     * An absent or empty "OBJECT" extra skips the add request and goes straight to the chat.
     */
    private void updateMember(Intent data) {
        ArrayList<FrindListBean.ListBean> list = null;
        if (data.hasExtra("OBJECT")) {
            list = (ArrayList<FrindListBean.ListBean>) data.getSerializableExtra("OBJECT");
        }
        if (list != null && list.size() > 0) {
            addMembers(mGroupId, list);
        } else {
            goChat();
        }
    }

    /**
     * Sends the ids of all selected friends in one request. afterRequest finishes this screen,
     * while success opens the chat first, so in either case the user leaves this form.
     */
    private void addMembers(long id, ArrayList<FrindListBean.ListBean> list) {
        showLoading("");
        GroupMemberAddParam requestBody = new GroupMemberAddParam(myPrefs.sessionId().get());
        requestBody.setGroupId(id);
        List<Long> ids = new ArrayList<>();
        for (FrindListBean.ListBean bean : list) {
            ids.add(Long.valueOf(bean.getId()));
        }
        requestBody.setUserIds(ids);
        Call<StatusResult> call = userBiz.groupAddMember(requestBody);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {
                closeLoading();
                finish();
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("修改群成员成功");
                goChat();

            }

            @Override
            public void onFailureRequest(Call<StatusResult> failedCall, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
                finish();
            }
        });

        addTask(call);
    }


}
