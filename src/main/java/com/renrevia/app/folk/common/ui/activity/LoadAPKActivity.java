/*
 * Offers an app update and installs it. The "now" button starts a FileDownloader task for url that
 * saves to a path built from the default save root and the app version code. Each progress
 * callback updates both a notification with id 3 and the on-screen bar and percent text. When the
 * download completes, the notification is removed and the package installer is opened on the file;
 * on error or warn a failure toast is shown. The other button closes the screen, while back sends
 * the user to the home screen and leaves this activity open.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;

public class LoadAPKActivity extends BaseActivity {

    /**
     * Download address handed to FileDownloader; it must be set before versionUp runs.
     */
    String url;

    TextView tv_precent;

    ProgressBar pb_load;

    LinearLayout ll_probar;

    LinearLayout ll_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_apk);
    }

    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_liji) {
            versionUp();
        } else if (id == R.id.tv_xiachi) {
            finish();
        }
    }

    /**
     * Shows the progress area, posts the initial notification and starts the download; the
     * listener callbacks drive everything after that.
     */
    void versionUp() {
        ll_bg.setVisibility(View.VISIBLE);
        ll_probar.setVisibility(View.VISIBLE);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        // The icon follows Utils.getApp(): 0, 1 and 3 use the chang_an round icon, while 2 and any
        // other value use ic_launcher_round.
        int app = Utils.getApp();
        if (app == 2) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
        } else if (app == 0) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (app == 1) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (app == 3) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
        }
        mBuilder.setContentTitle("下载中");
        mBuilder.setContentText("正在下载");
        final NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // The first post has no progress bar; later callbacks repost under the same id 3,
        // replacing it.
        notificationManager.notify(3, mBuilder.build());

        mBuilder.setProgress(100, 0, false);

        // Every "/cache" in the default save root becomes "/", so a root ending in "/cache" turns
        // into the same directory ending in "/".
        final String filename = FileDownloadUtils.getDefaultSaveRootPath().replace("/cache", "/");

        // The version code is prefixed to the file name, e.g. version code 12 gives
        // "12besafe.apk".
        final String path = filename + SystemInfoUtils.getAppVersionCode(this) + "besafe.apk";

        Log.e("aaa",url);
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The notification bar uses raw byte counts as its maximum and position,
                        // while the on-screen bar gets the 0 to 100 percent.
                        mBuilder.setProgress(totalBytes, soFarBytes, false);
                        notificationManager.notify(3, mBuilder.build());
                        // The long cast avoids int overflow: 30,000,000 bytes times 100 is
                        // 3,000,000,000, above Integer.MAX_VALUE; an unknown total of 0 gives 0
                        // percent.
                        int percent = totalBytes > 0 ? (int) ((long) soFarBytes * 100 / totalBytes) : 0;
                        mBuilder.setContentText("下载" + percent + "%");
                        tv_precent.setText("正在下载：" + percent + "%");
                        pb_load.setProgress(percent);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        mBuilder.setContentTitle("开始安装");
                        mBuilder.setContentText("安装中...");
                        mBuilder.setProgress(0, 0, true);
                        pb_load.setProgress(100);
                        notificationManager.notify(3, mBuilder.build());
                        // The notification is posted and then cancelled right away, so the install
                        // step leaves no notification behind.
                        notificationManager.cancel(3);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK is needed because the intent is started from the application
                        // context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String type = "application/vnd.android.package-archive";
                        intent.setDataAndType(Uri.fromFile(new File(path)), type);
                        BesafeApplication.getInstance().getApplicationContext().startActivity(intent);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        mBuilder.setContentTitle("暂停下载");
                        mBuilder.setContentText("暂停下载");
                        notificationManager.notify(3, mBuilder.build());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // error and warn are handled identically: a toast, then the notification
                        // is switched to failure and cancelled.
                        MyToastUtils.showToast("下载失败");
                        mBuilder.setContentTitle("下载失败");
                        mBuilder.setContentText("下载失败");
                        mBuilder.setProgress(0, 0, true);
                        notificationManager.notify(3, mBuilder.build());
                        notificationManager.cancel(3);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        mBuilder.setContentTitle("下载失败");
                        mBuilder.setContentText("下载失败");
                        MyToastUtils.showToast("下载失败");
                        mBuilder.setProgress(0, 0, true);
                        notificationManager.notify(3, mBuilder.build());
                        notificationManager.cancel(3);
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }
                }).start();
    }

    @Override
    public void onBackPressed() {
        // Back opens the launcher home screen, so the activity and any running download stay
        // alive.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }
}
