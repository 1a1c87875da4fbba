/*
 * Shows a searchable, filterable, pull-to-refresh list of questions loaded page by page from
 * userBiz.questionList. The date, code, category, type and regionName fields are filled before
 * init() runs. init wires the pull handler, the filter menu items and the search box, and onResume
 * triggers the first load. Resume, pull, search key, keystroke, clear and menu pick all call
 * loadData, which builds a request from those fields plus the paging state mOffset and mTs, and
 * applies only the newest request's reply. Replies accumulate in mDataList, which feeds a single
 * PolicyWSAdapter whose row clicks open the details screen.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.adapter.PolicyWSAdapter;
import com.renrevia.app.folk.common.workstation.bean.QuestionListRequestBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PolicyWSActivity extends BaseDetailsActivity{
    /**
     * Filter inputs taken from the launching intent's extras by PolicyWSActivity_ before init()
     * runs; every request carries them, and type is also overwritten by the filter menu.
     */
    String startDate;
    String endDate;
    String code;
    int category;
    int type;
    String regionName;
    /**
     * Bound by PolicyWSActivity_ when the content view is set, so they are null before that point.
     */
    ListView listView;
    View emptyView;
    PtrClassicFrameLayout refreshView;
    EditText etSearch;
    ImageView ivClearSearch;
    ImageView ivFilter;

    private PolicyWSAdapter mAdapter;//列表数据适配器
    String mKeyword;//关键字搜索
    /**
     * Sent with each request and replaced by the ts of every reply that has data; a refresh still
     * sends the value from the previous reply.
     */
    private String mTs="";//时间戳
    /**
     * Start of the next load-more page; a reply offset of 0 leaves it unchanged and clears
     * mHasMore instead.
     */
    private int mOffset;//分页
    private boolean mHasMore;//是否有更多数据
    /**
     * Rows shown by the adapter; cleared only when a refresh reply arrives, so old rows stay
     * visible while a refresh is in flight.
     */
    private List<QuestionBean> mDataList = new ArrayList<>();

    private List<MyPublishActivity.CategoryItem> mCategories = new ArrayList<>();
    private AddCategoriesAdapter mFilterAdapter;
    private MyPublishActivity.CategoryItem mCategory;
    private long mLoginUserId = 0L;

    /**
     * Runs once the views are bound; it sets up listeners and menu items but loads nothing itself,
     * since onResume does the first load.
     */
    void init() {
        setTitleText(regionName);
        initRefresh();
        initCategories();
        initSearchEdit();
        registerAudioService();
    }

    private void initSearchEdit() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search key is consumed; blank or whitespace-only input shows a
                // toast instead of loading, though mKeyword has already been updated.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(mKeyword) && !TextUtils.isEmpty(mKeyword.trim())) {
                        loadData(true);
                    } else {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    }
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() < 1) {
                    ivClearSearch.setVisibility(View.GONE);
                } else {
                    ivClearSearch.setVisibility(View.VISIBLE);
                }
                // Every edit reloads from the first page, including the clear button's setText;
                // the sequence check in loadData drops replies to earlier keystrokes.
                mKeyword = etSearch.getText().toString();
                loadData(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on every return to this screen, for example after the
        // details screen closes.
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // RESULT_OK is returned whenever back is pressed, whether or not anything changed.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.iv_clear_search) {
            etSearch.setText("");
            mKeyword = etSearch.getText().toString();
            loadData(true);
        } else if (id == R.id.ll_search) {
            showSearchQuestion();
        } else if (id == R.id.v_msg) {
            showMenuDialog();
        }
    }

    private void showSearchQuestion() {

    }

    private void showQuestionDetails(QuestionBean item) {
        PolicyAdviceDetailsActivity_.intent(this)
                .id(item.getId())
                .start();
    }

    private void showMenuDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_add);
        // show() comes first so the dialog window exists before its attributes are changed to
        // anchor it top-right at width dw.
        dialog.show();
        int dw = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        lp.width = dw;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int[] xy = new int[2];
        ivFilter.getLocationOnScreen(xy);
        // Places the dialog's top at the vertical middle of the filter icon; an icon at screen y
        // 300 with height 60 gives lp.y 330.
        lp.y = xy[1] + ivFilter.getHeight() / 2;
        dialog.getWindow().setAttributes(lp);
        ListView lvAdd = (ListView) dialog.findViewById(R.id.lv_add);
        lvAdd.setAdapter(mFilterAdapter);
        lvAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dialog.dismiss();
                // The clicked position becomes the request type, so type values follow the order
                // of the R.array.policy_type entries.
                type = position;
                loadData(true);
            }
        });
    }

    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both checks look at listView rather than the frame's content view, so the list's
                // own scroll position decides whether pulling starts.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, listView, footer);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages, the footer is closed and a toast is shown without sending
                // a request.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                    MyToastUtils.showToast("没有更多数据啦");
                }
            }
        });
    }

    private void initCategories() {
        // Builds one CategoryItem per policy_type string for the filter menu; called once from
        // init, so items are not added twice.
        String[] types = getResources().getStringArray(R.array.policy_type);
        if (category == 1){
            types = getResources().getStringArray(R.array.policy_type);
        }
        int[] icons = new int[types.length];
        int index = 0;
        for (String type : types) {
            MyPublishActivity.CategoryItem typeItem = new MyPublishActivity.CategoryItem();
            typeItem.label = type;
            mCategories.add(typeItem);
            icons[index] = index;
            index++;
        }
        mFilterAdapter = new AddCategoriesAdapter(this, mCategories);

    }

    private void setData(List<QuestionBean> dataList) {
        setMyQuestData(dataList);
        // Setting the empty view on each update lets the list show it whenever mDataList has no
        // rows.
        listView.setEmptyView(emptyView);
    }

    private void setMyQuestData(final List<QuestionBean> dataList) {
        // The adapter is created once and reused; later calls only refresh its rows.
        if (mAdapter == null) {
            mAdapter = new PolicyWSAdapter<>(this, dataList);
        }
        if (mAdapter != listView.getAdapter()) {
            listView.setAdapter(mAdapter);
        }
        mAdapter.refresh(dataList);
        // The click listener is replaced on each call; it indexes into dataList, which is
        // mDataList when called through setData.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showQuestionDetails(dataList.get(position));
            }
        });
    }

    /**
     * Incremented for each request; a reply is applied only if no later request has been started
     * since.
     */
    private int mRequestSeq;

    private void loadData(final boolean isRefresh) {
        // A refresh asks for offset 0, while load-more sends the offset taken from the last reply.
        QuestionListRequestBean requestBean = new QuestionListRequestBean(myPrefs.sessionId().get(),isRefresh ? 0 : mOffset);
        requestBean.category = category;
        requestBean.code = code;
        requestBean.startDate = startDate;
        requestBean.endDate = endDate;
        requestBean.keyword = mKeyword;
        requestBean.type =type;
        requestBean.ts = mTs;

        Call<GroupQuestionResult> call = userBiz.questionList(requestBean);
        // Example: two keystrokes start requests 5 and 6; if 5 replies last, its seq 5 differs
        // from mRequestSeq 6 and the reply is ignored, so the list keeps 6's results.
        final int seq = ++mRequestSeq;
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult result) {
                if (seq != mRequestSeq) {
                    return;
                }
                // Paging state and rows are reset only when the refresh reply is applied, not when
                // the request is sent.
                if (isRefresh) {
                    mOffset = 0;
                    mHasMore = true;
                    mDataList.clear();
                }

                List<QuestionBean> list = null;
                if (result.getData() != null) {
                    int offset = result.getData().getOffset();
                    mTs = result.getData().getTs();
                    // A reply offset of 0 marks the last page; any other value becomes the start
                    // of the next load-more.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    list = result.getData().getList();
                }
                if (list != null) {
                    mDataList.addAll(list);
                }
                // Runs even when list is null, so a reply without data still updates the view and
                // can reveal the empty view.
                setData(mDataList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                if (seq != mRequestSeq) {
                    return;
                }
                // A failure only stops the refresh indicator and loading state; rows and paging
                // state are kept.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });

    }

    private void loadComplete() {
        // The null check covers calls made before the views are bound.
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
        closeLoading();
    }

    private void release() {

    }

}
