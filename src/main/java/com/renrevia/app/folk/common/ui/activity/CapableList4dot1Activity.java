/*
 * Shows a pull-to-refresh, paged list of CapableObject entries that can be filtered by region,
 * category, certification and sort order, plus a draggable publish button. The mCurrent* filter
 * fields are the shared state: the tab and dropdown handlers in onClick, and the region result in
 * onActivityResult, change them and then call getCapableListInfo(true), which builds every request
 * from them. A refresh replaces mDataList, while a load-more appends to it using the stored
 * mOffset and mCurrentTs. onInit must copy the intent extras into those fields before initData
 * sends the first request. onInit also starts profile and payment-code requests whose stored
 * preference flags decide what the title icon and the publish button do.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ChooseOptionAdapter;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.adapter.SuperiorAdapter;
import com.renrevia.app.folk.common.bean.ContantDetailBean;
import com.renrevia.app.folk.common.bean.bussiness.PaymentQRCodeData;
import com.renrevia.app.folk.common.bean.capable.CapabaleListBean;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.bean.moment.CapableCategory;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.capable.SuperiorListIndexParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.moment.SuperiorParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.business.PaymentQRCodeResult;
import com.renrevia.app.folk.common.net.result.moment.CapableListResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.utils.interfaces.CostomOnclickListener;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;

@EActivity(resName = "activity_capable_list")
public class CapableList4dot1Activity extends BaseActivity {
    /**
     * The list lives in the view with id rv_specialist. The pull-to-refresh handlers read this
     * view's scroll position, not the content view the frame passes them.
     */
    @ViewById(resName = "rv_specialist")
    RecyclerView recyclerView;
    @ViewById
    RelativeLayout rl_region;

    /**
     * Each filter tab has a normal layout and a pressed layout, and only one of each pair should
     * be visible; setAllTabNormal resets every pair and a tab click then shows its own pressed
     * layout.
     */
    @ViewById
    LinearLayout ll_auth_normal;
    @ViewById
    LinearLayout ll_category_normal;

    @ViewById
    LinearLayout ll_sort_normal;
    /**
     * The tab label setters write the same text into both TextViews of a pair, so swapping normal
     * and pressed layouts never changes the label.
     */
    @ViewById
    TextView tv_auth_normal;
    @ViewById
    TextView tv_category_normal;
    @ViewById
    TextView tv_sort_normal;

    @ViewById
    LinearLayout ll_auth_pressed;
    @ViewById
    LinearLayout ll_category_pressed;
    @ViewById
    LinearLayout ll_sort_pressed;
    @ViewById
    TextView tv_auth_pressed;
    @ViewById
    TextView tv_category_pressed;
    @ViewById
    TextView tv_sort_pressed;

    @ViewById
    RelativeLayout rl_auth;
    @ViewById
    RelativeLayout rl_category;
    @ViewById
    RelativeLayout rl_sort;

    /**
     * The visibility of ll_choose_container is the only open or closed state of the dropdown. The
     * three option adapters take turns on the shared lv_choose, so each tab click has to set its
     * own adapter again.
     */
    @ViewById
    LinearLayout ll_choose_container;
    @ViewById
    FrameLayout fl_shadow;
    @ViewById
    ListView lv_choose;
    @ViewById
    ImageView mApplyCapable;
    @ViewById
    RelativeLayout mRootView;

    /**
     * Raw screen coordinates of the press, kept until ACTION_UP to measure how far the whole
     * gesture travelled.
     */
    private float mMsgViewFirstX;
    private float mMsgViewFirstY;
    /**
     * Raw coordinates of the previous touch event, so each ACTION_MOVE moves the button only by
     * the distance since the last event.
     */
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    /**
     * Value the touch listener returns; true only after a drag longer than the tap threshold has
     * ended.
     */
    private boolean isIntercept;

    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    /**
     * Cleared when a response carries offset 0; while false, load-more just ends the footer
     * animation without a request.
     */
    private boolean mHasMore;
    /**
     * Next page offset as returned by the server, sent only with load-more requests.
     */
    private int mOffset;

    /**
     * Input field of the apply dialog shown most recently; its confirm handler reads it when the
     * user submits.
     */
    private EditText etContent;
    private SuperiorAdapter mAdapter;
    private ChooseOptionAdapter mCategorieAdapter;
    private ChooseOptionAdapter mAuthAdapter;
    private ChooseOptionAdapter mOrderByAdapter;
    private MyFragmentPagerAdapter mFragmentPagerAdapter;

    private LinkedHashMap<Integer, List<CapableObject>> mDataMap = new LinkedHashMap<>();
    private List<CapableCategory> mCategories = new ArrayList<>();
    private HashMap<Integer, SuperiorParam> mParamMap = new HashMap<>();
    /**
     * Accumulates every loaded page. setCapable hands this same list to the adapter, and the
     * adapter callbacks index into it by position.
     */
    private List<CapableObject> mDataList = new ArrayList();
    /**
     * Category id sent with each request; 0 matches the "全部" entry that initData puts first in the
     * category options.
     */
    private int mCurrentcategroyId = 0;
    private String mCurrentcategroyName = "类型";
    //0全部，1已认证，2未认证
    private int mCurrentAuthed = 0;
    String mCurrentAuthedName = "全部";
    //0默认，1-认证等级，2成员数多少
    private int mCurrentOrderBy = 0;
    private String mCurrentOrderByName = "默认排序";
    /**
     * Region id sent with each request; it starts from the regionId extra and is replaced by the
     * region chooser's result.
     */
    private int mCurrentRegionId = 0;
    private String mCurrentRegionName = "区域";
    /**
     * Scope sent with each request. It starts from the scope extra, and every region, category,
     * certification or sort change sets it back to 0.
     */
    private int mCurrentScope = 0;
    /**
     * Option lists shown in the dropdown. Each item's id is the value copied into the matching
     * mCurrent* field when the item is picked.
     */
    List<ItemInfoBean> mDataListCategory = new ArrayList<>();
    List<ItemInfoBean> mDataListAuth = new ArrayList<>();
    List<ItemInfoBean> mDataListSort = new ArrayList<>();
    /**
     * Supplies the server category list that initData turns into category options; when it is null
     * only the "全部" option exists.
     */
    @Extra
    CapableEntry capableData;
    @ViewById
    TextView tv_region;
    @Extra
    int regionId;
    @Extra
    String regionName;
    @ViewById
    View mMsgView;
    @Extra
    int scope;
    @Extra
    int categroyId;
    @Extra
    String categoryName;
    List<HomepageEntryData.SuperiorCategories> categroyList;

    @ViewById
    ImageView mSearchView;
    @ViewById
    LinearLayout ll_region;
    @ViewById
    LinearLayout ll_region_normal;
    private int mMsgViewWidth;
    private int mMsgViewHeight;
    private int mMsgViewTop;
    /**
     * Tab whose dropdown was opened last: 0 region, 1 category, 2 certification, 3 sort. Clicking
     * the same tab again toggles the dropdown; clicking a different one opens it.
     */
    private int mCurrentTabPosition;

    /**
     * Timestamp from the latest list response, sent back only with load-more requests.
     */
    private String mCurrentTs;


    /**
     * Order matters here. Every extra is copied into the filter state before initData, because
     * initData sends the first list request. The size values are read before initMsgView, because
     * its drag handler uses them on every move.
     */
    void onInit() {
        // The same app check at the publish handler picks between the two "only certified" toasts.
        if (Utils.getApp() == 1) {
            setTitleText(getResources().getString(R.string.volunteer));

        } else {
            setTitleText(getResources().getString(R.string.find_capable));
        }
        setTextRegionName();
        mCurrentScope = scope;
        // Only the tab label and name come from categoryName here; initData takes the category id
        // from categroyId and overrides the name when that id is non-zero.
        if (!TextUtils.isEmpty(categoryName)) {
            mCurrentcategroyName = categoryName;
            setTabCategroyName(mCurrentcategroyName);
        }
        mCurrentRegionId = regionId;
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setImageResource(R.drawable.ic_search_white);

        // Icon for iv_right2, whose click opens either the capable info screen or the apply
        // screen, depending on the stored capable flag.
        setRight2src(R.drawable.icon_talent_white);
        //初始化messageView的宽高，防止与标题栏重合
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        // Width and height used for the new LayoutParams created on every drag move of the publish
        // button.
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);
        initMsgView();
        initRefresh();
        setAllTabNormal();
        initListenner();
        initData();
        //更新信息
        getInfo();
        //查询绑定收款二维码
        getPaymentQRCode();
    }

    /**
     * 初始化发布按钮
     */
    private void initMsgView() {
        // The listener turns the publish button into a drag handle. Each move shifts it by the
        // finger's change since the last event and keeps it inside mRootView, and its top never
        // goes above the title bar height.
        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int left = 0;
                int top = 0;
                int right = 0;
                int bottom = 0;
                switch (event.getAction()) {
                    // 第一次按下的点，也是最后一次的点
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture starts out as a possible tap, so the press is not
                        // consumed.
                        isIntercept = false;
                        //记录按下的x座标和y座标
                        mMsgViewFirstX = event.getRawX();
                        mMsgViewFirstY = event.getRawY();
                        mMsgViewLastX = event.getRawX();
                        mMsgViewLastY = event.getRawY();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMsgView
                                .getLayoutParams();


                        break;

                    // Example: a button with left 10 and width 100 in a 1080-wide root. A finger
                    // step of -30 gives left -20, which the first clamp turns into left 0 and
                    // right 100. A step that pushes right past 1080 gives right 1080 and left 980.
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();

                        //移动的增益量
                        int changeX = (int) (x - mMsgViewLastX);
                        int changeY = (int) (y - mMsgViewLastY);

                        // Proposed new bounds, taken from the current layout position plus this
                        // event's delta, before clamping.
                        left = mMsgView.getLeft() + changeX;
                        top = mMsgView.getTop() + changeY;
                        right = mMsgView.getRight() + changeX;
                        bottom = mMsgView.getBottom() + changeY;

                        // 设置不能出界
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }

                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - v.getWidth();
                        }

                        // mMsgViewTop is the title bar height, so the button cannot be dragged
                        // over the title bar.
                        if (top < mMsgViewTop) {
                            top = mMsgViewTop;
                            bottom = top + v.getHeight();
                        }

                        if (bottom > mRootView.getHeight()) {
                            bottom = mRootView.getHeight();
                            top = bottom - v.getHeight();
                        }
                        // layout() moves the view at once. The new LayoutParams store the same
                        // position as margins, so a later layout pass keeps the button where it
                        // was dropped instead of using its old parameters.
                        mMsgView.layout(left, top, right, bottom);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mMsgViewWidth, mMsgViewHeight);
                        params.leftMargin = v.getLeft();
                        params.topMargin = v.getTop();
                        params.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(params);

                        // Becomes the base for the next move's delta; without it each move would
                        // add the whole distance since the press again.
                        mMsgViewLastX = x;
                        mMsgViewLastY = y;

                        break;

                    case MotionEvent.ACTION_UP:
                        // Total travel from the press to the release on each axis, compared
                        // against the tap threshold below.
                        int lastDiffX = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                        int lastDiffY = (int) Math.abs(event.getRawY() - mMsgViewFirstY);


                        // A gesture that ends within 80 px of the press point on both axes counts
                        // as a tap, so false lets the view handle it as a click. A longer drag
                        // returns true, which consumes the ACTION_UP so no click fires.
                        // ACTION_DOWN clears isIntercept, so the press always reaches the view.
                        if (lastDiffX <= 80 && lastDiffY <= 80) {
                            // Returning false here lets the view's click handling run, which
                            // reaches onClick through v_msg.
                            isIntercept = false;
                        } else {
                            isIntercept = true;
                        }

                        break;

                    default:
                        break;
                }

                // The same flag is returned for every action. It is true only for the ACTION_UP of
                // a long drag, because ACTION_DOWN clears it.
                return isIntercept;
            }
        });
    }

    /**
     * Builds the three dropdown option lists in a fixed order and then sends the first list
     * request with all filters set. The certification and sort option ids 0 to 2 equal the codes
     * noted on mCurrentAuthed and mCurrentOrderBy.
     */
    private void initData() {
        if (capableData != null) {
            categroyList = capableData.getSuperiorCategories();
        }
        // A non-zero category extra selects that category; with 0 the default "全部" category stays.
        if (categroyId != 0) {
            mCurrentcategroyId = categroyId;
            mCurrentcategroyName = categoryName;
        }
        //初始化筛选列表数据
        int authSize = 3;
        for (int i = 0; i < authSize; i++) {
            ItemInfoBean itemInfoBean = new ItemInfoBean();
            itemInfoBean.setId(i);
            if (i == 0) {
                itemInfoBean.setName("全部");
            } else if (i == 1) {
                itemInfoBean.setName("已认证");
            } else if (i == 2) {
                itemInfoBean.setName("未认证");
            }
            mDataListAuth.add(itemInfoBean);
        }
        int orderBySize = 3;
        for (int i = 0; i < orderBySize; i++) {
            ItemInfoBean itemInfoBean = new ItemInfoBean();
            itemInfoBean.setId(i);
            if (i == 0) {
                itemInfoBean.setName("默认排序");
            } else if (i == 1) {
                itemInfoBean.setName("认证级别从高到低");
            } else if (i == 2) {
                itemInfoBean.setName("群成员人数从高到低");
            }
            mDataListSort.add(itemInfoBean);
        }
        // Index 0 of the category list is always the id 0 "全部" entry, even when no categories
        // arrived. The rl_category handler selects the entry whose id matches the category. Server
        // categories follow in their given order, so their list positions differ from their ids.
        ItemInfoBean itemInfoBean = new ItemInfoBean();
        itemInfoBean.setId(0);
        itemInfoBean.setName("全部");
        mDataListCategory.add(itemInfoBean);
        // Server categories keep their own ids, so picking one sends its server id as categoryId.
        if (categroyList != null && categroyList.size() > 0) {
            for (HomepageEntryData.SuperiorCategories category : categroyList) {
                ItemInfoBean itemInfoBeanCategory = new ItemInfoBean();
                itemInfoBeanCategory.setId(category.getId());
                itemInfoBeanCategory.setName(category.getName());
                mDataListCategory.add(itemInfoBeanCategory);
            }
        }
        // refresh is true, so the first response replaces the list and arms load-more.
        getCapableListInfo(true);
    }

    private void initListenner() {
        // Tapping the shade closes the dropdown without changing any filter.
        fl_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeChooseList();
            }
        });
    }

    /**
     * Builds the default application text from the stored user name. It is used as the dialog hint
     * and is sent as the content when the input is left empty.
     */
    public String getHint() {
        return "您好，我是" + myPrefs.name().get() + "～";
    }

    /**
     * Shows the group-join dialog for one group. Confirm dismisses it and calls applyToJoinGroup
     * with the group id string and either the typed text or the hint. etContent is replaced each
     * time, so only the latest dialog's input is read.
     */
    public void showApplyDialog(String hint, String url, String id, String groupName) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The dialog is 70% of the window width; on a 1080 px wide window that gives 756 px, while
        // its height wraps the content.
        params.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        ImageView iv_avatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        TextView tv_name = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);//申请内容
        TextView tv_confirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tv_confirm.setSelected(true);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);

        etContent.setHint(hint);//申请群的默认内容

        tv_name.setText(groupName);

        // With no icon URL a built-in group avatar is shown; otherwise Glide loads the URL and
        // crops it into a circle.
        if (TextUtils.isEmpty(url)) {
            iv_avatar.setImageResource(R.drawable.ic_group_avatar);
        } else {
            Glide.with(this).load(url).bitmapTransform(new GlideCircleTransform(this)).into(iv_avatar);
        }


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // When isEmptyText reports the input empty, the hint text becomes the application
                // reason.
                applyToJoinGroup(id, isEmptyText(etContent) ? hint :
                        etContent.getText().toString());
            }
        });
        dialog.show();
    }


    /**
     * Sends one join request for a single group. If the id string is not a valid long, the
     * exception is printed and the request still goes out with an empty group id list.
     */
    private void applyToJoinGroup(String id, String reason) {
        List<Long> ids = new ArrayList<>();
        try {
            long groupId = Long.parseLong(id);
            ids.add(groupId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        GroupApplyParam groupApplyParam = new GroupApplyParam(myPrefs.sessionId().get());
        groupApplyParam.setContent(reason);
        groupApplyParam.setGroupIds(ids);
        Call<StatusResult> call = userBiz.groupApply(groupApplyParam);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // The application counts as sent only when the response data exists and its status
                // is 1; anything else shows the server's message.
                if (result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                    closeLoading();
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

    /**
     * Reloading from the base class re-runs the list from offset 0 with the current filters.
     */
    @Override
    public void reloadData() {
        getCapableListInfo(true);
    }

    /**
     * showLoading is paired with loadComplete on success and failure, which closes the loading
     * view and ends any pull or load-more animation.
     */
    private void getCapableListInfo(final boolean refresh) {
        showLoading("");
        // A refresh requests offset 0, and its success restarts paging and re-arms load-more. A
        // load-more keeps the offset stored by the last response.
        SuperiorListIndexParam param = new SuperiorListIndexParam(myPrefs.sessionId().get());
        // Every request carries the full current filter state, so changing any one filter and
        // refreshing applies it together with the others.
        param.setCategoryId(mCurrentcategroyId);
        param.setCertified(mCurrentAuthed);
        param.setOffset(refresh ? 0 : mOffset);
        param.setScope(mCurrentScope);
        param.setOrderby(mCurrentOrderBy);
        param.setRegionId(mCurrentRegionId);
        // Pages after the first are requested with the ts value the previous response returned.
        if (!refresh) {
            param.setTs(mCurrentTs);
        }
        Call<CapableListResult> call = userBiz.capableIndex(param);
        call.enqueue(new MyCallback<CapableListResult>(this, call) {
            @Override
            public void onSuccessRequest(CapableListResult result) {
                // The old list is cleared only after a refresh succeeds, so a failed refresh
                // leaves the previous results on screen.
                if (refresh) {
                    mDataList.clear();
                    mOffset = 0;
                    mHasMore = true;
                }
                CapabaleListBean.DataBean data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    mCurrentTs = data.getTs();
                    // Example: the first page returns offset 20, so mOffset becomes 20 and the
                    // next load-more sends 20. A later response with offset 0 sets mHasMore false
                    // and leaves mOffset unchanged, so onLoadMoreBegin then only calls
                    // loadComplete.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<CapableObject> datas = data.getList();
                    if (datas != null) {
                        mDataList.addAll(datas);
                    }
                }
                // Runs even when data is null, so after a refresh an empty response still redraws
                // the list as empty.
                setCapable(mDataList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<CapableListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Reuses the adapter already attached to the RecyclerView. Only the first call sets the layout
     * manager, adapter and divider, because adding the decoration on every refresh would stack
     * another divider each time.
     */
    private void setCapable(final List<CapableObject> data) {
        if (recyclerView != null)
            mAdapter = (SuperiorAdapter) recyclerView.getAdapter();
        if (mAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            if (recyclerView != null)
                recyclerView.setLayoutManager(linearLayoutManager);
            mAdapter = new SuperiorAdapter(this, data);
            if (recyclerView != null) {
                recyclerView.setAdapter(mAdapter);
                recyclerView.addItemDecoration(UiUtils.initItemDecoration(this));
            }
        } else {
            mAdapter.refresh(data);
        }
        // The listener is set again on every call. Its callbacks use data, which is mDataList, so
        // adapter positions index straight into the loaded list.
        mAdapter.setOnActionListener(new SuperiorAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                // A row tap opens the entry's detail page with its name plus "的主页" as the title.
                CapableObject item = data.get(position);
                CapableDetailsActivityCopy_.intent(CapableList4dot1Activity.this).user(item).title(item.getName()
                        + "的主页").start();
            }

            @Override
            public void onClick(int parentPosition, int position) {
                // Opens the group's moments when the user is already a member (isMember not 0);
                // otherwise it shows the join dialog for that group. Nothing happens when the
                // entry has no groups.
                List<CapableObject.GroupItem> groups = data.get(parentPosition).getGroups();
                if (groups != null && groups.size() > 0) {
                    CapableObject.GroupItem item = groups.get(position);
                    if (item.getIsMember() != 0) {
                        GroupMomentsActivity1_.intent(mActivity).groupId(item.getId()).groupName(item.getName()).start();
                    } else {
                        showApplyDialog(getHint(), item.getIcon(), String.valueOf(item.getId()), item.getName());
                    }
                }

            }

            @Override
            public void onExpandableClick(int position) {
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    CapableObject specialist = data.get(i);
                    if (position == i) {
                        specialist.setExpandable(!specialist.isExpandable());
                    } else {
                        specialist.setExpandable(false);
                    }
                }
                mAdapter.refresh(data);
            }

        });
    }

    /**
     * Single handler for the publish button, the two title icons and the four filter tabs, told
     * apart by view id.
     */
    @Click(resName = {"v_msg"
            , "iv_right1"
            , "iv_right2"
            , "rl_region"
            , "rl_category"
            , "rl_auth"
            , "rl_sort"})
    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_right2) {
            // The capable flag is the one getInfo stores. Both screens start with request code
            // 1013, and onActivityResult reloads the list when either returns.
            if (myPrefs.capable().get() != 0) {
                showCapableInfo();
            } else {
                applyCapable();
            }
        } else if (id == R.id.iv_right1) {
            search();
        } else if (id == R.id.v_msg) {
            // Publishing needs the user to be certified and then to have a bound Alipay collection
            // code. The bound flag comes from getPaymentQRCode; without it a dialog offers to open
            // the payment code screen.
            if (Utils.isCertified()) {
                if (!myPrefs.isBindAlipayQrcode().get()) {
                    DialogManager dialogManager = new DialogManager(this);
                    dialogManager.setContent("发布宝贝须绑定收款码，用于收款！");
                    dialogManager.setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogManager.dismiss();
                        }
                    });

                    dialogManager.setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialogManager.dismiss();
                            PaymentCodeActivity_.intent(CapableList4dot1Activity.this).start();
                        }
                    });
                    dialogManager.show();
                } else {
                    ProductCreateActivity_.intent(this).isEdit(false).start();

                }

            } else {
                if (Utils.getApp() == 1) {
                    MyToastUtils.showToast("只有政府认证的志愿者可发布");

                } else {
                    MyToastUtils.showToast("只有政府认证的能人可发布");

                }

            }
        } else if (id == R.id.rl_region) {
            // Opening the region chooser resets the scope, resets the tab styles and closes any
            // dropdown. The new region is applied in onActivityResult under request code 1011.
            mCurrentScope = 0;
            setAllTabNormal();
            closeChooseList();
            RegionChooseActivity_.intent(this).mCurentParentId(mCurrentRegionId).mCurrentType(0).startForResult(1011);
            // Recording tab 0 means the next click on any dropdown tab opens its list instead of
            // toggling it.
            mCurrentTabPosition = 0;
        } else if (id == R.id.rl_category) {
            //先将所有按钮恢复成未按下样式，再把当前按钮设为按下样式
            setAllTabNormal();
            // The same three-step pattern follows for certification and sort: press-style the tab,
            // open or toggle the dropdown, then attach that tab's adapter to the shared list view.
            ll_category_normal.setVisibility(View.GONE);
            ll_category_pressed.setVisibility(View.VISIBLE);
            // A second click on the tab that is already active hides the open dropdown, or shows
            // it again if it was hidden.
            if (mCurrentTabPosition == 1) {
                toggleChooseList();
            } else {
                showChooseList();
            }
            if (mCategorieAdapter == null) {
                mCategorieAdapter = new ChooseOptionAdapter(this, mDataListCategory);
                // The entry of the current category is marked selected only when the adapter is first created.
                if (mDataListCategory != null) {
                    for (ItemInfoBean item : mDataListCategory) {
                        item.setSelected(item.getId() == mCurrentcategroyId);
                    }
                }
                // Only the first opening builds the adapter and registers the pick handler; later
                // openings reattach the same adapter in the else branch.
                lv_choose.setAdapter(mCategorieAdapter);
                mCategorieAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                    @Override
                    public void onClick(int potion) {
                        // A pick resets the scope and checks the position bounds, then stores the
                        // chosen id and name and updates the tab label.
                        mCurrentScope = 0;
                        if (mDataListCategory != null && mDataListCategory.size() > potion) {

                            ItemInfoBean bean = mDataListCategory.get(potion);
                            mCurrentcategroyId = bean.getId();
                            mCurrentcategroyName = bean.getName();
                            setTabCategroyName(mCurrentcategroyName);

                            // The picked position is saved so that reopening the category dropdown
                            // can scroll back to it.
                            PreferencesUtils.putInt(BesafeApplication.applicationContext,
                                    "k_categray_seleted_potion", potion);
                            // The list is refreshed and the dropdown closed only when every filter
                            // value passes checkParams.
                            if (checkParams()) {
                                getCapableListInfo(true);
                                closeChooseList();
                            }

                        }
                    }
                });
            } else {
                // lv_choose may be showing another tab's adapter, so the category adapter is set
                // again before scrolling to the saved position.
                lv_choose.setAdapter(mCategorieAdapter);
                int selectedPotion = PreferencesUtils.getInt(BesafeApplication.applicationContext,
                        "k_categray_seleted_potion");
                mCategorieAdapter.notifyDataSetChanged();
                lv_choose.smoothScrollToPosition(selectedPotion);
            }
            mCurrentTabPosition = 1;
        } else if (id == R.id.rl_auth) {
            setAllTabNormal();
            ll_auth_normal.setVisibility(View.GONE);
            ll_auth_pressed.setVisibility(View.VISIBLE);
            if (mCurrentTabPosition == 2) {
                toggleChooseList();
            } else {
                showChooseList();
            }
            // The "全部" option is marked selected only when this adapter is first created.
            if (mAuthAdapter == null) {
                mAuthAdapter = new ChooseOptionAdapter(this, mDataListAuth);
                if (mDataListAuth != null && mDataListAuth.get(0) != null) {
                    mDataListAuth.get(0).setSelected(true);
                }
                lv_choose.setAdapter(mAuthAdapter);
                mAuthAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                    @Override
                    public void onClick(int potion) {
                        mCurrentScope = 0;
                        // The bounds check keeps a stale position from indexing past the three
                        // options.
                        if (mDataListAuth != null && mDataListAuth.size() > potion) {
                            ItemInfoBean bean = mDataListAuth.get(potion);
                            mCurrentAuthed = bean.getId();
                            mCurrentAuthedName = bean.getName();
                            setTabAuthName(mCurrentAuthedName);
                            if (checkParams()) {
                                getCapableListInfo(true);
                                closeChooseList();
                            }
                        }
                    }
                });
            } else {
                lv_choose.setAdapter(mAuthAdapter);
                mAuthAdapter.notifyDataSetChanged();
            }
            mCurrentTabPosition = 2;
        } else if (id == R.id.rl_sort) {
            setAllTabNormal();
            ll_sort_normal.setVisibility(View.GONE);
            ll_sort_pressed.setVisibility(View.VISIBLE);
            if (mCurrentTabPosition == 3) {
                toggleChooseList();
            } else {
                showChooseList();
            }
            // Mirrors the certification tab. Picking an option sets mCurrentOrderBy, which goes
            // into the request as orderby.
            if (mOrderByAdapter == null) {
                mOrderByAdapter = new ChooseOptionAdapter(this, mDataListSort);
                if (mDataListSort != null && mDataListSort.get(0) != null) {
                    mDataListSort.get(0).setSelected(true);
                }
                lv_choose.setAdapter(mOrderByAdapter);
                mOrderByAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                    @Override
                    public void onClick(int potion) {
                        mCurrentScope = 0;
                        if (mDataListSort != null && mDataListSort.size() > potion) {
                            ItemInfoBean bean = mDataListSort.get(potion);
                            mCurrentOrderBy = bean.getId();
                            mCurrentOrderByName = bean.getName();
                            setTabSortName(mCurrentOrderByName);
                            if (checkParams()) {
                                getCapableListInfo(true);
                                closeChooseList();
                            }

                        }
                    }
                });
            } else {
                lv_choose.setAdapter(mOrderByAdapter);
                mOrderByAdapter.notifyDataSetChanged();
            }
            mCurrentTabPosition = 3;
        }
    }

    /**
     * The name is shortened by UiUtils.subStringWithEnd with 2. The "全部" category shows the
     * generic label "类型" instead.
     */
    private void setTabCategroyName(String mCurrentcategroyName) {
        String tabName = UiUtils.subStringWithEnd(mCurrentcategroyName, 2);
        if (mCurrentcategroyName.equals("全部")) {
            tabName = "类型";
        }
        tv_category_normal.setText(tabName);
        tv_category_pressed.setText(tabName);
    }

    /**
     * Certification names are shown in full, and "全部" becomes the generic label "认证".
     */
    private void setTabAuthName(String name) {
        if (name.equals("全部")) {
            name = "认证";
        }
        tv_auth_normal.setText(name);
        tv_auth_pressed.setText(name);
    }

    /**
     * Sort names are shortened like category names, and "默认排序" becomes the generic label "排序".
     */
    private void setTabSortName(String orderByName) {
        String tabName = UiUtils.subStringWithEnd(orderByName, 2);
        if (orderByName.equals("默认排序")) {
            tabName = "排序";
        }
        tv_sort_normal.setText(tabName);
        tv_sort_pressed.setText(tabName);
    }

    private void showChooseList() {
        ll_choose_container.setVisibility(View.VISIBLE);
    }

    /**
     * Used when the active tab is clicked again, so the same tab both opens and closes its
     * dropdown.
     */
    private void toggleChooseList() {
        if (ll_choose_container.getVisibility() == View.VISIBLE) {
            ll_choose_container.setVisibility(View.GONE);
        } else {
            ll_choose_container.setVisibility(View.VISIBLE);
        }
    }

    private void closeChooseList() {
        ll_choose_container.setVisibility(View.GONE);
    }

    /**
     * Option picks send a request only when every filter is valid: category, region and scope must
     * not be negative, and certification and sort must not be -1.
     */
    private boolean checkParams() {
        return mCurrentcategroyId >= 0 && mCurrentAuthed != -1 && mCurrentOrderBy != -1 && mCurrentRegionId >= 0 &&
                mCurrentScope >= 0;
    }


    /**
     * The region tab has no pressed layout here, so only its normal layout is forced visible.
     */
    private void setAllTabNormal() {
        ll_region_normal.setVisibility(View.VISIBLE);
        ll_category_normal.setVisibility(View.VISIBLE);
        ll_auth_normal.setVisibility(View.VISIBLE);
        ll_sort_normal.setVisibility(View.VISIBLE);

        ll_category_pressed.setVisibility(View.GONE);
        ll_auth_pressed.setVisibility(View.GONE);
        ll_sort_pressed.setVisibility(View.GONE);
    }

    /**
     * Pull down refreshes and pull up loads more. Both checks use recyclerView's scroll position,
     * so a gesture starts only at the list's top or bottom.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(final PtrFrameLayout frame, final View content, final View footer) {
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // Without more pages it still calls loadComplete, so the footer does not stay in
                // its loading state.
                if (mHasMore) {
                    getCapableListInfo(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getCapableListInfo(true);
            }
        });

        // Pull resistance 1.7, refresh at 1.2 times the header height, close animations of 200 ms
        // and 1000 ms. Refresh starts on release rather than on reaching the distance, and the
        // header stays visible while loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Shares request code 1013 with applyCapable, so returning from either screen reloads the
     * list.
     */
    private void showCapableInfo() {
        CapableInfoActivity_.intent(this).startForResult(1013);
    }

    private void applyCapable() {
        CapableApplyActivity_.intent(this).startForResult(1013);
    }

    /**
     * Shows regionName as passed through CommonUtil.getReginNamebyRegular; onActivityResult
     * replaces regionName before calling this.
     */
    private void setTextRegionName() {
        tv_region.setText(CommonUtil.getReginNamebyRegular(regionName));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * closeLoading is skipped when ActivityIsDistory reports this activity destroyed. The refresh
     * frame is finished whenever it exists.
     */
    private void loadComplete() {
        if (!ActivityIsDistory(this))
            closeLoading();
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * The search screen gets the region currently selected here.
     */
    private void search() {
        CapableSearchActivity_.intent(this)
                .regionId(mCurrentRegionId)
                .start();
    }

    @Override
    public void back() {
        // Both exits return RESULT_OK to the caller before finishing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void ivBack() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Request 1011 applies the chosen region (id from k_parent_id, default 0, and name from
     * k_region_name), resets the scope and refreshes. Request 1013 refreshes whatever the result
     * code. runOnUiThread runs the block at once when already on the main thread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1011) {
            if (resultCode == RESULT_OK && data != null) {
                int parentId = data.getIntExtra("k_parent_id", 0);
                String currentRegionName = data.getStringExtra("k_region_name");
                mCurrentRegionId = parentId;
                regionName = currentRegionName;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTextRegionName();
                    }
                });
                mCurrentScope = 0;
                getCapableListInfo(true);
            }
        } else if (requestCode == 1013) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getCapableListInfo(true);
                }
            });
        }
    }

    /**
     * 更新资料
     */
    @Background
    void getInfo() {
        // @Background runs this off the main thread; it only enqueues the profile request. On
        // status 1 it stores the capable, address and certified values, and the capable value
        // decides what iv_right2 opens. Any other status shows the server message.
        Call<ContactDetailResult> call = userBiz.contactDetail(new SessionAndIdParam(myPrefs.id().get(), myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ContactDetailResult>(CapableList4dot1Activity.this, call) {
            @Override
            public void onSuccessRequest(ContactDetailResult avatarResult) {
                if (avatarResult != null && avatarResult.getStatus() == 1) {
                    //更新资料
                    if (avatarResult != null) {
                        ContantDetailBean data = avatarResult.getData();
                        if (data != null) {
                            ContantDetailBean.ObjectBean object = data.getObject();
                            if (object != null) {
                                myPrefs.capable().put(object.getCapable());
                                myPrefs.address().put(object.getAddress());
                                myPrefs.certified().put(object.getCertified());
                            }
                        }
                    }
                } else {
                    if (avatarResult != null) {
                        MyToastUtils.showToast("" + avatarResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<ContactDetailResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Records the user's collection codes. Type 0 stores the Alipay URL and type 1 the WeChat URL,
     * and each bound flag is set to true only when its URL is not empty. This method never sets a
     * flag back to false, and the Alipay flag gates publishing in onClick.
     */
    private void getPaymentQRCode() {
        SessionParam sessionParam = new SessionParam(myPrefs.sessionId().get());
        Call<PaymentQRCodeResult> call = userBiz.getPaymentQRcode(sessionParam);
        call.enqueue(new MyCallback<PaymentQRCodeResult>(CapableList4dot1Activity.this, call) {
            @Override
            public void onSuccessRequest(PaymentQRCodeResult result) {
                if (result != null && result.getStatus() == 1) {
                    PaymentQRCodeData data = result.getData();
                    if (data != null) {
                        List<PaymentQRCodeData.ListBean> list = data.getList();
                        if (list != null) {
                            for (PaymentQRCodeData.ListBean listBean : list) {
                                int type = listBean.getType();
                                if (type == 0) {
                                    myPrefs.myAlipayQrCode().put(listBean.getUrl());
                                    if (!TextUtils.isEmpty(listBean.getUrl())) {
                                        myPrefs.isBindAlipayQrcode().put(true);
                                    }
                                } else if (type == 1) {
                                    myPrefs.myWhcatPayQrCode().put(listBean.getUrl());
                                    if (!TextUtils.isEmpty(listBean.getUrl())) {
                                        myPrefs.isBindWechatQrcode().put(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A failed request changes nothing, so the stored codes and flags keep their earlier
            // values.
            @Override
            public void onFailureRequest(Call<PaymentQRCodeResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }


}
