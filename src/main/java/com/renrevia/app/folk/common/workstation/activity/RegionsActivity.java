/*
 * Shows a tree of ZzjgBean nodes fetched from the server as an expandable list, with a running
 * selection count taken from AssignDataUtils. getRegions requests the tree and hangs its top-level
 * list under a hidden synthetic root. dataProcess then flattens the visible nodes into zlist,
 * which backs the RecyclerView adapter. EventBus subscribers react to later events: refreshView
 * rebuilds zlist after a node's expanded state changes, and others open group or department
 * choosers, refresh the count or finish the screen.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.workstation.adapter.ZzjgAdapter;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgData;
import com.renrevia.app.folk.common.workstation.bean.ZzjgResult;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class RegionsActivity extends BaseActivity {

    RecyclerView recyclerView;
    TextView tv_num;
    ZzjgAdapter zzjgAdapter;
    ZzjgData data = new ZzjgData();
    ArrayList<ZzjgBean> zlist = new ArrayList<>();
    ZzjgBean root = new ZzjgBean();

    TextView tv_confirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInit reads tv_num, which is bound only once setContentView has notified the
        // view-binding subclass, so this call must come first.
        setContentView(R.layout.activity_zzjg);
        onInit();
    }

    void onInit(){
        tv_num.setText(AssignDataUtils.getCount()+"人");
        ((LinearLayout) findViewById(R.id.ll_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchWorkStationActivity_.intent(RegionsActivity.this).searchType(0).start();
            }
        });
        setTitleText("选择转交对象");
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero count shows a toast and stops here instead of opening the next screen.
                if(AssignDataUtils.getCount()==0){
                    MyToastUtils.showToast("请先选择转交对象");
                    return;
                }
                ZhuanjiaoDialogStyleActivity_.intent(RegionsActivity.this).start();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getRegions();
    }

    void getRegions(){
        Call<ZzjgResult> call = userBiz.getRegions(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ZzjgResult>(this, call) {
            @Override
            public void onSuccessRequest(ZzjgResult result) {
                // Any status other than 1 leaves zlist empty and attaches no adapter.
                if(result.getStatus()==1){
                    data = result.getData();
                    addRootNode(data.list);
                    // Passing null for c selects the first-load collapse rules in dataProcess.
                    dataProcess(root,0,null);
                    zzjgAdapter = new ZzjgAdapter(zlist);
                    recyclerView.setAdapter(zzjgAdapter);
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<ZzjgResult> call, Throwable t) {
                hideDialog();
            }
        });

    }

    void addRootNode(ArrayList<ZzjgBean> list){
        // The root gets id 0 and is never added to zlist itself. It starts expanded, so its
        // children become the top visible rows.
        root.id = 0;
        root.isShow = false;
        root.isShowChild = true;
        root.children = list;
    }

    @Subscriber(tag = "refreshView")
    public void refreshView(ZzjgBean bean){
        // Starting from an empty list lets dataProcess add back only the nodes visible after the
        // change; the whole list is then redrawn.
        zlist.clear();
        dataProcess(root,0,bean);
        zzjgAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "notify_qunzu")
    public void notify_qunzu(ZzjgBean bean){
        QunzuChooseActivity_.intent(this).param(bean).start();
    }

    @Subscriber(tag = "notify_bumen")
    public void notify_bumen(ZzjgBean bean){
        BumenChooseActivity_.intent(this).param(bean).start();
    }

    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String s){
        tv_num.setText(AssignDataUtils.getCount()+"人");
    }

    // Flattens the visible part of the region tree into zlist; c is the node whose expanded state changed, or null on first load
    void dataProcess(ZzjgBean item, int level, ZzjgBean c){
        // hasChild is only ever set to true, never reset, so a node that later loses its children
        // keeps the flag.
        if(item.children.size()>0){
            item.hasChild = true;
        }
        item.level = level;
        if(item.isShow){
            zlist.add(item);
        }
        // Every node whose id equals c's id copies c's expanded state, so nodes that share an id
        // expand or collapse together.
        if(c!=null && item.id == c.id){
            item.isShowChild = c.isShowChild;
        }
        if(item.isShowChild && item.hasChild){
            // On first load, the root (level 0) and level-1 nodes keep their expanded state. Any
            // expanded node at level 2 or deeper that has children is collapsed here, although the
            // loop below still walks its children.
            if(c==null && level>1) {
                if (item.hasChild) {
                    item.isShowChild = false;
                }
            }
            level++;
            for(ZzjgBean b : item.children){
                // On first load, children at depth 3 or more are hidden. For example, in root(0) →
                // A(1) → B(2) → C(3), A is added, B is added if A starts expanded, and C is
                // visited with isShow false. On a refresh, every child of an expanded node is
                // shown.
                if(c==null && level>=3) {
                    b.isShow = false;
                }else{
                    b.isShow = true;
                }
                dataProcess(b,level,c);
            }
        }
    }

    void onClickView(View view){
        // The tapped view is ignored, so both bound click targets open the same screen.
        ZhuanfaMemberActivity_.intent(this).start();
    }


    @Subscriber(tag = "close_activity")
    public void close_activity(String flag) {
        // The flag value is ignored; any post with this tag finishes the activity.
        finish();
    }
}
