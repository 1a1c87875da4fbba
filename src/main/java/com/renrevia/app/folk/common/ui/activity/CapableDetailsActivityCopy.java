/*
 * Shows a person's profile page: a header with name, profession, region, certification and avatar
 * sits above one ListView whose adapter is swapped among four tabs (products, moments, questions,
 * groups). onInit wires the views, picks the starting tab from the certification flag and loads
 * its first page; pull-to-refresh, load-more and tab clicks all go through loadData, whose per-tab
 * loaders post Retrofit calls and on reply fill the shared lists and call setData. Paging state
 * lives in mParamMap and mHashMoreMap keyed by tab index, plus mProductOffset for products. Moment
 * actions (like, collect, delete, comment) reload the current tab on success, and results from
 * detail screens patch the moment or question lists in place. Dialogs send friend and group
 * applications and show a generated QR code image.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.GroupSimpleListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.ProductListAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.adapter.SimpleMomentListAdapter;
import com.renrevia.app.folk.common.adapter.SimpleQuestionAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.OnMomentOptionListener;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.moment.QuestionData;
import com.renrevia.app.folk.common.bean.village.VillageMoment;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.param.bussiness.ProductListParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.user.FriendApplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.business.ProductListResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveReplyResult;
import com.renrevia.app.folk.common.net.result.moment.SuperiorMomentsResult;
import com.renrevia.app.folk.common.net.result.moment.SuperiorQuestionsResult;
import com.renrevia.app.folk.common.net.result.user.FriendApplyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhoneUtils;
import com.renrevia.app.folk.common.utils.QRCodeUtil;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Relies on inherited members such as myPrefs, userBiz, showLoading, closeLoading, setTitleText,
 * isEmptyText and the option-listener hook used in initMoments.
 */
public class CapableDetailsActivityCopy extends BaseDetailsActivity {

    private static final String TAG = CapableDetailsActivityCopy.class.getSimpleName();
    /**
     * Request code for moment details and, as initGroups also passes it, for the group moments
     * screen; onActivityResult routes either reply to updateMoment.
     */
    private static final int REQUEST_CODE_MOMENT_DETAILS = 4001;
    /**
     * Request code for the question details screen; its reply goes to updateQuestion, which only
     * acts on deletions.
     */
    private static final int REQUEST_CODE_QUESTION_DETAILS = 4002;

    PtrClassicFrameLayout mPtrFrame;


    LinearLayout mTabLayout;
    ListView mListView;
    LinearLayout mOptionsLayout;
    ViewPager mViewPager;
    TextView mSendMsgView;
    FrameLayout emptyView;

    View mCommentView;
    EditText mCommentEdit;

    private LinearLayout mllEmptyView;



    ImageView mAvatarView;

    TextView mNameView;
    TextView mProfessionView;
    TextView mBriefView;

    TextView mDescView;



    View mQrCodeView;

    /**
     * Filled by initView in tab order 0 to 3; setViewData labels the tabs by index, so this order
     * must match the tab layout.
     */
    ArrayList<TextView> mTabViews = new ArrayList<>();
    FrameLayout mFrameContent;


    boolean isCertify;
    private RelativeLayout rl_tab01;
    private TextView tv_certified;
    private TextView tv_not_certified;
    private ImageView iv_certified;
    /**
     * Profile being shown; initView and initGroups read it without a null check, so it must be set
     * before onInit runs.
     */
    CapableObject user;

    String title;
    private ProductListAdapter mProductAdapter;
    /**
     * Holds at most one ProductData whose inner list carries every product loaded so far; see
     * loadProductList.
     */
    private ArrayList<ProductData> mProductList = new ArrayList<>();
    private ArrayList<MomentItem> mMomentList = new ArrayList<>();
    /**
     * Next product page offset from the server; reset to 0 on refresh, and a reply offset of 0
     * ends paging for tab 0.
     */
    private int mProductOffset;
    private SimpleMomentListAdapter mMomentAdapter;
    private EditText etContent;
    /**
     * Labels from the latest getOptions call; the option listener in initMoments looks up the
     * chosen label here by position.
     */
    private List<InfoItem> mOptionsList;
    private QuestionListAdapter mQuestionAdapter;
    private List<QuestionBean> mQuestionList = new ArrayList<>();
    /**
     * Index of the visible tab: 0 products, 1 moments, 2 questions, 3 groups. Set by initView from
     * the certification flag and by tab clicks, and read by every reply to decide whether to touch
     * the empty view.
     */
    private int mCurrentPos = 0;
    View mEmptyView;
    private GroupSimpleListAdapter mGroupAdapter;

    /**
     * One UserParam per tab index, created lazily by getUserParam; its offset carries paging
     * between calls, so tabs 1 and 2 page independently of each other.
     */
    private HashMap<Integer, UserParam> mParamMap = new HashMap<>();
    /**
     * Per-tab flag telling whether another page exists; hasMore treats a missing key as true, and
     * loaders set it false when the server returns offset 0.
     */
    private HashMap<Integer, Boolean> mHashMoreMap = new HashMap<>();
    private int mMomentDividerHeight;
    private int mGroupDividerHeight;


    public Activity mContext = this;
    private Bitmap mLogoBitap;
    /**
     * Edge length in pixels of the square QR image, 70% of the window width, computed in onInit.
     */
    private int mQrCodePicWidth;
    private String mApplyFriendContent;

    /**
     * Order matters here: initView inflates the header and sets mCurrentPos before initTab marks
     * the selected tab, and every adapter must exist before switchContent installs the one for
     * that tab. The last call fetches the starting tab's first page.
     */
    void onInit() {
        initView();
        initListener();
        // Titles over 14 characters are cut to their first 10 plus an ellipsis, so a 20-character
        // title becomes 13 characters; titles of 11 to 14 characters stay whole.
        if (!TextUtils.isEmpty(title) && title.length() > 14) {
            title = title.substring(0,10) + "...";
        }
        setTitleText(title);
        mGroupDividerHeight = getResources().getDimensionPixelOffset(R.dimen.list_divider_height);
        mMomentDividerHeight = getResources().getDimensionPixelOffset(R.dimen.divider_height_2);

        int windowWidth = SystemInfoUtils.getWindowsWidth(this);
        // The cast drops any fraction; a 1000-pixel window gives 700.
        mQrCodePicWidth = (int) (windowWidth * 0.7f);

        initTab();
        setViewData();
        initProduct();
        initMoments();
        initGroups();
        initRefresh();
        // Built here, not in an init method, yet it must exist before switchContent or a question
        // reply calls refresh on it.
        mQuestionAdapter = new QuestionListAdapter<>(this, mQuestionList);
        mQuestionAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showQuestionDetails(mQuestionList.get(position));
            }
        });

        switchContent(mCurrentPos);
        // Initial fetch for the starting tab; for tab 3 this only ends the refresh indicator,
        // since groups come with the profile.
        loadData(mCurrentPos, true, false);

    }

    /**
     * Fills the header from user and leaves it untouched when user is null.
     */
    private void setViewData() {
        if (user != null) {
            mNameView.setText(user.getName());
            mProfessionView.setText(user.typeDesc);
            mBriefView.setText(user.field + "/" + user.getRegionFather());
            mDescView.setText(user.getBrief());


            int certified = user.getCertified();
            // A certified value of 1 selects the badge icon and shows the certifying region name;
            // any other value shows the not-certified label instead.
            iv_certified.setSelected(certified==1);


            String certRegName = user.getCertRegName();
            if (certified==1) {
                tv_certified.setVisibility(View.VISIBLE);
                tv_not_certified.setVisibility(View.GONE);
                tv_certified.setText(certRegName);
            }else {
                tv_certified.setVisibility(View.GONE);
                tv_not_certified.setVisibility(View.VISIBLE);
            }


            // Without an icon the avatar keeps whatever image the layout gives it.
            if (
                    !TextUtils.isEmpty(user.getIcon())) {
                Glide.with(this).load(user.getIcon()).error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar).into(mAvatarView);
            }
            // 显示底部功能
            if (user.getId() != myPrefs.id().get()) {
                // Runs only for someone else's profile; whatever isFriend holds, the bar hides its
                // first child, shows its third and labels the message button.
                mOptionsLayout.setVisibility(View.VISIBLE);
                int isFriend = user.getIsFriend();
                if (isFriend == 0) {
                    mOptionsLayout.getChildAt(0).setVisibility(View.GONE);
                    mSendMsgView.setBackgroundResource(R.drawable.btn_add_friend_bg);
                    mOptionsLayout.getChildAt(2).setVisibility(View.VISIBLE);
                    mSendMsgView.setText("发消息");
                } else {
                    mOptionsLayout.getChildAt(0).setVisibility(View.GONE);
                    mSendMsgView.setBackgroundResource(R.drawable.btn_add_friend_bg);
                    mOptionsLayout.getChildAt(2).setVisibility(View.VISIBLE);
                    mSendMsgView.setText("发消息");
                }

                mTabViews.get(0).setText("宝贝");
                mTabViews.get(1).setText("动态");
                mTabViews.get(2).setText("问答");
                mTabViews.get(3).setText("群组");

            }else {
                mTabViews.get(0).setText("宝贝");
                mTabViews.get(1).setText("动态");
                mTabViews.get(2).setText("问答");
                mTabViews.get(3).setText("群组");
            }
        }

    }

    /**
     * Inflates the header once and adds it to the list, ahead of the setAdapter calls in
     * initProduct and initMoments, so it scrolls with every tab's rows.
     */
    private void initView() {

            View headView = mContext.getLayoutInflater().inflate(R.layout.head_capabal_detail, null);
        headView.findViewById(R.id.cv_avatar);
         mAvatarView = headView.findViewById(R.id.iv_avatar);
        tv_certified = headView.findViewById(R.id.tv_certified);
        tv_not_certified = headView.findViewById(R.id.tv_not_certified);
        iv_certified =  headView.findViewById(R.id.iv_certified);

        headView.findViewById(R.id.ll_name);
        rl_tab01 =  headView.findViewById(R.id.rl_tab01);
        mNameView = headView.findViewById(R.id.tv_name);
        mProfessionView =  headView.findViewById(R.id.tv_profession);
        mBriefView = headView.findViewById(R.id.tv_brief);
        mQrCodeView = headView.findViewById(R.id.iv_qr_code);


        mDescView = headView.findViewById(R.id.tv_desc);

        mEmptyView = headView.findViewById(R.id.emptyView);
        // mllEmptyView, not mEmptyView, is the view that the empty-state and failure paths toggle.
        mllEmptyView = (LinearLayout) headView.findViewById(R.id.ll_content);
        mTabLayout = headView.findViewById(R.id.tab_layout);

        TextView mTab0 = headView.findViewById(R.id.tv_tab_0);
        TextView mTab1 = headView.findViewById(R.id.tv_tab_1);
        TextView mTab2 = headView.findViewById(R.id.tv_tab_2);
        TextView mTab3 = headView.findViewById(R.id.tv_tab_3);

        mTabViews.add(mTab0);
        mTabViews.add(mTab1);
        mTabViews.add(mTab2);
        mTabViews.add(mTab3);
        mListView.addHeaderView(headView);




        // Starting tab: certified 1 opens products with the product tab shown; 0 or any other
        // value hides the product tab and opens moments.
        int certified = user.getCertified();
        if (certified==0) {
            mCurrentPos = 1;
            rl_tab01.setVisibility(View.GONE);
        }else if (certified==1){
            mCurrentPos = 0;

            rl_tab01.setVisibility(View.VISIBLE);
        }else {
            mCurrentPos = 1;

            rl_tab01.setVisibility(View.GONE);
        }
    }

    /**
     * Groups come from the profile object, so this tab never makes its own request and
     * switchContent reads user.getGroups() directly.
     */
    private void initGroups() {
        mGroupAdapter = new GroupSimpleListAdapter<>(this, user.getGroups());
        mGroupAdapter.setStyleType(GroupSimpleListAdapter.StyleType.WHITE);

        mGroupAdapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(final Object object) {
                // Only CapableObject.GroupItem rows open the apply dialog, as type 1 with the
                // group's id turned into a string; joinGroup parses it back to a long.
                if (object instanceof CapableObject.GroupItem) {
                        CapableObject.GroupItem item = (CapableObject.GroupItem) object;
                        showApplyDialog(getApplyTips(1), item.getIcon(), String.valueOf(item.getId()), item.getName(), 1);
                }
            }

            @Override
            public void exit(Object object) {

            }
        });

        mGroupAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                List<CapableObject.GroupItem> groups = user.getGroups();
                // Guards against a position outside the current group list, including a negative
                // one.
                if (groups != null && groups.size() > position && position >= 0) {
                    CapableObject.GroupItem capableGroup = groups.get(position);
                    GroupMomentsActivity1_.intent(CapableDetailsActivityCopy.this).groupId(capableGroup.getId()).startForResult(REQUEST_CODE_MOMENT_DETAILS);
                }
            }
        });
    }

    /**
     * Sets the moment adapter on the list, replacing the product adapter set just before;
     * switchContent later installs whichever adapter the starting tab needs.
     */
    private void initMoments() {
        mMomentAdapter = new SimpleMomentListAdapter<>(this, mMomentList);
        mListView.setAdapter(mMomentAdapter);
        mMomentAdapter.setOnMomentActionListener(new OnMomentActionListener() {
            @Override
            public void onContentClick(int position) {
                showMomentDetails(position);
            }

            @Override
            public void onLiked(int position) {
                // Passes the item as it stands now; dolike reads its favour status to choose the
                // value to send.
                dolike(mMomentList.get(position));

            }

            @Override
            public void onDiscuss(int position) {
                 final MomentItem bean = mMomentList.get(position);
                MomentDetailsActivity_.intent(CapableDetailsActivityCopy.this)
                        .comment(true).momentId(bean.getId()).startForResult(REQUEST_CODE_MOMENT_DETAILS);
            }

            @Override
            public void onDiscuss(long momentId, long fromId) {
                MomentDetailsActivity_.intent(CapableDetailsActivityCopy.this)
                        .comment(true).momentId(momentId).startForResult(REQUEST_CODE_MOMENT_DETAILS);
            }

            @Override
            public void onDelete(long momentId) {
            }
        });

        mMomentAdapter.setOnMomentOptionListener(new OnMomentOptionListener() {
            @Override
            public void onOption(int position) {
                // Row options use showCapableOption, a short collect/delete menu, not the labels
                // built by getOptions.
                MomentItem momentItem = mMomentList.get(position);
                showCapableOption(momentItem);
            }
        });

        mMomentAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showMomentDetails(position);
            }
        });

        setOnOptionListener(new OnOptionListener<MomentItem>() {
            @Override
            public void onSelected(int position, final MomentItem item) {
                // Matches by label text, so the action does not depend on where a label sits in
                // mOptionsList; a label with no branch, such as 置顶, does nothing, and a null list
                // ends the handler.
                if (mOptionsList == null) return;
                InfoItem infoItem = mOptionsList.get(position);
                if ("加入收藏".equals(infoItem.label) || "取消收藏".equals(infoItem.label)) {
                    toggleCollect(item);
                }
                if ("删除".equals(infoItem.label)) {
                    showDeleteDialog(item);
                }
                if ("分享".equals(infoItem.label)) {
                    share();
                }
            }
        });
    }

    /**
     * Product rows only show a toast when tapped.
     */
    private void initProduct() {
        mProductAdapter = new ProductListAdapter<>(this, mProductList);

        mListView.setAdapter(mProductAdapter);

        View emptyView = mListView.getEmptyView();
        if (emptyView == null) {
            mListView.setEmptyView(emptyView);
        }

        mProductAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                MyToastUtils.showToast("点击了整个条目");
            }
        });
    }


    /**
     * Shows the inline comment bar and wires send and back for one moment; each call replaces the
     * listeners, so the latest momentId is the one a send uses.
     */
    private void showCommentEdit(final long momentId, long fromId) {
        mCommentView.setVisibility(View.VISIBLE);
        // The keyboard request is posted 100 ms later, after the bar has been made visible.
        mCommentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard(mCommentEdit);
            }
        }, 100);
        mCommentEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mCommentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Null, empty or whitespace-only text gets a toast and no request; returning
                    // true for the send action stops the key from being handled further.
                    if (TextUtils.isEmpty(v.getText()) || TextUtils.isEmpty(v.getText().toString().trim())) {
                        MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
                    } else {
                        doComment(momentId, v.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        mCommentEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on key up hides only the bar and consumes the key; every other key is
                // logged and falls through.
                if (event.getAction()== KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    mCommentView.setVisibility(View.GONE);
                        return true;
                }else {
                  Log.e(TAG, "keyCode==>" + keyCode);
                    return false;
                }

            }
        });

    }

    /**
     * Hides the keyboard and the bar before the request starts; on success the current tab reloads
     * from its first page, and failures leave everything as is.
     */
    private void doComment(long momentId, String content) {
        hideInputMethod();
        mCommentView.setVisibility(View.GONE);
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        param.setContent(content);
        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                loadData(mCurrentPos, true, false);
            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void showCapableOption(final MomentItem momentItem) {

        // Delete is offered for the viewer's own moment or when isGroupMgr accepts the moment's
        // group user id.
        boolean isSelfOrMgr = myPrefs.id().get() == momentItem.getUserId() || isGroupMgr(momentItem.getGroupUserId());
        // Any nonzero collected value counts as collected here.
        String collect = momentItem.getCollected() != 0 ? "取消收藏" : "加入收藏";
        final String[] items;
        if (isSelfOrMgr) {
            items = new String[]{collect,"删除"};
        }else {
            items = new String[]{collect};
        }
        final boolean isMyself = isSelfOrMgr;
        new DialogService().showOptionDialog(this, Arrays.asList(items), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Position maps to the array built above: 0 toggles collect, 1 (present only for
                // owners and managers) asks to delete.
                if (isMyself) {
                    if (position == 0) {
                        toggleCollect(momentItem);
                    } else if (position == 1) {
                        showDeleteDialog(momentItem);
                    }
                }else {
                    if (position == 0) {
                        toggleCollect(momentItem);
                    }
                }

            }


        });

    }

    /**
     * Sends the opposite of the current favour status: status 1 sends 0, anything else sends 1.
     * The toast reads the unchanged item, so it matches the value sent, then the tab reloads to
     * show the new counts.
     */
    private void dolike(final MomentItem item) {

        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        param.setValue(item.getFavourStatus()==1 ? 0 : 1);
        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                if (item.getFavourStatus()==1) {
                    MyToastUtils.showToast("取消点赞", 0);
                }else {
                    MyToastUtils.showToast("点赞成功", 0);

                }
                loadData(mCurrentPos, true, false);
            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void showMomentDetails(int position) {
        // Opens details only when position is below the list size.
        if (mMomentList.size() > position) {
            MomentItem bean = mMomentList.get(position);
            MomentDetailsActivity_.intent(this).momentId(bean.getId()).startForResult(REQUEST_CODE_MOMENT_DETAILS);
        }

    }

    /**
     * @description: 初始化tab，设置监听
     */
    private void initTab() {
        // 1.获得子view
        View childAt;
        // Tab index equals child index in mTabLayout, so the layout's children must run products,
        // moments, questions, groups.
        int count = mTabLayout.getChildCount();
        for (int i = 0 ; i < count ; i++) {
            childAt = mTabLayout.getChildAt(i);
            if (i  == mCurrentPos) {
                childAt.setSelected(true);
            }else {
                childAt.setSelected(false);
            }
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the empty view at once; the load or switchContent below shows it again
                    // when the new tab has nothing.
                    mllEmptyView.setVisibility(View.GONE);
                    for (int j = 0 ; j < mTabLayout.getChildCount() ; j++) {
                        View childAt = mTabLayout.getChildAt(j);
                        if (childAt==v) {
                            childAt.setSelected(true);
                            mCurrentPos = j;
                            // A request is forced only for tabs 0 to 2 whose list is still empty.
                            // Example: returning to moments with 15 rows loaded calls loadData
                            // with both flags false, which only ends the indicator.
                            boolean needRefresh = ((mCurrentPos ==0) && mProductList.size() < 1) || ((mCurrentPos ==1) && mMomentList.size() < 1) || ((mCurrentPos ==2) && mQuestionList.size() < 1);
                            loadData(mCurrentPos, needRefresh,false);
                            // Runs before the asynchronous reply, so cached rows show now; setData
                            // updates them when the reply arrives.
                            switchContent(j);
                        }else {
                            childAt.setSelected(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Both gestures judge scrolling on mListView rather than the frame's own content view.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // On tab 2 the pull gestures fetch nothing: both load-more and refresh end the
                // indicator at once.
                if(mCurrentPos==2){
                    loadComplete();
                    return;
                }
                // hasMore stays true until a loader sees offset 0, so a finished tab stops the
                // load-more spinner without a request.
                if (!hasMore(mCurrentPos)) {
                    loadComplete();
                    return;
                }
                loadData(mCurrentPos, false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(mCurrentPos==2){
                    loadComplete();
                    return;
                }
                loadData(mCurrentPos, true, false);
            }
        });
    }

    private void loadComplete() {
        // Ends the refresh or load-more indicator; called on every loader path, and skipped when
        // the frame is null.
        if (mPtrFrame != null) mPtrFrame.refreshComplete();
    }


    /**
     * Shows the given tab's rows: refreshes its adapter when that adapter is already on the list,
     * otherwise installs it, then sets the divider height. Tabs 0 and 3 also update the empty
     * view; tabs 1 and 2 leave that to setData.
     */
    private void switchContent(int position) {
        ListAdapter listAdapter = mListView.getAdapter();
        switch (position) {
            case 0:
                if (listAdapter instanceof ProductListAdapter) {
                    mProductAdapter.refresh(mProductList);
                    boolean hasData = mProductList != null;
                    isShowEmptyView(!hasData, mProductList.size());
                } else {
                    mListView.setAdapter(mProductAdapter);
                    if (mProductList ==  null || mProductList.size() < 1) {
                        isShowEmptyView(true, 0);
                    }else {
                        // With the adapter newly installed, the empty test uses the first entry's
                        // item count: an entry holding 8 products hides the empty view, a null
                        // inner list shows it.
                        boolean hasData = mProductList.get(0) != null;
                        isShowEmptyView(!hasData, mProductList.get(0).getList() != null ? mProductList.get(0).getList().size() : 0);
                    }
                }
                mListView.setDividerHeight(mMomentDividerHeight);
                break;
            case 1:

                if (listAdapter instanceof SimpleMomentListAdapter) {
                    mMomentAdapter.refresh(mMomentList);
                } else {
                    mListView.setAdapter(mMomentAdapter);
                }
                mListView.setDividerHeight(mMomentDividerHeight);

                break;
            case 2:
                mListView.setDividerHeight(mMomentDividerHeight);
                if (listAdapter instanceof SimpleQuestionAdapter) {
                    mQuestionAdapter.refresh(mQuestionList);
                } else {
                    mListView.setAdapter(mQuestionAdapter);
                }
                break;
            case 3:
                if (listAdapter instanceof GroupSimpleListAdapter) {
                    mGroupAdapter.refresh(user.getGroups());
                    boolean hasData = user.getGroups() != null;
                    isShowEmptyView(!hasData, hasData ? user.getGroups().size() : 0);
                } else {
                    mListView.setAdapter(mGroupAdapter);
                    boolean hasData = user.getGroups() != null;
                    isShowEmptyView(!hasData, hasData ? user.getGroups().size() : 0);
                }
                // Groups use list_divider_height; the other three tabs use divider_height_2.
                mListView.setDividerHeight(mGroupDividerHeight);
                break;
        }
    }

    private void showQuestionDetails(QuestionBean bean) {
        GroupQuestionDetailsActivity_.intent(this).questionId(bean.getId()).startForResult(REQUEST_CODE_QUESTION_DETAILS);
    }

    /**
     * isRefresh reloads from the first page and moreData fetches the next one; with neither, tabs
     * 0 and 1 only end the indicator. Tab 3 never requests.
     */
    private void loadData(int position, boolean isRefresh, boolean moreData) {
        switch (position) {
            case 0:
                if (isRefresh || moreData) {
                    loadProductList(position, isRefresh);
                }else {
                    loadComplete();
                }
                break;
            case 1:
                if (isRefresh || moreData) {
                    loadMomentList(position, isRefresh);
                }else {
                    loadComplete();
                }
                break;
            case 2:
                if (isRefresh||moreData) {
                    loadQuestions(position, isRefresh);
                }
                // An empty question list starts a load whatever the flags; a non-empty one ends
                // the indicator.
                if (mQuestionList.size() < 1) {
                    loadQuestions(position, isRefresh);
                } else {
                    loadComplete();
                }
                break;
            case 3:
                loadComplete();
                break;
        }
    }

    /**
     * Uses tab 2's shared UserParam, so the offset advances across calls.
     */
    private void loadQuestions(final int pos, final boolean refresh) {
        final UserParam param = getUserParam(pos);
        // A refresh rewinds to offset 0 and re-arms hasMore before sending.
        if (refresh) {
            param.setOffset(0);
            setHashMore(pos, true);
        }
        Call<SuperiorQuestionsResult> call = userBiz.superiorQuesions(param);
        call.enqueue(new MyCallback<SuperiorQuestionsResult>(this, call) {
            @Override
            public void onSuccessRequest(SuperiorQuestionsResult result) {
                if(refresh){
                    // Old rows are cleared only when the reply arrives, so they stay visible while
                    // a refresh is in flight.
                    mQuestionList.clear();
                }
                QuestionData data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    // Server offset 0 marks the last page; any other value becomes the request
                    // offset for the next load, e.g. a reply with offset 20 makes the next call
                    // send 20.
                    if (offset == 0) {
                        setHashMore(pos,false);
                    } else {
                        param.setOffset(offset);
                    }
                    if (data.getQuestions() != null) {
                        mQuestionList.addAll(data.getQuestions());
                    }
                }
                // Refreshes the question adapter, and touches the empty view only when tab 2 is
                // still shown.
                setData(pos);
                loadComplete();

            }

            @Override
            public void onFailureRequest(Call<SuperiorQuestionsResult> call, Throwable t) {
                // Failure shows the empty view and keeps any rows already loaded.
                mllEmptyView.setVisibility(View.VISIBLE);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * A tab seen for the first time is stored as true, so its first load-more is allowed.
     */
    private boolean hasMore(int pos) {
        if (!mHashMoreMap.containsKey(pos)) {
            mHashMoreMap.put(pos, true);
        }
        return mHashMoreMap.get(pos);
    }

    private void setHashMore(int pos,boolean isMore) {
        mHashMoreMap.put(pos, isMore);
    }

    /**
     * Later calls return the same object, so offsets a loader writes into it persist until a
     * refresh rewinds them.
     */
    private UserParam getUserParam(int pos) {
        if (mParamMap.containsKey(pos)) {
            return mParamMap.get(pos);
        }
        UserParam param = new UserParam(myPrefs.sessionId().get());
        param.setUserId(user.getId());
        mParamMap.put(pos, param);
        return param;
    }

    /**
     * Products page by mProductOffset instead of a UserParam. Nothing is sent, and the indicator
     * is not ended, for a null profile or an id below 1.
     */
    private void loadProductList(final int pos, final boolean refresh) {
        if (user == null || user.getId() < 1) {
            return;
        }
        // A load-more returns early once the last page has arrived; a refresh always reloads.
        if (!refresh && !hasMore(pos)) {
            loadComplete();
            return;
        }
        if (refresh) {
            mProductOffset = 0;
            setHashMore(pos, true);
        }
        // The offset goes in through the constructor and again by setOffset; both carry
        // mProductOffset.
        ProductListParam param = new ProductListParam(myPrefs.sessionId().get(), mProductOffset);
        param.setOffset(mProductOffset);
        param.setUserId(user.getId());
        Call<ProductListResult> call = userBiz.productList(param);
        call.enqueue(new MyCallback<ProductListResult>(this, call) {

            @Override
            public void onSuccessRequest(ProductListResult result) {
                ProductData data = result.getData();
                if (data != null) {
                    ProductData temp = result.getData();
                    int offset = data.getOffset();
                    // mProductList always holds at most one ProductData. A refresh replaces it. A
                    // load-more appends the page's items into the existing entry's list; with no
                    // earlier entry or list, the page takes its place.
                    if (refresh) {
                        mProductList.clear();
                        mProductList.add(temp);
                    } else {
                        ProductData productData = mProductList.isEmpty() ? null : mProductList.get(0);
                        if (productData == null || productData.getList() == null) {
                            productData = temp;
                        } else if (temp.getList() != null) {
                            productData.getList().addAll(temp.getList());
                        }
                        mProductList.clear();
                        mProductList.add(productData);
                    }

                    // Example: the first page returns offset 10, so the next load-more sends 10; a
                    // reply with offset 0 marks the end and hasMore(0) turns false.
                    mProductOffset = offset;
                    if (mProductOffset==0) {
                        setHashMore(pos, false);
                    }
                }

                // Called even when data is null, so the adapter and empty view reflect whatever
                // the product list now holds.
                setData(pos);
            }

            @Override
            public void onFailureRequest(Call<ProductListResult> call, Throwable t) {
                // Toasts the error, shows the empty view and ends the indicator; afterRequest ends
                // it as well.
                Utils.showErrorToast(t);
                mllEmptyView.setVisibility(View.VISIBLE);
                loadComplete();
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    /**
     * Same paging scheme as loadQuestions on tab 1's own UserParam; a null profile or an id below
     * 1 sends nothing.
     */
    private void loadMomentList(final int pos, final boolean refresh) {
        if (user == null || user.getId() < 1) {
            return;
        }
        final UserParam param = getUserParam(pos);
        if (refresh) {
            setHashMore(pos, true);
            param.setOffset(0);
        }
        Call<SuperiorMomentsResult> call = userBiz.superiorMoments(param);
        call.enqueue(new MyCallback<SuperiorMomentsResult>(this, call) {
            @Override
            public void onSuccessRequest(SuperiorMomentsResult result) {
                if (refresh) {
                    // Clearing on reply keeps the current rows on screen until new ones arrive.
                    mMomentList.clear();
                }
                VillageMoment data = result.getData();
                if (data != null) {
                    List<MomentItem> moments = result.getData().getMoments();
                    if (moments != null) {
                        mMomentList.addAll(moments);
                    }
                    // Items are appended before the offset check, so the last page, which comes
                    // with offset 0, is still shown.
                    int offset = data.getOffset();
                    if (offset == 0) {
                        setHashMore(pos, false);
                    } else {
                        param.setOffset(offset);
                    }
                }

                // Fills tab 1's adapter; the empty view changes only when tab 1 is current.
                setData(pos);


            }

            @Override
            public void onFailureRequest(Call<SuperiorMomentsResult> call, Throwable t) {
                Utils.showErrorToast(t);
                mllEmptyView.setVisibility(View.VISIBLE);

                loadComplete();
            }

            @Override
            public void afterRequest() {
                // Ends the indicator once the call has finished, whatever its outcome.
                loadComplete();
            }
        });

    }



    /**
     * Tab 3 has no list to refresh. An answer for a tab left before it came fills that tab's adapter only: the empty
     * view belongs to the tab shown.
     */
    private void setData(int position) {
        switch (position) {
            case 0:
                setProductData(mProductList);
                break;
            case 1:
                setMomentData(mMomentList);
                break;
            case 2:
                setQuestionData(mQuestionList);
                break;
            case 3:

                break;
        }
    }

    private void setQuestionData(List<QuestionBean> questionList) {
        // Always refreshes the adapter; the empty view toggles only while tab 2 is current.
        mQuestionAdapter.refresh(questionList);
        if (mCurrentPos == 2) {
            isShowEmptyView(questionList == null, questionList.size());
        }

    }

    private void setProductData(ArrayList<ProductData> products) {
        // hasData here is true when there is nothing to show: no entry or a null first entry.
        // Example: one entry with 5 products gives false and size 5, hiding the empty view; an
        // empty list gives true and size 0.
        boolean hasData = products.isEmpty() || products.get(0) == null;
        if (mCurrentPos == 0) {
            isShowEmptyView(hasData, hasData || products.get(0).getList() == null ? 0 : products.get(0).getList().size());
        }
        mProductAdapter.refresh(products);
    }

    private void setMomentData(ArrayList<MomentItem> momentList) {
        // Updates the empty view only while tab 1 is current, then refreshes the adapter.
        if (mCurrentPos == 1) {
            isShowEmptyView(momentList == null, momentList.size());
        }
        mMomentAdapter.refresh(momentList);
    }

    private void isShowEmptyView(boolean hasData,int size) {
        // Shows mllEmptyView when the first argument is true or size is below 1; e.g. (false, 3)
        // hides it and (false, 0) shows it.
        if (hasData || size < 1) {
            mllEmptyView.setVisibility(View.VISIBLE);
        }else {
            mllEmptyView.setVisibility(View.GONE);
        }
    }

    public void initListener() {


        // The QR icon opens the QR screen; the avatar opens contact details for the profile's id,
        // passing the viewer's own id too.
        mQrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQrcode();
            }
        });

        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    UiUtils.jumpToContactDetail(CapableDetailsActivityCopy.this, user.getId(), myPrefs.id().get());
                }

            }
        });

    }

    void onClickView(View v){

        // Routes bottom-bar and QR clicks by view id; adding a friend opens the apply dialog as
        // type 0 with no group id.
        int id = v.getId();
        if (id == R.id.ll_send_msg) {
            chat();
        } else if (id == R.id.ll_add_friend) {
            showApplyDialog(getApplyTips(0), user.getIcon(),  null, "", 0);
        } else if (id == R.id.ll_dial) {
            PhoneUtils.dial(this, user.getCellPhone());
        } else if (id == R.id.iv_qr_code) {
            showQrcode();
        }
    }

    private void showQrcode() {
        if (user == null) {
            return;
        }
        // Opens the QR screen for the profile as a person, not a group. A non-empty name gives a
        // title of the form name plus 的二维码; otherwise the title is the name as it is.
        String name = user.getName();
        String title = name;
        if (!TextUtils.isEmpty(name)) {
             title = String.format("%s的二维码", name);
        }

        MyQRCodeActivity_.intent(this).isGroup(false).title(title).
                name(user.getName()).
                userId(user.getId()).
                avatar(user.getIcon()).start();
    }

    private void chat() {
        // Chat needs the profile's third-party id: an empty one stops here, and one equal to the
        // viewer's own gives a toast instead of opening a chat.
        if (isEmptyText(user.getThirdParty())) return;
        if (!user.getThirdParty().equals(myPrefs.thirdParty().get())) {
            ChatUtils.toChat(CapableDetailsActivityCopy.this, user.getThirdParty(), user.getName());
        } else {
            MyToastUtils.showToast("您不能和自己聊天");
        }
    }

    private void showApplyDialog(final String oldContent, String avatar, final String groupId, String applicant, int type) {
        // Shared dialog for both applications: type 0 sends a friend request, any other type a
        // group join for groupId. oldContent is shown as the hint and is used when the field is
        // left empty.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();
        // Window attributes are set after show(); the dialog is centred at 70% of the window width
        // with its height wrapping the content.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        attributes.width = (int) (SystemInfoUtils.getWindowsWidth(this)  * 0.7);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        // Only group applications show a name line, set to the applicant argument.
        if (type == 1) {
            TextView tvName = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
            tvName.setText(applicant);
        }
        // Kept in a field because applyFriend reads it again after the dialog is dismissed.
        etContent=(EditText) dialog.getCustomView().findViewById(R.id.et_content);
        final TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        final TextView tvCancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);

        etContent.setHint(oldContent);
        // A missing avatar falls back to the group placeholder, drawn circular like a loaded one.
        if (isEmptyText(avatar)) {
            Glide.with(this).load(R.drawable.ic_group_avatar).bitmapTransform(new GlideCircleTransform(CapableDetailsActivityCopy.this)).into(ivAvatar);
        }else {
            Glide.with(this).load(avatar).bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);

        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }});
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final String tip;
                // Typed text wins; an empty field falls back to the default tip.
                if (!isEmptyText(etContent)) {
                    tip = etContent.getText().toString();
                }else {
                    tip = oldContent;
                }
                if (type == 0) {
                    applyFriend(tip);
                }else {
                    joinGroup(groupId, tip);
                }

            }});
        dialog.show();
    }

    private void applyFriend(String tip) {
        // Shows a loading indicator that afterRequest closes. The content finally sent is rebuilt
        // from etContent: its trimmed text, or getApplyTips(0) when the field is empty, replacing
        // the tip set just before.
        showLoading("");
        FriendApplyParam param = new FriendApplyParam(myPrefs.sessionId().get());
        param.setContent(tip);
        param.setReceiveUserId(user.getId());
        mApplyFriendContent = TextUtils.isEmpty(etContent.getText()) ? getApplyTips(0) : etContent.getText().toString().trim();
        param.setContent(mApplyFriendContent);
        Call<FriendApplyResult> call = userBiz.friendApply(param);
        call.enqueue(new MyCallback<FriendApplyResult>(this, call) {
            @Override
            public void onSuccessRequest(FriendApplyResult result) {
                // A toast appears only when the reply carries data.
                if (result.getData() != null) {
                    MyToastUtils.showToast("发送请求成功");
                }
            }

            @Override
            public void onFailureRequest(Call<FriendApplyResult> call, Throwable t) {
                closeLoading();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    private void joinGroup(String groupId, String tip) {
        // Sends one group id in a list; a groupId that does not parse as a long leaves the list
        // empty and the request still goes out.
        List<Long> list = new ArrayList<>();
        try {
            list.add(Long.parseLong(groupId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(tip);
        param.setGroupIds(list);
        Call<StatusResult> call = userBiz.groupApply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Status 1 counts as success; anything else shows the server's message.
                if (result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    private String getApplyTips(int pos) {
        // Builds default request text from the viewer's own name: 0 gives the friend greeting, any
        // other value the group join text.
        String name = myPrefs.name().get();
        if (pos==0) {
            return "您好，我是" + name + "～";
        }else {
            return name+"申请加入群～";
        }
    }

    private void makeQrCode() {
        // Encodes a download page address carrying the viewer's own user id, then hands it to the
        // overload below.
        String muserId = String.valueOf(myPrefs.id().get());
        final String code = "http://www.app.example/download/index.html?userId=" + muserId;
        makeQrCode(code);
    }

    public void makeQrCode(final String code) {

        // Writes the QR image to a file named by the viewer's id under getFileRoot, removing an
        // older copy first. The image is built off the UI thread at mQrCodePicWidth square with
        // mLogoBitap, and only a successful build opens the dialog, back on the UI thread; a
        // failure shows nothing.
        final String filePath = getFileRoot(this) + File.separator + "besafemeuserId"+String.valueOf(myPrefs.id().get())+".jpg";
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = QRCodeUtil.createQRImage(code, mQrCodePicWidth, mQrCodePicWidth, mLogoBitap, filePath);
                if (isSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showQrCodePic(CapableDetailsActivityCopy.this, filePath);
                        }
                    });

                }
            }
        }).start();
    }

    public void showQrCodePic(Activity activity, String avatar) {

        // Square dialog at 80% of the window width. The avatar argument is the source for the QR
        // image view, and makeQrCode passes the generated file path; the avatar view shows the
        // viewer's own icon, rounded.
        final CustomDialog dialog = new CustomDialog(activity, R.style.customDialog, R.layout.dialog_qrcode);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        attributes.width = (int) (SystemInfoUtils.getWindowsWidth(activity)  * 0.8);
        attributes.height = attributes.width;
        dialog.getWindow().setAttributes(attributes);
        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        ImageView ivQrCode=(ImageView) dialog.getCustomView().findViewById(R.id.iv_qricon);

        TextView tvName = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
        TextView tvTitle = (TextView) dialog.getCustomView().findViewById(R.id.tv_scan);
        tvName.setText("我的二维码");
        tvTitle.setText("扫一扫二维码，加为好友");

        Glide.with(activity).load(avatar).error(R.drawable.ic_avatar).into(ivQrCode);
        Glide.with(activity).load(myPrefs.icon().get()).placeholder(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransform(activity)).into(ivAvatar);

    }

    private String getFileRoot(Context context) {
        // Prefers the app's external files directory when storage is mounted and that directory
        // exists, else the internal files directory.
        String external = Environment.getExternalStorageState();
        if (external.equals(Environment.MEDIA_MOUNTED)) {
            File extFilesDir = context.getExternalFilesDir(null);
            if (extFilesDir != null) {
                return extFilesDir.getAbsolutePath();
            }
        }
        File filesDir = context.getFilesDir();
        return filesDir.getAbsolutePath();
    }

    private List<InfoItem> getOptions(MomentItem item) {
        // Builds option labels and stores them in mOptionsList for the listener in initMoments.
        // Grid managers and leaders get pin, collect, share and delete; the author gets collect,
        // share and delete; everyone else gets collect and share. The collect label flips only
        // when collected equals 1.
        String[] opt1s = {"置顶", "取消置顶"};
        String[] opt2s = {"加入收藏", "取消收藏"};
        String opt2;
        if (item.getCollected() == 1) {
            opt2 = opt2s[1];
        }else {
            opt2 = opt2s[0];
        }
        String[] options ;
        if (isGridManager() || isLeader()) {
            options = new String[]{opt1s[0], opt2, "分享", "删除"};
        }else {
            if (item.getUserId() == myPrefs.id().get()) {
                options = new String[]{opt2, "分享", "删除"};
            }else {
                options = new String[]{opt2, "分享"};
            }
        }

        List<InfoItem> list = new ArrayList<>();
        InfoItem infoItem;
        for (String opt : options) {
            infoItem = new InfoItem();
            infoItem.label = opt;
            list.add(infoItem);
        }
        mOptionsList = list;
        return list;
    }
    private void showDeleteDialog(final MomentItem bean) {
        // Confirmation before deleting; cancel only dismisses, confirm dismisses and then sends
        // the delete.
        final DialogManager manager = new DialogManager(this);
        manager.setTitle("提示");
        manager.setContent("请确认是否删除？");
        manager.setLeftLabel(getResources().getString(R.string.cancel));
        manager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.dismiss();
            }
        });

         manager.setRightLabel(getResources().getString(R.string.confirm));
         manager.setRightListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 manager.dismiss();
                 delete(bean);
             }
         });
        manager.show();
    }

    private void toggleTop(final MomentItem bean) {
        // Sends value 1 for the moment and reloads the current tab on success; failures leave the
        // screen as is.
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setValue(1);
        param.setMomentId(bean.getId());
        Call<EmptyResult> call = userBiz.momentSticky(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("置顶成功");
                loadData(mCurrentPos, true, false);
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void toggleCollect(final MomentItem bean) {
        // Sends the opposite of collected: 1 sends 0, any other value sends 1. The toast reads the
        // value sent, and the tab reloads to show the new state.
        final MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setValue(bean.getCollected() == 1 ? 0 : 1);
        param.setMomentId(bean.getId());
        Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (param.getValue() == 1) {
                    MyToastUtils.showToast("收藏成功", 0);
                }else {
                    MyToastUtils.showToast("取消收藏成功", 0);

                }
                loadData(mCurrentPos, true, false);

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void delete(final MomentItem bean) {
        // Shows a loading indicator, closed in afterRequest and again on failure with an error
        // toast; success reloads the current tab rather than removing the row locally.
        showLoading("正在删除...");
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(bean.getId());
        Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                loadData(mCurrentPos, true, false);
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                Utils.showErrorToast(t);
                closeLoading();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    private void updateMoment(Intent data) {
        // Applies a details screen's result to the loaded moments. The OBJECT extra must be a
        // MomentBean; the row is found by id, and an id not in mMomentList is ignored.
        // object_deleted true removes the row, otherwise counts and statuses are copied; e.g. a
        // bean with id 42 found at index 3 updates row 3 only.
        if (data.hasExtra("OBJECT")) {
            Serializable object = data.getSerializableExtra("OBJECT");
            if (object instanceof MomentBean) {
                MomentBean bean = (MomentBean) object;
                int pos = -1;
                for (int i = 0, size = mMomentList.size(); i < size; i++) {
                    if (mMomentList.get(i).getId() == bean.getId()) {
                        pos = i;
                        break;
                    }
                }
                if (pos == -1) return;
                boolean isDeleted = data.getBooleanExtra("object_deleted", false);
                if (isDeleted) {
                    removeMomentItem(pos);
                    return;
                }
                updateMomentItem(pos, bean);
            }
        }
    }

    private void updateQuestion(Intent data) {
        // Needs both extras; only a deletion changes the list, and other edits leave it as is.
        if (data.hasExtra("OBJECT") && data.hasExtra("object_deleted")) {
            QuestionBean bean = (QuestionBean) data.getSerializableExtra("OBJECT");
            boolean isDeleted = data.getBooleanExtra("object_deleted", false);
            if (bean != null && isDeleted) {
                removeQuestion(bean);
            }
        }
    }

    private void removeQuestion(QuestionBean bean) {
        // Removes the first row whose id matches; no match leaves the list and adapter alone.
        if (mQuestionList.isEmpty()) return;
        int position = -1;
        for (int i = 0, size = mQuestionList.size(); i < size; i++) {
            if (bean.getId() == mQuestionList.get(i).getId()) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mQuestionList.remove(position);
            mQuestionAdapter.refresh(mQuestionList);
        }
    }


    private void removeMomentItem(int position) {
        // The index must lie within the list; otherwise nothing changes.
        if (mMomentList.size() > position && position >= 0) {
            mMomentList.remove(position);
            mMomentAdapter.refresh(mMomentList);
        }

    }

    private void updateMomentItem(int position, MomentBean bean) {
        // Copies collected, collect, favour, favourStatus and reply from the bean onto the
        // existing item, keeping its other fields, then refreshes the adapter.
        if (mMomentList.size() > position && position >= 0) {
            MomentItem momentItem = mMomentList.get(position);
            momentItem.setCollected(bean.getCollected());
            momentItem.setCollect(bean.getCollect());
            momentItem.setFavour(bean.getFavour());
            momentItem.setFavourStatus(bean.getFavourStatus());
            momentItem.setReply(bean.getReply());
            mMomentAdapter.refresh(mMomentList);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores any result other than RESULT_OK, including a cancelled screen, and dispatches
        // the rest by request code.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_MOMENT_DETAILS:
                updateMoment(data);
                break;
            case REQUEST_CODE_QUESTION_DETAILS:
                updateQuestion(data);
                break;
        }
    }

    private void share() {

    }


}
