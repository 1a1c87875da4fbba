/*
 * Shows a pull-to-refresh, paged list of questions for one region. The list is filtered by the
 * date range, code, category and type passed in as extras, plus a typed keyword and a type picked
 * from a dropdown dialog. Resuming, pulling down, searching, clearing and picking a type all go
 * through loadData, which posts a request and, on success, merges the page into mDataList and
 * rebinds the adapter. Loading more reuses the offset the server returned. A request counter
 * shared by all calls means only the newest response is applied. Views and extras must be bound
 * before init runs, because init reads regionName and category.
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
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.adapter.QuestionListWSAdapter;
import com.renrevia.app.folk.common.workstation.bean.QuestionListRequestBean;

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
import java.util.Date;
import java.util.List;

import retrofit2.Call;

@EActivity(resName = "activity_quick_question_ws")
public class QuickQuestionWSActivity extends BaseDetailsActivity {
    /**
     * View fields and extras are filled in before init() runs; an extra missing from the intent
     * keeps its Java default (null or 0).
     */
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "iv_clear_search")
    ImageView mIvClearSearch;
    @ViewById(resName = "iv_filter")
    ImageView mIvFilter;

    /**
     * Query filters from the launcher; every loadData copies them into the request, and type is
     * also overwritten when a dropdown entry is picked.
     */
    @Extra
    String startDate;
    @Extra
    String endDate;
    @Extra
    String code;
    @Extra
    int category;
    @Extra
    int type;
    @Extra
    String regionName;

    /**
     * Current search text, sent as-is with every request, including when empty.
     */
    String mKeyword;

    /**
     * Rows gathered across pages. The list is cleared only when a refresh response succeeds, so
     * old rows stay on screen until then, and this same instance is handed to the adapter each
     * time.
     */
    private List<QuestionBean> mDataList = new ArrayList<>();
    private QuestionListWSAdapter mAdapter;

    /**
     * Offset the next load-more asks for, taken from the last response; mHasMore turns false when
     * the server answers with offset 0.
     */
    private int mOffset;
    private boolean mHasMore;

    /**
     * Dropdown labels; the position of an entry in this list becomes type directly.
     */
    private AddCategoriesAdapter mFilterAdapter;
    private List<MyPublishActivity.CategoryItem> mCategories = new ArrayList<>();

    private long mLoginUserId = 0l;

    /**
     * No data is loaded here; the first load comes from onResume, which runs after this.
     */
    @AfterViews
    void init() {
        setTitleText(regionName);
        initRefresh();
        initCategories();

        initSearchEdit();

        registerAudioService();
    }

    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search key is consumed; returning false leaves other actions to
                // default handling. A blank or whitespace-only keyword only shows a toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    if (TextUtils.isEmpty(mKeyword)|| TextUtils.isEmpty(mKeyword.trim())) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit toggles the clear button and restarts from offset 0 with the new
                // text, so typing three characters starts three refreshes; loadData's sequence
                // check keeps only the last response.
                if (s == null || s.length() < 1) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
                mKeyword = mEtSearch.getText().toString();
                loadData(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each return to the foreground, such as coming back from the details screen,
        // and also gives the first load.
        loadData(true);

    }

    @Override
    protected void onDestroy() {
        // Adapter playback and listeners are stopped first, while the audio service is still
        // registered.
        release();
        unregisterAudioService();
        super.onDestroy();
    }

    private void release() {
        // mAdapter stays null until a load succeeds, hence the guard.
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
            mAdapter.releaseListener();
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is judged against mListView rather than the frame's content view.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Once the last response returned offset 0, no request is made; the footer is
                // closed and a toast says there is nothing more.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                    MyToastUtils.showToast("没有更多数据啦");
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    private void initCategories() {
        String[] items = getResources().getStringArray(R.array.question_type);
        // category 1 switches the labels to policy_type; any other value uses question_type.
        if (category == 1) {
            items = getResources().getStringArray(R.array.policy_type);
        }


        int[] icons = new int[items.length];

        int index = 0;
        for (String item : items) {
            MyPublishActivity.CategoryItem rb = new MyPublishActivity.CategoryItem();
            rb.label = item;
            mCategories.add(rb);
            icons[index] = index++;
        }

        // Built once and reused each time the dropdown opens.
        mFilterAdapter = new AddCategoriesAdapter(this, mCategories);
    }

    private void setData(List<QuestionBean> list) {
        setMyQuestData(list);
        // The empty view is registered only after a response has been bound, so it is not tied to
        // the list before any data arrives.
        mListView.setEmptyView(mEmptyView);
    }

    private void setMyQuestData(final List<QuestionBean> list) {
        // Created on the first successful load and reused afterwards; refresh(list) pushes the
        // latest rows.
        if (mAdapter == null) {
            mAdapter = new QuestionListWSAdapter<QuestionBean>(this, list);

        }
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }

        mAdapter.refresh(list);
        // Replaced on each call. It resolves positions against list, which is mDataList, so a
        // click indexes the same rows the adapter shows.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showQuestionDetails(list.get(position));
            }
        });
    }

    /**
     * Incremented by each loadData. Callbacks compare their captured value to it and drop
     * superseded responses: if keystrokes start requests 4 and 5 and request 4 answers after 5 was
     * sent, 4 != 5 and that response is ignored.
     */
    private int mRequestSeq;

    /**
     * refresh=true restarts from the first page and replaces the rows; false appends the page at
     * mOffset.
     */
    private void loadData(final boolean refresh) {
        // A refresh always asks for offset 0.
        QuestionListRequestBean requestBean = new QuestionListRequestBean(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        requestBean.category = category;
        requestBean.code = code;
        requestBean.startDate = startDate;
        requestBean.endDate = endDate;
        requestBean.keyword = mKeyword;
        requestBean.type = type;
        // The ts field is the current epoch milliseconds formatted by DateUtils; the same value is
        // logged below.
        long date = new Date().getTime();
        requestBean.setTs(DateUtils.getFormatTime(String.valueOf(date)));

        Call<GroupQuestionResult> call = userBiz.questionList(requestBean);
        LogUtils.e(">>>", "执行了question/fromGroup时间戳："+ date +"时间" + DateUtils.getFormatTime(String.valueOf(date)));
        // Captured at send time so the callback can tell whether a newer request has started
        // since.
        final int seq = ++mRequestSeq;
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult result) {
                if (seq != mRequestSeq) {
                    return;
                }
                // Paging state is reset here rather than at send time, so a failed or superseded
                // refresh leaves the current rows and offset intact.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                    mDataList.clear();
                }

                List<QuestionBean> list = null;
                if (result.getData() != null) {
                    int offset = result.getData().getOffset();
                    // Example: a refresh returns offset 20 with 20 rows, so mOffset becomes 20 and
                    // load-more asks for 20. If that reply carries offset 0, its rows are still
                    // appended but mHasMore becomes false.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }

                    list = result.getData().getList();

                }

                // Null data or a null list adds nothing, but the list is still rebound, so an
                // empty refresh leaves the empty view showing.
                if (list != null) {
                    mDataList.addAll(list);
                }
                setData(mDataList);
                loadComplete();

            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                // A superseded failure is ignored so it does not end the indicator of a newer
                // request.
                if (seq != mRequestSeq) {
                    return;
                }
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Ends the pull-to-refresh or load-more animation and the loading indicator; reached on each
     * outcome of the newest request and when there are no more pages.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Click(resName = {"iv_back", "iv_clear_search", "ll_search", "v_msg"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // Back returns RESULT_OK to the caller.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.iv_clear_search) {
            // setText("") also fires the text watcher's refresh; the loadData below gets a higher
            // sequence number, so only its response is applied.
            mEtSearch.setText("");
            mKeyword = mEtSearch.getText().toString();
            loadData(true);
        } else if (id == R.id.ll_search) {
            showSearchQuestion();
        } else if (id == R.id.v_msg) {
            showMenuDialog();
        }
    }

    private void showMenuDialog() {
        // The window attributes are changed after show(). The dialog sits at the top right, with y
        // set to the filter icon's screen top plus half its height: an icon at 300 with height 60
        // gives y = 330.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);

        WindowManager.LayoutParams mParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        mParams.width = width;
        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int[] location = new int[2];
        mIvFilter.getLocationOnScreen(location);
        mParams.y = location[1] + mIvFilter.getHeight() / 2;
        dialog.getWindow().setAttributes(mParams);

        ListView listView = (ListView) dialog.findViewById(R.id.lv_add);
        listView.setAdapter(mFilterAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The position is used directly as type, so the first label gives type 0.
                type = position;
                loadData(true);
            }
        });
    }

    private void showSearchQuestion() {


    }

    private void showQuestionDetails(QuestionBean item) {
        // Opens the tapped question by its group id and question id; onResume reloads the list on
        // return.
        GroupQuestionDetailsActivity_.intent(this).groupId(item.getGroupId()).questionId(item.getId()).start();
    }

}
