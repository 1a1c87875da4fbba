/*
 * Runs a sign-up form. Before it asks the server for an SMS code, it checks the phone number.
 * Before it sends the registration request, it checks every field. On success it opens the login
 * screen filled in with the new number and password. The region comes back from a separate address
 * screen through onActivityResult and is held in the region fields, which are passed back to that
 * screen so it reopens on the last choice. The view fields are never assigned in this class.
 * RegisterActivity_ binds them when setContentView runs, so onCreate must call setContentView
 * before touching any view.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GetCodeParam;
import com.renrevia.app.folk.common.net.param.RegistParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.SDSendValidateButton;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Package-private so RegisterActivity_ can assign them in onViewChanged; they stay null until
     * setContentView has run.
     */
    SDSendValidateButton sd_btn;
    EditText et_phone;
    EditText et_code;
    EditText et_psw;
    EditText et_psw2;
    EditText et_name;
    TextView tvAddress;

    ImageView iv_checker;
    TextView tv_agreement;

    ImageView mClearPhone;
    ImageView mClearPwd;
    ImageView mClearPwd2;
    ImageView mClearName;
    TextView mTvRegister;

    /**
     * Lets onActivityResult tell the address screen's result apart from any other result.
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 9999;
    private static final String TAG = RegisterActivity.class.getSimpleName();

    private boolean mIsGetSmsCodeCompleted = true;
    private String argreementUrl = "http://www.folkapp.example/notify.html";
    private String argreementUrlYiLing = "http://www.folkapp.example/app_folk/notify.html";

    /**
     * Each region level last returned by the address screen, null until the first selection;
     * selectAddress hands them back so the picker opens on the previous choice.
     */
    private RegionDetailBean.ListBean mProvince;
    private RegionDetailBean.ListBean mCity;
    private RegionDetailBean.ListBean mCounty;
    private RegionDetailBean.ListBean mStreet;
    private RegionDetailBean.ListBean mCommunity;
    private RegionDetailBean.ListBean mMesh;
    /**
     * mEditAddress is echoed back to the picker, mAddress is the label text that doRegister
     * requires, and mRegionId stays 0 until a region arrives, which doRegister reads as no area
     * chosen.
     */
    private String mEditAddress;
    private String mAddress;
    private long mRegionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_1);

        setTitleText(getResources().getString(R.string.register));
        // Starts unticked, so the user must tap the agreement row before onRegisterClick will call
        // doRegister.
        iv_checker.setSelected(false);
        // Selected plus clickable is this button's enabled state; enableSmsBtn and disableSmsBtn
        // always change both together.
        sd_btn.setSelected(true);
        sd_btn.setListener(new SDSendValidateButton.SDSendValidateButtonListener() {
            @Override
            public void onClickSendValidateButton() {
                if(isEmptyText(et_phone)){
                    MyToastUtils.showToast(R.string.please_enter_phone_number);
                    return;
                }

                // Both the empty check and the format check must pass before a code is sent.
                boolean valid = CommonUtil.isValidPhoneNumber("0", et_phone.getText().toString());
                if(!valid){
                    MyToastUtils.showToast(getResources().getString(R.string.enter_correct_phone_number));
                    return;
                }
                phone = et_phone.getText().toString();
                getSmSCode();
            }

            @Override
            public void onTick(int restSec) {
                // The null check covers a tick arriving after the views are gone. After a
                // successful send, reaching zero here is what re-enables the button.
                if (sd_btn != null) {
                    sd_btn.setText("剩余" + restSec + sd_btn.getDisableString());
                    if (restSec <= 0) {
                        enableSmsBtn();
                    }
                }
            }
        });


        // Strips listed punctuation from the name while the user types.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String editable = et_name.getText().toString();
                // Calling setText here fires this watcher again. On that second pass the text is
                // already filtered, so the equals check ends the loop. Typing "ab@c" becomes "abc"
                // with the cursor at position 3.
                String str = stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    et_name.setText(str);
                    //设置新的光标所在位置
                    et_name.setSelection(str.length());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each clear icon is visible only while its field holds text.
        et_phone.addTextChangedListener(new MyTextWatcher(mClearPhone));
        et_psw.addTextChangedListener(new MyTextWatcher(mClearPwd));
        et_psw2.addTextChangedListener(new MyTextWatcher(mClearPwd2));

        // On first creation mAddress is still null, which the TextView shows as empty.
        tvAddress.setText(mAddress);

    }

    /**
     * 过滤输入框输入表情和特殊字符
     *
     * @param str
     * @return
     */
    public String stringFilter(String str) {
        // The class holds ASCII and full-width punctuation, including space and hyphen. Every
        // match is removed and the rest is trimmed. Letters, digits and Chinese characters pass
        // through.
        String regEx = "[`《》~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& ;*（）——+|{}【】‘；：”“’。，、？|-]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        Log.e(TAG, m.replaceAll("") + "  正则后str");
        return m.replaceAll("").trim();
    }

    String phone;

    /**
     * The button is disabled before the request so repeated taps cannot queue more sends. A status
     * of 1 starts the countdown and leaves the button disabled until onTick re-enables it. Any
     * other status or a network failure re-enables it at once. The number sent is the field's text
     * at call time.
     */
    void getSmSCode() {
        disableSmsBtn();
        Call<EmptyResult> emptyResultCall =
                userBiz.getCode(new GetCodeParam(et_phone.getText().toString()));
        emptyResultCall.enqueue(new MyCallback<EmptyResult>(this, emptyResultCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    sd_btn.startTickWork();
                    return;
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
                enableSmsBtn();
            }

            @Override
            public void afterRequest() {
                // Runs after the request completes.
                RegisterActivity.this.hideDialog();
            }


            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable throwable) {
                MyToastUtils.showToast(throwable.getMessage());
                enableSmsBtn();
            }
        });
    }

    private void enableSmsBtn() {
        sd_btn.setSelected(true);
        sd_btn.setClickable(true);
    }

    private void disableSmsBtn() {
        sd_btn.setSelected(false);
        sd_btn.setClickable(false);
    }


    /**
     * Rechecks the phone and requires a chosen region without emoji, then sends phone, password,
     * code, name and region id. The register button is made unclickable for the request and made
     * clickable again in every callback, so a double tap cannot submit twice.
     */
    void doRegister() {
        long cityId= mRegionId;

        if (isEmptyText(et_phone)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_phone_number));
            return;
        }
        // A region id of 0 means the address screen has never returned one.
        if (cityId == 0 || isEmptyText(mAddress)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_area));
            return;
        }
        if (EditTextManager.containsEmoji(mAddress)) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            return;
        }

        mTvRegister.setClickable(false);

        showLoading("");
        Call<EmptyResult> emptyResultCall =
                userBiz.register(new RegistParam(et_phone.getText().toString(),
                        et_psw.getText().toString(), et_code.getText().toString(),
                        et_name.getText().toString(), cityId
                ));

        emptyResultCall.enqueue(new MyCallback<EmptyResult>(this, emptyResultCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                closeLoading();
                mTvRegister.setClickable(true);
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(getResources().getString(R.string.registered_successfully));
                    // The account handed to the login screen is the number that was just
                    // registered, taken from the phone field.
                    LoginExActivity_.intent(RegisterActivity.this)
                            .account(et_phone.getText().toString())
                            .password(et_psw.getText().toString())
                            .start();
                    finish();
                } else {
                    // Any non-1 status is a failed registration; the server's message is shown and
                    // the user stays on the form.
                    Log.e(TAG, "注册shibai" + result.getMsg());
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                mTvRegister.setClickable(true);
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable throwable) {
                Utils.showErrorToast(throwable);
                closeLoading();
                mTvRegister.setClickable(true);
            }
        });
    }

    /**
     * Dispatches by view id. Ids not listed here do nothing.
     */
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_agreement) {
            // Utils.getApp() returning 2 picks the second agreement page; any other value opens
            // the first.
            if (Utils.getApp() == 2) {
                WebviewCommonChangAnActivity_.intent(this).url(argreementUrlYiLing).start();
            } else {
                WebviewCommonChangAnActivity_.intent(this).url(argreementUrl).start();
            }
        } else if (id == R.id.ll_checker) {
            iv_checker.setSelected(!iv_checker.isSelected());
        } else if (id == R.id.ll_select_address) {
            selectAddress();
        } else if (id == R.id.iv_clear_phone) {
            et_phone.setText("");
        } else if (id == R.id.iv_clear_pwd) {
            et_psw.setText("");
        } else if (id == R.id.iv_clear_pwd_2) {
            et_psw2.setText("");
        } else if (id == R.id.iv_clear_name) {
            et_name.setText("");
        }
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast. Passwords are
     * length-checked after trimming, so "  abc  " counts as 3 and is rejected. The equality check
     * compares untrimmed text, so " 123456" and "123456" do not match.
     */
    void onRegisterClick() {
        if (isEmptyText(et_phone)) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_correct_phone_number));

            return;
        } else if (!CommonUtil.isValidPhoneNumber("0", et_phone.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_correct_phone_number));
            return;
        }

        if (et_code.getText().toString().length() == 0) {
            MyToastUtils.showToast("请输入验证码");
            return;
        }
        if (et_psw.getText().toString().trim().length() < 6) {
            MyToastUtils.showToast("请输入6-20位密码");
            return;
        }
        if (isEmptyText(et_psw2)) {
            MyToastUtils.showToast("请再次输入密码");
            return;
        }
        if (et_psw2.getText().toString().trim().length() < 6) {
            MyToastUtils.showToast("请再次输入6-20位密码");
            return;
        }
        if (!et_psw.getText().toString().equals(et_psw2.getText().toString())) {
            MyToastUtils.showToast("两次输入的密码不一致");
            return;
        }
        if (et_name.getText().toString().trim().length() == 0) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_username));
            return;
        }

        if (!iv_checker.isSelected()) {
            MyToastUtils.showToast(getResources().getString(R.string.select_agree_user_agreement));
        } else {
            doRegister();
        }
    }

    /**
     * Opens the picker in register mode without the mesh level, seeded with the current choice;
     * its result arrives under REQUEST_CODE_SELECT_ADDRESS.
     */
    private void selectAddress() {
        MyAddressActivity_.intent(this)
                .isNeedMesh(false)
                .isRegisterAddress(true)
                .province(mProvince)
                .city(mCity)
                .county(mCounty)
                .street(mStreet)
                .community(mCommunity)
                .mesh(mMesh)
                .address(mEditAddress)
                .startForResult(REQUEST_CODE_SELECT_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker fails this check and leaves the previous address untouched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_ADDRESS) {
            updateAddress(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateAddress(Intent data) {
        // The label and region id change only when their extras are present, so a result without
        // them keeps the old values. The six region beans and mEditAddress are always overwritten
        // and become null when their extras are missing.
        if (data.hasExtra("content")) {
            mAddress = data.getStringExtra("content");
            tvAddress.setText(mAddress);
        }
        if (data.hasExtra("regionId")) {
            mRegionId = data.getLongExtra("regionId", 0);
        }
        mProvince = (RegionDetailBean.ListBean) data.getSerializableExtra("k_province");
        mCity = (RegionDetailBean.ListBean) data.getSerializableExtra("k_city");
        mCounty = (RegionDetailBean.ListBean) data.getSerializableExtra("k_county");
        mStreet = (RegionDetailBean.ListBean) data.getSerializableExtra("k_street");
        mCommunity = (RegionDetailBean.ListBean) data.getSerializableExtra("k_community");
        mMesh = (RegionDetailBean.ListBean) data.getSerializableExtra("k_mesh");
        mEditAddress = data.getStringExtra("k_address");
    }

    /**
     * Shows or hides one clear icon to match whether its field is empty; a null view is ignored.
     */
    private class MyTextWatcher implements TextWatcher {

        private View mClearView;

        public MyTextWatcher(View clearView) {
            mClearView = clearView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mClearView != null) {
                if (editable.length() > 0) {
                    mClearView.setVisibility(View.VISIBLE);
                } else {
                    mClearView.setVisibility(View.GONE);
                }

            }
        }
    }
}
