/*
 * Shows a QR code for a user or a group and saves it. onInit sets the title, description and
 * avatar, then asks Global for the payload built from userId. getQRcode writes the QR image on a
 * background thread to a per-id file in app storage and loads it into the ImageView on the UI
 * thread. showQrImage sets mQrCodePath, and saving depends on it: saving draws the whole card into
 * that same file and then passes the path to CommonUtil for the album.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.Global;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.QRCodeUtil;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**我的二维码
 */
@SuppressLint("Registered")
@EActivity(R.layout.activity_my_qr_code)
public class MyQRCodeActivity extends BaseActivity {

    // user prefix `folk_userId_` + userId
    private static final  String PREFIX_USER = "folk_userId_";
    // group prefix `folk_groupId_` + userId
    private static final  String PREFIX_GROUP = "folk_groupId_";

    /**
     * isGroup picks group or user mode for the title, description, placeholder, payload and file
     * name.
     */
    @Extra
    boolean isGroup;

    @ViewById
    ImageView mIvQrCode,mIvAvatar;

    @ViewById
    TextView mTvName, mTvDesc;

    @ViewById
    CardView mCvQrcode;

    @Extra
    String name, avatar, title;
    /**
     * The same userId field serves as the group id in group mode.
     */
    @Extra
    long userId;

    @ViewById(R.id.tv_right_title)
    TextView mTvRightTitle;


    private Bitmap mHeadBitmap;

    @AfterViews
    void onInit(){


        mTvRightTitle.setText(R.string.save);

        mTvRightTitle.setVisibility(View.VISIBLE);

        mTvName.setText(name);
        // These sizes are read before getQRcode starts, because its background thread uses them.
        mQRCodeImgHeight = getResources().getDimensionPixelOffset(R.dimen.qr_code_image_height);
        mQRCodeImgWidth = getResources().getDimensionPixelOffset(R.dimen.qr_code_image_width);
        mQrLogoWidth = getResources().getDimensionPixelOffset(R.dimen.qr_logo_width);

        getLogoBitmap();
        int placeholder = R.drawable.ic_avatar;
        if (isGroup){
            setTitleText(R.string.group_qr_code_hint);
            placeholder = R.drawable.ic_group_avatar;
            mTvDesc.setText(R.string.join_group_hint);
            getGroupQrCode();
        }else {
            placeholder = R.drawable.ic_avatar;
            // A custom title from the extras is used only in user mode.
            if (!TextUtils.isEmpty(title)){
                setTitleText(title);
            }else {
                setTitleText(R.string.my_qr_code);
            }

            mTvDesc.setText(R.string.scan_the_qr_code_and_add_it_as_a_friend);
            getUserQrCode();

        }
        // With no avatar URL, the placeholder drawable itself is loaded as the image.
        if (isEmptyText(avatar)){
            Glide.with(this).load(placeholder).into(mIvAvatar);
        }else {
            Glide.with(this).load(avatar).placeholder(placeholder).placeholder(placeholder).into(mIvAvatar);

        }
    }

    private int mQRCodeImgHeight;
    private int mQRCodeImgWidth;
    private int mQrLogoWidth;
    private void getLogoBitmap(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        int appType = Utils.getApp();
        // App types 0, 1 and 3 measure the chang_an icon; type 2 and any other value measure the
        // default round icon.
        if (appType == 2) {
            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round,
                    options);
        } else if (appType == 0) {
            BitmapFactory.decodeResource(getResources(), R.mipmap
                            .ic_launcher_round_chang_an,
                    options);
        } else if (appType == 1) {
            BitmapFactory.decodeResource(getResources(), R.mipmap
                            .ic_launcher_round_chang_an,
                    options);
        } else if (appType == 3) {
            BitmapFactory.decodeResource(getResources(), R.mipmap
                            .ic_launcher_round_chang_an,
                    options);
        } else {
            BitmapFactory.decodeResource(getResources(), R.mipmap
                            .ic_launcher_round,
                    options);
        }


        int w = options.outWidth;
        int h = options.outHeight;
        // Integer division gives a whole-number ratio, for example a 192 by 192 icon with
        // mQrLogoWidth 48 gives 4. mHeadBitmap is left null, and that null is what createQRImage
        // receives.
        int changeRatio = Math.min(w / mQrLogoWidth, h / mQrLogoWidth);
        options.inJustDecodeBounds = false;
        options.inSampleSize = changeRatio;
        mHeadBitmap = null;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only a bitmap that was actually set is recycled.
        if (mHeadBitmap != null) {
            mHeadBitmap.recycle();
        }
        super.onDestroy();
    }

    private void getGroupQrCode() {
        getQRcode(Global.getQrCodeForGroup(userId));

    }


    private void getUserQrCode(){
        getQRcode(Global.getQrCodeForUser(userId));

    }

    void getQRcode(final String code){
        String filePath;

        if (isGroup){
            // For example, a group with id 42 writes to root + "/folk_groupId_42.jpg"; users use
            // the folk_userId_ prefix.
            filePath = getFileRoot(this) + "/" + PREFIX_GROUP + userId + ".jpg";
        } else {
            filePath = getFileRoot(this) + "/"+ PREFIX_USER + userId + ".jpg";
        }
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        // mkdirs creates any missing parent directories so that the image file can be written.
        if (!parentFile.exists()){
            parentFile.mkdirs();
        }
        File files = new File(filePath);
        // An existing image is deleted, so the QR code is generated again every time the screen
        // opens.
        if (files.exists()) {
            Log.e("aaa", "二维码已经存在");
            new File(filePath).delete();
            Log.e("aaa", "wenjian删除了");
        }
        Log.e("aaa", "二维码重新生成");

        final String finalFilePath = filePath;
        // QR image is generated off the UI thread, then shown on it
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHeadBitmap =null;
                boolean isSuccess = QRCodeUtil.createQRImage(code,mQRCodeImgWidth, mQRCodeImgHeight,
                        mHeadBitmap, finalFilePath);
                // On failure nothing is shown and mQrCodePath stays unset, so a later save reports
                // failure.
                if (isSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showQrImage(finalFilePath);
                        }
                    });
                }
            }
        }).start();
    }

    private String mQrCodePath;

    private void showQrImage(String mQrCodePath){
        // The path is stored before the existence check, so saving checks the file again itself.
        this.mQrCodePath = mQrCodePath;
        if (!TextUtils.isEmpty(mQrCodePath)
                && new File(mQrCodePath).exists()) {
            // The Glide load is skipped if the activity is already finishing by the time the
            // background work completes.
            if (isFinishing()){
                return;
            }

            Glide.with(this).load(mQrCodePath).into(mIvQrCode);
        } else {
            MyToastUtils.showToast("生成二维码失败");
        }
    }

    private String getFileRoot(Context context) {
        // The app-specific external directory is used when storage is mounted and available;
        // otherwise the internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }

        return context.getFilesDir().getAbsolutePath();
    }

    @Click({R.id.iv_right1,R.id.tv_right_title})
    void onClickView(View view){
        int id = view.getId();
        // Both ids are routed here, but only tv_right_title triggers a save.
        if (id == R.id.tv_right_title){
            saveQrToAlbum();
        }
    }



    private void saveQrToAlbum() {
        // Saving requires that showQrImage recorded a path and that the file still exists.
        if (isEmptyText(mQrCodePath) || !new File(mQrCodePath).exists()) {
            MyToastUtils.showToast("保存失败");
            return;
        }

        // The whole card is rendered, and at quality 100 it overwrites the QR file, so afterwards
        // that file holds the card rather than the bare code.
        Bitmap b =  CommonUtil.makeViewToBitmap(mCvQrcode);
        boolean success = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mQrCodePath);
            success = b.compress(Bitmap.CompressFormat.JPEG, 100,
                    out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // If close fails, the save counts as failed even when compress succeeded.
                    success = false;
                    e.printStackTrace();
                }
            }
        }
        mTvName.getText().toString();
        if (success) {
            // The album copy happens only after the file was written successfully.
            CommonUtil.saveImageToAlbumCJW(this, mQrCodePath);
            MyToastUtils.showToast("已成功保存到相册");
        } else {
            MyToastUtils.showToast("保存二维码失败");
        }

    }

    private String getQrCodeName() {
        // The name is "Folk_" followed by the current local time in yyyyMMdd_HHmmss format, then
        // ".jpg".
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return String.format("Folk_%s.jpg", s.format(new Date()));
    }
}
