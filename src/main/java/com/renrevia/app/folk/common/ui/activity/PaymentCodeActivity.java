/*
 * Manages a user's two payment QR codes, type 0 and type 1: it loads both from the server, shows
 * each as an image or an upload prompt, and lets the user replace either one. On start, onInit
 * calls getPaymentQRCode, whose callback fills the alipay and wechatpay beans, the preview lists
 * and the preferences, then redraws both sections. Tapping an upload or edit row records
 * mCurrentPaymentType and opens the gallery. onActivityResult then decodes the picked image's QR
 * text into mPayUrl, upload posts the file, and once isUploadedAll reports the list done,
 * upLoadPaymentQRCode sends the returned image address, the type and mPayUrl to the server. When
 * isFromChat is set, tapping a payment row returns that code's url and payType to the caller and
 * finishes.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.bussiness.PaymentQRCodeData;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.bussiness.QRcodeUplodeParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.business.PaymentQRCodeResult;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.QRCodeUtil;
import com.renrevia.app.folk.common.utils.ThreadTask;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

@EActivity(resName = "error_page_top_layout")
public class PaymentCodeActivity extends BaseCreateActivity {

    @ViewById
    TextView tv_title;

    @ViewById
    RelativeLayout rl_edit_alipay;

    @ViewById
    RelativeLayout rl_edit_wechat;

    //上传到支付宝图片
    @ViewById
    LinearLayout ll_upload_alipay;

    //上传到微信图片
    @ViewById
    LinearLayout ll_upload_wechat;

    //支付宝收款码
    @ViewById
    ImageView iv_qr_code_alipay;

    //微信收款吗
    @ViewById
    ImageView iv_qr_code_wechat;


    @ViewById
    RelativeLayout rl_alipay;

    @ViewById
    RelativeLayout rl_wechat_pay;

    /**
     * Both start as empty beans so the two show methods can read them before any response arrives;
     * getPaymentQRCode replaces them with server entries, and upLoadPaymentQRCode edits them in
     * place after a successful upload.
     */
    PaymentQRCodeData.ListBean alipay = new PaymentQRCodeData.ListBean();
    PaymentQRCodeData.ListBean wechatpay = new PaymentQRCodeData.ListBean();

    private Bitmap mHeadBitmap;
    private int mQRCodeImgWidth;
    private int mQRCodeImgHeight;
    private int mQrLogoWidth;
    private String mQrCodePath;
    private static final String PREFIX_USER = "folk_userId_";
    private static final String PREFIX_GROUP = "folk_groupId_";

    /**
     * 当前是否上传支付宝还是微信 0=阿里支付，1=微信支付
     */
    private int mCurrentPaymentType;

    /**
     * 当前的上传进程
     */
    private int mCurrentUploadIndex;

    /**
     * Holds the images picked for the current upload. pickImage and onActivityResult clear it
     * before refilling it, and the upload callback continues its chain only when the list it was
     * given is this same instance.
     */
    private List<FileBean> mImageList = new ArrayList<>();

    /**
     * 支付宝收款码网络图片列表
     */
    private List<FileBean> mAliPaymenNetImageList = new ArrayList<>();

    /**
     * 微信收款码网络图片列表
     */
    private List<FileBean> mWechatPaymenNetImageList = new ArrayList<>();

    /**
     * Holds at most one entry: each successful file upload clears it and adds the returned
     * address, and upLoadPaymentQRCode receives its first element.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    /**
     * Holds the text decoded from the picked QR image. onActivityResult sets it before the file
     * upload starts, and upLoadPaymentQRCode sends it as the url and stores it in the type 0 or
     * type 1 bean.
     */
    private String mPayUrl = "";

    //是否绑定支付宝收款码
    private boolean hasAilpayQRCode;

    //是否有微信收款码
    private boolean hasWechatQRCode;


    //以下为从聊天界面显示我的收款界面的传递参数
    boolean isFromChat;
    boolean isGroup;
    long userId;
    String avatar;
    String name;
    String title;

    /**
     * Created lazily on the first upload call and reused by later ones.
     */
    private HttpUtils mHttpUtils;

    @AfterViews
    void onInit() {
        // Runs after view binding, so tv_title is set; the fetch starts here too because its
        // callback writes to the bound views.
        tv_title.setText("收款码");
        tv_title.setVisibility(View.VISIBLE);
        getPaymentQRCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Frees the bitmap's pixel memory before the activity is torn down; the null check covers
        // a bitmap that was never assigned.
        if (mHeadBitmap != null) {
            mHeadBitmap.recycle();
        }
        super.onDestroy();
    }


    /**
     * 获取支付二维码
     */
    private void getPaymentQRCode() {
        // The request carries only the session id from preferences; the response is handled in the
        // MyCallback below.
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<PaymentQRCodeResult> call = userBiz.getPaymentQRcode(param);
        call.enqueue(new MyCallback<PaymentQRCodeResult>(this, call) {
            @Override
            public void onSuccessRequest(PaymentQRCodeResult paymentQRCodeResult) {
                List<PaymentQRCodeData.ListBean> list = null;
                // A missing result, a status other than 1 or missing data leaves list null, so no
                // bean is replaced and both sections are redrawn from the beans as they were.
                if (paymentQRCodeResult != null && paymentQRCodeResult.getStatus() == 1) {
                    PaymentQRCodeData data = paymentQRCodeResult.getData();
                    if (data != null) {
                        list = data.getList();
                    }
                }
                if (list != null) {
                    for (PaymentQRCodeData.ListBean bean : list) {
                        // Entries with a type other than 0 or 1 are ignored. If two entries share
                        // a type, the later one wins, because each clears that type's preview list
                        // before adding to it.
                        int type = bean.getType();
                        if ((type == 0)) {//阿里
                            alipay = bean;
                            //保存支付宝收款码url到sharePreference
                            myPrefs.myAlipayQrCode().put(bean.getUrl());
                            // The bound flag is only set to true here and never cleared, so an
                            // empty url keeps whatever value was stored before.
                            if (!TextUtils.isEmpty(bean.getUrl())) {
                                myPrefs.isBindAlipayQrcode().put(true);
                            }
                            mAliPaymenNetImageList.clear();
                            FileBean fileBean = new FileBean();
                            fileBean.setCategory(FileInfo.FileCategory.Picture);
                            fileBean.setUrl(bean.getImg());
                            mAliPaymenNetImageList.add(fileBean);

                        } else if (type == 1) {//微信
                            wechatpay = bean;
                            //保存微信收款码url到sharePreference
                            myPrefs.myWhcatPayQrCode().put(bean.getUrl());
                            if (!TextUtils.isEmpty(bean.getUrl())) {
                                myPrefs.isBindWechatQrcode().put(true);
                            }
                            mWechatPaymenNetImageList.clear();
                            FileBean fileBean = new FileBean();
                            fileBean.setCategory(FileInfo.FileCategory.Picture);
                            fileBean.setUrl(bean.getImg());
                            mWechatPaymenNetImageList.add(fileBean);
                        }
                    }
                }
                // Called even when the response held nothing usable, so each section shows either
                // its image or its upload prompt.
                shwoAlipayQRCodeInfo();
                showWechatPayQRCodeInfo();
            }

            @Override
            public void onFailureRequest(Call<PaymentQRCodeResult> call, Throwable throwable) {
                // A request failure hides the images, upload prompts and edit rows of both
                // sections, leaving nothing to tap in either one.
                netErrorShow();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * 上传收款码到服务器
     */
    private void upLoadPaymentQRCode(Attachment attachment) {
        // Call this only after the file upload has returned an address: img is that address, and
        // the type and url come from the fields set when the user picked the image.
        QRcodeUplodeParam param = new QRcodeUplodeParam(myPrefs.sessionId().get());
        final String img = attachment.getUrl();
        param.setImg(img);//收款码
        param.setType(mCurrentPaymentType);
        param.setUrl(mPayUrl);
        Call<BaseResult> call = userBiz.uploadPaymentQRcode(param);
        call.enqueue(new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult baseResult) {
                // The loading indicator is closed before the status check, so it goes away on both
                // success and failure, but only while the activity is still alive.
                if (!ActivityIsDistory(PaymentCodeActivity.this)) {
                    closeLoading();
                }
                if (baseResult != null && baseResult.getStatus() == 1) {
                    MyToastUtils.showToast("上传二维码成功");
                } else {
                    MyToastUtils.showToast("上传二维码失败");
                    return;
                }
                // Example: after a type 1 image with decoded text T is uploaded to address A,
                // wechatpay gets type 1, img A and url T, the type 1 bound flag is set, and that
                // section switches to the image. Only the type 0 branch also writes the url to
                // preferences.
                if (mCurrentPaymentType == 0) {//阿里收款码
                    alipay.setType(0);
                    alipay.setImg(img);
                    alipay.setUrl(mPayUrl);
                    //保存支付宝收款码url到sharePreference
                    myPrefs.myAlipayQrCode().put(mPayUrl);
                    myPrefs.isBindAlipayQrcode().put(true);

                    // The preview list is rebuilt with the new address, so tapping the image opens
                    // the code that was just uploaded.
                    mAliPaymenNetImageList.clear();
                    FileBean fileBean = new FileBean();
                    fileBean.setCategory(FileInfo.FileCategory.Picture);
                    fileBean.setUrl(alipay.getImg());
                    mAliPaymenNetImageList.add(fileBean);
                    shwoAlipayQRCodeInfo();
                } else if (mCurrentPaymentType == 1) {//微信收款码
                    wechatpay.setType(1);
                    wechatpay.setImg(img);
                    wechatpay.setUrl(mPayUrl);
                    myPrefs.isBindWechatQrcode().put(true);

                    mWechatPaymenNetImageList.clear();
                    FileBean fileBean = new FileBean();
                    fileBean.setCategory(FileInfo.FileCategory.Picture);
                    fileBean.setUrl(wechatpay.getImg());
                    mWechatPaymenNetImageList.add(fileBean);
                    showWechatPayQRCodeInfo();
                }

            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable throwable) {
            }

            @Override
            public void afterRequest() {

            }
        });
    }


    /**
     * Posts the file at currentIndex of the given list, using request params built by
     * getRequestParams. On success it records the returned address in that bean, then either
     * reports to the server or calls itself for the next index, so files go one at a time, each
     * waiting for the previous response.
     */
    private void upload(RequestParams params, final List<FileBean> mImageList, final int currentIndex) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                "https://upload.example/util/upload",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure the dialog is hidden and a message is shown. No further file
                        // is uploaded and the server is not told.
                        arg0.printStackTrace();
                        PaymentCodeActivity.this.hideDialog();
                        if (!isFinishing()) {
                            MyToastUtils.showToast("文件上传失败");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The body is parsed into UpFile; a status of 1 means the file was
                        // accepted, and the first returned file name is used as the image address.
                        UpFile tUpFile = JsonParser.getJson(arg0.result.toString(), UpFile.class);
                        if (tUpFile.getStatus() == 1) {
                            List<String> urlPahts = null;
                            if (tUpFile.getData() != null) {
                                urlPahts = tUpFile.getData().getFileNames();
                            }
                            // If the data or the file name list is missing or empty, nothing
                            // further happens: no toast, no next upload, and the loading indicator
                            // is left as it is.
                            if ((urlPahts != null) && (urlPahts.size() > 0) && mImageList != null) {
                                String url = urlPahts.get(0);//服务器端返回的图片网络地址
                                LogUtils.e(">>>", "上传收款码成功后，返回的图片网络地址："+url);
                                FileBean fileBean = mImageList.get(currentIndex);
                                fileBean.setUrl(url);
                                fileBean.setUpload(true);

                                // The parameter shadows the field. This identity check continues
                                // the chain only when the list passed in is the activity's own
                                // mImageList; for any other list, only the bean is updated.
                                if (PaymentCodeActivity.this.mImageList == mImageList) {
                                    Attachment attachment = new Attachment();
                                    attachment.setType(0);
                                    attachment.setUrl(url);
                                    mAttachments.clear();
                                    mAttachments.add(attachment);
                                    // When isUploadedAll reports every file done, the index is
                                    // reset to 0 for the next pick and the single attachment is
                                    // sent. Otherwise the index moves to the next position, which
                                    // must exist in the list.
                                    if (isUploadedAll(mImageList)) {
                                        mCurrentUploadIndex = 0;
                                        upLoadPaymentQRCode(mAttachments.get(0));
                                    } else {
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(mImageList.get(mCurrentUploadIndex)), mImageList, mCurrentUploadIndex);
                                    }
                                }
                            }
                        } else {
                            //失败.
                            closeLoading();
                            if (!isFinishing()) {
                                MyToastUtils.showToast("文件上传失败");
                            }
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        int file_num = currentIndex;
                    }
                });
    }

    /**
     * 展示微信收款码信息
     */
    private void showWechatPayQRCodeInfo() {
        // Needs both a non-empty img and type 1; a bean with no img shows the upload prompt
        // instead. The edit row is shown only together with the image.
        if (!TextUtils.isEmpty(wechatpay.getImg()) && (wechatpay.getType() == 1)) {//有微信收款码
            Utils.loadPic(wechatpay.getImg(), iv_qr_code_wechat, R.drawable.ic_slideshow_default,
                    R.drawable.ic_slideshow_default);
            iv_qr_code_wechat.setVisibility(View.VISIBLE);
            ll_upload_wechat.setVisibility(View.GONE);
            rl_edit_wechat.setVisibility(View.VISIBLE);
        } else {
            iv_qr_code_wechat.setVisibility(View.GONE);
            ll_upload_wechat.setVisibility(View.VISIBLE);
            rl_edit_wechat.setVisibility(View.GONE);
        }
    }

    /**
     * 展示支付宝收款码信息
     */
    private void shwoAlipayQRCodeInfo() {
        // Same rule for type 0: both a non-empty img and type 0 are needed before the image and
        // edit row replace the upload prompt.
        if (!TextUtils.isEmpty(alipay.getImg()) && (alipay.getType() == 0)) {//有支付宝收款码
            Utils.loadPic(alipay.getImg(), iv_qr_code_alipay, R.drawable.ic_slideshow_default,
                    R.drawable.ic_slideshow_default);
            iv_qr_code_alipay.setVisibility(View.VISIBLE);
            ll_upload_alipay.setVisibility(View.GONE);
            rl_edit_alipay.setVisibility(View.VISIBLE);
        } else {
            iv_qr_code_alipay.setVisibility(View.GONE);
            ll_upload_alipay.setVisibility(View.VISIBLE);
            rl_edit_alipay.setVisibility(View.GONE);
        }
    }

    /**
     * 请求收款码接口失败时
     */
    private void netErrorShow() {
        iv_qr_code_alipay.setVisibility(View.GONE);
        ll_upload_alipay.setVisibility(View.GONE);
        rl_edit_alipay.setVisibility(View.GONE);
        iv_qr_code_wechat.setVisibility(View.GONE);
        ll_upload_wechat.setVisibility(View.GONE);
        rl_edit_wechat.setVisibility(View.GONE);
    }


    /**
     * Handles every tappable view in both sections. The upload and edit rows do the same thing:
     * they set mCurrentPaymentType before opening the picker, so later callbacks know which code
     * is being replaced.
     */
    @Click(resName = {"ll_upload_alipay", "ll_upload_wechat", "rl_edit_alipay", "rl_edit_wechat", "iv_qr_code_alipay", "iv_qr_code_wechat", "rl_alipay", "rl_wechat_pay"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.ll_upload_alipay) {
            //上传支付宝
            mCurrentPaymentType = 0;
            toggleOptions();
        } else if (id == R.id.ll_upload_wechat) {
            //上传微信
            mCurrentPaymentType = 1;
            toggleOptions();
        } else if (id == R.id.rl_edit_alipay) {
            //修改支付宝
            mCurrentPaymentType = 0;
            toggleOptions();
        } else if (id == R.id.rl_edit_wechat) {
            //修改微信
            mCurrentPaymentType = 1;
            toggleOptions();
        } else if (id == R.id.iv_qr_code_alipay) {
            //预览支付宝
            if (mAliPaymenNetImageList.size() < 1) {
                return;
            }
            ImageBrowserActivity_.intent(mActivity)
                    .mCurrentItem(0)
                    .mImageList(getAttachments(mAliPaymenNetImageList))
                    .isLocal(false)
                    .start();
        } else if (id == R.id.iv_qr_code_wechat) {
            //预览微信
            if (mWechatPaymenNetImageList.size() < 1) {
                return;
            }
            ImageBrowserActivity_.intent(mActivity)
                    .mCurrentItem(0)
                    .mImageList(getAttachments(mWechatPaymenNetImageList))
                    .isLocal(false)
                    .start();
        } else if (id == R.id.rl_alipay) {
            //支付宝支付
            if (isFromChat) {
                // Acts only when opened from chat. The type 0 row first checks the stored bound
                // flag, while the type 1 row below returns its url without that check. The caller
                // receives the url and payType extras with RESULT_OK.
                if (!myPrefs.isBindAlipayQrcode().get()) {
                    MyToastUtils.showToast("请先上传收款码，用于收款！");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("url", alipay.getUrl());
                intent.putExtra("payType", 0);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (id == R.id.rl_wechat_pay) {
            //微信支付
            if (isFromChat) {
                Intent intent = new Intent();
                intent.putExtra("url", wechatpay.getUrl());
                intent.putExtra("payType", 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 照相完成更新图片
     */
    @Override
    protected void updateCameraImage(List<FileBean> list) {

        // Reads the inherited file field. A null path, or a length of 5 or less, adds nothing to
        // the list, which leaves the camera branch of onActivityResult with an empty list.
        if (!(file.getPath() == null)) {
            if (file.length() > 5) {
                String path = file.getPath();
                FileBean bean = new FileBean();
                bean.setFilePath(file.getPath());
                bean.setCategory(FileInfo.FileCategory.Picture);

                // 压缩图片
                bean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
                String filePath = bean.getFilePath();
                bean.setUpload(false);
                syncUploadFileData(list, bean, 9);
            }
        }
    }

    /**
     * 更新图片————选择本地图片
     */
    @Override
    protected void updateImage(List<ImageModel> images, List<FileBean> photoList, int numColumns) {
        // Each gallery image keeps its original path in the bean and its compressed path
        // separately, unlike the camera branch, which overwrites filePath. Every bean goes through
        // syncUploadFileData with the given column count.
        for (int i = 0; i < images.size(); i++) {
            ImageModel model = images.get(i);
            String groupPath = model.getImagePath();
            String sipc = CompressImageUtil.scal(groupPath).getPath();
            FileBean fileBean = new FileBean(groupPath);
            fileBean.setCompressPath(sipc);
            fileBean.setCategory(FileInfo.FileCategory.Picture);
            syncUploadFileData(photoList, fileBean, numColumns);
        }
    }

    /**
     * Hides the keyboard, then shows the options from the pick_picture02 array; whichever option
     * index is chosen, the gallery is opened.
     */
    private void toggleOptions() {
        hideSoftKeyboard();
        //选择从相册/拍摄照片
        new DialogService().showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture02)), new DialogService.OptionCallback() {

            @Override
            public void onCallback(int index) {
                pickImage();
            }
        });
    }

    /**
     * With 9 or more images already listed, shows a message built from two string resources around
     * the number 9; otherwise opens the camera.
     */
    private void photograph() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + 9 + getResources().getString(R.string.num_pic));

        } else {
            openCamera();
        }
    }

    /**
     * Clears the previous selection first, so getSelectedImageModels gets an empty list, and
     * passes 1 to openGallery.
     */
    private void pickImage() {
        mImageList.clear();
        openGallery(getSelectedImageModels(mImageList), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only FROM_CAMERA is handled under RESULT_OK; the gallery branch below runs when both the
        // result code and the request code equal FROM_IMAGE.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA: {
                    mImageList.clear();
                    /**
                     * 将图片放入到集合中
                     */
                    updateCameraImage(mImageList);
                    if (mImageList.size() > 0) {
                        // With a single image, every index gives 0; for example,
                        // mCurrentUploadIndex 0 and size 1 give 0 % 1 = 0. upload itself is passed
                        // mCurrentUploadIndex as the position to update.
                        int index = mCurrentUploadIndex % mImageList.size();
                        // Decoding runs on the calling thread here. An undecodable image returns
                        // before upload, and before super.onActivityResult is reached, with no
                        // message shown.
                        Result result = QRCodeUtil.decodeBarcodeRGB(mImageList.get(0).getFilePath());
                        String mRQCodeUrl = result != null ? result.getText() : "";
                        if (TextUtils.isEmpty(mRQCodeUrl)) {
                            return;
                        }

                        mPayUrl = mRQCodeUrl;
                        upload(getRequestParams(mImageList.get(index)), mImageList, mCurrentUploadIndex);
                    }
                }
                break;

            }
        } else if (resultCode == FROM_IMAGE) {
            if (requestCode == FROM_IMAGE) {
                mImageList.clear();
                /**
                 * 将图片放入到集合中
                 */
                updateImage(getImagesFromGallery(data), mImageList, 9);
                if (mImageList.size() > 0) {
                    final int index = mCurrentUploadIndex % mImageList.size();
                    final String filePath = mImageList.get(0).getFilePath();

                    // The first picked file is decoded on a task run by ThreadTask, and the
                    // loading indicator is shown before that task is scheduled. Each early exit
                    // closes the indicator while the activity is still alive.
                    Runnable reciveExecutorTask = new Runnable() {
                        @Override
                        public void run() {
                            Result result = QRCodeUtil.decodeBarcodeRGB(filePath);

                            String mRQCodeUrl = "";
                            if (result != null) {
                                mRQCodeUrl = result.getText();
                            }
                            if (TextUtils.isEmpty(mRQCodeUrl)) {
                                MyToastUtils.showToast("请上传支付宝收款码");
                                if (!ActivityIsDistory(PaymentCodeActivity.this)) {
                                    closeLoading();
                                }
                                return;
                            }

                            // The decoded text must contain ALIPAY or alipay for either payment
                            // type; otherwise the upload is refused with the same message as for
                            // an unreadable image.
                            if (!(mRQCodeUrl.contains("ALIPAY") || mRQCodeUrl.contains("alipay"))) {
                                if (!ActivityIsDistory(PaymentCodeActivity.this)) {
                                    closeLoading();
                                }
                                MyToastUtils.showToast("请上传支付宝收款码");
                                return;
                            }

                            // mPayUrl is set before the upload starts because upLoadPaymentQRCode
                            // reads it only after the file upload succeeds.
                            mPayUrl = mRQCodeUrl;
                            final FileBean fileBean = mImageList.get(0);
                            String urlPic = fileBean.getUrl();
                            LogUtils.e(">>>", "上传的收款码图片本地地址："+fileBean.getFilePath());

                            upload(getRequestParams(mImageList.get(index)), mImageList, mCurrentUploadIndex);
                        }
                    };

                    showLoading("");
                    ThreadTask.getInstance().executorNetThread(reciveExecutorTask, 100);
                }
            }
        }
        // Reached for every result except the camera branch's early return.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
