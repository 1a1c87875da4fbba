/*
 * Shows a paged, pull-to-refresh list of groups in one of three modes chosen by the groupType
 * extra: recommended groups to join, groups the user belongs to, or picking a group to hand back
 * to the caller. onInit sets up the title bar, adapter type and search box for the mode. onResume
 * and every refresh reset the paging state and call loadData, which sends either the
 * recommended-groups request or the member-groups request. Both responses end in setData(boolean,
 * GroupListResult), which replaces or extends mDataList, moves the offset cursor and rebinds the
 * adapter. Row taps return the group or open its moments screen, and the join action opens a
 * dialog whose confirm sends an apply request.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.BaseGroupAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SearchParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.group.GroupAvailableParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 1.4版本的群组列表
 */
@EActivity(resName = "group_list_1dot4")
public class GroupList1dot4Activity extends BaseActivity {
    /**
     * Values for groupType. In onInit and loadData, any value other than 1 or 2 takes the
     * recommend path, the same as 0.
     */
    public static int TYPE_GROUP_MINE = 1;//我加入的群组
    public static int TYPE_GROUP_RECOMMEND = 0;//推荐加入的群组
    public static int TYPE_GROUP_SELECT = 2;//选择群组
    @ViewById(resName = "group_listview")
    ListView mListView;
    @Extra
    String title;
    @ViewById
    EditText mSearchEdit;
    @ViewById(resName = "iv_right1")
    ImageView mRightImageTitle;
    /**
     * Defaults to recommend mode when the launching intent carries no groupType extra.
     */
    @Extra
    int groupType = TYPE_GROUP_RECOMMEND;
    @ViewById(resName = "iv_right2")
    ImageView mIvRight2;
    @ViewById(resName = "refresh_list_frame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "searchLayout")
    View mSearchLayout;
    @ViewById(resName = "iv_clear")
    ImageView mIvClear;
    @ViewById(resName = "emptyLayout")
    View mEmptyView;// 空白布局

    /**
     * Created in onInit over mDataList, so the adapter and this activity share the same backing
     * list.
     */
    private BaseGroupAdapter<GroupListBean.ListBean> mAdapter;
    /**
     * Paging cursor sent as the request offset. It is replaced by the offset the server returns,
     * and a returned 0 marks the last page.
     */
    private int mOffset;
    /**
     * Cleared once the server returns offset 0. onLoadMoreBegin then only closes the footer
     * instead of requesting.
     */
    private boolean mHasMore = true;
    private List<GroupListBean.ListBean> mDataList = new ArrayList<>();
    /**
     * Filled only by syncSearch, from the groups already held in mDataList.
     */
    private List<GroupListBean.ListBean> mSearchResultList = new ArrayList<>();
    /**
     * Message box of the apply dialog. It is reassigned each time showApplyDialog builds a dialog.
     */
    private EditText etContent;

    /**
     * Adapter type follows the mode: 1 for select, 2 for mine, 0 for recommend. In select mode
     * with a caller-supplied title, the search layout keeps its layout-file visibility.
     */
    @AfterViews
    void onInit() {
        initRefresh();
        mAdapter = new BaseGroupAdapter<>(this, mDataList);
        if (groupType == TYPE_GROUP_SELECT) {
            //点击某个群组作为返回结果
            if (TextUtils.isEmpty(title)) {
                setTitleText(R.string.select_group);
                mSearchLayout.setVisibility(View.VISIBLE);
            } else {
                setTitleText(title);
            }
            mAdapter.setType(1);
        } else {
            if (groupType == TYPE_GROUP_MINE) {
                //点击群组进入相关的界面
                mAdapter.setType(2);
                setTitleText(R.string.my_groups);
                mSearchLayout.setVisibility(View.VISIBLE);
                mRightImageTitle.setVisibility(View.GONE);
            } else {
                //查找推荐的群组
                setTitleText(R.string.find_groups);
                // In recommend mode the right-hand icons lead to the separate search screen
                // (iv_right1) and to this screen in mine mode (iv_right2); see onClickView.
                setRight1SRC(0);
                setRight2src(R.drawable.ic_my_groups);
                mRightImageTitle.setImageResource(R.drawable.ic_search_white);
                mRightImageTitle.setVisibility(View.VISIBLE);
                mAdapter.setType(0);
            }
        }
        // The first request is only made in onResume. This overlay is closed by loadComplete when
        // that request ends.
        showLoading("");
        initEdit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page every time the screen returns to the foreground, so the list
        // reflects joins or exits made on screens opened from here.
        mOffset = 0;
        mHasMore = true;
        loadData(mOffset, true);
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard before teardown, because updateEditStatus may have forced it open.
        hideSoftKeyboard();
        super.onDestroy();
    }

    private void initEdit() {
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateEditStatus();
                }
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while there is text. Emptying the box in mine or
                // select mode reloads the list, because loadMyGroup sends the box text as the
                // keyword, so an empty box lists every group again.
                if (s.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                    if (groupType == TYPE_GROUP_MINE || groupType == TYPE_GROUP_SELECT) {
                        loadData(mOffset, true);
                    }
                }
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key reloads with isRefresh true. In mine and select modes,
                // loadMyGroup resets the offset and sends the typed keyword.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)//判断是否是搜索键
                {
                    loadData(mOffset, true);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Called when the box gains focus and when the search layout is tapped. The box is given width
     * 0 and weight 1 so it fills the rest of its row, then the keyboard is forced open. The cast
     * needs the box's parent to be a LinearLayout.
     */
    private void updateEditStatus() {
        mSearchEdit.setFocusableInTouchMode(true);
        mSearchEdit.setFocusable(true);
        mSearchEdit.requestFocus();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearchEdit.getLayoutParams();
        params.width = 0;
        params.weight = 1;
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mSearchEdit.setLayoutParams(params);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchEdit, InputMethodManager.SHOW_FORCED);
    }

    /**
     * The adapter is attached on the first response rather than in onInit. The empty view is set
     * only once, so the empty layout cannot show before any data has arrived. Both listeners are
     * installed again on every call.
     */
    private void setData(List<GroupListBean.ListBean> groups) {
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.refresh(groups);
        if (mListView.getEmptyView() == null) {
            mListView.setEmptyView(mEmptyView);
        }
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                Object object = mAdapter.getItem(position);
                if (object != null && object instanceof GroupListBean.ListBean) {
                    GroupListBean.ListBean bean = (GroupListBean.ListBean) object;
                    if (groupType == TYPE_GROUP_SELECT) {
                        // In select mode a group with status 0 cannot be chosen and only shows a
                        // toast. Any other status returns the group to the caller.
                        if (bean.getStatus() == 0) {
                            MyToastUtils.showToast("此群正在维护中");
                            return;
                        }
                        callback(bean);
                    } else if (groupType == TYPE_GROUP_MINE) {//进入群动态的页面
                        showGroupMoment(bean);
                    } else {
                        // Recommend mode opens the same moments screen as mine mode.
                        showGroupMoment(bean);
                    }
                }
            }
        });
        mAdapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object group) {
                if (group instanceof GroupListBean.ListBean) {
                    GroupListBean.ListBean bean = (GroupListBean.ListBean) group;
                    // The dialog is prefilled with a greeting that carries the user's stored name.
                    // The id goes in as text and is parsed back to a long in applyToJoinGroup.
                    showApplyDialog(getHint(), bean.getIcon(), String.valueOf(bean.getId()), bean.getName());
                }
            }

            @Override
            public void exit(Object group) {

            }
        });
    }

    /**
     * Case-sensitive substring match on group name that skips groups with a null name. An empty
     * key matches every named group.
     */
    private void syncSearch(String key) {
        mSearchResultList.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            GroupListBean.ListBean groupBean = mDataList.get(i);
            if (groupBean.getName() != null && groupBean.getName().contains(key)) {
                mSearchResultList.add(groupBean);
            }
        }
    }

    private void callback(GroupListBean.ListBean listBean) {
        // Reuses the launching intent to carry the picked group under "k_group". This lets the
        // caller tell a pick from the plain RESULT_OK sent by the back handlers, which carries no
        // such extra.
        Intent intent = getIntent();
        intent.putExtra("k_group", listBean);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    private void showGroupMoment(GroupListBean.ListBean item) {
        GroupMomentsActivity1_.intent(this).groupId(item.getId()).thirdParty(item.getThirdParty())
                .groupName(item.getName())
                .groupUserId(item.getUserId()).icon(item.getIcon()).memberTotal(item.getMemberTotal())
                .groupDesc(item.getDescription()).start();
    }

    @Override
    public void ivBack() {
        // Back also reports RESULT_OK, but without the "k_group" extra.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private String getHint() {
        return String.format("您好，我是%s~", myPrefs.name().get());
    }

    /**
     * Both checks use mListView instead of the supplied content view, so pull-down and load-more
     * follow the list's own scroll position. With pull-to-refresh off, a refresh fires on release,
     * not when the 1.2× header threshold is reached. Resistance 1.7 makes the header move slower
     * than the finger.
     */
    private void initRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(mOffset, false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mOffset = 0;
                mHasMore = true;
                loadData(mOffset, true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData(int offset, boolean isRefresh) {
        // Recommend mode uses the offset argument. Mine and select modes ignore it and read
        // mOffset, which loadMyGroup resets on refresh.
        if (groupType != TYPE_GROUP_MINE && groupType != TYPE_GROUP_SELECT) {
            loadRecommendGroup(offset, isRefresh);
        } else {
            loadMyGroup(isRefresh);
        }
    }

    //加载推荐的群组
    void loadRecommendGroup(int offset, boolean isRefresh) {
        // Sends only the session and offset, so the search keyword does not apply in this mode. A
        // failure also shows the error; in mine mode a failure only closes the loaders.
        GroupAvailableParam param = new GroupAvailableParam(myPrefs.sessionId().get(), offset);
        Call<GroupListResult> call = userBiz.groupAvailable(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                setData(isRefresh, result);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                loadComplete();
                showError(t);
            }

        });
    }

    //加载我加入的群组
    private void loadMyGroup(final boolean isRefresh) {
        // A refresh starts the keyword query from the first page.
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
        }
        SearchParam param = new SearchParam(myPrefs.sessionId().get(), mOffset);
        param.setKeyword(mSearchEdit.getText().toString());
        Call<GroupListResult> call = userBiz.groupIndex(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                GroupListBean bean = result.getData();
                if (bean != null) {
                    // A returned offset of 0 stops further load-more. Otherwise the cursor
                    // advances to the returned value.
                    int offset = bean.getOffset();
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                }
                setData(isRefresh, result);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Example trace: a refresh clears the list and, if the server returns 20 groups with offset
     * 20, sets mOffset to 20 and keeps mHasMore true. The next load-more sends 20, and if the
     * server then returns offset 0, its groups are appended, mOffset becomes 0 and mHasMore turns
     * false. With no data in the result, the list is left as it is (empty after a clear) and is
     * still rebound.
     */
    void setData(boolean isRefresh, GroupListResult result) {
        if (isRefresh) {
            mDataList.clear();
        }
        List<GroupListBean.ListBean> list = null;
        if (result.getData() != null) {
            mOffset = result.getData().getOffset();
            list = result.getData().getList();
            int offset = result.getData().getOffset();
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }

        }
        if (list != null) {
            mDataList.addAll(list);
        }
        setData(mDataList);
    }

    /**
     * Ends both the pull header and the load-more footer, as well as the loading overlay opened in
     * onInit.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * The window size is changed only after show(). Its width is 70% of the window width, so 1080
     * px gives 756, and its height wraps the content. A blank avatar loads the default group
     * drawable; otherwise that drawable is the placeholder and the error image. Both cases are
     * cropped to a circle.
     */
    private void showApplyDialog(String info, final String avatar, final String id, String title) {
        final CustomDialog mCustomDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        mCustomDialog.show();

        //获得window窗口的属性
        WindowManager.LayoutParams params = mCustomDialog.getWindow().getAttributes();
        mCustomDialog.getWindow().setGravity(Gravity.CENTER);
        //窗口宽度为屏幕宽度的70%
        params.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7);
        //设置窗口高度为包裹内容
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        mCustomDialog.getWindow().setAttributes(params);

        ImageView ivAvatar = (ImageView) mCustomDialog.getCustomView().findViewById(R.id.iv_avatar);
        etContent = (EditText) mCustomDialog.getCustomView().findViewById(R.id.et_content);
        TextView tvName = (TextView) mCustomDialog.getCustomView().findViewById(R.id.tv_name);
        TextView tvConfirm = (TextView) mCustomDialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tvCancel = (TextView) mCustomDialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setText(info);
        tvName.setText(title);
        if (isEmptyText(avatar)) {
            Glide.with(this).load(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(ivAvatar);
        } else {
            Glide.with(this).load(avatar).error(R.drawable.ic_group_avatar)
                    .placeholder(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(ivAvatar);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.dismiss();
                // Falls back to the prefilled greeting when isEmptyText reports the box empty.
                applyToJoinGroup(id, isEmptyText(etContent) ? info : etContent.getText().toString());
            }
        });
        mCustomDialog.show();
    }

    private void applyToJoinGroup(String id, String describe) {
        // A second tap within the short guard window is dropped without feedback.
        if (ButtonFastClick.isFastDoubleClickShort()) {
            return;
        }
        List<Long> idList = new ArrayList<Long>();
        // A non-numeric id leaves idList empty, and the request is still sent.
        try {
            idList.add(Long.parseLong(id));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(describe);
        param.setGroupIds(idList);
        Call<StatusResult> call = userBiz.groupApply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult statusResult) {
                // Only a data status of 1 counts as sent. Any other reply shows the server's
                // message.
                if (statusResult.getData() != null && statusResult.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                } else {
                    MyToastUtils.showToast(statusResult.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    @Override
    public void back() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * emptyJoinText opens another instance of this screen in recommend mode, and iv_right2 opens
     * one in mine mode. iv_clear empties the box, which through the text watcher reloads the list
     * in mine and select modes.
     */
    @Click(resName = {"searchLayout", "iv_right1", "emptyJoinText", "iv_right2", "iv_clear"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.searchLayout) {
            updateEditStatus();
        } else if (id == R.id.iv_right1) {
            GroupSearchListActivity_.intent(this).start();
        } else if (id == R.id.emptyJoinText) {
            GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).start();
        } else if (id == R.id.iv_right2) {
            GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).start();
        } else if (id == R.id.iv_clear) {
            mSearchEdit.setText("");
        }
    }
}
