/*
 * Shows the signed-in user's messages in a pull-to-refresh list, fetches them from the server page
 * by page using an offset, and lets the user open, delete or clear them. getData posts the session
 * id and mOffset, appends the returned page to the shared data list and stores the offset the
 * server returns. Pull-down resets both the list and mOffset before fetching, while pull-up
 * fetches only when mOffset is nonzero. Tapping a row marks it read on the server and opens a
 * screen chosen by its type. Delete and clear-all change data only after the server answers with
 * status 1.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MessageListAdapter;
import com.renrevia.app.folk.common.bean.message.MessageBean;
import com.renrevia.app.folk.common.bean.message.MessageResponseBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.MessageResult;
import com.renrevia.app.folk.common.net.result.MessageUpdateResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MessageListActivity extends BaseActivity {
    /**
     * Inflated from a separate layout and placed inside the refresh view's ScrollView, so it is
     * looked up from that inflated view rather than from the activity layout.
     */
    private NonScrollListView pt_ListView;
    /**
     * Assigned by MessageListActivity_ while setContentView runs, so it is null until the layout
     * has been set.
     */
    PullToRefreshScrollView FB_pt;
    MessageListAdapter adapter;
    /**
     * Filled from the "title" intent extra by MessageListActivity_ before this class's onCreate
     * body runs; it stays null when the extra is absent.
     */
    String title;//标题
    /**
     * The one list shared by the adapter, the row callbacks and every request handler; pages are
     * appended to it, and adapter positions index into it.
     */
    List<MessageBean> data;
    /**
     * Offset for the next request, taken from the last server reply; 0 means start from the first
     * page, and a 0 returned by the server also makes pull-up report that there is nothing more.
     */
    private int mOffset=0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before onViewInit, because setting the layout is what triggers the binding that
        // fills FB_pt.
        setContentView(R.layout.activity_message_list);
        onViewInit();
    }

    void onViewInit() {
        setTitleText(title);
        // The clear label is shown from the start; after each fetch getData blanks it if the list
        // ended up empty.
        setRightText(getResources().getString(R.string.clear));
        data = new ArrayList<>();
        ScrollView fb_reflash = FB_pt.getRefreshableView();//得到下拉刷新布局
        View view = View.inflate(this, R.layout.pulltoresresh_listview, null);
        pt_ListView = (NonScrollListView) view.findViewById(R.id.pt_ListView);
        pt_ListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height_min));
        // A non-scrolling list inside the refresh view's ScrollView lets the ScrollView handle
        // both scrolling and the pull gestures.
        fb_reflash.addView(view);//填充ScrollView
        //参数 触发上拉或下拉刷新的模式-->下拉和上拉
        FB_pt.setPullLoadEnabled(true);
        FB_pt.setPullRefreshEnabled(true);
        //注册下拉刷新监听
        FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            /**
             * 下拉刷新获取最新数据
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing before the request makes the reply replace the list instead of being
                // appended to stale rows.
                data.clear();
                mOffset = 0;
                getData();
            }
            /**
             * 上拉加载更多
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Example: the first page returns offset 20, so pull-up requests from 20. If the
                // server returned 0, pull-up only ends the refresh indicator and shows a toast.
                if (mOffset == 0) {
                    // Ends the pull-up indicator, which would otherwise stay visible because no
                    // request will call loadComplete.
                    loadComplete();
                    MyToastUtils.showToast("没有更多了");
                } else {
                    getData();
                }

            }
        });

        adapter = new MessageListAdapter(this, data);
        adapter.setMessageCallback(new MessageListAdapter.OnMessageCallback() {
            @Override
            public void onDelete(final int position) {
                    // Ignores a position that no longer exists in data, for example after the list
                    // changed under the tap.
                    if(data!=null&&data.size()>position){
                        removeMessage(position);
                }
            }

            @Override
            public void onClick(int position) {
                showMessage(position);
            }
        });

        pt_ListView.setAdapter(adapter);
        // The loading view shown here is closed in getData's afterRequest.
        showLoading("");
        getData();
    }

    /**
     * 展示消息
     * @param position
     */
    private void showMessage(int position) {

        // Position comes from the adapter and is assumed to index into data.
        MessageBean messageBean=data.get(position);
        if (messageBean!=null){
            long id=messageBean.getEntityId();
            int del=messageBean.getEntityDel();
            int type=messageBean.getType();
            // Only a live entity is marked read and opened; for types 3 and 5 the message is
            // marked read but nothing opens.
            if (id!=0&&del!=1){                //表明这条信息没有被删除
                updateMessageStatus(messageBean);
                int datetype=messageBean.getType();
                switch (datetype){
                    case 1:
                        showNotice(id);
                        break;
                    case 2:
                        showTask(id);
                        break;
                    case 3:
                        break;
                    case 4:
                        RescueActivity_.intent(this).id(id).start();
                        break;
                    case 5:
                        break;

                }
            }else{
                // For a deleted entity, a type-specific toast is shown, except for type 4, which
                // still opens the rescue screen with the same id.
                switch (type){
                    case 1:
                        MyToastUtils.showToast(getResources().getString(R.string.notice_deleted));
                        break;
                    case 2:
                        MyToastUtils.showToast(getResources().getString(R.string.task_deleted));
                        break;
                    case 3:
                        MyToastUtils.showToast(getResources().getString(R.string.cue_deleted));
                        break;
                    case 4:
                        RescueActivity_.intent(this).id(id).start();
                        break;
                    case 5:
                        MyToastUtils.showToast(getResources().getString(R.string.alarm_deleted));
                        break;

                }

            }
        }

    }

    /**
     *展示新的公文，跳转到公文的内容界面
     * @param id
     */
    private void showNotice(final long id) {
        WebViewArticleActivity_.intent(this).id(id).start();
    }

    /**
     * 展示新的信息有关任务，跳转到任务的内容界面
     * @param id
     */
    private void showTask(final long id) {
        TaskDetailsActivity_.intent(this).mTaskId(id).start();
    }

    /**
     * 修改展示当前信息的状态为已读
     * @param messageBean
     */
    private void updateMessageStatus(final MessageBean messageBean) {

        // Sends the message's own id (getId), not the entity id that showMessage uses for
        // navigation.
        Call<MessageUpdateResult> call = userBiz.updateMsg(new SessionAndIdParam(messageBean.getId(),myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<MessageUpdateResult>(this, call) {

            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(MessageUpdateResult result) {
                // The row is marked read locally only when status is 1 and exactly one record was
                // affected; in any other case it keeps its old status until the next fetch.
                if (result!=null&&result.getStatus()==1){
                   if (result.getData()!=null&&result.getData().getAffected()==1){
                       messageBean.setStatus(1);
                       adapter.refresh(data);
                   }
                }
            }

            @Override
            public void onFailureRequest(Call<MessageUpdateResult> call, Throwable t) {

            }
        });
    }



    /**
     * Ends both pull directions because this method is shared, and either direction may be the one
     * that is active.
     */
    private void loadComplete() {
        FB_pt.onPullDownRefreshComplete();
        FB_pt.onPullUpRefreshComplete();

    }

    /**
     * 移除点击的信息
     * @param position
     */
    private void removeMessage(final int position) {
        if (data!=null&&data.size()>=position){
            // The dialog is hidden again in afterRequest and onFailureRequest.
            showMyDialog("");
            long id=data.get(position).getId();
            Call<EmptyResult> call = userBiz.removeMessage(new SessionAndIdParam(id,myPrefs.sessionId().get()));
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void afterRequest() {
                    hideDialog();
                }
                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                    hideDialog();
                }
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    // The row is removed only on status 1, at the position captured when the
                    // delete was tapped, so that index must still point at the same row when the
                    // reply arrives.
                    if (result.getStatus()==1){
                        data.remove(position);
                        adapter.refresh(data);
                    }
                }
            });

        }


    }

    void getData() {
        // The request carries the session id and the current mOffset: 0 on first load or after
        // pull-down, otherwise the offset from the last reply.
        Call<MessageResult> call = userBiz.messagePost(new OffsetParam(this.myPrefs.sessionId().get(), mOffset));
        call.enqueue(new MyCallback<MessageResult>(this, call) {
            @Override
            public void afterRequest() {
                // Runs after each reply and ends both the refresh indicator and the initial
                // loading view.
                loadComplete();
                closeLoading();
                // Adds the empty view only when the first page came back empty. The getEmptyView()
                // null check stops another view from being appended on later empty replies.
                if (mOffset == 0 && data.size() == 0&&pt_ListView.getEmptyView()==null) {
                        View view = View.inflate(MessageListActivity.this, R.layout.listview_emptyview, null);
                        ImageView iv = (ImageView) view.findViewById(R.id.iv_empty);
                        TextView tv = (TextView) view.findViewById(R.id.tv_empty);
                        iv.setImageResource(R.drawable.ic_empty);
                        tv.setText(getResources().getString(R.string.no_notice));
                        // Casts the list's parent to LinearLayout and adds the empty view beside
                        // the list in that container.
                        LinearLayout group = (LinearLayout)pt_ListView.getParent();
                        group.addView(view);
                        pt_ListView.setEmptyView(view);

                }
            }

            @Override
            public void onSuccessRequest(MessageResult result) {
                MessageResponseBean bean = result.getData();
                List<MessageBean> beanList = null;
                if (bean != null) {
                    // The server's offset replaces mOffset whenever data is present, even if its
                    // list is null or empty.
                    mOffset = bean.getOffset();
                    beanList = bean.getList();
                }
                if (beanList != null&&beanList.size()>0) {
                    data.addAll(beanList);
                }
                // Refreshes even when nothing was added, so a list cleared by pull-down or
                // clear-all is redrawn as empty.
                adapter.refresh(data);
                // The clear label is shown only when there is at least one message to clear.
                if (data!=null&&data.size()>0){
                    setRightText(getResources().getString(R.string.clear));
                }else{
                    setRightText("");
                }

            }

            @Override
            public void onFailureRequest(Call<MessageResult> call, Throwable t) {

            }
        });
    }

    /**
     * 显示清除的dialog
     */
    private void showClearDialog() {
        // Declared final so both button listeners can dismiss the same dialog.
        final DialogManager dialogManager=new DialogManager(this);
        dialogManager.setTitle(getResources().getString(R.string.hint));
        dialogManager.setContent(R.string.clear_hint);
        dialogManager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button only closes the dialog and leaves the messages untouched.
                dialogManager.dismiss();
            }
        });
        dialogManager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();//点击完成清楚数据
                clearAll();
            }
        });
        dialogManager.show();

    }

    /**
     * 调用一键清除的接口，清除所有的消息
     */
    private void clearAll() {
       // On status 1 the local list is emptied, mOffset is reset to 0 and getData runs again.
       // The dialog is hidden after any server reply and on failure.
       showMyDialog("");
        Call<EmptyResult> call = userBiz.removeAllMessge(new
                SessionParam(this.myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    data.clear();//清空显示的数据。重新获取数据。关闭dialog,隐藏tv_right
                    mOffset = 0;
                    getData();//获取数据
                }
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }
        });

    }

    /**
     * MessageListActivity_ calls this for clicks on tv_right_title; the id check confirms the
     * source before the confirmation dialog opens.
     */
    void onViewClick(View view) {
        if (view.getId() == R.id.tv_right_title) {
            showClearDialog();
        }
    }





}
