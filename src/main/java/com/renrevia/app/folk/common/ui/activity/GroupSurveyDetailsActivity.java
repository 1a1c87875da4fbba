/*
 * Shows one survey: its title, type, cutoff, group, image and options. The user can pick options
 * and vote, delete the survey, or collect and uncollect it. onResume calls loadData each time the
 * screen comes back. When groupId is set, loadData first fetches the group to fill groupUserId,
 * then fetches the survey, and setData repaints views and the shared adapter from the result.
 * Option taps change selection flags on mOptions in place, and the submit, delete and collect
 * calls reload after success. back and the two callback helpers return a result to the caller, and
 * its shape depends on surveyType.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleSurveyOptionListAdapter;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.SubmitQuestionBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.group.vote.SurveyObject;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.common.GlobalDataSet;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SubmitSurveyParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.group.vote.SurveyResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EActivity(R.layout.activity_group_vote_details)
public class GroupSurveyDetailsActivity extends BaseDetailsActivity {

    /**
     * surveyType selects what back() reports: NORMAL returns the id and collected flag, GROUP
     * returns the object and a change flag, and RURAL just finishes with no result set.
     */
    public static final int NORMAL_SURVEY = 0;
    public static final int GROUP_SURVEY = 1;
    public static final int RURAL_SURVEY = 2;

    /**
     * Cap on selections for limited multiple-choice surveys, checked by canSelect and shown in the
     * toast when exceeded.
     */
    private static final int MAX_SELECT_OPTION_COUNT = 2;

    /**
     * Hex color used by CommonUtil.getColorText for the type description appended after the title
     * in setData.
     */
    private String mContentColor = "#4C9FFF";
    @Extra
    long surveyId;

    @Extra
    long groupId;
    /**
     * Not an extra: it is filled from the group detail response and stays 0 when groupId is 0 or
     * that request fails. It is passed to the options dialog together with the survey author's id.
     */
    long groupUserId;
    /**
     * Defaults to NORMAL_SURVEY when the launching intent carries no value.
     */
    @Extra
    int surveyType = NORMAL_SURVEY;


    @ViewById
    TextView tvName;
    @ViewById
    TextView tvFrom;
    @ViewById
    TextView tvTime;
    @ViewById(R.id.tv_title)
    TextView mTvTitle;
    @ViewById
    ImageView mIvImage;
    @ViewById
    ListView mLvOptions;
    @ViewById
    RelativeLayout mParent;
    @ViewById
    TextView mTvSubmit;
    @ViewById
    View mSubmitView;
    private SimpleSurveyOptionListAdapter mAdapter;

    /**
     * Held in a field so onDestroy can cancel an in-flight survey load.
     */
    private Call<SurveyResult> mCall;
    private Call<BaseResult<BaseData>> mSubmitCall;
    /**
     * The list the adapter is built with on the first load; item taps flip isSelected on these
     * objects and checkParams counts them.
     */
    private List<VoteOption> mOptions;
    /**
     * Pixel padding for the option list, computed in onInit as mPaddingUnit dp times density, e.g.
     * 5 at density 3.0 gives 15 px.
     */
    private int mPadding;
    private int mPaddingUnit = 5;
    private DisplayMetrics mDisplayMetrics;
    private SurveyObject mSurveyObject;
    /**
     * Set after a successful vote or collect toggle and returned as "object_change" by
     * onChangeCallback.
     */
    private volatile boolean dataChange = false;

    @AfterViews
    void onInit() {
        // Registered here and unregistered in onDestroy, so DataBeanFinishTopActivity events reach
        // this screen only while it exists.
        EventBus.getDefault().register(this);
        mTvSubmit.setText(R.string.group_vote);

        mDisplayMetrics = getResources().getDisplayMetrics();
        mPadding = (int) (mPaddingUnit * mDisplayMetrics.density);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is closed by the survey call's afterRequest or onFailureRequest, which both
        // load paths reach.
        showLoading("");
        loadData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Both branches end in loadSurveyDetails; a positive groupId only adds a group lookup before
     * it.
     */
    private void loadData() {
        if (groupId > 0) {
            loadGroupDetails();
        } else {
            loadSurveyDetails();
        }
    }


    private void loadGroupDetails() {
        SessionAndIdParam param = new SessionAndIdParam(groupId, myPrefs.sessionId().get());
        Call<GroupDetailResult> groupCall = userBiz.groupDetail(param);
        groupCall.enqueue(new MyCallback<GroupDetailResult>(this, groupCall) {
            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                if (result.getData() != null) {
                    GroupDetailBean.ObjectBean data = result.getData().getObject();
                    if (data != null) {
                        groupUserId = data.getUserId();
                    }
                }
                loadSurveyDetails();
            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable e) {
                // A failed group lookup still loads the survey, leaving groupUserId unchanged.
                loadSurveyDetails();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void loadSurveyDetails() {
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), surveyId);

        // The constructor already receives surveyId; the setter assigns the same value again.
        param.setSurveyId(surveyId);

        mCall = userBiz.surveyFindOne(param);

        mCall.enqueue(new MyCallback<SurveyResult>(this, mCall) {

            @Override
            public void onSuccessRequest(SurveyResult result) {
                // Status 1100 is handled apart from normal data: an error view plus a dialog whose
                // click reports the survey as deleted and finishes.
                if (result.getStatus() == 1100) {
                    showError(mParent, result.getStatus());
                    String msg = result.getMsg();
                    showAlertDialog(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRemoveCallback();
                        }
                    });
                } else {
                    // A null wrapper or a null object both take the setError path.
                    final SurveyObject data = result.getData() != null ? result.getData().getObject() : null;
                    if (data != null) {
                        setData(data);
                    } else {
                        setError();
                    }
                }

            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<SurveyResult> call, Throwable e) {
                // Skips closing the loading view once the activity is finishing.
                if (!isFinishing()) {
                    closeLoading();
                }
                Utils.showErrorToast(e);
            }
        });
    }

    @Override
    public void back() {

        if (surveyType == NORMAL_SURVEY) {
            // Falls back to 0 when the survey never loaded.
            int coolected = mSurveyObject != null ? mSurveyObject.getCollected() : 0;

            // Reuses the launching intent so the caller gets its original extras back with "id"
            // and "k_collected" added.
            Intent intent = getIntent();
            intent.putExtra("id", surveyId);
            intent.putExtra("k_collected", coolected);
            setResult(RESULT_OK, intent);
            finish();

        } else if (surveyType == GROUP_SURVEY) {
            // Group surveys hand back the whole object and dataChange instead of just the id.
            onChangeCallback();
        } else if (surveyType == RURAL_SURVEY) {
            finish();
        }
    }

    private void setData(final SurveyObject object) {
        mSurveyObject = object;

        // The title is followed by the type description in color markup, and Html.fromHtml turns
        // that markup into styled text.
        StringBuilder details = new StringBuilder();
        details.append(object.getTitle());
        details.append(CommonUtil.getColorText(object.getTypeDesc(), mContentColor));
        tvName.setText(Html.fromHtml(details.toString()));
        tvTime.setText("结束时间：" + object.getCutoffAt());
        tvFrom.setText(object.getGroupName());

        mOptions = object.getOptions();
        // canVote is captured by the click listener set below; each setData installs a new
        // listener, so taps always use the latest survey state.
        final boolean canVote = canVote(object);
        if (canVote) {
            mLvOptions.setBackgroundResource(R.drawable.bg_round_f7f7f7);
            mLvOptions.setPadding(mPadding, mPadding, mPadding, mPadding);
        } else {
            mLvOptions.setBackgroundResource(0);
            mLvOptions.setPadding(0, 0, 0, 0);
        }
        // getSubmitText maps status 0 with voted 0 to "投票", status 0 with any other voted value to
        // "已投票", and any other status to "已结束".
        mTvSubmit.setText(getSubmitText(object.getStatus(), object.getVoted()));
        boolean hasResult = object.getStatus() == 1;
        // Every branch keeps the submit view visible; it is clickable only when the status is not
        // 1 and voted is not 1.
        if (hasResult) { // 已结束

            mTvSubmit.setBackgroundResource(R.drawable.submit_btn_selected);
            mSubmitView.setVisibility(View.VISIBLE);
            mTvSubmit.setClickable(false);
        } else {
            boolean voted = object.getVoted() == 1;
            if (voted) { // 进行中，但是已投票
                mSubmitView.setVisibility(View.VISIBLE);
                mTvSubmit.setClickable(false);
                mTvSubmit.setBackgroundResource(R.drawable.submit_btn_voted);
            } else {

                mSubmitView.setVisibility(View.VISIBLE);
                mTvSubmit.setClickable(true);
                mTvSubmit.setBackgroundResource(R.drawable.submit_btn_normal);
            }
        }
        boolean showVoteNum = false;

        // The adapter is read back from the list view so reloads (onResume, after voting or
        // collecting) reuse it instead of creating a new one.
        mAdapter = (SimpleSurveyOptionListAdapter) mLvOptions.getAdapter();
        // Vote counts appear once the user has voted or the survey has ended.
        if (mSurveyObject != null && (mSurveyObject.getVoted() == 1 || hasResult)) {
            showVoteNum = true;
        }
        if (mAdapter == null) {
            mAdapter = new SimpleSurveyOptionListAdapter(this, mOptions);
            mAdapter.setType(mSurveyObject != null ? mSurveyObject.getType() : 0);
            mAdapter.setVoteNumberVisibility(showVoteNum);
            mLvOptions.setAdapter(mAdapter);
        } else {
            mAdapter.setVoteNumberVisibility(showVoteNum);
            mAdapter.refresh(object.getOptions());
        }

        // Applies edit mode, icons and background from canVote on every load, including the first.
        refresh(object, object.getOptions());
        mLvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (canVote && mOptions != null) {
                    updateOptionsStatus(object, mOptions, position);
                }
            }
        });


        // The image view is hidden for an empty or null image URL; otherwise Glide loads it with
        // the same drawable as placeholder and error image.
        if (TextUtils.isEmpty(object.getImg())) {
            mIvImage.setVisibility(View.GONE);
        } else {
            mIvImage.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(object.getImg())
                    .placeholder(R.drawable.ic_placeholder_1)
                    .error(R.drawable.ic_placeholder_1)
                    .into(mIvImage);
        }

    }

    /**
     * Applies one tap at position according to the survey's mode and then redraws. Radio selects
     * the tapped option and clears all others. Multiple choice toggles the tapped one. Limited
     * choice always allows deselecting, but selects only while canSelect allows it. For example,
     * with A and C already chosen, tapping B shows the limit toast. A survey matching none of the
     * three modes ignores taps.
     */
    private void updateOptionsStatus(SurveyObject object, List<VoteOption> list, int position) {

        for (int i = 0; i < list.size(); i++) {
            VoteOption info = list.get(i);
            if (i == position) {
                if (object.isRadio()) { // 单选
                    list.get(i).setSelected(true);
                } else if (object.isMultipleChoice()) { // 多选
                    list.get(i).setSelected(!info.isSelected());
                } else if (object.isMultipleChoiceLimit()) {
                    if (info.isSelected()) {
                        list.get(i).setSelected(!info.isSelected());
                    } else if (canSelect(list, MAX_SELECT_OPTION_COUNT)) {
                        list.get(i).setSelected(!info.isSelected());
                    } else {
                        MyToastUtils.showToast("最多可选" + MAX_SELECT_OPTION_COUNT + "项");
                    }
                }
            } else {
                // In radio mode every other option is cleared, so exactly one stays selected after
                // the tap.
                if (object.isRadio()) {
                    list.get(i).setSelected(false);
                }
            }
        }

        refresh(object, list);
    }

    private void refresh(SurveyObject object, List<VoteOption> list) {
        // The background is shown only when voting is closed, while option icons and edit mode are
        // enabled only when voting is open.
        mAdapter.setNeedBackground(!canVote(object));
        mAdapter.setShowOptionIcon(canVote(object));
        mAdapter.setEdit(canVote(object));
        mAdapter.setType(object.getType());
        mAdapter.refresh(list);
    }

    /**
     * Returns false as soon as the running count of selected options reaches the cap. With a cap
     * of 2 and A and C selected, the count hits 2 at C and returns false; with only one selected,
     * the loop ends at 1 and returns true.
     */
    private boolean canSelect(List<VoteOption> list, int maxSelectOptionCount) {
        int count = 0;
        for (VoteOption i : list) {
            if (i.isSelected()) {
                ++count;
            }
            if (count >= maxSelectOptionCount) {
                return false;
            }
        }
        return true;
    }

    private boolean canVote(SurveyObject object) {
        if (object == null) {
            return false;
        }
        // Open means status 0; a null object counts as closed.
        return object.getStatus() == 0 && !object.isVoted();
    }

    private void setError() {

    }

    /**
     * Sends a single question entry holding the survey id (the long narrowed to int) and the ids
     * of the currently selected options.
     */
    private void submitData(SurveyObject data) {
        List<SubmitQuestionBean> list = new ArrayList<>();

        SubmitQuestionBean item = new SubmitQuestionBean();
        item.setId((int) data.getId());
        item.setOptions(getOptionBeans(getSelectedOptions(data.getOptions())));

        list.add(item);

        SubmitSurveyParam param = new SubmitSurveyParam(myPrefs.sessionId().get(), list);
        mSubmitCall = userBiz.surveyVoteSubmit(param);
        mSubmitCall.enqueue(new MyCallback<BaseResult<BaseData>>(this, mSubmitCall) {

            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                // A null data body does nothing here; the spinner is still closed in afterRequest.
                if (result.getData() != null) {
                    if (result.getStatus() == 1) {
                        // A nonzero bonus change shows the points dialog instead of the plain
                        // success toast.
                        if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
                            Utils.showPointsChangeDialogByDataResult(GroupSurveyDetailsActivity.this,
                                    result.getData(), false);
                        } else {
                            MyToastUtils.showToast("投票成功");
                        }
                        // The label is updated at once, and the reload below then repaints the
                        // whole screen from the server's state.
                        mTvSubmit.setText("已投票");

                        dataChange = true;
                        loadData();
                    } else {
                        // A non-1 status with data present shows the failure toast and leaves the
                        // selections in place.
                        MyToastUtils.showToast("投票失败");
                    }
                }
            }

            @Override
            public void afterRequest() {
                if (!isFinishing()) {
                    closeLoading();
                }
            }

            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable e) {
                if (!isFinishing()) {
                    closeLoading();
                }
                Utils.showErrorToast(e);
            }
        });
    }

    /**
     * Keeps list order, so submitted option ids follow the display order.
     */
    private List<VoteOption> getSelectedOptions(List<VoteOption> options) {
        List<VoteOption> list = new ArrayList<>();

        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                list.add(options.get(i));
            }
        }

        return list;
    }

    /**
     * A null list yields an empty list rather than null.
     */
    private List<SubmitQuestionBean.OptionsBean> getOptionBeans(List<VoteOption> options) {
        List<SubmitQuestionBean.OptionsBean> list = new ArrayList<>();

        if (options != null) {
            for (VoteOption i : options) {
                list.add(new SubmitQuestionBean.OptionsBean(i.getId()));
            }
        }
        return list;
    }

    /**
     * On success the id is added to GlobalDataSet's removed set before finishing with
     * "object_deleted", so the caller is told the survey was removed. This call closes the spinner
     * in both callbacks rather than in afterRequest.
     */
    public void deleteVote() {
        showLoading("正在删除");
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), surveyId);

        Call<StatusResult> call = userBiz.surveyDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {

            @Override
            public void onSuccessRequest(StatusResult result) {
                closeLoading();
                MyToastUtils.showToast("删除成功");

                GlobalDataSet.insertRemovedVotetId(surveyId);
                onRemoveCallback();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable e) {
                closeLoading();
                MyToastUtils.showToast("删除失败");
            }
        });
    }

    /**
     * A value of 1 collects and 0 uncollects. On success the survey is reloaded, so
     * mSurveyObject.getCollected() matches the server for the options dialog and back().
     */
    private void toggleCollectVote(final int value) {

        SurveyCollectParam param = new SurveyCollectParam(myPrefs.sessionId().get());
        param.setValue(value);
        param.setSurveyId(surveyId);

        Call<EmptyResult> call = userBiz.surveyCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Any value other than 1 is reported as uncollected.
                if (value == 1) {
                    MyToastUtils.showToast("收藏成功");
                } else {
                    MyToastUtils.showToast("取消收藏");
                }
                dataChange = true;

                loadData();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable e) {
                Utils.showErrorToast(e);
            }
        });
    }


    /**
     * Both actions need a loaded survey. Submit also needs at least one selected option. The title
     * icon opens the options dialog with the group owner id, the survey author id and the
     * collected state.
     */
    @Click({R.id.tv_submit, R.id.iv_right_title})
    void onClickView(View view) {
        int i = view.getId();
        if (i == R.id.tv_submit) {
            if (mSurveyObject != null) {
                if (checkParams()) {
                    showLoading("");
                    submitData(mSurveyObject);
                } else {
                    MyToastUtils.showToast("请选择投票选项");
                }
            }
        } else if (i == R.id.iv_right_title) {
            if (mSurveyObject != null) {
                showVoteOptionsDialog(groupUserId, mSurveyObject.getUserId(), mSurveyObject.getCollected() != 0, new OptionCallback() {
                    @Override
                    public void onCallback(int position, MomentOption option) {
                        MomentOption.OptionType type = option.getOptionType();
                        if (MomentOption.OptionType.Delete == type) {
                            // Deletion runs only after the confirmation dialog calls onDelete.
                            showDeleteDialog(surveyId, 0, new OnDataCallback<Long>() {
                                @Override
                                public void onDelete(Long aLong) {
                                    deleteVote();
                                }
                            });
                        } else if (MomentOption.OptionType.Uncollected == type) {
                            toggleCollectVote(0);

                        } else if (MomentOption.OptionType.Collect == type) {
                            toggleCollectVote(1);
                        }
                    }
                });

            }
        }
    }

    /**
     * Counts the selected entries of mOptions; a null or empty list returns false, which blocks
     * submitting.
     */
    private boolean checkParams() {
        int count = 0;

        if (mOptions != null) {
            for (int i = 0; i < mOptions.size(); i++) {
                if (mOptions.get(i).isSelected()) {
                    ++count;
                }
            }
        }

        return count > 0;
    }


    /**
     * Runs on the main thread at priority 80. It finishes only when ActivityCollector reports this
     * as the last activity, so an instance lower in the stack ignores the event.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity event) {
        if (ActivityCollector.getLast() == this) {
            finish();
        }
    }

    /**
     * Finishes with the current survey object and whether a vote or collect change happened while
     * the screen was open.
     */
    private void onChangeCallback() {
        Intent intent = getIntent();
        intent.putExtra("OBJECT", mSurveyObject);
        intent.putExtra("object_change", dataChange);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Used after a delete and after status 1100; the caller sees "object_deleted" set to true with
     * the last loaded object, which may be null.
     */
    private void onRemoveCallback() {
        Intent intent = getIntent();
        intent.putExtra("OBJECT", mSurveyObject);
        intent.putExtra("object_deleted", true);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Status 0 maps to "进行中" (in progress); every other value maps to "已结束" (ended).
     */
    private String getStatusText(int status) {
        if (status == 0) {
            return "进行中";
        } else {
            return "已结束";
        }
    }

    private String getSubmitText(int status, int voted) {
        if (status == 0) {
            if (voted == 0) {
                return "投票";
            } else {
                return "已投票";
            }
        } else {
            return "已结束";
        }
    }

    /**
     * Type 1 gives the single-choice label and type 2 the multiple-choice label. Any other value
     * gives the "at most two" label, which matches MAX_SELECT_OPTION_COUNT.
     */
    private String getTypeText(int type) {
        if (type == 1) {
            return "（单选）";
        } else if (type == 2) {
            return "（多选）";
        } else {
            return "（最多选两项）";
        }
    }

}
