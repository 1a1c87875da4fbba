/*
 * Shows a tree of regions as a flat, expandable list from which one region is chosen and handed
 * back to the caller. onInit requests the regions with the session id. When the status is 1, the
 * returned list is hung under a hidden root, flattened into zlist by dataProcess, and any
 * preselected bean with a positive id is marked before the adapter is attached. Event-bus
 * subscribers rebuild zlist when a node expands or collapses and when the selection changes; both
 * call notifyDataSetChanged on the adapter. back returns the current selection under "zzjg" with
 * result code 1100.
 */
package com.renrevia.app.folk.common.epc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.workstation.adapter.XzqyAdapter;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgData;
import com.renrevia.app.folk.common.workstation.bean.ZzjgResult;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 组织机构
 */
public class OrgRegionChooseActivity extends BaseActivity {

    /**
     * Region passed in by the launcher to be shown as preselected; it may be null.
     */
    ZzjgBean bean;

    RecyclerView recyclerView;

    XzqyAdapter zzjgAdapter;
    ZzjgData data = new ZzjgData();
    /**
     * The visible rows, in depth-first order. The adapter holds this same list, so it is cleared
     * and refilled in place rather than replaced.
     */
    ArrayList<ZzjgBean> zlist = new ArrayList<ZzjgBean>();
    /**
     * Root with id 0 and isShow false, so it never appears as a row itself; only its descendants
     * do.
     */
    ZzjgBean root = new ZzjgBean();
    /**
     * Starts as an empty bean rather than null, so back returns that empty bean if nothing was
     * picked. It becomes null when the chosen node is deselected.
     */
    ZzjgBean selected = new ZzjgBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xzqy);
        onInit();
    }

    void onInit() {
        setTitleText("接收区域");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getRegions();
    }

    void getRegions() {
        Call<ZzjgResult> call = userBiz.club_regions(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ZzjgResult>(this, call) {
            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onSuccessRequest(ZzjgResult ret) {
                // With any other status, no adapter is created and the list stays empty.
                if (ret.getStatus() == 1) {
                    data = ret.getData();
                    addRootNode(data.list);
                    // A null third argument leaves every node's expansion state as it is.
                    dataProcess(root, 0, null);
                    zzjgAdapter = new XzqyAdapter(zlist);

                    // xzqy_selected calls notifyDataSetChanged, so it must run after zzjgAdapter
                    // is created on the line above.
                    if (null != bean && bean.id > 0) {
                        xzqy_selected(bean);
                    }

                    recyclerView.setAdapter(zzjgAdapter);
                }
            }

            @Override
            public void onFailureRequest(Call<ZzjgResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    void addRootNode(ArrayList<ZzjgBean> list) {
        root.id = 0;
        root.isShow = false;
        root.isShowChild = true;
        // The fetched list itself becomes the root's children, so the nodes rendered are the
        // server objects.
        root.children = list;
    }

    @Subscriber(tag = "xzqy_refreshView")
    public void refreshView(ZzjgBean bean) {
        // The bean carries an id and the wanted isShowChild. For example, an event for id 5 with
        // isShowChild true expands node 5, and its children are added right after it.
        zlist.clear();
        dataProcess(root, 0, bean);
        zzjgAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "xzqy_selected")
    public void xzqy_selected(ZzjgBean newSelected) {
        // selected is set first, because updateSelected may set it back to null when the event is
        // a deselection.
        selected = newSelected;
        zlist.clear();
        updateSelected(root, 0, newSelected);
        zzjgAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds zlist and marks only the node whose id matches as selected. Nodes under collapsed
     * parents are not added to zlist, but their isSelected is updated as well.
     */
    void updateSelected(ZzjgBean bean, int level, ZzjgBean newSelected) {
        // Every node needs a non-null children list. hasChild is only ever set to true here, never
        // cleared.
        if (bean.children.size() > 0) {
            bean.hasChild = true;
        }
        bean.level = level;
        if (bean.isShow)
            zlist.add(bean);

        if (newSelected != null) {
            if (bean.id == newSelected.id) {
                bean.isSelected = newSelected.isSelected;
                if (!bean.isSelected) {
                    // 取消选中时清空当前选择
                    selected = null;
                }
            } else {
                // 同级的一般都是单选，其他未被选中的要取消选中状态
                bean.isSelected = false;
            }
        }

        // Expanded parents are recursed with rows added. For collapsed nodes and leaves, the
        // subtree is updated without adding rows, so hidden nodes cannot stay selected.
        if (bean.isShowChild && bean.hasChild)
            for (ZzjgBean ch : bean.children) {
                updateSelected(ch, level + 1, newSelected);
            }
        else if (newSelected != null)
            updateHiddenSelected(bean, newSelected);
    }

    /**
     * Visits every descendant whatever its expansion state and applies the same match-or-clear
     * rule as updateSelected.
     */
    private void updateHiddenSelected(ZzjgBean bean, ZzjgBean newSelected) {
        for (ZzjgBean ch : bean.children) {
            if (ch.id == newSelected.id) {
                ch.isSelected = newSelected.isSelected;
                if (!ch.isSelected) {
                    selected = null;
                }
            } else {
                ch.isSelected = false;
            }
            updateHiddenSelected(ch, newSelected);
        }
    }

    /**
     * Differs from updateSelected in that it changes only the matching node's isShowChild and
     * never touches isSelected.
     */
    void dataProcess(ZzjgBean bean, int level, ZzjgBean newSelected) {
        if (bean.children.size() > 0) {
            bean.hasChild = true;
        }
        bean.level = level;
        if (bean.isShow)
            zlist.add(bean);
        if (newSelected != null && bean.id == newSelected.id) {
            bean.isShowChild = newSelected.isShowChild;
        }
        if (bean.isShowChild && bean.hasChild)
            for (ZzjgBean ch : bean.children) {
                dataProcess(ch, level + 1, newSelected);
            }
    }

    @Override
    public void back() {
        Intent i = new Intent();
        i.putExtra("zzjg", selected);
        // The caller receives result code 1100 with the selection under "zzjg"; that value may be
        // null after a deselection.
        this.setResult(1100, i);
        super.back();
    }

    @Subscriber(tag = "close_activity")
    public void close_activity(String event) {
        // The event string is ignored; any post under this tag closes the screen.
        this.finish();
    }
}
