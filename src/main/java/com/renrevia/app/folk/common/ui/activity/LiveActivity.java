/*
 * Runs a camera's live view screen. On create it shows the camera name in both title views, draws
 * its favourite state and posts a playback-history record for videoId. Every click goes through
 * onViewClick, which dispatches by view id to closing, favourite toggling, snapshot capture, face
 * detection, orientation switching, control locking or feedback. cameraEntity is shared state:
 * showFavourite reads its favourite flag, and toggleFavourite flips that flag once the server
 * confirms. mLocked records whether the overlay controls are hidden.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.pm.ActivityInfo;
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
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CameraFavoriteDelParam;
import com.renrevia.app.folk.common.net.param.CameraHistoryParam;
import com.renrevia.app.folk.common.net.result.LiveHistoryResult;
import com.renrevia.app.folk.common.utils.BitmapUtil;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import retrofit2.Call;

/**
 * 监控实时画面：显示所选监控点的名称，记入播放历史；收藏、截图（存入随手拍相册）、人脸识别、横竖屏切换、锁屏、反馈；结束按钮退出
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

    /**
     * Camera id sent in both the history request and the favourite requests.
     */
    long videoId;
    CameraBean.CamerasEntity cameraEntity;

    /**
     * True while the top, bottom and side controls are hidden; only the lock button flips it.
     */
    private boolean mLocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        // Without a camera entity the titles stay as laid out and no favourite state is drawn,
        // because showFavourite dereferences cameraEntity.
        if (cameraEntity != null) {
            tvVideoTitle.setText(cameraEntity.getName());
            mTvVideoTitle2.setText(cameraEntity.getName());
            showFavourite();
        }
        // Both overlays start hidden; the reload view is hidden again only by its own click.
        mReloadView.setVisibility(View.GONE);
        mVideoLoading.setVisibility(View.GONE);
        addHistory();
    }

    /**
     * 记入播放历史
     */
    private void addHistory() {
        CameraHistoryParam param = new CameraHistoryParam(0, myPrefs.sessionId().get(), null);
        param.setCameraId(videoId);
        Call<LiveHistoryResult> call = userBiz.cameraHistory(param);
        // All three callbacks are empty, so neither success nor failure changes the screen.
        call.enqueue(new MyCallback<LiveHistoryResult>(this, call) {
            @Override
            public void onSuccessRequest(LiveHistoryResult result) {
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<LiveHistoryResult> call, Throwable e) {
            }
        });
    }

    private void showFavourite() {
        // Only the value 1 counts as favourited; any other value shows the collect label and an
        // unselected icon.
        boolean favourite = cameraEntity.getFavourate() == 1;
        tv_favorite.setText(favourite ? R.string.unfavorite : R.string.collection);
        iv_favorite.setSelected(favourite);
    }

    private void toggleFavourite() {
        if (cameraEntity == null) {
            return;
        }
        // Read before the request, so the callback flips from the state the request was based on.
        final boolean favourite = cameraEntity.getFavourate() == 1;
        CameraHistoryParam param = new CameraHistoryParam(0, myPrefs.sessionId().get(), null);
        param.setCameraId(videoId);
        // A favourited camera sends the delete request, any other sends the add request. The
        // ternary yields Call<?>, so a cast is needed to attach a typed callback.
        Call<?> call = favourite ? userBiz.cameraFavoriteDel(new CameraFavoriteDelParam(videoId, myPrefs.sessionId().get()))
                : userBiz.cameraFavorite(param);
        ((Call<Object>) call).enqueue(new MyCallback<Object>(this, call) {
            @Override
            public void onSuccessRequest(Object result) {
                // The flag flips only on success: 1 becomes 0 after a delete, and 0 becomes 1
                // after an add. On failure the flag and the label stay as they were.
                cameraEntity.setFavourate(favourite ? 0 : 1);
                showFavourite();
                // Only adding shows a toast; removing just updates the label.
                if (!favourite) {
                    MyToastUtils.showToast(getResources().getString(R.string.collection_success));
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<Object> call, Throwable e) {
            }
        });
    }

    /**
     * 把当前画面存成图片，失败返回 null
     */
    private String capture(String dir) {
        // Snapshots the player view into a bitmap and writes it under dir; both callers treat a
        // null path as failure and show nothing.
        return CommonUtil.saveImageToSDCard(this, dir, BitmapUtil.saveViewBitmap(mPlayerView));
    }

    private void setLocked(boolean locked) {
        mLocked = locked;
        ivLockScreen.setSelected(locked);
        // Locking hides the three control groups with GONE, so they also stop taking space;
        // unlocking shows them again.
        int visibility = locked ? View.GONE : View.VISIBLE;
        mTopController.setVisibility(visibility);
        mBottomController.setVisibility(visibility);
        ll_controls.setVisibility(visibility);
    }

    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_end || id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_favorite || id == R.id.iv_favorite) {
            toggleFavourite();
        } else if (id == R.id.tv_Screenshot) {
            // The snapshot goes to the album directory, with a toast only when a path comes back.
            if (capture(getSharpAlbumDir().getAbsolutePath()) != null) {
                MyToastUtils.showToast(getResources().getString(R.string.saved_to_the_system_album));
            }
        } else if (id == R.id.tv_face) {
            // The snapshot goes to the app cache directory, and only a non-null path is passed on
            // to face detection.
            String path = capture(getCacheDir().getAbsolutePath());
            if (path != null) {
                FaceDetectActivity_.intent(this).imagePath(path).start();
            }
        } else if (id == R.id.iv_change_back) {
            // Any requested orientation other than landscape, including unspecified, switches to
            // landscape; only landscape switches back to portrait.
            boolean landscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.iv_lock_screen) {
            setLocked(!mLocked);
        } else if (id == R.id.tv_feedback) {
            FeedbackAddActivity_.intent(this).start();
        } else if (id == R.id.reloadView) {
            mReloadView.setVisibility(View.GONE);
        }
    }
}
