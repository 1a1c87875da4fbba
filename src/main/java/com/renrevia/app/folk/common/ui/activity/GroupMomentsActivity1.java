/*
 * Shows a group's home page: a header with the group avatar, blurred background, description,
 * member count and QR code sits above one RecyclerView whose adapter switches among four tabs
 * (moments, questions, events and surveys). Each tab keeps its own list, paging offset and
 * has-more flag, stored in parallel arrays indexed by the tab position held in mCurrIndex.
 * Pull-to-refresh, load-more and tab clicks all go through loadData, whose network callbacks
 * append to the tab's list and rebind the adapter only if that tab is still selected. A refreshing
 * load and every onResume fetch the group details, which feed the header, the tab badges and the
 * chat unread badge. Row actions (like, collect, pin, delete, block) and results returned by child
 * screens either patch a list entry and notify the adapter, or reload the current tab from offset
 * 0.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.AbstractRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.MomentRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.OnMomentOptionListener;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanUnreadMessageChanged;
import com.renrevia.app.folk.common.bean.group.GroupEventBean;
import com.renrevia.app.folk.common.bean.group.event.GroupEventList;
import com.renrevia.app.folk.common.bean.group.event.GroupEventObject;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.bean.group.vote.SurveyObject;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.moment.MomentListData;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupIdParam;
import com.renrevia.app.folk.common.net.param.GroupOffsetParam;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.event.EventParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.moment.MomentBlockParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.SurveyListResult;
import com.renrevia.app.folk.common.net.result.group.event.GroupEventResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentListResult;
import com.renrevia.app.folk.common.ui.fragment.superior.SuperiorListFragment;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.BlurTransformation;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Header views and the extra views bound elsewhere send their clicks to onClick, which forwards
 * them to registerClickListener to be dispatched by view id.
 */
public class GroupMomentsActivity1 extends
        BaseDetailsActivity implements View.OnClickListener {

    RecyclerView mRecyclerView;

    PtrClassicFrameLayout mPtrFrame;

    View mEmptyView;

    View mRootView;

    EditText mCommentEditor;

    private int mCommentEditorTop;

    View mPublishView;

    TextView mTvPublish;

    LinearLayout mTabLayout;

    TextView mTvUnread;

    TextView mTvMomentTitle;

    //显示圆形头像
    FrameLayout mAvatarFrame;

    View mChatView;// 聊天按钮

    ImageView mToolbarImage;

    /**
     * Only used by onInit to fill the member label as "N人 >"; updateViewStatus later overwrites
     * that label with the member total from the group details, without the arrow.
     */
    int memberTotal;

    TextView mTvMemberNum;

    /**
     * Paging cursor per tab, in tab order: 0 moments, 1 questions, 2 events, 3 surveys. A refresh
     * sets the slot to 0, and each successful load stores the offset the server returned so the
     * next load-more asks for the following page.
     */
    private int[] mOffset = {0, 0, 0, 0};


    //显示模糊头像
    ImageView mImageBg;


    //显示跟多
    TextView mTvExpand;


    TextView mContentView;

    ImageView mIconView;


    TextView mTitleView;

    FrameLayout mMembersLayout;

    String groupDesc;
    long groupId;
    String icon;
    int groupUserId;
    String groupName;
    String thirdParty;


    private View mHeaderView;
    /**
     * Same tab order as mOffset. A slot is cleared when a response carries offset 0, and
     * onLoadMoreBegin then only ends the spinner instead of requesting more. A refresh sets the
     * slot back to true.
     */
    private boolean[] mHasMore = {true, true, true, true};
    private MomentRecyclerAdapter mMomentAdapter;
    /**
     * Backing lists for the four tabs. The single adapter is pointed at one of them at a time, so
     * any change to the list that is currently shown must be paired with an adapter notification.
     */
    private List<MomentItem> mMomentList = new ArrayList<>();
    private List<QuestionBean> mQuestionList = new ArrayList<>();
    private List<GroupEventBean> mEventList = new ArrayList<>();
    private List<SurveyListBean.ListBean> mSurveyList = new ArrayList<>();
    /**
     * Index of the selected tab. It also indexes mOffset and mHasMore, and the load callbacks
     * compare their own index against it so that a late response for another tab does not replace
     * the rows on screen.
     */
    private int mCurrIndex;
    /**
     * Group description as last copied in updateViewStatus; the collapse and expand logic always
     * cuts from this full string, never from the text currently in the view.
     */
    private String mContent;
    private String mCommentContent = "";
    /**
     * Publish chooser, built on the first call to showPublishDialog and shown again on later
     * calls.
     */
    private Dialog mOptionDialog;
    List<SuperiorListFragment> mFragmentList = new ArrayList<>();
    /**
     * Latest group details. It stays null until getGroupDetails succeeds with data, and it is
     * reset to null at the start of each successful response, so every reader checks for null
     * first.
     */
    private GroupDetailBean.ObjectBean mGroupObj;
    private static final String TAG = GroupMomentsActivity1.class.getSimpleName();
    /**
     * Set by showMomentOptions and by the discuss action; doCollectMoment reads the collected flag
     * from this item, not from its own argument.
     */
    private MomentItem mSelectedMoment;
    private Bitmap mLogoBitap;
    private int isValidatedGroup;
    private int mQrCodePicWidth;
    /**
     * Cut length used by getMinLineText: a 55-character description becomes its first 40
     * characters.
     */
    private static final int DEFAULT_CONTENT_LENGTH = 40;
    /**
     * Threshold for needExpand: a description shorter than 40 characters never shows the expand
     * button.
     */
    private static final int MAX_CONTENT_LENGTH = 40;
    /**
     * Baseline top margin of the avatar frame, read once from the inflated layout; updateAvatar
     * shrinks relative to it and resetAvatarView restores it.
     */
    private int mAvatarTopMargin;
    private int mAvatarHeight;

    /**
     * Request code shared by every detail screen and the group detail screen; onActivityResult
     * sends these results to handleGroupCallback.
     */
    private static final int REQUEST_CODE_GROUP_DETAILS = 8889;
    /**
     * Request code for the group chat screen; its result goes to handleGroupChangeCallback, which
     * can close this screen.
     */
    private static final int REQUEST_CODE_GROUP_CHAT = 8890;
    private DisplayMetrics mDisplayMetrics;

    /**
     * Event chosen in showEventOptions; collectEvents reads its id and collected flag from this
     * field, not from the list.
     */
    private GroupEventBean eventBean;

    private Call<EmptyResult> mMomentBlockCall;
    /**
     * Survey chosen in showVoteOptions; collectVote reads its id and collected flag from this
     * field.
     */
    private SurveyListBean.ListBean surveyBean;

    /**
     * Menu entries consulted by the option listener installed in initOptions; while this is null,
     * every selection is ignored.
     */
    private List<InfoItem> mOptionsList;

    private DialogService mDialogService;


    private boolean isLoading;//loadMore是否正在加载
    /**
     * True while the description shows in full. toggleContentView flips it, and ResizeEmptyView
     * reads it to choose the empty-view height.
     */
    private boolean showLongContent = false;// 描述内容是否显示长文本
    /**
     * Written by getMinLineText. updateViewStatus hides the expand button when the description
     * equals this cut value.
     */
    private String mSubContent;
    /**
     * Baseline height and top margin of the members/QR block, captured in initHeaderView and used
     * like the avatar baselines.
     */
    private int mMemberViewHeight;
    private int mMemberTopMargin;
    /**
     * Running sum of the vertical scroll deltas since the last refreshing load, which sets it back
     * to 0 after scrolling to the top.
     */
    private int mScrollY;
    /**
     * In dp, converted with the screen density: at density 2 the toolbar title appears once
     * mScrollY passes 232 px.
     */
    private static final int TITLE_VISIBLE_TOP = 116;
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Setup order matters here. initView creates the header views and the adapter, which the
     * member-label line below and the refresh handler need. EventBus registration comes before
     * autoRefresh so that unread events arriving during the first load are handled. autoRefresh
     * starts the first load of tab 0 through onRefreshBegin.
     */
    void onInit() {
        afterViews();
        // The QR image width is 70% of the window width, for example 756 px on a 1080 px wide
        // window.
        mQrCodePicWidth = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7f);
        initView();
        // mTvMemberNum is looked up in initHeaderView, which initView calls, so this line must
        // follow initView.
        mTvMemberNum.setText(String.format("%d人 >", memberTotal));
        registerAudioService();
        EventBus.getDefault().register(this);
        // Runs the handler from initRefresh: onRefreshBegin calls loadData(mCurrIndex, true), and
        // mCurrIndex is still 0 at this point.
        mPtrFrame.autoRefresh();
    }


    /**
     * Stops any playback started from the list, then undoes the audio-service and EventBus
     * registrations made in onInit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMomentAdapter != null) {
            mMomentAdapter.stopPlay();
        }
        unregisterAudioService();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Any DataBeanUnreadMessageChanged refreshes the unread badge. Delivery is on the main thread at priority 90.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanUnreadMessageChanged unreadEvent) {
        getUnreadMsg();
    }

    /**
     * Posted to the UI thread so it can be called from any callback. The count comes from
     * RedDotManager keyed by the group's third-party id and is capped for display: 5 shows "5",
     * 150 shows "99+", and 0 hides the badge. Before any group details have loaded, the badge is
     * hidden.
     */
    private void getUnreadMsg() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGroupObj != null) {
                    int unreadNumGroup = (int) RedDotManager.getUnreadNumGroup(mGroupObj.getThirdParty());
                    if (unreadNumGroup > 0) {
                        mTvUnread.setVisibility(View.VISIBLE);
                        mTvUnread.setText(unreadNumGroup > 99 ? "99+" : String.valueOf(unreadNumGroup));
                    } else {
                        mTvUnread.setVisibility(View.GONE);
                    }
                } else {
                    mTvUnread.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Builds the list in a set order. The header is inflated before the adapter because the
     * adapter receives it, the scroll listener drives the collapsing header, and the adapter's
     * three listeners map positions back to the tab lists. After that the header text, tabs,
     * option menu and refresh handler are set up.
     */
    private void initView() {


        // Overridden so that rows created without their own layout params fill the width and wrap
        // their height.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);

        initHeaderView();
        final int spaceHeight = getResources().getDimensionPixelSize(R.dimen.divider_height_2);
        // Adds a bottom gap of divider_height_2 under every item, including the header row.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.divider_height_2));
            }
        });
        // Only the vertical delta is used: it is added to mScrollY, and both the total and the
        // step go to updateHeader, so the header state depends on every delta since the last reset
        // being delivered.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e(TAG, "onScrolled==>#dy===>" + dy);
                mScrollY = mScrollY + dy;
                updateHeader(mScrollY, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int count = mMomentAdapter.getItemCount();
            }


        });
        // One adapter serves all four tabs; switching tabs swaps its data set and type instead of
        // creating a new adapter.
        mMomentAdapter = new MomentRecyclerAdapter(this, mMomentList);
        mMomentAdapter.setHeaderView(mHeaderView);
        mMomentAdapter.setMomentType(MomentRecyclerAdapter.MomentType.Moment);
        mMomentAdapter.setMaxVisibleOptions(3);
        // pos is used directly as an index into the list matching the adapter's current type, so
        // it is the data index; elsewhere getItemPosition turns a data index into an adapter
        // position.
        mMomentAdapter.setOnItemClickListener(new AbstractRecyclerAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int pos, Object itemData) {
                switch (mMomentAdapter.getMomentType()) {
                    case Moment: {
                        showMomentDetails(mMomentList.get(pos), false);
                        break;
                    }
                    case Question: {
                        showQuestionDetails(mQuestionList.get(pos));
                        break;
                    }
                    case Activity: {
                        showEventDetails(mEventList.get(pos));
                        break;
                    }
                    case Vote: {
                        showSurveyDetails(mSurveyList.get(pos));
                        break;
                    }
                }
            }
        });

        // Question has no case here, so the options action on a question row does nothing.
        mMomentAdapter.setOnMomentOptionListener(new OnMomentOptionListener() {
            @Override
            public void onOption(int pos) {
                switch (mMomentAdapter.getMomentType()) {
                    case Moment:
                        showMomentOptions(pos);
                        break;
                    case Activity:
                        showEventOptions(pos);
                        break;
                    case Vote:
                        showVoteOptions(pos);
                        break;

                }
            }
        });

        // Content clicks follow the same mapping as item clicks, while likes and discussions
        // always index mMomentList, so they assume the moments tab is showing.
        mMomentAdapter.setOnMomentActionListener(new OnMomentActionListener() {
            @Override
            public void onContentClick(int pos) {
                switch (mMomentAdapter.getMomentType()) {
                    case Moment: {
                        showMomentDetails(mMomentList.get(pos), false);
                        break;
                    }
                    case Question: {
                        showQuestionDetails(mQuestionList.get(pos));
                        break;
                    }
                    case Activity: {
                        showEventDetails(mEventList.get(pos));
                        break;
                    }
                    case Vote: {
                        showSurveyDetails(mSurveyList.get(pos));
                        break;
                    }
                }
            }

            @Override
            public void onLiked(int pos) {
                doLike(pos);
            }

            @Override
            public void onDiscuss(int pos) {
                mSelectedMoment = mMomentList.get(pos);
                MomentItem data = mMomentList.get(pos);
                showMomentDetails(data, true);
            }

            @Override
            public void onDelete(long pos) {
            }

            @Override
            public void onDiscuss(long moment_id, long comment_id) {
            }

        });
        // The first call runs before any group details exist, so the header falls back to the
        // groupName and groupDesc fields; getGroupDetails calls this again once mGroupObj is
        // loaded.
        updateViewStatus();
        initTab();
        initOptions();
        initRefresh();
    }

    /**
     * Inflated with no parent, then handed to the adapter as its header row. Clicks on the header
     * views go to this activity's onClick. The avatar and member-block margins are read here,
     * before any scrolling changes them, so that later shrinking and resetting have a baseline.
     */
    private void initHeaderView() {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.group_moments_header, null);


        mContentView = (TextView) mHeaderView.findViewById(R.id.tv_content);
        mTitleView = (TextView) mHeaderView.findViewById(R.id.tv_title);
        mImageBg = (ImageView) mHeaderView.findViewById(R.id.iv_bg);
        mTvExpand = (TextView) mHeaderView.findViewById(R.id.tv_expand);
        mTabLayout = (LinearLayout) mHeaderView.findViewById(R.id.tab_layout);

        mAvatarFrame = (FrameLayout) mHeaderView.findViewById(R.id.avatarFrame);
        mIconView = (ImageView) mHeaderView.findViewById(R.id.iv_icon);
        mTvMemberNum = (TextView) mHeaderView.findViewById(R.id.tv_member_num);
        mMembersLayout = (FrameLayout) mHeaderView.findViewById(R.id.members_layout);
        mIvQrCoce = mHeaderView.findViewById(R.id.iv_qr_code);

        mTvExpand.setOnClickListener(this);
        mImageBg.setOnClickListener(this);
        mAvatarFrame.setOnClickListener(this);
        mIconView.setOnClickListener(this);
        mTvMemberNum.setOnClickListener(this);
        mIvQrCoce.setOnClickListener(this);

        mDisplayMetrics = getResources().getDisplayMetrics();
        mAvatarHeight = getResources().getDimensionPixelOffset(R.dimen.village_moment_avatar_height);
        mMemberViewHeight = getResources().getDimensionPixelOffset(R.dimen.group_moment_qr_image_height);

        mAvatarTopMargin = ((RelativeLayout.LayoutParams) mAvatarFrame.getLayoutParams()).topMargin;
        mMemberTopMargin = ((RelativeLayout.LayoutParams) mMembersLayout.getLayoutParams()).topMargin;

    }

    /**
     * The toolbar image appears once the scroll total reaches the avatar's top margin less 1.5 dp:
     * with a 300 px margin at density 3 the threshold is 295.5 px. The delta is negated before it
     * goes to updateAvatar and updateMemberParent, so scrolling up the list (positive dy) shrinks
     * the avatar and member block and scrolling back grows them. The title shows the group name
     * only beyond TITLE_VISIBLE_TOP dp.
     */
    private void updateHeader(int scrollY, int dy) {

        // header 调整
        if (scrollY >= mAvatarTopMargin - mDisplayMetrics.density * 1.5f) {
            mToolbarImage.setVisibility(View.VISIBLE);
            Log.e("onScrolled", "mToolbarImage为可见");
        } else {
            mToolbarImage.setVisibility(View.GONE);
            Log.e("onScrolled", "mToolbarImage为不可见");
        }
        updateAvatar(-dy);
        updateMemberParent(-dy);

        if (scrollY <= TITLE_VISIBLE_TOP * mDisplayMetrics.density) {
            mTvMomentTitle.setText("");
            Log.e("onScrolled", "mTvMomentTitle为不可见");
        } else {
            mTvMomentTitle.setText(mGroupObj != null ? mGroupObj.getName() : "");
            Log.e("onScrolled", "mTvMomentTitle为可见");
        }
    }

    /**
     * Works out which menu entries to offer. Blocking needs a nonzero group owner id equal to the
     * logged-in id and a poster other than the owner. Deleting is allowed for the poster, or
     * whenever blocking is. Example with owner 7: login 7 and poster 9 gives block and delete;
     * login 9 and poster 9 gives delete only; login 5 and poster 9 gives neither.
     */
    private void showMomentOptions(final int pos) {
        mSelectedMoment = mMomentList.get(pos);
        final MomentItem momentItem = mMomentList.get(pos);

        if (momentItem == null) {
            return;
        }
        int groupOwnerId = -1;// 群主ID
        if (groupUserId == myPrefs.id().get()) {
            groupOwnerId = groupUserId;
        }

        long momentUserId = momentItem.getUserId();
        long currUserId = myPrefs.id().get();

        long loginUserId = myPrefs.id().get();
        long posterUserId = momentItem.getUserId();
        int groupUserId = this.groupUserId;
        boolean isGroupAdmin = groupUserId != 0;
        boolean canBlock = isGroupAdmin && groupUserId == loginUserId && posterUserId != loginUserId;
        boolean canDelete = posterUserId == loginUserId || canBlock;
        boolean isCollected = momentItem.getCollected() == 0 ? false : true;
        boolean isTop = momentItem.getIsTop() > 0;
        // Both collect entries call doCollectMoment, which decides whether to collect or uncollect
        // from the item's current flag. Delete goes through a confirmation dialog that blocks
        // instead of deleting when canBlock is true.
        showRuralOptionDialog(false, canDelete, canBlock, isCollected, isTop, new OptionCallback() {
            @Override
            public void onCallback(int which, MomentOption momentOption) {
                MomentOption.OptionType optionType = momentOption.getOptionType();
                if (MomentOption.OptionType.Delete == optionType) {
                    // 删除
                    showDeleteDialog(pos, momentItem, canBlock);
                } else if (MomentOption.OptionType.Uncollected == optionType) {
                    //取消收藏
                    doCollectMoment(pos, momentItem);
                } else if (MomentOption.OptionType.Collect == optionType) {
                    //加入收藏
                    doCollectMoment(pos, momentItem);
                }
            }
        });
    }

    /**
     * Sets up both directions. The pull checks test mRecyclerView rather than the content view the
     * library passes in, because the list is the part that scrolls. Load-more requests a page only
     * while the current tab still has one; otherwise it just ends the loading state.
     */
    private void initRefresh() {
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore[mCurrIndex]) {
                    loadData(mCurrIndex, false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadData(mCurrIndex, true);

            }
        });
        // Pull feel: the drag moves at 1/1.7 of the finger, a refresh needs a pull of 1.2 times
        // the header height, the content takes 200 ms to settle, the header takes 1000 ms to
        // close, and the header stays visible while refreshing.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }


    /**
     * Called from afterRequest and from the failure callback of every list load. It ends the pull
     * animation and clears isLoading. While the current tab still has pages, it also sends item 1
     * a partial update and puts the header views back to their baseline.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        isLoading = false;
        if (mHasMore[mCurrIndex]) {
            mMomentAdapter.notifyItemChanged(1, 1);
            resetAvatarView();
        }
    }

    /**
     * The direction comes from mSelectedMoment, which showMomentOptions sets to this same item
     * before the menu opens. Example: collected 0 with collect count 12 sends value 1, and on
     * success the count becomes 13 and collected becomes 1. Success toggles only from a collected
     * value of exactly 1, while the request treats any value above 0 as collected. Status 1100
     * removes the row.
     */
    private void doCollectMoment(final int pos, final MomentItem momentItem) {
        final int curr = mSelectedMoment.getCollected();
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setCategory("Moment");
        param.setMomentId(momentItem.getId());
        param.setValue(curr > 0 ? 0 : 1);
        final Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult data) {
                if (data.getStatus() == 1) {
                    if (curr == 1) {
                        MyToastUtils.showToast("取消收藏", 0);
                        momentItem.setCollect(momentItem.getCollect() - 1);
                        momentItem.setCollected(0);
                    } else {
                        MyToastUtils.showToast("收藏成功", 0);
                        momentItem.setCollect(momentItem.getCollect() + 1);
                        momentItem.setCollected(1);
                    }
                    mMomentAdapter.notifyItemChanged(pos, 1);
                    resetAvatarView();
                } else {
                    MyToastUtils.showToast(data.getMsg());
                    if (data.getStatus() == 1100) {
                        updateMomentStatus(pos, momentItem);
                    }
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Fills the header from mGroupObj when it is present. When collapsed and the view already has
     * a layout with more than two lines, the text is cut at the end of the second line minus one
     * character and "..." is appended: if that line ends at character 58, the view shows 57
     * characters and the ellipsis. Before the first layout, getLineCount returns 0, so the full
     * text is left in place. The expand button is hidden when needExpand is true or the text
     * equals mSubContent. Icons load through Glide, with the default drawable used when there is
     * no icon or the activity is finishing.
     */
    private void updateViewStatus() {
        int memberCount = 0;
        if (mGroupObj != null) {
            mGroupObj.getMembers();
            memberCount = mGroupObj.getMemberTotal();
            icon = mGroupObj.getIcon();
            groupDesc = mGroupObj.getDescription();
        }
        int maxLength = MAX_CONTENT_LENGTH;

        mContent = groupDesc;
        mTitleView.setText(groupName);
        boolean expand = needExpand(mContent, maxLength);
        if (false == showLongContent) {
            mTvExpand.setText("展开全部");

            mContentView.setText(mContent);
            int lineCount = mContentView.getLineCount();
            if (lineCount > 2) {
                Layout layout = mContentView.getLayout();
                int end = layout.getLineEnd(1);
                String ellipsize = "...";
                String substring = mContent.subSequence(0, end - 1) + ellipsize;
                mContentView.setText(substring);
            }


        } else {
            // The expanded branch allows up to 200 lines of trimmed text and keeps the flag true.
            mContentView.setMaxLines(200);
            mTvExpand.setText("收起");
            String text = mContent.trim();
            mContentView.setText(text);
            showLongContent = true;
        }


        if (expand) {
            //无展开按钮
            mTvExpand.setVisibility(View.GONE);
        } else {
            if (mContent != null && mContent.equals(mSubContent)) {
                mTvExpand.setVisibility(View.GONE);
            } else {
                mTvExpand.setVisibility(View.VISIBLE);
            }
        }

        // The same icon is loaded three times: rounded into the avatar, and blurred into both the
        // header background and the toolbar image that appears on scroll.
        if (!isFinishing() && !TextUtils.isEmpty(icon)) {
            Glide.with(this).load(icon).placeholder(R.drawable.ic_group_avatar).error(R.drawable.ic_group_avatar).bitmapTransform(new GlideRoundTransformCenterCrop(this)).into(mIconView);
            Glide.with(this).load(icon).placeholder(R.drawable.ic_group_avatar).error(R.drawable.ic_group_avatar).bitmapTransform(new BlurTransformation(this, 50, 1)).into(mImageBg);
            Glide.with(this).load(icon).placeholder(R.drawable.ic_group_avatar).error(R.drawable.ic_group_avatar).bitmapTransform(new BlurTransformation(this, 50, 1)).into(mToolbarImage);
        } else {
            Glide.with(this).load(R.drawable.ic_group_avatar).bitmapTransform(new GlideRoundTransformCenterCrop(this)).into(mIconView);
            Glide.with(this).load(R.drawable.ic_group_avatar).bitmapTransform(new BlurTransformation(this, 50, 1)).into(mImageBg);
            Glide.with(this).load(R.drawable.ic_group_avatar).bitmapTransform(new BlurTransformation(this, 50, 1)).into(mToolbarImage);
        }
        updateSubmitView();
        mTvMemberNum.setText(String.format("%d人", memberCount));

    }

    /**
     * Members see the release label and the chat entry; everyone else sees the join label with the
     * chat entry hidden. The publish bar is always made visible.
     */
    private void updateSubmitView() {
        if (isMember()) {
            mTvPublish.setText(R.string.release);
            mChatView.setVisibility(View.VISIBLE);
        } else {
            mTvPublish.setText(R.string.join_group);
            mChatView.setVisibility(View.GONE);
        }
        mPublishView.setVisibility(View.VISIBLE);
    }

    /**
     * True means there is nothing to expand: the text is empty, or it is shorter than maxLength,
     * for example 25 characters against 40. The length comes from mContent, which the only caller
     * sets to the same string it passes in.
     */
    private boolean needExpand(String content, int maxLength) {
        return TextUtils.isEmpty(content) || mContent.length() < maxLength;
    }

    /**
     * The chosen survey is kept in surveyBean because collectVote reads it from there. Collect and
     * uncollect both call collectVote, which picks the direction from the stored flag. Delete
     * confirms first and then calls deleteVote with the same position.
     */
    private void showVoteOptions(final int position) {
        surveyBean = mSurveyList.get(position);
        showVoteOptionsDialog(groupUserId,
                surveyBean.getUserId(),
                surveyBean.getCollected() > 0,
                new BaseDetailsActivity.OptionCallback() {
                    @Override
                    public void onCallback(int which, MomentOption momentOption) {
                        Log.e("111111111111", "1111111111111");
                        MomentOption.OptionType optionType = momentOption.getOptionType();
                        if (MomentOption.OptionType.Collect == optionType) {
                            // 收藏
                            Log.e("2222222222222222", "MomentOption.OptionType.Collect");
                            collectVote(position);
                        } else if (MomentOption.OptionType.Uncollected == optionType) {
                            // 取消收藏
                            collectVote(position);
                        } else if (MomentOption.OptionType.Share == optionType) {
                            // 分享
                        } else if (MomentOption.OptionType.Delete == optionType) {
                            // 删除
                            showDeleteDialog(surveyBean, 0, new OnDataCallback<SurveyListBean.ListBean>() {
                                @Override
                                public void onDelete(SurveyListBean.ListBean data) {
                                    deleteVote(position, surveyBean);
                                }
                            });

                        }
                    }
                });
    }

    /**
     * Mirrors showVoteOptions for events: eventBean holds the chosen event for collectEvents, and
     * delete confirms before calling deleteEvents with the position and the event passed back by
     * the dialog.
     */
    private void showEventOptions(final int position) {
        eventBean = mEventList.get(position);
        showEventsOptionsDialog(groupUserId,
                eventBean.getUserId(),
                eventBean.getCollected() > 0,
                new OptionCallback() {
                    @Override
                    public void onCallback(int which, MomentOption momentOption) {
                        MomentOption.OptionType optionType = momentOption.getOptionType();
                        if (MomentOption.OptionType.Collect == optionType) {
                            // 收藏
                            collectEvents(position);
                        } else if (MomentOption.OptionType.Uncollected == optionType) {
                            // 取消收藏
                            collectEvents(position);
                        } else if (MomentOption.OptionType.Share == optionType) {
                            // 分享
                        } else if (MomentOption.OptionType.Delete == optionType) {
                            // 删除
                            showDeleteDialog(eventBean, 0, new OnDataCallback<GroupEventBean>() {
                                @Override
                                public void onDelete(GroupEventBean data) {
                                    deleteEvents(position, data);
                                }
                            });


                        }
                    }
                });
    }


    private <T> SuperiorListFragment getContentFragment(List<T> list) {
        List<T> data = new ArrayList<>();
        SuperiorListFragment picFragment = new SuperiorListFragment<>();
        return picFragment;
    }


    /**
     * @param item
     * @param autoFocusOnEdit 是否自动评论
     */
    private void showMomentDetails(final MomentItem item, boolean autoFocusOnEdit) {
        long groupUserId = 0;
        if (mGroupObj != null) {
            groupUserId = mGroupObj.getUserId();
        }
        MomentDetailsActivity_.intent(this).groupId(groupId)
                .momentType(1)
                .momentId(item.getId())
                .comment(autoFocusOnEdit)
                .groupUserId(groupUserId)
                .startForResult(REQUEST_CODE_GROUP_DETAILS);
    }

    /**
     * Like the other detail launchers, this uses REQUEST_CODE_GROUP_DETAILS, so deletions or edits
     * made on the detail screen flow back through handleGroupCallback.
     */
    private void showQuestionDetails(QuestionBean bean) {
        GroupQuestionDetailsActivity_.intent(this).groupId(bean.getGroupId()).questionId(bean.getId()).startForResult(REQUEST_CODE_GROUP_DETAILS);
    }


    private void showEventDetails(GroupEventBean bean) {
        GroupEventsDetailsActivity_.intent(this)
                .questionId(bean.getId())
                .groupUserId(groupUserId)
                .eventType(1)
                .startForResult(REQUEST_CODE_GROUP_DETAILS);
    }

    private void showSurveyDetails(SurveyListBean.ListBean surveyListBean) {
        GroupSurveyDetailsActivity_.intent(this)
                .surveyId(surveyListBean.getId())
                .surveyType(1)
                .groupId(groupId)
                .startForResult(REQUEST_CODE_GROUP_DETAILS);
    }


    /**
     * Menu choices are told apart by comparing the entry label with fixed Chinese strings, so a
     * label changed in the menu data stops matching here. The checks are independent if
     * statements; a label matches at most one of them. The block label sends canBlock true into
     * the same confirmation dialog that deletes.
     */
    private void initOptions() {

        setOnOptionListener(new OnOptionListener<MomentItem>() {
            @Override
            public void onSelected(int which, MomentItem moment) {
                if (null == mOptionsList) {
                    return;
                }
                InfoItem item = mOptionsList.get(which);
                if ("置顶".equals(item.label)) {
                    // 置顶
                    toggleTop(moment);
                }
                if ("加入收藏".equals(item.label) || "取消收藏".equals(item.label)) {
                    // 收藏
                    toggleCollect(moment);
                }

                if ("删除".equals(item.label) || "屏蔽".equals(item.label)) {
                    boolean canBlock = "屏蔽".equals(item.label);
                    // 根据是否为管理员 判断是否显示 屏蔽或者 删除
                    showDeleteDialog(which, moment, canBlock);

                }
                if ("分享".equals(item.label)) {
                    // 分享
                    share();

                }
            }
        });
    }

    /**
     * One tab view per string-array entry, each given equal weight. The loop counter in the click
     * handler is both the tab index and the slot in mOffset and mHasMore, so the array must have
     * no more than four entries. A click marks that tab selected and the rest unselected, shows
     * the cached list at once through switchContent, then reloads it from offset 0 and stops
     * playback.
     */
    private void initTab() {
        String[] labels = getResources().getStringArray(R.array.group_moment_tabs);

        int i = 0;
        for (String label : labels) {
            View view = View.inflate(this, R.layout.base_moment_tab_item, null);
            TextView tabTitleView = (TextView) view.findViewById(R.id.tv_tab_title);
            tabTitleView.setText(label);
            view.setLayoutParams(getLayoutParams());
            if (i == 0) {
                view.setSelected(true);
            }
            mTabLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                        View child = mTabLayout.getChildAt(i);
                        if (child == v) {
                            child.setSelected(true);
                            mCurrIndex = i;
                            switchContent(i);
                            loadData(i, true);
                            if (mMomentAdapter != null) {
                                mMomentAdapter.stopPlay();
                            }
                        } else {
                            child.setSelected(false);
                        }
                    }
                }
            });
            i++;
        }
    }

    /**
     * Badge counts are applied only when there is exactly one count per tab. A count below 1 hides
     * the badge; for example {0, 3, 0, 1} shows badges on the second and fourth tabs.
     */
    private void updateNotice(int[] notices) {
        int childCount = mTabLayout.getChildCount();
        if (childCount > 0 && notices.length == childCount) {
            for (int i = 0; i < childCount; i++) {
                View view = mTabLayout.getChildAt(i);
                TextView tvNotice = (TextView) view.findViewById(R.id.tv_notice);
                if (notices[i] < 1) {
                    tvNotice.setVisibility(View.GONE);
                } else {
                    tvNotice.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Width WRAP_CONTENT with weight 1 lets the tabs share the row's width equally.
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }


    /**
     * Shows whatever the chosen tab already holds, before the fresh load issued by the tab click
     * arrives.
     */
    private void switchContent(int currTabIndex) {
        resetAvatarView();
        switch (currTabIndex) {
            case 0:
                setMomentList(mMomentList);
                break;
            case 1:
                setQuestionList(mQuestionList);
                break;
            case 2:
                setEventList(mEventList);
                break;
            case 3:
                setSurveyList(mSurveyList);
                break;
        }
    }

    /**
     * A refreshing load scrolls to the top and zeroes mScrollY together, because updateHeader
     * relies on the scroll total matching the list's real scroll position. It then resets the
     * tab's offset and has-more flag before dispatching by tab index.
     */
    private void loadData(final int currIndex, final boolean refresh) {
        if (refresh) {
            mRecyclerView.scrollToPosition(0);
            mScrollY = 0;
            mOffset[currIndex] = 0;
            mHasMore[currIndex] = true;
        }
        switch (currIndex) {
            case 0:
                loadGroupMoments(currIndex, refresh);
                break;
            case 1:
                loadQuestions(currIndex, refresh);
                break;
            case 2:
                loadEvents(currIndex, refresh);
                break;
            case 3:
                loadSurveyList(currIndex, refresh);
                break;
        }
    }

    /**
     * 群动态
     *
     * @param index
     * @param refresh
     */
    private void loadGroupMoments(final int index, final boolean refresh) {
        if (refresh) {
            mOffset[index] = 0;
            mHasMore[index] = true;
        }
        GroupOffsetParam param = new GroupOffsetParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setOffset(mOffset[index]);
        param.setGroupId(groupId);
        final Call<MomentListResult> call = userBiz.momentList(param);
        call.enqueue(new MyCallback<MomentListResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentListResult momentListResult) {
                if (refresh) {
                    mMomentList.clear();
                    getGroupDetails();
                }

                MomentListData data = momentListResult.getData();
                if (data != null) {
                    if (data.getList() != null) {
                        mMomentList.addAll(data.getList());
                    }
                    if (data.getOffset() == 0) {
                        mHasMore[index] = false;
                    } else {
                        mOffset[index] = data.getOffset();
                    }
                }
                if (mCurrIndex == index) {
                    setMomentList(mMomentList);
                }


            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MomentListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * 群问答
     *
     * @param index
     * @param refresh
     */
    private void loadQuestions(final int index, final boolean refresh) {
        int offset = mOffset[index];
        GroupIdParam param = new GroupIdParam(myPrefs.sessionId().get(), groupId);
        param.setOffset(offset);
        final Call<GroupQuestionResult> call = userBiz.questionList(param);
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult groupQuestionResult) {
                if (refresh) {
                    mQuestionList.clear();
                    getGroupDetails();
                }
                QuestionList data = groupQuestionResult.getData();
                if (data != null) {
                    if (data.getList() != null) {
                        mQuestionList.addAll(data.getList());
                    }
                    if (data.getOffset() != 0) {
                        mOffset[1] = data.getOffset();
                    } else {
                        mHasMore[1] = false;
                    }
                }

                if (mCurrIndex == index) {
                    setQuestionList(mQuestionList);
                }

            }


            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * 群活动
     *
     * @param index
     * @param refresh
     */
    private void loadEvents(final int index, final boolean refresh) {
        int offset = mOffset[index];
        GroupIdParam param = new GroupIdParam(myPrefs.sessionId().get(), groupId);
        param.setOffset(offset);
        final Call<GroupEventResult> call = userBiz.activityList(param);
        call.enqueue(new MyCallback<GroupEventResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupEventResult groupEventResult) {
                if (refresh) {
                    mEventList.clear();
                    getGroupDetails();
                }
                GroupEventList data = groupEventResult.getData();
                if (data != null) {
                    if (data.getList() != null) {
                        mEventList.addAll(data.getList());
                    }
                    if (data.getOffset() == 0) {
                        mHasMore[index] = false;
                    } else {
                        mOffset[index] = data.getOffset();
                    }
                }
                if (mCurrIndex == index) {
                    setEventList(mEventList);
                }

            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupEventResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * 调查列表
     *
     * @param index
     * @param refresh
     */
    private void loadSurveyList(final int index, final boolean refresh) {
        int offset = mOffset[index];
        GroupOffsetParam param = new GroupOffsetParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setOffset(offset);
        final Call<SurveyListResult> call = userBiz.surveyList(param);
        call.enqueue(new MyCallback<SurveyListResult>(this, call) {
            @Override
            public void onSuccessRequest(SurveyListResult surveyListResult) {
                if (refresh) {
                    mSurveyList.clear();
                    getGroupDetails();
                }
                SurveyListBean data = surveyListResult.getData();
                if (data != null) {
                    if (data.getList() != null) {
                        mSurveyList.addAll(data.getList());
                    }
                    if (data.getOffset() == 0) {
                        mHasMore[index] = false;
                    } else {
                        mOffset[index] = data.getOffset();
                    }
                } else {
                    ResizeEmptyView();
                }

                if (mCurrIndex == index) {
                    setSurveyList(mSurveyList);
                }

            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<SurveyListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Only this setter reattaches the adapter when the RecyclerView has a different one; the other
     * three assume it is already attached. The data set and type are set before the full rebind,
     * and then the header is reset.
     */
    private void setMomentList(List<MomentItem> list) {
        if (mMomentAdapter != mRecyclerView.getAdapter()) {
            mRecyclerView.setAdapter(mMomentAdapter);
        }
        mMomentAdapter.setDataSet(list);
        mMomentAdapter.setMomentType(MomentRecyclerAdapter.MomentType.Moment);
        mMomentAdapter.notifyDataSetChanged();
        resetAvatarView();
    }

    private void setQuestionList(List<QuestionBean> list) {
        mMomentAdapter.setDataSet(list);
        mMomentAdapter.setMomentType(MomentRecyclerAdapter.MomentType.Question);
        mMomentAdapter.notifyDataSetChanged();
        resetAvatarView();
    }

    private void setEventList(List<GroupEventBean> list) {
        mMomentAdapter.setMomentType(MomentRecyclerAdapter.MomentType.Activity);
        mMomentAdapter.setDataSet(list);
        mMomentAdapter.notifyDataSetChanged();
        resetAvatarView();
    }

    /**
     * Surveys also turn on the single-line vote option display before their data is bound.
     */
    private void setSurveyList(List<SurveyListBean.ListBean> list) {
        mMomentAdapter.setMomentType(MomentRecyclerAdapter.MomentType.Vote);
        mMomentAdapter.setSingleLineVoteOption(true);
        mMomentAdapter.setDataSet(list);
        mMomentAdapter.notifyDataSetChanged();
        resetAvatarView();
    }

    /**
     * The dialog text and the confirm action both follow canBlock: confirming blocks the moment
     * when it is true and deletes it otherwise. Both buttons dismiss the dialog first.
     */
    private void showDeleteDialog(final int pos, final MomentItem item, final boolean canBlock) {
        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setTitle("提示");
        if (canBlock) {
            dialogManager.setContent("请确认是否屏蔽？");
        } else {
            dialogManager.setContent("请确认是否删除？");
        }
        dialogManager.setLeftLabel(getResources().getString(R.string.cancel));
        dialogManager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogManager.dismiss();
            }
        });
        dialogManager.setRightLabel(getResources().getString(R.string.confirm));
        dialogManager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogManager.dismiss();
                if (canBlock) {
                    // 屏蔽
                    blockMoment(pos, item);
                } else {
                    delete(pos, item);
                }
            }
        });
        dialogManager.show();
    }

    /**
     * 置顶
     *
     * @param moment
     */
    private void toggleTop(final MomentItem moment) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setValue(1);
        param.setMomentId(moment.getId());

        Call<EmptyResult> call = userBiz.momentSticky(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult emptyResult) {
                if (emptyResult.getStatus() == 1) {
                    MyToastUtils.showToast("置顶成功");
                    loadData(mCurrIndex, true);
                } else {
                    MyToastUtils.showToast(emptyResult.getMsg());
                    if (emptyResult.getStatus() == 1100) {
                        // 群已经被删除
                        int index = mMomentList.indexOf(moment);
                        if (index > -1) {
                            updateMomentStatus(index, moment);
                        }
                    }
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

    /**
     * 收藏
     */
    private void toggleCollect(final MomentItem moment) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        int value = moment.getCollected() == 1 ? 0 : 1;
        param.setValue(value);
        param.setMomentId(moment.getId());
        final Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult result) {

                if (result.getStatus() == 1) {
                    if (param.getValue() == 1) {
                        MyToastUtils.showToast("收藏成功", 0);
                    } else {
                        MyToastUtils.showToast("取消收藏成功", 0);
                    }
                    loadData(mCurrIndex, true);

                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        // 群已经被删除
                        int index = indexOfMoment(moment);
                        if (index > -1) {
                            updateMomentStatus(index, moment);
                        }
                    }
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

    /**
     * Linear scan by id with no early exit, so with duplicate ids the last match wins; -1 means
     * not found.
     */
    private int indexOfMoment(MomentItem moment) {
        int index = -1;
        for (int i = 0; i < mMomentList.size(); i++) {
            if (mMomentList.get(i).getId() == moment.getId()) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 删除动态
     *
     * @param pos
     * @param item
     */
    private void delete(final int pos, final MomentItem item) {
        showLoading("正在删除...");
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        final Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult data) {
                if (data.getStatus() == 1) {
                    updateMomentStatus(pos, item);
                } else {
                    MyToastUtils.showToast(data.getMsg());
                    if (data.getStatus() == 1100) {
                        // 群已经被删除
                        updateMomentStatus(pos, item);
                        MyToastUtils.showToast(data.getMsg());
                    }
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }


    /**
     * 屏蔽
     *
     * @param item
     */
    private void blockMoment(final int pos, final MomentItem item) {
        MomentBlockParam param = new MomentBlockParam(myPrefs.sessionId().get(), item.getId(), groupId);
        mMomentBlockCall = userBiz.momentBlock(param);
        mMomentBlockCall.enqueue(new MyCallback<EmptyResult>(this, mMomentBlockCall) {
            @Override
            public void onSuccessRequest(EmptyResult data) {
                if (data.getStatus() == 1) {
                    if (data.getData().getAffected() == 1) {
                        updateMomentStatus(pos, item);
                    }
                } else {
                    MyToastUtils.showToast(data.getMsg());
                    if (data.getStatus() == 1100) {
                        // 群已经被删除
                        updateMomentStatus(pos, item);
                    }
                }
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
     * The adapter is notified only while the moments tab is showing, using the adapter position
     * mapped from the data index before the list entry is removed. The removal itself always
     * happens, and pos must be in range or remove throws IndexOutOfBoundsException.
     */
    private void updateMomentStatus(int pos, MomentItem item) {
        if (mCurrIndex == 0) {
            mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(pos));
            resetAvatarView();
        }
        mMomentList.remove(pos);
    }


    /**
     * Same removal pattern for the events list, notifying the adapter only while tab 2 is showing.
     */
    private void removeEvent(int pos) {
        if (mCurrIndex == 2) {
            mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(pos));
            resetAvatarView();
        }
        mEventList.remove(pos);
    }

    /**
     * Same removal pattern for the surveys list, notifying the adapter only while tab 3 is
     * showing.
     */
    private void removeVote(int pos) {
        if (mCurrIndex == 3) {
            mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(pos));
            resetAvatarView();
        }
        mSurveyList.remove(pos);
    }

    /**
     * Group details are fetched on every resume, including after returning from child screens,
     * behind a loading overlay that the detail callbacks close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading("");
        getGroupDetails();
    }

    /**
     * Example: a 55-character text keeps its first 40 characters, a 30-character text is kept
     * whole, and null or empty input is stored as is. The result is also cached in mSubContent.
     */
    private String getMinLineText(String content) {
        if (!isEmptyText(content)) {
            if (content.length() >= DEFAULT_CONTENT_LENGTH) {
                mSubContent = content.substring(0, DEFAULT_CONTENT_LENGTH);
            } else {
                mSubContent = content;
            }
        } else {
            mSubContent = content;
        }
        return mSubContent;
    }

    /**
     * Uses the same id dispatch as onClick.
     */
    void onClickView(View v) {
        registerClickListener(v);
    }

    // 查看群详情
    private void showGroupDetails() {
        GroupMyDetailsActivity_.intent(this)
                .myGroupId(String.valueOf(groupId))
                .groupId(thirdParty)
                .startForResult(REQUEST_CODE_GROUP_DETAILS);
    }

    private String getApplyGroupHint() {
        return "您好，我是" + myPrefs.name().get() + "～";
    }

    private void searchMoments() {
        GroupMomentsSearchActivity_.intent(this)
                .groupId(groupId)
                .groupUserId(groupUserId)
                .start();
    }

    /**
     * Opens the group chat with REQUEST_CODE_GROUP_CHAT; if the user was removed or left, the
     * returned extras make this screen finish.
     */
    private void goChat() {
        ChatUtils.toChatForGroup(this,
                thirdParty, groupId, groupName, groupUserId,
                REQUEST_CODE_GROUP_CHAT);
    }

    /**
     * Chooser entries 0 to 3 open the four create screens in tab order. The dialog is built only
     * once, with the manager flag computed from groupUserId at that moment; later calls just show
     * it again if it is hidden.
     */
    private void showPublishDialog() {

        if (null == mDialogService) {
            mDialogService = new DialogService();
            mDialogService.setOnActionListener(new DialogService.OnActionListener() {
                @Override
                public void onClick(int which) {
                    switch (which) {
                        case 0:
                            // 发动态
                            publishMoments();
                            break;
                        case 1:
                            // 发问答
                            publishQuestion();
                            break;
                        case 2:
                            // 发活动
                            publishEvent();
                            break;
                        case 3:
                            // 发调查
                            publishSurvey();
                            break;
                    }
                }


            });
        }

        if (null == mOptionDialog) {
            mOptionDialog = mDialogService.showPublishDialog(this, isGroupMgr(groupUserId, myPrefs.id().get()));
        } else if (!mOptionDialog.isShowing()) {
            mOptionDialog.show();
        }
    }

    /**
     * The dialog width is set to 70% of the window, for example 756 px on 1080 px. etContent is
     * kept in a field because the confirm handler reads it. An empty input falls back to the hint,
     * and otherwise the trimmed text is sent through joinGroup.
     */
    private void showJonGroupDialog(final String hint, final String icon, final long groupId, String name) {
        final CustomDialog customDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        customDialog.show();
        // 得到当前dialog窗口,利用Window对象设置属性(这一步是必须要有的，不然有边框且宽度只有屏幕宽度的80% )
        WindowManager.LayoutParams layoutParams = customDialog.getWindow().getAttributes();
        customDialog.getWindow().setGravity(Gravity.CENTER);
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7D);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 设置宽高也可以在xml中设置
        customDialog.getWindow().setAttributes(layoutParams);

        ImageView imageView = (ImageView) customDialog.getCustomView().findViewById(R.id.iv_avatar);
        TextView tvName = (TextView) customDialog.getCustomView().findViewById(R.id.tv_name);
        etContent = (EditText) customDialog.getCustomView().findViewById(R.id.et_content);
        TextView tvConfirm = (TextView) customDialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tvCancel = (TextView) customDialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setHint(hint);
        tvName.setText(name);
        if (isEmptyText(icon)) {
            Glide.with(this).load(R.drawable.ic_group_avatar).bitmapTransform(new GlideCircleTransform(this)).into(imageView);
        } else {
            Glide.with(this).load(icon).placeholder(R.drawable.ic_group_avatar).error(R.drawable.ic_group_avatar).bitmapTransform(new GlideCircleTransform(this)).into(imageView);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();

            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                joinGroup(groupId, TextUtils.isEmpty(etContent.getText()) ? hint : etContent.getText().toString().trim());


            }
        });


        customDialog.show();

    }

    /**
     * A second tap within the fast-click window is dropped. The success toast shows only for a
     * data status of 1; otherwise the server's message is shown.
     */
    private void joinGroup(long id, String hint) {
        if (ButtonFastClick.isFastDoubleClickShort()) {
            return;
        }
        GroupApplyParam groupApplyParam = new GroupApplyParam(myPrefs.sessionId().get());
        groupApplyParam.setContent(hint);
        // The apply request takes a list of group ids; here it always holds just this group.
        List<Long> groupids = new ArrayList<>();
        groupids.add(id);
        groupApplyParam.setGroupIds(groupids);
        final Call<StatusResult> statusResultCall = userBiz.groupApply(groupApplyParam);
        statusResultCall.enqueue(new MyCallback<StatusResult>(this, statusResultCall) {
            @Override
            public void onSuccessRequest(StatusResult data) {

                if (data.getData() != null && data.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                } else {
                    MyToastUtils.showToast(data.getMsg());
                }


            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Every create screen uses request code 9993, which onActivityResult answers by reloading the
     * current tab from offset 0.
     */
    private void publishQuestion() {
        QuestionCreateActivity_.intent(this)
                .createType(2)
                .groupId(groupId)
                .startForResult(9993);
    }

    private void publishEvent() {
        GroupEventCreateActivity_.intent(this)
                .groupId(groupId)
                .startForResult(9993);
    }

    private void publishSurvey() {
        GroupSurveyCreateActivity_.intent(this)
                .groupId(groupId)
                .startForResult(9993);
    }

    private void publishMoments() {
        VillageMomentCreateActivity_.intent(this)
                .groupId(groupId)
                .type(2)
                .isFromGroup(true)
                .startForResult(9993);
    }

    private void share() {

    }

    /**
     * Collapsing measures the lines of the text currently shown, which is the full expanded text,
     * and cuts at the end of the second line minus one character plus "...", as updateViewStatus
     * does. Expanding shows the trimmed full text with up to 200 lines. Empty descriptions are
     * ignored.
     */
    private void toggleContentView() {
        if (isEmptyText(mContent)) {
            return;
        }
        if (mContentView.getText().toString() == null || mContent == null) return;
        if (showLongContent) {
            mTvExpand.setText("展开全部");
            int lineCount = mContentView.getLineCount();
            if (lineCount > 2) {
                Layout layout = mContentView.getLayout();
                int end = layout.getLineEnd(1);
                String ellipsize = "...";
                String substring = mContent.subSequence(0, end - 1) + ellipsize;
                mContentView.setText(substring);
            }
            showLongContent = false;
        } else {
            mContentView.setMaxLines(200);
            mTvExpand.setText("收起");
            mContentView.setText(mContent.trim());
            showLongContent = true;
        }
    }

    private void showCommentEditor() {
    }


    @Override
    public void onUploadFinishAll() {
        super.onUploadFinishAll();
    }

    @Override
    public void onUploadFailed() {
        super.onUploadFailed();
    }

    /**
     * Always indexes mMomentList. The direction is chosen from favourStatus before the request,
     * and the success branch reads the same flag again to update the item in place. Unliking never
     * drops the count below zero: 1 becomes 0 and 0 stays 0. Liking 4 becomes 5. Status 1100
     * removes the row.
     */
    private void doLike(final int position) {
        final MomentItem item = mMomentList.get(position);
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        int value = item.getFavourStatus() == 1 ? 0 : 1;
        param.setValue(value);
        final Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentFavourResult data) {
                if (data.getStatus() == 1) {
                    int favour = item.getFavour();
                    if (item.getFavourStatus() == 1) {
                        MyToastUtils.showToast("取消点赞", 0);
                        item.setFavourStatus(0);
                        item.setFavour(favour <= 1 ? 0 : favour - 1);
                    } else {
                        MyToastUtils.showToast("点赞成功", 0);
                        item.setFavourStatus(1);
                        item.setFavour(favour + 1);
                    }
                    mMomentAdapter.updateItem(position, item);
                } else {
                    MyToastUtils.showToast(data.getMsg());
                    if (data.getStatus() == 1100) {
                        updateMomentStatus(position, item);
                    }
                }


            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Status 1100 shows a toast and closes the screen. Otherwise the group fields are copied from
     * the response, the header is rebuilt, the empty view is resized and the tab badges are set.
     * The badge counts follow tab order (moments, questions, activities, votes) and are 0 when the
     * response has no update block. The chat unread badge is refreshed last.
     */
    private void getGroupDetails() {
        final Call<GroupDetailResult> call = userBiz.groupDetailHomepage(new SessionAndIdParam(groupId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
                         @Override
                         public void onSuccessRequest(GroupDetailResult data) {
                             if (data.getStatus() == 1100) {
                                 MyToastUtils.showToast("群不存在或被删除");
                                 finish();
                                 return;
                             }
                             closeLoading();
                             mGroupObj = null;
                             GroupDetailBean.GroupUpdate groupUpdateData = null;
                             if (data.getData() != null) {
                                 mGroupObj = data.getData().getObject();
                                 groupUpdateData = data.getData().getUpdate();
                             }
                             if (mGroupObj != null) {
                                 groupDesc = mGroupObj.getDescription();
                                 groupUserId = mGroupObj.getUserId();
                                 groupName = mGroupObj.getName();
                                 groupId = mGroupObj.getId();
                                 thirdParty = mGroupObj.getThirdParty();
                                 isValidatedGroup = mGroupObj.getValidate();
                             }
                             updateViewStatus();
                             ResizeEmptyView();
                             int[] notices = {0, 0, 0, 0};
                             if (null != groupUpdateData) {
                                 notices[0] = groupUpdateData.getMoment();
                                 notices[1] = groupUpdateData.getQuestion();
                                 notices[2] = groupUpdateData.getActivity();
                                 notices[3] = groupUpdateData.getVote();
                             }
                             updateNotice(notices);
                             getUnreadMsg();


                         }

                         @Override
                         public void afterRequest() {
                             closeLoading();
                         }

                         @Override
                         public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                             closeLoading();
                         }
                     }
        );
        addTask(call);

    }

    /**
     * Sizes the empty placeholder to fill the space left under the header. The header is measured
     * without constraints, and its height plus 20 dp is subtracted from the list height; for
     * example 1800 − 900 − 60 at density 3 gives 840 px. A short or empty description uses that
     * value as is. An expanded description adds the measured text height plus 100 dp. A collapsed
     * one adds the text height plus 80 dp when the shown text is no longer than mContent, and 50
     * dp otherwise.
     */
    private void ResizeEmptyView() {
        View headerView = mMomentAdapter.getHeaderView();
        headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int headerHeight = headerView.getMeasuredHeight();

        int recyclerViewHeight = mRecyclerView.getHeight();
        int contentHeight = recyclerViewHeight - headerHeight
                - Utils.convertDpToPixel(20);
        Log.e(TAG, "after_getData  headerHeight:  ===============================" + headerHeight);
        Log.e(TAG, "after_getData  recyclerViewHeight ===============================" + recyclerViewHeight);
        Log.e(TAG, "after_getData  contentHeight ===============================" + contentHeight);
        View emptyView = mMomentAdapter.getEmptyView();
        if (emptyView != null) {
            if (emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                if (TextUtils.isEmpty(mContent) || mContentView.getLineCount() < 2) {
                    layoutParams.height = contentHeight;
                } else {
                    if (showLongContent) {
                        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                        int actualHeight2 = contentHeight + mContentView.getMeasuredHeight() + Utils.convertDpToPixel(100);
                        layoutParams.height = actualHeight2;

                    } else {
                        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                        int actualHeight2 = contentHeight + mContentView.getMeasuredHeight();
                        int length = mContentView.getText().length();
                        // Truncated text is the cut prefix plus "...", so 57 characters plus 3 is
                        // 60, which stays within a longer full description and takes the 80 dp
                        // branch.
                        if (length <= mContent.length()) {
                            actualHeight2 = actualHeight2 + Utils.convertDpToPixel(80);
                        } else {
                            actualHeight2 = actualHeight2 + Utils.convertDpToPixel(50);
                        }
                        layoutParams.height = actualHeight2;
                    }
                }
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

    /**
     * The toast is chosen from surveyBean's flag as it was before the request, and the tab is then
     * reloaded so the new state comes from the server. Status 1100 removes the survey at position
     * from the local list.
     */
    private void collectVote(final int position) {
        SurveyCollectParam surveyCollectParam = new SurveyCollectParam(myPrefs.sessionId().get());
        surveyCollectParam.setSurveyId(surveyBean.getId());
        surveyCollectParam.setValue(surveyBean.getCollected() > 0 ? 0 : 1);
        final Call<EmptyResult> surveyCollectCall = userBiz.surveyCollected(surveyCollectParam);
        surveyCollectCall.enqueue(new MyCallback<EmptyResult>(this, surveyCollectCall) {
            @Override
            public void onSuccessRequest(EmptyResult data) {
                if (data.getStatus() == 1) {
                    if (surveyBean.getCollected() > 0) {
                        MyToastUtils.showToast("取消收藏成功", 0);
                    } else {
                        MyToastUtils.showToast("收藏成功", 0);
                    }
                    loadData(mCurrIndex, true);

                } else {
                    MyToastUtils.showToast(data.getMsg());
                    if (data.getStatus() == 1100) {
                        removeVote(position);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    //删除投票
    private void deleteVote(final int position, SurveyListBean.ListBean surveyBean) {
        SurveyParam surveyParam = new SurveyParam(myPrefs.sessionId().get(), surveyBean.getId());
        final Call<StatusResult> vote = userBiz.surveyDelete(surveyParam);
        vote.enqueue(new MyCallback<StatusResult>(this, vote) {
            @Override
            public void onSuccessRequest(StatusResult data) {
                if (data.getStatus() == 1) {
                    MyToastUtils.showToast("已成功删除投票");
                    removeVote(position);
                } else {
                    MyToastUtils.showToast(data.getMsg());
                    if (data.getStatus() == 1100) {
                        removeVote(position);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * 活动收藏
     */
    private void collectEvents(final int position) {
        EventCollectParam eventCollectParam = new EventCollectParam(myPrefs.sessionId().get());
        eventCollectParam.setActivityId(eventBean.getId());
        eventCollectParam.setValue(eventBean.getCollected() > 0 ? 0 : 1);
        final Call<EmptyResult> emptyResultCall = userBiz.activityCollected(eventCollectParam);
        emptyResultCall.enqueue(new MyCallback<EmptyResult>(this, emptyResultCall) {
            @Override
            public void onSuccessRequest(EmptyResult data) {
                if (data.getStatus() == 1) {
                    if (eventBean.getCollected() > 0) {
                        MyToastUtils.showToast("取消收藏成功", 0);
                    } else {
                        MyToastUtils.showToast("收藏成功", 0);
                    }
                    loadData(mCurrIndex, true);

                } else {
                    MyToastUtils.showToast(data.getMsg());
                    if (data.getStatus() == 1100) {
                        removeEvent(position);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * 删除活动
     *
     * @param event
     */
    private void deleteEvents(final int position, GroupEventBean event) {
        showLoading("正在删除...");
        EventParam eventParam = new EventParam(myPrefs.sessionId().get());
        eventParam.setActivityId(event.getId());
        final Call<EmptyResult> emptyResultCall = userBiz.activityDel(eventParam);
        emptyResultCall.enqueue(new MyCallback<EmptyResult>(this, emptyResultCall) {
            @Override
            public void onSuccessRequest(EmptyResult data) {
                if (data.getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    loadData(mCurrIndex, true);
                } else {
                    MyToastUtils.showToast(data.getMsg());
                    if (data.getStatus() == 1100) {
                        removeEvent(position);
                    }
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * 当前用户是否为群成员
     */
    private boolean isMember() {
        if (mGroupObj != null && mGroupObj.getIsMember() == 1) {
            return true;
        }
        return false;
    }


    /**
     * Only RESULT_OK results are acted on, and super is called after the dispatch in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GROUP_DETAILS:
                    handleGroupCallback(data);
                    break;
                case REQUEST_CODE_GROUP_CHAT:
                    handleGroupChangeCallback(data);
                    break;
                case 9993:
                    // 刷新群动态
                    loadData(mCurrIndex, true);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The extras are checked in priority order: removal from or exit of the group first, then a
     * deleted object carrying its OBJECT payload, then a newly added object, which reloads the
     * tab, and finally a changed object. A null intent is ignored.
     */
    private void handleGroupCallback(final Intent data) {
        if (null == data) {
            return;
        }
        if (data.hasExtra("k_is_remove_group") || data.hasExtra("is_exited_group")) {
            // 群被移除或被删
            handleGroupChangeCallback(data);
        } else if (data.hasExtra("object_deleted") && data.hasExtra("OBJECT")) {
            boolean delete = data.getBooleanExtra("object_deleted", false);
            if (delete) {
                removeItem(data);
            }
        } else if (data.hasExtra("object_added")) {
            // 添加对象 刷新列表
            loadData(mCurrIndex, true);
        } else {
            boolean update = data.getBooleanExtra("object_change", false);
            if (update) {
                updataItem(data);
            }
        }
    }

    /**
     * Finishes the screen only when the removal or exit flag is actually true; the removal key is
     * checked first, and the exit key only when it is absent.
     */
    private void handleGroupChangeCallback(final Intent intent) {
        if (null == intent) {
            return;
        }
        if (intent.hasExtra("k_is_remove_group")) {
            boolean remove = intent.getBooleanExtra("k_is_remove_group", false);
            if (remove) {
                finish();
            }
        } else if (intent.hasExtra("is_exited_group")) {
            boolean removed = intent.getBooleanExtra("is_exited_group", false);
            if (removed) {
                finish();
            }
        }
    }

    /**
     * The entity's type decides which list is searched by id, and surveys are matched on their
     * survey id. The adapter is notified with the position mapped from the data index before the
     * entry is removed, whichever tab is showing. Only the question branch skips resetting the
     * header.
     */
    private void removeItem(final Intent data) {

        Serializable entity = data.getSerializableExtra("OBJECT");
        if (entity instanceof MomentBean) {
            int pos = -1;
            MomentBean moment = (MomentBean) entity;
            for (int i = 0; i < mMomentList.size(); i++) {
                if (mMomentList.get(i).getId() == moment.getId()) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(pos));
                resetAvatarView();
                mMomentList.remove(pos);
            }
        } else if (entity instanceof QuestionBean) {
            int pos = -1;
            QuestionBean question = (QuestionBean) entity;
            for (int i = 0; i < mQuestionList.size(); i++) {
                if (mQuestionList.get(i).getId() == question.getId()) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(pos));
                mQuestionList.remove(pos);
            }
        } else if (entity instanceof SurveyObject) {
            int pos = -1;
            SurveyObject surveyObject = (SurveyObject) entity;
            for (int i = 0; i < mSurveyList.size(); i++) {
                if (mSurveyList.get(i).getId() == surveyObject.getSurveyId()) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(pos));
                resetAvatarView();
                mSurveyList.remove(pos);
            }
        } else if (entity instanceof GroupEventObject) {
            int pos = -1;
            GroupEventObject eventObject = (GroupEventObject) entity;
            for (int i = 0; i < mEventList.size(); i++) {
                if (mEventList.get(i).getId() == eventObject.getId()) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mMomentAdapter.notifyItemRemoved(mMomentAdapter.getItemPosition(pos));
                resetAvatarView();
                mEventList.remove(pos);
            }
        }

    }

    /**
     * Moments, surveys and events are updated by copying fields into the existing list object, so
     * other references to that object see the change. Questions are replaced by the received
     * object. Each branch then redraws the single row and resets the header.
     */
    private void updataItem(final Intent data) {
        Serializable entity = data.getSerializableExtra("OBJECT");
        if (entity instanceof MomentBean) {
            int pos = -1;
            MomentBean moment = (MomentBean) entity;
            for (int i = 0; i < mMomentList.size(); i++) {
                if (mMomentList.get(i).getId() == moment.getId()) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                MomentItem momentItem = mMomentList.get(pos);
                momentItem.setFavour(moment.getFavour());
                momentItem.setAttachment(moment.getAttachment());
                momentItem.setBlockable(moment.getBlockable());
                momentItem.setCollect(moment.getCollect());
                momentItem.setCollected(moment.getCollected());
                momentItem.setContent(moment.getContent());
                momentItem.setCreatedAt(moment.getCreatedAt());
                momentItem.setDeleteable(moment.getDeleteable());
                momentItem.setFavourStatus(moment.getFavourStatus());
                momentItem.setGroupUserId(moment.getGroupUserId());
                momentItem.setIcon(moment.getIcon());
                momentItem.setId(moment.getId());
                momentItem.setReply(moment.getReply());
                momentItem.setIsTop(moment.getIsTop());
                momentItem.setReplyMore(moment.getReplyMore());
                momentItem.setTag(moment.getTag());
                momentItem.setUpdatedAt(moment.getUpdatedAt());
                momentItem.setUserId(moment.getUserId());
                momentItem.setUsername(moment.getUsername());
                mMomentAdapter.notifyItemChanged(mMomentAdapter.getItemPosition(pos));
                resetAvatarView();
            }

        } else if (entity instanceof QuestionBean) {
            int pos = -1;
            QuestionBean question = (QuestionBean) entity;
            for (int i = 0; i < mQuestionList.size(); i++) {
                if (mQuestionList.get(i).getId() == question.getId()) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mQuestionList.set(pos, question);
                mMomentAdapter.notifyItemChanged(mMomentAdapter.getItemPosition(pos));
                resetAvatarView();
            }
        } else if (entity instanceof SurveyObject) {
            int pos = -1;
            SurveyObject surveyObject = (SurveyObject) entity;
            for (int i = 0; i < mSurveyList.size(); i++) {
                if (mSurveyList.get(i).getId() == surveyObject.getSurveyId()) {
                    pos = i;
                    break;
                }
            }

            if (pos != -1) {
                SurveyListBean.ListBean vote = mSurveyList.get(pos);
                vote.setCollected(surveyObject.getCollected());
                vote.setCutoffAt(surveyObject.getCutoffAt());
                vote.setGroupUserId(surveyObject.getGroupUserId());
                vote.setId(surveyObject.getSurveyId());
                vote.setImg(surveyObject.getImg());
                vote.setOptions(surveyObject.getOptions());
                vote.setStatus(surveyObject.getStatus());
                vote.setUsername(surveyObject.getUsername());
                vote.setUserIcon(surveyObject.getUserIcon());
                vote.setUserId(surveyObject.getUserId());
                vote.setType(surveyObject.getType());
                mMomentAdapter.notifyItemChanged(mMomentAdapter.getItemPosition(pos));
                resetAvatarView();


            }


        } else if (entity instanceof GroupEventObject) {
            int pos = -1;
            GroupEventObject eventObject = (GroupEventObject) entity;
            for (int i = 0; i < mEventList.size(); i++) {
                if (mEventList.get(i).getId() == eventObject.getId()) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                GroupEventBean groupEventBean = mEventList.get(pos);
                groupEventBean.setAddress(eventObject.getAddress());
                groupEventBean.setAttachmentPic(eventObject.getAttachmentPic());
                groupEventBean.setCollected(eventObject.getCollected());
                groupEventBean.setContent(eventObject.getContent());
                groupEventBean.setCreatedAt(eventObject.getCreatedAt());
                groupEventBean.setDeadline(eventObject.getDeadline());
                groupEventBean.setGroupId(eventObject.getGroupId());
                groupEventBean.setGroupUserId(eventObject.getGroupUserId());
                groupEventBean.setIcon(eventObject.getIcon());
                groupEventBean.setId(eventObject.getId());
                groupEventBean.setStartTime(eventObject.getStartTime());
                groupEventBean.setTitle(eventObject.getTitle());
                groupEventBean.setType(eventObject.getType());
                groupEventBean.setUpdatedAt(eventObject.getUpdatedAt());
                groupEventBean.setUserId(eventObject.getUserId());
                groupEventBean.setUsername(eventObject.getUsername());
                mMomentAdapter.notifyItemChanged(mMomentAdapter.getItemPosition(pos));
                resetAvatarView();

            }

        }

    }

    /**
     * Puts the avatar and member block back to their inflated height and margin, clears the
     * toolbar title and hides the toolbar image. It is called after list changes so the collapsing
     * header starts again from its expanded state.
     */
    private void resetAvatarView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAvatarFrame.getLayoutParams();
        layoutParams.topMargin = mAvatarTopMargin;
        layoutParams.height = mAvatarHeight;
        mAvatarFrame.setLayoutParams(layoutParams);
        mAvatarFrame.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mMembersLayout.getLayoutParams();
        layoutParams2.topMargin = mMemberTopMargin;
        layoutParams2.height = mMemberViewHeight;
        mMembersLayout.setLayoutParams(layoutParams2);
        mMembersLayout.setVisibility(View.VISIBLE);

        mTvMomentTitle.setText("");

        mToolbarImage.setVisibility(View.GONE);
    }

    /**
     * Height and top margin move in opposite directions by the same amount, so the frame's bottom
     * edge stays put while it shrinks from the top. Example: baseline height 200 and step −30 give
     * height 170 and a top margin 30 px below the baseline. A negative height hides the frame.
     */
    private void updateAvatar(int step) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAvatarFrame.getLayoutParams();
        layoutParams.height += step;
        int diff = mAvatarHeight - layoutParams.height;
        layoutParams.topMargin = mAvatarTopMargin + diff;
        mAvatarFrame.setLayoutParams(layoutParams);
        if (layoutParams.height < 0) {
            mAvatarFrame.setVisibility(View.GONE);
            Log.e("onScrolled", "mAvatarFrame头像为不可见");
        } else {
            mAvatarFrame.setVisibility(View.VISIBLE);
            Log.e("onScrolled", "mAvatarFrame头像为可见");
        }
    }

    @Override
    public void onClick(View view) {
        registerClickListener(view);
    }

    /**
     * Same shrink rule as updateAvatar, applied to the members/QR block against its own baseline
     * height and margin.
     */
    private void updateMemberParent(int step) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMembersLayout.getLayoutParams();
        layoutParams.height += step;
        int diff = mMemberViewHeight - layoutParams.height;
        layoutParams.topMargin = mMemberTopMargin + diff;
        mMembersLayout.setLayoutParams(layoutParams);
        if (layoutParams.height < 0) {
            mMembersLayout.setVisibility(View.GONE);
        } else {
            mMembersLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Publishing needs loaded group details with a nonzero status; otherwise the disabled-group
     * toast is shown. Members go straight to the moment create screen; non-members get the join
     * dialog prefilled with the greeting hint. The member list treats any nonzero validate value
     * as a validated group.
     */
    private void registerClickListener(View view) {

        int id = view.getId();
        if (id == R.id.tv_expand) {
            toggleContentView();
        } else if (id == R.id.tv_publish) {
            if (mGroupObj != null && mGroupObj.getStatus() != 0) {
                if (isMember()) {
                    publishMoments();
                } else {
                    String icon = mGroupObj != null ? mGroupObj.getIcon() : "";
                    String groupName = mGroupObj != null ? mGroupObj.getName() : "";

                    showJonGroupDialog(getApplyGroupHint(), icon, groupId, groupName);
                }
            } else {
                MyToastUtils.showToast("此群已被禁用");
            }
        } else if (id == R.id.rl_chat) {
            goChat();
        } else if (id == R.id.iv_qr_code) {
            MyQRCodeActivity_.intent(this).userId(groupId).isGroup(true).name(groupName).avatar(icon).start();
        } else if (id == R.id.iv_search) {
            searchMoments();
        } else if (id == R.id.tv_member_num) {
            GroupMemberActivity_.intent(this).groupId(groupId).isValidatedGroup(isValidatedGroup == 0 ? false : true).start();
        } else if (id == R.id.iv_icon) {
            showGroupDetails();
        }

    }

    /**
     * Assigned in initHeaderView; its clicks open the group QR screen through
     * registerClickListener.
     */
    private View mIvQrCoce;

    /**
     * Overridden with an empty body, so the superclass's focus handling does not run for this
     * screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

}
