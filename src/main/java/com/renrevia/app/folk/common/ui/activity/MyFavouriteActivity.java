/*
 * Shows the signed-in user's favourite items in a swipe-enabled recycler list, with a top-right
 * filter icon that narrows them by category. Each resume and each filter choice calls loadData
 * with refresh, which clears the list and asks userBiz.userFavourates for the first page, sending
 * the session id and the chosen category code. The success callback hands the returned items to
 * the adapter and uses the returned offset to switch load-more on or off. mCategoryLabels and
 * mCategories are parallel arrays, so the filter dialog's row position picks the matching code.
 * Tapping a row opens WebViewArticleActivity for that article.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.marshalchen.ultimaterecyclerview.CustomUltimateRecyclerview;
import com.marshalchen.ultimaterecyclerview.RecyclerItemClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;
import com.marshalchen.ultimaterecyclerview.swipe.SwipeItemManagerInterface;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SwipeAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.user.PublishInfoItem;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.mine.CategoryParam;
import com.renrevia.app.folk.common.net.result.user.InfoPublishResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 收藏
 */
@EActivity(R.layout.activity_my_favourite)
public class MyFavouriteActivity extends BaseActivity {

    /**
     * Marker for mCallbackOffset meaning no page response has arrived yet; each successful load
     * replaces it with the server's offset.
     */
    private final int CALL_BACK_NONE = -1;
    @ViewById(R.id.recyclerView)
    CustomUltimateRecyclerview mRecyclerView;
    @ViewById(R.id.iv_right1)
    ImageView mIvTitle;
    private int mCallbackOffset = CALL_BACK_NONE;
    private boolean mHasMore = true;
    /**
     * Paging offset sent with requests; a refresh resets it to 0.
     */
    private int mOffset;
    /**
     * Backing list handed to SwipeAdapter and read by the row click listener, so row positions
     * index into it.
     */
    private ArrayList<ArticlesBean> mDataSet = new ArrayList<>();
    private ScrollSmoothLineaerLayoutManager mLayoutManager;
    private SwipeAdapter mAdapter;
    private String[] mCategoryLabels;
    private String[] mCategories;
    private String mCategory;
    private List<InfoItem> mFilterList;
    private AddCategoriesAdapter mFilterAdapter;

    public MyFavouriteActivity() {
        // Display labels for the filter dialog; index i must line up with mCategories[i], because
        // the tapped row position is used directly to pick the code.
        mCategoryLabels = new String[]{
                "全部",
                "动态",
                "活动",
                "投票",
                "资讯"
        };

        mCategories = new String[]{
                "",
                "Moment",
                "Activity",
                "Vote",
                "Info",
        };
        // Starts on the first code, the one paired with the first label.
        mCategory = mCategories[0];


        mFilterList = new ArrayList<>();
    }

    /**
     * Runs once the views are bound. It sets the title and filter icon, configures the empty view,
     * pull-to-refresh and load-more, and sets up the list before building the filter rows.
     * showMenuDialog reads mFilterAdapter, so it depends on this having run.
     */
    @AfterViews
    void onInit() {
        setTitleText(R.string.my_favourites);
        mIvTitle.setVisibility(View.VISIBLE);
        mIvTitle.setImageResource(R.drawable.ic_mine_filter);
        enableEmptyViewPolicy();
        enableRefresh();
        enableLoadMore();
        initCategories();
        initData();

        // One filter row per label, in label order, so a row's position equals its category index.
        for(int i = 0; i < mCategoryLabels.length; ++i){
            InfoItem item = new InfoItem();
            item.label = mCategoryLabels[i];
            mFilterList.add(item);
        }
        mFilterAdapter = new AddCategoriesAdapter(this, mFilterList);
        mFilterAdapter.setIconVisible(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the start on every resume; because refresh is true, loadData replaces the
        // passed mOffset with 0.
        loadData(true, mOffset);
    }

    private void enableRefresh() {
        mRecyclerView.setCustomSwipeToRefresh();
    }

    private void enableLoadMore() {
        mRecyclerView.setLoadMoreView(R.layout.custom_bottom_progressbar);
        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {

            }
        });
    }

    private void disableLoadMore(){
        mRecyclerView.disableLoadmore();
    }

    protected void enableEmptyViewPolicy() {
        mRecyclerView.setEmptyView(R.layout.list_empty_common, UltimateRecyclerView.EMPTY_KEEP_HEADER_AND_LOARMORE);
    }

    private void loadComplete() {

    }

    /**
     * With refresh true, the dataset and both offsets are reset before the request, so a call with
     * offset 20 still asks for offset 0. The request carries the session id from myPrefs, the
     * offset and the current category code, and results arrive asynchronously in the callback
     * below.
     */
    private void loadData(final boolean refresh, int offset) {
        if(refresh){
            mDataSet.clear();
            offset = mOffset = 0;
        }
        CategoryParam param = new CategoryParam(myPrefs.sessionId().get(), offset);
        param.setCategory(mCategory);
        Call<InfoPublishResult> call = userBiz.userFavourates(param);
        call.enqueue(new MyCallback<InfoPublishResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoPublishResult result) {
                if (result.getData() != null) {
                    // The server's offset for the next page drives paging: for example, 10 enables
                    // the load-more footer and sets mHasMore, while 0 disables the footer and
                    // clears mHasMore.
                    final int offset = result.getData().getOffset();
                    mCallbackOffset = offset;

                    if(offset > 0) {
                        enableLoadMore();
                    } else{
                        disableLoadMore();
                    }
                    mHasMore =  offset != 0;


                    final List<PublishInfoItem> list = (result.getData()).getList();
                    // A null list skips the adapter update entirely.
                    if(list != null){
                        updateData(list, refresh);
                    }
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InfoPublishResult> call, Throwable throwable) {
                loadComplete();
            }
        });
    }

    private void initData() {
        // Adds a bottom gap of divider_height_2 pixels under every row, with the other three sides
        // left at 0.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,  RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.divider_height_2));
            }
        });

        mLayoutManager = new ScrollSmoothLineaerLayoutManager(MyFavouriteActivity.this, LinearLayoutManager.VERTICAL, false, 500);

        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Taps open the article at the same position in mDataSet, so the adapter's rows must stay
        // in step with that list.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showArticleDetails(mDataSet.get(position));
            }
        }));

        // The null check keeps a single adapter, built over mDataSet, even if initData runs again.
        if (mAdapter == null) {
            mAdapter = new SwipeAdapter<ArticlesBean>(mDataSet);
            mAdapter.setMode(SwipeItemManagerInterface.Mode.Single);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * On refresh the adapter is emptied before inserting, so the new page replaces the old rows;
     * otherwise the rows are passed to insert and the existing ones are kept.
     */
    private void updateData(List<PublishInfoItem> list, boolean refresh){

        if(refresh){
            mAdapter.removeAll();
        }

        mAdapter.insert(list);
    }

    private void unfavourite() {

    }

    private void initCategories(){

    }

    private void showArticleDetails(ArticlesBean bean) {
        // Opens the article screen as a news article, passing both the bean and its id.
        WebViewArticleActivity_.intent(this)
                .articleType(WebViewArticleActivity.ARTICLE_TYPE_NEWS)
                .articlesBean(bean)
                .id(bean.getId())
                .start();
    }

    private void showMenuDialog(){
        // Builds the filter popup pinned to the window's top-right corner, with its width and
        // height taken from dimens.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_add);
        dialog.show();


        int dialogHeight = getResources().getDimensionPixelOffset(R.dimen.add_list_item_height);
        int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);

        params.width = dialogWidth;
        params.height = dialogHeight;

        // place the dialog just below the middle of the filter icon
        int[] location = new int[2];
        mIvTitle.getLocationOnScreen(location);
        // For example, an icon whose top is at 100 px with a height of 48 px gives y = 124,
        // measured from the top edge because of the TOP gravity.
        params.y = location[1] + mIvTitle.getHeight() / 2;

        dialog.getWindow().setAttributes(params);

        final ListView lvAdd = (ListView) dialog.findViewById(R.id.lv_add);
        // Uses mFilterAdapter from onInit, whose rows follow mCategoryLabels order.
        lvAdd.setAdapter(mFilterAdapter);
        lvAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses first, then stores the code at the tapped row position and reloads
                // from offset 0 with that category.
                dialog.dismiss();

                mCategory = mCategories[position];
                loadData(true, mOffset);
            }
        });
    }

    @Click(R.id.iv_right1)
    void onClickView(View view){
        // Only the filter icon is handled; any other id falls through with no action.
        switch(view.getId()) {
            case R.id.iv_right1:
                showMenuDialog();
                break;
        }
    }
}
