/*
 * Runs an HTTP or HTTPS download on an AsyncTask background thread and streams the body into
 * mSavePath in 1 MB chunks. Progress goes both to an optional DownloadCallback and to an optional
 * ProgressBar and percent TextView. When the task finishes, it dismisses the optional Dialog and
 * installs the file through ApkUtils. The URL comes from the constructor or setUrlStr, not from
 * execute's arguments, and setSavePath must be called before execute because every download writes
 * to that path. Cancelling is cooperative: the mCancel flag is checked between chunks.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<String, Long, String> {
    private final static String TAG = DownloadTask.class.getSimpleName();


    private Context mContext;
    private Dialog mDialog;
    private ProgressBar mProgressBar;
    private TextView mProgressView;
    /**
     * Polled before each chunk is written in write; once true, the loop stops and the AsyncTask is
     * cancelled.
     */
    private boolean mCancel;
    private String mUrlStr;
    private String mSavePath;
    private DownloadCallback mDownloadCallback;

    public DownloadTask(Context context, String urlStr) {
        mContext = context;
        mUrlStr = urlStr;
    }

    public boolean isCancel() {
        return mCancel;
    }

    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }

    public void setUrlStr(String urlStr) {
        mUrlStr = urlStr;
    }

    public void setSavePath(String savePath) {
        mSavePath = savePath;
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setProgressView(TextView progressView) {
        mProgressView = progressView;
    }

    public void setDownloadCallback(DownloadCallback downloadCallback) {
        mDownloadCallback = downloadCallback;
    }

    @Override
    protected String doInBackground(String... params) {
        // An empty URL skips the download. The save path is returned whatever happened, and
        // onPostExecute decides what to do by whether a file exists there.
        if (!TextUtils.isEmpty(mUrlStr)) {
            if (mUrlStr.startsWith("https://")) {
                downloadHttps(mUrlStr);
            } else {
                downloadHttp(mUrlStr);
            }
        }
        return mSavePath;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // Both the bytes read and the total are needed. Example: 524,288 read of 2,097,152 gives
        // 524288/2097152*100 = 25%.
        if (values == null || values.length <= 1) return;
        final long read = values[0];
        final long total = values[1];
        int percent = (int) (read / (double) total * 100);
        if (mProgressBar != null) {
            mProgressBar.setProgress(percent);
        }
        if (mProgressView != null) {
            mProgressView.setText(percent + "%");
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Installation is tried only when a file exists at the returned path. write deletes the
        // partial file on a read or write error, and after cancel(true) this method is not called
        // at all.
        if (result != null) {
            File file = new File(result);
            if (file.exists()) {
                ApkUtils.installApk(mContext, file);
            }
        }
    }

    private void downloadHttps(String urlStr) {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpsURLConnection) url.openConnection();
            conn.connect();
            // Only status 200 writes anything; any other code ends the method with no callback and
            // no new file.
            if (conn.getResponseCode() == 200) {
                int length = conn.getContentLength();
                inputStream = conn.getInputStream();
                fos = new FileOutputStream(new File(mSavePath));
                write(inputStream, fos, length);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadError(e.getMessage());
            }
        } finally {
            closeStream(inputStream, fos);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void downloadHttp(String urlStr) {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Requesting identity encoding keeps the body uncompressed, so getContentLength gives
            // the byte count that progress is measured against.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            if (conn.getResponseCode() == 200) {
                int length = conn.getContentLength();
                inputStream = conn.getInputStream();
                fos = new FileOutputStream(new File(mSavePath));
                write(inputStream, fos, length);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadError(e.getMessage());
            }
        } finally {
            closeStream(inputStream, fos);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void closeStream(InputStream inputStream, OutputStream outputStream) {
        try {
            // The output is flushed and closed before the input; an IOException while closing the
            // output skips closing the input.
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    private void write(InputStream inputStream, FileOutputStream outputStream, int totalLength) {
        int len;
        int count = 0;
        // One 1 MB buffer is used per download, and each read writes only len bytes, which may be
        // fewer than the buffer holds.
        byte[] buffer = new byte[1024 * 1024];
        try {
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                if (mCancel) {
                    // cancel(true) marks the AsyncTask cancelled, so onCancelled runs instead of
                    // onPostExecute. Returning here also skips onDownloadComplete and leaves the
                    // bytes written so far in the file.
                    cancel(true);
                    return;
                }
                outputStream.write(buffer, 0, len);
                count += len;
                // These callbacks run on the background thread, while publishProgress hands the
                // same numbers to onProgressUpdate on the UI thread.
                if (mDownloadCallback != null) {
                    mDownloadCallback.onDownloading(count, totalLength);
                }
                Log.e(TAG, "download#download:" + count + "/" + totalLength);
                publishProgress((long) count, (long) totalLength);
            }
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadComplete(mSavePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The part written so far is no whole file, so it is removed and not installed.
            new File(mSavePath).delete();
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadError(e.getMessage());
            }
        }
    }

    public interface DownloadCallback {
        void onDownloading(int progress, int total);

        void onDownloadComplete(String savePath);

        void onDownloadError(String error);
    }
}
