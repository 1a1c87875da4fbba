/*
 * A keyword search screen for groups within one region, where results come in pages and a history
 * of past keywords is shown as tags. A search action or a tag tap calls loadData, which sends the
 * keyword, regionId, offset and a timestamp to the server. The two setData methods then add the
 * returned page to mDataList, which the list adapter shares, and update the paging state (mOffset,
 * mHasMore, mCurrentTs) used by the next load-more. Tapping join on a group opens a dialog whose
 * confirm button sends a join request. Keywords are stored in preferences as a JSON array.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.BaseGroupAdapter;
import com.renrevia.app.folk.common.adapter.CapableSearchHistoryAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.group.GroupListIndexParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.ui.view.flowlayout.FlowLayout;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagAdapter;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(R.layout.activity_search_group_list)
public class GroupSearchListActivity extends BaseActivity {

    @ViewById(R.id.listView)
    ListView mListView;
    @ViewById(R.id.emptyView)
    View mEmptyView;
    @ViewById(R.id.refreshView)
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(R.id.et_search)
    EditText mSearchEdit;
    @ViewById(R.id.iv_clear_search)
    View mIvClear;
    @ViewById(R.id.tab_layout)
    LinearLayout mTabLayout;
    @ViewById(R.id.id_flowlayout)
    TagFlowLayout mFlowLayout;
    @ViewById(R.id.search_parent)
    View mSearchParent;
    /**
     * The region filter sent unchanged in every search request.
     */
    @Extra
    int regionId;

    /**
     * The adapter is built over mDataList, so changes to that list appear once the adapter is
     * refreshed.
     */
    private BaseGroupAdapter<GroupListBean.ListBean> mAdapter;
    private CapableSearchHistoryAdapter mSearchHistoryAdapter;


    /**
     * The order matters: mInflater must exist before the tag adapter inflates items, and
     * initFlowAdapter must create tagAdapter before updateView calls notifyDataChanged on it.
     */
    @AfterViews
    void onInit() {
        afterViews();
        mInflater = LayoutInflater.from(this);

        initRefresh();
        mAdapter = new BaseGroupAdapter<>(this, mDataList);
        initFlowAdapter();
        mAdapter.setType(0);
        initEdit();
        updateView();

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-empty text starts a search: old
                // results are dropped, the keyword goes to history and the first page loads.
                // Returning false leaves the action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !isEmptyText(mSearchEdit)) {
                    mIvClear.setVisibility(View.VISIBLE);
                    clearAll();
                    updateKeyword();
                    loadData(mOffset, true);
                }
                return false;
            }
        });


    }


    private String getHint() {

        // The default join message, built from the user name stored in preferences.
        return String.format("您好，我是%s~", myPrefs.name().get());
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The soft keyboard is hidden while the activity still has its window.
        hideInputMethod();
        super.onDestroy();
    }

    private void initEdit() {

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
                if (s.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });

    }

    //更新关键字
    private void updateKeyword() {
        // A keyword that is already in the history moves to the end rather than appearing twice.
        // For example [a, b, c] searched with "a" becomes [b, c, a]. No size limit is applied, and
        // the list is saved at once.
        String keyword = mSearchEdit.getText().toString();
        int index = mSearchHistories.indexOf(keyword);
        if (index != -1) {
            mSearchHistories.remove(index);
        }
        mSearchHistories.add(keyword);
        putSearchHistories(mSearchHistories);
    }


    public void putSearchHistories(List<String> searchHistories) {
        // A null list is saved as an empty string, which getSearchHistories reads back as an empty
        // list.
        String jsonStr = "";
        if (searchHistories != null) {
            jsonStr = JSON.toJSONString(searchHistories);
        }
        myPrefs.groupSearchHistory().put(jsonStr);
    }

    private void deleteSearchHistory() {
        // Removing the key makes updateView load an empty history, which hides the history panel.
        myPrefs.groupSearchHistory().remove();
        updateView();
    }


    private List<GroupListBean.ListBean> mDataList = new ArrayList<>();
    private LayoutInflater mInflater;
    private TagAdapter<String> tagAdapter;
    /**
     * This same list object backs tagAdapter, so it is always changed in place (clear and addAll)
     * and never replaced.
     */
    private List<String> mSearchHistories = new ArrayList<>();

    private void updateView() {
        // The history is re-read from preferences each time, so the tags match what was last
        // saved.
        mSearchHistories.clear();
        mSearchHistories.addAll(getSearchHistories(myPrefs.groupSearchHistory().get()));
        mSearchParent.setVisibility(mSearchHistories.isEmpty() ? View.GONE : View.VISIBLE);
        tagAdapter.notifyDataChanged();
    }

    private void initFlowAdapter() {
        // The null check keeps the adapter that is already bound to mSearchHistories if this
        // method runs again.
        if (tagAdapter == null) {
            tagAdapter = new TagAdapter<String>(mSearchHistories) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.capable_search_item, mFlowLayout, false);
                    TextView tv = (TextView) view.findViewById(R.id.name);
                    tv.setText(s);
                    return view;
                }
            };
        }

        mFlowLayout.setAdapter(tagAdapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tap fills the box with that keyword and loads the first page. Old results are
                // cleared by the refresh path in setData. The history order is not changed here.
                mSearchEdit.setText(mSearchHistories.get(position));
                loadData(0, true);
                return true;
            }
        });

        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });


    }

    /**
     * Null or empty input gives an empty list, as does a parse that returns null.
     */
    private ArrayList<String> getSearchHistories(String jsonStr) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonStr)) {
            List<String> obtainList = JSON.parseArray(jsonStr, String.class);
            if (obtainList != null) {
                list.addAll(obtainList);
            }
        }
        return list;
    }

    private void setData(List<GroupListBean.ListBean> dataItems) {
        // The adapter is attached only when the first result arrives, so the list shows nothing
        // before the first search.
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.refresh(dataItems);
        // The history panel is hidden while results are shown. It comes back, together with the
        // empty view, when the list is empty.
        mSearchParent.setVisibility(View.GONE);
        if (dataItems.size() < 1) {
            mListView.setEmptyView(mEmptyView);
            mSearchParent.setVisibility(View.VISIBLE);
            updateView();
        }
        // Listeners are set again on every update. A click position is looked up in mDataList, the
        // list the adapter shows.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                GroupListBean.ListBean workWillBoard = mDataList.get(position);
                showGroupMoment(workWillBoard);
            }
        });
        mAdapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object object) {
                // Join opens the apply dialog with the group's icon, id and name and the default
                // greeting.
                if (object instanceof com.renrevia.app.folk.common.bean.contacts.GroupListBean.ListBean) {
                    GroupListBean.ListBean bean = (GroupListBean.ListBean) object;
                    showApplyDialog(getHint(), bean.getIcon(), String.valueOf(bean.getId()), bean.getName());


                }
            }

            @Override
            public void exit(Object object) {

            }
        });


    }


    /**
     * Opens the group's moments screen, passing the group fields from the list item as extras.
     */
    private void showGroupMoment(GroupListBean.ListBean workWillBoard) {
        GroupMomentsActivity1_.intent(this)
                .groupId(workWillBoard.getId())
                .thirdParty(workWillBoard.getThirdParty())
                .groupName(workWillBoard.getName())
                .groupUserId(workWillBoard.getUserId())
                .icon(workWillBoard.getIcon())
                .memberTotal(workWillBoard.getMemberTotal())
                .groupDesc(workWillBoard.getDescription())
                .start();
    }


    /**
     * Paging state: mOffset is the next offset the server reported, and mHasMore becomes false
     * when the server reports offset 0. mCurrentTs is set on refresh and then replaced by the
     * server's ts, so later pages send the value from the previous response.
     */
    private boolean mHasMore = true;
    private int mOffset;
    private String mCurrentTs;

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list view, not the frame's content, decides whether load-more can start.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more runs only while more pages exist and a keyword is present. Otherwise
                // it only closes the footer.
                if (mHasMore && !isEmptyText(mSearchEdit)) {
                    loadData(mOffset, false);
                } else {
                    loadComplete();
                }

            }


            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            // Pull-down reloads the first page. With an empty keyword it only closes the header.
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                if (!isEmptyText(mSearchEdit)) {
                    loadData(mOffset, true);
                } else {
                    loadComplete();
                }
            }
        });
        /**
         * 阻尼系数，越大，感觉下拉时越吃力
         */
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        /**
         * 回弹延时，回弹到刷新高度所用时间
         */
        mPtrFrame.setDurationToClose(200);
        // The header takes 1000 ms to close after a refresh, and the content takes 200 ms to
        // spring back.
        mPtrFrame.setDurationToCloseHeader(1000);
        /**
         * false 为释放刷新
         */
        mPtrFrame.setPullToRefresh(false);
        /**
         * 刷新时保持头部
         */
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData(int offset, final boolean isRefresh) {
        // The loading indicator is closed by loadComplete on success or on failure.
        showLoading("");
        if (isRefresh) {
            // A refresh takes a new timestamp. Load-more reuses mCurrentTs.
            mCurrentTs = DateUtils.getFormatTime02(System.currentTimeMillis());
        }

        GroupListIndexParam param = new GroupListIndexParam(myPrefs.sessionId().get());
        // The offset argument is not read: a refresh always sends 0 and load-more sends mOffset.
        param.setOffset(isRefresh ? 0 : mOffset);
        param.setTs(mCurrentTs);
        param.setRegionId(regionId);
        param.setKeyword(mSearchEdit.getText().toString());
        Call<GroupListResult> call = userBiz.groupIndex(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                // setData runs before loadComplete, so the list is updated before the header or
                // footer closes.
                setData(isRefresh, result);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }


    /**
     * Example: a refresh returns 20 items with offset 20, so mDataList holds 20, mOffset is 20 and
     * mHasMore stays true. The next page returns offset 0, so its items are added and mHasMore
     * becomes false, and a later load-more only closes the footer.
     */
    private void setData(boolean isRefresh, GroupListResult result) {
        int offset;
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
            mDataList.clear();
        }
        // When data is null, nothing is added and the paging state stays as it was (or as reset by
        // a refresh), but the list is still redrawn.
        List<GroupListBean.ListBean> list = null;
        if (result.getData() != null) {
            mCurrentTs = result.getData().getTs();
            mOffset = result.getData().getOffset();
            list = result.getData().getList();

            offset = result.getData().getOffset();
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
     * The frame is checked for null because a callback can arrive after the views are gone.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    private EditText etContent;

    /**
     * The dialog is centred and 70% of the window width; a window 1080 pixels wide gives 756. Its
     * text box starts with the greeting.
     */
    private void showApplyDialog(String hint, String icon, String groupId, String name) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);

        attributes.width = (int) (0.7 * SystemInfoUtils.getWindowsWidth(this));
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        TextView tvName = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tvCancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setText(hint);
        tvName.setText(name);
        // With no icon, the default group avatar is drawn as a circle. A remote icon uses the same
        // avatar as placeholder and error image.
        if (isEmptyText(icon)) {
            Glide.with(this).load(R.drawable.ic_group_avatar).bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);
        } else {
            Glide.with(this)
                    .load(icon)
                    .error(R.drawable.ic_group_avatar)
                    .placeholder(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this))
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
                // If the box was emptied, the greeting is sent as the message.
                applyToJoinGroup(groupId, isEmptyText(etContent) ? hint : etContent.getText().toString());
            }
        });

        dialog.show();
    }

    private void applyToJoinGroup(String groupId, String hint) {
        // An id that does not parse is logged, and the request is sent with an empty id list.
        List<Long> groupIds = new ArrayList<>();
        try {
            groupIds.add(Long.parseLong(groupId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(hint);
        param.setGroupIds(groupIds);
        Call<StatusResult> call = userBiz.groupApply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Only status 1 counts as success. Any other result, including missing data, shows
                // the server's message.
                if (result.getData() != null) {
                    if (result.getData().getStatus() == 1) {
                        MyToastUtils.showToast("成功发送申请");
                        return;
                    }
                }
                MyToastUtils.showToast(result.getMsg());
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

    private void clearSearch() {
        mSearchEdit.setText("");
    }

    /**
     * One handler serves three buttons: clear text, leave the screen, and delete history.
     */
    @Click({R.id.iv_clear_search, R.id.tv_cancel, R.id.iv_delete_history})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_clear_search) {
            clearSearch();
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_delete_history) {
            deleteSearchHistory();
        }
    }


    /**
     * Only the backing list is emptied. The adapter shows the change at the next setData.
     */
    private void clearAll() {
        mDataList.clear();
    }


}
