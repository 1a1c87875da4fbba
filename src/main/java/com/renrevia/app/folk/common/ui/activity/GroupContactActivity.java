/*
 * Shows the signed-in user's contacts as a list with a side index, plus two header rows.
 * onInItView sets the title, attaches one shared click-and-touch listener to both rows, and calls
 * initAdapters. initAdapters binds an adapter to the friendData list and fetches contacts over the
 * network. A successful response flows into inItUsers, which refills that same list, tags each
 * entry with an initial letter, sorts it and refreshes the adapter; an expired-session status
 * sends the user to login instead. The view fields must be non-null before onInItView runs.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.FriendListResult;
import com.renrevia.app.folk.common.ui.view.EaseSidebar;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GroupContactActivity extends BaseActivity {
    /**
     * Used without null checks by onInItView and inItUsers, so these views must be bound before
     * either runs.
     */
    EaseSidebar sideBar;
    ListView lv_content;
    /**
     * Shared by reference with friendAdapter; inItUsers mutates it in place so the adapter shows
     * the new rows after notifyDataSetChanged.
     */
    private List<FrindListBean.ListBean> friendData;
    ImageView iv_group;
    ImageView iv_jiagou;
    LinearLayout ll_group;
    LinearLayout ll_jiagou;
    private FriendAdapter friendAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    void onInItView() {
        setTitleText(R.string.contacts);
        initAdapters();
        LinearLayoutListener listener=new LinearLayoutListener();
        ll_group.setOnClickListener(listener);
        ll_group.setOnTouchListener(listener);
        ll_jiagou.setOnClickListener(listener);
        ll_jiagou.setOnTouchListener(listener);
    }
    private void initAdapters(){
        friendData = new ArrayList<>();
        friendAdapter = new FriendAdapter(friendData, this);
        sideBar.setListView(lv_content);
        lv_content.setAdapter(friendAdapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the sorted friendData, which matches what the adapter shows
                // because sorting happens in place before the refresh.
                ContactDetailActivity_.intent(GroupContactActivity.this)
                        .userName(friendData.get(position).getThirdParty())
                        .contactUserID(friendData.get(position).getId())
                        .start();
            }
        });
        // The fetch starts only after the adapter is attached, so the response always has a list
        // to fill.
        getFriends();
    }
    void getFriends(){
        // The session id from the login prefs is sent with the request; the call is registered
        // with NetworkTaskManager under this activity and removed in either callback.
        Call<FriendListResult> call=userBiz.contactIndex(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new retrofit2.Callback<FriendListResult>() {
            @Override
            public void onResponse(Call<FriendListResult> call, Response<FriendListResult> response) {
                FriendListResult result = response.body();
                // Status 1 is success; a null body or any status other than 1 or 1000 changes
                // nothing beyond removing the task.
                if(result!=null&&result.getStatus()==1){
                    inItUsers(result.getData().getList());
                }
                if(result!=null&&result.getStatus()==1000){
                    MyToastUtils.showToast("您的账户已过期，请重新登录");
                    // Records the time of the expiry prompt in confimTime before going to login;
                    // finish takes this screen off the back stack.
                    myPrefs.confimTime().put(System.currentTimeMillis());
                    LoginExActivity_.intent(GroupContactActivity.this).start();
                    GroupContactActivity.this.finish();
                }
                NetworkTaskManager.getInstance().removeTask(GroupContactActivity.this, call);
            }
            @Override
            public void onFailure(Call<FriendListResult> call, Throwable t) {
                NetworkTaskManager.getInstance().removeTask(GroupContactActivity.this, call);
            }
        });
        // Added after enqueue; both callbacks remove it, so the task stays registered only while
        // the request is in flight.
        NetworkTaskManager.getInstance().addTask(this,call);
    }
    private void inItUsers(List<FrindListBean.ListBean> list) {
        // Clearing and then adding replaces the contents without swapping out the list object the
        // adapter holds.
        friendData.clear();
        friendData.addAll(list);
        if(friendData.size() == 0 ){
            // The guard keeps the empty view from being inflated and attached more than once
            // across refreshes; lv_content's parent must be a LinearLayout for the cast below.
            if(lv_content.getEmptyView() == null){
                View emptyView = View.inflate(this, R.layout.listview_emptyview, null);
                ImageView emptyIamge = (ImageView)emptyView.findViewById(R.id.iv_empty);
                TextView emptyText = (TextView)emptyView.findViewById(R.id.tv_empty);
                emptyIamge.setImageResource(R.drawable.image_k_txl);
                emptyText.setText("还没有通讯好友～");
                LinearLayout parent = (LinearLayout)lv_content.getParent();
                parent.addView(emptyView);
                sideBar.setVisibility(View.GONE);
                lv_content.setEmptyView(emptyView);
            }
        }
        // Initial letters must be set before sorting, because the comparator reads them.
        for(int i=0;i<friendData.size();i++){
            friendData.get(i).setInitialLetter(CommonUtil.getInitialLetter(friendData.get(i).getName()));
        }


        // Gets the incoming list, whose items are the same objects as in friendData, so they
        // already carry their initial letters.
        ContactUtil.updateContactList(list);


        // Sorts by initial letter, with "#" after every other letter, and breaks ties by name with
        // a null name counting as empty; for example, initials A, #, B sort as A, B, #, and within
        // L a null name comes before "Li".
        Collections.sort(friendData, new Comparator<FrindListBean.ListBean>() {
            @Override
            public int compare(FrindListBean.ListBean lhs, FrindListBean.ListBean rhs) {
                if(lhs.getInitialLetter().equals(rhs.getInitialLetter())){
                    return (lhs.getName() == null ? "" : lhs.getName()).compareTo(rhs.getName() == null ? "" : rhs.getName());
                }else{
                    if("#".equals(lhs.getInitialLetter())){
                        return 1;
                    }else if("#".equals(rhs.getInitialLetter())){
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }
            }
        });
        friendAdapter.notifyDataSetChanged();
    }
    class LinearLayoutListener implements View.OnClickListener,View.OnTouchListener{
        @Override
        public void onClick(View v) {
            // Only the ll_jiagou row opens GrassrootsActivity_. A click on ll_group just logs.
            if (v.getId()==R.id.ll_jiagou){
                GrassrootsActivity_.intent(GroupContactActivity.this).start();
            }
            Log.e("test","cansal button ---> click");
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pressed feedback: ACTION_DOWN selects the row's icon, and UP or CANCEL clears it.
            if(v.getId()==R.id.ll_group){
                if (event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
                    Log.e("test","cansal button ---> cancel");
                    iv_group.setSelected(false);
                }
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    Log.e("test","cansal button ---> down");
                    iv_group.setSelected(true);
                }
            }else if (v.getId()==R.id.ll_jiagou){
                if (event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
                    Log.e("test","cansal button ---> cancel");
                    iv_jiagou.setSelected(false);
                }
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    Log.e("test","cansal button ---> down");
                    iv_jiagou.setSelected(true);
                }
            }
            // Returning false leaves the event unconsumed, so the row's click listener still
            // fires.
            return false;
        }
    }
}
