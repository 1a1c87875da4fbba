/*
 * Shows a list of articles from a paged search request, with pull-to-refresh and load-more, and
 * opens a detail screen when a row is tapped. onInit reads the arguments, picks the adapter type
 * and layout, and wires up the refresh frame and the search bar. fetch sends the keyword, module
 * ids and an offset, then appends the returned articles to mDataSet. It also updates the paging
 * state, toggles the empty view and ends the refresh animation. In search mode (bar shown and
 * editable) nothing is loaded on resume; loading waits for the keyboard's search action or a pull.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.InfoSearchListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class InfoSearchFragment extends BaseFragment {
    private static final String TAG = InfoSearchFragment.class.getSimpleName();
    /**
     * Values for mType, read from the "type" argument; any value other than the moral-model or FAQ
     * one gets the plain linear Info layout.
     */
    public static final int TYPE_INFO = 0; // 普通列表
    public static final int TYPE_MORAL_MODEL = 1; // 道德模范
    public static final int TYPE_FAQ = 2;

    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrame;
    View mEmptyView;

    View mSearchView;
    EditText mSearchEdit;
    ImageView mIvClear;

    private SimpleInfoAdapter mAdapter;

    /**
     * Used as the only module id when no "modules" list was passed; fetch casts it to int.
     */
    private long mModuleId;
    private int mType = TYPE_INFO;
    /**
     * Cleared when a response reports offset 0 and set again by a refresh; load-more makes no
     * request while it is false.
     */
    private boolean mHasMore = true;
    /**
     * Offset for the next page, taken from the server response rather than counted locally; a
     * refresh sends 0 instead.
     */
    private int mOffset = 0;
    /**
     * 传入的modules
     */
    private ArrayList<Integer> modules;

    /**
     * Handed to the adapter when it is built; every change here is followed by a matching notify
     * call, and clicks index into it by position.
     */
    private List<ArticlesBean> mDataSet = new ArrayList<>();
    /**
     * 是否展示头部搜索栏
     */
    private boolean mShowSearchView = false;
    /**
     * 是否让搜索栏编辑框 获得焦点
     */
    private boolean mSearchFocus = false;

    /**
     * Runs after the view fields are bound, because it uses mRecyclerView, mPtrFrame and the
     * search views directly.
     */
    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId")) {
                mModuleId = getArguments().getLong("moduleId");
            }
            if (getArguments().containsKey("type")) {
                mType = getArguments().getInt("type");
            }
            if (getArguments().containsKey("modules")) {
                modules = getArguments().getIntegerArrayList("modules");
            }
            if (getArguments().containsKey("k_show_search_view")) {
                mShowSearchView = getArguments().getBoolean("k_show_search_view");
            }
            if (getArguments().containsKey("k_search_edit_focus")) {
                mSearchFocus = getArguments().getBoolean("k_search_edit_focus");
            }
        }

        mAdapter = new SimpleInfoAdapter(getActivity(), mDataSet);
        // Moral models use a two-column staggered grid; the padding on the right and bottom only
        // uses the item-margin dimension.
        if (mType == TYPE_MORAL_MODEL) {
            mAdapter.setType(SimpleInfoAdapter.Type.MoralModel);
            StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            sglm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            mRecyclerView.setLayoutManager(sglm);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });
            int padding = getResources().getDimensionPixelSize(R.dimen.simple_info_item_margin_bottom);
            mRecyclerView.setPadding(0, 0, padding, padding);
        } else if (mType == TYPE_FAQ) {
            mAdapter.setType(SimpleInfoAdapter.Type.FAQ);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(llm);
        } else {
            mAdapter.setType(SimpleInfoAdapter.Type.Info);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(llm);
            // Info rows each get a bottom gap equal to the item-margin dimension; FAQ rows get no
            // gap.
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(0, 0, 0, InfoSearchFragment.this.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
                }
            });
        }
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object t) {
                // The click position is used directly as an index into mDataSet, so adapter
                // positions must match list order.
                showDetails(mDataSet.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        initRefresh();

        initSearchView();
    }

    private void initSearchView() {
        mSearchView.setVisibility(mShowSearchView ? View.VISIBLE : View.GONE);
        // When this is false the edit box cannot take focus, so a tap goes to onClick, which opens
        // the separate search screen.
        mSearchEdit.setFocusableInTouchMode(mSearchFocus);
        mSearchEdit.setFocusable(mSearchFocus);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; any other action returns false so
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
                        if (!mDataSet.isEmpty()) {
                            // The size is read before clearing, so the removal count is the old
                            // length (12 rows gives notifyItemRangeRemoved(0, 12)). An empty
                            // keyword clears the list without sending a request.
                            mAdapter.notifyItemRangeRemoved(0, mDataSet.size());
                            mDataSet.clear();
                        }
                    } else {
                        fetch(true);
                        hideInputMethod();
                    }
                    return true;
                }
                return false;
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds at least one character.
                if (s == null || s.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside search mode every resume reloads the first page. In search mode the list keeps
        // what the last search returned.
        if (!isSearch()) {
            fetch(true);
        }
    }

    private void showDetails(ArticlesBean bean) {
        // 打开详细信息
        if (mType == TYPE_FAQ) {
            WebViewArticleActivity_.intent(getActivity())
                    .articlesBean(bean)
                    .showController(false)
                    .articleType(WebViewArticleActivity_.ARTICLE_TYPE_FAQ)
                    .start();
        } else {
            WebViewArticleActivity_.intent(getActivity())
                    .articlesBean(bean)
                    .start();
        }
    }

    /**
     * Search mode needs both the bar shown and the edit box focusable, as set by the two boolean
     * arguments.
     */
    private boolean isSearch() {
        return mShowSearchView && mSearchFocus;
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        // setup
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout ptrFrameLayout, View paramView1, View paramView2) {
                // Passes mRecyclerView instead of the frame's content view, so the load-more and
                // refresh checks look at the list's own scroll position.
                return super.checkCanDoLoadMore(ptrFrameLayout, mRecyclerView, paramView2);
            }

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // The footer is closed at once, with no request, when there are no more pages or
                // when a search has no keyword.
                if (mHasMore) {
                    if (isSearch()) {
                        if (TextUtils.isEmpty(mSearchEdit.getText())) {
                            loadComplete();
                        } else {
                            fetch(false);
                        }
                    } else {
                        fetch(false);
                    }
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down reloads from the first page, in search mode or not.
                fetch(true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // Refresh starts on release rather than while pulling; the header stays visible until
        // refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        // default is false
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        // mPtrFrame is set to null when the view is destroyed, but a request can still finish
        // afterwards.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    private void fetch(final boolean refresh) {
        // Refresh always asks for offset 0; load-more resumes from the offset the last response
        // returned. The keyword is sent outside search mode too, where it is normally empty.
        InfoParam param = new InfoParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        param.setKeyword(mSearchEdit.getText().toString());
        // 传入了modules时使用它们，否则使用moduleId
        if (modules != null && !modules.isEmpty()) {
            param.modules = modules;
        } else {
            // Without a modules list, a single module is sent, for example moduleId 5 gives
            // modules [5].
            param.modules.add((int) mModuleId);
        }
        Call<InfoListResult> call = userBiz.info_search(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {

            @Override
            public void onSuccessRequest(InfoListResult result) {
                // Old rows are cleared only when the refreshed data arrives, so the list stays on
                // screen during loading and after a failed refresh.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                    // 移除全部数据
                    if (mAdapter.getDataItemCount() > 0) {
                        mAdapter.notifyItemRangeRemoved(0, mAdapter.getDataItemCount());
                    }

                    if (!mDataSet.isEmpty()) {
                        mDataSet.clear();
                    }
                }

                InfoListData data = result.getData();
                if (data != null) {
                    // A returned offset of 0 marks the last page. Any other value is stored for
                    // the next load-more, for example 20 after a first page of 20.
                    int offset = data.getOffset();
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<ArticlesBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                        // New rows start at the old size: with 20 rows and 10 returned, the insert
                        // is at position 20 with count 10.
                        mAdapter.notifyItemRangeInserted(mDataSet.size() - list.size(), list.size());
                    }
                }

                // The empty view shows whenever the list is empty after a successful response,
                // including a successful response with null data.
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                // A failure keeps the current rows and paging state; it only stops the animation
                // and shows an error toast.
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void updateData() {
        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showSearchList() {
        // When the bar is already editable this fragment is the search screen, so taps do not open
        // another one.
        if (mSearchFocus) {
            return;
        }
        // Only mModuleId is passed on; a "modules" list given to this fragment is not.
        InfoSearchListActivity_.intent(this)
                .moduleId(mModuleId)
                .start();
    }

    void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.v_search) {
            showSearchList();
        } else if (viewId == R.id.searchEditText) {
            showSearchList();
        } else if (viewId == R.id.iv_clear_search) {
            // Emptying the text hides the clear icon through the text watcher, but the rows stay
            // until the next search action.
            mSearchEdit.setText("");
        } else if (viewId == R.id.tv_cancel) {
            back();
        }
    }

    private void back() {
        BaseActivity activity = ((BaseActivity) getActivity());
        if (activity != null) {
            // The keyboard is hidden before finish so it does not stay open after the activity
            // closes.
            activity.hideSoftKeyboard();
            activity.finish();
        }
    }
}
