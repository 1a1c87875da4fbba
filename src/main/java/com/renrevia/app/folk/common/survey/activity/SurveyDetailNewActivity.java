/*
 * Shows one survey's questions in a RecyclerView, with a header that holds the survey's brief, and
 * submits the answers. onCreate() sets the layout. The subclass's view binding fills the view
 * fields at that point and calls onInitViews(). onCreate() then builds the adapter and header and
 * calls getData(). getData() loads the survey by questionId and stores the cutoff time and the
 * posted flag, which isOver() and setData() use to hide the submit bar. It also fills
 * questionList, the same list the adapter was given. A submit tap checks each question with
 * isFinishedCurrent(); submitData() then turns the checked options into SubmitQuestionBean
 * entries, and submitQuestion() signs them and posts them.
 */
package com.renrevia.app.folk.common.survey.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.SubmitQuestionBean;
import com.renrevia.app.folk.common.bean.SurveyQuestionBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SubmitSurveyParam;
import com.renrevia.app.folk.common.net.param.SurveyQuestionParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.SurveyQuestionResult;
import com.renrevia.app.folk.common.survey.adapter.SurveyDetailListAdapter;
import com.renrevia.app.folk.common.ui.activity.BaseSurveyActivity;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.MD5;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class SurveyDetailNewActivity extends BaseSurveyActivity {

    //    问卷调查详情
    RecyclerView recyclerView;
    LinearLayout ll_parent;
    TextView tv_question;
    TextView tv_submit;
    LinearLayout ll_submit;
    SurveyDetailListAdapter adapter;
    View mHeader;
    InputMethodManager inputManager;
    //    调查id
    Long questionId;
    //问题列表
    List<SurveyQuestionBean.ListBean> questionList = new ArrayList<>();
    /**
     * Index passed to isFinishedCurrent() in onInitViews(); nothing in this class changes it, so
     * it stays at the first question.
     */
    int questionPosition = 0;
    /**
     * Copied from the server response and handed to the adapter; a value of 1 hides the submit bar
     * in setData().
     */
    int posted;
    TextView tv_desc;
    private LayoutInflater mLayoutInflater;
    /**
     * Cutoff time in milliseconds, compared with System.currentTimeMillis() by isOver(); it stays
     * 0 until getData() succeeds.
     */
    private long mCutoffAt;

    /**
     * Limit used by getTitle(): a title longer than this keeps MAX_LEN - 1 characters followed by
     * an ellipsis.
     */
    private static final int MAX_LEN = 10;
    private static final CharSequence TITLE_PREFIX = "【问卷调查】";
    private int mNormalTextColor;
    private int mSelectedTextColor;
    /**
     * Rebuilt on each submitData() call; submitQuestion() reads it for both the request body and
     * the signature.
     */
    private List<SubmitQuestionBean> submitList;

    /**
     * Replaced by the title extra of the launching intent when that extra is present.
     */
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the content view first lets the subclass bind tv_submit, recyclerView and the
        // other view fields before the lines below use them.
        setContentView(R.layout.activity_investigation_detail_new);
        tv_submit.setText("确定");
        mNormalTextColor = getResources().getColor(R.color.c666666);
        mSelectedTextColor = getResources().getColor(R.color.colorPrimary);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is given questionList itself; getData() adds to this list instead of
        // replacing it.
        adapter = new SurveyDetailListAdapter(questionList);
        recyclerView.setAdapter(adapter);
        initHeader();
        adapter.addHeaderView(mHeader);

        getData();
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 初始化header
     *
     * @return
     */
    private View initHeader() {
        mHeader = LayoutInflater.from(this).inflate(R.layout.item_survey_detail_header, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtil.dip2px(5);
        layoutParams.rightMargin = DensityUtil.dip2px(5);
        layoutParams.topMargin = DensityUtil.dip2px(5);
        mHeader.setLayoutParams(layoutParams);
        tv_desc = mHeader.findViewById(R.id.tv_desc);
        return mHeader;
    }

    /**
     * Runs from the subclass once the views are bound, which happens inside setContentView() in
     * onCreate(), before getData() has been called.
     */
    void onInitViews() {

        // Registered here and unregistered in onDestroy(), so DataBeanFinishTopActivity events
        // reach this screen for its whole life.
        EventBus.getDefault().register(this);
        mLayoutInflater = LayoutInflater.from(this);
        if (!isOver()) {
            if (!isFinishedCurrent(questionList, questionPosition)) {
                MyToastUtils.showToast(getResources().getString(R.string.empty_answer));
            }
        }
    }

    /**
     * Strips the survey prefix and shortens the rest. Example: a remaining title of 12 characters
     * becomes its first 9 characters plus "...". A null title is returned as is.
     */
    private String getTitle(String title) {
        if (title == null) {
            return title;
        }

        if (title.contains(TITLE_PREFIX)) {
            title = title.replace(TITLE_PREFIX, "");
        }

        if (title.length() > MAX_LEN) {
            title = title.substring(0, MAX_LEN - 1) + "...";
        }

        return title;
    }

    /**
     * Requests the survey for questionId, using the saved session id.
     */
    void getData() {
        Call<SurveyQuestionResult> call = userBiz.surveyDetail(
                new SurveyQuestionParam(myPrefs.sessionId().get(), questionId));
        call.enqueue(new MyCallback<SurveyQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(SurveyQuestionResult result) {
                // On a missing result or any status other than 1, the page body is cleared, an
                // error view is shown, and the server message appears in a dialog whose button
                // closes the activity.
                if (result == null || result.getStatus() != 1) {
                    ll_parent.removeAllViews();
                    showError(ll_parent, result.getStatus());
                    String msg = result.getMsg();
                    showAlertDialog(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    return;
                }
                mCutoffAt = result.getData().getCutoffAt();

                // Appended rather than replaced, so each successful call adds to what the list
                // already holds.
                questionList.addAll(result.getData().getList());
                posted = result.getData().posted;
                adapter.posted = posted;
                // isOver() is read after mCutoffAt has been set just above; before that it would
                // compare against 0.
                adapter.isOver = isOver();
                setTitleText(result.getData().title);
                tv_desc.setText(result.getData().brief);
                // An empty brief hides the whole header, not only its text.
                if (TextUtils.isEmpty(result.getData().brief)) {
                    mHeader.setVisibility(View.GONE);
                }
                setData();
            }

            @Override
            public void onFailureRequest(Call<SurveyQuestionResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void setData() {
        // Nothing is shown or refreshed when the survey has no questions.
        if (questionList == null || questionList.size() == 0) {
            return;
        }
        // Example: a cutoff one hour ahead with posted 0 keeps the submit bar visible; a past
        // cutoff or posted 1 hides it.
        if (isOver() || posted == 1) {
            ll_submit.setVisibility(View.GONE);
        } else {
            ll_submit.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 提交问卷信息
     */
    private void submitData() {
        // Builds one SubmitQuestionBean per question, in list order. A question of a type other
        // than 1 or 2 gets an empty options list and carries only its free-text content.
        submitList = new ArrayList<>();
        for (int i = 0; i < questionList.size(); i++) {
            SubmitQuestionBean submitQuestionBean = new SubmitQuestionBean();
            submitQuestionBean.setId(questionList.get(i).getId());
            List<SubmitQuestionBean.OptionsBean> options = new ArrayList<>();
            submitQuestionBean.setOptions(options);
            if (questionList.get(i).getType() == 1) {
//                多选
                options.clear();
                for (int k = 0; k < questionList.get(i).getOptions().size(); k++) {
                    if (questionList.get(i).getOptions().get(k).isChecked()) {
                        int optionId = questionList.get(i).getOptions().get(k).getId();
                        SubmitQuestionBean.OptionsBean optionsBean = new SubmitQuestionBean.OptionsBean(optionId);
                        options.add(optionsBean);
                    }
                }
            } else if (questionList.get(i).getType() == 2) {
//                单选
                options.clear();
                for (int k = 0; k < questionList.get(i).getOptions().size(); k++) {
                    if (questionList.get(i).getOptions().get(k).isChecked()) {
                        int optionId = questionList.get(i).getOptions().get(k).getId();
                        SubmitQuestionBean.OptionsBean optionsBean = new SubmitQuestionBean.OptionsBean(optionId);
                        options.add(optionsBean);
                    }
                }
            }
            // The free-text answer is copied for every question type, including the choice types.
            submitQuestionBean.setOtherContent(questionList.get(i).getContent());
            submitList.add(submitQuestionBean);
        }
        submitQuestion();
    }

    /**
     * 提交问卷接口
     */
    void submitQuestion() {
        showLoading("正在提交...");
        SubmitSurveyParam param = new SubmitSurveyParam(myPrefs.sessionId().get(), submitList);
        // The signed text joins the sorted answer JSON, the session id and this timestamp in a
        // fixed order, and is hashed with MD5. The same timestamp and the resulting sign are then
        // set on param.
        long timemills = System.currentTimeMillis();
        // SortField makes fastjson write fields in sorted name order, so the signed text does not
        // depend on field declaration order.
        String questionStr = JSON.toJSONString(submitList, SerializerFeature.SortField);
        String str = "questions=" + questionStr + "&sessionId=" + myPrefs.sessionId().get();
        str += "&timemills=" + timemills;
        String sign = MD5.md5(str);
        param.sign = sign;
        param.timemills = timemills;

        Call<BaseResult<BaseData>> call = userBiz.surveySubmit(param);
        call.enqueue(new MyCallback<BaseResult<BaseData>>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                // closeLoading() is skipped when the activity is already finishing.
                if (!isFinishing()) {
                    closeLoading();
                }
                if (result == null || result.getStatus() != 1) {
                    MyToastUtils.showToast(result.getMsg());
                } else {
                    // The points dialog gets the response data only when a bonus change is present
                    // and nonzero; otherwise the same dialog is shown with null data.
                    if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {

                        Utils.showPointsChangeDialogSurveyByDataResult(SurveyDetailNewActivity.this, result.getData(), true);
                    } else {
                        Utils.showPointsChangeDialogSurveyByDataResult(SurveyDetailNewActivity.this, null, true);
                    }
                    //刷新列表界面
                    org.simple.eventbus.EventBus.getDefault().post("", "survey_list_refresh");
                }
            }

            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                MyToastUtils.showToast("提交失败");
            }
        });
    }

    /**
     * Bound by the subclass to ll_parent and tv_submit.
     */
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_parent) {
            //                   隐藏软件盘
            inputManager.hideSoftInputFromWindow(ll_parent.getWindowToken(), 0);
        } else if (id == R.id.tv_submit) {
            // Once the cutoff has passed, a submit tap does nothing.
            if (isOver()) {
                return;
            }

            // Stops at the first unanswered question and shows a single toast.
            for (int i = 0; i < questionList.size(); i++) {
                if (!isFinishedCurrent(questionList, i)) {
                    MyToastUtils.showToast(getResources().getString(R.string.empty_answer));
                    return;
                }
            }

            submitData();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Also true before getData() succeeds, because mCutoffAt starts at 0.
     */
    private boolean isOver() {
        return System.currentTimeMillis() > mCutoffAt;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread at priority 80. The activity finishes only when it is the last one
     * recorded by ActivityCollector; any other instance ignores the event.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity bean) {
        if (ActivityCollector.getLast() == SurveyDetailNewActivity.this) {
            finish();
        }
    }
}
