/*
 * Shows a paged, pull-to-refresh list of notices, with one data set for each child of the tab
 * container. onAfterViews sets the title, applies the permission-based visibility, builds one
 * ParamsInfo and one empty list per tab, and then wires the tab clicks. onResume, a tab click or a
 * pull-down reloads the selected set from offset 0, and a pull-up appends the next page while
 * hasMore is true. Position 0 requests through noticeMore and every other position through
 * noticeMgrList. Results are merged into mNoticeList without duplicates, and the adapter shows
 * only the selected set. The position-0 response also rewrites the stored notice permission and
 * applies the visibility again.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.NoticesBean;
import com.renrevia.app.folk.common.bean.board.NoticesMgrBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.user.Broker;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.NoticesParam;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.NoticeMgrResult;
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

public class NoticeListActivity extends BaseActivity {

    /**
     * 标题类型：0-使用传入标题；1-通知；2及以上-杂志（无传入标题时使用默认杂志标题）
     */
    int magOrnot = 0;
    /**
     * Used as the title when magOrnot is 0, or when magOrnot is 2 or more and this value is
     * non-empty; NoticeListActivity_ fills it from the "title" extra.
     */
    String title;
    ViewGroup tabContainer;
    View tabParent;
    PtrClassicFrameLayout refreshView;
    ListView noticeListView;
    View emptyView;
    TextView tvSubmit;

    /**
     * Only tab clicks change it, so it stays 0 until the user picks another tab.
     */
    private int mGroupPosition = 0;// 数据集位置

    private NoticesAdapter mAdapter;
    /**
     * One accumulated list per tab, at the same index as its ParamsInfo in mRequestParams;
     * initRequestParams sizes both lists to the tab count.
     */
    private List<List<ArticlesBean>> mNoticeList;
    private List<ParamsInfo> mRequestParams;

    public NoticeListActivity() {
        mNoticeList = new ArrayList();
        mRequestParams = new ArrayList();
    }

    /**
     * Runs from onViewChanged inside onCreate, so the lists exist before onResume calls loadData;
     * initRequestParams must come before initTabContainer because a tab click indexes those lists.
     */
    void onAfterViews() {
        updateTitle();// 更新标题
        updateView();// 更新界面
        initRequestParams();// 初始化请求参数对象
        initTabContainer(tabContainer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen, for example after creating a notice, reloads the selected set
        // from its first page; the dialog stays up until loadComplete or hideDialog.
        showMyDialog("");
        loadData(mGroupPosition, true);
    }

    View submitView;

    /**
     * 初始化刷新控件
     */
    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only while noticeListView itself is scrolled to the top,
                // not whatever content view the frame passes in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, noticeListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(mGroupPosition, true);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // hasMore turns false once a response returns offset 0; the footer is then just
                // closed and no request is sent.
                if (mRequestParams.get(mGroupPosition).hasMore) {
                    loadData(mGroupPosition, false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, noticeListView, footer);
            }

        });
    }

    /**
     * 根据类型判断，更新标题
     */
    private void updateTitle() {
        // For example, magOrnot 3 with an empty title shows the default magazine string; a
        // negative value sets no title at all.
        if (magOrnot >= 2) {
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            } else {
                setTitleText(getResources().getString(R.string.magazine_of_changan));
            }
        } else if (magOrnot == 1) {
            setTitleText(getResources().getString(R.string.Notice));
        } else if (magOrnot == 0) {
            setTitleText(title);
        }
    }

    /**
     * 初始化请求参数对象列表，有几个分组就初始化几个
     */
    private void initRequestParams() {
        // With 2 tab children this makes two ParamsInfo entries and two empty lists; both params
        // start at offset 0 with the session id stored in prefs.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            ParamsInfo paramsInfo = new ParamsInfo();
            paramsInfo.hasMore = true;
            NoticesParam param = new NoticesParam(myPrefs.sessionId().get(), magOrnot, 0);
            OffsetParam mgrParam = new OffsetParam(myPrefs.sessionId().get(), 0);
            paramsInfo.param = param;
            paramsInfo.mgrParam = mgrParam;
            mRequestParams.add(paramsInfo);
            mNoticeList.add(new ArrayList<>());
        }
    }

    /**
     * 更新请求参数，分页加载时设置
     *
     * @param groupPosition 当前请求数据集位置
     * @param offset        请求下一页起始位置
     */
    private void updateRequestParams(int groupPosition, int offset) {
        // The server's offset is the start of the next page, and 0 means there are none left; for
        // example offset 20 keeps hasMore true and the next request starts at 20.
        mRequestParams.get(groupPosition).hasMore = offset != 0;
        mRequestParams.get(groupPosition).param.setOffset(offset);
        mRequestParams.get(groupPosition).mgrParam.setOffset(offset);
    }

    private void updatePermission(Broker broker) {
        // Stores 1 only for a non-null administrator broker that has the "notice" permission; any
        // other case stores 0, which updateView reads.
        if (broker != null && Broker.isAdministrator(broker)) {
            boolean res = Broker.hasPermission(broker, "notice");
            if (res) {
                myPrefs.noticePermission().put(1);
                return;
            }
        }
        myPrefs.noticePermission().put(0);
    }

    private void updateView() {
        boolean hasPermission = myPrefs.noticePermission().get() == 1;

        // Without permission the tab row and the submit view are hidden, so the user cannot switch
        // away from the selected tab.
        if (hasPermission) {
            tabParent.setVisibility(View.VISIBLE);
            tvSubmit.setText(R.string.new_board);
            submitView.setVisibility(View.VISIBLE);
        } else {
            tabParent.setVisibility(View.GONE);
            submitView.setVisibility(View.GONE);
        }
        // loadNoticeList calls updateView after each successful load, so the refresh handler is
        // installed again every time.
        initRefresh();
    }

    /**
     * 初始化标签容器，设置点击事件，默认选中第一个，点击哪个就加载对应位置的数据
     */
    private void initTabContainer(final ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            // Selecting the first child up front matches the initial mGroupPosition of 0.
            if (i == 0) child.setSelected(true);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects only the clicked tab, stores its index as the current position and
                    // reloads that set from its first page.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View tab = parent.getChildAt(i);
                        if (tab == child) {
                            tab.setSelected(true);
                            mGroupPosition = i;
                            showMyDialog("");
                            loadData(mGroupPosition, true);
                        } else {
                            tab.setSelected(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 触发网络请求加载数据集，
     *
     * @param position 数据集位置
     * @param refresh  数据集是否刷新的标志
     */
    private void loadData(int position, boolean refresh) {
        // A refresh resets both offsets and hasMore and swaps in a fresh list, so syncData
        // rebuilds the set from scratch; otherwise the new page is appended to the existing list.
        if (refresh) {
            mRequestParams.get(position).param.setOffset(0);
            mRequestParams.get(position).mgrParam.setOffset(0);
            mRequestParams.get(position).hasMore = true;
            mNoticeList.set(position, new ArrayList<>());
        }
        if (position == 0) {
            loadNoticeList(position, refresh);
        } else {
            loadNoticeMgrList(position, refresh);
        }
    }

    private void loadNoticeList(final int groupPosition, boolean refresh) {
        // Reads the parameters of entry 0, which is the only position loadData sends down this
        // path.
        Call<NoticeResult> call = userBiz.noticeMore(mRequestParams.get(0).param);
        call.enqueue(new MyCallback<NoticeResult>(this, call) {
            @Override
            public void onSuccessRequest(NoticeResult response) {
                if (response.getStatus() == 1) {
                    NoticesBean data = response.getData();
                    if (data != null) {
                        List<ArticlesBean> list = data.getArticles();
                        int offset = data.getOffset();
                        updateRequestParams(groupPosition, offset);
                        syncData(mNoticeList.get(groupPosition), list);
                        // The reply may arrive after the user has switched tabs; the data is still
                        // stored in its own set but is shown only if that set is still selected.
                        if (groupPosition == mGroupPosition) {
                            setData(mNoticeList.get(groupPosition));
                        }
                        // 判断用户权限
                        updatePermission(data.getBroker());
                        // Reapplies visibility so the tabs and the submit view follow the
                        // permission just stored.
                        updateView();
                        loadComplete();
                        hideDialog();
                    } else {
                        loadComplete();
                    }
                } else {
                    MyToastUtils.showToast(response.getMsg());
                    loadComplete();
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<NoticeResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void loadNoticeMgrList(final int groupPosition, final boolean refresh) {
        Call<NoticeMgrResult> call = userBiz.noticeMgrList(mRequestParams.get(groupPosition).mgrParam);
        call.enqueue(new MyCallback<NoticeMgrResult>(this, call) {
            @Override
            public void onSuccessRequest(NoticeMgrResult response) {
                if (response.getStatus() == 1) {
                    // When data is null the list stays null, syncData ignores it, and the offsets
                    // and hasMore keep their previous values.
                    List list = null;
                    NoticesMgrBean data = response.getData();
                    if (data != null) {
                        list = data.getNotices();
                        int offset = data.getOffset();
                        updateRequestParams(groupPosition, offset);
                    }
                    syncData(mNoticeList.get(1), list);
                    if (groupPosition == mGroupPosition) {
                        setData(mNoticeList.get(1));
                    }

                    loadComplete();

                } else {
                    MyToastUtils.showToast(response.getMsg());
                    loadComplete();
                }
            }

            @Override
            public void onFailureRequest(Call<NoticeMgrResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

        });
    }

    /**
     * 同步数据，集合不为空将拉取的新数据加入当前集合
     *
     * @param range 当前集合
     * @param data  新拉取的数据集合
     */
    protected <T> void syncData(List<T> range, List<T> data) {
        // Appends in order only the items the list does not yet contain, judged by equals; for
        // example [A,B] merged with [B,C] becomes [A,B,C]. A null or empty input changes nothing.
        if (range != null && data != null && data.size() >= 1) {
            for (T t : data) {
                if (!range.contains(t)) {
                    range.add(t);
                }
            }
        }
    }

    private void setData(final List<ArticlesBean> data) {
        // The first call creates the adapter and attaches the empty view; later calls hand the new
        // list to refresh. The item listener is bound again each time so that the clicked position
        // indexes the list currently shown.
        mAdapter = (NoticesAdapter) noticeListView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new NoticesAdapter(this, data);
            noticeListView.setAdapter(mAdapter);
            noticeListView.setEmptyView(emptyView);
        } else {
            mAdapter.refresh(data);
        }
        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WebViewArticleActivity_.intent(NoticeListActivity.this).articlesBean(data.get(position)).start();
            }
        });
    }

    private void loadComplete() {
        // Closes the pull header or footer and the progress dialog; every branch of both request
        // callbacks ends here.
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
        hideDialog();
    }

    /**
     * NoticeListActivity_ wires this to the tv_submit click.
     */
    void onClickView(View view) {
        if (view.getId() == R.id.tv_submit) {
            createNotice();
        }
    }

    private void createNotice() {
        NoticesMgrCreateActivity_.intent(this).start();
    }

    private static class ParamsInfo {
        boolean hasMore = true;// 服务器是否有更多数据的标志
        NoticesParam param;// 请求服务器的参数
        OffsetParam mgrParam;// 管理列表请求参数，与NoticesParam中offset参数保持一致
    }
}
