/*
 * Shows a server-side list of groups that can be filtered by region, category, attribute and sort
 * order, above a list with pull-to-refresh and load-more. The chosen filters live in the mCurrent*
 * fields, and getGroupListInfo builds every request from them. A refresh (true) starts again at
 * offset 0 with a new timestamp; load-more (false) continues from the offset and timestamp the
 * last response returned. Region is picked in RegionChooseActivity and comes back through
 * onActivityResult, while the other three tabs share one drop-down ListView whose adapter is
 * swapped per tab. onInit runs the setup in order: views and adapter, tab reset, listeners, then
 * the option lists and the first load.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.BaseGroupAdapter;
import com.renrevia.app.folk.common.adapter.ChooseOptionAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.bean.moment.CapableCategory;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.group.GroupListIndexParam;
import com.renrevia.app.folk.common.net.param.moment.SuperiorParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.utils.interfaces.CostomOnclickListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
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

public class GroupList4dot1Activity extends BaseActivity {
    /**
     * Request code that starts RegionChooseActivity and is matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_REGION = 1011;

    /**
     * Group categories taken from capableData in initData; each becomes a category option after
     * the leading "全部" entry, and a null or empty list leaves only that entry.
     */
    List<HomepageEntryData.GroupCategories> categroyList;

    /**
     * When non-null in initData, its group categories fill categroyList.
     */
    CapableEntry capableData;
    @Extra
    int regionId;
    @Extra
    String regionName;
    @Extra
    int categroyId;
    @Extra
    String categoryName;
    @Extra
    int scope;

    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    @ViewById
    FrameLayout fl_shadow;

    @ViewById
    LinearLayout ll_choose_container;
    @ViewById
    ListView lv_choose;
    @ViewById
    RelativeLayout rl_region;
    @ViewById
    LinearLayout ll_region_normal;
    @ViewById
    TextView tv_region;
    @ViewById
    RelativeLayout rl_category;
    @ViewById
    LinearLayout ll_category_normal;
    @ViewById
    TextView tv_category_normal;
    @ViewById
    LinearLayout ll_category_pressed;
    @ViewById
    TextView tv_category_pressed;

    @ViewById
    RelativeLayout rl_auth;
    @ViewById
    LinearLayout ll_auth_normal;
    @ViewById
    TextView tv_auth_normal;
    @ViewById
    LinearLayout ll_auth_pressed;
    @ViewById
    TextView tv_auth_pressed;

    @ViewById
    RelativeLayout rl_sort;
    @ViewById
    LinearLayout ll_sort_normal;
    @ViewById
    TextView tv_sort_normal;
    @ViewById
    LinearLayout ll_sort_pressed;
    @ViewById
    TextView tv_sort_pressed;
    @ViewById
    ImageView mSearchView;
    @ViewById
    ListView listview;
    @ViewById
    LinearLayout emptyView;

    /**
     * Message field of the most recently built apply dialog; showApplyDialog reassigns it every
     * time, and that dialog's confirm handler reads it.
     */
    private EditText etContent;

    private LinkedHashMap<Integer, List<CapableObject>> mDataMap = new LinkedHashMap<>();
    private List<CapableCategory> mCategories = new ArrayList<>();
    private HashMap<Integer, SuperiorParam> mParamMap = new HashMap<>();
    /**
     * Backing list for the group adapter; a successful refresh clears it, and load-more appends to
     * it.
     */
    private List<GroupListBean.ListBean> mDataList = new ArrayList<>();

    private BaseGroupAdapter<GroupListBean.ListBean> mAdapter;

    /**
     * Offset returned by the last response and sent on the next load-more; refresh requests send 0
     * instead.
     */
    private int mOffset;
    /**
     * Reset to true by a successful refresh and set false when a response returns offset 0;
     * onLoadMoreBegin checks it before requesting another page.
     */
    private boolean mHasMore;
    /**
     * Timestamp sent with every page: a refresh stamps the current time, then each response
     * replaces it with the server's ts, so later pages send the server value.
     */
    private String mCurrentTs;

    //0 区域, 1 分类, 2 群属性, 3 排序
    private int mCurrentTabPosition;
    /**
     * Category id sent as categoryId; 0 matches the "全部" option built in initData.
     */
    private int mCurrentcategroyId = 0;
    private String mCurrentcategroyName = "类型";

    /**
     * Attribute id sent as superior; 0 to 2 match the ids of mDataListAttribute.
     */
    private int mCurrentAttribute = 0;
    String mCurrentAttributeName = "全部";

    /**
     * Sort id sent as orderby; 0 to 2 match the ids of mDataListSort.
     */
    private int mCurrentOrderBy = 0;
    private String mCurrentOrderByName = "默认排序";

    private int mCurrentRegionId = 0;
    private String mCurrentRegionName = "区域";
    private int mCurrentScope = 0;

    private MyFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Option lists shown in lv_choose; the id of the chosen item is what goes into the request,
     * and the name goes onto the tab label.
     */
    List<ItemInfoBean> mDataListCategory = new ArrayList<>();
    List<ItemInfoBean> mDataListAttribute = new ArrayList<>();
    List<ItemInfoBean> mDataListSort = new ArrayList<>();
    /**
     * Created the first time each tab is tapped and kept, so each tab's selection state survives
     * switching between tabs.
     */
    private ChooseOptionAdapter mCategorieAdapter;
    private ChooseOptionAdapter mAttributeAdapter;
    private ChooseOptionAdapter mOrderByAdapter;

    @AfterViews
    void onInit() {
        initView();
        setAllTabNormal();
        initListenner();
        initData();


    }


    private void initView() {
        // The title resource depends on whether Utils.getApp() returns 1.
        if (Utils.getApp() == 1) {
            setTitleText(getResources().getString(R.string.service_group));
        } else {
            setTitleText(getResources().getString(R.string.find_groups));
        }
        setRight2src(R.drawable.ic_my_groups);

        setTextRegionName();

        mCurrentScope = scope;
        mCurrentRegionId = regionId;

        // The category tab label is set only for a non-empty name; otherwise it keeps the text
        // from the layout.
        if (!TextUtils.isEmpty(categoryName)) {
            mCurrentcategroyName = categoryName;
            setTabCategroyName(mCurrentcategroyName);
        }

        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setImageResource(R.drawable.ic_search_white);
        // Creates the adapter only once and attaches it only when the list doesn't already hold
        // it, so a repeated call leaves the current list in place.
        if (mAdapter == null) {
            mAdapter = new BaseGroupAdapter<>(this, mDataList);
        }
        if (mAdapter != listview.getAdapter()) {
            listview.setAdapter(mAdapter);
        }
        initListenner();
        // ListView shows emptyView by itself whenever the adapter reports no items.
        if (listview.getEmptyView() == null) {
            listview.setEmptyView(emptyView);
        }
        initRefresh();

    }

    private void initData() {

        if (capableData != null) {
            categroyList = capableData.getGroupCategories();
        }

        // Id 0 means no preselection; a nonzero id copies both id and name into the current
        // filter, so the first request already filters by it.
        if (categroyId != 0) {
            mCurrentcategroyId = categroyId;
            mCurrentcategroyName = categoryName;
        }


        // Builds the attribute options with ids 0, 1 and 2; the label for id 1 depends on
        // Utils.getApp().
        for (int i = 0; i < 3; i++) {
            ItemInfoBean bean = new ItemInfoBean();
            bean.setId(i);
            if (i == 0) {
                bean.setName("全部");
            } else if (i == 1) {
                if (Utils.getApp() == 1) {
                    bean.setName("志愿者群");
                } else {
                    bean.setName("能人群");
                }
            } else if (i == 2) {
                bean.setName("普通群");
            }
            mDataListAttribute.add(bean);
        }

        // Builds the sort options with ids 0, 1 and 2, the values sent as orderby.
        for (int i = 0; i < 3; i++) {
            ItemInfoBean bean = new ItemInfoBean();
            bean.setId(i);
            if (i == 0) {
                bean.setName("默认排序");
            } else if (i == 1) {
                bean.setName("群成员从高到低");
            } else if (i == 2) {
                bean.setName("群内容从高到低");
            }
            mDataListSort.add(bean);
        }
        //"全部" 选项
        ItemInfoBean bean = new ItemInfoBean();
        bean.setId(0);
        bean.setName("全部");
        mDataListCategory.add(bean);
        if (categroyList != null && categroyList.size() > 0) {
            for (HomepageEntryData.GroupCategories data : categroyList) {
                ItemInfoBean bean1 = new ItemInfoBean();
                bean1.setId(data.getId());
                bean1.setName(data.getName());
                mDataListCategory.add(bean1);
            }
        }
        // First load, using whatever filters the extras set above.
        getGroupListInfo(true);
    }

    private void initListenner() {
        // Tapping the dimmed area closes the drop-down without changing any filter.
        fl_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeChooseList();
            }
        });
        if (mAdapter != null) {
            mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
                @Override
                public void onClick(int position) {
                    // The item is checked for type before the cast, so an item that isn't a group
                    // bean is ignored.
                    Object item = mAdapter.getItem(position);
                    if (item == null || !(item instanceof GroupListBean.ListBean)) {
                        return;
                    }

                    GroupListBean.ListBean bean = (GroupListBean.ListBean) item;
                    showGroupMoment(bean);

                }
            });
            mAdapter.setOnGroupActionListener(new OnGroupActionListener() {
                @Override
                public void onJoin(Object object) {
                    if (!(object instanceof GroupListBean.ListBean)) {
                        return;
                    }

                    GroupListBean.ListBean bean = (GroupListBean.ListBean) object;

                    // The dialog text starts from the greeting built by getHint.
                    showApplyDialog(getHint(), bean.getIcon(), String.valueOf(bean.getId()), bean.getName());
                }

                @Override
                public void exit(Object object) {
                }
            });
        }


    }

    @Override
    public void reloadData() {
        getGroupListInfo(true);
    }


    /**
     * With refresh true the request sends offset 0 and a new timestamp; with false it sends
     * mOffset and mCurrentTs. For example, a first page that returns offset 20 sets mOffset to 20,
     * the next load-more sends 20, and a later response with offset 0 clears mHasMore.
     */
    private void getGroupListInfo(final boolean refresh) {
        showLoading("");
        GroupListIndexParam groupListIndexParam = new GroupListIndexParam(myPrefs.sessionId().get());
        // Keyword is always empty here; text search goes through iv_right1 to
        // GroupSearchListActivity.
        groupListIndexParam.setKeyword("");
        groupListIndexParam.setCategoryId(mCurrentcategroyId);
        groupListIndexParam.setSuperior(mCurrentAttribute);
        groupListIndexParam.setOffset(refresh ? 0 : mOffset);
        groupListIndexParam.setScope(mCurrentScope);
        groupListIndexParam.setOrderby(mCurrentOrderBy);
        groupListIndexParam.setRegionId(mCurrentRegionId);
        if (refresh) {
            mCurrentTs = DateUtils.getFormatTime02(System.currentTimeMillis());
        }
        groupListIndexParam.setTs(mCurrentTs);
        Call<GroupListResult> call = userBiz.groupIndex(groupListIndexParam);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                // The list is cleared only once the response arrives, so old rows stay visible
                // while loading and stay in place if a refresh fails.
                if (refresh) {
                    mDataList.clear();
                    mOffset = 0;
                    mHasMore = true;
                }
                GroupListBean groupListBean = result.getData();
                if (groupListBean != null) {
                    int offset = groupListBean.getOffset();
                    mCurrentTs = groupListBean.getTs();
                    // Offset 0 marks the last page; mOffset keeps its previous value in that case.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<GroupListBean.ListBean> datas = groupListBean.getList();
                    if (datas != null) {
                        mDataList.addAll(datas);
                    }
                }
                // Runs even when data is null, so a refresh with no data shows the empty view.
                setGroup(mDataList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable e) {
                loadComplete();
                Utils.showErrorToast(e);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Reads the adapter back from the ListView; if none is attached it creates and attaches one,
     * otherwise it hands the list to the adapter's refresh.
     */
    private void setGroup(List<GroupListBean.ListBean> datas) {

        if (listview != null) {
            mAdapter = (BaseGroupAdapter<GroupListBean.ListBean>) listview.getAdapter();
        }
        if (mAdapter == null) {
            mAdapter = new BaseGroupAdapter<>(this, datas);
            if (listview != null) {
                listview.setAdapter(mAdapter);
            }
        } else {
            mAdapter.refresh(datas);
        }
    }

    @Click({R.id.iv_right1, R.id.rl_category
            , R.id.rl_auth, R.id.rl_sort, R.id.rl_region, R.id.iv_right2, R.id.emptyJoinText})
    void onClick(View view) {
        int id = view.getId();
        // Right icon 1 opens search for the current region, right icon 2 opens the user's own
        // groups, and the empty-view text opens recommended groups.
        if (id == R.id.iv_right1) {
            GroupSearchListActivity_.intent(this).regionId(mCurrentRegionId).start();
        } else if (id == R.id.iv_right2) {
            GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).start();
        } else if (id == R.id.emptyJoinText) {
            GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).start();
        } else if (id == R.id.rl_region) {
            // Region is picked on a separate screen, so the tabs are reset and the drop-down
            // closed first; setting position 0 makes the next tap on another tab open the
            // drop-down rather than toggle it.
            setAllTabNormal();
            closeChooseList();
            mCurrentTabPosition = 0;
            RegionChooseActivity_.intent(this).mCurentParentId(mCurrentRegionId).mCurrentType(0).startForResult(REQUEST_CODE_REGION);
        } else if (id == R.id.rl_category) {
            setAllTabNormal();
            ll_category_normal.setVisibility(View.GONE);
            ll_category_pressed.setVisibility(View.VISIBLE);

            // Tapping the tab that is already active toggles the drop-down; tapping another tab
            // always opens it. For example, with category open, tapping category again hides it,
            // while tapping sort keeps it open and swaps in the sort options.
            if (mCurrentTabPosition == 1) {
                toggleChooseList();
            } else {
                showChooseList();
            }

            // On first use the adapter is built and position 0 is marked selected; initData always
            // puts an item at position 0.
            if (mCategorieAdapter == null) {
                mCategorieAdapter = new ChooseOptionAdapter<>(this, mDataListCategory);
                if (mDataListCategory != null && mDataListCategory.get(0) != null) {
                    mDataListCategory.get(0).setSelected(true);
                }
                lv_choose.setAdapter(mCategorieAdapter);
                mCategorieAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                    @Override
                    public void onClick(int position) {
                        // Any category choice clears the scope from the intent before the new
                        // request.
                        mCurrentScope = 0;
                        if (mDataListCategory != null && mDataListCategory.size() > position) {
                            ItemInfoBean bean = mDataListCategory.get(position);
                            mCurrentcategroyId = bean.getId();
                            mCurrentcategroyName = bean.getName();

                            setTabCategroyName(mCurrentcategroyName);
                            // When checkParams fails, no request is sent and the drop-down stays
                            // open, though the tab label has already changed.
                            if (checkParams()) {
                                getGroupListInfo(true);
                                closeChooseList();
                            }
                        }
                    }
                });
            } else {
                // lv_choose is shared by three tabs, so the saved adapter is attached again each
                // time this tab opens.
                lv_choose.setAdapter(mCategorieAdapter);
                mCategorieAdapter.notifyDataSetChanged();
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


            // Same lazy setup as the category tab, for the attribute options; a choice sets
            // mCurrentAttribute.
            if (mAttributeAdapter == null) {
                mAttributeAdapter = new ChooseOptionAdapter<>(this, mDataListAttribute);

                if (mDataListAttribute != null && mDataListAttribute.get(0) != null) {
                    mDataListAttribute.get(0).setSelected(true);
                }
                lv_choose.setAdapter(mAttributeAdapter);
                mAttributeAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                    @Override
                    public void onClick(int position) {
                        mCurrentScope = 0;
                        if (mDataListAttribute != null && mDataListAttribute.size() > position) {
                            ItemInfoBean bean = mDataListAttribute.get(position);
                            mCurrentAttribute = bean.getId();
                            mCurrentAttributeName = bean.getName();

                            setTabAttributeName(mCurrentAttributeName);
                            if (checkParams()) {
                                getGroupListInfo(true);
                                closeChooseList();
                            }
                        }
                    }
                });
            } else {
                lv_choose.setAdapter(mAttributeAdapter);
                mAttributeAdapter.notifyDataSetChanged();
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

            // Same lazy setup again, for the sort options; a choice sets mCurrentOrderBy.
            if (mOrderByAdapter == null) {
                mOrderByAdapter = new ChooseOptionAdapter<>(this, mDataListSort);
                if (mDataListSort != null && mDataListSort.get(0) != null) {
                    mDataListSort.get(0).setSelected(true);
                }
                lv_choose.setAdapter(mOrderByAdapter);
                mOrderByAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
                    @Override
                    public void onClick(int position) {
                        mCurrentScope = 0;
                        if (mDataListSort != null && mDataListSort.size() > position) {
                            ItemInfoBean bean = mDataListSort.get(position);
                            mCurrentOrderBy = bean.getId();
                            mCurrentOrderByName = bean.getName();

                            setTabSortName(mCurrentOrderByName);
                            if (checkParams()) {
                                getGroupListInfo(true);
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
     * Passes the tapped group's fields as extras to the group moments screen.
     */
    private void showGroupMoment(GroupListBean.ListBean bean) {
        GroupMomentsActivity1_
                .intent(this)
                .groupId(bean.getId())
                .thirdParty(bean.getThirdParty())
                .groupName(bean.getName())
                .groupUserId(bean.getUserId())
                .icon(bean.getIcon())
                .memberTotal(bean.getMemberTotal())
                .groupDesc(bean.getDescription())
                .start();
    }

    /**
     * Shows a centred dialog 70% of the window width, so a 1080-pixel-wide window gives a
     * 756-pixel dialog, with the group avatar, the name and an editable message.
     */
    private void showApplyDialog(final String hint, String icon, final String groupId, String name) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);

        double width = SystemInfoUtils.getWindowsWidth(mActivity) * 0.7;
        lp.width = (int) width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        ImageView iv_avatar = dialog.getCustomView().findViewById(R.id.iv_avatar);
        etContent = dialog.getCustomView().findViewById(R.id.et_content);
        TextView tv_name = dialog.getCustomView().findViewById(R.id.tv_name);
        tv_name.setText(name);

        TextView tv_confirm = dialog.getCustomView().findViewById(R.id.tv_confirm);
        tv_confirm.setSelected(true);
        TextView tv_cancel = dialog.getCustomView().findViewById(R.id.tv_cancel);
        //设置默认内容
        etContent.setText(hint);

        // An empty icon loads the default group drawable; otherwise the URL loads with that same
        // drawable as placeholder and error image, both cropped to a circle.
        if (TextUtils.isEmpty(icon)) {
            Glide.with(this).load(R.drawable.ic_group_avatar).bitmapTransform(new GlideCircleTransform(this)).into(iv_avatar);
        } else {
            Glide.with(this).load(icon).error(R.drawable.ic_group_avatar).placeholder(R.drawable.ic_group_avatar).bitmapTransform(new GlideCircleTransform(mActivity)).into(iv_avatar);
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
                // If the user clears the message, the original greeting is sent instead of blank
                // text.
                dialog.dismiss();
                applyToJoinGroup(groupId, mActivity.isEmptyText(etContent) ? hint : etContent.getText().toString());
            }
        });

        dialog.show();

    }

    /**
     * Returns at once on a fast repeat tap. A groupId that doesn't parse as a long is only logged,
     * and the request then goes out with an empty id list.
     */
    private void applyToJoinGroup(final String groupId, String content) {
        if (ButtonFastClick.isFastDoubleClickShort()) {
            return;
        }
        List<Long> list = new ArrayList<>();

        try {
            list.add(Long.parseLong(groupId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setGroupIds(list);

        Call<StatusResult> call = userBiz.groupApply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // A join counts as sent only when data is present and its status is 1; otherwise
                // the server's message is toasted.
                if (result.getData() == null || result.getData().getStatus() != 1) {
                    MyToastUtils.showToast(result.getMsg());
                } else {
                    MyToastUtils.showToast("成功发送申请");
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable e) {
                closeLoading();
            }
        });

    }

    /**
     * Puts the user's stored name into the greeting used as the default apply message.
     */
    private String getHint() {
        return String.format("您好，我是%s~", myPrefs.name().get());
    }

    /**
     * "全部" maps back to the default label "类型"; other names are passed through
     * UiUtils.subStringWithEnd with 2. Both the normal and pressed labels are set so they match
     * whichever one is visible.
     */
    private void setTabCategroyName(String name) {
        String shortName = UiUtils.subStringWithEnd(name, 2);
        if (name.equals("全部")) {
            shortName = "类型";
        }
        tv_category_normal.setText(shortName);
        tv_category_pressed.setText(shortName);
    }

    /**
     * Attribute names are shown in full; only "全部" is swapped for the default label "属性".
     */
    private void setTabAttributeName(String name) {
        if (name.equals("全部")) {
            name = "属性";
        }
        tv_auth_normal.setText(name);
        tv_auth_pressed.setText(name);
    }

    /**
     * Same rule as the category label: "默认排序" shows "排序", other names are passed through
     * subStringWithEnd with 2.
     */
    private void setTabSortName(String name) {
        String shortName = UiUtils.subStringWithEnd(name, 2);
        if (name.equals("默认排序")) {
            shortName = "排序";
        }
        tv_sort_normal.setText(shortName);
        tv_sort_pressed.setText(shortName);
    }

    private void showChooseList() {
        ll_choose_container.setVisibility(View.VISIBLE);
    }

    /**
     * Used when the active tab is tapped again, so the drop-down alternates between shown and
     * hidden.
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
     * Lets a request through only when category, region and scope are not negative and attribute
     * and sort are not -1; the ids built in initData all pass.
     */
    private boolean checkParams() {

        return mCurrentcategroyId >= 0 && mCurrentAttribute != -1 && mCurrentOrderBy != -1 && mCurrentRegionId >= 0 && mCurrentScope >= 0;
    }

    /**
     * Shows every normal tab layout and hides every pressed one; region has no pressed layout, so
     * only its normal layout is reset.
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
     * Wires pull-down to a first-page refresh and pull-up to load-more. Both checks test listview
     * in place of the content view passed in, so the list's own scroll position decides whether a
     * pull can start.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoLoadMore(frame, listview, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages it only ends the load-more state, without a request.
                if (mHasMore) {
                    getGroupListInfo(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getGroupListInfo(true);
            }
        });
        // Pull tuning: the header must be pulled 1.2 times its height to trigger, and with
        // pull-to-refresh off the refresh starts on release; the header stays shown while
        // refreshing.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void setTextRegionName() {
        // The raw region name passes through CommonUtil.getReginNamebyRegular before it is shown.
        tv_region.setText(CommonUtil.getReginNamebyRegular(regionName));

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * The loading indicator is closed only while the activity is still alive, and the pull frame
     * always leaves its refresh or load-more state.
     */
    private void loadComplete() {
        if (!ActivityIsDistory(this)) {
            closeLoading();
        }
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    private void search() {
        CapableSearchActivity_.intent(this).start();
    }

    @Override
    public void back() {
        // Both back paths return RESULT_OK to the caller before finishing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void ivBack() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the picked region from the k_parent_id and k_region_name extras, with id 0 when
        // missing. The local regionId hides the field, so only mCurrentRegionId and regionName
        // change. Then the scope is reset and the first page reloads.
        if (requestCode == REQUEST_CODE_REGION && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            int regionId = data.getIntExtra("k_parent_id", 0);
            String region = data.getStringExtra("k_region_name");
            mCurrentRegionId = regionId;
            regionName = region;
            setTextRegionName();
            mCurrentScope = 0;
            getGroupListInfo(true);

        }
    }
}
