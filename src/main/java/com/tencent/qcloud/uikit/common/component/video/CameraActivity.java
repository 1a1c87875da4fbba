/*
 * Records a video with the system camera app and reports the result through the static mCallBack.
 * The result is an Intent carrying the video's file path, the path of a JPEG cover cut from one
 * frame, that frame's width and height, and the duration in milliseconds. mCallBack must be set
 * before this activity starts, since a null callback drops both success and errors. Every outcome
 * ends in finish, and a cancelled capture makes no callback at all.
 */
package com.tencent.qcloud.uikit.common.component.video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.tencent.qcloud.uikit.common.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录制短视频：交给系统相机录像，返回视频路径、封面图路径、尺寸与时长（毫秒），结果经 mCallBack 回传
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_VIDEO_CAPTURE = 1;

    /**
     * Because this is static, it is shared by every launch and still holds the last callback after
     * the activity finishes.
     */
    public static IUIKitCallBack mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // No installed app handles video capture, so report error -1 and close without starting
        // anything.
        if (intent.resolveActivity(getPackageManager()) == null) {
            if (mCallBack != null) {
                mCallBack.onError("CameraActivity", -1, "no camera");
            }
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String videoPath = getPath(data.getData());
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Intent result = new Intent();
            try {
                retriever.setDataSource(this, data.getData());
                // A null frame makes compress throw and a missing duration makes parseLong throw;
                // both are caught below and reported through onError.
                Bitmap cover = retriever.getFrameAtTime();
                long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // Creates the image directory so that the FileOutputStream below can create the
                // cover file.
                FileUtil.initPath();
                File coverFile = new File(FileUtil.getImageDir(), "video_cover_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(coverFile);
                try {
                    cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    // Closed in finally so the file is freed even when compress throws.
                    out.close();
                }
                result.putExtra("camera_image_path", coverFile.getPath());
                result.putExtra("camera_video_path", videoPath);
                result.putExtra("image_width", cover.getWidth());
                result.putExtra("image_height", cover.getHeight());
                result.putExtra("video_time", duration);
                if (mCallBack != null) {
                    mCallBack.onSuccess(result);
                }
            } catch (IOException | RuntimeException e) {
                if (mCallBack != null) {
                    mCallBack.onError("CameraActivity", -1, e.getMessage());
                }
            } finally {
                try {
                    // Released in finally, so this happens on success and failure alike.
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        finish();
    }

    /**
     * Reads the file path from the DATA column, and falls back to the Uri's own path when the
     * query gives no cursor or no row.
     */
    private String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            cursor.close();
        }
    }
}
