/*
 * Runs the home screen: a pull-to-refresh RecyclerView whose header holds a weather strip, the
 * solar and lunar date, an advert carousel, a notice marquee and three grids of service shortcuts,
 * followed by a paged feed of moments, activities and votes. fetch sends the shared
 * HomepageEntryParam, and refreshResult copies each reply into the lists that the adapters were
 * built on (mDataSet, services, topCommunityServices, villageServices, adverts and notices) before
 * notifying them. The param object keeps the paging offset and hasMore flag from one call to the
 * next. Detail screens started for a result report back through onActivityResult, which patches or
 * removes feed rows in place. Badge counts arrive through the overridden unread callbacks and
 * through subscribers on two event buses. onResume and onHiddenChanged use header views such as
 * marqueeView and the weather widgets, so they rely on onInitView having built the header first.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.tencent.qcloud.uikit.common.Bean.DataBeanMessageSent;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.HomeServiceTabAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.HomepageAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChange;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChangeInPage;
import com.renrevia.app.folk.common.bean.group.event.GroupEventObject;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.vote.SurveyObject;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.bean.homepage.WeatherResult;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.civil.activity.CivilAffairsNewActivity_;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.community.activity.CommunityActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityModelActivity_;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingResult;
import com.renrevia.app.folk.common.mentality.activity.MentalityNewActivity_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.event.EventParam;
import com.renrevia.app.folk.common.net.param.homepage.HomepageEntryParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.homepage.HomepageEntryResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.question.activity.QuestionActivity_;
import com.renrevia.app.folk.common.sari.activity.SariActivity_;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.AlarmMapActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.CapableApplyActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableInfoActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableList4dot1Activity_;
import com.renrevia.app.folk.common.ui.activity.ConflictsList4dot1Activity_;
import com.renrevia.app.folk.common.ui.activity.ConversationActivityEx_;
import com.renrevia.app.folk.common.ui.activity.FriendApplyActivityParent_;
import com.renrevia.app.folk.common.ui.activity.FriendListActivity_;
import com.renrevia.app.folk.common.ui.activity.GrassrootsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupCreateGroupActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupEventsDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupList1dot4Activity_;
import com.renrevia.app.folk.common.ui.activity.GroupList4dot1Activity_;
import com.renrevia.app.folk.common.ui.activity.GroupSurveyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MomentDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MyAddressActivity_;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.ScanActivity_;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupMyDetailsActivity_;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import android.text.TextUtils;
import com.renrevia.app.folk.common.ui.activity.ShiMinYiJiaActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerActivityList1dot0Activity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.ui.adapter.HomeTabAdapter;
import com.renrevia.app.folk.common.ui.adapter.HomeTownTabAdapter;
import com.renrevia.app.folk.common.ui.fragment.BaseContentFragment;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.ui.view.NonScrollGridView;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.LunarUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.CarouselView;
import com.renrevia.app.folk.common.view.MarqueeAdapter;
import com.renrevia.app.folk.common.view.MarqueeEntity;
import com.renrevia.app.folk.common.view.MarqueeView;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.activity.WorkGroupCreateActivity_;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.builder.PostActivityStarter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * Implements View.OnClickListener so that header views can register this fragment. onClick
 * dispatches by comparing the clicked view against stored fields, while onClickView dispatches by
 * view id for the title bar and the floating buttons.
 */
public class HomeFragmentNew extends BaseContentFragment implements View.OnClickListener {

    private static final String TAG = HomeFragmentNew.class.getSimpleName();

    private static final int REQUEST_CODE_COMMON = 8100;

    /**
     * 评论
     */
    private static final int REQUEST_CODE_MOMENT_COMMENT = 8200;

    /**
     * 扫描
     */
    public static final int REQUEST_CODE_QRCODE = 8300;

    /**
     * 活动事件
     */
    private static final int REQUEST_CODE_GROUP_EVENT = 8400;

    /**
     * 投票
     */
    private static final int REQUEST_CODE_GROUP_SURVEY = 8500;

    /**
     * Draggable floating button, shown only when the latest feed reply lists at least one
     * community; tapping it opens the first one. Its drag state lives in the fields with the
     * _float suffix.
     */
    View fl_community;

    /**
     * Draggable workbench button, visible only while the stored access setting equals 1 (see
     * updateSettings). Its drag state lives in the fields with the _work suffix.
     */
    View fl_work;

    RelativeLayout mRootView;

    TextView mTvNewFriends;

    TextView mTvMsgCount;

    TextView tv_msg_count_work;

    TextView tv_msg_count_community;

    /**
     * Draggable message bubble. Its drag state uses the fields without a suffix, and a tap opens
     * the conversation list through onClickView.
     */
    View mMsgView;

    TextView mTvAddress;

    /**
     * Raw screen coordinates where the current touch began, one pair for each draggable view.
     * ACTION_UP compares the lift point against them to decide whether the gesture was a drag.
     */
    private float mMsgViewFirstX;
    private float mMsgViewFirstX_work;
    private float mMsgViewFirstX_float;
    private float mMsgViewFirstY;
    private float mMsgViewFirstY_work;
    private float mMsgViewFirstY_float;

    /**
     * 消息图标距离屏幕上方最小距离
     */
    private int mMsgViewTop;
    /**
     * Top limit for the workbench and community buttons. Like mMsgViewTop, it is read from the
     * title bar height, so neither button can be dragged over the title bar.
     */
    private int mMsgViewTop_work;
    private int mMsgViewTop_float;

    /**
     * Coordinates of the previous touch event. Each MOVE shifts the view by the difference from
     * these values and then overwrites them, so the movement is applied in small steps rather than
     * measured from the first touch.
     */
    private float mMsgViewLastX;
    private float mMsgViewLastX_work;
    private float mMsgViewLastX_float;
    private float mMsgViewLastY;
    private float mMsgViewLastY_work;
    private float mMsgViewLastY_float;
    /**
     * Reset to false on every ACTION_DOWN, so a drag that ended earlier never blocks the next
     * plain tap on the same view.
     */
    private boolean isIntercept;
    private boolean isIntercept_work;
    private boolean isIntercept_float;
    /**
     * Size given to the new RelativeLayout params after each move. The three views read the same
     * dimension resources in onInitView, so they all get the same width and height.
     */
    private int mMsgViewWidth;
    private int mMsgViewWidth_work;
    private int mMsgViewWidth_float;
    private int mMsgViewHeight;
    private int mMsgViewHeight_work;
    private int mMsgViewHeight_float;

    ImageView mIvAdd;

    FixScrollerRecyclerView mRecyclerView;

    FixScrollerPtrFrameLayout mPtrFrame;

    RelativeLayout mEmptyView;

    EditText mEtContent;
    EditText mEditComment;
    LinearLayout mLlComment;
    LinearLayout mLlEdit;
    /**
     * Latest notices from each feed reply, cleared and refilled in place. updateNotice turns them
     * into marquee rows whose id is their index in this list.
     */
    private ArrayList<HomepageEntryData.LatestEntry> mLatestNoticeList = new ArrayList<>();

    private AddCategoriesAdapter mAdapter;

    /**
     * Data of the last successful feed reply, or null before the first one. The community button
     * uses it to pick the first community, and it is replaced on every reply, including load-more
     * pages.
     */
    HomepageEntryData homePageEntryData;

    private OptionsPickerView mCategoryPicker;

    /**
     * Filter chosen in the category picker. When it is null, fetch sends tag id 0 and category
     * "None".
     */
    private HomepageEntryData.FilterEntry mTag;
    /**
     * Options for the category picker, refilled in place from each reply's filters, so the
     * instance passed to setPicker in initFilter stays the same.
     */
    private List<HomepageEntryData.FilterEntry> mCategoryList = new ArrayList<>();
    private List<HomepageEntryData.SuperiorCategories> mCapableCategoryList = new ArrayList<>();
    private List<HomepageEntryData.GroupCategories> mGroupCategoryList = new ArrayList<>();
    /**
     * Created by the first fetch and reused afterwards. It carries the session, paging offset,
     * hasMore flag, category and tag id from one request to the next, and the picker callback and
     * onLoadMoreBegin both read it.
     */
    private HomepageEntryParam mHomepageParam;
    /**
     * Feed rows shared with mHomepageAdapter, which is built on this list. While a header view is
     * set, a row at index i here sits at adapter position i + 1, which the update methods below
     * rely on.
     */
    private List<HomepageEntryData.HomepageEntry> mDataSet = new ArrayList<>();
    /**
     * Shortcut entries for the gv_tab grid. Its adapter is built on this list and gets
     * notifyDataSetChanged after each refill.
     */
    private List<HomepageEntryData.Services> services = new ArrayList<>();

    /**
     * 首页头部
     */
    RelativeLayout ll_tzgg;
    ImageView iv_tzgg_ra;
    RelativeLayout rl_sky;
    ImageView iv_sky;
    LinearLayout ll_carousel;
    TextView tv_one_msg;
    private TextView mTvFilter;
    private View mLlFilter;
    private ImageView iv_new_msg;
    MarqueeView marqueeView;
    MarqueeAdapter marqueeAdapter;
    /**
     * Carousel image URLs keyed by page. Only key 0 is filled, with one URL per advert in the same
     * order as adversInfos, so a clicked position indexes both lists.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();
    CarouselView carousel;
    private ArrayList<AdversInfo> adversInfos = new ArrayList<>();
    private LinearLayout ll_moment;
    private View publish_moment;
    private HomeServiceTabAdapter<HomepageEntryData.Services> tabAdapter;
    private HomepageAdapter mHomepageAdapter;
    NonScrollGridView gv_tab;
    TextView tv_service_more, tv_hometown_more;
    NonScrollGridView gv_hometown;
    /**
     * Holds the superior and group categories from the latest reply. It is passed unchanged to the
     * capable and group list screens opened from the header.
     */
    CapableEntry capableEntry = new CapableEntry();
    /**
     * Module id from the latest reply, passed to the policy-advice screen when the type 6 shortcut
     * is tapped.
     */
    private long mPolicyAdviceModuleId;
    /**
     * Entry whose option menu was opened last. showMomentOptionDialog and doCollect read its
     * collected flag to choose the menu entries and the value sent to the server.
     */
    private HomepageEntryData.HomepageEntry monentBean;
    private ImageView iv_sari;
    TextView tv_date, tv_date_moon, tv_temp;
    // 天气id，点击跳天气详情
    private long id_weather = 0;
    /**
     * Icon table indexed by the icon number in the weather reply. It has 26 entries, and
     * fetch_weather only applies numbers below that length; otherwise the previous icon stays.
     */
    private int[] weathers = new int[]{R.drawable.icon_weather_0,
            R.drawable.icon_weather_1, R.drawable.icon_weather_2,
            R.drawable.icon_weather_3, R.drawable.icon_weather_4,
            R.drawable.icon_weather_5, R.drawable.icon_weather_6,
            R.drawable.icon_weather_7, R.drawable.icon_weather_8,
            R.drawable.icon_weather_9, R.drawable.icon_weather_10,
            R.drawable.icon_weather_11, R.drawable.icon_weather_12,
            R.drawable.icon_weather_13, R.drawable.icon_weather_14,
            R.drawable.icon_weather_15, R.drawable.icon_weather_16,
            R.drawable.icon_weather_17, R.drawable.icon_weather_18,
            R.drawable.icon_weather_19, R.drawable.icon_weather_20,
            R.drawable.icon_weather_21, R.drawable.icon_weather_22,
            R.drawable.icon_weather_23, R.drawable.icon_weather_24,
            R.drawable.icon_weather_25};

    private HomeTabAdapter<CivilTabBean> tabServiceAdapter;
    private HomeTownTabAdapter<CivilTabBean> homeTownAdapter;
    /**
     * Service entries for the gv_service and gv_hometown grids. They are refilled from each reply,
     * and their newNum badge counts are then recomputed from preferences by initServicePushMsg and
     * initHomePushMsg.
     */
    private List<CivilTabBean> topCommunityServices = new ArrayList<>();
    private List<CivilTabBean> villageServices = new ArrayList<>();
    NonScrollGridView gv_service;
    TextView tv_question_reddot;
    MsgView tv_new_notice;

    private View header;
    private View mHeader;
    TextView tv_title;
    String floatUrl;

    private View iv_capable, iv_group, iv_bianmin, iv_question;
    /**
     * Floating bar shown once the list has scrolled past most of the header; the scroll listener
     * in onInitView toggles it.
     */
    CardView cv_suspension;

    /**
     * Reads the drag limits and sizes, builds the adapter around mDataSet with a freshly inflated
     * header, and wires row actions plus a scroll listener that toggles cv_suspension. It then
     * enables dragging and starts the first feed and weather requests. The loading dialog opened
     * here is closed by loadComplete, which the feed callbacks call.
     */
    void onInitView() {
        Log.e(TAG, "onInitView#(getActivity()!=null)==>" + (getActivity() != null));
        // All three draggable views share the title bar height as their top limit and the same
        // size resources, so they are clamped identically.
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);

        mMsgViewTop_work = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth_work = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight_work = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);

        mMsgViewTop_float = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth_float = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight_float = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);


        // The header is inflated once here and handed to the adapter. Later refreshes update its
        // views in place rather than rebuilding it.
        mHomepageAdapter = new HomepageAdapter(getActivity(), mDataSet);
        header = initHeader();
        mHomepageAdapter.setHeadView(header);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mHomepageAdapter);
        // A like toggles the state through the server, a comment opens the details screen with the
        // keyboard requested, and a delete first asks for confirmation.
        mHomepageAdapter.setOnActionListener(new HomepageAdapter.OnActionListener<HomepageEntryData.HomepageEntry>() {
            @Override
            public void onLike(int position, HomepageEntryData.HomepageEntry moment) {
                like(position, moment);
            }

            @Override
            public void onComment(int position, HomepageEntryData.HomepageEntry moment) {
                showMomentDetails(moment, true);
            }

            @Override
            public void onCollect(int position, HomepageEntryData.HomepageEntry moment) {

            }

            @Override
            public void onDelete(int position, HomepageEntryData.HomepageEntry moment) {
                showDeleteDialog(position, moment);
            }

            // The entry is stored in monentBean before the menu opens, because the menu options
            // and the later doCollect call both read its collected flag.
            @Override
            public void onOptionOpen(int position, HomepageEntryData.HomepageEntry moment) {
                monentBean = moment;
                showMomentOptionDialog(position, moment);
            }
        });

        mHomepageAdapter.setOnItemClickListener(new HomepageAdapter.OnItemClickListener<HomepageEntryData.HomepageEntry>() {
            // Opens a details screen chosen by the entry's category string. A null entry, or any
            // category other than Moment, Activity or Vote, does nothing on tap.
            @Override
            public void onItemClick(int position, HomepageEntryData.HomepageEntry data) {
                if (data != null) {
                    if ("Moment".equals(data.getCategory())) {
                        showMomentDetails(data, false);
                    } else if ("Activity".equals(data.getCategory())) {
                        showEvents(data);
                    } else if ("Vote".equals(data.getCategory())) {
                        showVote(data);
                    }
                }
            }
        });
        // Estimates how far the list has scrolled by adding up the cached heights of the rows
        // above the first visible one, and shows cv_suspension once that figure reaches the header
        // height less 42dp.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Height and top of each adapter position as last seen at the top of the list. Entries
            // are only added or overwritten, never removed, so heights cached earlier still count
            // after the list scrolls back.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int headerHeight = 0;
                View headView = mHomepageAdapter.getHeadView();
                if (headView != null) {
                    headerHeight = headView.getHeight();
                }

                // Kept in a field so that getScrollY knows how many cached rows lie above the
                // screen.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                mCurrentfirstVisibleItem = firstVisiblePosition;
                View firstView = recyclerView.getChildAt(0);
                //第一个可见view存在时记录其高度与位置
                if (firstView != null) {
                    // Reuses the record for this position when one exists, so only its height and
                    // top are refreshed.
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisiblePosition);
                    if (itemRecod == null)
                        itemRecod = new ItemRecod();

                    itemRecod.height = firstView.getHeight();//获取当前view的高度
                    itemRecod.top = firstView.getTop();//获取当前view的顶部位置

                    recordSp.append(firstVisiblePosition, itemRecod);
                    //滚动超过头部时显示悬浮栏
                    if (getScrollY() >= headerHeight - UiUtils.dip2px(getActivity(), 42)) {
                        // Reached when the estimate is at least the header height less 42dp. For
                        // example, with a 900px header and 42dp = 126px at density 3, the bar
                        // appears from a scroll of 774px onwards.
                        LogUtils.e("滚动", "滚动h >= headerHeight");
                        cv_suspension.setVisibility(View.VISIBLE);
                    } else {
                        LogUtils.e("滚动", "滚动h < headerHeight");
                        cv_suspension.setVisibility(View.GONE);
                    }
                }
            }

            // Sums the cached heights of positions 0 to first-visible-minus-one and subtracts the
            // first visible row's top. For example, with rows of 900px and 300px cached and row 2
            // visible at top -50, the result is 900 + 300 + 50 = 1250px. Positions never seen at
            // the top add nothing, so a fast fling can make the result too small.
            private int getScrollY() {
                int height = 0;

                //mCurrentfirstVisibleItem：第一个可见项位置
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (itemRecod != null) {
                        height += itemRecod.height;//计算出滚出屏幕的所有view的高度
                    }
                }
                // When the first visible position has no record yet, a zeroed one is used, so only
                // the heights above it count.
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (itemRecod == null) {
                    itemRecod = new ItemRecod();
                }

                //总滚动高度 = 滚出屏幕的所有view的高度 - 第一个可见view的top
                return height - itemRecod.top;
            }

            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });

        // showLoading is paired with closeLoading in loadComplete, which the feed callbacks call
        // whether the first fetch succeeds or fails.
        initMsgView();
        showLoading("");
        fetch(true);
        fetch_weather();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Each return to the foreground refreshes the badges, the region label, the marquee
        // scrolling, the client settings and the weather, but not the feed itself.
        super.onResume();
        LogUtils.e(TAG, "走了HomeFragment onResume() 刷新:");
        getUnreadMsgNumber();
        mTvAddress.setText(myPrefs.touristRegion().get());
        marqueeView.startScroll();
        getClientSetting();
        fetch_weather();
    }

    /**
     * 刷新session value priority 相对高一些
     *
     * @param redBallEvent
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanRedBallChangeInPage redBallEvent) {
        redBallEvent.getType();
        LogUtils.e("+++", "走了 HomeFragment：onShowMessageEvent(DataBeanRedBallChangeInPage dataBean)调用HomeFragment refresh() 刷新:");
        // Priority 90 places this handler ahead of lower-priority greenrobot subscribers of the
        // same event type. It only refreshes badges through refresh(); the feed is left alone.
        refresh();
    }


    /**
     * 刷新消息角标
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanMessageSent eventBus) {
        eventBus.getType();
        // Any sent-message event triggers a new count of unread messages.
        getUnreadMsgNumber();
    }

    @Override
    public void onDestroy() {
        // Unregisters before calling super, so no bus event reaches views that are being torn
        // down. removeMessageListener undoes the addMessageListener call made in
        // onActivityCreated.
        EventBus.getDefault().unregister(this);
        removeMessageListener();
        super.onDestroy();
    }

    public HomeFragmentNew() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupView needs the title text view and the pull-to-refresh frame bound;
        // addMessageListener starts the unread callbacks handled further down.
        setupView();
        addMessageListener();

        Log.e(TAG, "onActivityCreated#(getActivity()!=null)==>" + (getActivity() != null));
    }

    /**
     * 消息气泡拖拽
     */
    private void initMsgView() {
        // Gives the message bubble, the workbench button and the community button the same drag
        // behaviour, each with its own set of fields so the three gestures never share state. A
        // MOVE shifts the view by the finger delta, clamps it inside mRootView below the title
        // bar, lays it out there and stores the new position as margins.
        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        isIntercept = false;
                        mMsgViewFirstX = event.getRawX();
                        mMsgViewFirstY = event.getRawY();
                        mMsgViewLastX = event.getRawX();
                        mMsgViewLastY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Decides between a tap and a drag from the total distance since
                        // ACTION_DOWN, not from the last MOVE. A finger that travels 100px and
                        // comes back to within 80px of its start still counts as a tap.
                        int distanceX = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                        int distanceY = (int) Math.abs(event.getRawY() - mMsgViewFirstY);
                        if (distanceX > 80 || distanceY > 80) {
                            isIntercept = true;
                        } else {
                            isIntercept = false;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();

                        // The deltas are cast to int, so a fraction of a pixel in each event is
                        // dropped; because the last position is still overwritten with the raw
                        // float, those fractions never add up.
                        int deltaX = (int) (rawX - mMsgViewLastX);
                        int deltaY = (int) (rawY - mMsgViewLastY);

                        int left = mMsgView.getLeft() + deltaX;
                        int top = mMsgView.getTop() + deltaY;
                        int right = mMsgView.getRight() + deltaX;
                        int bottom = mMsgView.getBottom() + deltaY;

                        //左右边界
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }

                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - v.getWidth();
                        }

                        //上边界
                        if (top < mMsgViewTop) {
                            top = mMsgViewTop;
                            bottom = top + v.getHeight();
                        }

                        //下边界
                        if (bottom > mRootView.getHeight()) {
                            bottom = mRootView.getHeight();
                            top = bottom - v.getHeight();
                        }

                        // layout moves the view at once, and the margins written next keep it
                        // there when the parent lays out again; without them the next layout pass
                        // would put the view back at its XML position.
                        mMsgView.layout(left, top, right, bottom);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mMsgViewWidth, mMsgViewHeight);
                        lp.leftMargin = v.getLeft();
                        lp.topMargin = v.getTop();
                        lp.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(lp);
                        mMsgViewLastX = rawX;
                        mMsgViewLastY = rawY;
                    }

                }
                // DOWN clears the flag, so DOWN and MOVE return false. Returning true on UP
                // consumes the event, so a drag longer than 80px does not fire the view's click.
                return isIntercept;
            }
        });

        // Same drag logic as the bubble, applied to the workbench button with the _work fields;
        // the top limit is mMsgViewTop_work.
        fl_work.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        isIntercept_work = false;
                        mMsgViewFirstX_work = event.getRawX();
                        mMsgViewFirstY_work = event.getRawY();
                        mMsgViewLastX_work = event.getRawX();
                        mMsgViewLastY_work = event.getRawY();

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        int distanceX = (int) Math.abs(event.getRawX() - mMsgViewFirstX_work);
                        int distanceY = (int) Math.abs(event.getRawY() - mMsgViewFirstY_work);
                        if (distanceX > 80 || distanceY > 80) {
                            isIntercept_work = true;
                        } else {
                            isIntercept_work = false;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        float rawX_work = event.getRawX();
                        float rawY_work = event.getRawY();

                        int deltaX_work = (int) (rawX_work - mMsgViewLastX_work);
                        int deltaY_work = (int) (rawY_work - mMsgViewLastY_work);

                        int left_work = fl_work.getLeft() + deltaX_work;
                        int top_work = fl_work.getTop() + deltaY_work;
                        int right_work = fl_work.getRight() + deltaX_work;
                        int bottom_work = fl_work.getBottom() + deltaY_work;

                        //左右边界
                        if (left_work < 0) {
                            left_work = 0;
                            right_work = left_work + v.getWidth();
                        }

                        if (right_work > mRootView.getWidth()) {
                            right_work = mRootView.getWidth();
                            left_work = right_work - v.getWidth();
                        }

                        //上边界
                        if (top_work < mMsgViewTop_work) {
                            top_work = mMsgViewTop_work;
                            bottom_work = top_work + v.getHeight();
                        }

                        //下边界
                        if (bottom_work > mRootView.getHeight()) {
                            bottom_work = mRootView.getHeight();
                            top_work = bottom_work - v.getHeight();
                        }
                        // The position and margins are written in the same order as in the bubble
                        // handler, for the same reason: layout gives an immediate move, and the
                        // margins make it last through the next layout pass.
                        fl_work.layout(left_work, top_work, right_work, bottom_work);
                        RelativeLayout.LayoutParams lp_work = new RelativeLayout.LayoutParams(mMsgViewWidth_work, mMsgViewHeight_work);
                        lp_work.leftMargin = v.getLeft();
                        lp_work.topMargin = v.getTop();
                        lp_work.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(lp_work);
                        mMsgViewLastX_work = rawX_work;
                        mMsgViewLastY_work = rawY_work;
                    }
                }

                return isIntercept_work;
            }
        });

        // Same drag logic again for the community button, using the _float fields, so the three
        // views never share drag state.
        fl_community.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        isIntercept_float = false;
                        mMsgViewFirstX_float = event.getRawX();
                        mMsgViewFirstY_float = event.getRawY();
                        mMsgViewLastX_float = event.getRawX();
                        mMsgViewLastY_float = event.getRawY();

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        int distanceX = (int) Math.abs(event.getRawX() - mMsgViewFirstX_float);
                        int distanceY = (int) Math.abs(event.getRawY() - mMsgViewFirstY_float);
                        if (distanceX > 80 || distanceY > 80) {
                            isIntercept_float = true;
                        } else {
                            isIntercept_float = false;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        float rawX_float = event.getRawX();
                        float rawY_float = event.getRawY();

                        int deltaX_float = (int) (rawX_float - mMsgViewLastX_float);
                        int deltaY_float = (int) (rawY_float - mMsgViewLastY_float);

                        int left_float = fl_community.getLeft() + deltaX_float;
                        int top_float = fl_community.getTop() + deltaY_float;
                        int right_float = fl_community.getRight() + deltaX_float;
                        int bottom_float = fl_community.getBottom() + deltaY_float;

                        //左右边界
                        if (left_float < 0) {
                            left_float = 0;
                            right_float = left_float + v.getWidth();
                        }

                        if (right_float > mRootView.getWidth()) {
                            right_float = mRootView.getWidth();
                            left_float = right_float - v.getWidth();
                        }

                        //上边界
                        if (top_float < mMsgViewTop_float) {
                            top_float = mMsgViewTop_float;
                            bottom_float = top_float + v.getHeight();
                        }

                        //下边界
                        if (bottom_float > mRootView.getHeight()) {
                            bottom_float = mRootView.getHeight();
                            top_float = bottom_float - v.getHeight();
                        }
                        // Applies the clamped position to the community button and stores it as
                        // margins so it stays there after the next layout pass.
                        fl_community.layout(left_float, top_float, right_float, bottom_float);
                        RelativeLayout.LayoutParams lp_float = new RelativeLayout.LayoutParams(mMsgViewWidth_float, mMsgViewHeight_float);
                        lp_float.leftMargin = v.getLeft();
                        lp_float.topMargin = v.getTop();
                        lp_float.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(lp_float);
                        mMsgViewLastX_float = rawX_float;
                        mMsgViewLastY_float = rawY_float;
                    }
                }
                return isIntercept_float;
            }
        });


    }


    /**
     * 显示未读消息
     *
     * @param number
     */
    @Override
    public void onGetUnreadMsgNumber(int number) {
        LogUtils.e(">>>", "设置unreadMsgCount:" + number);
        // Shows the total unread chat count on the title bar badge through the shared badge
        // helper.
        updateUnreadMsgView(mTvMsgCount, number);
    }


    /**
     * 显示工作台未读消息
     *
     * @param number
     */
    @Override
    public void onConsoleUnreadMsgNumber(int number) {
        LogUtils.e(">>>", "onConsoleUnreadMsgNumber 设置unreadMsgCount:" + number);
        // Returns early while the badge view is not yet bound. Only visibility is set, so any
        // count above zero shows the same dot, with no number.
        if (tv_msg_count_work == null) return;
        if (number > 0) {
            tv_msg_count_work.setVisibility(View.VISIBLE);
        } else {
            tv_msg_count_work.setVisibility(View.GONE);
        }
    }

    /**
     * 显示社区未读消息
     *
     * @param number
     */
    @Override
    public void onCommunityUnreadMsgNumber(int number) {
        LogUtils.e(">>>", "onCommunityUnreadMsgNumber 设置unreadMsgCount:" + number);
        // Like the workbench badge, it only switches visibility: a dot for any positive count,
        // hidden at zero or below.
        if (tv_msg_count_community == null) return;
        if (number > 0) {
            tv_msg_count_community.setVisibility(View.VISIBLE);
        } else {
            tv_msg_count_community.setVisibility(View.GONE);
        }
    }

    /**
     * 接收好友请求
     *
     * @param number
     */
    @Override
    public void onReceiveFriendApplies(int number) {
        // Shows the pending friend-request count, capped at "99+". For example, 150 pending
        // requests show "99+", 7 show "7", and 0 or a negative number hides the badge.
        if (number > 0) {
            mTvNewFriends.setVisibility(View.VISIBLE);
            if (number > 99) {
                mTvNewFriends.setText("99+");
            } else {
                mTvNewFriends.setText(String.valueOf(number));
            }
        } else {
            mTvNewFriends.setVisibility(View.GONE);
        }
    }

    private void showMomentDetails(HomepageEntryData.HomepageEntry data, boolean showSoftKeyboard) {
        // Opens the moment with type 0 and requests REQUEST_CODE_MOMENT_COMMENT, so the reply
        // comes back through onActivityResult to updateMomentItem and handleGroupCallback. The
        // comment flag asks the details screen to open the keyboard.
        MomentDetailsActivity_.intent(HomeFragmentNew.this)
                .momentType(0)
                .momentId(data.getEntityId())
                .comment(showSoftKeyboard)
                .groupUserId(data.getUserId())
                .startForResult(REQUEST_CODE_MOMENT_COMMENT);
    }

    private void showEvents(HomepageEntryData.HomepageEntry data) {
        // The activity id is passed as questionId with editing disabled. The result code routes
        // the reply to updateEventItem.
        GroupEventsDetailsActivity_.intent(this).editToggle(false).questionId(data.getEntityId()).eventType(0).startForResult(REQUEST_CODE_GROUP_EVENT);
    }

    private void showVote(HomepageEntryData.HomepageEntry data) {
        // The result code routes the reply to updateSurverItem and handleGroupCallback.
        GroupSurveyDetailsActivity_.intent(this).surveyId(data.getEntityId()).surveyType(0).startForResult(REQUEST_CODE_GROUP_SURVEY);
    }

    /**
     * 初始化首页头部
     *
     * @return
     */
    private View initHeader() {
        // The header is inflated with no parent, so its size comes from measuring alone;
        // ResizeEmptyView measures it with UNSPECIFIED specs for that reason.
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head_1, null);
        tv_question_reddot = (TextView) mHeader.findViewById(R.id.tv_question_reddot);
        iv_capable = mHeader.findViewById(R.id.iv_capable);
        iv_group = mHeader.findViewById(R.id.iv_group);
        iv_bianmin = mHeader.findViewById(R.id.iv_bianmin);
        iv_question = mHeader.findViewById(R.id.iv_question);
        tv_new_notice = (MsgView) mHeader.findViewById(R.id.tv_new_notice);
        gv_tab = (NonScrollGridView) mHeader.findViewById(R.id.gv_tab);
        gv_service = (NonScrollGridView) mHeader.findViewById(R.id.gv_service);
        gv_hometown = (NonScrollGridView) mHeader.findViewById(R.id.gv_hometown);
        tv_service_more = (TextView) mHeader.findViewById(R.id.tv_service_more);
        tv_hometown_more = (TextView) mHeader.findViewById(R.id.tv_hometown_more);
        carousel = (CarouselView) mHeader.findViewById(R.id.carousel);
        ll_moment = (LinearLayout) mHeader.findViewById(R.id.ll_moment);
        mLlFilter = mHeader.findViewById(R.id.ll_filter);
        mTvFilter = (TextView) mHeader.findViewById(R.id.tv_filter);
        marqueeView = (MarqueeView) mHeader.findViewById(R.id.marqueeView);
        iv_new_msg = (ImageView) mHeader.findViewById(R.id.iv_new_msg);
        iv_sari = (ImageView) mHeader.findViewById(R.id.iv_sari);
        iv_sky = (ImageView) mHeader.findViewById(R.id.iv_sky);
        tv_temp = (TextView) mHeader.findViewById(R.id.tv_temp);
        tv_date = (TextView) mHeader.findViewById(R.id.tv_date);
        tv_date_moon = (TextView) mHeader.findViewById(R.id.tv_date_moon);
        rl_sky = (RelativeLayout) mHeader.findViewById(R.id.rl_sky);
        ll_carousel = (LinearLayout) mHeader.findViewById(R.id.ll_carousel);
        tv_one_msg = (TextView) mHeader.findViewById(R.id.tv_one_msg);
        ll_tzgg = (RelativeLayout) mHeader.findViewById(R.id.ll_tzgg);
        iv_tzgg_ra = (ImageView) mHeader.findViewById(R.id.iv_tzgg_ra);
        // The solar and lunar dates are set once when the header is built, so they are not updated
        // if the screen stays open past midnight.
        tv_date.setText(DateUtils.getDate());
        LunarUtil instance = new LunarUtil(Calendar.getInstance());
        tv_date_moon.setText(instance.toString2());

        tv_one_msg.setOnClickListener(this);
        ll_tzgg.setOnClickListener(this);
        iv_tzgg_ra.setOnClickListener(this);
        mLlFilter.setOnClickListener(this);
        iv_new_msg.setOnClickListener(this);

        //点击标题跳转
        iv_capable.setOnClickListener(this);
        iv_group.setOnClickListener(this);
        iv_question.setOnClickListener(this);
        iv_bianmin.setOnClickListener(this);


        iv_sari.setOnClickListener(this);
        tv_temp.setOnClickListener(this);
        iv_sky.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        tv_date_moon.setOnClickListener(this);
        tv_service_more.setOnClickListener(this);
        tv_hometown_more.setOnClickListener(this);
        tabAdapter = (HomeServiceTabAdapter) gv_tab.getAdapter();
        // The grid adapter is built on the services list itself, so refreshResult only needs to
        // refill that list and call notifyDataSetChanged.
        tabAdapter = new HomeServiceTabAdapter<HomepageEntryData.Services>(getContext(), services);
        gv_tab.setAdapter(tabAdapter);
        gv_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored when the position is past the end of the list, which can happen
                // while services is being refilled.
                if (services == null || services.size() <= position) return;
                HomepageEntryData.Services data = services.get(position);
                int type = data.type;
                String name = data.name;
                switch (type) {
                    case 1:
                        //快速提问
                        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_QUESTION, null, 0);
                        // Opening the quick-question screen resets the static counter, clears
                        // badge key 9, redraws the grid and posts a badge change of type 400 so
                        // that other badge holders can refresh.
                        mQuickAnswer = 0;
                        Utils.clearRedBallDate(9);
                        Utils.resetAllUrendRedBall(9);
                        tabAdapter.notifyDataSetChanged();
                        Utils.postEventRedBallChange(400);
                        showQuickQuestion();
                        break;
                    case 3:
                        //冲突化解
                        Utils.clearRedBallDate(10003);
                        // Conflict resolution clears a group of badge keys (10003, 21 to 24, 41
                        // and 42) and resets the aggregate badge under 10003 before the list
                        // opens. The type 17 entry in the service grid does the same but posts 200
                        // instead of 400.
                        Utils.clearRedBallDate(21);
                        Utils.clearRedBallDate(22);
                        Utils.clearRedBallDate(23);
                        Utils.clearRedBallDate(24);
                        Utils.clearRedBallDate(41);
                        Utils.clearRedBallDate(42);
                        Utils.resetAllUrendRedBall(10003);
                        tabAdapter.notifyDataSetChanged();
                        Utils.postEventRedBallChange(400);
                        showConflictResolution();
                        break;
                    case 4:
                        //公益活动
                        Utils.clearRedBallDate(402);
                        Utils.resetAllUrendRedBall(402);
                        tabAdapter.notifyDataSetChanged();
                        Utils.postEventRedBallChange(400);
                        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
                        VolunteerActivityList1dot0Activity_.intent(HomeFragmentNew.this).scope(0)
                                .regionId(myPrefs.regionCountyId().get())
                                .regionName(myPrefs.regionCounty().get()).startForResult(1010);
                        break;
                    case 5:
                        //通知公告
                        NoticesActivity_.intent(HomeFragmentNew.this).title("通知公告").magOrnot(1).start();
                        break;
                    case 6:
                        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_POLICY, null, 0);
                        showPolicyAdvice();
                        break;
                    case 7:
                        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_YGXF, null, 0);
                        WebviewCommonActivity_.intent(getContext()).url(data.url).title(data.name).start();
                        break;
                    case 8:
                        //便民服务
                        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_BMFW, null, 0);
                        WebviewCommonActivity_.intent(getContext()).url(data.url).title(data.name).start();
                        break;
                    case 9:
                        //微信小程序
                        String APP_ID;
                        if (Utils.getApp() == 0) {
                            APP_ID = "YOUR_WECHAT_APP_ID_1";
                        } else {
                            APP_ID = "YOUR_WECHAT_APP_ID_2";
                        }
                        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = data.url; // 填小程序原始id
                        api.sendReq(req);
                        break;
                    case 10:
                        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_YGXF, null, 0);
                        // Type 10 also passes a secondary title and URL taken from data.params, so
                        // entries of this type are expected to carry params.
                        WebviewCommonActivity_.intent(getContext()).url(data.url).title(data.name).sub_title(data.params.name).sub_url(data.params.url).start();
                        break;
                    case 11:
                    case 13:
                        WebviewCommonActivity_.intent(getContext()).url(data.url).title(data.name).start();
                        break;
                    case 12:
                        enterServiceHeart();
                        break;
                }
            }
        });

        //首页服务
        tabServiceAdapter = (HomeTabAdapter) gv_service.getAdapter();
        // The adapter is created once, on the same list object; later refreshes go through
        // refresh(topCommunityServices) in refreshResult and the badge handler.
        if (tabServiceAdapter == null) {
            tabServiceAdapter = new HomeTabAdapter<CivilTabBean>(getContext(), topCommunityServices);
            gv_service.setAdapter(tabServiceAdapter);
        } else {
            tabServiceAdapter.refresh(topCommunityServices);
        }
        //首页服务适配器
        gv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Types 4, 14, 15 and 20 open the entry's URL with its name as the title, 10 to 12
                // open the alarm map with alarm types 0 to 2, and unknown types do nothing.
                if (topCommunityServices == null || topCommunityServices.size() <= position) return;
                CivilTabBean data = topCommunityServices.get(position);
                int type = data.type;
                String url = data.url;
                switch (type) {
                    case 4:
                    case 14:
                    case 15:
                    case 20:
                        enterServiceConvenience(data);
                        break;
                    case 5:
                        enterServiceMedecal(url);
                        break;
                    case 6:
                        enterServiceEducation(url);
                        break;
                    case 7:
                        enterServiceHeart();
                        break;
                    case 8:
                        enterServiceReport(url);
                        break;
                    case 10:
                        showDialog110(0);
                        break;
                    case 11:
                        showDialog110(1);
                        break;
                    case 12:
                        showDialog110(2);
                        break;
                    case 13:
                        ShiMinYiJiaActivity_.intent(getActivity()).url(url).start();
                        break;
                    case 16:
                        CivilAffairsNewActivity_.intent(getActivity()).start();
                        break;
                    case 17:
                        // Same badge clearing as the conflict shortcut in gv_tab, but it posts
                        // 200; the change then reaches this fragment's onMessageReceiveEvent,
                        // which recomputes the service grid badges.
                        Utils.clearRedBallDate(10003);
                        Utils.clearRedBallDate(21);
                        Utils.clearRedBallDate(22);
                        Utils.clearRedBallDate(23);
                        Utils.clearRedBallDate(24);
                        Utils.clearRedBallDate(41);
                        Utils.clearRedBallDate(42);
                        Utils.resetAllUrendRedBall(10003);
                        Utils.postEventRedBallChange(200);
                        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CONFLICT, null, 0);
                        ConflictsList4dot1Activity_.intent(getActivity()).start();
                        break;
                    case 18:
                        //公益活动
                        Utils.clearRedBallDate(402);
                        Utils.resetAllUrendRedBall(402);
                        Utils.postEventRedBallChange(200);
                        VolunteerActivityList1dot0Activity_.intent(getContext()).scope(0)
                                .regionId(myPrefs.regionCountyId().get())
                                .regionName(myPrefs.regionCounty().get()).startForResult(1010);
                        break;
                    case 19:
                        //打开微信小程序
                        String APP_ID;
                        if (Utils.getApp() == 0) {
                            APP_ID = "YOUR_WECHAT_APP_ID_1";
                        } else {
                            APP_ID = "YOUR_WECHAT_APP_ID_2";
                        }
                        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = url; // 填小程序原始id
                        api.sendReq(req);
                        break;
                    case 22:
                        WebviewCommonActivity_.intent(getContext()).title(data.name).url(data.url).backClose(true).start();
                        break;
                }
            }
        });

        //首页服务
        homeTownAdapter = (HomeTownTabAdapter) gv_hometown.getAdapter();
        // The hometown grid follows the same rule as the service grid: one adapter on the
        // villageServices list, refreshed after each refill.
        if (homeTownAdapter == null) {
            homeTownAdapter = new HomeTownTabAdapter<CivilTabBean>(getContext(), villageServices);
            gv_hometown.setAdapter(homeTownAdapter);
        } else {
            homeTownAdapter.refresh(villageServices);
        }

        gv_hometown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (villageServices == null || villageServices.size() <= position) return;
                CivilTabBean data = villageServices.get(position);
                int type = data.type;
                String url = data.url;
                switch (type) {
                    case 1:
                        GrassrootsActivity_.intent(getContext()).matchTouristCode(true).start();
                        break;
                    case 2:
                        // Type 2 entries open a community module by moduleId. The badge cleared
                        // afterwards is the one stored under the entry's first message type,
                        // matching the key that initHomePushMsg reads.
                        CommunityModelActivity_.intent(getContext()).title(data.name).matchTouristCode(true).moduleId(data.params.moduleId).start();
                        //清掉角标
                        if (data.messageTypes != null && data.messageTypes.size() > 0) {
                            Utils.clearRedBallDate(data.messageTypes.get(0));
                            Utils.resetAllUrendRedBall(data.messageTypes.get(0));
                            // The entry's own message type is posted first, followed by 100 as a
                            // general badge refresh. For example, messageTypes [64] posts 64,
                            // which onMessageReceiveEvent maps to a new hometown badge count.
                            Utils.postEventRedBallChange(data.messageTypes.get(0));
                            Utils.postEventRedBallChange(100);
                        }
                        break;
                }

            }
        });
        return mHeader;
    }

    /**
     * Inflating against mRecyclerView without attaching gives the root RecyclerView layout params,
     * so ResizeEmptyView takes its RecyclerView branch. The view is built once and kept by the
     * adapter.
     */
    private View initEmptyView() {
        mEmptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_home_pager, mRecyclerView, false);
        mEmptyView.getLayoutParams();
        publish_moment = mEmptyView.findViewById(R.id.publish_moment);
        publish_moment.setOnClickListener(this);
        return mEmptyView;
    }

    /**
     * 初始化View
     */
    private void setupView() {
        // Utils.getApp() 2 and 0 select different built-in app names. A non-empty homeTitle
        // preference overrides both, because it is applied afterwards.
        if (Utils.getApp() == 2) {
            tv_title.setText(getResources().getText(R.string.app_name));
        }
        if (Utils.getApp() == 0) {
            tv_title.setText(getResources().getText(R.string.app_name02));
        }

        String homeTitle = myPrefs.homeTitle().get();
        if (homeTitle != null && homeTitle.length() > 0) {
            tv_title.setText(homeTitle);
        }
        initRefresh();
        initFilter();
    }

    /**
     * Builds the feed filter picker. Choosing an option stores the filter, shows its name and
     * reloads the feed from offset 0.
     */
    private void initFilter() {
        mCategoryPicker = new OptionsPickerView.Builder(getActivity(),
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // options1 indexes mCategoryList directly, so the list must not have
                        // shrunk since the picker was shown. mHomepageParam must already exist,
                        // which the first fetch in onInitView ensures.
                        mTag = mCategoryList.get(options1);
                        mTvFilter.setText(mTag.getName());
                        mHomepageParam.setOffset(0);
                        mHomepageParam.setHasMore(true);
                        fetch(true);
                    }
                })
                .setContentTextSize(18)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xff333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333) //设置外部遮罩颜色
                .build();
        mCategoryPicker.setPicker(mCategoryList);
    }


    /**
     * Pull-down refreshes the settings, the feed and the weather; pull-up loads the next feed
     * page, or just ends the gesture once the server has reported that no pages remain.
     */
    private void initRefresh() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks test mRecyclerView instead of the frame's content view, because the
                // list, not its wrapper, decides whether it is scrolled to either end.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The badges are refreshed on every load-more gesture. If mHomepageParam is still
                // null, neither fetch nor loadComplete runs.
                refresh();
                if (mHomepageParam != null) {
                    if (mHomepageParam.isHasMore()) {
                        fetch(false);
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
                getClientSetting();
                fetch(true);
                fetch_weather();
            }

        });
        // The pull has resistance 1.7, refreshing needs 1.2 times the header height, the header
        // closes in 200ms after a refresh and in 1000ms otherwise, and refreshing starts on
        // release rather than as soon as the threshold is crossed.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);//下拉时当用户左右滑动不进行下拉操作
    }

    /**
     * Ends both pull gestures, removes any footer the adapter added, and closes the loading
     * dialog; it is safe to call more than once.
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

    /**
     * Builds the add-menu entries by pairing each string in the array with the icon at the same
     * index. Each array must therefore have no more entries than its icon table: five with
     * workgroup creation, four without it.
     */
    private void initAddCategories() {

        String[] categories = getResources().getStringArray(R.array.add_categories);
        int[] drawables = {R.drawable.ic_add_friend, R.drawable.ic_create_group, R.drawable.ic_create_group, R.drawable.ic_scanning, R.drawable.ic_apply_talent};

        // When groupCreate is 0 the workgroup entry is dropped, which shifts the later entries up
        // by one; add() applies the same shift when mapping positions to actions.
        if (myPrefs.groupCreate().get() == 0) {
            categories = getResources().getStringArray(R.array.add_categories_no_workgroup_create);
            drawables = new int[]{R.drawable.ic_add_friend, R.drawable.ic_create_group, R.drawable.ic_scanning, R.drawable.ic_apply_talent};
        }
        // Skips building the adapter once the fragment is detached. showAddDialog then uses the
        // previous adapter, or null if none was ever built.
        if (isAdded()) {
            List<InfoItem> items = new ArrayList<>();
            if (categories != null) {
                for (int i = 0; i < categories.length; i++) {
                    InfoItem item = new InfoItem();
                    item.label = categories[i];
                    item.iconResId = drawables[i];
                    items.add(item);
                }
            }
            mAdapter = new AddCategoriesAdapter(getActivity(), items);
        }
    }

    /**
     * fragment隐藏与显示
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e("+++", "走了HomeFragment onHiddenChanged() 刷新:");
        super.onHiddenChanged(hidden);
        // Only when the fragment becomes visible again are the marquee, settings and weather
        // refreshed; hiding it does nothing beyond super.
        if (!hidden) {
            marqueeView.startScroll();
            getClientSetting();
            fetch_weather();
        }
    }

    /**
     * 按钮绑定
     *
     * @param view
     */
    void onClickView(View view) {
        // Taps that follow each other too quickly are dropped before any dispatch, so a double tap
        // opens one screen, not two.
        if (ButtonFastClick.isFastDoubleClickShort()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_add) {
            showAddDialog();
        } else if (id == R.id.iv_comment) {
            showRecordDialog();
        } else if (id == R.id.v_msg) {
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            showConversation();
        } else if (id == R.id.fl_work) {
            //工作台
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MESSAGE, null, 0);
            showConsole();
        } else if (id == R.id.v_friends) {
            showFriends();
        } else if (id == R.id.tv_address) {
            //切换地址
            switchAddress();
        } else if (id == R.id.iv_address) {
            //切换地址
            switchAddress();
        } else if (id == R.id.ll_filter_suspension) {
            //发布动态
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        } else if (id == R.id.fl_community) {
            // The button is only visible when communitys is non-empty, so get(0) relies on that
            // visibility rule; before any reply the tap returns early.
            if (homePageEntryData == null) return;
            CommunityActivity_.intent(getContext()).communitybean(homePageEntryData.communitys.get(0)).start();
        }

    }

    /**
     * Shows two or more notices as a scrolling marquee, exactly one as plain text, and none as a
     * placeholder. For example, three notices become marquee rows with ids "0", "1" and "2".
     */
    private void updateNotice() {
        List<MarqueeEntity> notices = new ArrayList<>();
        int index = 0;
        for (HomepageEntryData.LatestEntry notice : mLatestNoticeList) {
            notices.add(new MarqueeEntity(notice.getTitle(), index + ""));
            index++;
        }
        // The marquee adapter is created on first use and reused afterwards, so later replies only
        // swap its data.
        if (marqueeAdapter == null) {
            marqueeAdapter = new MarqueeAdapter();
            marqueeView.setAdapter(marqueeAdapter);
        }
        //如果大于2条，走轮播
        if (notices.size() >= 2) {
            marqueeAdapter.setData(notices, 2);
            marqueeAdapter.notifyDataSetChanged();
            marqueeView.setVisibility(View.VISIBLE);
            tv_one_msg.setVisibility(View.GONE);
        } else if (notices.size() == 1) {//如果只有一条
            marqueeView.setVisibility(View.GONE);
            tv_one_msg.setVisibility(View.VISIBLE);
            tv_one_msg.setText("·" + notices.get(0).title);
        } else {//如果都为空，显示暂无信息
            marqueeView.setVisibility(View.GONE);
            tv_one_msg.setVisibility(View.VISIBLE);
            tv_one_msg.setText("·暂无信息");
        }
        // Scrolling is restarted even when the marquee is hidden; the click listener is set again
        // on every update, replacing the previous one.
        marqueeView.startScroll();
        marqueeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticesActivity_.intent(getContext()).title("通知公告").magOrnot(1).start();
            }
        });

    }

    private void showConsole() {
        // The workbench URL comes from the preference stored by getClientSetting, so before the
        // first settings reply the stored value is used as it is.
        WebviewCommonActivity_.intent(this).url(myPrefs.workbenchURL().get()).fromWorkStation(true).start();
    }

    private void showFriends() {
        FriendListActivity_.intent(this).startForResult(9993);
    }

    private void switchAddress() {
        MyAddressActivity_.intent(this).isTourist(true).start();
    }

    /**
     * Casts the host activity, so this action only works when the fragment sits in a
     * BaseDetailsActivity.
     */
    private void showRecordDialog() {
        ((BaseDetailsActivity) getActivity()).showRecordingDialog();
    }

    private void showQuickQuestion() {
        QuestionActivity_.intent(this).startForResult(9993);
    }

    private void showConflictResolution() {
        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CONFLICT, null, 0);
        ConflictsList4dot1Activity_.intent(this).startForResult(9993);
    }

    private void showConversation() {
        ConversationActivityEx_.intent(this).start();
    }

    /**
     * 处理页面返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled. Request code 9993, used by several screens, reloads
        // the whole feed, while the other codes patch a single row.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_QRCODE:
                    //扫描回调
                    updateQrCode(data);
                    break;
                case REQUEST_CODE_GROUP_EVENT:
                    updateEventItem(data);
                    handleGroupCallback(data);
                    break;
                case REQUEST_CODE_GROUP_SURVEY:
                    updateSurverItem(data);
                    handleGroupCallback(data);
                    break;
                case REQUEST_CODE_MOMENT_COMMENT:
                    updateMomentItem(data);
                    handleGroupCallback(data);
                    break;
                case 9993:
                    fetch(true);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the scanned text and opens a group or a contact. A result that is empty, or contains
     * neither userId nor groupId, shows an error toast.
     */
    private void updateQrCode(Intent data) {
        //扫描结果
        String result = data == null ? null : data.getStringExtra("rawResult");
        if (TextUtils.isEmpty(result) || (!result.contains("userId") && !result.contains("groupId"))) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Splits on both ? and & and keeps only pieces that split into exactly two parts on =. For
        // "x?userId=12&g=" the prefix "x" and the piece "g=" are dropped, leaving userId=12; a
        // value that itself contains = is dropped too.
        for (String s : result.split("[?&]")) {
            String[] pair = s.split("=");
            if (pair.length == 2) {
                params.put(pair[0], pair[1]);
            }
        }
        // groupId wins when both keys are present and non-empty.
        if (!TextUtils.isEmpty(params.get("groupId"))) {
            getGroupDetails(params.get("groupId"));
        } else if (!TextUtils.isEmpty(params.get("userId"))) {
            showContactDetails(params.get("userId"));
        } else {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    private void getGroupDetails(final String groupId) {
        try {
            // A non-numeric id throws before the dialog opens, so the error toast in the catch
            // block is shown and no request is made.
            final long id = Long.parseLong(groupId);
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show();
            Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(id, myPrefs.sessionId().get()));
            call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
                @Override
                public void afterRequest() {
                    // The dialog is dismissed in afterRequest, so it closes whatever the outcome
                    // of the request.
                    dialog.dismiss();
                }

                @Override
                public void onSuccessRequest(GroupDetailResult response) {
                    GroupDetailBean.ObjectBean group = response.getData() == null ? null : response.getData().getObject();
                    if (group != null) {
                        // The details screen receives the third-party group id and this app's own
                        // group id as a string; a reply without an object opens nothing.
                        GroupMyDetailsActivity_.intent(HomeFragmentNew.this).groupId(group.getThirdParty()).myGroupId(String.valueOf(group.getId())).start();
                    }
                }

                @Override
                public void onFailureRequest(Call<GroupDetailResult> call, Throwable exception) {
                }
            });
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    private void showContactDetails(String contactId) {
        try {
            // The id must fit in an int. For example, "12345678901" overflows, throws
            // NumberFormatException and shows the error toast.
            ContactDetailActivity_.intent(getActivity()).contactUserID(Integer.parseInt(contactId)).start();
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    /**
     * Copies the counts returned by the moment details screen into the matching Moment row and
     * redraws only that row. An id of 0 is used when the extra is missing, which normally matches
     * no row.
     */
    private void updateMomentItem(Intent data) {
        if (data == null) return;
        long id = data.getLongExtra("id", 0);
        int likeCount = data.getIntExtra("k_likeit_count", 0);
        int likeStatus = data.getIntExtra("k_liktit_status", 0);
        int commentCount = data.getIntExtra("k_comment_count", 0);
        int collected = data.getIntExtra("k_collected", 0);
        int position = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry moment = mDataSet.get(i);
            if ("Moment".equals(moment.getCategory()) && id == moment.getEntityId()) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mDataSet.get(position).setCommentCount(commentCount);
            mDataSet.get(position).setLikeitCount(likeCount);
            mDataSet.get(position).setLikeit(likeStatus);
            mDataSet.get(position).setCollected(collected);
            if (mHomepageAdapter.getHeadView() != null) {
                // Adds one for the header: a moment at index 3 of mDataSet is adapter position 4.
                // The payload 1 asks the adapter for a partial rebind.
                mHomepageAdapter.notifyItemChanged(position + 1, 1);
            } else
                mHomepageAdapter.notifyItemChanged(position, 1);
        }
    }

    /**
     * Same row patch as for moments, but only the collected flag of the matching Activity row is
     * updated.
     */
    private void updateEventItem(Intent data) {
        if (data == null) return;
        long id = data.getLongExtra("id", 0);
        int collected = data.getIntExtra("k_collected", 0);
        int position = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry moment = mDataSet.get(i);
            if ("Activity".equals(moment.getCategory()) && id == moment.getEntityId()) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mDataSet.get(position).setCollected(collected);
            if (mHomepageAdapter.getHeadView() != null) {
                mHomepageAdapter.notifyItemChanged(position + 1, 1);
            } else
                mHomepageAdapter.notifyItemChanged(position, 1);
        }
    }

    /**
     * Same row patch for Vote rows, updating only the collected flag and shifting the position by
     * one for the header.
     */
    private void updateSurverItem(Intent data) {
        if (data == null) return;
        long id = data.getLongExtra("id", 0);
        int collected = data.getIntExtra("k_collected", 0);
        int position = -1;
        for (int i = 0; i < mDataSet.size(); i++) {
            HomepageEntryData.HomepageEntry moment = mDataSet.get(i);
            if ("Vote".equals(moment.getCategory()) && id == moment.getEntityId()) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mDataSet.get(position).setCollected(collected);
            if (mHomepageAdapter.getHeadView() != null) {
                mHomepageAdapter.notifyItemChanged(position + 1, 1);
            } else {
                mHomepageAdapter.notifyItemChanged(position, 1);
            }
        }
    }

    /**
     * Shows the add menu anchored at the top right, just below the middle of the add icon. For
     * example, an icon whose top is at 60px on screen with a height of 48px gives params.y = 84.
     */
    private void showAddDialog() {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int[] location = new int[2];
        mIvAdd.getLocationOnScreen(location);
        params.y = location[1] + mIvAdd.getHeight() / 2;
        dialog.getWindow().setAttributes(params);
        ListView listView = (ListView) dialog.findViewById(R.id.lv_add);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is handled before the dialog closes; add() maps the position according
                // to the current groupCreate preference.
                add(position);
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps a menu position to an action. With groupCreate 0 the menu reads friend, group, scan,
     * capable; otherwise it reads friend, group, workgroup, scan, capable. Cases 2 and 3 branch on
     * the same preference that initAddCategories used.
     */
    private void add(int position) {
        switch (position) {
            case 0:
                addFriend();
                break;
            case 1:
                createGroup();
                break;
            case 2:
                if (myPrefs.groupCreate().get() == 0) {
                    scanning();
                } else {
                    createWorkGroup();
                }
                break;
            case 3:
                if (myPrefs.groupCreate().get() == 0) {
                    // Users with a non-zero capable flag see their capable profile; the others get
                    // the application screen.
                    if (myPrefs.capable().get() != 0) {
                        showCapableInfo();
                    } else {
                        applyCapable();
                    }
                } else {
                    scanning();
                }
                break;
            case 4:
                if (myPrefs.capable().get() != 0) {
                    showCapableInfo();
                } else {
                    applyCapable();
                }
                break;
        }
    }

    private void createWorkGroup() {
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
        // Both the camera and storage permissions must already be granted. Otherwise, on API 23
        // and above, they are requested through the activity with code 10003, and on older
        // versions nothing happens.
        if (((BaseActivity) getActivity()).hasPermission(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            ScanActivity_.intent(this).startForResult(REQUEST_CODE_QRCODE);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 10003);
            }
        }
    }

    private void applyCapable() {
        CapableApplyActivity_.intent(getActivity()).start();
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from header views by comparing the view with the stored fields. The
        // filter row and the empty view's publish button both start a new moment.
        if (view == mLlFilter) {
            //发布动态
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_MOMENT_PUBLISH, null, 0);
            createMoment();
        } else if (view == iv_sari) {
            SariActivity_.intent(this).start();
        } else if (view == publish_moment) {
            createMoment();
        } else if (view == iv_group) {           //乡策
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_GROUP, null, 0);
            // The group and capable lists open at scope 1 for the parent region stored in
            // preferences and return with 1010, which onActivityResult does not handle.
            GroupList4dot1Activity_.intent(HomeFragmentNew.this).capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get()).startForResult(1010);
        } else if (view == iv_capable) {
            //乡能
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CAPABLE, null, 0);
            CapableList4dot1Activity_.intent(this).capableData(capableEntry)
                    .scope(1)
                    .regionId(myPrefs.regionFatherId().get())
                    .regionName(myPrefs.regionFather().get()).startForResult(1010);
        } else if (view == iv_new_msg) {
            showConversation();
        } else if (view == tv_one_msg || view == ll_tzgg || view == iv_tzgg_ra) {
            NoticesActivity_.intent(getContext()).title("通知公告").magOrnot(1).start();
        } else if (view == iv_sky || view == tv_date || view == tv_date_moon || view == tv_temp) {
            //天气详情
            if (id_weather == 0) {
                MyToastUtils.showToast("暂无详细信息");
            } else {
                WebViewArticleActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id_weather).start();
            }
        } else if (view == tv_service_more) {
            //跳转热门服务列表
            org.simple.eventbus.EventBus.getDefault().post(1, "jump_to_fragment");
        } else if (view == tv_hometown_more) {
            //跳转热门服务列表
            org.simple.eventbus.EventBus.getDefault().post(2, "jump_to_fragment");
        } else if (view == iv_bianmin) {
            //便民电话
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_BMFW, null, 0);
            WebviewCommonActivity_.intent(getContext()).url(url_bianmin).title("便民电话").start();
        } else if (view == iv_question) {
            //我问我答
            MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_QUESTION, null, 0);
            // Same reset as the quick-question shortcut in gv_tab, but it also updates the header
            // red dot directly, since that dot is not part of a grid adapter.
            mQuickAnswer = 0;
            Utils.clearRedBallDate(9);
            Utils.resetAllUrendRedBall(9);
            Utils.setRedBallVisibility(tv_question_reddot, 401);
            Utils.postEventRedBallChange(400);
            showQuickQuestion();
        }
    }


    /**
     * Page opened by the convenience-phone shortcut in the header.
     */
    String url_bianmin = "https://www.service.example/app_folk/services/app_bmdh/index.html";


    private void showPolicyAdvice() {
        PolicyAdviceActivity_.intent(this).moduleId(mPolicyAdviceModuleId).startForResult(9993);
    }

    /**
     * Builds the options from ownership and the collected flag; the second argument is true only
     * when the entry's user id equals the signed-in user's id. The chosen index is mapped back to
     * the same options list.
     */
    private void showMomentOptionDialog(int position, HomepageEntryData.HomepageEntry moment) {
        final String category = moment.getCategory();
        final List<MomentOption> options = MomentOption.getRuralOptions(false,
                moment.getUserId() == myPrefs.id().get(), false
                , monentBean.getCollected() > 0, false);
        DialogService dialogService = new DialogService();
        dialogService.setOnActionListener(new DialogService.OnActionListener() {
            @Override
            public void onClick(int which) {
                MomentOption option = options.get(which);
                doMomentAction(position, option, moment, category);
            }
        });
        dialogService.showOptionDialog(getActivity(), options);
    }

    /**
     * Only the Collect, Uncollected and Delete option types lead to an action; a null option is
     * ignored.
     */
    private void doMomentAction(final int position, MomentOption option, HomepageEntryData.HomepageEntry moment, String category) {
        if (option == null) return;
        if (option.getOptionType() == MomentOption.OptionType.Collect) {
            collectedMoment(position, moment, category);
        } else if (option.getOptionType() == MomentOption.OptionType.Uncollected) {
            uncollectedMoment(position, moment, category);
        } else if (option.getOptionType() == MomentOption.OptionType.Delete) {
            showDeleteDialog(position, moment);
        }

    }

    public void collectedMoment(int position, HomepageEntryData.HomepageEntry moment, String category) {
        doCollect(position, moment, 1, category);
    }

    public void uncollectedMoment(int position, HomepageEntryData.HomepageEntry moment, String category) {
        doCollect(position, moment, 0, category);
    }

    /**
     * Asks for confirmation and then deletes through the endpoint that matches the entry's
     * category. Entries with any other category are dismissed without a request.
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
                } else if ("Activity".equals(moment.getCategory())) {
                    deleteActivity(position, moment);
                } else if ("Vote".equals(moment.getCategory())) {
                    deleteVote(position, moment);
                }
            }
        });
        dm.show();
    }

    /**
     * Deletes the activity on the server and, only after it succeeds, removes the row at the
     * adapter position derived by getOriginalPosition.
     */
    private void deleteActivity(final int position, HomepageEntryData.HomepageEntry data) {
        EventParam param = new EventParam(myPrefs.sessionId().get());
        param.setActivityId(data.getEntityId());
        Call<EmptyResult> call = userBiz.activityDel(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("删除成功");
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }


            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败");
            }
        });
    }

    /**
     * Same pattern as deleteActivity for votes, using the survey delete endpoint.
     */
    private void deleteVote(final int position, HomepageEntryData.HomepageEntry data) {
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), data.getEntityId());
        Call<StatusResult> call = userBiz.surveyDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("删除成功");
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }


            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败：");
            }
        });
    }

    /**
     * Same pattern for moments, using the moment delete endpoint.
     */
    private void doDeleteMoment(final int position, HomepageEntryData.HomepageEntry moment) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(moment.getEntityId());
        Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("删除成功");
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }


            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败");
            }
        });
    }


    /**
     * Sends the opposite of monentBean's collected flag to the endpoint for the category. For
     * example, a collected flag of 2 sends 0 (uncollect), and 0 sends 1. An unknown category makes
     * no request.
     */
    private void doCollect(final int position, final HomepageEntryData.HomepageEntry moment, int collected, String category) {
        Call<EmptyResult> call = null;
        if ("Moment".equals(category)) {
            MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
            param.setMomentId(moment.getEntityId());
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
                public void afterRequest() {

                }

                @Override
                public void onSuccessRequest(EmptyResult result) {
                    // Status 1100 removes the row and shows the server's message. Any other status
                    // flips the row's collected flag locally, using the same monentBean reading
                    // that chose the value sent.
                    if (result.getStatus() == 1100) {
                        if (result != null) {
                            MyToastUtils.showToast(result.getMsg());
                            mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                        }
                    } else {
                        if (monentBean.getCollected() > 0) {
                            MyToastUtils.showToast("取消收藏成功", 0);
                            moment.setCollected(0);
                        } else {
                            MyToastUtils.showToast("收藏成功", 0);
                            moment.setCollected(1);
                        }
                        mHomepageAdapter.update(position, moment);
                    }

                }

                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

                }
            });
        }

    }


    /**
     * Toggles the like state: a current value of 0 sends 1, and anything else sends 0. For
     * example, an entry with 5 likes and likeit 0 ends at 6 likes with likeit 1 once the request
     * succeeds.
     */
    private void like(final int position, final HomepageEntryData.HomepageEntry homepageEntry) {
        final long momentId = homepageEntry.getEntityId();
        final int likeit = homepageEntry.getLikeit() == 0 ? 1 : 0;
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        param.setValue(likeit);
        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                // The row is changed only after the server answers; status 1100 removes it instead
                // of updating it.
                if (result.getStatus() == 1100) {
                    if (result != null) {
                        MyToastUtils.showToast(result.getMsg());
                        mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
                    }
                } else {
                    if (likeit < 1) {
                        MyToastUtils.showToast("取消点赞");
                        homepageEntry.setLikeitCount(homepageEntry.getLikeitCount() - 1);
                    } else {
                        MyToastUtils.showToast("点赞成功");
                        homepageEntry.setLikeitCount(homepageEntry.getLikeitCount() + 1);
                    }
                    homepageEntry.setLikeit(likeit);
                    mHomepageAdapter.notifyItemChanged(mHomepageAdapter.getOriginalPosition(position), homepageEntry);
                }
            }


            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable t) {

            }
        });
    }

    private void createMoment() {
        // The screen is opened with the stored group id and asked to let the user pick a group;
        // its 9993 reply reloads the feed.
        VillageMomentCreateActivity_.intent(this).groupId(myPrefs.groupId().get()).needSelectGroup(true).startForResult(9993);
    }

    private void showMyGroupList() {
        GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).startForResult(9993);
    }

    /**
     * Requests one feed page. A refresh resets the offset to 0 and hasMore to true, while a
     * load-more keeps the offset left by the previous reply. The filter is sent on every call.
     */
    void fetch(boolean refresh) {
        int tagId = mTag != null ? mTag.getTagId() : 0;
        String category = mTag != null ? mTag.getCategory() : "None";
        // The param is created on the first call with offset 0, which is why the reset only runs
        // for a param that already exists.
        if (mHomepageParam == null) {
            mHomepageParam = new HomepageEntryParam(myPrefs.sessionId().get(), 0);
        } else {
            if (refresh) {
                mHomepageParam.setOffset(0);
                mHomepageParam.setHasMore(true);
            }
        }
        mHomepageParam.setCategory(category);
        mHomepageParam.setTagId(tagId);
        Call<HomepageEntryResult> call = userBiz.homepageEntry(mHomepageParam);
        call.enqueue(new MyCallback<HomepageEntryResult>(this, call) {
            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onSuccessRequest(HomepageEntryResult result) {
                refreshResult(refresh, result);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void onFailureRequest(Call<HomepageEntryResult> call, Throwable t) {
                loadComplete();
                closePublishMoment();
                Utils.showErrorToast(t);
            }
        });
        // The call is also registered with NetworkTaskManager against the activity, alongside the
        // enqueue above.
        NetworkTaskManager.getInstance().addTask(getActivity(), call);
    }

    /**
     * Copies a reply into the shared state and redraws everything. On a refresh the old rows are
     * cleared first, so a refresh whose reply has no data leaves the list empty.
     */
    void refreshResult(boolean refresh, HomepageEntryResult result) {
        if (refresh) {
            mDataSet.clear();
        }
        homePageEntryData = result.getData();
        if (homePageEntryData != null) {

            capableEntry.setSuperiorCategories(homePageEntryData.getSuperiorCategories());
            capableEntry.setGroupCategories(homePageEntryData.getGroupCategories());
            mPolicyAdviceModuleId = homePageEntryData.getPolicyModuleId();
            mCategoryList.clear();
            if (homePageEntryData.getFilters() != null) {
                mCategoryList.addAll(homePageEntryData.getFilters());
            }
            mGroupCategoryList.clear();
            if (homePageEntryData.getGroupCategories() != null) {
                mGroupCategoryList.addAll(homePageEntryData.getGroupCategories());
            }
            mCapableCategoryList.clear();
            if (homePageEntryData.getSuperiorCategories() != null) {
                mCapableCategoryList.addAll(homePageEntryData.getSuperiorCategories());
            }
            mLatestNoticeList.clear();
            if (homePageEntryData.getLatest() != null) {
                mLatestNoticeList.addAll(homePageEntryData.getLatest());
            }
            // A reply without adverts empties the carousel; one with adverts rebuilds adversInfos
            // and page 0 of the map in the same order.
            if (homePageEntryData.getAdverts() != null) {
                mCarouseMap.clear();
                adversInfos.clear();
                List<String> list = new ArrayList<>();
                for (AdversInfo item : homePageEntryData.getAdverts()) {
                    String imgUrl = item.img;
                    int type = item.type;
                    String content = item.content;
                    AdversInfo adversInfo = new AdversInfo();
                    adversInfo.type = type;
                    adversInfo.content = content;
                    adversInfo.name = item.name;
                    adversInfo.img = imgUrl;
                    adversInfos.add(adversInfo);
                    list.add(imgUrl);
                }
                mCarouseMap.put(0, list);
            } else {
                adversInfos.clear();
                mCarouseMap.clear();
            }

            // Only a disasterControl value of 1 shows the disaster banner, loaded from
            // disasterURL.
            if (homePageEntryData.disasterControl == 1) {
                iv_sari.setVisibility(View.VISIBLE);
                Glide.with(this).load(homePageEntryData.disasterURL).dontAnimate().into(iv_sari);
            } else {
                iv_sari.setVisibility(View.GONE);
            }
            if (homePageEntryData.communitys != null && homePageEntryData.communitys.size() > 0) {
                fl_community.setVisibility(View.VISIBLE);
            } else {
                fl_community.setVisibility(View.GONE);
            }

            updateCarousel();
            updateNotice();
            showPublishMoment();
            if (homePageEntryData.getMoments() != null) {
                if (homePageEntryData.getMoments().size() > 0) {
                    mDataSet.addAll(homePageEntryData.getMoments());
                }
            }
            // The publish bar shown above is hidden again when no rows are left after this reply.
            if (mDataSet.size() < 1) {
                closePublishMoment();
            }
            // An offset of 0 from the server ends paging. Any other value is kept for the next
            // load-more; for example, a reply with offset 20 makes the next fetch(false) start at
            // 20.
            int offset = homePageEntryData.getOffset();
            if (offset == 0) {
                mHomepageParam.setHasMore(false);
            } else {
                mHomepageParam.setOffset(offset);
            }
            services.clear();
            // The three service lists are added without null checks, so every reply is expected to
            // carry them, even when empty. Badge counts are recomputed before each grid is
            // refreshed.
            services.addAll(homePageEntryData.services);
            tabAdapter.notifyDataSetChanged();
            topCommunityServices.clear();
            topCommunityServices.addAll(homePageEntryData.topCommunityServices);
            initServicePushMsg();
            tabServiceAdapter.refresh(topCommunityServices);
            villageServices.clear();
            villageServices.addAll(homePageEntryData.villageServices);
            initHomePushMsg();
            homeTownAdapter.refresh(villageServices);
        } else {
            closePublishMoment();
        }
        updateData();
    }

    /**
     * Loads the local weather. Success shows the sky strip with its background and no top margin;
     * failure hides it and gives the carousel a 10dp top margin instead.
     */
    void fetch_weather() {
        Call<WeatherResult> call = userBiz.local_weather(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<WeatherResult>(this, call) {

            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(WeatherResult result) {
                // Only the upper bound of the icon number is checked against the table.
                if (result.getData().icon < weathers.length)
                    iv_sky.setImageResource(weathers[result.getData().icon]);
                tv_temp.setText(result.getData().temp);
                id_weather = result.getData().id;

                //有天气数据
                rl_sky.setVisibility(View.VISIBLE);
                ll_carousel.setBackgroundResource(R.drawable.bg_sky2);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = Utils.convertDpToPixel(0);
                ll_carousel.setLayoutParams(layoutParams);
            }

            @Override
            public void onFailureRequest(Call<WeatherResult> call, Throwable t) {
                rl_sky.setVisibility(View.GONE);
                ll_carousel.setBackground(null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = Utils.convertDpToPixel(10);
                ll_carousel.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Opens a survey with its title or a notice article by id; any other model name does nothing.
     */
    private void jumpDetailView(int id, String modelName, String title) {
        if (modelName.equals("Survey")) {
            SurveyDetailNewActivity_.intent(getContext()).questionId(id).title(title).start();
        } else if (modelName.equals("Notice")) {
            WebViewArticleActivity_.intent(getContext()).id(id).start();
        }
    }

    private void updateData() {
        // The empty view is created once and reused, then resized to fill the space below the
        // header.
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
     * Refreshes the badges only: the question red dot, the workbench dot from the count stored
     * under "1000", and the unread chat count.
     */
    public void refresh() {
        Utils.setRedBallVisibility(tv_question_reddot, 401);
        onConsoleUnreadMsgNumber(PreferencesUtils.getInt(getContext(), "1000"));
        LogUtils.e("+++", "走了HomeFragment refresh() 刷新:");
        getUnreadMsgNumber();
    }

    /**
     * Sizes the empty view to fill the list below the header, with a minimum of 220dp. For
     * example, a 1800px list with a 1500px header leaves 300px, which is below 220dp = 660px at
     * density 3, so the view is made 660px high.
     */
    private void ResizeEmptyView() {
        View headerView = mHomepageAdapter.getHeadView();
        // Measures with UNSPECIFIED specs to get the header's natural height, which works even
        // before the header has been laid out.
        headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int headerHeight = headerView.getMeasuredHeight();
        // Before the list has been laid out its height is 0, so contentHeight comes out negative
        // and the 220dp minimum applies.
        final int recyclerViewHeight = mRecyclerView.getHeight();
        int contentHeight = recyclerViewHeight - headerHeight;
        Log.e("GroupMomentsActivity1", "after_getData  headerHeight:  ===============================" + headerHeight);
        Log.e("GroupMomentsActivity1", "after_getData  recyclerViewHeight ===============================" + recyclerViewHeight);
        Log.e("GroupMomentsActivity1", "after_getData  contentHeight ===============================" + contentHeight);
        View emptyView = mHomepageAdapter.getEmptyView();
        if (emptyView != null) {
            if (emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                lp.height = contentHeight <= Utils.convertDpToPixel(220) ? Utils.convertDpToPixel(220) : contentHeight;
                lp.leftMargin = Utils.convertDpToPixel(5);      //空白页面距离左右边距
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

    /**
     * Removes a row only when the reply carries both the deleted flag, set to true, and the OBJECT
     * extra; other replies leave the list as it is.
     */
    private void handleGroupCallback(Intent data) {
        if (data == null) return;
        if (data.hasExtra("object_deleted") && data.hasExtra("OBJECT")) {//被移除以及删除返回的
            boolean delete = data.getBooleanExtra("object_deleted", false);
            if (delete) {
                removeItem(data);
            }
        } else if (!data.hasExtra("object_added")) {
            boolean change = data.getBooleanExtra("object_change", false);
        }
    }

    /**
     * Looks for the first row whose entity id matches the returned object, whatever the row's
     * category. Surveys match on their survey id, and the other types on getId.
     */
    private void removeItem(Intent data) {
        int position = -1;
        Serializable object = data.getSerializableExtra("OBJECT");
        if (object instanceof MomentBean) {
            MomentBean bean = (MomentBean) object;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry moment = mDataSet.get(i);
                if (moment.getEntityId() == bean.getId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }
        } else if (object instanceof QuestionBean) {
            QuestionBean bean = (QuestionBean) object;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry moment = mDataSet.get(i);
                if (moment.getEntityId() == bean.getId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }
        } else if (object instanceof SurveyObject) {
            SurveyObject bean = (SurveyObject) object;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry moment = mDataSet.get(i);
                if (moment.getEntityId() == bean.getSurveyId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                mHomepageAdapter.remove(mHomepageAdapter.getOriginalPosition(position));
            }
        } else if (object instanceof GroupEventObject) {
            GroupEventObject bean = (GroupEventObject) object;
            for (int i = 0; i < mDataSet.size(); i++) {
                HomepageEntryData.HomepageEntry moment = mDataSet.get(i);
                if (moment.getEntityId() == bean.getId()) {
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
     * Static counter that is reset to 0 whenever the quick-question screen is opened from either
     * entry point.
     */
    public static volatile int mQuickAnswer = 0;


    /**
     * Loads the client settings. Only a reply with status 1 stores the access flag, the
     * group-create flag, the workbench URL and the gray theme flag before updateSettings applies
     * them.
     */
    void getClientSetting() {
        Call<ClientSettingResult> call = userBiz.homepageSettings(new SessionParam(myPrefs.sessionId().get()));
        MyCallback<ClientSettingResult> myCallback = new MyCallback<ClientSettingResult>(this, call) {

            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(ClientSettingResult result) {
                if (result != null) {
                    if (result.getStatus() == 1) {
                        myPrefs.access().put(result.getData().access);
                        myPrefs.groupCreate().put(result.getData().group_create);
                        myPrefs.workbenchURL().put(result.getData().access_url);
                        myPrefs.blackWhite().put(result.getData().themeGray);
                        updateSettings();
                    }
                }
            }


            @Override
            public void onFailureRequest(Call<ClientSettingResult> call, Throwable t) {
            }
        };
        // The callback is tagged with this fragment and the call is registered with
        // NetworkTaskManager, in the same way as the feed request.
        myCallback.setTag(this);
        call.enqueue(myCallback);
        NetworkTaskManager.getInstance().addTask(getActivity(), call);
    }

    /**
     * Applies the stored settings: the workbench button shows only when access is 1, the add menu
     * is rebuilt for the group-create flag, and a "black_white_layer" event is posted so the gray
     * theme can be applied.
     */
    private void updateSettings() {
        if (myPrefs.access().get() == 1) {
            fl_work.setVisibility(View.VISIBLE);
        } else {
            fl_work.setVisibility(View.GONE);
        }
        initAddCategories();
        org.simple.eventbus.EventBus.getDefault().post("", "black_white_layer");
    }


    /**
     * Hands page 0 of the map to the carousel and handles clicks by advert type: 1 opens an
     * article by numeric id, 2 opens a web URL built from the content, and 0 reads JSON.
     */
    private void updateCarousel() {
        carousel.setmCarouseMap(mCarouseMap);
        CarouselView.CarouselItemClickCallBack carouselItemClickCallBack = new CarouselView.CarouselItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // Out-of-range positions are ignored before the type is read.
                if (position >= adversInfos.size()) return;
                int type = adversInfos.get(position).type;
                if (adversInfos != null && adversInfos.size() > position) {
                    AdversInfo advertBean = adversInfos.get(position);
                    if (type == 1) {
                        long contentId = Long.parseLong(advertBean.content);
                        WebViewArticleActivity_.intent(getContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(contentId).start();
                    } else if (type == 2) {
                        StringBuffer url = ChatUtils.getWebUrl(advertBean.content);
                        WebviewCommonActivity_.intent(getContext()).url(url.toString()).start();
                    } else if (type == 0) {
                        // Type 0 content is JSON; only a model of "survey" opens anything. For
                        // example, {"model":"survey","params":{"id":42}} opens survey 42.
                        JSONObject param = JSONObject.parseObject(advertBean.content);
                        String model = param.getString("model");
                        if (model == null || !model.equals("survey")) return;
                        JSONObject params = param.getJSONObject("params");
                        long surveyId = params.getLongValue("id");
                        SurveyDetailNewActivity_.intent(getContext()).questionId(surveyId).start();
                    }
                }
            }
        };
        carousel.updateCarouse(0, carouselItemClickCallBack);
    }

    /**
     * 刷新通知未读数
     *
     * @param number
     */
    @Override
    public void onGetNoticeUnreadMsgNumber(int number) {
        // The grid is redrawn first so that shortcut badges stay current, then the notice badge
        // shows the count or is hidden at zero or below.
        tabAdapter.notifyDataSetChanged();
        if (number > 0) {
            UnreadMsgUtils.show(tv_new_notice, number);
        } else {
            tv_new_notice.setVisibility(View.GONE);
        }
    }


    /**
     * Tag-based subscriber on the second event bus: a new-notice message reloads the whole feed
     * from offset 0.
     */
    @Subscriber(tag = "new_notice_message")
    private void new_notice_message(String MsgRemind) {
        fetch(true);
    }

    /**
     * After the chat login is re-established, the unread count is fetched again.
     */
    @Subscriber(tag = "tim_reLogin_event")
    private void tim_reLogin_event(String MsgRemind) {
        getUnreadMsgNumber();
    }

    /**
     * The four web entry points open the entry's URL; only the convenience one also passes a
     * title. The starter that is returned is not used by the callers.
     */
    private PostActivityStarter enterServiceConvenience(CivilTabBean data) {
        return WebviewCommonActivity_.intent(this).title(data.name).url(data.url).start();
    }

    private PostActivityStarter enterServiceMedecal(String url) {
        return WebviewCommonActivity_.intent(this).url(url).start();
    }

    private PostActivityStarter enterServiceEducation(String url) {
        return WebviewCommonActivity_.intent(this).url(url).start();
    }

    private PostActivityStarter enterServiceReport(String url) {
        return WebviewCommonActivity_.intent(this).url(url).start();
    }


    /**
     * Clears badge 201 and posts type 200 as a sticky event. Because this fragment subscribes to
     * DataBeanRedBallChange, the post also reaches onMessageReceiveEvent here, which recomputes
     * the service grid badges.
     */
    private void enterServiceHeart() {
        Utils.clearRedBallDate(201);
        Utils.resetAllUrendRedBall(201);
        tabAdapter.notifyDataSetChanged();
        DataBeanRedBallChange eventBus = new DataBeanRedBallChange();
        eventBus.setType(200);
        Utils.postEventRedBallChange(400);
        EventBus.getDefault().postSticky(eventBus);
        MentalityNewActivity_.intent(this).start();
    }


    /**
     * Routes a badge change to the grid that shows it: hometown types recompute villageServices,
     * service types recompute topCommunityServices, and types 71 to 75 and 201 only redraw gv_tab.
     * Other types are ignored.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanRedBallChange event) {
        int type = event.getType();
        switch (type) {
            case 18:
            case 27:
            case 64:
            case 101:
                initHomePushMsg();
                homeTownAdapter.refresh(villageServices);
                break;
            case 54:
            case 86:
            case 88:
            case 200:
            case 202:
            case 402:
            case 1004:
            case 2020:
            case 2021:
            case 2022:
            case 2023:
            case 10001:
                initServicePushMsg();
                tabServiceAdapter.refresh(topCommunityServices);
                break;
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 201:
                tabAdapter.notifyDataSetChanged();
                break;
            default:
        }

    }

    private void showDialog110(int alarmType) {
        AlarmMapActivity_.intent(this).alarmType(alarmType).start();
    }

    /**
     * Sets each service entry's badge from counts stored in preferences, keyed by message type.
     * Type 7 adds six counters together; for example, 2, 1, 0, 0, 3 and 0 give 6. Types without a
     * case keep their previous newNum.
     */
    private void initServicePushMsg() {
        for (CivilTabBean data : topCommunityServices) {
            switch (data.type) {
                case 7:
                    data.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "201");
                    data.newNum += PreferencesUtils.getInt(BesafeApplication.applicationContext, "71");
                    data.newNum += PreferencesUtils.getInt(BesafeApplication.applicationContext, "72");
                    data.newNum += PreferencesUtils.getInt(BesafeApplication.applicationContext, "73");
                    data.newNum += PreferencesUtils.getInt(BesafeApplication.applicationContext, "74");
                    data.newNum += PreferencesUtils.getInt(BesafeApplication.applicationContext, "75");
                    break;
                case 8:
                    data.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "54");
                    break;
                case 9:
                    data.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "202");
                    break;
                case 14:
                    data.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "10001");
                    break;
                case 16:
                    data.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "1004");
                    break;
                case 17:
                    data.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "10003");
                    break;
                case 18:
                    data.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "402");
                    break;
            }
        }
    }

    /**
     * Hometown type 1 reads the count stored under "101", and type 2 reads the count under its
     * first message type; type 2 entries without message types are skipped.
     */
    private void initHomePushMsg() {
        for (CivilTabBean data : villageServices) {
            int type = data.type;
            if (type == 1) {
                data.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "101");
                continue;
            }
            if (type == 2) {
                if (data.messageTypes == null || data.messageTypes.size() <= 0) continue;
                data.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + String.valueOf(data.messageTypes.get(0)));
                continue;
            }
        }
    }

    /**
     * Carousel page holder: createView inflates the page and keeps its image view, and UpdateUI
     * loads a URL into it, so createView must run first.
     */
    public static class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //通过layout文件创建翻页的图片控件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_imageview, null);
            imageView = (ImageView) view.findViewById(R.id.iv_banner_item);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // For an activity context, rounded corners are applied, and nothing is loaded while
            // the activity is finishing. Any other context loads the image without rounding.
            if (context == null) return;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                GlideRoundTransform mGlideRoundTransform = new GlideRoundTransform(activity);
                if (!activity.isFinishing()) {
                    Glide.with(context).load(data).bitmapTransform(mGlideRoundTransform).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().dontAnimate().error(R.drawable.icon_home_default_place)
                            .placeholder(R.drawable.icon_home_default_place).into(imageView);
                }
            } else {
                Glide.with(context).load(data).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().dontAnimate().error(R.drawable.icon_home_default_place)
                        .placeholder(R.drawable.icon_home_default_place).into(imageView);
            }
        }
    }
}
