/*
 * Shows the signed-in user's own posts as a paged pull-to-refresh list, and lets the user like,
 * call or message from each row. onInit connects the adapter callbacks and starts a first fetch.
 * fetch builds a qa_list request filtered by the user's id and passes the reply to setData, which
 * rewrites the shared zlist, the offset and mHasMore. toggleLike updates a row locally after the
 * server accepts the change. An "update_baishi" event triggers a full refresh.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.adapter.QaListAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaListData;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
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
import java.util.Arrays;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class BaishiMyActivity extends BaseActivity {

    protected View mEmptyView;
    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView recyclerView;

    QaListAdapter adapter;
    VillageEntryData.ModuleInfo communitybean;
    /**
     * Nonzero values are sent as param.category; 0 leaves that field unset, so every category is
     * returned.
     */
    long category;//类型 0=获取所有的类型

    /**
     * Shared by reference with QaListAdapter and only ever changed in place, so
     * notifyDataSetChanged sees every update.
     */
    ArrayList<QaBean> zlist = new ArrayList<QaBean>();

    /**
     * Becomes false when a reply carries offset 0; only a refresh sets it true again.
     */
    protected boolean mHasMore = true;
    protected int mOffset = 0;
    protected String mTs = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_list_refresh);
        onInit();
    }

    void onInit() {
        setTitleText("我的发布");
        initRefresh();

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new QaListAdapter(this, zlist);

        adapter.setOnItemClickListener(new QaListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // position indexes zlist because the adapter was built on this same list.
                showDetails(zlist.get(position));
            }
        });

        adapter.setOnActionListener(new QaListAdapter.OnActionListener() {
            @Override
            public void onLike(int position, Object data) {
                toggleLike((QaBean) data);
            }

            @Override
            public void onOptionOpen(int position, Object data) {
            }

            @Override
            public void onContact(int position, Object data) {
                final QaBean qaBean = (QaBean) data;
                DialogService dialogService = new DialogService();
                String[] stringArray = getResources().getStringArray(R.array.contact_type);
                dialogService.showOptionDialog(BaishiMyActivity.this,
                        Arrays.asList(stringArray), new DialogService.OptionCallback() {
                            @Override
                            public void onCallback(int oType) {
                                if (oType == 0) {
                                    CommonUtil.dial(BaishiMyActivity.this, qaBean.cellPhone, "3");
                                } else if (oType == 1) {
                                    // Stops the user from messaging themselves by comparing the
                                    // post's userId with the signed-in id.
                                    if (qaBean.userId == myPrefs.id().get()) {
                                        MyToastUtils.showToast("不可给自己发消息");
                                        return;
                                    }
                                    ChatUtils.toChat(BaishiMyActivity.this, qaBean.thirdParty, qaBean.name);
                                }
                            }
                        });
            }

            @Override
            public void onDelete(int type, Object data) {
            }

            @Override
            public void onComment(int position, Object data) {
                // 暂未处理
            }

            @Override
            public void onCollect(int type, Object data) {
            }
        });
        recyclerView.setAdapter(adapter);
        fetch(true);
    }

    private void showDetails(QaBean qaBean) {
        BaishiDetailsActivity_.intent(BaishiMyActivity.this).mMomentBean(qaBean).start();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks the RecyclerView, so load-more starts only when the list is scrolled to
                // its end.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        mPtrFrame.setResistance(1.7F);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2F);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    public void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }

        closeLoading();
    }

    public void fetch(final boolean refresh) {
        showLoading("");

        // The offset sent is the one returned with the previous page, or 0 on refresh. mTs stays
        // empty in this class.
        QaListRequestBean param = new QaListRequestBean(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        param.setTs(mTs);
        // Without a community, communityId is left unset rather than sent.
        if(communitybean!=null)
            param.communityId=communitybean.id;
        if (category!=0){ //0查所有的类型
            param.category=category;
        }
        // Filter is an inner class, so it has to be created through this param instance.
        QaListRequestBean.Filter bf=param.new Filter();
        // Filtering by the signed-in user's id is what limits the list to this user's own posts.
        bf.userId= myPrefs.id().get();
        param.filter=bf;
        param.keyword="";
        Call<QaListResult> call = userBiz.qa_list(param);
        call.enqueue(new MyCallback<QaListResult>(this, call) {

            @Override
            public void onSuccessRequest(QaListResult result) {
                setData(refresh, result);
                LogUtils.e("+++", "走了 Fetch() 刷新:");
            }

            @Override
            public void afterRequest() {
                // The frame and the loading dialog are closed here and in onFailureRequest, not in
                // onSuccessRequest.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    private void setData(boolean refresh, QaListResult result) {
        // On refresh the list is cleared only when the new page arrives, so the old rows stay
        // visible until then.
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
            // 显示刚刚更新的内容
            zlist.clear();
        }
        if (result.getData() != null) {
            int offset = result.getData().offset;
            // Unlike the like list, mOffset is kept when offset is 0. Example: a refresh returns
            // offset 10, so load-more sends 10; if the reply has offset 0, mHasMore becomes false
            // and mOffset stays 10.
            if (offset == 0) {//已到最后 mHasMore
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(result.getData().list);
        }
        adapter.notifyDataSetChanged();

        // The empty view follows the whole list, so a load-more that adds nothing still leaves the
        // earlier rows shown.
        if (zlist.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void toggleLike(final QaBean bean) {
        if (bean == null) {
            return;
        }
        // One endpoint serves both liking and unliking; the direction is taken from the local
        // state once the call succeeds.
        SessionAndIdParam param = new SessionAndIdParam(bean.id, myPrefs.sessionId().get());
        Call<EmptyResult> call = userBiz.qa_like(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // The toggle follows likeGiven as it was before the call. Example: likeGiven 0
                // with likeTotal 4 becomes likeGiven 1 with likeTotal 5, and a second success goes
                // back to 0 and 4.
                if (bean.likeGiven == 0) {
                    // bean.likeGiven  是本地参赛数据，改一下状态就行，不用重新拉取。
                    MyToastUtils.showToast("点赞成功", 0);
                    bean.likeGiven = 1;
                    bean.likeTotal = bean.likeTotal + 1;
                } else {
                    MyToastUtils.showToast("取消点赞", 0);
                    bean.likeGiven = 0;
                    bean.likeTotal = bean.likeTotal - 1;
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterRequest() {
            }

            // On failure the row keeps its previous like state and count.
            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Any post with this tag reloads the list from offset 0; the string argument is not used.
     */
    @Subscriber(tag = "update_baishi")
    private void updateBiashi(String a) {
        fetch(true);
    }
}
