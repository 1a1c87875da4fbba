/*
 * Extends TaskTraceBrowserActivity with extra injection, view binding and an intent builder.
 * onCreate installs its own notifier and injects myPrefs and the track, startTime, endTime, result
 * and points extras. It then runs the superclass onCreate, restores the previous notifier and sets
 * the activity_task_trace_browser layout. That setContentView call notifies this activity's
 * notifier, whose listener binds the views, wires the back button and then calls onAfterViews, so
 * the map setup runs with extras injected and views bound. IntentBuilder_ writes the same five
 * keys that injectExtras_ reads.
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
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskTraceBrowserActivity_
        extends TaskTraceBrowserActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by injectExtras_ and the IntentBuilder_ setters; a mismatch leaves the
     * matching field at its default.
     */
    public final static String TRACK_EXTRA = "track";
    public final static String START_TIME_EXTRA = "startTime";
    public final static String END_TIME_EXTRA = "endTime";
    public final static String RESULT_EXTRA = "result";
    public final static String POINTS_EXTRA = "points";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store; a second bean of the same class replaces the first, and getBean
     * returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that init_ registers this activity as its
        // listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the earlier notifier has been restored, yet it still reaches this activity,
        // because the override below notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_task_trace_browser);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each variant rebinds the views and calls onAfterViews again, so a second setContentView
        // builds a new TrackManager and adds another layout listener.
        super.setContentView(layoutResID);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are set even when a view is missing, in which case they become null; onAfterViews
        // then uses mapView and the text views without checks.
        startTimeView = ((TextView) hasViews.internalFindViewById(R.id.startTimeView));
        durationView = ((TextView) hasViews.internalFindViewById(R.id.durationView));
        endTimeView = ((TextView) hasViews.internalFindViewById(R.id.endTimeView));
        timeViewParent = hasViews.internalFindViewById(R.id.timeViewParent);
        mapView = ((MapView) hasViews.internalFindViewById(R.id.mapView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskTraceBrowserActivity_.this.ivBack();
                }

            });
        }
        // Runs last so that every bound view is assigned before onAfterViews reads mapView,
        // durationView and the time views.
        onAfterViews();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite fields. An intent with startTime and endTime but no
        // points leaves points null, so no base route is drawn and the camera follows the queried
        // track.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TRACK_EXTRA)) {
                this.track = extras_.getBoolean(TRACK_EXTRA);
            }
            if (extras_.containsKey(START_TIME_EXTRA)) {
                this.startTime = extras_.getString(START_TIME_EXTRA);
            }
            if (extras_.containsKey(END_TIME_EXTRA)) {
                this.endTime = extras_.getString(END_TIME_EXTRA);
            }
            if (extras_.containsKey(RESULT_EXTRA)) {
                this.result = extras_.getString(RESULT_EXTRA);
            }
            if (extras_.containsKey(POINTS_EXTRA)) {
                // Read back as the parcelable list that points() wrote; a missing key keeps points
                // null.
                this.points = extras_.getParcelableArrayList(POINTS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads all five extras, but the map is not redrawn until
        // showHistoryTrace runs again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable e) {
        // Posted with a delay of 0, so errors raised off the UI thread are still shown through the
        // superclass on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TaskTraceBrowserActivity_.super.showError(e);
            }
        }
                , 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<TaskTraceBrowserActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TaskTraceBrowserActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskTraceBrowserActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskTraceBrowserActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in this order: support fragment, platform fragment, Activity context, plain
            // context.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain context cannot receive a result, so requestCode is dropped and
                        // the screen is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * True makes the base points draw as a blue dotted line, false hands them to drawPoints.
         */
        public TaskTraceBrowserActivity_.IntentBuilder_ track(boolean track) {
            return super.extra(TRACK_EXTRA, track);
        }

        /**
         * Together with endTime, this decides whether a history track is queried; if either is
         * empty or missing, only the base route is shown.
         */
        public TaskTraceBrowserActivity_.IntentBuilder_ startTime(String startTime) {
            return super.extra(START_TIME_EXTRA, startTime);
        }

        public TaskTraceBrowserActivity_.IntentBuilder_ endTime(String endTime) {
            return super.extra(END_TIME_EXTRA, endTime);
        }

        public TaskTraceBrowserActivity_.IntentBuilder_ result(String result) {
            return super.extra(RESULT_EXTRA, result);
        }

        /**
         * An empty list behaves like no list: needUpadteCenter then returns true and the camera
         * follows the queried track.
         */
        public TaskTraceBrowserActivity_.IntentBuilder_ points(ArrayList<LatLng> points) {
            return super.extra(POINTS_EXTRA, points);
        }
    }

}
