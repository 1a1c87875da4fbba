/*
 * Runs a home-screen fragment: a pull-to-refresh RecyclerView of feed entries (moments, activities
 * and votes) under a large header holding a banner carousel, a flipping notice strip, category
 * strips and shortcut entries, plus two draggable floating buttons. onInitView builds the adapter
 * and header and starts fetch. Its callback refreshResult copies the server payload into the field
 * lists, rebuilds each header section, then updateData redraws. Like, comment, collect and delete
 * requests go through userBiz with MyCallback and patch the shared mDataSet by position. Detail
 * screens started for a result report back through onActivityResult, which finds the matching
 * entry by entity id and repaints only that row.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.tencent.qcloud.uikit.common.Bean.DataBeanMessageSent;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.HomeOptionAdapter;
import com.renrevia.app.folk.common.adapter.HorizontalCategoryAdapter;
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
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.HomeOption;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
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
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.CapableApplyActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableInfoActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableList4dot1Activity_;
import com.renrevia.app.folk.common.ui.activity.CapableListActivity_;
import com.renrevia.app.folk.common.ui.activity.ConflictsList4dot1Activity_;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.ConversationActivityEx_;
import com.renrevia.app.folk.common.ui.activity.FriendApplyActivityParent_;
import com.renrevia.app.folk.common.ui.activity.FriendListActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupCreateGroupActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupEventsDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupList1dot4Activity_;
import com.renrevia.app.folk.common.ui.activity.GroupList4dot1Activity_;
import com.renrevia.app.folk.common.ui.activity.GroupListActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;
import com.renrevia.app.folk.common.ui.activity.GroupMyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupSurveyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MomentDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MyAddressActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.QuickQuestionListActivityEx_;
import com.renrevia.app.folk.common.ui.activity.ScanActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerActivityList1dot0Activity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseContentFragment;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.widget.FeedRootRecyclerView;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.activity.WorkGroupCreateActivity_;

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
 * Two click paths coexist: onClick compares the view reference against header widgets this class
 * wired itself, while onClickView dispatches on view ids from the outer layout (title bar,
 * floating buttons, sticky bar). Network work goes through userBiz and myPrefs inherited from
 * BaseContentFragment, and each callback is built with this fragment as its owner.
 */
public class HomeFragmentShanDong4dot1 extends BaseContentFragment implements View.OnClickListener {
    private static final String TAG = HomeFragmentShanDong4dot1.class.getSimpleName();
    /**
     * Request codes for startForResult; they must stay distinct from each other and from the
     * literal codes 9993, 1010 and 10003 used further down, because onActivityResult tells results
     * apart by this value alone.
     */
    private static final int REQUEST_CODE_COMMON = 8100;
    private static final int REQUEST_CODE_MOMENT_COMMENT = 8200;
    public static final int REQUEST_CODE_QRCODE = 8300;
    private static final int REQUEST_CODE_GROUP_EVENT = 8400;
    private static final int REQUEST_CODE_GROUP_SURVEY = 8500;
    /**
     * Set on ACTION_UP of the message button when the finger moved more than 80 px; the touch
     * listener returns it, so a drag consumes the UP event and the view's click is not performed.
     */
    private boolean isIntercept;
    private boolean isIntercept_work;
    /**
     * Sticky card that the scroll listener shows once the header has nearly scrolled off the top,
     * and hides again when scrolling back.
     */
    CardView cv_suspension;
    LinearLayout ll_filter_suspension;
    LinearLayout ll_suspension;
    ImageView mIvAdd;
    /**
     * Unread badges: mTvMsgCount is fed by onGetUnreadMsgNumber, tv_msg_count_work only toggles
     * visibility in onConsoleUnreadMsgNumber, and mTvNewFriends is set by onReceiveFriendApplies.
     */
    TextView mTvMsgCount;
    TextView tv_title;
    TextView tv_msg_count_work;
    TextView mTvNewFriends;
    TextView mTvAddress;
    /**
     * Parent of the two floating buttons; its width and height are the right and bottom limits
     * while dragging them.
     */
    RelativeLayout mRootView;
    /**
     * The two draggable floating buttons; each has its own touch state (fields without and with
     * the _work suffix) so the two drags never share coordinates.
     */
    View mMsgView;
    View fl_work;
    /**
     * Work-button drag state, mirroring the message-button fields below: first-down raw
     * coordinates measure the total drag at ACTION_UP, last raw coordinates give the per-move
     * delta.
     */
    private RelativeLayout.LayoutParams mMsgLayoutParams_work;
    private float mMsgViewFirstY_work;
    private float mMsgViewFirstX_work;
    private float mMsgViewLastX_work;
    private float mMsgViewLastY_work;
    /**
     * Top drag limit and fixed size for the work button, filled from dimensions in onInitView;
     * width and height size the layout params rebuilt on every move.
     */
    private int mMsgViewTop_work;
    private int mMsgViewWidth_work;
    private int mMsgViewHeight_work;
    private RelativeLayout.LayoutParams mMsgLayoutParams;
    /**
     * First raw touch position of the message button, kept from ACTION_DOWN so ACTION_UP can
     * measure the total displacement.
     */
    private float mMsgViewFirstY;
    private float mMsgViewFirstX;
    /**
     * Raw position of the previous touch event; each ACTION_MOVE applies only the difference from
     * it and then replaces it.
     */
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    private int mMsgViewWidth;
    private int mMsgViewHeight;
    /**
     * Upper drag bound, set to the title bar height so the message button cannot be dragged over
     * the title bar.
     */
    private int mMsgViewTop;
    /**
     * Feed list and its pull-to-refresh container; initRefresh routes both pull directions of
     * mPtrFrame to fetch.
     */
    FixScrollerRecyclerView mRecyclerView;
    FixScrollerPtrFrameLayout mPtrFrame;
    private View publish_moment; //发表说说
    private View mLlQa;
    private View iv_volunteer_unread;
    private View ll_notice;
    private View ll_volunteer_activity;
    private View mLlFilter;
    private TextView mTvFilter;
    private ViewFlipper mViewFlipper;
    /**
     * Adapter over mDataSet with an optional head view and empty view; callers convert list
     * indices to adapter positions through getOriginalPosition or by adding one when a head view
     * exists.
     */
    private HomepageAdapter mHomepageAdapter;
    LinearLayout mLlComment;
    EditText mEditComment;
    LinearLayout mLlEdit;
    EditText mEtContent;
    private boolean loading;
    private String mCommentContent;
    RelativeLayout mEmptyView;
    private View mLlConflict;
    private View mLlAdvice;
    private View mIvConflictUnread;
    private View mLlMoreGroup;
    private View mIvDiscoverGroup;
    private LinearLayout ll_moment;
    private int
            mCurrentMomentCategory;
    private HorizontalCategoryAdapter capableCategoryAdapter;

    private long mPolicyAdviceModuleId;
    private int mConflictUnreadCount;
    private int conflictPrincipal;
    private long mReceivedUserId;
    private SimpleMomentListAdapter mMomentListAdapter;
    private boolean mHasMoreMoment = true;
    private List<MomentItem> mMomentDataSet =
            Collections.synchronizedList(new ArrayList<MomentItem>());
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    private HorizontalCategoryAdapter groupCategoryAdapter;
    private FeedRootRecyclerView rv_group;
    /**
     * Category lists owned by this fragment and handed by reference to the picker and the
     * horizontal adapters; refreshResult clears and refills them in place so the same list objects
     * stay attached.
     */
    private List<HomepageEntryData.FilterEntry> mCategoryList = new ArrayList<>();
    private List<HomepageEntryData.SuperiorCategories> mCapableCategoryList = new ArrayList<>();
    private List<HomepageEntryData.GroupCategories> mGroupCategoryList = new ArrayList<>();
    private FeedRootRecyclerView rv_capable;
    /**
     * Latest notices from the last fetch; the flipper click handlers read it by index when tapped,
     * not when built.
     */
    private ArrayList<HomepageEntryData.LatestEntry> mLatestNoticeList = new ArrayList<>();
    /**
     * Filter chosen in the picker; null means no filter, so fetch sends category "None" with tag
     * id 0.
     */
    private HomepageEntryData.FilterEntry mTag;
    private GroupRecyclerAdapter mGroupAdapter;
    private LinearLayout ll_new_latest;
    private HashMap<Integer, HomepageEntryParam> mRequestParam = new HashMap<>();
    /**
     * Shared backing list of the feed adapter: refreshResult clears it on refresh and appends
     * pages, the update*Item methods patch entries in place, and removals go through the adapter.
     */
    private List<HomepageEntryData.HomepageEntry> mDataSet = new ArrayList<>();
    /**
     * Paging state for the feed: created lazily by fetch with offset 0, reset to offset 0 and
     * hasMore true on refresh or filter change, and advanced to the server's offset after each
     * page.
     */
    private HomepageEntryParam mHomepageParam;
    private Call<HomepageEntryResult> mHomepageRefreshCall;
    private int mGroupOffset = 0;
    private List<HomeOption> mHomeOptions;
    private RecyclerView mRvGroup;
    private View header;
    private int mEditY;
    private OptionsPickerView mCategoryPicker;
    /**
     * Static counter shared across instances; tapping the Q&A entry resets it to 0.
     */
    public static volatile int mQuickAnswer = 0;
    private RelativeLayout rl_right_group;
    private RelativeLayout rl_right_capable;
    private TextView tv_group_find;
    private View tv_capable_find;
    private TextView tv_notice_unread;
    private int mNewPolicyReplies;
    private int mAnswerCount;
    private int mInvitationAnswer;
    private ImageView iv_new_msg;
    private boolean isFirstLoad = true;
    private View mHeader;
    private View mIvNewAnswer;
    private View mIvNewPolicy;
    private TextView mTvRegion;
    private TextView mTvCapable;
    private TextView mTvGroup;
    private View carouselContainer;
    private int mCurrIndex;
    /**
     * Banner image URLs keyed by carousel index; refreshResult stores every advert image under key
     * 0, the only key updateCarouse is asked for.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();//存储banner图片地址
    /**
     * Click data for the banner, kept in the same order as the URLs in mCarouseMap so page i of
     * the banner maps to element i here.
     */
    List<AdversInfo> mListWebviewUrl = new ArrayList<>();
    private AddCategoriesAdapter mAdapter;
    /**
     * Entry whose option menu was opened last; showMomentOptionDialog and doCollect read its
     * collected flag, so onOptionOpen must set it before showing the dialog.
     */
    private HomepageEntryData.HomepageEntry monentBean;
    private boolean[] mHasMores;
    private String[] mTabTitles;
    private View mFooterView;
    private int[] mOffsets;
    /**
     * Holds the superior and group categories from the latest fetch and is passed to the group and
     * capable list screens.
     */
    CapableEntry capableEntry = new CapableEntry();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so this registration must stay
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("+++","走了HomeFragment onResume() 刷新:");
        // Runs on every resume: reloads client settings (work button, add menu), refreshes unread
        // counts and shows the tourist region saved in preferences.
        getClientSetting();
        getUnreadMsgNumber();
        mTvAddress.setText(myPrefs.touristRegion().get());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupView calls initGroupData, which uses mRvGroup from the header that initHeader
        // creates inside onInitView, so onInitView has to have run before this point.
        setupView();
        addMessageListener();
        Log.e(TAG, "onActivityCreated#(getActivity()!=null)==>" + (getActivity() != null));
    }
    @Override
    public void onDestroy() {
        // Unregisters the EventBus subscriber, removes the message listener and cancels the
        // pending refresh call before the fragment goes away, so no callback reaches a destroyed
        // fragment through these paths.
        EventBus.getDefault().unregister(this);
        removeMessageListener();
        cancelTask();
        super.onDestroy();
    }

    /**
     * Builds the feed: reads the drag limits of both floating buttons, creates the adapter with
     * the inflated header, hooks item actions and the scroll listener for the sticky bar, then
     * sets up dragging and starts the first fetch behind a loading dialog.
     */
    void onInitView() {
        Log.e(TAG, "onInitView#(getActivity()!=null)==>" + (getActivity() != null));
        // Both buttons share the same limits: the top bound is the title bar height, and width and
        // height size the layout params rebuilt during a drag.
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth =
                getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight =
                getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);

        mMsgViewTop_work = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth_work =
                getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight_work =
                getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);

        // The adapter wraps mDataSet itself rather than a copy, so changes made by refreshResult
        // appear once updateData notifies it.
        mHomepageAdapter = new HomepageAdapter(getActivity(), mDataSet);
        header = initHeader();
        // At this point mCarouseMap is empty, so the banner gets the one-page placeholder until
        // refreshResult calls updateCarouse again with real URLs.
        updateCarouse(header, 0);
        mHomepageAdapter.setHeadView(header);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mHomepageAdapter);
        mFooterView = LayoutInflater.from(
                getActivity()).inflate(R.layout.load_more, null);
        // Row actions: like toggles the like state, comment opens the details screen with its
        // comment flag set, delete asks for confirmation, collect does nothing here, and
        // option-open stores the entry in monentBean before opening the menu, because doCollect
        // reads that field later.
        mHomepageAdapter
                .setOnActionListener(
                        new HomepageAdapter.OnActionListener<HomepageEntryData.HomepageEntry>() {
                            @Override
                            public void onLike(int position,
                                               HomepageEntryData.HomepageEntry o) {
                                like(position, o);
                            }

                            @Override
                            public void onComment(int position,
                                                  HomepageEntryData.HomepageEntry o) {
                                showMomentDetails(o, true);
                            }

                            @Override
                            public void onDelete(int position,
                                                 HomepageEntryData.HomepageEntry o) {
                                showDeleteDialog(position, o);
                            }

                            @Override
                            public void onCollect(int position,
                                                  HomepageEntryData.HomepageEntry o) {

                            }

                            @Override
                            public void onOptionOpen(int position,
                                                     HomepageEntryData.HomepageEntry o) {
                                monentBean = o;
                                showMomentOptionDialog(position, o);
                            }
                        });

        // Rows open a screen by category string: "Moment", "Activity" and "Vote" each have a
        // details screen; any other category or a null entry does nothing.
        mHomepageAdapter
                .setOnItemClickListener(
                        new HomepageAdapter.OnItemClickListener<HomepageEntryData.HomepageEntry>() {
                            @Override
                            public void onItemClick(int position,
                                                    HomepageEntryData.HomepageEntry entry) {
                                if (entry != null) {
                                    if ("Moment".equals(
                                            entry.getCategory())) {
                                        showMomentDetails(entry, false);
                                    } else if ("Activity".equals(entry.getCategory())) {
                                        showEvents(entry);
                                    } else if ("Vote".equals(entry.getCategory())) {
                                        showVote(entry);
                                    }
                                }

                            }
                        });


        // RecyclerView gives no absolute scroll offset for rows of different heights, so this
        // listener records each first-visible row's height and top and adds them up in getScrollY
        // to decide when the sticky card shows.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private int mCurrentfirstVisibleItem = 0;
            // Maps an adapter position to the last height and top seen when that row was the first
            // visible one.
            private SparseArray recordSp = new SparseArray(0);
            class ItemRecod {
                //当前一个item的高度
                int height = 0;
                //当前一个Item的顶部到屏幕的顶部偏移量，即当前Item从屏幕上方向上滑出去的距离
                int top = 0;
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //记录第一个可见Item的*高度*和*顶部偏移量*，滚过头部后显示悬浮栏
                View headView = mHomepageAdapter.getHeadView();
                // Stays 0 when the adapter has no head view; the threshold below then becomes
                // minus 42 dp, so the sticky card shows as soon as any row is recorded.
                int headerHeight = 0;
                if (headView != null) {
                    headerHeight = headView.getHeight();
                }

                int newfirstVisibleItem = layoutManager
                        .findFirstVisibleItemPosition();

                mCurrentfirstVisibleItem = newfirstVisibleItem;

                // Only runs once a child is laid out; an empty list leaves the card's visibility
                // unchanged.
                View firstView = recyclerView.getChildAt(0);
                if (firstView != null) {
                    ItemRecod itemRecod = (ItemRecod) recordSp
                            .get(newfirstVisibleItem);
                    if (itemRecod == null) {
                        itemRecod = new ItemRecod();
                    }
                    itemRecod.height = firstView.getHeight();
                    itemRecod.top = firstView.getTop();
                    recordSp.append(newfirstVisibleItem, itemRecod);
                    // The card appears once scrolled within 42 dp of the header's bottom. Example:
                    // header 600 px and 42 dp = 126 px at density 3, so the card shows from an
                    // estimated scroll of 474 px and hides below it.
                    if (getScrollY() >= headerHeight- UiUtils.dip2px(HomeFragmentShanDong4dot1.this.getActivity(),42)) {
                        LogUtils.e("滚动", "滚动h >= headerHeight");
                        cv_suspension.setVisibility(View.VISIBLE);
                    } else {
                        LogUtils.e("滚动", "滚动h < headerHeight");
                        cv_suspension.setVisibility(View.GONE);
                    }
                }

            }

            //取顶部距离
            private int getScrollY() {
                // Sums the recorded heights of all rows above the first visible one, then
                // subtracts the first row's top, which is zero or negative when it is partly
                // scrolled off. Example: row 0 recorded at 600 px, row 1 first visible with top
                // -50, result 600 - (-50) = 650. Rows never seen as first visible add 0.
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp
                        .get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }
        });
        // Dragging is set up before the first fetch; fetch's afterRequest closes the loading
        // dialog shown here through loadComplete.
        initMsgView();
        showLoading("");
        fetch(true, false, true);
        getUnreadMsgNumber();
    }

    /**
     * Runs on the main thread for red-ball change events and only re-evaluates dots and unread
     * counts; the feed itself is not reloaded.
     */
    @Subscribe(priority = 90, threadMode = ThreadMode.MAIN, sticky = false)
    public void onShowMessageEvent(DataBeanRedBallChangeInPage dataBean) {
        LogUtils.e("+++",
                "走了 HomeFragment：onShowMessageEvent(DataBeanRedBallChangeInPage dataBean)调用HomeFragment refresh() 刷新:");
        refresh();
    }

    /**
     * A sent chat message only triggers a reload of the unread counts.
     */
    @Subscribe(priority = 90, threadMode = ThreadMode.MAIN, sticky = false)
    public void onShowMessageEvent(DataBeanMessageSent dataBean) {
        dataBean.getType();
        getUnreadMsgNumber();
    }

    /**
     * Gives the message button and the work button the same drag behaviour, each with its own
     * fields: MOVE shifts the view within the root bounds, UP decides between drag and click.
     */
    private void initMsgView() {

        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture starts as a potential click; both first and last positions
                        // start at the touch-down point.
                        isIntercept = false;
                        mMsgViewFirstX = event.getRawX();
                        mMsgViewFirstY = event.getRawY();
                        mMsgViewLastX = event.getRawX();
                        mMsgViewLastY = event.getRawY();
                        mMsgLayoutParams = (RelativeLayout.LayoutParams) mMsgView.getLayoutParams();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Total displacement from the touch-down point; more than 80 px on either
                        // axis counts as a drag. Example: down at (100, 500), up at (150, 600)
                        // gives y difference 100, so the UP is consumed and onClick is skipped.
                        int xDiff_work = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                        int yDiff_work = (int) Math.abs(event.getRawY() - mMsgViewFirstY);
                        if (xDiff_work > 80 || yDiff_work > 80) {
                            isIntercept = true;// 假如移动了，可以自己处理 onTouch
                        } else {
                            isIntercept = false;// 交给 onClick
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();
                        // Delta against the previous event, not the first one, so each move shifts
                        // the view by only the newest finger movement.
                        int dx = (int) (x - mMsgViewLastX);
                        int dy = (int) (y - mMsgViewLastY);
                        int l = v.getLeft() + dx;
                        int b = v.getBottom() + dy;
                        int r = v.getRight() + dx;
                        int t = v.getTop() + dy;

                        // Clamps the box inside the root: left at 0, right at the root width, top
                        // at the title bar height, bottom at the root height, keeping the size by
                        // moving the opposite edge. Example: root width 1080, view width 150,
                        // right computed as 1100 becomes 1080 and left 930.
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }

                        if (r > mRootView.getWidth()) {
                            r = mRootView.getWidth();
                            l = r - v.getWidth();
                        }

                        if (t < mMsgViewTop) {
                            t = mMsgViewTop;
                            b = t + v.getHeight();
                        }

                        if (b > mRootView.getHeight()) {
                            b = mRootView.getHeight();
                            t = b - v.getHeight();
                        }

                        // layout() moves the view at once, and the new margins store the same
                        // position in the layout params, so the next layout pass of the
                        // RelativeLayout keeps the button where it was dropped.
                        v.layout(l, t, r, b);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                mMsgViewWidth, mMsgViewHeight);
                        layoutParams.leftMargin = v.getLeft();
                        layoutParams.topMargin = v.getTop();

                        layoutParams.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(layoutParams);
                        // Becomes the reference point for the next MOVE delta.
                        mMsgViewLastX = x;
                        mMsgViewLastY = y;
                        break;
                    default:
                        break;
                }
                // True only after an UP that ended a drag; DOWN and MOVE return the value reset at
                // DOWN, so normal touch handling, including the click, still runs.
                return isIntercept;
            }
        });
        // Same logic as the message button, using the _work fields so both buttons keep separate
        // state.
        fl_work.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isIntercept_work = false;
                        mMsgViewFirstX_work = event.getRawX();
                        mMsgViewFirstY_work = event.getRawY();
                        mMsgViewLastX_work = event.getRawX();
                        mMsgViewLastY_work = event.getRawY();
                        mMsgLayoutParams_work = (RelativeLayout.LayoutParams) fl_work.getLayoutParams();
                        break;
                    case MotionEvent.ACTION_UP:
                        int xDiff_work = (int) Math.abs(event.getRawX() - mMsgViewFirstX_work);
                        int yDiff_work = (int) Math.abs(event.getRawY() - mMsgViewFirstY_work);
                        // Same 80 px threshold as the message button; a longer drag consumes the
                        // UP so the work button's click does not start the workbench screen.
                        if (xDiff_work > 80 || yDiff_work > 80) {
                            isIntercept_work = true;// 假如移动了，可以自己处理 onTouch
                        } else {
                            isIntercept_work = false;// 交给 onClick
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x_work = event.getRawX();
                        float y_work = event.getRawY();
                        int dx_work = (int) (x_work - mMsgViewLastX_work);
                        int dy_work = (int) (y_work - mMsgViewLastY_work);
                        int l_work = v.getLeft() + dx_work;
                        int b_work = v.getBottom() + dy_work;
                        int r_work = v.getRight() + dx_work;
                        int t_work = v.getTop() + dy_work;

                        if (l_work < 0) {
                            l_work = 0;
                            r_work = l_work + v.getWidth();
                        }

                        if (r_work > mRootView.getWidth()) {
                            r_work = mRootView.getWidth();
                            l_work = r_work - v.getWidth();
                        }

                        if (t_work < mMsgViewTop_work) {
                            t_work = mMsgViewTop_work;
                            b_work = t_work + v.getHeight();
                        }

                        if (b_work > mRootView.getHeight()) {
                            b_work = mRootView.getHeight();
                            t_work = b_work - v.getHeight();
                        }

                        v.layout(l_work, t_work, r_work, b_work);
                        RelativeLayout.LayoutParams layoutParams_work = new RelativeLayout.LayoutParams(
                                mMsgViewWidth_work, mMsgViewHeight_work);
                        layoutParams_work.leftMargin = v.getLeft();
                        layoutParams_work.topMargin = v.getTop();

                        layoutParams_work.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(layoutParams_work);
                        mMsgViewLastX_work = x_work;
                        mMsgViewLastY_work = y_work;
                        break;
                    default:
                        break;
                }
                return isIntercept_work;
            }
        });
    }

    /**
     * Bottom-anchored full-width comment dialog: the IME send action checks the text, then
     * dismisses the dialog, hides the keyboard and posts the comment through sendComment.
     */
    private void showCommentEditor(final int position, final HomepageEntryData.HomepageEntry o) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AnimateDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comment, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        final EditText editText = (EditText) view.findViewById(R.id.et_comment);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The first check covers empty text, the second text that is only whitespace;
                    // both show a toast and keep the dialog open.
                    if (TextUtils.isEmpty(v.getText()) || TextUtils.isEmpty(v.getText().toString().trim())) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        dialog.dismiss();
                        hideInputMethod();
                        sendComment(position, o, v.getText().toString(), null);
                    }
                    // The send action is consumed whether or not it was accepted; other IME
                    // actions return false and keep their default handling.
                    return true;
                }
                return false;
            }
        });
        // The keyboard request runs 300 ms after the dialog is shown rather than at once.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod(editText);
            }
        }, 300);

    }

    @Override
    public void onGetUnreadMsgNumber(int unreadMsgCount) {
        LogUtils.e(">>>","设置unreadMsgCount:"+unreadMsgCount);
        updateUnreadMsgView(mTvMsgCount, unreadMsgCount);
    }

    @Override
    public void onConsoleUnreadMsgNumber(int unreadMsgCount) {
        LogUtils.e(">>>","onConsoleUnreadMsgNumber 设置unreadMsgCount:"+unreadMsgCount);
        if (unreadMsgCount > 0){
            tv_msg_count_work.setVisibility(View.VISIBLE);
        }else{
            tv_msg_count_work.setVisibility(View.GONE);
        }
    }


    @Override
    public void onReceiveFriendApplies(int count) {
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

    @Override
    public void onGetNoticeUnreadMsgNumber(int unreadMsgCount) {
        tv_notice_unread.setText("" + unreadMsgCount);
        tv_notice_unread.setVisibility(unreadMsgCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens moment details with type 0; the request code routes the result to updateMomentItem and
     * handleGroupCallback.
     */
    private void showMomentDetails(HomepageEntryData.HomepageEntry entry,
                                   boolean comment) {
        MomentDetailsActivity_.intent(this).momentType(0)
                .momentId(entry.getEntityId()).comment(comment)
                .groupUserId(entry.getUserId())
                .startForResult(REQUEST_CODE_MOMENT_COMMENT);
    }

    /**
     * Opens event details read-only with event type 0; the entry's entity id is passed as the
     * question id.
     */
    private void showEvents(HomepageEntryData.HomepageEntry entry) {
        GroupEventsDetailsActivity_.intent(this).editToggle(false)
                .questionId(entry.getEntityId())
                .eventType(0)
                .startForResult(REQUEST_CODE_GROUP_EVENT);
    }

    /**
     * Opens survey details with type 0; the result updates the collected flag or removes the row.
     */
    private void showVote(HomepageEntryData.HomepageEntry entry) {
        GroupSurveyDetailsActivity_.intent(this).surveyId(entry.getEntityId()).surveyType(0).
                startForResult(REQUEST_CODE_GROUP_SURVEY);
    }

    /**
     * Inflates the header layout, keeps references to its widgets and sets this fragment as click
     * listener for each clickable part, so onClick must match them by reference.
     */
    private View initHeader() {
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head_4dot1_shan_dong, null);
        tv_capable_find = mHeader.findViewById(R.id.tv_capable_find);
        rv_capable = (FeedRootRecyclerView) mHeader.findViewById(R.id.rv_capable);
        rl_right_capable = (RelativeLayout) mHeader.findViewById(R.id.rl_right_capable);
        tv_group_find = (TextView) mHeader.findViewById(R.id.tv_group_find);
        rv_group = (FeedRootRecyclerView) mHeader.findViewById(R.id.rv_group);
        rl_right_group = (RelativeLayout) mHeader.findViewById(R.id.rl_right_group);


        mIvNewAnswer = mHeader.findViewById(R.id.iv_new_answer);
        mIvNewPolicy = mHeader.findViewById(R.id.iv_new_policy);
        mIvConflictUnread = mHeader.findViewById(R.id.iv_conflict_unread);

        mTvRegion = (TextView) mHeader.findViewById(R.id.tv_region);
        mTvCapable = (TextView) mHeader.findViewById(R.id.tv_capable);
        mTvGroup = (TextView) mHeader.findViewById(R.id.tv_group);
        mLlQa = mHeader.findViewById(R.id.ll_qa);
        ll_notice = mHeader.findViewById(R.id.ll_notice);
        tv_notice_unread = (TextView) mHeader.findViewById(R.id.tv_notice_unread);
        iv_volunteer_unread = mHeader.findViewById(R.id.iv_volunteer_unread);
        mLlAdvice = mHeader.findViewById(R.id.ll_advice);
        mLlConflict = mHeader.findViewById(R.id.ll_conflict);
        ll_volunteer_activity = mHeader.findViewById(R.id.ll_volunteer_activity);
        mLlMoreGroup = mHeader.findViewById(R.id.ll_more_groups);
        mIvDiscoverGroup = mHeader.findViewById(R.id.iv_group_discover);
        mRvGroup = (RecyclerView) mHeader.findViewById(R.id.rv_groups);
        ll_moment = (LinearLayout) mHeader.findViewById(R.id.ll_moment);
        mLlFilter = mHeader.findViewById(R.id.ll_filter);
        mTvFilter = (TextView) mHeader.findViewById(R.id.tv_filter);
        mViewFlipper = (ViewFlipper) mHeader.findViewById(R.id.marquee_view);
        iv_new_msg=(ImageView)mHeader.findViewById(R.id.iv_new_msg);
        ll_new_latest=(LinearLayout)mHeader.findViewById(R.id.ll_new_latest);
        // The region label comes from the regionFather preference at inflation time; it is not
        // updated again in this code.
        mTvRegion.setText(myPrefs.regionFather().get());

        mTvRegion.setOnClickListener(this);
        mTvCapable.setOnClickListener(this);
        mTvGroup.setOnClickListener(this);
        mLlQa.setOnClickListener(this);
        mLlAdvice.setOnClickListener(this);
        mLlConflict.setOnClickListener(this);
        ll_volunteer_activity.setOnClickListener(this);
        ll_notice.setOnClickListener(this);
        mLlMoreGroup.setOnClickListener(this);
        mIvDiscoverGroup.setOnClickListener(this);
        mLlFilter.setOnClickListener(this);
        iv_new_msg.setOnClickListener(this);

        tv_capable_find.setOnClickListener(this);
        tv_group_find.setOnClickListener(this);
        rl_right_capable.setOnClickListener(this);
        rl_right_group.setOnClickListener(this);

        return mHeader;
    }

    /**
     * Inflating with mRecyclerView as parent but without attaching gives the empty view
     * RecyclerView layout params, which ResizeEmptyView checks before setting its minimum height.
     */
    private View initEmptyView() {
        mEmptyView = (RelativeLayout) LayoutInflater.from(
                getActivity()).inflate(R.layout.empty_view_home_pager, mRecyclerView, false);
        mEmptyView.getLayoutParams();
        publish_moment = mEmptyView.findViewById(R.id.publish_moment);
        publish_moment.setOnClickListener(this);
        return mEmptyView;
    }

    /**
     * Sets the title, prepares the option list, then wires pull-to-refresh, the horizontal group
     * strip and the category picker.
     */
    private void setupView() {
        tv_title.setText(getResources().getText(R.string.app_name02));
        mHomeOptions = getHomeOptions();
        mOptionAdapter = new HomeOptionAdapter(getActivity(), mHomeOptions);
        initRefresh();
        initGroupData();
        initFilter();
    }

    /**
     * Category picker bound to mCategoryList, which refreshResult refills. Choosing an item sets
     * mTag, shows its name, resets paging and fetches the first page with that filter.
     */
    private void initFilter() {
        mCategoryPicker =
                new OptionsPickerView.Builder(getActivity(),
                        new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2,
                                                        int options3, View v) {
                                // options1 indexes mCategoryList directly, so the picker must be
                                // showing the same list that refreshResult fills.
                                mTag = mCategoryList.get(options1);
                                mTvFilter.setText(mTag.getName());
                                mHomepageParam.setOffset(0);
                                mHomepageParam.setHasMore(true);
                                fetch(true, false, true);
                            }
                        })
                        .setContentTextSize(18)
                        .setDividerColor(Color.WHITE)
                        .setSelectOptions(0, 1)
                        .setTitleBgColor(Color.WHITE)
                        .setCancelColor(getResources().getColor(R.color.colorPrimary))
                        .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                        .setTextColorCenter(0xFF333333) //设置选中项文字颜色
                        .isCenterLabel(false)
                        .setLabels("", "", "")
                        .setBackgroundId(0x7a333333) //设置外部遮罩颜色
                        .build();
        mCategoryPicker.setPicker(mCategoryList);
    }


    /**
     * Horizontal group strip with a fixed right margin per item; the last adapter position opens
     * the recommended-group list, every other position indexes mGroupList directly.
     */
    private void initGroupData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRvGroup.setLayoutManager(layoutManager);
        mRvGroup.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_margin_right), 0);
            }
        });
        mGroupAdapter = new GroupRecyclerAdapter(getActivity(), mGroupList);
        mGroupAdapter.setOnItemClickListener(new GroupRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == mGroupAdapter.getItemCount() - 1) {
                    showGroupList();
                } else {
                    showGroupMoment(mGroupList.get(position));
                }
            }
        });
        mRvGroup.setAdapter(mGroupAdapter);
    }

    /**
     * Posts a reply for the entry's entity id with an empty attachment when none is given. Status
     * 1100 shows the server message and drops the row; otherwise the activity's audio list is
     * cleared, the comment count goes up by one and the row is redrawn. The host activity must be
     * a BaseDetailsActivity.
     */
    private void sendComment(final int position, final HomepageEntryData.HomepageEntry o,
                             String content, AttachmentData attachment) {
        final BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setMomentId(o.getEntityId());
        param.setContent(content);
        param.setAttachment(attachment == null ? new AttachmentData() : attachment);
        final Call<MomentSaveReplyResult> call;
        (call = userBiz.momentSaveReply(param))
                .enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
                    @Override
                    public void onSuccessRequest(MomentSaveReplyResult result) {
                        // On status 1100 the server message is shown and the entry is removed from
                        // the feed instead of updated.
                        if (result.getStatus() == 1100 && result != null) {
                            MyToastUtils.showToast(result.getMsg());
                            mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                            return;
                        }
                        activity.getAudioList().clear();
                        o.setCommentCount(o.getCommentCount() + 1);
                        mHomepageAdapter.update(position, o);
                    }

                    @Override
                    public void afterRequest() {
                        // afterRequest closes the activity's loading dialog and hides the inline
                        // comment bar.
                        activity.closeLoading();
                        hideCommentEditor();
                    }

                    @Override
                    public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable error) {
                        activity.closeLoading();
                        activity.getAudioList().clear();
                        hideCommentEditor();
                    }
                });
    }

    /**
     * Bottom pull: refresh() re-evaluates dots and counts, then the next page is fetched while
     * hasMore holds, otherwise the frame is closed. Top pull: settings are reloaded and the first
     * page is fetched again.
     */
    private void initRefresh() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(final PtrFrameLayout frame,
                                              View content,
                                              View footer) {
                // Checks use mRecyclerView instead of the content view the frame passes in, so
                // scroll-edge detection looks at the list itself.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                refresh();
                // Nothing happens, and the frame stays open, when no fetch has created
                // mHomepageParam yet.
                if (mHomepageParam != null) {
                    if (mHomepageParam.isHasMore()) {
                        fetch(false, true, false);
                    } else {
                        loadComplete();
                    }
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getClientSetting();
                fetch(true, false, false);
            }
        });
        // Pull feel: resistance 1.7, the header must be pulled 1.2 times its height, refresh
        // starts on release rather than while pulling, the header stays during refresh, and
        // horizontal moves (banner, category strips) do not start a pull.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * Ends any pull in progress, drops the adapter's footer if one is attached and closes the
     * loading dialog; called after each feed request.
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

    private HomeOptionAdapter mOptionAdapter;

    /**
     * Builds the option list from the home_options array with its first label replaced by the
     * current region; the icon array has four entries, so the array must not hold more than four
     * labels.
     */
    private List<HomeOption> getHomeOptions() {
        String[] options = getResources().getStringArray(R.array.home_options);
        String currRegion = myPrefs.regionFather().get();
        options[0] = currRegion;
        int[] icons = new int[]{
                R.drawable.ic_home_foundation_orgnization,
                R.drawable.ic_home_option_service,
                R.drawable.ic_home_option_find_capable,
                R.drawable.ic_home_option_autonomy};

        List<HomeOption> homeOptions = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            HomeOption option = new HomeOption(icons[i], options[i]);
            homeOptions.add(option);
        }
        return homeOptions;
    }

    /**
     * Opens the moments screen of one group; the group id is narrowed from long to int.
     */
    private void showGroupMoment(GroupListBean.ListBean groupListBean) {
        GroupMomentsActivity1_.intent(getActivity())
                .groupId((int) groupListBean.getId())
                .thirdParty(groupListBean.getThirdParty())
                .groupUserId(groupListBean.getUserId())
                .icon(groupListBean.getIcon())
                .groupName(groupListBean.getName())
                .memberTotal(groupListBean.getMemberTotal())
                .groupDesc(groupListBean.getDescription())
                .start();
    }

    /**
     * Chooses the add menu by the groupCreate preference: 0 gives four items without work-group
     * creation, any other value five items. Labels and icons are parallel arrays of equal length.
     * The adapter is only rebuilt while the fragment is attached; otherwise mAdapter keeps its
     * previous value.
     */
    private void initAddCategories() {
        String[] labels = getResources().getStringArray(R.array.add_categories);
        int[] iconResIds = new int[]{
                R.drawable.ic_add_friend,
                R.drawable.ic_create_group,//新组群创建
                R.drawable.ic_create_group,
                R.drawable.ic_scanning,
                R.drawable.ic_apply_talent};
        if (myPrefs.groupCreate().get() == 0) {
            //不能创建工作组群
            labels =
                    getResources().getStringArray(R.array.add_categories_no_workgroup_create);
            iconResIds = new int[]{
                    R.drawable.ic_add_friend,
                    R.drawable.ic_create_group,
                    R.drawable.ic_scanning,
                    R.drawable.ic_apply_talent};
        }
        if (isAdded()) {
            List<InfoItem> categories = new ArrayList<>();
            if (labels != null) {
                for (int i = 0; i < labels.length; i++) {
                    InfoItem item = new InfoItem();
                    item.label = labels[i];
                    item.iconResId = iconResIds[i];
                    categories.add(item);
                }
            }
            mAdapter = new AddCategoriesAdapter(getActivity(), categories);
        }
    }

    /**
     * When the fragment is shown again the notice strip resumes flipping and settings are
     * reloaded; while hidden the flipper is stopped.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e("+++","走了HomeFragment onHiddenChanged() 刷新:");
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mViewFlipper.startFlipping();
            getClientSetting();
        }else{
            mViewFlipper.stopFlipping();
        }
    }

    /**
     * Id-based dispatch for views outside the header. The message button and the work button log
     * the same analytics event before opening their screens.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_add) {
            showAddDialog();
        } else if (id == R.id.iv_group_more) {
            showMyGroupList();
        } else if (id == R.id.ll_quick_question) {
            showQuickQuestion();
        } else if (id == R.id.iv_comment) {
            showRecordDialog();
        } else if (id == R.id.v_msg) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            showConversation();
        } else if (id == R.id.fl_work) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            showConsole();
        }else if (id == R.id.v_friends) {
            showFriends();
        } else if (id == R.id.tv_address) {
            switchAddress();
        } else if (id == R.id.iv_address) {
            switchAddress();
        } else if (id == R.id.ll_filter_suspension) {//发说说
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        } else if (id == R.id.tv_capable_find) {
        } else if (id == R.id.tv_group_find) {
        } else if (id == R.id.rl_right_capable) {
        } else if (id == R.id.rl_right_group) {
        }
    }

    private void showConsole() {
        // Opens the workbench web page at the URL saved by getClientSetting.
        WebviewCommonActivity_.intent(this).url(myPrefs.workbenchURL().get()).fromWorkStation(true).start();
    }

    private void showFriends() {
        // Request code 9993 means "reload the feed on return": onActivityResult calls fetch(true,
        // false, false) for it when the result is RESULT_OK.
        FriendListActivity_.intent(this).startForResult(9993);
    }

    private void switchAddress() {
        MyAddressActivity_.intent(this).isTourist(true).start();
    }

    /**
     * Requires the host activity to be a BaseDetailsActivity; the recording dialog belongs to it.
     */
    private void showRecordDialog() {
        ((BaseDetailsActivity)getActivity()).showRecordingDialog();
    }

    private void showQuickQuestion() {
        // Passes the current answer counters and the policy module id learned from the last fetch.
        QuickQuestionListActivityEx_.intent(this).answerCount(mAnswerCount)
                .invitationAnswer(mInvitationAnswer)
                .polcyModuleId(mPolicyAdviceModuleId)
                .startForResult(9993);
    }

    private void showConflictResolution() {
        // Logs the conflict event, then opens the list with the current unread count; the 9993
        // result reloads the feed.
        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CONFLICT, null, 0);
        ConflictsList4dot1Activity_.intent(this).unreadCount(mConflictUnreadCount)
                .startForResult(9993);
    }

    private void showConversation() {
        ConversationActivityEx_.intent(this).start();
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Detail screens first update their row and then check
        // for a deletion; 9993 reloads the feed; other codes such as 1010 do nothing here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_COMMON:
                    break;
                case REQUEST_CODE_QRCODE:
                    break;
                case REQUEST_CODE_MOMENT_COMMENT:
                    updateMomentItem(data);//说说
                    handleGroupCallback(data);
                    break;
                case REQUEST_CODE_GROUP_EVENT:
                    updateEventItem(data);//活动
                    handleGroupCallback(data);
                    break;
                case REQUEST_CODE_GROUP_SURVEY:
                    updateSurverItem(data);//问卷
                    handleGroupCallback(data);
                    break;
                case 9993:
                    fetch(true, false, false);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Accepts text that contains "userId" or "groupId" and a "?". It splits on "?" and keeps parts
     * with exactly one "=". Example: "x?groupId=12" gives parts "x" and "groupId=12", the map
     * {groupId: "12"}, then getGroupDetails("12"). groupId wins when both keys are present. Text
     * holding a key but no "?" does nothing.
     */
    private void updateQrCode(Intent data) {

        String rawResult = data.getStringExtra("rawResult");
        if (TextUtils.isEmpty(rawResult)) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
            return;
        }
        if (rawResult.contains("userId") || rawResult.toString().contains("groupId")) {
            Map<String, String> qrCodeMap = new HashMap<String, String>();
            if (rawResult.indexOf("?") != -1) {
                String[] qrCodeContent = rawResult.split("\\?");
                if (qrCodeContent.length > 1) {
                    for (String string : qrCodeContent) {
                        if (string.contains("=")) {
                            String[] map = string.split("=");
                            // A part such as "userId=5&b=6" splits into three pieces and is
                            // skipped, so a second parameter joined with "&" drops the whole pair.
                            if (map != null && map.length == 2) {
                                qrCodeMap.put(map[0], map[1]);
                            }
                        }
                    }
                }
                if (qrCodeMap.containsKey("groupId")) {
                    String groupId = qrCodeMap.get("groupId");
                    if (!TextUtils.isEmpty(groupId)) {
                        getGroupDetails(groupId);
                    }
                } else if (qrCodeMap.containsKey("userId")) {
                    String userId = qrCodeMap.get("userId");
                    if (!TextUtils.isEmpty(userId))
                        showContactDetails(userId);
                } else {
                    MyToastUtils.showToast("二维码错误，请核对后重试。");
                }
            }
        } else {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }

    }

    /**
     * Applies counts from the details screen to the first "Moment" entry with the same entity id.
     * Missing extras default to 0 and overwrite the entry. The adapter is told about position + 1
     * when a head view exists, since the header takes the first slot. Example: list index 3 with
     * header means notifyItemChanged(4).
     */
    private void updateMomentItem(Intent data) {
        if (data == null) {
            return;
        }
        long id = data.getLongExtra("id", 0);
        int likeit_count = data.getIntExtra("k_likeit_count", 0);
        int k_liktit_status = data.getIntExtra("k_liktit_status", 0);
        int comment_count = data.getIntExtra("k_comment_count", 0);
        int collected = data.getIntExtra("k_collected", 0);

        int position = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry entry = mDataSet.get(i);
            if ("Moment".equals(entry.getCategory())) {
                if (id == entry.getEntityId()) {
                    position = i;
                    break;
                }
            }
        }

        if (position != -1) {
            mDataSet.get(position).setCommentCount(comment_count);
            mDataSet.get(position).setLikeitCount(likeit_count);
            mDataSet.get(position).setLikeit(k_liktit_status);
            mDataSet.get(position).setCollected(collected);
            if(null!=mHomepageAdapter.getHeadView()){
                // The payload 1 asks for a partial rebind of the row instead of a full one.
                mHomepageAdapter.notifyItemChanged(position + 1, 1);
            }else {
                mHomepageAdapter.notifyItemChanged(position, 1);
            }

        }
    }

    /**
     * Same lookup as updateMomentItem but for "Activity" entries, copying only the collected flag.
     */
    private void updateEventItem(Intent data) {
        if (data == null) {
            return;
        }
        long id = data.getLongExtra("id", 0);
        int collected = data.getIntExtra("k_collected", 0);

        int position = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry entry = mDataSet.get(i);
            if ("Activity".equals(entry.getCategory())) {
                if (id == entry.getEntityId()) {
                    position = i;
                    break;
                }
            }
        }

        if (position != -1) {
            mDataSet.get(position).setCollected(collected);
            if(null!=mHomepageAdapter.getHeadView()){
                mHomepageAdapter.notifyItemChanged(position + 1, 1);
            }else {
                mHomepageAdapter.notifyItemChanged(position, 1);
            }

        }
    }

    /**
     * Same lookup for "Vote" entries, copying only the collected flag.
     */
    private void updateSurverItem(Intent data) {
        if (data == null) {
            return;
        }
        long id = data.getLongExtra("id", 0);
        int collected = data.getIntExtra("k_collected", 0);

        int position = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry entry = mDataSet.get(i);
            if ("Vote".equals(entry.getCategory())) {
                if (id == entry.getEntityId()) {
                    position = i;
                    break;
                }
            }
        }

        if (position != -1) {
            mDataSet.get(position).setCollected(collected);
            if(null!=mHomepageAdapter.getHeadView()){
                mHomepageAdapter.notifyItemChanged(position + 1, 1);
            }else {
                mHomepageAdapter.notifyItemChanged(position, 1);
            }

        }
    }


    /**
     * Loads a group by the id from a QR code and opens its details with the third-party id as
     * groupId and the numeric id as myGroupId. Non-numeric text makes Long.parseLong throw
     * NumberFormatException, which is caught and shown as a toast. Nothing opens when the response
     * has no group object.
     */
    private void getGroupDetails(String groupId) {
        try {
            final LoadingDialog dialog = new LoadingDialog(
                    getActivity());
            dialog.show();
            final Call<GroupDetailResult> call = userBiz
                    .groupDetail(new SessionAndIdParam(Long.parseLong(groupId),
                            myPrefs.sessionId().get()));
            call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
                @Override
                public void onSuccessRequest(
                        GroupDetailResult result) {
                    dialog.dismiss();
                    GroupDetailBean.ObjectBean data = null;
                    if (result.getData() != null) {
                        data = result.getData().getObject();
                    }
                    if (data != null) {
                        GroupMyDetailsActivity_
                                .intent(HomeFragmentShanDong4dot1.this)
                                .groupId(data.getThirdParty())
                                .myGroupId(String.valueOf(data.getId()))
                                .start();
                    }
                }

                @Override
                public void onFailureRequest(
                        Call<GroupDetailResult> call, Throwable error) {
                    dialog.dismiss();
                }

                @Override
                public void afterRequest() {

                }
            });
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    /**
     * Opens the contact screen for a numeric user id; text that Integer.parseInt rejects only
     * shows the error toast.
     */
    private void showContactDetails(String userId) {
        try {
            ContactDetailActivity_.intent(getActivity()).contactUserID(Integer.parseInt(userId))
                    .start();
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }

    }

    /**
     * Shows the add menu anchored top-right, using the adapter built by initAddCategories, so the
     * items reflect the last settings response.
     */
    private void showAddDialog() {
        final CustomDialog dialog = new CustomDialog(getActivity(),
                R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int width =
                getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Window dWindow = dialog.getWindow();
        dWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int[] location = new int[2];
        mIvAdd.getLocationOnScreen(location);
        // Vertical offset is the add icon's screen top plus half its height. Example: icon top 60
        // px, height 96 px gives y = 108.
        lp.y = location[1] + mIvAdd.getHeight() / 2;
        dialog.getWindow().setAttributes(lp);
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

    /**
     * Positions follow the label order of initAddCategories for the same groupCreate value: 0
     * friend, 1 group; then with work groups 2 work group, 3 scan, 4 capable, and without them 2
     * scan, 3 capable. The preference is read again at click time.
     */
    private void add(int position) {
        switch (position) {
            case 0:
                addFriend();//添加好友
                break;
            case 1:
                createGroup();//创建群
                break;
            case 2:
                if (myPrefs.groupCreate().get() == 0) {
                    //不能创建工作组群时扫一扫
                    scanning();
                } else {
                    createWorkGroup();
                }
                break;
            case 3:
                if (myPrefs.groupCreate().get() == 0) {
                    //不能创建工作组群时 申请能人
                    if (myPrefs.capable().get() != 0) {
                        showCapableInfo();
                    } else {
                        applyCapable();
                    }
                } else {
                    scanning();//扫一扫
                }
                break;
            case 4:
                if (myPrefs.capable().get() != 0) {
                    showCapableInfo();
                } else {
                    applyCapable();//申请能人
                }
                break;
        }
    }

    private void createWorkGroup() {
        WorkGroupCreateActivity_.intent(getActivity()).start();//创建工作组群
    }

    private void showCapableInfo() {
        CapableInfoActivity_.intent(getActivity()).start();
    }

    private void createGroup() {
        GroupCreateGroupActivity_.intent(getActivity()).start();//创建群
    }


    private void addFriend() {
        FriendApplyActivityParent_.intent(getActivity()).start();//搜索并添加好友
    }

    /**
     * Starts the scanner when camera and storage permissions are held. Otherwise, on API 23 and
     * later, it asks through the activity with code 10003, so the answer arrives in the activity's
     * permission callback; below API 23 nothing happens.
     */
    private void scanning() {
        if (((BaseActivity) getActivity()).hasPermission(getActivity(), new String[]{
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            ScanActivity_.intent(getActivity()).startForResult(REQUEST_CODE_QRCODE);//扫一扫
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().requestPermissions(new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 10003);
            }
        }
    }

    private void applyCapable() {
        CapableApplyActivity_.intent(getActivity()).start();//申请能人
    }

    /**
     * Reference-based dispatch for the header widgets and the empty view's publish button.
     * Branches with red-ball markers clear the stored marker data for their keys, re-evaluate the
     * dot and post a change event before navigating.
     */
    @Override
    public void onClick(View v) {
        if (v == mTvRegion) {
            showHometown();
        } else if (v == mTvCapable) {
            showCapableList();
        } else if (v == mTvGroup) {
            showRecommendGroups();
        } else if (v == mLlQa) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_QUESTION, null, 0);
            // Tapping Q&A resets the shared counter and clears the stored red-ball data before the
            // dot is re-evaluated, so the dot hides.
            mQuickAnswer = 0;
            Utils.clearRedBallDate(9);
            Utils.resetAllUrendRedBall(9);
            Utils.setRedBallVisibility(mIvNewAnswer, 401);
            Utils.postEventRedBallChange(400);
            showQuickQuestion();
        } else if (v == mLlAdvice) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
            showPolicyAdvice();
        } else if (v == mLlConflict) {
            // The conflict dot covers several marker keys, and all of them are cleared before the
            // dot is re-evaluated.
            Utils.clearRedBallDate(10003);
            Utils.clearRedBallDate(21);
            Utils.clearRedBallDate(22);
            Utils.clearRedBallDate(23);
            Utils.clearRedBallDate(24);
            Utils.clearRedBallDate(41);
            Utils.clearRedBallDate(42);
            Utils.resetAllUrendRedBall(10003);
            Utils.setRedBallVisibility(mIvConflictUnread, 10003);
            Utils.postEventRedBallChange(400);
            showConflictResolution();
        } else if (v == ll_notice) {
            showNotice();
        } else if (v == mIvDiscoverGroup) {
            showRecommendGroups();
        } else if (v == mLlMoreGroup) {
            showMyGroupList();
        } else if (v == mLlFilter) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        }else if(v == publish_moment){
            createMoment();
        } else if (v == ll_volunteer_activity) {
            Utils.clearRedBallDate(402);
            Utils.resetAllUrendRedBall(402);
            Utils.setRedBallVisibility(iv_volunteer_unread, 402);
            Utils.postEventRedBallChange(400);
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
            // The volunteer list is scoped to the county from preferences; code 1010 has no case
            // in onActivityResult, so returning reloads nothing.
            VolunteerActivityList1dot0Activity_.intent(this).scope(0).regionId(myPrefs.regionCountyId().get())
                    .regionName(myPrefs.regionCounty().get())
                    .startForResult(1010);
        } else if (v == rl_right_group) {
            // The "more" area and the find label open the same group list scoped to the parent
            // region; only the analytics event differs. The capable branches below follow the same
            // pattern.
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP_MORE, null, 0);
            GroupList4dot1Activity_.intent(this)
                    .capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (v == rl_right_capable) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE_MORE, null, 0);
            CapableList4dot1Activity_.intent(this).capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        }else if (v == tv_group_find) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP, null, 0);
            GroupList4dot1Activity_.intent(this)
                    .capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (v == tv_capable_find) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE, null, 0);
            CapableList4dot1Activity_.intent(this).capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        }else if (v == iv_new_msg) {
            showConversation();
        }
    }

    private void showNotice() {
        NoticesActivity_.intent(this).title("通知公告").magOrnot(1).start();
    }

    private void showCapableList() {
        CapableListActivity_.intent(this).startForResult(9993);
    }

    private void showRecommendGroups() {
        GroupListActivity_.intent(this)
                .groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND)
                .startForResult(9993);
    }

    private void showHometown() {
    }

    private void showPolicyAdvice() {
        PolicyAdviceActivity_.intent(this)
                .moduleId(mPolicyAdviceModuleId)
                .newAnswer(mNewPolicyReplies)
                .startForResult(9993);
    }


    /**
     * Builds the menu from the entry: the own flag compares its user id with the logged-in id, and
     * the collected flag is read from monentBean, which onOptionOpen set to this entry just
     * before. The chosen index selects the option and is passed on with the category.
     */
    private void showMomentOptionDialog(int position,
                                        final HomepageEntryData.HomepageEntry moment) {
        String category = moment.getCategory();
        final List<MomentOption> options = MomentOption.getRuralOptions(false,
                moment.getUserId() == myPrefs.id().get(), false, monentBean.getCollected() > 0, false);
        DialogService service = new DialogService();
        service.setOnActionListener(new DialogService.OnActionListener() {
            @Override
            public void onClick(int index) {
                MomentOption option = options.get(index);
                doMomentAction(position, option, moment, category);
            }
        });
        service.showOptionDialog(getActivity(), options);
    }

    /**
     * Collect and un-collect go to doCollect and delete to the confirmation dialog; a null option
     * or any other type is ignored.
     */
    private void doMomentAction(int position, MomentOption momentOption, HomepageEntryData.HomepageEntry moment, String category) {
        if (momentOption == null) {
            return;
        }
        if (momentOption.getOptionType() == MomentOption.OptionType.Collect) {
            collectedMoment(position, moment, category);
        } else if (momentOption.getOptionType() == MomentOption.OptionType.Uncollected) {
            uncollectedMoment(position, moment, category);
        } else if (momentOption.getOptionType() == MomentOption.OptionType.Delete) {
            showDeleteDialog(position, moment);
        }

    }

    public void collectedMoment(int position, HomepageEntryData.HomepageEntry momentBean, String category) {
        doCollect(position, momentBean, 1, category);
    }

    public void uncollectedMoment(int position, HomepageEntryData.HomepageEntry momentBean, String category) {
        doCollect(position, momentBean, 0, category);
    }

    /**
     * Confirmation dialog; on confirm the delete request is chosen by category string, and other
     * categories are dismissed without a request.
     */
    private void showDeleteDialog(final int position, final HomepageEntryData.HomepageEntry moment) {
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
                dm.dismiss();
                if("Moment".equals(moment.getCategory())) {
                    doDeleteMoment(position, moment);
                }else if("Activity".equals(moment.getCategory())) {
                    deleteActivity(position, moment);
                }else if("Vote".equals(moment.getCategory())) {
                    deleteVote(position, moment);
                }
            }
        });
        dm.show();
    }

    /**
     * Deletes an activity by entity id; success removes the row through the adapter, failure only
     * shows a toast.
     */
    private void deleteActivity(final int position, HomepageEntryData.HomepageEntry moment) {
        EventParam deleteParam = new EventParam(myPrefs.sessionId().get());
        deleteParam.setActivityId(moment.getEntityId());
        final Call<EmptyResult> deleteCall = userBiz.activityDel(deleteParam);
        deleteCall.enqueue(new MyCallback<EmptyResult>(this, deleteCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("删除成功");
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable error) {
                MyToastUtils.showToast("删除失败");
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Deletes a survey by entity id; removal and toasts match the other delete requests.
     */
    private void deleteVote(final int position, HomepageEntryData.HomepageEntry moment) {
        SurveyParam surveyParam = new SurveyParam(myPrefs.sessionId().get(), moment.getEntityId());
        final Call<StatusResult> deleteCall = userBiz.surveyDelete(surveyParam);
        deleteCall.enqueue(new MyCallback<StatusResult>(this, deleteCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("删除成功");
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call,
                                         Throwable error) {
                MyToastUtils.showToast("删除失败：");
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Deletes a moment by entity id; success removes the row.
     */
    private void doDeleteMoment(final int position, HomepageEntryData.HomepageEntry moment) {
        MomentParam deleteParam = new MomentParam(myPrefs.sessionId().get());
        deleteParam.setMomentId(moment.getEntityId());
        final Call<StatusResult> deleteCall = userBiz.momentDelete(deleteParam);
        deleteCall.enqueue(new MyCallback<StatusResult>(this, deleteCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("删除成功");
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call,
                                         Throwable error) {
                MyToastUtils.showToast("删除失败");
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Builds the category's collect request with value 1 when monentBean is not collected (flag 0
     * or less) and 0 otherwise. Example: flag 1 sends 0, and on success the toast reports
     * un-collect and the entry's flag becomes 0. An unknown category sends nothing. Status 1100
     * drops the row instead.
     */
    private void doCollect(final int position, final HomepageEntryData.HomepageEntry moment, int collected, String category) {
        Call<EmptyResult> call = null;
        if ("Moment".equals(category)) {
            MomentCollectParam collectParam = new MomentCollectParam(myPrefs.sessionId().get());
            collectParam.setMomentId(moment.getEntityId());
            collectParam.setValue(monentBean.getCollected() <= 0 ? 1 : 0);
            call = userBiz.momentCollected(collectParam);
        } else if ("Activity".equals(category)) {
            EventCollectParam eventCollectParam = new EventCollectParam(myPrefs.sessionId().get());
            eventCollectParam.setActivityId(moment.getEntityId());
            eventCollectParam.setValue(monentBean.getCollected() <= 0 ? 1 : 0);
            call = userBiz.activityCollected(eventCollectParam);
        } else if ("Vote".equals(category)) {
            SurveyCollectParam surveyCollectParam = new SurveyCollectParam(myPrefs.sessionId().get());
            surveyCollectParam.setSurveyId(moment.getEntityId());
            surveyCollectParam.setValue(monentBean.getCollected() <= 0 ? 1 : 0);
            call = userBiz.surveyCollected(surveyCollectParam);
        }
        if (call != null) {
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    if (result.getStatus() == 1100 && result != null) {
                        MyToastUtils.showToast(result.getMsg());
                        mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                        return;
                    }
                    // The toast and new flag come from monentBean's state before the request,
                    // which is the state the sent value was computed from.
                    if (monentBean.getCollected() > 0) { //已收藏
                        MyToastUtils.showToast("取消收藏成功", Toast.LENGTH_SHORT);
                        moment.setCollected(0);
                    } else {
                        MyToastUtils.showToast("收藏成功", Toast.LENGTH_SHORT);
                        moment.setCollected(1);
                    }
                    mHomepageAdapter.update(position, moment);
                }

                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable error) {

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
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtContent, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Shows the inline comment bar, focuses its field and forces the soft keyboard open.
     */
    private void showCommentEditor() {
        mLlComment.setVisibility(View.VISIBLE);
        mEditComment.setFocusable(true);
        mEditComment.setFocusableInTouchMode(true);
        mEditComment.requestFocus();
        mEditComment.findFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditComment, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard and the inline comment bar; sendComment calls this after success and
     * after failure.
     */
    private void hideCommentEditor() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromInputMethod(mEditComment.getWindowToken(), 0);
        mLlComment.setVisibility(View.GONE);
    }


    /**
     * Sends the opposite of the current like state: 0 becomes 1, anything else 0. Example: likeit
     * 0 with count 5 sends 1, and on success the count becomes 6 and likeit 1. Status 1100 drops
     * the row instead.
     */
    private void like(final int position, final HomepageEntryData.HomepageEntry homepageEntry) {

        final long momentId = homepageEntry.getEntityId();
        final int likeit = homepageEntry.getLikeit() == 0 ? 1 : 0;
        MomentParam favourParam = new MomentParam(myPrefs.sessionId().get());
        favourParam.setMomentId(momentId);
        favourParam.setValue(likeit);

        final Call<MomentFavourResult> call;
        (call = userBiz.momentFavour(favourParam))
                .enqueue(new MyCallback<MomentFavourResult>(this, call) {
                    @Override
                    public void onSuccessRequest(MomentFavourResult result) {
                        if (result.getStatus() == 1100 && result != null) {
                            MyToastUtils.showToast(result.getMsg());
                            mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                            return;
                        }
                        if (likeit < 1) {
                            MyToastUtils.showToast("取消点赞");
                            homepageEntry.setLikeitCount(
                                    homepageEntry.getLikeitCount() - 1);
                        } else {
                            MyToastUtils.showToast("点赞成功");
                            homepageEntry.setLikeitCount(
                                    homepageEntry.getLikeitCount() + 1);
                        }
                        homepageEntry.setLikeit(likeit);
                        int originalPosition = mHomepageAdapter.getOriginalPosition(position);
                        // The row is redrawn at the adapter position derived from the list index,
                        // with the entry as payload.
                        mHomepageAdapter.notifyItemChanged(originalPosition, homepageEntry);

                    }

                    @Override
                    public void afterRequest() {

                    }

                    @Override
                    public void onFailureRequest(Call<MomentFavourResult> call, Throwable error) {

                    }
                });
    }

    /**
     * New moment preset to the group saved in preferences with group selection enabled; the 9993
     * result reloads the feed.
     */
    private void createMoment() {
        VillageMomentCreateActivity_.intent(this).groupId(myPrefs.groupId().get())
                .needSelectGroup(true)
                .startForResult(9993);
    }

    private void showGroupList() {
        GroupListActivity_.intent(this)
                .groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND)
                .startForResult(9993);
    }

    private void showMyGroupList() {
        GroupList1dot4Activity_.intent(this)
                .groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE)
                .startForResult(9993);
    }

    /**
     * Requests one feed page. The filter comes from mTag, or category "None" and tag 0 without
     * one. Refresh restarts at offset 0; otherwise the offset stored by the last refreshResult
     * gives the next page. Success feeds refreshResult, afterRequest ends the loading state,
     * failure also hides the notice and publish bars and shows the error.
     */
    void fetch(final boolean refresh, final boolean loadMore, boolean fromOnCreate) {
        int tagId = 0;
        String type = "None";//默认不过滤
        if (mTag != null) {
            tagId = mTag.getTagId();
            type = mTag.getCategory();
        }
        if (mHomepageParam == null) {
            mHomepageParam = new HomepageEntryParam(myPrefs.sessionId().get(), 0);
        } else if (refresh) {
            mHomepageParam.setOffset(0);
            mHomepageParam.setHasMore(true);
        }
        mHomepageParam.setCategory(type);
        mHomepageParam.setTagId(tagId);
        final Call<HomepageEntryResult> call = userBiz.homepageEntry(mHomepageParam);
        call.enqueue(new MyCallback<HomepageEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(HomepageEntryResult result) {
                refreshResult(refresh, result);
                LogUtils.e("+++","走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<HomepageEntryResult> call, Throwable error) {
                loadComplete();
                closeLatestNotice();
                closePublishMoment();
                Utils.showErrorToast(error);
            }
        });
    }

    /**
     * Applies a feed response: on refresh the list is emptied first so a page replaces it,
     * otherwise entries are appended. Header data is replaced as a whole each time. A null data
     * object hides the notice and publish bars but still redraws, which shows the empty view when
     * a refresh cleared the list.
     */
    void refreshResult(boolean refresh, HomepageEntryResult result) {
        if (refresh) {
            mDataSet.clear();
        }
        HomepageEntryData data = result.getData();
        if (data != null) {
            capableEntry.setSuperiorCategories(data.getSuperiorCategories());
            capableEntry.setGroupCategories(data.getGroupCategories());

            mPolicyAdviceModuleId = data.getPolicyModuleId();
            mCategoryList.clear();
            if (data.getFilters() != null) {
                mCategoryList.addAll(data.getFilters());
            }
            mGroupCategoryList.clear();
            if (data.getGroupCategories() != null) {
                mGroupCategoryList.addAll(data.getGroupCategories());
            }
            mCapableCategoryList.clear();
            if (data.getSuperiorCategories() != null) {
                mCapableCategoryList.addAll(data.getSuperiorCategories());
            }

            mLatestNoticeList.clear();
            if (data.getLatest() != null) {
                mLatestNoticeList.addAll(data.getLatest());
            }
            // Each advert adds its image URL to bannerUrl and a copy of its type, content and name
            // to mListWebviewUrl in the same order, so banner page i clicks through element i. No
            // adverts clears both, and the placeholder banner follows.
            if (data.getAdverts() != null) {
                mListWebviewUrl.clear();
                mCarouseMap.clear();
                List<String> bannerUrl = new ArrayList<>();
                for (AdversInfo mAdversInfo : data.getAdverts()) {
                    String url = mAdversInfo.getImg();
                    int type = mAdversInfo.getType();
                    String content = mAdversInfo.getContent();
                    AdversInfo tempInfo = new AdversInfo();
                    tempInfo.setType(type);
                    tempInfo.setContent(content);
                    tempInfo.setName(mAdversInfo.getName());
                    mListWebviewUrl.add(tempInfo);
                    bannerUrl.add(url);
                }
                mCarouseMap.put(0, bannerUrl);
            } else {
                mListWebviewUrl.clear();
                mCarouseMap.clear();
            }

            // Header sections are rebuilt before the new entries are appended.
            updateCarouse(header, 0);

            showLatestNoticeSingle();
            showPublishMoment();

            showGroupCategory();
            showCapableCategory();
            if (data.getMoments() != null && data.getMoments().size() > 0) {
                mDataSet.addAll(data.getMoments());
            }

            // With no entries after merging, the publish bar in the header is hidden; the empty
            // view has its own publish button.
            if (mDataSet.size() < 1) {
                closePublishMoment();
            }
            // The server's offset drives paging: 0 ends it, so the next bottom pull only closes
            // the frame; any other value is sent with the next page request. Example: offset 20
            // makes the next load-more ask from 20.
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
        updateData();
    }

    /**
     * Binds the capable category strip. The adapter is created once and reused afterwards, since
     * it wraps mCapableCategoryList that refreshResult refills in place. The click listener is set
     * again on each call and opens the capable list filtered by the tapped category.
     */
    private void showCapableCategory() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_capable.setLayoutManager(layoutManager);
        capableCategoryAdapter = (HorizontalCategoryAdapter) rv_capable.getAdapter();
        if (capableCategoryAdapter == null) {
            capableCategoryAdapter = new HorizontalCategoryAdapter<>(
                    getActivity(), mCapableCategoryList, 1);
            rv_capable.setAdapter(capableCategoryAdapter);
        } else {
            capableCategoryAdapter.notifyDataSetChanged();
        }
        capableCategoryAdapter.setOnActionListener(new HorizontalCategoryAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                if (mCapableCategoryList.size() > 0) {
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE_TYPE, null, 0);
                    CapableList4dot1Activity_.intent(HomeFragmentShanDong4dot1.this)
                            .capableData(capableEntry)
                            .scope(1)
                            .regionId(myPrefs.regionFatherId().get())
                            .regionName(myPrefs.regionFather().get())
                            .categroyId(mCapableCategoryList.get(position).getId())
                            .categoryName(mCapableCategoryList.get(position).getName())
                            .startForResult(1010);
                }
            }

            @Override
            public void onExpandableClick(int position) {

            }

            @Override
            public void onClick(int position, int postion) {

            }
        });
    }

    /**
     * Same pattern for the group category strip: the adapter over mGroupCategoryList is created
     * once with view type 2, and later calls only notify it.
     */
    private void showGroupCategory() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_group.setLayoutManager(layoutManager);
        groupCategoryAdapter = (HorizontalCategoryAdapter) rv_group.getAdapter();
        if (groupCategoryAdapter == null) {
            groupCategoryAdapter = new HorizontalCategoryAdapter<>(
                    getActivity(), mGroupCategoryList, 2);
            groupCategoryAdapter.setViewType(2);
            rv_group.setAdapter(groupCategoryAdapter);
        } else {
            groupCategoryAdapter.notifyDataSetChanged();
        }
        groupCategoryAdapter.setOnActionListener(new HorizontalCategoryAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                if (mGroupCategoryList != null) {
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP_TYPE, null, 0);
                    GroupList4dot1Activity_.intent(HomeFragmentShanDong4dot1.this)
                            .capableData(capableEntry)
                            .categroyId(mGroupCategoryList.get(position).getId())
                            .categoryName(mGroupCategoryList.get(position).getName())
                            .scope(1)
                            .regionId(myPrefs.regionFatherId().get())
                            .regionName(myPrefs.regionFather().get())
                            .startForResult(1010);
                }
            }

            @Override
            public void onExpandableClick(int position) {

            }

            @Override
            public void onClick(int position, int postion) {

            }
        });
    }
    /**
     * One notice per flipper page: more than one notice flips, exactly one stays still, none hides
     * the strip. Each click handler reads the list at tap time through its own index.
     */
    private void showLatestNoticeSingle() {
        mViewFlipper.removeAllViews();
        ll_new_latest.setVisibility(View.VISIBLE);
        if (mLatestNoticeList.size() > 1) {
            for (int i = 0; i < mLatestNoticeList.size(); i++) {
                ViewGroup container = (ViewGroup) LayoutInflater.from(
                        getActivity()).inflate(R.layout.new_notice_single, null);
                LinearLayout singleContainer = (LinearLayout) container.getChildAt(0);
                TextView tv_category = (TextView) singleContainer.getChildAt(0);
                TextView tv_title = (TextView) singleContainer.getChildAt(1);

                tv_category.setText(mLatestNoticeList.get(i).getCatDesc());
                final String title1 = mLatestNoticeList.get(i).getTitle();
                tv_title.setText(title1);
                final int finalI = i;
                singleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String category = mLatestNoticeList.get(finalI).getCategory();
                        int id = mLatestNoticeList.get(finalI).getId();
                        jumpDetailView(id, category, title1);
                    }
                });

                mViewFlipper.addView(container);
                mViewFlipper.startFlipping();
            }
        } else if (mLatestNoticeList.size() == 1) {
            ViewGroup container = (ViewGroup) LayoutInflater.from(
                    getActivity()).inflate(R.layout.new_notice_single, null);
            LinearLayout singleContainer = (LinearLayout) container.getChildAt(0);
            TextView tv_category = (TextView) singleContainer.getChildAt(0);
            TextView tv_title = (TextView) singleContainer.getChildAt(1);

            tv_category.setText(mLatestNoticeList.get(0).getCatDesc());
            final String title1 = mLatestNoticeList.get(0).getTitle();
            tv_title.setText(title1);
            singleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String category = mLatestNoticeList.get(0).getCategory();
                    int id = mLatestNoticeList.get(0).getId();
                    jumpDetailView(id, category, title1);
                }
            });

            mViewFlipper.addView(container);
            mViewFlipper.stopFlipping();
        }else {
            ll_new_latest.setVisibility(View.GONE);
        }
    }
    /**
     * Two notices per page with pageCount = ceil(n / 2); the left cell holds index 2i and the
     * right 2i + 1. Example: 5 notices give 3 pages (0,1), (2,3), (4 and 0), since an odd count
     * fills the last right cell with notice 0.
     */
    private void showLatestNotice() {
        mViewFlipper.removeAllViews();
        ll_new_latest.setVisibility(View.VISIBLE);
        if (mLatestNoticeList.size() > 1) {
            int pageCount = (int) Math.ceil(mLatestNoticeList.size() / 2.0);
            for (int i = 0; i < pageCount; i++) {
                ViewGroup container = (ViewGroup) LayoutInflater.from(
                        getActivity()).inflate(R.layout.new_notice, null);
                LinearLayout leftContainer = (LinearLayout) container.getChildAt(0);
                LinearLayout rightContainer = (LinearLayout) container.getChildAt(1);
                TextView tv_category_left = (TextView) leftContainer.getChildAt(0);
                TextView tv_title_left = (TextView) leftContainer.getChildAt(1);
                TextView tv_category_right = (TextView) rightContainer.getChildAt(0);
                TextView tv_title_right = (TextView) rightContainer.getChildAt(1);

                tv_category_left.setText(mLatestNoticeList.get(2 * (i + 1) - 2).getCatDesc());
                final String title1 = mLatestNoticeList.get(2 * (i + 1) - 2).getTitle();
                tv_title_left.setText(title1);
                final int finalI = i;
                leftContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = mLatestNoticeList.get(2 * (finalI + 1) - 2).getId();
                        String category = mLatestNoticeList.get(2 * (finalI + 1) - 2).getCategory();
                        jumpDetailView(id, category, title1);
                    }
                });
                if (2 * (i + 1) - 1 >= mLatestNoticeList.size()) {//奇数
                    tv_category_right.setText(mLatestNoticeList.get(0).getCatDesc());
                    tv_title_right.setText(mLatestNoticeList.get(0).getTitle());
                    rightContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String category = mLatestNoticeList.get(0).getCategory();
                            int id = mLatestNoticeList.get(0).getId();
                            jumpDetailView(id, category, title1);
                        }
                    });
                } else {//偶数
                    tv_category_right.setText(mLatestNoticeList.get(2 * (i + 1) - 1).getCatDesc());
                    tv_title_right.setText(mLatestNoticeList.get(2 * (i + 1) - 1).getTitle());
                    rightContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_NEWEST, null, 0);
                            String category = mLatestNoticeList.get(2 * (finalI + 1) - 1).getCategory();
                            int id = mLatestNoticeList.get(2 * (finalI + 1) - 1).getId();
                            jumpDetailView(id, category, title1);
                        }
                    });
                }

                mViewFlipper.addView(container);
                mViewFlipper.startFlipping();
            }
        } else if (mLatestNoticeList.size() == 1) {
            ViewGroup container = (ViewGroup) LayoutInflater.from(
                    getActivity()).inflate(R.layout.new_notice_single, null);
            LinearLayout singleContainer = (LinearLayout) container.getChildAt(0);
            TextView tv_category = (TextView) singleContainer.getChildAt(0);
            TextView tv_title = (TextView) singleContainer.getChildAt(1);

            tv_category.setText(mLatestNoticeList.get(0).getCatDesc());
            final String title1 = mLatestNoticeList.get(0).getTitle();
            tv_title.setText(title1);
            singleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_NEWEST, null, 0);
                    String category = mLatestNoticeList.get(0).getCategory();
                    int id = mLatestNoticeList.get(0).getId();
                    jumpDetailView(id, category, title1);
                }
            });

            mViewFlipper.addView(container);
            mViewFlipper.stopFlipping();
        }else {
            ll_new_latest.setVisibility(View.GONE);
        }
    }


    private void closeLatestNotice() {
        // Hides the whole notice strip; used when a fetch fails or returns no data.
        ll_new_latest.setVisibility(View.GONE);
    }
    /**
     * "Survey" opens survey details with the title and "Notice" opens the article by id; any other
     * category does nothing.
     */
    private void jumpDetailView(int id, String category, String title){
        if (category.equals("Survey")) {
            SurveyDetailNewActivity_.intent(getContext()).questionId(id).title(title).start();
        } else if (category.equals("Notice")) {
            WebViewArticleActivity_.intent(getContext()).id(id).start();
        }
    }
    private void updateTabUnreadMsg(int unreadMsgCount) {
        // Shows or hides the first-tab dot on the host activity; nothing happens when the fragment
        // is detached.
        MyMainActivity activity = (MyMainActivity) getActivity();
        if (activity != null) {
            activity.setUnreadFirstTavVisible(unreadMsgCount > 0);
        }
    }

    /**
     * The empty view is attached once, on the first redraw; later calls only notify the adapter
     * and resize the empty view to the space left below the header.
     */
    private void updateData() {
        if (mHomepageAdapter.getEmptyView() == null) {
            mHomepageAdapter.setEmptyView(initEmptyView());
        }
        mHomepageAdapter.notifyDataSetChanged();
        ResizeEmptyView();
    }

    private void showPublishMoment() {
        ll_moment.setVisibility(View.VISIBLE);
    }

    private void closePublishMoment() {
        ll_moment.setVisibility(View.GONE);
    }

    /**
     * Re-evaluates the four red-ball dots, sets the work badge from the integer PreferencesUtils
     * stores under "1000" and reloads unread counts; the feed itself is not reloaded.
     */
    public void refresh() {
        Utils.setRedBallVisibility(mIvNewAnswer, 401);
        Utils.setRedBallVisibility(mIvConflictUnread, 10003);
        Utils.setRedBallVisibility(mIvNewPolicy, 1001);
        Utils.setRedBallVisibility(iv_volunteer_unread, 402);
        onConsoleUnreadMsgNumber(PreferencesUtils.getInt(getContext(),"1000"));
        LogUtils.e("+++","走了HomeFragment refresh() 刷新:");
        getUnreadMsgNumber();
    }

    /**
     * Measures the header unconstrained to get its natural height and gives the empty view the
     * rest of the list height. Example: list 1800 px, header 1400 px gives 400 px, raised to 220
     * dp (660 px at density 3). Before layout the list height is 0, so the same 220 dp minimum
     * applies.
     */
    private void ResizeEmptyView() {
        View headerView = mHomepageAdapter.getHeadView();
        headerView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int  headerHeight = headerView.getMeasuredHeight();
        int height = mRecyclerView.getHeight();
        int contentHeight = height - headerHeight;
        Log.e("GroupMomentsActivity1", "after_getData  headerHeight:  ===============================" + headerHeight);
        Log.e("GroupMomentsActivity1", "after_getData  recyclerViewHeight ===============================" + height);
        Log.e("GroupMomentsActivity1", "after_getData  contentHeight ===============================" + contentHeight);
        View emptyView = mHomepageAdapter.getEmptyView();
        if (emptyView != null) {
            if (emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                layoutParams.height = contentHeight < Utils.convertDpToPixel(220) ?
                        Utils.convertDpToPixel(220) : contentHeight;
                layoutParams.leftMargin = Utils.convertDpToPixel(5);
                layoutParams.rightMargin = Utils.convertDpToPixel(5);
                emptyView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                layoutParams.height = contentHeight;
                emptyView.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * A deletion is acted on only when both the flag and the deleted object are present and the
     * flag is true.
     */
    private void handleGroupCallback(Intent data) {
        if (data != null) {
            if (data.hasExtra("object_deleted")
                    && data.hasExtra("OBJECT")) {
                boolean deleted = data.getBooleanExtra("object_deleted", false);
                if (deleted) {
                    removeItem(data);
                }
            } else if (!data
                    .hasExtra("object_added")) {
                data.getBooleanExtra("object_change", false);
            }
        }
    }

    /**
     * Removes the first feed entry whose entity id matches the returned object, without checking
     * the category; surveys are matched by survey id, the other three types by id.
     */
    private void removeItem(Intent data) {
        final Serializable serializable = data.getSerializableExtra("OBJECT");
        if (serializable instanceof MomentBean) {
            MomentBean bean = (MomentBean) serializable;
            int position = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry model = mDataSet.get(i);
                if (model.getEntityId() == bean.getId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }
        } else if (serializable instanceof QuestionBean) {
            QuestionBean bean = (QuestionBean) serializable;
            int position = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry model = mDataSet.get(i);
                if (model.getEntityId() == bean.getId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }
        } else if (serializable instanceof SurveyObject) {
            SurveyObject bean = (SurveyObject) serializable;
            int position = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry model = mDataSet.get(i);
                if (model.getEntityId() == bean.getSurveyId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }
        } else if (serializable instanceof GroupEventObject) {
            GroupEventObject bean = (GroupEventObject) serializable;
            int position = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry model = mDataSet.get(i);
                if (model.getEntityId() == bean.getId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }
        }
    }

    /**
     * Returns null when no URLs were stored for that index.
     */
    private List<String> getCarousesAt(int position) {
        List<String> carouseBeens = null;
        if (mCarouseMap.containsKey(position)) {
            carouseBeens = mCarouseMap.get(position);
        }
        return carouseBeens;
    }

    /**
     * Binds the banner from stored URLs. Without URLs it still binds a one-item list so the banner
     * keeps a single page, with its indicators hidden and looping off. A head view without the
     * carousel container is left alone.
     */
    private void updateCarouse(View headView, int position) {
        final List<String> infos = getCarousesAt(position);
        final boolean shown = infos != null && infos.size() > 0;
        carouselContainer = headView.findViewById(R.id.rl_carousel);
        if (null == carouselContainer) {
            return;
        }
        if (shown) {
            ConvenientBanner vp = (ConvenientBanner) headView
                    .findViewById(R.id.vp_carousel);
            TextView tvCaption = (TextView) headView
                    .findViewById(R.id.tv_carousel);
            LinearLayout indicatorContainer = (LinearLayout) headView
                    .findViewById(R.id.ll_indicator);
            carouselContainer.setVisibility(View.VISIBLE);
            getCarousesAt(position);
            updateCarouse(indicatorContainer, vp, tvCaption,
                    infos);
        } else {
            final List<String> infoSez= new ArrayList<>();
            infoSez.add("");
            // 没有轮播数据时显示一张占位图
            ConvenientBanner banner = (ConvenientBanner) headView.findViewById(R.id.vp_carousel);
            TextView caroucel = (TextView) headView.findViewById(R.id.tv_carousel);
            LinearLayout infoginContainer = (LinearLayout) headView.findViewById(R.id.ll_indicator);

            carouselContainer.setVisibility(View.VISIBLE);
            getCarousesAt(position);
            updateCarouse(infoginContainer, banner, caroucel, infoSez);
        }
    }

    /**
     * Rebuilds one indicator per page with the first selected, enables looping and indicators only
     * for more than one page, sets the pages, turns them every 7000 ms and keeps the indicator
     * selection in step with the current page.
     */
    private void updateCarouse(LinearLayout indicatorContainer,
                               ConvenientBanner carouselPager, TextView tvCaption,List<String> infoSez) {

        ViewParent carouselParent = carouselPager.getParent();
        indicatorContainer.removeAllViews();

        if (infoSez != null && infoSez.size() > 0) {
            for (int i = 0; i < infoSez.size(); i++) {
                View indicatorHolder = LayoutInflater.from(getActivity())
                        .inflate(R.layout.news_indicator_item_rect2, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
                indicatorHolder.setLayoutParams(params);
                if (i == 0) {
                    indicatorHolder.setSelected(true);
                }

                indicatorContainer.addView(indicatorHolder);
            }
        }
        // Example: a single banner hides the indicator row and turns looping off; two or more show
        // it and loop.
        if (infoSez != null && infoSez.size() > 1) {
            indicatorContainer.setVisibility(View.VISIBLE);
            carouselPager.setCanLoop(true);
        } else {
            indicatorContainer.setVisibility(View.GONE);
            carouselPager.setCanLoop(false);
        }
        if (carouselParent != null
                && carouselParent instanceof ViewGroup) {
            ((ViewGroup) carouselParent).setVisibility(View.VISIBLE);

            carouselPager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, infoSez);
            carouselPager.startTurning(7000);
            carouselPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    infoSez.size();
                    for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                        View holder = indicatorContainer.getChildAt(i);
                        if (i == position) {
                            holder.setSelected(true);
                        } else {
                            holder.setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            carouselPager.setPointViewVisible(true);
            carouselPager.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Clicks map through mListWebviewUrl by page position: type 1 treats the
                    // content as a numeric article id, type 2 as a web address resolved by
                    // ChatUtils, type 0 as JSON whose "survey" model opens a survey by params.id.
                    // The placeholder page has no element, so its clicks do nothing.
                    if (mListWebviewUrl != null && mListWebviewUrl.size() > position) {
                        AdversInfo m = mListWebviewUrl.get(position);
                        if (m.getType() == 1){
                            long id = Long.parseLong(m.getContent());
                            showWebDetails(id);
                        }else if(m.getType() == 2) {
                            StringBuffer wholeURL = ChatUtils.getWebUrl(m.getContent());
                            WebviewCommonActivity_.intent(getActivity()).url(wholeURL.toString()).start();
                        }else if(m.getType() == 0) {
                            JSONObject jsonObject = JSONObject.parseObject(m.getContent());
                            String model = jsonObject.getString("model");
                            if (model != null) {
                                if (model.equals("survey")) {
                                    long id = jsonObject.getJSONObject("params").getLongValue("id");
                                    SurveyDetailNewActivity_.intent(HomeFragmentShanDong4dot1.this.getActivity()).title(m.getName()).questionId(id).start();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void cancelTask() {
        // Cancels the stored refresh call only when one is set and not already cancelled.
        if (mHomepageRefreshCall != null && !mHomepageRefreshCall.isCanceled()) {
            mHomepageRefreshCall.cancel();
        }
    }

    /**
     * The work button shows only when the access preference is 1; the add menu is rebuilt from the
     * groupCreate preference that getClientSetting just saved.
     */
    private void updateSettings() {
        if (myPrefs.access().get() == 1) {
            fl_work.setVisibility(View.VISIBLE);
        } else {
            fl_work.setVisibility(View.GONE);
        }
        initAddCategories();
    }
    private void showWebDetails(long id) {
        WebViewArticleActivity_.intent(getActivity()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id).start();
    }

    /**
     * Loads client settings; a response with status 1 saves access, group-create permission and
     * the workbench URL, then applies them. Failures are ignored, keeping the previous values.
     */
    void getClientSetting() {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        final Call<ClientSettingResult> call = userBiz.homepageSettings(param);
        MyCallback<ClientSettingResult> callback = new MyCallback<ClientSettingResult>(this, call) {
            @Override
            public void onSuccessRequest(ClientSettingResult result) {
                if (result != null && result.getStatus() == 1) {
                    myPrefs.access().put(result.getData().access);
                    myPrefs.groupCreate().put(result.getData().group_create);
                    myPrefs.workbenchURL().put(result.getData().access_url);
                    updateSettings();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<ClientSettingResult> call, Throwable t) {

            }
        };
        callback.setTag(this);
        call.enqueue(callback);
    }

    /**
     * Banner page holder, static so it keeps no reference to the fragment. Each holder owns one
     * ImageView, created in createView and filled in UpdateUI.
     */
    public static class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_imageview, null);
            imageView = (ImageView) view.findViewById(R.id.iv_banner_item);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int i, String data) {
            // With an Activity context it rounds the corners and skips the load once the activity
            // is finishing; other contexts load without rounding. Both paths show the same
            // placeholder and error drawable.
            if (context != null) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    GlideRoundTransform roundCornersTransformation = new GlideRoundTransform(activity);
                    if (!activity.isFinishing()) {
                        Glide.with(context).load(data)
                                .bitmapTransform(roundCornersTransformation)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .centerCrop()
                                .dontAnimate()//防止闪烁
                                .error(R.drawable.icon_home_default_place_changan)
                                .placeholder(R.drawable.icon_home_default_place_changan)
                                .into(imageView);
                    }
                } else {
                    Glide.with(context).load(data)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .centerCrop()
                            .dontAnimate()//防止闪烁
                            .error(R.drawable.icon_home_default_place_changan)
                            .placeholder(R.drawable.icon_home_default_place_changan)
                            .into(imageView);
                }

            }

        }
    }

}
