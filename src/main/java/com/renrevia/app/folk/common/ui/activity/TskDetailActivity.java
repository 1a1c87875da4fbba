/*
 * Shows a task detail screen with a WebView and four action rows, and requests the task's details
 * from the server when it is created. TskDetailActivity_ fills the id, title and bianhao fields
 * from the launch intent before onCreate runs. The WebView is bound during setContentView, so both
 * the fields and the view are ready by the time getData and the settings code run.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.TaskDetailResult;

import retrofit2.Call;

public class TskDetailActivity extends BaseActivity {
    /**
     * Filled from the intent extras, and stays null when the launcher supplied none.
     */
    Long id;
    String title,bianhao;
    WebView wv_taskDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracing_notice);

        getData();
        // wv_taskDetail is assigned during setContentView, so this line would throw a
        // NullPointerException if moved above it.
        WebSettings webSettings = wv_taskDetail.getSettings();
        // 设置支持js
        webSettings.setJavaScriptEnabled(true);
        // 设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");

        // keep link navigation inside this WebView
        wv_taskDetail.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the link was handled, since it has just
                // been loaded here explicitly.
                wv_taskDetail.loadUrl(url);
                Log.e("aaa", url + " url ");
                return true;
            }
        });
    }
    void getData() {
        // Enqueued asynchronously with the task id and the stored session id; the callbacks below
        // receive the outcome.
        Call call = userBiz.taskDetail(new SessionAndIdParam(id, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TaskDetailResult>(this, call) {

            @Override
            public void onSuccessRequest(TaskDetailResult result) {
                if (result != null) {
                   result.getStatus();
                }
            }

            @Override
            public void onFailureRequest(Call<TaskDetailResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    void onBtnClick(View view) {
        int viewId = view.getId();
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // confirms the call.
        if (viewId == R.id.ll_alarm) {
            Intent intent =new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + "110");
            intent.setData(data);
            startActivity(intent);
        } else if (viewId == R.id.ll_patrol) {
            // The patrol screen gets id and title; the clue screen below also gets bianhao, with
            // title passed as clueTitle.
            PatrolTaskActivity_.intent(TskDetailActivity.this).id(id).title(title).start();
        } else if (viewId == R.id.ll_clue) {
            FeedbackHaveIdActivity_.intent(TskDetailActivity.this).clueTitle(title).id(id).bianhao(bianhao).start();
            Log.e("aaa","feedbackhaveid"+id);
        } else if (viewId == R.id.ll_location) {
            LocationInfoActivity_.intent(TskDetailActivity.this).start();
        }
    }

}
