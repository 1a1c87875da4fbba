/*
 * Shows a paged, searchable list of posts (QaBean items) for one community and category, with
 * pull-to-refresh, load-more on scroll, likes and contact options. onInit wires the adapter and
 * the scroll and refresh listeners, then starts the first load. Every load goes through fetch, and
 * setData merges the result into zlist, the same list the adapter renders. Paging state lives in
 * mOffset and mHasMore and is reset by each successful refresh. The keyword sent is frozen in
 * mListedKeyword at each refresh, so later pages match the first one.
 */
package com.renrevia.app.folk.common.community.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.activity.BaishiDetailsActivity_;
import com.renrevia.app.folk.common.baishi.activity.BaishiMyActivity_;
import com.renrevia.app.folk.common.baishi.adapter.QaListAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class BaishiCommunityActivity extends BaseActivity {
    QaListAdapter adapter;
    /**
     * Both values come from intent extras and are passed on to the create and my-posts screens;
     * fetch reads communitybean.id, so a community extra must be present before the first load.
     */
    long category;
    VillageEntryData.ModuleInfo communitybean;

    protected View mEmptyView;
    protected RecyclerView recyclerView;
    View submitView;
    TextView tv_submit;

    EndLessOnScrollListener endLessOnScrollListener;
    SmartRefreshLayout refreshLayout;
    /**
     * mKeyword follows the search box, while mListedKeyword is the keyword of the pages now shown
     * and is copied from mKeyword only when a refresh starts.
     */
    private String mKeyword = "";
    private String mListedKeyword = "";
    EditText mEtSearch;
    ImageView mIvClearSearch;

    /**
     * This list is handed to the adapter, so every change here is followed by
     * notifyDataSetChanged, and click positions index straight into it.
     */
    ArrayList<QaBean> zlist = new ArrayList<>();
    /**
     * mHasMore turns false once the server signals the last page and stops load-more; mOffset
     * holds the offset the server returned for the next page.
     */
    protected boolean mHasMore = true;
    protected int mOffset = 0;
    protected String mTs = "";

    LinearLayout ll_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields are bound when the layout is set, so this call must come before onInit
        // and initSearchEdit, which dereference them.
        setContentView(R.layout.activity_community_baishi_list);
        onInit();
        initSearchEdit();
    }

    void onInit(){
        submitView.setVisibility(View.VISIBLE);
        setRightText("我的发布");
        tv_submit.setText("我要发布");
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityBaishiCreateActivity_.intent(BaishiCommunityActivity.this).communitybean(communitybean).category(category).start();
            }
        });
        setTitleText("好物共享");

        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new QaListAdapter(this, zlist);
        adapter.setOnItemClickListener(new QaListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i, Object object) {
                // Position i is valid for zlist because the adapter renders this same list.
                showDetails(zlist.get(i));
            }
        });
        adapter.setOnActionListener(new QaListAdapter.OnActionListener() {
            @Override
            public void onLike(int i, Object object) {
                toggleLike((QaBean) object);
            }

            @Override
            public void onComment(int i, Object object) {

            }

            @Override
            public void onCollect(int i, Object object) {

            }

            @Override
            public void onDelete(int i, Object object) {

            }

            @Override
            public void onOptionOpen(int i, Object object) {

            }

            @Override
            public void onContact(int i, Object object) {
                final QaBean bean = (QaBean) object;
                DialogService dialogService = new DialogService();
                // The order of entries in the string array decides the branch: position 0 dials,
                // position 1 opens chat, and any other position does nothing.
                String[]options = getResources().getStringArray(R.array.contact_type);
                dialogService.showOptionDialog(BaishiCommunityActivity.this, Arrays.asList(options), new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int position) {
                        if(position ==0){
                            CommonUtil.dial(BaishiCommunityActivity.this, bean.cellPhone,"3");
                        }else if(position==1){
                            // Chatting with oneself is refused by comparing the post's userId with
                            // the logged-in user id from prefs.
                            if(bean.userId == myPrefs.id().get().longValue()){
                                MyToastUtils.showToast("不可给自己发消息");
                                return ;
                            }
                            ChatUtils.toChat(BaishiCommunityActivity.this, bean.thirdParty, bean.name);
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);

        endLessOnScrollListener = new EndLessOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                // After the last page, reaching the end of the list requests nothing until a
                // refresh resets mHasMore to true.
                if (mHasMore) {
                    fetch(false);
                }
            }
        };

        recyclerView.addOnScrollListener(endLessOnScrollListener);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetch(true);
            }
        });

        // The first load is a refresh, so it starts at offset 0 with the current keyword.
        fetch(true);
    }

    private void showDetails(QaBean object) {
        BaishiDetailsActivity_.intent(this).mMomentBean(object).start();
    }

    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.tv_right_title) {
            BaishiMyActivity_.intent(this).communitybean(communitybean).category(category).start();
        }else if (id == R.id.iv_clear_search) {
            // Setting empty text fires afterTextChanged, which hides the clear icon and empties
            // mKeyword; the refresh then lists everything without a keyword.
            clearSearch(mEtSearch);
            mKeyword = mEtSearch.getText().toString();
            fetch(true);
        }
    }

    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    // Blank or whitespace-only input only shows a hint and keeps the current list;
                    // the keyboard hides either way, and returning true consumes the search
                    // action.
                    if (TextUtils.isEmpty(mKeyword) || TextUtils.isEmpty(mKeyword.trim())) {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    } else {
                        fetch(true);
                    }
                    hideInputMethod();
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

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() >= 1) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
                }

                // mKeyword follows every edit. A later refresh uses the current text even if search
                // was never pressed; a load-more keeps the keyword of the listed pages.
                mKeyword = mEtSearch.getText().toString();
            }
        });
    }

    public void clearSearch(EditText et) {
        if (et != null) {
            et.setText("");
        }
    }

    /**
     * Stops both the pull-to-refresh animation and the loading indicator, whether the request
     * succeeded or failed.
     */
    public void loadComplete() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        closeLoading();
    }

    /**
     * A refresh requests offset 0, and its success restarts paging. Otherwise the request uses the
     * offset saved from the previous page.
     */
    public void fetch(final boolean refresh) {
        showLoading("");

        // A refresh asks for offset 0; a load-more sends mOffset, for example 20 after a first
        // page that returned offset 20.
        QaListRequestBean params = new QaListRequestBean(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        params.setTs(mTs);
        params.category = category;
        params.communityId = communitybean.id;
        // Example: search for "a", then edit the box to "ab" without searching; load-more still
        // sends "a" until the next refresh copies "ab".
        if (refresh) mListedKeyword = mKeyword;
        params.keyword = mListedKeyword;
        Call<QaListResult> su = userBiz.qa_list(params);
        su.enqueue(new MyCallback<QaListResult>(this, su) {
            @Override
            public void onSuccessRequest(QaListResult data) {

                setData(refresh, data);
                LogUtils.e("+++", "走了 Fetch() 刷新:");
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaListResult> call, Throwable error) {
                loadComplete();
                Utils.showErrorToast(error);
            }
        });
    }

    /**
     * A refresh empties the list and resets paging before appending, so the refreshed page
     * replaces the old items; a load-more only appends.
     */
    private void setData(boolean refresh, QaListResult data) {
        if (refresh) {
            zlist.clear();
            mOffset = 0;
            mHasMore = true;
        }

        // With no data, nothing is appended, but the adapter is still notified and the empty view
        // is still chosen by list size, so an empty refresh shows it.
        if (data.getData() != null) {

            // an offset of 0 from the server means there are no further pages
            int offset = data.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                // Example: a page returning offset 20 sets mOffset to 20 for the next load-more; a
                // later page returning 0 ends paging, and its items are still appended.
                mOffset = offset;
            }
            zlist.addAll(data.getData().list);
        }
        adapter.notifyDataSetChanged();
        if (zlist.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a like request for the post and updates local state only after the request succeeds;
     * the same request is used to like and to unlike.
     */
    private void toggleLike(final QaBean mMomentBean){
        if(mMomentBean==null){
            return ;
        }
        SessionAndIdParam params = new SessionAndIdParam(mMomentBean.id, myPrefs.sessionId().get());
        Call<EmptyResult> su = userBiz.qa_like(params);
        su.enqueue(new MyCallback<EmptyResult>(this, su) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Example: likeGiven 0 and likeTotal 5 become 1 and 6; a second successful call
                // returns them to 0 and 5.
                if(mMomentBean.likeGiven==0){
                    MyToastUtils.showToast("点赞成功", Toast.LENGTH_SHORT);
                    mMomentBean.likeGiven = 1;
                    mMomentBean.likeTotal++;
                }else{
                    MyToastUtils.showToast("取消点赞", Toast.LENGTH_SHORT);
                    mMomentBean.likeGiven = 0;
                    mMomentBean.likeTotal--;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterRequest() {

            }

            // On failure the post's like state and count stay as they were, and nothing is shown.
            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable error) {

            }
        });
    }

    /**
     * An "update_baishi" event reloads from offset 0 with the current box text, so changes made on
     * other screens appear here.
     */
    @Subscriber(tag = "update_baishi")
    private void updateBiashi(String eventBean){
        fetch(true);
    }
}
