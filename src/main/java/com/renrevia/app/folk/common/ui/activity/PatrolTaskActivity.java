/*
 * Patrol screen that reuses the public patrol flow but reports a task id through patrolTaskId, so
 * the patrol records go under that task.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.task.TaskLocation;

import java.util.ArrayList;

/**
 * 任务巡逻：与自主巡逻相同，巡逻记录记在该任务下
 */
public class PatrolTaskActivity extends PatrolPublicActivity {

    TextView loadingTextView;
    View loadingView;
    CheckBox mSwitchCheckBox;

    Long id;
    ArrayList<TaskLocation> mLocations;
    int geo;
    String title;
    String bianhao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title field has no initializer, so setTitleText receives null unless something
        // assigned it first.
        setTitleText(title);
    }

    void initViews() {
        if (loadingView != null) {
            // A null loadingView is skipped, so layouts without it still work.
            loadingView.setVisibility(View.GONE);
        }
    }

    void backClick() {
        onBackPressed();
    }

    @Override
    long patrolTaskId() {
        // A null id maps to 0; for example, id null gives 0 and id 12 gives 12. Unboxing happens
        // only on the non-null branch.
        return id != null ? id : 0;
    }
}
