/*
 * Shows the brief and the list of reports for one task, and takes a comment with a continue or
 * done choice. onInItView runs once the views are bound. It attaches the adapter and calls
 * getDate, which fetches the reports for taskId and passes them to setData.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.TaskResponAdapter;
import com.renrevia.app.folk.common.bean.task.TaskResponBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndTaskIdParam;
import com.renrevia.app.folk.common.net.result.TaskResponResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TaskResponseActivity extends BaseActivity {

    ListView lv_taskR;
    TextView tv_brief;
    EditText et_comment;
    long taskId;
    private List<TaskResponBean.ReportsBean> trData;
    private TaskResponAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_response);
    }

    void onInItView(){
        setTitleText("任务报告");
        trData = new ArrayList<>();
        adapter = new TaskResponAdapter(this,trData);
        lv_taskR.setAdapter(adapter);
        getDate();
    }
    /**
     * Shows a progress dialog, then requests the reports with the session id and taskId.
     * afterRequest hides the dialog whether or not the call succeeds.
     */
    private void getDate(){
        showMyDialog("");
        final Call<TaskResponResult> call = userBiz.taskReport(new SessionAndTaskIdParam(myPrefs.sessionId().get(),taskId));
        call.enqueue(new MyCallback<TaskResponResult>(this, call) {
            @Override public void onSuccessRequest(final TaskResponResult body) {
                setData(body.getData());
            }
            @Override public void onFailureRequest(final Call<TaskResponResult> call, final Throwable t) {
            }

            @Override public void afterRequest() {
                hideDialog();
            }
        });
    }
    /**
     * Clears and refills the same list the adapter holds instead of replacing it, so
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private void setData(TaskResponBean data){
        tv_brief.setText(data.getBrief());
        trData.clear();
        trData.addAll(data.getReports());
        adapter.notifyDataSetChanged();
    }
    /**
     * Continue needs non-empty text without emoji and passes code 0. Done passes code 1 with no
     * text checks, so an empty comment is allowed.
     */
    void onViewClick(View view){
        int viewId = view.getId();
        if (viewId == R.id.btn_GoOn) {//继续
            if(et_comment.getText().toString().length()!= 0){
                if (EditTextManager.containsEmoji(et_comment.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                } else {
                    taskRespon(et_comment.getText().toString(),0);
                }
            } else {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_report_information));
            }
        } else if (viewId == R.id.btn_Done) {//完成任务结束
            taskRespon(et_comment.getText().toString(),1);
        }
    }
    private void taskRespon(String comment,int code){
    }
}
