/*
 * Shows a paged, filterable list of volunteer activities, with entry points to create an activity,
 * view one's own activities and open activity details. onInit runs once the views are injected: it
 * builds the tab bar, pull-to-refresh, the shadow listener and the option lists, then requests the
 * category list and the first page. The category, state and sort tabs share one ListView inside
 * ll_choose_container and swap in their own ChooseOptionAdapter; picking an option updates the
 * matching mCurrent* field and reloads from offset 0. Paging state (mOffset, mHasMore) is written
 * by the list reply and read by the load-more handler, and returns from child screens come back
 * through onActivityResult by request code.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.renrevia.app.folk.common.adapter.VolunteerActivityListAdapter;
import com.renrevia.app.folk.common.bean.capable.VolunteerCategory;
import com.renrevia.app.folk.common.bean.capable.VolunteerListBean;
import com.renrevia.app.folk.common.bean.moment.CapableCategory;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.community.activity.CommunityVolunteerActivityWebviewActivity_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.capable.VolunteerCategoryResult;
import com.renrevia.app.folk.common.net.param.event.ActivityListParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.moment.SuperiorParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerListResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.utils.interfaces.CostomOnclickListener;

import org.androidannotations.annotations.AfterViews;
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

//志愿活动列表
@EActivity(R.layout.activity_volunteer_activities_list_1_0)
public class VolunteerActivityList1dot0Activity extends BaseActivity {


    @ViewById
    ImageView mSearchView;
    @ViewById
    ImageView mApplyCapable;

    /**
     * Assigned each time showApplyDialog builds its dialog and read by that dialog's confirm
     * listener, so it always refers to the newest dialog's input.
     */
    private EditText etContent;
    /**
     * Single option list shared by the category, state and sort tabs; each tab sets its own
     * adapter on it before showing it.
     */
    @ViewById
    ListView lv_choose;
    /**
     * Shadow behind the option list; a tap on it closes the list (see initListenner).
     */
    @ViewById
    FrameLayout fl_shadow;
    @ViewById
    LinearLayout ll_choose_container;
    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    @ViewById
    RecyclerView recyclerView;

    @ViewById
    RelativeLayout rl_region;
    @ViewById
    RelativeLayout rl_category;
    @ViewById
    RelativeLayout rl_auth;
    @ViewById
    RelativeLayout rl_sort;


    @ViewById
    LinearLayout ll_region;

    @ViewById
    LinearLayout ll_region_normal;

    @ViewById
    LinearLayout ll_category_normal;

    @ViewById
    LinearLayout ll_auth_normal;

    @ViewById
    LinearLayout ll_sort_normal;


    @ViewById
    LinearLayout ll_category_pressed;

    @ViewById
    LinearLayout ll_auth_pressed;

    @ViewById
    LinearLayout ll_sort_pressed;


    @ViewById
    TextView tv_region;

    @ViewById
    TextView tv_category_normal;

    @ViewById
    TextView tv_auth_normal;

    @ViewById
    TextView tv_sort_normal;


    @ViewById
    TextView tv_category_pressed;

    @ViewById
    TextView tv_auth_pressed;

    @ViewById
    TextView tv_sort_pressed;

    @ViewById
    TextView tv_confirm;

    private LinkedHashMap<Integer, List<CapableObject>> mDataMap = new LinkedHashMap<>();
    private List<CapableCategory> mCategories = new ArrayList<>();
    private HashMap<Integer, SuperiorParam> mParamMap = new HashMap<>();

    /**
     * Launch extra copied into mCurrentScope by initView.
     */
    @Extra
    int scope;
    @Extra
    String categoryName;
    /**
     * Launch extra; initData uses it as the starting category only when it is nonzero.
     */
    @Extra
    int categroyId;
    @Extra
    String regionName;
    /**
     * Launch extra copied into mCurrentRegionId by initView and sent as regionId with every list
     * request.
     */
    @Extra
    int regionId;

    private MyFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Set from recyclerView.getAdapter() on every setCapable call; created there on the first call
     * only.
     */
    private VolunteerActivityListAdapter mAdapter;
    /**
     * Rows from every page loaded so far; the first reply after a refresh clears it, and later
     * replies append to it.
     */
    private List<VolunteerListBean.ListBean> mDataList = new ArrayList<>();

    private ChooseOptionAdapter mCategorieAdapter;
    private ChooseOptionAdapter mAuthAdapter;
    private ChooseOptionAdapter mOrderByAdapter;
    /**
     * Last tab opened: 0 region, 1 category, 2 state, 3 sort. Tapping the same tab again toggles
     * the option list instead of only showing it.
     */
    private int mCurrentTabPosition;
    /**
     * The current filter values sent with each list request; the names are what the tabs show.
     */
    private int mCurrentcategroyId = 0;
    private String mCurrentcategroyName = "类型";
    private int mCurrentAuthed = 0;
    String mCurrentAuthedName = "全部";


    private int mCurrentOrderBy = 0;
    private String mCurrentOrderByName = "默认排序";
    private int mCurrentRegionId = 0;
    private String mCurrentRegionName = "区域";
    private int mCurrentScope = 0;

    /**
     * Offset the server returned with the last page; sent as the offset of the next load-more
     * request.
     */
    private int mOffset;
    /**
     * Set true by each refresh reply and false once a reply carries offset 0; load-more only sends
     * a request while it is true.
     */
    private boolean mHasMore;

    @AfterViews
    void onInit() {
        // initRefresh installs the pull handler before initData sends the first request, so the
        // reply's refreshComplete has a configured frame to act on.
        initView();
        initRefresh();
        initListenner();
        initData();
    }

    /**
     * Sets the title, region label and "发起活动" button, then copies the launch extras for scope,
     * category name and region into the current filter state. setAllTabNormal ensures no tab
     * starts in its pressed look.
     */
    private void initView() {
        setTitleText(R.string.volunteer_activity);
        setTextRegionName();
        tv_confirm.setText("发起活动");
        tv_confirm.setVisibility(View.VISIBLE);

        mCurrentScope = scope;
        if (!TextUtils.isEmpty(categoryName)) {
            mCurrentcategroyName = categoryName;
            setTabCategroyName(mCurrentcategroyName);
        }

        mCurrentRegionId = regionId;

        setRightText(R.string.my_volunteer_activity);

        setAllTabNormal();



    }

    /**
     * Fills the three option lists and starts both network loads. A nonzero categroyId extra
     * becomes the starting category, so the first page is already filtered by it.
     */
    private void initData() {
        if (categroyId!=0){
            mCurrentcategroyId = categroyId;
            mCurrentcategroyName = categoryName;
        }


        // State options get ids 0, 1 and 2 equal to their positions; the chosen id is sent as
        // status, so "报名中" sends 1.
        for(int i=0;i<3;i++){
            ItemInfoBean bean = new ItemInfoBean();
            bean.setId(i);
            if (i==0){
                bean.setName("全部");
            }else if (i==1){
                bean.setName("报名中");
            }else if (i==2){
                bean.setName("已结束报名");
            }
            mDataListAuth.add(bean);
        }

        // Sort options likewise: id 0 default, 1 by certification level, 2 by member count, sent
        // as orderby.
        for(int i=0;i<3;i++){
            ItemInfoBean bean = new ItemInfoBean();
            bean.setId(i);
            if (i==0){
                bean.setName("默认排序");
            }else if (i==1){
                bean.setName("认证级别从高到低");
            }else if (i==2){
                bean.setName("群成员人数从高到低");
            }
            mDataListSort.add(bean);
        }

        // The category list always starts with "全部" (id 0); loadCategory appends the server
        // categories after it when its reply arrives, so rl_category can rely on index 0 existing.
        ItemInfoBean bean = new ItemInfoBean();
        bean.setId(0);
        bean.setName("全部");
        mDataListCategory.add(bean);

        loadCategory();

        getActivityListInfo(true);
    }



    /**
     * Tapping the shadow closes the option list without changing any filter.
     */
    private void initListenner() {
        fl_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeChooseList();
            }
        });
    }

    /**
     * Greeting built from the user name stored in preferences.
     */
    public String getHint() {
        return "您好，我是" + myPrefs.name().get() + "～";
    }

    /**
     * Builds a join-request dialog for one group and sizes it to 70% of the window width, e.g.
     * 1080 px gives 756 px. Confirm sends the typed text, or the hint when the field is empty; an
     * empty head shows the default round avatar instead of loading one with Glide.
     */
    public void showApplyDialog(final String hint, String head, final String groupId, final String groupName) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout
                .dialog_apply_friend);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        lp.width = (int) (0.7 * SystemInfoUtils.getWindowsWidth(this));
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        final ImageView iv_icon = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        TextView tv_name = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        TextView tv_confirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tv_confirm.setSelected(true);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setHint(hint);
        tv_name.setText(groupName);
        if (TextUtils.isEmpty(head)) {

            iv_icon.setImageResource(R.drawable.ic_avatar_round);
        } else {
            Glide.with(this).load(head).bitmapTransform(new GlideCircleTransform(this)).into(iv_icon);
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
                applyToJoinGroup(groupId, isEmptyText(etContent) ? hint : etContent.getText().toString());
            }
        });
        dialog.show();

    }

    /**
     * Sends a request to join one group. groupId is parsed as a long; if it does not parse, the id
     * list stays empty and the request is still sent with it.
     */
    private void applyToJoinGroup(String groupId, String content) {
        List<Long> groupIds = new ArrayList<>();
        try {
            groupIds.add(Long.parseLong(groupId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        GroupApplyParam applyParam = new GroupApplyParam(myPrefs.sessionId().get());
        applyParam.setContent(content);
        applyParam.setGroupIds(groupIds);
        Call<StatusResult> groupApplyAdd = userBiz.groupApply(applyParam);
        groupApplyAdd.enqueue(new MyCallback<StatusResult>(this, groupApplyAdd) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Success needs a data object whose status is 1; any other reply shows the server
                // message as a toast.
                if (result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                    closeLoading();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }
        });

    }

    /**
     * Reload hook from BaseActivity; always starts again from offset 0.
     */
    @Override
    public void reloadData() {
        getActivityListInfo(true);
    }

    /**
     * Requests one page of activities with the current filters. refresh true asks for offset 0
     * and, when the reply arrives, replaces all rows; refresh false asks for mOffset and appends
     * the reply's rows.
     */
    private void getActivityListInfo(final boolean refresh) {

        showLoading("");

        // A refresh requests offset 0. The list and the paging state are reset only when the reply
        // arrives, so the old rows stay visible while the request runs.

        ActivityListParam param = new ActivityListParam(myPrefs.sessionId().get());
        param.setCategory(mCurrentcategroyId);
        // Ten rows per page. The status sent is the id of the chosen state option (0, 1 or 2), the
        // category is the chosen category id, with 0 for the "全部" entry, and orderby the id of the
        // chosen sort option, with 0 for the default order.
        param.setSize(10);
        param.setType(0);
        param.setStatus(mCurrentAuthed);
        param.setOrderby(mCurrentOrderBy);
        // Example: the first page replies offset 10, so the next load-more sends 10; a later reply
        // with offset 0 ends paging.
        param.setOffset(refresh ? 0 : mOffset);
        param.setRegionId(mCurrentRegionId);
        Call<VolunteerListResult> activityList = userBiz.activityList(param);
        activityList.enqueue(new MyCallback<VolunteerListResult>(this, activityList) {
            @Override
            public void onSuccessRequest(VolunteerListResult result) {
                // Reset happens only here, in the reply, so a failed refresh keeps the old rows
                // and paging state.
                if (refresh) {
                    mDataList.clear();
                    mOffset = 0;
                    mHasMore = true;
                }
                VolunteerListBean data = result.getData();
                if (data!=null){
                    int offset = data.getOffset();
                    // An offset of 0 in the reply means no further pages; any other value becomes
                    // the start of the next page. mHasMore is set true above for a refresh, so
                    // this check decides it for the new list.
                    if (offset==0){
                        mHasMore=false;
                    }else {
                        mOffset = offset;
                    }

                    List<VolunteerListBean.ListBean> list = data.getList();
                    if (list!=null){
                        mDataList.addAll(list);
                    }
                }
                // The adapter is refreshed even when the reply had no data, so a refresh that
                // returns nothing shows an empty list.
                setCapable(mDataList);
                loadComplete();
            }

            // Left empty because loadComplete in the success and failure paths already closes the
            // loading view and the pull frame.
            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<VolunteerListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });


    }



    /**
     * Reuses the adapter already attached to recyclerView; only when none is attached does it set
     * the layout manager, adapter and item decoration, so the decoration is added once. Later
     * calls hand the full row list to refresh.
     */
    private void setCapable(final List<VolunteerListBean.ListBean> data) {


        if (recyclerView!=null){
            //获取已有适配器
            mAdapter = (VolunteerActivityListAdapter) recyclerView.getAdapter();
        }

        if (mAdapter == null) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            if (recyclerView!=null){
                recyclerView.setLayoutManager(layoutManager);
            }
            mAdapter = new VolunteerActivityListAdapter(this, data);
            if (recyclerView!=null){
                recyclerView.setAdapter(mAdapter);
                recyclerView.addItemDecoration(UiUtils.initItemDecoration(this));
            }

        } else {
            mAdapter.refresh(data);
        }

        // The listener is set again on each call. A row tap opens the activity web page with that
        // row's url and id under request code 1109, whose result can remove a deleted row.
        mAdapter.setOnActionListener(new VolunteerActivityListAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                VolunteerListBean.ListBean capableObject = data.get(position);
                CommunityVolunteerActivityWebviewActivity_.intent(VolunteerActivityList1dot0Activity.this).url(mDataList.get(position).getUrl()).id(mDataList.get(position).getId()).startForResult(1109);
            }

            @Override
            public void onClick(int position, int pos) {

            }

            @Override
            public void onExpandableClick(int groupId) {

            }
        });

    }

    /**
     * Loads the server categories and appends them to mDataListCategory as id/name options.
     * Nothing is added unless the status is 1 and the list is non-empty.
     */
    private void loadCategory() {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());

        Call<VolunteerCategoryResult> capableCategory = userBiz.activityCategoryList(param);
        capableCategory.enqueue(new MyCallback<VolunteerCategoryResult>(this, capableCategory) {
            @Override
            public void onSuccessRequest(VolunteerCategoryResult result) {
                if (result.getStatus()==1){
                    VolunteerCategory data = result.getData();
                    if (data!=null){

                        List<VolunteerCategory.ListBean> list = data.getList();
                        if (list!=null&&list.size()>0){

                            for (VolunteerCategory.ListBean bean : list) {
                                ItemInfoBean itemInfoBean = new ItemInfoBean();
                                itemInfoBean.setId(bean.getId());
                                itemInfoBean.setName(bean.getName());
                                mDataListCategory.add(itemInfoBean);
                            }

                        }
                    }
                }
            }

            @Override
            public void afterRequest() {
                // Closes the loading view that getActivityListInfo opened, whichever reply comes
                // first.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<VolunteerCategoryResult> call, Throwable t) {
                closeLoading();
            }
        });
        // Hands the call to BaseActivity's addTask.
        addTask(capableCategory);
    }

    /**
     * Backing lists for the three option adapters; a click position is an index into the matching
     * list.
     */
    List<ItemInfoBean> mDataListCategory = new ArrayList<>();
    List<ItemInfoBean> mDataListAuth = new ArrayList<>();
    List<ItemInfoBean> mDataListSort = new ArrayList<>();




    @Click
    void tv_right_title(){
        // Opens the user's own volunteer activities under request code 1104.
        VolunteerActivityListActivity_.intent(this).startForResult(1104);
    }

    @Click
    void tv_confirm(){
        // Opens activity creation under request code 1103; a RESULT_OK return reloads the list
        // from offset 0.
        VolunteerEventCreateActivity_.intent(this).startForResult(1103);
    }

    @Click
    void iv_right1() {
        search();
    }

    /**
     * A stored capable value of 0 opens the application screen, anything else opens the info
     * screen; both use request 1013, whose return reloads the list.
     */
    @Click
    void iv_right2() {
        if ((int) myPrefs.capable().get() == 0) {

            applyCapable();
        } else {
            showCapableInfo();
        }
    }

    /**
     * Region is chosen on a separate screen rather than in the option list. The current region id
     * is passed as the parent to start from, and the result returns under 1011. Setting position 0
     * makes the next category, state or sort tap show its list rather than toggle it.
     */
    @Click
    void rl_region() {
        mCurrentScope = 0;
        setAllTabNormal();
        closeChooseList();
        RegionChooseActivity_.intent(this).mCurentParentId(mCurrentRegionId).mCurrentType(0).startForResult(1011);
        mCurrentTabPosition = 0;

    }

    /**
     * Shows the category tab as pressed and shows its options, or toggles them if category was
     * already the last tab. The adapter and its click handler are built on first use only; later
     * opens reattach it and scroll to the position stored in preferences.
     */
    @Click
    void rl_category() {

        setAllTabNormal();
        ll_category_normal.setVisibility(View.GONE);
        ll_category_pressed.setVisibility(View.VISIBLE);
        if (mCurrentTabPosition == 1) toggleChooseList();
        else showChooseList();

        if (mCategorieAdapter == null) {
            mCategorieAdapter = new ChooseOptionAdapter<>(this, mDataListCategory);
            if (mDataListCategory != null) {
                // Index 0 is the "全部" entry added in initData, so the first open marks it
                // selected.
                if (mDataListCategory.get(0) != null) {
                    mDataListCategory.get(0).setSelected(true);
                }
            }

            lv_choose.setAdapter(mCategorieAdapter);

            mCategorieAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                @Override
                public void onClick(int position) {
                    mCurrentScope = 0;

                    // Positions past the end of the list are ignored, leaving the filter
                    // unchanged.
                    if (mDataListCategory==null||mDataListCategory.size()<=position){
                        return;
                    }
                    //获取id和name 相匹配
                    ItemInfoBean itemInfoBean = mDataListCategory.get(position);
                    mCurrentcategroyId = itemInfoBean.getId();
                    mCurrentcategroyName = itemInfoBean.getName();


                    setTabCategroyName(mCurrentcategroyName);

                    // Stored so that reopening the tab scrolls to the last chosen category.
                    PreferencesUtils.putInt(BesafeApplication.applicationContext, "k_categray_seleted_potion", position);

                    // Only a filter set that passes checkParams triggers a reload from offset 0;
                    // the list then closes.
                    if (checkParams()) {
                        getActivityListInfo(true);
                        closeChooseList();
                    }
                }
            });
        } else {
            lv_choose.setAdapter(mCategorieAdapter);

            int kCategraySelectedPotion = PreferencesUtils.getInt(BesafeApplication.applicationContext, "k_categray_seleted_potion");
            mCategorieAdapter.notifyDataSetChanged();

            lv_choose.smoothScrollToPosition(kCategraySelectedPotion);
        }
        mCurrentTabPosition = 1;
    }

    /**
     * Same flow as rl_category for the three state options, without remembering a scroll position.
     */
    @Click
    void rl_auth() {

        setAllTabNormal();
        ll_auth_normal.setVisibility(View.GONE);
        ll_auth_pressed.setVisibility(View.VISIBLE);
        if (mCurrentTabPosition == 2) toggleChooseList();
        else showChooseList();

        if (mAuthAdapter == null) {
            mAuthAdapter = new ChooseOptionAdapter<>(this, mDataListAuth);
            if (mDataListAuth != null) {
                if (mDataListAuth.get(0) != null) {
                    mDataListAuth.get(0).setSelected(true);
                }
            }
            lv_choose.setAdapter(mAuthAdapter);
            mAuthAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                @Override
                public void onClick(int position) {
                    mCurrentScope = 0;
                    if (mDataListAuth==null||mDataListAuth.size()<=position){
                        return;
                    }
                    ItemInfoBean itemInfoBean = mDataListAuth.get(position);
                    mCurrentAuthed = itemInfoBean.getId();
                    mCurrentAuthedName = itemInfoBean.getName();
                    setTabAuthName(mCurrentAuthedName);
                    if (checkParams()) {
                        getActivityListInfo(true);
                        closeChooseList();
                    }
                }
            });
        } else {
            lv_choose.setAdapter(mAuthAdapter);
            mAuthAdapter.notifyDataSetChanged();
        }
        mCurrentTabPosition = 2;
    }

    /**
     * Same flow as rl_category for the three sort options, without remembering a scroll position.
     */
    @Click
    void rl_sort() {
        setAllTabNormal();
        ll_sort_normal.setVisibility(View.GONE);
        ll_sort_pressed.setVisibility(View.VISIBLE);
        if (mCurrentTabPosition == 3) toggleChooseList();
        else showChooseList();
        if (mOrderByAdapter == null) {
            mOrderByAdapter = new ChooseOptionAdapter<>(this, mDataListSort);

            if (mDataListSort != null) {
                if (mDataListSort.get(0) != null) {
                    mDataListSort.get(0).setSelected(true);
                }
            }
            lv_choose.setAdapter(mOrderByAdapter);
            mOrderByAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                @Override
                public void onClick(int position) {
                    mCurrentScope = 0;
                    if (mDataListSort==null||mDataListSort.size()<=position){
                        return;
                    }
                    ItemInfoBean itemInfoBean = mDataListSort.get(position);
                    mCurrentOrderBy = itemInfoBean.getId();
                    mCurrentOrderByName = itemInfoBean.getName();
                    setTabSortName(mCurrentOrderByName);

                    if (checkParams()) {
                        getActivityListInfo(true);
                        closeChooseList();
                    }
                }
            });
        } else {
            lv_choose.setAdapter(mOrderByAdapter);
            mOrderByAdapter.notifyDataSetChanged();
        }
        mCurrentTabPosition = 3;
    }

    /**
     * The tab text is the name passed through UiUtils.subStringWithEnd with 3; "全部" shows the
     * generic label "类别" instead.
     */
    private void setTabCategroyName(String mCurrentcategroyName) {
        String format = UiUtils.subStringWithEnd(mCurrentcategroyName, 3);
        if (mCurrentcategroyName.equals("全部")) {
            format = "类别";
        }
        tv_category_normal.setText(format);
        tv_category_pressed.setText(format);
    }

    /**
     * "全部" shows the label "状态" and "已结束报名" shows "已结束..."; other names go through
     * subStringWithEnd with 3.
     */
    private void setTabAuthName(String mCurrentAuthedName) {

        String format = UiUtils.subStringWithEnd(mCurrentAuthedName, 3);
        if (mCurrentAuthedName.equals("全部")) {
            format = "状态";
        }
        if (mCurrentAuthedName.equals("已结束报名")) {
            format = "已结束...";
        }
        tv_auth_normal.setText(format);
        tv_auth_pressed.setText(format);


    }

    /**
     * Uses a limit of 2 for subStringWithEnd; the default sort shows the label "排序".
     */
    private void setTabSortName(String mCurrentOrderByName) {

        String format = UiUtils.subStringWithEnd(mCurrentOrderByName, 2);
        if (mCurrentOrderByName.equals("默认排序")) {
            format = "排序";
        }
        tv_sort_normal.setText(format);
        tv_sort_pressed.setText(format);

    }


    private void showChooseList() {
        ll_choose_container.setVisibility(View.VISIBLE);
    }

    /**
     * Used when the same tab is tapped twice in a row, so the second tap hides the list.
     */
    private void toggleChooseList() {
        if (ll_choose_container.getVisibility() == View.VISIBLE) ll_choose_container.setVisibility(View.GONE);
        else ll_choose_container.setVisibility(View.VISIBLE);
    }

    private void closeChooseList() {
        ll_choose_container.setVisibility(View.GONE);
    }

    /**
     * Rejects a negative category, region or scope and a state or sort of -1. The state and sort
     * ids built in initData are 0 to 2 and the "全部" category is 0, so those choices pass.
     */
    private boolean checkParams() {
        if (mCurrentcategroyId < 0) return false;
        if (mCurrentAuthed == -1) return false;
        if (mCurrentOrderBy == -1) return false;
        if (mCurrentRegionId < 0) return false;
        if (mCurrentScope < 0) return false;
        else return true;
    }

    /**
     * Puts every tab back in its normal look; the tab just tapped then switches its own view to
     * pressed. Region has no pressed view here.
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
     * Both pull checks test recyclerView rather than the content view the frame passes in, so
     * refresh starts only when the list is at its top and load-more only when it is at its bottom.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

                // With no more pages the footer is closed at once and no request is sent.
                if (mHasMore) {
                    getActivityListInfo(false);

                } else {
                    loadComplete();
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                getActivityListInfo(true);

            }
        });

        // Resistance 1.7 and a header ratio of 1.2 set how far the header must be pulled; with
        // setPullToRefresh(false) the refresh starts on release, and the header stays shown while
        // it runs.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }


    /**
     * Shares request code 1013 with applyCapable, so returning from either reloads the list.
     */
    private void showCapableInfo() {
        CapableInfoActivity_.intent(this).startForResult(1013);
    }

    private void applyCapable() {
        CapableApplyActivity_.intent(this).startForResult(1013);
    }

    /**
     * The label is produced by CommonUtil from regionName, which holds the launch extra or the
     * name returned by the region picker.
     */
    private void setTextRegionName() {
        tv_region.setText(CommonUtil.getReginNamebyRegular(regionName));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the loading view only while the activity is still alive, then ends the pull frame's
     * refresh or load-more state.
     */
    private void loadComplete() {
        if (!ActivityIsDistory(this)) closeLoading();
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }

    }

    /**
     * The search screen receives the current region id.
     */
    private void search() {
        CapableSearchActivity_.intent(this).regionId(mCurrentRegionId).start();
    }

    /**
     * Both exit paths finish with RESULT_OK so the opening screen receives a result.
     */
    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void ivBack() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Handles returns from child screens by the request code they were started with.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        switch (requestCode) {

            //区域选择
            case 1011:
                if (resultCode == RESULT_OK && data != null) {
                    // Region picker returns the region id under "k_parent_id" (0 when absent) and
                    // its name under "k_region_name"; both become the current region before
                    // reloading.
                    int id = data.getIntExtra("k_parent_id", 0);
                    String regionName = data.getStringExtra("k_region_name");
                    mCurrentRegionId = id;
                    this.regionName = regionName;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTextRegionName();
                        }
                    });
                    mCurrentScope = 0;
                    getActivityListInfo(true);
                }
                break;
            // Reload from offset 0 on any return from the capable screens, whatever the result
            // code.
            case 1013:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivityListInfo(true);
                    }
                });
                break;


            case 1103:
                if(resultCode==RESULT_OK){
                    reloadData();
                }
            case 1109:

                // The detail page reports a deletion through "object_deleted" and "id"; the
                // matching row is removed locally instead of reloading.
                if (data != null) {
                    boolean deleted = data.getBooleanExtra("object_deleted", false);
                    long id = data.getLongExtra("id", 0);
                    if (mDataList != null && deleted) {
                        for (int i = 0; i < mDataList.size(); i++) {
                            if (mDataList.get(i).getId() == id) {
                                mDataList.remove(i);
                                mAdapter.notifyDataSetChanged();
                                mAdapter.refresh(mDataList);
                            }
                        }
                    }
                }
                break;

            default:

                break;
        }

    }

}
