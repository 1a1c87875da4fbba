/*
 * Shows a paged list of articles fetched from the server, laid out as a two-column staggered grid
 * when moduleId is TYPE_MORAL_MODEL and as a vertical list otherwise. onCreate calls onViewInit,
 * which reads intent flags, sets up the adapter, layout and pull handler, then sends the first
 * request. getData sends session, page, moduleId, type, code and date range, appends results to
 * mDataSet and stores the server's offset as the next page. Pulling down, choosing a filter in the
 * top-right menu, or returning with RESULT_OK from the create screen all call refresh, which
 * empties the list and restarts at page 0. Pulling up calls getData while hasMore is true.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.InfoCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PartyWSActivity extends BaseActivity {
    PtrClassicFrameLayout refresh;
    RecyclerView mRecyclerView;
    View emptyView;
    View v_submit;
    TextView tv_submit;
    SimpleInfoAdapter mAdapter;
    List<ArticlesBean> mDataSet = new ArrayList <>();
    int moduleId = 0;
    String title;
    String regionName;
    String startDate;
    String endDate;
    String code;
    private boolean hasMore = true;

    private int villageManage = 0;

    private List <MyPublishActivity.CategoryItem> mCategories = new ArrayList <>();
    private AddCategoriesAdapter mFilterAdapter;
    /**
     * 是否显示搜索
     */
    private boolean mShowSearchView = false;
    private boolean mSearchFocus = false;
    /**
     * 用于控制详情页WebView是否显示操作按钮
     */
    private boolean mShowController = true;

    private String mTs = "";

    public static final int TYPE_INFO = 0;

    public static final int TYPE_FAQ = 2;

    public static final int TYPE_MORAL_MODEL = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before onViewInit: the subclass binds refresh, mRecyclerView
        // and emptyView when the content view is set, and onViewInit uses them straight away.
        setContentView(R.layout.activity_party);
        onViewInit();

        setTitleText(regionName);
        // Builds mFilterAdapter, which showMenuDialog needs before the menu can be opened.
        initCategories();
        initRefresh();
    }

    /**
     * Dispatches on the clicked view's id. A tap on tv_right_title does nothing. v_submit opens
     * the create screen with request code 1002, which onActivityResult checks. iv_right1 opens the
     * filter menu.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id != R.id.tv_right_title) {
            if (id == R.id.v_submit) {
                InfoCreateActivity_.intent(this)
                        .moduleId(1L)
                        .title("通知公告")
                        .startForResult(1002);
            } else if (id == R.id.iv_right1) {
                showMenuDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the create screen reloads the list from page 0.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            refresh();
        }
    }

    void onViewInit() {
        // Each flag changes only when its key is present, so a missing key keeps its default:
        // search hidden, edit not focused, controller shown.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("k_show_search_view")) {
                mShowSearchView = getIntent().getExtras().getBoolean("k_show_search_view");
            }
            if (getIntent().getExtras().containsKey("k_search_edit_focus")) {
                mSearchFocus = getIntent().getExtras().getBoolean("k_search_edit_focus");
            }
            if (getIntent().getExtras().containsKey("show_controller")) {
                mShowController = getIntent().getExtras().getBoolean("show_controller", true);
            }
        }
        mAdapter = new SimpleInfoAdapter(this, mDataSet);
        // moduleId comes from the launch extras, read before onCreate. Its default of 0
        // (TYPE_INFO) gives the linear list.
        if (moduleId == TYPE_MORAL_MODEL) {
            mAdapter.setType(SimpleInfoAdapter.Type.MoralModel);
            // 设置一个管理器，指定列数和方向
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // Lets the grid move items between the two columns to close gaps that open while
            // scrolling.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            mRecyclerView.setLayoutManager(layoutManager);
            /* 设置分割线 */
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                }

            });

            int margin = getResources().getDimensionPixelSize(R.dimen.simple_info_item_margin_bottom);
            //设置padding实现间隙
            mRecyclerView.setPadding(0, 0, margin, margin);
        } else {
            /* 以列表方式显示数据 */
            mAdapter.setType(SimpleInfoAdapter.Type.Info);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            /* 设置分割线 */
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each row gets a bottom offset of simple_info_item_margin_bottom and no
                    // offset on the other sides.
                    outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
                }
            });
        }

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // The position is used directly as an index into mDataSet.
                showDetails(mDataSet.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        initRefresh();
        showLoading();
        getData();
    }

    /**
     * Adds one CategoryItem per string in publish_type, with only its label set. The item's
     * position in this list becomes `type` when it is picked in the menu.
     */
    private void initCategories() {
        String[] filters = getResources().getStringArray(R.array.publish_type);
        int[] icons = new int[filters.length];
        int i = 0;
        for (String string : filters) {
            MyPublishActivity.CategoryItem item = new MyPublishActivity.CategoryItem();
            item.label = string;
            mCategories.add(item);
            icons[i] = i++;
        }

        mFilterAdapter = new AddCategoriesAdapter(this, mCategories);
    }

    private void initRefresh() {
        Utils.initPtrFrame(refresh);
        // Both pull checks test mRecyclerView instead of the content view passed in, so each pull
        // depends on the list's own scroll position.
        refresh.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When the last response reported no further pages, a pull-up only ends the
                // animation and sends nothing.
                if (hasMore) {
                    getData();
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
                refresh();
            }
        });
    }

    /**
     * Shows the empty view when the list is null or has no rows. It is passed mDataSet, so it
     * reflects every page loaded so far, not just the last response.
     */
    private void setData(List<ArticlesBean> data) {
        mAdapter.notifyDataSetChanged();
        if (data != null && data.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offset sent with the next request: 0 for the first page, then whatever offset the server
     * returned last.
     */
    private int page;
    /**
     * Index of the filter chosen in the menu, sent as param.type. It stays 0 until a choice is
     * made.
     */
    int type;

    private void loadComplete() {
        // Ends whichever pull animation is running. The null check covers calls made before the
        // views are bound.
        if (refresh != null) {
            refresh.refreshComplete();
        }
    }

    void getData() {
        // Needs myPrefs, which the subclass sets in init_ before onCreate.
        InfoParam param = new InfoParam(myPrefs.sessionId().get(), page);
        param.setModuleId(moduleId);
        param.type = this.type;
        param.code = code;
        param.startDate = startDate;
        param.endDate = endDate;

        Call<InfoListResult> call = userBiz.infoEntry(param);
        Log.e("aaa", "{" + moduleId + "," + page + "}");
        call.enqueue(new MyCallback <InfoListResult>(this, call) {

            @Override
            public void onSuccessRequest(InfoListResult result) {
                // Status 1 means success. Any other status shows the server's message and leaves
                // the list and paging as they were.
                if (result.getStatus() == 1) {
                    InfoListData d = result.getData();
                    if (d != null) {
                        List <ArticlesBean> articles = d.getList();
                        if (articles != null && articles.size() > 0) {
                            mDataSet.addAll(articles);
                        }
                        // The returned offset becomes the next page, and 0 means the end. For
                        // example, a page-0 request that returns offset 20 makes the next pull-up
                        // send 20; a later response with offset 0 sets hasMore to false.
                        page = d.getOffset();
                        hasMore = page != 0;
                    }
                    // Runs even when the data object is null, so the empty view appears if nothing
                    // has been loaded yet.
                    setData(mDataSet);
                    loadComplete();
                    hideDialog();
                    Log.e("aaa", "data.size " + mDataSet.size());
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    loadComplete();
                    hideDialog();
                }
            }

            @Override
            public void onFailureRequest(Call <InfoListResult> call, Throwable t) {
                // On failure only the indicators stop. Rows, page and hasMore stay unchanged, so
                // the next pull retries the same offset.
                loadComplete();
                hideDialog();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void showLoading() {
        // Skips the dialog while the activity is finishing.
        if (!isFinishing()) {
            showMyDialog("正在加载");
        }
    }

    private void refresh() {
        // Rows are cleared and the adapter notified before the request so old rows disappear at
        // once. Resetting page and hasMore makes the request start from the first page.
        mDataSet.clear();
        mAdapter.notifyDataSetChanged();
        hasMore = true;
        page = 0;
        getData();
    }

    private void showMenuDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_add);
        // The dialog is shown first and its window attributes are changed afterwards.
        dialog.show();
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams dialogWindowAttr = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        dialogWindowAttr.width = width;
        dialogWindowAttr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int location[] = new int[2];
        ImageView v = (ImageView) findViewById(R.id.iv_right1);
        // 获取控件在屏幕上的位置
        // location =
        // [x，y], x, y就是在屏幕上的坐标值
        // 这里获取的坐标的y坐标就是离屏幕顶端的距离。
        v.getLocationOnScreen(location);
        // The menu is anchored to the top-right, with its top placed halfway down the icon. For
        // example, an icon at screen y 60 with height 48 gives y = 60 + 24 = 84.
        dialogWindowAttr.y = location[1] + v.getHeight() / 2;
        dialog.getWindow().setAttributes(dialogWindowAttr);
        // dialog参数设置
        ListView listView = (ListView) dialog.findViewById(R.id.lv_add);// 得到加载view的控件
        listView.setAdapter(mFilterAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                // The picked row's position becomes the filter, and refresh reloads from page 0
                // with it.
                type = i;
                refresh();
            }
        });
    }

    /**
     * Passes the tapped article and the show_controller flag read from the launch extras.
     */
    private void showDetails(ArticlesBean articlesBean) {
        WebViewArticleActivity_.intent(this)
                .articlesBean(articlesBean)
                .showController(mShowController)
                .start();
    }
}
