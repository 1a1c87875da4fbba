/*
 * Shows the home screen: a header (banner, latest-notice marquee, capable and group category
 * strips, shortcut entries) above a paged feed of moments, activities and votes fetched with one
 * reused HomepageEntryParam. fetch sends the request, and refreshResult refills the header lists,
 * appends feed entries to mDataSet and stores the next offset, so pull-to-refresh restarts at
 * offset 0 while load-more continues from the last response. Row actions (like, collect, delete,
 * comment) call the server and patch mHomepageAdapter in place, and results from detail screens
 * come back through onActivityResult to update or remove the matching entry. Two draggable
 * floating balls, EventBus events and onResume keep unread badges and red dots current. Client
 * settings decide whether the workbench ball shows and what the plus-button menu holds.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EFragment(R.layout.fragment_home_4dot1)
public class HomeFragment4dot1 extends BaseContentFragment implements View.OnClickListener {
    private static final int REQUEST_CODE_COMMON = 8100;
    /**
     * Passed when opening moment details. On RESULT_OK, onActivityResult copies that moment's
     * counters from the returned extras and removes the entry if the screen reports it deleted.
     */
    private static final int REQUEST_CODE_MOMENT_COMMENT = 8200;
    /**
     * Request code that scanning() uses to start the QR scanner; it is public, so code outside
     * this class can use the same value.
     */
    public static final int REQUEST_CODE_QRCODE = 8300;
    /**
     * Request codes for the activity and vote detail screens. Their results update the collected
     * flag of the matching entry and can remove it from the feed.
     */
    private static final int REQUEST_CODE_GROUP_EVENT = 8400;
    private static final int REQUEST_CODE_GROUP_SURVEY = 8500;

    private static final String TAG = HomeFragment4dot1.class.getSimpleName();
    /**
     * Static and volatile, so one value is shared by all instances and is visible across threads.
     * This class only writes it, setting it to 0 when the quick-question entry in the header is
     * tapped.
     */
    public static volatile int mQuickAnswer = 0;

    @ViewById(R.id.tv_title)
    TextView tv_title;
    @ViewById(R.id.iv_add)
    ImageView mIvAdd;
    @ViewById(R.id.v_msg)
    View mMsgView;
    @ViewById(R.id.fl_work)
    View fl_work;
    @ViewById(R.id.tv_msg_count)
    TextView mTvMsgCount;
    @ViewById(R.id.tv_msg_count_work)
    TextView tv_msg_count_work;
    @ViewById(R.id.v_friends)
    TextView mTvNewFriends;
    @ViewById(R.id.rootview)
    RelativeLayout mRootView;
    @ViewById(R.id.ptr)
    FixScrollerPtrFrameLayout mPtrFrame;
    @ViewById(R.id.rv)
    FixScrollerRecyclerView mRecyclerView;
    @ViewById(R.id.ll_edit)
    LinearLayout mLlEdit;
    @ViewById(R.id.tv_address)
    TextView mTvAddress;
    @ViewById(R.id.et_content)
    EditText mEtContent;
    @ViewById(R.id.ll_comment)
    LinearLayout mLlComment;
    @ViewById(R.id.et_comment)
    EditText mEditComment;
    /**
     * Floating card that the feed scroll listener shows once the estimated scroll distance reaches
     * the header height minus 42dp, and hides again below that.
     */
    @ViewById(R.id.cv_suspension)
    CardView cv_suspension;
    /**
     * Tap target inside the floating card; onClickView treats it like the header's publish entry
     * and opens the moment editor.
     */
    @ViewById(R.id.ll_filter_suspension)
    LinearLayout ll_filter_suspension;
    /**
     * Created by initEmptyView the first time updateData finds the adapter without an empty view,
     * then reused.
     */
    RelativeLayout mEmptyView;

    private HomepageAdapter mHomepageAdapter;
    /**
     * Feed entries handed to mHomepageAdapter. refreshResult clears the list on a refresh and
     * appends each page. updateMomentItem, updateEventItem, updateSurverItem and removeItem search
     * it by entity id to find positions, so its order must match the rows shown below the header.
     */
    private List<HomepageEntryData.HomepageEntry> mDataSet = new ArrayList<>();
    /**
     * The one request object reused by every fetch, carrying the paging cursor between calls.
     * refreshResult stores the response offset or clears hasMore, and the next load-more reads
     * them, so replacing this object would restart paging. fetch creates it on the first call.
     */
    private HomepageEntryParam mHomepageParam;
    private HashMap<Integer, HomepageEntryParam> mRequestParam = new HashMap<>();
    private boolean mHasMoreMoment = true;
    private List<MomentItem> mMomentDataSet = Collections.synchronizedList(new ArrayList<MomentItem>());
    /**
     * Groups shown in the horizontal strip of the header. GroupRecyclerAdapter reads this list,
     * and a tap on any position except the last is used directly as an index into it.
     */
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    /**
     * Filter entries from the latest response, rebuilt on each successful fetch. The category
     * picker indexes this list with the chosen option, so the picker and the list must stay in
     * step.
     */
    private List<HomepageEntryData.FilterEntry> mCategoryList = new ArrayList<>();
    /**
     * Category lists behind the capable and group strips in the header. Each response clears and
     * refills them in place, and the strip adapters are then notified instead of being replaced.
     */
    private List<HomepageEntryData.SuperiorCategories> mCapableCategoryList = new ArrayList<>();
    private List<HomepageEntryData.GroupCategories> mGroupCategoryList = new ArrayList<>();
    /**
     * Latest notices from the response, rebuilt on each fetch and rendered into mViewFlipper. The
     * click handlers read category and id from this list when tapped, not when the pages are
     * rendered.
     */
    private ArrayList<HomepageEntryData.LatestEntry> mLatestNoticeList = new ArrayList<>();
    private List<HomeOption> mHomeOptions;
    /**
     * Adapters for the capable and group category strips. On each response they are looked up from
     * their RecyclerView and created only when none is attached yet.
     */
    private HorizontalCategoryAdapter capableCategoryAdapter;
    private HorizontalCategoryAdapter groupCategoryAdapter;
    /**
     * Adapter of the plus-button menu. initAddCategories rebuilds it whenever client settings are
     * applied, and showAddDialog hands it to the menu list.
     */
    private AddCategoriesAdapter mAdapter;
    private HomeOptionAdapter mOptionAdapter;
    private GroupRecyclerAdapter mGroupAdapter;
    /**
     * Filter picker built once in initFilter over mCategoryList; choosing an option sets mTag and
     * restarts the feed from offset 0.
     */
    private OptionsPickerView mCategoryPicker;
    /**
     * Latest feed call, kept so cancelTask can cancel it in onDestroy; fetch overwrites it on each
     * request.
     */
    private Call<HomepageEntryResult> mHomepageRefreshCall;
    /**
     * Selected filter, or null before any choice is made; fetch turns null into tag 0 and category
     * "None".
     */
    private HomepageEntryData.FilterEntry mTag;
    private SimpleMomentListAdapter mMomentListAdapter;
    private View mFooterView;
    private int mCurrIndex,mCurrentMomentCategory;
    private String mCommentContent;
    private boolean[] mHasMores;
    private int[] mOffsets;
    private int mConflictUnreadCount;
    private int mNewPolicyReplies;
    private int mAnswerCount;
    private int mInvitationAnswer;
    /**
     * Module id taken from each successful response and passed to the quick-question and
     * policy-advice screens.
     */
    private long mPolicyAdviceModuleId;
    private long mReceivedUserId;
    private int mEditY;
    private int mGroupOffset = 0;
    /**
     * Marquee of latest notices inside the header. onHiddenChanged starts and stops it with the
     * fragment's visibility, and the render methods stop it when only one notice is shown.
     */
    private ViewFlipper mViewFlipper;
    private boolean isFirstLoad = true;

    private View mHeader;
    private View mLlQa;
    private View mLlAdvice;
    private View mLlConflict;
    private View mIvNewPolicy;
    private View mIvNewAnswer;
    private View mIvConflictUnread;
    private View mIvDiscoverGroup;
    private View mLlMoreGroup;
    private View mLlFilter;
    /**
     * Publish button inside the empty view; onClick routes it to createMoment.
     */
    private View publish_moment;
    private ImageView iv_new_msg;
    /**
     * Header returned by initHeader, the same view as mHeader. updateCarouse(header, 0) searches
     * it again for the carousel views after each response.
     */
    private View header;
    private View ll_volunteer_activity;
    private View iv_volunteer_unread;
    private LinearLayout ll_moment;
    private TextView mTvFilter;
    private TextView mTvRegion;
    private TextView mTvCapable;
    private TextView mTvGroup;
    private View tv_capable_find;
    private FeedRootRecyclerView rv_capable;
    private RelativeLayout rl_right_capable;
    private TextView tv_group_find;
    private FeedRootRecyclerView rv_group;
    private RelativeLayout rl_right_group;
    /**
     * Container of the notice marquee, hidden when there are no notices or the feed request fails.
     */
    private LinearLayout ll_new_latest;
    private boolean loading;

    private RecyclerView mRvGroup;

    // 首页未读消息悬浮球拖动状态
    private RelativeLayout.LayoutParams mMsgLayoutParams;
    /**
     * Raw screen coordinates for dragging the message ball. The First pair is where the finger
     * went down and decides tap versus drag on ACTION_UP. The Last pair is the previous event, so
     * each ACTION_MOVE shifts the ball by the change since then.
     */
    private float mMsgViewFirstX;
    private float mMsgViewFirstY;
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    /**
     * Upper drag limit in pixels, set to the title bar height in onInitView so the ball cannot be
     * dragged over the title bar.
     */
    private int mMsgViewTop;
    /**
     * Size used for the fresh layout params built on each move, so the ball keeps its
     * dimension-resource size while only its margins change.
     */
    private int mMsgViewWidth;
    private int mMsgViewHeight;
    /**
     * Result of the last ACTION_UP test; the touch listener returns it so that a drag swallows the
     * click.
     */
    private boolean isIntercept;

    // 控制台悬浮球拖动状态
    private RelativeLayout.LayoutParams mMsgLayoutParams_work;
    /**
     * The same drag state as above, kept separately for the workbench ball so the two balls never
     * mix coordinates.
     */
    private float mMsgViewFirstX_work;
    private float mMsgViewFirstY_work;
    private float mMsgViewLastX_work;
    private float mMsgViewLastY_work;
    private int mMsgViewTop_work;
    private int mMsgViewWidth_work;
    private int mMsgViewHeight_work;
    private boolean isIntercept_work;

    /**
     * Carousel image urls by slot. refreshResult writes slot 0 and updateCarouse reads slot 0,
     * which is the only key used here.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    private View carouselContainer;
    /**
     * Click targets for the banner, parallel to the image list in slot 0 of mCarouseMap: item i
     * handles page i. refreshResult clears and rebuilds both together.
     */
    List<AdversInfo> mListWebviewUrl = new ArrayList<>();
    /**
     * Category data passed to the capable and group list screens; refreshResult replaces its two
     * category lists on each successful fetch.
     */
    CapableEntry capableEntry = new CapableEntry();
    private String[] mTabTitles;
    /**
     * Entry whose option menu was opened last. showMomentOptionDialog and doCollect read its
     * collected flag to choose between collect and uncollect, so onOptionOpen must set it before
     * the dialog appears.
     */
    private HomepageEntryData.HomepageEntry monentBean;

    /**
     * Registers with EventBus here and unregisters in onDestroy, so red-dot and message events
     * also arrive while the fragment is hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * On every return to the foreground this recounts unread messages, shows the stored tourist
     * region again and reloads client settings; the feed itself is not refetched here.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("+++", "走了HomeFragment onResume() 刷新:");
        getUnreadMsgNumber();
        mTvAddress.setText(myPrefs.touristRegion().get());
        getClientSetting();
    }

    /**
     * Applies the values that getClientSetting stored: access 1 shows the workbench ball, and
     * other values hide it. The add menu is rebuilt afterwards because groupCreate decides which
     * entries it holds.
     */
    private void updateSettings(){
        if(myPrefs.access().get() == 1){
            fl_work.setVisibility(View.VISIBLE);
        }else{
            fl_work.setVisibility(View.GONE);
        }
        initAddCategories();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupView();
        addMessageListener();
        Log.e(TAG, "onActivityCreated#" + "(getActivity()!=null)==>" + (getActivity() != null));
    }

    /**
     * EventBus delivery stops and the last feed call is cancelled before the base class tears
     * down.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        removeMessageListener();
        cancelTask();
        super.onDestroy();
    }

    /**
     * Builds the feed in this order: sizes for the floating balls, the adapter with its header,
     * the item and action listeners, and the scroll listener for the floating card. It then
     * requests the first page behind a loading dialog, which loadComplete closes.
     */
    @AfterViews
    void onInitView() {
        Log.e(TAG, "onInitView#" + "(getActivity()!=null)==>" + (getActivity() != null));
        //首页未读消息悬浮球设置
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);
        //控制台悬浮球设置
        mMsgViewTop_work = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth_work = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight_work = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);


        mHomepageAdapter = new HomepageAdapter(getActivity(), mDataSet);
        header = initHeader();
        // This runs before any data has arrived, so slot 0 of mCarouseMap is empty and the banner
        // gets a single placeholder page until refreshResult calls it again.
        updateCarouse(header,0);//更新轮播图片资源
        // With a header in the adapter, feed index i sits at adapter position i + 1. The update
        // helpers add that 1 themselves, and the removal paths go through getOriginalPosition.
        mHomepageAdapter.setHeadView(header);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mHomepageAdapter);
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        mHomepageAdapter.setOnActionListener(new HomepageAdapter.OnActionListener<HomepageEntryData.HomepageEntry>() {
            @Override
            public void onLike(int position, HomepageEntryData.HomepageEntry item) {
                like(position, item);
            }

            @Override
            public void onComment(int position, HomepageEntryData.HomepageEntry item) {
                showMomentDetails(item, true);
            }

            @Override
            public void onDelete(int position, HomepageEntryData.HomepageEntry item) {
                showDeleteDialog(position, item);
            }

            @Override
            public void onOptionOpen(final int position, final HomepageEntryData.HomepageEntry item) {
                // Stored before the dialog opens because doCollect reads monentBean, not its own
                // argument, for the current collected state.
                monentBean = item;
                showMomentOptionDialog(position,item);
            }

            @Override
            public void onCollect(int position, HomepageEntryData.HomepageEntry item) {

            }
        });
        mHomepageAdapter.setOnItemClickListener(new HomepageAdapter.OnItemClickListener<HomepageEntryData.HomepageEntry>() {
            @Override
            public void onItemClick(int position, HomepageEntryData.HomepageEntry item) {
                // Dispatches on the entry's category string: "Moment", "Activity" and "Vote" open
                // their detail screens, while other categories and null entries do nothing.
                if (item != null) {
                    if ("Moment".equals(item.getCategory())) {
                        showMomentDetails(item, false);
                    } else if ("Activity".equals(item.getCategory())) {
                        showEvents(item);
                    } else if ("Vote".equals(item.getCategory())) {
                        showVote(item);
                    }
                }
            }
        });
        // Estimates how far the feed has scrolled from the heights and tops recorded for
        // first-visible positions, and toggles cv_suspension against the header height.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Maps adapter position to ItemRecod. A position gets a record only if it was once the
            // first visible item, so positions skipped by a fast fling add nothing to the
            // estimate.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //获取头部View的高度
                View headView = mHomepageAdapter.getHeadView();
                // Without a header the height stays 0, which makes the threshold negative.
                int headerHeight =0;
                if (headView != null) {
                    headerHeight = headView.getHeight();
                }

                mCurrentfirstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                View firstVisibleView = recyclerView.getChildAt(0);
                if (firstVisibleView != null) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                   if (itemRecod == null){
                        itemRecod=new ItemRecod();
                    }
                    // Height and top are refreshed on every scroll event, so the record for the
                    // current first item follows the finger.
                    itemRecod.height = firstVisibleView.getHeight();
                    itemRecod.top = firstVisibleView.getTop();
                    recordSp.append(mCurrentfirstVisibleItem, itemRecod);
                    //获取总的RecyclerView的滚动距离（已产生的）
                    int h = getScrollY();
                    // Example: a 600 px header, and 42 dp as 126 px at density 3, give a threshold
                    // of 474. Scrolling the header 500 px up gives position 0 a top of -500, so h
                    // = 0 - (-500) = 500 and the card shows; at 400 px it stays hidden.
                    if (h >= (headerHeight - UiUtils.dip2px(getActivity(),42))){
                        LogUtils.e("滚动", "滚动h >= headerHeight");
                        cv_suspension.setVisibility(View.VISIBLE);
                    }else{
                        LogUtils.e("滚动", "滚动h < headerHeight");
                        cv_suspension.setVisibility(View.GONE);
                    }

                }
            }

            // Adds the recorded heights of the positions before the first visible one, then
            // subtracts that item's top. Example: the header at position 0 recorded as 600 high,
            // and position 1 first visible with top -30, give 600 - (-30) = 630 px scrolled.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                // A position with no record yet counts as top 0, so the result is just the sum of
                // the earlier heights.
                if (itemRecod == null) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            // Last measured height and top of one adapter position.
            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });
        initMsgView();

        // loadComplete closes the loading dialog opened here; fetch calls it from afterRequest and
        // from onFailureRequest.
        showLoading("");
        //获取首页数据
        fetch(true, false, true);

        getUnreadMsgNumber();
    }

    /**
     * 未读消息数量
     * @param sentEvent
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanMessageSent sentEvent) {
        // EventBus delivers this on the main thread at priority 90 while the fragment is
        // registered. Whatever the event type, the handler asks for the unread count again.
        int msg = sentEvent.getType();
        getUnreadMsgNumber();
    }

    /**
     * EventBus picks this overload by its parameter type; it uses the same thread and priority as
     * the handler above.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanRedBallChangeInPage dataBean) {
        // Any DataBeanRedBallChangeInPage event refreshes only the red dots and unread counts. The feed itself is
        // not reloaded.
        int msg = dataBean.getType();
        LogUtils.e("+++", "走了 HomeFragment：onShowMessageEvent(DataBeanRedBallChangeInPage dataBean)调用HomeFragment refresh() 刷新:");
        refresh(); //刷新
    }

    /**
     * Makes both floating balls draggable inside mRootView. Each listener clamps the moved frame
     * to the root bounds, moves the view at once with layout() and stores the position as margins.
     * On release it reports whether the gesture was a drag, so the click handler can be skipped.
     */
    private void initMsgView() {
        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The result for ACTION_UP decides whether the click handler runs. ACTION_DOWN
                // clears the flag, so ACTION_DOWN and ACTION_MOVE return false.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isIntercept = false;
                        //存储按下坐标(用来拦截判断)
                        mMsgViewFirstX = event.getRawX();
                        mMsgViewFirstY = event.getRawY();
                        //存储上次移动的坐标
                        mMsgViewLastX = event.getRawX();
                        mMsgViewLastY = event.getRawY();
                        mMsgLayoutParams = (RelativeLayout.LayoutParams) mMsgView.getLayoutParams();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 整个控件随手指移动
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        // The change since the previous event, truncated to whole pixels. The Last
                        // pair is updated at the end of this case, so the changes do not add up
                        // twice.
                        int disX = (int) (rawX - mMsgViewLastX);
                        int disY = (int) (rawY - mMsgViewLastY);

                        // Candidate frame for the ball. The clamps below set one edge and derive
                        // the other from the view size, so width and height never change.
                        int left = mMsgView.getLeft() + disX;
                        int top = mMsgView.getTop() + disY;
                        int right = mMsgView.getRight() + disX;
                        int bottom = mMsgView.getBottom() + disY;

                        // 判断左右（边界）
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        // Example: with a root 1080 px wide, a ball 150 px wide and a computed
                        // right of 1100, right becomes 1080 and left 930.
                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - v.getWidth();
                        }
                        // 判端上下（边界）
                        if (top < mMsgViewTop) {
                            // The top edge stops at mMsgViewTop instead of 0, keeping the ball
                            // below the title bar; the bottom edge stops at the root height.
                            top = mMsgViewTop;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > mRootView.getHeight()) {
                            bottom = mRootView.getHeight();
                            top = bottom - v.getHeight();
                        }
                        // layout() moves the view immediately, but the parent's next layout pass
                        // would put it back where its layout params say.
                        mMsgView.layout(left, top, right, bottom);

                        // Fresh params whose left and top margins are read from v after layout(),
                        // and are therefore already clamped, keep the new spot through later
                        // layout passes.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mMsgViewWidth, mMsgViewHeight);
                        layoutParams.leftMargin = v.getLeft();
                        layoutParams.topMargin = v.getTop();
                        layoutParams.setMargins(v.getLeft(),v.getTop(),0,0);
                        v.setLayoutParams(layoutParams);

                        // 重新赋值
                        mMsgViewLastX = rawX;
                        mMsgViewLastY = rawY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Total distance from the down point on each axis. Example: down at x 100
                        // and up at x 170 gives 70, within 80 on both axes, so false is returned
                        // and the click fires. Up at x 190 gives 90, and the touch is consumed.
                        int disUpX = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                        int disUpY = (int) Math.abs(event.getRawY() - mMsgViewFirstY);
                        // 移动超过阈值（80）时拦截，防止拖动的时候和点击事件冲突
                        if (disUpX <= 80 && disUpY <= 80) {

                            isIntercept = false;
                        } else {
                            isIntercept = true;
                        }
                        break;
                }
                //拖动后拦截点击事件
                return isIntercept;
            }
        });
        // The same drag logic for the workbench ball, using its own _work fields and
        // mMsgViewTop_work as the upper limit.
        fl_work.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isIntercept_work = false;
                        //存储按下坐标(用来拦截判断)
                        mMsgViewFirstX_work = event.getRawX();
                        mMsgViewFirstY_work = event.getRawY();
                        //存储上次移动的坐标
                        mMsgViewLastX_work = event.getRawX();
                        mMsgViewLastY_work = event.getRawY();
                        mMsgLayoutParams_work = (RelativeLayout.LayoutParams) fl_work.getLayoutParams();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 整个控件随手指移动
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        int disX = (int) (rawX - mMsgViewLastX_work);
                        int disY = (int) (rawY - mMsgViewLastY_work);

                        int left = fl_work.getLeft() + disX;
                        int top = fl_work.getTop() + disY;
                        int right = fl_work.getRight() + disX;
                        int bottom = fl_work.getBottom() + disY;

                        // 判断左右（边界）
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - v.getWidth();
                        }
                        // 判端上下（边界）
                        if (top < mMsgViewTop_work) {
                            top = mMsgViewTop_work;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > mRootView.getHeight()) {
                            bottom = mRootView.getHeight();
                            top = bottom - v.getHeight();
                        }
                        fl_work.layout(left, top, right, bottom);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mMsgViewWidth_work, mMsgViewHeight_work);
                        layoutParams.leftMargin = v.getLeft();
                        layoutParams.topMargin = v.getTop();
                        layoutParams.setMargins(v.getLeft(),v.getTop(),0,0);
                        v.setLayoutParams(layoutParams);
                        // 重新赋值
                        mMsgViewLastX_work = rawX;
                        mMsgViewLastY_work = rawY;
                        break;
                    case MotionEvent.ACTION_UP:
                        int disUpX = (int) Math.abs(event.getRawX() - mMsgViewFirstX_work);
                        int disUpY = (int) Math.abs(event.getRawY() - mMsgViewFirstY_work);
                        // 移动超过阈值（80）时拦截，防止拖动的时候和点击事件冲突
                        if (disUpX <= 80 && disUpY <= 80) {
                            isIntercept_work = false;
                        } else {
                            isIntercept_work = true;
                        }
                        break;
                }
                //拖动后拦截点击事件
                return isIntercept_work;
            }
        });
    }

    /**
     * Base fragment hook that receives the unread message count; updateUnreadMsgView formats
     * mTvMsgCount from it.
     */
    @Override
    public void onGetUnreadMsgNumber(int unreadMsgCount) {
        LogUtils.e(">>>", "设置unreadMsgCount:" + unreadMsgCount);
        updateUnreadMsgView(mTvMsgCount, unreadMsgCount);
    }

    /**
     * The workbench badge only switches visibility and shows no number, so every count above 0
     * looks the same.
     */
    @Override
    public void onConsoleUnreadMsgNumber(int unreadMsgCount) {
        LogUtils.e(">>>", "onConsoleUnreadMsgNumber 设置unreadMsgCount:" + unreadMsgCount);
        if (unreadMsgCount > 0) {
            tv_msg_count_work.setVisibility(View.VISIBLE);
        } else {
            tv_msg_count_work.setVisibility(View.GONE);
        }
    }

    /**
     * Badge for new friend applications. Counts above 99 read "99+", so 120 shows "99+" and 7
     * shows "7"; 0 or less hides the badge.
     */
    @Override
    public void onReceiveFriendApplies(int unreadCount) {
        if (unreadCount > 0) {
            mTvNewFriends.setVisibility(View.VISIBLE);
            if (unreadCount > 99) {
                mTvNewFriends.setText("99+");
            } else {
                mTvNewFriends.setText(String.valueOf(unreadCount));
            }
        } else {
            mTvNewFriends.setVisibility(View.GONE);
        }

    }

    /**
     * Opens moment details for the entry's entity id. showEditor opens it with the comment editor,
     * as the comment button does. The result comes back under REQUEST_CODE_MOMENT_COMMENT.
     */
    private void showMomentDetails(HomepageEntryData.HomepageEntry item, boolean showEditor) {
        MomentDetailsActivity_.intent(this)
                .momentType(0)
                .momentId(item.getEntityId())
                .comment(showEditor)
                .groupUserId(item.getUserId())
                .startForResult(REQUEST_CODE_MOMENT_COMMENT);
    }

    /**
     * Opens activity details with editing off, sending the entry's entity id as questionId.
     */
    private void showEvents(HomepageEntryData.HomepageEntry item) {
        GroupEventsDetailsActivity_.intent(this).editToggle(false).questionId(item.getEntityId()).eventType(0).startForResult(REQUEST_CODE_GROUP_EVENT);
    }
    /**
     * Opens vote details for the entry; the result returns under REQUEST_CODE_GROUP_SURVEY.
     */
    private void showVote(HomepageEntryData.HomepageEntry item) {
        GroupSurveyDetailsActivity_.intent(this).surveyId(item.getEntityId()).surveyType(0).startForResult(REQUEST_CODE_GROUP_SURVEY);
    }

    private View initHeader() {
        // Inflated with no parent, so the header has no layout params from the RecyclerView;
        // ResizeEmptyView therefore measures it itself with unspecified specs.
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head_4dot1, null);

        tv_capable_find = mHeader.findViewById(R.id.tv_capable_find);
        rv_capable = (FeedRootRecyclerView) mHeader.findViewById(R.id.rv_capable);
        rl_right_capable = (RelativeLayout) mHeader.findViewById(R.id.rl_right_capable);
        tv_group_find = (TextView) mHeader.findViewById(R.id.tv_group_find);
        rv_group = (FeedRootRecyclerView) mHeader.findViewById(R.id.rv_group);
        rl_right_group = (RelativeLayout) mHeader.findViewById(R.id.rl_right_group);
        mLlQa = mHeader.findViewById(R.id.ll_qa);
        mLlAdvice = mHeader.findViewById(R.id.ll_advice);
        mLlConflict = mHeader.findViewById(R.id.ll_conflict);
        mLlMoreGroup = mHeader.findViewById(R.id.ll_more_groups);
        mIvNewAnswer = mHeader.findViewById(R.id.iv_new_answer);
        mIvNewPolicy = mHeader.findViewById(R.id.iv_new_policy);
        mIvConflictUnread = mHeader.findViewById(R.id.iv_conflict_unread);
        mTvRegion = (TextView) mHeader.findViewById(R.id.tv_region);
        mTvCapable = (TextView) mHeader.findViewById(R.id.tv_capable);
        mTvGroup = (TextView) mHeader.findViewById(R.id.tv_group);
        ll_volunteer_activity = mHeader.findViewById(R.id.ll_volunteer_activity);
        iv_volunteer_unread = mHeader.findViewById(R.id.iv_volunteer_unread);
        mIvDiscoverGroup = mHeader.findViewById(R.id.iv_group_discover);
        mRvGroup = (RecyclerView) mHeader.findViewById(R.id.rv_groups);
        ll_moment = (LinearLayout) mHeader.findViewById(R.id.ll_moment);
        mLlFilter = mHeader.findViewById(R.id.ll_filter);
        mTvFilter = (TextView) mHeader.findViewById(R.id.tv_filter);
        mViewFlipper = (ViewFlipper) mHeader.findViewById(R.id.marquee_view);
        iv_new_msg = (ImageView) mHeader.findViewById(R.id.iv_new_msg);
        ll_new_latest = (LinearLayout) mHeader.findViewById(R.id.ll_new_latest);

        // The region label is read from preferences once, here; this class does not update it
        // later.
        mTvRegion.setText(myPrefs.regionFather().get());

        //设置点击事件
        mTvRegion.setOnClickListener(this);
        mTvCapable.setOnClickListener(this);
        mTvGroup.setOnClickListener(this);
        mLlQa.setOnClickListener(this);
        mLlAdvice.setOnClickListener(this);
        mLlConflict.setOnClickListener(this);
        mLlMoreGroup.setOnClickListener(this);
        mIvDiscoverGroup.setOnClickListener(this);
        mLlFilter.setOnClickListener(this);
        iv_new_msg.setOnClickListener(this);
        ll_volunteer_activity.setOnClickListener(this);

        tv_capable_find.setOnClickListener(this);
        tv_group_find.setOnClickListener(this);
        rl_right_capable.setOnClickListener(this);
        rl_right_group.setOnClickListener(this);

        return mHeader;
    }

    private View initEmptyView() {
        // Inflated against mRecyclerView without attaching, so the root gets
        // RecyclerView.LayoutParams; ResizeEmptyView relies on that type to set height and
        // margins.
        mEmptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_home_pager,mRecyclerView,false);
        mEmptyView.getLayoutParams();
        publish_moment = mEmptyView.findViewById(R.id.publish_moment);
        publish_moment.setOnClickListener(this);
        return mEmptyView;
    }

    /**
     * Called from onActivityCreated. It builds the option list, then the pull handler, the group
     * strip and the filter picker.
     */
    private void setupView() {
        tv_title.setText(getResources().getText(R.string.app_name));
        mHomeOptions = getHomeOptions();
        mOptionAdapter = new HomeOptionAdapter(getActivity(), mHomeOptions);
        initRefresh();
        initGroupData();
        initFilter();
    }

    private void initFilter() {

        //条件筛选器
        mCategoryPicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes mCategoryList as it stands when the user confirms, and the
                // chosen filter's name is shown in the header label.
                mTag = mCategoryList.get(options1);
                mTvFilter.setText(mTag.getName());
                // Paging restarts from offset 0 before the refresh; fetch(true, …) resets the same
                // two fields when the param already exists.
                mHomepageParam.setOffset(0);
                mHomepageParam.setHasMore(true);
                fetch(true, false, true);
            }
        }).setContentTextSize(18).setDividerColor(Color.WHITE).setSelectOptions(0, 1).setTitleBgColor(Color.WHITE).setCancelColor(getResources().getColor(R.color.colorPrimary)).setSubmitColor(getResources().getColor(R.color.colorPrimary)).setTextColorCenter(0xff333333).isCenterLabel(false).setLabels("", "", "").setBackgroundId(0x7a333333).build();

        // The picker receives mCategoryList here, before any response has filled it.
        mCategoryPicker.setPicker(mCategoryList);
    }

    private void initGroupData() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRvGroup.setLayoutManager(layoutManager);
        mRvGroup.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets the same right gap, including the last one.
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.homepage_group_item_margin_right), 0);
            }
        });
        mGroupAdapter = new GroupRecyclerAdapter(getActivity(), mGroupList);
        mGroupAdapter.setOnItemClickListener(new GroupRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The last adapter position is treated as the entry for the full group list, and
                // other positions are used as indexes into mGroupList.
                if (position == mGroupAdapter.getItemCount() - 1) {
                    showGroupList();
                } else {
                    GroupListBean.ListBean item = mGroupList.get(position);
                    showGroupMoment(item);
                }
            }
        });
        mRvGroup.setAdapter(mGroupAdapter);
    }

    /**
     * Posts a reply to a moment, sending an empty AttachmentData when there is no attachment. The
     * host activity must be a BaseDetailsActivity, because the callbacks close its loading dialog
     * and clear its audio list.
     */
    private void sendComment(final int position, final HomepageEntryData.HomepageEntry item, String content, AttachmentData data) {
        final BaseDetailsActivity activity = (BaseDetailsActivity) getActivity();
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setMomentId(item.getEntityId());
        param.setContent(content);
        param.setAttachment(data == null ? new AttachmentData() : data);
        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void afterRequest() {
                activity.closeLoading();
                hideCommentEditor();
            }

            @Override
            public void onSuccessRequest(MomentSaveReplyResult response) {
                // Status 1100 shows the server message and removes the entry. Any other reply
                // counts one more comment locally and refreshes that row.
                if (response.getStatus()==1100 && response != null) {
                    MyToastUtils.showToast(response.getMsg());
                    mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                }else{
                    activity.getAudioList().clear();
                    item.setCommentCount(item.getCommentCount() + 1);
                    mHomepageAdapter.update(position, item);
                }
            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable exception) {
                activity.closeLoading();
                activity.getAudioList().clear();
                hideCommentEditor();
            }
        });
    }

    private void initRefresh() {
        // 设置下拉刷新和上加载更多监听事件
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Every load-more also refreshes the red dots and unread counts. The next page is
                // then requested only while hasMore is set; otherwise the footer is closed at
                // once.
                refresh();
                if (mHomepageParam != null) {
                    if (mHomepageParam.isHasMore()) {
                        fetch(false, true, false);
                    } else {
                        loadComplete();
                    }
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View headView) {
                // Pull-down is allowed only when mRecyclerView cannot scroll up any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, headView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads client settings and the first page; unlike the first load, it
                // opens no loading dialog.
                getClientSetting();
                fetch(true, false, false);
            }
        });

        // Tuning for the pull gesture. Resistance 1.7 slows the header against the finger, and a
        // pull of 1.2 times the header height arms the refresh, which starts on release. The
        // header stays visible during the refresh, and horizontal moves are ignored so the banner
        // and strips can swipe.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * Ends both refresh and load-more: it stops the pull header, drops the adapter footer if there
     * is one and closes the loading dialog. fetch calls it from afterRequest and from
     * onFailureRequest.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        View footView = mHomepageAdapter.getFooterView();
        if (footView != null) {
            mHomepageAdapter.removeFooterView(footView);
        }

        closeLoading();
    }

    private List<HomeOption> getHomeOptions() {
        // The first label is replaced by the stored parent region. The icon array has four
        // entries, so home_options must not hold more than four strings.
        String[] options = getResources().getStringArray(R.array.home_options);
        options[0] = myPrefs.regionFather().get();
        int[] ic = new int[]{R.drawable.ic_home_foundation_orgnization
                , R.drawable.ic_home_option_service
                , R.drawable.ic_home_option_find_capable
                , R.drawable.ic_home_option_autonomy};
        List<HomeOption> dataSet = new ArrayList<>();

        for (int i = 0; i < options.length; i++) {
            dataSet.add(new HomeOption(ic[i], options[i]));
        }
        return dataSet;
    }

    private void showGroupMoment(GroupListBean.ListBean item) {
        // The group id is narrowed to int for the moments screen.
        GroupMomentsActivity1_.intent(getActivity()).groupId((int) item.getId())
                .thirdParty(item.getThirdParty())
                .groupUserId(item.getUserId())
                .icon(item.getIcon())
                .groupName(item.getName())
                .memberTotal(item.getMemberTotal())
                .groupDesc(item.getDescription())
                .start();
    }

    /**
     * 加号展示弹出框
     */
  private void initAddCategories() {
        // Each icon array must be exactly as long as the string array it pairs with, five or four
        // entries. A longer string array throws in the loop below. When the fragment is detached,
        // this returns without rebuilding, and mAdapter keeps its previous value.
        if (!isAdded()) return;
        String[] dataSet = getResources().getStringArray(R.array.add_categories);
        int[] icDataSet = new int[]{R.drawable.ic_add_friend, R.drawable.ic_create_group, R.drawable.ic_create_group, R.drawable.ic_scanning, R.drawable.ic_apply_talent};

        // groupCreate 0 drops the work-group entry and its second create-group icon, so the
        // entries from position 2 on move up by one; add(int) follows the same shift.
        if (myPrefs.groupCreate().get() == 0) {
            dataSet = getResources().getStringArray(R.array.add_categories_no_workgroup_create);
            icDataSet = new int[]{R.drawable.ic_add_friend, R.drawable.ic_create_group, R.drawable.ic_scanning, R.drawable.ic_apply_talent};
        }

        List<InfoItem> categories = new ArrayList<>();
        if (dataSet != null) {
            for (int i = 0; i < dataSet.length; i++) {
                InfoItem ii = new InfoItem();
                ii.label = dataSet[i];
                ii.iconResId = icDataSet[i];
                categories.add(ii);
            }
        }
        mAdapter = new AddCategoriesAdapter(getActivity(), categories);
    }
    /**
     * The fragment is shown and hidden as a tab. The marquee flips only while the fragment is
     * visible, and showing it again reloads client settings.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e("+++", "走了HomeFragment onHiddenChanged() 刷新:");
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mViewFlipper.startFlipping();
            getClientSetting();
        } else {
            mViewFlipper.stopFlipping();
        }

    }

    /**
     * AndroidAnnotations binds clicks on these ids in the fragment layout to this method; views
     * inside the header go through onClick(View) instead.
     */
    @Click({R.id.iv_add, R.id.iv_group_more, R.id.ll_quick_question, R.id.ll_conflict, R.id.iv_comment
            , R.id.v_msg,R.id.fl_work, R.id.v_friends, R.id.tv_address, R.id.iv_address,R.id.ll_filter_suspension,
            R.id.tv_capable_find,R.id.tv_group_find,R.id.rl_right_capable,R.id.rl_right_group})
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
            //Umeng, 首页 -> 消息
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            showConversation();
        }else if (id == R.id.fl_work) {
            //Umeng, 首页 -> 消息
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            showConsole();
        } else if (id == R.id.v_friends) {
            showFriends();
        } else if (id == R.id.tv_address) {
            switchAddress();
        } else if (id == R.id.iv_address) {
            switchAddress();
        }else if (id == R.id.ll_filter_suspension) { //悬浮
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        }else if (id == R.id.tv_capable_find){
            //发现乡能
        }else if (id == R.id.tv_group_find){
            //发现群组
        }else if (id == R.id.rl_right_capable){
            //查看更多能人
        }else if (id == R.id.rl_right_group){
            //查看更多群组
        }
    }

    /**
     * The workbench url is the value that getClientSetting stored.
     */
    private void showConsole() {
        WebviewCommonActivity_.intent(this).url(myPrefs.workbenchURL().get()).fromWorkStation(true).start();
    }

    private void showFriends() {
        // Request code 9993 is shared by several screens; on RESULT_OK it reloads the first page.
        FriendListActivity_.intent(this).startForResult(9993);
    }

    private void switchAddress() {
        MyAddressActivity_.intent(this).isTourist(true).start();
    }

    private void showRecordDialog() {
        // The host must be a BaseDetailsActivity, which owns the recording dialog.
        BaseDetailsActivity activity = (BaseDetailsActivity)getActivity();
        activity.showRecordingDialog();
    }

    private void showQuickQuestion() {
        // Passes the counts and the policy module id taken from the latest response.
        QuickQuestionListActivityEx_.intent(this).answerCount(mAnswerCount).invitationAnswer(mInvitationAnswer).polcyModuleId(mPolicyAdviceModuleId).startForResult(9993);
    }

    private void showConflictResolution() {
        //Umeng, 首页 -> 纠纷调解
        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CONFLICT, null, 0);
        ConflictsList4dot1Activity_.intent(this).unreadCount(mConflictUnreadCount).startForResult(9993);
    }

    private void showConversation() {
        ConversationActivityEx_.intent(this).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_QRCODE:
                    //扫描二维码返回
                    break;
                case 9993:
                    fetch(true, false, false);
                    break;
                case REQUEST_CODE_MOMENT_COMMENT:
                    updateMomentItem(data);
                    handleGroupCallback(data);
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

    /**
     * Parses scanned text and opens a group or a contact. The text must contain "userId" or
     * "groupId". It is split on '?', and pieces holding exactly one '=' become key and value, so
     * "…?groupId=12" gives {groupId: 12} and opens group 12. groupId is tried before userId, and
     * text without '?' passes the checks but opens nothing.
     */
    private void updateQrCode(Intent data) {
        //扫描结果
        String result = data.getStringExtra("rawResult");
        if (TextUtils.isEmpty(result)) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
            return;
        }
        if (!result.contains("userId") && !result.toString().contains("groupId")) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
            return;
        }

        //将 里面的参数 转换成Map
        Map<String, String> params = new HashMap<>();
        if (result.indexOf("?") != -1) {
            String[] strings = result.split("\\?");
            if (strings.length > 1) {
                for (String s : strings) {
                    if (s.contains("=")) {
                        String[] pair = s.split("=");
                        // A piece such as "groupId=12&userId=5" splits into three parts and is
                        // ignored, so only a single parameter after '?' is picked up.
                        if (pair != null && pair.length == 2) {
                            params.put(pair[0], pair[1]);
                        }
                    }
                }
            }
            if (params.containsKey("groupId")) {
                String groupId = params.get("groupId");
                if (!TextUtils.isEmpty(groupId)) {
                    getGroupDetails(groupId);
                }
            } else if (params.containsKey("userId")) {
                String contactId = params.get("userId");
                if (!TextUtils.isEmpty(contactId)) {
                    showContactDetails(contactId);
                }
            } else {
                MyToastUtils.showToast("二维码错误，请核对后重试。");
            }
        }
    }

    /**
     * Copies the counters returned by moment details onto the first "Moment" entry with the same
     * id; missing extras read as 0 and are written as 0. Example: the moment at mDataSet index 3
     * is refreshed at adapter position 4 because of the header, and payload 1 is handed to
     * onBindViewHolder.
     */
    private void updateMomentItem(Intent data) {
        if (data == null) return;
        long id = data.getLongExtra("id", 0);
        int likeCount = data.getIntExtra("k_likeit_count", 0);
        int likeit = data.getIntExtra("k_liktit_status", 0);
        int commentCount = data.getIntExtra("k_comment_count", 0);
        int collectCount = data.getIntExtra("k_collected", 0);
        int index = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry item1 = mDataSet.get(i);
            if ("Moment".equals(item1.getCategory())) {
                if (id == item1.getEntityId()) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            mDataSet.get(index).setCommentCount(commentCount);
            mDataSet.get(index).setLikeitCount(likeCount);
            mDataSet.get(index).setLikeit(likeit);
            mDataSet.get(index).setCollected(collectCount);
            //加了头布局后position需要+1
            if (mHomepageAdapter.getHeadView() != null) {
                index = index + 1;
            }
            mHomepageAdapter.notifyItemChanged(index, 1);
        }
    }
    /**
     * The same lookup as updateMomentItem, for "Activity" entries, copying only the collected
     * value.
     */
    private void updateEventItem(Intent data) {
        if (data == null) return;
        long id = data.getLongExtra("id", 0);
        int collectCount = data.getIntExtra("k_collected", 0);
        int index = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry item1 = mDataSet.get(i);
            if ("Activity".equals(item1.getCategory())) {
                if (id == item1.getEntityId()) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            mDataSet.get(index).setCollected(collectCount);
            //加了头布局后position需要+1
            if (mHomepageAdapter.getHeadView() != null) {
                index = index + 1;
            }
            mHomepageAdapter.notifyItemChanged(index, 1);
        }
    }
    /**
     * The same lookup for "Vote" entries, copying only the collected value.
     */
    private void updateSurverItem(Intent data) {
        if (data == null) return;
        long id = data.getLongExtra("id", 0);
        int collectCount = data.getIntExtra("k_collected", 0);
        int index = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry item1 = mDataSet.get(i);
            if ("Vote".equals(item1.getCategory())) {
                if (id == item1.getEntityId()) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            mDataSet.get(index).setCollected(collectCount);
            //加了头布局后position需要+1
            if (mHomepageAdapter.getHeadView() != null) {
                index = index + 1;
            }
            mHomepageAdapter.notifyItemChanged(index, 1);
        }
    }
    private void getGroupDetails(final String groupId) {
        // Long.parseLong runs before the call is queued, so a non-numeric id ends in the catch
        // block with the QR error toast.
        try {
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show();
            Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(Long.parseLong(groupId), myPrefs.sessionId().get()));
            call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
                @Override
                public void afterRequest() {

                }

                @Override
                public void onSuccessRequest(GroupDetailResult response) {
                    dialog.dismiss();
                    GroupDetailBean.ObjectBean contact = null;
                    if (response.getData() != null) {
                        contact = response.getData().getObject();
                    }
                    if (contact != null) {
                        // Opens group details with the group's thirdParty value and its numeric id
                        // as a string. Missing data or a missing object leaves the screen
                        // unchanged.
                        GroupMyDetailsActivity_.intent(HomeFragment4dot1.this).groupId(contact.getThirdParty()).myGroupId(String.valueOf(contact.getId())).start();
                    }
                }

                @Override
                public void onFailureRequest(Call<GroupDetailResult> call, Throwable exception) {
                    dialog.dismiss();
                }
            });
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    private void showContactDetails(String contactId) {
        try {
            // Integer.parseInt rejects ids that are not whole numbers within int range, which
            // leads to the QR error toast.
            ContactDetailActivity_.intent(getActivity()).contactUserID(Integer.parseInt(contactId)).start();
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    /**
     * Shows the add menu pinned to the top right, add_list_item_width wide. Its y is the vertical
     * middle of the plus icon on screen, so an icon top of 60 px and a height of 48 px give y 84.
     * The list uses mAdapter as initAddCategories last built it.
     */
    private void showAddDialog() {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams x = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        x.width = width;
        x.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int[] position = new int[2];
        mIvAdd.getLocationOnScreen(position);
        int xx = position[1] + mIvAdd.getHeight() / 2;
        x.y = xx;
        dialog.getWindow().setAttributes(x);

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
     * 点击加号
     * @param position
     */
    private void add(int position) {
        // Positions follow the menu built by initAddCategories. With groupCreate 0: 0 add friend,
        // 1 create group, 2 scan, 3 capable. Otherwise: 0 add friend, 1 create group, 2 work
        // group, 3 scan, 4 capable. The capable entry shows the profile when the capable flag is
        // non-zero, and the application form otherwise.
        switch (position) {
            case 0:
                // 添加好友
                addFriend();
                break;
            case 1:
                // 创建小组
                createGroup();
                break;
            case 2:
                if (myPrefs.groupCreate().get() == 0) {
                    scanning();
                } else {
                    //创建工作小组
                    createWorkGroup();
                }
                break;
            case 3:
                if (myPrefs.groupCreate().get() == 0) {
                    if (myPrefs.capable().get() != 0)
                        showCapableInfo();
                    else
                        applyCapable();
                } else {
                    scanning();
                }
                break;
            case 4:
                //申请乡能
                if (myPrefs.capable().get() != 0)
                    showCapableInfo();
                else
                    applyCapable();
                break;
            default:
                break;
        }
    }
    private void createWorkGroup(){
        WorkGroupCreateActivity_.intent(getActivity()).start();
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
        // Camera and storage permissions must both be granted; the check is done by the host
        // BaseActivity.
        boolean hasPermission = ((BaseActivity) getActivity()).hasPermission(
                getActivity(),
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE});
        if (hasPermission) {
            ScanActivity_.intent(getActivity()).startForResult(REQUEST_CODE_QRCODE);
        } else {
            // Runtime permissions exist from Android M on. The request goes through the activity,
            // so its result reaches the activity's callback with code 10003, not this fragment.
            // Below M, without the permissions, nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().requestPermissions(new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        10003
                );
            }
        }
    }

    private void applyCapable() {
        CapableApplyActivity_.intent(getActivity()).start();
    }

    @Override
    public void onClick(View v) {
        // Header clicks are matched by view identity, and several branches log an analytics event
        // before navigating.
        if (v == mTvRegion) {
            showHometown();
        } else if (v == mTvCapable) {
            showCapableList();
        } else if (v == mTvGroup) {
            showRecommendGroups();
        } else if (v == mLlQa) {
            //Umeng, 首页 -> 快速问答
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_QUESTION, null, 0);
            // Entering quick questions resets the static flag, clears the stored red-dot data for
            // key 9, recomputes the answer dot and posts a red-dot change, and only then opens the
            // list.
            mQuickAnswer = 0;
            Utils.clearRedBallDate(9);
            Utils.resetAllUrendRedBall(9);
            Utils.setRedBallVisibility(mIvNewAnswer, 401);
            Utils.postEventRedBallChange(400);
            showQuickQuestion();
        } else if (v == mLlAdvice) {
            //Umeng, 首页 -> 大家都在问
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
            showPolicyAdvice();
        } else if (v == mLlConflict) {
            // Opening conflicts clears the stored red-dot data under all seven keys listed here,
            // then recomputes the conflict dot and posts a change.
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
        } else if (v == mIvDiscoverGroup) {
            showRecommendGroups();
        } else if (v == mLlMoreGroup) {
            showMyGroupList();
        } else if (v == mLlFilter) {
            //Umeng, 首页 -> 发布动态
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        } else if (v == publish_moment) {
            createMoment();
        } else if (v == rl_right_group) {
            //Umeng, 首页 -> 推荐群组-更多
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP_MORE, null, 0);
            // Group and capable lists open scoped to the parent region from preferences. Request
            // code 1010 has no case in onActivityResult, so returning from them does not reload
            // the feed.
            GroupList4dot1Activity_.intent(this).capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (v == rl_right_capable) {
            //Umeng, 首页 -> 推荐乡能-更多
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE_MORE, null, 0);
            CapableList4dot1Activity_.intent(this)
                    .capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (v == tv_group_find) {
            //Umeng, 首页 -> 发现群组
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP, null, 0);
            GroupList4dot1Activity_.intent(this).capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        } else if (v == tv_capable_find) {
            //Umeng, 首页 -> 发现能人
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE, null, 0);
            CapableList4dot1Activity_.intent(this)
                    .capableData(capableEntry).scope(1).regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get())
                    .startForResult(1010);
        }else if (v == iv_new_msg) {
            showConversation();
        } else if (v == ll_volunteer_activity) {
            Utils.clearRedBallDate(402);
            Utils.resetAllUrendRedBall(402);
            Utils.setRedBallVisibility(iv_volunteer_unread, 402);
            Utils.postEventRedBallChange(400);
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
            // Unlike the other lists, volunteer activities use scope 0 and the county region.
            VolunteerActivityList1dot0Activity_.intent(this).scope(0).regionId(myPrefs.regionCountyId().get())
                    .regionName(myPrefs.regionCounty().get())
                    .startForResult(1010);
        }
    }

    private void showCapableList() {
        CapableListActivity_.intent(this).startForResult(9993);
    }

    private void showRecommendGroups() {
        // The same recommended list as the last cell of the group strip.
        GroupListActivity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).startForResult(9993);
    }

    private void showPolicyAdvice() {
        PolicyAdviceActivity_.intent(this).moduleId(mPolicyAdviceModuleId).newAnswer(mNewPolicyReplies).startForResult(9993);
    }

    private void showHometown() {

    }

    /**
     * Builds the option list from two facts: whether the entry's author id equals the logged-in
     * id, and whether monentBean is collected. The dialog reports an index into that same list.
     */
    private void showMomentOptionDialog(final int position, final HomepageEntryData.HomepageEntry moment) {
        final String category = moment.getCategory();
        final List<MomentOption> list = MomentOption.getRuralOptions(false,
                        moment.getUserId() == myPrefs.id().get(), false,
                        monentBean.getCollected() > 0, false);
        DialogService ds = new DialogService();
        ds.setOnActionListener(new DialogService.OnActionListener() {
            @Override
            public void onClick(int witch) {
                MomentOption item = list.get(witch);
                doMomentAction(position, item, moment, category);
            }
        });
        ds.showOptionDialog(getActivity(), list);
    }

    private void doMomentAction(int position, MomentOption item, final HomepageEntryData.HomepageEntry moment, String category) {
        // Options other than collect, uncollect and delete are ignored.
        if (item == null) {
            return;
        }
        if (item.getOptionType() == MomentOption.OptionType.Collect) {
            collectedMoment(position, moment, category);
        } else if (item.getOptionType() == MomentOption.OptionType.Uncollected) {
            uncollectedMoment(position, moment, category);
        } else if (item.getOptionType() == MomentOption.OptionType.Delete) {
            showDeleteDialog(position, moment);
        }
    }

    /**
     * Both helpers lead to doCollect, which takes the direction from monentBean's collected flag.
     */
    public void collectedMoment(final int position, final HomepageEntryData.HomepageEntry moment, String category) {
        doCollect(position, moment, 1, category);
    }
    public void uncollectedMoment(final int position, final HomepageEntryData.HomepageEntry moment, String category) {
        doCollect(position, moment, 0, category);
    }

    /**
     * The confirm (right) button dispatches by category; other categories just close the dialog
     * without deleting.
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
                if ("Moment".equals(moment.getCategory())) {
                    doDeleteMoment(position, moment);
                }else if ("Activity".equals(moment.getCategory())){
                    deleteActivity(position, moment);
                }else if ("Vote".equals(moment.getCategory())){
                    deleteVote(position, moment);
                }
            }
        });
        dm.show();
    }

    /**
     * On success the row is removed through getOriginalPosition with the position the adapter
     * reported; a failure only shows a toast.
     */
    private void deleteActivity(final int position, final HomepageEntryData.HomepageEntry moment) {
        EventParam param = new EventParam(myPrefs.sessionId().get());
        param.setActivityId(moment.getEntityId());
        Call<EmptyResult> call = userBiz.activityDel(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(EmptyResult response) {
                MyToastUtils.showToast("删除成功");
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable exception) {
                MyToastUtils.showToast("删除失败");
            }
        });
    }

    /**
     * The same pattern as deleteActivity, for votes.
     */
    private void deleteVote(final int position, final HomepageEntryData.HomepageEntry moment) {
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(),moment.getEntityId());
        Call<StatusResult> call = userBiz.surveyDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(StatusResult response) {
                MyToastUtils.showToast("删除成功");
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable exception) {
                MyToastUtils.showToast("删除失败：");
            }
        });
    }

    /**
     * The same pattern as deleteActivity, for moments.
     */
    private void doDeleteMoment(final int position, final HomepageEntryData.HomepageEntry moment) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(moment.getEntityId());
        Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(StatusResult response) {
                MyToastUtils.showToast("删除成功");
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable exception) {
                MyToastUtils.showToast("删除失败");
            }
        });
    }

    /**
     * Sends 0 when monentBean is collected and 1 otherwise, to the endpoint for the category; an
     * unknown category sends nothing. On success, status 1100 removes the row and shows the server
     * message. Any other reply flips the local collected flag between 0 and 1 and refreshes the
     * row.
     */
    private void doCollect(final int position, final HomepageEntryData.HomepageEntry moment, final int val, String category) {
        Call<EmptyResult> call = null;
        if ("Moment".equals(category)) {
            MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
            param.setMomentId(moment.getEntityId());
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.momentCollected(param);
        }else if ("Activity".equals(category)){
            EventCollectParam param = new EventCollectParam(myPrefs.sessionId().get());
            param.setActivityId(moment.getEntityId());
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.activityCollected(param);
        }else if ("Vote".equals(category)){
            SurveyCollectParam param = new SurveyCollectParam(myPrefs.sessionId().get());
            param.setSurveyId(moment.getEntityId());
            param.setValue(monentBean.getCollected() > 0 ? 0 : 1);
            call = userBiz.surveyCollected(param);
        }

        if (call != null){
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void afterRequest() {

                }

                @Override
                public void onSuccessRequest(EmptyResult response) {
                    if (response.getStatus() == 1100 && response != null) {
                        MyToastUtils.showToast(response.getMsg());
                        mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                        return;
                    }
                    if (monentBean.getCollected() > 0) {
                        MyToastUtils.showToast("取消收藏成功", 0);
                        moment.setCollected(0);
                    } else {
                        MyToastUtils.showToast("收藏成功", 0);
                        moment.setCollected(1);
                    }
                    mHomepageAdapter.update(position, moment);
                }

                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable exception) {

                }
            });
        }
    }

    /**
     * Shows the edit bar, focuses mEtContent and forces the soft keyboard up.
     * Focusable-in-touch-mode is needed for requestFocus to work when called from code in touch
     * mode.
     */
    private void showDiscussEditor() {
        mLlEdit.setVisibility(View.VISIBLE);
        //让EditText获取焦点
        mEtContent.setFocusable(true);
        mEtContent.setFocusableInTouchMode(true);
        mEtContent.requestFocus();
        mEtContent.findFocus();//获取焦点
        //显示输入法
        InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm2.showSoftInput(mEtContent, InputMethodManager.SHOW_FORCED);

    }

    /**
     * The same steps for the comment bar and mEditComment.
     */
    private void showCommentEditor() {
        mLlComment.setVisibility(View.VISIBLE);
        //让EditText获取焦点
        mEditComment.setFocusable(true);
        mEditComment.setFocusableInTouchMode(true);
        mEditComment.requestFocus();
        mEditComment.findFocus();//获取焦点
        //显示输入法
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditComment, InputMethodManager.SHOW_FORCED);
    }

    private void hideCommentEditor() {
        // Asks the input method to hide using the comment field's window token, then hides the
        // bar.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        //隐藏输入法窗口
        imm.hideSoftInputFromInputMethod(mEditComment.getWindowToken(), 0);
        mLlComment.setVisibility(View.GONE);
    }

    /**
     * Toggles the like: value is 1 when the entry is not liked (likeit 0) and 0 otherwise.
     * Example: likeit 0 with 4 likes sends 1, and on success the entry gets 5 likes and likeit 1.
     * Status 1100 removes the row instead.
     */
    private void like(final int position, final HomepageEntryData.HomepageEntry moment) {
        long momentId = moment.getEntityId();
        int value = moment.getLikeit() == 0 ? 1 : 0;
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        param.setValue(value);

        final HomepageEntryData.HomepageEntry item = moment;
        final int likeit = value;
        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(MomentFavourResult response) {
                if (response.getStatus() == 1100 && response != null) {
                    MyToastUtils.showToast(response.getMsg());
                    mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                    return;
                }

                if (likeit < 1) {
                    MyToastUtils.showToast("取消点赞");
                    item.setLikeitCount(item.getLikeitCount() - 1);
                } else {
                    MyToastUtils.showToast("点赞成功");
                    item.setLikeitCount(item.getLikeitCount() + 1);
                }
                item.setLikeit(likeit);
                // The updated entry is passed as the payload to notifyItemChanged, at the adapter
                // position that getOriginalPosition returns.
                mHomepageAdapter.notifyItemChanged(mHomepageAdapter.getOriginalPosition(position), item);
            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable exception) {
            }
        });
    }

    private void createMoment() {
        // Starts the moment editor with the stored group id and group selection turned on;
        // RESULT_OK under 9993 reloads the feed.
        VillageMomentCreateActivity_.intent(this).groupId(myPrefs.groupId().get()).needSelectGroup(true).startForResult(9993);
    }

    private void showGroupList() {
        GroupListActivity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).startForResult(9993);
    }

    private void showMyGroupList() {
        GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).startForResult(9993);
    }

    /**
     * Requests one feed page with the current filter. A refresh, or the very first call, starts at
     * offset 0, and a load-more reuses the offset stored from the last response.
     */
    void fetch(final boolean isRefresh, boolean isCustom, boolean had_init) {

        int tagId = mTag != null ? mTag.getTagId() : 0;
        String category = mTag != null ? mTag.getCategory() : "None";
        if (mHomepageParam == null) {
            mHomepageParam = new HomepageEntryParam(myPrefs.sessionId().get(), 0);
        } else {
            // Resetting hasMore here turns load-more back on after an earlier response reported
            // the end of the feed.
            if (isRefresh) {
                mHomepageParam.setOffset(0);
                mHomepageParam.setHasMore(true);
            }
        }
        mHomepageParam.setCategory(category);
        mHomepageParam.setTagId(tagId);
        Call<HomepageEntryResult> call = userBiz.homepageEntry(mHomepageParam);
        // Kept so that cancelTask can cancel it.
        mHomepageRefreshCall = call;
        call.enqueue(new MyCallback<HomepageEntryResult>(this, call) {
            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onSuccessRequest(HomepageEntryResult response) {
                // refreshResult uses isRefresh to decide whether to clear the feed first.
                refreshResult(isRefresh, response);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void onFailureRequest(Call<HomepageEntryResult> call, Throwable exception) {
                loadComplete();
                // A failed request hides the notice marquee and the publish bar but keeps the feed
                // entries already shown.
                closeLatestNotice();
                closePublishMoment();
                Utils.showErrorToast(exception);
            }
        });
    }

    void refreshResult(boolean isRefresh, HomepageEntryResult result) {
        // A refresh clears the feed first so that the response replaces it; a load-more appends
        // after the current entries.
        if (isRefresh) {
            mDataSet.clear();
        }
        HomepageEntryData data = result.getData();

        // Every list taken from the response is cleared and refilled in place, and a null list in
        // the response leaves its list empty.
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
            // Banner data is rebuilt together: for advert i, image url i goes into slot 0 and its
            // click target (type, content, name) goes into mListWebviewUrl at i. Without adverts
            // both are emptied and the banner falls back to the placeholder page.
            if (data.getAdverts() != null) {
                mListWebviewUrl.clear();
                mCarouseMap.clear();
                List<String> imgList = new ArrayList<String>();
                for (AdversInfo bean : data.getAdverts()) {
                    String colorStr = bean.getImg();
                    //1：跳转到短连接，2：跳转长连接,,0:json
                    int type  = bean.getType();
                    String content  = bean.getContent();
                    AdversInfo webviewUrl = new AdversInfo();
                    webviewUrl.setType(type);
                    webviewUrl.setContent(content);
                    webviewUrl.setName(bean.getName());
                    mListWebviewUrl.add(webviewUrl);
                    imgList.add(colorStr);
                }
                mCarouseMap.put(0, imgList);
           }else{
                mListWebviewUrl.clear();
                mCarouseMap.clear();
            }
            // Rebuilds the carousel from slot 0 on every successful response.
            updateCarouse(header,0);//更新轮播图片资源

            // The header sections are redrawn from the lists just refilled.
            showLatestNoticeSingle();
            showPublishMoment();
            showGroupCategory();
            showCapableCategory();
            if (data.getMoments() != null && data.getMoments().size() > 0) {
                mDataSet.addAll(data.getMoments());
            }
            // The publish bar is hidden whenever the feed has no entries after this page.
            if (mDataSet.size() < 1) {
                closePublishMoment();
            }
            //offset为0表示没有更多数据
            int offset = data.getOffset();
            // Example: a response offset of 20 makes the next load-more start at 20, while offset
            // 0 clears hasMore, so onLoadMoreBegin just closes the footer.
            if (offset == 0) {
                mHomepageParam.setHasMore(false);
            } else {
                mHomepageParam.setOffset(offset);
            }

        } else {
            // No data hides the notice marquee and the publish bar; updateData still notifies the
            // adapter, so after a refresh the feed is left empty.
            closeLatestNotice();
            closePublishMoment();
        }

        updateData();

    }

    /**
     * 加载乡能分类滚动选择框
     */
    private void showCapableCategory() {
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_capable.setLayoutManager(linearLayout);
        capableCategoryAdapter = (HorizontalCategoryAdapter) rv_capable.getAdapter();
        if(capableCategoryAdapter==null) {
            capableCategoryAdapter = new HorizontalCategoryAdapter(getActivity(), mCapableCategoryList,1);
            rv_capable.setAdapter(capableCategoryAdapter);
        }else{
            capableCategoryAdapter.notifyDataSetChanged();
        }
        capableCategoryAdapter.setOnActionListener(new HorizontalCategoryAdapter.OnActionListener() {
            @Override
            public void onClick(int witch) {
                //点击能人分类后显示本区域指定分类
                if (mCapableCategoryList.size() > 0) {
                    //Umeng, 首页 -> 乡能分类
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE_TYPE, null, 0);
                    // Opens the capable list of the parent region, filtered to the tapped
                    // category.
                    CapableList4dot1Activity_.intent(HomeFragment4dot1.this).capableData(capableEntry).scope(1).
                            regionId(myPrefs.regionFatherId().get())
                            .regionName(myPrefs.regionFather().get())
                            .categroyId(mCapableCategoryList.get(witch).getId())
                            .categoryName(mCapableCategoryList.get(witch).getName())
                            .startForResult(1010);
                }
            }

            @Override
            public void onClick(int witch, int id) {
            }

            @Override
            public void onExpandableClick(int witch) {

            }
        });
    }

    private void showGroupCategory() {
        final LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_group.setLayoutManager(linearLayout);
        // The same reuse pattern as showCapableCategory; the group adapter is also set to view
        // type 2.
        groupCategoryAdapter = (HorizontalCategoryAdapter) rv_group.getAdapter();
        if(groupCategoryAdapter==null) {
            groupCategoryAdapter = new HorizontalCategoryAdapter(getActivity(), mGroupCategoryList,2);
            groupCategoryAdapter.setViewType(2);
            rv_group.setAdapter(groupCategoryAdapter);
        }else{
            groupCategoryAdapter.notifyDataSetChanged();
        }
        groupCategoryAdapter.setOnActionListener(new HorizontalCategoryAdapter.OnActionListener() {
            @Override
            public void onClick(int witch) {
                //点击群组分类后显示群组分类
                if (mGroupCategoryList != null) {
                    //Umeng, 首页 -> 群组分类
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP_TYPE, null, 0);
                    GroupList4dot1Activity_.intent(HomeFragment4dot1.this).capableData(capableEntry)
                            .categroyId(mGroupCategoryList.get(witch).getId())
                            .categoryName(mGroupCategoryList.get(witch).getName())
                            .scope(1).regionId(myPrefs.regionFatherId().get())
                            .regionName(myPrefs.regionFather().get())
                            .startForResult(1010);
                }
            }

            @Override
            public void onClick(int witch, int id) {
            }

            @Override
            public void onExpandableClick(int witch) {

            }
        });
    }

    /**
     * Renders one notice per flipper page. With two or more notices the marquee flips, with one it
     * shows a static page, and with none the container is hidden.
     */
    private void showLatestNoticeSingle() {
        //先把mViewFlipper中的view都删除，再添加进去
        mViewFlipper.removeAllViews();
        //最新资讯显示出来
        ll_new_latest.setVisibility(View.VISIBLE);
        if(mLatestNoticeList.size()>1){
            // position and title1 are captured per page, so each click opens its own notice; the
            // category and id are read from mLatestNoticeList when tapped.
            for (int i=0;i<mLatestNoticeList.size();i++){
                final int position = i;
                ViewGroup new_notice_single = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
                LinearLayout ll_news1 = (LinearLayout) new_notice_single.getChildAt(0);
                TextView tv_title1_desc = (TextView) ll_news1.getChildAt(0);
                TextView tv_title1_name = (TextView) ll_news1.getChildAt(1);
                tv_title1_desc.setText(mLatestNoticeList.get(i).getCatDesc());
                String title1 = mLatestNoticeList.get(i).getTitle();
                tv_title1_name.setText(title1);
                //最新资讯点击时跳转到对应类型的详情界面
                ll_news1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String category = mLatestNoticeList.get(position).getCategory();
                        int idCategory = mLatestNoticeList.get(position).getId();
                        jumpDetailView(idCategory,category,title1);
                    }
                });
                mViewFlipper.addView(new_notice_single);
                mViewFlipper.startFlipping();
            }

        }else if(mLatestNoticeList.size()==1){
            ViewGroup new_notice_single = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
            LinearLayout ll_news1 = (LinearLayout) new_notice_single.getChildAt(0);
            TextView tv_title1_desc = (TextView) ll_news1.getChildAt(0);
            TextView tv_title1_name = (TextView) ll_news1.getChildAt(1);
            tv_title1_desc.setText(mLatestNoticeList.get(0).getCatDesc());
            String title1 = mLatestNoticeList.get(0).getTitle();
            tv_title1_name.setText(title1);
            //最新资讯点击时跳转到对应类型的详情界面
            ll_news1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String category = mLatestNoticeList.get(0).getCategory();
                    int idCategory = mLatestNoticeList.get(0).getId();
                    jumpDetailView(idCategory,category,title1);
                }
            });
            mViewFlipper.addView(new_notice_single);
            mViewFlipper.stopFlipping();
        }else{
            ll_new_latest.setVisibility(View.GONE);
        }
    }
    /**
     * Variant with two notices per page: pages = ceil(size / 2), and page i shows notices 2i and
     * 2i + 1. Example: 5 notices make 3 pages, (0,1), (2,3) and (4,0); with an odd count, the
     * second slot of the last page repeats notice 0.
     */
    private void showLatestNotice() {
        //先把mViewFlipper中的view都删除，再添加进去
        mViewFlipper.removeAllViews();
        //最新资讯显示出来
        ll_new_latest.setVisibility(View.VISIBLE);
        if(mLatestNoticeList.size()>1){
            Double count = Double.valueOf(mLatestNoticeList.size());
            int total = (int) (Math.ceil(count/2));//0,1为一组，2,3为一组等等
            for (int i=0;i<total;i++){
                final int finalI = i;
                ViewGroup new_notice = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice, null);
                LinearLayout ll_news1 = (LinearLayout) new_notice.getChildAt(0);
                LinearLayout ll_news2 = (LinearLayout) new_notice.getChildAt(1);
                //第一条信息 分别取出
                TextView tv_title1_desc = (TextView) ll_news1.getChildAt(0);
                TextView tv_title1_name = (TextView) ll_news1.getChildAt(1);
                TextView tv_title2_desc = (TextView) ll_news2.getChildAt(0);
                TextView tv_title2_name = (TextView) ll_news2.getChildAt(1);
                //从第一个开始（0,1,2,3,4,5,6）
                int start = (i*2); //0,2,4..
                int end = (i*2)+1;  //1,3,5..
                tv_title1_desc.setText(mLatestNoticeList.get(start).getCatDesc());
                String title1 = mLatestNoticeList.get(start).getTitle();
                tv_title1_name.setText(title1);
                ll_news1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // (finalI + 1) * 2 - 2 equals 2i, the first slot of page i.
                        int idCategory = mLatestNoticeList.get((finalI + 1) * 2 - 2).getId();
                        String category =  mLatestNoticeList.get((finalI + 1) * 2 - 2).getCategory();
                        jumpDetailView(idCategory,category,title1);
                    }
                });
                if (end < mLatestNoticeList.size()) { //防止越界
                    tv_title2_desc.setText(mLatestNoticeList.get(end).getCatDesc());
                    tv_title2_name.setText(mLatestNoticeList.get(end).getTitle());
                    ll_news2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_NEWEST, null, 0);
                            String category =  mLatestNoticeList.get((finalI + 1) * 2 - 1).getCategory();
                            int idCategory = mLatestNoticeList.get((finalI + 1) * 2 - 1).getId();
                            jumpDetailView(idCategory,category,title1);
                        }
                    });
                }else{
                    tv_title2_desc.setText(mLatestNoticeList.get(0).getCatDesc());
                    tv_title2_name.setText(mLatestNoticeList.get(0).getTitle());
                    ll_news2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String category =  mLatestNoticeList.get(0).getCategory();
                            int idCategory = mLatestNoticeList.get(0).getId();
                            jumpDetailView(idCategory,category,title1);
                        }
                    });
                }
                mViewFlipper.addView(new_notice);
                mViewFlipper.startFlipping();
            }

        }else if(mLatestNoticeList.size()==1){
            ViewGroup new_notice_single = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_notice_single, null);
            LinearLayout ll_news1 = (LinearLayout) new_notice_single.getChildAt(0);
            TextView tv_title1_desc = (TextView) ll_news1.getChildAt(0);
            TextView tv_title1_name = (TextView) ll_news1.getChildAt(1);
            tv_title1_desc.setText(mLatestNoticeList.get(0).getCatDesc());
            String title1 = mLatestNoticeList.get(0).getTitle();
            tv_title1_name.setText(title1);
            //最新资讯点击时跳转到对应类型的详情界面
            ll_news1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_NEWEST, null, 0);
                    String category = mLatestNoticeList.get(0).getCategory();
                    int idCategory = mLatestNoticeList.get(0).getId();
                    jumpDetailView(idCategory,category,title1);
                }
            });
            mViewFlipper.addView(new_notice_single);
            mViewFlipper.stopFlipping();
        }else{
            ll_new_latest.setVisibility(View.GONE);
        }
    }

    private void closeLatestNotice() {
        ll_new_latest.setVisibility(View.GONE);
    }

    /**
     * 跳转到详情界面
     * @param id
     * @param category
     * @param title
     */
    private void jumpDetailView(int id,String category,String title) {
        // "Survey" opens survey details with the title and "Notice" opens the article; other
        // categories do nothing. category must not be null.
        if (category.equals("Survey")){
            SurveyDetailNewActivity_.intent(getContext()).questionId((long) id).title(title).start();
        }else if(category.equals("Notice")){
            WebViewArticleActivity_.intent(getContext()).id(id).start();
        }
    }

    private void updateTabUnreadMsg(int unreadMsgCount) {
        // The host must be a MyMainActivity; a detached fragment with a null activity is skipped.
        MyMainActivity activity = (MyMainActivity) getActivity();
        if (activity != null) {
            activity.setUnreadFirstTavVisible(unreadMsgCount > 0);
        }
    }

    /**
     * The empty view is attached once, the adapter is notified, and the empty view is resized to
     * fill the space the header leaves.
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
     * Refreshes the four header red dots, sets the workbench badge from the count stored under key
     * "1000", and requests the unread message count again; the feed is not refetched.
     */
    public void refresh() {
        Utils.setRedBallVisibility(mIvNewAnswer, 401);
        Utils.setRedBallVisibility(mIvConflictUnread, 10003);
        Utils.setRedBallVisibility(mIvNewPolicy, 1001);
        Utils.setRedBallVisibility(iv_volunteer_unread, 402);

        onConsoleUnreadMsgNumber(PreferencesUtils.getInt(getContext(), "1000"));
        LogUtils.e("+++", "走了HomeFragment refresh() 刷新:");
        getUnreadMsgNumber();
    }

    /**
     * 重新设置emptyView高度
     */
    private void ResizeEmptyView(){
        View headerView = mHomepageAdapter.getHeadView();
        headerView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        int headerHeight = headerView.getMeasuredHeight(); // 测量完成后就能拿到该控件的高度
        int recyclerViewHeight = mRecyclerView.getHeight();
        int contentHeight = recyclerViewHeight - headerHeight;
        Log.e("GroupMomentsActivity1", "after_getData  headerHeight:  ===============================" + headerHeight);
        Log.e("GroupMomentsActivity1", "after_getData  recyclerViewHeight ===============================" + recyclerViewHeight);
        Log.e("GroupMomentsActivity1", "after_getData  contentHeight ===============================" + contentHeight);

        View emptyView = mHomepageAdapter.getEmptyView();
        //修改emptyView的高度以自适应
        if (emptyView != null) {
            if (emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                layoutParams.height = contentHeight > Utils.convertDpToPixel(220) ? contentHeight : Utils.convertDpToPixel(220);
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
     * The feed changes only when the result carries object_deleted set to true together with an
     * OBJECT extra; other results are left to the update helpers.
     */
    private void handleGroupCallback(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.hasExtra("object_deleted") && intent.hasExtra("OBJECT")) {
            boolean isDeleted = intent.getBooleanExtra("object_deleted", false);
            if (isDeleted) {
                removeItem(intent);
            }
        } else if (!intent.hasExtra("object_added")) {
            boolean isChanged = intent.getBooleanExtra("object_change", false);
        }
    }

    private void removeItem(Intent intent) {
        // Matches by entity id only, whatever the entry's category, and removes the first match.
        Serializable object = intent.getSerializableExtra("OBJECT");
        if (object instanceof MomentBean) {
            MomentBean momentBean = (MomentBean) object;
            int position = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if (momentBean.getId() == item.getEntityId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }
        } else if (object instanceof QuestionBean) {
            QuestionBean question = (QuestionBean) object;
            int position = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if (question.getId() == item.getEntityId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }
        } else if (object instanceof SurveyObject) {
            SurveyObject survey = (SurveyObject) object;
            int position = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if (survey.getSurveyId() == item.getEntityId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }
        } else if (object instanceof GroupEventObject) {
            GroupEventObject activity = (GroupEventObject) object;
            int position = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry item = mDataSet.get(i);
                if (activity.getId() == item.getEntityId()) {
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
     * 取轮播图片列表
     * @param pos
     * @return
     */
    private List<String> getCarousesAt(int pos) {
        // A missing slot gives null, which updateCarouse treats as having no images.
        if (mCarouseMap.containsKey(pos)) {
            return mCarouseMap.get(pos);
        }
        return null;
    }

    /**
     * Finds the carousel views in the given header. Without images it passes a single page whose
     * url is an empty string, so the banner still shows its placeholder; the container is made
     * visible in both cases.
     */
    private void updateCarouse(View headerView, int pos) {
        final List<String> list = getCarousesAt(pos);
        carouselContainer = headerView.findViewById(R.id.rl_carousel);
        if (carouselContainer == null) {
            return;
        }

        boolean hasCarouse = (list != null && list.size() > 0);
        if (hasCarouse) {
            ConvenientBanner bannerViewPager = (ConvenientBanner) headerView.findViewById(R.id.vp_carousel);
            TextView mTitleTextView = (TextView) headerView.findViewById(R.id.tv_carousel);
            LinearLayout llIndicator = (LinearLayout) headerView.findViewById(R.id.ll_indicator);
            carouselContainer.setVisibility(View.VISIBLE);
            final List<String> carouses = getCarousesAt(pos);
            updateCarouse(llIndicator, bannerViewPager,mTitleTextView,carouses);
        } else {
            //无轮播数据时显示一张默认图
            List<String> carouses = new ArrayList<>();
            carouses.add("");
            ConvenientBanner bannerViewPager = (ConvenientBanner) headerView.findViewById(R.id.vp_carousel);
            TextView mTitleTextView = (TextView) headerView.findViewById(R.id.tv_carousel);
            LinearLayout llIndicator = (LinearLayout) headerView.findViewById(R.id.ll_indicator);
            carouselContainer.setVisibility(View.VISIBLE);
            final List<String> carousess = getCarousesAt(pos);
            updateCarouse(llIndicator, bannerViewPager,mTitleTextView,carouses);
        }
    }

    /**
     * 显示轮播图片
     * @param indicator
     * @param mViewPager
     * @param mTitleTextView
     * @param carouses
     */
    private void updateCarouse(LinearLayout indicator, ConvenientBanner mViewPager, TextView mTitleTextView, final List<String> carouses) {
        // Rebuilds the indicator dots, one per page with the first one selected, then sets the
        // pages and click routing and starts auto-turning. Looping and the dots are turned on only
        // when there is more than one page.
        ViewParent parent = mViewPager.getParent();
        indicator.removeAllViews();

        if (carouses != null && carouses.size() > 0) {
            for (int i = 0; i < carouses.size(); i++) {
                View itemView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.news_indicator_item_rect2, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
                itemView.setLayoutParams(params);
                if (i == 0) {
                    itemView.setSelected(true);
                }
                indicator.addView(itemView);
            }
        }

        if (carouses != null && carouses.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
            mViewPager.setCanLoop(true);
        } else {
            indicator.setVisibility(View.GONE);
            mViewPager.setCanLoop(false);
        }

        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup viewPager = (ViewGroup) parent;
            viewPager.setVisibility(View.VISIBLE);

            mViewPager.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    },carouses);
            // Turns to the next page every 7000 ms.
            mViewPager.startTurning(7000);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The page position equals the indicator child index, so the matching dot is
                    // selected and the others are cleared.
                    int size = carouses.size();
                    //更新指示器选中状态
                    for (int i = 0; i < indicator.getChildCount(); i++) {
                        View childView = indicator.getChildAt(i);
                        if (i == position) {
                            childView.setSelected(true);
                        } else {
                            childView.setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            mViewPager.setPointViewVisible(true);
            mViewPager.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The page index is used to index mListWebviewUrl; the placeholder page finds
                    // no entry and does nothing.
                    if (mListWebviewUrl != null && mListWebviewUrl.size()>position) {
                        AdversInfo url = mListWebviewUrl.get(position);
                        // Type 1: content is a numeric article id. Type 2: content becomes a url
                        // through ChatUtils.getWebUrl. Type 0: content is JSON, and model "survey"
                        // opens survey params.id, titled with the advert name.
                        if(url.getType()==1){//短链接
                            long id = Long.parseLong(url.getContent());
                            showWebDetails(id);
                        }else if(url.getType()==2){//长链接
                            StringBuffer wabUrl = ChatUtils.getWebUrl(url.getContent());
                            WebviewCommonActivity_.intent(getActivity())
                                    .url(wabUrl.toString())
                                    .start();

                        }else if(url.getType()==0){//json格式
                            JSONObject jsonObject = JSONObject.parseObject(url.getContent());
                            String realModel = jsonObject.getString("model");
                            if(realModel!=null && realModel.equals("survey")){
                                JSONObject params = jsonObject.getJSONObject("params");
                                long questionId = params.getLongValue("id");
                                SurveyDetailNewActivity_.intent(getActivity())
                                        .title(url.getName())
                                        .questionId(questionId)
                                        .start();
                            }
                        }

                    }
                }
            });
        }
    }

    private void cancelTask() {
        // Cancels the latest feed call unless it is already cancelled.
        if (mHomepageRefreshCall != null && !mHomepageRefreshCall.isCanceled()) {
            mHomepageRefreshCall.cancel();
        }
    }

    private void showWebDetails(long id) {
        WebViewArticleActivity_.intent(getActivity())
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .id(id).start();
    }

    /**
     * Holder for one banner page; it is static, so it keeps no reference to the fragment. The
     * creator makes one per page, and createView runs before UpdateUI fills imageView.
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
        public void UpdateUI(Context context, int position, String data) {
            // A finishing activity is skipped because Glide refuses loads for a destroyed
            // activity. Contexts that are not activities load without the rounded transform.
            if (context == null) return;
            if (context instanceof Activity) {
                Activity activity1 = (Activity) context;
                GlideRoundTransform glideRoundTransform = new GlideRoundTransform(activity1);
                if (!activity1.isFinishing()) {
                    Glide.with(context)
                            .load(data)
                            .bitmapTransform(glideRoundTransform)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .centerCrop()
                            .dontAnimate()
                            .error(R.drawable.icon_home_default_place)
                            .placeholder(R.drawable.icon_home_default_place)
                            .into(imageView);
                }
            } else {
                Glide.with(context)
                        .load(data)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .dontAnimate()
                        .error(R.drawable.icon_home_default_place)
                        .placeholder(R.drawable.icon_home_default_place)
                        .into(imageView);
            }


        }
    }

    /**
     * Loads client settings. On status 1 it stores access, groupCreate and the workbench url in
     * preferences, then updateSettings applies them; other results and failures leave the stored
     * values as they were.
     */
    void getClientSetting(){
        Call<ClientSettingResult> call = userBiz.homepageSettings(new SessionParam(myPrefs.sessionId().get()));
        MyCallback<ClientSettingResult> callback = new MyCallback<ClientSettingResult>(this,  call) {
            @Override
            public void onSuccessRequest(ClientSettingResult result) {
                if (result != null) {
                    if(result.getStatus() == 1){
                        myPrefs.access().put(result.getData().access);
                        myPrefs.groupCreate().put(result.getData().group_create);
                        myPrefs.workbenchURL().put(result.getData().access_url);

                        updateSettings();
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<ClientSettingResult> call, Throwable exception) {

            }
        };
        callback.setTag(this);
        call.enqueue(callback);
    }
}
