/*
 * Shows the user's contacts in a list indexed by an EaseSidebar, above two header rows that give
 * pressed feedback and respond to clicks. After the views are bound, onInItView sets the title and
 * creates the adapter over the shared friendData list. getFriends then enqueues a contact request
 * whose callback fills, labels and sorts that list in place and refreshes the adapter. Each
 * request is registered with NetworkTaskManager while it is in flight and removed on response or
 * failure. Tapping a contact opens ContactDetailActivity_ with that contact's third-party name and
 * id.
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactNewActivity extends BaseActivity {
    @ViewById
    EaseSidebar sideBar;
    @ViewById
    ListView lv_content;
    private FriendAdapter friendAdapter;
    /**
     * The list handed to the adapter; inItUsers clears and refills this same object instead of
     * replacing it, so the adapter keeps seeing it.
     */
    private List<FrindListBean.ListBean> friendData;
    @ViewById
    LinearLayout ll_jiagou, ll_group;
    @ViewById
    ImageView iv_jiagou, iv_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout binds the @ViewById fields, after which the @AfterViews method
        // onInItView runs.
        setContentView(R.layout.activity_contact_new);
    }

    @AfterViews
    void onInItView() {
        setTitleText(R.string.contacts);
        initAdapters();
        // One listener instance serves both rows: touches toggle each row's icon selection, and
        // clicks are dispatched by view id.
        LinearLayoutListener linearLayoutListener = new LinearLayoutListener();
        ll_group.setOnClickListener(linearLayoutListener);
        ll_group.setOnTouchListener(linearLayoutListener);

        ll_jiagou.setOnClickListener(linearLayoutListener);
        ll_jiagou.setOnTouchListener(linearLayoutListener);
    }

    private void initAdapters() {
        friendData = new ArrayList<FrindListBean.ListBean>();
        friendAdapter = new FriendAdapter(friendData, this);
        sideBar.setListView(lv_content);
        lv_content.setAdapter(friendAdapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // position indexes friendData, the list object given to the adapter. userName
                // comes from getThirdParty and contactUserID from getId.
                ContactDetailActivity_.intent(ContactNewActivity.this).userName(friendData.get(position).getThirdParty()).contactUserID(friendData.get(position).getId()).start();
            }
        });
        getFriends();
    }

    void getFriends() {
        // The session id is read from the login prefs each time a request is made.
        SessionIdParam sessionIdParam = new SessionIdParam(myPrefs.sessionId().get());
        final Call<FriendListResult> call = userBiz.contactIndex(sessionIdParam);
        call.enqueue(new Callback<FriendListResult>() {
            @Override
            public void onResponse(Call<FriendListResult> call, Response<FriendListResult> response) {
                FriendListResult friendListResult = response.body();
                // Status 1 replaces the list. Status 1000 shows a toast, stores the current time
                // in confimTime, opens LoginExActivity_ and finishes this screen. A null body or
                // any other status leaves the list as it is.
                if (friendListResult != null && friendListResult.getStatus() == 1) {
                    inItUsers(friendListResult.getData().getList());
                }
                if (friendListResult != null && friendListResult.getStatus() == 1000) {
                    MyToastUtils.showToast("您的账户已过期，请重新登录");
                    myPrefs.confimTime().put(System.currentTimeMillis());
                    LoginExActivity_.intent(ContactNewActivity.this).start();
                    finish();
                }
                // Removed on every response, whatever its status, and the failure path below does
                // the same.
                NetworkTaskManager.getInstance().removeTask(ContactNewActivity.this, call);
            }

            @Override
            public void onFailure(Call<FriendListResult> call, Throwable t) {
                NetworkTaskManager.getInstance().removeTask(ContactNewActivity.this, call);
            }
        });
        // The call stays tracked for this activity only until one of the callbacks above removes
        // it.
        NetworkTaskManager.getInstance().addTask(this, call);
    }

    private void inItUsers(List<FrindListBean.ListBean> userEntityLists) {
        friendData.clear();
        friendData.addAll(userEntityLists);
        // The empty view is inflated and added to lv_content's parent, cast to LinearLayout, only
        // once: after setEmptyView, getEmptyView is no longer null, so later empty results skip
        // this block. Nothing here makes the side bar visible again once it is hidden.
        if(friendData.size()==0&&lv_content.getEmptyView()==null){
            View view = View.inflate(ContactNewActivity.this, R.layout.listview_emptyview, null);
            ImageView iv_empty=(ImageView)view.findViewById(R.id.iv_empty);
            TextView tv_empty=(TextView)view.findViewById(R.id.tv_empty);
            iv_empty.setImageResource(R.drawable.image_k_txl);
            tv_empty.setText("还没有通讯好友～");
            LinearLayout parent = (LinearLayout) lv_content.getParent();
            parent.addView(view);
            sideBar.setVisibility(View.GONE);
            lv_content.setEmptyView(view);
        }

        // Initial letters are set from getName before sorting, because the comparator reads them.
        for (int i = 0; i < friendData.size(); i++) {
            friendData.get(i).setInitialLetter(CommonUtil.getInitialLetter(friendData.get(i).getName()));
        }
        ContactUtil.updateContactList(userEntityLists);
        // Sorts by initial letter with "#" after every other letter, and by name within the same
        // letter. Example: initials B, #, A sort to A, B, #; two A entries named Bob and Amy sort
        // Amy first.
        Collections.sort(friendData, new Comparator<FrindListBean.ListBean>() {
            @Override
            public int compare(FrindListBean.ListBean o1, FrindListBean.ListBean o2) {
                if (o1.getInitialLetter().equals(o2.getInitialLetter())) {
                    return o1.getName().compareTo(o2.getName());
                } else {
                    if ("#".equals(o1.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(o2.getInitialLetter())) {
                        return -1;
                    }
                    return o1.getInitialLetter().compareTo(o2.getInitialLetter());
                }
            }
        });
        friendAdapter.notifyDataSetChanged();
    }

    class LinearLayoutListener implements View.OnClickListener, View.OnTouchListener {

        @Override
        public void onClick(View v) {
            // Only ll_jiagou opens GrassrootsActivity_; a click on ll_group only reaches the log
            // call.
            if (v.getId() == R.id.ll_jiagou) {
                GrassrootsActivity_.intent(ContactNewActivity.this).start();
            }
            Log.e("test", "cansal button ---> click");
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // DOWN selects the row's icon and UP or CANCEL clears it. Other actions such as MOVE
            // leave the icon unchanged.
            if (view.getId() == R.id.ll_group) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    Log.e("test", "cansal button ---> cancel");
                    iv_group.setSelected(false);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("test", "cansal button ---> down");
                    iv_group.setSelected(true);
                }
            } else if (view.getId() == R.id.ll_jiagou) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    Log.e("test", "cansal button ---> cancel");
                    iv_jiagou.setSelected(false);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("test", "cansal button ---> down");
                    iv_jiagou.setSelected(true);
                }
            }
            // Returning false leaves the event unconsumed, so the view's normal click handling,
            // and with it onClick, still runs.
            return false;
        }
    }
}
