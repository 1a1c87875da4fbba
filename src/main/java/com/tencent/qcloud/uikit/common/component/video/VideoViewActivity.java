/*
 * Plays a video in a full-screen VideoView with a MediaController; with no Uri extra, the empty
 * player is shown and nothing plays.
 */
package com.tencent.qcloud.uikit.common.component.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放一段视频：extra "camera_video_path" 为视频的 Uri
 */
public class VideoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // Read as a Parcelable, so a path passed as a String yields null.
        Uri uri = getIntent().getParcelableExtra("camera_video_path");
        videoView.setMediaController(new MediaController(this));
        if (uri != null) {
            videoView.setVideoURI(uri);
            videoView.start();
        }
    }
}
