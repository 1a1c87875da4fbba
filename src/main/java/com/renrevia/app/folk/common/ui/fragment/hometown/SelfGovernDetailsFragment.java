/*
 * Shows one village organisation's detail screen: a brief text and an expandable member list, both
 * loaded from the server, inside a ScrollView with pull-to-refresh and load-more. onInit runs once
 * the view fields are bound. It reads the "id" and "title" arguments, sets up a RecyclerView that
 * does not scroll itself over mReplyList, and installs the refresh handler. fetch sends the org
 * id, an offset and a size of 100, then on success stores the brief and appends or replaces
 * members through updateData. Taps on the brief open a read-only brief screen with the stored
 * text, and taps on a member toggle a single expanded row.
 */
package com.renrevia.app.folk.common.ui.fragment.hometown;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.PolicyAdviceAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.SelfGovernDetailBean;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SelfGovernDetailParam;
import com.renrevia.app.folk.common.net.result.SelfGovernDetailResult;
import com.renrevia.app.folk.common.ui.activity.VillageBriefActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SelfGovernDetailsFragment extends BaseFragment {
    private static final String TAG = SelfGovernDetailsFragment.class.getSimpleName();

    /**
     * These view fields are not assigned here; they must be bound before onInit runs, since onInit
     * dereferences them without checks.
     */
    PtrClassicFrameLayout mPtrFrame;
    RecyclerView mRvReply;
    TextView mTvReply;
    ScrollView mScrollView;
    View mEmptyView;
    TextView   tv_tittle_desc;
    TextView   tv_desc;
    LinearLayout   ll_desc;

    private PolicyAdviceAdapter mReplyAdapter;
    /**
     * Stays true until a response carries offset 0; after that fetch returns early unless it is a
     * refresh, which sets it back to true.
     */
    private boolean mHasMore = true;
    /**
     * Offset sent with the next request: set to 0 on refresh and replaced by the offset the server
     * returns on each successful response with data.
     */
    private int mOffset;
    /**
     * Stays 0 when the arguments carry no "id" key, and that 0 is then sent as the org id.
     */
    private long mId;
    private String title;

    /**
     * The adapter is built over this same list, so fetch and the click handler change the list and
     * then call notifyDataSetChanged instead of handing over a new list.
     */
    private List<SelfGovernDetailBean.ListBean> mReplyList = new ArrayList<>();
    private List<Attachment> mAttachments = new ArrayList<>();
    private PolicyAdviceBean bean;
    /**
     * Starts as an empty string, so opening the brief screen before the first successful fetch
     * passes "" rather than null.
     */
    private String   brief="";


    public PolicyAdviceBean getBean() {
        return bean;
    }

    void onInit() {
        // The title is read only when the "id" key is present; otherwise it stays null and that
        // null goes into the title text.
        if (getArguments() != null && getArguments().containsKey("id")) {
            mId = getArguments().getLong("id");
            title = getArguments().getString("title");
        }
        //简介title
        tv_tittle_desc.setText(UiUtils.subStringWithEnd(title,10)+"简介");

        // Refusing vertical scroll makes the list lay out at full height, so the enclosing
        // ScrollView does all the scrolling, and it is the view the refresh checks look at.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        mRvReply.setLayoutManager(layoutManager);
        // With nested scrolling off, flings are not passed through the list and only the
        // ScrollView scrolls.
        mRvReply.setNestedScrollingEnabled(false);
        mRvReply.setHasFixedSize(true);
        mRvReply.setFocusable(false);
        mRvReply.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets only a bottom gap, read from the divider-height dimension each
                // time offsets are computed.
                int offset = getResources().getDimensionPixelOffset(R.dimen.homepage_list_item_divider_height);
                outRect.set(0, 0, 0, offset);
            }
        });
        mReplyAdapter = new PolicyAdviceAdapter(getActivity(), mReplyList);
        mReplyAdapter.setType(PolicyAdviceAdapter.Type.Member);
        mRvReply.setAdapter(mReplyAdapter);

        mReplyAdapter.setOnItemClickListener(new PolicyAdviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The full data set is notified because one tap can close another row as well as
                // toggle the tapped one.
                updateViewOpenStatus(position);
                mReplyAdapter.notifyDataSetChanged();
            }
        });
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text and its container open the same read-only screen with the last brief
                // the server returned.
                VillageBriefActivity_.intent(getActivity())
                        .brief(brief)
                        .editable(false)
                        .startForResult(1119);
            }
        });

        ll_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VillageBriefActivity_.intent(getActivity())
                        .brief(brief)
                        .editable(false)
                        .startForResult(1119);
            }
        });
        // Runs last so the refresh handler is installed only after the list and adapter exist.
        initRefresh();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The ScrollView, not the frame's content view, decides whether the bottom is
                // reached, because the list inside it never scrolls.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    fetch(false);
                } else {
                    // Without more pages the footer is just closed, with no request.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the ScrollView is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
    }

    private void loadComplete() {

        // The null check is needed because a response can arrive after the view has been destroyed
        // and this field cleared.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the first page, so the screen is current again after returning
        // from the brief screen.
        fetch(true);

    }

    /**
     * Paging trace: the first call (refresh) sends offset 0; if the server returns offset 100,
     * mOffset becomes 100 and the next load-more sends 100; if it then returns 0, mHasMore turns
     * false and later load-mores only close the footer.
     */
    private void fetch(final boolean refresh) {
        if (refresh) {
            mHasMore = true;
            mOffset = 0;
        }

        if (!mHasMore) {
            return;
        }
        //获取村级组织详情
        SelfGovernDetailParam param = new SelfGovernDetailParam(myPrefs.sessionId().get());
        param.setOrgId(mId);
        // Each request asks for up to 100 members.
        param.setSize(100);
        param.setOffset(mOffset);
        Call<SelfGovernDetailResult> call = userBiz.selfGoverndetail(param);
        call.enqueue(new MyCallback<SelfGovernDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(SelfGovernDetailResult result) {
                mAttachments.clear();

                // Only a refresh clears the members, so a load-more appends its page to those
                // already shown.
                if (refresh) {
                    mReplyList.clear();
                }
                SelfGovernDetailBean data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    // The returned offset is stored before the zero check, so a final response
                    // also sets mOffset to 0.
                    mOffset = offset;
                    if (offset == 0) {
                        mHasMore = false;
                    }
                      // Stored for the brief screen and also shown directly; it is whatever the
                      // server sent, including null.
                      brief=data.getBrief();
                    tv_desc.setText(brief);
                    //成员架构
                      updateData(data);


                }
                // Runs whether or not data came back, so the refresh header or footer always
                // closes after a success.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<SelfGovernDetailResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });


    }

    /**
     * Appends the page, refreshes the adapter and shows the empty view only when the whole list is
     * still empty after the merge.
     */
    private void updateData(SelfGovernDetailBean data) {

        if (data != null && data.getList() != null) {
            mReplyList.addAll(data.getList());
        }

        mReplyAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mReplyList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps at most one row open: every other row is closed. The tapped row toggles when it has
     * non-empty duties; otherwise it stays closed and a toast says there is no introduction.
     * Example with three rows and row 0 open: tapping row 2 with duties closes row 0 and opens row
     * 2, and tapping row 2 again closes it. A position outside the list closes every row.
     */
    private void updateViewOpenStatus(int position) {
        if (mReplyList != null && !mReplyList.isEmpty()) {
            for (int i = 0; i < mReplyList.size(); i++) {
                if (i == position) {
                    if (mReplyList.get(i).getDuties() != null && !mReplyList.get(i).getDuties().equals("")) {
                        mReplyList.get(i).setOpened(!mReplyList.get(i).isOpened());

                    } else {
                        mReplyList.get(i).setOpened(false);
                        MyToastUtils.showToast(getResources().getString(R.string.no_introduce), 0);
                    }

                } else {
                    mReplyList.get(i).setOpened(false);
                }
            }
        }
    }
}
