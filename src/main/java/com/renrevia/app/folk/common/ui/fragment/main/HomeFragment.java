package com.renrevia.app.folk.common.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.HomeOptionAdapter;
import com.renrevia.app.folk.common.adapter.SimpleMomentListAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.GroupRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.HomepageAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChangeInPage;
import com.renrevia.app.folk.common.bean.group.event.GroupEventObject;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.vote.SurveyObject;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.HomeOption;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.event.EventParam;
import com.renrevia.app.folk.common.net.param.homepage.HomepageEntryParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.homepage.HomepageEntryResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveReplyResult;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerActivityWebviewActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.CapableApplyActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableInfoActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableListActivity_;
import com.renrevia.app.folk.common.ui.activity.ConflictsResolveActivity_;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.ConversationActivityEx_;
import com.renrevia.app.folk.common.ui.activity.FriendApplyActivityParent_;
import com.renrevia.app.folk.common.ui.activity.FriendListActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupCreateGroupActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupEventsDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupList1dot4Activity_;
import com.renrevia.app.folk.common.ui.activity.GroupListActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;
import com.renrevia.app.folk.common.ui.activity.GroupMyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupSurveyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MomentDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MyAddressActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.QuickQuestionListActivityEx_;
import com.renrevia.app.folk.common.ui.activity.ScanActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseContentFragment;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Home tab. A header holds the region, the group strip, the notice flipper and the carousel. Below
 * it is a paged list of entries whose category is "Moment", "Activity" or "Vote", loaded from
 * homepageEntry. The list supports pull-to-refresh and load-more, and detail screens opened from
 * it report their changes back through onActivityResult.
 */
public class HomeFragment extends BaseContentFragment implements View.OnClickListener {
    private static final String TAG = HomeFragment.class.getSimpleName();

    private static final int REQUEST_CODE_MOMENT_COMMENT = 8200;
    public static final int REQUEST_CODE_QRCODE = 8300;
    private static final int REQUEST_CODE_GROUP_EVENT = 8400;
    private static final int REQUEST_CODE_GROUP_SURVEY = 8500;
    private static final int REQUEST_CODE_COMMON = 8100;

    /**
     * Quick-answer flag, kept in step with the int stored under preference key "401". A tap on the
     * Q&A entry resets both to 0, and updateUnreadEntry reads the preference back into this field
     * before it sets the badges.
     */
    public static volatile int mQuickAnswer = 0;

    RelativeLayout mRootView;
    // 论坛底部回复布局
    LinearLayout mLlComment;
    EditText mEditComment;
    LinearLayout mLlEdit;
    EditText mEtContent;

    View mMsgView;
    TextView mTvMsgCount;
    TextView mTvNewFriends;
    TextView mTvAddress;
    ImageView mIvAdd;

    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrame;
    RelativeLayout mEmptyView;

    private RecyclerView mRvGroup;

    private View mIvConflictUnread;
    private View mIvNewMsg;
    private View mIvNewPolicy;
    private View mIvNewAnswer;
    private View mLlConflict;
    private View mLlQa;
    private View mLlAdvice;
    private View mLlMoreGroup;
    private View mIvDiscoverGroup;
    private View mLlFilter;
    private TextView mTvGroup;
    private TextView mTvCapable;
    private TextView mTvRegion;
    private View mHeader;
    private ViewFlipper mViewFlipper;
    private TextView mTvFilter;

    private List<MomentItem> mMomentDataSet = Collections.synchronizedList(new ArrayList<MomentItem>());
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    private LinearLayout ll_moment;
    private View publish_moment;
    private View carouselContainer;
    private LinearLayout ll_new_latest;
    private HomepageEntryData.HomepageEntry monentBean;


    private HomeOptionAdapter mOptionAdapter;
    private AddCategoriesAdapter mAdapter;
    private List<HomeOption> mHomeOptions;
    private GroupRecyclerAdapter mGroupAdapter;
    private SimpleMomentListAdapter mMomentListAdapter;

    private HomepageAdapter mHomepageAdapter;

    private List<HomepageEntryData.FilterEntry> mCategoryList = new ArrayList<>();

    private int mCurrentMomentCategory;
    private String mCommentContent;

    private HomepageEntryData.FilterEntry mTag;
    private HomepageEntryParam mHomepageParam;
    private HashMap<Integer, HomepageEntryParam> mRequestParam = new HashMap<>();
    /**
     * Holds only the call started by refresh(), so cancelTask can cancel it in onDestroy. Calls
     * made by fetch are not held here.
     */
    private Call<HomepageEntryResult> mHomepageRefreshCall;

    /**
     * Returned from the message button's touch listener. True consumes the event, so ending a drag
     * does not also count as a click.
     */
    private boolean isIntercept;
    private float mMsgViewFirstY;
    private float mMsgViewFirstX;
    private int mMsgViewHeight;
    private int mMsgViewWidth;
    /**
     * Smallest top edge allowed for the dragged message button: the title bar height in pixels, so
     * the button cannot be pulled under the title bar.
     */
    private int mMsgViewTop;
    private int mCurrIndex;
    private int mEditY;
    private float mMsgViewLastY;
    private float mMsgViewLastX;

    private RelativeLayout.LayoutParams mMsgLayoutParams;

    private int[] mOffsets;
    private String[] mTabTitles;
    private boolean loading;
    private boolean mHasMoreMoment = true;
    private OptionsPickerView mCategoryPicker;

    /**
     * Shared with mHomepageAdapter, which is built on this list. Index i here is adapter position
     * i + 1 while a header view is set.
     */
    private List<HomepageEntryData.HomepageEntry> mDataSet = new ArrayList<>();

    private int mAnswerCount;
    private int mInvitationAnswer;
    private long mPolicyAdviceModuleId;
    private ArrayList<HomepageEntryData.LatestEntry> mLatestNoticeList = new ArrayList<>();
    private int mNewPolicyReplies;
    private View mFooterView;
    private int mGroupOffset = 0;
    private long mReceivedUserId;

    private boolean isFirstLoad = true;
    /**
     * Only key 0 is ever filled. Its value lists the carousel image URLs in the same order as
     * mListWebviewUrl.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<Integer, List<String>>();
    private int mConflictUnreadCount;
    /**
     * Entry i is the page opened when carousel image i is tapped. It must stay index-aligned with
     * mCarouseMap.get(0).
     */
    List<String> mListWebviewUrl = new ArrayList<>();

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. EventBus throws if the same subscriber is
        // registered twice, so this must not move to a callback that can run more than once per
        // instance.
        EventBus.getDefault().register(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("+++", "走了HomeFragment onResume() 刷新:");
        // Runs on every resume, so the unread count and the touristRegion text also update after
        // returning from another screen such as the address picker.
        getUnreadMsgNumber();
        mTvAddress.setText(myPrefs.touristRegion().get());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupView uses mRvGroup and the other header views, which initHeader binds from
        // onInitView. Those views must already exist when this runs.
        setupView();
        addMessageListener();

        Log.e(TAG, "onActivityCreated#(getActivity()!=null)==>" + (getActivity() != null));
    }

    @Override
    public void onDestroy() {
        // Unregister and drop the message listener before super.onDestroy, so no event or message
        // reaches the fragment while it is being torn down.
        EventBus.getDefault().unregister(this);

        removeMessageListener();

        // Cancels only the refresh() call. fetch calls still deliver to their MyCallback.
        cancelTask();
        super.onDestroy();


    }

    void onInitView() {
        Log.e(TAG, "onInitView#(getActivity()!=null)==>" + (getActivity() != null));

        // Pixel values for the draggable message button: its top limit and the fixed size used
        // when its layout params are rebuilt during a drag.
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);

        // Builds mAdapter for the "add" popup. If the fragment is not added yet, mAdapter stays
        // null and the popup list shows nothing.
        initAddCategories();

        mHomepageAdapter = new HomepageAdapter(getActivity(), mDataSet);
        // The header must exist before updateCarouse and setHeadView. mCarouseMap is still empty
        // at this point, so the carousel starts hidden until the first response arrives.
        header = initHeader();
        updateCarouse(header, 0);
        mHomepageAdapter.setHeadView(header);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mHomepageAdapter);

        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        mHomepageAdapter.setOnActionListener(new HomepageAdapter.OnActionListener<HomepageEntryData.HomepageEntry>() {
            @Override
            public void onLike(int position, HomepageEntryData.HomepageEntry data) {
                like(position, data);
            }

            @Override
            public void onComment(int position, HomepageEntryData.HomepageEntry data) {
                showMomentDetails(data, true);
            }

            @Override
            public void onCollect(int position, HomepageEntryData.HomepageEntry data) {
            }

            @Override
            public void onDelete(int position, HomepageEntryData.HomepageEntry data) {
                showDeleteDialog(position, data);
            }

            @Override
            public void onOptionOpen(int position, HomepageEntryData.HomepageEntry data) {
                // showMomentOptionDialog and doCollect read the collected state from monentBean,
                // not from their data argument. Only this callback sets it, so those paths require
                // the option menu to have been opened first.
                monentBean = data;
                showMomentOptionDialog(position, data);
            }
        });

        mHomepageAdapter.setOnItemClickListener(new HomepageAdapter.OnItemClickListener<HomepageEntryData.HomepageEntry>() {
            @Override
            public void onItemClick(int position, HomepageEntryData.HomepageEntry data) {
                // Dispatch is by the exact category string. An entry with any other category does
                // nothing when tapped.
                if (null != data) {
                    if ("Moment".equals(data.getCategory())) {   // 入口是论坛的
                        showMomentDetails(data, false);
                    } else if ("Activity".equals(data.getCategory())) { // 入口是活动的
                        showEvents(data);
                    } else if ("Vote".equals(data.getCategory())) { // 入口是投票的
                        showVote(data);
                    }
                }

            }
        });
        initMsgView();
        // The first load clears the list and shows the loading dialog. loadComplete closes that
        // dialog on success and on failure alike.
        showLoading("");
        fetch(true, false, true);

    }

    /**
     * Delivered on the main thread at priority 90. It refreshes only the unread markers, not the
     * list.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanRedBallChangeInPage redBallEvent) {

        LogUtils.e("+++", "走了 HomeFragment：onShowMessageEvent(DataBeanRedBallChangeInPage dataBean)" + "调用HomeFragment refresh() 刷新:");
        refresh();
    }


    /**
     * Makes the message button draggable. DOWN records the start point, MOVE shifts the button by
     * the delta since the previous MOVE and clamps it inside mRootView and below the title bar,
     * and UP decides whether the gesture was a tap or a drag.
     */
    private void initMsgView() {
        //显示沟通页面的消息小图标按钮,可以滑动。
        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                int action = m.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isIntercept = false;
                        mMsgViewFirstX = m.getRawX();
                        mMsgViewFirstY = m.getRawY();

                        mMsgViewLastX = m.getRawX();
                        mMsgViewLastY = m.getRawY();
                        mMsgLayoutParams = (RelativeLayout.LayoutParams) mMsgView.getLayoutParams();

                        break;
                    case MotionEvent.ACTION_MOVE:

                        float currentX = m.getRawX();
                        float currentY = m.getRawY();

                        // The delta is taken from the previous event, not from the DOWN point, so
                        // small moves add up into the total drag.
                        int offsetX = (int) (currentX - mMsgViewLastX);
                        int offsetY = (int) (currentY - mMsgViewLastY);

                        int left = mMsgView.getLeft() + offsetX;
                        int top = mMsgView.getTop() + offsetY;
                        int right = mMsgView.getRight() + offsetX;
                        int bottom = mMsgView.getBottom() + offsetY;

                        // Each overflow shifts the whole box back inside the bounds and keeps its
                        // size. Example: root width 1080, button width 150, computed right 1150 →
                        // right becomes 1080 and left becomes 930.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }

                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - v.getWidth();
                        }

                        if (top < mMsgViewTop) {
                            top = mMsgViewTop;
                            bottom = top + v.getHeight();
                        }

                        if (bottom > mRootView.getHeight()) {
                            bottom = mRootView.getHeight();
                            top = bottom - v.getHeight();
                        }

                        // layout() moves the view at once, but the next layout pass would put it
                        // back. Storing the same position as margins in fresh params keeps it
                        // there. The fresh params carry no RelativeLayout rules, so any earlier
                        // alignment is dropped.
                        mMsgView.layout(left, top, right, bottom);

                        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mMsgViewWidth, mMsgViewHeight);
                        params.leftMargin = v.getLeft();
                        params.topMargin = v.getTop();

                        params.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(params);


                        mMsgViewLastX = currentX;
                        mMsgViewLastY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Distance is measured from the DOWN point in raw pixels, with no density
                        // scaling.
                        int moveX = (int) Math.abs(m.getRawX() - mMsgViewFirstX);
                        int moveY = (int) Math.abs(m.getRawY() - mMsgViewFirstY);

                        // Within 80 px on both axes counts as a tap and lets the click through.
                        // Example: a 50 px by 30 px move is a tap, while a 120 px move in either
                        // direction is a drag and is consumed.
                        if (moveX <= 80 && moveY <= 80) {
                            isIntercept = false;
                        } else {
                            isIntercept = true;
                        }

                        break;
                }

                return isIntercept;
            }
        });
    }


    private void showCommentEditor(final int position, final HomepageEntryData.HomepageEntry home) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AnimateDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comment, null);

        dialog.setContentView(view);
        dialog.show();

        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams params = window.getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        final EditText editText = (EditText) view.findViewById(R.id.et_comment);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND: {
                        if (TextUtils.isEmpty(v.getText()) || TextUtils.isEmpty(v.getText().toString().trim())) {
                            MyToastUtils.showToast(R.string.please_enter_comment_content);
                            return true;
                        }
                        dialog.dismiss();
                        hideInputMethod();
                        sendComment(position, home, v.getText().toString(), null);

                        return true;
                    }

                }

                return false;
            }
        });

        editText.postDelayed(new Runnable() {
            @Override
            public void run() {

                showInputMethod(editText);

            }
        }, 300);
    }

    @Override
    public void onGetUnreadMsgNumber(int unreadCount) {
        LogUtils.e(">>>", "设置unreadMsgCount:" + unreadCount);
        updateUnreadMsgView(mTvMsgCount, unreadCount);
    }

    @Override
    public void onReceiveFriendApplies(int count) {
        // The badge is hidden at 0 and capped at "99+" above 99.
        if (count > 0) {
            mTvNewFriends.setVisibility(View.VISIBLE);
            if (count > 99) {
                mTvNewFriends.setText("99+");
            } else {
                mTvNewFriends.setText(String.valueOf(count));
            }
        } else {
            mTvNewFriends.setVisibility(View.GONE);
        }

    }

    /**
     * Toggles the like: a current value of 0 sends 1, anything else sends 0. On success the count
     * changes locally by ±1 with no refetch, so a count of 5 that is liked shows 6.
     */
    private void like(final int position, final HomepageEntryData.HomepageEntry data) {
        final long id = data.getEntityId();
        final int likeit = data.getLikeit() == 0 ? 1 : 0;
        MomentParam param = new MomentParam(myPrefs.sessionId().get());

        param.setMomentId(id);
        param.setValue(likeit);
        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentFavourResult response) {
                // Status 1100 is handled as "entry deleted", and the row is removed instead of
                // updated. getOriginalPosition maps the callback position back to an adapter
                // position.
                if (response.getStatus() == 1100) {//如果动态被删除，先提示，再删除这条数据
                    if (response != null) {
                        MyToastUtils.showToast(response.getMsg());
                    }
                    mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                } else {
                    if (likeit < 1) {
                        MyToastUtils.showToast("取消点赞");
                        data.setLikeitCount(data.getLikeitCount() - 1);
                    } else {
                        MyToastUtils.showToast("点赞成功");
                        data.setLikeitCount(data.getLikeitCount() + 1);
                    }
                    data.setLikeit(likeit);

                    mHomepageAdapter.notifyItemChanged(mHomepageAdapter.getOriginalPosition(position), data);

                }

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable t) {

            }
        });
    }

    private void sendComment(final int position, final HomepageEntryData.HomepageEntry data, String comment, AttachmentData attach) {
        final BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setMomentId(data.getEntityId());
        param.setContent(comment);
        // An empty AttachmentData is sent when no attachment is given, so the request always
        // carries one.
        if (attach == null) {
            attach = new AttachmentData();
        }
        param.setAttachment(attach);
        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult response) {
                if (response.getStatus() == 1100 && response != null) {//如果动态被删除，先提示，再删除这条数据
                    MyToastUtils.showToast(response.getMsg());
                    mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                    return;
                }

                activity.getAudioList().clear();
                data.setCommentCount(data.getCommentCount() + 1);

                mHomepageAdapter.update(position, data);
            }

            @Override
            public void afterRequest() {
                activity.closeLoading();
                hideCommentEditor();
            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {
                activity.closeLoading();
                activity.getAudioList().clear();
                hideCommentEditor();
            }
        });
    }

    /**
     * Pull-to-refresh and load-more are tested against mRecyclerView rather than the frame's
     * content view. Refresh therefore starts only when the list is at its top, and load-more only
     * when it is at its bottom.
     */
    private void initRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more does nothing until the first fetch has created mHomepageParam. When
                // the server has reported no more pages, it just ends the gesture.
                if (mHomepageParam != null) {
                    if (mHomepageParam.isHasMore()) {
                        fetch(false, true, false);
                    } else {
                        loadComplete();
                    }
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true, false, false);

            }
        });

        // Resistance 1.7 makes the pull heavier, and a pull of 1.2 times the header height is
        // needed to trigger. With pullToRefresh false the refresh starts on release, not when the
        // threshold is crossed, and the header stays shown while the refresh runs.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * fetch calls this from both afterRequest and onFailureRequest, so it must be safe to run
     * twice: every step only ends or removes something.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        View footerView = mHomepageAdapter.getFooterView();
        if (footerView != null) {
            mHomepageAdapter.removeFooterView(footerView);
        }

        closeLoading();
    }

    private List<HomeOption> getHomeOptions() {
        // The icons array has 4 entries, so R.array.home_options must not hold more than 4 titles.
        // Title 0 is always replaced by the regionFather preference.
        String[] titles = getResources().getStringArray(R.array.home_options);
        String region = myPrefs.regionFather().get();
        titles[0] = region;
        int[] icons = {R.drawable.ic_home_foundation_orgnization, R.drawable.ic_home_option_service, R.drawable.ic_home_option_find_capable, R.drawable.ic_home_option_autonomy};

        List<HomeOption> homeOptions = new ArrayList<HomeOption>();

        for (int i = 0; i < titles.length; i++) {
            HomeOption option = new HomeOption(icons[i], titles[i]);
            homeOptions.add(option);
        }

        return homeOptions;
    }

    private View header;

    /**
     * Inflated without a parent, because the adapter hosts it as its head view. Every header field
     * is bound here, so code that touches mViewFlipper, the unread markers or ll_moment must run
     * after this.
     */
    private View initHeader() {
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head, null);
        mIvNewAnswer = mHeader.findViewById(R.id.iv_new_answer);
        mIvNewPolicy = mHeader.findViewById(R.id.iv_new_policy);
        mIvConflictUnread = mHeader.findViewById(R.id.iv_conflict_unread);
        mTvRegion = (TextView) mHeader.findViewById(R.id.tv_region);
        mTvCapable = (TextView) mHeader.findViewById(R.id.tv_capable);
        mTvGroup = (TextView) mHeader.findViewById(R.id.tv_group);
        mLlQa = mHeader.findViewById(R.id.ll_qa);
        mLlAdvice = mHeader.findViewById(R.id.ll_advice);
        mLlConflict = mHeader.findViewById(R.id.ll_conflict);
        mLlMoreGroup = mHeader.findViewById(R.id.ll_more_groups);
        mIvDiscoverGroup = mHeader.findViewById(R.id.iv_group_discover);
        mRvGroup = (RecyclerView) mHeader.findViewById(R.id.rv_groups);
        ll_moment = (LinearLayout) mHeader.findViewById(R.id.ll_moment);
        mLlFilter = mHeader.findViewById(R.id.ll_filter);
        mTvFilter = (TextView) mHeader.findViewById(R.id.tv_filter);
        mViewFlipper = (ViewFlipper) mHeader.findViewById(R.id.marquee_view);
        ll_new_latest = (LinearLayout) mHeader.findViewById(R.id.ll_new_latest);
        mIvNewMsg = mHeader.findViewById(R.id.iv_new_msg);

        mTvRegion.setText(myPrefs.regionFather().get());

        mTvRegion.setOnClickListener(this);
        mTvCapable.setOnClickListener(this);
        mTvGroup.setOnClickListener(this);
        mLlQa.setOnClickListener(this);
        mLlAdvice.setOnClickListener(this);
        mLlConflict.setOnClickListener(this);
        mLlMoreGroup.setOnClickListener(this);
        mIvDiscoverGroup.setOnClickListener(this);
        mLlFilter.setOnClickListener(this);
        mIvNewMsg.setOnClickListener(this);
        return mHeader;
    }

    private void setupView() {
        mHomeOptions = getHomeOptions();
        mOptionAdapter = new HomeOptionAdapter(getActivity(), mHomeOptions);

        initRefresh();

        initGroupData();
        initFilter();
    }

    private void initFilter() {
        // The pick at options1 becomes mTag. fetch reads mTag's tag id and category, and the
        // paging state is reset so the filtered list starts from offset 0. mCategoryList is filled
        // by refreshResult.
        mCategoryPicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mTag = mCategoryList.get(options1);
                mTvFilter.setText(mTag.getName());
                mHomepageParam.setOffset(0);
                mHomepageParam.setHasMore(true);
                // 刷新
                fetch(true, false, true);

            }
        })

                .setContentTextSize(18)//设置滚轮文字大小
                .setDividerColor(Color.WHITE)//设置分割线的颜色
                .setSelectOptions(0, 1)//设置默认选中项
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")//设置选择的三级单位
                .setBackgroundId(0x7a333333) //设置外部遮罩颜色
                .build();

        mCategoryPicker.setPicker(mCategoryList);
    }

    private void initGroupData() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRvGroup.setLayoutManager(manager);
        mRvGroup.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Every group cell gets the same right margin and no other spacing.
                int right = getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_margin_right);
                int top = 0;
                int bottom = 0;
                outRect.set(0, top, right, bottom);

            }
        });

        mGroupAdapter = new GroupRecyclerAdapter(getActivity(), mGroupList);
        mGroupAdapter.setOnItemClickListener(new GroupRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The last adapter position opens the recommended group list instead of a group.
                // Every other position indexes mGroupList, so the adapter's item count must not
                // exceed mGroupList.size() + 1.
                if (position == mGroupAdapter.getItemCount() - 1) {
                    showGroupList();
                } else {
                    GroupListBean.ListBean listBean = mGroupList.get(position);
                    showGroupMoment(listBean);
                }
            }
        });


        mRvGroup.setAdapter(mGroupAdapter);
    }


    private void showGroupMoment(GroupListBean.ListBean listBean) {
        GroupMomentsActivity1_.intent(getActivity())
                .groupId((int) listBean.getId())
                .thirdParty(listBean.getThirdParty())
                .groupUserId(listBean.getUserId())
                .icon(listBean.getIcon())
                .groupName(listBean.getName())
                .memberTotal(listBean.getMemberTotal())
                .groupDesc(listBean.getDescription())
                .start();
    }

    private void initAddCategories() {
        if (isAdded()) {
            String[] array = getResources().getStringArray(R.array.add_categories);
            int[] icons = {R.drawable.ic_add_friend, R.drawable.ic_create_group, R.drawable.ic_scanning, R.drawable.ic_apply_talent};
            List<InfoItem> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length; i++) {
                    InfoItem item = new InfoItem();
                    item.label = array[i];
                    item.iconResId = icons[i];
                    list.add(item);
                }
            }

            mAdapter = new AddCategoriesAdapter(getActivity(), list);
        }

    }

    private LinearLayout.LayoutParams getMomentCategoryItemParams() {
        int width = getResources().getDimensionPixelOffset(R.dimen.moment_tab_item_width);
        int height = getResources().getDimensionPixelOffset(R.dimen.moment_tab_item_heigt);
        int marginLeft = getResources().getDimensionPixelOffset(R.dimen.moment_tab_item_margin_left);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = marginLeft;
        return params;
    }


    /**
     * The notice flipper runs only while the fragment is shown and stops while it is hidden
     * through show/hide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mViewFlipper.startFlipping();
        } else {
            mViewFlipper.stopFlipping();
        }
    }

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_add) {
            showAddDialog();
        } else if (id == R.id.iv_group_more) {
            showMyGroupList();
        } else if (id == R.id.ll_quick_question) {
            showQuickQuestion();
        } else if (id == R.id.ll_conflict) {
            showConflictResolution();
        } else if (id == R.id.iv_comment) {
            showRecordDialog();
        } else if (id == R.id.v_msg) {
            showConversation();
        } else if (id == R.id.v_friends) {
            showFriends();
        } else if (id == R.id.tv_address) {
            switchAddress();
        } else if (id == R.id.iv_address) {
            switchAddress();
        }
    }

    private void showFriends() {
        // 9993 is the request code shared by every screen after which the whole list is reloaded
        // from offset 0.
        FriendListActivity_.intent(this).startForResult(9993);
    }

    private void switchAddress() {
        MyAddressActivity_.intent(this).isTourist(true).start();
    }

    private void showRecordDialog() {
        BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();
        activity.showRecordingDialog();
    }

    private void showQuickQuestion() {
        QuickQuestionListActivityEx_.intent(this)
                .answerCount(mAnswerCount)
                .invitationAnswer(mInvitationAnswer)
                .polcyModuleId(mPolicyAdviceModuleId).startForResult(9993);
    }


    private void showConflictResolution() {
        ConflictsResolveActivity_.intent(this)
                .unreadCount(mConflictUnreadCount)
                .startForResult(9993);
    }

    // 通讯
    private void showConversation() {
        ConversationActivityEx_.intent(this).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. 9993 reloads everything. Detail screens first patch their row
        // in place, then handleGroupCallback removes the row if the detail screen reports it
        // deleted.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9993:
                    fetch(true, false, false);
                    break;
                case REQUEST_CODE_MOMENT_COMMENT:
                    updateMomentItem(data);
                    handleGroupCallback(data);
                    break;
                case REQUEST_CODE_QRCODE:
                    break;
                case REQUEST_CODE_GROUP_EVENT:
                    updateEventItem(data);
                    handleGroupCallback(data);
                    break;
                case REQUEST_CODE_GROUP_SURVEY:
                    updateSurverItem(data);
                    handleGroupCallback(data);
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateQrCode(Intent data) {
        String scanResult = data.getStringExtra("rawResult");
        if (TextUtils.isEmpty(scanResult)) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
            return;
        }

        if (scanResult.contains("userId") || scanResult.toString().contains("groupId")) {
            Map<String, String> specs = new HashMap<>();

            int specIndex = scanResult.indexOf("?");

            if (-1 != specIndex) {
                String[] params = scanResult.split("\\?");

                if (params.length > 1) {
                    for (String param : params) {
                        if (param.contains("=")) {
                            String[] pair = param.split("=");
                            if (null != pair && pair.length == 2) {
                                String key = pair[0];
                                String value = pair[1];
                                specs.put(key, value);
                            }
                        }
                    }

                }

                if (specs.containsKey("groupId")) {
                    String groupId = specs.get("groupId");
                    if (!TextUtils.isEmpty(groupId)) {
                        getGroupDetails(groupId);
                    }
                } else if (specs.containsKey("userId")) {
                    String userId = specs.get("userId");
                    if (!TextUtils.isEmpty(userId)) {
                        showContactDetails(userId);
                    }
                } else {
                    MyToastUtils.showToast("二维码错误，请核对后重试。");
                }
            }
        } else {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }


    }

    /**
     * Finds the first "Moment" entry with the returned id and copies the counts and states onto
     * it. A missing extra reads as 0 and is written as is. The extra keys must match the ones the
     * detail screen writes, spelling included.
     */
    private void updateMomentItem(Intent data) {
        if (data == null) {
            return;
        }
        long id = data.getLongExtra("id", 0);
        int likeitCount = data.getIntExtra("k_likeit_count", 0);
        int likeitStatus = data.getIntExtra("k_liktit_status", 0);
        int commentCount = data.getIntExtra("k_comment_count", 0);
        int collectStatus = data.getIntExtra("k_collected", 0);
        int pos = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry moment = mDataSet.get(i);
            if ("Moment".equals(moment.getCategory()) && id == moment.getEntityId()) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            mDataSet.get(pos).setCommentCount(commentCount);
            mDataSet.get(pos).setLikeitCount(likeitCount);
            mDataSet.get(pos).setLikeit(likeitStatus);
            mDataSet.get(pos).setCollected(collectStatus);

            // With a header, adapter position = data index + 1; for example, data index 2 is
            // adapter position 3. Payload 0x1 asks for a partial rebind of that row.
            if (mHomepageAdapter.getHeadView() != null) {
                mHomepageAdapter.notifyItemChanged(pos + 1, 0x1);
            } else {
                mHomepageAdapter.notifyItemChanged(pos, 0x1);
            }
        }
    }

    /**
     * Same as updateMomentItem, but only for "Activity" entries and only the collected state.
     */
    private void updateEventItem(Intent data) {
        if (data == null) {
            return;
        }
        long id = data.getLongExtra("id", 0);
        int collectStatus = data.getIntExtra("k_collected", 0);
        int pos = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry moment = mDataSet.get(i);
            if ("Activity".equals(moment.getCategory()) && id == moment.getEntityId()) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            mDataSet.get(pos).setCollected(collectStatus);
            if (mHomepageAdapter.getHeadView() != null) {
                mHomepageAdapter.notifyItemChanged(pos + 1, 0x1);
            } else {
                mHomepageAdapter.notifyItemChanged(pos, 0x1);
            }

        }
    }

    /**
     * Same as updateMomentItem, but only for "Vote" entries and only the collected state.
     */
    private void updateSurverItem(Intent data) {
        if (data == null) {
            return;
        }
        long id = data.getLongExtra("id", 0);
        int collectStatus = data.getIntExtra("k_collected", 0);
        int pos = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry moment = mDataSet.get(i);
            if ("Vote".equals(moment.getCategory()) && id == moment.getEntityId()) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            mDataSet.get(pos).setCollected(collectStatus);
            if (mHomepageAdapter.getHeadView() != null) {
                mHomepageAdapter.notifyItemChanged(pos + 1, 0x1);
            } else {
                mHomepageAdapter.notifyItemChanged(pos, 0x1);
            }

        }
    }

    private void getGroupDetails(String mGroupId) {
        try {
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show();
            SessionAndIdParam param = new SessionAndIdParam(Long.parseLong(mGroupId), myPrefs.sessionId().get());
            Call<GroupDetailResult> call = userBiz.groupDetail(param);
            call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
                @Override
                public void onSuccessRequest(GroupDetailResult response) {
                    dialog.dismiss();
                    GroupDetailBean.ObjectBean detail = null;
                    if (response.getData() != null) {
                        detail = response.getData().getObject();
                    }
                    if (detail != null) {
                        GroupMyDetailsActivity_.intent(HomeFragment.this)
                                .groupId(detail.getThirdParty())
                                .myGroupId(String.valueOf(detail.getId()))
                                .start();
                    }
                }

                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }

    }

    private void showContactDetails(String userId) {
        try {
            ContactDetailActivity_.intent(getActivity())
                    .contactUserID(Integer.parseInt(userId))
                    .start();
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    private void showAddDialog() {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        // Popup size comes from dimens. Window attributes are read after show() because that is
        // when the dialog's window is set up.
        int h = getResources().getDimensionPixelOffset(R.dimen.add_list_item_height);
        int w = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams llp = dialog.getWindow().getAttributes();

        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);

        llp.width = w;
        llp.height = h;


        int[] location = new int[2];
        mIvAdd.getLocationOnScreen(location);

        // With TOP gravity, y is measured from the top, so the popup starts at the add icon's
        // vertical middle. Example: icon top at 60 px, height 48 → y = 84.
        llp.y = location[1] + mIvAdd.getHeight() / 2;

        dialog.getWindow().setAttributes(llp);

        ListView listView = (ListView) dialog.findViewById(R.id.lv_add);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add(position);
                dialog.dismiss();
            }
        });
    }

    private void add(int position) {
        // Positions follow the order of R.array.add_categories and the icon array in
        // initAddCategories: friend, group, scan, capable. Reordering one without the other sends
        // taps to the wrong screen.
        switch (position) {
            case 0:
                addFriend();
                break;
            case 1:
                createGroup();
                break;
            case 2:
                scanning();
                break;
            case 3:
                // 是否申请后台验证
                int capalbe = myPrefs.capable().get();
                // A nonzero capable preference means an application already exists, so its info
                // screen opens instead of the apply form.
                if (capalbe != 0) {// 已申请直接跳转页面
                    showCapableInfo();
                } else {
                    applyCapable();
                }
                break;
        }
    }

    private void showCapableInfo() {
        CapableInfoActivity_.intent(getActivity()).start();
    }


    private void createGroup() {
        GroupCreateGroupActivity_.intent(getActivity()).start();
    }

    private void addFriend() {
        FriendApplyActivityParent_.intent(getActivity()).start();
    }

    private void scanning() {
        BaseActivity activity = (BaseActivity) getActivity();

        // Scanning needs both camera and storage read permission. Without them, a request is made,
        // but the scanner does not open on this tap.
        boolean hasPermissions = activity.hasPermission(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});

        if (hasPermissions) {
            ScanActivity_.intent(getActivity()).startForResult(REQUEST_CODE_QRCODE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request goes through the activity, so result 9998 arrives at the activity's
                // permission callback, not this fragment's.
                getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 9998);
            }
        }
    }

    private int indexOfMoment(MomentItem momentItem) {
        for (int i = 0; i < mMomentDataSet.size(); i++) {
            if (mMomentDataSet.get(i).getId() == momentItem.getId()) {
                return i;
            }
        }

        return -1;
    }

    private void applyCapable() {
        CapableApplyActivity_.intent(getActivity()).start();
    }

    @Override
    public void onClick(View v) {
        if (v == mTvRegion) {
            showHometown();

        } else if (v == mTvCapable) {
            showCapableList();
        } else if (v == mTvGroup) {
            showRecommendGroups();
        } else if (v == mLlQa) {
            // Clears the quick-answer flag in memory and in preferences before opening, so
            // updateUnreadEntry will not show the Q&A marker again.
            mQuickAnswer = 0;
            PreferencesUtils.putInt(BesafeApplication.applicationContext, "401", mQuickAnswer);


            showQuickQuestion();
        } else if (v == mLlAdvice) {
            showPolicyAdvice();
        } else if (v == mLlConflict) {
            showConflictResolution();
        } else if (v == mIvDiscoverGroup) {
            showRecommendGroups();
        } else if (v == mLlMoreGroup) {
            showMyGroupList();

        } else if (v == mLlFilter) {
            createMoment();

        } else if (v == publish_moment) {
            createMoment();
        } else if (v == mIvNewMsg) {
            showConversation();
        }
    }

    private void showCapableList() {
        CapableListActivity_.intent(this).startForResult(9993);
    }

    private void showRecommendGroups() {
        GroupListActivity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).startForResult(9993);
    }

    private void showPolicyAdvice() {
        PolicyAdviceActivity_.intent(this).moduleId(mPolicyAdviceModuleId)
                .newAnswer(mNewPolicyReplies)
                .startForResult(9993);
    }

    private void toggleFilter() {
        mCategoryPicker.show();
    }


    private void showMomentOptionDialog(final int position, final HomepageEntryData.HomepageEntry data) {
        final String category = data.getCategory();

        boolean showRef = false, showReport = false;
        // Reference and report options are always off here. Delete is offered when the entry's
        // user id equals the signed-in id, and the collect-or-uncollect choice follows monentBean.
        final List<MomentOption> options = MomentOption.getRuralOptions(showRef, data.getUserId() == myPrefs.id().get(), showReport, monentBean.getCollected() > 0, false);
        DialogService dialogService = new DialogService();
        dialogService.setOnActionListener(new DialogService.OnActionListener() {
            @Override
            public void onClick(int which) {
                // which indexes options, so the dialog must list the options in the same order as
                // this list.
                MomentOption option = options.get(which);
                doMomentAction(position, option, data, category);
            }
        });
        dialogService.showOptionDialog(getActivity(), options);
    }

    private void doMomentAction(int position, MomentOption option, HomepageEntryData.HomepageEntry data, String category) {
        // Only collect, uncollect and delete are acted on. Any other option type is ignored.
        if (null == option) return;

        if (option.getOptionType() == MomentOption.OptionType.Collect) {
            collectedMoment(position, data, category);
        } else if (option.getOptionType() == MomentOption.OptionType.Uncollected) {
            uncollectedMoment(position, data, category);
        } else if (option.getOptionType() == MomentOption.OptionType.Delete) {
            showDeleteDialog(position, data);
        }
    }

    public void collectedMoment(int position, HomepageEntryData.HomepageEntry data, String category) {
        doCollect(position, data, 1, category);
    }

    public void uncollectedMoment(int position, HomepageEntryData.HomepageEntry data, String category) {
        doCollect(position, data, 0, category);
    }

    private void showDeleteDialog(final int position, final HomepageEntryData.HomepageEntry data) {
        final DialogManager dm = new DialogManager(getActivity());
        dm.setTitle("提示");
        dm.setContent("确定删除吗？");
        dm.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
            }
        });
        dm.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the delete request matching the entry's category
                // is sent. Other categories send nothing.
                dm.dismiss();

                if ("Moment".equals(data.getCategory())) {
                    doDeleteMoment(position, data);
                } else if ("Activity".equals(data.getCategory())) {
                    deleteActivity(position, data);
                } else if ("Vote".equals(data.getCategory())) {
                    deleteVote(position, data);
                }

            }
        });
        dm.show();
    }

    /**
     * 删除活动
     */
    private void deleteActivity(final int position, HomepageEntryData.HomepageEntry data) {

        // Deletes an activity entry. The row is removed only after the server confirms, and a
        // failure just shows a toast.
        EventParam eventParam = new EventParam(myPrefs.sessionId().get());
        eventParam.setActivityId(data.getEntityId());
        Call<EmptyResult> call = userBiz.activityDel(eventParam);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult response) {

                MyToastUtils.showToast("删除成功");

                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败");
            }
        });
    }

    /**
     * 删除问卷
     */
    private void deleteVote(final int position, HomepageEntryData.HomepageEntry data) {

        // Deletes a vote entry. The row is removed only on success.
        SurveyParam surveyParam = new SurveyParam(myPrefs.sessionId().get(), data.getEntityId());
        Call<StatusResult> call = userBiz.surveyDelete(surveyParam);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult response) {
                MyToastUtils.showToast("删除成功");
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败：");
            }
        });
    }


    private void doDeleteMoment(final int position, HomepageEntryData.HomepageEntry data) {

        // Deletes a moment entry. The row is removed only on success.
        MomentParam params = new MomentParam(myPrefs.sessionId().get());
        params.setMomentId(data.getEntityId());
        Call<StatusResult> call = userBiz.momentDelete(params);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult response) {

                MyToastUtils.showToast("删除成功");

                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }


            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {

                MyToastUtils.showToast("删除失败");
            }
        });
    }

    private void doCollect(final int position, final HomepageEntryData.HomepageEntry data, int favor, String category) {

        // With a category other than Moment, Activity or Vote, call stays null and no request is
        // made.
        Call<EmptyResult> call = null;
        if ("Moment".equals(category)) {
            MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
            param.setMomentId(data.getEntityId());
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.momentCollected(param);
        } else if ("Activity".equals(category)) {
            EventCollectParam eventCollectParam = new EventCollectParam(myPrefs.sessionId().get());
            eventCollectParam.setActivityId(data.getEntityId());
            eventCollectParam.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.activityCollected(eventCollectParam);
        } else if ("Vote".equals(category)) {
            SurveyCollectParam surveyCollectParam = new SurveyCollectParam(myPrefs.sessionId().get());
            surveyCollectParam.setSurveyId(data.getEntityId());
            surveyCollectParam.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.surveyCollected(surveyCollectParam);
        }

        if (null != call) {
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult emptyResult) {

                    // Status 1100 means the entry no longer exists, so the row is removed instead
                    // of toggled.
                    if (emptyResult.getStatus() == 1100 && emptyResult != null) {
                        MyToastUtils.showToast(emptyResult.getMsg());
                        mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                        return;
                    }
                    if (monentBean.getCollected() > 0) {

                        MyToastUtils.showToast("取消收藏成功", 0);
                        data.setCollected(0);
                    } else {

                        MyToastUtils.showToast("收藏成功", 0);
                        data.setCollected(1);
                    }
                    mHomepageAdapter.update(position, data);
                }

                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

                }
            });
        }
    }


    private void showDiscussEditor() {
        mLlEdit.setVisibility(View.VISIBLE);
        mEtContent.setFocusable(true);
        mEtContent.setFocusableInTouchMode(true);
        mEtContent.requestFocus();
        mEtContent.findFocus();

        InputMethodManager imm = (InputMethodManager) (getActivity()).getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtContent, InputMethodManager.SHOW_FORCED);
    }

    private void showCommentEditor() {
        mLlComment.setVisibility(View.VISIBLE);
        mEditComment.setFocusable(true);
        mEditComment.setFocusableInTouchMode(true);
        mEditComment.requestFocus();
        mEditComment.findFocus();

        InputMethodManager imm = (InputMethodManager) (getActivity()).getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditComment, InputMethodManager.SHOW_FORCED);
    }

    private void hideCommentEditor() {
        InputMethodManager imm = (InputMethodManager) (getActivity()).getSystemService(
                Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromInputMethod(mEditComment.getWindowToken(), 0);

        mLlComment.setVisibility(View.GONE);
    }

    private void createMoment() {
        // Uses the shared 9993 code, so returning with RESULT_OK after posting reloads the list.
        VillageMomentCreateActivity_.intent(this).groupId(myPrefs.groupId().get()).needSelectGroup(true).startForResult(9993);
    }

    private void showGroupList() {
        GroupListActivity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).startForResult(9993);
    }

    private void showMyGroupList() {
        GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).startForResult(9993);
    }

    /**
     * 网络请求
     */

    void fetch(final boolean clear, boolean loadMore, boolean showProgress) {
        // Loads one page of entries. With clear set, paging restarts at offset 0 and refreshResult
        // empties the list first. mHomepageParam lives across calls and carries the next offset
        // for load-more. No tag means tag id 0 and category "None".
        int tagId = mTag != null ? mTag.getTagId() : 0;
        String category = mTag != null ? mTag.getCategory() : "None";

        if (mHomepageParam == null) {
            mHomepageParam = new HomepageEntryParam(myPrefs.sessionId().get(), 0);
        } else if (clear) {
            mHomepageParam.setOffset(0);
            mHomepageParam.setHasMore(true);
        }
        mHomepageParam.setCategory(category);
        mHomepageParam.setTagId(tagId);


        Call<HomepageEntryResult> call = userBiz.homepageEntry(mHomepageParam);
        call.enqueue(new MyCallback<HomepageEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(HomepageEntryResult response) {
                // The unread count is refreshed after every successful page.
                refreshResult(clear, response);

                getUnreadMsgNumber();
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");

            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<HomepageEntryResult> call, Throwable t) {
                loadComplete();
                // On failure the answer and policy markers, the notice bar and the publish section
                // are hidden, so no stale header state stays visible.
                mIvNewAnswer.setVisibility(View.GONE);
                mIvNewPolicy.setVisibility(View.GONE);
                closeLatestNotice();
                closePublishMoment();
                Utils.showErrorToast(t);
            }
        });
    }


    void refreshResult(boolean clear, HomepageEntryResult response) {
        // Clearing happens before the response is checked, so a refresh whose data is null leaves
        // the list empty.
        if (clear) {
            mDataSet.clear();
        }
        HomepageEntryData data = response.getData();
        if (data != null) {
            mPolicyAdviceModuleId = data.getPolicyModuleId();

            // Filters and latest notices are replaced on every page, load-more included.
            mCategoryList.clear();
            if (data.getFilters() != null) {
                mCategoryList.addAll(data.getFilters());
            }

            mLatestNoticeList.clear();
            if (data.getLatest() != null) {
                mLatestNoticeList.addAll(data.getLatest());
            }
            // The carousel and its URL list are replaced only when votes are present. Otherwise
            // the previous images stay.
            if (data.getVotes() != null) {
                mListWebviewUrl.clear();
                mCarouseMap.clear();
                List<String> list = new ArrayList<>();
                for (HomepageEntryData.VotesEntry dataentry : data.getVotes()) {
                    String icon = dataentry.getIcon();
                    String url = dataentry.getUrl();
                    mListWebviewUrl.add(url);
                    list.add(icon);
                }
                mCarouseMap.put(0, list);
            }
            updateCarouse(header, 0);
            showLatestNotice();
            showPublishMoment();

            if (data.getMoments() != null && data.getMoments().size() > 0) {
                mDataSet.addAll(data.getMoments());
            }


            // With no entries at all, the publish section in the header is hidden.
            if (mDataSet.size() < 1) {
                closePublishMoment();
            }

            // A returned offset of 0 marks the last page. Any other value becomes the next
            // request's offset: a response offset of 20 makes the next load-more send 20, while 0
            // makes onLoadMoreBegin end at once.
            int offset = data.getOffset();
            if (offset == 0) {
                mHomepageParam.setHasMore(false);
            } else {
                mHomepageParam.setOffset(offset);
            }

        } else {
            closeLatestNotice();
            closePublishMoment();
        }

        updateUnreadEntry(data);

        updateData();

    }

    private void showLatestNotice() {
        // Pages are removed first so repeated responses do not pile up in the flipper.
        mViewFlipper.removeAllViews();
        ll_new_latest.setVisibility(View.VISIBLE);

        // Two notices per flipper page, so the page count is ceil(n / 2). Left is notice 2i and
        // right is 2i + 1. With 5 notices the pages are (0,1), (2,3) and (4,0): an odd last page
        // repeats notice 0 on the right.
        if (mLatestNoticeList.size() > 1) {
            int size = (int) Math.ceil(mLatestNoticeList.size() / 2.0);
            for (int i = 0; i < size; i++) {
                // Expects R.layout.new_notice to have two LinearLayout children, each holding two
                // TextViews: category text, then title.
                ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice, null);
                LinearLayout left = (LinearLayout) view.getChildAt(0);
                LinearLayout right = (LinearLayout) view.getChildAt(1);
                TextView tvLeftFirst = (TextView) left.getChildAt(0);
                TextView tvLeftSecond = (TextView) left.getChildAt(1);
                TextView tvRightFirst = (TextView) right.getChildAt(0);
                TextView tvRightSecond = (TextView) right.getChildAt(1);
                tvLeftFirst.setText(mLatestNoticeList.get((i + 1) * 2 - 2).getCatDesc());
                tvLeftSecond.setText(mLatestNoticeList.get((i + 1) * 2 - 2).getTitle());
                final int finalI = i;
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = mLatestNoticeList.get((finalI + 1) * 2 - 2).getId();
                        String category = mLatestNoticeList.get((finalI + 1) * 2 - 2).getCategory();
                        jumpDetailView(id, category);
                    }
                });
                if ((i + 1) * 2 - 1 < mLatestNoticeList.size()) {
                    tvRightFirst.setText(mLatestNoticeList.get((i + 1) * 2 - 1).getCatDesc());
                    tvRightSecond.setText(mLatestNoticeList.get((i + 1) * 2 - 1).getTitle());
                    final int finalI1 = i;
                    right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String category = mLatestNoticeList.get((finalI1 + 1) * 2 - 1).getCategory();
                            int id = mLatestNoticeList.get((finalI1 + 1) * 2 - 1).getId();
                            jumpDetailView(id, category);
                        }
                    });
                } else {
                    tvRightFirst.setText(mLatestNoticeList.get(0).getCatDesc());
                    tvRightSecond.setText(mLatestNoticeList.get(0).getTitle());
                    right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String category = mLatestNoticeList.get(0).getCategory();
                            int id = mLatestNoticeList.get(0).getId();
                            jumpDetailView(id, category);
                        }
                    });

                }
                mViewFlipper.addView(view);
                mViewFlipper.startFlipping();
            }
        } else if (mLatestNoticeList.size() == 1) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
            LinearLayout layout = (LinearLayout) view.getChildAt(0);
            TextView tvTitle = (TextView) layout.getChildAt(0);
            TextView tvContent = (TextView) layout.getChildAt(1);
            tvTitle.setText(mLatestNoticeList.get(0).getCatDesc());
            tvContent.setText(mLatestNoticeList.get(0).getTitle());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String category = mLatestNoticeList.get(0).getCategory();
                    int id = mLatestNoticeList.get(0).getId();
                    jumpDetailView(id, category);
                }
            });
            mViewFlipper.addView(view);
            mViewFlipper.stopFlipping();
        } else {
            ll_new_latest.setVisibility(View.GONE);
        }
    }

    private void closeLatestNotice() {
        ll_new_latest.setVisibility(View.GONE);
    }

    private void jumpDetailView(int id, String category) {
        // category must not be null. Only "Survey" and "Notice" open a screen, and any other value
        // does nothing.
        if (category.equals("Survey")) {
            SurveyDetailNewActivity_.intent(getContext()).questionId(id).start();
        } else if (category.equals("Notice")) {
            WebViewArticleActivity_.intent(getContext()).id(id).start();
        }
    }

    private void updateTabUnreadMsg(int unreadCount) {
        MyMainActivity activity = (MyMainActivity) getActivity();
        if (activity != null) {
            // The tab dot shows when the summed count is above 0. It is skipped when the fragment
            // is detached.
            activity.setUnreadFirstTavVisible(unreadCount > 0);
        }
    }


    private void updateData() {

        // The empty view is created once and then reused. It is resized after every data change
        // because the header height can change.
        if (mHomepageAdapter.getEmptyView() == null) {
            View empty = initEmptyView();
            mHomepageAdapter.setEmptyView(empty);
        }

        mHomepageAdapter.notifyDataSetChanged();

        ResizeEmptyView();
    }

    private View initEmptyView() {
        // Inflated against mRecyclerView without attaching, so it gets RecyclerView.LayoutParams.
        // ResizeEmptyView depends on that for its margin branch.
        mEmptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_home_pager, mRecyclerView, false);
        mEmptyView.getLayoutParams();
        publish_moment = mEmptyView.findViewById(R.id.publish_moment);
        publish_moment.setOnClickListener(this);
        return mEmptyView;
    }

    private void showPublishMoment() {
        ll_moment.setVisibility(View.VISIBLE);
    }

    private void closePublishMoment() {
        ll_moment.setVisibility(View.GONE);
    }

    private void showEvents(HomepageEntryData.HomepageEntry data) {
        GroupEventsDetailsActivity_.intent(this)
                .editToggle(false)
                .questionId(data.getEntityId())
                .eventType(0)
                .startForResult(REQUEST_CODE_GROUP_EVENT);
    }

    private void showVote(HomepageEntryData.HomepageEntry data) {
        GroupSurveyDetailsActivity_.intent(this)
                .surveyId(data.getEntityId())
                .surveyType(0)
                .startForResult(REQUEST_CODE_GROUP_SURVEY);
    }

    private void showMomentDetails(HomepageEntryData.HomepageEntry data, boolean reply) {
        MomentDetailsActivity_.intent(this)
                .momentType(0)
                .momentId(data.getEntityId())
                .comment(reply)
                .groupUserId(data.getUserId())
                .startForResult(REQUEST_CODE_MOMENT_COMMENT);
    }

    public void refresh() {
        // Uses a fresh param at offset 0 so the paging state in mHomepageParam is left alone. Only
        // the unread markers change, not the list.
        HomepageEntryParam param = new HomepageEntryParam(myPrefs.sessionId().get(), 0);

        mHomepageRefreshCall = userBiz.homepageEntry(param);
        mHomepageRefreshCall.enqueue(new MyCallback<HomepageEntryResult>(this, mHomepageRefreshCall) {
            @Override
            public void onSuccessRequest(HomepageEntryResult response) {
                HomepageEntryData data = response.getData();
                updateUnreadEntry(data);
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<HomepageEntryResult> call, Throwable t) {

            }
        });


        LogUtils.e("+++", "走了HomeFragment refresh() 刷新:");
        getUnreadMsgNumber();

    }

    private void updateUnreadEntry(HomepageEntryData data) {
        if (data != null) {
            mAnswerCount = data.getAnswerCount();
            mNewPolicyReplies = data.getPolicyCount();
            mInvitationAnswer = data.getInvitationCount();
            mConflictUnreadCount = data.getConflictCount();
        } else {
            mAnswerCount = 0;
            mNewPolicyReplies = 0;
            mInvitationAnswer = 0;
        }

        // The quick-answer flag is always read back from preference "401", so a change written
        // elsewhere shows up here.
        mQuickAnswer = PreferencesUtils.getInt(BesafeApplication.applicationContext, "401", 0);

        mIvConflictUnread.setVisibility(mConflictUnreadCount > 0 ? View.VISIBLE : View.GONE);
        mIvNewAnswer.setVisibility(mInvitationAnswer > 0 || mQuickAnswer > 0 ? View.VISIBLE : View.GONE);
        mIvNewPolicy.setVisibility(mNewPolicyReplies > 0 ? View.VISIBLE : View.GONE);
        // Example: 2 invitations, 0 policy replies, 1 conflict and quick flag 0 give 3, so the tab
        // dot shows.
        updateTabUnreadMsg(mInvitationAnswer + mNewPolicyReplies + mConflictUnreadCount + mQuickAnswer);
    }

    private void ResizeEmptyView() {
        View headView = mHomepageAdapter.getHeadView();
        // UNSPECIFIED specs measure the header at its natural height, independent of the
        // RecyclerView's constraints.
        headView.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        int headerHeight = headView.getMeasuredHeight();

        int recyclerViewHeight = mRecyclerView.getHeight();
        // The empty view fills whatever the header leaves. Example: RecyclerView 1600 px, header
        // 1100 px → 500 px.
        int contentHeight = recyclerViewHeight - headerHeight;
        Log.e("GroupMomentsActivity1", "after_getData  headerHeight: " + " ===============================" + headerHeight);
        Log.e("GroupMomentsActivity1", "after_getData  recyclerViewHeight" + " ===============================" + recyclerViewHeight);
        Log.e("GroupMomentsActivity1", "after_getData  contentHeight" + " ===============================" + contentHeight);

        View emptyView = mHomepageAdapter.getEmptyView();
        if (emptyView != null) {
            if (emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = contentHeight;
                lp.leftMargin = Utils.convertDpToPixel(5);
                lp.rightMargin = Utils.convertDpToPixel(5);
                emptyView.setLayoutParams(lp);
            } else {
                ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = contentHeight;
                emptyView.setLayoutParams(lp);
            }

        }
    }

    private void handleGroupCallback(Intent data) {
        if (data == null) {
            return;
        }

        // A row is removed only when both the "object_deleted" and "OBJECT" extras are present and
        // the flag is true.
        if (data.hasExtra("object_deleted") && data.hasExtra("OBJECT")) {
            boolean deleted = data.getBooleanExtra("object_deleted", false);
            if (deleted) {
                removeItem(data);
            }
        } else if (!data.hasExtra("object_added")) {
            data.getBooleanExtra("object_change", false);
        }
    }

    /**
     * Removes the row whose entity id matches the returned object's id. Matching ignores category,
     * so the first entry of any category with that id is the one removed.
     */
    private void removeItem(Intent data) {
        Serializable extra = data.getSerializableExtra("OBJECT");
        if (extra instanceof MomentBean) {
            MomentBean momentBean = (MomentBean) extra;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                if (mDataSet.get(i).getEntityId() == momentBean.getId()) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
            }
        } else if (extra instanceof QuestionBean) {
            QuestionBean questionBean = (QuestionBean) extra;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                if (mDataSet.get(i).getEntityId() == questionBean.getId()) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
            }

        } else if (extra instanceof SurveyObject) {
            SurveyObject surveyObject = (SurveyObject) extra;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                if (mDataSet.get(i).getEntityId() == surveyObject.getSurveyId()) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
            }
        } else if (extra instanceof GroupEventObject) {
            GroupEventObject eventObject = (GroupEventObject) extra;
            int index = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                if (mDataSet.get(i).getEntityId() == eventObject.getId()) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(index));
            }
        }
    }

    /**
     * Returns null when nothing is stored for that position.
     */
    private List<String> getCarousesAt(int position) {
        List<String> carouselStrings;
        if (mCarouseMap.containsKey(position)) {
            carouselStrings = mCarouseMap.get(position);
        } else {
            carouselStrings = null;
        }

        return carouselStrings;
    }

    /**
     * Shows the carousel for position when its image list is non-empty, and otherwise hides the
     * container. It returns early if the header lacks rl_carousel.
     */
    private void updateCarouse(View headView, int position) {
        List<String> carouselStrings = getCarousesAt(position);
        carouselContainer = headView.findViewById(R.id.rl_carousel);
        if (carouselContainer == null) {
            return;
        }
        boolean noCarouse = (carouselStrings == null || carouselStrings.size() <= 0);
        if (!noCarouse) {
            ConvenientBanner mPager1 = (ConvenientBanner) headView.findViewById(R.id.vp_carousel);
            TextView mTitle1 = (TextView) headView.findViewById(R.id.tv_carousel);
            LinearLayout mIndicator1 = (LinearLayout) headView.findViewById(R.id.ll_indicator);


            carouselContainer.setVisibility(View.VISIBLE);
            List<String> carouselStrings1 = getCarousesAt(position);
            if (carouselStrings1 != null && carouselStrings1.size() > 0) {
                updateCarouse(mIndicator1, mPager1, mTitle1, carouselStrings);
            } else {
                carouselContainer.setVisibility(View.GONE);
            }
        } else {
            List<String> list = new ArrayList<>();
            list.add("defaulturlxxxx");
            ConvenientBanner mPager = (ConvenientBanner) headView.findViewById(R.id.vp_carousel);
            TextView mTitle = (TextView) headView.findViewById(R.id.tv_carousel);
            LinearLayout mIndicator = (LinearLayout) headView.findViewById(R.id.ll_indicator);


            carouselContainer.setVisibility(View.VISIBLE);
            List<String> carouselStrings1 = getCarousesAt(position);
            if (carouselStrings1 != null && carouselStrings1.size() > 0) {
                updateCarouse(mIndicator, mPager, mTitle, list);
            } else {
                carouselContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * One indicator dot per image, with the first selected. Pages turn every 7 s. Dots and looping
     * are enabled only with more than one image. A tap opens mListWebviewUrl at the same index,
     * and does nothing when that index is out of range or the URL is null.
     */
    private void updateCarouse(final LinearLayout mIndicator, final ConvenientBanner mPager, TextView mTitle, final List<String> carouselStrings) {
        ViewParent container = mPager.getParent();
        mIndicator.removeAllViews();
        if (carouselStrings != null && carouselStrings.size() > 0) {

            for (int i = 0; i < carouselStrings.size(); i++) {
                View indicatorItem = LayoutInflater.from(getActivity()).inflate(R.layout.news_indicator_item_rect2, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
                indicatorItem.setLayoutParams(params);

                if (i == 0) {
                    indicatorItem.setSelected(true);
                }
                mIndicator.addView(indicatorItem);
            }

        }

        if (container != null && container instanceof ViewGroup) {
            final ViewGroup vContainer = (ViewGroup) container;
            vContainer.setVisibility(View.VISIBLE);
            mPager.setPages(new CBViewHolderCreator<NewsListFragment.NetworkImageHolderView>() {
                @Override
                public NewsListFragment.NetworkImageHolderView createHolder() {
                    return new NewsListFragment.NetworkImageHolderView();
                }
            }, carouselStrings).setCanLoop(true);
            mPager.startTurning(7000);
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    carouselStrings.size();
                    // The dot whose index equals the page position is selected, and all the others
                    // are cleared.
                    for (int i = 0; i < mIndicator.getChildCount(); i++) {
                        View child = mIndicator.getChildAt(i);
                        if (i == position) {
                            child.setSelected(true);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            mPager.setPointViewVisible(true);
            mPager.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (mListWebviewUrl != null && mListWebviewUrl.size() > position) {
                        String url = mListWebviewUrl.get(position);
                        if (url != null) {
                            checkPermissions(url);
                        }
                    }

                }
            });
        }
        if (carouselStrings != null && carouselStrings.size() > 1) {
            mIndicator.setVisibility(View.VISIBLE);
            mPager.setCanLoop(true);
        } else {
            mIndicator.setVisibility(View.GONE);
            mPager.setCanLoop(false);
        }
    }

    private void checkPermissions(String Url) {
        BaseActivity activity = (BaseActivity) getActivity();
        String deviceId = activity.myPrefs.deviceId().get();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When READ_PHONE_STATE is missing, the fragment requests it with code 9995, and this
            // tap does not open the page. With the permission already granted, the URL opens in
            // the web view.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 9995);
            } else {
                VolunteerActivityWebviewActivity_.intent(this).url(Url).start();
            }
        }
    }

    private void showHometown() {
    }

    /**
     * Cancels only the refresh() call, and skips one that is already cancelled.
     */
    private void cancelTask() {
        if (mHomepageRefreshCall != null && !mHomepageRefreshCall.isCanceled()) {
            mHomepageRefreshCall.cancel();
        }
    }
}
