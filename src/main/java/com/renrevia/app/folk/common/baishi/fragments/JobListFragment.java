/*
 * Shows a pull-to-refresh, endlessly scrolling list of QA items filtered by one tab entry's
 * content type and a region level, and lets the user like an item, contact its author, reply to
 * it, or open a create screen from a draggable floating view. onInit needs the view fields already
 * bound; it reads the arguments, wires the adapter, scroll and refresh listeners, then fetches the
 * first page. fetch shares mOffset and mHasMore with the scroll listener, so each later page asks
 * for the offset the previous response returned. A reply flows onComment, showDiscussEditor, the
 * send key, then childRevert, which posts it, reloads and hides the editor.
 */
package com.renrevia.app.folk.common.baishi.fragments;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.activity.BaishiCreateActivity_;
import com.renrevia.app.folk.common.baishi.activity.BaishiDetailsActivity_;
import com.renrevia.app.folk.common.baishi.adapter.QaListAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaListData;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class JobListFragment extends BaseFragment {
    private static final String TAG = JobListFragment.class.getSimpleName();

    RecyclerView mRecyclerView;
    View mEmptyView;
    SmartRefreshLayout refreshLayout;
    EditText mCommentEditor;
    LinearLayout mCommentEditorLayout;
    LinearLayout rl_comment;

    RelativeLayout mRootView;
    View mMsgView;

    private QaListAdapter mAdapter;
    /**
     * Backing list shared with the adapter by reference: fetch clears and appends to it in place
     * and then notifies the adapter, so assigning a new list here would detach it from what the
     * adapter shows.
     */
    private List<QaBean> mDataSet = new ArrayList<>();

    /**
     * Index into the tab's contentTypes list, taken from the moduleId argument; both fetch and the
     * create click read the content type at this index.
     */
    private long mModuleId;

    private int regionLevel;

    /**
     * Tab description from the arguments; fetch and onClickView read its params directly, so the
     * civilTabBean argument has to be supplied before onInit runs.
     */
    private CivilTabBean civilTabBean;

    /**
     * Offset the server returned for the next page; a refresh requests 0 and resets this to 0 when
     * its response arrives.
     */
    private int mOffset;
    /**
     * Whether another page may exist: cleared when a response reports offset 0, set again by each
     * successful refresh, and checked by the scroll listener before loading more.
     */
    private boolean mHasMore;
    /**
     * Item the reply editor targets; set by onComment and read when the send key is pressed.
     */
    QaBean mMomentBean;
    private String mCurrentTs;
    EndLessOnScrollListener endLessOnScrollListener;

    /**
     * Raw screen coordinates of the previous event and of the DOWN event for dragging the floating
     * view; the last pair gives per-move deltas, the first pair the total travel checked on UP.
     */
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    private float mMsgViewFirstX;
    private float mMsgViewFirstY;
    /**
     * Clamp bound and size for the floating view, loaded from dimensions in initMsgView.
     */
    private int mMsgViewTop;
    private int mMsgViewWidth;
    private int mMsgViewHeight;
    /**
     * Value the touch listener returns; true only after an UP that followed a drag.
     */
    private boolean isIntercept ;

    /**
     * Must run after the view fields are bound, since it uses them right away. Each argument is
     * optional on its own: a missing key leaves the field at its default, e.g. no moduleId means
     * index 0, the first content type.
     */
    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId")) {
                mModuleId = getArguments().getInt("moduleId");
            }
            if (getArguments().containsKey("civilTabBean")) {
                civilTabBean = (CivilTabBean) getArguments().getSerializable("civilTabBean");
            }
            if (getArguments().containsKey("regionLevel")) {
                regionLevel = getArguments().getInt("regionLevel");
            }
        }
        // The adapter receives the same list instance that fetch later fills.
        mAdapter = new QaListAdapter(getContext(), mDataSet);
        // Vertical, non-reversed manager; it is also handed to the endless scroll listener so that
        // listener can track the scroll position.
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter.setOnItemClickListener(new QaListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position , Object data) {
                // Opens the details screen, passing the tapped item.
                BaishiDetailsActivity_.intent(getContext()).mMomentBean((QaBean) data).start();
            }
        });
        mAdapter.setOnActionListener(new QaListAdapter.OnActionListener() {
            @Override
            public void onOptionOpen(int position, Object data) {

            }

            @Override
            public void onLike(int position, Object data) {
                toggleLike((QaBean) data);
            }

            @Override
            public void onCollect(int position, Object data) {

            }

            @Override
            public void onContact(int position, Object data) {
                final QaBean bean = (QaBean) data;
                // Compares the item's author with the logged-in user's id from prefs; contacting
                // yourself is refused with a toast.
                if (bean.userId == (myPrefs.id().get().longValue())) {
                    MyToastUtils.showToast("不可给自己发消息");
                    return ;
                }

                new DialogService()
                        .showContactDialog(getContext(), new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int which) {
                        // Option 0 opens a chat using the item's thirdParty id and name, option 1
                        // dials the item's phone; any other choice does nothing.
                        if (which == 0) {
                            ChatUtils.toChat(getContext(), bean.thirdParty, bean.name);
                        } else if (which == 1) {
                            CommonUtil.dial(getContext(), bean.cellPhone, "3");
                        }
                    }

                });
            }

            @Override
            public void onComment(int position, Object data) {
                // Remembered so the later send action knows which item to reply to.
                mMomentBean = (QaBean) data;
                showDiscussEditor();
            }

            @Override
            public void onDelete(int position, Object data) {

            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setAdapter(mAdapter);
        // onLoadMore fires as scrolling nears the end; the mHasMore check stops requests once the
        // last page has arrived.
        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                if (mHasMore) {
                    fetch(false);
                }
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        initCommentEditor();
        // First load starts before the refresh listener is attached; a later pull reloads from
        // offset 0 through the same path.
        fetch(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                JobListFragment.this.fetch(true);
            }
        });
        initMsgView();

    }

    private void initMsgView() {
        // The title bar height is the upper drag limit, so the floating view cannot be pulled over
        // the title bar.
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);

        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isIntercept = false;
                        // DOWN stores the start point for the tap-or-drag test on UP and the
                        // reference point for the first MOVE delta.
                        mMsgViewFirstX = event.getRawX();
                        mMsgViewFirstY = event.getRawY();
                        mMsgViewLastX = event.getRawX();
                        mMsgViewLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 手指移动的时候更改小悬浮窗的TOP、LEFT、BOTTOM以及RIGHT的值。
                        float currentX = event.getRawX();
                        float currentY = event.getRawY();
                        // Delta from the previous event rather than from DOWN, so each MOVE shifts
                        // the view by the increment only; e.g. last x 100, current x 130 moves it
                        // 30 px right.
                        int xOffset = (int) (currentX - mMsgViewLastX);
                        int yOffset = (int) (currentY - mMsgViewLastY);
                        int l = mMsgView.getLeft() + xOffset;
                        int t = mMsgView.getTop() + yOffset;
                        int r = mMsgView.getRight() + xOffset;
                        int b = mMsgView.getBottom() + yOffset;
                        //不允许小悬浮窗移动到外边
                        if (l < 0) {
                            // Each clamp keeps the view's width or height by moving the opposite
                            // edge along with it; left and right are bounded by the root width,
                            // top by the title bar height, bottom by the root height.
                            l = 0;
                            r = l + view.getWidth();
                        }
                        if (r > mRootView.getWidth()) {
                            r = mRootView.getWidth();
                            l = r - view.getWidth();
                        }
                        if (t < mMsgViewTop) {
                            t = mMsgViewTop;
                            b = t + view.getHeight();
                        }
                        if (b > mRootView.getHeight()) {
                            b = mRootView.getHeight();
                            t = b - view.getHeight();
                        }
                        // layout moves the view at once; the new LayoutParams put the same
                        // position into margins so the next layout pass of the parent keeps it
                        // there instead of restoring the old place.
                        mMsgView.layout(l, t, r, b);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mMsgViewWidth,mMsgViewHeight);
                        layoutParams.leftMargin = view.getLeft();
                        layoutParams.topMargin = view.getTop();
                        layoutParams.setMargins(view.getLeft(),view.getTop(),0,0);

                        view.setLayoutParams(layoutParams);
                        // 记录移动后的位置
                        mMsgViewLastX = currentX;
                        mMsgViewLastY = currentY;
                        break;
                    case MotionEvent.ACTION_UP :
                        // Total travel since DOWN decides tap or drag: more than 80 raw pixels on
                        // either axis counts as a drag, e.g. x going from 100 to 200 sets
                        // isIntercept.
                        int totalMoveX = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                        int totalMoveY = (int) Math.abs(event.getRawY() - mMsgViewFirstY);
                        if(totalMoveX > 80 || totalMoveY >80){
                            isIntercept = true;
                        }else{
                            isIntercept = false;
                        }
                        break;
                }
                // Returning true on ACTION_UP consumes it, so the click listener does not fire
                // after a drag. DOWN clears the flag, so DOWN and MOVE return false.
                return isIntercept;
            }
        });
    }

    /**
     * With refresh true it asks for offset 0 and, on success, replaces the list; with false it
     * appends the page at mOffset. Loading is shown first and ended through loadComplete on both
     * success and failure.
     */
    public void fetch(boolean refresh) {
        showLoading("");
        if (refresh) {
            // Clears the scroll listener's remembered total so its counting starts over for the
            // reloaded list.
            endLessOnScrollListener.setPreviousTotal(0);// 每次加载，都是从0，0开始
        }
        QaListRequestBean bean = new QaListRequestBean(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        QaListRequestBean.Filter filter = bean.new Filter();
        // Content type of the tab entry at mModuleId; an index outside contentTypes throws here.
        filter.contentType = civilTabBean.params.contentTypes.get((int) mModuleId).type;
        filter.regionLevel = regionLevel;
        bean.filter = filter;
        Call<QaListResult> call = userBiz.qa_list(bean);
        call.enqueue(new MyCallback<QaListResult>(this, call) {
            @Override
            public void onSuccessRequest(QaListResult result) {
                closeLoading();
                // Paging state resets only when the refresh response arrives, so a failed refresh
                // keeps the old list, offset and mHasMore.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;// 每次加载，让加载可用
                }
                if (refresh && !mDataSet.isEmpty()) {
                    mDataSet.clear();
                }
                QaListData data = result.getData();
                if (data != null) {
                    int offset = data.offset;
                    // An offset of 0 marks the last page; any other value becomes the next
                    // request's offset, e.g. offset 20 makes the next load-more ask for 20, offset
                    // 0 makes onLoadMore stop fetching.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    mDataSet.addAll(data.list);
                    mAdapter.notifyDataSetChanged();
                }
                // Empty view visibility is updated after every successful response.
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void updateData() {
        // Views are nulled in onDestroyView and a response can arrive after that, so these helpers
        // check for null first.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void loadComplete() {
        closeLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Asks the server to flip the like, then mirrors the flip locally only on success: likeGiven 0
     * becomes 1 with likeTotal up by one, otherwise it goes back to 0 with likeTotal down by one;
     * a failure leaves the item unchanged.
     */
    private void toggleLike(final QaBean mMomentBean) {
        if (mMomentBean == null) return;
        SessionAndIdParam param = new SessionAndIdParam(mMomentBean.id, myPrefs.sessionId().get());
        Call<EmptyResult> call = userBiz.qa_like(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (mMomentBean.likeGiven == 0) {
                    MyToastUtils.showToast("点赞成功", 0);
                    mMomentBean.likeGiven = 1;
                    mMomentBean.likeTotal++;
                } else {
                    MyToastUtils.showToast("取消点赞", 0);
                    mMomentBean.likeGiven = 0;
                    mMomentBean.likeTotal--;
                }
                // The whole adapter is refreshed because the item's position is not carried into
                // this method.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Shows the reply bar and gives the field focus before requesting the soft keyboard, since
     * showSoftInput acts on the view that holds focus.
     */
    private void showDiscussEditor() {
        mCommentEditor.setHint("请输入评论");
        mCommentEditorLayout.setVisibility(View.VISIBLE);
        //弹出键盘
        mCommentEditor.setFocusable(true);
        mCommentEditor.setFocusableInTouchMode(true);
        mCommentEditor.requestFocus();
        mCommentEditor.findFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mCommentEditor, 2);
    }

    private void closeDiscussEditor() {
        // Cleared so the next opening starts empty.
        mCommentEditor.setText("");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentEditor.getWindowToken(), 0); //隐藏键盘
        mCommentEditorLayout.setVisibility(View.GONE);
    }

    private void initCommentEditor() {
        mCommentEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mCommentEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the send action and also actionId 0; returning true consumes the action,
                // while false leaves any other action to default handling.
                if (EditorInfo.IME_ACTION_SEND == actionId || 0 == actionId) {
                    if (isEmptyText(mCommentEditor)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        //发送评论
                        childRevert(mMomentBean.id);
                        // Clearing here is after childRevert, which already read the text
                        // synchronously while building the request.
                        mCommentEditor.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
    }


    private void childRevert(long id) {
        // An id of 0 is treated as no target, so nothing is sent.
        if (id == 0) return;
        if (isEmptyText(mCommentEditor)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }
        QaReplyCreateRequestBean param = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
        param.content = mCommentEditor.getText().toString();
        param.id = id;
        Call<QaSaveReplyResult> call = userBiz.qa_subReply_create(param);
        call.enqueue(new MyCallback<QaSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(QaSaveReplyResult result) {
                if (result.getStatus() == 1100) {
                    result.getMsg();
                    fetch(true);
                    //刷新界面
                } else {
                    fetch(true);
                }
            }

            @Override
            public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
                // Hides and clears the editor and keyboard once the reply request has finished.
                closeDiscussEditor();
            }
        });
    }

    /**
     * A null editor, null text and whitespace-only text all count as empty; e.g. a text of two
     * spaces is empty after trim.
     */
    public boolean isEmptyText(EditText editText) {
        if (null == editText)
            return true;
        if (null != editText.getText() && null != editText.getText().toString()) {
            return editText.getText().toString().trim().equals("");
        }
        return true;
    }

    /**
     * The click is wired to v_msg by the subclass; it opens the create screen with the current
     * tab's content type.
     */
    void onClickView(View v) {
        if (v.getId() == R.id.v_msg) {
            BaishiCreateActivity_.intent(this).type(civilTabBean.params.contentTypes.get((int) mModuleId).type).start();
        }
    }

    /**
     * Event-bus subscriber: any post tagged update_baishi reloads the list from the first page;
     * the string payload is ignored.
     */
    @Subscriber(tag = "update_baishi")
    private void updateBiashi(String content) {
        fetch(true);
    }

}
