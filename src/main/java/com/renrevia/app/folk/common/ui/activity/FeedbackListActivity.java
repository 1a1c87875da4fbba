/*
 * Shows the user's feedback entries in a pull-to-refresh list split over three tabs. Each tab has
 * its own paging offset, more-pages flag and type code, kept in parallel arrays indexed by tab.
 * loadData resets the tab when asked and calls getData, whose callback adds a page to the shared
 * data list behind the adapter; replies for a tab no longer selected are dropped. onResume, tab
 * clicks, pull gestures, deletion and a successful add result all reload through loadData. Only
 * grid managers see the tab bar; other users stay fixed on the last tab.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FeedBackAdapter;
import com.renrevia.app.folk.common.bean.clue.FeedbackBean;
import com.renrevia.app.folk.common.bean.clue.FeedbackListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FeedBackDetailParam;
import com.renrevia.app.folk.common.net.param.TypeParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.FeedbackListResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FeedbackListActivity extends BaseActivity {
    /**
     * OnClick passes this request code to the add screen, and onActivityResult checks for it.
     */
    private static final int REQUEST_CODE_ADD_FEEDBACK = 9901;
    PullToRefreshScrollView FB_pt;
    private FeedBackAdapter adapter;
    private ProgressDialog pDialog;
    private List<FeedbackBean> data;
    private ImageView mEmptyIcon;
    private TextView mEmptyTextView;
    private View mEmptyView;
    private NonScrollListView pt_ListView;
    /**
     * The selected tab, 0 to 2, indexes mOffsets, mTypeArray, mHasMore, EMPTY_ERRORS and the
     * children of ll_tab, so all of these must stay three long.
     */
    private int mCurrentIndex = 0;
    /**
     * These are the per-tab offsets sent with the next request; 0 starts from the first page.
     */
    private int[] mOffsets = new int[]{0, 0, 0};
    /**
     * Empty-list messages are indexed by tab; users who are not grid managers always get the last
     * one.
     */
    private static final String[] EMPTY_ERRORS = new String[]{"还没有待处理的情况～","还没有已处理的情况～","还没有上报过情况～"};
    private static final String K_IS_FIRST_LAUNCH_FEEDBACK = "isFirstLaunchFeedback";
    private int[] mTypeArray = new int[]{0, 1, 2};
    /**
     * These per-tab flags say whether pull-up may fetch another page; a reply with offset 0 clears
     * the flag.
     */
    private boolean[] mHasMore = new boolean[]{true, true, true};
    LinearLayout ll_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setTitleText(getResources().getString(R.string.situation_reflection));

        // The empty view and the adapter with its data list are built here, before onResume's
        // first loadData needs them.
        initEmptyView();
        initPullToRefreshView();

        initTab();
    }

    private void showHintIfNeed() {
        // The flag defaults to true, so the hint dialog shows once and the flag is then stored as
        // false. It is only checked when a list first turns out empty.
        boolean isFirstLaunch = PreferencesUtils.getBoolean(this, K_IS_FIRST_LAUNCH_FEEDBACK, true);
        if (isFirstLaunch) {
            showHintDailog();
            PreferencesUtils.putBoolean(this, K_IS_FIRST_LAUNCH_FEEDBACK, false);
        }
    }


    private void showHintDailog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_feed_award);
        dialog.show();

        // The window attributes are read after show(). The width is set to 80% of the screen
        // width, for example 864 px on a screen 1080 px wide.
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        localLayoutParams.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.8);
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(localLayoutParams);

        ImageView close = (ImageView) dialog.getCustomView().findViewById(R.id.iv_dismiss);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    void getData(final int index, final boolean isUp) {
        // The request carries the session id plus this tab's stored offset and type code, so
        // mOffsets[index] decides which page comes back.
        Call<FeedbackListResult> call = userBiz.feedList(new TypeParam(myPrefs.sessionId().get(), mOffsets[index], mTypeArray[index]));
        call.enqueue(new MyCallback<FeedbackListResult>(this, call) {
            @Override
            public void onSuccessRequest(FeedbackListResult result) {
                // A reply for a tab the user has already left is dropped, so a slow answer cannot
                // fill the list of the newly selected tab.
                if (index != mCurrentIndex) {
                    return;
                }
                if (result != null && result.getStatus() == 1) {
                    FeedbackListBean feedList = result.getData();
                    if (feedList != null) {
                        // A returned offset of 0 ends paging for the tab; any other value becomes
                        // the next request's offset. Example: tab 1 starts at 0 and a reply with
                        // offset 20 stores 20; pull-up then asks from 20, and a later reply with
                        // offset 0 sets mHasMore[1] to false, so further pull-ups only call
                        // loadComplete.
                        int currentOffset = feedList.getOffset();
                        if (currentOffset == 0) {
                            mHasMore[index] = false;
                        } else {
                            mOffsets[index] = currentOffset;
                        }
                        // On a refresh the list is cleared again when the reply arrives, so it
                        // holds only this reply's rows.
                        if (isUp)
                            data.clear();
                        if (feedList.getList() != null && feedList.getList().size() > 0) {
                            data.addAll(feedList.getList());
                        }
                        adapter.notifyDataSetChanged();
                        if (data.size() == 0) {
                            // The empty view is added to the list's parent, which must be a
                            // LinearLayout, only once, guarded by getEmptyView; the first-launch
                            // hint is checked at that same moment.
                            if (pt_ListView.getEmptyView() == null) {
                                ((LinearLayout) (pt_ListView.getParent())).addView(mEmptyView);
                                pt_ListView.setEmptyView(mEmptyView);
                                showHintIfNeed();
                            }
                            String emptyError;
                            if (isGridManager())
                                emptyError = EMPTY_ERRORS[index];
                            else
                                emptyError = EMPTY_ERRORS[EMPTY_ERRORS.length - 1];
                            mEmptyTextView.setText(emptyError);
                        }
                    }
                }
            }

            @Override
            public void afterRequest() {
                // loadComplete ends both pull states and hides the dialog after the request.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<FeedbackListResult> call, Throwable t) {
                // A failed request also closes the loading indicators, so the pull gesture does
                // not stay stuck.
                loadComplete();
            }
        });
    }


    private void initEmptyView() {
        mEmptyView = View.inflate(this, R.layout.listview_emptyview, null);
        mEmptyIcon = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        mEmptyTextView = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        mEmptyIcon.setImageResource(R.drawable.ic_empty);
    }


    private void initPullToRefreshView() {
        // data is created here and shared with the adapter by reference, so later changes must go
        // through this list and notifyDataSetChanged rather than replace it.
        data = new ArrayList<>();
        //获取ScrollView
        ScrollView scrollView = FB_pt.getRefreshableView();
        //加载listView
        View view = View.inflate(this, R.layout.pulltoresresh_listview, null);
        pt_ListView = (NonScrollListView) view.findViewById(R.id.pt_ListView);
        //把这个ListView添加到ScrollView里面
        scrollView.addView(view);

        FB_pt.setPullLoadEnabled(true);
        FB_pt.setPullRefreshEnabled(true);

        FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads the current tab from offset 0 without the progress dialog.
                loadData(mCurrentIndex, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // When the tab has no more pages, pull-up only closes the loading indicator and
                // sends no request.
                if (mHasMore[mCurrentIndex]) {
                    loadData(mCurrentIndex, false, false);
                } else {
                    loadComplete();
                }
            }
        });

        adapter = new FeedBackAdapter(data, this);
        pt_ListView.setAdapter(adapter);

        pt_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position past the end of the list is ignored, which can happen just after a
                // refresh has cleared data.
                if (data.size() > position) {
                    FeedbackBean bean = data.get(position);
                    // The whole entry, its id and the current tab's type code are passed to the
                    // detail screen.
                    FeedbackDetailActivity_.intent(FeedbackListActivity.this)
                            .extra("OBJECT", bean)
                            .id(data.get(position).getId())
                            .extra("type", mTypeArray[mCurrentIndex])
                            .start();
                }
            }
        });
        //处理删除事件
        adapter.setOnDeleteClick(new FeedBackAdapter.OnDeleteClick() {
            @Override
            public void onDeleteClick(int postion) {
                showDeleteDailog(postion);
            }
        });
    }
    //确定是否删除
    private void showDeleteDailog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackListActivity.this);
        builder.setTitle("提示");
        builder.setMessage("是否删除这条信息？");
        // The value from Utils.getApp picks the dialog icon: 0, 1 and 3 use one icon, while 2 and
        // any other value use the other.
        int i = Utils.getApp();
        if (i == 2) {
            builder.setIcon(R.mipmap.ic_launcher_round);
        } else if (i == 0) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (i == 1) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (i == 3) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else {
            builder.setIcon(R.mipmap.ic_launcher_round);
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Each confirmation creates a new progress dialog and keeps it in pDialog, so
                // deleteItem's callback can dismiss it.
                pDialog = new ProgressDialog(FeedbackListActivity.this);
                pDialog.setMessage("正在删除");
                pDialog.show();
                //在这里写我们具体是删除。
                deleteItem(position);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 创建对话框
        builder.create().show();
    }


    void deleteItem(final int index) {
        // The position is turned into an entry id only when this request is built, so data must
        // not change between the confirmation and this call.
        Call<EmptyResult> call = userBiz.feedDel(new FeedBackDetailParam(myPrefs.sessionId().get()
                , data.get(index).getId()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    // After a successful delete the current tab reloads from offset 0 instead of
                    // removing the single row. The server message is shown whenever any result
                    // arrives.
                    data.clear();
                    loadData(mCurrentIndex, true, false);
                }
                if(result!=null)
                    MyToastUtils.showToast(result.getMsg());
            }

            @Override
            public void afterRequest() {
                pDialog.dismiss();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    void OnClick() {
        // The add screen is opened for a result, so onActivityResult can refresh the list after a
        // new entry.
        FeedbackAddActivity_.intent(this).startForResult(REQUEST_CODE_ADD_FEEDBACK);
    }

    private void loadComplete() {
        hideDialog();
        // Both refresh states are completed because the caller may be either a pull-down or a
        // pull-up.
        FB_pt.onPullDownRefreshComplete();
        FB_pt.onPullUpRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads the current tab from the first page and shows the
        // progress dialog.
        loadData(mCurrentIndex,true,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTab() {

        // Grid managers start on tab 0 with the tab bar shown. Other users are pinned to tab 2
        // with the bar hidden, so ll_tab needs at least three children either way.
        if (isGridManager()) {
            mCurrentIndex = 0;
            ll_tab.setVisibility(View.VISIBLE);
        }else {
            mCurrentIndex = 2;
            ll_tab.setVisibility(View.GONE);
        }
        ll_tab.getChildAt(mCurrentIndex).setSelected(true);
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            final View child = ll_tab.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < ll_tab.getChildCount(); j++) {
                        View childNew = ll_tab.getChildAt(j);
                        // Clicking the tab that is already selected only marks it again; a
                        // different tab becomes current and reloads from the first page.
                        if (childNew == child) {
                            childNew.setSelected(true);
                            if (mCurrentIndex != j) {
                                mCurrentIndex = j;
                                loadData(mCurrentIndex, true, true);
                            }
                        } else {
                            childNew.setSelected(false);
                        }
                    }
                }
            });
        }
    }

    private void setSelectedTab(int index) {
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View view = ll_tab.getChildAt(i);
            if (i == index) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    private void loadData(int currentIndex, boolean isUp, boolean showDialog) {
        // isUp resets the tab's paging: the list is emptied, the offset goes back to 0 and more
        // pages are allowed. Without it, getData fetches the next page at the stored offset.
        if (isUp) {
            data.clear();
            adapter.notifyDataSetChanged();
            mOffsets[currentIndex] = 0;
            mHasMore[currentIndex] = true;
        }
        if (showDialog) {
            showMyDialog("");
        }
        getData(currentIndex, isUp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the add request triggers a refresh; other codes and
        // cancellations go straight to the parent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_FEEDBACK:
                    /**
                     * 更新列表
                     */
                    refreshFeedback();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshFeedback() {
        // Only grid managers are switched to tab 2 and reloaded here; for other users the list
        // reloads in onResume, which runs on returning from the add screen.
        if (isGridManager()) {
            mCurrentIndex = 2;
            setSelectedTab(mCurrentIndex);
            loadData(mCurrentIndex, true, true);
        }
    }
}
