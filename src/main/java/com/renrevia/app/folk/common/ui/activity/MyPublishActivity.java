/*
 * Shows a paged, pull-to-refresh list of the signed-in user's own posts or favourites, chosen by
 * the moduleType extra, with a category filter menu opened from the title bar icon. onInit builds
 * the category list for the mode, wires the adapter and refresh frame, then calls loadData.
 * loadData sends the session id, offset and selected category to the posted or favourites endpoint
 * and fills mDataSet. Row actions raised by the adapter open a confirm dialog first. Only after
 * confirmation does a per-category delete or un-collect request run, and on success it removes the
 * row at the position captured when the dialog opened. mOffset, mHasMore, mCategory and mDataSet
 * are shared state read and written by these callbacks.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.MyPublishAdapter;
import com.renrevia.app.folk.common.bean.user.PublishInfoItem;
import com.renrevia.app.folk.common.mentality.activity.MentalityAppointmentInfoActivity_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.mine.CategoryParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.news.ArticleInfoParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.user.InfoPublishResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 「我的发布」「我的收藏」页面
 */
@EActivity(R.layout.activity_my_publish)
public class MyPublishActivity extends BaseActivity {

//我的发布的类型
    public final static int TYPE_PUBLISH = 0;
//    我的收藏的类型
    public final static int TYPE_FAVOURITE=1;
    /** 模块类型 */
    @Extra
    int moduleType = 0;
    @ViewById
    TextView mTvTitle;
    @ViewById
    ImageView mIvRightTitle;
    @ViewById
    RecyclerView mRecyclerView;
    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    @ViewById
    ViewGroup mEmpty;
    private MyPublishAdapter mAdapter;
    /**
     * Backs the filter dialog's list and is built over mCategories itself, so a clicked row index
     * in showMenuDialog is also an index into mCategories.
     */
    private AddCategoriesAdapter mFilterAdapter;


    /**
     * Offset to request on the next load-more. Refresh resets it to 0; it then takes the server's
     * returned offset, and is left unchanged when the server returns 0.
     */
    private int mOffset;
    /**
     * Cleared when the server returns offset 0; load-more then only closes the footer without
     * sending a request.
     */
    private boolean mHasMore = true;
    /**
     * The list the adapter renders; positions passed to the action callbacks index into it, so
     * removals go through updateRemove to keep the list and the adapter in step.
     */
    private ArrayList<PublishInfoItem> mDataSet = new ArrayList<>();
    /**
     * Null until the user picks a filter; loadData sends a null here as an empty category.
     */
    private CategoryItem mCategory;
    private List<CategoryItem> mCategories = new ArrayList<>();

    /**
     * Runs after view injection. Both branches show the filter icon, so only the title text
     * depends on the mode. initCategories must run before mFilterAdapter is created, because the
     * adapter is handed that same list. The closing loadData(true, 0) fetches the first page.
     */
    @AfterViews
    void onInit() {
        //标题title
        mTvTitle.setVisibility(View.VISIBLE);

        if(moduleType==TYPE_PUBLISH){
//            设置标题文字
            setTitleText(R.string.my_publish);
            mIvRightTitle.setVisibility(View.VISIBLE);
        }else{
            setTitleText(R.string.my_favourites);
            mIvRightTitle.setVisibility(View.VISIBLE);
        }

        mIvRightTitle.setImageResource(R.drawable.ic_mine_filter);
        initCategories();
        mFilterAdapter = new AddCategoriesAdapter(this, mCategories);

        mAdapter = new MyPublishAdapter<>(this, mDataSet);
        //设置recyclerview的类型，0记录我的发布，1记录我的收藏
        mAdapter.setType(moduleType==TYPE_PUBLISH?0:1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter reports un-collect and delete taps here, and each is routed to a confirm
        // dialog rather than straight to a request.
        mAdapter.setOnActionListener(new MyPublishAdapter.OnActionListener<PublishInfoItem>() {
            @Override
            public void onCollect(int position, PublishInfoItem item) {
                showCancelFavDialog(position, item);
            }

            @Override
            public void onDelete(int position, PublishInfoItem item) {
                showDeleteDialog(position, item);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        initRefresh();
        loadData(true, 0);
    }

    /**
     * Dispatches on the item's category string. Any category other than Moment, Activity, Vote or
     * Info sends no request, so that row stays in the list.
     */
    private void doCollect(int position, PublishInfoItem item) {
        if ("Moment".equals(item.getCategory())) {
            doCollectMoment(position, item);
        } else if ("Activity".equals(item.getCategory())) {
            doCollectActivity(position, item);
        } else if ("Vote".equals(item.getCategory())) {
            doCollectVote(position, item);
        } else if ("Info".equals(item.getCategory())) {
            doCollectInfo(position, item);
        }
    }

    /**
     * Sends value 0 for the moment id; this is the request this screen uses to drop a favourite.
     * The row is removed only when the response data reports at least one affected record.
     */
    private void doCollectMoment(final int position, PublishInfoItem item) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setMomentId(item.getEntityId());
        param.setValue(0);
        param.setCategory("Moment");
        final Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getData() != null && result.getData().getAffected() > 0) {
                    updateRemove(position);
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable e) {

            }
        });
    }

    /**
     * Removes the model row and notifies the adapter at the same index so only that row animates
     * out. The position is not re-checked, so it must still be within mDataSet's bounds or remove
     * throws IndexOutOfBoundsException.
     */
    private void updateRemove(int position) {
        mDataSet.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    /**
     * Same flow as doCollectMoment, but the param carries no category field.
     */
    private void doCollectActivity(final int position, PublishInfoItem item) {
        EventCollectParam param = new EventCollectParam(myPrefs.sessionId().get());
        param.setValue(0);
        param.setActivityId(item.getEntityId());
        final Call<EmptyResult> call = userBiz.activityCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getData() != null && result.getData().getAffected() > 0) {
                    updateRemove(position);
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable e) {

            }
        });
    }

    /**
     * Unlike the moment and activity variants, any successful response removes the row without
     * checking an affected count.
     */
    private void doCollectVote(final int position, PublishInfoItem item) {
        SurveyCollectParam param = new SurveyCollectParam(myPrefs.sessionId().get());
        param.setValue(0);
        param.setSurveyId(item.getEntityId());
        final Call<EmptyResult> call = userBiz.surveyCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                updateRemove(position);
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable e) {

            }
        });
    }

    /**
     * Uses a separate delete endpoint keyed by infoId instead of a value flag. The row is removed
     * only when data is non-null and the outer status equals 1.
     */
    private void doCollectInfo(final int position, PublishInfoItem item) {
        ArticleInfoParam param = new ArticleInfoParam(myPrefs.sessionId().get());
        param.setInfoId(item.getEntityId());
        final Call<StatusResult> call = userBiz.infoCollectDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(StatusResult status) {
                if (status.getData() != null && status.getStatus() == 1) {
                    updateRemove(position);
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable e) {

            }
        });
    }

    /**
     * 删除对话框
     *
     * @param position
     * @param item
     */
    private void showDeleteDialog(final int position, final PublishInfoItem item) {
        // The left button only closes the dialog. The right button closes it and then starts
        // deletePublish, so nothing is deleted without confirmation.
        final DialogManager dm = new DialogManager(this);
        dm.setTitle(R.string.hint);
        dm.setContent(R.string.delete_hint);
        dm.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
            }
        });

        dm.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
                deletePublish(position, item);
            }
        });
        dm.show();
    }

    /**
     * 取消收藏对话框
     *
     * @param position
     * @param item
     */
    private void showCancelFavDialog(final int position, final PublishInfoItem item) {
        // Same two-button layout as the delete dialog; confirming leads to doCollect.
        final DialogManager dm = new DialogManager(this);
        dm.setTitle(R.string.hint);
        dm.setContent(R.string.cancel_collect_hint);
        dm.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
            }
        });

        dm.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
                doCollect(position, item);
            }
        });
        dm.show();
    }

    /**
     * 删除我发布的信息
     *
     * @param position 适配器的position
     * @param item 发布信息的bean
     */
    private void deletePublish(final int position, final PublishInfoItem item) {
        // Moment goes to deleteMoment, while InfoVillage, InfoParty and Notice all go to
        // deleteInfo. The later checks are separate ifs, but a category equals at most one of
        // these strings, so at most one request is sent. Categories such as Question or Conflict
        // send nothing.
        if ("Moment".equals(item.getCategory())) {
            deleteMoment(position, item.getEntityId());
        } else if ("InfoVillage".equals(item.getCategory())) {
            //村务公开
            deleteInfo(position, item);
        }
        if ("InfoParty".equals(item.getCategory())) {
            //政策文件
            deleteInfo(position, item);
        }
        if ("Notice".equals(item.getCategory())) {
            //通知公告
            deleteInfo(position, item);
        }
    }

    /**
     * Succeeds only when data is non-null and the outer status is 1; it shows no toast either way.
     */
    private void deleteMoment(final int position, long id) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(id);
        final Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(StatusResult status) {
                if (status.getData() != null && status.getStatus() == 1) {
                    updateRemove(position);
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable e) {

            }
        });
    }


    /**
     * Sets the generic id rather than infoId. Success is judged by the status inside data rather
     * than the outer status, and a toast reports success or failure. closeLoading runs on both the
     * success and failure paths.
     */
    private void deleteInfo(final int position, PublishInfoItem item) {
        ArticleInfoParam param = new ArticleInfoParam(myPrefs.sessionId().get());
        param.setId(item.getEntityId());
        final Call<StatusResult> call = userBiz.infoDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult statusResult) {
                closeLoading();
                if (statusResult.getData() != null && statusResult.getData().getStatus() == 1) {
                    updateRemove(position);
                    MyToastUtils.showToast(R.string.delete_successful);
                } else {
                    MyToastUtils.showToast(R.string.Delete_failed);
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable th) {
                closeLoading();
            }
        });
    }

    /**
     * Rebuilds mCategories in place with clear rather than assigning a new list, so
     * mFilterAdapter, which holds this list, sees the new entries. A moduleType other than the two
     * constants leaves the list empty.
     */
    private void initCategories() {
        mCategories.clear();
        if (moduleType == TYPE_PUBLISH) {
            //我的发布
            String[] mLabels = {"全部", "问答", "纠纷调解", "法律咨询", "心理咨询", "动态", "资讯"};
            // Labels map to categories by index; for example, i = 5 (动态) gives Moment. The label
            // array and the if-chain must stay in the same order. The first entry pairs 全部 with an
            // empty category.
            for (int i = 0; i < mLabels.length; i++) {
                CategoryItem item = new CategoryItem();
                item.label = mLabels[i];
                if (i == 0) {
                    item.category = "";
                } else if (i == 1) {
                    item.category = "Question";
                } else if (i == 2) {
                    item.category = "Conflict";
                } else if (i == 3) {
                    item.category = "LegalAdvice";
                } else if (i == 4) {
                    item.category = "PsychologicalConsulting";
                } else if (i == 5) {
                    item.category = "Moment";
                }
                //网络要求的参数是Info
                else if (i == 6) {
                    item.category = "Info";
                }
                mCategories.add(item);
            }
        }
        //我的收藏
        else if (moduleType == TYPE_FAVOURITE) {
            // The same index mapping is used for favourites: i = 2 (活动) gives Activity and i = 4
            // gives Info. These are the strings doCollect dispatches on.
            String[] mLabels = {"全部", "动态", "活动", "投票", "资讯"};
            for (int i = 0; i < mLabels.length; i++) {
                CategoryItem item = new CategoryItem();
                item.label = mLabels[i];
                if (i == 0) {
                    item.category = "";
                } else if (i == 1) {
                    item.category = "Moment";
                } else if (i == 2) {
                    item.category = "Activity";
                } else if (i == 3) {
                    item.category = "Vote";
                }
                //服务器要求的参数是info
                else if (i == 4) {
                    item.category = "Info";
                }
                mCategories.add(item);
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 根据查询条件获取数据
     */
    private void loadData(final boolean refresh, int offset) {
        // When refresh is true, the passed offset is overridden and mOffset is reset. Callers that
        // pass mOffset with refresh true therefore still start from the first page.
        if (refresh) {
            offset = mOffset = 0;
        }

        CategoryParam categoryParam = new CategoryParam(myPrefs.sessionId().get(), offset);
        categoryParam.setCategory((mCategory == null) ? "" : mCategory.category);
//        请求接口
        Call<InfoPublishResult> call = userBiz.userPosted(categoryParam);
        //如果模块类型是收藏的，那么就使用我的收藏接口
        if (moduleType == TYPE_FAVOURITE) {
            // Both endpoints take the same CategoryParam and return InfoPublishResult, so only the
            // chosen call differs.
            call = userBiz.userFavourates(categoryParam);
        }
        call.enqueue(new MyCallback<InfoPublishResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(InfoPublishResult results) {
                // Clearing happens in the callback, not before the request, so old rows stay
                // visible until the new page arrives.
                if (refresh) {
                    mDataSet.clear();
                }

                if (results.getData() != null) {
                    // The returned offset serves as the next-page cursor. For example, a return of
                    // 20 stores mOffset = 20 and leaves mHasMore true. A return of 0 marks the end
                    // and keeps the previous mOffset.
                    int offset = results.getData().getOffset();
                    mHasMore = (offset != 0);
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<PublishInfoItem> list = results.getData().getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                }

                // Runs even when data is null, so the empty view and the refresh indicator still
                // update. The failure path below only stops the indicator and leaves the list as
                // it was.
                setData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InfoPublishResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Rebinds the whole list and sets the click listener again on every load. The listener reads
     * mDataSet at click time. The empty view depends on mDataSet's size here; updateRemove does
     * not call this method.
     */
    private void setData() {
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                showDetails(mDataSet.get(position));
            }
        });

        mEmpty.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示详情
     *
     * @param item
     */
    private void showDetails(PublishInfoItem item) {
        // Routes by category string to the matching detail screen, passing entityId in every case
        // except LegalAdvice, which opens the item's detailURL in a web view. Four info-style
        // categories share the article web view, and an unmatched category opens nothing.
        String category = item.getCategory();
        long id = item.getEntityId();
        if ("Moment".equals(item.getCategory())) {
            MomentDetailsActivity_.intent(this).momentId(id).start();
        } else if ("Activity".equals(item.getCategory())) {
            GroupEventsDetailsActivity_.intent(this).questionId(id).start();
        } else if ("Vote".equals(category)) {
            GroupSurveyDetailsActivity_.intent(this).surveyId(id).start();
        } else if ("Info".equals(category) || "InfoVillage".equals(category)
                || "InfoParty".equals(category) || "Notice".equals(category)) {
            WebViewArticleActivity_.intent(this).id(item.getEntityId()).start();
        } else if ("Question".equals(item.getCategory())) {
            GroupQuestionDetailsActivity_.intent(this).questionId(id).start();
        } else if ("Conflict".equals(item.getCategory())) {
            // Conflict details open with isParty true and isCharge false.
            ConflictDetailsActivity4dot0_.intent(this).id(id).isParty(true).isCharge(false).start();
        } else if ("LegalAdvice".equals(item.getCategory())) {
            WebviewCommonActivity_.intent(this).url(item.detailURL).start();
        } else if ("PsychologicalConsulting".equals(item.getCategory())) {
            MentalityAppointmentInfoActivity_.intent(this).id(id).start();
        }
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initRefresh() {
        // The shared Utils setup runs first, so the handler and the frame settings set below
        // replace whatever it configured.
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks test mRecyclerView rather than the content view the frame passes in,
                // so pull-up and pull-down follow the list's own scroll position.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages, loadComplete still closes the footer so the load-more
                // indicator does not stay open.
                if (mHasMore) {
                    loadData(false, mOffset);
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
                // Restores mHasMore before reloading; loadData with refresh true would zero the
                // offset anyway, but it never sets mHasMore back to true on its own.
                mOffset = 0;
                mHasMore = true;
                loadData(true, mOffset);
            }
        });

        // Pulling takes 1.7 times the finger distance. Refresh triggers past 1.2 times the header
        // height. The frame closes in 200 ms and the header in 1000 ms.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        //松手后才刷新
        mPtrFrame.setPullToRefresh(false);
        //刷新时保持头部
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Called from network callbacks and load-more; the null check skips the call when the frame
     * view is not bound.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * 显示筛选
     */
    private void showMenuDialog() {
        // Places the dialog at the top right with a fixed width. Its y is the icon's top on screen
        // plus half its height; for example, an icon at y = 100 with height 48 gives y = 124.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int[] location = new int[2];
        mIvRightTitle.getLocationOnScreen(location);
        params.y = location[1] + mIvRightTitle.getHeight() / 2;
        dialog.getWindow().setAttributes(params);
        ListView lvListView = (ListView) dialog.findViewById(R.id.lv_add);
        lvListView.setAdapter(mFilterAdapter);
        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Picking a filter stores the chosen category and reloads. Refresh is true, so the
                // request starts from offset 0 whatever mOffset holds.
                mCategory = mCategories.get(position);
                loadData(true, mOffset);
            }
        });
    }


    /**
     * Only the iv_right1 id opens the filter menu; any other clicked view does nothing.
     */
    @Click
    void onClickView(View view) {
        //筛选框
        if (view.getId() == R.id.iv_right1) {
            showMenuDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and stops adapter playback so nothing keeps playing after the
        // screen closes.
        release();
    }

    private void release() {
        // The null check covers destruction before onInit has created the adapter.
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
        }
    }

    /**
     * Pairs a display label with the category string sent to the server. toString returns the
     * label, so any code that turns an item into a string shows the label.
     */
    public static class CategoryItem {
        public String label;
        public String category;

        @Override
        public String toString() {
            return label;
        }
    }
}
