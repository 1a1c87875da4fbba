/*
 * Shows a server-paged, keyword-searchable list for one category and opens a detail screen for a
 * tapped row, picking the screen by the category's type. The category arrives as the "EpcMainBean"
 * argument, and onInit, run once the views are bound, wires the list, scroll, refresh and search
 * listeners and starts the first load. Pull-to-refresh, search submit, the clear button, the
 * "epc_create" event and reFresh all reload from page 1 through fetch(true). Scrolling toward the
 * end loads the next page through fetch(false) while mHasMore is set. fetch and its callback share
 * mSearchParam, mOffset and mHasMore, and they fill mDataSet, the same list the adapter displays.
 */
package com.renrevia.app.folk.common.epc.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.epc.activity.Epc1DetailActivity_;
import com.renrevia.app.folk.common.epc.activity.Epc2DetailActivity_;
import com.renrevia.app.folk.common.epc.activity.Epc3DetailActivity_;
import com.renrevia.app.folk.common.epc.adapter.EpcListAdapter;
import com.renrevia.app.folk.common.epc.bean.EpcListBean;
import com.renrevia.app.folk.common.epc.bean.EpcListData;
import com.renrevia.app.folk.common.epc.bean.EpcListRequestBean;
import com.renrevia.app.folk.common.epc.bean.EpcListResult;
import com.renrevia.app.folk.common.epc.bean.EpcMainBean;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class EpcListFragment extends BaseFragment {
    RecyclerView mRecyclerView;
    SmartRefreshLayout refreshLayout;
    View mEmptyView;
    EditText mEtSearch;
    ImageView mIvClearSearch;
    LinearLayout ll_search;

    private EpcListAdapter mAdapter;
    /**
     * Cleared once the last page has arrived; the scroll listener checks it before each load-more.
     */
    private boolean mHasMore = true;
    private int mOffset = 0;
    /**
     * The adapter is built on this very list, so rows change only when it is changed in place and
     * the adapter is notified; assigning a new list to the field would detach it from the adapter.
     */
    private List<EpcListBean> mDataSet = new ArrayList<>();
    private String mKeyword = "";
    /**
     * Created on the first fetch and reused afterwards, so its pageNumber carries over from one
     * response to the next load-more request.
     */
    private EpcListRequestBean mSearchParam;
    EndLessOnScrollListener endLessOnScrollListener;

    public interface Callback<T> {
        void onRefresh(T object);
    }

    EpcMainBean epcMainBean;

    /**
     * Needs the view fields already bound, since it uses mRecyclerView and refreshLayout at once;
     * without the argument epcMainBean stays null.
     */
    void onInit() {
        if (getArguments() != null && getArguments().containsKey("EpcMainBean")) {
            epcMainBean = (EpcMainBean) getArguments().getSerializable("EpcMainBean");
        }
        mAdapter = new EpcListAdapter(mDataSet);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The adapter position indexes mDataSet directly because the adapter shows that
                // same list.
                showDetails(mDataSet.get(i));
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        endLessOnScrollListener = new EndLessOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                if (mHasMore) {
                    fetch(false);
                }
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetch(true);
            }
        });
        // The first load runs before the search box is wired, while mKeyword still holds its
        // initial empty value.
        fetch(true);
        initSearchEdit();
    }

    private void showDetails(EpcListBean bean) {
        // Type 2 opens the first detail screen, types 1 and 3 to 6 the second, and type 7 the
        // third; any other type opens nothing. For example, a row in a type 4 list opens
        // Epc2DetailActivity_ with that row's id.
        switch (epcMainBean.type) {
            case 2:
                Epc1DetailActivity_.intent(this)
                        .id(bean.id)
                        .start();
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
                Epc2DetailActivity_.intent(this)
                        .id(bean.id)
                        .start();
                break;
            case 7:
                Epc3DetailActivity_.intent(this)
                        .id(bean.id)
                        .start();
                break;
            default:
                break;
        }
    }

    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled; returning true consumes it, and
                // false lets other actions pass on.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mEtSearch.getText().toString();
                    mKeyword = keyword;
                    // A blank or whitespace-only keyword shows a prompt instead of loading, yet
                    // mKeyword has already taken that text, so the next load-more or refresh sends
                    // it.
                    if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    } else {
                        fetch(true);
                    }
                    // The keyboard is hidden whether or not a search was started.
                    hideInputMethod();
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
                // The clear icon shows only while the box holds text.
                if (editable == null || editable.length() < 1) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
                // mKeyword follows every edit, so any later fetch, including a load-more, sends
                // the box's current text even if the search was never submitted.
                mKeyword = mEtSearch.getText().toString();
            }
        });
    }

    /**
     * Ends both the loading indicator and any pull-to-refresh in progress; the success, failure
     * and after-request callbacks all call it.
     */
    private void loadComplete() {
        closeLoading();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * mOffset counts successful responses since the last refresh. For example, with totalPage 1,
     * mOffset is 1 after the refresh response and mHasMore becomes false; with more pages the next
     * request asks for the page after it.
     */
    private void fetch(final boolean refresh) {
        showLoading("");
        if (null == mSearchParam) {
            mSearchParam = new EpcListRequestBean(myPrefs.sessionId().get(), 0);
        }
        // A refresh restarts paging at page 1 and clears the scroll listener's previous total at
        // the same time.
        if (refresh) {
            mOffset = 1;
            mSearchParam.pageNumber = mOffset;
            mHasMore = true;
            endLessOnScrollListener.setPreviousTotal(0);
        }
        mSearchParam.keyword = mKeyword;
        // epcMainBean must be set by now, since its type is read on every request.
        mSearchParam.type = epcMainBean.type;
        Call<EpcListResult> api = userBiz.epc_list(mSearchParam);
        api.enqueue(new MyCallback<EpcListResult>(this, api) {

            @Override
            public void onSuccessRequest(EpcListResult result) {
                // The response is not applied when the fragment has no activity or the activity is
                // finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Old rows stay on screen until the refresh response arrives and are cleared only
                // then.
                if (refresh) {
                    mDataSet.clear();
                }
                EpcListData data = result.getData();
                if (data != null) {
                    if (data.list != null) {
                        mDataSet.addAll(data.list);
                    }
                    // With totalPage 3, the refresh requests page 1, and 1 < 3 sets pageNumber to
                    // 2 before mOffset becomes 2. The next load-more requests page 2 and sets
                    // pageNumber to 3. The one after requests page 3, where 3 >= 3 clears
                    // mHasMore.
                    if (mOffset >= data.totalPage) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                        mSearchParam.pageNumber = mOffset + 1;
                    }
                }
                // mOffset advances after every successful response, even one without data.
                mOffset++;
                updateData();
                loadComplete();
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<EpcListResult> call, Throwable error) {
                loadComplete();
            }
        });
    }

    private void updateData() {
        mAdapter.notifyDataSetChanged();
        // The empty view shows whenever the list holds no rows after an update.
        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void onClickView(View view) {
        int id = view.getId();
        // Clearing re-reads the box into mKeyword rather than assuming it is empty, then reloads
        // from page 1.
        if (id == R.id.iv_clear_search) {
            clearSearch(mEtSearch);
            mKeyword = mEtSearch.getText().toString();
            fetch(true);
        } else if (id == R.id.tv_cancel) {
            back();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replaces every row whose id matches the bean returned under "object_change". When no
        // intent comes back, id stays 0 and epcBean stays null, so nothing is replaced.
        if (requestCode == 1007) {//更新该组件
            long id = 0;
            EpcListBean epcBean = null;
            if (null != data) {
                epcBean = (EpcListBean) data.getSerializableExtra("object_change");
                id = epcBean.id;
            }
            if (null != mDataSet) {
                for (int i = 0; i < mDataSet.size(); i++) {
                    EpcListBean bean = mDataSet.get(i);
                    if (bean.id == id) {
                        if (null != epcBean) {   //需判空
                            mDataSet.set(i, epcBean);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    public void back() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Reloads from page 1 when an event tagged "epc_create" is delivered.
     */
    @Subscriber(tag = "epc_create")
    private void refresh_event_deal(String content) {
        fetch(true);
    }

    /**
     * Public entry for other components to reload the list from page 1.
     */
    public void reFresh() {
        fetch(true);
    }
}
