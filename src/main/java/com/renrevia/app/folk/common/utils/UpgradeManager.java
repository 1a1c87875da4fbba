/*
 * Shows an upgrade prompt and, when the user confirms, a download-progress dialog that starts a
 * DownloadTask with the stored URL, save path and progress views. The setters only store values,
 * so calls must come in order: setEnforce before create(), because create() reads the flag;
 * setDownloadUrl and setSavePath before the confirm click, because that click reads them; and
 * create() before show(), because show() does nothing while no dialog exists. A second download
 * path, download(), streams the URL to the save path on an AsyncTask and reports to
 * mDownloadCallback. Its default callback, set up by init(), installs the APK on completion and
 * shows a toast on error. ProgressHandler is a UI-thread Handler that turns byte counts into a
 * percentage and closes the progress dialog at 100%.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 升级管理器
 * <p>
 * 使用方法:
 * - 1. 初始化UpgradeManager
 * UpgradeManager manager = new UpgradeManager(context);
 * - 2. 如果是强制性升级
 * manager.setEnforce(true);
 * - 3. 设置对话框标题
 * manager.setTitle("优先升级");
 * - 4. 设置对话框内容
 * manager.setContent("升级新的xxx功能");
 * - 5. 创建对话框
 * manager.create();
 * - 6. 设置apk下载地址
 * manager.setDownloadUrl(apkUrl);
 * - 7. 设置apk保存路径
 * manager.setSavePath(savePath);
 * - 8. 显示对话框
 * manager.show();
 */

public class UpgradeManager {
    /**
     * Built on the first confirm click and reused on later clicks.
     */
    private CustomDialog mDownloadDialog;
    private Context mContext;
    /**
     * Assigned only in create(); show() and dismiss() do nothing while it is null.
     */
    private Dialog mUpgradeDialog;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvConfirm;
    private TextView mTvCancel;
    private TextView mTvProgress;
    private ProgressBar mProgress;
    private String mTitle;
    private String mContent;
    /**
     * Read when the confirm button is clicked, not when create() runs.
     */
    private String mDownloadUrl;
    private String mSavePath;
    /**
     * Read by create() and showDownloadDialog(), so it must be set before create() to change the
     * prompt's buttons and back-key handling.
     */
    private boolean enforce = false;
    /**
     * write() checks this before each read and leaves its copy loop once it is true.
     */
    private boolean cancel = false;

    /**
     * Set by init() from the constructor; write() checks it for null before each call.
     */
    private DownloadCallback mDownloadCallback;
    /**
     * write() calls these methods on the thread doing the download, not on the UI thread.
     */
    public interface DownloadCallback{
        void onDownloading(int current,int total);
        void onDownloadComplete(String savePath);
        void onDownloadError(String message);
    }

    /**
     * Created once, around the first progress dialog's bar and label; the dialog and its views are
     * reused, so the references stay current.
     */
    private ProgressHandler mHandler;
    private ImageView mIvClose;
    private ViewGroup mBtnContainer;

    /**
     * The context is used to build the dialogs, read resources and start the installer activity.
     */
    public UpgradeManager(Context context){
        mContext = context;
        init();
    }

    public void setEnforce(boolean enforce) {
        this.enforce = enforce;
    }

    /**
     * If create() has already run, the view is updated at once; otherwise create() applies the
     * stored title later.
     */
    public void setTitle(String title) {
        mTitle = title;
        if(mTvTitle != null){
            mTvTitle.setText(mTitle);
        }
    }

    public void setContent(String content) {
        mContent = content;
        if(mTvContent != null){
            mTvContent.setText(mContent);
        }
    }

    public void setSavePath(String path){
        mSavePath = path;
    }

    /**
     * Builds the prompt dialog, or reuses the existing one, then looks up its views and wires the
     * buttons. The enforce flag is read here. Returns this so that show() can be chained.
     */
    public UpgradeManager create(){
        if(mUpgradeDialog == null){
            mUpgradeDialog = new CustomDialog(mContext, R.style.customDialog, R.layout.dialog_upgrade);
        }
        mUpgradeDialog.setCanceledOnTouchOutside(false);
        // 设置对话框宽高
        int w = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_upgrade_width);
        int h = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_upgrade_height);
        WindowManager.LayoutParams p = mUpgradeDialog.getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = w;
        p.height = h;
        View view = ((CustomDialog) mUpgradeDialog).getCustomView();
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mIvClose = (ImageView) view.findViewById(R.id.iv_close);
        mBtnContainer = (ViewGroup) view.findViewById(R.id.ll_container);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Confirm hides the buttons and close icon, closes the prompt, and opens the progress
        // dialog, which starts the download straight away.
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnContainer.setVisibility(View.GONE);
                mIvClose.setVisibility(View.GONE);
                if(mUpgradeDialog != null && mUpgradeDialog.isShowing()){
                    mUpgradeDialog.dismiss();
                }
                showDownloadDialog();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A forced upgrade leaves no way to close the prompt: cancel and close are hidden and the
        // back key is consumed.
        if(enforce) { // 强制更新
            mTvCancel.setVisibility(View.GONE);
            mIvClose.setVisibility(View.GONE);
            //返回键不消失
            mUpgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface v, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key so the dialog stays open; any other key
                    // falls through to default handling.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }else{ // 非强制更新
            mTvCancel.setVisibility(View.VISIBLE);
            mIvClose.setVisibility(View.VISIBLE);
        }

        // Null or empty values are skipped, so the layout's own text stays.
        if(!TextUtils.isEmpty(mTitle)){
            mTvTitle.setText(mTitle);
        }

        if(!TextUtils.isEmpty(mContent)){
            mTvContent.setText(mContent);
        }
        return this;
    }

    /**
     * Sizes the progress dialog from the screen width, starts the download task and wires the
     * close icon. For example, a 1080-pixel-wide screen gives a 723 by 388 pixel dialog.
     */
    private void showDownloadDialog() {
        if(mDownloadDialog == null){
            mDownloadDialog = new CustomDialog(mContext,R.style.customDialog,R.layout.dialog_download_progress);
        }
        mDownloadDialog.setCanceledOnTouchOutside(false);
        // 设置对话框弹框大小
        // 获取屏幕宽度
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        double screenWidth = (double)dm.widthPixels * 0.67;
        // Both the width and the height are derived from widthPixels, so the dialog keeps the same
        // shape in any orientation.
        double screenHeight = (double)dm.widthPixels * 0.36;
        // 设置对话框弹框大小
        WindowManager.LayoutParams p = mDownloadDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        p.width = (int)screenWidth;    //宽度设置为屏幕宽度的0.67
        p.height = (int)screenHeight;  //高度设置为屏幕宽度的0.36
        mDownloadDialog.getWindow().setAttributes(p);     //设置生效

        View view = mDownloadDialog.getCustomView();
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        mProgress = (ProgressBar) view.findViewById(R.id.pb);
        mTvProgress = (TextView) view.findViewById(R.id.tv_progress);

        // 开启下载任务
       final DownloadTask task = new DownloadTask(mContext, mDownloadUrl);
       task.setSavePath(mSavePath);
       task.setProgressBar(mProgress);
       task.setProgressView(mTvProgress);
       task.setDialog(mDownloadDialog);
       task.execute();
        // 关闭下载提醒对话框
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDownloadDialog != null && mDownloadDialog.isShowing()){
                    mDownloadDialog.dismiss();
                }
                task.setCancel(true);
            }
        });

        if (enforce) { // 强制更新
            iv_close.setVisibility(View.GONE);
            //返回键不消失
            mDownloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface v, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } else { // 非强制更新
            iv_close.setVisibility(View.VISIBLE);
        }

        // Built only on the first call; later calls reuse it, and it still points at the same
        // reused dialog and views.
        if (mHandler == null) {
            mHandler = new ProgressHandler(mDownloadDialog,mProgress,mTvProgress);
        }
        mDownloadDialog.show();
    }

    /**
     * Does nothing before create() has run or while the dialog is already showing.
     */
    public void show(){
        if(mUpgradeDialog != null && !mUpgradeDialog.isShowing()){
            mUpgradeDialog.show();
        }
    }

    public void dismiss(){
        if(mUpgradeDialog != null && mUpgradeDialog.isShowing()){
            mUpgradeDialog.dismiss();
        }
    }

    public void setDownloadUrl(String url){
        mDownloadUrl = url;
    }

    private void download(String apkUrl){
        if(TextUtils.isEmpty(apkUrl)){
            return;
        }
        if(TextUtils.isEmpty(mSavePath)){
            return;
        }
        new AsyncTask<String,String,String>(){

            @Override
            protected String doInBackground(String... params) {
                if(apkUrl.startsWith("https://")){
                    downloadHttps(apkUrl);
                }else{
                    downloadHttp(apkUrl);
                }
                return null;
            }
        }.execute();

    }

    /**
     * Streams the body to mSavePath when the server answers 200. Any other code writes no data and
     * fires no callback. Exceptions are printed, and the finally block closes the streams and
     * disconnects.
     */
    private void downloadHttps(String apkUrl) {
        InputStream is = null;
        FileOutputStream fos = null;
        HttpsURLConnection httpsURLConnection = null;
        try {
            URL url = new URL(apkUrl);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.connect();
            File main = new File(mSavePath);
            fos = new FileOutputStream(main);

            if (httpsURLConnection.getResponseCode() == 200) {
                int total = httpsURLConnection.getContentLength();
                is = httpsURLConnection.getInputStream();
                write(is,fos,total);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(is, fos);
            if(httpsURLConnection != null){
                httpsURLConnection.disconnect();
            }
        }
    }

    private void downloadHttp(String apkUrl) {
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(apkUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Requesting identity encoding keeps the body uncompressed, so getContentLength
            // reports the real byte count that write() uses as its total.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();
            int responseCode = connection.getResponseCode();
            if(responseCode == 200){
                // getContentLength returns -1 when the server sends no length, and that -1 is
                // passed through as the total.
                int total = connection.getContentLength();
                is = connection.getInputStream();
                File main = new File(mSavePath);
                fos = new FileOutputStream(main);
                write(is,fos,total);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            closeStream(is, fos);
            if(connection != null){
                connection.disconnect();
            }
        }
    }

    /**
     * Flushes and closes the output before closing the input; either stream may be null if opening
     * failed.
     */
    private void closeStream(InputStream is, OutputStream fos) {
        try {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies through a 1 MiB buffer and reports the running byte count after each read. A read may
     * return fewer bytes than the buffer holds, so the number of progress calls varies. Completion
     * is reported once the loop ends, either at end of stream or when cancel is set.
     */
    private void write(InputStream is, FileOutputStream fos, int total) {
        int current = 0;
        byte[] b = new byte[1024 * 1024];
        int length = -1;
        try {
            while (!cancel && ((length = is.read(b, 0, b.length)) != -1)) {
                fos.write(b, 0, length);
                current = current + length;
                if(mDownloadCallback != null){
                    mDownloadCallback.onDownloading(current,total);
                }
            }
            if(mDownloadCallback != null){
                mDownloadCallback.onDownloadComplete(mSavePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(mDownloadCallback != null){
                mDownloadCallback.onDownloadError(e.getMessage());
            }
        }
    }

    /**
     * Byte counts carried in a ProgressHandler message as msg.obj.
     */
    private static class DownloadInfo {
        long downloaed;
        long total;
    }

    /**
     * Weak references keep pending messages from holding the dialog and views. Only messages with
     * what == 1 and a DownloadInfo payload are handled.
     */
    private static class ProgressHandler extends Handler {
        WeakReference<ProgressBar> progressBar;
        WeakReference<TextView> progressText;
        WeakReference<Dialog> dialog;
        public ProgressHandler(Dialog dialog,ProgressBar bar,TextView tv){
            this.dialog = new WeakReference<Dialog>(dialog);
            progressBar = new WeakReference<>(bar);
            progressText = new WeakReference<>(tv);
        }
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                if(msg.obj != null && msg.obj instanceof DownloadInfo){
                    DownloadInfo info = (DownloadInfo) msg.obj;
                    // Multiplying by 100.0 does the division in double, so there is no integer
                    // truncation. For example, 3,000,000 of 12,000,000 bytes gives 25.
                    int progress = (int) (info.downloaed * 100.0 / info.total);
                    progressText.get().setText(progress+"%");
                    progressBar.get().setProgress(progress);
                    // The dialog closes only when the counts match exactly.
                    if(info.total == info.downloaed){
                        if(dialog.get().isShowing()){
                            dialog.get().dismiss();
                        }
                    }
                }
            }
        }
    }

    /**
     * The default callback ignores progress, installs the saved file on completion and shows the
     * error message as a short toast.
     */
    private void init(){
        mDownloadCallback = new DownloadCallback() {
            @Override
            public void onDownloading(int current, int Total) {

            }

            @Override
            public void onDownloadComplete(String savePath) {
                installApk(new File(savePath));
            }

            @Override
            public void onDownloadError(String message) {
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * 安装apk
     *
     * @param file
     */
    protected void installApk(File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(install);
        } else {
            // Before API 24, a plain file URI is accepted by the installer.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
