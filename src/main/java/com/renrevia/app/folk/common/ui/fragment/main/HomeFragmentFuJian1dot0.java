/*
 * Runs a home screen that places a header above a paged feed of moments, activities and votes. The
 * header holds an advert banner, a rotating notice strip, capability and group category strips,
 * and entry tiles with unread dots. fetch sends mHomepageParam to homepageEntry. refreshResult
 * then refills the header lists and mDataSet, the list HomepageAdapter draws, and stores the next
 * offset for load-more. Row actions (like, collect, comment, delete) call the service and then
 * patch or remove that row. Detail screens report back through onActivityResult, which finds rows
 * by entity id; onInitView must run before setupView, which uses the header views it creates.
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

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.QuickQuestionListActivityEx_;
import com.renrevia.app.folk.common.ui.activity.ScanActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerActivityList1dot0Activity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseContentFragment;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.widget.FeedRootRecyclerView;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;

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
 * Implements View.OnClickListener so every header view wired in initHeader, plus the empty view's
 * publish button, reports to one onClick method. That method tells the views apart by comparing
 * references with the cached fields.
 */
public class HomeFragmentFuJian1dot0 extends BaseContentFragment implements View.OnClickListener {
    private static final String TAG = HomeFragmentFuJian1dot0.class.getSimpleName();

    /**
     * Each request code routes one returning screen in onActivityResult. The literal 9993, used by
     * several list screens below, has no constant; on RESULT_OK it reloads the whole feed from the
     * first page.
     */
    private static final int REQUEST_CODE_COMMON = 8100;
    private static final int REQUEST_CODE_MOMENT_COMMENT = 8200;
    /**
     * scanning() starts the scanner with this code. onActivityResult accepts it but does no
     * further work for it.
     */
    public static final int REQUEST_CODE_QRCODE = 8300;
    private static final int REQUEST_CODE_GROUP_EVENT = 8400;
    private static final int REQUEST_CODE_GROUP_SURVEY = 8500;
    private boolean mHasMoreMoment = true;

    /**
     * Static and volatile, so every instance sees one value. updateUnreadEntry reloads it from the
     * preferences key "401", and the Q&A tile click sets it to zero. A value above zero turns on
     * mIvNewAnswer and is added to the count passed to the main tab.
     */
    public static volatile int mQuickAnswer = 0;

    /**
     * Feed list. Its adapter is mHomepageAdapter, with the header from initHeader as the first
     * adapter position.
     */
    FixScrollerRecyclerView mRecyclerView;
    /**
     * Floating workbench button. It can be dragged through the second touch listener in
     * initMsgView and opens the conversation screen on a tap.
     */
    View fl_work;
    /**
     * Pull-down and pull-up container around the feed, set up in initRefresh; loadComplete ends
     * either gesture.
     */
    FixScrollerPtrFrameLayout mPtrFrame;
    ImageView mIvAdd;
    TextView mTvAddress;
    TextView mTvNewFriends;
    TextView mTvMsgCount;
    TextView tv_msg_count_work;
    TextView tv_title;

    LinearLayout ll_filter_suspension;
    LinearLayout ll_suspension;
    /**
     * Sticky card made visible by the scroll listener in onInitView once the feed has scrolled
     * nearly past the header.
     */
    CardView cv_suspension;

    LinearLayout mLlEdit;
    EditText mEtContent;

    RelativeLayout mRootView;
    /**
     * Floating message button. It can be dragged within mRootView, and a short press still reaches
     * onClickView as a click.
     */
    View mMsgView;
    /**
     * Highest position the message button's top edge may take while dragging. It is set from the
     * title bar height, so the button stays below the title bar.
     */
    private int mMsgViewTop;
    private int mMsgViewWidth;
    private int mMsgViewHeight;
    private RelativeLayout.LayoutParams mMsgLayoutParams;
    /**
     * Raw screen coordinates of ACTION_DOWN. ACTION_UP compares against them to tell a tap from a
     * drag.
     */
    private float mMsgViewFirstX;
    private float mMsgViewFirstY;
    /**
     * Raw coordinates of the previous touch event. Each ACTION_MOVE shifts the button by the
     * change since these and then overwrites them.
     */
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    /**
     * Value the message button's touch listener returns. It becomes true only on a release after a
     * drag, so the view's own click handling does not see that release.
     */
    private boolean isIntercept;


    /**
     * Same drag state as the mMsgView fields, kept separately for fl_work so the two buttons drag
     * independently.
     */
    private int mMsgViewTop_work;
    private int mMsgViewWidth_work;
    private int mMsgViewHeight_work;
    private RelativeLayout.LayoutParams mMsgLayoutParams_work;
    private float mMsgViewFirstX_work;
    private float mMsgViewFirstY_work;
    private float mMsgViewLastX_work;
    private float mMsgViewLastY_work;
    private boolean isIntercept_work;



    /**
     * Adapter for the list in the add dialog. initAddCategories builds it only when the fragment
     * is attached.
     */
    private AddCategoriesAdapter mAdapter;
    private List<HomeOption> mHomeOptions;
    private HomeOptionAdapter mOptionAdapter;
    private boolean loading;
    /**
     * Synchronized list searched by indexOfMoment; the rows the feed draws are in mDataSet.
     */
    private List<MomentItem> mMomentDataSet = Collections.synchronizedList(new ArrayList<>());
    private SimpleMomentListAdapter mMomentListAdapter;
    private String mCommentContent;
    private int mEditY;
    private boolean[] mHasMores;
    private int[] mOffsets;
    private int mCurrentMomentCategory;
    RelativeLayout mEmptyView;
    private View mFooterView;
    private OptionsPickerView mCategoryPicker;

    /**
     * Groups drawn by mGroupAdapter in mRvGroup. The click handler treats the adapter's last
     * position as the entry to the recommended group list.
     */
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    /**
     * Filter options from the last response. refreshResult clears and refills this same list
     * instance, which initFilter handed to the category picker.
     */
    private List<HomepageEntryData.FilterEntry> mCategoryList = new ArrayList<>();
    //优势
    private List<HomepageEntryData.SuperiorCategories> mCapableCategoryList = new ArrayList<>();
    //分群
    private List<HomepageEntryData.GroupCategories> mGroupCategoryList = new ArrayList<>();
    //中间
    private ArrayList<HomepageEntryData.LatestEntry> mLatestNoticeList = new ArrayList<>();
    private HashMap<Integer, HomepageEntryParam> mRequestParam = new HashMap<>();
    /**
     * Filter chosen in the picker. null means no filter, which fetch sends as tag 0 and category
     * "None".
     */
    private HomepageEntryData.FilterEntry mTag;
    /**
     * Paging state shared by fetch, refreshResult and the load-more handler. fetch creates it once
     * and resets it on refresh. refreshResult stores the next offset or clears hasMore. Load-more
     * checks hasMore before calling fetch again.
     */
    private HomepageEntryParam mHomepageParam;
    /**
     * Call that cancelTask cancels on destroy if it is set and not already cancelled.
     */
    private Call<HomepageEntryResult> mHomepageRefreshCall;

    private HorizontalCategoryAdapter capableCategoryAdapter;

    private HorizontalCategoryAdapter groupCategoryAdapter;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public HomeFragmentFuJian1dot0() {
    }

    /*FuJian*/
    private TextView mTvCapable;
    private TextView mTvGroup;
    private View mLlMoreGroup;
    /**
     * Flipper that rotates the latest-notice pages. showLatestNoticeSingle fills it, and
     * onHiddenChanged starts or stops it with the fragment's visibility.
     */
    private ViewFlipper mViewFlipper;
    private RecyclerView mRvGroup;
    /**
     * Red dot on the Q&A tile. updateUnreadEntry shows it when invitations or mQuickAnswer are
     * above zero, and refresh re-reads it from the stored red-ball state.
     */
    private View mIvNewAnswer;
    private TextView mTvFilter;
    private View mLlFilter;
    private View mIvDiscoverGroup;
    private View mLlQa;
    private View mIvNewPolicy;
    private View mLlAdvice;
    private View mHeader;
    private View ll_volunteer_activity;
    private View iv_volunteer_unread;
    private TextView tv_group_find;
    private TextView mTvRegion;
    /**
     * Module id from the last response, passed on to the Q&A list and the policy advice screen.
     */
    private long mPolicyAdviceModuleId;

    private View mLlConflict;
    private View mIvConflictUnread;
    /**
     * Conflict count from the last response. It sets the visibility of mIvConflictUnread and is
     * passed to the conflict list screen.
     */
    private int mConflictUnreadCount;
    private ImageView iv_new_msg;
    LinearLayout mLlComment;
    private View tv_capable_find;

    private FeedRootRecyclerView rv_capable;

    EditText mEditComment;

    private int mNewPolicyReplies;

    /**
     * Feed adapter over mDataSet. When a header is set it takes adapter position 0, so data index
     * i is drawn at adapter position i + 1.
     */
    private HomepageAdapter mHomepageAdapter;
    /**
     * Feed rows, shared by reference with mHomepageAdapter. A refresh replaces the contents and a
     * load-more appends to them; the adapter's remove also takes rows out of this list.
     */
    private List<HomepageEntryData.HomepageEntry> mDataSet = new ArrayList<>();


    private GroupRecyclerAdapter mGroupAdapter;

    private RelativeLayout rl_right_capable;

    private RelativeLayout rl_right_group;

    private FeedRootRecyclerView rv_group;
    private int mGroupOffset = 0;
    private boolean isFirstLoad = true;
    /**
     * Banner image URLs keyed by carousel slot. Only slot 0 is ever filled, by refreshResult from
     * the adverts, and updateCarouse reads slot 0.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    /**
     * Entry whose option menu was opened last. showMomentOptionDialog and doCollect read its
     * collected flag, so it must be set before either runs.
     */
    private HomepageEntryData.HomepageEntry monentBean;
    private int mAnswerCount;
    private int mInvitationAnswer;
    private int conflictPrincipal;
    private LinearLayout ll_new_latest;
    /**
     * Click target for each banner page, kept parallel to the image list in mCarouseMap slot 0. An
     * empty string means tapping that page opens nothing.
     */
    List<String> mListWebviewUrl = new ArrayList<>();
    private View carouselContainer;
    private String[] mTabTitles;
    private long mReceivedUserId;
    private int mCurrIndex;
    private View publish_moment;
    /**
     * Holds the superior and group categories from the last response. It is passed as capableData
     * to the capability and group list screens.
     */
    CapableEntry capableEntry = new CapableEntry();
    private View header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so the red-ball subscriber
        // receives events for as long as the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("+++","走了HomeFragment onResume() 刷新:");
        // Each resume requests the unread message count again and resets the address label from
        // the stored tourist region.
        getUnreadMsgNumber();
        mTvAddress.setText(myPrefs.touristRegion().get());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupView wires mRvGroup and other views that initHeader assigns, so onInitView must
        // already have run when this point is reached.
        setupView();
        addMessageListener();
        /*FuJian*/
        Log.e(TAG, "onActivityCreated#(getActivity()!=null)==>" + (getActivity() != null));
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops red-ball events from reaching views during teardown. The
        // message listener and any pending homepage call are released before the superclass runs.
        EventBus.getDefault().unregister(this);
        removeMessageListener();
        cancelTask();
        super.onDestroy();
    }

    void onInitView() {
        Log.e(TAG, "onInitView#(getActivity()!=null)==>" + (getActivity() != null));
        // Drag bounds for both floating buttons. The title bar height is the highest top edge
        // allowed, and the width and height size the LayoutParams rebuilt on each move.
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);
        // workbench button
        mMsgViewTop_work = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth_work = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight_work = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);

        // Builds the add-menu adapter, then creates the feed adapter and attaches the header
        // before the list gets its adapter. At this point mCarouseMap is empty, so updateCarouse
        // shows the one-page placeholder banner until adverts arrive.
        initAddCategories();
        mHomepageAdapter = new HomepageAdapter(getActivity(), mDataSet);
        header = initHeader();
        updateCarouse(header, 0); // 加载头部轮播图
        mHomepageAdapter.setHeadView(header);

        // The same layout manager is captured by the scroll listener below to find the first
        // visible position.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mHomepageAdapter);
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        // Row callbacks. Like toggles the like, comment opens details with the comment box, and
        // delete asks for confirmation first. Opening the options records the entry in monentBean
        // before building the menu. Collect does nothing here.
        mHomepageAdapter.setOnActionListener(new HomepageAdapter.OnActionListener<HomepageEntryData.HomepageEntry>() {
            @Override
            public void onLike(int position, HomepageEntryData.HomepageEntry homepageEntry) {
                like(position, homepageEntry);
            }

            @Override
            public void onComment(int position, HomepageEntryData.HomepageEntry homepageEntry) {
                showMomentDetails(homepageEntry, true);
            }

            @Override
            public void onDelete(int position, HomepageEntryData.HomepageEntry homepageEntry) {
                showDeleteDialog(position, homepageEntry);
            }

            @Override
            public void onOptionOpen(int position, HomepageEntryData.HomepageEntry homepageEntry) {
                // doCollect and the option menu read monentBean rather than the entry passed in,
                // so it is assigned before the dialog is built.
                monentBean = homepageEntry;
                showMomentOptionDialog(position, homepageEntry);
            }

            @Override
            public void onCollect(int position, HomepageEntryData.HomepageEntry homepageEntry) {

            }
        });

        mHomepageAdapter.setOnItemClickListener(new HomepageAdapter.OnItemClickListener<HomepageEntryData.HomepageEntry>() {
            @Override
            public void onItemClick(int position, HomepageEntryData.HomepageEntry homepageEntry) {
                // Dispatch is by category string. Entries whose category is none of the three, and
                // null entries, open nothing.
                if (homepageEntry != null) {
                    if ("Moment".equals(homepageEntry.getCategory())) {
                        showMomentDetails(homepageEntry, false);
                    } else if ("Activity".equals(homepageEntry.getCategory())) {
                        showEvents(homepageEntry);
                    } else if ("Vote".equals(homepageEntry.getCategory())) {
                        showVote(homepageEntry);
                    }
                }
            }
        });
        // Keeps a height and top record for each adapter position as rows reach the top, then adds
        // them up to estimate how far the list has scrolled. That estimate decides whether the
        // sticky card is shown.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            //RecyclerView监听方法
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View view = mHomepageAdapter.getHeadView();
                // With no header, headerHeight stays 0, so the threshold becomes negative and the
                // card shows as soon as a top child exists.
                int headerHeight = 0;
                if (view != null) {
                    headerHeight = view.getHeight();
                }
                mCurrentfirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                View topChildView = recyclerView.getChildAt(0);
                if (topChildView != null) {
                    // The record for the current top position is created on first sight and then
                    // updated. Positions that never reached the top have no record and count as
                    // zero in getScrollY.
                    ItemRecod record = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                    if (record == null) {
                        record = new ItemRecod();
                    }
                    record.height = topChildView.getHeight();
                    record.top = topChildView.getTop();
                    recordSp.append(mCurrentfirstVisibleItem, record);
                    int h = getScrollY(); // 滚动距离
                    // The sticky card appears 42 dp before the header fully scrolls away. Example:
                    // a 600 px header at density 3 gives a threshold of 600 - 126 = 474 px of
                    // scroll.
                    if (h >= (headerHeight - UiUtils.dip2px(getActivity(), 42.0F))) {
                        LogUtils.e("滚动", "滚动h >= headerHeight");
                            cv_suspension.setVisibility(View.VISIBLE);
                    } else {
                        LogUtils.e("滚动", "滚动h < headerHeight");
                        cv_suspension.setVisibility(View.GONE);
                    }
                }
            }

            // Field of the anonymous listener, so it is initialised when the listener is
            // constructed, before any scroll callback, even though it is declared after
            // onScrolled.
            private SparseArray recordSp = new SparseArray<>(0);//存放一些列表信息

            // Adds the recorded heights of every position above the first visible one and
            // subtracts that row's top. Example: header 600 px at 0, a 200 px row at 1, first
            // visible 2 with top -50 gives 600 + 200 + 50 = 850.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod topItemRecord = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (topItemRecord == null) {
                    topItemRecord = new ItemRecod();
                }
                return height - topItemRecord.top;
            }


            // Mutable holder for one row's last seen height and top in pixels; both start at 0.
            class ItemRecod {
                int height = 0;
                int top = 0;
            }

        });
        // Drag handling is wired before the first request. The loading dialog opened here is
        // closed by loadComplete when that request ends.
        initMsgView();
        showLoading("");
        // First load, run as a refresh so paging starts at offset 0.
        fetch(true, false, true);
    }

    /**
     * Delivered on the main thread because refresh changes views. Priority 90 orders this
     * subscriber among other main-thread subscribers of DataBeanRedBallChangeInPage.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanRedBallChangeInPage redBallEvent) {
        //这个方法更改了UI，所以要在UI线程里运行
        LogUtils.e("+++","走了 HomeFragment：onShowMessageEvent(DataBeanRedBallChangeInPage dataBean)调用HomeFragment refresh() 刷新:");
        // refresh re-reads only the stored red-ball state and the unread message count; it does
        // not reload the feed.
        refresh();
    }

    private void initMsgView() {
        /* 未读消息 */
        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false on DOWN and during moves, so the view keeps its normal press
                // handling. Only a release after a drag returns true, which withholds the click.
                switch (event.getAction()) {
                   case MotionEvent.ACTION_DOWN: //接收第一个点击动作位置
                        isIntercept = false;
                        mMsgViewFirstX = event.getRawX();
                       mMsgViewFirstY = event.getRawY();
                       mMsgViewLastX = event.getRawX();
                       mMsgViewLastY = event.getRawY();
                       mMsgLayoutParams = (RelativeLayout.LayoutParams) mMsgView.getLayoutParams();
                       break;

                    case MotionEvent.ACTION_MOVE:
                        float y1 = event.getRawY();
                        float x1 = event.getRawX();
                        // Offsets are the change since the previous event. The new edges are the
                        // current edges shifted by them before clamping.
                        int scrollY = (int) (y1 - mMsgViewLastY);
                        int scrollX = (int) (x1 - mMsgViewLastX);
                        int l = mMsgView.getLeft() + scrollX;
                        int t = mMsgView.getTop() + scrollY;
                        int r = mMsgView.getRight() + scrollX;
                        int b = mMsgView.getBottom() + scrollY;
                        // The clamps keep the whole button inside mRootView and below mMsgViewTop.
                        // Each clamp moves the opposite edge by the view's size, so the size is
                        // kept. Example: width 150, root width 1080, r 1100 becomes r 1080 and l
                        // 930.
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
                        // layout() moves the view at once. The LayoutParams below copy the new
                        // top-left into margins, so the next layout pass of the parent keeps the
                        // button where it was dropped.
                        mMsgView.layout(l, t, r, b);
                        // The new params carry only the size and the top-left margins, so any
                        // alignment rules from the layout file no longer apply after the first
                        // move.
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mMsgViewWidth, mMsgViewHeight);
                        param.leftMargin = v.getLeft();
                        param.topMargin = v.getTop();
                        param.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(param);
                        mMsgViewLastX = x1;
                        mMsgViewLastY = y1;
                        break;

                    // A release within 80 px of the press on both axes counts as a tap; more than
                    // 80 px on either axis counts as a drag. Example: press at (100, 500) and
                    // release at (150, 520) is a tap and reaches onClickView.
                    case MotionEvent.ACTION_UP://判断抬起的坐标位置和按下坐标位置的距离大小，且距离不超过80时，为点击事件
                        int x2 = (int)Math.abs(event.getRawX() - mMsgViewFirstX);	//获取二次抬起的位置，左边减去点击接收的坐标位置的绝对值
                        int y2 = (int) Math.abs(event.getRawY() - mMsgViewFirstY);
                        if (x2 > 80 || y2 > 80) {	//偏移判断，继续不判定点击
                            isIntercept = true;
                        } else {
                            isIntercept = false;
                        }
                        break;
                }
                return isIntercept;
            }

        });
        // 工作台
        fl_work.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same drag-and-tap logic as the message button, using the _work fields and
                // mMsgViewTop_work as the top bound.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //接收第一个点击动作位置
                        isIntercept_work = false;
                        //获取第一个点击位置的X Y值，这里的X Y是相对于手机屏幕的左边和最上面(+状态栏？)
                        mMsgViewFirstX_work = event.getRawX();
                        mMsgViewFirstY_work = event.getRawY();
                        mMsgViewLastX_work = event.getRawX();
                        mMsgViewLastY_work = event.getRawY();
                        mMsgLayoutParams_work = (RelativeLayout.LayoutParams) fl_work.getLayoutParams();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float y1 = event.getRawY();
                        float x1 = event.getRawX();
                        int scrollY = (int) (y1 - mMsgViewLastY_work);
                        int scrollX = (int) (x1 - mMsgViewLastX_work);
                        int l = fl_work.getLeft() + scrollX;
                        int t = fl_work.getTop() + scrollY;
                        int r = fl_work.getRight() + scrollX;
                        int b = fl_work.getBottom() + scrollY;
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }
                        if (r > mRootView.getWidth()) {
                            r = mRootView.getWidth();
                            l = r - v.getWidth();
                        }
                        // mMsgViewTop_work holds the same title bar height as mMsgViewTop, so both
                        // buttons stop at the same top line.
                        if (t < mMsgViewTop_work) {
                            t = mMsgViewTop_work;
                            b = t + v.getHeight();
                        }
                        if (b > mRootView.getHeight()) {
                            b = mRootView.getHeight();
                            t = b - v.getHeight();
                        }
                        fl_work.layout(l, t, r, b);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mMsgViewWidth_work, mMsgViewHeight_work);
                        param.leftMargin = v.getLeft();
                        param.topMargin = v.getTop();
                        param.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(param);
                        mMsgViewLastX_work = x1;
                        mMsgViewLastY_work = y1;
                        break;

                    case MotionEvent.ACTION_UP://判断抬起的坐标位置和按下坐标位置的距离大小，且距离不超过80时，为点击事件
                        int x2 = (int)Math.abs(event.getRawX() - mMsgViewFirstX_work);	//获取二次抬起的位置，左边减去点击接收的坐标位置的绝对值
                        int y2 = (int) Math.abs(event.getRawY() - mMsgViewFirstY_work);
                        // The same 80 px rule as the message button decides whether the workbench
                        // release becomes a click.
                        if (x2 > 80 || y2 > 80) {	//偏移判断，继续不判定点击
                            isIntercept_work = true;
                        } else {
                            isIntercept_work = false;
                        }
                        break;
                }
                return isIntercept_work;
            }

        });
    }

    /**
     * Comment dialog fixed to the bottom at full width. It is shown first so that getWindow()
     * returns a window whose gravity and size can then be set.
     */
    private void showCommentEditor(final int position, final HomepageEntryData.HomepageEntry homepageEntry) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AnimateDialog);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comment, null);
        dialog.setContentView(inflate);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        final EditText editText = (EditText) inflate.findViewById(R.id.et_comment);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is handled. Returning true consumes it, while other
                // actions return false and fall through to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Empty or whitespace-only text shows a toast and leaves the dialog open for
                    // editing.
                    if (TextUtils.isEmpty(v.getText()) || TextUtils.isEmpty(v.getText().toString().trim())){
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        // The dialog closes and the keyboard hides before the request, so
                        // sendComment runs with the editor already gone; the untrimmed text is
                        // what gets sent.
                        dialog.dismiss();
                        hideInputMethod();
                        sendComment(position, homepageEntry, v.getText().toString(), null);
                    }
                    return true;
                }

                return false;
            }
        });

        // The keyboard is requested 300 ms after show(), which gives the dialog window time to
        // appear before the EditText asks for input.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod(editText);
            }

        }, 300);
    }



    @Override
    public void onGetUnreadMsgNumber(int msgNumber) {
        LogUtils.e(">>>", "设置unreadMsgCount:" + msgNumber);
        updateUnreadMsgView(mTvMsgCount, msgNumber);
    }

    @Override
    public void onReceiveFriendApplies(int count) {
        // Zero or negative hides the badge. Counts above 99 are capped, so 150 shows "99+" and 12
        // shows "12".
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
     * Opens moment details with momentType 0 under the moment-comment request code, so
     * onActivityResult can copy back the counts. show opens the comment box directly.
     */
    private void showMomentDetails(HomepageEntryData.HomepageEntry homepageEntry, boolean show) {
        MomentDetailsActivity_.intent(HomeFragmentFuJian1dot0.this).momentType(0).momentId(homepageEntry.getEntityId())
                .comment(show).groupUserId(homepageEntry.getUserId()).startForResult(REQUEST_CODE_MOMENT_COMMENT);
    }


    /**
     * Opens the activity under REQUEST_CODE_GROUP_EVENT, so the returned collected flag reaches
     * updateEventItem.
     */
    private void showEvents(HomepageEntryData.HomepageEntry homepageEntry) {
        GroupEventsDetailsActivity_.intent(this).editToggle(false).questionId(homepageEntry.getEntityId()).eventType(0).startForResult(REQUEST_CODE_GROUP_EVENT);
    }

    /**
     * Opens the vote under REQUEST_CODE_GROUP_SURVEY, so the returned collected flag reaches
     * updateSurverItem.
     */
    private void showVote(HomepageEntryData.HomepageEntry homepageEntry) {
        GroupSurveyDetailsActivity_.intent(this).surveyId(homepageEntry.getEntityId()).surveyType(0).startForResult(REQUEST_CODE_GROUP_SURVEY);
    }

    /**
     * Inflates the header once and caches its child views in fields. refreshResult,
     * updateUnreadEntry and the notice methods use these fields, and onInitView runs this before
     * starting the first fetch.
     */
    private View initHeader() {
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head_fujian_1dot0, null);

        tv_capable_find = mHeader.findViewById(R.id.tv_capable_find);
        rv_capable = (FeedRootRecyclerView) mHeader.findViewById(R.id.rv_capable);
        rl_right_capable = (RelativeLayout) mHeader.findViewById(R.id.rl_right_capable);
        tv_group_find = (TextView) mHeader.findViewById(R.id.tv_group_find);
        rv_group = (FeedRootRecyclerView) mHeader.findViewById(R.id.rv_group);
        rl_right_group = (RelativeLayout) mHeader.findViewById(R.id.rl_right_group);
        mIvNewAnswer = mHeader.findViewById(R.id.iv_new_answer);
        mIvNewPolicy = mHeader.findViewById(R.id.iv_new_policy);
        iv_volunteer_unread = mHeader.findViewById(R.id.iv_volunteer_unread);
        mIvConflictUnread = mHeader.findViewById(R.id.iv_conflict_unread);
        mTvRegion = (TextView) mHeader.findViewById(R.id.tv_region);
        mTvCapable = (TextView) mHeader.findViewById(R.id.tv_capable);
        mTvGroup = (TextView) mHeader.findViewById(R.id.tv_group);
        mLlQa = mHeader.findViewById(R.id.ll_qa);
        mLlAdvice = mHeader.findViewById(R.id.ll_advice);
        ll_volunteer_activity = mHeader.findViewById(R.id.ll_volunteer_activity);
        mLlConflict = mHeader.findViewById(R.id.ll_conflict);
        mLlMoreGroup = mHeader.findViewById(R.id.ll_more_groups);
        mIvDiscoverGroup = mHeader.findViewById(R.id.iv_group_discover);
        mRvGroup = (RecyclerView) mHeader.findViewById(R.id.rv_groups);
        ll_moment = (LinearLayout) mHeader.findViewById(R.id.ll_moment);
        mLlFilter = mHeader.findViewById(R.id.ll_filter);
        mTvFilter = (TextView) mHeader.findViewById(R.id.tv_filter);
        mViewFlipper = (ViewFlipper) mHeader.findViewById(R.id.marquee_view);
        iv_new_msg = (ImageView) mHeader.findViewById(R.id.iv_new_msg);

        ll_new_latest = (LinearLayout) mHeader.findViewById(R.id.ll_new_latest);

        // The region label starts from the stored parent region name and is not changed by later
        // responses here.
        mTvRegion.setText(myPrefs.regionFather().get());//default
        // Every listener below points at this fragment's onClick, which compares the clicked view
        // with these fields.
        mTvRegion.setOnClickListener(this);
        mTvCapable.setOnClickListener(this);
        mTvGroup.setOnClickListener(this);
        mLlQa.setOnClickListener(this);
        mLlAdvice.setOnClickListener(this);
        ll_volunteer_activity.setOnClickListener(this);
        mLlConflict.setOnClickListener(this);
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

    private View initEmptyView() {
        // Inflated with mRecyclerView as the parent but not attached, so it receives
        // RecyclerView.LayoutParams. ResizeEmptyView's first branch expects that type.
        mEmptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_home_pager, mRecyclerView, false);
        mEmptyView.getLayoutParams();
        publish_moment = mEmptyView.findViewById(R.id.publish_moment);
        publish_moment.setOnClickListener(this);
        return mEmptyView;

    }

    private void setupView() {
        // Sets the title and builds the home options. It then wires pull-to-refresh, the group
        // strip and the filter picker; the feed itself is loaded from onInitView.
        tv_title.setText(getResources().getText(R.string.app_name));
        mHomeOptions = getHomeOptions();
        mOptionAdapter = new HomeOptionAdapter(getActivity(), mHomeOptions);
        initRefresh();

        initGroupData();
        initFilter();
    }

    private void initFilter() {
        // Choosing an option stores the filter, shows its name, resets paging and reloads from the
        // first page with the loading flag set.
        mCategoryPicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes mCategoryList, the same list the picker was given, so its
                // contents must not change while the picker is open.
                mTag = mCategoryList.get(options1);
                mTvFilter.setText(mTag.getName());
                // Offset and hasMore are reset here, and again inside fetch's refresh branch.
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
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333).build();
        mCategoryPicker.setPicker(mCategoryList);
    }

    /**
     * Horizontal strip of groups inside the header; mRvGroup is assigned in initHeader, so this
     * must run after it.
     */
    private void initGroupData() {

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRvGroup.setLayoutManager(layoutManager);
        mRvGroup.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, including the last, gets the same right gap from the
                // homepage_group_item_margin_right dimension.
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_margin_right), 0);
            }
        });
        mGroupAdapter = new GroupRecyclerAdapter(getActivity(), mGroupList);
        mGroupAdapter.setOnItemClickListener(new GroupRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position equal to getItemCount() - 1 opens the recommended group list, and
                // any other position indexes mGroupList. Example: with a count of 4, position 3
                // opens the list and positions 0 to 2 open those groups.
                if (position == mGroupAdapter.getItemCount() - 1) {
                    showGroupList();
                } else {
                    showGroupMoment(mGroupList.get(position));
                }
            }
        });
        mRvGroup.setAdapter(mGroupAdapter);
    }

    private void sendComment(final int position, final HomepageEntryData.HomepageEntry entry,
                             String comment, AttachmentData data) {
        // The host must be a BaseDetailsActivity, because its loading dialog and audio list are
        // used in every callback.
        final BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setMomentId(entry.getEntityId());
        param.setContent(comment);
        // A missing attachment is sent as an empty AttachmentData rather than null.
        if (data == null) {
            data = new AttachmentData();
        }
        param.setAttachment(data);
        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                // Status 1100 shows the server's message and removes the row. Any other status
                // clears the recorded audio, adds one to the comment count and redraws the row.
                if (result.getStatus() == 1100 && result != null) {
                    MyToastUtils.showToast(result.getMsg());
                    mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                    return;
                }
                activity.getAudioList().clear();
                entry.setCommentCount(entry.getCommentCount() + 1);
                mHomepageAdapter.update(position, entry);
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

    private void initRefresh() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more does nothing before the first fetch has created mHomepageParam. Once
                // the last page has been reached it only ends the pull state.
                if (mHomepageParam != null) {

                    if (mHomepageParam.isHasMore()) {
                        fetch(false, true, false);
                    } else {
                        loadComplete();
                    }
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down reloads from the first page; unlike the first load, no loading
                // dialog was opened for it.
                fetch(true, false, false);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks use mRecyclerView rather than the content view passed in, so a pull
                // starts only when the list itself is at its bottom or top.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }
        });
        // The header must be pulled to 1.2 times its height, against a resistance of 1.7, and
        // released to refresh. setPullToRefresh(false) waits for the release. Horizontal moves are
        // ignored so the banner and strips can swipe sideways.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    private void loadComplete() {
        // Each step checks for null or tolerates absence, so this can run from both the failure
        // and the after-request callback of the same fetch.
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
        // The first label is replaced by the stored parent region name. The icon array has four
        // entries, so home_options may hold at most four labels.
        String[] homeOptions = getResources().getStringArray(R.array.home_options);
        String town = myPrefs.regionFather().get();
        homeOptions[0] = town;
        int[] icons = new int[]{R.drawable.ic_home_foundation_orgnization, R.drawable.ic_home_option_service,
                R.drawable.ic_home_option_find_capable, R.drawable.ic_home_option_autonomy};
        List<HomeOption> homeOptionList = new ArrayList<>();

        for (int i = 0; i < homeOptions.length; i++) {
            homeOptionList.add(new HomeOption(icons[i], homeOptions[i]));
        }
        return homeOptionList;
    }

    private void showGroupMoment(GroupListBean.ListBean group) {
        GroupMomentsActivity1_.intent(getActivity()).groupId((int) group.getId()).thirdParty(group.getThirdParty()).groupUserId(group.getUserId()).icon(group.getIcon()).groupName(group.getName()).memberTotal(group.getMemberTotal())
                .groupDesc(group.getDescription()).start();
    }

    private void initAddCategories() {
        // Runs only while the fragment is attached; otherwise mAdapter stays unset.
        if (isAdded()) {
            String[] categories;
            // getApp() == 1 selects add_categories02. Either array's order must match add():
            // friend, group, scan, capability.
            if (Utils.getApp() == 1) {
                categories = getResources().getStringArray(R.array.add_categories02);
            } else {
                categories = getResources().getStringArray(R.array.add_categories);
            }
            // Four icons are paired by index with the labels, so the chosen array may hold at most
            // four labels.
            int[] iconResIds = new int[]{R.drawable.ic_add_friend, R.drawable.ic_create_group, R.drawable.ic_scanning, R.drawable.ic_apply_talent};
            List<InfoItem> infoItems = new ArrayList<>();
            if (categories != null) {
                for (int i = 0; i < categories.length; i++) {
                    InfoItem item = new InfoItem();
                    item.label = categories[i];
                    item.iconResId = iconResIds[i];
                    infoItems.add(item);
                }
            }
            mAdapter = new AddCategoriesAdapter(getActivity(), infoItems);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The notice flipper runs only while the fragment is visible and stops when another tab
        // hides it.
        if (!hidden) {
            mViewFlipper.startFlipping();
        } else {
            mViewFlipper.stopFlipping();
        }
    }

    /**
     * Handles the views bound by id outside the header. The message and workbench buttons both
     * open the conversation screen, but only when their touch listeners let the click through.
     */
    void onClickView(View view) {
        int vId = view.getId();
        if (vId == R.id.iv_add) {
            showAddDialog();
        } else if (vId == R.id.iv_group_more) {
            showMyGroupList();
        } else if (vId == R.id.ll_quick_question) {
            showQuickQuestion();
        } else if (vId == R.id.iv_comment) {
            showRecordDialog();
        } else if (vId == R.id.v_msg) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            showConversation();
        } else if (vId == R.id.fl_work) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            MyToastUtils.showToast("点击了工作台");
            showConversation();
        } else if (vId == R.id.v_friends) {
            showFriends();
        } else if (vId == R.id.tv_address) {
            switchAddress();
        } else if (vId == R.id.iv_address) {
            switchAddress();
        } else if (vId == R.id.ll_filter_suspension) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        }
    }

    private void showFriends() {
        // Request code 9993 makes onActivityResult reload the feed when the friend list returns
        // RESULT_OK.
        FriendListActivity_.intent(this).startForResult(9993);
    }

    private void switchAddress() {
        MyAddressActivity_.intent(this).isTourist(true).start();
    }

    private void showRecordDialog() {
        // The host must be a BaseDetailsActivity, since the recording dialog belongs to it.
        BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();
        activity.showRecordingDialog();
    }

    private void showQuickQuestion() {
        // Passes the answer, invitation and module values from the last response to the Q&A list;
        // 9993 reloads the feed on RESULT_OK.
        QuickQuestionListActivityEx_.intent(this).answerCount(mAnswerCount).invitationAnswer(mInvitationAnswer).polcyModuleId(mPolicyAdviceModuleId).startForResult(9993);
    }

    private void showConflictResolution() {
        // Records an analytics event, then opens the conflict list with the last unread count.
        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CONFLICT, null, 0);
        ConflictsList4dot1Activity_.intent(this).unreadCount(mConflictUnreadCount).startForResult(9993);
    }

    private void showConversation() {
        ConversationActivityEx_.intent(this).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Code 9993 reloads the whole feed. Detail screens first patch
        // the matching row, then let handleGroupCallback remove it if it was deleted.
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
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateQrCode(Intent data) {
        // Accepts text containing userId or groupId that has a '?' part. Each '?'-separated
        // segment containing '=' must split into exactly two pieces to be kept. Example:
        // "x?groupId=12" yields groupId 12, while "x?groupId=12&userId=3" splits into three pieces
        // and is not kept.
        String rawResult = data.getStringExtra("rawResult");
        if (!TextUtils.isEmpty(rawResult)) {
            if (rawResult.contains("userId") || rawResult.toString().contains("groupId")) {
                Map<String, String> params = new HashMap<>();
                if (rawResult.indexOf("?") == -1) {
                    return;
                }
                String[] parts = rawResult.split("\\?");
                if (parts.length > 1) {
                    for (String str : parts) {
                        if (str.contains("=")) {
                            String[] vals = str.split("=");
                            if (vals != null && vals.length == 2) {
                                params.put(vals[0], vals[1]);
                            }
                        }
                    }
                }
                // groupId takes precedence when both keys were parsed; a key with an empty value
                // opens nothing.
                if (params.containsKey("groupId")) {
                    String groupId = params.get("groupId");
                    if (!TextUtils.isEmpty(groupId)) {
                        getGroupDetails(groupId);
                    }
                } else if (params.containsKey("userId")) {
                    String userId = params.get("userId");
                    if (!TextUtils.isEmpty(userId)) {
                        showContactDetails(userId);
                    }
                } else {
                    MyToastUtils.showToast("二维码错误，请核对后重试。");
                }
            } else {
                MyToastUtils.showToast("二维码错误，请核对后重试。");
            }

        } else {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    private void updateMomentItem(Intent data) {
        // A null result intent does nothing. Missing extras default to 0, so an id of 0 matches
        // only a row whose entity id is 0.
        if (data == null) return;
        long objectId = data.getLongExtra("id", 0);
        int likeitCount = data.getIntExtra("k_likeit_count", 0);
        int likeitStatus = data.getIntExtra("k_liktit_status", 0);
        int commentCount = data.getIntExtra("k_comment_count", 0);
        int collected = data.getIntExtra("k_collected", 0);
        int pos = -1;
        // Finds the first Moment row with the returned id; rows of other categories with the same
        // id are skipped.
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry entry = mDataSet.get(i);
            if ("Moment".equals(entry.getCategory()) && objectId == entry.getEntityId()) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            mDataSet.get(pos).setCommentCount(commentCount);
            mDataSet.get(pos).setLikeitCount(likeitCount);
            mDataSet.get(pos).setLikeit(likeitStatus);
            mDataSet.get(pos).setCollected(collected);
            // The header occupies adapter position 0, so data index pos is drawn at pos + 1. The
            // payload 1 asks the adapter for a partial rebind. Example: pos 3 refreshes adapter
            // position 4.
            if (mHomepageAdapter.getHeadView() != null) {
                mHomepageAdapter.notifyItemChanged(pos + 1, 1);
            } else {
                mHomepageAdapter.notifyItemChanged(pos, 1);
            }
        }
    }

    private void updateEventItem(Intent data) {
        if (data == null) return;
        // Same lookup as updateMomentItem, limited to Activity rows, copying back only the
        // collected flag.
        long objectId = data.getLongExtra("id", 0);
        int collected = data.getIntExtra("k_collected", 0);
        int pos = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry entry = mDataSet.get(i);
            if ("Activity".equals(entry.getCategory()) && objectId == entry.getEntityId()) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            mDataSet.get(pos).setCollected(collected);
            if (mHomepageAdapter.getHeadView() != null) {
                mHomepageAdapter.notifyItemChanged(pos + 1, 1);
            } else {
                mHomepageAdapter.notifyItemChanged(pos, 1);
            }
        }
    }


    private void updateSurverItem(Intent data) {
        if (data == null) return;
        // Same lookup limited to Vote rows, copying back only the collected flag.
        long objectId = data.getLongExtra("id", 0);
        int collected = data.getIntExtra("k_collected", 0);
        int pos = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry entry = mDataSet.get(i);
            if ("Vote".equals(entry.getCategory()) && objectId == entry.getEntityId()) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            mDataSet.get(pos).setCollected(collected);
            if (mHomepageAdapter.getHeadView() != null) {
                mHomepageAdapter.notifyItemChanged(pos + 1, 1);
            } else {
                mHomepageAdapter.notifyItemChanged(pos, 1);
            }
        }
    }

    private void getGroupDetails(String item) {

        try {
            final LoadingDialog ld = new LoadingDialog(getActivity());
            ld.show();
            // Long.parseLong throws for non-numeric text, which the catch below turns into a
            // toast.
            long groupId = Long.parseLong(item);
            Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(groupId, myPrefs.sessionId().get()));
            call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
                @Override
                public void onSuccessRequest(GroupDetailResult result) {
                    // The dialog is dismissed on both success and failure. A reply without data or
                    // without an object opens nothing.
                    ld.dismiss();
                    GroupDetailBean.ObjectBean bean = null;
                    if (result.getData() != null) {
                        bean = result.getData().getObject();
                    }
                    if (bean != null) {
                        // Opens the group with its third-party id as groupId and its own numeric
                        // id, as text, as myGroupId.
                        GroupMyDetailsActivity_.intent(HomeFragmentFuJian1dot0.this).
                                groupId(bean.getThirdParty()).myGroupId(String.valueOf(bean.getId())).start();
                    }
                }

                @Override
                public void afterRequest() {
                }

                @Override
                public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                    ld.dismiss();
                }
            });
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    private void showContactDetails(String item) {
        try {
            // Integer.parseInt throws for non-numeric or out-of-int-range text, which the catch
            // turns into a toast.
            ContactDetailActivity_.intent(getActivity()).contactUserID(Integer.parseInt(item)).start();
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }

    }

    private void showAddDialog() {
        // Shows the dialog first, then sizes and places its window from dimension resources.
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int itemHeigjt = getResources().getDimensionPixelOffset(R.dimen.add_list_item_height);
        int itemWidth = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeigjt;

        int[] location = new int[2];
        mIvAdd.getLocationOnScreen(location);

        // The window hangs from the top-right, its y set to the add icon's vertical centre on
        // screen. Example: icon at screen y 120 px and 96 px tall gives y 168.
        layoutParams.y = location[1] + mIvAdd.getHeight() / 2;
        dialog.getWindow().setAttributes(layoutParams);

        ListView listView = (ListView) dialog.findViewById(R.id.lv_add);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps through add(), and the dialog closes after the action has
                // started.
                add(position);
                dialog.dismiss();
            }
        });
    }

    private void add(int position) {
        // Positions follow the order of the add-category arrays; any other position does nothing.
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
                // A non-zero capable preference opens the capability info screen; zero opens the
                // application screen.
                if (myPrefs.capable().get() != 0) {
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
        // Both camera and storage permissions must be held before the scanner opens.
        if (((BaseActivity) getActivity()).hasPermission(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            ScanActivity_.intent(getActivity()).startForResult(REQUEST_CODE_QRCODE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // requestPermissions is called on the activity with code 10003, so the answer goes
                // to the activity's callback. Below API 23 nothing is requested and nothing opens.
                getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 10003);
            }
        }
    }

    private void applyCapable() {
        CapableApplyActivity_.intent(getActivity()).start();
    }

    @Override
    public void onClick(View view) {
        if (view == mTvRegion) {
            showHometown();
        } else if (view == mTvCapable) {
            showCapableList();
        } else if (view == mTvGroup) {
            showRecommendGroups();
        } else if (view == mLlQa) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_QUESTION, null, 0);
            // Zeroes the in-memory quick-answer count, clears and resets the stored red-ball data
            // for key 401, re-reads the dot, and posts a red-ball change with 400 before opening
            // the list.
            mQuickAnswer = 0;
            // 点击按钮清空红点数据
            Utils.clearRedBallDate(401);
            Utils.resetAllUrendRedBall(401);
            Utils.setRedBallVisibility(mIvNewAnswer, 401);
            Utils.postEventRedBallChange(400);
            showQuickQuestion();
        } else if (view == mLlAdvice) {
            // 点击按钮清空红点数据
            Utils.clearRedBallDate(31);
            Utils.resetAllUrendRedBall(31);
            Utils.setRedBallVisibility(mIvNewPolicy, 31);
            Utils.postEventRedBallChange(400);
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
            showPolicyAdvice();
        } else if (view == ll_volunteer_activity) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
            // Opens volunteer activities at scope 0 for the stored county region.
            VolunteerActivityList1dot0Activity_.intent(this).scope(0).regionId(myPrefs.regionCountyId().get())
                    .regionName(myPrefs.regionCounty().get()).startForResult(1010);
        } else if (view == mLlConflict) {
            // 清空红点
            //纠纷调解
            Utils.clearRedBallDate(10003);
            // The conflict tile clears its own key 10003 and six further red-ball keys before
            // resetting 10003 and re-reading its dot.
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
        } else if (view == mIvDiscoverGroup) {
            showRecommendGroups();
        } else if (view == mLlMoreGroup) {
            showMyGroupList();
        } else if (view == mLlFilter) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        } else if (view == publish_moment) {
            createMoment();
        } else if (view == rl_right_group) { // 更多分群
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP_MORE, null, 0);
            // The "more groups" area and the group find label open the same group list at scope 1
            // for the stored parent region, with capableEntry as category data.
            GroupList4dot1Activity_.intent(HomeFragmentFuJian1dot0.this).capableData(capableEntry).scope(1)
                    .regionId(myPrefs.regionFatherId().get()).regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (view == rl_right_capable) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE_MORE, null, 0);
            // The "more capabilities" area and the capability find label open the same capability
            // list at scope 1 for the stored parent region.
            CapableList4dot1Activity_.intent(HomeFragmentFuJian1dot0.this).capableData(capableEntry).scope(1)
                    .regionId(myPrefs.regionFatherId().get()).regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (view == tv_group_find) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP, null, 0);
            GroupList4dot1Activity_.intent(HomeFragmentFuJian1dot0.this).capableData(capableEntry).scope(1)
                    .regionId(myPrefs.regionFatherId().get()).regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (view == tv_capable_find) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE, null, 0);
            CapableList4dot1Activity_.intent(HomeFragmentFuJian1dot0.this).capableData(capableEntry).scope(1)
                    .regionId(myPrefs.regionFatherId().get()).regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (view == iv_new_msg) {
            showConversation();
        }
    }

    private void showCapableList() {
        // Request code 9993 reloads the feed on RESULT_OK.
        CapableListActivity_.intent(this).startForResult(9993);
    }

    private void showRecommendGroups() {
        // Opens the group list in recommend mode under code 9993.
        GroupListActivity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).startForResult(9993);
    }

    private void showPolicyAdvice() {
        // Passes the module id and the reply count from the last response.
        PolicyAdviceActivity_.intent(this).moduleId(mPolicyAdviceModuleId).newAnswer(mNewPolicyReplies).startForResult(9993);
    }

    private void toggleFilter() {
        // The picker shows whatever mCategoryList holds after the last refreshResult.
        mCategoryPicker.show();
    }

    private LinearLayout ll_moment;

    private int indexOfMoment(MomentItem momentItem) {
        // Linear search by id; returns -1 when no moment matches.
        for (int i = 0; i < mMomentDataSet.size(); i++) {
            if (mMomentDataSet.get(i).getId() == momentItem.getId()) {
                return i;
            }
        }
        return -1;
    }

    private void showMomentOptionDialog(final int position, final HomepageEntryData.HomepageEntry moment) {
        String category = moment.getCategory();
        // me is true when the row's author is the signed-in user. The collected state comes from
        // monentBean, which onOptionOpen set to this same entry.
        final boolean me = moment.getUserId() == myPrefs.id().get();
        List<MomentOption> momentOptions = MomentOption.getRuralOptions(false, me, false, monentBean.getCollected() > 0, false);
        final List<MomentOption> options = momentOptions;
        DialogService dialogService = new DialogService();
        dialogService.setOnActionListener(new DialogService.OnActionListener() {
            @Override
            public void onClick(int which) {
                // which indexes the same options list passed to showOptionDialog, so the chosen
                // option matches the row tapped.
                MomentOption option = options.get(which);
                doMomentAction(position, option, moment, category);
            }
        });
        dialogService.showOptionDialog(getActivity(), options);
    }

    private void doMomentAction(int position, MomentOption option, HomepageEntryData.HomepageEntry moment, String category) {
        // A null option or any type other than collect, uncollect or delete does nothing.
        if (option == null) {
            return;
        }
        if (option.getOptionType() == MomentOption.OptionType.Collect) {
            collectedMoment(position, moment, category);
        } else if (option.getOptionType() == MomentOption.OptionType.Uncollected) {
            uncollectedMoment(position, moment, category);
        } else if (option.getOptionType() == MomentOption.OptionType.Delete) {
            showDeleteDialog(position, moment);
        }
    }

    public void collectedMoment(int position, HomepageEntryData.HomepageEntry moment, String category) {
        // Delegates to doCollect, which works out the value from monentBean's current state.
        doCollect(position, moment, 1, category);
    }

    public void uncollectedMoment(int position, HomepageEntryData.HomepageEntry moment, String category) {
        doCollect(position, moment, 0, category);
    }

    private void showDeleteDialog(final int position, final HomepageEntryData.HomepageEntry moment) {
        final DialogManager dm = new DialogManager(getActivity());
        dm.setTitle("提示");
        dm.setContent("确定删除吗？");

        // The left button only dismisses. The right button dismisses and then sends the delete
        // request that matches the row's category.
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
                // Category strings match those used for opening rows; other categories delete
                // nothing.
                if ("Moment".equals(moment.getCategory())) {
                    doDeleteMoment(position, moment);
                } else if ("Activity".equals(moment.getCategory())) {
                    deleteActivity(position, moment);
                } else if ("Vote".equals(moment.getCategory())) {
                    deleteVote(position, moment);
                }
            }
        });

        dm.show();
    }

    private void deleteActivity(final int position, final HomepageEntryData.HomepageEntry momentBean) {
        EventParam param = new EventParam(myPrefs.sessionId().get());
        param.setActivityId(momentBean.getEntityId());
        Call<EmptyResult> call = userBiz.activityDel(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("删除成功");
                // On success the row is removed at the position getOriginalPosition derives. On
                // failure a toast shows and the row stays.
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败");
            }

            @Override
            public void afterRequest() {

            }

        });
    }

    private void deleteVote(final int position, final HomepageEntryData.HomepageEntry momentBean) {
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), momentBean.getEntityId());
        Call<StatusResult> call = userBiz.surveyDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("删除成功");
                // Same outcome as deleteActivity, for votes deleted through surveyDelete.
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败：");
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void doDeleteMoment(final int position, final HomepageEntryData.HomepageEntry momentBean) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentBean.getEntityId());
        Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("删除成功");
                // Same outcome as deleteActivity, for moments deleted through momentDelete.
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败");
            }

            @Override
            public void afterRequest() {

            }

        });
    }

    private void doCollect(final int position, final HomepageEntryData.HomepageEntry moment, int action, String category) {
        Call<EmptyResult> call = null;
        // Picks the collect request by category. An unknown category leaves call null, and nothing
        // is sent.
        if ("Moment".equals(category)) {
            MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
            param.setMomentId(moment.getEntityId());
            // 0表示取消  1表示收藏
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.momentCollected(param);
        } else if ("Activity".equals(category)) {
            EventCollectParam param = new EventCollectParam(myPrefs.sessionId().get());
            param.setActivityId(moment.getEntityId());
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.activityCollected(param);
        } else if ("Vote".equals(category)) {
            SurveyCollectParam param = new SurveyCollectParam(myPrefs.sessionId().get());
            param.setSurveyId(moment.getEntityId());
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.surveyCollected(param);
        }
        if (call != null) {
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    // Status 1100 shows the server's message and removes the row instead of
                    // changing its flag.
                    if (result.getStatus() == 1100 && result != null) {
                        MyToastUtils.showToast(result.getMsg());
                        mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                    } else {
                        // The toast and the new flag follow the state before the change. Example:
                        // collected 1 shows the cancel toast and sets 0, then the row is redrawn
                        // at position.
                        if (monentBean.getCollected() > 0) {
                            MyToastUtils.showToast("取消收藏成功", Toast.LENGTH_SHORT);
                            moment.setCollected(0);
                        } else {
                            MyToastUtils.showToast("收藏成功", Toast.LENGTH_SHORT);
                            moment.setCollected(1);
                        }
                        mHomepageAdapter.update(position, moment);
                    }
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
        // Shows the edit row and moves focus to mEtContent before asking for the keyboard; flag 2
        // is InputMethodManager.SHOW_FORCED.
        mLlEdit.setVisibility(View.VISIBLE);

        mEtContent.setFocusable(true);
        mEtContent.setFocusableInTouchMode(true);
        mEtContent.requestFocus();
        mEtContent.findFocus();

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEtContent, 2);
    }

    private void showCommentEditor() {
        // Same sequence for the comment row and mEditComment.
        mLlComment.setVisibility(View.VISIBLE);

        mEditComment.setFocusable(true);
        mEditComment.setFocusableInTouchMode(true);
        mEditComment.requestFocus();
        mEditComment.findFocus();

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditComment, 2);
    }

    private void hideCommentEditor() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the comment field's window token, then hides the comment row.
        imm.hideSoftInputFromInputMethod(mEditComment.getWindowToken(), 0);
        mLlComment.setVisibility(View.GONE);
    }


    private void like(final int position, final HomepageEntryData.HomepageEntry momentBean) {
        long id = momentBean.getEntityId();
        // favour is the new state: 1 when the row is not yet liked, 0 when it is.
        final int favour = momentBean.getLikeit() == 0 ? 1 : 0;
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(id);
        param.setValue(favour);
        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                if (result.getStatus() == 1100 && result != null) {
                    MyToastUtils.showToast(result.getMsg());
                    mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                } else {
                    // On success the count moves by one in the chosen direction and the flag is
                    // stored. Example: likeit 0 with count 4 sends 1, toasts success and shows 5.
                    if (favour < 1) {
                        MyToastUtils.showToast("取消点赞");
                        momentBean.setLikeitCount(momentBean.getLikeitCount() - 1);
                    } else {
                        MyToastUtils.showToast("点赞成功");
                        momentBean.setLikeitCount(momentBean.getLikeitCount() + 1);
                    }
                    momentBean.setLikeit(favour);
                    // The row is redrawn at the position from getOriginalPosition, with the entry
                    // as payload.
                    mHomepageAdapter.notifyItemChanged(mHomepageAdapter.getOriginalPosition(position), momentBean);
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

    private void createMoment() {
        // Opens the composer with the stored group preselected; 9993 reloads the feed when it
        // returns RESULT_OK.
        VillageMomentCreateActivity_.intent(this).groupId(myPrefs.groupId().get()).needSelectGroup(true).startForResult(9993);
    }

    private void showGroupList() {
        // Opens recommended groups; reached from the last item of the group strip.
        GroupListActivity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).startForResult(9993);
    }


    private void showMyGroupList() {
        // Opens the user's own groups in TYPE_GROUP_MINE mode.
        GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).startForResult(9993);
    }

    void fetch(final boolean isRefresh, boolean isLoadMore, boolean showLoading) {
        // With no filter chosen the request uses tag 0 and category "None".
        int tag = mTag != null ? mTag.getTagId() : 0;
        String category = mTag != null ? mTag.getCategory() : "None";
        // The param is created once at offset 0. Later refreshes reset offset and hasMore, while
        // load-more keeps the offset that refreshResult stored.
        if (mHomepageParam == null) {
            int offset = 0;
            mHomepageParam = new HomepageEntryParam(myPrefs.sessionId().get(), offset);
        } else if (isRefresh) {
            mHomepageParam.setOffset(0);
            mHomepageParam.setHasMore(true);
        }
        mHomepageParam.setCategory(category);
        mHomepageParam.setTagId(tag);

        // Each call builds a new Retrofit Call from the shared param object and queues it. The
        // MyCallback methods below run when it finishes.
        Call<HomepageEntryResult> call = userBiz.homepageEntry(mHomepageParam);
        call.enqueue(new MyCallback<HomepageEntryResult>(this, call) {

            @Override
            public void onSuccessRequest(HomepageEntryResult result) {
                refreshResult(isRefresh, result);
                // Unread counts are requested again after every successful page.
                getUnreadMsgNumber();
                LogUtils.e("+++","走了HomeFragment Fech() 刷新:");
            }


            @Override
            public void onFailureRequest(Call<HomepageEntryResult> call, Throwable t) {
                // On failure the pull state ends, and the tile dots, notice strip and publish row
                // are hidden before the error toast.
                loadComplete();
                mIvNewAnswer.setVisibility(View.GONE);
                mIvNewPolicy.setVisibility(View.GONE);
                iv_volunteer_unread.setVisibility(View.GONE);
                closeLatestNotice();
                closePublishMoment();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    void refreshResult(boolean isRefresh, HomepageEntryResult result) {
        // A refresh empties mDataSet first, so the first page replaces the feed; a load-more
        // appends to it.
        if (isRefresh) {
            mDataSet.clear();
        }
        HomepageEntryData data = result.getData();
        if (data != null) {
            // capableEntry receives both category lists before they are copied, so the list
            // screens opened later get this response's categories.
            capableEntry.setSuperiorCategories(data.getSuperiorCategories());
            capableEntry.setGroupCategories(data.getGroupCategories());
            mPolicyAdviceModuleId = data.getPolicyModuleId();
            // Each header list is cleared and refilled, so it reflects only this response; a null
            // list from the server leaves it empty.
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
            // Banner data is rebuilt only when the reply has adverts; otherwise the previous
            // images and links stay.
            if (data.getAdverts() != null) {
                mListWebviewUrl.clear();
                mCarouseMap.clear();
                List<String> listImgUrl = new ArrayList<>();
                for (AdversInfo adversInfo : data.getAdverts()) {
                    String imgUrl = adversInfo.getImg();
                    int type = adversInfo.getType();
                    String url = adversInfo.getContent();
                    // Only type 2 carries a link. Every other type adds an empty string to keep
                    // link indexes in step with images. Example: types [1, 2] give links ["",
                    // content] for images [img0, img1], so only the second page opens a web page.
                    if (type == 1) {
                        // 发布
                        mListWebviewUrl.add("");
                    } else if (type == 2) {
                        // url
                        mListWebviewUrl.add(url);
                    } else if (type == 3) {
                        // 上传
                        mListWebviewUrl.add("");
                    } else {
                        mListWebviewUrl.add("");
                    }
                    listImgUrl.add(imgUrl);
                }
                mCarouseMap.put(0, listImgUrl);

            }
            // The banner, notice strip, publish row and both category strips are rebuilt from the
            // lists just filled.
            updateCarouse(header, 0);
            showLatestNoticeSingle();
            showPublishMoment();
            showGroupCategory();
            showCapableCategory();

            if (data.getMoments() != null && data.getMoments().size() > 0) {
                mDataSet.addAll(data.getMoments());
            }
            // With no rows at all, the publish row shown just above is hidden again.
            if (mDataSet.size() < 1) {
                closePublishMoment();
            }
            // The server's offset drives paging: 0 means no further pages, and any other value is
            // sent by the next load-more. Example: offset 20 makes the next load-more request
            // start at 20.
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

        // Unread state and the adapter refresh also run when data is null, with the counts reset
        // to zero.
        updateUnreadEntry(data);
        // 更新数据
        updateData();
    }

    private void showCapableCategory() {
        // A new horizontal layout manager is set on every call. The adapter is created once over
        // mCapableCategoryList and afterwards only notified, and the click listener is replaced
        // each time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_capable.setLayoutManager(layoutManager);

        capableCategoryAdapter = (HorizontalCategoryAdapter) rv_capable.getAdapter();
        if (capableCategoryAdapter == null) {
            capableCategoryAdapter = new HorizontalCategoryAdapter<HomepageEntryData.SuperiorCategories>(getActivity(), mCapableCategoryList,1);
            rv_capable.setAdapter(capableCategoryAdapter);
        } else {
            capableCategoryAdapter.notifyDataSetChanged();
        }
        capableCategoryAdapter.setOnActionListener(new HorizontalCategoryAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                // Opens the capability list filtered to the tapped category, at scope 1 for the
                // stored parent region.
                if (mCapableCategoryList.size() >0) {
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE_TYPE, null, 0);
                    CapableList4dot1Activity_.intent(HomeFragmentFuJian1dot0.this).capableData(capableEntry)
                            .scope(1)
                            .regionId(myPrefs.regionFatherId().get())
                            .regionName(myPrefs.regionFather().get())
                            .categroyId(mCapableCategoryList.get(position).getId())
                            .categoryName(mCapableCategoryList.get(position).getName())
                            .startForResult(1010);
                }
            }

            @Override
            public void onClick(int firstP, int sencondP) {

            }

            @Override
            public void onExpandableClick(int firstP) {

            }
        });
    }

    private void showGroupCategory() {
        // Same pattern as the capability strip, over mGroupCategoryList with view type 2.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_group.setLayoutManager(layoutManager);

        groupCategoryAdapter = (HorizontalCategoryAdapter) rv_group.getAdapter();
        if (groupCategoryAdapter == null) {
            groupCategoryAdapter = new HorizontalCategoryAdapter<HomepageEntryData.GroupCategories>(getActivity(), mGroupCategoryList, 2);
            groupCategoryAdapter.setViewType(2);
            rv_group.setAdapter(groupCategoryAdapter);
        } else {
            groupCategoryAdapter.notifyDataSetChanged();
        }
        groupCategoryAdapter.setOnActionListener(new HorizontalCategoryAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                // Opens the group list filtered to the tapped category, at scope 1 for the stored
                // parent region.
                if (mGroupCategoryList != null) {
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP_TYPE, null, 0);
                    GroupList4dot1Activity_.intent(HomeFragmentFuJian1dot0.this).capableData(capableEntry)
                            .categroyId(mGroupCategoryList.get(position).getId())
                            .categoryName(mGroupCategoryList.get(position).getName())
                            .scope(1)
                            .regionId(myPrefs.regionFatherId().get())
                            .regionName(myPrefs.regionFather().get())
                            .startForResult(1010);
                }
            }

            @Override
            public void onClick(int firstP, int sencondP) {

            }

            @Override
            public void onExpandableClick(int firstP) {

            }
        });
    }

    private void showLatestNoticeSingle() {
        // Rebuilds the flipper from mLatestNoticeList. More than one notice gives one page each
        // and flipping; exactly one gives a single still page; none hides the strip.
        mViewFlipper.removeAllViews();
        ll_new_latest.setVisibility(View.VISIBLE);
        View v;
        if (mLatestNoticeList.size() > 1) {
            for (int i = 0; i < mLatestNoticeList.size(); i++) {

                v = LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
                // The page layout's first child is a row whose first two children are the type
                // label and the title.
                LinearLayout ll_news_root = (LinearLayout) ((ViewGroup) v).getChildAt(0);
                TextView tv_type = (TextView) ll_news_root.getChildAt(0);
                TextView tv_news_content = (TextView) ll_news_root.getChildAt(1);
                tv_type.setText(mLatestNoticeList.get(i).getCatDesc());
                String titleUrl = mLatestNoticeList.get(i).getTitle();
                tv_news_content.setText(titleUrl);
                // finalI captures the loop index, so each page opens its own notice.
                int finalI = i;
                ll_news_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String category = mLatestNoticeList.get(finalI).getCategory();
                        int id = mLatestNoticeList.get(finalI).getId();
                        jumpDetailView(id, category,titleUrl);
                    }
                });

                mViewFlipper.addView(v);
                mViewFlipper.startFlipping();
            }
        } else if (mLatestNoticeList.size() == 1) {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
            LinearLayout ll_news_root = (LinearLayout) ((ViewGroup) v).getChildAt(0);
            TextView tv_type = (TextView) ll_news_root.getChildAt(0);
            TextView tv_news_content = (TextView) ll_news_root.getChildAt(1);
            tv_type.setText(mLatestNoticeList.get(0).getCatDesc());
            String titleUrl = mLatestNoticeList.get(0).getTitle();
            tv_news_content.setText(titleUrl);

            ll_news_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String category = mLatestNoticeList.get(0).getCategory();
                    int id = mLatestNoticeList.get(0).getId();
                    jumpDetailView(id, category,titleUrl);
                }
            });
            mViewFlipper.addView(v);
            mViewFlipper.stopFlipping();
        } else {
            ll_new_latest.setVisibility(View.GONE);
        }
    }

    private void showLatestNotice() {

        mViewFlipper.removeAllViews();
        ll_new_latest.setVisibility(View.VISIBLE);
        View v;
        if (mLatestNoticeList.size() > 1) {
            // Pages hold two notices each, giving ceil(n / 2) pages. Example: 5 notices give 3
            // pages holding 0 and 1, 2 and 3, then 4 with item 0 repeated in the right slot.
            int size = (int) Math.ceil(mLatestNoticeList.size() / 2d);
            for (int i = 0; i < size; i++) {

                v = LayoutInflater.from(getActivity()).inflate(R.layout.new_notice, null);
                ViewGroup viewGroup = (ViewGroup) v;
                LinearLayout ll_news_root = (LinearLayout) viewGroup.getChildAt(0);
                LinearLayout ll_news_single_root = (LinearLayout) viewGroup.getChildAt(1);
                TextView tv_catg = (TextView) ll_news_root.getChildAt(0);
                TextView tv_catg_own = (TextView) ll_news_single_root.getChildAt(0);
                TextView tv_title_left = (TextView) ll_news_root.getChildAt(1);
                TextView tv_title = (TextView) ll_news_single_root.getChildAt(1);
                tv_catg.setText(mLatestNoticeList.get(i * 2 + 2 - 2).getCatDesc());
                String titleUrl = mLatestNoticeList.get(i * 2 + 2 - 2).getTitle();
                tv_title_left.setText(titleUrl);
                int finalI = i;
                ll_news_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String category = mLatestNoticeList.get(finalI * 2 + 2 - 2).getCategory();
                        int id = mLatestNoticeList.get(finalI * 2 + 2 - 2).getId();
                        jumpDetailView(id, category, titleUrl);
                    }
                });
                // The right slot uses index 2i + 1 only when it is in range; otherwise item 0
                // fills it.
                if (mLatestNoticeList.size() > i * 2 + 2 - 1) {
                    tv_catg_own.setText(mLatestNoticeList.get(i * 2 + 2 - 1).getCatDesc());
                    tv_title.setText(mLatestNoticeList.get(i * 2 + 2 - 1).getTitle());
                    int finalI1 = i;
                    ll_news_single_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_NEWEST, null, 0);
                            String category = mLatestNoticeList.get(finalI1 * 2 + 2 - 1).getCategory();
                            int id = mLatestNoticeList.get(finalI1 * 2 + 2 - 1).getId();
                            jumpDetailView(id, category, titleUrl);
                        }
                    });
                } else {
                    tv_catg_own.setText(mLatestNoticeList.get(0).getCatDesc());
                    tv_title.setText(mLatestNoticeList.get(0).getTitle());
                    ll_news_single_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String category = mLatestNoticeList.get(0).getCategory();
                            int id = mLatestNoticeList.get(0).getId();
                            jumpDetailView(id, category, titleUrl);
                        }
                    });
                }
                mViewFlipper.addView(v);
                mViewFlipper.startFlipping();
            }
        } else if (mLatestNoticeList.size() == 1) {
            // With exactly one notice, the single-notice layout is used and flipping stops.
            v = LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
            LinearLayout ll_news_root = (LinearLayout) ((ViewGroup) v).getChildAt(0);
            TextView tv_type = (TextView) ll_news_root.getChildAt(0);
            TextView tv_news_content = (TextView) ll_news_root.getChildAt(1);
            tv_type.setText(mLatestNoticeList.get(0).getCatDesc());
            String titleUrl = mLatestNoticeList.get(0).getTitle();
            tv_news_content.setText(titleUrl);
            ll_news_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_NEWEST, null, 0);
                    String category = mLatestNoticeList.get(0).getCategory();
                    int id = mLatestNoticeList.get(0).getId();
                    jumpDetailView(id, category, titleUrl);
                }
            });
            mViewFlipper.addView(v);
            mViewFlipper.stopFlipping();
        } else {
            ll_new_latest.setVisibility(View.GONE);
        }
    }

    private void closeLatestNotice() {
        ll_new_latest.setVisibility(View.GONE);
    }

    private void jumpDetailView(int id, String keyWord,String titleUrl) {
        // keyWord must not be null, since equals is called on it. "Survey" opens the survey with
        // the title, "Notice" opens the article by id, and any other category opens nothing.
        if (keyWord.equals("Survey")) {
            SurveyDetailNewActivity_.intent(getContext()).questionId((long) id).title(titleUrl).start();
        } else if (keyWord.equals("Notice")) {
            WebViewArticleActivity_.intent(getContext()).id(id).start();
        }
    }

    private void updateTabUnreadMsg(int count) {
        // The host must be a MyMainActivity for the cast. A null activity after detach skips the
        // update.
        MyMainActivity activity = (MyMainActivity) getActivity();
        if (activity != null) {
            activity.setUnreadFirstTavVisible(count > 0);
        }
    }

    private void updateData() {
        // The empty view is created once and then reused; after the adapter is notified, its
        // height is set from the header's measured height.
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

    public void refresh() {
        // Re-reads the three tile dots from their stored red-ball keys and asks for the unread
        // message count.
        Utils.setRedBallVisibility(mIvNewAnswer, 401);
        Utils.setRedBallVisibility(mIvConflictUnread, 10003);
        Utils.setRedBallVisibility(mIvNewPolicy, 31);
        LogUtils.e("+++","走了HomeFragment refresh() 刷新:");
        getUnreadMsgNumber();

    }


    private void updateUnreadEntry(HomepageEntryData data) {
        // With data, all five counts come from the response. Without it, only the answer, policy
        // and invitation counts are zeroed.
        if (data != null) {
            mAnswerCount = data.getAnswerCount();
            mNewPolicyReplies = data.getPolicyCount();
            mInvitationAnswer = data.getInvitationCount();
            mConflictUnreadCount = data.getConflictCount();
            conflictPrincipal =  data.getConflictPrincipal();
        } else {
            mAnswerCount = 0;
            mNewPolicyReplies = 0;
            mInvitationAnswer = 0;
        }
        // mQuickAnswer is reloaded from the preferences key "401" each time, replacing any
        // in-memory value.
        mQuickAnswer = PreferencesUtils.getInt(BesafeApplication.applicationContext,"401",0);
        mIvConflictUnread.setVisibility(mConflictUnreadCount > 0 ? View.VISIBLE : View.GONE);
        mIvNewAnswer.setVisibility(mInvitationAnswer > 0 || (mQuickAnswer > 0) ? View.VISIBLE : View.GONE);
        mIvNewPolicy.setVisibility(mNewPolicyReplies > 0 ? View.VISIBLE : View.GONE);
        // 志愿者活动
        iv_volunteer_unread.setVisibility(mNewPolicyReplies > 0 ? View.VISIBLE : View.GONE);

        // The main tab's dot shows when the sum is positive. Example: 0 invitations, 2 policy
        // replies, 0 conflicts and 1 quick answer give 3.
        updateTabUnreadMsg(mInvitationAnswer + mNewPolicyReplies + mConflictUnreadCount+mQuickAnswer );


    }

    private void ResizeEmptyView() {
        View headerView = mHomepageAdapter.getHeadView();
        // Measured with UNSPECIFIED so the header's natural height is known even before layout;
        // this call assumes a header is set.
        headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int headerHeight = headerView.getMeasuredHeight();
        int recyclerViewHeight = mRecyclerView.getHeight();
        // The empty view fills what the header leaves, with at least 220 dp in the RecyclerView
        // branch. Example: list 1800 px and header 1500 px leave 300; at density 3, 220 dp is 660,
        // so the height becomes 660.
        int contentHeight = recyclerViewHeight - headerHeight;

        Log.e("GroupMomentsActivity1", "after_getData  headerHeight:  ===============================" + headerHeight);
        Log.e("GroupMomentsActivity1", "after_getData  recyclerViewHeight ===============================" + recyclerViewHeight);
        Log.e("GroupMomentsActivity1", "after_getData  contentHeight ===============================" + contentHeight);
        View emptyView = mHomepageAdapter.getEmptyView();
        if (emptyView != null) {
            if (emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = (contentHeight <= Utils.convertDpToPixel(220)) ? Utils.convertDpToPixel(220) : contentHeight;
                layoutParams.leftMargin = Utils.convertDpToPixel(5);
                layoutParams.rightMargin = Utils.convertDpToPixel(5);
                emptyView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = contentHeight;
                emptyView.setLayoutParams(layoutParams);
            }
        }
    }

    private void handleGroupCallback(Intent data) {
        if (data != null) {
            // A row is removed only when both extras are present and the deleted flag is true.
            if (data.hasExtra("object_deleted") && data.hasExtra("OBJECT")) {
                boolean deleted = data.getBooleanExtra("object_deleted", false);
                if (deleted) {
                    removeItem(data);
                }
            } else if (!data.hasExtra("object_added")) {
                data.getBooleanExtra("object_change", false);
            }
        }
    }

    /**
     * Rows are matched by entity id only, whatever their category, and the first match is removed.
     * The adapter receives the position through getOriginalPosition and removes the entry from
     * mDataSet, the list it shares.
     */
    private void removeItem(Intent intent) {
        Serializable serializable = intent.getSerializableExtra("OBJECT");
        // Each branch compares a different id getter: getId for moments, questions and events, and
        // getSurveyId for surveys.
        if (serializable instanceof MomentBean) {
            MomentBean bean = (MomentBean) serializable;
            int pos = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if (item.getEntityId() == bean.getId()) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(pos));
            }

        } else if (serializable instanceof QuestionBean) {
            QuestionBean bean = (QuestionBean) serializable;
            int pos = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if (item.getEntityId() == bean.getId()) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(pos));
            }
        } else if (serializable instanceof SurveyObject) {
            SurveyObject bean = (SurveyObject) serializable;
            int pos = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if (item.getEntityId() == bean.getSurveyId()) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(pos));
            }
        } else if (serializable instanceof GroupEventObject) {
            GroupEventObject bean = (GroupEventObject) serializable;
            int pos = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if (item.getEntityId() == bean.getId()) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(pos));
            }
        }
    }

    private List<String> getCarousesAt(int position) {
        // A missing slot returns null, which updateCarouse treats the same as an empty list.
        if (mCarouseMap.containsKey(position)) {
            return mCarouseMap.get(position);
        }
        return null;
    }

    private void updateCarouse(View view, int position) {
        List<String> data = getCarousesAt(position);
        carouselContainer = view.findViewById(R.id.rl_carousel);
        // Headers without the carousel container are left untouched.
        if (carouselContainer == null) {
            return;
        }
        boolean hasData = (data != null);
        if (hasData) {
            hasData = data.size() > 0;
        }

        if (hasData) {
            ConvenientBanner mBanner = (ConvenientBanner) view.findViewById(R.id.vp_carousel);
            TextView tv_carousel = (TextView) view.findViewById(R.id.tv_carousel);
            LinearLayout  ll_indicator = (LinearLayout) view.findViewById(R.id.ll_indicator);
            carouselContainer.setVisibility(View.VISIBLE);
            getCarousesAt(position);
            updateCarouse(ll_indicator, mBanner, tv_carousel, data);
        } else {
            // 无数据时显示一张默认图
            List<String> data1 = new ArrayList<>();
            // With no images, a one-item list keeps the banner showing a single page.
            data1.add("defaulturlxxxx");
            ConvenientBanner mBanner = (ConvenientBanner) view.findViewById(R.id.vp_carousel);
            TextView tv_carousel = (TextView) view.findViewById(R.id.tv_carousel);
            LinearLayout  ll_indicator = (LinearLayout) view.findViewById(R.id.ll_indicator);
            carouselContainer.setVisibility(View.VISIBLE);
            getCarousesAt(position);
            updateCarouse(ll_indicator, mBanner, tv_carousel, data1);
        }
    }

    private void updateCarouse(final LinearLayout ll_indicator, final ConvenientBanner mBanner, TextView tv_carousel, List<String> data) {
        final ViewParent parent = mBanner.getParent();
        // Indicators are removed before rebuilding, so repeated calls do not stack them.
        ll_indicator.removeAllViews();

        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                //根据不同布局添加 图标不同和图标间距不同
                View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.news_indicator_item_rect2, null);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
                indicator.setLayoutParams(layoutParams);
                // The first indicator starts selected, matching the banner's first page.
                if (i == 0) {
                    indicator.setSelected(true);
                }
                ll_indicator.addView(indicator);
            }
        }

        // Pages and listeners are set only when the banner has a ViewGroup parent, which is made
        // visible first.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).setVisibility(View.VISIBLE);

            mBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, data).setCanLoop(true);
            // Pages turn automatically every 7000 ms.
            mBanner.startTurning(7000);
            mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Selects the indicator at the same index as the page and deselects the rest.
                    int count = data.size();
                    for (int i = 0; i < ll_indicator.getChildCount(); i++) {
                        View view = ll_indicator.getChildAt(i);
                        if (i == position) {
                            view.setSelected(true);
                        } else {
                            view.setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            mBanner.setPointViewVisible(true);    // 设置指示器是否可见
            mBanner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Opens the link at the same index in mListWebviewUrl. The size and empty
                    // checks skip pages without a link, including the placeholder page.
                    if (mListWebviewUrl != null && mListWebviewUrl.size() > position) {
                        String url = mListWebviewUrl.get(position);
                        if (!TextUtils.isEmpty(url)) {
                            VolunteerActivityWebviewActivity_.intent(getActivity()).url(url).start();
                        }

                    }
                }
            });
        }

        // Indicators and looping are enabled only for two or more images; a single image shows no
        // indicator and does not loop.
        if (data != null && data.size() > 1) {
            ll_indicator.setVisibility(View.VISIBLE);
            mBanner.setCanLoop(true);
        } else {
            ll_indicator.setVisibility(View.GONE);
            mBanner.setCanLoop(false);
        }
    }

    /**
     * Banner page holder: createView makes one centre-cropped ImageView for the page, and UpdateUI
     * loads that page's URL into it with Glide.
     */
    public static class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Nothing loads when the context is null or is an activity that is finishing, since
            // Glide rejects loads for a destroyed activity.
            if (context != null) {
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        // Both branches use the same placeholder and error drawable.
                        // DiskCacheStrategy.RESULT caches the transformed image, and dontAnimate
                        // skips the fade.
                        Glide.with(context).load(data).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().dontAnimate().error(R.drawable.icon_home_default_place).placeholder(R.drawable.icon_home_default_place).into(imageView);
                    }
                } else {
                    Glide.with(context).load(data).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().dontAnimate().error(R.drawable.icon_home_default_place).placeholder(R.drawable.icon_home_default_place).into(imageView);
                }
            }
        }
    }

    private void cancelTask() {
        // Cancels mHomepageRefreshCall when it is set and not already cancelled.
        if (mHomepageRefreshCall != null && !mHomepageRefreshCall.isCanceled()) {
            mHomepageRefreshCall.cancel();
        }
    }

    private void showHometown() {

    }

}
