/*
 * Lists consultants filtered by one tag, with a horizontal tag bar, pull-down refresh and pull-up
 * paging. onInit marks the tag passed in, wires both adapters and loads the first page. Every
 * later load goes through loadData, which sends the selected tag and an offset to
 * consultant_index. setData merges each page into mDataList and keeps the returned offset for the
 * next request, and updateView then redraws the list or shows the empty view.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.mentality.adapter.MentalityPersonAdapter;
import com.renrevia.app.folk.common.mentality.adapter.MentalityTypeAdapter;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonListRequestBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonListResult;
import com.renrevia.app.folk.common.mentality.bean.Tag;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 心理咨询师
 */
@EActivity(R.layout.activity_mentality_person_list)
public class MentalityPersonListActivity extends BaseActivity {

    /**
     * Tags shown in the bar; must be non-null by the time onInit runs, because selectTag iterates
     * it and the tag adapter is built from it.
     */
    @Extra
    ArrayList<Tag> tags;
    /**
     * Holds a Tag id, not a list position; loadData copies it into the request's tagId on every
     * load.
     */
    @Extra
    int selected;

    /**
     * Starts true so the first pull-up may load; setData clears it when a page comes back with
     * offset 0, and a refresh sets it again.
     */
    private boolean mHasMore = true;
    /**
     * Offset sent on load-more only; a refresh always sends 0, and setData resets this field once
     * the refreshed page arrives.
     */
    private int mOffset;

    @ViewById(R.id.rv_tags)
    RecyclerView mTagView;
    @ViewById(R.id.recyclerView)
    RecyclerView mListView;
    @ViewById(R.id.emptyView)
    View mEmptyView;
    @ViewById(R.id.refreshView)
    PtrClassicFrameLayout mPtrFrame;

    private MentalityTypeAdapter mTagAdapter;
    private MentalityPersonAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so setData changes it in place and
     * notifyDataSetChanged redraws it; assigning a new list would leave the adapter on the old
     * one.
     */
    private List<MentalityPersonBean> mDataList = new ArrayList<>();

    @AfterViews
    void onInit() {
        initRefresh();
        setTitleText("心理咨询师");
        // Runs before the tag adapter exists, so the tag from the extra is already marked when the
        // bar first draws.
        selectTag(selected);
        mTagView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTagAdapter = new MentalityTypeAdapter(tags);
        mTagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // selected must change before loadData, which reads it into tagId;
                // notifyDataSetChanged redraws the new marks, and the reload starts again from
                // offset 0.
                selectTag(tags.get(position).id);
                mTagAdapter.notifyDataSetChanged();
                loadData(true);
            }
        });
        mTagView.setAdapter(mTagAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MentalityPersonAdapter(mDataList);
        mListView.setAdapter(mAdapter);
        loadData(true);
    }

    /**
     * Marks every tag whose id equals tagId and unmarks the rest; an id absent from the list
     * leaves nothing marked but still becomes the request's tagId.
     */
    private void selectTag(int tagId) {
        selected = tagId;
        for (Tag tag : tags) {
            tag.select = tag.id == tagId;
        }
    }

    private void updateView() {
        mAdapter.notifyDataSetChanged();
        if (mDataList.size() < 1) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame,
                                              View content, View footer) {
                // Tests mListView in place of the content view the frame passes in, so the
                // RecyclerView's own scroll position decides when load-more may start.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages the request is skipped, but loadComplete must still run so
                // the pull-up state is closed.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    /**
     * Example: a refresh sends offset 0; if the page returns offset 20, the next load-more sends
     * 20, and a later page returning 0 stops paging.
     */
    private void loadData(final boolean isRefresh) {
        showLoading("");
        MentalityPersonListRequestBean param = new MentalityPersonListRequestBean(myPrefs.sessionId().get(), isRefresh ? 0 : mOffset);
        param.tagId = selected;
        Call<MentalityPersonListResult> call = userBiz.consultant_index(param);
        call.enqueue(new MyCallback<MentalityPersonListResult>(this, call) {
            @Override
            public void onSuccessRequest(MentalityPersonListResult result) {
                // On failure mDataList, mOffset and mHasMore stay as they were; both paths call
                // loadComplete so the loading dialog and the pull state close.
                setData(isRefresh, result);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MentalityPersonListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * A refresh empties the list and resets paging before the new page is appended. A response
     * offset of 0 clears mHasMore and leaves mOffset unchanged; any other value becomes the next
     * load-more offset. A null data payload appends nothing but still redraws.
     */
    private void setData(boolean isRefresh, MentalityPersonListResult result) {
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
            mDataList.clear();
        }
        if (result.getData() != null) {
            if (result.getData().offset == 0) {
                mHasMore = false;
            } else {
                mOffset = result.getData().offset;
            }
            mDataList.addAll(result.getData().list);
        }
        updateView();
    }

    /**
     * mPtrFrame is null-checked before refreshComplete; closeLoading runs either way to end the
     * dialog opened by showLoading.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }
}
