/*
 * Shows the current user's capable or volunteer profile and lets them edit it or cancel that
 * status. The view fields are assigned from outside before onInit runs; onInit picks the title and
 * labels. Every onResume reloads the profile from the server into both the text views and the
 * cached fields. onClick uses the cached fields to open the edit screen, or asks for confirmation
 * and then calls cancelCapable, which on success clears the capable flag in preferences and
 * returns RESULT_OK with K_IS_CHANGE before finishing.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.superior.SuperiorDetailsData;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.superior.SuperiorDetailsResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CapableInfoActivity
        extends BaseActivity
{

    /**
     * View references are assigned before onInit runs and are null until then.
     */
    TextView tvTitle;
    TextView tvName;
    TextView tvId;
    TextView tvCategory;
    TextView tvField;
    TextView tvBrief;
    TextView tvCancelCapable;
    TextView tv_capable_success;
    TextView tv_capable_desc;
    TextView tvEdite;
    ViewGroup mContentContainer;
    /**
     * Cached copy of the last loaded profile, handed to the edit screen; every field is null
     * before the first successful load.
     */
    private String superiorName;
    private List<Integer> superiorTypes;
    private String superiorTypeDesc;
    private String superiorField;
    private String superiorBrief;
    private String identityNumber;
    /**
     * Set to true as soon as the edit screen is launched, whatever its outcome.
     */
    private boolean isEdited;//是否已经编辑过了
    /**
     * Holds the latest cancel request; each cancel replaces it.
     */
    private Call<EmptyResult> capableCancelCall;

    void onInit() {
        // Dereferences tvTitle, tv_capable_success and tv_capable_desc, so these must be bound
        // before this method runs.
        tvTitle.setVisibility(View.VISIBLE);
        // When Utils.getApp() returns 1, the volunteer strings are used and a right title text is
        // set. Any other value uses the capable strings and its own right text.
        if(Utils.getApp()==1){
            setTitleText(getResources().getString(R.string.wang_to_volunteer));
            setRightText(getResources().getString(R.string.cancel_volunteer));
            tv_capable_success.setText(getResources().getString(R.string.is_volunteer));
            tv_capable_desc.setText(getResources().getString(R.string.volunteer_desc));
        } else {
            setTitleText(getResources().getString(R.string.wang_to_capable));
            setRightText("取消能人");
            tv_capable_success.setText(getResources().getString(R.string.is_capable));
            tv_capable_desc.setText(getResources().getString(R.string.capable_desc));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the page after the user returns from the edit
        // screen.
        loadData();
    }
    private void loadData(){
        // The request carries only the session id stored in preferences.
        Call<SuperiorDetailsResult> superiorDetailsResult = userBiz.superiorDetail(new SessionParam(myPrefs.sessionId().get()));
        superiorDetailsResult.enqueue(new MyCallback<SuperiorDetailsResult>(this,superiorDetailsResult) {
            @Override
            public void onSuccessRequest(SuperiorDetailsResult result) {
                // If data or superior is null, both the cached fields and the displayed text stay
                // as they were.
                if (result.getData()!=null){
                    SuperiorDetailsData.Superior superior = result.getData().getSuperior();
                    if (superior != null) {
                        superiorName = superior.getName();
                        superiorTypes = superior.getTypes();
                        superiorTypeDesc = superior.getTypeDesc();
                        superiorField = superior.getField();
                        superiorBrief = superior.getBrief();
                        identityNumber = superior.getIdentityNumber();

                        tvName.setText(superior.getName());
                        tvId.setText(superior.getIdentityNumber());
                        tvCategory.setText(superior.getTypeDesc());
                        tvField.setText(superior.getField());
                        tvBrief.setText(superior.getBrief());
                    }

                }
            }

            // Completion and failure are both ignored, so a failed load keeps the previous values
            // and shows no message.
            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<SuperiorDetailsResult> call, Throwable t) {
            }
        });
    }
    void onClick(View v) {
        // Drops a click that follows the previous one too quickly, using ButtonFastClick's long
        // interval.
        if (ButtonFastClick.isFastDoubleClickLong()){
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_edit) {
            // Opens the edit screen with request code 0, prefilled from the cached fields; these
            // are null if no load has succeeded yet.
            CapableApplyActivity_.intent(this)
                    .isFromCapableInfoActivity(true)
                    .superiorName(superiorName)
                    .superiorTypes((ArrayList<Integer>)superiorTypes)
                    .superiorTypeDesc(superiorTypeDesc)
                    .superiorField(superiorField)
                    .superiorBrief(superiorBrief)
                    .identityNumber(identityNumber)
                    .startForResult(0);
            isEdited = true;
        } else if (id == R.id.tv_right_title) {
            // Confirmation dialog: the left button only dismisses it, while the right one repeats
            // the fast-click check, dismisses, and then starts the cancel request.
            final DialogManager dialogManager = new DialogManager(this);
            if(Utils.getApp()==1){
                dialogManager.setContent("您确定取消当志愿者？");
            }else {
                dialogManager.setContent("您确定取消当能人？");
            }
            dialogManager.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogManager.dismiss();
                }
            });
            dialogManager.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonFastClick.isFastDoubleClickLong()){
                        return;
                    }
                    dialogManager.dismiss();
                    cancelCapable();
                }
            });
            dialogManager.show();
        }
    }

    private void cancelCapable() {
        // The loading indicator shown here is closed in afterRequest or in onFailureRequest.
        showLoading("");
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        capableCancelCall = userBiz.capableCancel(param);
        capableCancelCall.enqueue(new MyCallback<EmptyResult>(this,capableCancelCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Success requires both non-null data and status 1; any other reply changes
                // nothing beyond closing the loading indicator.
                if(result.getData()!=null && result.getStatus()==1){
                    // Sets the stored capable flag to 0 so the preferences match the cancelled
                    // state, then reports the change to the caller through the result intent.
                    myPrefs.capable().put(0);
                    MyToastUtils.showToast("取消成功");
                    Intent intent = new Intent();
                    intent.putExtra(Constants.K_IS_CHANGE,true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // A failed call closes the loader and shows a network-error toast, and the screen
                // stays open.
                closeLoading();
                MyToastUtils.showToast("取消失败，请检查您的网络~");
            }
        });
    }
}
