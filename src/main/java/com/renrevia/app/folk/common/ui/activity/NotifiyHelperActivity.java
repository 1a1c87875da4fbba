/*
 * Hands a push notification's id, type, title and url extras to PushEventManager.launch and closes
 * itself at once. Missing extras arrive as 0 or null. The helper methods each open a detail screen
 * by id with FLAG_ACTIVITY_NEW_TASK.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.push.PushEventManager;

public class NotifiyHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        long id = getIntent().getLongExtra("id", 0L);
        int type = getIntent().getIntExtra("type", 0);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        Log.e(getLocalClassName() + "------------", id + type + title);
        PushEventManager.getInstance(this).launch(id, url, type, title);
        // Finishing right after launch leaves only the screen that PushEventManager opened.
        finish();
    }

    private void showNotice(long id) {
        WebViewArticleActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id).start();
    }

    public void showCue(long noticeId) {
        FeedbackDetailActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(noticeId).start();
    }

    public void showTask(long noticeId) {
        TaskDetailsActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).mTaskId(noticeId).start();
    }

    public void showRescue(long noticeId) {
        RescueActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(noticeId).start();
    }
}
