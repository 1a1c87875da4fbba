/*
 * Searches Q&A posts by keyword and lets the user like, comment on or contact the author of each
 * result. onInit wires the list adapter and its action callbacks, the search field, the
 * pull-to-refresh frame and the comment editor, and it uses the view fields directly, so they must
 * already be assigned. A search action or a pull down calls loadData(true), which sends the
 * keyword, contentType and offset; setData then replaces or extends mDataList and stores the next
 * offset for load-more. A like toggle or a posted sub-reply reloads the first page, so the list
 * reflects the server after each change.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.adapter.QaListAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaListData;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BaishiSearchActivity extends BaseActivity {
    private static final String TAG = BaishiSearchActivity.class.getSimpleName();
    /**
     * Copied into the filter of every search request in loadData.
     */
    int contentType;
    private LayoutInflater mInflater;
    EditText mEtSearch;
    ImageView mIvClearSearch;
    RecyclerView mLv;
    View mEmptyView;
    LinearLayout rl_comment;
    private List<QaBean> mDataList = new ArrayList<>();
    QaListAdapter mAdapter;
    /**
     * Paging cursor: 0 for the first page, then the offset returned by the server, which
     * loadData(false) sends next.
     */
    private int mOffset = 0;
    PtrClassicFrameLayout mPtrFrame;
    private boolean firstLoading = true;
    /**
     * Set false when a response returns offset 0, which stops load-more requests; reset to true by
     * any refresh.
     */
    private boolean mHasMore = true;

    void onInit() {
        mInflater = LayoutInflater.from(this);
        mAdapter = new QaListAdapter(this, mDataList);
        mAdapter.setOnItemClickListener(new QaListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {//查看详情页面
                // position indexes mDataList, the same list the adapter was built with, so
                // positions line up as long as the adapter has been notified of changes.
                showDetails(mDataList.get(position));
            }
        });
        mAdapter.setOnActionListener(new QaListAdapter.OnActionListener() {
            @Override
            public void onLike(int position, Object data) {
                toggleLike((QaBean)data);
            }

            @Override
            public void onComment(int position, Object data) {
                // Remembers the post the comment editor applies to; childRevert later replies to
                // its id.
                mMomentBean = (QaBean)data;
                showDiscussEditor();
            }

            @Override
            public void onContact(int position, Object data) {
                final QaBean bean = (QaBean)data;
                // Blocks contacting oneself by comparing the post author's userId with the
                // logged-in id.
                if (bean.userId == myPrefs.id().get()) {
                    MyToastUtils.showToast("不可给自己发消息");
                    return;
                }
                DialogService ds = new DialogService();
                ds.showContactDialog(BaishiSearchActivity.this, new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int option) {
                        // Option 0 opens a chat using the author's thirdParty and name, option 1
                        // dials cellPhone; any other option does nothing.
                        if (option == 0) {
                            //打开会话聊天资料
                            ChatUtils.toChat(BaishiSearchActivity.this, bean.thirdParty, bean.name);
                        }
                        else if (option == 1) {
                            CommonUtil.dial(BaishiSearchActivity.this, bean.cellPhone, "3");
                        }
                    }
                });
            }

            @Override
            public void onCollect(int position, Object data) {
            }

            @Override
            public void onDelete(int position, Object data) {
            }

            @Override
            public void onOptionOpen(int position, Object data) {

            }
        });
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        mLv.setLayoutManager(layoutManager);
        mLv.setAdapter(mAdapter);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable et) {
                // The clear icon is visible only while the field holds text.
                if (!TextUtils.isEmpty(et) && et.toString().length() > 0) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
                else {
                    mIvClearSearch.setVisibility(View.GONE);
                }
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query is ignored; otherwise the old results are dropped and the
                    // first page is requested.
                    if (!isEmptyText(mEtSearch)) {
                        clearAll();
                        loadData(true);
                    }
                }
                // Returning false leaves the editor action unconsumed, so default handling still
                // runs.
                return false;
            }
        });
        initRefresh();
        initCommentEditor();
    }

    private void showDetails(QaBean item) {
        BaishiDetailsActivity_.intent(this)
                .mMomentBean(item)
                .start();
    }

    /**
     *   //加载更多
     */
    private void initRefresh() {
        com.renrevia.app.folk.common.utils.Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Tests mLv instead of the content view passed in, so load-more depends on the
                // list's own scroll position.
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages no request is sent and only the load-more indicator is
                // closed.
                if (mHasMore) {
                    loadData(false);
                }
                else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 下拉刷新
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    /**
     * Ends both the pull/load-more animation and the loading dialog; called on every exit path of
     * a load.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    private void loadData(final boolean refresh) {
        // The dialog opens before the empty check, so the early return must call loadComplete to
        // close it again.
        showLoading("");
        if (isEmptyText(mEtSearch)) {
            MyToastUtils.showToast("请输入搜索内容");
            loadComplete();
            return;
        }
        if (refresh) {
            // Example: after pages that returned offsets 20 and 40, a refresh sends offset 0 again
            // and re-enables paging.
            this.mOffset = 0;
            this.mHasMore = true;
        }
        QaListRequestBean request = new QaListRequestBean(myPrefs.sessionId().get(), mOffset);
        // Filter is an inner class, so it is created through the request instance.
        QaListRequestBean.Filter filter = request.new Filter();
        filter.contentType = contentType;
        request.filter = filter;
        request.keyword = this.mEtSearch.getText().toString();
        Call<QaListResult> callback = userBiz.qa_list(request);
        // Both afterRequest and onFailureRequest call loadComplete, so the indicators close once
        // the request finishes.
        callback.enqueue(new MyCallback<QaListResult>(this, callback) {
            @Override
            public void onSuccessRequest(QaListResult result) {
                setData(refresh, result);
                LogUtils.e("+++", "走了 Fetch() 刷新:");
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    private void setData(boolean refresh, QaListResult data) {
        if (refresh) {
            // A refresh replaces the list; a load-more appends the new page to it.
            mDataList.clear();
        }
        QaListData qaListData = data.getData();
        mDataList.addAll(qaListData.list);
        // An offset of 0 marks the last page; any other value starts the next request.
        if (qaListData.offset == 0) {
            mHasMore = false;
        } else {
            // Example: a first page returning offset 20 makes the next load-more send 20; when a
            // later reply returns 0, mHasMore turns false and mOffset keeps its last value.
            mOffset = qaListData.offset;
        }
        mAdapter.notifyDataSetChanged();
        // The empty view reflects the list after the update, on a refresh as well as after
        // appending.
        if (mDataList.size() < 1) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            BaishiSearchActivity.this.finish();
        } else if (viewId == R.id.tv_cancel) {
            BaishiSearchActivity.this.finish();
        } else if (viewId == R.id.iv_clear_search) {
            mEtSearch.setText("");
        }
    }

    private void clearAll() {
        // Does not notify the adapter; loadData(true) clears the list again and notifies it when
        // results arrive.
        if (mDataList.isEmpty()) return;
        mDataList.clear();
    }

    /**
     * 文章点赞
     */
    private void toggleLike(final QaBean mMomentBean) {
        if (mMomentBean == null) {
            return;
        }
        SessionAndIdParam request = new SessionAndIdParam(mMomentBean.id, myPrefs.sessionId().get());
        Call<EmptyResult> callback = userBiz.qa_like(request);
        callback.enqueue(new MyCallback<EmptyResult>(this, callback) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Flips likeGiven and adjusts likeTotal from the state before the call, e.g.
                // likeGiven 0 with likeTotal 3 becomes 1 and 4.
                if (mMomentBean.likeGiven == 0) {
                    MyToastUtils.showToast("点赞成功", 0);
                    mMomentBean.likeGiven = 1;
                    mMomentBean.likeTotal = mMomentBean.likeTotal + 1;
                }
                else {
                    MyToastUtils.showToast("取消点赞", 0);
                    mMomentBean.likeGiven = 0;
                    mMomentBean.likeTotal = mMomentBean.likeTotal - 1;
                }
                // Reloads the first page, which replaces the list including this bean with what
                // the server returns.
                loadData(true);
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Shows the editor, moves focus into it and opens the soft keyboard with SHOW_FORCED.
     */
    private void showDiscussEditor() {
        mCommentEditor.setHint("请输入评论");
        mCommentEditorLayout.setVisibility(View.VISIBLE);
        mCommentEditor.setFocusable(true);
        mCommentEditor.setFocusableInTouchMode(true);
        mCommentEditor.requestFocus();
        mCommentEditor.findFocus();
        InputMethodManager imm;
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Clears the text, hides the keyboard and collapses the editor; called after each reply
     * request.
     */
    private void closeDiscussEditor() {
        mCommentEditor.setText("");
        hideSoftKeyBoard(mCommentEditor);
        mCommentEditorLayout.setVisibility(View.GONE);
    }

    LinearLayout mCommentEditorLayout;
    EditText mCommentEditor;
    QaBean mMomentBean;

    private void initCommentEditor() {

        mCommentEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mCommentEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED has the same value, 0, as IME_NULL, which an Enter key
                // reports, so Enter also sends.
                if (EditorInfo.IME_ACTION_SEND == actionId || EditorInfo.IME_ACTION_UNSPECIFIED == actionId) {
                    if (isEmptyText(mCommentEditor)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    }
                    else {
                        // Relies on mMomentBean having been set by onComment; childRevert reads
                        // the editor text before the clear below.
                        childRevert(mMomentBean.id);//对主回复进行评论
                        mCommentEditor.setText("");
                    }
                    // Returning true consumes the action, so the keyboard's default send handling
                    // does not also run.
                    return true;
                }
                return false;
            }
        });
    }

    //回复
    private void childRevert(long id) {
        // An id of 0 is treated as no post, and nothing is sent.
        if (id == 0) {
            return;
        }

        // Checked again here, so the rule holds for any caller, not only the editor action.
        if (isEmptyText(mCommentEditor)) {
            MyToastUtils.showToast(this.getResources().getString(R.string.please_enter_comment_content));
            return;
        }

        final QaReplyCreateRequestBean request = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
        request.content = mCommentEditor.getText().toString();
        request.id = id;
        // The request carries the session, the reply text and the id of the post being replied to.
        Call<QaSaveReplyResult> callback = userBiz.qa_subReply_create(request);
        callback.enqueue(new MyCallback<QaSaveReplyResult>(this, callback) {
            @Override
            public void onSuccessRequest(QaSaveReplyResult data) {
                // Both branches reload the first page, so the list refreshes whatever status the
                // reply returns.
                if (data.getStatus() == 1100) {
                    data.getMsg();
                    loadData(true);
                }
                else {
                    loadData(true);
                }
            }

            @Override
            public void afterRequest() {
                // Closes the editor once the request finishes, whatever its result.
                closeDiscussEditor();
            }

            // A failed reply shows no message; the editor is still closed by afterRequest.
            @Override
            public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {

            }
        });
    }
}
