/*
 * Shows one policy consultation: it fetches the detail by consultationId with the stored session
 * id, then fills the author header, the content, the attachment grid and a reply list backed by
 * mDataList. Pull-to-refresh, a successful star comment and an event-bus post tagged
 * policy_consultation_detail_refresh each reload through loadData(true), which clears the list
 * before the new replies are appended. updateView and updateReplyListArea read detail_result, so
 * they only work after a successful response has set it. The answer and show-all clicks open other
 * screens with the same id.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationDetailData;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationDetailResult;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.mentality.adapter.MentalityAppointmentReplyAdapter;
import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;
import com.renrevia.app.folk.common.mentality.bean.CommentCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class CivilPolicyConsultationInfoActivity extends BaseActivity {

    /**
     * Id of the consultation shown; it is sent with every detail and comment request and passed to
     * the answer and reply-list screens.
     */
    long consultationId;

    /**
     * Latest detail response; null until the first successful load, and read by the view-update
     * methods.
     */
    PolicyConsultationDetailResult detail_result;


    GridView mImageGrid;
    TextView tv_name;
    TextView tv_content;
    TextView tv_create_time;
    TextView tv_reply;
    TextView tv_answer_count;  //回复
    ImageView iv_new_answer;   //点击回复
    ImageView iv_stars_comment; //点击评论
    ImageView iv_avatar;
    LinearLayout ll_more;  //回复全部
    LinearLayout ll_bottom; //点击回复
    LinearLayout ll_stars_comments;  //点击评论
    RecyclerView mRvReply;
    View emptyView_comments_list;       //没有回复
    TextView tv_noreply;
    ScrollView mScrollView;
    PtrClassicFrameLayout mPtrFrame;
    private MentalityAppointmentReplyAdapter mAdapter;
    private boolean mHasMore = true;
    /**
     * The adapter shares this list, so clearing or appending here and then calling
     * notifyDataSetChanged updates the list on screen.
     */
    private List<AppointmentReplyBean> mDataList = new ArrayList<>();
    private int mOffset;


    void onInit() {
        setTitleText("详情");
        initRefresh();
        // The adapter must be attached before loadData, because the load callback calls
        // notifyDataSetChanged on it.
        mRvReply.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MentalityAppointmentReplyAdapter(mDataList);
        mRvReply.setAdapter(mAdapter);
        loadData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        hideInputMethod();
        super.onDestroy();
    }

    private void updateView() {
        // Shows the server's total, for example 回复(5), which can be larger than the number of
        // replies listed.
        tv_reply.setText("回复(" + detail_result.getData().replyTotal + ")");
        // The empty state depends on the replies actually loaded, not on replyTotal.
        if (mDataList.size() < 1) {
            emptyView_comments_list.setVisibility(View.VISIBLE);
        } else {
            emptyView_comments_list.setVisibility(View.GONE);
        }
        // Only 0 hides the reply bar; any other value leaves its visibility as it was.
        if (detail_result.getData().replyable == 0) {
            ll_bottom.setVisibility(View.GONE);
        }
        tv_name.setText(detail_result.getData().obj.name);
        Glide.with(CivilPolicyConsultationInfoActivity.this)
                .load(detail_result.getData().obj.icon)
                .placeholder(R.drawable.ic_avatar)
                .into(iv_avatar);
        tv_create_time.setText(DateUtils.getFormatTime(detail_result.getData().obj.createdAt));
        tv_content.setText(detail_result.getData().obj.content);

        // A missing attachment yields null, which setImageData treats like an empty list and hides
        // the grid.
        List<Attachment> images = detail_result.getData().obj.attachment == null ? null : detail_result.getData().obj.attachment.images;
        setImageData(images);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the scroll view is at its top, since the scroll view,
                // not the content view, holds the scrollable page.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mOffset = 0;
                mHasMore = true;
                loadData(true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than when the threshold
        // is crossed, and the next setting keeps the header shown while it loads.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData(final boolean isRefresh) {
        // loadComplete closes this indicator in both the success and the failure callback.
        showLoading("");
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
        }
        SessionAndIdParam param = new SessionAndIdParam(consultationId, myPrefs.sessionId().get());
        Call<PolicyConsultationDetailResult> call = userBiz.civil_policy_detail(param);
        call.enqueue(new MyCallback<PolicyConsultationDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(PolicyConsultationDetailResult result) {
                // Stored before setData, because updateReplyListArea and updateView both read
                // detail_result.
                detail_result = result;
                setData(isRefresh, result);
                // Ends the pull-to-refresh header as well as the loading indicator.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<PolicyConsultationDetailResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void setData(boolean isRefresh, PolicyConsultationDetailResult result) {
        // A refresh replaces the list; otherwise the new replies are appended to those already
        // shown.
        if (isRefresh) {
            mDataList.clear();
        }
        updateReplyListArea(result.getData().replies);
        updateView();
    }

    private void loadComplete() {
        // The null check keeps this callable when the frame was never bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_anwser) {
            CivilPolicyConsultationAnswerCreateActivity_.intent(CivilPolicyConsultationInfoActivity.this)
                    .id(consultationId)
                    .start();
        } else if (viewId == R.id.iv_stars_comment) {
            DialogService dialogService = new DialogService();
            dialogService.showMentalityVoteDialog(this, new DialogService.VoteCallBack() {
                @Override
                public void onConfirm(int score, String content, boolean anonymous) {
                    LogUtils.e("", score + " " + content + anonymous);
                    CommentCreateRequestBean requestBean = new CommentCreateRequestBean(myPrefs.sessionId().get());
                    requestBean.id = consultationId;
                    requestBean.stars = score;
                    requestBean.content = content;
                    // The dialog's boolean is sent as 1 for anonymous and 0 otherwise.
                    if(anonymous){
                        requestBean.anonymous = 1;
                    }else{
                        requestBean.anonymous = 0;
                    }
                    commentCreate(requestBean);
                }
            });
        } else if (viewId == R.id.tv_more) {
            CivilPolicyConsultationReplyListActivity_.intent(CivilPolicyConsultationInfoActivity.this)
                    .id(consultationId)
                    .start();
        }
    }

    /**
     * 评论
     */
    private void commentCreate(CommentCreateRequestBean requestBean) {
        Call<CommentListResult> call = userBiz.comment_create(requestBean);
        call.enqueue(new MyCallback<CommentListResult>(this, call) {
            @Override
            public void onSuccessRequest(CommentListResult result) {
                // Only status 1 reloads the detail so the new comment appears; any other status
                // just ends the loading state.
                if (result.getStatus() == 1) {
                    loadData(true);
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<CommentListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    //更新评论
    @Subscriber(tag = "policy_consultation_detail_refresh")
    private void refresh(String s) {
        // Any post with this tag reloads from scratch; the string payload is not used.
        loadData(true);
    }

    private void setImageData(final List<Attachment> images) {


        // The grid is hidden for a null or empty list, but the adapter is still created or
        // refreshed with that list.
        if (images!=null&&images.size() > 0) {
            mImageGrid.setVisibility(View.VISIBLE);
        } else {
            mImageGrid.setVisibility(View.GONE);
        }

        // The adapter is created once, read-only and in rounded style, and later loads reuse it
        // through refresh.
        ImageAddAdapter adapter = (ImageAddAdapter) mImageGrid.getAdapter();
        if (adapter == null) {
            adapter = new ImageAddAdapter(this, images);
            adapter.setEdit(false);
            adapter.setImageStyleType(ImageStyleType.Round);
            mImageGrid.setAdapter(adapter);
        } else {

            adapter.refresh(images);
        }


        updateGridViewSize(mImageGrid,adapter);


        // The listener is replaced on each call, so a click opens the latest images, starting at
        // the tapped position.
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, (ArrayList<Attachment>) images);
            }
        });
    }

    private void updateReplyListArea(List<AppointmentReplyBean> data) {

        // This appends, so on a refresh setData must have cleared mDataList first.
        mDataList.addAll(data);

        // More than three replies shows the show-all row: a replyTotal of 4 shows it, 3 hides it.
        if (detail_result.getData().replyTotal > 3) {
            ll_more.setVisibility(View.VISIBLE);
        } else {
            ll_more.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }
}
