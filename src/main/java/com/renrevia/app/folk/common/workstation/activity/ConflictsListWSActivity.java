/*
 * Shows a searchable, filterable, paged list of conflict entries for a grid code and date range,
 * and opens a detail screen when a row is tapped. Every keyword change, filter choice and pull
 * gesture ends in loadData, which builds a request from the launch extras plus mKeyword, type, mTs
 * and an offset. loadData then applies the reply to mDataList through setData. mOffsets, mHasMore
 * and mTs carry paging state from one call to the next, and mRequestSeq lets only the reply to the
 * newest request take effect. Views must be bound before init runs, because init wires the list,
 * the refresh frame and the search box.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.ConflictListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.conflict.ConflictResult;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.ConflictDetailsActivity4dot0_;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.bean.ConflictListRequestBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 矛盾百科列表ws
 */
@EActivity(R.layout.activity_quick_question_ws)
public class ConflictsListWSActivity extends BaseDetailsActivity {

    /*开始时间*/
    @Extra
    String startDate;
    /*结束时间*/
    @Extra
    String endDate;
    /*网格code*/
    @Extra
    String code;
    /* 列表顶部标题 */
    @Extra
    String regionName;
    /* 筛选类型 */
    @Extra
    int type;

    @ViewById(R.id.listView)
    ListView mListView;
    @ViewById(R.id.emptyView)
    View mEmptyView;
    @ViewById(R.id.refreshView)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.iv_filter)
    ImageView mIvFilter;
    @ViewById(R.id.et_search)
    EditText mEtSearch;
    @ViewById(R.id.iv_clear_search)
    ImageView mIvClearSearch;

    /**
     * True while the last reply gave a nonzero next offset; onLoadMoreBegin checks it before
     * asking for another page.
     */
    private boolean mHasMore;
    /* 翻页用的 */
    private int mOffsets;
    /**
     * Copied from each successful reply's ts and sent back with every later request; it starts
     * empty.
     */
    private String mTs = "";
    private ConflictListAdapter mAdapter;
    /**
     * Backing list shared with the adapter: setData receives this same object, and row clicks
     * index into it.
     */
    private List<ConflictBean> mDataList = new ArrayList<>();
    /**
     * Built once in initData from mCategories and reused by every filter dialog.
     */
    private AddCategoriesAdapter mFilterAdapter;
    /* 最近一次请求的序号，旧请求的返回结果不再处理 */
    private int mRequestSeq;

    /* loadData()要用 */
    String mKeyword;

    /**
     * Two routes start a search: the keyboard's search action, which refuses blank input, and the
     * TextWatcher, which reloads after every edit, including one that empties the box.
     */
    private void initSearchEdit() {

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is handled, and it returns true even when only the
                // toast is shown; other actions return false and go to default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    // A keyword of spaces only counts as empty: "  " trims to "" and shows the
                    // toast instead of loading. The stored keyword keeps its spaces.
                    if (TextUtils.isEmpty(mKeyword) || TextUtils.isEmpty(mKeyword.trim())) {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    } else {
                        loadData(true);
                    }
                    return true;
                }
                return false;
            }
        });


        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while the box holds at least one character.
                if (editable != null && editable.length() >= 1) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
                }
                // Each edit starts a first-page load with the raw text. If the reply for "a"
                // arrives after the request for "ab" was sent, mRequestSeq makes it be ignored.
                mKeyword = mEtSearch.getText().toString();
                loadData(true);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * The filter list and the refresh handler are set up before the first load, so the dialog and
     * load-more find their state ready. The loading indicator shown here is closed by
     * loadComplete.
     */
    @AfterViews
    void init() {
        setTitleText(regionName);
        mListView.setEmptyView(mEmptyView);
        /* 初始化筛选列表 */
        initData();
        /* 下拉刷新 */
        initRefresh();

        showLoading("");

        registerAudioService();

        initSearchEdit();

        loadData(true);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!ActivityIsDistory(this)) {
            closeLoading();
        }
    }
    /**
     * Resets paging and adds one mCategories entry per conflict_type string. A dialog row's
     * position later becomes the type value, so the array order defines the filter codes.
     */
    private void initData() {
        mOffsets = 0;
        mDataList = new ArrayList<>();

        /* 筛选数据 */
        String[] pulishTypes = getResources().getStringArray(R.array.conflict_type);
        int[] pulishTypeValue = new int[pulishTypes.length];
        int index = 0;
        for (String pulishType : pulishTypes) {
            MyPublishActivity.CategoryItem item = new MyPublishActivity.CategoryItem();
            item.label = pulishType;
            mCategories.add(item);

            pulishTypeValue[index] = index;
            index++;
        }

        mFilterAdapter = new AddCategoriesAdapter(this, mCategories);
    }

    private List<MyPublishActivity.CategoryItem> mCategories = new ArrayList<>();

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
                                    @Override
                                    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                                        // Load-more is judged against the list view rather than
                                        // the content view the frame passes in.
                                        return super.checkCanDoLoadMore(frame, mListView, footer);
                                    }

                                    @Override
                                    public void onLoadMoreBegin(PtrFrameLayout frame) {
                                        // When there is no further page, the footer is stopped at
                                        // once and a toast is shown instead of sending a request.
                                        if (mHasMore) {
                                            loadData(false);
                                        } else {
                                            loadComplete();
                                            MyToastUtils.showToast("没有更多数据啦");
                                        }
                                    }

                                    @Override
                                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                        // Pull-down is allowed only when the list itself is
                                        // scrolled to its top.
                                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
                                    }

                                    @Override
                                    public void onRefreshBegin(PtrFrameLayout frame) {
                                        // Pull-down empties the list and resets paging before the
                                        // first-page request, so the old rows disappear even if
                                        // that request fails.
                                        initParam();
                                        loadData(true);
                                    }
                                }
        );
    }

    private void initParam() {
        mHasMore = true;
        mOffsets = 0;
        mDataList.clear();
    }

    /**
     * The first call creates the adapter over list and attaches it; later calls pass the list to
     * refresh. The row click listener is set again on every call.
     */
    private void setData(List<ConflictBean> list) {
        if (mAdapter == null) {
            mAdapter = new ConflictListAdapter<>(this, list);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(list);
        }

        /* 点击列表的item */
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // position indexes mDataList, the same object the adapter was given, so rows and
                // detail ids line up.
                ConflictBean conflictBeans = mDataList.get(position);

                ConflictDetailsActivity4dot0_
                        .intent(ConflictsListWSActivity.this)
                        .id(conflictBeans.getId())
                        .isParty(false)
                        .isCharge(false)
                        .start();
            }
        });
    }

    /**
     * With refresh true it asks for offset 0 and replaces the list on success; with false it asks
     * from mOffsets and appends. Example: a first reply with offset 20 makes load-more send 20,
     * and a later reply with offset 0 sets mHasMore false.
     */
    private void loadData(final boolean refresh) {
        ConflictListRequestBean requestBeanNew = new ConflictListRequestBean(
                myPrefs.sessionId().get(), 0);
        /*翻页*/
        requestBeanNew.setOffset(refresh ? 0 : mOffsets);

        requestBeanNew.code = code;
        requestBeanNew.startDate = startDate;
        requestBeanNew.endDate = endDate;
        requestBeanNew.keyword = mKeyword;
        requestBeanNew.type = type;
        requestBeanNew.ts = mTs;
        /*列表数据接口*/
        Call<ConflictResult> call = userBiz.conflictList(requestBeanNew);
        // The request is numbered before enqueue so that both callbacks can compare against the
        // newest number. A slow earlier search therefore cannot overwrite newer results.
        final int seq = ++mRequestSeq;
        call.enqueue(new MyCallback<ConflictResult>(ConflictsListWSActivity.this, call) {


            @Override
            public void onSuccessRequest(ConflictResult result) {
                if (seq != mRequestSeq) {
                    return;
                }
                List<ConflictBean> list = mDataList;
                // The list is cleared only when a refresh succeeds, so a failed keyword or filter
                // refresh leaves the old rows on screen.
                if (refresh) {
                    mOffsets = 0;
                    mHasMore = true;
                    list.clear();
                }
                List<ConflictBean> dataList = null;
                if (result.getData() != null) {
                    int offset = result.getData().getOffset();
                    mTs = result.getData().ts;
                    // The server's offset is where the next page starts; 0 ends paging.
                    if (offset == 0) {//没有更多页了
                        mHasMore = false;
                    } else {//设置起始页
                        mOffsets = offset;
                    }
                    dataList = result.getData().getList();
                }
                // A reply without data or list keeps the current rows, and still reaches setData
                // and loadComplete.
                if (dataList != null) {
                    list.addAll(dataList);
                }

                setData(list);
                loadComplete();
            }



            @Override
            public void onFailureRequest(Call<ConflictResult> call, Throwable t) {
                // A stale failure is also ignored, so it shows no error for an outdated search and
                // does not stop the indicator of the newer request.
                if (seq != mRequestSeq) {
                    return;
                }
                loadComplete();
                Utils.showErrorToast(t);

            }

            @Override
            public void afterRequest() {

            }
        });
        addTask(call);
    }

    /**
     * Ends both the pull or load-more animation and the loading overlay; the null check guards
     * against an unbound frame.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Click({R.id.iv_back, R.id.tv_submit, R.id.v_msg, R.id.searchContainer, R.id.iv_clear_search})
    void onClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The caller receives RESULT_OK whenever the screen is left through the back icon.
                setResult(RESULT_OK);
                this.finish();
                break;
            case R.id.iv_clear_search:
                // setText also fires the TextWatcher, which already issues a load. Because of the
                // sequence check, only the reply to the later of the two requests is applied.
                mEtSearch.setText("");
                mKeyword = mEtSearch.getText().toString();
                loadData(true);
                break;
            case R.id.v_msg:
                showMenuDialog();
                break;
        }
    }

    /**
     * Anchors the filter dialog at the top right, with its top edge at the vertical middle of the
     * filter icon. For example, an icon at screen y 200 and 48 px high gives y 224.
     */
    private void showMenuDialog() {
        final CustomDialog dialog = new CustomDialog(ConflictsListWSActivity.this, R.style.customDialog, R.layout.dialog_add);
        dialog.show();

        int popWinWidth = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        attributes.width = popWinWidth;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        int[] xy = new int[2];
        mIvFilter.getLocationOnScreen(xy);
        attributes.y = xy[1] + mIvFilter.getHeight() / 2;
        dialog.getWindow().setAttributes(attributes);
        ListView listView = (ListView) dialog.findViewById(R.id.lv_add);


        listView.setAdapter(mFilterAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The row position becomes the filter type, matching the index order built in
                // initData. loadData(true) then asks for page one with that type.
                type = position;
                loadData(true);
            }
        });
    }

}
