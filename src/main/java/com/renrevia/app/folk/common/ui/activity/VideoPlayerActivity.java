/*
 * Plays the video at path in a VideoView with standard playback controls as soon as the views are
 * bound.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 播放视频：path 为本地路径或网址
 */
@EActivity(R.layout.activity_video_player)
public class VideoPlayerActivity extends BaseActivity {

    @Extra
    String path;

    @ViewById(R.id.video_view)
    VideoView mVideoView;

    @AfterViews
    void onInit() {
        mVideoView.setMediaController(new MediaController(this));
        // Uri.parse throws NullPointerException when path is null, so the path extra must be
        // supplied.
        mVideoView.setVideoURI(Uri.parse(path));
        mVideoView.start();
    }
}
