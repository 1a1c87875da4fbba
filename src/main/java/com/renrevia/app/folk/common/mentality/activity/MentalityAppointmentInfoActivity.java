/*
 * Shows one appointment, chosen by the appointmentId extra: its requester details, attachment
 * images, the first satisfaction comment and its replies. loadData requests the detail with the
 * session id from preferences and stores the response in detail_result. setData then clears and
 * refills mDataList, which backs mAdapter, and redraws the header through updateView. A
 * pull-to-refresh, the "appointment_detail_refresh" event and a successful comment post each call
 * loadData(true). Clicks open the answer screen or the full reply list, or show a vote dialog
 * whose result is posted through commentCreate.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.mentality.adapter.MentalityAppointmentReplyAdapter;
import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;
import com.renrevia.app.folk.common.mentality.bean.CommentCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentDetailData;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentDetailResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class MentalityAppointmentInfoActivity extends BaseActivity {

    @ViewById
    GridView mImageGrid;

    @ViewById
    ScrollView mScrollView;

    @ViewById
    TextView tv_name, tv_phone, tv_person_title, tv_anwser, tv_advice_time, tv_content,
            tv_create_time, tv_advice_type,tv_style,
            tv_satisfaction,tv_satisfaction_content,tv_answer_count,tv_noreply,tv_satisfaction_time,tv_satis_comment_name;

    @ViewById
    ImageView iv_avatar,iv_new_answer,iv_stars_comment,iv_satic_comment_avatar;

    @ViewById
    LinearLayout ll_more, ll_bottom, ll_stars_comments;

    @ViewById
    View emptyView_comments_list;


    /**
     * Comes from the launching intent; used for the detail request, for new comments and when
     * opening the answer and reply-list screens.
     */
    @Extra
    long appointmentId;
    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    private int mOffset;
    @ViewById
    RecyclerView mRvReply;
    private MentalityAppointmentReplyAdapter mAdapter;
    private boolean mHasMore = true;

    /**
     * Holds the last successful response. updateView and updateReplyListArea dereference it, so it
     * must be assigned before setData runs.
     */
    MentalityAppointmentDetailResult detail_result;
    /**
     * The same list object is given to mAdapter, so clear and addAll on it become visible once
     * notifyDataSetChanged is called.
     */
    private List<AppointmentReplyBean> mDataList = new ArrayList<>();

    @AfterViews
    void onInit() {
        // The layout manager and adapter must exist before loadData, because the response callback
        // notifies mAdapter.
        setTitleText("详情");
        initRefresh();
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
        mAdapter.notifyDataSetChanged();

        // The empty placeholder shows when no reply is present after the list was filled.
        if(mDataList.size()<1) {
            emptyView_comments_list.setVisibility(View.VISIBLE);
        }else {
            emptyView_comments_list.setVisibility(View.GONE);
        }

        // These flags only ever hide views here; a later response with the flag set does not show
        // them again.
        if(detail_result.getData().replyable == 0) {
            ll_bottom.setVisibility(View.GONE);
        }

        if(detail_result.getData().commentAllowed == 0) {
            iv_stars_comment.setVisibility(View.GONE);
        }

        // The requester's name is passed with a limit of 10, and the phone number is shown in
        // parentheses.
        tv_name.setText(UiUtils.subStringWithEnd(detail_result.getData().appointment.name, 10));
        tv_phone.setText("("+detail_result.getData().appointment.cellPhone+")");
        Glide.with(this).load(detail_result.getData().appointment.icon).placeholder(R.drawable.ic_avatar).into(iv_avatar);
        tv_person_title.setText(detail_result.getData().appointment.title);
        tv_advice_time.setText(DateUtils.getData03ForLong(detail_result.getData().appointment.appointedAt));
        tv_create_time.setText(DateUtils.getFormatTime(detail_result.getData().appointment.createdAt));
        tv_content.setText(detail_result.getData().appointment.content);
        tv_advice_type.setText(detail_result.getData().appointment.serviceTypeDesc);
        tv_style.setText(detail_result.getData().appointment.contentTypeDesc);

        // The satisfaction block appears only when commentTotal is above zero and the comments
        // list is non-empty, and only the first comment is shown.
        if(detail_result.getData().commentTotal>0 && detail_result.getData().comments.size()>0){
            ll_stars_comments.setVisibility(View.VISIBLE);
            tv_satisfaction.setText(detail_result.getData().comments.get(0).starsDesc);
            // A null or empty comment text hides the content view instead of showing a blank line.
            if(detail_result.getData().comments.get(0).content!= null && !detail_result.getData().comments.get(0).content.equals("")){
                tv_satisfaction_content.setText(detail_result.getData().comments.get(0).content);
            }else{
                tv_satisfaction_content.setVisibility(View.GONE);
            }
            tv_satis_comment_name.setText(detail_result.getData().comments.get(0).name);
            tv_satisfaction_time.setText(DateUtils.getFormatTime(detail_result.getData().comments.get(0).createdAt));
            // With no icon, the default avatar is loaded with the round transform. Otherwise the
            // default avatar serves as both placeholder and error image for the URL.
            if (TextUtils.isEmpty(detail_result.getData().comments.get(0).icon)) {
                Glide.with(this).load(R.drawable.ic_avatar).transform(new GlideRoundTransform(this)).into(iv_satic_comment_avatar);
            } else {
                Glide.with(this).load(detail_result.getData().comments.get(0).icon)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .transform(new GlideRoundTransform(this))
                        .into(iv_satic_comment_avatar);
            }
        }else{
            ll_stars_comments.setVisibility(View.GONE);
        }

        // A missing attachment passes null, which setImageData treats the same as an empty image
        // list.
        setImageData(detail_result.getData().appointment.attachment!= null ?detail_result.getData().appointment.attachment.images:null);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when mScrollView can be pulled down, meaning it is
                // scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mOffset = 0;
                mHasMore = true;
                loadData(true);
            }
        });
        // These settings only tune how the pull header feels: drag resistance, trigger height
        // ratio and close durations in milliseconds.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData(final boolean isRefresh) {
        // Every path that ends this request calls loadComplete, which closes this loading
        // indicator and ends any pull-refresh.
        showLoading("");
        if (isRefresh) {
            // mOffset and mHasMore are reset here as well as in onRefreshBegin; the request below
            // sends only the id and session.
            mOffset = 0;
            mHasMore = true;
        }

        SessionAndIdParam param = new SessionAndIdParam(appointmentId, myPrefs.sessionId().get());

        Call<MentalityAppointmentDetailResult> call2 = userBiz.appointment_detail(param);
        call2.enqueue(new MyCallback<MentalityAppointmentDetailResult>(this, call2) {
            @Override
            public void onSuccessRequest(MentalityAppointmentDetailResult result) {
                // Assigned first because setData reads detail_result through updateReplyListArea
                // and updateView.
                detail_result = result;
                setData(isRefresh, result);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MentalityAppointmentDetailResult> call, Throwable t) {
                // On failure only the indicators are closed; detail_result and the shown list keep
                // their earlier content.
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void setData(boolean isRefresh, MentalityAppointmentDetailResult result) {
        if (isRefresh) {
            // A refresh clears the list so the returned replies replace the old ones; without it
            // they would be appended.
            mDataList.clear();
        }
        updateReplyListArea(result.getData().replies);
        updateView();
    }

    private void loadComplete() {
        // Guarded because the refresh frame may be null when a response arrives after the views
        // are gone.
        if(mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * One handler for three ids; the branch is picked by the id of the clicked view.
     */
    @Click({R.id.tv_anwser, R.id.iv_stars_comment, R.id.tv_more})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_anwser) {
            MentalityAppointmentAnswerCreateActivity_.intent(this).id(appointmentId).start();
        } else if (id == R.id.iv_stars_comment) {
            new DialogService().showMentalityVoteDialog(MentalityAppointmentInfoActivity.this, new DialogService.VoteCallBack() {
                @Override
                public void onConfirm(int start, String desc, boolean is_syps) {
                    LogUtils.e("", start + " " + desc + is_syps);

                    CommentCreateRequestBean bean = new CommentCreateRequestBean(myPrefs.sessionId().get());
                    bean.id = appointmentId;
                    bean.stars = start;
                    bean.content = desc;
                    if (is_syps)
                        bean.anonymous = 1;
                    else
                        bean.anonymous = 0;
                    commentCreate(bean);
                }
            });
        } else if (id == R.id.tv_more) {
            MentalityAppointmentReplyListActivity_.intent(this).appointmentId(appointmentId).start();
        }
    }

    private void commentCreate(CommentCreateRequestBean bean) {
        Call<CommentListResult> call = userBiz.comment_create(bean);
        call.enqueue(new MyCallback<CommentListResult>(this, call) {
            @Override
            public void onSuccessRequest(CommentListResult result) {
                // Only a status of 1 triggers a full reload; loadComplete runs either way, while
                // that reload shows and closes its own indicator.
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

    /**
     * Reloads the whole detail when an event with this tag is posted on the event bus, for example
     * from another screen.
     */
    @Subscriber(tag = "appointment_detail_refresh")
    private void refresh(String event) {
        loadData(true);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setImageData(final List<Attachment> images) {

        // The grid hides when the list is null or empty, but its adapter is still created or
        // refreshed below.
        if (images != null && images.size() > 0) {
            mImageGrid.setVisibility(View.VISIBLE);
        } else {
            mImageGrid.setVisibility(View.GONE);
        }

        ImageAddAdapter adapter = (ImageAddAdapter) mImageGrid.getAdapter();
        // The adapter is built once, read-only and with round images, and later calls only refresh
        // its data.
        if (adapter == null) {
            adapter = new ImageAddAdapter(this, images);
            adapter.setEdit(false);
            adapter.setImageStyleType(ImageStyleType.Round);
            mImageGrid.setAdapter(adapter);
        } else {
            adapter.refresh(images);
        }
        // The grid's size is adjusted after its adapter holds the new data.
        updateGridViewSize(mImageGrid, adapter);
        // The click listener is replaced on each call, so taps browse the images from the most
        // recent response starting at the tapped position.
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, (ArrayList<Attachment>) images);
            }
        });
    }

    private void updateReplyListArea(List<AppointmentReplyBean> list) {
        // Appends to mDataList, so callers clear it first to replace the list.
        mDataList.addAll(list);
        // The more link shows when replyTotal exceeds 3: with replyTotal 5 it is visible, with
        // replyTotal 3 it is hidden.
        if(detail_result.getData().replyTotal>3){
            ll_more.setVisibility(View.VISIBLE);
        }else{
            ll_more.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

}
