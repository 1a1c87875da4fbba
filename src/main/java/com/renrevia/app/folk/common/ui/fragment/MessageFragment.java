package com.renrevia.app.folk.common.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.chatui.timchat.session.SessionFragment;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.common.OnMessageListener;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionIdAndUserIdParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.CapableApplyActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableInfoActivity_;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.FriendApplyActivityParent_;
import com.renrevia.app.folk.common.ui.activity.FriendListActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupCreateGroupActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupMyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity;
import com.renrevia.app.folk.common.ui.activity.ScanActivity_;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ResultUtils;
import com.renrevia.app.folk.common.workstation.activity.WorkGroupCreateActivity_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息界面
 */
public class MessageFragment extends BaseFragment {
    /**
     * Request code for the scan screen; onActivityResult only parses results that come back with
     * this code.
     */
    private static int REQUEST_CODE_QRCODE = 9999;

    private static final String TAG = "MessageFragment";
    private AddCategoriesAdapter mAdapter;
    TextView mTvAttribution;
    ViewGroup mLabelGroup;
    ViewGroup mCurrentFragmentGroup;
    ImageView mIvAdd;
    TextView mTvUnread;

    private Fragment[] mFragments;
    private SessionFragment conversationListFragmentTIM;

    public LoginUserPrefs_ myPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session list is created once per fragment instance, and its listeners are attached
        // before it enters mFragments at index 0.
        conversationListFragmentTIM = new SessionFragment();
        initListenner();
        mFragments = new Fragment[]{conversationListFragmentTIM};
    }

    private void initListenner() {
        conversationListFragmentTIM.setOnRefreshListener(new SessionFragment.OnRefreshListener<Integer>() {
            @Override
            public void onRefresh(Integer unreadCount) {
                // mTvUnread is null before the views are bound and after onDestroyView, so counts
                // that arrive then are dropped. A count of 0 or less hides the badge and clears
                // its text.
                if (mTvUnread != null) {
                    mTvUnread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
                    mTvUnread.setText(unreadCount > 0 ? String.valueOf(unreadCount) : "");
                }
            }
        });
        conversationListFragmentTIM.setOnMessageListener(new OnMessageListener() {
            @Override
            public void onUnread(int unRead) {

            }
        });
    }

    void onInitView() {
        switchContent(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are fetched on every resume, which also rebuilds the add-menu adapter.
        getClientSetting();
    }

    /**
     * Each fragment gets its own transaction in R.id.fl_message. The chosen one is shown, or added
     * on first use, and the rest are hidden only if already added. An index outside the array
     * hides all of them.
     */
    public void switchContent(int index) {
        for (int i = 0; i < mFragments.length; i++) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment fragment = mFragments[i];
            if (i == index) {
                if (fragment.isAdded()) {
                    ft.show(fragment).commit();
                } else {
                    ft.add(R.id.fl_message, fragment).commit();
                }
            } else {
                if (fragment.isAdded()) {
                    ft.hide(fragment).commit();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    void onClickView(View v) {
        // Back finishes the host activity, add opens the pop-up menu and contact opens the friend
        // list.
        if (v.getId() == R.id.iv_back) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.iv_add) {
            showAddDialog();
        } else if (v.getId() == R.id.iv_contact) {
            FriendListActivity_.intent(this.getActivity()).start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "fragment_content " + requestCode + "   resultCode" + resultCode);
        if (requestCode == REQUEST_CODE_QRCODE && data != null) {
            Log.e(TAG, "  requestCode == REQUEST_CODE_QRCODE");
            String result = data.getStringExtra("rawResult");
            // A scan must contain "userId" or "groupId" somewhere in the text, otherwise the error
            // toast is shown and nothing else runs.
            if (!result.contains("userId") && !result.toString().contains("groupId")) {
                MyToastUtils.showToast("二维码错误，请核对后重试。");
                return;
            }

            Map<String, String> params = new HashMap<>();
            // Only the text after "?" is parsed, and a result without "?" ends here with no toast.
            // Each piece holding "=" is kept only if it splits into exactly two parts.
            // "x?groupId=42" gives {groupId=42}, but "x?groupId=42&userId=7" splits into three
            // parts and yields nothing.
            if (result.indexOf("?") != -1) {
                String[] split = result.split("\\?");
                if (split.length > 1) {
                    for (String str : split) {
                        if (str.contains("=")) {
                            String[] parts = str.split("=");
                            if (parts != null && parts.length == 2) {
                                params.put(parts[0], parts[1]);
                            }
                        }
                    }
                }

                // groupId wins over userId. An empty value for either key does nothing at all.
                if (params.containsKey("groupId")) {
                    String groupID = params.get("groupId");

                    if (!TextUtils.isEmpty(groupID))
                        getGroupDetails(groupID);
                } else if (params.containsKey("userId")) {
                    String userId = params.get("userId");
                    if (!TextUtils.isEmpty(userId))
                        showContactDetails(userId);
                } else {
                    MyToastUtils.showToast("二维码错误，请核对后重试。");
                }
            }
        }

        // The base class receives every result, including the scan result handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getGroupDetails(String groupID) {
        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        try {
            loadingDialog.show();
            // The id is parsed here, so a non-numeric groupId reaches the catch block before any
            // request is enqueued.
            Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(Long.parseLong(groupID), myPrefs.sessionId().get()));
            call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
                @Override
                public void onSuccessRequest(GroupDetailResult result) {
                    loadingDialog.dismiss();

                    GroupDetailBean.ObjectBean object = null;
                    // The group screen opens only when both the data and its object are present.
                    // groupId takes the object's thirdParty value and myGroupId its numeric id as
                    // text.
                    if (result.getData() != null) {
                        object = result.getData().getObject();
                    }
                    if (object != null) {
                        GroupMyDetailsActivity_.intent(getActivity())
                                .groupId(object.getThirdParty())
                                .myGroupId(String.valueOf(object.getId()))
                                .start();
                    }
                }

                @Override
                public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                    loadingDialog.dismiss();
                }

                @Override
                public void afterRequest() {}
            });
        } catch (NumberFormatException nfe) {
            loadingDialog.dismiss();
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    private void showContactDetails(String userId) {
        try {
            // A userId that is not a valid int, including one too large for int, shows the error
            // toast.
            ContactDetailActivity_.intent(getActivity()).contactUserID(Integer.parseInt(userId)).start();
        } catch (NumberFormatException nfe) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    void fromUser(final String userId) {
        // The call is registered with NetworkTaskManager under this fragment and removed in both
        // callbacks. Only status 1 shows the server message and refreshes the group list. Both
        // callbacks assume the host activity is a MyMainActivity.
        Call<EmptyResult> call = userBiz.fromUser(new SessionIdAndUserIdParam(myPrefs.sessionId().get(), Long.parseLong(userId)));
        Callback<EmptyResult> callback = new Callback<EmptyResult>() {
            @Override
            public void onResponse(Call<EmptyResult> call, Response<EmptyResult> response) {
                EmptyResult result = response.body();
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    getGroupList();
                }
                if (getActivity() != null) {
                    ((MyMainActivity) getActivity()).hideDialog();
                }

                NetworkTaskManager.getInstance().removeTask(MessageFragment.this, call);
            }

            @Override
            public void onFailure(Call<EmptyResult> call, Throwable t) {
                ((MyMainActivity) getActivity()).hideDialog();

                NetworkTaskManager.getInstance().removeTask(MessageFragment.this, call);
            }
        };
        call.enqueue(callback);
        NetworkTaskManager.getInstance().addTask(MessageFragment.this, call);
    }

    void fromGroup(final String groupId) {
        // Same flow as fromUser, but the group id is parsed as an int rather than a long.
        Call<EmptyResult> call = userBiz.fromGroup(new GroupIdParam(myPrefs.sessionId().get(), Integer.parseInt(groupId)));
        Callback<EmptyResult> callback = new Callback<EmptyResult>() {
            @Override
            public void onResponse(Call<EmptyResult> call, Response<EmptyResult> response) {
                EmptyResult result = response.body();
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    getGroupList();
                }
                ((MyMainActivity) getActivity()).hideDialog();

                NetworkTaskManager.getInstance().removeTask(MessageFragment.this, call);
            }

            @Override
            public void onFailure(Call<EmptyResult> call, Throwable t) {
                ((MyMainActivity) getActivity()).hideDialog();

                NetworkTaskManager.getInstance().removeTask(MessageFragment.this, call);
            }
        };
        call.enqueue(callback);
        NetworkTaskManager.getInstance().addTask(MessageFragment.this, call);
    }

    public void fragment_messageRefresh() {

    }

    public void fragment_messageRefresh_with_name() {
    }

    void getGroupList() {
        Call<GroupListResult> call = userBiz.groupIndex(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                // Status 1 caches the returned groups and 1000 runs the not-logged-in handling.
                // Any other status and any failure are ignored.
                if (result != null && result.getStatus() == 1) {
                    GroupListBean dataBean = result.getData();
                    saveGroupData(dataBean.getList());
                }
                if (result != null && result.getStatus() == 1000) {
                    ResultUtils.handleNotLogin(getActivity(), myPrefs);
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
            }
        });
    }

    /**
     * Each entry goes to the host's updateToCache, so the host must be a BaseActivity.
     */
    private void saveGroupData(List<GroupListBean.ListBean> data) {
        for (int i = 0; i < data.size(); i++) {
            GroupListBean.ListBean bean = data.get(i);
            ((BaseActivity) getActivity()).updateToCache(bean);
        }
    }

    void getClientSetting() {
        Call<ClientSettingResult> call = userBiz.homepageSettings(new SessionParam(myPrefs.sessionId().get()));

        MyCallback<ClientSettingResult> callback = new MyCallback<ClientSettingResult>(this, call) {
            @Override
            public void onSuccessRequest(ClientSettingResult result) {
                // On status 1 the three server flags are stored first, because initAddCategories
                // reads groupCreate from prefs.
                if (result != null && result.getStatus() == 1) {
                    myPrefs.access().put(result.getData().access);
                    myPrefs.groupCreate().put(result.getData().group_create);
                    myPrefs.workbenchURL().put(result.getData().access_url);
                    updateSettings();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<ClientSettingResult> call, Throwable t) {

            }
        };
        callback.setTag(this);
        call.enqueue(callback);
        // This task is keyed by the activity, unlike fromUser and fromGroup, which key theirs by
        // the fragment.
        NetworkTaskManager.getInstance().addTask(getActivity(), call);
    }


    private void updateSettings() {
        initAddCategories();
    }

    private void initAddCategories() {
        String[] labels = getResources().getStringArray(R.array.add_categories);
        // Labels and icons are matched by index, so each string array must have no more entries
        // than its icon array. The default menu has 5 entries. With groupCreate 0 it has 4, and
        // the second create-group icon is dropped.
        int[] arrayIcon = new int[]{R.drawable.ic_add_friend, R.drawable.ic_create_group,
                R.drawable.ic_create_group, R.drawable.ic_scanning, R.drawable.ic_apply_talent};

        if (myPrefs.groupCreate().get() == 0) {
            labels = getResources().getStringArray(R.array.add_categories_no_workgroup_create);
            arrayIcon = new int[]{R.drawable.ic_add_friend, R.drawable.ic_create_group, R.drawable.ic_scanning, R.drawable.ic_apply_talent};
        }

        // mAdapter is rebuilt only while the fragment is added. Otherwise showAddDialog keeps
        // using the previous adapter.
        if (this.isAdded()) {
            List<InfoItem> infoItems = new ArrayList<>();

            if (labels != null) {
                for (int i = 0; i < labels.length; i++) {
                    InfoItem infoItem = new InfoItem();
                    infoItem.label = labels[i];
                    infoItem.iconResId = arrayIcon[i];

                    infoItems.add(infoItem);
                }
            }
            mAdapter = new AddCategoriesAdapter(getActivity(), infoItems);
        }
    }

    private void showAddDialog() {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog, R.layout.dialog_add);
        // The dialog is shown before its window attributes are read and changed.
        dialog.show();
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  // 获取对话框当前的参数值
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        p.width = width;    // 宽度
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;   // 高度
        int[] location = new int[2];
        mIvAdd.getLocationOnScreen(location);
        // With TOP gravity, y is the distance from the screen top, so the menu starts at the
        // vertical centre of the add icon. An icon at screen y 100 with height 48 gives y = 124.
        p.y = location[1] + mIvAdd.getHeight() / 2;
        dialog.getWindow().setAttributes(p);     // 设置生效

        ListView listView = (ListView) dialog.findViewById(R.id.lv_add);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageFragment.this.add(position);
                dialog.dismiss();
            }
        });
    }

    private void add(int position) {
        // Positions follow the two label arrays. With groupCreate not 0 the menu is friend, group,
        // work group, scan, capable. With groupCreate 0 it is friend, group, scan, capable, and
        // position 4 cannot occur.
        switch (position) {
            case 0:
                addFriend();
                break;
            case 1:
                createGroup();
                break;
            case 2:
                if (myPrefs.groupCreate().get() == 0) {
                    scanning();
                } else {
                    createWorkGroup();
                }
                break;
            case 3:
                if (myPrefs.groupCreate().get() == 0) {
                    // A non-zero capable flag opens the info screen, and 0 opens the application
                    // screen.
                    if (myPrefs.capable().get() != 0) {
                        showCapableInfo();
                    } else {
                        applyCapable();
                    }
                } else {
                    scanning();
                }
                break;
            case 4:
                if (myPrefs.capable().get() != 0) {
                    showCapableInfo();
                } else {
                    applyCapable();
                }
                break;
        }
    }

    private void addFriend() {
        FriendApplyActivityParent_.intent(getActivity()).start();
    }

    private void createWorkGroup() {
        WorkGroupCreateActivity_.intent(getActivity()).start();
    }

    private void showCapableInfo() {
        CapableInfoActivity_.intent(getActivity()).start();
    }

    private void createGroup() {
        GroupCreateGroupActivity_.intent(getActivity()).start();
    }

    private void scanning() {
        BaseActivity activity = ((BaseActivity) getActivity());
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The scan starts only when both permissions are already held. Otherwise the activity asks
        // for them with code 10003, so that result goes to the activity and no scan starts here.
        // Below API 23 nothing happens.
        if (activity.hasPermission(getActivity(), permissions)) {
            ScanActivity_.intent(getActivity()).startForResult(REQUEST_CODE_QRCODE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().requestPermissions(permissions, 10003);
            }
        }
    }

    private void applyCapable() {
        CapableApplyActivity_.intent(getActivity()).start();
    }

    public interface OnRefreshListener<T> {
        void onRefresh(T t);
    }


}
