/*
 * Subclass that connects TaskTraceListActivity to its layout, intent extras and preferences, and
 * supplies a builder for launching it. onCreate swaps in its own view-change notifier, runs init_
 * to create the preferences and read the extras, calls the parent onCreate, restores the previous
 * notifier, then sets the content view. Each setContentView overload fires the notifier, which
 * calls onViewChanged to look up the views, attach the back-button click and finally call
 * onAfterViews. The static intent methods return an IntentBuilder_ whose taskId, points and track
 * setters write the same extra keys that injectExtras_ reads.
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
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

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

public final class TaskTraceListActivity_
    extends TaskTraceListActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{


    /**
     * Keys written by IntentBuilder_ and read by injectExtras_; changing one side alone would
     * leave the field at its default.
     */
    public final static String TRACK_EXTRA = "track";
    public final static String POINTS_EXTRA = "points";
    public final static String TASK_ID_EXTRA = "taskId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; one object per class, and a later put replaces
     * the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only init_ and the parent onCreate, so the listener registered in init_
        // lands on this activity's notifier, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent onCreate fires onViewChanged, which binds the views
        // and starts the first load.
        setContentView(R.layout.activity_task_trace_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; if the view has a different type, the ClassCastException surfaces
        // at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences and extras are set before the parent onCreate and before any view binding,
        // so loadData and browseTrace can read them.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change re-runs onViewChanged, which rebinds the view fields and calls
        // onAfterViews again.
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

    public static TaskTraceListActivity_.IntentBuilder_ intent(Context context) {
        return new TaskTraceListActivity_.IntentBuilder_(context);
    }

    public static TaskTraceListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TaskTraceListActivity_.IntentBuilder_(fragment);
    }

    public static TaskTraceListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskTraceListActivity_.IntentBuilder_(supportFragment);
    }

    public<T >T getBean(Class<T> clazz) {
        // Returns null when nothing was stored for that class.
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        // An id absent from the current layout leaves the matching field null.
        refreshView = hasViews.internalFindViewById(R.id.refreshView);
        listView = hasViews.internalFindViewById(R.id.listView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back button is optional; without it no click listener is attached.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            });
        }
        // Called last so the parent finds every view field already set.
        onAfterViews();
    }

    private void injectExtras_() {
        // Absent extras leave fields at their defaults: taskId 0, points null, track false.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TASK_ID_EXTRA)) {
                taskId = extras_.getLong(TASK_ID_EXTRA);
            }
            if (extras_.containsKey(POINTS_EXTRA)) {
                points = extras_.getParcelableArrayList(POINTS_EXTRA);
            }
            if (extras_.containsKey(TRACK_EXTRA)) {
                track = extras_.getBoolean(TRACK_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras means later uses of taskId, points and track see the new intent's
        // values.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable throwable) {
        // The parent's showError is posted to the UI thread with zero delay, so callers may call
        // this from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TaskTraceListActivity_.super.showError(throwable);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TaskTraceListActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TaskTraceListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskTraceListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskTraceListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The launch target is picked in order: support fragment, platform fragment, an activity
         * context for a result, otherwise a plain start that cannot deliver a result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the shared key and returns the builder for chaining.
         */
        public TaskTraceListActivity_.IntentBuilder_ taskId(long taskId) {
            return super.extra(TASK_ID_EXTRA, taskId);
        }

        public TaskTraceListActivity_.IntentBuilder_ points(ArrayList<LatLng> points) {
            return super.extra(POINTS_EXTRA, points);
        }

        public TaskTraceListActivity_.IntentBuilder_ track(boolean track) {
            return super.extra(TRACK_EXTRA, track);
        }

    }

}
