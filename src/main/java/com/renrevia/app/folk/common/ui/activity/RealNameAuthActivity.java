/*
 * Checks the entered name and ID number, saves them over the network and then, for an activity
 * sign-up, sends the sign-up call and opens the success screen. A tap on tv_publish runs
 * checkParams, then submit; submit's success callback either finishes or calls applyActivity,
 * whose success posts an event, opens VolunteerAppleySuccessActivity_ and finishes. The publish
 * button stays unclickable from submit until a failure callback re-enables it. Side paths show
 * bottom dialogs for picking an option or typing a custom category, feed camera and gallery
 * results into mImageList, and close the screen when a DataBeanFinishTopActivity event arrives
 * while it is on top.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.DialogOptionAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerCategory;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanActivitySignUpSuccess;
import com.renrevia.app.folk.common.common.UpperCaseTransform;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.param.user.RealNmaeParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.IdCardValidator;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Collects a name and ID number and saves them as real-name info. When detailBean is set, it then
 * signs up for activity id.
 */
public class RealNameAuthActivity extends BaseCreateVoiceActivity {

    /**
     * Longest custom category text the dialog accepts, enforced by a LengthFilter.
     */
    private static final int MAX_CUSTOM_TYPE_LENGTH=5;
    /**
     * Cap passed to updateImage for gallery picks.
     */
    public static final int MAX_SELECTED_PHOTO_NUM = 1;
    private TimePickerView mTimePicker;
    private Date mApplyDeadlineTime;
    private Date mStartTime;
    private Date mEndTime;
    private boolean mIsApplyDeadlineTime;
    private boolean mIsEndTime;
    private ArrayList<VolunteerCategory.ListBean> mSelectedCategories;

    /**
     * Images filled in by camera and gallery results in onActivityResult.
     */
    private List<FileBean> mImageList=new ArrayList<>();
    private HttpUtils mHttpUtils;
    private int mCurrentUploadIndex;
    private List<Attachment> mAttachments=new ArrayList<>();
    private int maxContent=1000;
    private ArrayList<GroupListBean.BaseListBean> mSelectedGroups=new ArrayList<>();
    private boolean mHasGroups;
    private AudioAdapter<FileBean> mAudioAdapter;
    private ImageAddAdapter mImageAdapter;
    /**
     * id is the activity passed to applyActivity after the save; a value of 0 skips the sign-up.
     */
    long groupId,id;
    boolean inGroup;
    String groupName,groupIcon;
    TextView tv_publish;
    EditText et_name,mEtIdNumber;

    /**
     * A non-null detailBean selects the sign-up path after the save, and its group fields fill the
     * success screen.
     */
    VolunteerActivityDetailBean.ObjectBean detailBean;

    /**
     * The transform changes only how the ID is shown; getText still returns the characters as
     * typed, which is what gets validated and sent.
     */
    void onInit() {
    initListener();
        mEtIdNumber.setTransformationMethod(new UpperCaseTransform());
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops event delivery to an activity that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    void onClickView(View v) {
        final int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            hideInputMethod();
            if (checkParams()) {
                showLoading("");
                submit();
            }
        }
    }
    /**
     * Checks run in the order name, ID presence, ID format; the first failure shows its own toast
     * and returns false, so only one message appears per tap.
     */
    private boolean checkParams() {
        if(isEmptyText(et_name)){
            MyToastUtils.showToast(R.string.please_enter_the_name);
            return false;
        }
        if(isEmptyText(mEtIdNumber)){
            MyToastUtils.showToast(R.string.please_enter_the_id_num);
            return false;
        }
        // Validation sees the untrimmed text, while submit sends the trimmed text.
        final boolean pass = new IdCardValidator().isValidatedAllIdcard(mEtIdNumber.getText().toString());
        if(!pass){
            MyToastUtils.showToast(R.string.please_enter_the_correct_id_number);
            return false;
        }
        return true;
    }
    private void submit() {
        // Blocks repeat taps while the request is pending; only the failure callbacks make the
        // button clickable again, since success either finishes the screen or moves on to sign-up.
        tv_publish.setClickable(false);
        showLoading("");
        RealNmaeParam actParam=new RealNmaeParam(myPrefs.sessionId().get());
        actParam.setName(et_name.getText().toString().trim());
        actParam.setIdNumber(mEtIdNumber.getText().toString().trim());
        // The save request carries the session id from myPrefs and is enqueued asynchronously; its
        // outcome arrives in the callback below.
        Call<BaseResult> call=userBiz.activityRealNameSave(actParam);
        call.enqueue(new MyCallback<BaseResult>(this,call) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                // On the sign-up path the loading indicator stays up and applyActivity closes it.
                if (detailBean != null) {
                    applyActivity(id);
                } else {
                    // Skips the UI work when the activity is already closing.
                    if (!RealNameAuthActivity.this.isFinishing()) {
                        closeLoading();
                        finish();
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                if (!RealNameAuthActivity.this.isFinishing()) {
                    closeLoading();
                }
                // Re-enabled so the user can correct the input and try again.
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }
    private void applyActivity(long id) {
        // An id of 0 means there is no activity to join, so the screen closes after the save
        // alone.
        if (id == 0) {
            closeLoading();
            finish();
            return;
        }
        ActivityParam eventParam = new ActivityParam(myPrefs.sessionId().get());
        eventParam.setActivityId(id);
        Call<BaseResult> call = userBiz.ativitySignUp(eventParam);
        call.enqueue(new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                // Listeners get DataBeanActivitySignUpSuccess before the success screen opens and this one finishes.
                EventBus.getDefault().post(new DataBeanActivitySignUpSuccess());

                closeLoading();
                VolunteerAppleySuccessActivity_.intent(RealNameAuthActivity.this)
                        .groupId(detailBean.getGroupId()).inGroup(detailBean.getIntoGroup()==1).groupIcon(detailBean.getGroupIcon()).groupName(detailBean.getGroupName()).startForResult(1112);
                finish();
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                closeLoading();
                // A retry from here repeats the whole flow: the real-name save is sent again
                // before the sign-up.
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }


    /**
     * Shows list as a full-width sheet at the bottom of the screen; tapping any row dismisses it,
     * and the last row also opens the custom category dialog.
     */
    public <T> void showOptionDialog(Context context, final List<T> list) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
        dialog.setContentView(view);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Width is the full screen width in pixels and height wraps the content, which together
        // with bottom gravity makes the dialog a bottom sheet.
        wlp.width = context.getResources().getDisplayMetrics().widthPixels;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(wlp);


        ListView listView = view.findViewById(R.id.lv_options);
        DialogOptionAdapter adapter = (DialogOptionAdapter) listView.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter<>(context, list);
            adapter.setLastItemBgColorRes(R.color.cf5f5f5);
            listView.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // With four options, positions 0 to 2 only dismiss and position 3 opens the custom
                // dialog; an empty list has no rows to tap.
                if (position == list.size() - 1) {
                    showCustomCategoryDialog();
                }
            }
        });
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Bottom sheet for typing a custom category; confirming with empty text keeps the sheet open
     * with a toast, while any other text closes it.
     */
    private void showCustomCategoryDialog() {
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_custom_events_category, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(wlp);

        final TextView tvCancel = view.findViewById(R.id.tv_custom_cancel);
        final TextView tvConfirm = view.findViewById(R.id.tv_custom_confirm);
        final EditText etContent = view.findViewById(R.id.et_custom_type);

        // LengthFilter truncates typed or pasted input to five characters.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CUSTOM_TYPE_LENGTH)});

        // One listener serves both buttons and tells them apart by view identity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tvCancel) {
                    dialog.dismiss();
                } else if (v == tvConfirm) {
                    if (isEmptyText(etContent)) {
                        MyToastUtils.showToast(R.string.please_enter_content);
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        };
        tvCancel.setOnClickListener(onClickListener);
        tvConfirm.setOnClickListener(onClickListener);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request 5 returns a camera shot, request 2 a gallery selection
        if (resultCode == RESULT_OK) {
            // A camera shot is applied only when the result is RESULT_OK.
            if (requestCode == FROM_CAMERA) {
                updateCameraImage(mImageList);
            }
        } else if (resultCode == FROM_IMAGE) {
            if (requestCode == FROM_IMAGE) {
                // At most MAX_SELECTED_PHOTO_NUM, that is one, picked image goes into mImageList.
                updateImage(getImagesFromGallery(data), mImageList, MAX_SELECTED_PHOTO_NUM);
            }
        }
        // Calling super after the local handling lets the parent also see every result.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Priority 80 orders this handler among subscribers of the same event, and MAIN delivers it on
     * the UI thread so finish runs there.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity dataBean) {
        // Only the most recent screen in ActivityCollector reacts, so this screen closes only when
        // it is the one on top.
        if (ActivityCollector.getLast() == this) {
            // RESULT_OK lets the caller know that this screen closed in response to DataBeanFinishTopActivity.
            setResult(RESULT_OK);
            finish();
        }
    }


    private void initListener() {

    }

}
