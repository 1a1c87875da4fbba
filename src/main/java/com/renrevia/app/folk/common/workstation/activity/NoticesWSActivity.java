/*
 * Lists notice articles for a region with server-offset paging, pull-to-refresh and a type filter.
 * getData sends the current type, date range, code and page, appends the returned articles to
 * data, and stores the returned offset as the next page. refresh clears the list, resets the page
 * to 0 and fetches again. The filter dialog and a successful return from the create screen both
 * call refresh. setData creates or updates the list adapter and switches between the list and the
 * empty view.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.NoticesBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.NoticesParam;
import com.renrevia.app.folk.common.net.result.NoticeResult;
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

/**
 * 描述：通知公告
 */

public class NoticesWSActivity extends BaseActivity {


    String title;

    ListView noticeList;

    PtrClassicFrameLayout refresh;

    TextView tv_submit;

    View v_submit;

    View emptyView;

    /**
     * Set to the row position chosen in the filter dialog and sent with every request.
     */
    int type;
    String startDate;
    String endDate;
    String code;
    String regionName;

    /**
     * Sent as-is with every request. Nothing here changes it from 0.
     */
    int magOrnot = 0;
    private AddCategoriesAdapter mFilterAdapter;

    /**
     * Created in onViewInit and shared with NoticesAdapter. Responses append to it, and refresh
     * clears it.
     */
    List<ArticlesBean> data;
    NoticesAdapter adapter;
    /**
     * The server-returned offset, which starts at 0. A value of 0 after a response means there is
     * no further page.
     */
    private int page;
    private boolean hasMore = true;

    // 可以管理
    private int villageManage = 0;
    /**
     * One entry per string in R.array.publish_type, so a row's position matches the type value
     * sent to the server.
     */
    private List<MyPublishActivity.CategoryItem> mCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);
        // Starts the first request before the title and refresh handler are set up, so the
        // callback's loadComplete may run before the refresh frame has its handler.
        onViewInit();
        setTitleText(regionName);
        setRight1SRC(R.drawable.ic_mine_filter);
        initCategories();
        initRefresh(refresh, noticeList);
    }

    void onViewInit() {
        data = new ArrayList<>();
        showLoading();
        getData();
    }

    private void initCategories() {
        // Only the labels are filled in, and the adapter shows them in array order.
        String[] localTypes = getResources().getStringArray(R.array.publish_type);
        int[] ids = new int[localTypes.length];
        int i = 0;
        for (String type : localTypes) {
            MyPublishActivity.CategoryItem item = new MyPublishActivity.CategoryItem();
            item.label = type;
            mCategories.add(item);
            ids[i++] = i - 1;
        }

        mFilterAdapter = new AddCategoriesAdapter(NoticesWSActivity.this, mCategories);

    }

    private void initRefresh(PtrClassicFrameLayout refresh, final View childContent) {
        Utils.initPtrFrame(refresh);
        refresh.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Uses the list view passed in place of the frame's content, so load-more starts
                // only when the list itself is scrolled to its end.
                return super.checkCanDoLoadMore(frame, childContent, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (hasMore) {
                    getData();
                } else {
                    // With no more pages, the pull-up only ends its animation and shows no
                    // message.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, childContent, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

        });
    }

    private void setData(List<ArticlesBean> datas) {
        // The adapter is created on the first call. Later calls pass the same list to refresh.
        adapter = (NoticesAdapter) noticeList.getAdapter();
        if (adapter == null) {
            adapter = new NoticesAdapter(NoticesWSActivity.this, data);
            noticeList.setAdapter(adapter);
        } else {
            adapter.refresh(datas);
        }
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps whose position is past the end of the list, for example after a
                // refresh has just cleared it.
                if (data != null && data.size() <= position) return;
                WebViewArticleActivity_.intent(NoticesWSActivity.this)
                                       .articlesBean(data.get(position))
                                       .start();
            }
        });
        // Shows the empty view when the list has no items, or when the argument is null.
        if (datas != null && datas.size() > 0) {
            noticeList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            noticeList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadComplete() {
        if (refresh != null) {
            refresh.refreshComplete();
        }
    }

    void getData() {
        // The page value sent is the offset from the previous response, or 0 after a refresh.
        NoticesParam param = new NoticesParam(myPrefs.sessionId().get(), magOrnot, page);
        param.type = type;
        param.code = code;
        param.startDate = startDate;
        param.endDate = endDate;
        Call<NoticeResult> call = userBiz.noticeMore(param);
        Log.e("aaa", "{" + magOrnot + "," + page + "}");

        call.enqueue(new MyCallback<NoticeResult>(this, call) {
            @Override
            public void onSuccessRequest(NoticeResult result) {
                // Any status other than 1 shows the server message and leaves data untouched.
                if (result.getStatus() == 1) {
                    NoticesBean data1 = result.getData();
                    if (data1 != null) {
                        List<ArticlesBean> articles = data1.getArticles();
                        if (articles != null && articles.size() > 0) {
                            data.addAll(articles);
                        }
                        // For example, offset 15 makes the next load-more request page 15, and
                        // offset 0 sets hasMore to false.
                        page = data1.getOffset();
                        hasMore = page != 0;
                    }
                    // setData runs even when the response has no data object, so the empty view
                    // can still appear.
                    setData(data);
                    loadComplete();
                    hideDialog();
                    Log.e("aaa", "data.size " + data.size());
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    loadComplete();
                    hideDialog();
                }
            }

            @Override
            public void onFailureRequest(Call<NoticeResult> call, Throwable t) {
                loadComplete();
                hideDialog();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Skips the dialog while the activity is finishing, because showing it then could fail.
     */
    private void showLoading() {
        if (!isFinishing()) {
            showMyDialog("正在加载");
        }
    }

    void onClickView(View v) {
        switch (v.getId()) {
            case R.id.v_submit:
                // The request code 1002 matches the check in onActivityResult, so a successful
                // create reloads the list.
                InfoCreateActivity_.intent(this)
                                   .moduleId(1L)
                                   .title("通知公告")
                                   .startForResult(1002);
                break;
            case R.id.iv_right1:
                showMenuDialog();
                break;
            case R.id.tv_right_title:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code with RESULT_OK reloads. Other results are ignored, and super is
        // not called.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            refresh();
        }
    }

    private void refresh() {
        // The list is cleared before the new request, so the old rows go away right away rather
        // than when the response arrives.
        data.clear();
        hasMore = true;
        page = 0;
        getData();
    }

    /**
     * 显示添加菜单
     */
    private void showMenuDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        // The dialog is shown first so that its window exists, and then it is resized and moved
        // with these attributes.
        int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        lp.width = dialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int[] location = new int[2];
        ImageView view = (ImageView) findViewById(R.id.iv_right1);
        view.getLocationOnScreen(location);
        int y = location[1];
        // Combined with TOP|RIGHT gravity, this places the dialog's top at the icon's vertical
        // centre. For example, an icon at y=60 with height 48 gives lp.y=84.
        lp.y = y + view.getHeight() / 2;
        dialog.getWindow().setAttributes(lp);

        ListView listView = (ListView) dialog.findViewById(R.id.lv_add);
        listView.setAdapter(mFilterAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The row index becomes the type filter, and the list reloads from the first page.
                type = position;
                refresh();

            }
        });
    }


}
