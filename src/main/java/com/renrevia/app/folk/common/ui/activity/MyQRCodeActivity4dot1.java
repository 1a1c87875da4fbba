/*
 * Shows a QR code screen for either a group or a user, and lets the user save the code or share an
 * invite link through ShareSDK. onInit fills the header views, reads the size dimensions and
 * starts a recommend-code request. A group code is generated at once, but a user code waits for
 * that request to return because its URL carries the recommend code. getQRcode writes the image on
 * a background thread and passes the path to showQrImage on the UI thread, which stores it in
 * mQrCodePath for saving. The invite button builds a ShareBean from recomendUrl and avatar, and
 * ShareContentCustomizeDemo maps it onto each platform's share fields.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.moment.RecommendInfoBean;
import com.renrevia.app.folk.common.common.Global;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.user.RecommendResult;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShare;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.renrevia.app.folk.common.utils.BitmapUtil;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.QRCodeUtil;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * 我的分享
 */
public class MyQRCodeActivity4dot1 extends BaseActivity {
    /**
     * File-name prefixes keep group and user images apart, so a group and a user with the same
     * numeric id never overwrite each other's file.
     */
    private static final String PREFIX_GROUP = "folk_groupId_";
    private static final String PREFIX_USER = "folk_userId_";

    ImageView mIvAvatar;
    TextView mTvName;
    TextView mTvDesc;
    ImageView mIvQrCode;

    TextView mTvRightTitle;
    TextView tv_invite;

    TextView tv_hint;

    /**
     * Id of the group or user whose code is shown, depending on isGroup; it becomes part of both
     * the QR URL and the cached file name.
     */
    long userId;

    String name;
    String avatar;
    boolean isGroup;

    String title;
    FrameLayout cv_qrcode;

    TextView tv_added;

    /**
     * Checked by the invite click to show a waiting toast instead of opening a second share panel;
     * each share callback clears it again.
     */
    private boolean isShare;

    /**
     * Count of invited friends taken from the recommend response; it stays 0 until a successful
     * response arrives.
     */
    int totalRecomend = 0;
    void onInit() {
        mTvName.setText(name);


        // App id 2 uses the app_name string and every other id uses app_name02; the title in
        // onClickView and the site in QZone sharing follow the same rule.
        if (Utils.getApp() ==2){
            tv_hint.setText("扫描或长按加入"+getResources().getString(R.string.app_name));
        }else {

            tv_hint.setText("扫描或长按加入"+getResources().getString(R.string.app_name02));
        }
        // These sizes must be read before getLogoBitmap, which divides by mQrLogoWidth; a zero
        // value there would throw an ArithmeticException.
        mQRCodeImgHeight = getResources().getDimensionPixelOffset(R.dimen.qr_code_image_height);
        mQRCodeImgWidth = getResources().getDimensionPixelOffset(R.dimen.qr_code_image_width);
        mQrLogoWidth = getResources().getDimensionPixelOffset(R.dimen.qr_logo_width);

        getLogoBitmap();

        // Started for both modes because the invite count label is needed either way; only the
        // user branch also waits on it for its QR code.
        getRecommend();
        int avatarRes;
        if (isGroup) {
            setTitleText(R.string.group_qr_code_hint);
            avatarRes = R.drawable.ic_group_avatar;
            mTvDesc.setText(R.string.join_group_hint);
            getGroupQrCode();
        } else {
            avatarRes = R.drawable.ic_avatar;
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            } else {
                setTitleText("推荐给好友");
            }
        }
        // With no avatar URL the local default drawable is loaded directly; otherwise that
        // drawable shows until the remote image arrives.
        if (isEmptyText(avatar)) {
            Glide.with(this).load(avatarRes).into(mIvAvatar);
        } else {
            Glide.with(this).load(avatar).placeholder(avatarRes).placeholder(avatarRes).into(mIvAvatar);
        }

    }


    /**
     * Recommend code returned by the server; it stays empty until getRecommend succeeds and
     * getUserQrCode reads it.
     */
    String recomendCode = "";
    private void getRecommend() {
        showLoading("");

        SessionParam param = new SessionParam(myPrefs.sessionId().get());

        final Call<RecommendResult> call = userBiz.getRecomendCode(param);
        call.enqueue(new MyCallback<RecommendResult>(MyQRCodeActivity4dot1.this, call) {
            @Override
            public void onSuccessRequest(RecommendResult recommendResult) {
                // The loading dialog is closed only while the activity is still alive, because a
                // late response may arrive after the screen is gone.
                if (!ActivityIsDistory(MyQRCodeActivity4dot1.this))
                    closeLoading();
                // Any status other than 1, or a missing data object, returns silently, so the
                // label keeps its layout text and no user QR code is generated.
                if (recommendResult.getStatus() != 1) {

                    return;
                }
                RecommendInfoBean dataBean=    recommendResult.getData();
                if (dataBean==null) return;

                totalRecomend =dataBean.getTotal();

                recomendCode= dataBean.getCode();

                // The count is wrapped in orange markup by getColorText and rendered through
                // Html.fromHtml, so the number stands out inside the sentence.
                String    numStr = CommonUtil.getColorText("" + totalRecomend, "#FF820B");
                tv_added.setText(Html.fromHtml("您已成功邀请" + numStr + "位好友加入>>"));

                // The user QR URL embeds recomendCode, so it can only be built here, after the
                // code has arrived; group codes do not need it.
                if (!isGroup) {
                    getUserQrCode();
                }

            }



            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<RecommendResult> call, Throwable t) {
                if (!ActivityIsDistory(MyQRCodeActivity4dot1.this))
                    closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }


    private Bitmap mHeadBitmap;

    private String mQrCodePath;
    //头像图片的大小
    private int mQrLogoWidth;
    /**
     * Decodes only the bounds of the launcher icon for the current app id and derives a sample
     * size from them. For example, a 192-pixel icon with a 48-pixel logo width gives 192 / 48 = 4
     * on both axes, so the minimum is 4. Integer division means an icon smaller than the logo
     * width gives 0.
     */
    private void getLogoBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource fills outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;

        int appid = Utils.getApp();
        if (appid == 2) {
            mHeadBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round, options);
        } else if (appid == 0) {
            mHeadBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round_chang_an, options);
        } else if (appid == 1) {
            mHeadBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round_chang_an, options);
        }else if (appid == 3) {
            mHeadBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round_chang_an, options);
        } else {
            mHeadBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round, options);
        }
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        int widthBoundSize = srcWidth / mQrLogoWidth;
        int heightBoundSize = srcHeight / mQrLogoWidth;
        int boundSize = Math.min(widthBoundSize, heightBoundSize);
        options.inJustDecodeBounds = false;
        options.inSampleSize = boundSize;
        mHeadBitmap = null;
    }

    private int mQRCodeImgWidth;
    private int mQRCodeImgHeight;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // mHeadBitmap is recycled only when it is non-null, so the paths that leave it null skip
        // this step.
        if (mHeadBitmap != null) {
            mHeadBitmap.recycle();
        }
        super.onDestroy();
    }

    private void getGroupQrCode() {
        getQRcode(Global.getQrCodeForGroup(userId));
    }

    private void getUserQrCode() {
        // Stored in a field as well, because the invite button later shares this same URL and
        // copies it to the clipboard.
        recomendUrl = Global.getQrCodeForUser(userId, recomendCode);
        getQRcode(recomendUrl);
    }


    /**
     * The file name depends only on the mode and userId, so each id has one fixed path, for
     * example root + "/folk_userId_42.jpg" for user 42. An existing file is deleted first, so the
     * image is always regenerated from the current code.
     */
    void getQRcode( final String code) {
        final String filePath;
        if (isGroup) {

            filePath = getFileRoot(this) + "/" + PREFIX_GROUP + userId + ".jpg";
        } else {

            filePath = getFileRoot(this) + "/" + PREFIX_USER + userId + ".jpg";
        }
        File file = new File(filePath).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }

        if (new File(filePath).exists()) {
            Log.e("aaa", "二维码已经存在");

            new File(filePath).delete();

            Log.e("aaa", "wenjian删除了");

        }

        Log.e("aaa", "二维码重新生成");


        // Encoding and writing the image happen off the UI thread. Only on success is showQrImage
        // posted back to the UI thread; if createQRImage returns false, nothing is shown and no
        // toast appears.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHeadBitmap =  null;
                if (QRCodeUtil.createQRImage(code, mQRCodeImgWidth, mQRCodeImgHeight, mHeadBitmap, filePath)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showQrImage(filePath);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Records the path even when the file is missing; saveQrToAlbum checks the file itself before
     * using it.
     */
    private void showQrImage(String imgPath) {
        mQrCodePath = imgPath;
        if (!TextUtils.isEmpty(imgPath)) {
            if (new File(imgPath).exists()) {
                // Skips Glide when the activity is finishing, because it may be closing by the
                // time the background thread finishes.
                if (isFinishing()) {
                    return;
                }
                Glide.with(this).load(imgPath).into(mIvQrCode);
                return;
            }
        }
        MyToastUtils.showToast("生成二维码失败");
    }

    /**
     * Uses the app-specific external files directory when storage is mounted and that directory
     * exists; otherwise it falls back to internal app storage.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }

        return context.getFilesDir().getAbsolutePath();
    }

    private String recomendUrl ;
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_right_title) {
            saveQrToAlbum();
        } else if (id == R.id.tv_added) {


                   InvitedRecordActivity_.intent(this).start();//查看成功邀请好友

        } else if (id == R.id.tv_invite) {

                // Repeated taps within the fast-click window are dropped, so a burst of taps opens
                // only one share panel.
                if (ButtonFastClick.isFastDoubleClickLong()) { return;}


                ShareBean shareBean = new ShareBean();
                if (!TextUtils.isEmpty("示例应用")) {
                    if (Utils.getApp() ==2){
                        shareBean.setTitle(getResources().getString(R.string.app_name));
                    }else {

                        shareBean.setTitle(getResources().getString(R.string.app_name02));
                    }
                }
                // recomendUrl is set only by getUserQrCode, so in group mode, or before the
                // recommend request succeeds, the share has no URL.
                if (!TextUtils.isEmpty(recomendUrl)) {
                    shareBean.setUrl(recomendUrl);
                }

                // The avatar is shared as the only image, so the platform mappings below always
                // see a list of size one, even if avatar is empty.
                List<String> images = new ArrayList<>();
                images.add(avatar);
                shareBean.setImages(images);
                shareBean.setText("");

                if(isShare==true){

                    MyToastUtils.showToast("正在准备分享");

                }else {

                    showShare(shareBean);
                }

        }
    }



    /**
     * Needs a generated QR file first. It renders the whole cv_qrcode card, not just the code,
     * into a bitmap and writes it as JPEG over mQrCodePath, then hands that path to the album
     * helper.
     */
    private void saveQrToAlbum() {
        if (isEmptyText(mQrCodePath) || !new File(mQrCodePath).exists()) {
            MyToastUtils.showToast("保存失败");
            return;
        }
        Bitmap bitmap =   CommonUtil.makeViewToBitmap(cv_qrcode);
        boolean saved = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mQrCodePath);
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close also counts as a failed save, since the written data may not
                    // be complete.
                    saved = false;
                    e.printStackTrace();
                }
            }
        }

        if (saved){

            CommonUtil.saveImageToAlbumCJW(this,mQrCodePath);

            MyToastUtils.showToast("已成功保存到相册");
        }else {


            MyToastUtils.showToast("保存二维码失败");

        }

    }

   /**
    * Builds a name of the form "Folk_" plus the current time in yyyyMMdd_HHmmss, so files saved in
    * different seconds get different names.
    */
   private String getQrCodeName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date now = new Date();
        return String.format("Folk_%s.jpg", formatter.format(now));
    }


    private void showShare(ShareBean shareBean) {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // Every outcome, whether complete, error or cancel, clears isShare so a later tap can open
        // the panel again.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //这里调用成功
                MyToastUtils.showToast( getResources().getString(R.string.sharing_success));
                isShare = false;
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                MyToastUtils.showToast( getResources().getString(R.string.sharing_failure));
                isShare = false;
            }

            @Override
            public void onCancel(Platform platform, int i) {
                MyToastUtils.showToast( getResources().getString(R.string.cancel_sharing));
                isShare = false;
            }
        });
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));

        Bitmap fxfz = BitmapFactory.decodeResource(getResources(), R.drawable.image_fx_fz);
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_yijiaqin);
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_linyouquan);

        Bitmap fxbc = BitmapFactory.decodeResource(getResources(), R.drawable.icon_save);

        // Adds custom panel entries next to the platforms. The copy entry puts the share URL on
        // the clipboard, so it copies null when no recommend URL has been set.
        oks.setCustomerLogo(fxfz, "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager  cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label", shareBean.getUrl()));
                MyToastUtils.showToast( "已复制到剪切板");
                isShare = false;

            }
        });
        oks.setCustomerLogo(fxbc, "保存到手机", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Renders the card again and saves it under the external storage root; a non-empty
                // path returned by saveImageToSDCard means success.
                Bitmap bitmap =  BitmapUtil.saveViewBitmap(cv_qrcode);

                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();

                String url =    CommonUtil.saveImageToSDCard(MyQRCodeActivity4dot1.this, filePath, bitmap);


                if (!TextUtils.isEmpty(url)){

                    MyToastUtils.showToast( "保存成功");

                }else {

                    MyToastUtils.showToast( "保存失败");
                }
                isShare = false;

            }
        });
        oks.show(this);
        isShare = false;
    }

    /**
     * Adjusts the shared fields per platform, because each ShareSDK platform reads different
     * ShareParams fields. Platforms not matched here keep whatever defaults OnekeyShare applies.
     */
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
        private ShareBean shareBean;
        public ShareContentCustomizeDemo(ShareBean shareBean){
            this.shareBean = shareBean;
        }
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if (SinaWeibo.NAME.equals(platform.getName())) {
                // Weibo has no link field in this mapping, so the title and URL are joined into
                // the post text, and every image is copied into the image array.
                paramsToShare.setText(shareBean.getTitle()+shareBean.getUrl());
                String[] urls = new String[shareBean.getImages().size()];
                for (int i = 0; i < shareBean.getImages().size(); i++) {
                    urls[i] = shareBean.getImages().get(i);
                }
                paramsToShare.setImageArray(urls);
            }else if (QQ.NAME.equals(platform.getName())) {

                // title标题
                paramsToShare.setTitle(shareBean.getTitle());
                // text是分享文本
                paramsToShare.setText(shareBean.getShareAbstract());
                // titleUrl标题的超链接
                paramsToShare.setTitleUrl(shareBean.getUrl());
                // Only the first image is used, and only when the list is not empty.
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }

            } else if (Wechat.NAME.equals(platform.getName())) {
                // The WeChat chat and Moments branches send a webpage share, so the URL becomes
                // the tapped link with title and image as its preview.
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }

            } else if (QZone.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setTitleUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }


                // The QZone site name follows the same app-id rule as the title: id 2 uses
                // app_name and any other id uses app_name02.
                if (Utils.getApp() ==2){
                    paramsToShare.setSite(getResources().getString(R.string.app_name));
                }else {
                    paramsToShare.setSite(getResources().getString(R.string.app_name02));
                }
                paramsToShare.setSiteUrl(shareBean.getUrl());
            } else if (WechatMoments.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }

            }
        }
    }













}
