/*
 * Shows one conflict (dispute) record and lets the signed-in user act on it. init builds three tab
 * fragments, sets up pull-to-refresh and then calls loadData. loadData fetches the record and
 * hands it to setData, which decides from the solver list and the assignable flag what the user
 * may do, then fills the header, participants, solver avatars, attachments and trace list.
 * Pull-down refresh and pull-up load-more post greenrobot EventBus events to the selected tab's
 * fragment, carrying the paging offset that fragment last reported through its
 * OnFramentOffsetBackListener. The selected tab, the current process stage and the offsets array
 * are shared state that decide what the bottom action button shows and does.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ConflictCommentAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ConflactTraceRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.MemberListWithNameAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.EmptyBean;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefreshRecordFragment;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefreshActivityFragment;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefreshTeaceFragment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.common.OnFramentOffsetBackListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictCommentsParam;
import com.renrevia.app.folk.common.net.param.TraceCommentParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictDetailsResult;
import com.renrevia.app.folk.common.ui.fragment.Conflict.ConflictDetailTraceFragment;
import com.renrevia.app.folk.common.ui.fragment.Conflict.ConflictDetailTraceFragment_;
import com.renrevia.app.folk.common.ui.fragment.main.ConflictDetailActivityFragment;
import com.renrevia.app.folk.common.ui.fragment.main.ConflictDetailActivityFragment_;
import com.renrevia.app.folk.common.ui.fragment.main.ConflictDetailRecordFragment;
import com.renrevia.app.folk.common.ui.fragment.main.ConflictDetailRecordFragment_;
import com.renrevia.app.folk.common.ui.view.CustomRecyclerView;
import com.renrevia.app.folk.common.ui.view.ViewPagerForScrollView02;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.utils.IntentJumpUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity(R.layout.activity_conflict_details4dot0)
public class ConflictDetailsActivity4dot0 extends BaseActivity {
  /**
   * showTabViews passes MAX_NAME_LEN - 1, which is 3, to UiUtils.subStringWithEnd when exactly one
   * solver's name is shown.
   */
  private  static final int MAX_NAME_LEN = 4;
  private  static final int MAX_SUBMITTER_LEN = 6;
  /**
   * Passed with the counter view to UiUtils.setTextChangedListenner for the comment editor in
   * showCommentDialog.
   */
  private  static int MAX_COMMENT_TEXT_LENGTHS = 300;
  @ViewById(R.id.root_view)
  LinearLayout mRootView;
  @ViewById(R.id.tv_desc)
  TextView mTvDesc;

  @ViewById(R.id.iv_play_icon)
  ImageView mPlayIcon;
  @ViewById(R.id.tv_duration)
  TextView mTvAudioDuration;
  @ViewById(R.id.rl_audio)
  RelativeLayout mRlAudio;
  @ViewById(R.id.tv_time)
  TextView mTvTime;
  @ViewById(R.id.tv_status)
  TextView mTvStatus;
  @ViewById(R.id.scroll_view)
  ScrollView mScrollView;
  @ViewById(R.id.ptr_frame)
  PtrClassicFrameLayout mPtrFrame;
  @ViewById(R.id.gv_images)
  GridView mGvImages;

  /**
   * Reset to "" on every setData and then set from the first audio attachment, if there is one;
   * togglePlay refuses to play while it is empty.
   */
  private String mAudioUrl;
  private ConflictBean mObject;
  private boolean mIsResponded;
  /**
   * A single shared player. Null means no player exists: stopPlay releases it and sets it back to
   * null, and togglePlay uses that to choose between starting and stopping.
   */
  private MediaPlayer mMediaPlayer;
  /**
   * Set only when togglePlay starts from a null player; the voiceSpeakOn callback restarts
   * playback from this URL.
   */
  private String mCurrentAudioUrl = null;
  private ConflictCommentAdapter mCommentAdapter;
  private ImageAddAdapter mImageAdapter;
  @ViewById(R.id.ll_match_status)
  LinearLayout mLlMatchesStatus;
  @ViewById(R.id.tab_layout)
  SlidingTabLayout mTabLayout;
  @ViewById(R.id.view_pager_for_s)
  ViewPagerForScrollView02 mViewPager;
  @ViewById(R.id.iv_more_tab)
  ImageView iv_more_tab;
  @ViewById(R.id.tv_reply)
  TextView tv_reply;
  @ViewById(R.id.comment_with_turn_over)
  RelativeLayout comment_with_turn_over;
  @ViewById(R.id.tv_apply_name)
  TextView tv_apply_name;
  @ViewById(R.id.tv_party_name)
  TextView tv_party_name;
  @ViewById(R.id.tv_target_name)
  TextView tv_target_name;
  @ViewById(R.id.iv_applicant)
  ImageView iv_applicant;
  @ViewById(R.id.iv_party)
  ImageView iv_party;
  @ViewById(R.id.iv_target)
  ImageView iv_target;
  @ViewById(R.id.fl_comment_container)
  FrameLayout fl_comment_container;

  /**
   * Filled in tab order by initTabFragment: index 0 is the activity fragment, 1 the record
   * fragment and 2 the trace fragment.
   */
  private List<Fragment> mFragments = new ArrayList<>();
  private LayoutInflater mInflater;
  private String[] mTitles;
  private MyFragmentPagerAdapter<Fragment> mAdapter;
  /**
   * Index of the selected tab. It decides which fragment gets refresh and load-more events, how
   * the bottom button looks in showBottomCommen, and what a tap on tv_reply does.
   */
  private int mCruuentSelectedPosition;
  /**
   * Paging offset for each tab, indexed by tab position. Each fragment reports it back through its
   * listener. A pull-down refresh resets only the selected tab's entry to 0.
   */
  private  int[] offsets = {0,0,0};
  private int mDottedViewHeight;
  @ViewById(R.id.iv_icon01)
  ImageView iv_icon01;
  @ViewById(R.id.iv_icon02)
  ImageView iv_icon02;
  @ViewById(R.id.iv_icon03)
  ImageView iv_icon03;
  @ViewById(R.id.iv_icon04)
  ImageView iv_icon04;
  @ViewById(R.id.ll_charge)
  LinearLayout ll_charge;
  @ViewById(R.id.tv_charge_name)
  TextView tv_charge_name;
  private int status;
  boolean isShowDialog = true;
  /**
   * updateView shows a dot on tab 1 when this is positive and hides the message badge otherwise.
   */
  private int newAnswer;
  private boolean mIsFirstLoad = true;
  @ViewById(R.id.rl_comment)
  RelativeLayout rl_comment;
  @ViewById(R.id.rl_turn_over)
  RelativeLayout rl_turn_over;
  int userId;
  long conflictId;
  long partyUserId;
  long targetId;
  @ViewById(R.id.ll_trace_hint)
  LinearLayout ll_trace_hint;
  @ViewById(R.id.recycleView)
  CustomRecyclerView recyclerView;
  /**
   * Process stages from the server. getProcess derives mCurrentProcess from them, and
   * setTraceRecycleAdapter shows them in the trace list.
   */
  private List<ConflictBean.ProcessBean> process;
  /**
   * Highest stage index from 0 to 2 whose time is not empty. 0 gives the "设为已解决" button on tab 0,
   * and 1 or 2 gives the gray "已解决" button. The applicant's comment box shows only at 1.
   */
  private int mCurrentProcess = 0;
  private List<ConflictBean.UserMapBean> chargeList;
  @ViewById(R.id.rv_charge)
  RecyclerView rv_charge;
  /**
   * Copied from the record in setData and passed to IntentJumpUtils.jumpToAssign when the
   * turn-over row is tapped.
   */
  int assignedCount;
  //  已经转交(包括被其他人转交) = 1:true 我没有被转交 = 0:false
  private int assigned = 0;

  //   我可以转交事件  1:true 0:false
  private int assignable = 0;
  private int replyable = 0;
  boolean isParty;
  private boolean ivStarsIconVisiable =false;
  //是否有权限处理事件
  boolean isCharge;

  /**
   * The order matters. Fragments and the pager must exist before loadData's result reaches
   * setData, which shows, hides or switches tabs. The refresh handler must be installed before
   * loadComplete calls refreshComplete on the frame.
   */
  @AfterViews
  void init() {
    // Builds the tab fragments. makeArguments reads conflictId at this point, so the fragments get
    // whatever value the field holds when init runs.
    initView();
    initRefresh();
    registerAudioService();
    updateStatus();
    initListener();
    loadData();
  }

  private void initView() {
    // The tab count comes from this string array; initTabFragment creates a fragment only for
    // indices 0, 1 and 2.
    mTitles = getResources().getStringArray(R.array.conflict);
    mInflater = LayoutInflater.from(this);
    initTabFragment();
    mDottedViewHeight = getResources().getDimensionPixelOffset(R.dimen.dotted_view_height);
    setTitleText(R.string.details);
    // Vertical layout for the trace list; setTraceRecycleAdapter attaches or refreshes its adapter
    // after each load.
    LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(manager);

  }

  private void initListener(){
    // Registers a callback with the base activity. When the callback reports false while audio is
    // playing, the player is released and a new one plays mCurrentAudioUrl from the start; the
    // animation starts again at once and again on prepare.
    setDojob(new Dojob() {
      @Override
      public void voiceSpeakOn(Boolean isOn) {
        if (!isOn && mMediaPlayer != null && mMediaPlayer.isPlaying()){
          stopPlay();
          startPlayAnim();
          startPlay(mCurrentAudioUrl);
        }
      }
    });
  }
  private void initTabFragment() {

    // For each of the first three titles, builds the matching fragment and gives it type and
    // moduleId arguments, the shared pager, and a listener. The listener stores the reported
    // offset in offsets[i] and calls loadComplete to close the refresh header or footer.
    for (int i = 0; i < mTitles.length; i++) {
      if (0 == i){
        ConflictDetailActivityFragment conflictDetailActivityFragment = ConflictDetailActivityFragment_.builder().build();
        conflictDetailActivityFragment.setArguments(makeArguments(i));
        conflictDetailActivityFragment.setPager(mViewPager);
        conflictDetailActivityFragment.setOnFragmentBackListenner(new OnFramentOffsetBackListener() {
          @Override
          public void onOffsetBack(int position, int offset) {
            // The offset stored here is the one sent with the next load-more event for tab 0.
            offsets[0] = offset;
            loadComplete();
          }
        });
        mFragments.add(conflictDetailActivityFragment);
      }else if (1 == i){
        ConflictDetailRecordFragment conflictDetailRecordFragment = ConflictDetailRecordFragment_.builder().build();
        conflictDetailRecordFragment.setArguments(makeArguments(i));
        conflictDetailRecordFragment.setPager(mViewPager);
        conflictDetailRecordFragment.setOnFragmentBackListenner(new OnFramentOffsetBackListener() {
          @Override
          public void onOffsetBack(int position, int offset) {
            offsets[1] = offset;
            loadComplete();
          }
        });
        mFragments.add(conflictDetailRecordFragment);
      }else if (2 == i){
        ConflictDetailTraceFragment conflictDetailTraceFragment =ConflictDetailTraceFragment_.builder().build();
        conflictDetailTraceFragment.setArguments(makeArguments(i));
        conflictDetailTraceFragment.setPager(mViewPager);
        conflictDetailTraceFragment.setOnFragmentBackListenner(new OnFramentOffsetBackListener() {
          @Override
          public void onOffsetBack(int position, int offset) {
            offsets[2] = offset;
            loadComplete();
          }
        });
        mFragments.add(conflictDetailTraceFragment);
      }
    }
    mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
    mAdapter.setTitles(Arrays.asList(mTitles));
    mViewPager.setAdapter(mAdapter);
    // The custom pager resizes for a given page; it starts with page 0, and each tab selection
    // calls resetHeight with the new position.
    mViewPager.resetHeight(0);
    mTabLayout.setViewPager(mViewPager);

    // A limit of 3 keeps the fragments on either side of the current page attached, so with three
    // tabs all of them stay alive and can receive EventBus events and keep their offsets while not
    // shown.
    mViewPager.setOffscreenPageLimit(3);
    // Only tab 1 (records) gets a coloured badge; updateView toggles its dot from newAnswer.
    MsgView msgView = mTabLayout.getMsgView(1);
    if (msgView != null) {
      msgView.setBackgroundColor(Color.parseColor("#F25E4B"));
    }
    updateView();
    mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int position) {
        // The position must be stored before showBottomCommen and before the next refresh or
        // load-more, because both read it.
        mCruuentSelectedPosition  = position;
        mViewPager.resetHeight(position);
        mViewPager.setCurrentItem(position);
        showBottomCommen(position);
      }
      @Override
      public void onTabReselect(int position) {
      }
    });
  }

  /**
   * 底部展示事件处理
   * @param position
   */
  private void showBottomCommen(int position){
    // The bar is first made visible and the button styled for the tab. Tab 0 depends on the stage,
    // for example mCurrentProcess 1 gives the gray "已解决" look. Tab 2 always hides the bar. Last,
    // the bar is hidden for anyone who is neither a solver nor allowed to assign, whatever the
    // tab.
    comment_with_turn_over.setVisibility(View.VISIBLE);
    if (position == 0){
      if (mCurrentProcess == 0){
        showConflictingView();
      }else if (mCurrentProcess == 1){
        showConflicted();
      }else if (mCurrentProcess == 2){
        showConflicted();
      }
    }else if (position == 1){
      showAddRecord();
    }else if (position == 2){
      showProcessComments();
      comment_with_turn_over.setVisibility(View.GONE);
    }
    //是否不能处理事件
    if(!isCharge && assignable == 0 ){
      comment_with_turn_over.setVisibility(View.GONE);
    }
  }

  /**
   * 解决中
   */
  private void showConflictingView(){
    tv_reply.setText("设为已解决");
    tv_reply.setTextColor(getResources().getColor(R.color.white));
    tv_reply.setBackground(getResources().getDrawable(R.drawable.btn_blue_cornor4_gradient));
  }

  /**
   * 已解决
   */
  private void showConflicted(){
    tv_reply.setText("已解决");
    tv_reply.setTextColor(getResources().getColor(R.color.white));
    tv_reply.setBackground(getResources().getDrawable(R.drawable.btn_gray_cornor4));
  }
  /**
   * 添加纠纷调解记录
   */
  private void showAddRecord(){
    tv_reply.setText("添加调解记录");
    tv_reply.setTextColor(getResources().getColor(R.color.white));
    tv_reply.setBackground(getResources().getDrawable(R.drawable.btn_blue_cornor4_gradient));
  }
  /**
   * 处理过程评价
   */
  private void showProcessComments(){
    tv_reply.setText("处理过程评价");
    tv_reply.setTextColor(getResources().getColor(R.color.white));
    tv_reply.setBackground(getResources().getDrawable(R.drawable.btn_blue_cornor4_gradient));
  }

  /**
   * Tab 0 gets type 1 and every other tab gets type 2. moduleId is the value of conflictId at the moment
   * the fragments are built.
   */
  private Bundle makeArguments(int type){
    Bundle bundle = new Bundle();
    if (0 == type){
      bundle.putInt("type",1);
    }else {
      bundle.putInt("type",2);
    }
    bundle.putLong("moduleId",conflictId);
    return bundle;
  }

  private void updateView() {
    // Called once from initTabFragment, so the dot reflects the value newAnswer holds at that
    // time.
    if (newAnswer > 0) {
      mTabLayout.showDot(1);
    } else {
      mTabLayout.hideMsg(1);
    }
  }

  @Override
  protected void onDestroy() {
    unregisterAudioService();
    stopPlay();
    release();
    super.onDestroy();
  }

  private void initRefresh() {
    // PtrDefaultHandler2 handles both pull-down refresh (header) and pull-up load-more (footer) on
    // the same frame.
    mPtrFrame.setLastUpdateTimeRelateObject(this);
    mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
      // The checks use mScrollView instead of the frame's content view because the scroll view
      // holds the pager, so a pull starts only when that scroll view is at its bottom (load-more)
      // or top (refresh) edge.
      public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return super.checkCanDoLoadMore(frame, mScrollView, footer);
      }

      @Override
      public void onLoadMoreBegin(PtrFrameLayout frame) {
        // Load-more posts the selected tab's event with refresh=false and the offset that tab last
        // reported; the fragment is expected to load the next page and report its new offset back
        // through the listener.
        if(mCruuentSelectedPosition == 0){
          DataBeanRefreshActivityFragment activityEvent = new DataBeanRefreshActivityFragment();
          activityEvent.setmCurrentOffset(offsets[0]);
          activityEvent.setRefresh(false);
          EventBus.getDefault().post(activityEvent);
        }else if(mCruuentSelectedPosition == 1){
          DataBeanRefreshRecordFragment recordEvent = new DataBeanRefreshRecordFragment();
          recordEvent.setRefresh(false);
          recordEvent.setCurrentOffset(offsets[1]);
          EventBus.getDefault().post(recordEvent);
        }else if (mCruuentSelectedPosition == 2){
          DataBeanRefreshTeaceFragment databeanTraceFragment = new DataBeanRefreshTeaceFragment();
          databeanTraceFragment.setRefresh(false);
          databeanTraceFragment.setCurrentOffset(offsets[2]);
          EventBus.getDefault().post(databeanTraceFragment);
        }

        // Closes the footer at once rather than waiting for the fragment; the fragment's offset
        // callback calls loadComplete again when its page arrives.
        loadComplete();
      }

      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
      }

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {

        // Refresh reloads the header data and restarts only the selected tab from offset 0; the
        // other tabs keep their offsets.
        loadData();
        if(mCruuentSelectedPosition == 0){
          offsets[0] = 0;
          DataBeanRefreshActivityFragment activityEvent = new DataBeanRefreshActivityFragment();
          activityEvent.setmCurrentOffset(offsets[0]);
          activityEvent.setRefresh(true);
          EventBus.getDefault().post(activityEvent);
        }else if(mCruuentSelectedPosition == 1){
          offsets[1] = 0;
          DataBeanRefreshRecordFragment recordEvent = new DataBeanRefreshRecordFragment();
          recordEvent.setCurrentOffset(offsets[1]);
          recordEvent.setRefresh(true);
          EventBus.getDefault().post(recordEvent);
        }else if (mCruuentSelectedPosition == 2){
          refreshTraceFragment();
        }
      }
    });


    // Pull tuning: resistance 1.7, release past 1.2 times the header height, close durations of
    // 200 ms and 1000 ms. setPullToRefresh(false) makes the refresh fire on release rather than
    // while pulling. Horizontal moves are ignored so that swiping the pager does not start a pull.
    mPtrFrame.setResistance(1.7f);
    mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
    mPtrFrame.setDurationToClose(200);
    mPtrFrame.setDurationToCloseHeader(1000);
    mPtrFrame.setPullToRefresh(false);
    mPtrFrame.setKeepHeaderWhenRefresh(true);
    mPtrFrame.disableWhenHorizontalMove(true);
  }

  /**
   * Shared by pull-down refresh on tab 2 and by a successful trace rating in
   * sendTraceStarsComment; it always restarts the trace list from offset 0.
   */
  private void  refreshTraceFragment(){
    offsets[2] = 0;
    DataBeanRefreshTeaceFragment databeanTraceFragment = new DataBeanRefreshTeaceFragment();
    databeanTraceFragment.setRefresh(true);
    databeanTraceFragment.setCurrentOffset(offsets[2]);
    EventBus.getDefault().post(databeanTraceFragment);
  }

  private void loadData() {
    // Shows a loading indicator; loadComplete, called from afterRequest or onFailureRequest,
    // closes it along with the refresh header.
    showLoading("");
    ConflictParam param = new ConflictParam(myPrefs.sessionId().get());
    param.setConflictId(conflictId);
    Call<ConflictDetailsResult> call = userBiz.conflict4dot1FindOne(param);
    call.enqueue(new MyCallback<ConflictDetailsResult>(this,call) {
      @Override
      public void onSuccessRequest(ConflictDetailsResult result) {
        // Status 1100 is treated as final for this screen. After the error view and alert,
        // confirming posts the tag "object_delete_refresh" on the simple EventBus with an empty
        // payload and closes the activity without calling setData.
        if (result.getStatus() == 1100) {
          showError(mRootView, result.getStatus());
          String message = result.getMsg();
          showAlertDialog(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              org.simple.eventbus.EventBus.getDefault().post("", "object_delete_refresh");
              finish();
            }
          });
          return;
        }
        // Only non-1100 results reach this point; result.getData() is read without a null check,
        // and setData then rebuilds every view from mObject.
        mObject = result.getData().getObject();
        status = mObject.getStatus();
        setData();
      }

      @Override
      public void afterRequest() {
        loadComplete();
      }

      @Override
      public void onFailureRequest(Call<ConflictDetailsResult> call, Throwable t) {
        loadComplete();
      }
    });
  }

  /**
   * Can run several times for one load, from afterRequest, failure, load-more and the fragment
   * offset callbacks; each call closes the loading indicator and the refresh header.
   */
  private void loadComplete() {
    closeLoading();
    if (mPtrFrame != null) {
      mPtrFrame.refreshComplete();
    }
    if (mIsFirstLoad) {
      mIsFirstLoad = false;
    }
  }

  private void setData() {
    // These defaults are what the views receive when mObject is null: time 0, empty description
    // and status, and no attachments.
    long createdAt = 0;
    String desc = "";
    String content = "";
    List<Attachment> audioList = null;
    List<Attachment> imageList = null;
    List<ConflictBean.MatchTarget> matchTargetList = null;
    mAudioUrl = "";
    if (mObject != null) {
      // Must run before the visibility decisions below, because they read isCharge; it recomputes
      // the flag from this record's solvers.
      checkCharge(mObject);
//      根据某些标志，判断当前事件 你 是否有处理的权限
      assigned = mObject.getAssigned();
      assignable = mObject.getAssignable();
      assignedCount = mObject.assignedCount;
      recyclerView.setVisibility(View.VISIBLE);
      process = mObject.getProcess();
      // Must follow the assignment to process and come before showBottomCommen and the comment-box
      // check, which both read mCurrentProcess.
      getProcess();
      // A user who is neither a solver nor allowed to assign sees only the trace tab: the tab
      // strip is hidden and the pager jumps to page 2. The showBottomCommen call below then hides
      // the action bar.
      if (!isCharge &&assignable != 1){
        ll_trace_hint.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.GONE);
        //直接跳到事件追踪
        mCruuentSelectedPosition = 2;
        mViewPager.resetHeight(2);
        mViewPager.setCurrentItem(2);
      }else {
        ll_trace_hint.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.VISIBLE);
      }
      if (assignable == 1){
        rl_turn_over.setVisibility(View.VISIBLE);
      }else {
        rl_turn_over.setVisibility(View.GONE);
      }
//    评论转交
      showBottomCommen(mCruuentSelectedPosition);


      //申请人在事件已解决后可以评论
      if (mObject.getUserId() == myPrefs.id().get() && mCurrentProcess == 1 ) {
        // Only the applicant (record user id equal to the signed-in id) gets the comment box, and
        // only when mCurrentProcess is 1.
        fl_comment_container.setVisibility(View.VISIBLE);
      }else {
        fl_comment_container.setVisibility(View.GONE);
      }
      createdAt = mObject.getCreatedAt();
      desc = mObject.getStatusDesc();
      matchTargetList = mObject.getMatched();
      mObject.getMajorSolverIcon();
      majorSolverId = mObject.getMajorSolverId();
      mObject.getMajorSolverName();
      List<ConflictBean.UserMapBean> userMapBeans = mObject.getUserMap();
      chargeList = mObject.getSolvers();
      // showTabViews sets the visibility of the same row again from the same list, so the two must
      // agree.
      if(chargeList != null && chargeList.size() > 0){
        ll_charge.setVisibility(View.VISIBLE);
      }else{
        ll_charge.setVisibility(View.GONE);
      }
      showTabViews(chargeList);
      setChargeAdapter(chargeList);
      if (!listIsEmpty(userMapBeans) ){
        // userMap is read by position: index 0 is the applicant, 1 the party and 2 the target;
        // entries after index 2 are ignored.
        for (int i = 0; i < userMapBeans.size();i++){
          ConflictBean.UserMapBean userMapBean = userMapBeans.get(i);
          userMapBean.getTitle();
          String userIcon = userMapBean.getUserIcon();
          int userId = userMapBean.getUserId();
          String userName = userMapBean.getUserName();
          if (0 == i){
            // this. is needed because the loop's local userId hides the field that the applicant
            // avatar click reads.
            this.userId = userId;
            this.userIcon = userIcon;
            username = userName;
          }else if (1 == i){
            partyUserId = userId;
            partyUserIcon = userIcon;
            partyUserName = userName;
          }else if (2 == i){
            targetId = userId;
            targetIcon = userIcon;
            targetName = userName;
          }
        }
      }

      // The record may have no attachment block; audioList and imageList then stay null, and the
      // code below hides the audio row and the image grid.
      AttachmentData attachments = mObject.getAttachment();
      if (attachments != null) {
        audioList = attachments.getAudio();
        imageList = attachments.getImages();
      }
      content = mObject.getContent();
      getRelativeDesc(mObject.getRelations());
      mObject.getIcon();
      //添加事件追溯数据
      setTraceRecycleAdapter();
    }

    // createdAt stays 0 when there is no record, so the formatter then gets 0.
    mTvTime.setText(DateUtils.getData06ForLong(createdAt));
    if (isEmptyText(content)) {
      mTvDesc.setVisibility(View.GONE);
    } else {
      mTvDesc.setVisibility(View.VISIBLE);
    }
    mTvDesc.setText(content);
    CommonUtil.bindCopyEvent(mTvDesc);
    mTvStatus.setText(desc);
    tv_apply_name.setText(username);
    tv_party_name.setText(partyUserName);
    tv_target_name.setText(targetName);
    Utils.loadPic(userIcon,iv_applicant,R.drawable.ic_avatar,R.drawable.ic_avatar);
    Utils.loadPic(partyUserIcon,iv_party,R.drawable.ic_avatar,R.drawable.ic_avatar);
    Utils.loadPic(targetIcon,iv_target,R.drawable.ic_avatar,R.drawable.ic_avatar);
//    预留有关信息逻辑
    setMatches(matchTargetList);

    // Only the first audio attachment is used. Its seconds go into "%s秒", so 12 shows as "12秒",
    // and its URL becomes the one togglePlay plays.
    if (audioList != null && audioList.size() > 0) {
      mRlAudio.setVisibility(View.VISIBLE);
      Attachment audioModel = audioList.get(0);
      mTvAudioDuration.setText(String.format("%s秒", audioModel.getSeconds()));
      mAudioUrl = audioModel.getUrl();
    } else {
      mRlAudio.setVisibility(View.GONE);
      mTvAudioDuration.setText("");
    }
    setImageAdapter(imageList);
    updateStatus();
  }

  String username = "";
  String userIcon ="";
  String partyUserName = "";
  String partyUserIcon = "";
  String targetName = "";
  String targetIcon= "";
  /**
   * On the first load the adapter is created from process; later loads refresh it with a new
   * ArrayList copy. A null or empty process hides the list, which setData has just made visible.
   */
  private void setTraceRecycleAdapter(){
    if(process != null && process.size() > 0){
      ConflactTraceRecyclerAdapter adapter = ((ConflactTraceRecyclerAdapter) recyclerView.getAdapter());
      if (adapter == null){
        adapter = new ConflactTraceRecyclerAdapter(this, (List)process);
        recyclerView.setAdapter(adapter);
      }else {
        adapter.notifyDataSetChanged();
        List<ConflictBean.ProcessBean> traceBeans = new ArrayList<>();
        traceBeans.addAll(process);
        adapter.refresh(traceBeans);
      }
    }else {
      recyclerView.setVisibility(View.GONE);
    }
  }

  /**
   * 调解负责人adapter
   */
  private void setChargeAdapter(List<ConflictBean.UserMapBean> chargeList){
    // A new layout manager and adapter are built on every setData, so the solver strip always
    // shows the latest list.
    LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    rv_charge.setLayoutManager(manager);
    MemberListWithNameAdapter adapter = new MemberListWithNameAdapter(this,chargeList);
    adapter.setOnItemClickListener(new MemberListWithNameAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // Uses the chargeList parameter captured by this method, which hides the field of the same
        // name, to open the tapped solver's contact page.
        int userId = chargeList.get(position).getUserId();
        UiUtils.jumpToContactDetail(ConflictDetailsActivity4dot0.this,userId,myPrefs.id().get());

      }
    });
    rv_charge.setAdapter(adapter);
  }

  /**
   * 获取process状态
   */
  private void getProcess(){
    // Walks stages 0 to 2 and keeps the last one with a non-empty time; for example, times "a",
    // "b", "" give 1, and "a", "", "c" give 2. mCurrentProcess is not reset first, so if no stage
    // has a time it keeps its earlier value (0 at start).
    for(int i = 0 ; process != null && i < process.size() ;i++){
      // Stages after index 2 never affect mCurrentProcess.
      if(i > 2){
        return;
      }
      if(!TextUtils.isEmpty(process.get(i).getTime())){
        mCurrentProcess = i;
      }
    }
  }

  /**
   * 拼接关联描述
   */
  private String getRelativeDesc(List<ConflictBean.RelationItem> relations) {
    // Joins the descriptions with "，" and ends with "。"; an empty description still gets its
    // separator, so "A", "", "B" gives "A，，B。". Null or empty input gives "".
    if (relations == null || relations.size() < 1) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < relations.size(); i++) {
      ConflictBean.RelationItem item = relations.get(i);
      if (!TextUtils.isEmpty(item.getDescription())) {
        builder.append(item.getDescription());
      }
      if (i != relations.size() - 1) {
        builder.append("，");
      } else {
        builder.append("。");
      }
    }
    return builder.toString();
  }

  private LinearLayout.LayoutParams getItemLayoutParams() {
    // Width wraps the content and height fills the parent LinearLayout.
    return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
  }


  private void setCommentData(List<ConflictBean.CommentItem> commentList) {
  }

  private void setMatches(List<ConflictBean.MatchTarget> matchTargetList) {
  }
  private void setImageAdapter(final List<Attachment> images) {
    // Null or empty images hide the grid. Otherwise the existing adapter is reused and refreshed,
    // or created read-only with rectangular thumbnails on the first call.
    if (images == null || images.size() < 1) {
      mGvImages.setVisibility(View.GONE);
    } else {
      mGvImages.setVisibility(View.VISIBLE);
      mImageAdapter = (ImageAddAdapter) mGvImages.getAdapter();
      if (mImageAdapter == null) {
        mImageAdapter = new ImageAddAdapter(this, images);
        mImageAdapter.setImageStyleType(ImageStyleType.Rect);
        mImageAdapter.setEdit(false);
        mGvImages.setAdapter(mImageAdapter);
      } else {
        mImageAdapter.refresh(images);
      }
    }
    mGvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The images list is captured per call and cast to ArrayList, so it must be an ArrayList
        // at run time for the browse call to work.
        browseImages(position, (ArrayList<Attachment>) images);
      }
    });
    // Runs on every call, including when the grid is hidden, with whatever adapter mImageAdapter
    // then holds.
    updateGridViewSize(mGvImages, mImageAdapter);
  }

  private void updateStatus() {
  }


  private void startPlay(final String url) {
    // Reuses the existing player after reset(), which returns it to the idle state that
    // setDataSource needs; otherwise creates a new one.
    if (mMediaPlayer == null) {
      mMediaPlayer = new MediaPlayer();
    } else {
      mMediaPlayer.reset();
    }
    try {
      mMediaPlayer.setDataSource(url);
    } catch (IOException e) {
      e.printStackTrace();
      mMediaPlayer.release();
      mMediaPlayer = null;
      MyToastUtils.showToast(R.string.can_not_play_audio);
      return;
    }
    mMediaPlayer.prepareAsync();
    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        // Playback and the speaker animation begin only once async preparation finishes.
        mMediaPlayer.start();
        startPlayAnim();
      }
    });
    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        // Completion only stops the animation; the player stays non-null, so the next togglePlay
        // sees it is not playing and calls startPlay again from the start.
        stopPlayAnim();
      }
    });
    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false from onError makes MediaPlayer call the completion listener, which stops
        // the animation.
        return false;
      }
    });
    mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
      @Override
      public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
      }
    });
  }

  private void stopPlayAnim() {
    // Works only when the play icon's background is a frame animation; selectDrawable(0) puts it
    // back on its first frame.
    Drawable drawable = mPlayIcon.getBackground();
    if (drawable != null && drawable instanceof AnimationDrawable) {
      AnimationDrawable frameAnim = (AnimationDrawable) drawable;
      frameAnim.stop();
      frameAnim.selectDrawable(0);
    }
  }

  private void startPlayAnim() {
    Drawable drawable = mPlayIcon.getBackground();
    if (drawable != null && drawable instanceof AnimationDrawable) {
      AnimationDrawable frameAnim = (AnimationDrawable) drawable;
      frameAnim.start();
    }
  }

  /**
   * Releases and clears the player so that togglePlay and the voice callback build a new one next
   * time, then resets the animation.
   */
  private void stopPlay() {
    if (mMediaPlayer != null) {
      mMediaPlayer.stop();
      mMediaPlayer.release();
      mMediaPlayer = null;
    }
    stopPlayAnim();
  }

  @Click({R.id.iv_back, R.id.rl_audio, R.id.ll_charge, R.id.tv_comment, R.id.rl_comment, R.id.tv_submit01,
      R.id.rl_turn_over, R.id.iv_applicant, R.id.iv_party, R.id.iv_target, R.id.tv_reply})
  void onClickView(View view) {
    // One handler for every clickable view listed in @Click; each branch is chosen by view id.
    int id = view.getId();
    if (id == R.id.iv_back) {
      back();
    } else if (id == R.id.rl_audio) {
      togglePlay();
    } else if (id == R.id.ll_charge) {
      //只有一个责任人时直接查看其资料
      if(this.chargeList != null && this.chargeList.size() == 1){
        UiUtils.jumpToContactDetail(ConflictDetailsActivity4dot0.this,chargeList.get(0).getUserId(),myPrefs.id().get());
      }else{
        SolverListActivity_.intent(this).conflictBean(mObject).start();
      }
    } else if (id == R.id.tv_comment) {
      showCommentDialog(this, 0);
    } else if (id == R.id.rl_comment) {
      showCommentDialog(this, 0);
    } else if (id == R.id.tv_submit01) {
      // Request codes 1114 and 1115 are not told apart; onActivityResult reloads on any RESULT_OK.
      ConflictRecordCreateActivity_.intent(this).id(conflictId).startForResult(1115);
    } else if (id == R.id.rl_turn_over) {
      // Category 11 identifies conflicts here, the same value sendTraceStarsComment sends as the
      // entity category; the id is narrowed to int.
      IntentJumpUtils.jumpToAssign(this,11, (int) conflictId,assignedCount);
    } else if (id == R.id.iv_applicant) {
      UiUtils.jumpToContactDetail(ConflictDetailsActivity4dot0.this,userId,myPrefs.id().get());
    } else if (id == R.id.iv_party) {
      UiUtils.jumpToContactDetail(ConflictDetailsActivity4dot0.this,partyUserId,myPrefs.id().get());
    } else if (id == R.id.iv_target) {
      UiUtils.jumpToContactDetail(ConflictDetailsActivity4dot0.this,targetId,myPrefs.id().get());
    } else if (id == R.id.tv_reply) {
      //点击事件后的处理
      if(mCruuentSelectedPosition == 0){
        //不在处理中
        if (mCurrentProcess != 0){
          // On tab 0 the button acts only while the stage is 0; the gray "已解决" state ignores taps.
          return;
        }
        ConflicSolveActivity_.intent(this).id(conflictId).startForResult(1114);
      }else if(mCruuentSelectedPosition == 1){
        ConflictRecordCreateActivity_.intent(this).id(conflictId).startForResult(1115);
      }else if(mCruuentSelectedPosition == 2){
        //处理过程评论
        if (assigned == 1) {
          // Rating the trace is allowed only when assigned is 1; type 1 sends the rating through
          // sendTraceStarsComment.
          showCommentDialog(this, 1);
        } else {
          MyToastUtils.showToast("您未转交此事件，不可评价");
        }
      }
    }
  }

  @Override
  public void back() {
    // Returns the launching intent with extras: needed_refresh only after a successful response in
    // responseConflict, and need_close_conflict_dialog always.
    Intent intent = getIntent();
    if(mIsResponded) {
      intent.putExtra("needed_refresh", true);
    }
    intent.putExtra("need_close_conflict_dialog",true);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void togglePlay() {
    // No player yet: needs a loaded record and a non-empty URL, then starts and remembers the URL.
    // Player exists: stops it if playing, otherwise replays mAudioUrl, for example after
    // completion.
    if (mMediaPlayer == null) {
      if (mObject == null || isEmptyText(mAudioUrl)) {
        MyToastUtils.showToast(R.string.can_not_play_audio);
        return;
      }
      startPlay(mAudioUrl);
      mCurrentAudioUrl = mAudioUrl;
    } else {
      if (mMediaPlayer.isPlaying()) {
        stopPlay();
      } else {
        startPlay(mAudioUrl);
      }
    }
  }
  long majorSolverId;


  // 0 为调解纠纷评论 1为事件追踪评论
  public void showCommentDialog(Context context,int type) {
    final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.dialog_conflict_comment_editor02, null);
    final TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
    final TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
    final EditText et_comment = (EditText) view.findViewById(R.id.et_comment);
    et_comment.setText("");
    final LinearLayout solvedLayout = (LinearLayout) view.findViewById(R.id.ll_solved);
    final LinearLayout satisfiedLayout = (LinearLayout) view.findViewById(R.id.ll_satisfaction);

    dialog.setContentView(view);
    dialog.show();
    Window dialogWindow = dialog.getWindow();
    // The attributes are changed after show() and then written back with setAttributes, which
    // gives the window the full screen width and content height.
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    dialog.getWindow().setGravity(Gravity.BOTTOM);
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    lp.width = dm.widthPixels;
    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle);
    dialog.getWindow().setAttributes(lp);
    UiUtils.setTextChangedListenner(et_comment, MAX_COMMENT_TEXT_LENGTHS, tv_count);

    // Each satisfaction child works like a radio button: tapping it selects it and clears all its
    // siblings.
    for (int i = 0; i < satisfiedLayout.getChildCount(); i++) {
      satisfiedLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          //处理评论等级而调整背景
          for (int j = 0; j < satisfiedLayout.getChildCount(); j++) {
            View personView = satisfiedLayout.getChildAt(j);
            if (personView == v) {
              personView.setSelected(true);
            } else {
              personView.setSelected(false);
            }

          }

        }
      });
    }

    // The solved-state row has the same one-choice behaviour, but the submit handler reads only
    // the satisfaction row.
    for (int i = 0; i < solvedLayout.getChildCount(); i++) {

      solvedLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          //处理评论等级而调整背景
          for (int j = 0; j < solvedLayout.getChildCount(); j++) {
            View personView = solvedLayout.getChildAt(j);
            if (v == personView) {
              personView.setSelected(true);
            } else {
              personView.setSelected(false);
            }
          }

        }
      });
    }

    tv_submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tv_submit == v) {
          // getRating returns -1 when nothing is selected, which the check below rejects; the
          // option passed on is always 0.
          int result = getRating(satisfiedLayout);
          if (result <= 0){
            MyToastUtils.showToast("请选择满意度");
            return;
          }
          if (type == 0){
            sendComment(et_comment.getText().toString(), 0, result);
          }else if (type == 1){
            sendTraceStarsComment(et_comment.getText().toString(), 0, result);
          }
          dialog.dismiss();
        }
      }
    });

    dialog.show();
  }
  /**
   * 根据解决程度获取对应星星数
   */
  private int getResult(LinearLayout layout) {
    // Maps the selected child index to a value, 0 to 1 and 1 to 0, and returns -1 when nothing is
    // selected. The layout may have at most two children.
    int result = -1;
    int temp[] = {1, 0};
    for (int i = 0; i < layout.getChildCount(); i++) {
      if (layout.getChildAt(i).isSelected()) {
        result = i;
        break;
      }
    }
    return result >= 0 ? temp[result] : -1;
  }

  private  int getRating(LinearLayout linearLayout){
    int result = -1;
    // Child index 0 or 1 gives 2 stars and index 2 gives 1 star; for example, tapping the third
    // face sends stars=1. No selection returns -1. The layout may have at most three children.
    int temp[] = {2, 2,1};
    for (int i = 0; i < linearLayout.getChildCount(); i++) {
      if (linearLayout.getChildAt(i).isSelected()) {
        result = i;
        break;
      }
    }
    return result >= 0 ? temp[result] : -1;
  }

  private void setSelectedPosition(final LinearLayout layout,int position){
    // Selects only the child at position and clears the rest; a position outside the range clears
    // them all.
    for (int j = 0; j < layout.getChildCount(); j++) {
      View personView = layout.getChildAt(j);
      if (j == position) {
        personView.setSelected(true);
      } else {
        personView.setSelected(false);
      }
    }
  }

  private void sendComment(String content, int option, int stars) {
    // Sends content, conflictId and stars; success reloads the whole screen without checking the
    // result status.
    ConflictCommentsParam param = new ConflictCommentsParam(myPrefs.sessionId().get());
    param.setContent(content);
    param.setConflictId(conflictId);
    param.setStars(stars);
    Call<EmptyResult> call = userBiz.conflictComment(param);
    call.enqueue(new MyCallback<EmptyResult>(this,call) {
      @Override
      public void onSuccessRequest(EmptyResult result) {
        loadData();
      }

      @Override
      public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
        Utils.showErrorToast(t);
      }

      @Override
      public void afterRequest() {

      }
    });
  }

  private boolean ivStarsContentVisiable = false;

  /**
   * 根据事件追踪进行评分
   * @param content
   * @param option
   * @param stars
   */
  private void sendTraceStarsComment(String content, int option, int stars){
    // Rates the trace of this conflict as entity category 11 with the id narrowed to int; only
    // status 1 restarts the trace tab through refreshTraceFragment.
    TraceCommentParam param = new TraceCommentParam(myPrefs.sessionId().get());
    param.setContent(content);
    param.setEntityId((int) conflictId);
    param.setEntityCategory(11);
    param.setStars(stars);
    Call<EmptyResult> call = userBiz.traceComment(param);
    call.enqueue(new MyCallback<EmptyResult>(this,call) {
      @Override
      public void onSuccessRequest(EmptyResult result) {
        if(result.getStatus() == 1)
        refreshTraceFragment();
      }

      @Override
      public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
        Utils.showErrorToast(t);
      }

      @Override
      public void afterRequest() {
      }
    });
  }
  private void showTabViews(List<ConflictBean.UserMapBean> userMapBeans) {

    // Hides every avatar first so that a shorter list than last time leaves no stale icons.
    closeAllTabIcon();
    if (userMapBeans == null || userMapBeans.size() < 1) {
      ll_charge.setVisibility(View.GONE);
      return;
    } else {
      ll_charge.setVisibility(View.VISIBLE);
    }
    int number = userMapBeans.size();
    List<ImageView> ivIcons = new ArrayList<>();
    ivIcons.add(iv_icon01);
    ivIcons.add(iv_icon02);
    ivIcons.add(iv_icon03);
    ivIcons.add(iv_icon04);
    iv_more_tab.setVisibility(View.VISIBLE);
    tv_charge_name.setVisibility(View.GONE);
    // One solver shows one avatar plus the shortened name and hides the more arrow. Two or three
    // show that many avatars. Four or more show all four avatar views.
    switch (number) {
      case 0:
        break;
      case 1:
        iv_icon01.setVisibility(View.VISIBLE);
        iv_more_tab.setVisibility(View.GONE);
        tv_charge_name.setVisibility(View.VISIBLE);
        String  userName = userMapBeans.get(0).getUserName();
        tv_charge_name.setText(UiUtils.subStringWithEnd(userName, MAX_NAME_LEN - 1));
        break;
      case 2:
        iv_icon01.setVisibility(View.VISIBLE);
        iv_icon02.setVisibility(View.VISIBLE);
        break;
      case 3:
        iv_icon01.setVisibility(View.VISIBLE);
        iv_icon02.setVisibility(View.VISIBLE);
        iv_icon03.setVisibility(View.VISIBLE);
        break;
      default:
        showAllTabIcon();
        break;
    }

    for (int i = 0; i < userMapBeans.size(); i++) {

      String imageUrl = userMapBeans.get(i).getUserIcon();
      // Avatars are loaded only for indices 0 to 2; no image is loaded into the fourth view here.
      if (i > 2) {
        break;
      }
      // An empty URL loads the default avatar as a circle; otherwise Glide uses the avatar as
      // placeholder and error image, caches everything and skips the fade.
      if (TextUtils.isEmpty(imageUrl)) {
        Glide.with(this)
            .load(R.drawable.ic_avatar)
            .transform(new GlideCircleTransform(this))
            .into(ivIcons.get(i));
      } else {
        Glide.with(this)
            .load(imageUrl)
            .error(R.drawable.ic_avatar)
            .placeholder(R.drawable.ic_avatar)
            .transform(new GlideCircleTransform(this))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .into(ivIcons.get(i));
      }
    }
  }

  private void closeAllTabIcon() {
    iv_icon01.setVisibility(View.GONE);
    iv_icon02.setVisibility(View.GONE);
    iv_icon03.setVisibility(View.GONE);
    iv_icon04.setVisibility(View.GONE);
  }

  private void showAllTabIcon() {
    iv_icon01.setVisibility(View.VISIBLE);
    iv_icon02.setVisibility(View.VISIBLE);
    iv_icon03.setVisibility(View.VISIBLE);
    iv_icon04.setVisibility(View.VISIBLE);
  }

  //无用
  private Dialog showConflictDialog(final ConflictBean conflict) {
    // Gives a dialog only when the respond status is "requested"; every other status returns null.
    if ("requested".equals(conflict.getRespondStatus())) {
      DialogService dialogService = new DialogService();
      String message = getResources().getString(R.string.dispute_mediation);

      String message1 = getResources().getString(R.string.dispute_mediation_invited_to_assist);
      // The assist message is used when a major solver exists who is not the signed-in user, and
      // the vice solver is either unset or the signed-in user.
      if (conflict.getMajorSolverId() != 0 && conflict.getMajorSolverId() != myPrefs.id().get()
          && (conflict.getViceSolverId() == 0 || conflict.getViceSolverId() == myPrefs.id().get())) {
        message = message1;
      }
      return dialogService.showConflictDialog(this, message, conflict, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          responseConflict(conflict.getId(), conflict.getUsername());
        }
      });
    }
    return null;
  }

  public void responseConflict(long id, final String username) {
    ConflictParam param = new ConflictParam(myPrefs.sessionId().get());
    param.setConflictId(id);
    Call<EmptyResult> call = userBiz.conflictRespond(param);
    call.enqueue(new MyCallback<EmptyResult>(this,call) {
      @Override
      public void onSuccessRequest(EmptyResult result) {
        // Status 1 with data picks a match success or failure toast from affected, and either one
        // sets mIsResponded so that back() adds needed_refresh. The screen reloads in every
        // success-callback case.
        if (result.getStatus() == 1) {
          EmptyBean emptyBean = result.getData();
          if (emptyBean != null) {
            if (emptyBean.getAffected() == 1) {
              MyToastUtils.showToast(String.format("您响应调解%s发起的矛盾申请匹配成功", username));
            } else {
              MyToastUtils.showToast(String.format("感谢您的参与，您响应调解%s发起的矛盾申请匹配失败！", username));
            }
            mIsResponded = true;
          } else {
            MyToastUtils.showToast("响应失败");
          }
        } else {
          MyToastUtils.showToast("响应失败");
        }
        loadData();
      }

      @Override
      public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
        Utils.showErrorToast(t);
      }

      @Override
      public void afterRequest() {

      }
    });
  }

  /**
   * Removes the callback set in initListener; onDestroy runs this after stopping playback and
   * before super.onDestroy.
   */
  private void release(){
    removeDojob();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The hardware back key goes through back() so that the result extras are always set.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      back();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any child result with RESULT_OK reloads the record, whatever the request code.
    if (resultCode == RESULT_OK) {
      loadData();
    }
  }

  /**
   * Subscribed on the simple EventBus under the tag "refresh_data"; the string payload is ignored
   * and the record is reloaded.
   */
  @Subscriber(tag = "refresh_data")
  private void refresh_data(String type){
    loadData();
  }

  private void checkCharge(ConflictBean conflictBean){
    // Reset first so that a reload which drops the user from the solvers takes the permission
    // away; a null solver list leaves it false.
    isCharge = false;
    if (conflictBean.getSolvers() == null) {
      return;
    }
    for(ConflictBean.UserMapBean userMapBean :conflictBean.getSolvers()){
      if(userMapBean.getUserId() == myPrefs.id().get()){
        isCharge = true;
        break;
      }
    }
  }
}
