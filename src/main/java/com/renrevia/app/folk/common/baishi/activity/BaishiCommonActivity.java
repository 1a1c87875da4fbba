/*
 * Shows a pull-to-refresh, paged list of question-and-answer posts filtered by region level and
 * content type. Each post can be liked, contacted, commented on or opened, and a draggable
 * floating button opens the create screen. onCreate sets the layout and calls onInit, which
 * prepares the floating button, the refresh frame, the adapter with its action listeners and the
 * comment editor, then loads the first page. fetch sends the list request and setData merges the
 * response into zlist, which the adapter shares; mOffset and mHasMore carry paging state between
 * calls. Likes and replies go to the server first, then update the row or reload the list.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.app.Service;
import android.os.Bundle;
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
import android.widget.Toast;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.adapter.QaListAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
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

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * Expects a subclass to assign its views, myPrefs and civilTabBean before onInit runs, because
 * onInit reads them straight away.
 */
public class BaishiCommonActivity extends BaseActivity {

    protected View mEmptyView;
    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView recyclerView;

    /**
     * Must be non-null before onInit: its name becomes the title, and params.contentType is sent
     * with every list request and passed to the search and create screens.
     */
    CivilTabBean civilTabBean;
    /**
     * Sent as filter.regionLevel with each list request.
     */
    int regionLevel;
    String title;

    EditText mCommentEditor;
    /**
     * 回复编辑框布局
     */
    LinearLayout mCommentEditorLayout;
    /**
     * Bar at the bottom whose height limits how low the floating button can be dragged.
     */
    LinearLayout rl_comment;
    View mMsgView;
    /**
     * Size in pixels used to rebuild the floating button's layout params after each drag step.
     */
    private int mMsgViewWidth;
    private int mMsgViewHeight;
    /**
     * Topmost y allowed for the floating button, set in onInit to the title bar height plus the
     * status bar height.
     */
    private int mMsgViewTop;

    /**
     * Backing list shared with the adapter; setData clears and appends to it, and item clicks
     * index into it by position.
     */
    ArrayList<QaBean> zlist = new ArrayList<>();

    /**
     * False once the server answers a page with offset 0, after which load-more ends without
     * sending a request.
     */
    protected boolean mHasMore = true;
    /**
     * Offset returned with the last page, used as the start of the next load-more request; refresh
     * requests always use 0.
     */
    protected int mOffset = 0;
    protected String mTs = "";

    QaListAdapter adapter;
    /**
     * Raw screen coordinates of the touch-down, compared on release to tell a tap from a drag.
     */
    private float mMsgViewFirstX;
    private float mMsgViewFirstY;
    /**
     * Raw coordinates of the previous touch event, so each move shifts the button only by the
     * distance since the last event.
     */
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    /**
     * Post chosen by the last comment action; submitting the editor uses its id as the reply
     * target.
     */
    QaBean mMomentBean;
    /**
     * Result of onTouch: false until a release ends more than 80 pixels from the touch-down.
     */
    private boolean isIntercept;
    RelativeLayout mRootView;

    /**
     * Makes the floating button draggable inside the root layout, between the title bar and the
     * bottom bar. Returning false on touch-down lets the view still handle the press. Returning
     * true on a release after a drag consumes it, so no click, and no create screen, follows the
     * drag.
     */
    private void initMsgView() {
        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionMasked = event.getAction();
                switch (actionMasked) {

                    case MotionEvent.ACTION_DOWN:

                        isIntercept = false;
                        mMsgViewFirstX = event.getRawX();
                        mMsgViewFirstY = event.getRawY();
                        mMsgViewLastX = event.getRawX();
                        mMsgViewLastY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float mMsgViewCursorX = event.getRawX();
                        float mMsgViewCursorY = event.getRawY();

                        // 获得移动的距离
                        int dx = (int) (mMsgViewCursorX - mMsgViewLastX);
                        int dy = (int) (mMsgViewCursorY - mMsgViewLastY);

                        // All four edges shift by the same delta, so the button keeps its size
                        // before clamping.
                        int left = mMsgView.getLeft() + dx;
                        int top = mMsgView.getTop() + dy;
                        int right = mMsgView.getRight() + dx;
                        int bottom = mMsgView.getBottom() + dy;

                        // Clamps each edge in turn; e.g. with a 1080-pixel root and a 150-pixel
                        // button moved to left 1000, right becomes 1150, so right is set to 1080
                        // and left to 930.
                        if (left < 0) {
                            right = v.getWidth();
                            left = 0;
                        }
                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - v.getWidth();
                        }
                        if (top < mMsgViewTop) {
                            top = mMsgViewTop;
                            bottom = top + v.getHeight();
                        }
                        // Keeps the button above the bottom bar by subtracting that bar's height
                        // from the root height.
                        if (bottom > mRootView.getHeight() - rl_comment.getHeight()) {
                            bottom = mRootView.getHeight() - rl_comment.getHeight();
                            top = bottom -  v.getHeight();
                        }
                        // 重新布局
                        mMsgView.layout(left, top, right, bottom);
                        // 重新设置初始坐标
                        mMsgViewLastX = mMsgViewCursorX;
                        mMsgViewLastY = mMsgViewCursorY;

                        // Storing the new position as margins keeps it when the parent lays out
                        // again, since the position set by layout alone is replaced on the next
                        // layout pass.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mMsgViewWidth, mMsgViewHeight);
                        layoutParams.leftMargin = v.getLeft();
                        layoutParams.topMargin = v.getTop();
                        layoutParams.setMargins(v.getLeft(), v.getTop(), 0, 0);

                        v.setLayoutParams(layoutParams);// 将按钮移动到移动L,t

                        break;
                    // Travel of more than 80 pixels on either axis since touch-down counts as a
                    // drag; e.g. a release 100 pixels right of the down point sets isIntercept to
                    // true.
                    case MotionEvent.ACTION_UP:
                        int dis_x = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                        int dis_y = (int) Math.abs(event.getRawY() - mMsgViewFirstY);
                        if (dis_x > 80 || dis_y > 80) {
                            isIntercept = true;
                        } else {
                            isIntercept = false;
                        }
                        break;
                    default:
                        break;
                }

                return isIntercept;
            }
        });
    }

    /**
     * setContentView must come before onInit, because onInit uses the views that are bound once
     * the content view is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baishi_common);
        onInit();
    }

    /**
     * Order matters: the adapter and the comment editor are ready before fetch(true) starts the
     * first load, whose callback calls adapter.notifyDataSetChanged.
     */
    void onInit() {
        mMsgView.setVisibility(View.VISIBLE);
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height) + getStatusBarHeight();
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);
        initMsgView();
        setRight1SRC(R.drawable.ic_search_white);
        setTitleText(civilTabBean.name);
        initRefresh();
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        adapter = new QaListAdapter(this, zlist);
        adapter.setOnItemClickListener(new QaListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object result) {
                // Indexes zlist by adapter position, so the adapter must be built on this same
                // list.
                showDetails(zlist.get(position));
            }
        });

        adapter.setOnActionListener(new QaListAdapter.OnActionListener() {
            @Override
            public void onLike(int position, Object data) {
                toggleLike((QaBean) data);
            }

            @Override
            public void onCollect(int position, Object data) {

            }
            @Override
            public void onContact(int position, Object data) {
                QaBean bean = (QaBean) data;
                // Posts by the current user get a toast instead of the contact dialog.
                if (bean.userId == myPrefs.id().get()){
                    MyToastUtils.showToast("不可给自己发消息");
                    return;
                }
                DialogService dialogService = new DialogService();
                dialogService.showContactDialog(BaishiCommonActivity.this, new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int option) {
                        // Option 0 opens a chat with the post's thirdParty account and name,
                        // option 1 dials the post's cellPhone; any other option does nothing.
                        if (option == 0) {
                            ChatUtils.toChat(BaishiCommonActivity.this, bean.thirdParty, bean.name);
                        } else if (option == 1) {
                            CommonUtil.dial(BaishiCommonActivity.this, bean.cellPhone, "3");
                        }
                    }
                });
            }

            @Override
            public void onComment(int position, Object data) {
                // Remembered so that submitting the editor later replies to this post.
                mMomentBean = (QaBean) data;
                showDiscussEditor();
            }

            @Override
            public void onOptionOpen(int position, Object data) {

            }

            @Override
            public void onDelete(int position, Object data) {

            }
        });

        recyclerView.setAdapter(adapter);
        initCommentEditor();
        fetch(true);
    }

    private void showDetails(QaBean qaBean) {
        BaishiDetailsActivity_.intent(this).mMomentBean(qaBean).start();
    }

    /**
     * Sets up pull-down refresh and pull-up load-more on the same frame.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no pages left, the footer is closed at once instead of sending a request.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the RecyclerView rather than the frame's content view, so a pull-down
                // starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }
        });
        // The frame moves less than the finger (resistance 1.7), and a refresh needs a pull of 1.2
        // times the header height. It fires on release rather than while pulling, and the header
        // stays shown until refreshComplete.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Ends both the pull indicator and the loading dialog; called from fetch's afterRequest and
     * failure callbacks and when load-more has nothing left.
     */
    public void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * With refresh true it asks for the first page (offset 0) and lets setData replace the list;
     * otherwise it asks from mOffset and appends. Paging fields change only when a response
     * arrives, so a failed refresh leaves the old list and offset in place.
     */
    public void fetch(boolean refresh) {

        showLoading("");
        QaListRequestBean param = new QaListRequestBean(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        param.setTs(mTs);
        // Filter is an inner class, so it is created through the request instance.
        QaListRequestBean.Filter filter = param.new Filter();
        filter.regionLevel = regionLevel;

        filter.contentType = civilTabBean.params.contentType;
        param.filter = filter;
        param.keyword = "";

        Call<QaListResult> call = userBiz.qa_list(param);
        call.enqueue(new MyCallback<QaListResult>(this, call) {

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



    /**
     * On refresh it resets paging and empties the list before appending. A returned offset of 0
     * marks the last page; any other value becomes the start of the next load-more. E.g. a first
     * page with offset 20 sets mOffset to 20, the next load-more asks from 20, and a reply with
     * offset 0 then stops further requests. When the data part is null nothing is added, but the
     * empty view is still updated from the list size.
     */
    private void setData(boolean refresh, QaListResult result) {
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
            zlist.clear();
        }
        if (result.getData() != null) {
            int offset = result.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(result.getData().list);
        }
        // Redraws every row, then shows the empty view only when no posts remain.
        adapter.notifyDataSetChanged();
        if (zlist.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }


    }

    /**
     * Handles back, the search icon set in onInit, and the floating button, which opens the create
     * screen for the current content type.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_right1) {
            BaishiSearchActivity_.intent(this).contentType(civilTabBean.params.contentType).start();
        } else if (id == R.id.v_msg) {
            BaishiCreateActivity_.intent(this).type(civilTabBean.params.contentType).start();
        }
    }

    /**
     * One request serves both like and unlike. The local state flips only after the server
     * succeeds; a failure changes nothing and shows nothing.
     */
    private void toggleLike(QaBean bean) {
        if (bean == null) {
            return;
        }
        SessionAndIdParam param = new SessionAndIdParam(bean.id, myPrefs.sessionId().get());
        Call<EmptyResult> call = userBiz.qa_like(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult result) {
                // E.g. a post with likeGiven 0 and likeTotal 5 becomes likeGiven 1 and likeTotal
                // 6, and a second successful call brings it back to 0 and 5.
                if (bean.likeGiven == 0) {
                    MyToastUtils.showToast("点赞成功", Toast.LENGTH_SHORT);
                    bean.likeGiven = 1;
                    bean.likeTotal++;
                } else {
                    MyToastUtils.showToast("取消点赞", Toast.LENGTH_SHORT);
                    bean.likeGiven = 0;
                    bean.likeTotal--;
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }
        });

    }

    /**
     * 展示评论框
     */
    private void showDiscussEditor() {
        // Focus is requested before showing the keyboard because showSoftInput works on the
        // focused editor; SHOW_FORCED keeps the keyboard open until it is closed explicitly.
        mCommentEditor.setHint("请输入评论");
        mCommentEditorLayout.setVisibility(View.VISIBLE);
        mCommentEditor.setFocusable(true);
        mCommentEditor.setFocusableInTouchMode(true);
        mCommentEditor.requestFocus();
        mCommentEditor.findFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 关闭评论框
     */
    private void closeDiscussEditor() {
        // Called from the reply request's afterRequest callback; it clears the text, hides the
        // keyboard and hides the editor layout.
        mCommentEditor.setText("");
        hideSoftKeyBoard(mCommentEditor);
        mCommentEditorLayout.setVisibility(View.GONE);
    }

    /**
     * The text watcher's callbacks are empty; submitting happens through the editor action
     * listener below.
     */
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

        //输入框回车键监听
        mCommentEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandled = false;
                // Only action ids equal to KEYCODE_BACK or IME_NULL submit; returning false for
                // other actions leaves them to default handling.
                if (KeyEvent.KEYCODE_BACK == actionId || actionId == EditorInfo.IME_NULL) {
                    if (isEmptyText(mCommentEditor)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        // childRevert has already copied the text into the request, so clearing it
                        // here does not change what is sent.
                        childRevert(mMomentBean.id);//根评论
                        mCommentEditor.setText("");

                    }
                    isHandled = true;
                }
                return isHandled;
            }
        });
    }

    //回复某人
    private void childRevert(long id) {
        // An id of 0 sends nothing.
        if (id == 0) {
            return;
        }
        if (isEmptyText(mCommentEditor)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }

        QaReplyCreateRequestBean mReplyCreateRequestBean = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
        mReplyCreateRequestBean.content = mCommentEditor.getText().toString();
        mReplyCreateRequestBean.id = id;
        Call<QaSaveReplyResult> call = userBiz.qa_subReply_create(mReplyCreateRequestBean);
        call.enqueue(new MyCallback<QaSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(QaSaveReplyResult resultBean) {

                // Both branches reload the list from the first page, whatever status came back.
                if (resultBean.getStatus() == 1100) {
                    String msg = resultBean.getMsg();
                    fetch(true);
                } else {
                    fetch(true);
                }

            }

            @Override
            public void afterRequest() {
                // Closes the editor once the request ends; on failure an error toast is shown as
                // well.
                closeDiscussEditor();
            }

            @Override
            public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Reloads the list from the first page whenever an event tagged update_baishi is posted.
     */
    @Subscriber(tag = "update_baishi")
    private void updateBiashi(String msg) {
        fetch(true);
    }
}
