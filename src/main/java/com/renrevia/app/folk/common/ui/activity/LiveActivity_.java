/*
 * Extends LiveActivity to fill its fields and intent extras at runtime. onCreate installs this
 * activity's own OnViewChangedNotifier, and init_ creates the login preferences, registers this
 * object as a view listener and copies the extras into videoId and cameraEntity; the previous
 * notifier is then restored. Each setContentView variant fires notifyViewChanged, so onViewChanged
 * looks up the layout's views by id, assigns them to the inherited fields and routes their clicks
 * to onViewClick. The nested IntentBuilder_ writes the same extra keys into an Intent and starts
 * the screen from a context, a platform fragment or a support fragment. showError is moved onto
 * the UI thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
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
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveActivity_ extends LiveActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; it only gathers listeners registered while it is the
     * current static notifier, which onCreate arranges just before init_ runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key under which IntentBuilder_.videoId stores the id and injectExtras_ reads it back, so
     * both sides rely on this one string.
     */
    public static final String VIDEO_ID_EXTRA = "videoId";
    public static final String CAMERA_ENTITY_EXTRA = "cameraEntity";
    /**
     * Backing store for getBean and putBean, keyed by the exact class passed; a second putBean
     * with the same class replaces the first bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static notifier and returns the old one, so
        // registerOnViewChangedListener in init_ lands on onViewChangedNotifier_; any
        // setContentView reached from super.onCreate then already finds this listener registered.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs and the extras are set before the parent's
        // onCreate code can read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so later registrations by other objects
        // do not reach this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type must match the view's real class or a
        // ClassCastException is thrown at the assignment; an id not in the layout yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the new layout is already attached, so the
        // lookups in onViewChanged can find its views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }


    /**
     * Launch entry point: for example LiveActivity_.intent(ctx).videoId(5L).start() puts 5 under
     * "videoId", which injectExtras_ then reads back into videoId.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; gives null for a class never passed to putBean.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is resolved against the current layout; an id absent from it leaves the field
        // null, which the click guards below tolerate.
        mTopController = hasViews.internalFindViewById(R.id.ll_controller_top);
        mBottomController = hasViews.internalFindViewById(R.id.ll_controller_bottom);
        mIvBack = hasViews.internalFindViewById(R.id.iv_back);
        tvVideoTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_video_title));
        mTvVideoTitle2 = ((TextView) hasViews.internalFindViewById(R.id.tv_video_title_2));
        mVideoLoading = ((ProgressBar) hasViews.internalFindViewById(R.id.pb_loading));
        mIvSwitch = ((ImageView) hasViews.internalFindViewById(R.id.iv_change_back));
        mTvScreenshot = ((TextView) hasViews.internalFindViewById(R.id.tv_Screenshot));
        mTvFace = ((TextView) hasViews.internalFindViewById(R.id.tv_face));
        tv_favorite = ((TextView) hasViews.internalFindViewById(R.id.tv_favorite));
        mVideoViewParent = hasViews.internalFindViewById(R.id.rl_parent);
        mReloadView = hasViews.internalFindViewById(R.id.reloadLayout);
        mPlayerView = ((TXCloudVideoView) hasViews.internalFindViewById(R.id.video_view));
        ivLockScreen = ((ImageView) hasViews.internalFindViewById(R.id.iv_lock_screen));
        gv_live = ((GridView) hasViews.internalFindViewById(R.id.gv_live));
        ll_controls = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_controls));
        iv_favorite = hasViews.internalFindViewById(R.id.iv_favorite);
        rl_parent = hasViews.internalFindViewById(R.id.ll_parent);
        cb_trim = hasViews.internalFindViewById(R.id.cb_trim);
        // These three views are held only as locals because they are needed just to attach click
        // listeners.
        View view = hasViews.internalFindViewById(R.id.iv_end);
        View view_ = hasViews.internalFindViewById(R.id.tv_feedback);
        View view_2 = hasViews.internalFindViewById(R.id.reloadView);
        // Each click target is null-checked, so a layout without that id gets no listener instead
        // of a NullPointerException.
        if (mIvBack!= null) {
            mIvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveActivity_.this.ivBack();
                }
            });
            mIvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveActivity_.this.onViewClick(view);
                }
            });
        }
        if (tv_favorite!= null) {
            tv_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveActivity_.this.onViewClick(view);
                }
            });
        }
        if (iv_favorite!= null) {
            iv_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveActivity_.this.onViewClick(view);
                }
            });
        }
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveActivity_.this.onViewClick(view);
                }
            });
        }
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveActivity_.this.onViewClick(view);
                }
            });
        }
        if (mTvScreenshot!= null) {
            mTvScreenshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveActivity_.this.onViewClick(view);
                }
            });
        }
        if (mTvFace!= null) {
            mTvFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveActivity_.this.onViewClick(view);
                }
            });
        }
        if (mIvSwitch!= null) {
            mIvSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveActivity_.this.onViewClick(view);
                }
            });
        }
        if (ivLockScreen!= null) {
            ivLockScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveActivity_.this.onViewClick(view);
                }
            });
        }
        // view_2 is R.id.reloadView, separate from the mReloadView container (R.id.reloadLayout);
        // its clicks go to onViewClick like the others.
        if (view_2!= null) {
            view_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveActivity_.this.onViewClick(view);
                }
            });
        }
    }
    private void injectExtras_() {
        // getIntent reflects setIntent, so when called from setIntent this reads the new intent's
        // extras.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // containsKey guards each read, so a missing key leaves the field as it was rather
            // than overwriting it with getLong's 0 or a null.
            if (extras_.containsKey(VIDEO_ID_EXTRA)) {
                videoId = extras_.getLong(VIDEO_ID_EXTRA);
            }
            if (extras_.containsKey(CAMERA_ENTITY_EXTRA)) {
                // The cast requires the stored value to be a CameraBean.CamerasEntity, which is
                // the type IntentBuilder_.cameraEntity stores.
                cameraEntity = ((CameraBean.CamerasEntity) extras_.getSerializable(CAMERA_ENTITY_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps videoId and cameraEntity in step with a replaced intent.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable error) {
        // Posts the parent's showError to the main thread with no delay and an empty id, so
        // callers on background threads can report an error without touching views off the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LiveActivity_.super.showError(error);
            }
        }, 0L);
    }


    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, by the matching constructor; startForResult
         * checks them to decide who receives the result.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LiveActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() becomes the context, so the fragment must be attached to an
            // activity when the builder is created.
            super(fragment.getActivity(), LiveActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LiveActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in order: support fragment, then platform fragment, then an Activity
            // context; a builder made from a support fragment therefore delivers the result to
            // that fragment rather than its activity.
            android.support.v4.app.Fragment fragmentSupport_ = this.fragmentSupport_;
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                Fragment fragment_ = this.fragment_;
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the intent is started
                        // plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context whichever path was taken.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ videoId(long videoId) {
            // Stored as a long under VIDEO_ID_EXTRA, matching the getLong in injectExtras_.
            return super.extra(VIDEO_ID_EXTRA, videoId);
        }

        public IntentBuilder_ cameraEntity(CameraBean.CamerasEntity cameraEntity) {
            return super.extra(CAMERA_ENTITY_EXTRA, cameraEntity);
        }

    }

}
