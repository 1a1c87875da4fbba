/*
 * Shows one village's moments page: a header with an icon, a title and text folded to 60
 * characters, a list of sticky posts, and a paged list of moments. The first page is loaded by
 * loadData on every resume and on pull-down. More pages are loaded by loadMore on pull-up. Both
 * requests end in loadComplete, which stops the pull animation and the loading dialog. setData
 * resets the paging state (mOffset, mHasMore) and the shared mMomentList from a first page;
 * loadMore then appends to that list from the stored offset. The expand control switches the text
 * view between the full content and its folded prefix.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleMomentListAdapter;
import com.renrevia.app.folk.common.adapter.StickyTopAdapter;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.village.VillageMoment;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.SearchParam;
import com.renrevia.app.folk.common.net.result.village.VillageMomentsResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(R.layout.activity_village_moment_details)
public class VillageMomentsDetailsActivity extends BaseActivity {

    @ViewById(R.id.tv_content)
    TextView mContentView;
    @ViewById(R.id.tv_title)
    TextView mTitleView;
    @ViewById(R.id.iv_icon)
    ImageView mIconView;
    @ViewById(R.id.iv_bg)
    ImageView mImageBg;
    @ViewById(R.id.lv_top)
    ListView mLvStickyTop;
    @ViewById(R.id.lv_moment)
    ListView mLvMoment;

    @ViewById(R.id.refreshView)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.scrollView)
    ScrollView mScrollView;
    @ViewById(R.id.tv_expand)
    TextView mTvExpand;

    /**
     * Full text of the current content, kept so toggleContentView can switch between it and
     * mSubContent.
     */
    private String mContent;

    private static int MAX_LINES = 3;

    private String mSubContent;// 内容的子文本（前60个字符）

    private boolean mHasMore = true;// 是否还有更多数据
    /**
     * Where the next loadMore page starts; set from the server's offset only when that offset is
     * nonzero, and left unchanged when it is 0 or a request fails.
     */
    private int mOffset;// 偏移量

    private StickyTopAdapter mStickyAdapter;
    private SimpleMomentListAdapter mMomentAdapter;
    /**
     * The one list handed to the moment adapter: setData clears and refills it, and loadMore
     * appends to it, so it holds every page loaded since the last first-page load.
     */
    private List<MomentItem> mMomentList = new ArrayList<MomentItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void onInit() {

        afterViews();
        // The handler is installed during view binding, so it already exists when onResume makes
        // the first request.
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the screen reloads the first page and drops any
        // pages appended before.
        loadData();

    }

    private void initRefresh() {

        Utils.initPtrFrame(mPtrFrame);

        // Both pull checks use mScrollView instead of the content view passed in, so refresh and
        // load-more are decided by the scroll view's position.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // 以ScrollView判断能否上拉加载
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadMore();
                } else {
                    // With no further page the load-more must still be ended here, or the footer
                    // indicator would stay showing.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
    }


    /**
     * Called for every request outcome and whenever load-more is skipped; the null check covers a
     * refresh view that was not found in the layout.
     */
    private void loadComplete() {

        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }

        closeLoading();
    }

    /**
     * Loads the first page, at offset 0. On success setData replaces the header, the sticky posts
     * and the whole moment list, and restarts the paging from its offset.
     */
    private void loadData() {

        Call<VillageMomentsResult> call = userBiz.villageMoments(new OffsetParam(myPrefs.sessionId().get(),0));
        call.enqueue(new MyCallback<VillageMomentsResult>(this,call) {
            @Override
            public void onSuccessRequest(VillageMomentsResult result) {
                // Null data leaves the screen as it is, and only the indicators are closed.
                if (result.getData() != null) {
                    setData(result.getData());
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable t) {
                loadComplete();
                MyToastUtils.showToast(R.string.error_network);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void loadMore() {

        // Requests the page that starts at mOffset; for example, after a first page that returned
        // offset 20, this sends 20.
        Call<VillageMomentsResult> call = userBiz.villageMomentsMore(new SearchParam(myPrefs.sessionId().get(), mOffset));
        call.enqueue(new MyCallback<VillageMomentsResult>(this, call) {
            @Override
            public void onSuccessRequest(VillageMomentsResult result) {

                if(result.getData()!=null&&result.getData().getMoments()!=null){
                    mMomentList.addAll(result.getData().getMoments());
                    // The server's offset is where the next page starts; 0 means there is none.
                    int offset = result.getData().getOffset();
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                }

                // Rebinds the whole accumulated list, even when this page brought no moments.
                setMomentData(mMomentList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable t) {
                // Failure leaves mOffset and mHasMore unchanged, so the next pull-up asks for the
                // same page again.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Applies a first-page response in this order: paging state, images, title, folded text,
     * sticky posts, and then the moment list.
     */
    private void setData(VillageMoment m) {
        int offset = m.getOffset();
        // A nonzero offset sets where paging resumes and re-enables paging, which an earlier last
        // page may have turned off; 0 means there is no further page.
        if (offset == 0) {
            mHasMore = false;
        } else {
            mHasMore = true;
            mOffset = offset;
        }

        if (!TextUtils.isEmpty(m.getIcon())) {
            // The same icon fills both the icon view and the background; an empty icon leaves both
            // images as they were.
            Glide.with(this).load(m.getIcon()).into(mIconView);
            Glide.with(this).load(m.getIcon()).into(mImageBg);
        }

        mTitleView.setText(m.getTitle());

        // 文本之前先缓存，方便折叠
        mContent = m.getContent();

        mContentView.setText(getMinLineText(m.getContent()));

        // The expand control shows only when the text was cut: 45-character content equals its
        // folded text and hides it, while 150-character content shows its first 60 characters and
        // the control.
        if (mContent != null && mContent.equals(mSubContent)) {
            mTvExpand.setVisibility(View.GONE);
        } else {
            mTvExpand.setVisibility(View.VISIBLE);
        }

        List stickies = m.getStickyPosts();
        // Shown only when there is at least one sticky post; the adapter is created on the first
        // such response and refreshed in place afterwards.
        if (stickies != null && stickies.size() >= 1) {
            mLvStickyTop.setVisibility(View.VISIBLE);
            mStickyAdapter = (StickyTopAdapter) mLvStickyTop.getAdapter();
            if (mStickyAdapter == null) {
                mStickyAdapter = new StickyTopAdapter<>(this,stickies);
                mLvStickyTop.setAdapter(mStickyAdapter);
            } else {
                mStickyAdapter.refresh(stickies);
            }
        } else {
            mLvStickyTop.setVisibility(View.GONE);
        }

        //moment

        List<MomentItem> mMomentItems = m.getMoments();

        // Cleared before refilling, so a refresh replaces the pages loaded so far instead of
        // adding to them.
        mMomentList.clear();
        if (mMomentItems != null) {
            mMomentList.addAll(mMomentItems);
        }

        setMomentData(mMomentList);

    }

    /**
     * Hides the list when it is null or empty; otherwise creates the adapter on first use and
     * refreshes the existing one after that.
     */
    private void setMomentData(List<MomentItem> moments) {

        if (moments != null && moments.size() >= 1) {
            mLvMoment.setVisibility(View.VISIBLE);
            mMomentAdapter = (SimpleMomentListAdapter) mLvMoment.getAdapter();
            if (mMomentAdapter == null) {
                mMomentAdapter = new SimpleMomentListAdapter<>(this,moments);
                mLvMoment.setAdapter(mMomentAdapter);
            } else {
                mMomentAdapter.refresh(moments);
            }
        } else {
            mLvMoment.setVisibility(View.GONE);
        }
    }

    /**
     * Stores and returns the folded text: content that is empty or under 60 characters is kept
     * whole, otherwise only characters 0–59 are kept.
     */
    private String getMinLineText(String content) {

        if (isEmptyText(content) || content.length() < 60) {
            mSubContent = content;
        } else {
            mSubContent = content.substring(0, 60);
        }

        return mSubContent;
    }

    @Click(R.id.tv_expand)
    void onClickView(View v) {

        if (v.getId() == R.id.tv_expand) {

            toggleContentView();
        }
    }

    /**
     * 内容展开收起
     */
    private void toggleContentView() {

        if (isEmptyText(mContent)) {
            return;
        }

        // The shown text's length tells the state: equal to the full content means expanded, so it
        // collapses to mSubContent; for example, 60 of 150 characters shown means it expands.
        String subText = mContentView.getText().toString();

        if (subText == null || mContent == null) {
            return;
        }

        // 根据字长判断是展开还是收起
        if (subText.length() == mContent.length()) {
            // 收起
            mContentView.setText(mSubContent);
            // The label then offers "expand all"; in the other branch it offers "collapse".
            mTvExpand.setText("展开全部");

        } else {
            // 展开
            mTvExpand.setText("收起");
            mContentView.setText(mContent);
        }
    }
}
