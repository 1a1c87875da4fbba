/*
 * Shows the logged-in user's avatar, name and phone from a contact-detail request, and lets the
 * user edit the name on PersonalInfoEditActivity_ or replace the avatar. The avatar flow goes from
 * the option dialog, through the camera or gallery, to onActivityResult, which compresses and
 * previews the image. upLoadFile then posts the image with xUtils, and modifyInfo sends the first
 * returned file name as the new icon. A successful modifyInfo reloads the profile and copies the
 * icon into preferences and the chat contact cache. modifyParams keeps the last loaded values for
 * the edit screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ContantDetailBean;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ModifyInfoParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

public class PersonalInfoActivity_1 extends BaseActivity {
    private static final String TAG = PersonalInfoActivity_1.class.getSimpleName();
    /**
     * Passed to the edit screen's startForResult and matched in onActivityResult to reload the
     * profile when that screen returns.
     */
    private static final int REQUEST_CODE_MODIFY_NAME = 9001;

    /**
     * Package-private so PersonalInfoActivity_1_ can assign these fields when the layout is bound;
     * they are null until then.
     */
    ImageView ivAvatar;

    TextView tvUsername, tvPhone;

    private boolean isChangingName;
    /**
     * Filled by setData from the server response and handed to the edit screen, so it reflects the
     * last successful load.
     */
    private ModifyInfoParam modifyParams = new ModifyInfoParam();
    /**
     * Holds -1 until a profile has loaded, then the server's gender value.
     */
    private int gender = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getPersonInfo, because that request's response handler
        // writes into the view fields filled during setContentView binding.
        setContentView(R.layout.activity_personal_info_1);
        setTitleText(getResources().getString(R.string.personal_information));

        getPersonInfo();
    }

    /**
     * Deletes every character matched by the class below and trims surrounding whitespace; an
     * input made only of matched characters returns an empty string.
     */
    public String stringFilter(String str) {
        String regEx = "[`《》~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？|-]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        final String str1 = m.replaceAll("");
        Log.e(TAG, str1 + "  正则后str");
        return str1.trim();
    }

    /**
     * Sends the change through Retrofit asynchronously; the isChangingName parameter, which
     * shadows the field of the same name, decides whether the success path runs.
     */
    void modifyInfo(final ModifyInfoParam param, final boolean isChangingName) {
        Call<EmptyResult> call = userBiz.modifyInfo(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult entity) {
                if (entity != null && entity.getStatus() == 1) {
                    // Only the avatar path (false) reloads the profile and updates the caches; for
                    // true, a success does nothing beyond afterRequest.
                    if (!isChangingName) {
                        getPersonInfo();//刷新界面
                        myPrefs.icon().put(param.getIcon());
                        // Rebuilds the chat contact for the current user, keyed by the thirdParty
                        // preference, with the new avatar plus the name and remark already stored
                        // in preferences.
                        EaseUser easeUser = new EaseUser(myPrefs.thirdParty().get());
                        easeUser.setAvatar(param.getIcon());
                        easeUser.setNick(myPrefs.name().get());
                        easeUser.setUserRemark(myPrefs.userRemark().get());
                        updateContactToCache(easeUser);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {
                // Closes the progress dialog that was opened before the upload.
                hideDialog();
            }

        });
    }

    /**
     * Created on the first upload in upLoadFile and reused for later ones.
     */
    HttpUtils httpUtils;

    void getPersonInfo() {
        // Requests the current user's details using the stored user id and session id.
        Call<ContactDetailResult> call = userBiz.contactDetail(new SessionAndIdParam(myPrefs.id().get(), myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ContactDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(ContactDetailResult entity) {
                if (entity != null && entity.getStatus() == 1) {
                    setData(entity);
                } else if (entity != null) {
                    MyToastUtils.showToast(entity.getMsg());
                }
                // Checked separately from the branch above, so for status 1000 the server message
                // toast is shown first. The expiry toast follows, the confirm time is stamped with
                // the current time, the login screen is started and this one finishes.
                if (entity != null && entity.getStatus() == 1000) {
                    MyToastUtils.showToast("您的账户已过期，请重新登录");
                    myPrefs.confimTime().put(System.currentTimeMillis());
                    LoginExActivity_.intent(PersonalInfoActivity_1.this).start();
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

    private void setData(ContactDetailResult entity) {
        // Only data present in the response is applied; if the object part is missing, the views
        // and modifyParams keep their old values.
        if (entity == null) return;
        final ContantDetailBean contactDetailBean = entity.getData();
        String icon = null;
        ContantDetailBean.ObjectBean objectBean = contactDetailBean != null ? contactDetailBean.getObject() : null;
        if (objectBean != null) {
            tvUsername.setText(objectBean.getName());
            tvPhone.setText(objectBean.getCellPhone());
            icon = objectBean.getIcon();
            gender = objectBean.getGender();
            modifyParams.setAddress(objectBean.getAddress());
            modifyParams.setName(objectBean.getName());
            // Copied so the edit screen starts from the current name, icon, address and region.
            modifyParams.setIcon(objectBean.getIcon());
            modifyParams.setRegionId(objectBean.getRegionId());
        }
        // Skips the image load when the activity is finishing or the response had no icon; a
        // failed load shows ic_avatar instead.
        if (!isFinishing() && !TextUtils.isEmpty(icon)) {
            Glide.with(this).load(icon).bitmapTransform(new GlideCircleTransform(this)).error(R.drawable.ic_avatar).into(ivAvatar);

        }
    }

    void onViewClick(View view) {
        int id = view.getId();
        // The clicked view's id picks the action; ids other than these two are ignored.
        if (id == R.id.ll_username) {
            // Started for a result so that onActivityResult reloads the profile when the edit
            // screen closes.
            PersonalInfoEditActivity_.intent(this)
                    .extra("modifyUserBean", modifyParams)
                    .startForResult(REQUEST_CODE_MODIFY_NAME);
        } else if (id == R.id.ll_avatar) {
            showPictureChooseDialog();
        }
    }

    private void showPictureChooseDialog() {
        DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int type) {
                // Index 0 opens the camera and 1 the gallery, so the order of the pick_picture
                // array must match; any other index does nothing.
                switch (type) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                }

            }
        });
    }

    private void showChosePicDialog() {
        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_choose_pic);
        dialog.show();
        // The window attributes are edited after show(); the width is 95% of the window width,
        // e.g. a 1080 px window gives (int) 1026.0 = 1026.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        params.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.95);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        LinearLayout ll_camera = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_camera);//拍照
        LinearLayout ll_photo = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_photo);//我的相册

        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option launches the picker first and then dismisses the dialog.
                openCamera();
                dialog.dismiss();
            }
        });
        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
                dialog.dismiss();
            }
        });


    }

    /**
     * The file being uploaded; set in onActivityResult and read by upLoadFile.
     */
    FileBean filebean;
    @Override
    public void openGallery() {
        // FROM_IMAGE is the request code onActivityResult matches for gallery picks.
        SelectPhotoActivity_.intent(this).needNum(5).resultNum(2).startForResult(FROM_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches are chosen by request code and by the presence of data or a captured file, not
        // by resultCode; the camera branch also needs the captured file to exceed 5 bytes.
        if (requestCode == FROM_IMAGE && data!=null) {
            List<ImageModel> itemsTest = (List<ImageModel>) data.getSerializableExtra("images");
            // Each returned image is compressed, previewed and uploaded in turn; filebean is
            // overwritten on each pass, but upLoadFile reads it at once, so every upload posts its
            // own file.
            for (int i = 0; i < itemsTest.size(); i++) {
                filebean = new FileBean(CompressImageUtil.scal(itemsTest.get(i).getImagePath()).getPath());
                Log.e("aaa", filebean.getFilePath() + "   pathan  相册" + "  dlength  ");
                filebean.category = FileInfo.FileCategory.Picture;

                Glide.with(this).load(filebean.getFilePath()).bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);

                showMyDialog("正在上传");
                upLoadFile();
            }
        } else if (requestCode == FROM_CAMERA && file.getPath()!=null && file.length() > 5) {
            // "file" is the photo taken by the camera
            filebean = new FileBean(file.getPath());
            Log.e("aaa", file.getPath() + "   pathandlength  " + file.length());
            filebean.category = FileInfo.FileCategory.Picture;
            // Replaces the original capture path with the compressed copy, so the preview and the
            // upload both use the compressed file.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            String pathan = filebean.getFilePath();
            Log.e("aaa", pathan + "   filebeanpathandlength  ");

            Glide.with(this).load(filebean.getFilePath()).bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);

            showMyDialog("正在上传");
            upLoadFile();
        } else if (requestCode == REQUEST_CODE_MODIFY_NAME) {
            // Reloads after the edit screen returns, whatever its result code.
            getPersonInfo();
        }
        // Called for every request code, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void upLoadFile() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }

        RequestParams params = new RequestParams();
        File file = new File(filebean.getFilePath());
        // Sent as a multipart body part named after the file itself.
        params.addBodyParameter(file.getName(), file);

        String url = "https://api.example/util/upload";//文件上传接口
        // onStart opens a progress dialog that onFailure or onSuccess closes; on status 1,
        // modifyInfo's afterRequest closes it again.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,

                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showMyDialog("");
                        MyToastUtils.showToast("正在上传文件。。");
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        MyToastUtils.showToast(s.toString());

                        hideDialog();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> string) {

                        UpFile entity = JsonParser.getJson(string.result.toString(), UpFile.class);
                        // Only status 1 goes further; the first returned file name becomes the new
                        // icon and the session id comes from preferences, with other
                        // ModifyInfoParam fields left unset.
                        if (entity.getStatus() == 1) {

                            ModifyInfoParam infoParam = new ModifyInfoParam();
                            infoParam.setIcon(entity.getData().getFileNames().get(0));
                            infoParam.setSessionId(myPrefs.sessionId().get());
                            modifyInfo(infoParam, false);
                        }
                        // Hidden here for every parsed response; on status 1 it is hidden once
                        // more when modifyInfo's afterRequest runs.
                        hideDialog();

                    }

                });

    }

}
