/*
 * Shows a group's details to a user who may join it, and lets them apply to join or view a QR code
 * for the group. onCreate and every onResume fetch the group through userBiz.groupDetail keyed by
 * myGroupId. setData then fills the avatar, title, member grid, count and description, and keeps
 * the group object, its numeric id and a bitmap of its icon in fields. Tapping submit opens a
 * dialog whose confirm button sends a join request and finishes the activity on success. Tapping
 * the QR icon draws a QR image with the cached icon bitmap on a worker thread, saves it to a file
 * and shows it in a dialog.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.GroupDetailAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupEaseUser;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.QRCodeUtil;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class GroupJoinActivity extends BaseActivity {

    GroupDetailAdapter adapter;
    View mSubmitView;
    String groupId;
    String myGroupId = "";

    /**
     * Points to the most recently created instance. It is cleared when that instance is destroyed.
     */
    public static GroupJoinActivity instance;
    /**
     * Backing list of the member grid's adapter. setData clears it and refills it from the loaded
     * members in server order, so a grid position also indexes mGroupObj.getMembers().
     */
    private List<GroupEaseUser> data;
    private boolean isOwner = false; //当前用户 是否是群主
    private String mGroupAvatar;//群头像
    private LoadingDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join);
        instance = this;
        // getGroupDetail only enqueues a request, and the response is handled after onCreate
        // returns. By then initGridView has created the data list and adapter that setData fills.
        initGroup();
        getGroupDetail();
        initGridView();
        // updateGroup posts another getGroupDetail, and onResume, which follows onCreate, posts
        // one more, so the detail can load several times on start. Each result replaces the
        // previous one through setData.
        updateGroup();
        // Integer division happens first: a 1080 px window gives 1080 / 10 = 108, times 7 = 756
        // px, the square side passed to createQRImage.
        mQRCodeImgWidth = SystemInfoUtils.getWindowsWidth(this) / 10 * 7;
        mTvSubmit.setText("加入群");

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateGroup();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when this is still the registered instance, so destroying an older activity
        // after a newer one was created leaves the newer reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initGroup() {


    }

    private void initGridView() {
        data = new ArrayList<>();
        adapter = new GroupDetailAdapter(this, data);
        mGvMembers.setAdapter(adapter);
        // Long-press only flags the member through setDelete and redraws the grid; no request is
        // sent here.
        if (isOwner) {//移除成员
            mGvMembers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    data.get(position).setDelete(true);
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });
        }
        mGvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (data != null && data.size() > 0) {
                }
            }
        });

        adapter.setIconClick(new GroupDetailAdapter.onIconClick() {

            @Override
            public void onAddClick(int position) {
            }

            @Override
            public void onDeleteClick(int position) {

            }

        });

        // Opens the tapped member's contact page by reading mGroupObj rather than data, so nothing
        // happens before the first successful load. Positions line up because setData adds one
        // data entry per member in the same order.
        mGvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mGroupObj != null && mGroupObj.getMembers() != null) {
                    showMemberDetails(mGroupObj.getMembers().get(position));

                }
            }
        });


    }


    void getGroupDetail() {
        // myGroupId must hold a decimal long, because Long.parseLong throws NumberFormatException
        // otherwise and that is not caught here.
        Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(Long.parseLong(myGroupId), myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupDetailResult commonResult) {
                // Only status 1 counts as success. Any other status, a null result or a failure
                // leaves the screen as it was.
                if (commonResult != null && commonResult.getStatus() == 1) {
                    setData(commonResult.getData().getObject());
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
     * Last loaded group, null until the first successful detail response. The click, description
     * and dialog paths check it before use.
     */
    private GroupDetailBean.ObjectBean mGroupObj;
    private int mGroupId;


    /**
     * Both Glide loads start here and complete later. Until the second one finishes, mHeadBitmap
     * stays unset or holds an older bitmap.
     */
    private void setData(GroupDetailBean.ObjectBean groupObj) {
        mGroupObj = groupObj;
        mGroupAvatar = mGroupObj.getIcon();
        setTitleText(groupObj.getName());
        mGroupId = groupObj.getId();

        String icon = groupObj.getIcon();

        Glide.with(this).load(icon).bitmapTransform(new GlideCircleTransform(this))
                .error(R.drawable.ic_default_group_avatar).into(mIvAvatar);

        // The icon is loaded again as a centre-cropped bitmap, which getQRcode hands to
        // QRCodeUtil.createQRImage.
        Glide.with(this).load(icon)
                .asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                mHeadBitmap = bitmap;
            }
        });

        // Rebuilt on every load, so repeated fetches replace members rather than append them. Each
        // entry passes the member's user name both to the constructor and to setNick.
        data.clear();
        int count = 0;
        if (groupObj.getMembers() != null) {
            count = groupObj.getMembers().size();
            for (int i = 0; i < groupObj.getMembers().size(); i++) {
                GroupEaseUser groupEaseUser = new GroupEaseUser(groupObj.getMembers().get(i).getUserName());
                groupEaseUser.setAvatar(groupObj.getMembers().get(i).getUserIcon());
                groupEaseUser.setNick(groupObj.getMembers().get(i).getUserName());
                data.add(groupEaseUser);
            }
        }
        if (isOwner) {
            GroupEaseUser add = new GroupEaseUser("isowner");
            add.setOwner(true);
        }
        adapter.notifyDataSetChanged();

        // Group status 0 gives lineCount 0 and shows the submit view. Any other status, e.g. 1,
        // hides it, so no join can be started.
        int lineCount = groupObj.getStatus() == 0 ? 0 : 1;


        mSubmitView.setVisibility(lineCount == 0 ? View.VISIBLE : View.GONE);

        //成员
        mTvMemberNum.setText("共" + count + "人");
        //群简介
        String desc = TextUtils.isEmpty(groupObj.getDescription()) ? "" : groupObj.getDescription();
        mTvGroupDesc.setText(desc);
    }


    /**
     * Bound by GroupJoinActivity_.onViewChanged when the layout is set; they are null before
     * setContentView.
     */
    TextView mTvMemberNum;
    CustomGridVeiw mGvMembers;
    TextView mTvGroupDesc;
    ImageView mIvAvatar;
    TextView mTvSubmit;

    //更新群
    protected void updateGroup() {

        // The worker thread only posts getGroupDetail back to the UI thread, so the request is
        // enqueued from the main thread. The catch handles a failure to post and hides the dialog
        // on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getGroupDetail();
                        }
                    });

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideDialog();
                        }
                    });
                }

            }
        }).start();

    }

    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.submitView) { //申请入群
            // The dialog's confirm button calls joinGroup. The avatar passed is mGroupAvatar,
            // which is null until setData has run.
            showJoinDialog(getHint(), mGroupAvatar);
        } else if (id == R.id.iv_qrcode) {
            // mGroupId is 0 until a detail load succeeds, so a tap before then encodes groupId=0
            // into the QR content.
            getQRcode("http://www.app.example/download/index.html?groupId=" + mGroupId);
        } else if (id == R.id.ll_group_desc) {
            showGroupDesc();

        }
    }

    private void showGroupDesc() {
        String desc = "";
        if (mGroupObj != null) {
            desc = mGroupObj.getDescription();
        }
        // desc may be null when the loaded group has no description. It is passed to
        // GroupDescActivity_ as is.
        GroupDescActivity_.intent(this).content(desc).start();
    }


    private void refreshMembers() {


    }

    private Call<StatusResult> mCall;
    private String mJoinContent = "";

    /**
     * Sends an application to join the single group in myGroupId, with the text typed into the
     * join dialog.
     */
    private void joinGroup() {
        List<Long> longs = new ArrayList<>();
        try {
            // If myGroupId is not a number, the exception is only printed and the request still
            // goes out with an empty group id list.
            longs.add(Long.parseLong(myGroupId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // This runs after the dialog is dismissed, and the EditText still holds the typed text.
        if (mEditText != null) {
            mJoinContent = mEditText.getText().toString();
        }
        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(mJoinContent);
        param.setGroupIds(longs);
        // The loading dialog is created once and reused for later requests.
        if (mLoading == null) {
            mLoading = new LoadingDialog(GroupJoinActivity.this);
        }
        mLoading.show();
        mCall = userBiz.groupApply(param);
        mCall.enqueue(new MyCallback<StatusResult>(this, mCall) {
            @Override
            public void onSuccessRequest(StatusResult statusResult) {
                // Success needs a non-null data object with status 1, and then the activity
                // finishes. Otherwise the server's message is toasted and the screen stays open.
                if (statusResult.getData() != null && statusResult.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                    finish();
                } else {
                    MyToastUtils.showToast(statusResult.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                // Both this and the failure path dismiss the shared loader.
                mLoading.dismiss();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                mLoading.dismiss();
            }
        });
    }


    private int mQRCodeImgWidth;


    ImageView ivQRcode;

    void getQRcode(String content) {
        // getFileRoot adds no trailing separator, so one is added here. With root /x/files and
        // myGroupId 42, the path is /x/files/besafe_groupId_42.jpg.
        final String filePath = getFileRoot(this) + File.separator + "besafe_groupId_" + myGroupId + ".jpg";

        // Any earlier image for this group is deleted, so each tap regenerates the file with the
        // current width and head bitmap.
        if (new File(filePath).exists()) {
            Log.e("aaa", "二维码已经存在");
            new File(filePath).delete();
            Log.e("aaa", "wenjian删除了");
        }
        Log.e("aaa", "二维码重新生成");

        // QR encoding and file writing run off the UI thread. Only a successful result posts
        // showQRpic back; a failure shows nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = QRCodeUtil.createQRImage(content, mQRCodeImgWidth, mQRCodeImgWidth, mHeadBitmap, filePath);
                if (isSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showQRpic(filePath);
                        }
                    });
                }
            }
        }).start();


    }

    /**
     * Set when the bitmap load in setData finishes, and may still be null when passed to
     * createQRImage.
     */
    private Bitmap mHeadBitmap;


    private void showQRpic(String url) {
        //加载图片
        Log.e("aaa", url + "  filepath");
        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_qrcode);
        dialog.show();
        // Sizes the dialog from the window width: 80% wide and 1.2 times that tall. For example,
        // 1080 px gives 864 by 1036 px, with 1036.8 truncated.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        int W = SystemInfoUtils.getWindowsWidth(this);
        params.width = (int) (W * 0.8);
        params.height = (int) (params.width * 1.2f);
        dialog.getWindow().setAttributes(params);
        ImageView ivQRIcon = (ImageView) dialog.getCustomView().findViewById(R.id.iv_qricon);
        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        // The QR image is loaded from the file written by getQRcode, and Glide shows the error
        // drawable if it cannot be read.
        Glide.with(this).load(url).error(R.drawable.ic_list_item_default).into(ivQRIcon);
        if (mGroupObj != null && mGroupObj.getIcon() != null) {
            Glide.with(this).load(mGroupObj.getIcon()).error(R.drawable.ic_group_avatar).into(ivAvatar);
        }
    }

    /**
     * Prefers the app's external files directory when external storage is mounted and that
     * directory is available, and otherwise falls back to internal files storage. Either way the
     * path is returned without a trailing separator.
     */
    private String getFileRoot(Context context) {
        String extDir = null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File extFileDir = context.getExternalFilesDir(null);
            if (extFileDir != null)
                extDir = extFileDir.getAbsolutePath();
        }

        if (extDir == null) {
            extDir = context.getFilesDir().getAbsolutePath();
        }

        return extDir;
    }

    /**
     * Points at the input of the most recent join dialog, which joinGroup reads.
     */
    private EditText mEditText;
    //申请入群 dialog_apply_friend

    private void showJoinDialog(String hint, String url) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        int W = SystemInfoUtils.getWindowsWidth(this);
        // The dialog is 70% of the window width, e.g. 756 px on a 1080 px window, with its height
        // left to the content.
        params.width = (int) (W * 0.7);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        ImageView iv_avatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        mEditText = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        mEditText.setHint(hint);
        TextView tv_confirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tv_confirm.setSelected(true);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        TextView tvName = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
        String name = "";
        if (mGroupObj != null) {
            name = mGroupObj.getName();
        }
        tvName.setText(name);

        // An empty URL loads the default group avatar directly instead of going through Glide's
        // error path.
        if (isEmptyText(url)) {
            Glide.with(this).load(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this)).into(iv_avatar);
        } else {
            Glide.with(this).load(url).error(R.drawable.ic_group_avatar)
                    .placeholder(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this)).into(iv_avatar);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Dismisses first, then joinGroup reads the text still held by mEditText and shows its own
        // loading dialog.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                joinGroup();
            }
        });
        dialog.show();

    }

    private void showMemberDetails(GroupDetailBean.MembersBean user) {
        // Opens the member's contact page by user id and user name.
        ContactDetailActivity_.intent(this).contactUserID(user.getUserId()).userName(user.getUserName()).start();
    }


    private String getHint() {
        return "请输入信息～";
    }


}
