package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CameraBean;

/**
 * 监控实时画面：显示所选监控点的名称；结束按钮退出
 */
public class LiveActivity extends BaseActivity {

    GridView gv_live;
    ImageView ivLockScreen;
    ImageView mIvSwitch;
    LinearLayout ll_controls;
    ProgressBar mVideoLoading;
    TXCloudVideoView mPlayerView;
    TextView mTvFace;
    TextView mTvScreenshot;
    TextView mTvVideoTitle2;
    TextView tvVideoTitle;
    TextView tv_favorite;
    CheckBox cb_trim;
    ImageView iv_favorite;
    View mBottomController;
    View mIvBack;
    View mReloadView;
    View mTopController;
    RelativeLayout mVideoViewParent;
    RelativeLayout rl_parent;

    long videoId;
    CameraBean.CamerasEntity cameraEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        if (cameraEntity != null) {
            tvVideoTitle.setText(cameraEntity.getName());
            mTvVideoTitle2.setText(cameraEntity.getName());
        }
        mReloadView.setVisibility(View.GONE);
    }

    void onViewClick(View view) {
        if (view.getId() == R.id.iv_end) {
            finish();
        }
    }
}
