/*
 * Shows a region tree flattened into an indented list and returns the chosen node to the caller.
 * getRegions loads the top-level regions and hangs them under a hidden root with id 0. dataProcess
 * then walks the tree depth-first, setting level and hasChild and appending each node whose isShow
 * is true to zlist, which XzqyAdapter displays. Event bus messages drive expanding and collapsing
 * through refreshView and selection through xzqy_selected, and each one clears zlist and rebuilds
 * it from root. back() returns the selected node under "zzjg" with result code 1100.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.workstation.adapter.XzqyAdapter;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgData;
import com.renrevia.app.folk.common.workstation.bean.ZzjgResult;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 行政区域
 */
public class RegionChooseActivity extends BaseActivity {
    TextView tv_num;
    RecyclerView recyclerView;
    XzqyAdapter zzjgAdapter;
    ZzjgData data = new ZzjgData();
    /**
     * Flattened visible rows, rebuilt in full from root on every change and shared with
     * zzjgAdapter.
     */
    ArrayList<ZzjgBean> zlist = new ArrayList<>();
    /**
     * Synthetic root. isShow false keeps it out of the list, and isShowChild true always lists the
     * top-level regions, at level 1.
     */
    ZzjgBean root = new ZzjgBean();
    /**
     * Starts as an empty bean, takes the bean of each selection event and becomes null when the
     * matching node is deselected.
     */
    ZzjgBean selected = new ZzjgBean();

    /**
     * A node that, if its id is above 0 when the load finishes, is selected before the list is
     * shown.
     */
    ZzjgBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xzqy);
        onInit();
    }

    void onInit() {
        tv_num.setText(AssignDataUtils.getCount() + "人");

        setTitleText("选择区域");


        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getRegions();
    }


    void getRegions() {

        Call<ZzjgResult> call = userBiz.getGroupRegions(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ZzjgResult>(this, call) {
            @Override
            public void onSuccessRequest(ZzjgResult rs) {
                if (rs.getStatus() == 1) {
                    data = rs.getData();
                    addRootNode(data.list);
                    // root must be filled first. Levels come out as root 0, regions 1 and their
                    // children 2.
                    dataProcess(root, 0, null);
                    zzjgAdapter = new XzqyAdapter(zlist);

                    // Applied after zzjgAdapter exists, because xzqy_selected notifies it.
                    if (null != bean && bean.id > 0) {
                        xzqy_selected(bean);
                    }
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

    //根节点
    void addRootNode(ArrayList<ZzjgBean> con) {
        root.id = 0;
        root.isShow = false;
        root.isShowChild = true;
        root.children = con;
    }

    /**
     * @param origin 要修改的节点
     */
    @Subscriber(tag = "xzqy_refreshView")
    public void refreshView(ZzjgBean origin) {

        // The tree node with origin's id takes origin's isShowChild. Collapsing a node, for
        // example, drops its whole subtree from the rebuilt list.
        zlist.clear();
        dataProcess(root, 0, origin);
        zzjgAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "xzqy_selected")
    public void xzqy_selected(ZzjgBean bean) {
        selected = bean;
        zlist.clear();
        // Rebuilds the list while applying a single selection.
        updateSelected(root, 0, bean);
        zzjgAdapter.notifyDataSetChanged();
    }

    /**
     * 数据刷新
     *
     * @param con
     * @param level
     */
    void updateSelected(ZzjgBean con, int level, ZzjgBean origin) {
        // Same walk as dataProcess, but also sets isSelected. Only the node matching origin's id
        // takes origin's flag, and every other visited node is cleared.
        if (con.children.size() > 0) {
            con.hasChild = true;
        }

        con.level = level;
        if (con.isShow) {
            zlist.add(con);
        }
        if (null != origin) {
            if (con.id == origin.id) {
                con.isSelected = origin.isSelected;
                if (!con.isSelected) {
                    selected = null;
                }
            } else {
                con.isSelected = false;
            }
        }

        // Only expanded branches are visited; nodes under collapsed ones keep their level but
        // their isSelected is updated as well.
        if (con.isShowChild && con.hasChild) {
            level++;
            for (ZzjgBean entity : con.children) {
                updateSelected(entity, level, origin);
            }
        } else if (null != origin) {
            // Also runs for leaves, whose empty child list makes it a no-op.
            updateHiddenSelected(con, origin);
        }
    }

    /**
     * Recurses through every descendant whatever its isShowChild, but leaves level and zlist
     * untouched.
     */
    private void updateHiddenSelected(ZzjgBean con, ZzjgBean origin) {
        for (ZzjgBean entity : con.children) {
            if (entity.id == origin.id) {
                entity.isSelected = origin.isSelected;
                if (!entity.isSelected) {
                    selected = null;
                }
            } else {
                entity.isSelected = false;
            }
            updateHiddenSelected(entity, origin);
        }
    }


    /**
     * Rebuilds the visible list from the tree, applying the expand state of origin.
     *
     * @param con
     * @param level
     */
    void dataProcess(ZzjgBean con, int level, ZzjgBean origin) {
        // hasChild is only ever set to true here, never reset to false.
        if (con.children.size() > 0) {
            con.hasChild = true;
        }

        con.level = level;
        if (con.isShow) {
            zlist.add(con);
        }
        // Matching by id lets origin be a separate copy of the tree node.
        if (null != origin && con.id == origin.id) {
            con.isShowChild = origin.isShowChild;
        }

        if (con.isShowChild && con.hasChild) {
            level++;
            for (ZzjgBean entity : con.children) {
                dataProcess(entity, level, origin);
            }
        }
    }

    @Override
    public void back() {
        Intent mIntent = new Intent();
        // Sends selected as it stands, which may be null or the initial empty bean.
        mIntent.putExtra("zzjg", selected);
        //设置返回数据
        this.setResult(1100, mIntent);
        super.back();
    }

    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String tag) {
        tv_num.setText(AssignDataUtils.getCount() + "人");

    }

    /**
     * Opens the list of already chosen members.
     */
    void onClickView(View v) {
        ZhuanfaMemberActivity_.intent(this).start();
    }

    @Subscriber(tag = "close_activity")
    public void close_activity(String tag) {
        // Any "close_activity" broadcast finishes this screen.
        this.finish();
    }

}
