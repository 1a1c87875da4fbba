/*
 * Downloads an APK from the given URL with FileDownloader, shows its progress in a notification
 * with id 3, and then opens the system package installer on the saved file. The notification icon
 * is chosen from the value of Utils.getApp(). Every listener callback edits the same builder and
 * reposts it under id 3, so each post replaces the previous one. On completion, error or warning,
 * the notification is posted once more and then cancelled right away.
 */
package com.renrevia.app.folk.common.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;

import java.io.File;

public class DownLoadUtil {
    public static void VersionUpAPK(String versionUrl ,Context mContext) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        int app = Utils.getApp();
        // Values 0, 1 and 3 use the ic_launcher_round_chang_an icon; 2 and any other value use
        // ic_launcher_round.
        if (app == 2) {
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
        } else if (app == 0) {
            builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
        }
        else if (app == 1) {
            builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
        }
        else if (app == 3) {
            builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
        }else {
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
        }
        builder.setContentTitle("下载中");
        builder.setContentText("正在下载");
        final NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(3, builder.build());
        builder.setProgress(100, 0, false);
        // The file goes into the default save root with each "/cache" replaced by "/", named by
        // the version code followed by besafe.apk. For example, root /x/cache and version code 12
        // give /x/12besafe.apk.
        final String path = FileDownloadUtils.getDefaultSaveRootPath().replace("/cache", "/") +
                SystemInfoUtils.getAppVersionCode(mContext) + "besafe.apk";
        Log.e("aaa", versionUrl);
        FileDownloader.getImpl().create(versionUrl).setPath(path).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                builder.setProgress(totalBytes, soFarBytes, false);
                // The long cast keeps soFarBytes*100 from overflowing int past about 21 MB:
                // 30,000,000 of 60,000,000 bytes gives 3,000,000,000/60,000,000 = 50%. A total of
                // zero or less skips the percent text, so nothing is divided by it.
                if (totalBytes > 0) {
                    builder.setContentText("下载" + ((long) soFarBytes * 100 / totalBytes) + "%");
                }
                manager.notify(3, builder.build());
                Log.e("aaa", soFarBytes + "  " + totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                builder.setContentTitle("开始安装");
                builder.setContentText("安装中...");
                builder.setProgress(0, 0, true);
                manager.notify(3, builder.build());
                manager.cancel(3);
                //安装
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The installer is started from the application context, which is not an Activity,
                // so FLAG_ACTIVITY_NEW_TASK is required.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                BesafeApplication.getInstance().getApplicationContext().startActivity(intent);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                builder.setContentTitle("暂停下载");
                builder.setContentText("暂停下载");
                manager.notify(3, builder.build());
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                MyToastUtils.showToast("下载失败");
                builder.setContentTitle("下载失败");
                builder.setContentText("下载失败");
                builder.setProgress(0, 0, true);
                manager.notify(3, builder.build());
                manager.cancel(3);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                builder.setContentTitle("下载失败");
                builder.setContentText("下载失败");
                MyToastUtils.showToast("下载失败");
                builder.setProgress(0, 0, true);
                manager.notify(3, builder.build());
                manager.cancel(3);

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }
        }).start();
    }
}
