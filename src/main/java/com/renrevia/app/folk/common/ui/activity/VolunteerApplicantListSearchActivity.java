/*
 * Searches the applicants of one activity by keyword, pages the results into a RecyclerView and
 * lets the user withdraw an applicant. onInit wires the search box, the history tags and the
 * pull-to-refresh frame. A search action stores the keyword in a JSON-encoded history preference
 * and calls loadData, whose callback adds rows to mDataSet and passes them to the adapter.
 * mCurentOffset and mHasMore carry the paging state from one loadData call to the next. Deleting a
 * row asks for confirmation in a dialog, calls cancelApply, removes the row by user id and posts
 * refresh events on the default EventBus.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.CapableSearchHistoryAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.VolunteerApplicantListAdapter;
import com.renrevia.app.folk.common.bean.capable.VolunteerApplicantListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanApplicantDeleted;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefresh;
import com.renrevia.app.folk.common.bean.search.SearchHistoryItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.ActivityLogListParam;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerApplicantListResult;
import com.renrevia.app.folk.common.ui.view.flowlayout.FlowLayout;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagAdapter;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.IOUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class VolunteerApplicantListSearchActivity extends BaseActivity {
    private static final String TAG = VolunteerApplicantListSearchActivity.class.getSimpleName();
    PtrClassicFrameLayout mPtrFrame;
    RecyclerView mRecyclerView;
    EditText mEtSearch;
    ImageView mIvClearSearch;
    TagFlowLayout mFlowLayout;
    RelativeLayout mRlSearchHistory;
    /**
     * Activity whose applicants are searched; it is sent with every list request and every
     * withdrawal request.
     */
    long activityId;

    /**
     * Passed to the adapter when the adapter is first created.
     */
    boolean isMyActivity;
    private VolunteerApplicantListAdapter mAdapter;
    /**
     * Offset for the next page request. It is reset to 0 on refresh and replaced by the offset the
     * server returns.
     */
    private int mCurentOffset;
    private String mCurrentTs;
    private CapableSearchHistoryAdapter mHistoryAdapter;
    private LayoutInflater mInflater;
    /**
     * Rows gathered across pages. The first adapter is built on this list itself; later updates
     * pass the adapter a copy.
     */
    private List<VolunteerApplicantListBean.ListBean> mDataSet = new ArrayList<>();
    /**
     * Keyword history with the most recent first. The tag adapter holds this same instance, so the
     * list is only ever changed in place.
     */
    private List<String> mSearchHistoryList = new ArrayList<>();
    private List<SearchHistoryItem> mHistoryList = new ArrayList<>();
    private static final String SEARCH_HISTORY = "capable_search";
    /**
     * Cleared when the server returns offset 0. After that, pulling up only closes the footer.
     */
    private boolean mHasMore = true;


    /**
     * mInflater is set before initFlowAdapter inflates tags, and the history list is filled before
     * the tag adapter is built over it.
     */
    void onInit() {
        afterViews();
        mInflater = LayoutInflater.from(this);
        List<SearchHistoryItem> histories = getSearchHistories();
        if (histories != null) {
            mHistoryList.addAll(histories);
        }
        //init recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box holds text.
                if (TextUtils.isEmpty(s) || s.toString().length() <= 0) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action with non-empty text starts a search. Old rows
                // are cleared first so they do not stay under the new keyword, and the keyword is
                // saved to history before the request. Returning false leaves the event to the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH &&!isEmptyText(mEtSearch)) {
                    //开始搜索，显示进度条
                    clearAll();
                    updateKeyword();
                    showLoading("");
                    loadData(true);
                }
                return false;
            }
        });

        mSearchHistoryList.addAll(getSearchHistories(myPrefs.capableSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        initFlowAdapter();
        initRefresh();
    }

    private void initRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            // Load-more and refresh checks measure the RecyclerView rather than the frame's
            // content view, so the scroll position is taken from the list itself.
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages the request is skipped, but the footer indicator still has to
                // be closed.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });

        // Sets the pull resistance, the header-height ratio that triggers a refresh and the close
        // animation times in milliseconds. With pull-to-refresh off, a refresh starts on release,
        // and the header stays visible while it runs.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private List<SearchHistoryItem> getSearchHistories() {
        // Creates the cache subdirectory if needed before reading the history file from it.
        File root = new File(this.getCacheDir(), "search/search_capable");
        if (!root.exists()) {
            root.mkdirs();
        }
        String result = null;
        File file = new File(root, SEARCH_HISTORY);
        result = IOUtils.read(file);
        if (!TextUtils.isEmpty(result)) {
        }
        return null;
    }

    /**
     * A refresh restarts at offset 0; otherwise the stored offset fetches the next page of 10. The
     * keyword is trimmed here, unlike the text saved in history.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
           mCurentOffset = 0;
        }
        ActivityLogListParam param = new ActivityLogListParam(myPrefs.sessionId().get());
        param.setActivityId(activityId);
        param.setSize(10);
        param.setOffset(mCurentOffset);
        param.setKeyword(mEtSearch.getText().toString().trim());

        Call<VolunteerApplicantListResult> call = userBiz.activityMemberList(param);

        MyCallback<VolunteerApplicantListResult> callback =
                new MyCallback<VolunteerApplicantListResult>(this, call) {

                    @Override
                    public void onSuccessRequest(final VolunteerApplicantListResult result) {
                        // On refresh, old rows are dropped only once the new page arrives, so a
                        // failed refresh keeps the current list.
                        if (refresh) {
                           mDataSet.clear();
                        }
                        VolunteerApplicantListBean data = result.getData();
                        if (data != null) {
                            // The server's offset is the paging cursor, and 0 means the end. For
                            // example, the first page sends 0 and gets 10 back, so mHasMore is
                            // true and the next pull-up sends 10; a reply with 0 stops paging.
                            if (data.getOffset() == 0) {
                                mHasMore = false;
                            } else {
                                mHasMore = true;
                            }
                            List<VolunteerApplicantListBean.ListBean> list = data.getList();
                            if (list != null && !list.isEmpty()) {
                                mDataSet.addAll(list);
                            }
                            mCurentOffset = data.getOffset();
                        }
                        // Also runs when data is null: the current rows are shown again and the
                        // spinner stops.
                        setData(mDataSet);
                        loadComplete();
                    }

                    @Override
                    public void onFailureRequest(Call<VolunteerApplicantListResult> call, Throwable t) {
                        // A failure only stops the indicators; the rows and paging state stay as
                        // they were.
                        loadComplete();
                    }

                    @Override
                    public void afterRequest() {
                    }
                };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    /**
     * Reuses the adapter already attached to the list. The first adapter is built over mDataSet
     * itself, and later loads hand it a separate copy. The item listener is attached again after
     * every load.
     */
    private void setData(List<VolunteerApplicantListBean.ListBean> list) {
        mAdapter = (VolunteerApplicantListAdapter) mRecyclerView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new VolunteerApplicantListAdapter(this, list, isMyActivity);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            List<VolunteerApplicantListBean.ListBean> newData = new ArrayList<>();
            newData.addAll(list);
            mAdapter.refresh(newData);
        }
        setSearchViewStatus(list);
        initListenner();
    }

    private void initListenner() {
        mAdapter.setOnItemClickListener(new VolunteerApplicantListAdapter.OnItemClickListener<VolunteerApplicantListBean.ListBean>() {
            @Override
            public void onItemClick(int position, VolunteerApplicantListBean.ListBean item) {

            }

            @Override
            public void onItemLongClick(final int position, final VolunteerApplicantListBean.ListBean bean) {
            }

            // The left button puts the swiped row back to normal. The right button withdraws the
            // applicant unless the tap was a fast repeat.
            @Override
            public void onItemDelete(final int position, final VolunteerApplicantListBean.ListBean bean,final RecyclerView.ViewHolder holder) {
                final DialogManager dialogManager = new DialogManager(VolunteerApplicantListSearchActivity.this);
                dialogManager.setContent(R.string.delete_confirm);
                dialogManager.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapter.showNormal((VolunteerApplicantListAdapter.ViewHolder)holder);
                        dialogManager.dismiss();
                    }
                });
                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ButtonFastClick.isFastDoubleClickShort()) {return;}
                        // position is the one captured when the dialog opened; the row is later
                        // removed from mDataSet by its user id.
                        cancelApply(bean.getUserId(),position,holder);
                        dialogManager.dismiss();
                    }
                });
                dialogManager.show();
            }
        });
    }

    /**
     * Results hide the history panel and the tags. An empty result shows the panel again and
     * reloads the tags from preferences, and setHistoryData hides the panel again if there is no
     * history.
     */
    private void setSearchViewStatus(List<VolunteerApplicantListBean.ListBean> list) {
        mRlSearchHistory.setVisibility(View.GONE);
        mFlowLayout.setVisibility(View.GONE);
        if (list.size() < 1) {
            mRlSearchHistory.setVisibility(View.VISIBLE);
            updateView();
        }
    }

    /**
     * On success the row is reset, the first entry with a matching user id is removed from
     * mDataSet and the adapter gets a copy. Two events then tell other screens to refresh and
     * which applicant was removed. A failure only stops the indicators.
     */
    private void cancelApply(final long userId, final int position, final RecyclerView.ViewHolder holder) {
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(activityId);
        param.setUserId(userId);

        Call<BaseResult> call = userBiz.activitySignDown(param);

        MyCallback<BaseResult> callback = new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                mAdapter.showNormal((VolunteerApplicantListAdapter.ViewHolder)holder);
                for (int i = 0; i < mDataSet.size(); i++) {
                    if (mDataSet.get(i).getUserId() == userId) {
                        mDataSet.remove(i);
                        break;
                    }
                }
                List<VolunteerApplicantListBean.ListBean> data = new ArrayList<VolunteerApplicantListBean.ListBean>();
                data.addAll(mDataSet);
                mAdapter.refresh(data);
                EventBus.getDefault().post(new DataBeanRefresh());
                EventBus.getDefault().post(new DataBeanApplicantDeleted(userId));
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }


    /**
     * Returns RESULT_OK to the caller, unlike cancel, which finishes without setting a result.
     */
    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void ivBack(){
        back();
    }
    /**
     * Stops the refresh or load-more indicator when the frame is bound, then closes the loading
     * dialog that keyboard searches open.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * The history panel and the tags are shown together only when at least one keyword exists.
     */
    private void setHistoryData(List<String> data) {
        if (data == null || data.size() < 1) {
            mRlSearchHistory.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.GONE);
        } else {
            mFlowLayout.setVisibility(View.VISIBLE);
            mRlSearchHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles clicks by view id; ids not listed here are ignored.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            back();
        } else if (id == R.id.tv_cancel) {
            cancel();
        } else if (id == R.id.iv_delete_history) {
            clearSearchHistory();
        } else if (id == R.id.iv_clear_search) {
            mEtSearch.setText("");
        }
    }

    private TagAdapter<String> tagAdapter;

    /**
     * The tag adapter is created once over mSearchHistoryList, so in-place changes followed by
     * notifyDataChanged redraw the tags. The listeners are set again on each call.
     */
    private void initFlowAdapter() {
        if (tagAdapter == null) {
            tagAdapter = new TagAdapter<String>(mSearchHistoryList) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.capable_search_item,
                            mFlowLayout, false);
                    TextView tv = (TextView) view.findViewById(R.id.name);
                    tv.setText(s);
                    return view;
                }
            };

        }
        mFlowLayout.setAdapter(tagAdapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tag click sets the keyword and refreshes directly. It does not change the
                // history order, and old rows are replaced only when the reply arrives.
                mEtSearch.setText(mSearchHistoryList.get(position));
                loadData(true);
                return true;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    /**
     * Moves the keyword to the front without duplicates and saves the list. For example, history
     * [a, b, c] and a search for b gives [b, a, c]; a search for d gives [d, a, b, c]. The text is
     * stored untrimmed.
     */
    private void updateKeyword() {
        String keyword = mEtSearch.getText().toString();
        int index = mSearchHistoryList.indexOf(keyword);
        if (index != -1) {
            mSearchHistoryList.remove(index);
        }
        mSearchHistoryList.add(0, keyword);
        putSearchHistories(mSearchHistoryList);

    }

    /**
     * Reloads the history from preferences in place, so the tag adapter keeps the same list
     * instance.
     */
    private void updateView() {
        mSearchHistoryList.clear();
        mSearchHistoryList.addAll(getSearchHistories(myPrefs.capableSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        tagAdapter.notifyDataChanged();
    }

    /**
     * Removing the preference makes updateView read an empty list, which hides the panel and the
     * tags.
     */
    private void clearSearchHistory() {
        myPrefs.capableSearchHistory().remove();
        updateView();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    private void clearAll() {
       mDataSet.clear();
    }

    /**
     * An empty or null string gives an empty list, and a JSON array that parses to null adds
     * nothing.
     */
    private ArrayList<String> getSearchHistories(String his) {
        ArrayList<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(his)) {
            List<String> items = JSON.parseArray(his, String.class);
            if (items != null) {
                result.addAll(items);
            }
        }
        return result;
    }

    /**
     * A null list is stored as an empty string, which getSearchHistories(String) reads back as an
     * empty list.
     */
    public void putSearchHistories(List<String> items) {
        String data = "";
        if (items != null) {
            data = JSON.toJSONString(items);
        }
        myPrefs.capableSearchHistory().put(data);

    }

    /**
     * Leaves the screen without setting a result.
     */
    private void cancel() {
        finish();
    }
}
