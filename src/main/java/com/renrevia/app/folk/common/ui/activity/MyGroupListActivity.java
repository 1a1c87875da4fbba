/*
 * Lets the user pick one of their groups and returns it to the caller. On every resume it fetches
 * the group list through userBiz.groupIndex, replaces the cached list and re-applies whatever text
 * is in the search box. Typing filters that cached list locally by name, without another request.
 * Tapping a row puts the chosen group into the launching intent as the "k_group" extra, sets
 * RESULT_OK and finishes. Tapping the search area or focusing the field widens the field and
 * brings up the keyboard.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.MyGroupAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SearchParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@EActivity(R.layout.activity_my_group_list)
public class MyGroupListActivity extends BaseActivity {

    @ViewById(R.id.searchLayout)
    LinearLayout mSearchLayout;
    @ViewById(R.id.emptyView)
    View mEmptyView;
    @ViewById(R.id.list_view)
    ListView mListView;
    @ViewById(R.id.et_search)
    EditText mEtSearch;

    private int mOffset;
    private MyGroupAdapter<GroupListBean.ListBean> mAdapter;
    /**
     * Holds the full result of the last successful load; mSearchDataList holds the filtered subset
     * and is reused across searches.
     */
    private List<GroupListBean.ListBean> mDataList = new ArrayList<GroupListBean.ListBean>();
    private List<GroupListBean.ListBean> mSearchDataList = new ArrayList<GroupListBean.ListBean>();

    @AfterViews
    void onInit(){
        setTitleText(R.string.select_group);
        mListView.setEmptyView(mEmptyView);

        // Gaining focus expands the field the same way tapping the search layout does.
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    updateEditStatus();
                }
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
                // Filtering runs after every edit, against the cached list only.
                showFilteredData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before the base class teardown runs.
        hideInputMethod();

        super.onDestroy();
    }

    private void loadData(){
        SearchParam param = new SearchParam(myPrefs.sessionId().get(), mOffset);

        Call<GroupListResult> call = userBiz.groupIndex(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                // The cached list is cleared before the data is checked, so a response with no
                // data or no list empties the screen rather than keeping old groups.
                mDataList.clear();

                if(result.getData()!=null){
                    final List<GroupListBean.ListBean> list = result.getData().getList();
                    if(list!=null){
                        mDataList.addAll(list);
                    }
                }

                // Re-applies the current query so a reload keeps the user's filter.
                showFilteredData();
            }

            @Override
            public void afterRequest() {

            }

            // A failed request leaves the cached list and the visible rows as they were.
            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable throwable) {

            }
        });
    }

    /**
     * A blank or whitespace-only query shows every group. Otherwise matching is a case-sensitive
     * substring test on the untrimmed text, so "ab " with a trailing space does not match the name
     * "abc"; groups with a null name are skipped.
     */
    private void showFilteredData(){
        String query = mEtSearch.getText().toString();
        if(TextUtils.isEmpty(query.trim())){
            setData(mDataList);
            return;
        }
        mSearchDataList.clear();
        for(GroupListBean.ListBean bean : mDataList){
            if(bean.getName() != null && bean.getName().contains(query)){
                mSearchDataList.add(bean);
            }
        }
        setData(mSearchDataList);
    }

    private void setData(List<GroupListBean.ListBean> list){
        // Reuses the list view's adapter when one is present; only the first call creates it, with
        // descriptions hidden.
        mAdapter = (MyGroupAdapter<GroupListBean.ListBean>) mListView.getAdapter();
        if(mAdapter == null){
            mAdapter = new MyGroupAdapter<GroupListBean.ListBean>(this, list);
            mAdapter.setShowDesc(false);
            mListView.setAdapter(mAdapter);
        }else{
            mAdapter.refresh(list);
        }

        // The click listener is replaced on each call so it captures the list now shown; a tapped
        // position is therefore resolved against that filtered list, not mDataList.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                callback(list.get(position));
            }
        });
    }

    private void callback(GroupListBean.ListBean bean){
        // The launching intent is reused as the result intent, so any extras it arrived with are
        // sent back too.
        Intent intent = getIntent();
        intent.putExtra("k_group", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Click({
            R.id.searchLayout
    })
    void onClickView(View v){
        switch(v.getId()){
            case R.id.searchLayout:
                updateEditStatus();
                break;
        }
    }

    /**
     * Makes the field focusable and focused, then sets width 0 with weight 1 so it stretches
     * across the remaining space in its LinearLayout row, left-aligned and vertically centred.
     */
    private void updateEditStatus(){
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);

        mEtSearch.requestFocus();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mEtSearch.getLayoutParams();
        params.width = 0;
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        mEtSearch.setLayoutParams(params);


        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtSearch, 2);
    }

    private void joinGroup(){
        GroupList1dot4Activity_.intent(this).start();
    }
}
