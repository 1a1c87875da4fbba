/*
 * Shows the signed-in user's name, gender and avatar and lets the user change each of them.
 * getPersonInfo loads the details and setData fills the views and remembers gender; onViewClick
 * dispatches taps to name editing, a gender toggle or the avatar chooser. A photo from the camera
 * or the picker comes back through onActivityResult, is compressed and shown, and upLoadFile posts
 * it; on success the returned file name goes to modifyInfo. After a successful gender or avatar
 * change the details are reloaded. The fields file, filebean, gender and httpUtils carry state
 * between these steps.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ModifyInfoParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

public class PersonalInfoActivity extends BaseActivity {
    EditText et_name;
    ImageView iv_ChangeName;
    ImageView iv_gender;
    ImageView iv_icon;
    File file;
    private Uri imageUri;
    HttpUtils httpUtils;
    FileBean filebean;
    /**
     * Stays -1 until the details load; the gender toggle treats -1 like 0 and sends 1.
     */
    private int gender = -1;
    /**
     * Only set to true, on a tap on the name row; modifyInfo reads its own parameter of the same
     * name, not this field.
     */
    private boolean isChangingName;
    /**
     * Request codes that let onActivityResult tell a picker result from a camera result.
     */
    private final int FROM_IMAGE = 2;
    private final int FROM_CAMERA = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the listener and lookups below, which need the inflated views.
        setContentView(R.layout.activity_personal_info);
        getPersonInfo();
        et_name.setClickable(false);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Calling setText here fires onTextChanged again, but the second pass finds the
                // text already filtered and stops.
                String nameStr = et_name.getText().toString();
                // For example, typing "Tom!" leaves "Tom". Because the result is also trimmed, a
                // trailing space is removed as soon as it is typed.
                String changeName = stringFilter(nameStr.toString());

                if (!nameStr.equals(changeName)) {

                    et_name.setText(changeName);

                    // Puts the cursor at the end, since setText would otherwise leave it at the
                    // start.
                    et_name.setSelection(changeName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Removes every character in the class and then trims; the '-' just before ']' is a literal,
     * so "a.b-c " becomes "abc".
     */
    public String stringFilter(String str) {
        // Strips ASCII and full-width punctuation from the name
        String regEx = "[`《》~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？|-]";

        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String repc = m.replaceAll("");
        Log.e("aaa", repc + "  正则后str");
        return repc.trim();
    }


    void modifyInfo(ModifyInfoParam modifyInfoParam, final boolean isChangingName) {
        // Sends the change and, on status 1, either locks the name field (name edits) or reloads
        // the profile (gender and icon edits); afterRequest hides the progress dialog.
        Call<EmptyResult> call = userBiz.modifyInfo(modifyInfoParam);
        call.enqueue(new MyCallback<EmptyResult>(PersonalInfoActivity.this, call) {
            @Override
            public void onSuccessRequest(EmptyResult body) {
                if (body != null && body.getStatus() == 1) {
                    if (isChangingName) {
                        et_name.setFocusable(false);
                        // setBackground exists from API 16, so older devices keep their current
                        // background.
                        if (Build.VERSION.SDK_INT >= 16) {
                            et_name.setBackground(getResources().getDrawable(R.drawable.write_bg));
                        }
                        ((LinearLayout) findViewById(R.id.ll_name)).setFocusable(true);
                        ((LinearLayout) findViewById(R.id.ll_name)).setFocusableInTouchMode(true);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
                        iv_ChangeName.setImageDrawable(getResources().getDrawable(R.drawable.icon_qianbii));
                        // Swaps in an empty listener so a further tap on the pencil sends nothing;
                        // only a new tap on the name row wires the submit listener again.
                        iv_ChangeName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                    }
                }
                // Reloads so the gender icon and avatar show what the server now holds.
                if (body != null && body.getStatus() == 1) {
                    if (!isChangingName) {
                        getPersonInfo();
                    }

                }


            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });

    }

    void getPersonInfo() {
        // Uses the user id and session id stored in prefs.
        Call<ContactDetailResult> call = userBiz.contactDetail(new SessionAndIdParam(myPrefs.id().get(), myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ContactDetailResult>(PersonalInfoActivity.this, call) {
            @Override
            public void onSuccessRequest(ContactDetailResult body) {
                if (body != null && body.getStatus() == 1) {
                    setData(body);
                } else if (body != null) {
                    MyToastUtils.showToast(body.getMsg());
                }
                // Status 1000 records the current time in prefs, opens the login screen and closes
                // this one.
                if (body != null && body.getStatus() == 1000) {
                    MyToastUtils.showToast("您的账户已过期，请重新登录");
                    myPrefs.confimTime().put(System.currentTimeMillis());
                    LoginExActivity_.intent(PersonalInfoActivity.this).start();
                    finish();
                }

            }

            @Override
            public void onFailureRequest(Call<ContactDetailResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void setData(ContactDetailResult body) {
        // Assumes getData().getObject() is present whenever the status is 1.
        et_name.setText(body.getData().getObject().getName());
        Glide.with(PersonalInfoActivity.this).load(body.getData().getObject().getIcon())
                .bitmapTransform(new GlideCircleTransform(PersonalInfoActivity.this))
                .error(R.drawable.ic_avatar_round)
                .into(iv_icon);
        // Gender 1 picks one icon and any other value the other; the value is kept for the toggle.
        if (body.getData().getObject().getGender() == 1) {
            iv_gender.setImageDrawable(getResources().getDrawable(R.drawable.icon_xiaobiaoshim));
        } else {
            iv_gender.setImageDrawable(getResources().getDrawable(R.drawable.icon_xiaobiaoshiwo));
        }
        gender = body.getData().getObject().getGender();
    }

    void onViewClick(View view) {
        // The name row clears the field and shows the old name as a white hint, gives the field
        // focus and brings up the keyboard, then turns the pencil into a submit button.
        if (view.getId() == R.id.ll_name) {
            isChangingName = true;
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            Log.e("aaa", isChangingName + "iscahnggename");
            iv_ChangeName.setImageDrawable(getResources().getDrawable(R.drawable.icon_f_qianbii));
            if (Build.VERSION.SDK_INT >= 16) {
                et_name.setBackground(getResources().getDrawable(R.drawable.dotted_red_line));
            }

            et_name.setFocusable(true);
            et_name.setFocusableInTouchMode(true);
            et_name.requestFocus();
            et_name.setHint(et_name.getText().toString());
            et_name.setHintTextColor(Color.WHITE);
            et_name.setText("");
            et_name.setSelection(et_name.getText().toString().length());
            iv_ChangeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A blank or whitespace-only name is rejected before any request is made.
                    if (et_name.getText().toString().trim().length() == 0) {
                        MyToastUtils.showToast("请输入姓名");
                        return;
                    }
                    ModifyInfoParam modifyInfoParam = new ModifyInfoParam();
                    modifyInfoParam.setName(et_name.getText().toString());
                    modifyInfoParam.setSessionId(myPrefs.sessionId().get());
                    modifyInfo(modifyInfoParam, true);
                }
            });
        } else if (view.getId() == R.id.ll_Medai) {
            MyMedalActivity_.intent(this).start();
        } else if (view.getId() == R.id.tv_changeIcon) {
            showChosePicDialog();
        } else if (view.getId() == R.id.ll_changeGender) {
            showMyDialog("正在更改");
            ModifyInfoParam modifyInfoParam = new ModifyInfoParam();
            modifyInfoParam.setSessionId(myPrefs.sessionId().get());
            // Sends the opposite of the stored gender: 1 becomes 0, and 0 or -1 becomes 1.
            modifyInfoParam.setGender(gender == 1 ? 0 : 1);
            modifyInfo(modifyInfoParam, false);

        } else if (view.getId() == R.id.ll_bingPhone) {
            MyToastUtils.showToast("敬请期待！");
        }
    }

    private void showChosePicDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_choose_pic);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();

        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog takes 95% of the window width, for example 1026 pixels on a screen 1080 wide.
        params.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.95);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(params);
        LinearLayout ll_camera = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_camera);
        LinearLayout ll_photo = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_photo);
        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();

            }
        });
    }

    @Override
    public void openCamera() {
        // Stops before the camera opens if ADIWebUtils reports less than 50 free.
        if (ADIWebUtils.getSDFreeSize() < 50L) {
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
            return;
        }
        // 启动拍照界面
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Date data = new Date();
        // Quoted PNG is a literal prefix followed by the date and time to the second, so two shots
        // in the same second would get the same file name.
        SimpleDateFormat format = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        String filename = format.format(data);
        file = new File(Environment.getExternalStorageDirectory(), filename + ".png");
        // The camera writes the photo to this file Uri; file stays in a field so that
        // onActivityResult can find it.
        imageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FROM_CAMERA);
    }

    @Override
    public void openGallery() {
        // The request code must stay FROM_IMAGE, or onActivityResult ignores
        // the picked images.
        SelectPhotoActivity_.intent(this).needNum(5).resultNum(2).startForResult(FROM_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a picker that returns no Intent is skipped by the null check.
        if (requestCode == FROM_IMAGE && data != null) {
            List<ImageModel> paths = (List<ImageModel>) data
                    .getSerializableExtra("images");
            // Each picked image is compressed, shown and uploaded in turn. filebean is overwritten
            // on each pass, but upLoadFile reads its path when it builds the request, so each
            // upload gets its own file.
            for (int i = 0; i < paths.size(); i++) {
                filebean = new FileBean(CompressImageUtil.scal(paths.get(i).getImagePath()).getPath());
                Log.e("aaa", filebean.getFilePath() + "   pathan" + "  相册" + "  dlength  ");
                filebean.category = FileInfo.FileCategory.Picture;
                Glide.with(PersonalInfoActivity.this).load(filebean.getFilePath())
                        .bitmapTransform(new GlideCircleTransform(PersonalInfoActivity.this))
                        .into(iv_icon);
                showMyDialog("正在上传");
                upLoadFile();
            }
        } else if (requestCode == FROM_CAMERA && file != null && file.getPath() != null && file.length() > 5) {
            filebean = new FileBean(file.getPath());
            Log.e("aaa", file.getPath() + "   pathandlength" + "  " + file.length());
            filebean.category = FileInfo.FileCategory.Picture;
            // Replaces the raw photo path with the compressed copy before the preview and upload
            // use it.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            Log.e("aaa", filebean.getFilePath() + "   filebeanpathandlength" + "  ");
            Glide.with(PersonalInfoActivity.this).load(filebean.getFilePath())
                    .bitmapTransform(new GlideCircleTransform(PersonalInfoActivity.this))
                    .into(iv_icon);
            showMyDialog("正在上传");
            upLoadFile();
        }
        // Called for every result, after this class has handled its own codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void upLoadFile() {
        // Created on first upload and reused after that.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        RequestParams params = new RequestParams();
        File file = new File(filebean.getFilePath());
        // The multipart part is named after the file itself.
        params.addBodyParameter(file.getName(), file);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://upload-host.example/util/upload", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                MyToastUtils.showToast(msg.toString());
                hideDialog();


            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // On status 1, the first returned file name becomes the new icon through
                // modifyInfo, which then reloads the profile; the dialog is hidden whether or not
                // the status is 1.
                UpFile upFile = JsonParser.getJson(response.result.toString(), UpFile.class);
                if (upFile.getStatus() == 1) {
                    ModifyInfoParam modifyInfoParam = new ModifyInfoParam();
                    modifyInfoParam.setIcon(upFile.getData().getFileNames().get(0));
                    modifyInfoParam.setSessionId(myPrefs.sessionId().get());
                    modifyInfo(modifyInfoParam, false);
                }
                hideDialog();


            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows the progress dialog with empty text once the transfer begins, along with a
                // toast.
                showMyDialog("");
                MyToastUtils.showToast("正在上传文件。。");

            }
        });

    }


}
