/*
 * Runs the 百事 service screen: a paged question-and-answer feed, a grid of service entries, a scope
 * selector, a draggable floating publish button and a reply editor. onInit wires every view and
 * then starts two requests: fetch(boolean) for the feed and fetch() for the board of entries. The
 * feed's paging state (mOffset, mHasMore, mTs) is shared by fetch, setData and the endless-scroll
 * listener. The board result picks one of two layouts: a flat entry grid, which shares tabBeanList
 * with the sticky tab strip, or grouped category sections added to ll_more. regionLevel filters
 * the feed and is passed to every screen opened from an entry.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.adapter.BaishiStickyTabAdapter;
import com.renrevia.app.folk.common.baishi.adapter.QaListAdapter;
import com.renrevia.app.folk.common.baishi.bean.BoardEntryBean;
import com.renrevia.app.folk.common.baishi.bean.BoardEntryData;
import com.renrevia.app.folk.common.baishi.bean.BoardEntryResult;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.civil.adapter.CivilTabAdapter;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.WebViewX5Activity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity(R.layout.activity_common_baishi)
public class BaishiActivity extends BaseActivity {

    @ViewById
    SmartRefreshLayout refreshLayout;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    TextView tv_chooseScope;
    @ViewById
    LinearLayout ll_more;
    @ViewById
    AppBarLayout appbar;
    @ViewById
    RelativeLayout title_layout;
    @ViewById
    RecyclerView recyclerView2;
    @ViewById
    RelativeLayout mRootView;
    @ViewById
    View mMsgView;
    @ViewById
    LinearLayout rl_comment;
    @ViewById
    LinearLayout mCommentEditorLayout;
    @ViewById
    RecyclerView recyclerView3;
    @ViewById
    EditText mCommentEditor;

    /**
     * Adapter for the four-column grid in recyclerView. It reads tabBeanList, so adding to that
     * list and notifying this adapter updates the grid.
     */
    CivilTabAdapter civilTabAdapter;
    View mEmptyView;
    EndLessOnScrollListener endLessOnScrollListener;
    /**
     * The item a reply is sent to: the editor's send action passes this item's id to childRevert.
     */
    QaBean mMomentBean;
    QaListAdapter adapter;
    /**
     * Becomes false when a page comes back with offset 0. onLoadMore then stops asking for further
     * pages until a refresh sets it to true again.
     */
    private boolean mHasMore = true;// 是否有更多数据
    /**
     * Offset reported by the last page that had more data. A non-refresh request sends it, and a
     * refresh request sends 0.
     */
    private int mOffset = 0;// 下一页偏移量
    private String mTs = "";// 时间戳
    /**
     * Shared by civilTabAdapter and baishiStickyTabAdapter, so the top grid and the collapsed
     * sticky strip show the same entries.
     */
    private List<CivilTabBean> tabBeanList = new ArrayList<>();//底部tab
    /**
     * Grouped categories from the board request. When it is non-empty, each group becomes a
     * section in ll_more and the sticky strip stays hidden.
     */
    private List<BoardEntryBean> list = new ArrayList<>();
    /**
     * The First coordinates are taken at ACTION_DOWN and measure the whole gesture at ACTION_UP.
     * The Last coordinates move with each ACTION_MOVE so that every step applies only the change
     * since the previous event.
     */
    private float mMsgViewFirstX;
    private float mMsgViewFirstY;
    private float mMsgViewLastX;
    private float mMsgViewLastY;
    /**
     * Returned from the touch listener. It is true only after a release that moved more than 80 px
     * from the down point, so a drag is consumed instead of being handled as a tap.
     */
    private boolean isIntercept;
    /**
     * The floating view's fixed size is used for the LayoutParams rebuilt after each move.
     * mMsgViewTop is the highest top edge allowed while dragging.
     */
    private int mMsgViewHeight;
    private int mMsgViewWidth;
    private int mMsgViewTop;
    private BaishiStickyTabAdapter baishiStickyTabAdapter;
    // 3:本区（县） 4: 本街道（乡镇） 5: 本社区（村）
    private int regionLevel = 3;
    /**
     * Holds every per-category adapter that addCategory creates.
     */
    private List<CivilTabAdapter> adapterList = new ArrayList<>();
    /**
     * Backing list for QaListAdapter: setData clears it on refresh and appends each page's items.
     */
    ArrayList<QaBean> zlist = new ArrayList<QaBean>();

    @AfterViews
    void onInit() {
        // The setup order matters: the listeners and adapters are attached before the two requests
        // at the end, so early results find their adapters ready.
        setTitleText("百事服务");
        tv_chooseScope.setText("本区（县）");
        setRight1SRC(R.drawable.ic_baishi_my);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        civilTabAdapter = new CivilTabAdapter(tabBeanList);
        recyclerView.setAdapter(civilTabAdapter);
        // Opens a screen by the entry's type: 1 opens a web page at params.url, 2 opens the job
        // screen, and 3 to 8 open the common list screen with the current regionLevel and the
        // entry. Any other type does nothing.
        civilTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CivilTabBean data = tabBeanList.get(position);
                switch (data.type) {
                    case 1://web页面
                        WebviewCommonActivity_.intent(BaishiActivity.this).url(data.params.url).start();
                        break;
                    case 2://招聘求职
                        JobActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 3:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 4:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 5:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 6:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 7:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 8:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                }
            }
        });

        // Pull-to-refresh reloads the feed from offset 0, which replaces the current items.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetch(true);
            }
        });

        // 获取浮动控件的宽、高及可拖动区域的顶部位置
        mMsgViewTop = getResources().getDimensionPixelOffset(R.dimen.title_bar_height) +
                getStatusBarHeight();
        mMsgViewWidth = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_width);
        mMsgViewHeight = getResources().getDimensionPixelSize(R.dimen.homepage_msg_view_height);
        // Called after the size and top bound are read, because the touch handler clamps and
        // rebuilds LayoutParams with those values.
        initMsgView();

        adapter = new QaListAdapter(this, zlist);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        recyclerView2.setLayoutManager(manager);
        // The empty view shows while zlist has no items, including after a refresh that returns no
        // data.
        adapter.setEmptyView(initEmptyView());
        adapter.setOnItemClickListener(new QaListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // A tap on an item and its comment action both open the detail screen for that
                // item.
                showDetails(zlist.get(position));
            }
        });
        adapter.setOnActionListener(new QaListAdapter.OnActionListener() {
            @Override
            public void onLike(int position, Object data) {
                toggleLike((QaBean) data);
            }

            @Override
            public void onComment(int position, Object data) {
                showDetails(zlist.get(position));
            }

            /**
             * 私信按钮
             */
            @Override
            public void onContact(int position, Object pData) {
                final QaBean bean = (QaBean) pData;
                // A post by the signed-in user stops here with a toast, before the contact dialog
                // opens.
                if (bean.userId == myPrefs.id().get()) {
                    MyToastUtils.showToast("不可给自己发消息");
                    return;
                }
                new DialogService().showContactDialog(BaishiActivity.this, new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int pResult) {
                        // Dialog option 0 opens a chat by the author's thirdParty id and name, and
                        // option 1 dials the author's cellPhone.
                        if (pResult == 0) {
                            ChatUtils.toChat(BaishiActivity.this, bean.thirdParty, bean.name);
                        } else if (pResult == 1) {
                            CommonUtil.dial(BaishiActivity.this, bean.cellPhone, "3");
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
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setNestedScrollingEnabled(true);
        recyclerView2.setAdapter(adapter);

        // Asks for the next page only when more data is expected and mOffset > 0. Before a page
        // has reported a non-zero offset, scrolling therefore cannot send offset 0 again and add
        // the first page twice.
        endLessOnScrollListener = new EndLessOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                if (mHasMore) {
                    if (mOffset > 0) {
                        fetch(false);
                    }
                }
            }
        };
        recyclerView2.addOnScrollListener(endLessOnScrollListener);

        //适配底部tab
        baishiStickyTabAdapter = new BaishiStickyTabAdapter(tabBeanList);
        WrapContentLinearLayoutManager manager1 = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        manager1.setAutoMeasureEnabled(true);
        recyclerView3.setLayoutManager(manager1);
        baishiStickyTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CivilTabBean data = tabBeanList.get(position);
                switch (tabBeanList.get(position).type) {
                    case 1://web页面
                        WebviewCommonActivity_.intent(BaishiActivity.this).url(data.params.url).start();
                        break;
                    case 2://招聘求职
                        JobActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 3:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 4:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 5:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 6:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 7:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 8:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                }

            }
        });
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setNestedScrollingEnabled(true);
        recyclerView3.setAdapter(baishiStickyTabAdapter);

        //滑动到顶部伸缩Tab
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (list == null || list.size() == 0) {
                        recyclerView3.setVisibility(View.VISIBLE);
                    }
                } else {
                    recyclerView3.setVisibility(View.GONE);
                }
            }
        });

        // The feed and board requests run at the same time. Each one closes the loading indicator
        // when it finishes.
        initCommentEditor();
        fetch(true);
        fetch();
    }


    /**
     * Lets the user drag the floating view inside the root layout, kept below the title bar and
     * above the bottom comment bar.
     */
    private void initMsgView() {
        mMsgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isIntercept = false;
                        mMsgViewFirstX = event.getRawX();
                        mMsgViewFirstY = event.getRawY();
                        mMsgViewLastX = event.getRawX();
                        mMsgViewLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        // The change since the previous event, cut to whole pixels. It moves all
                        // four edges by the same amount, so the size stays the same.
                        int dx = (int) (rawX - mMsgViewLastX);
                        int dy = (int) (rawY - mMsgViewLastY);

                        int left = mMsgView.getLeft() + dx;
                        int top = mMsgView.getTop() + dy;
                        int right = mMsgView.getRight() + dx;
                        int bottom = mMsgView.getBottom() + dy;
                        // 设置不能出界
                        if (left < 0) {
                            left = 0;
                            right = left + view.getWidth();
                        }

                        // Each clamp keeps the view's size by moving the opposite edge along with
                        // it.
                        if (right > mRootView.getWidth()) {
                            right = mRootView.getWidth();
                            left = right - view.getWidth();
                        }

                        if (top < mMsgViewTop) {
                            top = mMsgViewTop;
                            bottom = top + view.getHeight();
                        }

                        // The bottom limit is the top of rl_comment. For example, a root 1920 px
                        // tall with a 120 px bar and a 150 px view gives bottom = 1800 and top =
                        // 1650.
                        if (bottom > mRootView.getHeight() - rl_comment.getHeight()) {
                            bottom = mRootView.getHeight() - rl_comment.getHeight();
                            top = bottom - view.getHeight();
                        }
                        // layout() moves the view at once. The new LayoutParams margins then
                        // record that position, so the next layout pass keeps the view there
                        // instead of moving it back.
                        mMsgView.layout(left, top, right, bottom);

                        mMsgViewLastX = rawX;
                        mMsgViewLastY = rawY;
                        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                                mMsgViewWidth, mMsgViewHeight);
                        l.leftMargin = view.getLeft();
                        l.topMargin = view.getTop();
                        l.setMargins(view.getLeft(), view.getTop(), 0, 0);
                        view.setLayoutParams(l);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Straight-line distances in pixels from the down point, not speeds. A
                        // release 50 px right and 30 px down counts as a tap, while one 120 px
                        // away counts as a drag.
                        int xVelocity = (int) Math.abs(event.getRawX() - mMsgViewFirstX);
                        int yVelocity = (int) Math.abs(event.getRawY() - mMsgViewFirstY);
                        if (xVelocity <= 80 && yVelocity <= 80) {
                            isIntercept = false;
                        } else {
                            isIntercept = true;
                        }
                        break;
                }
                // ACTION_DOWN always returns false, so the view still gets the press. Returning
                // true on a drag release stops the view's own click handling.
                return isIntercept;
            }
        });
    }

    private void showDetails(QaBean qaBean) {
        BaishiDetailsActivity_.intent(this).mMomentBean(qaBean).start();
    }

    private View initEmptyView() {
        // recyclerView2 is passed only to supply layout params; the false flag keeps the inflated
        // view from being attached to it.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_common, recyclerView2, false);
        mEmptyView.setVisibility(View.VISIBLE);
        return mEmptyView;
    }

    /**
     * One handler serves the back button, the scope selector, the publish view and the "mine"
     * icon, told apart by view id.
     */
    @Click({R.id.iv_back, R.id.tv_chooseScope, R.id.v_msg, R.id.iv_right1})
    void onClickView(View pView) {
        int id = pView.getId();
        if (id == R.id.iv_back) {//返回
            // Returns RESULT_OK to the caller before closing.
            setResult(RESULT_OK);
            this.finish();
        } else if (id == R.id.tv_chooseScope) {//选择范围
            // Maps regionLevel 3, 4 or 5 to dialog option 0, 1 or 2 so that the current scope is
            // preselected. Any other level shows option 0.
            int option = 0;// 0:本区（县） 1: 本街道（乡镇） 2: 本社区（村）
            if (regionLevel == 3) {
                option = 0;
            } else if (regionLevel == 4) {
                option = 1;
            } else if (regionLevel == 5) {
                option = 2;
            }

            new DialogService().showChooseScopeDialog(this, option, new DialogService.OptionCallback() {
                @Override
                public void onCallback(int pResult) {
                    if (pResult == 0) {//本区（县）
                        regionLevel = 3;
                        tv_chooseScope.setText("本区（县）");
                    } else if (pResult == 1) {//本街道（乡镇）
                        regionLevel = 4;
                        tv_chooseScope.setText("本街道（乡镇）");
                    } else if (pResult == 2) {//本社区（村）
                        regionLevel = 5;
                        tv_chooseScope.setText("本社区（村）");
                    }
                    // The feed reloads after any answer from the dialog, even one that left
                    // regionLevel unchanged.
                    fetch(true);
                }
            });

        } else if (id == R.id.v_msg) {//发布
            BaishiCreateActivity_.intent(this).start();
        } else if (id == R.id.iv_right1) {//我的
            BaishiMyActivity_.intent(this).start();
        }
    }

    /**
     * 得到所有百事列表
     */
    public void fetch(final boolean refresh) {
        // Requests one feed page filtered by regionLevel with an empty keyword. A refresh asks for
        // offset 0, otherwise the stored mOffset is used. Results go to setData, and the loading
        // indicator and pull-to-refresh end on both success and failure.
        showLoading("");
        QaListRequestBean bean = new QaListRequestBean(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        bean.setTs(mTs);
        QaListRequestBean.Filter filter = bean.new Filter();
        filter.regionLevel = regionLevel;
        bean.filter = filter;
        bean.keyword = "";

        Call<QaListResult> call = userBiz.qa_list(bean);
        call.enqueue(new MyCallback<QaListResult>(this, call) {
            @Override
            public void onSuccessRequest(QaListResult pResult) {
                setData(refresh, pResult);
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

    private void setData(boolean refresh, QaListResult pResult) {
        // A refresh resets paging and empties the list before the new page is added, so old items
        // never mix with a fresh first page.
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
            zlist.clear();
        }

        // A returned offset of 0 marks the last page and leaves mOffset unchanged. For example,
        // offset 20 makes the next scroll request 20, and a later page returning 0 stops further
        // loading. Null data adds nothing, but the adapter is still notified.
        if (pResult.getData() != null) {
            int offset = pResult.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(pResult.getData().list);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadComplete() {
        closeLoading();
        // Checked for null because this runs from a network callback, which may arrive once the
        // view is no longer there.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Loads the board of service entries for the session. The result goes to refreshResult.
     */
    void fetch() {
        Call<BoardEntryResult> call = userBiz.board_entry(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<BoardEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(BoardEntryResult pResult) {
                refreshResult(pResult);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<BoardEntryResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * With null data nothing changes. An empty or null group list shows the flat grid, appends
     * data.entries and updates the sticky strip. A non-empty list hides the grid and builds one
     * section per group.
     */
    void refreshResult(BoardEntryResult pResult) {
        BoardEntryData data = pResult.getData();
        if (data != null) {
            list = data.list;
            if (list == null || list.size() == 0) {
                recyclerView.setVisibility(View.VISIBLE);
                updateTabArea(data.entries);
                initViews();
            } else {
                recyclerView.setVisibility(View.GONE);
                updateTabArea();
            }
        }
    }

    private void updateTabArea() {
        // Adds the sections in the order of the groups in list.
        for (int i = 0; i < list.size(); i++) {
            addCategory(i);
        }
    }

    //更新底部Tab
    private void updateTabArea(List<CivilTabBean> beanList) {
        // Appends to the list rather than replacing it. Both the grid and the sticky strip read
        // this list.
        tabBeanList.addAll(beanList);
        civilTabAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        // The sticky strip shares tabBeanList, so it must be notified separately after
        // updateTabArea changes the list.
        baishiStickyTabAdapter.notifyDataSetChanged();
    }

    /**
     * Uses one endpoint for both like and unlike and changes the local item only after success.
     * likeGiven 0 with total 5 becomes 1 and 6. Otherwise it becomes 0 and the total drops by one.
     * On failure nothing changes.
     */
    private void toggleLike(final QaBean mMomentBean) {
        if (mMomentBean == null) {
            return;
        }
        SessionAndIdParam param = new SessionAndIdParam(mMomentBean.id, myPrefs.sessionId().get());
        Call<EmptyResult> call = userBiz.qa_like(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (mMomentBean.likeGiven == 0) {
                    MyToastUtils.showToast("点赞成功", Toast.LENGTH_SHORT);
                    mMomentBean.likeGiven = 1;
                    mMomentBean.likeTotal++;
                } else {
                    MyToastUtils.showToast("取消点赞", Toast.LENGTH_SHORT);
                    mMomentBean.likeGiven = 0;
                    mMomentBean.likeTotal--;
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
     * Shows the reply bar, gives focus to the editor and forces the soft keyboard open.
     */
    private void showDiscussEditor() {
        mCommentEditor.setHint("请输入评论");
        mCommentEditorLayout.setVisibility(View.VISIBLE);
        mCommentEditor.setFocusable(true);
        mCommentEditor.setFocusableInTouchMode(true);
        mCommentEditor.requestFocus();
        mCommentEditor.findFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Clears the text, hides the keyboard and hides the reply bar. It runs after every reply
     * request.
     */
    private void closeDiscussEditor() {
        mCommentEditor.setText("");
        hideSoftKeyBoard(mCommentEditor);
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
                // Handles the send key and IME_NULL (an Enter key event). Returning true consumes
                // the action, and any other action returns false so the default handling runs.
                if (EditorInfo.IME_ACTION_SEND == actionId || actionId == EditorInfo.IME_NULL) {
                    if (isEmptyText(mCommentEditor)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        childRevert(mMomentBean.id);
                        // Clearing here is fine because childRevert copies the text into the
                        // request before returning, ahead of the asynchronous call.
                        mCommentEditor.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    //百事信息问答评论
    private void childRevert(final long id) {
        if (id == 0) return;
        if (isEmptyText(mCommentEditor)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }
        QaReplyCreateRequestBean bean = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
        bean.content = mCommentEditor.getText().toString();
        bean.id = id;
        Call<QaSaveReplyResult> call = userBiz.qa_reply_create(bean);
        call.enqueue(new MyCallback<QaSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(QaSaveReplyResult pResult) {
                // Both status branches reload the feed from the start, so the new reply count
                // appears whatever the status.
                if (pResult.getStatus() == 1100) {
                    pResult.getMsg();
                    fetch(true);
                } else {
                    fetch(true);
                }
            }

            @Override
            public void afterRequest() {
                // The editor is closed whether the request succeeded or failed.
                closeDiscussEditor();
            }

            @Override
            public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Adds one titled section with a four-column grid of the group's entries. The click handler
     * reads list.get(index) at click time, so it uses whatever list holds then. This handler also
     * accepts type 9, which opens a titled web page.
     */
    private void addCategory(final int index) {
        View view = LayoutInflater.from(BaishiActivity.this).inflate(R.layout.baishi_category_item, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(list.get(index).name);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        CivilTabAdapter adapter = new CivilTabAdapter(list.get(index).entries);
        adapterList.add(adapter);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CivilTabBean data = list.get(index).entries.get(position);
                switch (data.type) {
                    case 1://web页面
                        WebviewCommonActivity_.intent(BaishiActivity.this).url(data.params.url).start();
                        break;
                    case 2://招聘求职
                        JobActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 3:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 4:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 5:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 6:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 7:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 8:
                        BaishiCommonActivity_.intent(BaishiActivity.this)
                                .regionLevel(regionLevel).civilTabBean(data).start();
                        break;
                    case 9://web页面（带标题）
                        WebViewX5Activity_.intent(BaishiActivity.this)
                                .url(data.params.url).title(data.name).start();
                        break;
                }
            }
        });
        // Sections are appended to ll_more, so each board load that has groups adds further
        // sections after those already present.
        ll_more.addView(view);
    }

    /**
     * Reloads the feed from the first page when an "update_baishi" event is posted. The string
     * argument is not used.
     */
    @Subscriber(tag = "update_baishi")
    private void updateBiashi(String oId) {
        fetch(true);
    }

}
