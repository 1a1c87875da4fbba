/*
 * Shows a searchable, pull-to-refresh, paged list of articles fetched from the server, and opens
 * one in an article web view when it is tapped. onCreate inflates the layout and calls onViewInit,
 * which clears unread markers, picks the title from magOrnot and title, wires the search box and
 * starts the first load; initRefresh then attaches the pull handlers. Every load goes through
 * getData, whose callback fills the shared data list and hands it to setData, while page and
 * hasMore carry paging state from one call to the next. The view fields and magOrnot, title and
 * communityId are assigned by NoticesActivity_ before onViewInit reads them.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.NoticesBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.user.Broker;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.NoticesParam;
import com.renrevia.app.folk.common.net.result.NoticeResult;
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
 * 公告
 */
public class NoticesActivity extends BaseActivity{
    /**
     * Chooses the title in onViewInit and is sent with every request: 0 uses title as given, 1
     * uses the notice string, and 2 or more uses title, or a default magazine string when title is
     * empty; negative values set no title.
     */
    int magOrnot=0; // 1:公告 >=2:杂志

    String title;

    /**
     * Copied into each request; it stays 0 when the starting intent has no such extra.
     */
    long communityId;  // 某个小区的通知

    ListView noticeList;
    PtrClassicFrameLayout refresh;
    View emptyView;
    View v_submit;
    TextView tv_submit;
    LinearLayout ll_search;
    EditText mEtSearch;
    ImageView mIvClearSearch;

    /**
     * Single list shared by the adapter and the click listener; getData clears it on refresh and
     * appends to it on load-more, so a tapped position indexes the same row.
     */
    List<ArticlesBean> data;
    NoticesAdapter adapter;
    /**
     * Offset to send with the next request; reset to 0 on refresh and replaced by the server's
     * offset after each successful response.
     */
    private int page;
    /**
     * Becomes false once a response returns offset 0; a pull-up then only stops the indicator
     * instead of requesting.
     */
    private boolean hasMore = true;
    
    String mKeyword;

    private int villageManage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);
        onViewInit();
        initRefresh(refresh,noticeList);
    }

    void onViewInit(){
        Utils.clearRedBallDate(1);
        Utils.resetAllUrendRedBall(1);
        RedDotManager.setReadMessage("sys_push_0001");
        RedDotManager.setReadMessage("sys_push_0083");
        // Unread markers are cleared before any data arrives, so opening the screen alone counts
        // as reading them.
        Utils.postEventRedBallChange(400);

        ll_search.setVisibility(View.VISIBLE);
        initSearchEdit();

        if(magOrnot >= 2) {
            if(!TextUtils.isEmpty(title))
                this.setTitleText(title);
            else
                this.setTitleText(getResources().getString(R.string.magazine_of_changan));
        }
        else if(magOrnot == 1)
            this.setTitleText(getResources().getString(R.string.Notice));
        else if(magOrnot == 0)
            setTitleText(title);

        tv_submit.setText("发布");
        data = new ArrayList<>();
        showLoading();
        // The loading dialog shown here is dismissed by getData's callback on success, on a server
        // error status and on network failure.
        getData(true);
    }

    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled; returning true consumes it, and any other action
                // returns false so it is passed on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    // Blank or whitespace-only keywords show a toast instead of reloading.
                    if (!TextUtils.isEmpty(mKeyword) && !TextUtils.isEmpty(mKeyword.trim())) {
                        refresh();
                    } else {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    }
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit, including clearing the box, reloads from page 0 with the current text;
            // typing "ab" sends two requests, one for "a" and one for "ab".
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() < 1) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
                mKeyword = mEtSearch.getText().toString();
                refresh();
            }
        });
    }

    private void initRefresh(PtrClassicFrameLayout refresh, View childContent) {
        Utils.initPtrFrame(refresh);
        refresh.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list view passed to initRefresh, not the handler's content argument, decides
                // whether the list is at its end and may load more; the pull-down check below does
                // the same.
                return super.checkCanDoLoadMore(frame, childContent, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // hasMore is false when the last response returned offset 0; completing at once
                // stops the footer from spinning.
                if (hasMore) {
                    getData(false);
                } else {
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

    private void refresh() {
        getData(true);
    }

    private void setData(List<ArticlesBean> datas) {
        // The adapter is created once around the shared data list; later calls pass the list to
        // adapter.refresh.
        adapter = ((NoticesAdapter) noticeList.getAdapter());
        if(adapter == null){
            adapter = new NoticesAdapter(this,data);
            noticeList.setAdapter(adapter);
        }
        else
            adapter.refresh(datas);

        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Positions at or past the list size are ignored.
                if(data != null && data.size() <= i)
                    return;
                data.get(i).readed = 1;
                // Marking readed and redrawing 500 ms later lets the row show as read once the
                // article screen has started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 500);
                WebViewArticleActivity_.intent(NoticesActivity.this).articlesBean(data.get(i)).start();
            }
        });
        // A null or empty list hides the list view and shows emptyView.
        if(datas != null && datas.size() > 0){
            noticeList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        else{
            noticeList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    
    private void loadComplete() {
        if (refresh != null)
            refresh.refreshComplete();
    }

    void onClickView(View v){
        int id = v.getId();
        // Taps on the right title view are ignored.
        if (id == R.id.tv_right_title) {
            return;
        }
        if (id == R.id.v_submit) {
            // Request code 1002 is matched in onActivityResult, which reloads the list when the
            // create screen returns RESULT_OK.
            InfoCreateActivity_.intent(this).moduleId(1L).title("通知公告").startForResult(1002);
        } else if (id == R.id.iv_clear_search) {
            // Setting empty text also fires afterTextChanged, which reloads as well, so clearing
            // sends two requests.
            mEtSearch.setText("");
            mKeyword = mEtSearch.getText().toString();
            refresh();
        }
    }

    void getData(boolean isRefresh) {
        // A refresh resets paging so the request sends page 0; a load-more sends the offset saved
        // from the previous response.
        if(isRefresh) {
            hasMore = true;
            page = 0;
        }
        // The request carries the session id, mode flag and page, and the log line below prints
        // the mode flag and page.
        NoticesParam param = new NoticesParam(myPrefs.sessionId().get(),magOrnot,page);
        param.communityId = communityId;
        param.keyword = mKeyword;
        Call<NoticeResult> call = userBiz.noticeMore(param);
        Log.e("aaa","{"+magOrnot+","+page+"}");
        final boolean finalIsRefresh = isRefresh;
        call.enqueue(new MyCallback<NoticeResult>(this, call) {
            @Override
            public void onSuccessRequest(NoticeResult result) {
                // Status 1 is success; any other status shows the server's message and leaves the
                // list and page unchanged.
                if (result.getStatus() == 1) {
                    NoticesBean data1 = result.getData();
                    if(data1 != null){
                        if (data1.getBroker() != null) {
                            villageManage = data1.getBroker().getAdminId();
                            showPublish();
                        }
                        // The list is cleared only once a response arrives, so old rows stay
                        // visible while a refresh is running.
                        if (finalIsRefresh)
                            data.clear();
                        List<ArticlesBean> arr = data1.getArticles();
                        if (arr != null && arr.size() > 0)
                            data.addAll(arr);
                        // Paging example: a first response with offset 20 sets page to 20 and
                        // hasMore to true, so the next pull-up sends page 20; a later response
                        // with offset 0 sets hasMore to false.
                        page = data1.getOffset();
                        updateMgrBtn(Broker.hasPermission(data1.getBroker(), "notice"));
                        hasMore = page != 0 ? true : false;
                    }
                    // Runs even when data1 is null, redrawing the unchanged list.
                    setData(data);
                    loadComplete();
                    hideDialog();
                    Log.e("aaa","data.size "+data.size());

                } else {
                    MyToastUtils.showToast(result.getMsg());
                    loadComplete();
                    hideDialog();
                }
            }

            @Override
            public void onFailureRequest(Call<NoticeResult> call, Throwable t) {
                // A network failure stops the indicator and dialog without touching data or page,
                // so the next pull retries the same page.
                loadComplete();
                hideDialog();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void updateMgrBtn(boolean bAdminRole) {
    }

    private void showLoading() {
        // Skipped while the activity is finishing, so no dialog is shown on a closing screen.
        if (this.isFinishing())
            return;
        showMyDialog("正在加载");
    }

    private void showNoticesMgrList() {
        NoticesMgrListActivity_.intent(this).start();
    }

    private void showPublish() {
        // Hides the submit view whenever a response carries a broker.
        v_submit.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1002, from the create screen, is handled.
        switch (requestCode){
            case 1002:
                if(resultCode == RESULT_OK){
                    refresh();
                }
                break;
        }
    }
}
