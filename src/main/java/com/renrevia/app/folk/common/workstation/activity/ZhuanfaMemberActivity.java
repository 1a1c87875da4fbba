/*
 * Shows the members currently held in AssignDataUtils and lets the user remove them or go on to
 * the transfer dialog. The list is rebuilt from the store when the screen opens and after each
 * "zhuanfa_delete" event. Each deletion is sent on as "notify_member_change", so the choose screen
 * updates its count and reloads.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.workstation.adapter.ZhuanfaMemberAdapter;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ZhuanfaMemberActivity extends BaseActivity {

    RecyclerView recyclerView;

    TextView tv_num;

    ZhuanfaMemberAdapter adapter;

    ArrayList<MemberBean> zlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_zhuanfa_member);
        onInit();
    }

    void onInit() {

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same rule as the choose screen: the dialog opens only when at least one member
                // is selected.
                if (AssignDataUtils.getCount() == 0) {
                    MyToastUtils.showToast("请先选择转交对象");
                    return;
                }

                ZhuanjiaoDialogStyleActivity_.intent(ZhuanfaMemberActivity.this).start();
            }
        });

        // tv_num is bound by the subclass during setContentView, which is why onCreate sets the
        // layout before calling onInit.
        tv_num.setText(AssignDataUtils.getCount() + "人");

        setTitleText("已选对象");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ZhuanfaMemberAdapter(zlist);
        recyclerView.setAdapter(adapter);

        getData();
    }

    @Subscriber(tag = "zhuanfa_delete")
    private void zhuanfa_delete(MemberBean data) {
        // Removes the member from the shared store, rebuilds this list from the store, then sends
        // the event so other screens' counts and lists follow.
        AssignDataUtils.removeData(data);
        getData();
        EventBus.getDefault().post("", "notify_member_change");
    }

    void getData() {
        // Refills the whole list from the store each time rather than removing a single row.
        zlist.clear();
        zlist.addAll(AssignDataUtils.getData());
        adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String str) {
        tv_num.setText(AssignDataUtils.getCount() + "人");
    }

    @Subscriber(tag = "close_activity")
    public void close_activity(String str) {
        finish();
    }
}
