/*
 * Shows the department directory as an expandable tree, flattened into a RecyclerView list.
 * onCreate lays out the screen, and getRegions fetches the region tree, hangs it under a synthetic
 * root and has dataProcess walk it into zlist, which backs the adapter. Toggling a node posts an
 * EventBus event to refreshView, which rebuilds zlist with that node's new expansion state.
 * Choosing a department posts another event, which opens AddressBookDepartmentActivity_. The
 * search bar opens SearchAddressBookActivity_ with search type 2.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.workstation.adapter.AddressBookAdapter;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgData;
import com.renrevia.app.folk.common.workstation.bean.ZzjgResult;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class AddressBookActivity extends BaseActivity {

    LinearLayout ll_search;
    RecyclerView recyclerView;
    RelativeLayout ll_bottom;
    AddressBookAdapter adapter;
    ZzjgData data = new ZzjgData();
    ArrayList<ZzjgBean> zlist = new ArrayList<>();
    /**
     * Synthetic top node whose children are the fetched top-level entries; it is reused by
     * refreshView, so expansion flags stored on the nodes carry over.
     */
    ZzjgBean root = new ZzjgBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zzjg);
        onInit();
    }

    void onInit() {
        setTitleText("部门通讯录");
        ((LinearLayout)findViewById(R.id.ll_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchAddressBookActivity_.intent(AddressBookActivity.this)
                        .searchType(2)
                        .start();
            }
        });
        ll_bottom = (RelativeLayout)findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.GONE);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getRegions();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void getRegions() {
        Call<ZzjgResult> call = userBiz.getRegions(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ZzjgResult>(this, call) {
            @Override
            public void onSuccessRequest(ZzjgResult response) {
                // Only status 1 counts as success; any other status leaves the list as it was.
                if (response.getStatus() == 1) {
                    zlist.clear();
                    data = response.getData();
                    addRootNode(data.list);
                    dataProcess(root,0,null);
                    // A new adapter is created for each successful load, replacing any earlier
                    // one.
                    adapter = new AddressBookAdapter(zlist);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailureRequest(Call<ZzjgResult> call, Throwable t) {
                hideDialog();
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });
    }

    void addRootNode(ArrayList<ZzjgBean> list) {
        root.id = 0;
        // isShow false keeps the root itself out of the list, while isShowChild true makes the
        // walk descend into the top-level entries.
        root.isShow = false;
        root.isShowChild = true;
        root.children = list;
    }

    @Subscriber(tag = "refreshView_address_book")
    public void refreshView(ZzjgBean bean) {
        zlist.clear();
        dataProcess(root,0,bean);
        adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "notify_zuzhi")
    public void notify_bumen(ZzjgBean bean) {
        AddressBookDepartmentActivity_.intent(this)
                .param(bean)
                .start();
    }

    /**
     * Pre-order walk that sets each node's depth and hasChild, appends nodes whose isShow is set
     * to zlist, and descends only into expanded nodes. A node whose id equals targetBean's takes
     * its isShowChild, so one event can expand or collapse that node. For example, root at level 0
     * is skipped, a top-level department is added at level 1, and its sub-departments appear at
     * level 2 only if its isShowChild is true.
     */
    void dataProcess(ZzjgBean bean, int level,ZzjgBean targetBean) {
        if (bean.children.size() > 0) {
            // This walk only sets hasChild and does not clear it.
            bean.hasChild = true;
        }
        bean.level = level;
        if (bean.isShow)
            zlist.add(bean);
        if (null != targetBean && bean.id == targetBean.id) {
            bean.isShowChild = targetBean.isShowChild;
        }
        if (bean.isShowChild && bean.hasChild) {
            int nextLevel = level + 1;
            for (ZzjgBean b : bean.children) {
                 dataProcess(b,nextLevel,targetBean);
            }
        }
    }
}
