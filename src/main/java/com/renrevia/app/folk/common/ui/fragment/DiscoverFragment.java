/*
 * Shows recommended groups in a paged list, with a local name filter, pull-to-refresh and load
 * more. refreshData clears the accumulated mDataSet and reloads from offset 0. It runs on every
 * resume, whenever the fragment is shown again, on a pull-down and through refresh(). loadData
 * appends each page to mDataSet and hands the whole list to setData, while mGroupListCall holds
 * the latest request so replies to superseded requests are dropped. The view fields are bound by
 * the DiscoverFragment_ subclass before onActivityCreated, which sets up the refresh handler and
 * the search box.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImagePagerAdapter;
import com.renrevia.app.folk.common.adapter.MyGroupAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupRecommendParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.ui.activity.CapableApplyActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupMyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MomentActivity_;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 发现
 */
public class DiscoverFragment extends BaseFragment {
    private static final String TAG = "DiscoverFragment";
    /**
     * Package-private so DiscoverFragment_ can bind them from the layout; they are null before the
     * view exists and after onDestroyView.
     */
    ListView mListView;
    ScrollView mScrollView;
    PtrClassicFrameLayout mPtrFrame;
    EditText mEtSearch;
    private MyGroupAdapter mAdapter;
    private ImagePagerAdapter mImagePagerAdapter;
    /**
     * Server paging cursor passed to the next load more; 0 requests the first page.
     */
    private int mOffset = 0;
    /**
     * Cleared when a response returns offset 0; load more then closes the footer without sending a
     * request.
     */
    private boolean mHasMore = true;
    private List<GroupListBean.ListBean> mDataSet = new ArrayList<>();
    /**
     * The most recent request; each callback compares its own call with this one to ignore stale
     * replies.
     */
    private Call<GroupListResult> mGroupListCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the root's XML layout parameters are not resolved against
        // a parent here.
        return inflater.inflate(R.layout.fragment_discover, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the view fields set by DiscoverFragment_ are already bound
        // at this point.
        initRefresh();
        initSearchEdit();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    private void refreshData() {
        // Clearing before the request means the list holds only the new first page once it
        // arrives; any older request still in flight is superseded by the new mGroupListCall.
        mDataSet.clear();
        mHasMore = true;
        mOffset = 0;
        loadData(mOffset);
    }

    private void initSearchEdit() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSearch(s);
            }
        });
    }

    private void updateSearch(Editable editable) {
        // Does nothing until setData has created the adapter.
        if (mAdapter != null) {
            List<GroupListBean.ListBean> list;
            // Empty text restores the full list. Otherwise the match is a case-sensitive substring
            // test, so typing ab keeps a group named cab but not Cab, and groups with a null name
            // never match.
            if (editable.length() < 1) {
                mAdapter.refresh(mDataSet);
            } else {
                list = new ArrayList<GroupListBean.ListBean>();
                for (GroupListBean.ListBean model : mDataSet) {
                    if (model.getName() != null && model.getName().contains(editable.toString())) {
                        list.add(model);
                    }
                }
                mAdapter.refresh(list);
            }
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both gesture checks test mScrollView instead of the frame's content view, since
                // the list sits inside that scroll view.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the footer is closed at once instead of sending a request.
                if (mHasMore) {
                    loadData(mOffset);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        // Pull resistance is 1.7 and refresh triggers at 1.2 times the header height. With
        // pull-to-refresh off, refresh starts on release rather than as soon as that distance is
        // passed. The header stays visible while refreshing, and the closing animations take 200
        // ms and 1000 ms.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        // Null-safe because a reply can arrive after onDestroyView has cleared mPtrFrame.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    //offset当前加载偏移量，0为刷新或初始化。
    private void loadData(int offset) {
        GroupRecommendParam param = new GroupRecommendParam(myPrefs.sessionId().get(), offset);
        // Kept in a final local so the callbacks can tell whether they belong to the latest
        // request.
        final Call<GroupListResult> requestCall = userBiz.groupRecommend(param);
        mGroupListCall = requestCall;
        mGroupListCall.enqueue(new MyCallback<GroupListResult>(this, mGroupListCall) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(GroupListResult result) {
                // A newer loadData call has replaced mGroupListCall, so this reply is stale and
                // dropped, for example a load more answered after a refresh began.
                if (requestCall != mGroupListCall) {
                    return;
                }
                int newOffset;
                List<GroupListBean.ListBean> list = null;
                if (result.getData() != null) {
                    // The cursor is taken from the reply here and again below, so a last-page
                    // reply with offset 0 leaves mOffset at 0 and mHasMore false.
                    mOffset = result.getData().getOffset();
                    list = result.getData().getList();
                    newOffset = result.getData().getOffset();
                    if (newOffset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = newOffset;
                    }
                }
                if (list != null) {
                    mDataSet.addAll(list);
                }
                // Passes the whole accumulated list, not just this page, so the adapter shows
                // every group loaded so far.
                DiscoverFragment.this.setData(mDataSet);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable error) {
                if (requestCall != mGroupListCall) {
                    return;
                }
                loadComplete();
            }
        });
    }

    /**
     * Reuses the list's existing adapter when there is one. The click listener is replaced on
     * every call and reads the row's item from the adapter, which holds the list shown.
     */
    public void setData(final List<GroupListBean.ListBean> data) {
        mAdapter = (MyGroupAdapter) mListView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new MyGroupAdapter(getActivity(), data);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(data);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from the adapter rather than mDataSet, so a filtered search result maps to
                // the group actually shown in that row.
                GroupListBean.ListBean item = (GroupListBean.ListBean) parent.getItemAtPosition(position);
                //是否为成员
                if (item.getIsMember() == 0) {
                    // Non-members go to the group detail screen, with the third-party id used as
                    // the group id; any non-zero value opens the group chat directly.
                    joinGroup(item.getThirdParty(), item.getId());
                } else {
                    goChat(item.getThirdParty(), item.getId(), item.getUserId());
                }
            }
        });
    }

    private void goChat(String thirdParty, long id, long userId) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // The same four values are also written through a Bundle below, and putExtras merges it
        // under the same keys, so each key ends up with one identical value; the third-party id
        // travels as userId.
        intent.putExtra("chatType", 2);
        intent.putExtra("userId", thirdParty);
        intent.putExtra("my_app_group_id", id);
        intent.putExtra("group_user_id", userId);
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 2);
        bundle.putString("userId", thirdParty);
        bundle.putLong("my_app_group_id", id);
        bundle.putLong("group_user_id", userId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void joinGroup(String groupId, long myGroupId) {
        // String.valueOf on a null groupId yields the text null rather than throwing.
        GroupMyDetailsActivity_.intent(getActivity()).groupId(String.valueOf(groupId)).myGroupId(String.valueOf(myGroupId)).start();
    }

    private List<FileBean> getImageData() {
        List<FileBean> list = new ArrayList<>();
        // The loop runs once, so the list holds a single entry with the discover ad drawable.
        for (int i = 0; i < 1; i++) {
            FileBean fileBean = new FileBean();
            fileBean.setDrawableId(R.drawable.ic_discover_ad);
            list.add(fileBean);
        }
        return list;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads from the first page each time the fragment is shown again, as onResume does.
        if (!hidden) {
            refreshData();
        }
    }

    /**
     * Package-private so DiscoverFragment_ can route clicks on moment_view and iv_discover here;
     * any other id is ignored.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.moment_view) {
            MomentActivity_.intent(getActivity()).start();
        } else if (id == R.id.iv_discover) {
            applyAblePerson();
        }
    }

    private void applyAblePerson() {
        CapableApplyActivity_.intent(getActivity()).start();
    }

    /**
     * Public entry point for a host to force a reload from offset 0.
     */
    public void refresh() {
        refreshData();
    }
}
