/*
 * Lets the user choose who receives a voice task, then creates that task. On each resume it
 * fetches the selectable targets and fills one list per tab: regions on the first tab, and admins
 * or else users on the second. Entries the caller had already chosen are marked selected. Item
 * taps toggle an entry and keep the regions, admins and users selections in step. Confirm checks
 * the selection and times, asks for confirmation, uploads the voice file, then posts the task with
 * the returned file URL; cancel hands the current selections back to the caller.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ChooseReceiveAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTargetData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.TargetParam;
import com.renrevia.app.folk.common.net.param.TaskMgrCreateParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.TaskTargetResult;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

@SuppressWarnings("ALL")
@EActivity(R.layout.activity_task_voice_target)
public class TaskMgrVoiceTargetsActivity extends BaseActivity {

    /**
     * Holds one child view per tab; initTab gives each child the same listener and one entry in
     * mList, so updateData needs at least two children.
     */
    @ViewById(R.id.ll_tab)
    ViewGroup mTabContainer;
    @ViewById(R.id.lv)
    ListView mLv;

    /**
     * startTime and endTime must match yyyy-MM-dd HH:mm for isValidTime and are sent unchanged by
     * postTask; init turns a missing startTime into an empty string.
     */
    @Extra
    String startTime;
    @Extra
    String endTime;
    @Extra
    String remindType;
    @Extra
    String endRemindType;
    /**
     * The recorded voice file; submit uploads it and getVoices reads back its URL and duration, so
     * postTask runs only after that upload succeeds.
     */
    @Extra
    FileBean uploadFile;

    private HttpUtils httpUtils;
    private ChooseReceiveAdapter mAdapter;
    /**
     * Index of the selected tab; updateData redraws this tab after a reload, and only index 1
     * shows avatars.
     */
    private int mCurrentIndex;
    /**
     * One display list per tab, in the same order as the tab children; the lists are cleared and
     * refilled in place, never replaced.
     */
    private List<List<TaskMgrTarget>> mList = new ArrayList<>();

    /**
     * Latest targets from the server. updateData tries mAdmins before mUsers, and the item click
     * handler checks them in the same order to pick which selection a tab 1 tap edits.
     */
    private ArrayList<TaskMgrTarget> mRegions = new ArrayList<>();
    private ArrayList<TaskMgrTarget> mAdmins = new ArrayList<>();
    private ArrayList<TaskMgrTarget> mUsers = new ArrayList<>();

    /**
     * Selections passed in by the caller, changed by item taps and returned by back(); init
     * replaces any missing one with an empty list, which hasTargets relies on.
     */
    @Extra
    ArrayList<TaskMgrTarget> regions;
    @Extra
    ArrayList<TaskMgrTarget> admins;
    @Extra
    ArrayList<TaskMgrTarget> users;

    @AfterViews
    void init() {
        // Runs from onViewChanged before the first onResume, so the tabs and non-null selection
        // lists exist before loadData's reply arrives.
        if (startTime == null) {
            startTime = "";
        }
        initTab(mTabContainer);

        if (regions == null) {
            regions = new ArrayList<>();
        }
        if (admins == null) {
            admins = new ArrayList<>();
        }
        if (users == null) {
            users = new ArrayList<>();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Targets are fetched again on every resume; the request callbacks hide the progress
        // dialog.
        showMyDialog("");
        loadData();
    }

    /**
     * Builds mList with one empty list per tab and starts with the first tab selected; a tab click
     * selects only that child and shows its list, with avatars on every tab except the first.
     */
    private void initTab(final ViewGroup container) {
        View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    if (v == child) {
                        mCurrentIndex = i;
                        child.setSelected(true);
                        List<TaskMgrTarget> data = mList.get(i);
                        if (i == 0) {
                            setData(data, false, i);
                        } else {
                            setData(data, true, i);
                        }
                    } else {
                        child.setSelected(false);
                    }
                }
            }
        };

        for (int i = 0; i < container.getChildCount(); i++) {
            View viewChild = container.getChildAt(i);
            viewChild.setOnClickListener(tabClickListener);
            if (i == 0) {
                viewChild.setSelected(true);
            }
            mList.add(new ArrayList<TaskMgrTarget>());
        }
    }

    private void loadData() {
        Call<TaskTargetResult> call = userBiz.taskMgrTarget(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TaskTargetResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskTargetResult response) {
                updateData(response);
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<TaskTargetResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Copies the server lists into the per-tab lists, carrying over the caller's selections. A
     * null or empty region list leaves tab 0 unchanged. Tab 1 is cleared and then gets admins if
     * there are any, otherwise users; with 0 admins and 3 users, tab 1 shows the 3 users and later
     * taps edit the users selection.
     */
    private void updateData(TaskTargetResult response) {
        if (response != null) {
            TaskMgrTargetData data = response.getData();

            if (data != null) {
                List<TaskMgrTarget> regions = data.getRegions();
                if (regions != null && regions.size() > 0) {
                    mRegions.clear();
                    mRegions.addAll(regions);

                    syncData(this.regions, mRegions);

                    mList.get(0).clear();
                    mList.get(0).addAll(mRegions);
                }

                List<TaskMgrTarget> admins = data.getAdmins();
                List<TaskMgrTarget> users = data.getUsers();

                // Cleared before the branches so a reply with neither admins nor users empties tab
                // 1 instead of keeping old entries.
                mList.get(1).clear();

                if (admins != null && admins.size() > 0) {
                    mAdmins.clear();
                    mAdmins.addAll(admins);

                    syncData(this.admins, mAdmins);

                    mList.get(1).clear();
                    mList.get(1).addAll(mAdmins);
                } else if (users != null && users.size() > 0) {
                    mUsers.clear();
                    mUsers.addAll(users);

                    syncData(this.users, mUsers);

                    mList.get(1).clear();
                    mList.get(1).addAll(mUsers);
                }
            }
        }

        // Also runs when the response or its data is null, redrawing the current tab from whatever
        // mList already holds.
        setData(mList.get(mCurrentIndex), mCurrentIndex == 1, mCurrentIndex);
    }

    /**
     * Reuses the list view's adapter when one exists and swaps in the new data. The item listener
     * is replaced on each call, so it captures the current tab's list and index.
     */
    private void setData(final List<TaskMgrTarget> data, boolean showAvatar, final int index) {
        mAdapter = (ChooseReceiveAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new ChooseReceiveAdapter<>(this, data);
            mAdapter.setShowAvatar(showAvatar);
            mLv.setAdapter(mAdapter);
        } else {
            mAdapter.setShowAvatar(showAvatar);
            mAdapter.refresh(data);
        }
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                final TaskMgrTarget rm = data.get(position);
                // The flag is toggled on the tapped object, then the matching selection is brought
                // in line. It is added when newly selected and absent, and removed when deselected
                // and present, found by indexOf and so by TaskMgrTarget's equals.
                rm.setSelected(!rm.isSelected());

                if (index == 0) {
                    int i = regions.indexOf(rm);
                    if (i == -1) {
                        if (rm.isSelected())
                            regions.add(rm);
                    } else {
                        if (!rm.isSelected())
                            regions.remove(i);
                    }
                } else {
                    // Tab 1 edits admins when the last reply had admins, else users, mirroring how
                    // updateData filled the tab.
                    if (mAdmins.size() > 0) {
                        int i = admins.indexOf(rm);
                        if (i == -1) {
                            if (rm.isSelected())
                                admins.add(rm);
                        } else {
                            if (!rm.isSelected())
                                admins.remove(i);
                        }
                    } else if (mUsers.size() > 0) {
                        int i = users.indexOf(rm);
                        if (i == -1) {
                            if (rm.isSelected())
                                users.add(rm);
                        } else {
                            if (!rm.isSelected())
                                users.remove(i);
                        }
                    }
                }

                mAdapter.refresh(data);
            }
        });
    }

    /**
     * For each entry in source, finds the equal entry in result and copies its selected flag, so a
     * fresh server object shows the caller's choice. Source entries missing from result are
     * ignored, and result entries absent from source keep the flag they arrived with.
     */
    private void syncData(List<TaskMgrTarget> source, List<TaskMgrTarget> result) {
        if (source != null && result != null) {
            for (int i = 0; i < source.size(); i++) {
                TaskMgrTarget s = source.get(i);
                int j = result.indexOf(s);
                if (j != -1) {
                    TaskMgrTarget r = result.get(j);
                    r.setSelected(s.isSelected());
                }
            }
        }
    }

    @Click({R.id.tv_cancel, R.id.tv_confirm})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            back();
        } else if (id == R.id.tv_confirm) {
            checkAndSubmit();
        }
    }

    @Override
    public void back() {
        // Reuses the launching intent, so the result carries its original extras plus the three
        // current selection lists, with RESULT_OK even on cancel.
        Intent data = getIntent();
        data.putParcelableArrayListExtra("regions", regions);
        data.putParcelableArrayListExtra("admins", admins);
        data.putParcelableArrayListExtra("users", users);
        setResult(Activity.RESULT_OK, data);

        super.back();
    }

    /**
     * Returns the result with a "destroy" flag and finishes.
     */
    private void finishWithDestroyExtra() {
        // Unlike back(), adds no selection lists; the launching intent's own extras still go back
        // alongside the flag.
        Intent data = getIntent();
        data.putExtra("destroy", true);
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    /**
     * Returns null when the string does not match the format; callers treat null as no date.
     */
    private Date parseDate(String dateString, SimpleDateFormat format) {
        Date date = null;
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Requires a deadline that parses and is strictly after now. A start time is optional, but
     * when it parses it must be strictly after now and strictly before the deadline. A deadline
     * that fails to parse is rejected without a toast, while an unparsable start time is just
     * skipped.
     */
    private boolean isValidTime() {
        if (isEmptyText(endTime)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_deadline));
            return false;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date end = parseDate(endTime, format);
        if (end == null) {
            return false;
        }

        Date now = new Date();
        if (!end.after(now)) {
            MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_be_later_than_the_current_time));
            return false;
        }

        Date start = null;
        if (this.startTime != null) {
            start = parseDate(this.startTime, format);
        }
        if (start != null) {
            if (!start.after(now)) {
                MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_earlier_than_the_current_time));
                return false;
            }

            if (!end.after(start)) {
                MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_earlier_than_start_time));
                return false;
            }
        }

        return true;
    }

    /**
     * Targets are checked before times, so only the first failing rule shows a toast.
     */
    void checkAndSubmit() {
        if (!hasTargets()) {
            MyToastUtils.showToast(getResources().getString(R.string.choose_to_receive_objects));
            return;
        }

        if (isValidTime()) {
            showSubmitDialog();
        }
    }

    private void showSubmitDialog() {
        final DialogManager m = new DialogManager(this);
        m.setTitle(getResources().getString(R.string.hint));
        m.setContent(R.string.determine_task_hint);
        m.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m.dismiss();
            }
        });
        m.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m.dismiss();
                // The progress dialog stays up across the upload and is hidden by the upload
                // callbacks when no file URL comes back, or by the create request callbacks.
                showMyDialog("");
                submit();
            }
        });
        m.show();
    }

    /**
     * Posts the voice file as a multipart part named after the file and parses the JSON reply.
     * Only status 1 with at least one returned file name continues: the first name becomes the
     * file URL and postTask runs with the dialog still up. Any other outcome hides the dialog.
     */
    void submit() {
        if (uploadFile == null) {
            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter(uploadFile.getName(), new File(uploadFile.getFilePath()));

        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://upload.example/util/upload", params,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile file = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if (file.getStatus() == 1) {
                    List<String> fileNames = null;
                    if (file.getData() != null) {
                        fileNames = file.getData().getFileNames();
                    }

                    if (fileNames != null && fileNames.size() > 0) {
                        String url = fileNames.get(0);
                        uploadFile.setUrl(url);
                        uploadFile.setUpload(true);

                        postTask();
                        return;
                    }
                }
                hideDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                hideDialog();
            }
        });
    }

    /**
     * Builds the create request from the extras, the uploaded voice and the ids of every selected
     * target. Only a reply with status 1 closes the screen with the destroy flag; the dialog is
     * hidden on every outcome.
     */
    private void postTask() {
        TaskMgrCreateParam param = new TaskMgrCreateParam(myPrefs.sessionId().get());
        param.setStartTime(startTime);
        param.setDeadline(endTime);
        param.setRemindType(remindType);
        param.setRemindDeadLineType(endRemindType);
        param.setVoices(getVoices());
        param.setAdmins(getTargetParams(admins));
        param.setUsers(getTargetParams(users));
        param.setRegions(getTargetParams(regions));

        Call<EmptyResult> call = userBiz.taskMgrVoiceCreate(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult response) {
                if (response != null) {
                    if (response.getStatus() == 1) {
                        MyToastUtils.showToast(getResources().getString(R.string.create_task_successful));
                        finishWithDestroyExtra();
                    }
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Always exactly one attachment, with the duration converted to a string; it needs the URL
     * that submit set.
     */
    private List<Attachment> getVoices() {
        List<Attachment> list = new ArrayList<>();
        Attachment a = new Attachment();
        a.setUrl(uploadFile.getUrl());
        a.setDuration(String.valueOf(uploadFile.getDuration()));
        list.add(a);

        return list;
    }

    /**
     * Sends only each target's id; a null list gives an empty list.
     */
    private List<TargetParam> getTargetParams(List<TaskMgrTarget> targets) {
        List<TargetParam> list = new ArrayList<>();
        if (targets != null) {
            for (TaskMgrTarget t : targets) {
                list.add(new TargetParam(t.getId()));
            }
        }

        return list;
    }

    /**
     * Depends on init having replaced null selection lists.
     */
    private boolean hasTargets() {
        return ((regions.size() > 0) || (users.size() > 0) || (admins.size() > 0));
    }
}
