/*
 * Shows a region's questions in a searchable list that reloads on pull-down and pages on pull-up.
 * Filters come from launch extras, a typed keyword and a type chosen from a popup menu. Resume,
 * pull-down, each search edit, the search action, clearing and a menu pick all call
 * loadData(true). Pull-up calls loadData(false) only while mHasMore holds. Every request carries a
 * sequence number, so only the newest response updates mDataList, the offset and ts cursors, and
 * the adapter.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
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
import com.renrevia.app.folk.common.ui.activity.CustomEventDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.adapter.QuestionListWSAdapter;
import com.renrevia.app.folk.common.workstation.bean.QuestionListRequestBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class EventWSActivity extends BaseDetailsActivity {

    ListView listView;

    View emptyView;

    PtrClassicFrameLayout refreshView;

    EditText et_search;

    ImageView iv_clear_search,iv_filter;

    /**
     * The date range, code and title text come from launch extras and are sent unchanged with
     * every request.
     */
    String startDate,endDate,code,regionName;
    int category;

    /**
     * Starts from the launch extra. A filter-menu pick replaces it with that row's index.
     */
    int type;

    /**
     * Server-issued token. It starts empty, is replaced by each accepted response and is echoed
     * back in the next request.
     */
    private String mTs = "";
    /**
     * Next-page cursor from the last response. It is sent only for load-more, since refresh always
     * sends 0.
     */
    private int mOffset;
    /**
     * Set true by every accepted refresh response and cleared once the server reports offset 0.
     */
    private boolean mHasMore;

    /**
     * Rows accumulated across pages. It is emptied only when a refresh response arrives, so the
     * old rows stay visible while that request is in flight.
     */
    private List<QuestionBean> mDataList = new ArrayList<>();
    private QuestionListWSAdapter mAdapter;

    private List<MyPublishActivity.CategoryItem> mCategories = new ArrayList<>();
    private AddCategoriesAdapter mFilterAdapter;
    /**
     * Current search text. It stays null until the first edit or search action and is sent as is.
     */
    String mKeyword;

    /**
     * Runs once the views are bound. The refresh handler and the filter rows must exist before any
     * load or menu can use them.
     */
    void init(){
        setTitleText(regionName);
        initRefresh();
        initCategories();

        initSearchEdit();

        registerAudioService();

    }

    private void initSearchEdit(){
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The IME search action only reloads for a keyword that is not blank. Blank input
                // just shows a toast, and returning true consumes the action either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    mKeyword = et_search.getText().toString();
                    if(TextUtils.isEmpty(mKeyword) || TextUtils.isEmpty(mKeyword.trim())){
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                        return true;
                    }
                    loadData(true);
                    return true;
                }
                return false;
            }
        });


        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box holds at least one character.
                if ( s == null || s.length() < 1){
                    iv_clear_search.setVisibility(View.GONE);
                }else {
                    iv_clear_search.setVisibility(View.VISIBLE);
                }

                mKeyword = et_search.getText().toString();

                // Reloads on every edit, so typing "abc" sends three requests; the sequence check
                // keeps only the last response.
                loadData(true);
            }
        });

    }

    @Override
    protected void onResume() {
        // Reloads from the first page each time the screen becomes visible, including the first
        // launch and the return from a details screen.
        super.onResume();
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release(){

    }



    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is checked against the list itself rather than the content view the
                // library passes in.
                return super.checkCanDoLoadMore(frame, listView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further page, the footer is closed at once and a no-more-data toast is
                // shown instead of a request.
                if (mHasMore) {
                    loadData(false);
                    return;
                }

                loadComplete();
                MyToastUtils.showToast("没有更多数据啦");
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });

    }



    private void initCategories(){
        // Each label becomes one menu row, and its position in this array is the value later
        // stored in type.
        String [] categories = getResources().getStringArray(R.array.policy_type);
        if(category == 1){
            categories = getResources().getStringArray(R.array.policy_type);
        }
        int [] indexes = new int[categories.length];

        int index = 0;
        for (String str : categories) {
            MyPublishActivity.CategoryItem item = new MyPublishActivity.CategoryItem();
            item.label = str;
            mCategories.add(item);
            indexes[index] = index++;
        }

        // A single adapter is built here and reused each time the filter dialog opens.
        mFilterAdapter = new AddCategoriesAdapter(this,mCategories);

    }

    private void setData(List<QuestionBean> list){
            setMyQuestData(list);
        // Set after filling the adapter so the empty view appears whenever the accumulated list
        // has no rows.
        listView.setEmptyView(emptyView);
    }


    private void setMyQuestData(final List<QuestionBean> list) {
        // The adapter is created once and then refreshed with new contents.
        if (mAdapter == null) {
            mAdapter = new QuestionListWSAdapter<>(this, list);
            mAdapter.category = 4;
        }

        // Attaches the adapter only on the first call, which keeps the list from resetting on
        // every page.
        if (mAdapter != listView.getAdapter()) listView.setAdapter(mAdapter);
        mAdapter.refresh(list);

        // The listener is replaced on every call, so a tapped index resolves against the list
        // passed in most recently.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int index) {
                showQuestionDetails(list.get(index));
            }
        });
    }


    /**
     * Incremented for each request. A callback whose captured value no longer matches belongs to a
     * superseded request.
     */
    private int mRequestSeq;

    /**
     * Example: a refresh sends offset 0 and gets back offset 20, so mOffset becomes 20. Load-more
     * then sends 20, and a later reply of offset 0 clears mHasMore while mOffset stays 20.
     */
    private void loadData(final boolean refresh) {
        QuestionListRequestBean requestBean = new QuestionListRequestBean(myPrefs.sessionId().get(),refresh ? 0 : mOffset);
        requestBean.category = category;
        requestBean.code = code;
        requestBean.startDate = startDate;
        requestBean.endDate = endDate;
        requestBean.keyword = mKeyword;
        requestBean.type = type;

        requestBean.ts = mTs;

        Call<GroupQuestionResult> call = userBiz.questionList(requestBean);
        final int seq = ++mRequestSeq;
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult result) {
                // A stale response is dropped entirely, loadComplete included; the newer request
                // ends the indicators when it returns.
                if (seq != mRequestSeq) {
                    return;
                }
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                    mDataList.clear();
                }

                List<QuestionBean> list = null;
                if (result.getData() != null) {
                    int offset = result.getData().getOffset();
                    mTs = result.getData().getTs();
                    // Offset 0 means there is no further page. Any other value becomes the cursor
                    // for the next load-more.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    list = result.getData().getList();
                }

                // A missing list leaves the existing rows unchanged, but the adapter is still
                // refreshed and the indicators are closed.
                if (list != null) {
                    mDataList.addAll(list);
                }
                setData(mDataList);

                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                // A failure keeps whatever rows are shown and only stops the pull indicators and
                // the loading spinner.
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


    private void loadComplete() {
        // Closes the pull header or footer, whichever is active, before hiding the loading
        // spinner.
        if (refreshView != null) refreshView.refreshComplete();
        closeLoading();
    }


    void onClickView(View v){
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Returning RESULT_OK lets a caller that started this screen for a result react to its
            // closing.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == R.id.iv_clear_search) {
            // Clearing non-empty text also fires the watcher's reload, and the sequence check
            // drops the older of the two replies.
            et_search.setText("");
            mKeyword = et_search.getText().toString();
            loadData(true);
        } else if (id == R.id.v_msg) {
            showMenuDialog();
        }
    }


    private void showMenuDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_add);
        dialog.show();

        // The popup gets the fixed width from this dimension and wraps its height.
        int width_listView = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);


        WindowManager.LayoutParams params  = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        params.width = width_listView;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int [] location = new int[2];
        iv_filter.getLocationOnScreen(location);
        int y = location[1];
        // Example: with the filter icon at screen y 100 and 48 px tall, the popup's top-right
        // anchor sits at y 124, the icon's vertical centre.
        params.y = y + iv_filter.getHeight() / 2;
        dialog.getWindow().setAttributes(params);

        ListView listView = (ListView) dialog.findViewById(R.id.lv_add);
        listView.setAdapter(mFilterAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();

                // The tapped row index becomes the type filter, and the list reloads from the
                // first page.
                type = i;
                loadData(true);
            }
        });


    }



    private void showQuestionDetails(QuestionBean bean){
        // Opens the details screen by question id. Coming back triggers onResume, which reloads
        // the list.
        CustomEventDetailsActivity_.intent(this).id(bean.getId()).start();
    }
}
